/*
 * A singleton default handler for uncaught exceptions; init must run first, because
 * collectDeviceInfo uses the stored Context. For a non-null throwable it gathers package version
 * fields and every Build field into a map. It then writes the map and the stack traces into a text
 * report, logs it and posts it with xUtils HTTP to SdkConfig.interstitialUrl. After about one
 * second it ends the process. The previous default handler is saved but runs only for a null
 * throwable.
 */
package com.obriBex.sdk.activitystack;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.facebook.SdkConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * Created eagerly during class initialization; getInstance always returns this one object.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    /**
     * Entries persist and are overwritten across calls; as a HashMap, its report order is
     * unspecified.
     */
    private Map<String, String> infos = new HashMap<>();
    public final static String logTag = ConnectionConstants.TEXT_Z;
    private String label = StringDecryptor.decrypt("");

    private CrashHandler() {
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    /**
     * 保证只有一个CrashHandler实例
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public final void init(Context ctx) {
        mContext = ctx;
        // Saved before the replacement below; otherwise the earlier handler would be lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        AppUtils.log(logTag, StringDecryptor.decrypt(""));
    }

    @Override
    public final void uncaughtException(final Thread t, final Throwable throwable) {
        boolean handled = false;
        if (throwable != null) {
            handled = true;
            // The thread prints the trace, then blocks in Looper.loop, so it does not finish by
            // itself.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    throwable.printStackTrace();
                    Looper.loop();
                }
            }.start();
            // Runs synchronously on the crashing thread, so the upload request starts before the
            // sleep below.
            collectDeviceInfo(mContext);
            saveCrashInfo(throwable);
        }
        if (!handled && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, throwable);
            return;
        }
        try {
            // Gives the asynchronous post in uploadCrash about a second; nothing waits for its
            // callback, so a slower request can be cut off.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            AppUtils.log(StringDecryptor.decrypt(""), e.toString());
            e.printStackTrace();
        }
        // Both calls are made so the process ends even if exit returns early.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Repeats the non-null branch of uncaughtException and returns false only for a null
     * throwable.
     */
    private boolean handleException(final Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                throwable.printStackTrace();
                Looper.loop();
            }
        }.start();
        collectDeviceInfo(mContext);
        saveCrashInfo(throwable);
        return true;
    }

    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? StringDecryptor.decrypt("")
                        : pi.versionName;
                // Turns the int into text, e.g. 42 becomes "42".
                String versionCode = "" + pi.versionCode;
                String packageName = pi.packageName == null ? StringDecryptor.decrypt("")
                        : pi.packageName;

                infos.put(StringDecryptor.decrypt(""), versionName);
                infos.put(StringDecryptor.decrypt(""), versionCode);
                infos.put(StringDecryptor.decrypt(""), packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.log(StringDecryptor.decrypt(""), e.toString());
        }
        // Reads every field declared on Build by reflection with a null receiver. A field that
        // throws, for example a null value at toString, is logged and skipped, so the loop
        // continues.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                AppUtils.log(StringDecryptor.decrypt(""), e.toString());
            }
        }
    }

    /**
     * Package-private; replaced on each saveCrashInfo call, so it holds only the latest report.
     */
    StringBuffer crashLog;

    private void saveCrashInfo(Throwable throwable) {
        crashLog = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // One line per map entry: key, a decrypted separator, then value.
            crashLog.append(key + StringDecryptor.decrypt("") + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // This trace already contains its Caused by sections; the loop then prints each cause's
        // own trace after it as well.
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        crashLog.append(result);
        AppUtils.log(logTag, crashLog.toString());
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = StringDecryptor.decrypt("") + time + StringDecryptor.decrypt("")
                    + timestamp + StringDecryptor.decrypt("");
            // Returns at once; the post is asynchronous.
            uploadCrash(crashLog.toString());
            AppUtils.log(logTag, StringDecryptor.decrypt("") + crashLog.toString());
        } catch (Exception e) {
            AppUtils.log(logTag, StringDecryptor.decrypt("") + e);
        }
    }

    /**
     * Shared by saveCrashInfo and uploadCrash with a pattern from a decrypted string;
     * SimpleDateFormat is not thread-safe.
     */
    private DateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt(""),
            Locale.CHINA);

    /**
     * Does nothing when the URL is null or empty. Otherwise it posts a header, an id formatted
     * from the current time and the report as form parameters.
     */
    private void uploadCrash(String crashReport) {
        String url = SdkConfig.interstitialUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String id = dateFormat.format(new Date());
        RequestParams params = new RequestParams(url);
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), id);
        params.addBodyParameter(StringDecryptor.decrypt(""), crashReport);
        // The callbacks only log, so a failed upload is not retried.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + cex.toString());
            }

            @Override
            public void onFinished() {
                AppUtils.log(logTag, StringDecryptor.decrypt(""));
            }
        });
    }
}

/*
 * Requests Android runtime permissions for a host that is an Activity, a support Fragment or a
 * platform Fragment and that also implements PermissionCallback. A configured instance stores the
 * host, the permission array and a request code, and request() asks the system only for those
 * permissions that are still denied; it calls onGranted directly when all are already granted or
 * the device is below API 23. Results pass through onRequestPermissionsResult, which checks the
 * request code, collects the denied entries, posts them to a main-looper Handler and calls
 * onDenied. The handler then shows a dialog whose button opens the app's settings page using
 * SETTINGS_REQUEST_CODE. PermissionGroups holds static per-group permission lists, and the logging
 * flag is static, so every instance shares it.
 */
package com.obriBex.sdk.activitystack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 实现申请多个动态权限
 */
public final class PermissionRequester
{

    /**
     * The `what` value used for posted result messages; handleMessage ignores any message carrying
     * another value.
     */
    private static final int PERMISSION_RESULT_MESSAGE = 100;

    /**
     * Bundle key under which sendResultMessage stores the array of denied permissions.
     */
    private static final String KEY_PERMISSIONS = //权限数组
            StringDecryptor.decrypt("");
    /**
     * Bundle key under which sendResultMessage stores the request code.
     */
    private static final String KEY_REQUEST_CODE = //申请码
            StringDecryptor.decrypt("");
    private static final String KEY_GRANT_RESULTS =
            StringDecryptor.decrypt("");

    /**
     * Request code passed to startActivityForResult when the settings page is opened, and the only
     * code onSettingsResult reacts to, so a host's own request codes should not reuse 99.
     */
    public static final int SETTINGS_REQUEST_CODE = 99;

    /**
     * Static rather than per instance, so setLoggingEnabled on any instance switches logging for
     * every instance and for both Logger methods at once.
     */
    private static boolean loggingEnabled = true;

    /**
     * Never stored unless it implements PermissionCallback, as the constructor checks. It is
     * expected to be an Activity or one of the two Fragment types, because toActivity returns null
     * for anything else.
     */
    private Object host;

    /**
     * Holds the same array reference passed to setPermissions, not a copy. request() and
     * onSettingsResult both read it, so it must be set before either runs.
     */
    private String[] permissions;

    /**
     * Stays 0 until setRequestCode is called; onRequestPermissionsResult drops any result whose
     * code differs from this value.
     */
    private int requestCode;

    /**
     * When null or empty the dialog is built without a title.
     */
    private String dialogTitle;

    /**
     * showRationale overwrites this with R.string.sdk_confirm each time it runs, so a value set
     * through setPositiveText is replaced before the button is created.
     */
    private String positiveButtonText =  //确定
            StringDecryptor.decrypt("");

    private String negativeButtonText = //取消
            StringDecryptor.decrypt("");


    /**
     * 权限申请结果处理
     */
    public interface PermissionCallback
    {
        /**
         * 权限授予成功时回调
         */
        void onGranted();

        /**
         * 权限被拒绝
         */
        void onDenied();

    }

    /**
     * 权限组
     */
    public final static class PermissionGroups
    {

        /**
         * These lists are filled once by the static block below and afterwards only read by
         * describeGroups through contains. Each constructor argument is just an initial capacity;
         * for example 7 for the phone list matches the seven entries added to it.
         */
        private static final List<String> calendarPermissions =
                new ArrayList<>(2);

        private static final List<String> cameraPermissions =
                new ArrayList<>(1);

        private static final List<String> contactsPermissions =
                new ArrayList<>(3);

        private static final List<String> locationPermissions =
                new ArrayList<>(2);

        private static final List<String> microphonePermissions =
                new ArrayList<>(1);

        private static final List<String> phonePermissions =
                new ArrayList<>(7);

        private static final List<String> sensorsPermissions =
                new ArrayList<>(1);

        private static final List<String> smsPermissions =
                new ArrayList<>(5);

        private static final List<String> storagePermissions =
                new ArrayList<>(2);


        /**
         * Runs once, when PermissionGroups is first loaded, which in the shown code happens the
         * first time describeGroups touches one of these lists. Every entry comes from
         * StringDecryptor.
         */
        static
        {
            // 日历权限组
            calendarPermissions.add(StringDecryptor.decrypt(""));
            calendarPermissions.add(StringDecryptor.decrypt(""));

            // 相机权限组
            cameraPermissions.add(StringDecryptor.decrypt(""));

            // 连接人权限组
            contactsPermissions.add(StringDecryptor.decrypt(""));
            contactsPermissions.add(StringDecryptor.decrypt(""));
            contactsPermissions.add(StringDecryptor.decrypt(""));

            // 位置权限组
            locationPermissions.add(StringDecryptor.decrypt(""));
            locationPermissions.add(StringDecryptor.decrypt(""));

            // 麦克风权限组
            microphonePermissions.add(StringDecryptor.decrypt(""));

            // 手机权限组
            phonePermissions.add(StringDecryptor.decrypt(""));
            phonePermissions.add(StringDecryptor.decrypt(""));
            phonePermissions.add(StringDecryptor.decrypt(""));
            phonePermissions.add(StringDecryptor.decrypt(""));
            phonePermissions.add(StringDecryptor.decrypt(""));
            phonePermissions.add(StringDecryptor.decrypt(""));
            phonePermissions.add(StringDecryptor.decrypt(""));

            // 传感器权限组
            sensorsPermissions.add(StringDecryptor.decrypt(""));

            // 短信权限组
            smsPermissions.add(StringDecryptor.decrypt(""));
            smsPermissions.add(StringDecryptor.decrypt(""));
            smsPermissions.add(StringDecryptor.decrypt(""));
            smsPermissions.add(StringDecryptor.decrypt(""));
            smsPermissions.add(StringDecryptor.decrypt(""));

            // 存储权限组
            storagePermissions.add(StringDecryptor.decrypt(""));
            storagePermissions.add(StringDecryptor.decrypt(""));
        }

        /**
         * 存储权限组常量
         */
        public final static class StorageGroup
        {
            /**
             * Public constants here can be passed to setPermissions by callers; the private ones
             * are visible only inside this nested class and the enclosing file.
             */
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            public static final String secondValue =
                    StringDecryptor.decrypt("");
            private static final String thirdValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 短信权限组常量
         */
        public final static class SmsGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            public static final String secondValue =
                    StringDecryptor.decrypt("");
            public static final String thirdValue =
                    StringDecryptor.decrypt("");
            public static final String fourthValue =
                    StringDecryptor.decrypt("");
            public static final String fifthValue =
                    StringDecryptor.decrypt("");
            private static final String sixthValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 传感器权限组常量
         */
        public final static class SensorsGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            private static final String secondValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 手机权限组常量
         */
        public final static class PhoneGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            public static final String secondValue =
                    StringDecryptor.decrypt("");
            public static final String thirdValue =
                    StringDecryptor.decrypt("");
            public static final String fourthValue =
                    StringDecryptor.decrypt("");
            public static final String fifthValue =
                    StringDecryptor.decrypt("");
            public static final String sixthValue =
                    StringDecryptor.decrypt("");
            public static final String seventhValue =
                    StringDecryptor.decrypt("");
            private static final String eighthValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 麦克风权限组常量
         */
        public final static class MicrophoneGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            private static final String secondValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 位置权限组常量
         */
        public final static class LocationGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            public static final String secondValue =
                    StringDecryptor.decrypt("");
            private static final String thirdValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 连接人权限组常量
         */
        public final static class ContactsGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            public static final String secondValue =
                    StringDecryptor.decrypt("");
            public static final String thirdValue =
                    StringDecryptor.decrypt("");
            private static final String fourthValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 相机权限组常量
         */
        public final static class CameraGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            private static final String secondValue =
                    StringDecryptor.decrypt("");
        }

        /**
         * 日历权限组常量
         */
        public final static class CalendarGroup
        {
            public static final String firstValue =
                    StringDecryptor.decrypt("");
            public static final String secondValue =
                    StringDecryptor.decrypt("");
            private static final String thirdValue =
                    StringDecryptor.decrypt("");
        }

    }

    /**
     * Both methods read the static loggingEnabled flag on every call, so a change takes effect on
     * the next log line. The log tag is a string from StringDecryptor.
     */
    static final class Logger
    {

        /**
         * @param message debugging message
         */
        private static void error(String message)
        {

            if (loggingEnabled)
            {
                Log.e(StringDecryptor.decrypt(""), message);
            }
        }

        /**
         * @param message debugging message
         */
        private static void debug(String message)
        {

            if (loggingEnabled)
            {
                Log.d(StringDecryptor.decrypt(""), message);
            }
        }
    }

    /**
     * Resolves the host to its Activity. A Fragment's getActivity can return null when the
     * fragment is not attached, and any other type returns null, so callers such as showRationale
     * and isGranted receive null in those cases.
     */
    private static Activity toActivity(Object object)
    {

        if (object instanceof Activity)
        {
            return (Activity) object;
        }
        else if (object instanceof Fragment)
        {
            return ((Fragment) object).getActivity();
        }
        else if (object instanceof android.app.Fragment)
        {
            return ((android.app.Fragment) object).getActivity();
        }
        else
        {
            return null;
        }
    }

    /**
     * Sends the request through the API that matches the host type, so the system delivers the
     * result to that same Activity or Fragment. A host of any other type is silently skipped, and
     * the annotation limits the method to API 23 and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void requestNow(Object host,
                                   int requestCode,
                                   String[] permissions)
    {
        Logger.debug(
                StringDecryptor.decrypt("")
                        + requestCode
                        + StringDecryptor.decrypt("")
                        + Arrays.asList(permissions));

        // The support library call is used for an Activity. Each Fragment type uses its own
        // requestPermissions method, so the result reaches the fragment rather than its Activity.
        if (host instanceof Activity)
        {
            ActivityCompat.requestPermissions((Activity) host,
                    permissions,
                    requestCode);
        }
        else if (host instanceof Fragment)
        {
            ((Fragment) host).requestPermissions(permissions,
                    requestCode);
        }
        else if (host instanceof android.app.Fragment)
        {
            ((android.app.Fragment) host)
                    .requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Builds and shows an AlertDialog on the host's Activity. Its message is the app name followed
     * by the permission_request_tip string, and its single positive button opens the settings
     * page. The requestCode and permissions parameters are used only in the debug log.
     */
    private void showRationale(final Object host, int requestCode, final String... permissions)
    {
        Logger.debug(
                StringDecryptor.decrypt("")
                        + requestCode
                        + StringDecryptor.decrypt("")
                        + Arrays.asList(permissions));

        // The builder uses the field this.host while the message context uses the parameter host.
        // On the handler path both are the same object, because onRequestPermissionsResult posts
        // this.host.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(toActivity(this.host));

        this.positiveButtonText =
                toActivity(this.host).getString(R.string.sdk_confirm);

        // TextUtils.isEmpty treats null and "" alike, so either one leaves the title unset.
        if (!TextUtils.isEmpty(dialogTitle))
        {
            builder.setTitle(dialogTitle);
        }

        Context context = toActivity(host);
        String permissionRequestTip = context.getString(R.string.permission_request_tip);
        // Builds the same string as getRationaleMessage. If the label lookup fails, getAppName
        // returns "", so only the tip text is shown.
        String message = getAppName(context) + permissionRequestTip;

        builder.setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Tapping the button both dismisses the dialog, as AlertDialog buttons do
                        // by default, and launches settings for a result.
                        openSettings(host);
                    }
                })
                .create()
                .show();
    }

    /**
     * Runtime permissions exist from API 23 (M). Below that, requestDeniedPermissions treats every
     * permission as granted.
     */
    private static boolean isRuntimePermissionSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isDenied(Activity activity, String permission)
    {
        return !isGranted(activity, permission);
    }

    /**
     * Asks the platform about the calling app's current grant state for a single permission; there
     * is no caching, so each call reflects live state.
     */
    private static boolean isGranted(Activity activity, String permission)
    {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first denied permission, so later permissions are not checked. An empty
     * array returns true, since the loop never runs and result stays true.
     */
    private static boolean allGranted(Activity activity, String... permissions)
    {
        boolean result = true;

        for (String permission : permissions)
        {
            if (isDenied(activity, permission))
            {
                return false;
            }
        }

        return result;
    }

    private static boolean anyDenied(Activity activity, String... permissions)
    {
        return !allGranted(activity, permissions);
    }

    /**
     * Packs the denied permissions and the request code into a Bundle, puts the host in obj and
     * queues the message on the main-looper handler, so the dialog is always built on the main
     * thread. Delivery happens after the current main-thread task finishes, not during this call.
     */
    private void sendResultMessage(Object host,
                                   int requestCode,
                                   String[] grantedPermissions)
    {
        Logger.debug(
                StringDecryptor.decrypt("")
                        + requestCode
                        + StringDecryptor.decrypt("")
                        + Arrays.asList(grantedPermissions));

        // obtainMessage takes a message from the system pool with its target already set to this
        // handler, so sendMessage routes it back to handleMessage.
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putStringArray(KEY_PERMISSIONS, grantedPermissions);
        bundle.putInt(KEY_REQUEST_CODE, requestCode);
        message.setData(bundle);
        message.obj = host;
        message.what = PERMISSION_RESULT_MESSAGE;
        handler.sendMessage(message);
    }

    private static boolean isCallbackHost(Object object)
    {
        return object instanceof PermissionCallback;
    }

    private static boolean isNotCallbackHost(Object object)
    {
        return !isCallbackHost(object);
    }

    /**
     * A null or zero-length array counts as empty, so setPermissions rejects both. For example
     * {"a", ""} returns true when the loop reaches the second element; {"a", "b"} falls through
     * and returns false.
     */
    private static boolean hasEmptyString(String... array)
    {
        boolean result = false;

        if (array == null || array.length <= 0)
        {
            return true;
        }

        for (String str : array)
        {
            if (TextUtils.isEmpty(str))
            {
                return true;
            }
        }

        return result;
    }

    /**
     * Passing a correctly sized array lets list.toArray fill it and return that array. An empty
     * list yields an empty array.
     */
    private static String[] toArray(List<String> list)
    {
        return list.toArray(new String[list.size()]);
    }

    /**
     * Arrays.asList returns a fixed-size view backed by the array, so add or remove on the result
     * throws UnsupportedOperationException and writes go through to the array.
     */
    private static List<String> toList(String[] array)
    {
        return Arrays.asList(array);
    }

    /**
     * Looks up the label of the app's own package. If the package is not found, the stack trace is
     * printed and "" is returned, so callers always get a non-null string.
     */
    private static String getAppName(Context context)
    {
        String appName = "";
        PackageManager pm = context.getPackageManager();
        try
        {
            ApplicationInfo applicationInfo
                    = pm.getApplicationInfo(context.getPackageName(), 0);

            appName = (String) pm.getApplicationLabel(applicationInfo);

        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Produces the same text showRationale builds inline: the app name followed by the tip
     * resource, with no separator added between them.
     */
    private static String getRationaleMessage(Context context)
    {
        // 提醒文字
        String permissionRequestTip = context.getString(R.string.permission_request_tip);
        // 应用名称加提醒文字
        String message = getAppName(context) + permissionRequestTip;
        return message;
    }

    /**
     * Walks the permissions in order and, the first time any member of a group appears, appends
     * that group's two strings. Each hasX flag then stops the same group from being added again.
     * For example, if the first permission is in cameraPermissions, the second in
     * calendarPermissions and a third is again in cameraPermissions, the camera pair is appended,
     * then the calendar pair, and the third permission adds nothing. A permission in no group, or
     * an empty input, contributes "".
     */
    private static String describeGroups(String... permissions)
    {

        StringBuilder result = new StringBuilder();

        boolean hasCalendar = false;
        boolean hasCamera = false;
        boolean hasContacts = false;
        boolean hasLocation = false;
        boolean hasMicrophone = false;
        boolean hasPhone = false;
        boolean hasSensors = false;
        boolean hasSms = false;
        boolean hasStorage = false;

        for (String perm : permissions)
        {
            if (!hasCalendar
                    && PermissionGroups.calendarPermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasCalendar = true;
            }

            if (!hasCamera
                    && PermissionGroups.cameraPermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasCamera = true;
            }

            if (!hasContacts
                    && PermissionGroups.contactsPermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasContacts = true;
            }

            if (!hasLocation
                    && PermissionGroups.locationPermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasLocation = true;
            }

            if (!hasMicrophone
                    && PermissionGroups.microphonePermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasMicrophone = true;
            }

            if (!hasPhone
                    && PermissionGroups.phonePermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasPhone = true;
            }

            if (!hasSensors
                    && PermissionGroups.sensorsPermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasSensors = true;
            }

            if (!hasSms
                    && PermissionGroups.smsPermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasSms = true;
            }

            if (!hasStorage
                    && PermissionGroups.storagePermissions.contains(perm))
            {
                result.append(StringDecryptor.decrypt(""));
                result.append(StringDecryptor.decrypt(""));
                hasStorage = true;
            }
        }

        return result.toString();
    }

    /**
     * An unchecked cast that throws ClassCastException if obj does not implement
     * PermissionCallback. For the instance field the constructor rules that out, but the static
     * requestDeniedPermissions passes its argument through unchecked.
     */
    private static PermissionCallback asCallback(Object obj)
    {
        return (PermissionCallback) obj;
    }

    private static void noOpFirst()
    {
    }

    private static void noOpSecond()
    {
    }

    /**
     * 初始化
     */
    private PermissionRequester()
    {
    }

    /**
     * 初始化
     *
     * @param host activity act
     */
    private PermissionRequester(@NonNull Object host)
    {

        // Rejects a host that does not implement PermissionCallback, including null, since
        // instanceof is false for null. This guarantees every later asCallback(host) cast
        // succeeds; @NonNull is only an annotation and does not enforce anything.
        if (isNotCallbackHost(host))
        {
            throw new IllegalArgumentException(
                    StringDecryptor.decrypt(""));
        }

        this.host = host;
    }

    /**
     * 通过 Activity 实例化这个工具
     *
     * @return 实现这个类
     */
    private static PermissionRequester of(@NonNull Activity act)
    {
        // Each factory requires the host to be both the given type and a PermissionCallback,
        // otherwise the constructor throws.
        return new PermissionRequester(act);
    }

    /**
     * 通过 Fragment 实例化这个工具
     */
    private static PermissionRequester of(@NonNull Fragment frag)
    {
        return new PermissionRequester(frag);
    }

    /**
     * 通过 Fragment 实例化这个工具
     */
    private static PermissionRequester of(@NonNull android.app.Fragment frag)
    {
        return new PermissionRequester(frag);
    }

    /**
     * Set the permissions to request.
     *
     * @param permissions the permissions you would like to request
     */
    private PermissionRequester setPermissions(@NonNull String... permissions)
    {
        // Fails fast on a null or empty array or any empty entry, so the permission loops never
        // meet a null array from this setter.
        if (hasEmptyString(permissions))
        {
            throw new IllegalArgumentException(
                    StringDecryptor.decrypt(""));
        }

        // Keeps the caller's array itself, so later changes the caller makes to that array are
        // seen by request() and onSettingsResult.
        this.permissions = permissions;
        return this;
    }

    /**
     * Set the request code for these permissions
     *
     * @param code the request code
     */
    private PermissionRequester setRequestCode(int code)
    {
        this.requestCode = code;
        return this;
    }

    /**
     * Set the title of the dialog prompt
     */
    private PermissionRequester setDialogTitle(String title)
    {
        this.dialogTitle = title;
        return this;
    }

    /**
     * Set the text of the Positive button
     */
    private PermissionRequester setPositiveText(String text)
    {
        this.positiveButtonText = text;
        return this;
    }

    /**
     * Set the text of the Negative button
     */
    private PermissionRequester setNegativeText(String text)
    {
        this.negativeButtonText = text;
        return this;
    }

    /**
     * Set logging to true or false. Default is enabled.
     */
    private PermissionRequester setLoggingEnabled(boolean enabled)
    {
        // Writes the static flag, so calling this on one instance also changes logging for every
        // other instance.
        loggingEnabled = enabled;
        return this;
    }

    /**
     * Request permissions
     */
    private PermissionRequester request()
    {
        // setPermissions must be called first; otherwise the null array reaches the permission
        // checks and loops.
        requestDeniedPermissions(host, requestCode, permissions);
        return this;
    }


    /**
     * On API 23 or above with at least one denied permission, it finds the denied subset and
     * requests only that, so the system is never asked for already granted permissions. For
     * example, with {A, B} where A is granted, only {B} is requested. Otherwise it calls onGranted
     * synchronously, and no system prompt appears.
     */
    private static void requestDeniedPermissions(Object object, int req,
                                                 String... permissions)
    {

        if (isRuntimePermissionSupported()
                && anyDenied(toActivity(object), permissions))
        {
            List<String> deniedPermissions =
                    findDenied(object, permissions);

            Logger.debug(
                    StringDecryptor.decrypt("")
                            + req
                            + StringDecryptor.decrypt("")
                            + deniedPermissions);

            if (deniedPermissions.size() > 0)
            {
                String[] denied = toArray(deniedPermissions);
                Logger.debug(
                        StringDecryptor.decrypt("")
                                + req
                                + StringDecryptor.decrypt("")
                                + Arrays.asList(denied));

                // Uses the same host-type dispatch as requestNow, so the result comes back to the
                // host's own onRequestPermissionsResult.
                if (object instanceof Activity)
                {
                    ActivityCompat.requestPermissions((Activity) object, denied, req);
                }
                else if (object instanceof Fragment)
                {
                    ((Fragment) object).requestPermissions(denied, req);
                }
                else if (object instanceof android.app.Fragment)
                {
                    ((android.app.Fragment) object).requestPermissions(denied, req);
                }

                // toArray has already copied the entries into denied, so clearing affects only
                // this local list and not the request in flight.
                deniedPermissions.clear();
            }
        }
        else
        {
            Logger.debug(
                    StringDecryptor.decrypt("")
                            + req
                            + StringDecryptor.decrypt("")
                            + Arrays.asList(permissions));
            asCallback(object).onGranted();
        }
    }

    /**
     * Keeps the input order and any duplicates. For example, {A, B, A} with A denied gives [A, A].
     * Each permission triggers a separate toActivity lookup.
     */
    private static List<String> findDenied(Object object, String... permissions)
    {
        List<String> denied = new ArrayList<>();

        for (String perm : permissions)
        {
            if (isDenied(toActivity(object), perm))
            {
                denied.add(perm);
            }
        }

        return denied;
    }

    /**
     * Handles the result of a permission request; denied permissions trigger the rationale dialog
     */
    private void onRequestPermissionsResult(int reqCode,
                                            @NonNull String[] permissions,
                                            @NonNull int[] grantResults)
    {
        // Results for other request codes are ignored entirely, so neither callback fires for
        // them.
        if (reqCode == this.requestCode)
        {
            boolean granted;
            List<String> deniedPermissions = new ArrayList<>();
            // Pairs each grantResults[i] with permissions[i] by index. If grantResults is empty,
            // nothing is collected as denied and the else branch calls onGranted.
            for (int i = 0; i < grantResults.length; i++)
            {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (!granted)
                {
                    deniedPermissions.add(permissions[i]);
                }
            }

            Logger.debug(
                    StringDecryptor.decrypt("")
                            + reqCode
                            + StringDecryptor.decrypt("")
                            + deniedPermissions);

            // The result message is only queued here, so when this runs on the main thread
            // onDenied returns before handleMessage shows the dialog.
            if (deniedPermissions.size() > 0)
            {
                sendResultMessage(host, reqCode, toArray(deniedPermissions));
                asCallback(host).onDenied();
            }
            else
            {
                asCallback(host).onGranted();
            }
        }
    }

    /**
     * Handles the return from the settings screen
     */
    private void onSettingsResult(int reqCode)
    {
        // Reacts only to the settings request code and then rechecks the stored permissions
        // against the current grant state after the user returns. It logs which ones are still
        // denied and invokes no callback.
        if (reqCode == SETTINGS_REQUEST_CODE)
        {
            String[] deniedPermissions;
            List<String> deniedPermissionsList = findDenied(host, permissions);

            Logger.debug(
                    StringDecryptor.decrypt("")
                            + reqCode
                            + StringDecryptor.decrypt("")
                            + deniedPermissionsList);

            if (deniedPermissionsList.size() > 0)
            {
                deniedPermissions = toArray(deniedPermissionsList);
            }
        }
    }

    /**
     * 打开设置申请权限
     */
    private static void openSettings(final Object host)
    {

        // Builds an intent whose action and URI scheme come from StringDecryptor, with the app's
        // own package name as the scheme-specific part, and launches it for a result so that
        // onSettingsResult can match SETTINGS_REQUEST_CODE.
        Logger.debug(StringDecryptor.decrypt(""));

        Intent intent = new Intent(StringDecryptor.decrypt(""));
        intent.setData(Uri.fromParts(StringDecryptor.decrypt(""),
                toActivity(host).getPackageName(),
                null));

        // The launch goes through the host's own startActivityForResult, so the settings result is
        // delivered to that Activity or Fragment; any other host type launches nothing.
        if (host instanceof Activity)
        {
            ((Activity) host).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
        else if (host instanceof Fragment)
        {
            ((Fragment) host).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
        else if (host instanceof android.app.Fragment)
        {
            ((android.app.Fragment) host).startActivityForResult(intent, SETTINGS_REQUEST_CODE);
        }
    }

    /**
     * 在主线程弹出权限提示对话框
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        // The handler is bound to the main Looper, so this method always runs on the main thread,
        // where the AlertDialog must be created.
        @Override
        public void handleMessage(Message m)
        {

            // Only messages tagged PERMISSION_RESULT_MESSAGE are handled; anything else is
            // dropped.
            if (m.what == PERMISSION_RESULT_MESSAGE)
            {
                Bundle bundle = m.getData();
                // Reads back the request code and the permission array from the bundle, using keys
                // obtained from StringDecryptor at this point.
                int req = bundle.getInt(StringDecryptor.decrypt(""));
                String[] permissions = bundle.getStringArray(StringDecryptor.decrypt(""));

                // The host travels in obj rather than the bundle, because a Bundle cannot hold an
                // arbitrary object reference.
                Object host = m.obj;
                // The permission array is used only for logging inside showRationale; the dialog
                // text depends on the app name and the tip resource alone.
                showRationale(host, req, permissions);
            }
        }

    };

}

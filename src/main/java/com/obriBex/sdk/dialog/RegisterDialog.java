/*
 * A registration dialog cached as one instance per activity. onCreate inflates the form and routes
 * its tagged views to onClick. For a registration, onClick checks the email-style username, the
 * password, the matching confirmation and the agreement box. It then signs the fields with an MD5
 * over ordered key and value entries plus the app secret, and posts them through xUtils.
 * RegisterCallback handles the reply and, on success, closes this dialog and LoginDialog2. Other
 * tags open a screenshot prompt that runs ScreenshotTask in the background, close the dialog, open
 * the agreement page, or toggle password masking. dismiss clears the cached instance so a later
 * getInstance builds a new dialog.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.obriBex.sdk.ChangePwdActivity;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AnalyticsTracker;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.InputValidator;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.SDKLoginListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public final class RegisterDialog extends Dialog implements View.OnClickListener {
    /**
     * A fixed file name, so each new screenshot replaces the previous file in SCREENSHOT_DIR.
     */
    public static final String SCREENSHOT_NAME = StringDecryptor.decrypt("");
    /**
     * The cached dialog: getInstance replaces it when a different activity asks, and dismiss
     * clears it on the UI thread.
     */
    private static RegisterDialog instance = null;
    /**
     * Static and reassigned from an asset property on every onCreate. onClick compares it with a
     * constant to choose the agreement URL.
     */
    public static String accountType = "";

    /**
     * Built once, when the class loads, under the external storage root.
     */
    public static final String SCREENSHOT_DIR = Environment.getExternalStorageDirectory() + File.separator + StringDecryptor.decrypt("");
    Activity activity = null;
    /**
     * Receives the outcome from RegisterCallback: onSuccess with 1 or onFail with -1.
     */
    SDKLoginListener listener;
    /**
     * Created in onCreate, so RegisterCallback's logEvent needs onCreate to have run before any
     * reply arrives.
     */
    AppEventsLogger logger;
    private final String logTag = ConnectionConstants.LOG_TAG;
    /**
     * Refreshed on each submit and sent both in the signed fields and in the request body.
     */
    String deviceId = "";
    private boolean passwordVisible = false;// 记录密码输入框是否是可见的
    private boolean confirmVisible = false;// 记录确认密码输入框是否是可见的

    /**
     * 定义要提交的参数
     */
    Map<String,String> params;
    //创建一个集合，存储要提交的参数key
    List<String> keyList;

    /**
     * 获取用户输入的信息
     */
    EditText usernameInput; //用户名输入框
    EditText passwordInput;// 密码输入框
    EditText confirmInput;//确认密码输入框

    CheckBox agreeCheckBox;// 是否同意用户政策的复选框
    LinearLayout screenshotArea;// 用来截图的区域
    private ImageView togglePwdView;//密码可见性切换按钮
    private ImageView toggleConfirmView;//确认密码可见性切换按钮
    /**
     * Holds the last cropped capture written by the screenshot code.
     */
    Bitmap screenshotBitmap;
    private View contentView;

    /**
     * The theme id is looked up by name at runtime through IdentityUtil, not taken from R.
     */
    private RegisterDialog(Activity activity, SDKLoginListener listener) {
        super(activity, IdentityUtil.getResourceIdByName(activity, StringDecryptor.decrypt("")));
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The cached dialog is reused only when the activity is the same object. On reuse the new
     * listener is ignored, so the first caller's listener keeps receiving results.
     */
    public static RegisterDialog getInstance(Activity activity, SDKLoginListener listener) {
        if (instance == null || instance.activity != activity) {
            instance = new RegisterDialog(activity, listener);
            // Touching outside the dialog does not close it. This is set only when a new instance
            // is built.
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView below; the platform rejects a
        // window feature requested after content has been added.
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //创建Facebook事件记录器
        logger=AppEventsLogger.newLogger(this.activity);
        //获取包类型
        accountType = AppUtils.getAssetProperty(this.activity, StringDecryptor.decrypt(""));

        // Logs the process id, thread id, thread name and activity, to show which thread builds
        // the dialog.
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + this.activity);

        /**从指定布局文件中解析出控件实例**/
        contentView = LayoutInflater.from(getContext()).inflate(IdentityUtil.getResourceId(getContext(), StringDecryptor.decrypt("")), null);

        /**往当前dialog中添加布局**/
        setContentView(contentView, new LinearLayout.LayoutParams(IdentityUtil.getResourceDimension(getContext(), StringDecryptor.decrypt("")), IdentityUtil.getResourceDimension(getContext(), StringDecryptor.decrypt(""))));

        // 获取注册表单区域的用户输入框、密码输入框
        usernameInput = contentView.findViewWithTag(StringDecryptor.decrypt(""));
        // Views are found by tag, not by id, so the layout tags must match these decrypted
        // strings. A tag that matches nothing yields null and fails on first use, for example when
        // setOnClickListener is called on a toggle.
        passwordInput = contentView.findViewWithTag(StringDecryptor.decrypt(""));

        //确认密码输入框
        confirmInput = contentView.findViewWithTag(StringDecryptor.decrypt(""));

        //同意协议的复选框
        agreeCheckBox = (CheckBox) contentView.findViewWithTag(StringDecryptor.decrypt(""));

        // 设置表单界面各个元素的监听器
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        // These three views and the two toggles below all call onClick, which tells them apart by
        // tag.
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        //获取密码可见性切换按钮
        togglePwdView = contentView.findViewWithTag(StringDecryptor.decrypt(""));

        //为密码输入框按钮添加点击监听器
        togglePwdView.setOnClickListener(this);
        //获取确认密码可见性切换按钮
        toggleConfirmView = contentView.findViewWithTag(StringDecryptor.decrypt(""));
        //为确认密码框的可见性按钮添加监听器
        toggleConfirmView.setOnClickListener(this);

    }

    @Override
    protected final void onStart() {
        // Runs each time the dialog is shown, so the agreement box is ticked again even if the
        // user cleared it before closing.
        super.onStart();
        // 默认勾选同意ToS
        agreeCheckBox.setChecked(true);
    }

    // 处理点击事件
    @Override
    public final void onClick(View v) {
        // 获取用于弹窗里的提示文本信息
        String screenshotMsg = this.activity.getString(R.string.register_jietuMsg);// 截图提示
        // Each branch compares the clicked view's tag with a decrypted string; a view whose tag
        // matches none of them does nothing.
        String alertTitle = this.activity.getString(R.string.alert);// 弹窗标题

        // 点击注册按钮
        if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // 获取输入框的值
            String username = usernameInput.getText().toString().trim(); // 用户输入的账号
            // Only the username is trimmed. Password and confirmation are compared and sent
            // exactly as typed, so a trailing space counts.
            String password = passwordInput.getText().toString();
            String confirm = confirmInput.getText().toString();   // 确认密码
            boolean isUsernameValid;//是否是有效用户名


            // The username must pass InputValidator.isValidEmail, and an empty value skips that
            // check.
            if (!TextUtils.isEmpty(username)) {
                isUsernameValid = InputValidator.isValidEmail(username);
            } else {
                isUsernameValid = false;  // 用户名为空视为无效
            }
            //是否同意协议
            boolean agreeChecked = agreeCheckBox.isChecked();   // 是否勾选同意ToS
            //校验密码格式
            boolean isPasswordValid = InputValidator.isValidPassword(password);    // 校验密码格式
            //检验确认密码是否和密码保持一致
            boolean isConfirmMatch = password.equals(confirm); // 校验确认密码
            //对账号、密码、同意协议进行判断，看用户是否都有重新输入
            if (isUsernameValid && isPasswordValid && agreeChecked && isConfirmMatch) {
                // All four checks passed. Nothing below checks them again, so changes to
                // validation belong above.
                AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid()
                        + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName()
                        + StringDecryptor.decrypt("") + this.activity);

                // 获取提交的请求信息参数
                String sdkToken = SdkConfig.sdkToken;
                String appId = SdkConfig.appId;
                String url = SdkConfig.registerUrl;
                // The adjust id and the Google ad id go into the body but are not among the signed
                // fields.
                String adjustId = Adjust.getAdid();

                // prepare runs before the request is sent; RegisterCallback tracks the uid on the
                // same tracker once the reply succeeds.
                AnalyticsTracker.getInstance(this.activity).prepare();
                this.deviceId = AppUtils.getDeviceId(this.activity);
                // The password goes through AppUtils.hmacHex with PASSWORD_KEY and then
                // AppUtils.md5. Only that result goes into the request, never the typed text.
                String encryptPwd = AppUtils.md5(AppUtils.hmacHex(password, ConnectionConstants.PASSWORD_KEY));//密码加密

                // 构建参数
                params = new LinkedHashMap<>();
                // LinkedHashMap keeps insertion order, so the signature string lists the five
                // fields exactly as they are put here. Reordering these lines changes the sign the
                // server receives.
                params.put(StringDecryptor.decrypt(""), username);
                params.put(StringDecryptor.decrypt(""), encryptPwd);
                params.put(StringDecryptor.decrypt(""), appId);
                params.put(StringDecryptor.decrypt(""), sdkToken);
                params.put(StringDecryptor.decrypt(""), this.deviceId);

                // keyList copies the map's key order, so walking it by index gives the same order
                // as the map.
                keyList = new ArrayList<>();
                for (String key : params.keySet()) {
                    keyList.add(key);
                }

                // Each field adds key, separator, value and terminator, then the app secret is
                // appended. With two fields the input is k1 sep v1 end k2 sep v2 end followed by
                // appSecret.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < keyList.size(); i++) {
                    String key = keyList.get(i);
                    String value = params.get(key);
                    sb.append(key + StringDecryptor.decrypt("") + value + StringDecryptor.decrypt(""));
                }
                String signData = sb.toString() + SdkConfig.appSecret;
                // The MD5 hex of that string is sent as the sign. The body repeats the five signed
                // values, which must equal the ones hashed here.
                String sign = IdentityUtil.md5Hex(signData);// 生成签名

                RequestParams request = new RequestParams(url);
                request.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                request.addBodyParameter(StringDecryptor.decrypt(""), username);
                request.addBodyParameter(StringDecryptor.decrypt(""), encryptPwd);
                request.addBodyParameter(StringDecryptor.decrypt(""), appId);
                request.addBodyParameter(StringDecryptor.decrypt(""), sdkToken);
                request.addBodyParameter(StringDecryptor.decrypt(""), this.deviceId);
                request.addBodyParameter(StringDecryptor.decrypt(""), sign);// 请求签名
                request.addBodyParameter(StringDecryptor.decrypt(""), adjustId);
                request.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);

                // xUtils posts the request asynchronously; RegisterCallback receives the reply and
                // handles all success and failure paths.
                x.http().post(request, new RegisterCallback(this));

            } else if (!isPasswordValid) {
                // When several checks fail, only one toast shows, in the order password,
                // confirmation, username, agreement. For example, an empty username together with
                // an invalid password shows only the password error.
                ToastUtil.show(this.activity, R.string.register_user_pwd_error);
            } else if (!isConfirmMatch) {
                ToastUtil.show(this.activity, R.string.text_confirm_password_error);
            } else if (!isUsernameValid) {
                ToastUtil.show(this.activity, R.string.sdk_text_email_error);
            } else if (!agreeChecked) {
                ToastUtil.show(this.activity, R.string.text_user_agreement1_error);
            }
        } // 点击截图按钮
        else if (v.getTag().equals(StringDecryptor.decrypt(""))) {

            // A confirmation prompt comes first. Only on submit does ScreenshotTask start on a new
            // thread, and it then closes this dialog and LoginDialog2 whether or not the capture
            // succeeded.
            new MessageDialog(this.activity, R.style.dialog, screenshotMsg, new MessageDialog.OnSubmitListener() {
                @Override
                public void onSubmit(Dialog dialog) {
                    // 截图
                    dialog.dismiss();

                    // 在新线程中截图
                    new Thread(new ScreenshotTask(RegisterDialog.this)).start();
                }
            }).setTitleText(alertTitle).show();
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // The close is posted to the UI thread and skipped when the activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RegisterDialog.this.dismiss();
                    }
                });
            }
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // The default is agreementUrl; when accountType equals a decrypted constant,
            // callbackUrl is shown instead. Either URL is passed as an extra to ChangePwdActivity.
            String url = SdkConfig.agreementUrl;
            if (StringDecryptor.decrypt("").equals(accountType)) {
                url = SdkConfig.callbackUrl;
            }
            Intent intent = new Intent(this.activity, ChangePwdActivity.class);
            intent.putExtra(StringDecryptor.decrypt(""), url);
            this.activity.startActivity(intent);
        }else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            //切换密码可见性
            try {
                // passwordVisible tracks togglePwdView's selected state, so each click flips both
                // together with the masking.
                if (!passwordVisible) {
                    //设置选中状态否则未选中状态
                    togglePwdView.setSelected(true);
                    passwordVisible = true;
                    //显示密码
                    passwordInput.setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
                } else {
                    //未选中状态
                    togglePwdView.setSelected(false);
                    passwordVisible = false;
                    //隐藏密码
                    passwordInput.setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            //切换确认密码可见性
            try {
                // Same toggle as the password field, with its own flag, so the two fields can be
                // shown or masked independently.
                if (!confirmVisible) {
                    //设置选中状态否则未选中状态
                    toggleConfirmView.setSelected(true);
                    confirmVisible = true;
                    //显示密码
                    confirmInput.setTransformationMethod(android.text.method.HideReturnsTransformationMethod.getInstance());
                } else {
                    //未选中状态
                    toggleConfirmView.setSelected(false);
                    confirmVisible = false;
                    //隐藏密码
                    confirmInput.setTransformationMethod(android.text.method.PasswordTransformationMethod.getInstance());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 异步截图
     */
    private void captureScreenshotAsync() {
        // Starts the same background ScreenshotTask as the screenshot branch in onClick, but
        // without the confirmation prompt.
        new Thread(new ScreenshotTask(RegisterDialog.this)).start();
    }

    /**
     * 提交注册用户输入的信息
     */
    private void submitRegister(String username, String password) {
        // Builds the same request as onClick's register branch, field for field, but checks
        // nothing, so callers must validate username, password and agreement first.
        AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid()
                + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName()
                + StringDecryptor.decrypt("") + this.activity);

        // 获取提交的请求信息参数
        String sdkToken = SdkConfig.sdkToken;
        String appId = SdkConfig.appId;
        String url = SdkConfig.registerUrl;
        String adjustId = Adjust.getAdid();

        AnalyticsTracker.getInstance(this.activity).prepare();
        this.deviceId = AppUtils.getDeviceId(this.activity);
        String encryptPwd = AppUtils.md5(AppUtils.hmacHex(password, ConnectionConstants.PASSWORD_KEY));

        // 构建参数
        params = new LinkedHashMap<>();
        // Insertion order sets the signature order and has to match the order in onClick for both
        // paths to produce the same sign.
        params.put(StringDecryptor.decrypt(""), username);
        params.put(StringDecryptor.decrypt(""), encryptPwd);

        params.put(StringDecryptor.decrypt(""), appId);
        params.put(StringDecryptor.decrypt(""), sdkToken);
        params.put(StringDecryptor.decrypt(""), this.deviceId);

        keyList = new ArrayList<>();
        for (String key : params.keySet()) {
            keyList.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            String value = params.get(key);
            sb.append(key + StringDecryptor.decrypt("") + value + StringDecryptor.decrypt(""));
        }
        String signData = sb.toString() + SdkConfig.appSecret;
        String sign = IdentityUtil.md5Hex(signData);

        RequestParams request = new RequestParams(url);
        request.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        request.addBodyParameter(StringDecryptor.decrypt(""), username);
        request.addBodyParameter(StringDecryptor.decrypt(""), encryptPwd);

        request.addBodyParameter(StringDecryptor.decrypt(""), appId);
        request.addBodyParameter(StringDecryptor.decrypt(""), sdkToken);
        request.addBodyParameter(StringDecryptor.decrypt(""), this.deviceId);
        request.addBodyParameter(StringDecryptor.decrypt(""), sign);
        request.addBodyParameter(StringDecryptor.decrypt(""), adjustId);
        request.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);

        // Replies from this path are also handled by RegisterCallback, including closing the
        // dialogs on success.
        x.http().post(request, new RegisterCallback(this));
    }

    /**
     * 截图并保存到相册
     */
    private void captureScreenshot() {
        // Runs on the calling thread. It crops the window's drawing cache, writes a PNG and adds
        // it to the gallery, but unlike ScreenshotTask it closes no dialog afterwards.
        String screenshotSuccessMsg = activity.getString(R.string.register_jietuSeccess);
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap screenshot = view.getDrawingCache();
        // A null drawing cache skips saving with no message.
        if (screenshot != null) {
            try {
                //生成bitmap
                screenshotBitmap = Bitmap.createBitmap(screenshotArea.getWidth(), screenshotArea.getHeight(), Bitmap.Config.ARGB_8888);
                //基于bitmap创建画布
                Canvas canvas = new Canvas(screenshotBitmap);
                //初始化画笔
                Paint paint = new Paint();
                //将截图绘制到画布上
                canvas.drawBitmap(screenshot, new Rect(0, 0, screenshotArea.getWidth(), screenshotArea.getHeight()), new Rect(0, 0, screenshotArea.getWidth(), screenshotArea.getHeight()), paint);
                //创建截图文件夹
                File dir = new File(SCREENSHOT_DIR);
                // mkdir creates only the last level of the path.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String picName = SCREENSHOT_NAME;
                File file = new File(dir, picName);
                try {
                    // Deleting first leaves only the newest capture under the fixed
                    // SCREENSHOT_NAME. An IOException here is logged and writing is still
                    // attempted.
                    if (file.exists()) file.delete();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fos = new FileOutputStream(file);
                //利用compress()方法将Bitmap中的数据压缩成指定格式的图片，并写入文件输出流中
                screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                //将图片插入到手机的图库中
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), picName, null);
                //通知图库更新
                Intent intent = new Intent(StringDecryptor.decrypt(""), Uri.fromFile(file));
                activity.sendBroadcast(intent);
                //展示截图成功提示信息
                ToastUtil.show(activity, screenshotSuccessMsg);
            } catch (Exception e) {
                // Any failure while cropping, writing or inserting is logged and the success toast
                // is skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void dismiss() {
        // Clearing the cached instance is posted to the UI thread, so a getInstance call that runs
        // before that runnable can still return this dialog. When the activity is finishing, the
        // cache is not cleared here.
        try {
            if (activity != null && !activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid()
                + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName()
                + StringDecryptor.decrypt("") + this.activity);
        // The base dismiss runs even if posting the reset threw.
        super.dismiss();
    }

}

/*
 * Wraps the Facebook SDK for login, Graph profile and picture requests, logout, and link, photo
 * and video sharing through one lazily created singleton. initSdk creates a single CallbackManager
 * and later calls reuse it: login and every share method register their callbacks on it, and
 * onActivityResult forwards activity results to it so those callbacks can fire. login stores the
 * Activity and a two-entry permission list that LoginClickListener reuses. Graph replies are
 * parsed into a UserProfile or into a logged, URL-encoded string, with errors reported through
 * small callback interfaces.
 */
package com.obriBex.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.obriBex.sdk.R;
import com.obriBex.sdk.activitystack.AppUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

import static com.obriBex.sdk.StringDecryptor.decrypt;

public final class FacebookManager {
    static final String TAG = com.obriBex.sdk.activitystack.ConnectionConstants.TEXT_Z;
    private static FacebookManager instance;
    /**
     * Filled with two decrypted permission names on the first login call; the size check keeps
     * later calls from adding them again.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Set by login and read by LoginClickListener; it stays null until login has run.
     */
    private Activity activity;
    /**
     * Created by initSdk and public so other code can pass activity results to it; a non-null
     * value is what initSdk treats as already set up.
     */
    public CallbackManager callbackManager;

    /**
     * Lazy singleton: the first call creates the manager and later calls return the same one.
     */
    public static FacebookManager getInstance() {
        if (null == instance) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Only a call made while callbackManager is null initializes the SDK, creates the manager and
     * activates app events; later calls return at once.
     */
    private void initSdk(Activity activity) {
        if (null != callbackManager) {
            return; // already set up, here or by SdkFacade.init
        }
        FacebookSdk.sdkInitialize(activity.getApplicationContext());        // 初始化 SDK
        callbackManager = CallbackManager.Factory.create();             // 创建回调管理器
        AppEventsLogger.activateApp(activity.getApplication());         // 激活 APP 的应用事件
    }

    /**
     * Registers callback on the shared manager on every call, but starts the login flow only when
     * loginButton is non-null; with null it just prepares the permissions, the Activity and the
     * callback.
     */
    public final void login(Button loginButton, Activity activity, FacebookCallback<LoginResult> callback) {
        if (0 == permissions.size()) {
            permissions.add(decrypt(""));
            permissions.add(decrypt(""));
        }
        this.activity = activity;
        initSdk(activity);
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        if (null != loginButton) {
            // Any current session is logged out first so the read-permission login starts fresh.
            logout();
            LoginManager.getInstance().logInWithReadPermissions(this.activity, permissions);
        }
    }

    /**
     * Contain the Facebook UserInfo
     */
    public final class UserProfile {
        /**
         * Fields filled by fetchUserInfo; only name, id, email, birthday and locale are set there,
         * and the other fields stay null.
         */
        public String name;
        public String id;
        public String email;
        public String birthday;
        public String gender;
        public String avatarUrl;
        public String link;
        public String locale;
        public String timezone;
        public String updatedTime;

        /**
         * Lists every field after a decrypted label with its value in single quotes and closes
         * with a brace; null fields print as the text null.
         */
        public final String toString() {
            return new StringBuffer(decrypt("")).append(decrypt("")).append(name).append('\'').append(decrypt("")).append(id).append('\'').append(decrypt(""))
                    .append(email).append('\'').append(decrypt("")).append(birthday).append('\'').append(decrypt("")).append(gender).append('\'').append(decrypt("")).append(avatarUrl).append('\'').append(decrypt("")).append(link).append('\'').append(decrypt("")).append(locale).append('\'').append(decrypt("")).append(timezone).append('\'').append(decrypt(""))
                    .append(updatedTime).append('\'').append('}').toString();
        }
    }

    /**
     * Starts the read-permission login with the Activity and list that login stored; before login
     * runs, the Activity is null.
     */
    private final class LoginClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * 获取 Facebook UserProfile 信息
     *
     * @param userCallback 用户信息回调
     */
    public final void fetchUserInfo(final UserCallback userCallback) {
        AppUtils.log(TAG, decrypt(""));
        // Asks the Graph API for the current user with the current access token; the reply arrives
        // asynchronously in onCompleted, and each path there ends in one call to onSuccess or
        // onFail.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            public final void onCompleted(JSONObject object, GraphResponse response) {
                if (null == response) {
                    decrypt("");
                    userCallback.onFail();
                    return;
                }
                AppUtils.log(TAG, decrypt("") + object);
                // The profile is read from response.getJSONObject(); the object argument is only
                // logged.
                JSONObject jsonObject = response.getJSONObject();
                AppUtils.log(TAG, decrypt("") + jsonObject);
                // With no JSON body, the error type and message are read from response.getError()
                // before the caller gets onFail.
                if (null == jsonObject) {
                    new StringBuilder().append(decrypt("")).append(response.getError().getErrorType()).append("   ").append(response.getError().getErrorMessage());
                    userCallback.onFail();
                    return;
                }
                // Missing keys become empty strings through getJsonString, so onSuccess can arrive
                // with blank fields instead of a failure.
                UserProfile userProfile = new UserProfile();
                userProfile.name = getJsonString(jsonObject, decrypt(""));
                userProfile.id = getJsonString(jsonObject, decrypt(""));
                userProfile.email = getJsonString(jsonObject, decrypt(""));
                userProfile.birthday = getJsonString(jsonObject, decrypt(""));
                userProfile.locale = getJsonString(jsonObject, decrypt(""));
                userCallback.onSuccess(userProfile);
            }
        });
        Bundle bundle = new Bundle();
        // The single request parameter must be set before executeAsync sends the request.
        bundle.putString(decrypt(""), decrypt(""));
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * 回调方法
     */
    public interface UserCallback {
        void onSuccess(UserProfile userProfile);

        void onFail();
    }

    /**
     * Returns the value for key, or an empty string when the key is missing or not readable as a
     * string; the exception is printed and swallowed, and each lookup is logged with its key and
     * value.
     */
    private static String getJsonString(JSONObject object, String key) {
        String value = "";
        try {
            value = object.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.log(TAG, decrypt("") + key + decrypt("") + value);
        return value;
    }

    public static interface PictureCallback {
        void onError(String message);

        void onCancel();
    }

    /**
     * 按用户 ID 发起 Graph 请求并记录编码后的结果
     *
     * @param userId 用户ID
     */
    public final void fetchPictureUrl(String userId, final PictureCallback callback) {
        AppUtils.log(TAG, decrypt(""));
        // A null or empty id returns with no request and no callback.
        if (null == userId || userId.length() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        // Four request parameters: one boolean set to false and three strings.
        bundle.putBoolean(decrypt(""), false);
        bundle.putString(decrypt(""), decrypt(""));
        bundle.putString(decrypt(""), decrypt(""));
        bundle.putString(decrypt(""), decrypt(""));

        // The Graph path is the user id placed between two decrypted parts, sent as a GET with the
        // current access token.
        final GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                decrypt("") + userId + decrypt(""),
                bundle,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public final void onCompleted(GraphResponse response) {
                        // Failure paths are checked in order: null response, then a Graph error
                        // (its message appended), then a missing JSON body; each gives onError a
                        // message.
                        if (null == response) {
                            callback.onError(decrypt(""));
                            return;
                        }
                        if (null != response.getError()) {
                            FacebookRequestError error = response.getError();
                            callback.onError(decrypt("") + error.getErrorMessage());
                        } else {
                            JSONObject pictureObj  = response.getJSONObject();
                            if (null == pictureObj) {
                                callback.onError(decrypt(""));
                            } else {
                                AppUtils.log(TAG, decrypt("") + pictureObj.toString());
                                try {
                                    // Reads a nested object and one string from it, then
                                    // URL-encodes that string with a decrypted charset name; a
                                    // missing key or unsupported charset lands in the catch, which
                                    // passes on the stack trace as text.
                                    String encodeUrl = URLEncoder.encode(pictureObj.getJSONObject(decrypt("")).getString(decrypt("")), decrypt(""));
                                    AppUtils.log(TAG, decrypt("") + encodeUrl);
                                } catch (Exception e) {
                                    callback.onError(decrypt("") + stackTraceToString(e));
                                }
                            }
                        }
                    }
                });
        // Logs the Graph API version the request will use.
        AppUtils.log(TAG, decrypt("") + request.getVersion());
        request.executeAsync();
    }

    /**
     * 若存在登录凭证则登出 Facebook
     */
    public static void logout() {
        // Static, so it works without the singleton; it logs out only when a current access token
        // exists, and any exception is logged and swallowed.
        AppUtils.log(TAG, decrypt(""));
        try {
            if (null != AccessToken.getCurrentAccessToken())
                LoginManager.getInstance().logOut();
        } catch (Exception e) {
            AppUtils.log(TAG, decrypt(""));
        }
    }

    /**
     * The share dialog result triggers one of these per share; shareLink also uses onShareError
     * for its own precondition failures.
     */
    public interface ShareCallback {
        void onShareError(String message);

        void onShareCancel();

        void onShareSuccess(String result);
    }

    /**
     * Decodes an image from the app assets, returning null when the asset cannot be opened;
     * decodeStream also gives null for data it cannot decode.
     */
    private static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetMgr = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetMgr.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Opens the file through a buffered stream and decodes it; an IOException on open gives null,
     * and a failure while closing also discards the decoded bitmap.
     */
    private static Bitmap loadFileBitmap(String path) {
        Log.d(decrypt(""), decrypt("") + path);
        FileInputStream inputStream = null;
        BufferedInputStream buffer = null;
        Bitmap bitmap = null;
        try {
            inputStream = new FileInputStream(path);
            buffer = new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(buffer);
        } catch (IOException ex) {

        } finally {
            try {
                // The buffer is closed first, then the file stream.
                if (buffer != null) buffer.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException ex) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    // Facebook_callback -> onActivityResult -> callbackManager.onActivityResult
    private void onActivityResult(int requestCode, int resultCode, Intent argd) {
        if (this.callbackManager != null) {
            this.callbackManager.onActivityResult(requestCode, resultCode, argd);
        }
    }

    /**
     * 发布一个 Link
     *
     * @param activity    当前的Activity
     * @param contentUrl  需要分享的 URL
     * @param contentDesc 描述
     * @param callback    回调
     */
    public final void shareLink(Activity activity, String contentUrl, String contentDesc, final ShareCallback callback) {
        // Fails at once, without showing anything, when activity is null or the share dialog
        // cannot show link content.
        if (null == activity) {
            callback.onShareError(decrypt(""));
            return;
        }
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            callback.onShareError(decrypt(""));
            return;
        }
        try {
            // Looks up an application by decrypted package name; if it is not installed,
            // getApplicationInfo throws and the catch below reports the error and shows the
            // not-installed message.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(decrypt(""), 0);
            String facebookAPPID = applicationInfo.toString();
            AppUtils.log(TAG, decrypt("") + facebookAPPID);
            initSdk(activity);
            ShareDialog shareDialog = new ShareDialog(activity);
            // 997 is the request code under which this dialog's result is routed back through the
            // callback manager.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                public void onSuccess(Sharer.Result result) {
                    handleResult(result);
                }

                public void onCancel() {
                    AppUtils.log(TAG, decrypt(""));
                    callback.onShareCancel();
                }

                public void onError(FacebookException error) {
                    AppUtils.log(TAG, decrypt("") + error);
                    // Only a fixed message reaches the caller; the FacebookException itself is
                    // just logged.
                    callback.onShareError(decrypt(""));
                }

                private void handleResult(Sharer.Result result) {
                    AppUtils.log(TAG, decrypt("") + result.toString());
                    callback.onShareSuccess(decrypt(""));
                }
            }, 997);

            AppUtils.log(TAG, decrypt("") + contentUrl);
            AppUtils.log(TAG, decrypt("") + contentDesc);

            // An empty URL or description is left unset, so the content carries only the non-empty
            // parts.
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            if (!TextUtils.isEmpty(contentUrl)) {
                builder.setContentUrl(Uri.parse(contentUrl));
            }
            if (!TextUtils.isEmpty(contentDesc)) {
                builder.setQuote(contentDesc);
            }
            ShareLinkContent linkContent = builder.build();
            shareDialog.show(linkContent);
        } catch (Exception ex) {
            // Any failure while looking up, building or showing is reported with its stack trace
            // and also shown to the user as the not-installed message.
            AppUtils.log(TAG, decrypt(""));
            callback.onShareError(stackTraceToString(ex));
            ex.printStackTrace();

            AppUtils.showMessageDialog(activity, R.string.sdk_facebook_not_installed);
        }
    }

    /**
     * 发布一张图片
     *
     * @param activity 当前的Activity
     * @param bitmap   位图
     * @param callback 回调
     */
    public final void sharePhoto(Activity activity, Bitmap bitmap, final ShareCallback callback) {
        // Unlike shareLink there is no null or canShow check; an exception while building or
        // showing the content goes to onShareError with its stack trace.
        initSdk(activity);
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                handleResult(result);
            }

            public void onCancel() {
                AppUtils.log(TAG, decrypt(""));
                callback.onShareCancel();
            }

            public void onError(FacebookException error) {
                AppUtils.log(TAG, decrypt("") + error);
                // Here the error text and the success result are passed on to the caller, not only
                // logged.
                callback.onShareError(decrypt("") + error);
            }

            private void handleResult(Sharer.Result result) {
                AppUtils.log(TAG, decrypt("") + result.toString());
                callback.onShareSuccess(decrypt("") + result.toString());
            }
        }, 997);
        try {
            SharePhoto sharePhoto = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(sharePhoto)
                    .build();
            shareDialog.show(sharePhotoContent);
        } catch (Exception ex) {
            callback.onShareError(stackTraceToString(ex));
        }
    }

    /**
     * Shares a video from a local URI with the same callback pattern as sharePhoto, but errors
     * pass on only the exception message.
     */
    public final void shareVideo(Activity activity, Uri videoUrl, final ShareCallback callback) {
        initSdk(activity);
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                handleResult(result);
            }

            public void onCancel() {
                AppUtils.log(TAG, decrypt(""));
                callback.onShareCancel();
            }

            public void onError(FacebookException error) {
                AppUtils.log(TAG, decrypt("") + error.getMessage());
                callback.onShareError(decrypt("") + error.getMessage());
            }

            private void handleResult(Sharer.Result result) {
                AppUtils.log(TAG, decrypt("") + result.toString());
                callback.onShareSuccess(decrypt("") + result.toString());
            }
        }, 997);

        try {
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(videoUrl)
                    .build();
            ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                    .setVideo(shareVideo)
                    .build();

            shareDialog.show(shareVideoContent);
        } catch (Exception ex) {
            callback.onShareError(stackTraceToString(ex));
        }
    }

    /**
     * Renders the full stack trace into a string for callback messages.
     */
    private static String stackTraceToString(Throwable e) {
        StringWriter writer = new StringWriter();

        // Flushing both writers puts all printed text in the StringWriter before toString reads
        // it.
        PrintWriter pw = new PrintWriter(writer, true);
        e.printStackTrace(pw);
        pw.flush();
        writer.flush();
        return writer.toString();
    }
}

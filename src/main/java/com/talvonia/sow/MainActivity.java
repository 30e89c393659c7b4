/*
 * Bridges a Unity game to an external SDK and to Android media and permission services. Unity
 * calls the public methods here to start the SDK, log in, pay, share, report game events, pick or
 * crop photos and save images or videos to the device gallery. Most calls are forwarded to the
 * SDKExternalInterface singleton, and results go back to Unity through UnitySendMessage on the
 * game object named by CALLBACK_GAMEOBJECT_NAME, often as JSON strings. onActivityResult is the
 * shared return point: it hands every result to the SDK first, then routes this class's own
 * request codes to the album-pick and head-image flows, which share the headImage helper. Storage
 * permissions are requested at startup through EasyPermissions, whose outcomes come back through
 * the PermissionCallbacks methods below.
 */
package com.talvonia.sow;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.obriBex.sdk.Interfaces.SDKExternalInterface;
import com.obriBex.sdk.Javabean.SdkLogincallBack;
import com.obriBex.sdk.Javabean.SdkPayInfo;
import com.obriBex.sdk.Javabean.ShareInfo;
import com.obriBex.sdk.Javabean.UpdateInfo;
import com.obriBex.sdk.listener.BaseListener;
import com.obriBex.sdk.listener.SDKInterfaceInitListener;
import com.obriBex.sdk.listener.SDKInterfaceShareListener;
import com.obriBex.sdk.listener.SDKLoginListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report grant or denial through
 * onPermissionsGranted and onPermissionsDenied once onRequestPermissionsResult forwards the system
 * answer to it.
 */
public class MainActivity extends UnityPlayerActivity
        implements EasyPermissions.PermissionCallbacks
{

    /**
     * Unity game object that receives every callback sent from this class, whether through
     * sendCallback or a direct UnitySendMessage call; it also serves as the log tag.
     */
    public  static final String CALLBACK_GAMEOBJECT_NAME = "(sdk_callback)";
    /**
     * Handed to SDKInit as its login ID. The field is public and not final, so whatever value it
     * holds when initSDK runs is the value the SDK receives.
     */
    public String GOOGLE_LOGIN_ID = "YOUR_GOOGLE_LOGIN_ID";
    /**
     * Shared photo helper for the camera, album and crop flows. onCreate creates it and the Unity
     * entry points recreate it if it is null, but the REQUEST_CROP branch uses it without a null
     * check.
     */
    private MyHeadImage headImage = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before the activity does anything else; the Unity player
        // is set up there.
        super.onCreate(savedInstanceState);
        // Only shows a dialog when permissions are missing and does not wait for the user's
        // answer, so SDK initialization below goes ahead at once.
        GetPermissions();
        // App-level SDK setup that needs only the Application object; the full setup with app id
        // and game info comes later, when Unity calls initSDK.
        SDKExternalInterface.getInstance().APPInit(getApplication());
        headImage = new MyHeadImage();

    }

    /**
     * UnitySendMessage needs a string, so a null payload becomes the empty string; for example,
     * initFail passes null and Unity receives "".
     */
    public void sendCallback(String MethodName,String str)
    {
        if (str == null) str ="";
        com.unity3d.player.UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, MethodName, str);
    }

    public void initSDK(String appid,String gname, String gameInfo)
    {
        Log.d((CALLBACK_GAMEOBJECT_NAME),"SDKInit Start");
        // Unity calls this once it has its app id and game info. The success handler forwards the
        // SDK's raw result string to Unity, opens the protocol dialog when that string is anything
        // other than "true", and then logs the signing-certificate hashes.
        SDKExternalInterface.getInstance().SDKInit(this,appid,"YOUR_APP_KEY",gameInfo,GOOGLE_LOGIN_ID,new SDKInterfaceInitListener()
        {
            @Override
            public void initSuccess(String result)
            {
                Log.d((CALLBACK_GAMEOBJECT_NAME),"SDKInitsuccese-result===="+result);
                sendCallback("OnInitSuc",result);
                // Only the exact string "true" skips the protocol dialog; any other value, such as
                // "false" or "1", opens SDKProtocol. That dialog's outcome is only logged and
                // never sent to Unity.
                if(result.equals("true"))
                {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"\u540C\u610F\u534F\u8BAE");
                } else
                {
                    SDKExternalInterface.getInstance().SDKProtocol(MainActivity.this, new BaseListener()
                    {
                        @Override
                        public void onSuccess(int code, String msg)
                        {
                            Log.d(CALLBACK_GAMEOBJECT_NAME, "\u540C\u610F\u534F\u8BAE code=" + code);
                        }

                        @Override
                        public void onFail(int code, String msg)
                        {
                            Log.d(CALLBACK_GAMEOBJECT_NAME, "\u4E0D\u540C\u610F\u534F\u8BAE code=" + code);
                        }
                    });
                }
                // Runs after either branch, whatever the protocol dialog's outcome.
                GetSha();
            }
            @Override
            public void initFail(String error)
            {
                Log.d((CALLBACK_GAMEOBJECT_NAME),"SDKInitfail-result===="+error);
                // Unity gets an empty payload here; the error text goes only to the log.
                sendCallback("OnInitFai",null);
            }
        });
    }


    /**
     * Lets Unity open the SDK protocol dialog on demand. As in initSDK, the result is only logged.
     */
    public void OpenSDKProtocol()
    {
        SDKExternalInterface.getInstance().SDKProtocol(this,  new BaseListener() {

                @Override
                public void onSuccess(int code, String msg) {
                    Log.d(CALLBACK_GAMEOBJECT_NAME,"同意协议 code="+code);
                }

                @Override
                public void onFail(int code, String msg) {
                    Log.d(CALLBACK_GAMEOBJECT_NAME,"不同意协议 code="+code);
                }
        });
    }

    //登陆接口
    public void SDKLogin()
    {
        // Both login outcomes send Unity a JSON object with the same seven keys (isSuc,
        // returnCode, failStr, gameSign, loginTime, uid, username). Unity can therefore parse
        // either reply the same way and tell them apart by isSuc and by the method name.
        Log.d((CALLBACK_GAMEOBJECT_NAME),"gameSign==");
        SDKExternalInterface.getInstance().SDKLogin(this,new SDKLoginListener()
                {
                    @Override
                    public void onSuccess(int code, SdkLogincallBack sdkLogincallBack)
                    {
                        // If a put throws partway through, the catch only logs the error and the
                        // partly filled object is still sent below.
                        JSONObject obj = new JSONObject();
                        try
                        {
                            Log.d((CALLBACK_GAMEOBJECT_NAME),"gameSign==11");
                            obj.put("isSuc", true);
                            obj.put("returnCode", code);
                            obj.put("failStr", "Suc");
                            obj.put("gameSign", sdkLogincallBack.gameSign);
                            obj.put("loginTime",sdkLogincallBack.loginTime);
                            obj.put("uid",sdkLogincallBack.uid);
                            obj.put("username",sdkLogincallBack.username);
                        }catch (Exception e)
                        {
                            Log.d((CALLBACK_GAMEOBJECT_NAME),"gameSign==22");
                            e.printStackTrace();
                        }
                        Log.d((CALLBACK_GAMEOBJECT_NAME),
                                "loginTime=="+sdkLogincallBack.loginTime+"\nuid=="+sdkLogincallBack.uid+"\nusername=="+sdkLogincallBack.username);
                        sendCallback("OnLoginSuc",obj.toString());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The failure reply fills the four user fields with "empty" so the JSON
                        // keeps the same shape as the success reply.
                        JSONObject obj = new JSONObject();
                        try{
                            Log.d((CALLBACK_GAMEOBJECT_NAME),"gameSign==333");
                            obj.put("isSuc", false);
                            obj.put("returnCode", code);
                            obj.put("failStr", msg);
                            obj.put("gameSign", "empty");
                            obj.put("loginTime","empty");
                            obj.put("uid","empty");
                            obj.put("username","empty");
                        }catch (Exception e){e.printStackTrace();}
                        Log.d((CALLBACK_GAMEOBJECT_NAME),"code=="+code+"\nmsg=="+msg);
                        sendCallback("OnLoginFai",obj.toString());

                    }
                });
    }

    /**
     * Opens the SDK's account management screen; this method sends no callback to Unity.
     */
    public void accountManger()
    {
        SDKExternalInterface.getInstance().SDKAccountManage(this);
    }

    /**
     * payInfo is a JSON string parsed by parsePayParams, and productId is passed to the SDK as a
     * separate argument alongside the productId inside that JSON. Malformed JSON yields a
     * SdkPayInfo with no fields set rather than an exception.
     */
    public void SDKPay(String payInfo,String productId)
    {
        SdkPayInfo sdkPayInfo = parsePayParams(payInfo);
        SDKExternalInterface.getInstance().SDKPay(this, sdkPayInfo,productId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The base Unity activity sees the result first. Every result is then handed to the SDK
        // whatever its request code, and only afterwards does the switch handle this class's own
        // codes; any other code matches no case and needs nothing more here.
        super.onActivityResult(requestCode, resultCode, data);

        SDKExternalInterface.getInstance().onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode,data, new BaseListener()
        {

            @Override
            public void onSuccess(int code, String msg)
            {
                // Only code 0 is logged on success; other success codes are ignored.
                if(code==0)
                {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"msg=="+msg);
                }
            }

            @Override
            public void onFail(int code, String msg)
            {
                Log.d((CALLBACK_GAMEOBJECT_NAME),"code="+code+"msg="+msg);
            }
        });
        switch (requestCode)
        {
            // 66 is an album pick. The content Uri is resolved to a file path through the
            // MediaStore DATA column. Unity receives that path, or "" when the pick was cancelled,
            // returned no data or the provider has no such column.
            case 66:
            {
                //resultCode返回-1则表示取得了图片，并且返回了Uri对象表示该图片
                if (resultCode == RESULT_OK && data != null) {
                    //获取该图片的Uri对象
                    Uri selectedImage = data.getData();
                    // Only the DATA column is requested, which holds the file-system path when the
                    // provider supplies one.
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    String picturePath = "";
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (cursor.moveToFirst() && columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                        // The cursor is closed whether or not a row was read, so an empty result
                        // still releases it.
                        cursor.close();
                    }

                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"PicCallFunc",picturePath);
                } else
                {
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"PicCallFunc","");
                }
                break;
            }
            // Crop result. This reads temp.jpg from the root of external storage, decodes it and
            // saves it through headImage. Unity then gets HeadImageCallBack with "" on success or
            // "1" when opening or reading the file throws an IOException. resultCode is not
            // checked in this branch.
            case MyHeadImage.REQUEST_CROP:
            {
                Log.d((CALLBACK_GAMEOBJECT_NAME),"start tt1");
                try {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"start tt3434");
                    Uri mUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "temp.jpg");
                    // try-with-resources closes the input stream even if decoding or SaveBitmap
                    // throws.
                    try (InputStream in = getContentResolver().openInputStream(mUri)) {
                        headImage.SaveBitmap(this, BitmapFactory.decodeStream(in));
                    }
                    sendCallback("HeadImageCallBack", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendCallback("HeadImageCallBack", "1");
                }
                break;

            }
            // A cancelled camera capture leaves this case with no callback to Unity.
            case MyHeadImage.REQUEST_CAMERA: {
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The authority must match a FileProvider declared for this package; otherwise
                // getUriForFile throws an IllegalArgumentException.
                String authority = getPackageName() + ".fileProvider";
                Log.d((CALLBACK_GAMEOBJECT_NAME), "start cut sdsd " + authority);
                Log.d(CALLBACK_GAMEOBJECT_NAME, "start cut sdsd sddd" + UnityPlayer.currentActivity.getPackageName());
                File tempFile = new File(UnityPlayer.currentActivity.getExternalCacheDir(), "temp.jpg");
                Uri imageUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, tempFile);
                } else {
                    imageUri = Uri.fromFile(tempFile);
                }
                Log.d((CALLBACK_GAMEOBJECT_NAME), "start cut");
                // The captured photo is handed on for cropping, and the crop result comes back
                // later under REQUEST_CROP.
                headImage.startPhotoZoom(this, imageUri);
                break;
            }
            // Album pick for the head image: the chosen content Uri goes straight to cropping. A
            // cancel or a missing Intent ends the flow with no callback.
            case MyHeadImage.REQUEST_ALBUM: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Log.d((CALLBACK_GAMEOBJECT_NAME), "start cut1");
                        headImage.startPhotoZoom(this, data.getData());
                    }
                }
                break;
            }
            // Coming back from the settings screen retries the camera through takePhotoEx whatever
            // resultCode says.
            case MyHeadImage.REQUEST_CAMERA_SETTINGS: {
                if (headImage != null)
                    headImage.takePhotoEx(this);
                break;
            }
        }
    }

    /**
     * Asks the user whether to continue after an SSL error, calling proceed on the handler for the
     * positive button and cancel for the negative one. This is a plain method on the activity, not
     * an override.
     */
    public void onReceivedSslError(WebView view, final SslErrorHandler mHandler, SslError error)  { //SSL证书验证失败
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("ssl證書驗證失敗");
        builder.setPositiveButton("繼續", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.proceed();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the down and the up events of the back key reach this listener, so acting
                // only on ACTION_UP cancels once per press. Returning true consumes the event.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    mHandler.cancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    /**
     * Shares a link described by the JSON. Unity gets FBShareCallFunc with "link_suc" on success
     * or "" on failure. An exception while parsing or calling the SDK is only logged, and in that
     * case Unity gets no callback.
     */
    public void startFacebookShare(String json)
    {
        try
        {
            ShareInfo shareInfo = parseShareParams(json);
            SDKExternalInterface.getInstance().SDKFacebookShare(this, shareInfo, new SDKInterfaceShareListener()
            {
                @Override
                public void shareSuccess(String result)
                {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"s== share suc"+result);
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"FBShareCallFunc","link_suc");


                }

                @Override
                public void shareFail(String error) {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"s== share fai"+error);
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"FBShareCallFunc","");
                }
            });

        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Only the last path segment of sharePath is used, and the file is looked up in the app's
     * external "DataAndroid/dongbu" directory. For example, "/x/y/clip.mp4" becomes <external
     * files>/DataAndroid/dongbu/clip.mp4. The reply is "video_suc" or "".
     */
    public void shareFBVideo(String Json,String sharePath)
    {
        try
        {
            ShareInfo shareInfo = parseShareParams(Json);
            File shareDir = getExternalFilesDir("DataAndroid/dongbu");
            String[] parseT = sharePath.split("/");
            String fileName = parseT[parseT.length-1];
            File pictureFile = new File(shareDir, fileName);


            SDKExternalInterface.getInstance().SDKFacebookShareVideo(this, shareInfo, pictureFile,new SDKInterfaceShareListener()
            {
                @Override
                public void shareSuccess(String result)
                {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"s== share video suc"+result);
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"FBShareCallFunc","video_suc");

                }

                @Override
                public void shareFail(String error) {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"s== share video fai"+error);
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"FBShareCallFunc","");
                }
            });

        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Here sharePicName is used as a full file path. It is loaded into a Bitmap through a file Uri
     * before sharing, and the reply is "pic_suc" or "". If loading the image throws, the exception
     * is caught and no callback is sent.
     */
    public void shareFBPicture(String json,String sharePicName)
    {
        try
        {
            ShareInfo shareInfo = parseShareParams(json);
            Log.d((CALLBACK_GAMEOBJECT_NAME),"filename picture "+sharePicName);
            Uri urlFile = Uri.fromFile(new File(sharePicName));
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),urlFile);

            SDKExternalInterface.getInstance().SDKFacebookSharePicture(this, shareInfo, bitmap,new SDKInterfaceShareListener()
            {
                @Override
                public void shareSuccess(String result)
                {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"s== share picture suc"+result);
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"FBShareCallFunc","pic_suc");


                }

                @Override
                public void shareFail(String error) {
                    Log.d((CALLBACK_GAMEOBJECT_NAME),"s== share picture fai"+error);
                    UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,"FBShareCallFunc","");
                }
            });
        }
        catch (Exception e){ e.printStackTrace(); }
    }


    /**
     * enterGame, register, roleLevelup, assetChange and the achieve methods below all parse the
     * same UpdateInfo JSON and pass it, with the application context, to the matching SDK event
     * call.
     */
    public void enterGame(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKEnterGame(getApplicationContext(),info);
    }

    public void register(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKRegister(getApplicationContext(),info);
    }

    public void roleLevelup(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKRoleLevelUp(getApplicationContext(),info);
    }

    public void assetChange(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKAssetChange(getApplicationContext(),info);
    }


    @Override
    protected void onDestroy() {
        try
        {
            // A failure in the SDK's teardown is caught so that super.onDestroy, which Android
            // requires, still runs.
            SDKExternalInterface.getInstance().onDestroy(MainActivity.this);
        }catch (Exception e)
        {e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * optString returns "" for a missing key and turns other values into text, so {"amount":4.99}
     * gives amount "4.99". Invalid JSON makes the JSONObject constructor throw before any field is
     * set, and the default object is returned.
     */
    private SdkPayInfo parsePayParams(String info)
    {
        SdkPayInfo sdkPayInfo = new SdkPayInfo();
        try
        {
            Log.d((CALLBACK_GAMEOBJECT_NAME),"str=="+info);
            JSONObject obj = new JSONObject(info);
            sdkPayInfo.productId = obj.optString("productId");
            sdkPayInfo.serverId = obj.optString("serverId");
            sdkPayInfo.uid    = obj.optString("uid");
            sdkPayInfo.shopId   = obj.optString("shopId");
            sdkPayInfo.roleId = obj.optString("roleId");
            sdkPayInfo.level = obj.optString("level");
            sdkPayInfo.amount = obj.optString("amount");
            sdkPayInfo.extra = obj.optString("extra");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return  sdkPayInfo;
    }

    /**
     * Same pattern as parsePayParams: missing keys become "" and invalid JSON returns a ShareInfo
     * with nothing set.
     */
    private ShareInfo parseShareParams(String info)
    {
        ShareInfo shareInfo = new ShareInfo();
        try
        {
            JSONObject obj = new JSONObject(info);
            shareInfo.andLink = obj.optString("andLink");
            shareInfo.dsp = obj.optString("dsp");
            shareInfo.uid = obj.optString("uid");
            shareInfo.serverId = obj.optString("serverId");
            shareInfo.roleId = obj.optString("roleId");
            shareInfo.shareId = obj.optString("shareId");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return  shareInfo;
    }

    /**
     * Same pattern again for the event payload, including changeNum and actionType, which only
     * some events may need.
     */
    private UpdateInfo parseUpdateParams(String info)
    {
        UpdateInfo updateInfo = new UpdateInfo();
        try
        {
            JSONObject obj = new JSONObject(info);
            updateInfo.uid        = obj.optString("uid");
            updateInfo.serverId   = obj.optString("serverId");
            updateInfo.roleId    = obj.optString("roleId");
            updateInfo.level     = obj.optString("level");
            updateInfo.changeNum = obj.optString("changeNum");
            updateInfo.actionType     = obj.optString("actionType");

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return  updateInfo;
    }
    /**
     * Sends Unity OnPaySuc with {"code":..., "msg":...} for any code, so Unity has to read code to
     * tell success from failure.
     */
    private void PayCallBack(int code, String msg ){
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("code", code);
            obj.put("msg", msg);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        sendCallback("OnPaySuc",obj.toString());
    }


    //--------------------------平台方功能--------------------------------
    // Logs the base64 SHA hash of each signing certificate
    public void GetSha()
    {
        try
        {
            // GET_SIGNATURES returns the app's signing certificates, and the loop hashes each one
            // separately.
            PackageInfo info =  getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // md.digest() finishes the hash and resets the digest, so each signature gets a
                // new MessageDigest from the line above. Base64.DEFAULT adds a trailing newline to
                // the logged value.
                Log.d((CALLBACK_GAMEOBJECT_NAME), "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
                Log.d((CALLBACK_GAMEOBJECT_NAME), "SHA:" + md.toString());
            }
        }catch (PackageManager.NameNotFoundException e){}
        catch (NoSuchAlgorithmException e) {}
    }
    //---------------------------------------------------------------------

    public void startLoading()
    {
        Log.d((CALLBACK_GAMEOBJECT_NAME),"startLoading");
        // startLoading and endLoading form a pair that passes the same integer argument to the
        // SDK.
        SDKExternalInterface.getInstance().SDKstartLoading(this,1);
    }
    public void endLoading()
    {
        Log.d((CALLBACK_GAMEOBJECT_NAME),"endLoading");
        SDKExternalInterface.getInstance().SDKendLoading(this,1);
    }
    public void OnLoginEvent(String contryEvent, String referEvent)
    {
        // Passes both event strings to the SDK unchanged.
        SDKExternalInterface.getInstance().SDKOnLoginEvent(this,contryEvent,referEvent);
    }

    public void achieveSR(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKAchieveSR(getApplicationContext(),info);

    }

    public void achieveMR(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKAchieveMR(getApplicationContext(),info);
    }

    public void achieveLR(String userInfo)
    {
        UpdateInfo info = parseUpdateParams(userInfo);
        SDKExternalInterface.getInstance().SDKAchieveLR(getApplicationContext(),info);
    }

    public  String GetCpuntryCode(String account) {
        String cpuntryCode = "USD";
        // Falls back to "USD" unless SDKisGooglePayInit reports true; only then is the SDK asked
        // for a code for this account.
        if (SDKExternalInterface.getInstance().SDKisGooglePayInit())
        {
            cpuntryCode = SDKExternalInterface.getInstance().SDKgetCountryCode(account);
            Log.d((CALLBACK_GAMEOBJECT_NAME), "login=cpuntryCode====" + cpuntryCode);
        }
        return cpuntryCode;
    }


    //권한 획득 제어
    public void GetPermissions()
    {
        // Before API 23 (M), storage permissions are granted at install, so nothing is asked. On
        // newer versions an explanation dialog comes first. Agreeing starts the EasyPermissions
        // request with code 101; cancelling only logs, and the game goes on without the
        // permissions.
        Log.d("UnityPlayer","GetPermissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(EasyPermissions.hasPermissions(this, permissions))
            {
                Log.d((CALLBACK_GAMEOBJECT_NAME),"GetPermissions");
            }
            else
                {
                //권한 요청 전에 설명 다이얼로그를 띄움
                new AlertDialog.Builder(this)
                        .setTitle("권한 설명")
                        .setMessage("게임 업데이트를 다운로드하려면 저장 장치에 대한 권한이 필요합니다\n게임을 정상적으로 업데이트할 수 있도록 이 권한에 동의해야 합니다.")
                        .setPositiveButton("동의", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                EasyPermissions.requestPermissions(MainActivity.this, "게임 업데이트를 다운로드하려면 저장 장치에 대한 권한이 필요합니다", REQUEST_CODE_CONTACT, permissions);
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Log.d((CALLBACK_GAMEOBJECT_NAME),"Cancle");

                            }
                        })
                        .show();

            }
        }
    }
    /**
     * Request code shared by the EasyPermissions requests and the ActivityCompat requests in
     * scanFile. Instance fields are set at construction, before onCreate, so GetPermissions can
     * use them even though they are declared further down.
     */
    final int REQUEST_CODE_CONTACT = 101;
    /**
     * The parameter of onRequestPermissionsResult has the same name and hides this field inside
     * that method.
     */
    final String[] permissions =  new String[]
    {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The Unity base activity sees the result first. EasyPermissions then turns it into calls
        // to onPermissionsGranted or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a toast; no callback goes to Unity.
        Toast.makeText(getApplicationContext(),"사용자 권한 허용",Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When a permission is permanently denied, the system no longer shows its prompt, so the
        // AppSettingsDialog sends the user to the app's settings. Otherwise, if either permission
        // is still missing, the user can ask again or close the activity.
        Toast.makeText(getApplicationContext(),"사용자 권한 거부",Toast.LENGTH_SHORT).show();

        //영구적으로 거부된 경우 설정을 열어 직접 권한을 설정하도록 안내하는 창을 띄움
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
        {
            new AppSettingsDialog.Builder(this)
                    .setTitle("알림")
                    .setRationale("이러한 권한은 모두 게임에서 사용하는 필요한 권한이며, 거부할 경우 진행할 수 없습니다. 설정 열기")
                    .setPositiveButton("네")
                    .setNegativeButton("아니요")
                    .build().show();

        } else
        {
            //아직 권한이 허용되지 않은 상태이면 다시 요청할지 묻는다
            if(!EasyPermissions.hasPermissions(this, permissions)) {

                new AlertDialog.Builder(this)
                        .setTitle("알림")
                        .setMessage("러한 권한은 모두 게임에서 사용하는 필요한 권한이며, 거부할 경우 진행할 수 없습니다. 권한 재신청하시겠습니까")
                        .setPositiveButton("네", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                EasyPermissions.requestPermissions(MainActivity.this, "게임 업데이트를 다운로드하려면 저장 장치에 대한 권한이 필요합니다", REQUEST_CODE_CONTACT, permissions);
                            }
                        })
                        .setNegativeButton("아니요", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Refusing to retry ends the activity.
                                finish();
                            }
                        }).show();
            }
        }
    }
    //-----------------------------------------------------------------------------
    public  boolean scanFile(String filePath,String fileName) {

        // Three outcomes. If the write permission is granted, or the API is below 23, this returns
        // scanFileEx's result at once. If a rationale should be shown, it shows the dialog and
        // returns false immediately, and the dialog's agree button later requests the permission
        // and calls scanFileEx. Otherwise it requests the permission and calls scanFileEx right
        // away. requestPermissions does not wait for the user's answer, so scanFileEx runs
        // straight after it in both request paths.
        final String[] permissions_contact = new String[]
        {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        if (Build.VERSION.SDK_INT >= 23)
        {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    //권한 요청 전에 설명 다이얼로그를 띄움
                    new android.app.AlertDialog.Builder(this).setCancelable(false).setMessage("게임 캡 처 를 저장 하기 위해 서 는 모 바 일 저장 권한 이 필요 합 니 다").setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("Unity","点击取消");

                        }
                    }).setPositiveButton("동의", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions_contact, REQUEST_CODE_CONTACT);
                            scanFileEx(filePath,fileName);

                        }
                    }).show();
                }
                else
                {
                    ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions_contact, REQUEST_CODE_CONTACT);
                    return scanFileEx(filePath,fileName);
                }

            }
            else
            {
                return scanFileEx(filePath,fileName);
            }
        }
        else
        {
            return scanFileEx(filePath,fileName);
        }

        // Reached only on the rationale-dialog path, where the save, if it happens at all, runs
        // later from the button handler.
        return false;
    }
    /**
     * This decodes the image at filePath and writes it as a JPEG at quality 100 into DCIM/Camera
     * under fileName. A null or empty filePath, or one that does not decode as an image, returns
     * false without touching storage. A failure
     * to open, flush or close the stream also returns false.
     */
    private boolean scanFileEx( String filePath,String fileName)
    {
        String strImageName = null;
        Uri uri = null;
        if ( filePath != null && !filePath.equals("") )
        {
            Bitmap bitmapSave	 = BitmapFactory.decodeFile( filePath );
            if (bitmapSave == null)
            {
                return false;
            }
            strImageName		= fileName;
            // The image is written under DCIM/Camera on shared external storage with the caller's
            // file name, replacing any existing file of that name.
            File file			= new File( Environment.getExternalStorageDirectory() + "/DCIM/Camera", strImageName );
            FileOutputStream fos = null;

            try
            {
                fos = new FileOutputStream(file);
            }
            catch (FileNotFoundException e)
            {
                Log.w( "Unity", e.toString() );
                return false;
            }
            bitmapSave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            try {
                fos.flush();
            }
            catch (IOException e)
            {
                Log.w( "Unity", e.toString() );
                // The stream is closed on a flush failure too, so the file descriptor is not left
                // open before returning false.
                try { fos.close(); } catch (IOException ignored) { }
                return false;
            }

            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                Log.w( "Unity", e.toString() );
                return false;
            }

            // The bitmap is recycled only on the success path, after the file has been written and
            // closed.
            bitmapSave.recycle();

            uri = Uri.parse( "file://" + Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + strImageName );
            // The broadcast asks the media scanner to index the new file so it appears in gallery
            // apps; the file Uri is built from the same directory and name as the file written
            // above.
            sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri ) );
            return true;
        }
        return false;
    }
    public boolean refreshAlbum(String filePathName,String filename)
    {

        // A null or empty path returns false before any storage access.
        if (filePathName == null || filePathName.equals("") )
            return false;


        // As in shareFBVideo, only the last path segment is kept and the video is looked up in the
        // app's external "DataAndroid/dongbu" directory.
        File videoDir = getExternalFilesDir("DataAndroid/dongbu");
        String[] parseT = filePathName.split("/");
        String fileName = parseT[parseT.length-1];
        File videoFile = new File(videoDir, fileName);

        final ContentResolver resolver = getContentResolver();
        final ContentValues values = getVideoContentValues(this, videoFile,System.currentTimeMillis());
        // Inserts a MediaStore video row describing the file and broadcasts a scan for the Uri the
        // insert returns. The method returns true for any non-empty path, whatever the insert
        // returns.
        Uri rs =resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, rs));
        return true;
    }
    /**
     * Builds a MediaStore video row. Title and display name are both the file name, the MIME type
     * is always video/mp4, and the three date columns get the same timeMillis. DATA holds the
     * absolute path. SIZE comes from File.length(), which is 0 for a missing file.
     */
    public  static ContentValues getVideoContentValues(Context context, File file, long timeMillis)
    {
        ContentValues values = new ContentValues();
        values.put( MediaStore.Video.Media.TITLE,file.getName() );
        values.put( MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put( MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put( MediaStore.Video.Media.DATE_TAKEN, Long.valueOf(timeMillis));
        values.put(MediaStore.Video.Media.DATE_MODIFIED, Long.valueOf(timeMillis));
        values.put(MediaStore.Video.Media.DATE_ADDED, Long.valueOf(timeMillis));
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, Long.valueOf(file.length()));
        return values;
    }
    //-----------------------------------------------------------------------------
    public void TakePhoto()
    {
        // Each head-image entry point recreates the helper if it is null before using it.
        if (headImage == null) {
            headImage = new MyHeadImage();
        }
        headImage.takePhoto(this);

    }
    public void PickFromAlbum()
    {

        if (headImage == null) {
            headImage = new MyHeadImage();
        }
        headImage.pickFromAlbum(this);
    }
    /**
     * Unity sets the crop size, camera facing and size limit here; the values are passed to the
     * helper unchanged, ahead of TakePhoto or PickFromAlbum.
     */
    public void SetHeadImageParam(int width, int height, boolean isCameraFront, int limitSize)
    {

        if (headImage == null) {
            headImage = new MyHeadImage();
        }
        headImage.SetHeadImageParam(width, height, isCameraFront, limitSize);
    }
}

/*
 * Handles the order server's reply to submitOrder. On code 0 it stores the returned order id and
 * verification URL, then starts the store purchase with the serialized UserInfo as the payload.
 * Any other code, or a parse error, is only logged. After every success reply the loading dialog
 * is closed again 1.5 seconds later.
 */
package com.obriBex.sdk.facebook;

import android.os.Handler;

import com.obriBex.sdk.Javabean.UserInfo;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.JsonUtils;
import com.obriBex.sdk.dialog.LoadingDialog;

import org.json.JSONObject;
import org.xutils.common.Callback;

final class OrderCallback implements Callback.CommonCallback<String>{
    final GooglePayManager payManager;
    final String productId;

    OrderCallback(GooglePayManager payManager, String productId) {
        this.payManager = payManager;
        this.productId = productId;
    }

    @Override
    public final void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            AppUtils.log(GooglePayManager.TAG, StringDecryptor.decrypt("") + json);
            // The casts throw if the code isn't an Integer or the message isn't a String, and the
            // catch then skips the purchase.
            int code = (int) json.get(StringDecryptor.decrypt(""));
            String msg = (String) json.get(StringDecryptor.decrypt(""));
            if (code == 0) {
                JSONObject data = (JSONObject) json.get(StringDecryptor.decrypt(""));
                String order = data.getString(StringDecryptor.decrypt(""));
                // Stored globally; verifyOrder uses it in preference to the configured URL.
                SdkConfig.serverVerifyOrderUrl = data.getString(StringDecryptor.decrypt(""));
                AppUtils.log(GooglePayManager.TAG, StringDecryptor.decrypt("") + SdkConfig.serverVerifyOrderUrl);
                // Set before serializing, so the payload carries the new order id.
                UserInfo.getUserinfoInstance().setOrderId(order);
                LoadingDialog.dismissLoading();
                String userInfo = JsonUtils.toJson(UserInfo.getUserinfoInstance());
                AppUtils.log(GooglePayManager.TAG,StringDecryptor.decrypt("") + userInfo);
                GooglePayManager payManager = GooglePayManager.getInstance();
                payManager.purchase(productId, userInfo);

            } else {
                AppUtils.log(GooglePayManager.TAG,StringDecryptor.decrypt("") + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, failure or a parse error, and posts on a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.dismissLoading();
                        }
                    },
                    1500);
        }
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // Only logged: no purchase starts, and this callback does not close the dialog.
        AppUtils.log(GooglePayManager.TAG,StringDecryptor.decrypt("") + ex.toString());
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public final void onFinished() {
    }
}

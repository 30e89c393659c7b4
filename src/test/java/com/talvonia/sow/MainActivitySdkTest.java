/*
 * Exercises MainActivity's calls into the bundled SDK: initialization, login against a
 * LocalServer, payment, store currency, purchase handling and clean-up on destroy. Most tests
 * first store the agreement flag through PrefsHelper, since the results checked here are the ones
 * that follow an accepted agreement. Store answers the billing service binding. It is registered
 * with the shadow application before initSDK, and the main looper is idled afterwards so the
 * posted service connection runs. SentMessages captures what is sent to Unity.
 */
package com.talvonia.sow;

import static com.unity3d.player.SentMessages.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.obriBex.sdk.LocalServer;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.Javabean.UserInfo;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.dialog.LoadingDialog;
import com.obriBex.sdk.dialog.LoginDialog2;
import com.obriBex.sdk.facebook.GooglePayManager;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.util.IabBroadcastReceiver;
import com.unity3d.player.SentMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySdkTest {
    /**
     * The controller is kept so that finish() and the destroy test can run the activity's destroy
     * step.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    public MainActivitySdkTest() {
        // an installed app is signed; GetSha reads the signatures
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("308201a2")};
    }

    @After
    public void finish() {
        // The destroy test has already destroyed the activity itself, so it is not destroyed a
        // second time.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        // Setup installs the crash handler as the JVM default; clearing it keeps that handler out
        // of later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** What the agreement dialog stores when the player agrees (under its hidden key). */
    private void agreedEarlier() {
        PrefsHelper.getInstance(activity);
        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), Boolean.TRUE);
    }

    @Test
    public void initSdkTellsUnityThatTheAgreementWasAccepted() {
        agreedEarlier();
        try (SentMessages sent = new SentMessages()) {
            activity.initSDK("1001", "game", "info");
            assertTrue(sent.text().contains(message("OnInitSuc", "true")));
        }
        // appId is a static field on SdkConfig, so the id given to initSDK can still be read after
        // the call.
        assertEquals("1001", SdkConfig.appId);
    }

    @Test
    public void initSdkWithAnEmptyIdFails() {
        agreedEarlier();
        try (SentMessages sent = new SentMessages()) {
            activity.initSDK("", "game", "info");
            assertTrue(sent.text().contains(message("OnInitFai", "")));
        }
    }

    @Test
    public void loginWithTheSavedAccountReportsTheServersRefusal() throws Exception {
        PrefsHelper.getInstance(activity);
        // SDKLogin logs in with this saved account, stored under its own hidden key.
        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), "player@example.com");
        // LocalServer answers with this body, which the activity reports as a failed login. Both
        // resources close at the end of the test.
        try (LocalServer server = new LocalServer("{\"\":300}"); SentMessages sent = new SentMessages()) {
            SdkConfig.accountLoginUrl = server.url("/login");
            LoginDialog2.getInstance(activity, null); // left by the register screen's clean-up, without a listener

            activity.SDKLogin();

            assertTrue(server.nextRequest().startsWith("POST /login "));
            // The server's answer arrives from another thread, so waitFor keeps idling the looper
            // until OnLoginFai shows up.
            assertTrue(sent.waitFor("OnLoginFai"));
            // failStr carries the server's body as a JSON string, so the body's own quotes appear
            // escaped.
            assertTrue(sent.text().contains("\"failStr\":\"{\\\"\\\":300}\""));
        }
    }

    @Test
    public void payShowsLoadingAndKeepsTheOrderButPaysNothingWithoutBilling() {
        agreedEarlier();
        activity.initSDK("1001", "game", "info");
        // Idling runs what initSDK posted to the main looper before the payment starts.
        shadowOf(Looper.getMainLooper()).idle();

        activity.SDKPay("{\"productId\":\"gem.10\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"amount\":\"9.99\"}", "");

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // No billing service is bound in this test, so no purchase screen is started, yet the
        // order's server id and amount stay on UserInfo.
        assertEquals("s1", UserInfo.getUserinfoInstance().getServerId());
        assertEquals("9.99", UserInfo.getUserinfoInstance().getOrderMoney());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void destroyClosesTheSdksDialogs() {
        // SDKPay shows its loading dialog even without initSDK; destroying the activity must then
        // close that dialog.
        activity.SDKPay("{\"serverId\":\"s1\"}", "x");
        Dialog loading = ShadowDialog.getLatestDialog();

        controller.destroy();

        assertFalse(loading.isShowing());
    }

    @Test
    public void currencyIsUsdWithoutBilling() {
        agreedEarlier();
        activity.initSDK("1001", "game", "info");
        shadowOf(Looper.getMainLooper()).idle();

        // With no store bound, the currency code falls back to USD.
        assertEquals("USD", activity.GetCpuntryCode("gem.10"));
    }

    /** Binds the store, then starts the SDK as Unity does. */
    private Store initSdkWithTheStore() {
        UserInfo.getUserinfoInstance().setServerId(null); // no order of an earlier test waits to be submitted
        Store store = new Store();
        // Robolectric hands this Store to any bindService for that component. It must be set
        // before initSDK, whose setup makes the binding.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        agreedEarlier();
        activity.initSDK("1001", "game", "info");
        // Runs the posted service connection, so billing is set up before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return store;
    }

    @Test
    public void currencyComesFromTheStoreOnceBillingIsSetUp() {
        initSdkWithTheStore();

        // KRW is the price_currency_code of the one product that Store lists.
        assertEquals("KRW", activity.GetCpuntryCode("gem.10"));
    }

    @Test
    public void storeUpdatesReloadThePurchasesAndConsumeUsesThePurchasesToken() throws Exception {
        Store store = initSdkWithTheStore();
        // poll waits up to five seconds, because the store may be asked from another thread. Each
        // poll takes one entry, so the three checks read the calls in order.
        assertEquals("getPurchases", store.asked.poll(5, TimeUnit.SECONDS));

        // Sending the update broadcast must make the SDK ask for purchases a second time.
        activity.sendBroadcast(new Intent(IabBroadcastReceiver.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("getPurchases", store.asked.poll(5, TimeUnit.SECONDS));

        // consume reads purchaseToken from the purchase JSON and passes it to consumePurchase, as
        // the recorded token-1 shows.
        GooglePayManager.getInstance().consume("{\"orderId\":\"GPA.1\",\"productId\":\"gem.10\",\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
        assertEquals("consumePurchase token-1", store.asked.poll(5, TimeUnit.SECONDS));
    }

    /** A store that answers: billing supported, nothing owned, one product priced in KRW; it records what it is asked. */
    private static final class Store extends IInAppBillingService.Stub {
        /**
         * Filled from whichever thread the billing calls come on; a blocking queue lets the test
         * wait for each entry.
         */
        final BlockingQueue<String> asked = new LinkedBlockingQueue<>();

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // 0 is the billing API's OK response code, so billing counts as supported.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle details = new Bundle();
            // Only the first requested SKU is answered, whatever else the list holds.
            String sku = skus.getStringArrayList("ITEM_ID_LIST").get(0);
            details.putStringArrayList("DETAILS_LIST", new ArrayList<>(Collections.singletonList(
                    "{\"productId\":\"" + sku + "\",\"price\":\"₩1,200\",\"price_currency_code\":\"KRW\"}")));
            return details;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            return new Bundle();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            asked.add("getPurchases");
            return new Bundle();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            asked.add("consumePurchase " + token);
            return 0;
        }
    }
}

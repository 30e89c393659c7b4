/*
 * Sends app events to two analytics back ends, Adjust and Firebase Analytics, through one shared
 * tracker obtained with getInstance. Most tracking methods follow the same path. Each reads an
 * Adjust event token from app metadata with AppUtils.getMetaData, under a key returned by
 * StringDecryptor.decrypt. It builds an AdjustEvent carrying the caller's strings as callback
 * parameters and tracks it, then copies the same strings into a Bundle and logs a Firebase event
 * when the static Firebase handle is set. getInstance must run first, because it creates the
 * instance and sets that handle. trackRoleLevelUp picks its token and Firebase event by comparing
 * the level, and trackLevelFirst and trackVip5 report to Adjust alone.
 */
package com.obriBex.sdk.activitystack;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obriBex.sdk.StringDecryptor;

/**
 * Singleton holding the application context used for every metadata lookup; with a private
 * constructor, callers reach it only through getInstance.
 */
public final class AnalyticsTracker {

    /**
     * Static and shared by every call, and replaced on each getInstance call with the handle for
     * the context passed there. Each Firebase step checks it for null and skips logging when it is
     * unset.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Created lazily on the first getInstance call and never reset, so the context captured by
     * that first instance serves every later call.
     */
    private static AnalyticsTracker instance = null;
    /**
     * Context handed to AppUtils.getMetaData for every token lookup; it is set once in the
     * constructor and never changed.
     */
    private Context appContext;
    private String tag = ConnectionConstants.LOG_TAG;

    /**
     * Private so that getInstance alone controls creation; it only stores the context and does no
     * other setup.
     */
    private AnalyticsTracker(Context context) {
        this.appContext = context;
    }

    /**
     * Returns the single tracker, creating it only when none exists yet. The context argument is
     * stored only on that first call, while the Firebase handle is refreshed from it on every
     * call.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }

        // Runs even when the instance already exists, so a later call with a different context
        // changes the Firebase handle but leaves appContext as it was.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return instance;
    }

    /**
     * Tracks a purchase with Adjust (with revenue and order id) and Firebase.
     */
    public final void trackPaymentSuccess(String order_id, String product_id, String pay_type, String currency, String price_in, String price_out, String transid) {

        // price_in must parse as a float. A non-numeric string makes Float.valueOf throw
        // NumberFormatException, and null makes it throw NullPointerException, before any event is
        // built, so neither back end receives the purchase. For example "4.99" becomes 4.99f as
        // the revenue amount.
        float adjustvalue = Float.valueOf(price_in);
        // The token is read from metadata on every call rather than cached, so each purchase costs
        // one lookup; the same holds for every method below.
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // The revenue currency is a fixed value from StringDecryptor, not the currency argument;
        // the currency argument travels only as a callback parameter.
        adjustEvent.setRevenue(adjustvalue, StringDecryptor.decrypt(""));
        // transid, not order_id, becomes the Adjust order id; order_id reaches Adjust only as a
        // callback parameter.
        adjustEvent.setOrderId(transid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), order_id);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), product_id);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), price_out);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), pay_type);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), currency);
        // This sixth parameter pairs two fixed values from StringDecryptor instead of a caller
        // argument, so every purchase carries it.
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        Adjust.trackEvent(adjustEvent);

        // The bundle mirrors the Adjust callback parameters one for one, fixed pair included, but
        // holds neither the revenue from price_in nor transid.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), order_id);
        bundle.putString(StringDecryptor.decrypt(""), product_id);
        bundle.putString(StringDecryptor.decrypt(""), price_out);
        bundle.putString(StringDecryptor.decrypt(""), pay_type);
        bundle.putString(StringDecryptor.decrypt(""), currency);
        bundle.putString(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        // When getInstance has not set the handle, Firebase is skipped without any error, and the
        // Adjust event above has already been sent.
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        }
    }

    /**
     * Helps in tracking some general event which do not need additional info.
     */
    public final void init() {
        // Sends an event with no caller data: the Adjust event carries only its token, and the
        // Firebase bundle is empty.
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        // The empty Bundle means Firebase receives the event name alone, with no parameters.
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same steps as init: a token lookup, a bare Adjust event and an empty Firebase bundle, so the
     * event is told apart only by its metadata token and Firebase event name.
     */
    public final void reset() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Built exactly like init and reset; nothing from the caller is sent to either back end.
     */
    public final void clear() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Another bare event in the init pattern; the Adjust send happens before the Firebase null
     * check, so Adjust is reported even without a Firebase handle.
     */
    public final void refresh() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same bare-event pattern as init; the Firebase part depends only on the static handle set by
     * getInstance.
     */
    public final void sync() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same bare-event pattern as init, with an empty bundle for Firebase.
     */
    public final void prepare() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same bare-event pattern as init; the method takes no arguments, so nothing about the
     * caller's state is recorded.
     */
    public final void startTracking() {

        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Built like startTracking: one token lookup, one bare Adjust event, one parameterless
     * Firebase event.
     */
    public final void stopTracking() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same bare-event steps as startTracking.
     */
    public final void startTrackingAlt() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }


    /**
     * Same bare-event steps as stopTracking.
     */
    public final void stopTrackingAlt() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * uid and type go to Adjust as callback parameters and to Firebase as bundle strings, in the
     * same order; Bundle.putString accepts null values.
     */
    public final void trackLogin(String uid, String type) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), type);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), type);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Three identifiers are sent to both back ends in the same order: uid, serverId, roleId.
     */
    public final void trackRegister(String uid, String serverId, String roleId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Tracks the event with Adjust only; nothing is sent to Firebase.
     */
    public final void trackLevelFirst(String uid, String serverId, String roleId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        // The method ends right after the Adjust send, so no Bundle is built and the Firebase
        // handle is never consulted.
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Like trackLevelFirst, reports to Adjust only, so it works even when getInstance left the
     * Firebase handle null.
     */
    public final void trackVip5(String uid, String serverId, String roleId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * level is declared before roleId, but roleId is added before level in both the Adjust
     * parameters and the bundle.
     */
    public final void trackEnterGame(String uid, String serverId, String level, String roleId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), level);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        bundle.putString(StringDecryptor.decrypt(""), level);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Fires an event using Adjust and Firebase.
     */
    public final void trackAchieveSR(String uid, String serverId, String level, String roleId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // Same four values in the same roleId-before-level order as trackEnterGame.
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), level);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        bundle.putString(StringDecryptor.decrypt(""), level);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Six values are sent in the order uid, serverId, roleId, level, changeNum, actionType.
     * changeNum and actionType pass through as strings with no numeric parsing, so any text is
     * accepted.
     */
    public final void trackAssetChange(String uid, String serverId, String level, String roleId, String changeNum, String actionType) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), level);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), changeNum);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), actionType);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        bundle.putString(StringDecryptor.decrypt(""), level);
        bundle.putString(StringDecryptor.decrypt(""), changeNum);
        bundle.putString(StringDecryptor.decrypt(""), actionType);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Chooses the Adjust token and the Firebase event from the level;
     * an unmatched level sends an Adjust event with an empty token.
     */
    public final void trackRoleLevelUp(String uid, String serverId, String level, String roleId) {
        // All twelve metadata tokens are read before the level is examined, so every call performs
        // twelve lookups even though at most one token is used.
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventB = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventC = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventD = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventE = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventF = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventG = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventH = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventI = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventJ = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventK = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        String eventL = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));


        // The bundle holds uid, serverId and roleId only; level chooses the event but is not
        // itself sent to either back end.
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        // The comparison key is a fixed prefix from StringDecryptor followed by level; a null
        // level is appended as the text "null" by Java string concatenation rather than throwing.
        String cjKey = StringDecryptor.decrypt("") + level;
        // The first match keeps the token read first, and each later branch replaces it with the
        // next token in order, eventB through eventL, and logs its own Firebase event. For
        // example, a level whose key equals the third comparison selects eventC. Only the first
        // equal comparison runs.
        if (cjKey.equals(StringDecryptor.decrypt(""))) {
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventB;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventC;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventD;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventE;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventF;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventG;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventH;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventI;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventJ;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventK;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else if (cjKey.equals(StringDecryptor.decrypt(""))) {
            eventToken = eventL;
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
        } else {
            // No Firebase event is logged in this branch; only the Adjust event below is sent.
            eventToken = "";
        }

        // The Adjust event is sent after the chain in every case, matched or not. For matched
        // levels Firebase is therefore logged before Adjust, the reverse of the other methods.
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);

    }

    /**
     * Unlike trackEnterGame and trackAchieveSR, level comes before roleId here, in both the Adjust
     * parameters and the bundle.
     */
    public final void trackAchieveMR(String uid, String serverId, String level, String roleId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), level);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), level);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same layout as trackAchieveMR: uid, serverId, level, roleId to both back ends.
     */
    public final void trackAchieveLR(String uid, String serverId, String level, String roleId) {

        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), level);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), level);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * shareType is placed third, ahead of roleId, though it is the last argument.
     */
    public final void trackShareStart(String uid, String serverId, String roleId, String shareType) {

        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), shareType);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), shareType);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Built exactly like trackShareStart, with shareType third in both the Adjust parameters and
     * the bundle.
     */
    public final void trackShareSuccess(String uid, String serverId, String roleId, String shareType) {

        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), shareType);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleId);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), serverId);
        bundle.putString(StringDecryptor.decrypt(""), shareType);
        bundle.putString(StringDecryptor.decrypt(""), roleId);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Parameters are sent in the order product, begin, referenceID, amt, not in argument order.
     * amt stays a string and, unlike price_in in trackPaymentSuccess, is never set as revenue.
     */
    public final void trackPayStart(String product, String begin, String amt, String referenceID) {

        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), product);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), begin);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), referenceID);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), amt);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), product);
        bundle.putString(StringDecryptor.decrypt(""), begin);
        bundle.putString(StringDecryptor.decrypt(""), referenceID);
        bundle.putString(StringDecryptor.decrypt(""), amt);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Bare event in the init pattern: token lookup, parameterless Adjust event, empty Firebase
     * bundle.
     */
    public final void trackGuestLogin() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same bare-event steps as trackGuestLogin; no account data is attached.
     */
    public final void trackFacebookLogin() {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Same two-value layout as trackLogin: uid then type, to both back ends.
     */
    public final void trackEvent(String uid, String type) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), type);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), type);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Identical in shape to trackEvent and trackLogin, uid then type.
     */
    public final void track(String uid, String type) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), uid);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), type);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), uid);
        bundle.putString(StringDecryptor.decrypt(""), type);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * eventName is sent only as a parameter value, not used as the Adjust token or the Firebase
     * event name. Both of those still come from fixed keys, so every call reports under one event
     * whatever eventName holds.
     */
    public final void trackCustomEvent(String eventName, String eventData) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), eventName);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), eventData);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), eventName);
        bundle.putString(StringDecryptor.decrypt(""), eventData);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Four strings in argument order; neither amount nor orderMoney is parsed or set as revenue.
     */
    public final void trackPaymentRequest(String extra, String amount, String level, String orderMoney) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), extra);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), amount);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), level);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), orderMoney);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), extra);
        bundle.putString(StringDecryptor.decrypt(""), amount);
        bundle.putString(StringDecryptor.decrypt(""), level);
        bundle.putString(StringDecryptor.decrypt(""), orderMoney);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Seven values in argument order, with no revenue and no Adjust order id set. transactionId
     * reaches Adjust only as a callback parameter, unlike trackPaymentSuccess, which uses its
     * transid as the order id.
     */
    public final void trackPayComplete(String orderId, String serverName, String orderInfo, String roleLevel, String itemName, String transactionId, String productId) {
        String eventToken = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""));
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), orderId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), serverName);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), orderInfo);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), roleLevel);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), itemName);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), transactionId);
        adjustEvent.addCallbackParameter(StringDecryptor.decrypt(""), productId);
        Adjust.trackEvent(adjustEvent);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor.decrypt(""), orderId);
        bundle.putString(StringDecryptor.decrypt(""), serverName);
        bundle.putString(StringDecryptor.decrypt(""), orderInfo);
        bundle.putString(StringDecryptor.decrypt(""), roleLevel);
        bundle.putString(StringDecryptor.decrypt(""), itemName);
        bundle.putString(StringDecryptor.decrypt(""), transactionId);
        bundle.putString(StringDecryptor.decrypt(""), productId);
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(StringDecryptor.decrypt(""), bundle);
    }

    /**
     * Forwards to Adjust.onResume; being private and static, it can only be called from inside
     * this class.
     */
    private static void resumeAdjust() {
        Adjust.onResume();
    }

    /**
     * Counterpart of resumeAdjust, forwarding to Adjust.onPause.
     */
    private static void pauseAdjust() {
        Adjust.onPause();
    }
}

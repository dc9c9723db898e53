/*
 * Wraps the Oneway interstitial SDK as an advert adapter that reports the code "Oneway". onCreate
 * makes a setup call and registers one listener with the SDK. That listener sets the loaded flag
 * when the SDK reports an ad ready, and passes clicks, closes, shows and errors to two stored
 * callbacks. reloadInterstitialAdvert only stores the load callback, so load results reach it
 * solely through onAdReady or onSdkError. Showing requires both the local flag and the SDK's own
 * readiness, and the flag is cleared afterwards.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;

import mobi.oneway.sdk.OWInterstitialAd;
import mobi.oneway.sdk.OWInterstitialAdListener;
import mobi.oneway.sdk.OnewayAdCloseType;
import mobi.oneway.sdk.OnewaySdkError;

public class AdvertAdapteroneway extends a {
    /**
     * Set only by onAdReady and cleared by every show attempt.
     */
    private boolean isLoaded = false;

    private b intersititalCallback;

    private c callback;

    @Override
    public String getAdvertCode() {
        return "Oneway";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.d.b.a().a(activity);

        OWInterstitialAd.init(interstitialAdListener);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return isLoaded;
    }


    @Override
    public void showIntersititalAdvert(Activity activity, b callback) {
        this.intersititalCallback = callback;
        // Both conditions must hold; if either fails, code 2 with a message goes to the callback
        // just passed in.
        if (isLoaded && OWInterstitialAd.isReady()){
            OWInterstitialAd.show(activity);
        } else {
            this.intersititalCallback.a(2, "未成功预加载", getAdvertCode());
        }

        // Cleared in both branches, so a new onAdReady is needed before interstitialAdvertIsLoaded
        // returns true again.
        isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, c callback) {
        // No load request is made here; the stored callback waits for the listener registered in
        // onCreate.
        this.callback = callback;
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        com.pritetor.a.d.b.a().b(activity);
    }

    /**
     * The listener is built as a field initialiser, so it already exists when onCreate hands it to
     * init.
     */
    private OWInterstitialAdListener interstitialAdListener = new OWInterstitialAdListener() {
        @Override
        public void onAdClick(String placementId) {
            if(intersititalCallback != null){
                intersititalCallback.a(2, getAdvertCode());
            }
        }

        @Override
        public void onAdClose(String placementId, OnewayAdCloseType closeType) {
            if(intersititalCallback != null){
                intersititalCallback.a(0, getAdvertCode());
            }
        }

        @Override
        public void onAdReady() {
            isLoaded = true;

            // The load callback gets 1 on ready and 0 on SDK error; it may be null if no reload
            // has happened yet.
            if(callback != null){
                callback.a(1, getAdvertCode());
            }
        }

        @Override
        public void onAdShow(String placementId) {
            if(intersititalCallback != null){
                intersititalCallback.a(4, getAdvertCode());
            }
        }

        // An error goes to both callbacks when they are set: the load callback gets 0, and the
        // show callback gets 0 with the text s. isLoaded is left unchanged.
        @Override
        public void onSdkError(OnewaySdkError onewaySdkError, String s) {
            if(callback != null){
                callback.a(0, getAdvertCode());
            }
            if(intersititalCallback != null){
                intersititalCallback.a(0, s, getAdvertCode());
            }
        }
    };
}

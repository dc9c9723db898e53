/*
 * Wraps a Toutiao interaction ad as an interstitial placement. onCreate reads the slot id into a
 * shared static field and creates the TTAdNative only when that id is non-empty.
 * reloadInterstitialAdvert loads an ad through the listener, which reports the result to the
 * reload callback and stores the ad. showIntersititalAdvert shows the stored ad once and then
 * drops it, and the interaction listener reports click, show and dismiss to the callback from the
 * latest show call.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

public class AdvertAdaptertoutiao extends a {
    private b adCallBack;
    private TTAdNative mTTAdNative;
    /**
     * Holds the loaded ad; a non-null value is what interstitialAdvertIsLoaded reports as loaded.
     */
    private TTInteractionAd ttInteraction;
    private c callback;
    
    @Override
    public String getAdvertCode() {
        return "Toutiao";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.e.a.b = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "Toutiao", "ad_toutiao_interstitial_id");

        if (TextUtils.isEmpty(com.pritetor.a.e.a.b)) {
            d.d("toutiao  interstitial_id is null");
            // Returning here leaves mTTAdNative null; reload checks the same id, so it never
            // reaches the load call in that case.
            return;
        }
        mTTAdNative = com.pritetor.a.e.b.a(activity).createAdNative(activity);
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

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return ttInteraction != null;
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void showIntersititalAdvert(Activity activity, b callBack) {
        this.adCallBack = callBack;
        if (TextUtils.isEmpty(com.pritetor.a.e.a.b)) {
            d.d("toutiao  interstitial_id is null");
            // Code 2 with a message is sent both for a missing id and for a show call with no ad
            // loaded.
            callBack.a(2, "未获取到在线参数，插屏广告位id", getAdvertCode());
            return;
        }

        if (this.ttInteraction != null) {
            this.ttInteraction.showInteractionAd(activity);
            // Cleared right after showing, so a second show call needs a new reload first.
            this.ttInteraction = null;
        } else {
            callBack.a(2, "未成功预加载", getAdvertCode());
        }
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, c callback) {
        this.callback = callback;
        if (TextUtils.isEmpty(com.pritetor.a.e.a.b)) {
            d.d("toutiao  interstitial_id is null");
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(com.pritetor.a.e.a.b)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)
                .build();

        // Relies on onCreate having created mTTAdNative with the same non-empty id.
        mTTAdNative.loadInteractionAd(adSlot, adLister);
    }

    private TTAdNative.InteractionAdListener adLister = new TTAdNative.InteractionAdListener() {

        @Override
        public void onError(int code, String message) {
            d.d("toutiao reloadInterstitialAdvert onError code==" + code + "  message==" + message);

            if (callback != null) {
                // Load failure passes 0 to the reload callback, and success passes 1.
                callback.a(0, getAdvertCode());
            }
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd ad) {

            if (callback != null) {
                callback.a(1, getAdvertCode());
            }
            // The interaction listener reads the adCallBack field when each event fires, so events
            // go to the callback from the most recent show call, not to one fixed at load time.
            ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    d.c("头条插屏广告被点击");
                    if (adCallBack != null) {
                        adCallBack.a(2, getAdvertCode());
                    }
                }

                @Override
                public void onAdShow() {
                    d.c("头条插屏广告show");
                    if (adCallBack != null){
                        adCallBack.a(4, getAdvertCode());
                    }
                }

                @Override
                public void onAdDismiss() {
                    d.c("头条插屏广告关闭");
                    if (adCallBack != null){
                        adCallBack.a(0, getAdvertCode());
                    }
                }
            });

            // Stored only after the listener is attached, so any ad that can be shown already
            // forwards its events.
            ttInteraction = ad;
        }
    };
}

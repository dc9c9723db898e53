/*
 * Wraps the Mintegral reward-video handler as an interstitial advert adapter that reports the code
 * "mintegral". onCreate reads two unit identifiers into static fields, builds the handler from the
 * first, and attaches a listener that passes SDK events to two stored callbacks.
 * reloadInterstitialAdvert stores the load callback and starts a load. The listener sets the
 * loaded flag on success, and interstitialAdvertIsLoaded reports that flag. showIntersititalAdvert
 * stores the show callback, shows using the second identifier and clears the flag. onCreate must
 * run first: until it does, the handler is null, so load does nothing and show reports failure.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.drateno.advert.d.a;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

public class AdvertAdaptermintegral extends a {

    private MTGRewardVideoHandler mMvRewardVideoHandler;
    /**
     * Set true only by onVideoLoadSuccess and cleared by every show attempt, whether or not the ad
     * was shown.
     */
    private boolean isLoded = false;
    /**
     * Receives show-side events and is replaced on each showIntersititalAdvert call, so listener
     * events go only to the most recent caller; it is null before the first show.
     */
    private b intersititalCallback;
    /**
     * Receives load results and is replaced on each reloadInterstitialAdvert call.
     */
    private c callback;
    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.c.b.a().b(activity);
        // Stored in static fields outside this class: e names the unit used to build the handler,
        // and f is the value later passed to show.
        com.pritetor.a.c.a.e = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "mintegral", "ad_mintegral_interstitialUnitId");
        com.pritetor.a.c.a.f = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "mintegral", "ad_mintegral_interstitialId");

        // If either identifier is empty the handler is never built, so reloading does nothing and
        // every show attempt goes to the else branch in showIntersititalAdvert.
        if (TextUtils.isEmpty(com.pritetor.a.c.a.e) || TextUtils.isEmpty(com.pritetor.a.c.a.f)) {
            d.d("Mobvista  RewardUnitId未获取到");
            return;
        }
        mMvRewardVideoHandler = new MTGRewardVideoHandler(activity, com.pritetor.a.c.a.e);
        mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

            @Override
            public void onShowFail(String message) {
                d.b("Mobvista  onShowFail=" +message);

                // The null check is needed because the SDK can fire events before any show call
                // has stored a callback.
                if (intersititalCallback != null){
                    intersititalCallback.a(0, message, getAdvertCode());
                }
            }

            @Override
            public void onAdShow() {
                d.b("Mobvista  onAdShow");
                if (intersititalCallback != null){
                    // Show-side codes sent by this listener are 4 on show, 2 on click, 0 with a
                    // message on show failure and 0 without one on close.
                    intersititalCallback.a(4, getAdvertCode());
                }
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmout) {
                d.b("Mobvista  reward info :RewardName:  " + rewardName + "  RewardAmout: " + rewardAmout + "  isCompleteView:   "+isCompleteView);
                if (intersititalCallback != null){
                    intersititalCallback.a(0, getAdvertCode());
                }
            }

            @Override
            public void onVideoLoadSuccess(String unitId) {
                d.b("Mobvista  onVideoLoadSuccess");
                isLoded = true;
                if (callback != null) {
                    callback.a(1, getAdvertCode());
                }
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                d.b("Mobvista  onVideoLoadFail ： " + errorMsg);

                // A failed load does not clear isLoded, so the flag keeps whatever value it had
                // before.
                if (callback != null) {
                    callback.a(0, getAdvertCode());
                }
            }

            @Override
            public void onVideoAdClicked(String unitId) {
                d.b("Mobvista  onVideoAdClicked");
                if (intersititalCallback != null){
                    intersititalCallback.a(2, getAdvertCode());
                }
            }
        });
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
        return isLoded;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, b callback) {
        this.intersititalCallback = callback;
        d.c("Mobvista showIntersititalAdvert");

        // Readiness is taken from the handler's own isReady, not from isLoded, so a show can go
        // ahead even when the local flag is false.
        if (mMvRewardVideoHandler != null && mMvRewardVideoHandler.isReady()) {
            mMvRewardVideoHandler.show(com.pritetor.a.c.a.f);
        } else {
            callback.a(2, "未成功预加载", getAdvertCode());
        }

        // The flag is cleared after both branches, so interstitialAdvertIsLoaded returns false
        // until another load succeeds.
        isLoded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, c callback) {
        d.c("Mobvista reloadInterstitialAdvert");
        this.callback = callback;

        if (mMvRewardVideoHandler != null) {
            // The result arrives later through onVideoLoadSuccess or onVideoLoadFail on the
            // listener attached in onCreate.
            mMvRewardVideoHandler.load();
        }
    }

    @Override
    public void validateAdsAdapter(Activity activity) {
        com.pritetor.a.c.b.a().a(activity);
    }
}

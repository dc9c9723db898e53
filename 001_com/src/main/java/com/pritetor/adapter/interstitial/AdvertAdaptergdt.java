/*
 * Wraps a GDT native express ad as an interstitial placement. onCreate must run first: it stores
 * the app and slot ids in shared static fields, adds a full-size centered RelativeLayout to the
 * activity's content frame and picks an ADSize by orientation. reloadInterstitialAdvert then
 * requests one ad, and the listener keeps the returned view and sets isLoaded.
 * showIntersititalAdvert puts that view in the container and renders it, and the listener sends
 * show, click and close events to the callback passed at show time.
 */
package com.pritetor.adapter.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.d.b;
import com.drateno.advert.d.c;
import com.drateno.e.a.d;

import java.util.List;

public class AdvertAdaptergdt extends com.drateno.advert.d.a {
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    /**
     * Overlay added to android.R.id.content in onCreate; it is emptied and hidden on close and
     * made visible again when a new ad loads.
     */
    private RelativeLayout container;
    
    /**
     * Chosen once in onCreate and used both for the load request and for the view at show time, so
     * a later rotation does not change it.
     */
    private ADSize adSize;
    /**
     * Set only by onADLoaded and cleared by reload, onNoAD and every show call, so each loaded
     * view can be shown at most once.
     */
    private boolean isLoaded = false;
    private b intersititalCallback;
    private c callback;

    @Override
    public String getAdvertCode() {
        return "gdt";
    }

    @Override
    public void onCreateApplication(Application application) {
    }

    @Override
    public void onCreate(Activity activity) {
        // The ids are stored in static fields rather than instance fields so that
        // reloadInterstitialAdvert can read them.
        com.pritetor.a.a.a.a = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "gdt", "ad_gdt_interstitial_id");
        com.pritetor.a.a.a.c = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_InterstitialAd, "gdt", "ad_gdt_app_id");

        FrameLayout content = activity.findViewById(android.R.id.content);
        container = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        content.addView(container);

        ADSize adSize;
        // Portrait uses ADSize(-1, -2); any other orientation uses a fixed first value of 340 with
        // the same second value.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            d.c("Advert, showIntersititalAdvert , Gdt   竖屏广告");
            adSize = new ADSize(-1, -2);
        }else{
            d.c("Advert, showIntersititalAdvert , Gdt   横屏广告");
            adSize = new ADSize(340, -2);
        }

        this.adSize = adSize;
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
        if (nativeExpressADView != null){
            nativeExpressADView.destroy();
        }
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
        d.c("Advert, showIntersititalAdvert , Gdt");
        this.intersititalCallback = callback;

        // A view that exists but was already shown has isLoaded false, so it falls through to the
        // error branch.
        if (nativeExpressADView != null && this.isLoaded){
            nativeExpressADView.setAdSize(adSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            nativeExpressADView.setLayoutParams(params);
            // The view is attached before render() is called, inside the container that onADLoaded
            // made visible.
            container.addView(nativeExpressADView);
            nativeExpressADView.render();
        } else {
            if (this.intersititalCallback != null){
                // Passes code 2, a message and the ad code.
                this.intersititalCallback.a(2, "未成功预加载", getAdvertCode());
            }
        }

        // Reset on both branches, so a second show without a new reload always reports the error.
        this.isLoaded = false;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, c callback) {
        // Cleared before the id check, so an early return still leaves the adapter reporting no ad
        // loaded.
        isLoaded = false;
        this.callback = callback;
        // Returns early only when both ids are empty; if just one is empty the request still goes
        // ahead.
        if (TextUtils.isEmpty(com.pritetor.a.a.a.a) && TextUtils.isEmpty(com.pritetor.a.a.a.c)) {
            d.c("GDT appid或者插屏ID为空 ");
            return;
        }
        nativeExpressAD = new NativeExpressAD(activity, adSize, com.pritetor.a.a.a.c, com.pritetor.a.a.a.a, adListener);
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        // Asks for a single ad; onADLoaded keeps only the first element of the returned list.
        nativeExpressAD.loadAD(1);
    }


    //插屏广告
    private NativeExpressAD.NativeExpressADListener adListener =  new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (callback != null) {
                // Load success is reported with code 1 through the callback given to reload.
                callback.a(1, getAdvertCode());
            }
            isLoaded = true;
            d.c("Advert, Gdt Interstitial onADReceive ... " );
            // Any earlier view is destroyed and the container is cleared, so only the newest ad is
            // held and shown.
            if(nativeExpressADView != null) {
                nativeExpressADView.destroy();
            }
            if (container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }
            if(container.getChildCount() > 0) {
                container.removeAllViews();
            }
            nativeExpressADView = list.get(0);
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            d.c("Advert Gdt onADOpened ...");
            if(intersititalCallback != null) {
                // Exposure is reported with code 4, click with 2 and close with 0, all to the
                // callback from the latest show call.
                intersititalCallback.a(4, getAdvertCode());
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            if (intersititalCallback != null){
                intersititalCallback.a(2, getAdvertCode());
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            d.c("Advert Gdt onAdClose ...");
            // Hiding happens only when something was attached; onADLoaded restores visibility
            // before the next show.
            if (container != null && container.getChildCount() > 0){
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if (intersititalCallback != null){
                intersititalCallback.a(0, getAdvertCode());
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onNoAD(AdError adError) {
            isLoaded = false;
            d.d("Advert, Gdt Interstitial onNoAD ... "+ adError);
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        }
    };
}

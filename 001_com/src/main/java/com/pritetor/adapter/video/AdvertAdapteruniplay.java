/*
 * Connects the Uniplay VideoAd singleton to a video advert interface. onCreate looks up a value
 * for Platform_VideoAd, "Uniplay" and "ad_uniplay_video_id", stores it in the static field
 * com.pritetor.a.f.a.b and initialises the SDK with it. reloadVideoAdvert and showVideoAdvert stop
 * early while that field is empty, so onCreate must run first. One listener receives every SDK
 * event: load results go to the callback passed to reloadVideoAdvert, and playback events go to
 * the one passed to showVideoAdvert.
 */
package com.pritetor.adapter.video;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;
import com.drateno.advert.g.a;
import com.drateno.advert.g.b;
import com.drateno.advert.g.c;
import com.drateno.e.a.d;

public class AdvertAdapteruniplay extends a {
    /**
     * Set by showVideoAdvert; while it is null, the listener drops start, close and complete
     * events.
     */
    private b callback;
    /**
     * Set by reloadVideoAdvert; while it is null, the listener drops ready and failed events.
     */
    private c reloadCallback;

    @Override
    public void onCreateApplication(Application application) {

    }

    @Override
    public void onCreate(Activity activity) {
        com.pritetor.a.f.a.b = com.drateno.advert.e.b.a(com.drateno.advert.e.b.a.Platform_VideoAd, "Uniplay", "ad_uniplay_video_id");
        // With a null or empty value the SDK is never initialised, and later reload and show calls
        // only log or report failure.
        if (TextUtils.isEmpty(com.pritetor.a.f.a.b)) {
            d.d("Uniplay VideoId  null");
            return;
        }
        VideoAd.getInstance().init(activity, com.pritetor.a.f.a.b, videoAdListener);
    }

    //视频广告回调：加载结果通知 reloadCallback，播放事件通知 callback
    private VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onVideoAdReady() {
            d.b("Uniplay  onVideoAdReady");
            if(reloadCallback!=null){
                reloadCallback.a(1,getAdvertCode());
            }
        }

        @Override
        public void onVideoAdProgress(int i, int i1) {

        }

        @Override
        public void onVideoAdStart() {
            if(callback!=null){
                callback.a(4,getAdvertCode());
            }
        }

        @Override
        public void onVideoAdClose() {
            if(callback!=null){
                callback.a(0,getAdvertCode());
            }
        }

        @Override
        public void onVideoAdComplete() {
            if(callback!=null){
                callback.a(5,getAdvertCode());
            }
        }

        @Override
        public void onVideoAdFailed(String s) {
            d.c("Uniplay,   onVideoAdFailed. : " + s);
            if(reloadCallback!=null){
                reloadCallback.a(2,getAdvertCode());
            }
        }
    };

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public void onNewIntent(Activity activity, Intent intent) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public String getAdvertCode() {
        // Every callback call from this adapter passes this string to identify it.
        return "Uniplay";
    }

    @Override
    public void reloadVideoAdvert(Activity activity, c callback) {
        // Stored before the id check, so with an empty id this callback is kept but nothing here
        // reports to it.
        this.reloadCallback=callback;
        d.c("Uniplay,   reloadVideoAdvert...");
        if(TextUtils.isEmpty(com.pritetor.a.f.a.b)){
            d.d("Uniplay VideoId  null");
            return;
        }
        VideoAd.getInstance().loadVideoAd();
    }

    @Override
    public void showVideoAdvert(Activity activity, b callback) {
        d.c("Uniplay,   showVideoAdvert...");
        this.callback=callback;
        if(TextUtils.isEmpty(com.pritetor.a.f.a.b)){
            callback.a(2,"未成功预加载","Uniplay");
            d.d("Uniplay VideoId  null");
            return;
        }
        // Plays only if the SDK already holds a ready video; otherwise code 2 goes to the caller
        // at once and no load is started.
        if(VideoAd.getInstance().isVideoReady()){
            VideoAd.getInstance().playVideoAd();
        }else {
            callback.a(2,"未成功预加载","Uniplay");
        }
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        // Asks the SDK directly, with no check of the stored id.
        return VideoAd.getInstance().isVideoReady();
    }
}

/*
 * Adapts the GDT BannerView SDK to the BannerAdapterBase contract. onCreate copies the app and
 * banner ids from AdConfig into the static GdtConfig fields, reads the refresh interval from
 * ConfigManager, then builds one BannerView and starts loading it. The SDK listener sets isLoaded,
 * which showBanner checks before attaching the view through BannerViews and reporting to the
 * callback. removeBanner destroys and clears the view, so another onCreate is needed before a
 * banner can show again; most other lifecycle hooks are empty.
 */
package com.pritetor.adapter.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.drateno.advert.adapter.BannerAdapterBase;
import com.drateno.advert.adapter.BannerCallback;
import com.drateno.advert.adapter.BannerViews;
import com.drateno.advert.config.AdConfig;
import com.drateno.config.ConfigManager;
import com.drateno.utils.log.LogUtils;
import com.pritetor.config.gdt.GdtConfig;
import com.pritetor.config.gdt.GdtValidator;

public class AdvertAdaptergdt extends BannerAdapterBase {
	/**
	 * Passed unchanged to BannerViews.showBanner; setBannerAlign replaces it.
	 */
	private int align = 34;
	private BannerView bannerView;
	private BannerCallback callback;
	private boolean isLoaded = false;
	/**
	 * Overwritten in onCreate before initBanner reads it, so this default only matters if
	 * initBanner ran first.
	 */
	private int refreshTime = 15;

	private void initBanner(Activity activity) {
		// Builds the view at most once; repeated onCreate calls keep the existing view and its
		// refresh setting.
		if (bannerView == null) {
			bannerView = new BannerView(activity, ADSize.BANNER,
					GdtConfig.appId, GdtConfig.bannerId);
			bannerView.setRefresh(refreshTime);
			bannerView.setADListener(new AbstractBannerADListener() {

				@Override
				public void onADReceiv() {
					LogUtils.debug("Gdt onADReceiv ");
					// Written from the SDK callback and read by showBanner, so showing before this
					// fires reports an error.
					isLoaded = true;
				}

				@Override
				public void onNoAD(AdError paramAdError) {
					LogUtils.debug("Gdt onNoAD ");
					isLoaded = false;
				}
			});
			bannerView.loadAD();
		}
	}

	@Override
	public String getAdvertCode() {
		return "gdt";
	}

	@Override
	public boolean hasLoadBanner() {
		return this.isLoaded;
	}

	@Override
	public void hideBanner(Activity activity) {
		LogUtils.debug("Gdt hideBanner ");
		if (bannerView != null)
			BannerViews.removeBanner(activity, bannerView);
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity activity) {
		GdtConfig.bannerId = AdConfig.getValue(
				AdConfig.Section.Platform_BannerAd, "gdt", "ad_gdt_banner_id");
		GdtConfig.appId = AdConfig.getValue(
				AdConfig.Section.Platform_BannerAd, "gdt", "ad_gdt_app_id");
		// A non-numeric config value makes Integer.valueOf throw NumberFormatException; a missing
		// one falls back to "15".
		this.refreshTime = Integer.valueOf(ConfigManager.getInstance().getConfigParam(
				"Platform_AdsRefreshInterval", "15")).intValue();
		// Skipped only when both ids are empty, e.g. a set appId with an empty bannerId still
		// builds the view.
		if ((TextUtils.isEmpty(GdtConfig.appId) && TextUtils
				.isEmpty(GdtConfig.bannerId))) {
			LogUtils.info("Gdt  SDKKey  is null");
		} else {
			initBanner(activity);
		}

	}

	@Override
	public void onCreateApplication(Application application) {

	}

	@Override
	public void onDestroy(Activity activity) {
	}

	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void removeBanner(Activity activity) {
		this.isLoaded = false;
		if (bannerView != null) {
			BannerViews.removeBanner(activity, bannerView);
			// Destroy and null the view so a later initBanner builds a fresh one.
			bannerView.destroy();
			bannerView = null;
		}
	}

	@Override
	public void setBannerAlign(Activity paramActivity, int paramInt) {
		this.align = paramInt;
		LogUtils.debug("Gdt setBannerAlign");
	}

	@Override
	public void showBanner(Activity activity, BannerCallback paramAdsCallback) {
		this.callback = paramAdsCallback;
		if ((TextUtils.isEmpty(GdtConfig.appId) && TextUtils
				.isEmpty(GdtConfig.bannerId))) {
			LogUtils.error("Gdt  SDKKey  is null");
			// The callback is dereferenced without a null check, so callers must pass one.
			paramAdsCallback.onError(0, "SDK_KEY null", this.getAdvertCode());
		} else {
			// No load is retried here; an unloaded view only produces an error callback.
			if (isLoaded) {
				LogUtils.debug("Gdt showBanner ");
				BannerViews.showBanner(activity, bannerView,
						align);
				// The success event is sent only after the view has been attached.
				paramAdsCallback.onEvent(4, this.getAdvertCode());
			} else {
				paramAdsCallback.onError(0, "onAdFailedToLoad", this.getAdvertCode());
			}
		}
	}

	@Override
	public void validateAdsAdapter(Activity paramContext) {
		GdtValidator.getInstance().validate(paramContext);
	}
}

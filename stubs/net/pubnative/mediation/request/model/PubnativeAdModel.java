/*
 * Stand-in for the PubNative mediation ad SDK (net.pubnative.mediation), which this build does
 * not include: ad services are not rebuilt. It holds only the members the screens call.
 */
package net.pubnative.mediation.request.model;

import android.content.Context;
import android.view.View;

/**
 * A loaded ad. The stand-in request never loads one, so nothing makes these; the members are here
 * for the screens that show an ad when one arrives.
 */
public abstract class PubnativeAdModel {

	public abstract String getTitle();

	public abstract String getDescription();

	public abstract String getIconUrl();

	public abstract String getBannerUrl();

	/**
	 * Starts counting impressions and clicks on the view that shows the ad.
	 */
	public abstract void startTracking(Context context, View adView);
}

/*
 * Stand-in for the PubNative mediation ad SDK (net.pubnative.mediation), which this build does
 * not include: ad services are not rebuilt. It holds only the members the screens call.
 */
package net.pubnative.mediation.request;

import android.content.Context;

import net.pubnative.mediation.request.model.PubnativeAdModel;

/**
 * An ad request for one placement. This stand-in has no ads, so every request reports that it
 * started and then that it failed, and the screen hides the ad slot.
 */
public class PubnativeNetworkRequest {

	/**
	 * Hears how a request ends. Each call names the request, so one listener can serve several.
	 */
	public interface Listener {

		void onPubnativeNetworkRequestStarted(PubnativeNetworkRequest request);

		void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel ad);

		void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception);
	}

	/**
	 * Calls the listener before returning: started, then failed with "no ad available".
	 */
	public void start(Context context, String appToken, String placementName, Listener listener) {
		listener.onPubnativeNetworkRequestStarted(this);
		listener.onPubnativeNetworkRequestFailed(this, new Exception("no ad available"));
	}
}

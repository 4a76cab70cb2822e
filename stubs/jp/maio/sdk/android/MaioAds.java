package jp.maio.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the rewarded video ad SDK: a shown ad ends when the main looper next runs. */
public class MaioAds {
	private static Activity activity;
	private static String zoneId;
	private static MaioAdsListener listener;

	/** Only the first listener given is kept. */
	public static void init(Activity activity, String mediaId, MaioAdsListener listener) {
		MaioAds.activity = activity;
		zoneId = mediaId;
		if (MaioAds.listener == null) {
			MaioAds.listener = listener;
		}
	}

	/** True once set up while online. */
	public static boolean canShow() {
		if (activity == null) {
			return false;
		}
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static void show() {
		// Plays no video: it reports a finished, unskipped 30-second view and then a close,
		// whereas the real SDK plays the ad first.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFinishedAd(30, false, 30, zoneId);
				listener.onClosedAd(zoneId);
			}
		});
	}
}

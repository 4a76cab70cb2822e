package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the i-mobile banner ad SDK: a started spot shows a solid 320x50 dp banner with the word "AD". */
public class ImobileSdkAd {
	private static final Set<String> registered = new HashSet<>(), started = new HashSet<>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static void start(String spotId) {
		if (registered.contains(spotId)) {
			started.add(spotId);
		}
	}

	public static void showAd(Activity activity, String spotId, ViewGroup layout) {
		if (!started.contains(spotId)) {
			return;
		}
		// A fixed local placeholder stands in for the ad that the real SDK loads over the network.
		TextView banner = new TextView(activity);
		banner.setText("AD");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0, 90, 160));
		banner.setGravity(Gravity.CENTER);
		float density = activity.getResources().getDisplayMetrics().density;
		layout.addView(banner, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
	}
}

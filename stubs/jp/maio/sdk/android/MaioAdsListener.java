package jp.maio.sdk.android;

/** Stand-in for the rewarded video ad SDK's listener: does nothing unless overridden. */
public abstract class MaioAdsListener {
	public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
	}

	public void onClosedAd(String zoneId) {
	}
}

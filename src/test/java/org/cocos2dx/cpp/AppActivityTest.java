/*
 * Robolectric tests that call AppActivity's static entry points and check what they did through
 * Android shadows: log lines under "cocos2dcpp" and "NCMB", the alarm and notification managers,
 * started intents and views. Each test gets a freshly set-up activity from start(). Work that the
 * activity posts to the main looper appears only after idle(). The stubbed SDKs read the same
 * ConnectivityManager, so setNetwork controls both backend saves and the video ad.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * The expected URLs contain the five characters "&amp;" exactly as written, not a bare "&".
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=org.cocos2dx.";
	private AppActivity activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, so whatever the activity schedules at launch,
		// such as the type-1 push checked in push(), already exists when a test begins.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	private static List<String> log(String tag) {
		// Only the messages, in the order they were logged, so counts include every line logged
		// since the test began.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static void idle() {
		// The tests rely on posted runnables staying queued until this runs; rewardedMovie, for
		// example, sees "Movie_true" only after it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launch() {
		assertTrue(new File(activity.getFilesDir(), "share").isDirectory());
		assertSame(activity, AppActivity.getContext());
		AppActivity.showMovie();
		assertEquals(1, log("cocos2dcpp").size());
	}

	@Test
	public void headerBanner() {
		AppActivity.createHeaderBanner();
		idle();
		// The banner frame is the first child of the content view, pinned top-centre, and it holds
		// the stub's "AD" TextView.
		FrameLayout frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
		assertEquals("AD", ((TextView) frame.getChildAt(0)).getText().toString());
		// Hiding uses INVISIBLE, not GONE, on the same frame, and both calls are posted, which is
		// why idle() comes before each check.
		AppActivity.hideHeader();
		idle();
		assertEquals(View.INVISIBLE, frame.getVisibility());
		AppActivity.showHeader();
		idle();
		assertEquals(View.VISIBLE, frame.getVisibility());
	}

	/** The push alarms of that type, each checked to ring that many ms from now. */
	private List<ScheduledAlarm> alarms(int type, long ahead) {
		List<ScheduledAlarm> found = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if (text(alarm, type) != null) {
				// A tolerance of 1000 ms covers the time between scheduling and this check;
				// push("Come back", 3600, 2) is expected at now + 3,600,000 ms, so push takes its
				// delay in seconds.
				assertEquals(System.currentTimeMillis() + ahead, alarm.getTriggerAtMs(), 1000);
				found.add(alarm);
			}
		}
		return found;
	}

	private static String text(ScheduledAlarm alarm, int type) {
		// This is the Intent wrapped in the alarm's PendingIntent, the one PushReceiver will
		// receive.
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// A missing type extra reads as 0, so asking for type 0 would also match alarms that lack
		// the extra.
		return intent.getIntExtra("type", 0) == type ? intent.getStringExtra("text") : null;
	}

	@Test
	public void push() throws Exception {
		assertEquals("aaaaaa", text(alarms(1, 1000).get(0), 1));
		AppActivity.push("Come back", 3600, 2);
		// Sending the PendingIntent by hand delivers the broadcast to PushReceiver once the looper
		// idles, and PushReceiver posts notification id 2.
		alarms(2, 3600000).get(0).operation.send();
		idle();
		NotificationManager notifications = activity.getSystemService(NotificationManager.class);
		assertEquals("Come back", shadowOf(shadowOf(notifications).getNotification(2)).getContentText());
		// Pushing the same type again replaces the earlier alarm: exactly one alarm remains, with
		// the new text and a delay of 60 s.
		AppActivity.push("Later", 60, 2);
		assertEquals(1, alarms(2, 60000).size());
		assertEquals("Later", text(alarms(2, 60000).get(0), 2));
		// deletePush both cancels the pending alarm and removes the notification already shown for
		// that type.
		AppActivity.deletePush(2);
		assertTrue(alarms(2, 0).isEmpty());
		assertNull(shadowOf(notifications).getNotification(2));
	}

	private String storedId() {
		return activity.getSharedPreferences("DataSave", Context.MODE_PRIVATE).getString("objectId", null);
	}

	/** The last save was of the Users record with that id, holding these fields. */
	private static void assertSaved(String id, String fields) {
		// Each stub save logs "class objectId {fields}", so the last NCMB line is the latest save.
		String saved = log("NCMB").get(log("NCMB").size() - 1);
		assertTrue(saved, saved.startsWith("Users " + id + " "));
		for (String field : fields.split(" ")) {
			// Each field is matched as a "name=value" substring, so the order of fields does not
			// matter.
			assertTrue(saved, saved.contains(field));
		}
	}

	@Test
	public void serverRecordIsCreatedOnceThenUpdated() {
		AppActivity.createData();
		String id = storedId();
		assertSaved(id, "totalPoint=0 correctCount=0 currentArea=0 releaseHintCount=0 giveupCount=0 sortIncentiveCount=0"
				+ " hintIncentiveCount=0 isReview=false isClear=false");
		// An id is already stored, so createData must not save again, and the NCMB log still has
		// one line.
		AppActivity.createData();
		assertEquals(1, log("NCMB").size());
		AppActivity.updateData("someField");
		assertSaved(id, "someField=true");
		// The seven ints map in order to currentArea, releaseHintCount, correctCount, totalPoint,
		// giveupCount, hintIncentiveCount and sortIncentiveCount.
		AppActivity.updateData(1, 2, 3, 4, 5, 6, 7);
		assertSaved(id, "currentArea=1 releaseHintCount=2 correctCount=3 totalPoint=4 giveupCount=5 hintIncentiveCount=6 sortIncentiveCount=7");
	}

	/** Sets the app's active network; returns the one it had. */
	private NetworkInfo setNetwork(NetworkInfo network) {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo old = connectivity.getActiveNetworkInfo();
		// NCMBObject and MaioAds read this same shadow through their contexts, so null makes saves
		// fail and the ad unavailable.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		return old;
	}

	@Test
	public void serverRecordIsCreatedWhenTheNetworkIsBack() {
		NetworkInfo network = setNetwork(null);
		// Offline, the stub fails the save and no id is stored; back online, updateData still ends
		// with an id stored.
		AppActivity.createData();
		assertNull(storedId());
		setNetwork(network);
		AppActivity.updateData("isClear");
		assertNotNull(storedId());
	}

	private Intent started() {
		// Takes the next queued start off the queue, so each call sees a newer intent, or null
		// when there is none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void reviewSite() {
		AppActivity.toReviewSite();
		Intent review = started();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals(STORE + "IslandMystery&amp;hl=ja", review.getDataString());
	}

	@Test
	public void otherApp() {
		Set<String> seen = new HashSet<>();
		// With 100 draws, a pick that can reach all three apps almost surely shows each one, and
		// the Set comparison proves no other app is ever chosen.
		for (int i = 0; i < 100; i++) {
			AppActivity.otherApp();
			Intent other = started();
			assertEquals(Intent.ACTION_VIEW, other.getAction());
			seen.add(other.getDataString().replace(STORE, ""));
		}
		assertEquals(Set.of("BasementMystery&amp;hl=ja", "TestamentMystery&amp;hl=ja", "SchoolMystery&amp;hl=ja"), seen);
	}

	@Test
	public void rewardedMovie() {
		AppActivity.setupMovie();
		AppActivity.showMovie();
		// When showMovie returns, only "incentive" has been logged; "Movie_true" comes from the
		// stub ad's callback, which runs only when the looper is idled.
		assertEquals(List.of("incentive"), log("cocos2dcpp"));
		idle();
		assertEquals(List.of("incentive", "Movie_true"), log("cocos2dcpp"));
		setNetwork(null);
		AppActivity.showMovie();
		// With no network the stub ad cannot show, and showMovie logs "frame" as the third line.
		assertEquals("frame", log("cocos2dcpp").get(2));
	}

	@Test
	public void tweet() {
		AppActivity.openTweetDialog("text");
		Intent send = started();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("iOS\nhttps://itunes.apple.com/jp/app/mi-jieki-gu-daoni-mimeshi9tsuno/id1119194358?l=ja&ls=1&mt=8\n"
				+ "Android\n" + STORE + "IslandMystery&amp;hl=ja\ntext", send.getStringExtra(Intent.EXTRA_TEXT));
		// No app takes the share, only a browser web pages: the web tweet page.
		shadowOf(activity.getApplication()).checkActivities(true);
		// checkActivities(true) makes starting an intent that no activity matches fail, and the
		// filter below accepts only the http scheme.
		ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		AppActivity.openTweetDialog("text");
		Uri tweet = started().getData();
		assertEquals("twitter.com", tweet.getHost());
		// The web page's text is the caller's text followed by a fixed suffix.
		assertEquals("textストアで検索！", tweet.getQueryParameter("text"));
	}

	@Test
	public void backKey() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A full down-and-up press of BACK sets the flag, and after another key's down event it
		// reads false.
		assertTrue(AppActivity.isBackKeySelected());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertFalse(AppActivity.isBackKeySelected());
	}
}

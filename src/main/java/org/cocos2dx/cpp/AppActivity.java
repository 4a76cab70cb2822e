/*
 * Connects the native game engine to Android services through static methods. These methods place
 * a top ad banner, schedule and cancel local notifications, mirror player progress into one cloud
 * "Users" record, open store and share pages, and play rewarded videos. Every entry point reaches
 * the app through the static fields me and sContext, so onCreate must run before any of them is
 * called. Results go back to native code through executeCpp as short string tags. The cloud
 * record's id is kept in the "DataSave" preferences, and updates send nothing until the first
 * create has saved that id.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nifty.cloud.mb.core.DoneCallback;
import com.nifty.cloud.mb.core.NCMB;
import com.nifty.cloud.mb.core.NCMBException;
import com.nifty.cloud.mb.core.NCMBObject;

import java.io.File;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	static final String IMOBILE_BANNER_PID = "YOUR_IMOBILE_PUBLISHER_ID";
	static final String IMOBILE_BANNER_MID = "YOUR_IMOBILE_MEDIA_ID";
	static final String IMOBILE_BANNER_SID = "YOUR_IMOBILE_SPOT_ID";
	/**
	 * Stays null until the runnable posted by createHeaderBanner has run, so showHeader and
	 * hideHeader need createHeaderBanner to be called first.
	 */
	private static FrameLayout _imobileAdLayout; //バナーレイアウト枠を設置
	/**
	 * Reset in onCreate and rewritten on every key event by dispatchKeyEvent.
	 */
	private static boolean backKeySelected;

	/*==============================================================================

                    	   						イメージング

           ==============================================================================*/
	public static void createHeaderBanner(){
		// The engine calls from its own thread, so the views are made on the UI thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				_imobileAdLayout = new FrameLayout(me);
				me.addContentView(_imobileAdLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
				// The spot is registered, then started, then shown into the new layout, in that
				// order.
				ImobileSdkAd.registerSpotInline(me, IMOBILE_BANNER_PID, IMOBILE_BANNER_MID, IMOBILE_BANNER_SID);
				ImobileSdkAd.start(IMOBILE_BANNER_SID);
				ImobileSdkAd.showAd(me, IMOBILE_BANNER_SID, _imobileAdLayout);
			}
		});
	}

	public static void showHeader(){
		setHeaderVisibility(View.VISIBLE);
	}
	public static void hideHeader(){
		setHeaderVisibility(View.INVISIBLE);
	}
	/**
	 * Changes go through the same handler as banner creation, so they apply in call order after
	 * the layout exists.
	 */
	private static void setHeaderVisibility(final int visibility){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				_imobileAdLayout.setVisibility(visibility);
			}
		});
	}
	/*==============================================================================

									プッシュ通知

	==============================================================================*/
	public static void push(String str, int seconds, int type){
		// One alarm per type: the same request code replaces the pending one.
		AlarmManager alarm = (AlarmManager) me.getSystemService(ALARM_SERVICE);
		// The int seconds is multiplied by a long constant, so the sum is long milliseconds, e.g.
		// 3600 gives 3,600,000 ms ahead; RTC_WAKEUP wakes the device when it fires.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * DateUtils.SECOND_IN_MILLIS, pushIntent(str, type));
	}
	public static void deletePush( int pushType){
		AlarmManager alarm = (AlarmManager) me.getSystemService(ALARM_SERVICE);
		// Matching uses the request code and intent target, not the extras, so the null text still
		// finds the alarm; the next line also removes a notification already shown under id
		// pushType.
		alarm.cancel(pushIntent(null, pushType));
		((NotificationManager) me.getSystemService(NOTIFICATION_SERVICE)).cancel(pushType);
	}
	private static PendingIntent pushIntent(String str, int type){
		Intent intent = new Intent(me, PushReceiver.class);
		intent.putExtra("text", str);
		intent.putExtra("type", type);
		// FLAG_UPDATE_CURRENT swaps the text extra into an existing PendingIntent with the same
		// code; FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
		return PendingIntent.getBroadcast(me, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/*==============================================================================

									サーバー処理

		==============================================================================*/
	private static NCMBObject _obj = new NCMBObject("Users");

	public static void createData(){
		String objectId = me.getSharedPreferences( "DataSave", MODE_PRIVATE ).getString(  "objectId", null );
		// Runs only when no id is stored; a failed save stores nothing, so the next updateData
		// call comes back here and tries again.
		if(objectId == null){

			_obj.put("totalPoint", 0);
			_obj.put("correctCount", 0);
			_obj.put("currentArea", 0);
			_obj.put("releaseHintCount", 0);
			_obj.put("giveupCount", 0);
			_obj.put("sortIncentiveCount", 0);
			_obj.put("hintIncentiveCount", 0);
			_obj.put("isReview", false);
			_obj.put("isClear", false);
			// The save is asynchronous; the id is written only in the callback, so updates made
			// before it returns also fall into createData.
			_obj.saveInBackground(new DoneCallback() {
				@Override
				public void done(NCMBException e) {
					if (e == null) {
						//保存に成功したら objectId を記録する
						SharedPreferences data = me.getSharedPreferences( "DataSave", MODE_PRIVATE );
						SharedPreferences.Editor editor = data.edit();
						editor.putString("objectId", _obj.getObjectId());
						editor.apply();


					}
				}
			});
		}

	}
	/**
	 * Sets the field with this name on the shared record to true.
	 */
	public static void updateData(String field){
		System.err.println("call");
		String objectId = me.getSharedPreferences( "DataSave", MODE_PRIVATE ).getString(  "objectId", null );
		if(objectId == null){
			createData();
		}else{
			// With an id set, the save updates the existing record instead of creating a new one.
			_obj.setObjectId(objectId);
			// The caller's string is used directly as the column name, e.g. "isReview" or
			// "isClear".
			_obj.put(field, true);
			sendServer();
		}
	}
	/**
	 * Overwrites the seven counters but leaves the two flags as last put.
	 */
	public static void updateData(int currentArea,int releaseHintCount,int correctCount,int totalPoint,int giveupCount,int hintIncentiveCount,int sortIncentiveCount){
		String objectId = me.getSharedPreferences( "DataSave", MODE_PRIVATE ).getString(  "objectId", null );
		if(objectId == null){
			createData();
		}else{
			_obj.setObjectId(objectId);
			_obj.put("totalPoint", totalPoint);
			_obj.put("correctCount", correctCount);
			_obj.put("currentArea", currentArea);
			_obj.put("releaseHintCount", releaseHintCount);
			_obj.put("giveupCount", giveupCount);
			_obj.put("hintIncentiveCount", hintIncentiveCount);
			_obj.put("sortIncentiveCount", sortIncentiveCount);
			sendServer();
		}
	}
	/**
	 * A failure is only printed, with no retry, so values not sent stay on _obj until the next
	 * save.
	 */
	public static void sendServer(){
		_obj.saveInBackground(new DoneCallback() {
			@Override
			public void done(NCMBException e) {
				if (e != null) {

					System.err.println("err");

				}
			}
		});
	}
	/*==============================================================================

               	    				 RECOMMEND評価

	==============================================================================*/
	public static void toReviewSite(){
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=org.cocos2dx.IslandMystery&amp;hl=ja"));
		me.startActivity(i);
	}
	/*==============================================================================

               	    				Maioボタン

	==============================================================================*/
	public static void otherApp(){

		String url = "";
		// Math.random is in [0,1), so the product lies in [0,3) and the cast yields 0, 1 or 2 with
		// equal odds, e.g. 0.7 × 3 = 2.1 gives 2.
		int rand = (int) (Math.random() * 3.0);
		switch (rand) {
			case 0:url = "https://play.google.com/store/apps/details?id=org.cocos2dx.BasementMystery&amp;hl=ja";break;
			case 1:url = "https://play.google.com/store/apps/details?id=org.cocos2dx.TestamentMystery&amp;hl=ja";break;
			case 2:url = "https://play.google.com/store/apps/details?id=org.cocos2dx.SchoolMystery&amp;hl=ja";break;
			default:url = "https://play.google.com/store/apps/details?id=org.cocos2dx.TestamentMystery&amp;hl=ja";break;
		}
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		me.startActivity(i);
	}

	public static void setupMovie(){
		// The listener overrides nothing, so no ad events reach native code from this init.
		MaioAds.init(me, "YOUR_MAIO_MEDIA_ID", new MaioAdsListener() {
		});
	}
public static void showMovie(){
	// When a video is ready, native code gets "incentive" right after playback starts; otherwise
	// it gets "frame".
	if(MaioAds.canShow()){
		MaioAds.show();
		executeCpp("incentive");

	}else{

		executeCpp("frame");
	}
}
	/*==============================================================================

               	    				ツイート

	==============================================================================*/
	public static void openTweetDialog(String text) {
		String twitterText = "iOS\nhttps://itunes.apple.com/jp/app/mi-jieki-gu-daoni-mimeshi9tsuno/id1119194358?l=ja&ls=1&mt=8\n";
		String androidtwitterText = "Android\nhttps://play.google.com/store/apps/details?id=org.cocos2dx.IslandMystery&amp;hl=ja\n";

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/png");
		// The message is the iOS line, then the Android line, then the caller's text.
		twitterText += androidtwitterText + text;
		intent.putExtra(Intent.EXTRA_TEXT, twitterText);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
		// If no app takes ACTION_SEND, the catch opens a web share page with the caller's text
		// URL-encoded and a fixed suffix added.
		try {
			me.startActivity(intent);
			System.err.println("yes");
		} catch (ActivityNotFoundException e) {
			System.err.println("no");
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text=" +
					Uri.encode(text + "ストアで検索！")));
			me.startActivity(i);
		}
	}

	/**
	 * Implemented in the library loaded by the static block at the end of the class.
	 */
	public static native void executeCpp(String str);

	public static Context getContext() {
		return sContext;
	}

	public static boolean isBackKeySelected() {
		return backKeySelected;
	}

	public static void setBackKeySelected( boolean selected ) {
		backKeySelected = selected;
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event ) {
		// For down and up events the flag is true only when the key is back; any other action
		// clears it, so it reflects the latest event.
		if ( event.getAction() == KeyEvent.ACTION_DOWN ) { //Back key Push

			if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
				setBackKeySelected(true);

			} else {
				setBackKeySelected(false);
			}
		} else if ( event.getAction() == KeyEvent.ACTION_UP ) { //Back key OFF
			if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
				setBackKeySelected(true);
			} else {
				setBackKeySelected(false);
			}
		} else {
			setBackKeySelected(false);
		}
		// The event is always passed on, so the engine still handles every key.
		return super.dispatchKeyEvent(event);
	}

	private static Context sContext = null;
	/**
	 * Created when the class is initialised and used to post all view work from the static
	 * methods.
	 */
	private static Handler mHandler = new Handler();
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	/**
	 * Set in onCreate; each static entry point reaches the activity through this field.
	 */
	private static Cocos2dxActivity me = null;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        sContext = this;
		backKeySelected = false;


    //ファイルの作成
    File file = new File(
    //アプリ固有のファイルディレクトリ
                 me.getFilesDir(),
    "share"
    //ファイル名
    );
    // Creates the "share" folder under the app's files directory if it is missing; the return
    // value is not checked.
    file.mkdirs();
		// Schedules a type 1 notification one second after start, replacing any pending type 1
		// alarm.
		push("aaaaaa",1,1);

		/*==============================================================================

												 サーバー

		==============================================================================*/
		NCMB.initialize(this.getApplicationContext(), "YOUR_NCMB_APPLICATION_KEY", "YOUR_NCMB_CLIENT_KEY");

		/*==============================================================================

											  ☆Maio☆

		==============================================================================*/
		// Maio SDK 初期化
		MaioAds.init(me, "YOUR_MAIO_MEDIA_ID", new MaioAdsListener() {
			@Override
			public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {

			}
			@Override
			public void onClosedAd(String zoneId) {
				// When the video is closed, native code is told "Movie_true".
				executeCpp("Movie_true");
			}
		});
    }

	static {
		// Loaded when the class is initialised, so executeCpp can bind before any static method
		// calls it.
		System.loadLibrary("cocos2dcpp");
	}

}

/*
 * Turns numbered event codes with JSON string parameters into platform actions: OpenFeint
 * initialisation, score and achievement submission and dashboards, ad visibility, in-app purchase
 * requests and status polling, browser and email intents, and the SDK level query. notify is the
 * single entry point; it parses the code and calls one handler. Each handler decodes its JSON,
 * keeps its defaults for any field it could not read, starts the action and returns a string. The
 * purchase handler pauses the activity and the status handler resumes it, so a caller requests a
 * purchase and then polls its status.
 */
package com.sysaria.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.sysaria.android.billing.Consts;
import com.sysaria.android.util.HexString;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyEvent {
	
	/**
	 * Event codes accepted by notify; each value selects one case there, so changing a number
	 * changes which handler a caller reaches.
	 */
	public static final int INITOPENFEINT = 1;
	public static final int SUBMITSCORE = 2;
	public static final int SUBMITACHIEVEMENT = 3;
	public static final int OPENDASHBOARD     = 4;
	public static final int OPENADMOB = 5;
	public static final int PURCHASE = 6;
	public static final int PURCHASESTATUS = 7;
	public static final int OPENURL = 8;
	public static final int OPENEMAIL = 9;
	public static final int VERSION = 10;
	/**
	 * Owning activity: the target of runOnUiThread, startActivity and onPause/onResume, and the
	 * holder of adView and mTrinitiPurchaseObserver.
	 */
	private Triniti2DActivity activity;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so ad
	 * view changes posted to it run on that thread and not on the caller's.
	 */
	final Handler adsHandler = new Handler();
	
	public NotifyEvent(Triniti2DActivity activity){
		this.activity = activity;
	}
	
	public String initOpenFeint(String eventParam){
		String gameName = "";
		String gameKey = "";
		String gameSecret = "";
		String gameID = ""; 
    	// A JSON failure is only printed, so keys read before the failing one keep their parsed
    	// values and the rest stay empty; for example, a missing gameSecret leaves gameName and
    	// gameKey set and gameSecret and gameID as "".
    	try {
			JSONObject jsonObject = new JSONObject(eventParam);
			gameName = jsonObject.getString( "gameName" );
			gameKey = jsonObject.getString( "gameKey" );
			gameSecret = jsonObject.getString( "gameSecret" );
			gameID = jsonObject.getString( "gameID" );
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	
    	Map<String,Object> options = new HashMap<String,Object>();
    	options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
    	// settings is final so the anonymous Runnable below can capture it.
    	final OpenFeintSettings settings = new OpenFeintSettings(
    			gameName, gameKey,
    			gameSecret, gameID,
    			options);
    	
    	Log.d("OpenOpenFeintSettings", settings.toString());
		Log.d("OpenFeintFacade", "Init() called");
    	// OpenFeint.initialize is run on the UI thread, so this method can return "" before
    	// initialisation has happened.
    	activity.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	OpenFeint.initialize(activity, settings, new OpenFeintDelegate(){});
	        }
    	});

    	return "";
	}
	
	public String SubmitScore(String eventParam){
		String leaderboard = "";
		int    score = 0;
    	// On a parse failure the score stays 0 and the leaderboard "", and those values are still
    	// submitted.
    	try {
			JSONObject jsonObject = new JSONObject(eventParam);
			leaderboard = jsonObject.getString( "leaderboard" );
			score = jsonObject.getInt( "score" );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
    	Log.d("OpenFeintFacade", "SubmitScore(" + score + ") on " + leaderboard);
    	Score s = new Score(score);
    	Leaderboard l = new Leaderboard(leaderboard);
    	// Submission is asynchronous and both callbacks only log, so the caller never learns the
    	// result; the method returns "" at once.
    	s.submitTo(l, new Score.SubmitToCB() {
    		@Override
    		public void onSuccess(boolean newHighScore) {
    			Log.d("OpenFeintFacade", "Leaderboard submit score: success!");
    		}
    		@Override
    		public void onFailure(String exceptionMessage) {
    			Log.d("OpenFeintFacade", "Leaderboard submit score: fail.");
    		}
    	});
		return "";
	}
	
	public String SubmitAchievement(String eventparam){
		int achievementID = 0;
    	try {
			JSONObject jsonObject = new JSONObject(eventparam);
			achievementID = jsonObject.getInt( "achievementID" );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	
		// The integer ID from the JSON is turned into its decimal string, the form Achievement
		// takes, so 42 becomes "42".
		Achievement a = new Achievement(Integer.toString(achievementID));
    	a.unlock(new Achievement.UnlockCB() {
    		@Override
    		public void onSuccess(boolean newUnlock) {
    			Log.d("OpenFeintFacade", "Achievement submit: success!");
    		}
    		@Override
    		public void onFailure(String exceptionMessage) {
    			Log.d("OpenFeintFacade", "Achievement submit: fail.");
    		}
    	});
		return "";
	}
	
	public String openDashboard(String eventparam){
		int openType = 0;
    	try {
			JSONObject jsonObject = new JSONObject(eventparam);
			openType = jsonObject.getInt( "openType" );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 0 opens the main dashboard, 1 the leaderboards and 2 the achievements; any other value
		// opens nothing. A parse failure leaves openType at 0, so it opens the main dashboard.
		if(openType == 0)
			Dashboard.open();
		if(openType == 1)
			Dashboard.openLeaderboards();
		if(openType == 2)
			Dashboard.openAchievements();
		return "";
	}
	
	
	public String showAds(String eventparam){
		// Defaults to 1, so input that cannot be parsed shows the ad view.
		int show = 1;
    	try {
			JSONObject jsonObject = new JSONObject(eventparam);
			show = jsonObject.getInt( "show" );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
    	// Only 1 shows and enables the view; every other value hides and disables it.
    	if(show == 1){
    		adsHandler.post(new Runnable() {
	            @Override
	            public void run() {
	               	activity.adView.setVisibility(View.VISIBLE);
		    	    activity.adView.setEnabled(true);
	            }
	        });
    	}else{
    		adsHandler.post(new Runnable() {
	            @Override
	            public void run() {
	               	activity.adView.setVisibility(View.INVISIBLE);
		    	    activity.adView.setEnabled(false);
	            }
	        });
		    
    	}

		return "";
	}
	
	public String purchase(String eventparam){
    	String productId = null;
    	try {
    		JSONObject jsonObject = new JSONObject(eventparam);
			productId = jsonObject.getString( "productId" );
			Log.d("Triniti Purchase",productId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		productId = "android.test.purchased";
		boolean result = activity.mTrinitiPurchaseObserver.requestPurchase(productId);
		// The result is "1" when requestPurchase reports true and "0" when it reports false.
		String ret = null;
		if( result == true){
			ret = "1";
		}
		else if( result == false ){
			ret = "0";
		}
		
		// The activity is paused here and resumed in getPurchaseResult, so each purchase call is
		// expected to be followed by status polling.
		activity.onPause();
		return ret;
	}
	
	public String getPurchaseResult(String eventparam){
		// Maps the observer's state to PURCHASING "0", PURCHASED "1", and CANCELED or REFUNDED
		// "2"; any other state returns "".
		String state = "";
		if(activity.mTrinitiPurchaseObserver.state == Consts.PurchaseState.PURCHASING){
			state = "0";
		}
		if(activity.mTrinitiPurchaseObserver.state == Consts.PurchaseState.PURCHASED){
			state = "1";
		}
		if(activity.mTrinitiPurchaseObserver.state == Consts.PurchaseState.CANCELED){
			state = "2";
		}
		if(activity.mTrinitiPurchaseObserver.state == Consts.PurchaseState.REFUNDED){
			state = "2";
			Log.d("Purchasing","purchase state is refund" + state);
		}
		
		Log.d("Purchasing","purchase state is " + state);
		
		// Undoes the onPause from purchase; this runs on every status poll.
		activity.onResume();
		return state;
	}
	
	public String openURL(String eventparam){
		String url = "";
    	try {
			JSONObject jsonObject = new JSONObject(eventparam);
			url = jsonObject.getString( "url" );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// ACTION_VIEW on the parsed URI lets the system choose the app that opens it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(browserIntent);

		return "";
	}
	
	public String openEmail(String eventparam){
		String receiver = "";
		String subject = "";
		String body = "";
    	try {
			JSONObject jsonObject = new JSONObject(eventparam);
			subject = jsonObject.getString( "subject" );
			receiver = jsonObject.getString( "receiver" );
			body = jsonObject.getString( "body" );
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// EXTRA_EMAIL takes an array of addresses, so the single receiver is wrapped in one.
		String[] receivers = new String[] {receiver};
		// The body goes through HexString.Asc2Bin before being rendered with Html.fromHtml as the
		// HTML text extra.
		body = HexString.Asc2Bin(body);

		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, receivers);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		emailIntent.setType("text/html");
		
		// A chooser is shown so the user picks the email client instead of a default one being
		// used.
		activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
		return "";
	}
	
	public String androidVersion(String eventparam){
		// Returns the platform SDK level as a string, for example "8"; the parameter is not used.
		return Build.VERSION.SDK;
	}

	public String notify(String eventType,String eventParam){
		String ret = "";
		// Integer.parseInt throws NumberFormatException for a non-numeric code, and nothing here
		// catches it; a numeric code with no case returns "". For example, notify("2",
		// "{\"leaderboard\":\"x\",\"score\":10}") goes to SubmitScore.
		switch(Integer.parseInt(eventType)){
		case INITOPENFEINT: 
			ret = initOpenFeint(eventParam);
			break;
		case SUBMITSCORE: 
			ret = SubmitScore(eventParam);
			break;
		case SUBMITACHIEVEMENT: 
			ret = SubmitAchievement(eventParam);
			break;
		case OPENDASHBOARD: 
			ret = openDashboard(eventParam);
			break;
		case OPENADMOB:
			ret = showAds(eventParam);
			break;
		case PURCHASE:
			ret = purchase(eventParam);
			break;
		case PURCHASESTATUS:
			ret = getPurchaseResult(eventParam);
			break;
		case OPENURL:
			ret = openURL(eventParam);
			break;
		case OPENEMAIL:
			ret = openEmail(eventParam);
			break;
		case VERSION:
			ret = androidVersion(eventParam);
			break;
		default:break;
		}
		return ret;
	}
	
	

}

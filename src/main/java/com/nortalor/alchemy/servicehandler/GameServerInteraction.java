/*
 * Builds JSON requests for the word game's backend and hands them to RequestData for sending. Most
 * public methods fill a RequestObject with a call name, the app name, the app version and the
 * device serial number, attach an extraParams map, and serialize it with Gson. The Callback-based
 * methods and getPackStates pass that string to makeRequest, which wraps it with its SHA-1 hex
 * digest in an MsdWithRequestObject envelope. The daily challenge methods build a JsonObject by
 * hand and send it unwrapped through makeRequestWithoutMSD. The only shared state is the Context
 * given to the constructor plus the static URL fields, so instances hold no per-request state.
 */
package com.nortalor.alchemy.servicehandler;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.nortalor.alchemy.structure.Callback;
import com.nortalor.alchemy.structure.Guest;
import com.nortalor.alchemy.structure.MsdWithRequestObject;
import com.nortalor.alchemy.structure.MsdWithRequestObject_1;
import com.nortalor.alchemy.structure.Player;
import com.nortalor.alchemy.structure.RequestObject;
import com.nortalor.alchemy.structure.RequestObject_for_Wordathon;
import com.nortalor.alchemy.structure.SendRequestToFacebookFriends;
import com.nortalor.alchemy.utility.CommonUtils;
import com.nortalor.alchemy.utility.MyConstants;
import com.nortalor.alchemy.utility.Storage;
import com.nortalor.wordrun.constants.Storages_For_WordRun;
import com.nortalor.wordrun.structure.CacheServiceData;
import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Stateless apart from the Context, so one instance can issue many requests; user identity is read
 * from Storage at call time, not cached here.
 */
public class GameServerInteraction {
  
    /**
     * Public, static and not final, so it can be reassigned at runtime. serviceUrl below is
     * computed from it once, when the class is initialized, so a later change does not reach
     * serviceUrl. It does reach the SpecialGameServlet, DCServlet and CalendarServlet URLs, which
     * are concatenated at call time.
     */
    public static String BASE_URL ="https://api.game-service.example:8443/WordalchemyService_1/";
	/**
	 * Holds the same text as BASE_URL here; only serviceUrl_https is derived from it, again once,
	 * at class initialization.
	 */
	public static String BASE_URL_HTTPS ="https://api.game-service.example:8443/WordalchemyService_1/";

	/**
	 * A complete endpoint with no suffix appended; only the two Wordathon sync methods post to it.
	 */
	public static String BASE_URL_WORDATHON="https://partner-sync.example:8443/WordathonSService/PlayerRecordClientInteraction";
	
	/**
	 * Package-private static computed once; methods that pick it over serviceUrl differ only in
	 * which base string the URL came from.
	 */
	static String serviceUrl_https= BASE_URL_HTTPS +"PlayerRecordClientInteraction";

	/**
	 * Default endpoint for most calls; reassigning BASE_URL afterwards leaves this value
	 * unchanged.
	 */
	static String serviceUrl= BASE_URL + "PlayerRecordClientInteraction";
	
	/**
	 * Final, unlike the other URLs; only eventsOnLoggingServer posts here.
	 */
	public static final String SERVICE_URL_LOG_EVENTS = "https://event-log.example:8080/LoggingService/Logger";
	/**
	 * Used by every request for the app version, the serial number and the RequestData
	 * constructor. Only eventsOnLoggingServer checks it for null.
	 */
	Context context = null;
	/**
	 * The context is stored as given and is not checked or copied.
	 */
	public GameServerInteraction(Context context){
		
		this.context = context;
	}
	
	/**
	 * Registers the push token given by the caller under "token". Unlike most calls here, it adds
	 * no u_id, so the device serial in the RequestObject is the only identity sent.
	 */
	public void updateTokenId(Callback callback,String fcmKey) {
		RequestObject requestObject = new RequestObject(
				"up_token", "word_alchemy",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		
		
		
		// A null fcmKey is accepted; with a default Gson a null map value drops its key from the
		// JSON, so the server would receive no "token" field.
		extraParams.put("token", fcmKey);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
		
	}
	
		
	/**
	 * Sends the referrer string under "ref" with call name "up_ref"; like updateTokenId it carries
	 * no user id.
	 */
	public void updateReferrer(Callback callback,String ref) {
		RequestObject requestObject = new RequestObject(
				"up_ref", "word_alchemy",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("ref", ref);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	/**
	 * Registration call for a guest user: device model, type "Android", time zone, an optional
	 * country and a Guest object, posted to serviceUrl_https.
	 */
	public void createGuest(Callback callback) {
		String country = Storage.getCurrentCountry();
		RequestObject requestObject = new RequestObject( "c_guest", "word_alchemy", CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("model", CommonUtils.getDeviceName());
		extraParams.put("d_type", "Android");
		extraParams.put("t_zone", CommonUtils.getTimeZone());
		
		// The "cntry" key is omitted entirely when no country is stored, rather than sent empty.
		if(country != null){
			extraParams.put("cntry", country);
		}	
		String name = Storage.getName();
		// The Guest is placed whole in the map, so Gson writes its fields as a nested JSON object
		// under g_info; the serial number appears both here and in the RequestObject header.
		Guest guest = new Guest(0, CommonUtils.getSerialNumber(context), name , "");
		extraParams.put("g_info", guest);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl_https);
	}
	
	/**
	 * Player registration, parallel to createGuest. It also sends the deep-link value from
	 * Storages_For_WordRun under d_l_uid and nests the caller's Player under p_info.
	 */
	public void createPlayer(Player player,Callback callback) {
		
		String country = Storage.getCurrentCountry();
		RequestObject requestObject = new RequestObject( "c_player", "word_alchemy", CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("model", CommonUtils.getDeviceName());
		extraParams.put("d_type", "Android");
		extraParams.put("t_zone", CommonUtils.getTimeZone());
		extraParams.put("d_l_uid", Storages_For_WordRun.getDeeplinkInviteduser_userId());
		
		
		if(country != null){
			extraParams.put("cntry", country);
		}	
		 
		extraParams.put("p_info", player);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl_https);
	}
	
	/**
	 * Sends the stored name and avatar. The identity block below, repeated across many methods,
	 * checks the guest id first. So when both ids are positive the guest id wins, and when neither
	 * is, u_id and u_typ are left out but the request is still sent.
	 */
	public void updateUserName(Callback callback) {
		RequestObject requestObject = new RequestObject("up_name", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}
		extraParams.put("name", Storage.getName());
		extraParams.put("av", Storage.getAvatar());
		
		// fbId is added only when a Facebook access token exists; the +"" turns the user id into a
		// String for the map.
		AccessToken objAccess = AccessToken.getCurrentAccessToken();

		if(objAccess != null)
			extraParams.put("fbId",objAccess.getUserId()+"");
		
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
		
	
	/**
	 * Requests the daily bonus for the current user with the device time zone.
	 */
	public void getDailyBonusCoinsWordRun(Callback callback){
		RequestObject requestObject = new RequestObject("d_bonus", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}else{
			// With no stored id the method returns without sending and without calling callback,
			// so a caller waiting on the callback gets nothing.
			return;
		}
		extraParams.put("t_zone",CommonUtils.getTimeZone() );
		
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}

	/**
	 * Uploads a friend-id string as is; it needs a non-null string and a positive player id and
	 * returns silently otherwise.
	 */
	public void updateFbFrieds(Callback callback,String frindIds) {
		
		if(frindIds==null){
			return;
		}
		
		RequestObject requestObject = new RequestObject("up_fb_frns", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();

		 // Only the player id is checked here; a guest-only user stops at the early return.
		 if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
		}else{
			return;
		}
		
		extraParams.put("fbFrns_ids",frindIds);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}

	
/**
 * Call "s_fcm" with the friend ids, the sender's stored name and Facebook id; it needs a non-null
 * id string and a positive player id.
 */
public void sendPushNotofication(Callback callback,String frindIds) {
		
		if(frindIds==null){
			return;
		}
		
		RequestObject requestObject = new RequestObject("s_fcm", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();

		 if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
		}else{
			return;
		}
		
		extraParams.put("fbFrns_ids",frindIds);
		extraParams.put("name", Storage.getName());
		AccessToken objAccess = AccessToken.getCurrentAccessToken();
		// When there is no token, null is stored, which a default Gson leaves out of the JSON.
		extraParams.put("fbId",objAccess != null ? objAccess.getUserId() : null);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	/**
	 * Call "game_req"; the List is written as a JSON array. There is no early return, so it is
	 * sent even when neither user id is set.
	 */
	public void update_to_fbId(Callback callback,List<String> frindIds,String fbId) {
		
		RequestObject requestObject = new RequestObject( "game_req", "word_alchemy", CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		
			if (Storage.getGuestID() > 0) {
				extraParams.put("u_id", Storage.getGuestID());
				extraParams.put("u_typ", "guest");
			} else if (Storage.getPlayerID() > 0) {
				extraParams.put("u_id", Storage.getPlayerID());
				extraParams.put("u_typ", "player");
			}
			
			extraParams.put("fbFrns_ids",frindIds);
			extraParams.put("fbId",fbId);
		requestObject.setExtraParams(extraParams);
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	// call the method to make request
	private void makeRequest(Callback callback, Context context,
			String dataInString, String serviceUrlStr) {
		// Callback variant of the send path: the serialized RequestObject becomes the inner JSON,
		// is paired with its checksum, and the pair is serialized again as the actual body.
		RequestData requestData = new RequestData(context);
		requestData.shouldCache = false;
		requestData.requestUrl = serviceUrlStr;
		MsdWithRequestObject msd = new MsdWithRequestObject();
		msd.setJson(dataInString);
		// The digest is taken over exactly the string stored by setJson. Changing dataInString
		// between these two lines would make the pair disagree.
		msd.setMsd(applyCheckSum(dataInString));

		Gson gson = new Gson();
		// The inner JSON is now a string value inside the outer object, so its quotes are escaped
		// in the body, not nested as an object.
		dataInString = gson.toJson(msd);
		requestData.dataInString = dataInString;
		// Every sender in this class sets requestType 1 and shouldCache false, except
		// eventsOnLoggingServer, which caches.
		requestData.requestType = 1;
		requestData.callback = callback;
		// The tag string passed below is the same for every request built here.
		requestData.targetObject = this;
		
		
		requestData.makeRequestForJsonObjResponse("json_obj_request");

	}
	
	private void makeRequestWithoutMSD( ResponseCallBack callback, Context context,
			String dataInString, String serviceUrlStr) {
		// Sends dataInString unchanged, with no checksum envelope. The result is delivered through
		// responseCallBack, not callback; the daily challenge methods use this path.
		RequestData requestData = new RequestData(context);
		requestData.shouldCache = false;
		requestData.requestUrl = serviceUrlStr;
		requestData.dataInString = dataInString;
		requestData.requestType = 1;
		requestData.responseCallBack = callback;
		requestData.targetObject = this;
		
		requestData.makeRequestForJsonObjResponse("json_obj_request");

	}
	
	
	// call the method to make request
	private void makeRequest(ResponseCallBack callback, Context context,
			String dataInString, String serviceUrlStr) {
		
		
		// Same envelope as the Callback overload, but it stores the listener in responseCallBack;
		// getPackStates is the caller that needs this overload.
		RequestData requestData = new RequestData(context);
		requestData.shouldCache = false;
		requestData.requestUrl = serviceUrlStr;
		MsdWithRequestObject msd = new MsdWithRequestObject();
		msd.setJson(dataInString);
		msd.setMsd(applyCheckSum(dataInString));

		Gson gson = new Gson();
		dataInString = gson.toJson(msd);
		requestData.dataInString = dataInString;
		requestData.requestType = 1;
		requestData.responseCallBack = callback;
		requestData.targetObject = this;
		
		requestData.makeRequestForJsonObjResponse("json_obj_request");

	}
	
	
	
	/**
	 * Returns the SHA-1 digest of the string as lowercase hex. The 20-byte digest always gives 40
	 * characters, because each byte becomes exactly two digits.
	 */
	public String applyCheckSum(String dataString) {
		MessageDigest mdEnc = null;
		try {
			// "SHA1" is accepted as an alias for SHA-1 by the standard Java providers.
			mdEnc = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		// getBytes() uses the platform default charset, which on Android is UTF-8, so the server
		// must hash the same UTF-8 bytes to match.
		byte[] dataBytes = dataString.getBytes();
		mdEnc.update(dataBytes, 0, dataBytes.length);
		byte[] digest = mdEnc.digest();
		StringBuffer hexString = new StringBuffer("");
		// Adding 0x100 before formatting forces three hex digits and substring(1) keeps the last
		// two, so the leading zero survives. Byte 0x0A gives 266, "10a", then "0a"; byte -1 masks
		// to 255, gives 511, "1ff", then "ff".
		for (int i = 0; i < digest.length; i++) {
			hexString.append(Integer
					.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
		}

		return hexString.toString();
	}
	
	
	/**
	 * Reports the build constant MyConstants.APK_NAME under "apkName" for the current user.
	 */
	public void updateAppVesrion_ApkName(Callback callback) {
		RequestObject requestObject = new RequestObject("up_ver", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}
		
		extraParams.put("apkName", MyConstants.APK_NAME);
				
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	/**
	 * Sends the caller's country code under "cntry", along with the guest-first identity.
	 */
	public void updateCountryCode(Callback callback,String countryCode) {
		RequestObject requestObject = new RequestObject("up_c_code", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}
		
		extraParams.put("cntry", countryCode);
				
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	/**
	 * Pushes local WordRun progress read from Storages_For_WordRun: stage under "s", game under
	 * "g", plus words found and puzzles solved. It goes to serviceUrl_https as "up_stats".
	 */
	public void updateWordRunPlayerInfo(Callback callback) {
		RequestObject requestObject = new RequestObject("up_stats", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<>();
		
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}
		
		AccessToken objAccess = AccessToken.getCurrentAccessToken();

		// fbId is the Facebook user id when a token exists, otherwise null and so absent from the
		// JSON.
		extraParams.put("fbId",objAccess !=null ? AccessToken.getCurrentAccessToken().getUserId() : null);
		
		extraParams.put("s", Storages_For_WordRun.getCurrentStage());
		extraParams.put("g", Storages_For_WordRun.getCurrentStageGame());
		extraParams.put("w_found", Storages_For_WordRun.getWordsFoundWordRun());
		extraParams.put("p_solved", Storages_For_WordRun.getPuzzleSovedWordRun());
		
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl_https);
	}
	
	
	
/**
 * Variant "up_stats_w" that takes progress from a map instead of local storage. It also adds
 * t_golds and c_game and posts to serviceUrl_https.
 */
public void updateWordRunPlayerInfo(Callback callback,HashMap<String, Object> rowDataMap) {
		
	RequestObject requestObject = new RequestObject("up_stats_w", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
	HashMap<String, Object> extraParams = new HashMap<>();
	
	if (Storage.getGuestID() > 0) {
		extraParams.put("u_id", Storage.getGuestID());
		extraParams.put("u_typ", "guest");
	} else if (Storage.getPlayerID() > 0) {
		extraParams.put("u_id", Storage.getPlayerID());
		extraParams.put("u_typ", "player");
	}
	
	AccessToken objAccess = AccessToken.getCurrentAccessToken();

	extraParams.put("fbId",objAccess !=null ? AccessToken.getCurrentAccessToken().getUserId() : null);
	
	// Keys missing from rowDataMap fall back to 0, or to null for c_game, so the server always
	// receives the numeric keys.
	int s= 0,g=0,p_solved=0,w_found=0,t_golds=0;
	 String c_game=null;
	if(rowDataMap.containsKey("s")){	
		// Numeric values must be Double, as Gson produces when parsing JSON numbers into Object;
		// any other type throws ClassCastException. intValue truncates, so 3.0 gives 3 and 2.9
		// gives 2.
		s=((Double)rowDataMap.get("s")).intValue();
	}
	if(rowDataMap.containsKey("g")){	
		g=((Double)rowDataMap.get("g")).intValue();
	}
	if(rowDataMap.containsKey("p_solved")){	
		p_solved=((Double)rowDataMap.get("p_solved")).intValue();
	}
	if(rowDataMap.containsKey("w_found")){	
		w_found=((Double)rowDataMap.get("w_found")).intValue();
	}
	if(rowDataMap.containsKey("t_golds")){	
		t_golds=((Double)rowDataMap.get("t_golds")).intValue();
	}
	if(rowDataMap.containsKey("c_game")){	
		c_game=((String)rowDataMap.get("c_game"));
	}
	
	extraParams.put("s", s);
	extraParams.put("g", g);
	extraParams.put("w_found", w_found);
	extraParams.put("p_solved", p_solved);
	extraParams.put("t_golds", t_golds);
	extraParams.put("c_game", c_game);
	
	
	requestObject.setExtraParams(extraParams);

	Gson gson = new Gson();
	String dataInString = gson.toJson(requestObject);
	makeRequest(callback, context, dataInString,serviceUrl_https);
}
	/**
	 * Call "sync"; the caller's email is sent under the key "fbId". It returns without sending or
	 * calling back when no user id is stored.
	 */
	public void syncWordRunGame(Callback callback,String email){
		RequestObject requestObject = new RequestObject("sync", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<>();
		
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}else{
			return;
		}
		
		extraParams.put("fbId",email);
		extraParams.put("t_zone",CommonUtils.getTimeZone() );
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	/**
	 * Records the current game for a player only. Without a positive player id it sends u_id 0,
	 * and u_typ stays null, so Gson leaves that key out.
	 */
	public void updatePlayer_CurrentGamePlay_WordRun(Callback callback,String currentGame) {
		RequestObject requestObject = new RequestObject("up_c_game", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		
		int userId = 0;
		String userType = null;
		
		 if (Storage.getPlayerID() > 0) {
			userId=Storage.getPlayerID();
			userType="player";
		}
		
		extraParams.put("u_id", userId);	
		extraParams.put("u_typ", userType);
		extraParams.put("c_game", currentGame);
		
		requestObject.setExtraParams(extraParams);
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	/**
	 * Sends the player id even when it is 0 or below; there is no guest branch here.
	 */
	public void getWhichFriendOnWhichStage(Callback callback){
		RequestObject requestObject = new RequestObject("frns_s", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<>();
		
		extraParams.put("u_id", Storage.getPlayerID());
		
		requestObject.setExtraParams(extraParams);
				
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	
	
	
	/**
	 * Stage goes under "s" and game under "g"; no user identity is added beyond the header fields.
	 */
	public void getAhaedOfUsers(Callback callback,int stage,int game){
		RequestObject requestObject = new RequestObject("get_ahead_users", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<>();
		
		extraParams.put("s", stage);
		extraParams.put("g", game);
		
		
		requestObject.setExtraParams(extraParams);
				
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	/**
	 * Like getAhaedOfUsers, but also sends the user total held by the CacheServiceData singleton
	 * under "t_user".
	 */
	public void getPercentageWhoSolvethis(Callback callback,int stage,int game){
		RequestObject requestObject = new RequestObject("get_who_solve", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<>();
		
		extraParams.put("s", stage);
		extraParams.put("g", game);
		extraParams.put("t_user", CacheServiceData.getInstance().getTotalNoOfUser());
		
		
		requestObject.setExtraParams(extraParams);
				
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}

	/**
	 * The SendRequestToFacebookFriends array is written as a JSON array under req_data. name is
	 * the first whitespace-separated word of the stored name: "Ann Lee" gives "Ann", while a name
	 * with leading whitespace such as " Ann" gives "".
	 */
	public void ask_for_coins_and_send_gift(Callback callback,SendRequestToFacebookFriends[] list) {
		RequestObject requestObject = new RequestObject("golds_req", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();

		extraParams.put("t_zone",CommonUtils.getTimeZone() );
		extraParams.put("req_data",list);
		extraParams.put("name",Storage.getName().split("\\s+")[0] );
	
		
		requestObject.setExtraParams(extraParams);
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	/**
	 * Same payload shape as ask_for_coins_and_send_gift, plus the message id and an event type
	 * string, under call "change_msg_status".
	 */
	public void changeFaceBookMessagesStatusOnServer(Callback callback,SendRequestToFacebookFriends[] list,int msg_id,String eveType) {
		RequestObject requestObject = new RequestObject("change_msg_status", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();

		extraParams.put("t_zone",CommonUtils.getTimeZone() );
		extraParams.put("req_data",list);
		extraParams.put("name",Storage.getName().split("\\s+")[0] );
		extraParams.put("msg_id",msg_id);
		extraParams.put("e_type",eveType);
		
		requestObject.setExtraParams(extraParams);
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
		
	}

	/**
	 * No extraParams are set, so the body carries only what the RequestObject constructor filled
	 * in.
	 */
	public void getPopupsProbability(Callback callback) {
		RequestObject requestObject = new RequestObject("popup_Probab", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
		
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	/**
	 * Splits the comma-separated keys into a JSON array. "a,b" gives ["a","b"], "a, b" keeps the
	 * space in " b", and a trailing comma is dropped by String.split, so "a,b," still gives two
	 * keys.
	 */
	public void updateGoldInTotalNoOfGold(Callback callback, String keyId) {
		RequestObject requestObject = new RequestObject("up_golds",
				"word_alchemy", CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));
		
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		
		if (Storage.getGuestID() > 0) {
			extraParams.put("u_id", Storage.getGuestID());
			extraParams.put("u_typ", "guest");
		} else if (Storage.getPlayerID() > 0) {
			extraParams.put("u_id", Storage.getPlayerID());
			extraParams.put("u_typ", "player");
		}
		
		
		
		if(keyId!=null && !keyId.isEmpty()){
			
			String[] allKeys= keyId.split(",");
			extraParams.put("apkName", "A");
			extraParams.put("g_keys",allKeys);
			
		}else{
			// A null or empty keyId ends the call before anything is sent, and callback is not
			// invoked.
			return;
		}
		
		requestObject.setExtraParams(extraParams);
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl_https);
	}


	/**
	 * Header-only call "FVerS"; no extraParams are attached.
	 */
	public void getSpecialFileVersions(Callback callback) {
		RequestObject requestObject = new RequestObject(
				"FVerS", "word_alchemy", CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	
	}
	
	/**
	 * Header-only call "nums" to serviceUrl.
	 */
	public void getAllLimitsForWordRun(Callback callback) {
		RequestObject requestObject = new RequestObject(
				"nums", "word_alchemy", CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	/**
	 * Header-only call "g_vals" to serviceUrl.
	 */
	public void getAllGoldsValuesForWordRun(Callback callback) {
		RequestObject requestObject = new RequestObject(
				"g_vals", "word_alchemy", CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}
	
	
	/**
	 * Header-only call "get_m_val_n" to serviceUrl.
	 */
	public void getMetereValue(Callback callback){
		RequestObject requestObject = new RequestObject(
				"get_m_val_n", "word_alchemy", CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}

	
	/**
	 * Header-only call "s_gold" to serviceUrl.
	 */
	public void getStageGoldsValues(Callback callback){
		RequestObject requestObject = new RequestObject(
				"s_gold", "word_alchemy", CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString,serviceUrl);
	}

    /**
     * Posts caller-built JSON to the logging endpoint. It uses MsdWithRequestObject_1 rather than
     * MsdWithRequestObject, and it is the one sender here that sets shouldCache to true.
     */
    public void eventsOnLoggingServer(String json,Callback callback) {
        // When context is null nothing is sent and callback is not called.
        if(context!=null){
        	
            MsdWithRequestObject_1 msd = new MsdWithRequestObject_1();

            msd.setJson(json);
            // The checksum covers the caller's string exactly as passed in, so the caller must not
            // rely on it being reformatted.
            msd.setMsd(applyCheckSum(json));


            RequestData requestData = new RequestData(context);
            requestData.shouldCache = true;
            requestData.requestUrl = SERVICE_URL_LOG_EVENTS;

            Gson gson = new Gson();
            requestData.dataInString = gson.toJson(msd);
            requestData.requestType = 1;
            requestData.callback = callback;
            requestData.targetObject = this;

            requestData.makeRequestForJsonObjResponse("json_obj_request");

        }
    }
    /**
     * Sends an email for a player; a null email or the lack of a positive player id ends the call
     * silently.
     */
    public void updateFbEmail(Callback callback,String email) {

        if(email==null){
            return;
        }

        RequestObject requestObject = new RequestObject("up_email", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<String, Object>();

        if (Storage.getPlayerID() > 0) {
            extraParams.put("u_id", Storage.getPlayerID());
        }else{
            return;
        }

        extraParams.put("email",email);
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl);
    }
    /**
     * Converts the Play Billing Purchase into the other Purchase type built from its original JSON
     * and signature with type "inapp", then posts it as "c_Purchase" to serviceUrl_https.
     */
    public void checkForValidPurchase(Callback callback, Purchase purchase) {


        com.telsalix.billing.Purchase genPurchase=null;

        // If that constructor throws JSONException, genPurchase stays null and the request is
        // still built and sent.
        try {
            genPurchase=new com.telsalix.billing.Purchase("inapp"
                    , purchase.getOriginalJson()
                    , purchase.getSignature());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestObject requestObject = new RequestObject("c_Purchase", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<String, Object>();

        // This call uses the keys userId and userType instead of the u_id and u_typ used
        // elsewhere.
        if (Storage.getGuestID() > 0) {
            extraParams.put("userId", Storage.getGuestID());
            extraParams.put("userType", "guest");
        } else if (Storage.getPlayerID() > 0) {
            extraParams.put("userId", Storage.getPlayerID());
            extraParams.put("userType", "player");
        }

        extraParams.put("apkName", "A");
        extraParams.put("purchase",genPurchase);

        requestObject.setExtraParams(extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl_https);
    }



    /**
     * Hall-of-fame insert. The id is a prefixed string, so guest 42 becomes "G42" and player 7
     * becomes "P7"; with neither id the value is "".
     */
    public void insertDataIntoHOF(Callback callback) {
        RequestObject requestObject = new RequestObject("in_hof", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<String, Object>();

        String uId="";
        if (Storage.getGuestID() > 0) {
            uId= "G"+Storage.getGuestID();
        } else if (Storage.getPlayerID() > 0) {
            uId="P"+Storage.getPlayerID();
        }

        extraParams.put("u_id",uId);
        extraParams.put("name",Storage.getName());
        String avatar="";

        // An avatar of "fb", matched without regard to case, is replaced by the Facebook user id,
        // or "" when there is no token; any other avatar value is sent unchanged.
        if(Storage.getAvatar().equalsIgnoreCase("fb")){
            if(AccessToken.getCurrentAccessToken()!=null){
                avatar=AccessToken.getCurrentAccessToken().getUserId();
            }

        }else{
            avatar=Storage.getAvatar();
        }

        extraParams.put("av",avatar );
        requestObject.setExtraParams(extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl_https);
    }


    /**
     * Header-only "get_hof" request to serviceUrl_https.
     */
    public void getHOFData(Callback callback) {
        RequestObject requestObject = new RequestObject("get_hof", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl_https);

    }


    /**
     * Sends only the puzzle index under "p_index"; there is no user identity.
     */
    public void getMiniGamePuzzlesFromServer(Callback callback,int puzzleIndex) {
        RequestObject requestObject = new RequestObject("get_puzzles", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<String, Object>();

        extraParams.put("p_index",puzzleIndex);

        requestObject.setExtraParams(extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl);
    }


    /**
     * Mini-game progress: the puzzle index and grid from Storages_For_WordRun, plus the caller's
     * level string and start flag under mg_s_t.
     */
    public void updateMiniGameStats(Callback callback,String currentLevel,boolean statrGame) {
        RequestObject requestObject = new RequestObject("up_mini_stats", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));

        HashMap<String, Object> extraParams = new HashMap<String, Object>();

        if (Storage.getGuestID() > 0) {
            extraParams.put("u_id", Storage.getGuestID());
            extraParams.put("u_typ", "guest");
        } else if (Storage.getPlayerID() > 0) {
            extraParams.put("u_id", Storage.getPlayerID());
            extraParams.put("u_typ", "player");
        }

        extraParams.put("p_index",Storages_For_WordRun.getCurrentPuzzleIndex());
        extraParams.put("c_grid",Storages_For_WordRun.getCurrentlyDisplyedGrid());
        extraParams.put("s_game",currentLevel);
        extraParams.put("mg_s_t", statrGame);


        requestObject.setExtraParams(extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl);
    }


    /**
     * When neither id is set, it calls callback.responseRecieved with "" at once instead of
     * sending. Any exception thrown by the callback is caught and printed, so it does not
     * propagate.
     */
    public void checkMiniGameUpdatedTime(Callback callback) {
        RequestObject requestObject = new RequestObject("c_mg_time", "word_alchemy",CommonUtils.getAppVersion(context), CommonUtils.getSerialNumber(context));

        HashMap<String, Object> extraParams = new HashMap<String, Object>();

        if (Storage.getGuestID() > 0) {
            extraParams.put("u_id", Storage.getGuestID());
            extraParams.put("u_typ", "guest");
        } else if (Storage.getPlayerID() > 0) {
            extraParams.put("u_id", Storage.getPlayerID());
            extraParams.put("u_typ", "player");
        }else{

            try{
                callback.responseRecieved("");
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        requestObject.setExtraParams(extraParams);



        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString,serviceUrl);
    }


	/**
	 * Uses RequestObject_for_Wordathon with app name "wordathon" and posts to the full
	 * BASE_URL_WORDATHON, still through the checksum envelope.
	 */
	public void syncedWithWordathon(Callback callback, String id) {
		RequestObject_for_Wordathon requestObject = new RequestObject_for_Wordathon("sync_w", "wordathon",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));
		
		HashMap<String, Object> extraParams = new HashMap<>();
		extraParams.put("code", id);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL_WORDATHON);
		
	}

	
	/**
	 * Same request shape and endpoint as syncedWithWordathon, with call name "up_w_status".
	 */
	public void updateWordathonSyncedStatus(Callback callback, String wordathonId)
	{
		RequestObject_for_Wordathon requestObject = new RequestObject_for_Wordathon("up_w_status", "wordathon",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));
		
		HashMap<String, Object> extraParams = new HashMap<>();
		extraParams.put("code", wordathonId);
		requestObject.setExtraParams(extraParams);
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL_WORDATHON);
		
	}

	/**
	 * Sends the caller's time string under "c_time" with the device time zone.
	 */
	public void checkClientDateAndTime(Callback callback, String currentTime) {
		RequestObject requestObject = new RequestObject(
				"c_time_1", "word_alchemy",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("t_zone", CommonUtils.getTimeZone());
		extraParams.put("c_time", currentTime);
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString, serviceUrl);

	}

	/**
	 * Needs both a positive player id and a Facebook token and returns silently otherwise; only
	 * fbId is sent as a parameter.
	 */
	public void getLatestMsgs(Callback callback) {
		AccessToken objAccess = AccessToken.getCurrentAccessToken();
		if(!(Storage.getPlayerID()>0)){
			return;
		}
		if(objAccess==null){
			return;
		}
		RequestObject requestObject = new RequestObject("l_msgs", "word_alchemy",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		HashMap<String, Object> extraParams = new HashMap<>();
		extraParams.put("fbId",objAccess.getUserId());
		requestObject.setExtraParams(extraParams);
		
		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString, GameServerInteraction.serviceUrl);

	}


	/**
	 * Sends the caller's serial string under "oldSNo"; the RequestObject header still carries the
	 * current serial number.
	 */
	public void updateS_No(Callback callback,String sno) {
		RequestObject requestObject = new RequestObject("old_sno", "word_alchemy",
				CommonUtils.getAppVersion(context),
				CommonUtils.getSerialNumber(context));

		HashMap<String, Object> extraParams = new HashMap<>();
		extraParams.put("oldSNo",sno);
		requestObject.setExtraParams(extraParams);

		Gson gson = new Gson();
		String dataInString = gson.toJson(requestObject);
		makeRequest(callback, context, dataInString, GameServerInteraction.serviceUrl_https);

	}


    /**
     * Player id takes precedence over guest id here, the reverse of the guest-first order used
     * elsewhere. Both are sent as ints, with u_id 0 and no u_typ when neither is set.
     */
    public void updatePackStats(Callback callback, String data, String packName, int level, int status) {


        RequestObject requestObject = new RequestObject("update_special_puzzle", "word_alchemy"
                , CommonUtils.getAppVersion(context)
                , CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<String, Object>();
        int userId = 0;
        String userType = null;
        if (Storage.getPlayerID() > 0) {
            userId = Storage.getPlayerID();
            userType = "player";
        } else if (Storage.getGuestID() > 0) {
            userId = Storage.getGuestID();
            userType = "guest";
        }
        // The pack name is cut at the first space, then at the first "&", then trimmed. "Animals &
        // Birds" gives "animals", and "food&drink pack" gives "food&drink" and then "food".
        String newPackNames = packName.toLowerCase();
        if (newPackNames.contains(" ")) {
            String[] spArray = newPackNames.split(" ");
            if (spArray.length > 0) {
                newPackNames = spArray[0];
            }
        }
        if (newPackNames.contains("&")) {
            String[] spArray = newPackNames.split("&");
            if (spArray.length > 0) {
                newPackNames = spArray[0];
            }
        }
        newPackNames =  newPackNames.trim();
        // A null data string forces status to 0 and data to "". A status of 1 also clears data, so
        // data is sent only with other status values.
        if (data == null) {
            data = "";
            status = 0;
        }
        if (status == 1) {
            data = "";
        }
        extraParams.put("pack", newPackNames);
        extraParams.put("level", level);
        extraParams.put("status", status);
        extraParams.put("data", data);
        extraParams.put("u_id", userId);
        extraParams.put("u_typ", userType);
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        // The URL is concatenated at call time, so it follows any runtime change to BASE_URL.
        makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL + "SpecialGameServlet");

    }

    /**
     * Reads pack state using the same player-first identity and pack-name cutting as
     * updatePackStats, but u_id goes out as a String ("0" when neither id exists). The reply comes
     * through ResponseCallBack.
     */
    public void getPackStates(ResponseCallBack callback, String packName) {
        RequestObject requestObject = new RequestObject("get_special_puzzle", "word_alchemy"
                , CommonUtils.getAppVersion(context)
                , CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<String, Object>();
        int userId = 0;
        String userType = null;
        if (Storage.getPlayerID() > 0) {
            userId = Storage.getPlayerID();
            userType = "player";
        } else if (Storage.getGuestID() > 0) {
            userId = Storage.getGuestID();
            userType = "guest";
        }
        String newPackNames = packName.toLowerCase();
        if (newPackNames.contains(" ")) {
            String[] spArray = newPackNames.split(" ");
            if (spArray.length > 0) {
                newPackNames = spArray[0];
            }
        }
        if (newPackNames.contains("&")) {
            String[] spArray = newPackNames.split("&");
            if (spArray.length > 0) {
                newPackNames = spArray[0];
            }
        }
        newPackNames =  newPackNames.trim();
        extraParams.put("pack", newPackNames);
        extraParams.put("u_id", String.valueOf(userId));
        extraParams.put("u_typ", userType);
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL + "SpecialGameServlet");
    }


    /**
     * Stores the caller's sku string for the current user, player first; the id is sent as a
     * String.
     */
    public void updateSpecialPackIAP(Callback callback, String data) {
        RequestObject requestObject = new RequestObject("update_special_purchase_data", "word_alchemy"
                , CommonUtils.getAppVersion(context)
                , CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put("sku", data);
        if (Storage.getPlayerID() > 0) {
            extraParams.put("u_id", String.valueOf(Storage.getPlayerID()));
            extraParams.put("u_typ", "player");
        } else if (Storage.getGuestID() > 0) {
            extraParams.put("u_id", String.valueOf(Storage.getGuestID()));
            extraParams.put("u_typ", "guest");
        }
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL + "SpecialGameServlet");
    }

    /**
     * Uses the same call name as updateSpecialPackIAP with an empty sku, for the given id, which
     * is always typed "guest" whatever its origin.
     */
    public void clearSpecialPackIAP(Callback callback,int playerId) {
        RequestObject requestObject = new RequestObject("update_special_purchase_data", "word_alchemy"
                , CommonUtils.getAppVersion(context)
                , CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<>();
        extraParams.put("sku", "");
        extraParams.put("u_id", String.valueOf(playerId));
        extraParams.put("u_typ", "guest");
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL + "SpecialGameServlet");
    }

    /**
     * Reads purchase data for the current user, player first, with the id as a String.
     */
    public void getSpecialPackIAP(Callback callback) {
        RequestObject requestObject = new RequestObject("get_special_purchase_data", "word_alchemy"
                , CommonUtils.getAppVersion(context)
                , CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<>();
        if (Storage.getPlayerID() > 0) {
            extraParams.put("u_id", String.valueOf(Storage.getPlayerID()));
            extraParams.put("u_typ", "player");
        } else if (Storage.getGuestID() > 0) {
            extraParams.put("u_id", String.valueOf(Storage.getGuestID()));
            extraParams.put("u_typ", "guest");
        }
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL + "SpecialGameServlet");
    }

    /**
     * Sends guestId and the pack list along with a fixed isNew of 1; u_id and u_typ are added only
     * when a player id exists.
     */
    public void moveSpecialPlayer(Callback callback,String guestId,String data) {
        RequestObject requestObject = new RequestObject("move_special_player", "word_alchemy"
                , CommonUtils.getAppVersion(context)
                , CommonUtils.getSerialNumber(context));
        HashMap<String, Object> extraParams = new HashMap<>();
        if (Storage.getPlayerID() > 0) {
            extraParams.put("u_id", String.valueOf(Storage.getPlayerID()));
            extraParams.put("u_typ", "player");
        }
        extraParams.put("guestId", guestId);
        extraParams.put("packList", data);
        extraParams.put("isNew", 1);
        requestObject.setExtraParams(extraParams);
        Gson gson = new Gson();
        String dataInString = gson.toJson(requestObject);
        makeRequest(callback, context, dataInString, GameServerInteraction.BASE_URL + "SpecialGameServlet");
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //                  Daily Challenge requests
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void fetchGamesForDate(ResponseCallBack callback,String date,boolean isOldDate) {
        // The daily challenge calls share one hand-built layout: a header with version, call name
        // and callType 0, a device object with the time zone, a user object and a data object. It
        // is sent raw, without the checksum envelope, to BASE_URL plus DCServlet.
        JsonObject mainObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("versionName", CommonUtils.getAppVersion(context));
        object.addProperty("callName", "get_daily_game");
        object.addProperty("callType", 0);
        mainObject.add("header", object);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("timeZone", CommonUtils.getTimeZone());
        mainObject.add("device", deviceInfo);

        JsonObject userInfo = new JsonObject();
        // unique_id is player first and sent as a String; with neither id the user object is sent
        // empty.
        if (Storage.getPlayerID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getPlayerID()));
        } else if (Storage.getGuestID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getGuestID()));
        }
        mainObject.add("user", userInfo);

        JsonObject extraParams = new JsonObject();
        extraParams.addProperty("date", date);
        // oldDate is added as a JSON boolean.
        extraParams.addProperty("oldDate", isOldDate);
        mainObject.add("data", extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(mainObject);
        makeRequestWithoutMSD(callback,context,dataInString,GameServerInteraction.BASE_URL+"DCServlet" );
    }

    public void fetchCalenderData(ResponseCallBack callback,String date) {
        // Same layout as fetchGamesForDate with call "get_month_calendar_data", no oldDate, and
        // the CalendarServlet endpoint.
        JsonObject mainObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("versionName", CommonUtils.getAppVersion(context));
        object.addProperty("callName", "get_month_calendar_data");
        object.addProperty("callType", 0);
        mainObject.add("header", object);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("timeZone", CommonUtils.getTimeZone());
        mainObject.add("device", deviceInfo);

        JsonObject userInfo = new JsonObject();
        if (Storage.getPlayerID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getPlayerID()));
        } else if (Storage.getGuestID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getGuestID()));
        }
        mainObject.add("user", userInfo);

        JsonObject extraParams = new JsonObject();
        extraParams.addProperty("date", date);
        mainObject.add("data", extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(mainObject);
        makeRequestWithoutMSD(callback,context,dataInString,GameServerInteraction.BASE_URL+"CalendarServlet" );
    }
    public void fetchUserStats(ResponseCallBack callback,String date,boolean isOldDate) {
        // Same layout and endpoint as fetchGamesForDate; only the call name "get_daily_game_stats"
        // differs.
        JsonObject mainObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("versionName", CommonUtils.getAppVersion(context));
        object.addProperty("callName", "get_daily_game_stats");
        object.addProperty("callType", 0);
        mainObject.add("header", object);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("timeZone", CommonUtils.getTimeZone());
        mainObject.add("device", deviceInfo);

        JsonObject userInfo = new JsonObject();
        if (Storage.getPlayerID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getPlayerID()));
        } else if (Storage.getGuestID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getGuestID()));
        }
        mainObject.add("user", userInfo);

        JsonObject extraParams = new JsonObject();
        extraParams.addProperty("date", date);
        extraParams.addProperty("oldDate", isOldDate);
        mainObject.add("data", extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(mainObject);
        makeRequestWithoutMSD(callback,context,dataInString,GameServerInteraction.BASE_URL+"DCServlet" );
    }

    public void submitRoundCompleted(ResponseCallBack callback,String date,boolean isOldDate,int level1Score,int level2Score,int level3Score) {
        // Adds the three round scores as round1 to round3 to the date and oldDate fields under
        // call "submit_daily_score".
        JsonObject mainObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("versionName", CommonUtils.getAppVersion(context));
        object.addProperty("callName", "submit_daily_score");
        object.addProperty("callType", 0);
        mainObject.add("header", object);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("timeZone", CommonUtils.getTimeZone());
        mainObject.add("device", deviceInfo);

        JsonObject userInfo = new JsonObject();
        if (Storage.getPlayerID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getPlayerID()));
        } else if (Storage.getGuestID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getGuestID()));
        }
        mainObject.add("user", userInfo);

        JsonObject extraParams = new JsonObject();
        extraParams.addProperty("date", date);
        extraParams.addProperty("oldDate", isOldDate);
        extraParams.addProperty("round1", level1Score);
        extraParams.addProperty("round2", level2Score);
        extraParams.addProperty("round3", level3Score);
        mainObject.add("data", extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(mainObject);
        makeRequestWithoutMSD(callback,context,dataInString,GameServerInteraction.BASE_URL+"DCServlet" );
    }

    public void fetchAwards(ResponseCallBack callback,String date) {
        // Only the date is sent in data, under call "fetch_daily_awards".
        JsonObject mainObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("versionName", CommonUtils.getAppVersion(context));
        object.addProperty("callName", "fetch_daily_awards");
        object.addProperty("callType", 0);
        mainObject.add("header", object);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("timeZone", CommonUtils.getTimeZone());
        mainObject.add("device", deviceInfo);

        JsonObject userInfo = new JsonObject();
        if (Storage.getPlayerID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getPlayerID()));
        } else if (Storage.getGuestID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getGuestID()));
        }
        mainObject.add("user", userInfo);

        JsonObject extraParams = new JsonObject();
        extraParams.addProperty("date", date);
        mainObject.add("data", extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(mainObject);
        makeRequestWithoutMSD(callback,context,dataInString,GameServerInteraction.BASE_URL+"DCServlet" );
    }

    public void unlockDailyQuest(ResponseCallBack callback,String date,boolean isOldDate,int level1Score,int level2Score,int level3Score,int leveUnlocked) {
        // Same payload as submitRoundCompleted plus isUnlocked as an int, under call
        // "daily_quest_unlocked".
        JsonObject mainObject = new JsonObject();
        JsonObject object = new JsonObject();
        object.addProperty("versionName", CommonUtils.getAppVersion(context));
        object.addProperty("callName", "daily_quest_unlocked");
        object.addProperty("callType", 0);
        mainObject.add("header", object);

        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("timeZone", CommonUtils.getTimeZone());
        mainObject.add("device", deviceInfo);

        JsonObject userInfo = new JsonObject();
        if (Storage.getPlayerID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getPlayerID()));
        } else if (Storage.getGuestID() > 0) {
            userInfo.addProperty("unique_id", String.valueOf(Storage.getGuestID()));
        }
        mainObject.add("user", userInfo);

        JsonObject extraParams = new JsonObject();
        extraParams.addProperty("date", date);
        extraParams.addProperty("oldDate", isOldDate);
        extraParams.addProperty("round1", level1Score);
        extraParams.addProperty("round2", level2Score);
        extraParams.addProperty("round3", level3Score);
        extraParams.addProperty("isUnlocked", leveUnlocked);
        mainObject.add("data", extraParams);

        Gson gson = new Gson();
        String dataInString = gson.toJson(mainObject);
        makeRequestWithoutMSD(callback,context,dataInString,GameServerInteraction.BASE_URL+"DCServlet" );
    }

    /**
     * Listener type stored in RequestData.responseCallBack, not callback. It is used by
     * makeRequestWithoutMSD and by the ResponseCallBack overload of makeRequest.
     */
    public interface ResponseCallBack{
        void onResponse(String json);
        void onError(String errorString);

    }

}

/*
 * Keeps every channel's token in one JSON object stored under "key_token" in PushPrefs. The object
 * is keyed by push name. Saving reads the whole object, sets one entry and writes it all back.
 * Loading one token returns "" when it is missing or unreadable. Loading all tokens turns each key
 * back into a PushType.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class PushTokenStore {
    private static final TagLogger logger = LoggerFactory.getLogger("kdpush");
	public static void saveToken(Context context, PushConstants.PushType type, String token){
		// A null or empty token is ignored, leaving any previously stored token in place.
		if(!TextUtils.isEmpty(token)){
			try {
				JSONObject trainEntriesJb = null;
				String allTokenJson = PushPrefs.getString(context, "key_token");
				if(TextUtils.isEmpty(allTokenJson)){
					trainEntriesJb = new JSONObject();
				}else{
					trainEntriesJb = new JSONObject(allTokenJson);
				}
				// The entry for this type is overwritten while the others are kept. For example,
				// {"HW":"a"} plus XIAOMI "b" becomes {"HW":"a","XIAOMI":"b"}.
				trainEntriesJb.put(type.getPushName(), token);
				PushPrefs.putString(context, "key_token", trainEntriesJb.toString());
			} catch (Exception e) {
                logger.error("save token error", e);
			}
		}
	}
	
	public static String loadToken(Context context, PushConstants.PushType type){
		try {
			String allTokenJson = PushPrefs.getString(context, "key_token");
			JSONObject jb = null;
			if(TextUtils.isEmpty(allTokenJson)){
				jb = new JSONObject();
			}else{
				jb = new JSONObject(allTokenJson);
			}
			// optString returns "" for an absent key, so callers test with TextUtils.isEmpty.
			return jb.optString(type.getPushName());
		} catch (Exception e) {
            logger.error("get token error", e);
			return "";
		}
	}

    /**
     * 加载本地所有Token
     */
	public static List<PushToken> loadAllTokens(Context context){
		List<PushToken> tokenList = new ArrayList<PushToken>();
		try {
			String allTokenJson = PushPrefs.getString(context, "key_token");
			JSONObject jb = null;
			if(TextUtils.isEmpty(allTokenJson)){
				jb = new JSONObject();
			}else{
				jb = new JSONObject(allTokenJson);
			}
			Iterator<String> itr = jb.keys();
			while(itr.hasNext()){
				String pushChannel = itr.next();
				// valueOf works because getPushName matches each constant name. An unknown key
				// throws; the catch below then returns only the tokens gathered before it.
				PushToken token = new PushToken(PushConstants.PushType.valueOf(pushChannel), jb.optString(pushChannel));
				tokenList.add(token);
			}
		} catch (Exception e) {
            logger.error("get tokens error", e);
		}
		return tokenList;
	}
}

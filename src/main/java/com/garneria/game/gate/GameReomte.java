package com.garneria.game.gate;

import org.json.JSONObject;

public class GameReomte {
	/**
	 * Ignores its arguments and returns a new empty JSONObject.
	 */
	public static JSONObject doReq(String key,String type,String info){
		JSONObject rtn=new JSONObject();
		return rtn;
	}
}

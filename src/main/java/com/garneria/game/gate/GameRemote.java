package com.garneria.game.gate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GameRemote {
	/**
	 * The game server's address, a setting loaded by ConfUtil.setConfig.
	 */
	public static String server="http://localhost:8765/";

	/**
	 * Posts {key, type, info} to the game server and returns its JSON answer; a failed request
	 * returns a new empty JSONObject.
	 */
	public static JSONObject doReq(String key,String type,String info){
		JSONObject rtn=new JSONObject();
		try{
			JSONObject req=new JSONObject();
			req.put("key", key);
			req.put("type", type);
			req.put("info", new JSONObject(info));
			HttpURLConnection con=(HttpURLConnection)new URL(server+"req").openConnection();
			con.setConnectTimeout(3000);
			con.setReadTimeout(5000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			OutputStream out=con.getOutputStream();
			out.write(req.toString().getBytes("UTF-8"));
			out.close();
			InputStream in=con.getInputStream();
			ByteArrayOutputStream buf=new ByteArrayOutputStream();
			byte[] b=new byte[8192];
			for(int n;(n=in.read(b))>0;){
				buf.write(b,0,n);
			}
			in.close();
			rtn=new JSONObject(buf.toString("UTF-8"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
}

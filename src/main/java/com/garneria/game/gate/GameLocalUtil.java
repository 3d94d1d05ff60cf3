/*
 * Updates the shared Cvalue.G_CONTROL object when the main player buries cards. onPlayerKouZhuang
 * archives the previous curZhuang into a "zhuangs" history array and installs the new cards;
 * getAllcanDraw returns an empty list.
 */
package com.garneria.game.gate;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ut.Card;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameLocalUtil {
	public static boolean onPlayerKouZhuang(JSONArray cards){
		//收到mplayer扣牌
		//1，放入G_CONTROL.zhuangs
		//2. 更新GC.curZhuang
		try{
			JSONObject c_json=Cvalue.G_CONTROL;
			JSONArray ary=new JSONArray();
			if(c_json.has("zhuangs")){
				// An existing history array is appended to in place; each archived entry has the
				// form {"curZhuang": [...]}.
				ary=c_json.getJSONArray("zhuangs");//copy buld zhuangs
			}
			JSONObject tmp=new JSONObject();
			tmp.put("curZhuang", c_json.getJSONArray("curZhuang"));
			ary.put(tmp);//put old cuZhuang dipai into zhuangs
			c_json.put("zhuangs",ary);
			c_json.put("curZhuang",cards);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	
	public static ArrayList<Card>getAllcanDraw(ArrayList<Card>d_trump, ArrayList<Card>pHand){
		ArrayList<Card>rtn=new ArrayList<Card>();
		
		return rtn;
	}
}

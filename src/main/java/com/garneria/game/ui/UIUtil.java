/*
 * Static helpers for the card-game screen: dp and pixel conversion, card ordering values measured
 * against the current level card, toasts and the result dialog, and one-shot readers over the
 * shared JSON in Cvalue.G_CONTROL. Each on...Response reader returns its section only while that
 * section's "done" flag is false, then sets it true, so each update is handed out once. Readers
 * under "curRes" share that object's single flag. getZhuangInfo supplies the level that
 * getZhuangLevelStr and getCurCompLiangPai turn into a rank name, and getCompareValue uses that
 * name for jokers. onLiangPaiResponse and onLiangPaiEndResponse raise and clear liangpaiOn, which
 * waitLiangPai polls.
 */
package com.garneria.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garneria.game.R;
import com.garneria.game.ut.Card;
import com.garneria.util.ObjectDataCatche;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIUtil {
	
	/**
	 * Set true when a "liangpai" update is consumed and false when "lp_end" is consumed or when
	 * waitLiangPai finishes.
	 */
	public static boolean liangpaiOn = false;

	/**
	 * Holds the last dialog opened by gameEndDialog so that endShowSummary can cancel it later.
	 */
	public static Dialog showSummary = null;
	
	/**
	 * Reads the context stored under "MAIN_CONTEXT" and measures the screen, but the size is not
	 * stored, so the returned object is always empty.
	 */
	public static JSONObject getUiConf(){
		JSONObject jsn = new JSONObject();
		try{
			
			Context context = (Context) ObjectDataCatche.getObject("MAIN_CONTEXT");
			UIUtil.getScreenDipSize(context);
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsn;
	}

	/**
	 * Scales by densityDpi/160, where 160 dpi is one px per dp; at 480 dpi, 10 dp gives 30 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * This method converts device specific pixels to density independent
	 * pixels.
	 * 
	 * @param px
	 *            A value in px (pixels) unit. Which we need to convert into dp
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This is the inverse of convertDpToPixel: at 480 dpi, 1080 px gives 360 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}
	
	public static void getScreenResolution(Context context){
	        String sizeStr = context.getResources().getDisplayMetrics().widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels;
	        System.out.println("screen size pixel: " +  sizeStr );
	        
	        System.out.println("screen size dp pixel: " +  convertPixelsToDp(context.getResources().getDisplayMetrics().widthPixels, context)  + " x " + convertPixelsToDp(context.getResources().getDisplayMetrics().heightPixels, context) );
	}
	
	/**
	 * Returns the screen as {width, height} in dp, for example {360, 640} for 1080x1920 px at 480
	 * dpi.
	 */
	public static float[] getScreenDipSize(Context context){
		float[] scSize = new float[]{convertPixelsToDp(context.getResources().getDisplayMetrics().widthPixels, context), convertPixelsToDp(context.getResources().getDisplayMetrics().heightPixels, context)};
		return scSize;
	}

	/**
	 * Maps a rank name to its ordering value: number ranks keep their face value, JACK to KING are
	 * 11 to 13, ACE is 14, and the joker ranks BLACK and RED are 200 and 300. Any other string
	 * gives 0.
	 */
	public static int getRankV(String rank) {
		int value = 0;
		switch (rank) {
		case "RED":
			value = 300;
			break;

		case "BLACK":
			value = 200;
			break;

		case "ACE":
			value = 14;
			break;

		case "TWO":
			value = 2;
			break;

		case "THREE":
			value = 3;
			break;
		case "FOUR":
			value = 4;
			break;

		case "FIVE":
			value = 5;
			break;

		case "SIX":
			value = 6;
			break;

		case "SEVEN":
			value = 7;
			break;

		case "EIGHT":
			value = 8;
			break;

		case "NINE":
			value = 9;
			break;

		case "TEN":
			value = 10;
			break;

		case "JACK":
			value = 11;
			break;

		case "QUEEN":
			value = 12;
			break;

		case "KING":
			value = 13;
			break;
		}
		return value;
	}

	/**
	 * 
	 * @param name
	 *            name of to-pai
	 * @param z_name
	 *            canlevel name such as SPADES_FIVE
	 * @return value
	 */
	public static int getCompareValue(String name, String z_name) {
		// Splits both card names with Card's suit and rank helpers; z_name is only split when it
		// has "_" past index 0, otherwise its suit and rank stay "".
		String suit = Card.getSuit(name);
		String rank = Card.getRank(name);
		String z_suit = "";
		String z_rank = "";

		if (z_name.indexOf("_") > 0) {
			z_suit = Card.getSuit(z_name);
			z_rank = Card.getRank(z_name);
		}

		// A joker level card carries no usable rank, so the current level rank from
		// getZhuangLevelStr is used in its place.
		if (z_suit.equals("JOKER")) {
			z_rank = UIUtil.getZhuangLevelStr();
		}

		// The default 30000 applies when the card's suit is not in the ranking list.
		int s_v = 30000;
		String[] suit_t = { "SPADES", "HEARTS", "CLUBS", "DIAMONDS" };
		// Five weights for five ranked suit slots: JOKER always takes slot 0, the level card's
		// suit takes slot 1, and the other suits follow.
		int[] suit_v = { 30000, 1000, 500, 100, 10 };
		ArrayList<String> s_tmp = new ArrayList<String>();
		s_tmp.add("JOKER");
		// When the level card has a real suit, that suit moves to slot 1 and the remaining three
		// keep their usual order behind it; with no level suit, or a joker level card, the fixed
		// order SPADES, HEARTS, CLUBS, DIAMONDS is used.
		if (z_name.indexOf("_") >= 0 && !z_suit.equals("JOKER")) {
			s_tmp.add(z_suit);

			if (z_suit.equals("SPADES")) {
				s_tmp.add("HEARTS");
				s_tmp.add("CLUBS");
				s_tmp.add("DIAMONDS");
			} else if (z_suit.equals("HEARTS")) {
				s_tmp.add("SPADES");
				s_tmp.add("CLUBS");
				s_tmp.add("DIAMONDS");
			} else if (z_suit.equals("CLUBS")) {
				s_tmp.add("HEARTS");
				s_tmp.add("SPADES");
				s_tmp.add("DIAMONDS");
			} else {
				s_tmp.add("SPADES");
				s_tmp.add("HEARTS");
				s_tmp.add("CLUBS");
			}
		} else {
			for (int i = 0; i < suit_t.length; i++) {
				s_tmp.add(suit_t[i]);
			}
		}

		for (int i = 0; i < suit_v.length; i++) {
			if (s_tmp.get(i).equals(suit)) {
				s_v = suit_v[i];
			}
		}
		int r_v = getRankV(rank);

		// A card of the level rank is lifted above every plain card: +25000 when its suit also
		// matches the level card, +21000 otherwise. For example, HEARTS_FIVE against SPADES_FIVE
		// lands in slot 2, giving 500 + 5 + 21000 = 21505.
		if (rank.equals(z_rank)) {
			if (suit.equals(z_suit)) {
				r_v += 25000;
			} else {
				r_v += 21000;
			}
		}
		return s_v + r_v;
	}

	/**
	 * Shows the given custom layout, centred vertically, after putting msg into its text view.
	 */
	public static void showToastMsg(Context context, View layout, TextView text, String msg) {
		try {
			text.setText(msg);
			Toast toast = new Toast(context);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This overload is chosen when the layout's static type is LinearLayout, and it ignores layout
	 * and text in favour of a standard short toast.
	 */
	public static void showToastMsg(Context context, LinearLayout layout, TextView text, String msg) {
		try {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showToastMsg(Context context, String msg) {
		try {
			// Dvalue.msgOffset supplies {y, x}, which is why the indices are swapped in setGravity
			// below.
			int[] offSt = Dvalue.msgOffset();
			
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_VERTICAL, offSt[1], offSt[0]);
			// Restyles the toast's own view; if that view is not a ViewGroup whose first child is
			// a TextView, the exception is caught and no toast is shown.
			ViewGroup group = (ViewGroup) toast.getView();
			TextView messageTextView = (TextView) group.getChildAt(0);
			messageTextView.setTextSize(20);
			messageTextView.setTypeface(messageTextView.getTypeface(),Typeface.BOLD);
			messageTextView.setTextColor(Color.RED);
			messageTextView.setBackgroundColor(Color.YELLOW);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void showToastMsgImg(Context context, String image) {
		try {
			Toast toast = new Toast(context);
			ImageView meImage = new ImageView(context);
			toast.setView(meImage);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showMessage(Context context, View layout, TextView text) {
		try {
			// Shows curRes.msg once: "done" is set only after a non-empty message is shown, and it
			// is set on the same curRes flag that the curRes readers check.
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				String t_msg = c_res.getString("msg");
				if (t_msg.length() > 0 && !c_res.getBoolean("done")) {
					showToastMsg(context, layout, text, t_msg);
					c_res.put("done", true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the cached global message instead of G_CONTROL; it must be longer than two characters.
	 * It is cleared before display so that the next call does not repeat it.
	 */
	public static void showMessage(Context context, LinearLayout layout, TextView text) {
		try {
			String g_msg = (String) ObjectDataCatche.getObject(Cvalue.G_MESSAGE);
			if(g_msg != null && g_msg.length() > 2 ){
				ObjectDataCatche.putObject(Cvalue.G_MESSAGE, "");
				showToastMsg(context, layout, text, g_msg);
				System.out.println("showMessage, msg=" + g_msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showCentrolPoint(Button g_count) {
		try{
			// Shows the current counter and then advances it, so the displayed values cycle 0 to
			// 99; after showing 99 the counter becomes 100 and is reset to 0.
			g_count.setText("" + Cvalue.G_COUNT);
			Cvalue.G_COUNT++;
			if (Cvalue.G_COUNT > 99)
				Cvalue.G_COUNT = 0;
			int t_butImg = R.drawable.to_none_t;
			
			// A positive G_POINTER is taken as a drawable id; otherwise the default image is used.
			if(Cvalue.G_POINTER > 0)
				t_butImg = Cvalue.G_POINTER;
			
			g_count.setBackgroundResource(t_butImg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static JSONObject onZhuangResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curZhuang")) {
				JSONObject jsonObject = c_json.getJSONObject("curZhuang");
				// getBoolean throws when "done" is missing, and the exception is caught, so the
				// result is null; the same holds for the curRes, dealCards and stageInfo readers
				// below.
				if (!jsonObject.getBoolean("done")) {
					jsonObject.put("done", true);
					return jsonObject;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static JSONObject onPlayChupaiResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				if (!c_res.getBoolean("done")) {
					if(c_res.has("chupai")){
						c_res.put("done", true);
						
						if(c_res.has("hint")){
							// Any hint sent with the play replaces Cvalue.r_hint before the play
							// object is returned.
							Cvalue.r_hint= c_res.getJSONObject("hint");
						}
						
						return c_res.getJSONObject("chupai");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static JSONObject onPlayRoundFinResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				if (!c_res.getBoolean("done")) {
					if(c_res.has("r_end")){
						c_res.put("done", true);
						
						return c_res.getJSONObject("r_end");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static JSONObject onLiangPaiResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				if (!c_res.getBoolean("done")) {
					if(c_res.has("liangpai")){
						c_res.put("done", true);
						// Marks a liangpai phase as active; waitLiangPai keeps sleeping while this
						// flag is set.
						UIUtil.liangpaiOn = true;
						
						if(c_res.has("hint")){
							Cvalue.r_hint = c_res.getJSONObject("hint");
						}
						
						return c_res.getJSONObject("liangpai");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject onLiangPaiEndResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				if (!c_res.getBoolean("done")) {
					if(c_res.has("lp_end")){
						c_res.put("done", true);
						UIUtil.liangpaiOn = false;
						return c_res.getJSONObject("lp_end");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONArray getPlayerOrder(String cd_name, ArrayList<ImageView> mInhand) {
		try {
			for(ImageView iv : mInhand){
				String tag = (String) iv.getTag();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject onDealCardsResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("dealCards")) {
				JSONObject c_res = c_json.getJSONObject("dealCards");
				if (!c_res.getBoolean("done")) {
					
						// The section is marked done and then returned, so a later call returns
						// null until the section is replaced with an object whose "done" is false.
						c_res.put("done", true);
						
						
						return c_json.getJSONObject("dealCards");
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public static Card getCurCompLiangPai() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curLiangPai")) {
				JSONArray l_pai = c_json.getJSONArray("curLiangPai");
				if (l_pai.length() > 0) {
					String liang_pai = l_pai.getString(0);
					// A joker shown as the level card is rewritten with the current level rank: at
					// level 5 it becomes "JOKER_FIVE", and it falls back to level 2 when
					// getZhuangInfo returns null.
					if(liang_pai.startsWith("JOKER")) {
						int mLevel = 2;		
						JSONObject can_liang = UIUtil.getZhuangInfo();
						if(can_liang!= null){
							 mLevel = can_liang.getInt("level");
						}
						liang_pai = "JOKER_" + UIUtil.rankInt2String(mLevel);
					}
					
					System.out.println("UIUtil, DBG liang joker liang_pai=" + liang_pai);
					return new Card(liang_pai);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Inverse of getRankV for 2 to 14, so 14 gives "ACE"; the two leading blanks pad indices 0 and
	 * 1, and any value outside 2 to 14 gives "".
	 */
	public static String rankInt2String(int rankV){
		String rtn = "";
		try{
			String[] tmp = { "", "", "TWO", "THREE", "FOUR", "FIVE", "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "JACK", "QUEEN", "KING", "ACE" };
			if(rankV > 1 && rankV < 15)
				rtn = tmp[rankV];
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
		
	}
	
	
	public static JSONObject onStageInfoResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("stageInfo")) {
				JSONObject c_res = c_json.getJSONObject("stageInfo");
				if (!c_res.getBoolean("done")) {
					c_res.put("done", true);
					// A new stage starts with an empty hint object.
					Cvalue.r_hint = new JSONObject();
					return c_json.getJSONObject("stageInfo");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void openDialog(Context context){
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_result);
		dialog.setTitle("Summary");
		
		
		TextView text = (TextView) dialog.findViewById(R.id.tv_res1_str);
		text.setText("10 * 4 = 40");
		 
		dialog.show();
	}
	
	
	/**
	 * Fills the four summary rows from res1 to res4. If a key is missing, the rows after it stay
	 * unfilled, but the dialog is still stored and shown.
	 */
	public static void gameEndDialog(Context context,  JSONObject end){
		System.out.println("UIUtil gameEndDialog enter=" + end.toString());
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_result);
		dialog.setTitle(context.getString(R.string.play_sm_title));
		
		try{
			TextView tv_sm_res1 = (TextView) dialog.findViewById(R.id.tv_res1_str);
			tv_sm_res1.setText(end.getString("res1"));
			
			TextView tv_sm_res2 = (TextView) dialog.findViewById(R.id.tv_res2_str);
			tv_sm_res2.setText(end.getString("res2"));
			
			TextView tv_sm_res3 = (TextView) dialog.findViewById(R.id.tv_res3_str);
			tv_sm_res3.setText(end.getString("res3"));
			
			TextView tv_sm_res4 = (TextView) dialog.findViewById(R.id.tv_res4_str);
			String res4_msg = UIUtil.getnextStr(end.getJSONObject("res4"));
			tv_sm_res4.setText(res4_msg);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		showSummary = dialog;
		dialog.show();
	}
	
	/**
	 * Cancels the stored summary dialog but leaves the reference in place. The return value is
	 * always false.
	 */
	public static boolean endShowSummary(){
		try{
			if(showSummary != null){
				showSummary.cancel();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static JSONObject onGameEndResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("game_end")) {
				JSONObject c_res = c_json.getJSONObject("game_end");
				
				// Unlike the curRes readers, a missing "done" here counts as not yet handled, so a
				// first game_end section without that key is still returned.
				if(!c_res.has("done") || !c_res.getBoolean("done")){
					c_res.put("done", true);
					return c_json.getJSONObject("game_end");
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

	
	public static JSONObject getZhuangInfo(){
		JSONObject jsonObject = null;	
		
		try {

			JSONObject c_json = Cvalue.G_CONTROL;

			if (c_json.has("dealCards")) {
				// Returns the "zhuang" object held inside dealCards rather than a new one, so
				// changes made to it also change G_CONTROL.
				jsonObject = c_json.getJSONObject("dealCards").getJSONObject("zhuang");
			} else {
				jsonObject = new JSONObject();
				jsonObject.put("level", Cvalue.zhuangLevel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}
	
	public static String getZhuangLevelStr() {
		// "TWO" is kept when reading the level throws; a level outside 2 to 14 yields "".
		String rtn = "TWO";
		try {
			int mLevel = 2;		
			JSONObject can_liang = getZhuangInfo();
			if(can_liang!= null){
				 mLevel = can_liang.getInt("level");
			}
			
			rtn = rankInt2String(mLevel);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	public static boolean waitLiangPai(){
		boolean run = false;
		try{
			// Sleeps up to 50 times 100 ms, about 5 seconds, while liangpaiOn stays set, then
			// clears the flag and returns true. An interrupt is caught, and in that case false is
			// returned and the flag is left as it was.
			for(int i=0; i< 50; i++){
				if(UIUtil.liangpaiOn)
					Thread.sleep(100);
			}
			UIUtil.liangpaiOn = false;
			run = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return run;
	}
	

	public static JSONObject onRollBackOneResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("rollback")) {
				JSONObject c_res = c_json.getJSONObject("rollback");
				
				// As with game_end, a missing "done" is treated as not yet handled.
				if(!c_res.has("done") || !c_res.getBoolean("done")){
					c_res.put("done", true);
					return c_json.getJSONObject("rollback");
				}
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static JSONObject tmp(){
		JSONObject jsn = new JSONObject();
		try{
			Context context = (Context) ObjectDataCatche.getObject("MAIN_CONTEXT");
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return jsn;
	}

	/**
	 * Builds the team and level line from res4. For team 1, oLevel 3 and plus 2, the result is
	 * "BLUE. Level: " followed by levStr[5], then "(" + levStr[3] + "+2)". If an index is out of
	 * range, the exception is caught and "" is returned.
	 */
	public static String getnextStr(JSONObject res4){
		try{
			String rtn = "";
			if(res4.getInt("team") == 0)
				rtn += "RED";
			else
				rtn += "BLUE";
			int lel = res4.getInt("oLevel") + res4.getInt("plus");
			rtn += ". Level: " + Dvalue.levStr[lel];
			rtn += (" (" + Dvalue.levStr[res4.getInt("oLevel")] + "+" + res4.getInt("plus") + ")");
			return rtn;	
		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}


	public static JSONObject onEndDiPaiResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				if (!c_res.getBoolean("done")) {
					if(c_res.has("end_dp")){
						c_res.put("done", true);
						return c_res.getJSONObject("end_dp");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject onEndDiPaiEndResponse() {
		try {
			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("curRes")) {
				JSONObject c_res = c_json.getJSONObject("curRes");
				if (!c_res.getBoolean("done")) {
					if(c_res.has("end_dp_fn")){
						c_res.put("done", true);
						return c_res.getJSONObject("end_dp_fn");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static JSONObject getZhuangBPInfo(){
		try {
			// Reads the deal data from Cvalue.G_CONTROL_BP instead of the live G_CONTROL. An empty
			// object, not null, is returned when it is absent or fails to parse.
			JSONObject c_json = new JSONObject(Cvalue.G_CONTROL_BP);
			if (c_json.has("dealCards")) {
				return c_json.getJSONObject("dealCards").getJSONObject("zhuang");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	public static String[] makeSeatStr() {
		return null;
	}
	
	public static String[] makeAIPlayers(Context context){
		String[] rtn = null;
		try{
			// Index 0 holds the fixed string "name", and indices 1 to 5 hold the AI names from
			// p_ai_n5 down to p_ai_n1. The result is null if a string lookup throws.
			rtn = new String[]{"name", context.getString(R.string.p_ai_n5), context.getString(R.string.p_ai_n4), context.getString(R.string.p_ai_n3), context.getString(R.string.p_ai_n2), context.getString(R.string.p_ai_n1)};
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	
	
	
}

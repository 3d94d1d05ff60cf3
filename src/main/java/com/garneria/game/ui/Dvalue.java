/*
 * Holds the screen size as static state shared by the whole UI and derives card sizes and
 * on-screen positions from it, along with lookup tables for seats, level labels and resource IDs.
 * Every size and position method reads hight and width each time it is called, so initScreenSize
 * or initPositionSize should run first; until then the defaults of 860 by 1700 apply. The
 * seat-dependent methods read Cvalue.seat_num and the stage text reads Uvalue.context, so both
 * must be set before these methods are called.
 */
package com.garneria.game.ui;

import android.content.Context;

import com.garneria.game.R;
import com.garneria.game.ut.Uvalue;

public class Dvalue {
	public static Context  playerContext ;
	/**
	 * Short and long screen sides in pixels. initScreenSize puts the smaller display dimension in
	 * hight and the larger in width, so the layout is landscape whatever the device rotation.
	 */
	public static float hight=860,width=1700;
	
	public static float cdNext=0.12f;
	public static float margS=4;
	public static float p_x=580,p_y=410;
	
	public static String[] p4Order= {"pM","pR","pT","pL"};
	public static String[] p6Order= {"pM","pR","pTR","pT","pTL","pL"};
	public static int red_level=2,blue_level=2;
	/**
	 * The index equals the rank: levStr[2] is "2", levStr[11] is "J" and levStr[14] is "A". Slots
	 * 0 and 1 are blank so that a rank can index the array directly.
	 */
	public static String[] levStr= {"","","2","3","4","5","6","7","8","9","10","J","Q","K","A"};
	public static String[] stageStr= {"Deal Cards","Draw Trump"};	
	public static int spk_Duration=0;
	
	
	/******************* for Surface Layout ******************/
	public static void initPositionSize(float x,float y) {
		p_x=x;
		p_y=y;
		width=x;
		hight=y;
		System.out.println("DBG initPositionSize, width="+width+":"+x+" high="+hight+":"+y);
		
	}
	public  static void  initScreenSize(Context context) {
		// For example, a 2340 by 1080 display gives hight 1080 and width 2340, whichever way it is
		// rotated.
		float min=Math.min(context.getResources().getDisplayMetrics().widthPixels,context.getResources().getDisplayMetrics().heightPixels);
		float max=Math.max(context.getResources().getDisplayMetrics().widthPixels,context.getResources().getDisplayMetrics().heightPixels);
		hight = min;
		width = max;
		System.out.println("DBG initScreenSize, x="+context.getResources().getDisplayMetrics().xdpi+" y="+context.getResources().getDisplayMetrics().ydpi);
		System.out.println("DBG initScreenSize, x="+context.getResources().getDisplayMetrics().widthPixels+" y="+context.getResources().getDisplayMetrics().heightPixels);
		System.out.println("DBG initScreenSize, h="+hight+" width="+width);
	}
	
	public static float mPcdH() {
		// The main player's card is a third of the screen height, and mPcdW makes it 0.69 of that
		// as wide. With hight 860 the card is 283.8 by about 195.8.
		return hight*0.33f;
	}
	public static float mPcdW() {
		return mPcdH()*0.69f;
	}
	public static float oPcdH() {
		// The other players' cards share 70% of the height in quarters, which is 150.5 at hight
		// 860.
		return hight*0.7f/4;
	}
	public static float oPcdW() {
		return oPcdH()*0.69f;
	}
	public static float oPcdH2() {
		return hight*0.6f/5;
	}
	public static float oPcdW2() {
		return oPcdH()*0.69f;
	}	
	public static float cdS(float s) {
		return 0.12f*s;
	}
	public static float mP() {
		// Resting y of the main hand row, 74% of the way down: 636.4 at hight 860.
		return hight*0.74f;
	}
	public static float[] mPcdTest() {
		float[] rtn={width*0.1f,mP()};
		return rtn;
	}
	public static float[] mPcd() {
		float[] rtn={width/2-(oPcdW()+mMoveWS())*3,mP()};
		return rtn;
	}
	public static float[] mPcd(int c) {
		// Centres a fanned row of c cards, whose span is one card width plus c-1 overlap steps.
		// With the defaults and c=13: 195.82+43.08*12 is about 712.8, so x is about
		// 850-356.4=493.6.
		float[] rtn={width/2-(mPcdW()+mMoveWS()*(c-1))/2,mP()};
		return rtn;
	}
	public static int[] oCdSize() {
		int[] rtn={(int) oPcdW(),(int) oPcdH()};
		return rtn;
	}
	public static float[] cpPM(int c) {
		float[] rtn={width/2-(oPcdW2()+mMoveWS()*(c-1))/2,hight*0.58f-oPcdH()};
		return rtn;
	}
	public static float[] cpPR(int c) {
		float[] rtn={width*0.91f-(oPcdW2()+mMoveWS()*c/2),hight*0.3f};
		return rtn;
	}
	public static float[] cpPL(int c) {
		float[] rtn={width*0.1f,hight*0.3f};
		return rtn;
	}
	public static float[] cpPT(int c) {
		float[] rtn={width/2-(oPcdW2()+mMoveWS()*(c-1))/2,hight*0.135f};
		return rtn;
	}	
	public static float[] cpPTR(int c) {
		float[] rtn={width*0.67f-(oPcdW2()+mMoveWS()*(c-1))/2,hight*0.2f};
		return rtn;
	}
	public static float[] cpPTL(int c) {
		float[] rtn={width*0.33f-(oPcdW2()+mMoveWS()*(c-1))/2,hight*0.2f};
		return rtn;
	}
	public static float mMoveHS() {
		return mPcdH()*0.2f;
	}
	public static float mMoveWS() {
		// Horizontal step between overlapped main-hand cards, 22% of a card width, which is about
		// 43.08 at hight 860.
		return mPcdW()*0.22f;
	}
	public static float[] mMoveUporDown(float c_x,float c_y) {
		// Lifts a card by 0.2 of a card height, the same amount as mMoveHS.
		float[] rtn={c_x,c_y-mPcdH()*0.2f};
		
		return rtn;
	}
	public static int[] msgOffset() {
		
		// The cast applies to width before the division, so the division is integer: a width of
		// 1700 gives -212 and a hight of 860 gives -143.
		int[] rtn= {(int) width/8*-1, (int) hight/6*-1};
		
		return rtn;
	}
	public static int[] getmCardSize() {
		int[] rtn= {(int) mPcdW(), (int) mPcdH()};
		return rtn;
	}
	/******************* for coord of zhuang ******************/
	public static float[] mPcdZhuang() {
		float[] rtn={width*0.04f,mP()};
		return rtn;
	}	
	public static float mZMoveWS() {
		return mPcdW()*0.17f;
	}
	/**************** for resource ID ********************/
	public static int[] getPlayerTvId() {
		// Slots 0 and 1 are always the main and right players, so seat_num must be at least 2.
		// Seat counts other than 4, 5 and 6 leave every slot from 2 on as 0.
		int[] rtn = new int[Cvalue.seat_num];
		rtn[0] = R.id.tv_mPlayer_name;
		rtn[1] = R.id.tv_rPlayer_name;
		if (Cvalue.seat_num == 4) {
			rtn[2] = R.id.tv_tPlayer_name;
			rtn[3] = R.id.tv_lPlayer_name;
		} else if (Cvalue.seat_num == 5) {
			rtn[2] = R.id.tv_trPlayer_name;
			rtn[3] = R.id.tv_tlPlayer_name;
			rtn[4] = R.id.tv_lPlayer_name;
		} else if (Cvalue.seat_num == 6) {
			rtn[2] = R.id.tv_trPlayer_name;
			rtn[3] = R.id.tv_tPlayer_name;
			rtn[4] = R.id.tv_tlPlayer_name;
			rtn[5] = R.id.tv_lPlayer_name;
 
		}
		return rtn;
	}
	public static int[] getPlayerLayoutId() {
		int[] rtn = new int[Cvalue.seat_num];
		rtn[0] = R.id.lt_plyr_main;
		rtn[1] = R.id.lt_plyr_right;
		if (Cvalue.seat_num == 4) {
			rtn[2] = R.id.lt_plyr_top;
			rtn[3] = R.id.lt_plyr_left;
		} else if (Cvalue.seat_num == 5) {
			rtn[2] = R.id.lt_plyr_topright;
			rtn[3] = R.id.lt_plyr_topleft;
			rtn[4] = R.id.lt_plyr_left;
		} else if (Cvalue.seat_num == 6) {
			rtn[2] = R.id.lt_plyr_topright;
			rtn[3] = R.id.lt_plyr_top;
			rtn[4] = R.id.lt_plyr_topleft;
			rtn[5] = R.id.lt_plyr_left;
 
		}
		return rtn;
	}	
	public static String[] getPOrder() {		
		// Five seats also get the four-entry order.
		return Cvalue.seat_num==6?p6Order:p4Order;
	}
	public static String[] getPlayerName() {
		String[] rtn = new String[Cvalue.seat_num];
		// Only slot 0 gets a name, and the other slots stay null.
		rtn[0]=Uvalue.name;
		return rtn;
	}
	public static String getStageStr(int stage) {
		// Stages 0 to 4 map to string resources, and any other value gives an empty string.
		return stage==0?Uvalue.context.getString(R.string.play_st_deal):stage==1?Uvalue.context.getString(R.string.play_st_order):
				stage==2?Uvalue.context.getString(R.string.play_st_koudi):stage==3?Uvalue.context.getString(R.string.play_st_play):
				stage==4?Uvalue.context.getString(R.string.play_st_result):"";
	}
	public static String[] getSeatStr(Context context) {
		String rtn[];
		try {
			rtn=new String[Cvalue.seat_num];
			for (int i=0; i<rtn.length;i++) {
				rtn[i]=context.getString(R.string.start_seat)+" "+i;
			}
		}catch (Exception e) {
			e.printStackTrace();
			rtn = new String[0];
		}
		return rtn;
	}
	public static String[] getLevelStr() {		
		String[] rtn;
		try {
			// Thirteen slots receive levStr[2] through levStr[14], which is "2" through "A".
			rtn=new String[13];
			for (int i =2; i < levStr.length; i++) {
				rtn[i-2]=levStr[i];
			}
		}catch (Exception e) {
			e.printStackTrace();
			rtn = new String[0];
		}
		return rtn;
	}
	
}

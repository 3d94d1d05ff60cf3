/*
 * Holds mutable static settings and lookup tables shared by the game: player names, ids, seat
 * codes, screen positions, hand size, deal pacing, levels and the dealer team. makePlayer builds
 * Player objects from these tables.
 */
package com.garneria.game.gate;

import com.garneria.game.ut.Player;

import java.util.ArrayList;

public class Gvalue {
	public static String[] suit={"SPADES","HEARTS","CLUBS","DIAMONDS"};
	public static String[] rank={"ACE","TWO","THREE","FOUR","FIVE"};
	public static String[]player={"John","Mary","Mike","Lida","Kavin","Anna"};
	public static int[]player_id={1001,1002,1003,1004,1005,1006};
	/**
	 * Cards per hand, used both to split the deck and to end dealing.
	 */
	public static int pHandNum=25;//player hands num
	public static long dealWait=1000;//1 seconds
	public static int player_num=4;
	public static int mLevel=2;//main level
	public static String zhuangP="pM";
	public static int red_level=2;
	public static int blue_level=2;
	public static String zhuang="red";
	/**
	 * Gives red_level when zhuang is "red" and blue_level otherwise.
	 */
	public static int getZhuangLevel(){
		return Gvalue.zhuang.equals("red")?Gvalue.red_level:Gvalue.blue_level; 
	}
	public static String[]pOrder={"pM","pR","pT","pL"};//following oppo of me
	/**
	 * Player i takes entry i of each table; pOrder and pPoint have only 4 entries, so num must not
	 * exceed 4.
	 */
	public static ArrayList<Player>makePlayer(int num){
		ArrayList<Player>rtn=new ArrayList<Player>();
		for(int i=0;i<num;i++){
			//1001,1002,1003;...
			Player p=new Player();
			p.index=i;
			p.name=Gvalue.player[i];
			p.id=Gvalue.player_id[i];
			p.p_seat=Gvalue.pOrder[i];
			p.p_point=Gvalue.pPoint[i];
			rtn.add(p);
		}
		return rtn;
	}
	/**
	 * Parallel to pOrder: entry i is the screen position for seat pOrder[i].
	 */
	public static String[]pPoint={"player_b","player_r","player_t","player_l"};//body,right,til,left
}

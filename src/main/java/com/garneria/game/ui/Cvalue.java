/*
 * Holds the game's shared state as public static fields that any class reads and writes directly,
 * with no locking. Only mockOn is volatile, so writes to the other fields carry no visibility
 * guarantee between threads. DialogUtil fills seat_num, oSeat and pOpen when a table is opened or
 * joined, and fills the deal_ fields while the restart dialog is open; it also reads gUIRunning
 * before starting a new table.
 */
package com.garneria.game.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garneria.game.ut.Card;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is a Class that store global value in the system.
 */
public class Cvalue {

	public static JSONObject G_CONTROL=new JSONObject();
	public static String G_CONTROL_BP="";
	public static String G_MESSAGE="G_MESSAGE";
	public static int G_COUNT=0;
	public static int G_POINTER=0;
	
	public static JSONObject liang_rule=new JSONObject();
	public static JSONObject play_rule=new JSONObject();
	
	/* queue index */
	public static long queCount=0;
	public static int  cId=0;
	public static volatile boolean mockOn=true;
	/* game state */
	public static int G_STAGE=0;
	public static int oSeat=0;
	/**
	 * Seat count of the current table. The open buttons set it to 4 or 6, and joining sets it from
	 * the first character of the join key.
	 */
	public static int seat_num=4;
	
	public static boolean pOpen=true;
	
	public static boolean pUpdRunning=false;
	public static boolean pSchRunning=false;
    public static boolean gSchRunning=false;
    /**
     * When true, the open and join buttons in DialogUtil clear it and end the process with
     * System.exit(0) rather than starting a second table.
     */
    public static boolean gUIRunning=false;
    
    public static ArrayList<String> tmpHandsFromBack = new ArrayList<String>();
    
    public static int playerGameActivityId=0;
    public static String curPStr="";
    
    public static ArrayList<Card> chupai;
    
    public static final String MAIN_CONTENT = "MAIN_CONTENT"; 
    public static final String CONTRIL = "MAIN_CONTENT"; 
    
    public static int l_chupai_num=0;
    public static JSONArray r_chupai;
    public static int r_seq=0;
    public static int zhuangLevel=2;
    public static boolean notApplyRule=false;
    public static JSONObject r_hint=new JSONObject();
    public static boolean chuPaiLock=false;
    
    public static ArrayList<TextView> tv_plyr;
    public static String oDid;
    public static String l_makeinfo;
    
    /* Dealer Seat */
    public static int deal_pos=-1;
    
    /* reShuffle */   
    public static int deal_shuff=-1;
    
    /* Red/Blue Level */   
    public static int deal_rLel=0;
    /**
     * Holds a spinner position, not a level. Level 2 is stored as 0, and the restart dialog adds 2
     * back when it sends the value.
     */
    public static int deal_bLel=0;
    
    public static long playerActPause=0;
    public static long playerGameActCreated=0;
    
    public static ArrayList<String> autoAI=new ArrayList<String>();
    
    public static Intent theIntent;
    public static Context GAME_CONTEXT; 
    public static DoGameUI GAME_UI;
	
}

package com.garneria.game.gate;

public class LCvalue {
	public static String stage="new";//stage logout 
	/**
	 * One slot per stage index 0..2, matching create.
	 */
	public static int [] count={0,0,0};//logout count for each stage
	public static long [] create={0,0,0};//stage create time
	
}

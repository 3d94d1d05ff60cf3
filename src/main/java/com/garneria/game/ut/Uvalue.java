package com.garneria.game.ut;

import android.content.Context;

/**
 * The local user's values, loaded by ConfUtil.
 */
public class Uvalue {
    public static Context context;
    public static String name = "";
    /** Six characters, made once by ConfUtil.initDiD. */
    public static String dId = "";
    public static String updateTime = "";
    public static String version = "";
    public static String joinKey = "";
    public static String inviteUrl = "";
    public static String inviteUrl_zh = "";
}

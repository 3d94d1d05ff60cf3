package com.garneria.game.ut;

import android.content.Context;
import android.content.SharedPreferences;

import com.garneria.game.R;
import com.garneria.game.gate.GameRemote;
import com.garneria.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Keeps the device id and the config (a JSON object: name, updateTime, server) in the app's
 * preferences.
 */
public class ConfUtil {
    static final String PREFS = "garneria";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Makes the six-character device id on the first start and keeps it.
     */
    public static void initDiD(Context context) {
        SharedPreferences sp = prefs(context);
        String did = sp.getString("dId", null);
        if (did == null) {
            did = Util.keyGen(6);
            sp.edit().putString("dId", did).commit();
            writeConfig(context, new JSONObject());
        }
        Uvalue.dId = did;
    }

    /**
     * Loads the stored config into Uvalue and the game server address into GameRemote.
     */
    public static void setConfig(Context context) {
        try {
            JSONObject conf = new JSONObject(prefs(context).getString("config", "{}"));
            Uvalue.name = conf.optString("name", "Player");
            Uvalue.updateTime = conf.optString("updateTime", "");
            Uvalue.version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            GameRemote.server = conf.optString("server", context.getString(R.string.game_server));
            Uvalue.inviteUrl = GameRemote.server + "join?ODiD=";
            Uvalue.inviteUrl_zh = Uvalue.inviteUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges values into the stored config and stamps its update time.
     */
    public static void writeConfig(Context context, JSONObject values) {
        try {
            JSONObject conf = new JSONObject(prefs(context).getString("config", "{}"));
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                conf.put(k, values.get(k));
            }
            Uvalue.updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
            conf.put("updateTime", Uvalue.updateTime);
            prefs(context).edit().putString("config", conf.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Small helpers: the last table key kept in the app preferences, an invite shared through the
 * system chooser, and random keys. The preference helpers read Uvalue.context, so it must be set
 * first. Any exception is printed, and the getter then returns null.
 */
package com.garneria.util;

import android.content.Context;
import android.content.Intent;

import com.garneria.game.ut.ConfUtil;
import com.garneria.game.ut.Uvalue;

import java.security.SecureRandom;

public class Util {
    /**
     * Holds 32 characters, without l, o, 0 and 1; keyGen(6) therefore draws from 32^6 possible
     * keys.
     */
    private static final String KEY_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Stores the last table key, kept across restarts.
     */
    public static void setlastTBkey(String key) {
        try {
            ConfUtil.prefs(Uvalue.context).edit().putString("lastTBkey", key).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getlastTBkey() {
        try {
            return ConfUtil.prefs(Uvalue.context).getString("lastTBkey", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shares the invite text through the apps that can send text.
     */
    public static void invitePlayer2(Context context, String msg) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, msg);
        Intent chooser = Intent.createChooser(send, null);
        // NEW_TASK lets the chooser start from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * A random key of len lower-case letters and digits.
     */
    public static String keyGen(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Each character is chosen on its own, uniformly from KEY_CHARS.
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }
}

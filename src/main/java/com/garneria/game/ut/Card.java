/*
 * Splits a card name at its first underscore into suit and rank, and takes its rank and compare
 * values from UIUtil.
 */
package com.garneria.game.ut;

import android.widget.ImageView;

import com.garneria.game.ui.UIUtil;

import java.util.Locale;

/**
 * One card named SUIT_RANK (HEARTS_TWO, JOKER_RED). icon names its drawable.
 */
public class Card {
    public String name;
    public String suit;
    public String rank;
    public int rankV;
    public int compValue;
    public String icon;
    public ImageView theIv;
    public boolean inLayout = false;
    public int p_player;
    public int p_round;

    public Card(String name) {
        this.name = name;
        this.suit = getSuit(name);
        this.rank = getRank(name);
        this.rankV = UIUtil.getRankV(this.rank);
        this.compValue = UIUtil.getCompareValue(name, "");
        // Locale.ROOT keeps the lower-casing independent of the device language, so HEARTS_TWO
        // gives hearts_two everywhere.
        this.icon = name.toLowerCase(Locale.ROOT);
    }

    public static String getSuit(String name) {
        // A name without an underscore makes indexOf return -1, and substring then throws.
        return name.substring(0, name.indexOf("_"));
    }

    public static String getRank(String name) {
        // HEARTS_TWO gives TWO, and JOKER_RED gives RED.
        return name.substring(name.indexOf("_") + 1);
    }
}

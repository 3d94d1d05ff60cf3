/*
 * Card helpers for the game logic, working on names of the form SUIT_RANK plus JOKER_RED and
 * JOKER_BLACK. Decks are built from Suit and Rank and shuffled by random draws. getCanLiangPai
 * chains getPaiInLevel, which picks level cards and jokers, with sortFanPai, which groups equal
 * cards into pairs, threes and fours, and compares the groups with the declared cards through
 * UIUtil.getCompareValue. The other helpers sort by suit, count cards, rotate a seat order and
 * build reply objects with code 200.
 */
package com.garneria.game.gate;

import com.garneria.game.cardgame.Rank;
import com.garneria.game.cardgame.Suit;
import com.garneria.game.ui.UIUtil;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.Player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

public class GUtil {

    /**
     * One deck: the two jokers, then every suit and rank pair, named like "SPADES_" plus the
     * rank's constant name.
     */
    public static ArrayList<String> getOneFuCards(){
        ArrayList<String> rtn = new ArrayList<>();
        rtn.add("JOKER_RED");
        rtn.add("JOKER_BLACK");
        for (Suit suit : Suit.values()) {
            for (Rank rank : Rank.values()) {
                rtn.add(suit.toString() + "_" + rank.toString());
            }
        }
        return rtn;
    }

    /**
     * Draws a random index until the input is empty, so the caller's list ends up empty and the
     * result holds the same names in random order.
     */
    public static ArrayList<String> shuffCards(ArrayList<String> cards){
        ArrayList<String> rtn = new ArrayList<>();
        try{
            Random randomGenerator = new Random();
            while (cards.size() > 0 ){
                int index = randomGenerator.nextInt(cards.size());
                rtn.add(cards.get(index));
                cards.remove(index);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Joins num decks before one shuffle, so each name appears num times; num of 0 or less gives
     * an empty list.
     */
    public static ArrayList<String> getAllShuffCards(int num){
        ArrayList<String> all = new ArrayList<>();
        for(int i = 0; i < num; i++) {
            ArrayList<String> oneF = getOneFuCards();
            for(String cd : oneF){
                all.add(cd);
            }
        }

        return shuffCards(all);
    }

    /**
     * Reply base with the first Gvalue.player_id entry and update false; initLocalRes instead sets
     * update true and adds done.
     */
    public static JSONObject initRes(){
        JSONObject rtn = new JSONObject();
        try{
            rtn.put("code", 200);
            rtn.put("player_id", Gvalue.player_id[0]);
            rtn.put("update", false);
        }catch(Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * A name that Card cannot parse prints the exception and gives false.
     */
    public static boolean isPlayLevel(String cdS, int pLevel){
        try {
            Card cd = new Card(cdS);
            if (cd.rankV == pLevel) return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Picks the cards this hand may declare against the declared ones in liang, from the pairs,
     * threes and fours of sortFanPai. An empty liang throws at liang.get(0) and gives an empty
     * result.
     */
    public static ArrayList<Card> getCanLiangPai(ArrayList<Card> cards,
                                                 ArrayList<Card> liang,
                                                 int level){
        ArrayList<Card> rtn = new ArrayList<>();
        try{
            // Only level cards and jokers can be declared, so the grouping works on that subset.
            ArrayList<Card> allmaybe = getPaiInLevel(cards, level);

            ArrayList<ArrayList<Card>> p_rands = GUtil.sortFanPai(allmaybe);
            ArrayList<Card> pair = p_rands.get(0);
            ArrayList<Card> three = p_rands.get(1);
            ArrayList<Card> four = p_rands.get(2);

            // With one card shown, any pair wins without comparison; the last two entries of pair
            // form one pair, since sortFanPai stores each pair as two adjacent copies.
            if ( (liang.size() == 1) && (pair.size() > 1)){
                rtn.add(pair.get(pair.size()-2));
                rtn.add(pair.get(pair.size()-1));
            } else {
                // Only the first declared card is compared, and liang.size() selects the rule.
                Card l_cd = liang.get(0);
                int lcd_cv = UIUtil.getCompareValue(l_cd.name, "");

                if (liang.size() == 2) {
                    // Scans pairs from the end down to index 1 and returns the first card whose
                    // compare value beats the declared card, added twice.
                    for(int i = pair.size() - 1; i > 0 ; i--){
                        Card t_cd = pair.get(i);
                        if( UIUtil.getCompareValue(t_cd.name, "") > lcd_cv){
                            rtn.add(t_cd);
                            rtn.add(t_cd);
                            return rtn;
                        }
                    }
                }

                // Against one or two cards with no higher pair, the whole three list wins, else
                // the whole four list; these lists may hold several groups, so two triples give
                // six cards.
                if (liang.size() < 3) {
                    if (three.size() > 0)
                        rtn = three;
                    else if (four.size() > 0)
                        rtn = four;
                }
                else if (liang.size() == 3) {
                    // Against three cards a three needs a higher first card, while any four wins
                    // without comparison.
                    if (three.size() > 0) {
                        Card t_cd = three.get(0);
                        if( UIUtil.getCompareValue(t_cd.name, "") > lcd_cv) {
                            rtn = three;
                            return rtn;
                        }
                    }
                    if (four.size() > 0)
                        rtn = four;
                }
                else if (liang.size() == 4) {
                    // Against four cards only fours with a higher first card qualify; five or more
                    // shown cards match no branch and give an empty result.
                    if (four.size() > 0) {
                        Card t_cd = four.get(0);
                        if( UIUtil.getCompareValue(t_cd.name, "") > lcd_cv)
                            rtn = four;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Runs of equal names become groups, with c counting repeats after the first card. A sorted
     * hand [X, X, Y, Y, Y, Z] gives pairs [X, X], threes [Y, Y, Y] and nothing for Z; runs of five
     * or more are dropped.
     */
    public static ArrayList<ArrayList<Card>> sortFanPai(ArrayList<Card> cards){
        // return in this order {2fan, 3fan, 4fan}
        ArrayList<ArrayList<Card>> rtn = new ArrayList<ArrayList<Card>>();
        try{
            for(Card cd : cards){
                cd.compValue = UIUtil.getCompareValue(cd.name, "");
            }
            // Run counting below needs equal names next to each other in s_hand.
            ArrayList<Card> s_hand = PlayUtil.sortCards(cards);

            ArrayList<Card> pairList = new ArrayList<>();
            rtn.add(pairList);
            ArrayList<Card> threeList = new ArrayList<>();
            rtn.add(threeList);
            ArrayList<Card> fourList = new ArrayList<>();
            rtn.add(fourList);

            int c = 0;
            Card last = null;
            for(Card cd : s_hand){
                if (last != null){
                    if (cd.name.equals(last.name)){
                        c++;
                    } else {
                        // Each group adds the last Card object c+1 times, so its entries are one
                        // reference repeated, not the separate copies from the hand.
                        if (c == 1) {
                            for (int i = 0; i < (c + 1); i++){
                                pairList.add(last);
                            }
                        } else if (c == 2) {
                            for(int i = 0; i < (c + 1); i++){
                                threeList.add(last);
                            }
                        } else if (c == 3) {
                            for(int i = 0; i < (c + 1); i++){
                                fourList.add(last);
                            }
                        }
                        c = 0;
                    }
                }
                last = cd;
            }
            // the run of equal cards at the end of the hand
            if (c >= 1 && c <= 3) {
                // rtn.get(c - 1) picks the pair, three or four list, matching the order they were
                // added to rtn.
                ArrayList<Card> group = rtn.get(c - 1);
                for (int i = 0; i < (c + 1); i++) {
                    group.add(last);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * A name that starts with none of the four suit names, such as JOKER_RED, goes to the last
     * list.
     */
    public static ArrayList<ArrayList<Card>> sortHuaShe(ArrayList<Card> cards){
        // return in this order {hei, hong, mei, fang, wang}
        ArrayList<ArrayList<Card>> rtn = new ArrayList<ArrayList<Card>>();
        try{
            ArrayList<Card> hei = new ArrayList<>();
            rtn.add(hei);
            ArrayList<Card> hong = new ArrayList<>();
            rtn.add(hong);
            ArrayList<Card> mei = new ArrayList<>();
            rtn.add(mei);
            ArrayList<Card> fang = new ArrayList<>();
            rtn.add(fang);
            ArrayList<Card> wang = new ArrayList<>();
            rtn.add(wang);

            for(Card cd : cards){
                if (cd.name.startsWith("SPADES")){
                    hei.add(cd);
                } else if (cd.name.startsWith("HEARTS")){
                    hong.add(cd);
                } else if (cd.name.startsWith("CLUBS")){
                    mei.add(cd);
                } else if (cd.name.startsWith("DIAMONDS")){
                    fang.add(cd);
                } else{
                    wang.add(cd);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Collects cards whose rankV equals level and every card whose name starts with JOKER, then
     * sets compValue on each before sorting.
     */
    public static ArrayList<Card> getPaiInLevel(ArrayList<Card> cards, int level){
        ArrayList<Card> rtn = new ArrayList<>();
        try{
            for(Card cd : cards){
                if (cd.rankV == level)
                    rtn.add(cd);
                if (cd.name.startsWith("JOKER"))
                    rtn.add(cd);
            }

            for(Card cd : rtn){
                cd.compValue = UIUtil.getCompareValue(cd.name, "");
            }

            PlayUtil.sortCards(rtn);

        } catch (Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Counts by name, so copies from several decks count together; a null one throws on the first
     * comparison and gives 0.
     */
    public static int exactlyCount(ArrayList<Card> cards, Card one){
        int c = 0;
        try{
            for(Card cd : cards) {
                if (cd.name.equals(one.name)) {
                    c++;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Rotates pOrder to begin at start: {"1","2","3","4"} with start "3" gives st=2 and
     * ["3","4","1","2"]. A start not in pOrder leaves st at the length, so the order comes back
     * unchanged.
     */
    public static ArrayList<String> buildRound(String[] pOrder, String start){
        ArrayList<String> rtn = new ArrayList<>();
        try{
            int st = 0;
            for(String plr : pOrder){
                if ( plr.equals(start) )
                    break;
                st++;
            }
            for(int i = st; i < pOrder.length; i++){
                rtn.add(pOrder[i]);
            }
            if (st > 0) {
                for (int i = 0; i < st; i++) {
                    rtn.add(pOrder[i]);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Reply base used by BotPlayer, with done false and update true.
     */
    public static JSONObject initLocalRes(){
        JSONObject rtn = new JSONObject();
        try{
            rtn.put("code", 200);
            rtn.put("done", false);
            rtn.put("update", true);
        }catch(Exception e){
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Returns the first player whose p_seat equals pS, or null when none matches.
     */
    public static Player getPlayerBySeat(ArrayList<Player> plyrs, String pS) {
        try{
            Iterator<Player> iterator = plyrs.iterator();
            while (iterator.hasNext()) {
                Player ply = iterator.next();
                if (ply.p_seat.equals(pS)) return ply;
            }
        } catch( Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static boolean tmp(){
        return false;
    }

    /**
     * Prints every name of one deck.
     */
    public static void main(String[] argv){
        ArrayList<String> oneFu = getOneFuCards();
        int c = 0;
        for(String one : oneFu){
            System.out.println( c + " " + one);
        }
    }
}

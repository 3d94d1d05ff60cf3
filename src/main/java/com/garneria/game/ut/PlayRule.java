/*
 * Checks plays and trump declarations in a trick-taking card game. verifytoStopChuPai turns the
 * lead's JSON names into Cards and groups both plays into singles, pairs and triples with
 * sortMCards. It then uses the suit-class helpers (isZhuPai, isSameSuit, hasSameSuitCards) to
 * refuse plays that break the follow-suit or pair rules. For declarations, getAllLiangPai collects
 * level-rank cards and jokers, sortMCards groups them, and showPass tests each group with
 * canLiangPai against the earlier declaration. Most methods catch their own exceptions, print them
 * and fall back to a default return such as false or a partial list.
 */
package com.garneria.game.ut;

import android.util.Log;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.UIUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class PlayRule {
    /**
     * Tag for the Log calls in testCanLiangPai and showPass.
     */
    private  static final String TAG="PlayRule";
    //Per1 follow suit, Per2 single card, Per3 pair
    public static boolean verifytoStopChuPai(ArrayList<Card> mHand, ArrayList<Card> chupai, Card liang, String msg[],JSONArray r_chupai) {
        // Returns true when the play in chupai must be refused, with the reason written to msg[0],
        // so the caller must give msg at least one slot. A null or empty lead, or any exception,
        // gives false and lets the play through. The lead's first card sets the suit to follow,
        // and liang supplies the trump suit and rank.
        try {
            if(r_chupai!=null&&r_chupai.length()>0){
                // A follow must match the lead's card count exactly; for example, answering a
                // two-card lead with three cards is refused here before any suit test.
                if(chupai.size()!=r_chupai.length()){
                    msg[0]="not the same number cards";
                    return true;
                }

                ArrayList<String> cp_t1 = jAryToString(r_chupai);
                ArrayList<Card> cp_t = strToCard(cp_t1);
                ArrayList<ArrayList<Card>> r_cp = sortMCards(cp_t);
                Card cd_r = cp_t.get(0);
                String suit= Card.getSuit(cd_r.name);
                Card cd_cp = chupai.get(0);
                ArrayList<ArrayList<Card>> cp = sortMCards(chupai);
                // Candidate follow cards in hand are names starting with the lead suit, minus
                // names ending in the trump card's rank, since those count as trump.
                ArrayList<Card> shen_p = getSameSuitCards(mHand, suit, liang.name);
                ArrayList<ArrayList<Card>> shen_sort = sortMCards(shen_p);

                //Per1
                if(r_chupai.length()>1&&hasOtherSuitCards(chupai, cd_r, liang)&&hasSameSuitCards(mHand,cd_r,liang)){
                    msg[0]="not the same suit cards";
                    return true;
                }
                //Per2
                if(r_chupai.length()==1){
                    // Trump forms one suit class here, so a single trump lead answered with any
                    // trump is accepted.
                    if(isSameSuit(cd_r,cd_cp,liang)){
                        //ok
                    }else{
                        //part2--not the same suit cards
                        if(hasSameSuitCards(mHand,cd_r,liang)){
                            msg[0]="not the same suit cards";
                            return true;
                        }
                    }
                }else if(r_chupai.length()==2){
                    //Per3
                    if(r_cp.get(1).size()==2){
                        if(cp.get(1).size()==2){
                            //ok
                        }else{
                            if(shen_sort.get(1).size()>0){
                                msg[0]="not pair cards";
                                return true;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return false;

    }

    /**
     * Always returns null, so callers get no hint.
     */
    public static ArrayList<Card> getChuPaiHint(ArrayList<Card> mHand, Card liang) {
        return null;
    }

    /**
     * Splits cards into three lists: index 0 singles, index 1 pairs, index 2 triples, with each
     * group stored as consecutive entries. It sets compValue on every input card before sorting.
     */
    public static ArrayList<ArrayList<Card>> sortMCards(ArrayList<Card>cards){
        ArrayList<ArrayList<Card>> rtn=new ArrayList<>();
        try{
            for(Card cd:cards){
                cd.compValue=UIUtil.getCompareValue(cd.name,"");
            }
            ArrayList<Card> s_hand = PlayUtil.sortCards(cards);

            ArrayList<Card> cd1=new ArrayList<>();
            rtn.add(cd1);

            ArrayList<Card> cd2=new ArrayList<>();
            rtn.add(cd2);

            ArrayList<Card> cd3=new ArrayList<>();
            rtn.add(cd3);

            // Each pass takes the front card and counts how many following cards carry the same
            // name, capped at two, so only identical names left adjacent by the sort are grouped.
            // Example: sorted [A, A, A, A, B] gives a triple of A in list 2, then the fourth A and
            // B as singles in list 0.
            while(s_hand.size()>0){
                Card cd0 = s_hand.get(0);
                s_hand.remove(0);
                // The inner loop always exits on its first step: a different next name leaves
                // sdAdd at 0, one match gives 1 and two matches give 2.
                int sdAdd=0;

                for(int i=0;i<s_hand.size();i++){
                    if(!cd0.name.equals(s_hand.get(i).name)){
                        break;
                    }

                    if(i>0&&!cd0.name.equals(s_hand.get(i).name)){
                        sdAdd=1;
                        break;
                    }

                    if(i+1<s_hand.size()){
                        if(cd0.name.equals(s_hand.get(i).name)&&cd0.name.equals(s_hand.get(i+1).name)){
                            sdAdd=2;
                        }else{
                            if(cd0.name.equals(s_hand.get(i).name)||s_hand.get(i).name.equals(s_hand.get(i+1).name)){
                                sdAdd=1;
                            }else{
                                sdAdd=0;
                            }
                        }
                        break;
                    }else if(i==s_hand.size()-1){
                        if(cd0.name.equals(s_hand.get(i).name)){
                            sdAdd=1;
                        }else{
                            sdAdd=0;
                        }
                        break;
                    }
                    cd0=s_hand.get(i);
                }

                // sdAdd doubles as the list index, and the matching cards are taken off the front
                // of s_hand along with cd0.
                if(sdAdd==0){
                    rtn.get(0).add(cd0);
                }else{
                    rtn.get(sdAdd).add(cd0);
                    for(int c=0;c<sdAdd;c++){
                        Card one=s_hand.get(0);
                        s_hand.remove(0);
                        rtn.get(sdAdd).add(one);
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return rtn;
    }

    /**
     * Reads each element as a string; on an exception, the names read so far are returned.
     */
    public static ArrayList<String> jAryToString(JSONArray cards) {
        ArrayList<String> rtn=new ArrayList<>();
        try {
            for (int i=0;i<cards.length();i++){
                rtn.add(cards.getString(i));
            }
        }catch (Exception e){e.printStackTrace();}
        return rtn;
    }


    /**
     * Builds one Card per name in order; on an exception, the list stops at the failing name.
     */
    public static ArrayList<Card> strToCard(ArrayList<String> allCds) {
        ArrayList<Card> rtn=new ArrayList<>();
        try {
            for(String cdS:allCds){
                rtn.add(new Card(cdS));
            }

        }catch (Exception e){e.printStackTrace();}
        return rtn;
    }

    /**
     * A card is trump when its suit equals the trump card's suit, its rank equals the trump card's
     * rank, or its name starts with JOKER. An exception gives false.
     */
    public static boolean isZhuPai(Card cd, Card liang) {
        try {
            String zsuit=Card.getSuit(liang.name);
            String zrank=Card.getRank(liang.name);

            if(cd.suit.equals(zsuit)||cd.rank.equals(zrank)||cd.name.startsWith("JOKER")){ //小王在JOKER里
                return true;
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    public static ArrayList<Card> getSameSuitCards(ArrayList<Card> allCds,String suit,String liang) {
        ArrayList<Card> rtn=new ArrayList<>();
        try{
            // The rank filter is read only when liang has an underscore after its first character,
            // the suit_rank form.
            String l_rank="";
            if(liang.indexOf("_")>0){
                l_rank=Card.getRank(liang);
            }
            for(Card cdS:allCds){
                if(cdS.name.startsWith(suit)&&!cdS.name.endsWith(l_rank)){
                    rtn.add(cdS);
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return rtn;
    }
    //cd1是否与cd2同花色
    public static boolean isSameSuit(Card cd1, Card cd2, Card liang) {
        try {

            if(isZhuPai(cd1,liang)&&isZhuPai(cd2,liang)){
                return true;
            }else{
                if(isZhuPai(cd1,liang)||isZhuPai(cd2,liang)){
                    return false;
                }else{
                    //不是主牌,看花色是否一样
                    if(cd1.suit.equals(cd2.suit)){
                        return true;
                    }
                }
            }
       }catch (Exception e){e.printStackTrace();}
        return false;
    }
    //与rchup同花色的牌
    public static boolean hasSameSuitCards(ArrayList<Card> allCds,Card rchup,Card liang) {
        try {
            for(Card cd:allCds){
                if(isSameSuit(cd,rchup,liang)){
                    return true;
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }
    //与rchup非同花色的牌
    public static boolean hasOtherSuitCards(ArrayList<Card> allCds,Card rchup,Card liang) {
        try {
            for(Card cd:allCds){
                if(!isSameSuit(cd,rchup,liang)){
                    return true;
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    /**
     * True for a play of two or more cards in which some card is outside the first card's suit
     * class; one card or none gives false.
     */
    public static boolean isHuaPai(ArrayList<Card> chupai,Card liang) {
        try {
            if(chupai.size()<=1){
                return false;
            }
            Card one = chupai.get(0);
            for(int i=1;i<chupai.size();i++){
                Card cd=chupai.get(i);
                if(!isSameSuit(cd,one,liang)){
                    return true;
                }
            }

        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    /**
     * Decides whether curLiang may replace the earlier declaration oliang. With no earlier
     * declaration it is always allowed, and a one-card curLiang after any earlier one is refused.
     * More cards than before wins outright only when they are all identical; otherwise it falls
     * through to the rank comparison below, as equal counts do. Fewer cards is refused.
     */
    public static boolean canLiangPai(ArrayList<Card> curLiang, JSONArray oliang) {
        try {

            if(oliang.length()<1){
                return true;
            }
            else if(curLiang.size()<2){
                return false;
            }
            else if(curLiang.size()>oliang.length()){
               if( isTheSame(curLiang)){
                   return true;
               }
           }
            else if(curLiang.size()<oliang.length()){
                return false;
            }

            // Both sets are sorted together by compValue, and curLiang wins when its first card's
            // name comes first. For two equal-sized sets of the same name, the names match, so the
            // tie goes to curLiang.
            ArrayList<Card> stCards=new ArrayList<>();
            for(Card cd:curLiang){
                stCards.add(cd);
            }
            for(int i=0;i<oliang.length();i++){
                Card cdO=new Card(oliang.getString(i));
                stCards.add(cdO);
            }

            for(Card cd:stCards){
                cd.compValue=UIUtil.getCompareValue(cd.name,"");
            }
            ArrayList<Card> sort = PlayUtil.sortCards(stCards);
            if(sort.get(0).name.equals(curLiang.get(0).name)){
                return true;
            }

        }catch (Exception e){e.printStackTrace();
        }

        return false;
    }

    /**
     * Card-name suffixes that isDefengPai matches, so a card of any suit whose name ends in FIVE,
     * TEN or KING counts.
     */
    public static String fengPai[]={"FIVE","TEN","KING"};
    //是否为分牌
    public static boolean isDefengPai(String pai) {
        try {
            for(int i=0;i<fengPai.length;i++) {
                if (pai.endsWith(fengPai[i])) {
                    return true;
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    /**
     * True when every card has the same name; empty and one-card lists also give true.
     */
    public static boolean isTheSame(ArrayList<Card> cards) {
        try {
            String l_cd=null;
            for(Card cd:cards){
                if(l_cd==null){
                    ;
                }else{
                    if(!l_cd.equals(cd.name)){
                        return false;
                    }
                }
                l_cd=cd.name;
            }
        }catch (Exception e){e.printStackTrace();}
        return true;
    }
    /**
     * Logs canLiangPai at error level for three fixed cases: a HEARTS_TWO pair against a CLUBS_TWO
     * pair, a JOKER_RED pair against the same CLUBS_TWO pair, and the JOKER_RED pair against a
     * JOKER_BLACK pair. Always returns false.
     */
    public static boolean testCanLiangPai() {
        try {
            ArrayList<Card> testCds=new ArrayList<>();
            Card cd0=new Card("HEARTS_TWO");
            testCds.add(cd0);
            Card cd1=new Card("HEARTS_TWO");
            testCds.add(cd1);
            JSONArray oL=new JSONArray();
            oL.put("CLUBS_TWO");
            oL.put("CLUBS_TWO");
            Log.e(TAG,"test_canLiangPai case1="+canLiangPai(testCds,oL));
            ArrayList<Card> testCds1=new ArrayList<>();
            Card cd2=new Card("JOKER_RED");
            testCds1.add(cd2);
            Card cd3=new Card("JOKER_RED");
            testCds1.add(cd3);
            Log.e(TAG,"test_canLiangPai case2="+canLiangPai(testCds1,oL));
            oL=new JSONArray();
            oL.put("JOKER_BLACK");
            oL.put("JOKER_BLACK");
            Log.e(TAG,"test_canLiangPai case3="+canLiangPai(testCds1,oL));
        }catch (Exception e){e.printStackTrace();}
        return false;
    }
    /**
     * Only when no declaration has been made yet, returns the hand's cards whose rankV equals
     * zLevel; otherwise the list is empty.
     */
    public static ArrayList<Card> getCanLiangPai(ArrayList<Card> mHand, JSONArray oliang, int zLevel) {
        ArrayList<Card> rtn=new ArrayList<>();
        try {
            if(oliang.length()==0){
                for(Card cd:mHand){
                    if(cd.rankV==zLevel){
                        rtn.add(cd);
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return rtn;
    }
    /*出牌时显示不要 */
    public static boolean showPass(ArrayList<Card> mHand, JSONArray oliang,int zLevel){
        // Returns true when this player has no legal declaration and should be offered a pass. Any
        // Cvalue.oSeat other than 0 gives false, as do an earlier declaration of four or more
        // cards and any exception.
        try {
            Log.e(TAG,"showPass "+oliang.length()+" sz="+oliang.length()+" zLel="+zLevel);
            if(Cvalue.oSeat!=0){
                return false;
            } else {

                // With no earlier declaration, one level-rank card is enough to declare, so pass
                // is shown only when none is held.
                if (oliang.length() == 0) {
                    for (Card cd : mHand) {
                        if (cd.rankV == zLevel) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    // Candidates are level-rank cards plus jokers, grouped so that pairs and
                    // triples can be tried against the earlier declaration.
                    ArrayList<Card> tmp = getAllLiangPai(mHand, zLevel);
                    ArrayList<ArrayList<Card>> sort = sortMCards(tmp);
                    // With one earlier card, any pair or triple can top it, so pass is shown only
                    // when neither exists.
                    if (oliang.length() == 1) {
                        if (sort.get(1).size() > 0) {
                            return false;
                        }
                        if (sort.get(2).size() > 0) {
                            return false;
                        }
                        return true;
                    } else if (oliang.length() == 2) {
                        if (sort.get(2).size() > 0) {
                            return false;
                        }
                        if (sort.get(1).size() == 0) {
                            return true;
                        }
                        ArrayList<Card> curLiang = new ArrayList<>();
                        for (int i = 0; i < sort.get(1).size(); i += 2) {
                            if (i % 2 == 0) {
                                curLiang = new ArrayList<>();
                            }
                            curLiang.add(sort.get(1).get(i));
                            curLiang.add(sort.get(1).get(i + 1));
                            boolean two = canLiangPai(curLiang, oliang);
                            if (two) {
                                return false;
                            }
                        }
                        return true;
                    } else if (oliang.length() == 3) {
                        if (sort.get(2).size() == 0) {
                            return true;
                        }
                        ArrayList<Card> curLiang = new ArrayList<>();
                        for (int i = 0; i < sort.get(2).size(); i += 3) {
                            if (i % 3 == 0) {
                                curLiang = new ArrayList<>();
                            }
                            curLiang.add(sort.get(2).get(i));
                            curLiang.add(sort.get(2).get(i + 1));
                            curLiang.add(sort.get(2).get(i + 2));
                            boolean three = canLiangPai(curLiang, oliang);
                            if (three) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return false;
    }

    /**
     * Collects every card whose rankV equals zLevel and every card whose suit is JOKER.
     */
    public static ArrayList<Card>getAllLiangPai(ArrayList<Card> cards,int zLevel){
        ArrayList<Card> rtn=new ArrayList<>();
        try {
            for (Card cdO : cards) {
                if(cdO.rankV==zLevel){
                    rtn.add(cdO);
                }
                if(cdO.suit.equals("JOKER")){
                    rtn.add(cdO);
                }
            }

        }catch (Exception e){e.printStackTrace();}
        return rtn;
    }

    /**
     * Always returns false.
     */
    public static boolean tmp(){
        return false;
    }

}

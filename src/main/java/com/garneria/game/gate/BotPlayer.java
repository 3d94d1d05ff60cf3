/*
 * Builds a bot player's move in the trump-declaring stage. Each method asks GUtil.getCanLiangPai
 * which of the hand's cards at level pLevel may be declared over the cards already shown in
 * liangPai. It then fills a reply from GUtil.initLocalRes with either a pass message or a
 * "liangpai" entry holding the bot's seat and card names. Both methods build the same reply from
 * the same inputs.
 */
package com.garneria.game.gate;

import com.garneria.game.ut.Card;
import com.garneria.game.ut.Player;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BotPlayer {

    /**
     * When liangPai is empty, getCanLiangPai finds nothing and the bot passes. If an exception is
     * thrown before the reply is complete, the empty JSONObject created first is returned instead.
     */
    public static JSONObject doStage2(Player plyO,
                                      ArrayList<Card> pCards,
                                      ArrayList<Card> liangPai,
                                      int pLevel) {
        JSONObject rtn = null;
        try {
            rtn = new JSONObject();

            ArrayList<Card> avail = GUtil.getCanLiangPai(pCards, liangPai, pLevel);

            String pai = "none";
            if (avail.size() > 0){
                pai = avail.get(0).name;
            }
            System.out.println("BotPlayer avail sz=" + avail.size() + " pai=" + pai);
            String msg;
            //{"msg":"<name> draw trump.", "code":200, "liangpai": {"player": 4, "cards": ["CLUBS_2"]}}
            JSONObject curRes = GUtil.initLocalRes();

            // With no qualifying card, only a pass message is added and no liangpai key is set.
            if (avail.size() == 0) {
                msg = plyO.name + " passed.";
                curRes.put("msg", msg);
            } else {
                msg = plyO.name + " draw trump.";
                curRes.put("msg", msg);

                JSONObject lp = new JSONObject();
                lp.put("player", plyO.p_seat);
                JSONArray l_cards = new JSONArray();
                // getCanLiangPai gives a pair as the same Card twice, so that name appears twice
                // in the cards array.
                for (Card cd : avail) {
                    l_cards.put(cd.name);
                }
                lp.put("cards", l_cards);
                curRes.put("liangpai", lp);
            }
            rtn = curRes;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Returns the same reply as doStage2 for the same inputs.
     */
    public static JSONObject doStage2HuangDiPai(Player plyO,
                                      ArrayList<Card> pCards,
                                      ArrayList<Card> liangPai,
                                      int pLevel) {
        JSONObject rtn = null;
        try {
            rtn = new JSONObject();

            ArrayList<Card> avail = GUtil.getCanLiangPai(pCards, liangPai, pLevel);

            String pai = "none";
            if (avail.size() > 0){
                pai = avail.get(0).name;
            }
            System.out.println("BotPlayer avail sz=" + avail.size() + " pai=" + pai);
            String msg;
            //{"msg":"<name> draw trump.", "code":200, "liangpai": {"player": 4, "cards": ["CLUBS_2"]}}
            JSONObject curRes = GUtil.initLocalRes();

            if (avail.size() == 0) {
                msg = plyO.name + " passed.";
                curRes.put("msg", msg);
            } else {
                msg = plyO.name + " draw trump.";
                curRes.put("msg", msg);

                JSONObject lp = new JSONObject();
                lp.put("player", plyO.p_seat);
                JSONArray l_cards = new JSONArray();
                for (Card cd : avail) {
                    l_cards.put(cd.name);
                }
                lp.put("cards", l_cards);
                curRes.put("liangpai", lp);
            }
            rtn = curRes;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn;
    }
}

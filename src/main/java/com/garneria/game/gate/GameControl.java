/*
 * Keeps one GameLocal in a static field and passes requests to it, creating a new game when none
 * exists or its stage is "complete". A "ngame" request to doReq always starts a new game with
 * p_num and m_lel. An exception in doReq gives an empty JSONObject, while doLocal only prints it.
 */
package com.garneria.game.gate;

import org.json.JSONObject;

public class GameControl {
    public static GameLocal game;

    public static JSONObject doReq(String key, String type, int p_num, int m_lel){
        JSONObject rtn = null;
        try {
            if(type.equals("ngame")){
                game = new GameLocal(p_num, m_lel);
            } else {
                if ((game == null) ||
                    ((game.stage != null) && (game.stage.equals("complete")))) {
                    game = new GameLocal(p_num, m_lel);
                }
            }

            rtn = game.processReq(key, type, "");
        } catch (Exception e) {
            e.printStackTrace();
            rtn = new JSONObject();
        }
        return rtn;
    }

    public static void doLocal(){
        try {
            if ((game == null) ||
                ((game.stage != null) && (game.stage.equals("complete")))) {
                game = new GameLocal(Gvalue.player_num, Gvalue.getZhuangLevel());
            }
            game.processGameLocal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.garneria.game.ut;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.DialogUtil;
import com.garneria.game.ui.Dvalue;
import com.garneria.game.ui.UIUtil;
import com.garneria.util.ObjectDataCatche;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The table requests of this device: open, join, AI players and bots, and the seat names.
 */
public class PlayerUtil {

    /**
     * Opens a table of nPlayer seats keyed by this device's id; the opener sits at seat 0.
     */
    public static void makeOpenGameInfo(String oID, String name, int nPlayer) {
        try {
            Cvalue.seat_num = nPlayer;
            Cvalue.oSeat = 0;
            newTable("" + nPlayer + 0 + Uvalue.dId);
            JSONObject info = new JSONObject();
            info.put("seats", nPlayer);
            info.put("name", Uvalue.name);
            info.put("tbName", oID);
            info.put("gameName", name);
            PlayUtil.sendRemote("OPEN_GAME", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the table opened by the device did, at seat oseat.
     */
    public static void makeJoinGameInfo(int oseat, String did) {
        try {
            newTable("" + Cvalue.seat_num + oseat + did);
            JSONObject info = new JSONObject();
            info.put("table", did);
            info.put("oseat", oseat);
            info.put("seats", Cvalue.seat_num);
            info.put("name", Uvalue.name);
            PlayUtil.sendRemote("JOIN_GAME", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A table is the game now: the local engine stops and the update thread polls for it.
     */
    static void newTable(String key) {
        Cvalue.oDid = key;
        Cvalue.mockOn = false;
        Cvalue.G_CONTROL = new JSONObject();
        Cvalue.G_CONTROL_BP = "";
        Cvalue.G_STAGE = 0;
        Cvalue.curPStr = "";
        Cvalue.chuPaiLock = false;
        Cvalue.r_hint = new JSONObject();
        ObjectDataCatche.putObject(Cvalue.G_MESSAGE, "");
        RunThread.pending.clear();
    }

    /**
     * Fills the other n-1 seats of the opened table with the AI players.
     */
    public static void makeAIPlayer(Context context, int n) {
        try {
            String[] names = UIUtil.makeAIPlayers(context);
            JSONArray ary = new JSONArray();
            for (int i = 1; i < n; i++) {
                ary.put(names[i]);
            }
            JSONObject info = new JSONObject();
            info.put("names", ary);
            PlayUtil.sendRemote("ADD_AI", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void makeAddBotInfo(int oseat, String dId, String name) {
        try {
            JSONObject info = new JSONObject();
            info.put("oseat", oseat);
            info.put("did", dId);
            info.put("name", name);
            PlayUtil.sendRemote("ADD_BOT", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the names of G_CONTROL.joinGame on the seats once per change; for the opener a tap
     * on an empty seat opens the add-player dialog for it.
     */
    public static void forPlayerName() {
        try {
            JSONObject c_json = Cvalue.G_CONTROL;
            if (!c_json.has("joinGame") || Cvalue.tv_plyr == null) {
                return;
            }
            JSONObject p_info = c_json.getJSONObject("joinGame");
            if (p_info.optBoolean("done")) {
                return;
            }
            p_info.put("done", true);
            String[] order = Dvalue.getPOrder();
            for (int i = 1; i < order.length && i < Cvalue.tv_plyr.size(); i++) {
                TextView tv = Cvalue.tv_plyr.get(i);
                final int oseat = (Cvalue.oSeat + i) % Cvalue.seat_num;
                if (p_info.has(order[i])) {
                    tv.setText(p_info.getJSONObject(order[i]).optString("name"));
                    tv.setOnClickListener(null);
                } else if (Cvalue.pOpen) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.addPlayerDialog(v.getContext(), oseat);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

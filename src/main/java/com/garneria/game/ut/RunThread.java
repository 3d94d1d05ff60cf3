package com.garneria.game.ut;

import android.os.Handler;
import android.os.Looper;

import com.garneria.game.gate.GameControl;
import com.garneria.game.gate.GameRemote;
import com.garneria.game.gate.Gvalue;
import com.garneria.game.ui.Cvalue;
import com.garneria.util.ObjectDataCatche;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background work named by param "act": MOCK_UPDATE ticks the local engine, RUN_UPDATE polls the
 * game server and merges its news into Cvalue.G_CONTROL, APP_STARTED reports the start.
 */
public class RunThread extends Thread {
    static final long tick = 200;
    /** The newest thread of each loop; an older one stops when a newer one starts. */
    private static volatile Thread mockRun, updateRun;
    private static final String[] HANDLED = {"chupai", "r_end", "liangpai", "lp_end", "end_dp", "end_dp_fn"};

    private final HashMap param;
    /** The server's news not merged yet, in order; the server hands each one out once. */
    static final ArrayList<JSONObject> pending = new ArrayList<JSONObject>();

    public RunThread(HashMap param) {
        this.param = param;
        setDaemon(true);
        if ("MOCK_UPDATE".equals(param.get("act"))) {
            mockRun = this;
        } else if ("RUN_UPDATE".equals(param.get("act"))) {
            updateRun = this;
        }
    }

    @Override
    public void run() {
        String act = (String) param.get("act");
        try {
            if ("MOCK_UPDATE".equals(act)) {
                mockUpdate();
            } else if ("RUN_UPDATE".equals(act)) {
                runUpdate();
            } else if ("APP_STARTED".equals(act)) {
                JSONObject info = new JSONObject();
                info.put("dId", Uvalue.dId);
                GameRemote.doReq((String) param.get("TABLE_KEY"), "APP_STARTED", info.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new local game for the practice screen, then one engine tick after another while the
     * screen lives (its onDestroy ends Cvalue.mockOn).
     */
    void mockUpdate() throws InterruptedException {
        Cvalue.mockOn = true;
        Cvalue.G_CONTROL = new JSONObject();
        Cvalue.G_STAGE = 0;
        Cvalue.l_makeinfo = null;
        GameControl.doReq("", "ngame", Gvalue.player_num, Gvalue.getZhuangLevel());
        while (mockRun == this && Cvalue.mockOn) {
            GameControl.doLocal();
            Thread.sleep(tick);
        }
    }

    /**
     * Polls the game server while a table is the game: one was opened or joined (Cvalue.oDid) and
     * no practice game runs (Cvalue.mockOn false).
     */
    void runUpdate() throws InterruptedException {
        while (updateRun == this) {
            Thread.sleep(tick);
            if (Cvalue.mockOn || Cvalue.oDid == null) {
                continue;
            }
            final JSONObject res = GameRemote.doReq(Uvalue.dId, "UPDATE", "{}");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    merge(res);
                }
            });
        }
    }

    /**
     * Takes the server's news in order; a curRes waits while the one before it is not done or its
     * message is not shown yet.
     */
    void merge(JSONObject res) {
        try {
            JSONArray events = res.optJSONArray("events");
            for (int i = 0; events != null && i < events.length(); i++) {
                pending.add(events.getJSONObject(i));
            }
            while (pending.size() > 0) {
                JSONObject ev = pending.get(0);
                JSONObject c_json = Cvalue.G_CONTROL;
                Object shown = ObjectDataCatche.getObject(Cvalue.G_MESSAGE);
                if (ev.has("curRes") && ((c_json.has("curRes") && !c_json.getJSONObject("curRes").optBoolean("done", true))
                        || (shown != null && shown.toString().length() > 2))) {
                    break;
                }
                pending.remove(0);
                Iterator<String> keys = ev.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    c_json.put(k, ev.get(k));
                }
                if (ev.has("curRes")) {
                    JSONObject c_res = ev.getJSONObject("curRes");
                    String msg = c_res.optString("msg");
                    if (msg.length() > 2) {
                        ObjectDataCatche.putObject(Cvalue.G_MESSAGE, msg);
                    }
                    boolean handled = false;
                    for (String h : HANDLED) {
                        handled |= c_res.has(h);
                    }
                    c_res.put("done", !handled);
                }
                if (ev.has("stageInfo")) {
                    Cvalue.G_STAGE = ev.getJSONObject("stageInfo").getInt("stageInt");
                }
            }
            // The turn as the server has it now, once all the news before it is in.
            if (res.has("curPStr") && pending.isEmpty()) {
                Cvalue.curPStr = res.getString("curPStr");
            }
            if (res.has("bp")) {
                Cvalue.G_CONTROL_BP = res.getJSONObject("bp").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

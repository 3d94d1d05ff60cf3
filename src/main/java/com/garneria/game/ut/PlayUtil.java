package com.garneria.game.ut;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.view.View;

import com.garneria.game.gate.GameControl;
import com.garneria.game.gate.GameRemote;
import com.garneria.game.gate.Gvalue;
import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.Dvalue;
import com.garneria.util.ObjectDataCatche;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Card helpers of the hand, and the way a move goes back: to the local engine through
 * Cvalue.l_makeinfo while Cvalue.mockOn, else to the game server.
 */
public class PlayUtil {
    /** One sender keeps the server requests in the order they were made, off the UI thread. */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static void setInitControl(Context context) {
        ObjectDataCatche.putObject("MAIN_CONTEXT", context);
        Cvalue.G_CONTROL = new JSONObject();
    }

    /**
     * remote true asks the game server, false the local engine.
     */
    public static JSONObject doReq(String key, String type, String info, boolean remote) {
        if (remote) {
            return GameRemote.doReq(key, type, info);
        }
        return GameControl.doReq(key, type, Gvalue.player_num, Gvalue.getZhuangLevel());
    }

    /**
     * Sends one request of this device to the game server in the background.
     */
    public static void sendRemote(final String type, final JSONObject info) {
        final String key = Uvalue.dId;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                GameRemote.doReq(key, type, info.toString());
            }
        });
    }

    /**
     * A new list, highest compValue first; equal values keep their order. The input is not
     * changed.
     */
    public static ArrayList<Card> sortCards(ArrayList<Card> cards) {
        ArrayList<Card> rtn = new ArrayList<Card>(cards);
        Collections.sort(rtn, new Comparator<Card>() {
            @Override
            public int compare(Card a, Card b) {
                return b.compValue - a.compValue;
            }
        });
        return rtn;
    }

    /**
     * Counts in the order of the count buttons: spades, hearts, clubs, diamonds, jokers.
     */
    public static int[] countSuit(ArrayList<Card> cards) {
        int[] count = new int[5];
        String[] suits = {"SPADES", "HEARTS", "CLUBS", "DIAMONDS", "JOKER"};
        for (Card cd : cards) {
            for (int i = 0; i < suits.length; i++) {
                if (suits[i].equals(cd.suit)) {
                    count[i]++;
                }
            }
        }
        return count;
    }

    public static void setSuitCount(Button[] buttons, ArrayList<Card> cards) {
        int[] count = countSuit(cards);
        for (int i = 0; i < buttons.length && i < count.length; i++) {
            if (buttons[i] != null) {
                buttons[i].setText("" + count[i]);
            }
        }
    }

    /**
     * A card is raised when it stands above the hand's row, as a tap by Dvalue.mMoveHS() leaves it.
     */
    static boolean isUp(View view) {
        return view != null && view.getY() < Dvalue.mP();
    }

    public static ArrayList<ImageView> upperCards(ArrayList<ImageView> views) {
        ArrayList<ImageView> rtn = new ArrayList<ImageView>();
        for (ImageView iv : views) {
            if (isUp(iv)) {
                rtn.add(iv);
            }
        }
        return rtn;
    }

    public static ArrayList<Card> upperCardsObj(ArrayList<Card> cards) {
        ArrayList<Card> rtn = new ArrayList<Card>();
        for (Card cd : cards) {
            if (isUp(cd.theIv)) {
                rtn.add(cd);
            }
        }
        return rtn;
    }

    /**
     * Declares the raised card views (their tags are card names); none raised is a pass.
     */
    public static void makeBackInfo(ArrayList<ImageView> views) {
        ArrayList<Card> cards = new ArrayList<Card>();
        for (ImageView iv : views) {
            cards.add(new Card((String) iv.getTag()));
        }
        makeBackInfo(cards, "LiangPai");
    }

    public static void makeBackInfo(ArrayList<Card> cards, String type) {
        try {
            JSONObject info = new JSONObject();
            info.put("cards", names(cards));
            if (Cvalue.mockOn) {
                JSONObject mk = new JSONObject();
                mk.put("type", type);
                mk.put("info", info);
                Cvalue.l_makeinfo = mk.toString();
            } else {
                sendRemote(type, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void makeBackInfo4CMD(ArrayList<Card> cards, String type, String cmd) {
        makeBackInfo4CMD(cards, type, cmd, new JSONObject());
    }

    /**
     * A table command (START_GMAE_WITH, ROLLBACK_ONE) with its values.
     */
    public static void makeBackInfo4CMD(ArrayList<Card> cards, String type, String cmd, JSONObject values) {
        try {
            JSONObject info = new JSONObject(values.toString());
            info.put("cmd", cmd);
            info.put("cards", names(cards));
            sendRemote(type, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static JSONArray names(ArrayList<Card> cards) {
        JSONArray ary = new JSONArray();
        for (Card cd : cards) {
            ary.put(cd.name);
        }
        return ary;
    }

    /**
     * The hand without the given cards (the same objects first, else the same names), as a new
     * list.
     */
    public static ArrayList<Card> removeCards(ArrayList<Card> hand, ArrayList<Card> cards) {
        return removeCards(hand, cards, null);
    }

    public static ArrayList<Card> removeCards(ArrayList<Card> hand, ArrayList<Card> cards, ArrayList<Card> pool) {
        ArrayList<Card> rtn = new ArrayList<Card>(hand);
        ArrayList<String> byName = new ArrayList<String>();
        for (Card cd : cards) {
            if (!rtn.remove(cd)) {
                byName.add(cd.name);
            } else if (pool != null) {
                toPool(cd, pool);
            }
        }
        removeByName(rtn, byName, pool);
        return rtn;
    }

    /**
     * The hand without the named cards, one card for each name, as a new list.
     */
    public static ArrayList<Card> removeCards(ArrayList<Card> hand, JSONArray cards, ArrayList<Card> pool) {
        ArrayList<Card> rtn = new ArrayList<Card>(hand);
        ArrayList<String> byName = new ArrayList<String>();
        for (int i = 0; i < cards.length(); i++) {
            byName.add(cards.optString(i));
        }
        removeByName(rtn, byName, pool);
        return rtn;
    }

    static void removeByName(ArrayList<Card> list, ArrayList<String> names, ArrayList<Card> pool) {
        for (String name : names) {
            Iterator<Card> it = list.iterator();
            while (it.hasNext()) {
                Card cd = it.next();
                if (cd.name.equals(name)) {
                    it.remove();
                    if (pool != null) {
                        toPool(cd, pool);
                    }
                    break;
                }
            }
        }
    }

    static void toPool(Card cd, ArrayList<Card> pool) {
        if (cd.theIv != null) {
            cd.theIv.setVisibility(View.INVISIBLE);
        }
        pool.add(cd);
    }

    /**
     * The index of a seat label in this table's seat order, 0 for the local player.
     */
    public static int getPlayerIdx(String label) {
        String[] order = Dvalue.getPOrder();
        for (int i = 0; i < order.length; i++) {
            if (order[i].equals(label)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Where n cards played from the seat with this label are laid.
     */
    public static float[] getPosition(String label, int n) {
        if (label.equals("pR")) return Dvalue.cpPR(n);
        if (label.equals("pT")) return Dvalue.cpPT(n);
        if (label.equals("pL")) return Dvalue.cpPL(n);
        if (label.equals("pTR")) return Dvalue.cpPTR(n);
        if (label.equals("pTL")) return Dvalue.cpPTL(n);
        return Dvalue.cpPM(n);
    }

    /**
     * The device that leads the current round: this device while the table is empty and it is on
     * turn, else none.
     */
    public static String getRoundStartDid() {
        if (Cvalue.r_chupai == null && "pM".equals(Cvalue.curPStr)) {
            return Uvalue.dId;
        }
        return "";
    }
}

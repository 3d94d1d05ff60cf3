/*
 * Plays online tables against the node game server that the StandIn rule starts for each test. The
 * app screen is one device; RawDevice objects fill other seats by sending raw requests. Each step
 * presses or taps in the UI, then runUntil turns the main looper until the screen or the static
 * Cvalue state reaches the next point. A raw device must first poll until the event it answers has
 * come, giving EndFaPai after dealCards, LiangPai after stageInfo and ChuPai after chupai. The
 * three tests cover an opener's full round, a joiner's declaration and play, and a game run to its
 * summary.
 */
package com.garneria.game.ui;

import static com.garneria.game.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garneria.game.R;
import com.garneria.game.RawDevice;
import com.garneria.game.StandIn;
import com.garneria.game.ViewToast;
import com.garneria.game.cardgame.WelcomeActivity;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.Uvalue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ViewToast.class)
public class PlayerGameTest {
    /**
     * As a rule, the server starts before each test on a free port written into the app's config,
     * and after each test it closes the screens and stops the process.
     */
    @Rule
    public final StandIn server = new StandIn();
    /**
     * table and game are set by openTable and used by every helper below.
     */
    PlayerGameActivity table;
    DoPlayerGameUI game;

    String text(int id) {
        return StandIn.text(table, id);
    }

    void press(int id) {
        table.findViewById(id).performClick();
    }

    /** Presses a button and answers the toast it shows. */
    String pressFor(int id) {
        // The reset makes the latest toast belong to this press; the result is null if the press
        // shows none.
        ShadowToast.reset();
        press(id);
        return ShadowToast.getTextOfLatestToast();
    }

    void lowerAll() {
        // Each tap toggles a card, so tapping every raised card lowers them all.
        for (Card cd : PlayUtil.upperCardsObj(game.mPlayerHand)) {
            tap(cd.theIv);
        }
    }

    /**
     * Returns the first hand card whose rank is 2 exactly when level is true, skipping jokers and
     * notSuit, or null if none fits; "" excludes no real suit.
     */
    Card first(boolean level, String notSuit) {
        for (Card cd : game.mPlayerHand) {
            if ((cd.rankV == 2) == level && !cd.suit.equals("JOKER") && !cd.suit.equals(notSuit)) {
                return cd;
            }
        }
        return null;
    }

    void openTable(WelcomeActivity w) throws Exception {
        table = (PlayerGameActivity) StandIn.next(w);
        // The screen's game field is private, so it is read by reflection.
        Field f = PlayerGameActivity.class.getDeclaredField("game");
        f.setAccessible(true);
        game = (DoPlayerGameUI) f.get(table);
    }

    void dealt() throws Exception {
        // Dealing counts as done only at 25 cards with the deal flag cleared.
        server.runUntil(() -> game.mPlayerHand.size() == 25 && !game.startDealcard, 60000);
    }

    @Test
    public void theOpenerStartsDealsDeclaresBuriesPlaysAndCancels() throws Exception {
        WelcomeActivity w = StandIn.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        w.findViewById(R.id.table4Button).performClick();
        openTable(w);
        RawDevice bob = new RawDevice(server.url(), "bob001");
        // Bob joins only after the seat name is clickable, that is, after the table is ready.
        server.runUntil(() -> table.findViewById(R.id.tv_tPlayer_name).hasOnClickListeners(), 10000);
        // oseat 1 puts Bob on the right, where his name is then expected.
        bob.req("JOIN_GAME", "{\"table\":\"" + Uvalue.dId + "\",\"oseat\":1,\"seats\":4,\"name\":\"Bob\"}");
        // Pressing the top and left seat names and joining from each dialog fills those seats with
        // AI players, one of them "Alice AI".
        for (int id : new int[]{R.id.tv_tPlayer_name, R.id.tv_lPlayer_name}) {
            press(id);
            ShadowDialog.getLatestDialog().findViewById(R.id.player_joinTbButton).performClick();
        }
        server.runUntil(() -> text(R.id.tv_rPlayer_name).equals("Bob") && text(R.id.tv_lPlayer_name).equals("Alice AI"), 10000);

        press(R.id.p_startButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_OkButton).performClick();
        dealt();
        assertEquals(View.VISIBLE, table.findViewById(R.id.bt_zhuang).getVisibility());
        // The red level must start at 2 and the blue score at 0.
        assertEquals("2", text(R.id.tv_p_red_lv));
        assertEquals("0", text(R.id.tv_p_blue_score));
        server.runUntil(() -> bob.poll("dealCards"), 10000);
        bob.req("EndFaPai", "{}");
        server.runUntil(() -> text(R.id.tv_stage_str).equals("Claim Trump"), 10000);

        // A non-level card is refused with its rank named; two cards of different suits are
        // refused as not the same.
        Card other = first(false, "");
        tap(other.theIv);
        assertEquals("X! Declare trump: not the level rank=" + Dvalue.levStr[other.rankV], pressFor(R.id.p_handButton));
        tap(first(false, other.suit).theIv);
        assertEquals("X! Declare trump: the cards are not the same", pressFor(R.id.p_handButton));
        lowerAll();
        Card level = first(true, "");
        // The hand may hold no non-joker two; then a press with nothing raised passes.
        if (level != null) {
            tap(level.theIv);
            assertEquals("Declare trump: trump declared", pressFor(R.id.p_handButton));
            server.runUntil(() -> Cvalue.G_CONTROL.has("curLiangPai"), 10000);
        } else {
            assertEquals("Declare trump: passed", pressFor(R.id.p_handButton));
        }
        server.runUntil(() -> bob.poll("stageInfo"), 10000);
        // Bob passes with an empty card list, which ends the claim.
        bob.req("LiangPai", "{\"cards\":[]}");

        // The opener gets the eight bottom cards: 25 + 8 = 33, then 7 are refused and 8 are
        // buried.
        server.runUntil(() -> game.mPlayerHand.size() == 33, 30000);
        for (int i = 0; i < 7; i++) tap(game.mPlayerHand.get(i).theIv);
        assertEquals("X! Bury: cards needed=8", pressFor(R.id.p_handButton));
        tap(game.mPlayerHand.get(7).theIv);
        assertEquals("Bury: cards buried=8", pressFor(R.id.p_handButton));
        assertEquals(25, game.mPlayerHand.size());
        server.runUntil(() -> text(R.id.tv_stage_str).equals("Play") && Cvalue.curPStr.equals("pM"), 10000);

        // Leading two suits is refused; the one card is then played and the turn goes to pR, where
        // any play from this seat is refused.
        Card lead = first(false, "");
        tap(lead.theIv);
        tap(first(false, lead.suit).theIv);
        assertEquals("X! Play: lead one suit only", pressFor(R.id.p_handButton));
        lowerAll();
        tap(lead.theIv);
        assertEquals("Play: cards played=1", pressFor(R.id.p_handButton));
        server.runUntil(() -> game.mPlayerHand.size() == 24 && Cvalue.curPStr.equals("pR"), 10000);
        assertEquals(View.VISIBLE, game.rChupai.get(0).theIv.getVisibility());
        tap(game.mPlayerHand.get(0).theIv);
        assertEquals("X! Play: not your turn", pressFor(R.id.p_handButton));
        lowerAll();

        // The hint button with OK must undo the play: the hand goes back to 25, the played cards
        // clear and the turn returns to pM.
        press(R.id.p_hintButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_OkButton).performClick();
        server.runUntil(() -> game.mPlayerHand.size() == 25 && game.rChupai.isEmpty() && Cvalue.curPStr.equals("pM"), 10000);
        assertFalse(Cvalue.chuPaiLock);

        // After the undo the hand holds new Card objects, so the lead is found again by name.
        for (Card cd : game.mPlayerHand) {
            if (cd.name.equals(lead.name)) lead = cd;
        }
        tap(lead.theIv);
        assertEquals("Play: cards played=1", pressFor(R.id.p_handButton));
        // Bob replies with its hint array as given; JSONArray.toString gives valid array text for
        // the request.
        server.runUntil(() -> bob.poll("chupai") && bob.curPStr.equals("pM"), 10000);
        bob.req("ChuPai", "{\"cards\":" + bob.hint + "}");
        // r_seq reaching -1 is taken as the round's end; the scores must then parse as numbers.
        server.runUntil(() -> Cvalue.r_seq == -1, 20000);
        assertTrue(game.rChupai.isEmpty());
        assertEquals(View.VISIBLE, table.findViewById(R.id.bt_da).getVisibility());
        int points = Integer.parseInt(text(R.id.tv_p_red_score)) + Integer.parseInt(text(R.id.tv_p_blue_score));
        assertTrue(points >= 0);
    }

    @Test
    public void aJoinedDeviceSeesTheDeclarationPassesAndPlaysTheHintedCards() throws Exception {
        RawDevice ann = new RawDevice(server.url(), "ann001");
        // Ann opens a four-seat table over HTTP, and the app joins it from the key extra, so the
        // start button must read "Pass".
        ann.req("OPEN_GAME", "{\"seats\":4,\"name\":\"Ann\"}");
        Intent key = new Intent(Intent.ACTION_MAIN).putExtra("ODiD", "41ann001");
        WelcomeActivity w = StandIn.start(WelcomeActivity.class, key);
        w.findViewById(R.id.joinButton).performClick();
        openTable(w);
        assertEquals("Pass", text(R.id.p_startButton));
        server.runUntil(() -> text(R.id.tv_lPlayer_name).equals("Ann"), 10000);
        ann.req("ADD_AI", "{\"names\":[\"Eve AI\",\"Dave AI\"]}");
        // The command name is spelled as the server expects; dealer 2, both levels 2, reshuffle
        // on.
        ann.req("doCMD", "{\"cmd\":\"START_GMAE_WITH\",\"dealer\":2,\"rLevel\":2,\"bLevel\":2,\"reShuff\":true}");
        dealt();
        server.runUntil(() -> ann.poll("dealCards"), 10000);
        ann.req("EndFaPai", "{}");
        server.runUntil(() -> ann.poll("stageInfo"), 30000);
        // Reads dealCards from the second-last event, so this expects stageInfo to be the last
        // event and the deal the one before it.
        String annCard = ann.events.get(ann.events.size() - 2).getJSONObject("dealCards").getJSONArray("hand").getString(0);
        ann.req("LiangPai", "{\"cards\":[\"" + annCard + "\"]}");
        server.runUntil(() -> !game.allLiangPai.isEmpty() && game.allLiangPai.get(0).theIv.getVisibility() == View.VISIBLE, 10000);
        assertEquals(annCard, game.allLiangPai.get(0).name);
        // Ann's declared card must show at the height that Dvalue.cpPL(1) gives, within half a
        // pixel.
        assertEquals(Dvalue.cpPL(1)[1], game.allLiangPai.get(0).theIv.getY(), 0.5f);

        assertEquals("Declare trump: passed", pressFor(R.id.p_startButton));
        server.runUntil(() -> Cvalue.curPStr.equals("pL") || Cvalue.curPStr.equals("pM"), 30000);
        // If pL leads first, Ann must play her hint before the app's turn comes.
        if (Cvalue.curPStr.equals("pL")) {
            server.runUntil(() -> ann.poll("chupai"), 10000);
            ann.req("ChuPai", "{\"cards\":" + ann.hint + "}");
        }
        server.runUntil(() -> Cvalue.curPStr.equals("pM") && Cvalue.r_hint.has("hint"), 10000);
        press(R.id.p_hintButton);
        ArrayList<String> raised = new ArrayList<String>();
        for (Card cd : PlayUtil.upperCardsObj(game.mPlayerHand)) raised.add(cd.name);
        // The hint button must raise exactly the hinted cards, in hand order.
        assertEquals(Cvalue.r_hint.getJSONArray("hint").toString(), new org.json.JSONArray(raised).toString());
        assertEquals("Play: cards played=1", pressFor(R.id.p_handButton));
        server.runUntil(() -> game.mPlayerHand.size() == 24, 10000);
    }

    @Test
    public void aGameEndsWithTheDiPaiAndTheSummary() throws Exception {
        WelcomeActivity w = StandIn.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        w.findViewById(R.id.joinButton).performClick();
        // The four-player button of the join dialog opens a table with AI seats.
        ShadowDialog.getLatestDialog().findViewById(R.id.hm_play4pButton).performClick();
        openTable(w);
        server.runUntil(() -> text(R.id.tv_lPlayer_name).equals("Carol AI"), 10000);
        press(R.id.p_startButton);
        android.app.Dialog start = ShadowDialog.getLatestDialog();
        ((android.widget.Spinner) start.findViewById(R.id.start_spinner_dealer)).setSelection(1);
        // Choosing dealer 1 in the spinner must set deal_pos to 1.
        server.runUntil(() -> Cvalue.deal_pos == 1, 5000);
        // Two clicks on the shuffle box must leave deal_shuff at 0.
        start.findViewById(R.id.start_cb_shuff).performClick();
        start.findViewById(R.id.start_cb_shuff).performClick();
        assertEquals(0, Cvalue.deal_shuff);
        start.findViewById(R.id.cl_OkButton).performClick();
        dealt();
        server.runUntil(() -> text(R.id.tv_stage_str).equals("Claim Trump"), 10000);
        assertEquals("Declare trump: passed", pressFor(R.id.p_handButton));

        // A one-element array lets the lambda record the flag.
        final boolean[] diPaiShown = {false};
        server.runUntil(() -> {
            // In the play stage, on this seat's turn, when play is unlocked and nothing is raised,
            // the first card is played.
            if (Cvalue.G_STAGE == 3 && Cvalue.curPStr.equals("pM") && !Cvalue.chuPaiLock && game.mPlayerHand.size() > 0
                    && PlayUtil.upperCardsObj(game.mPlayerHand).isEmpty()) {
                tap(game.mPlayerHand.get(0).theIv);
                press(R.id.p_handButton);
            }
            for (Card cd : game.allLiangPai) {
                // Set once an allLiangPai card shows while the hand is empty, the state in which
                // the bottom cards are revealed at the end.
                diPaiShown[0] |= game.mPlayerHand.isEmpty() && cd.theIv.getVisibility() == View.VISIBLE;
            }
            // The loop ends when the summary dialog is showing, with up to 400 seconds for the
            // whole game.
            return UIUtil.showSummary != null && UIUtil.showSummary.isShowing();
        }, 400000);
        assertTrue(diPaiShown[0]);
        String red = StandIn.text(UIUtil.showSummary, R.id.tv_res2_str);
        assertEquals("RED: " + text(R.id.tv_p_red_score), red);
        // The summary must report level 3, given as 2 + 1.
        assertTrue(StandIn.text(UIUtil.showSummary, R.id.tv_res4_str).contains("Level: 3 (2+1)"));
        assertEquals("Result", text(R.id.tv_stage_str));
    }
}

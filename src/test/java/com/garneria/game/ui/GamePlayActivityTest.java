/*
 * Plays the practice game against bots through the real screens. It goes from the welcome screen's
 * user button to GamePlayActivity, then deals, claims trump, buries and waits for "Start Play".
 * Last it closes the screens and checks that the game clock stopped with them. StandIn is used
 * here only for runUntil and its toast list; before is never called, so no server process starts.
 * The landscape 960x540 qualifiers fix the layout that the card positions are compared against,
 * and ViewToast lets styled toasts reach ShadowToast.
 */
package com.garneria.game.ui;

import static com.garneria.game.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.garneria.game.R;
import com.garneria.game.StandIn;
import com.garneria.game.ViewToast;
import com.garneria.game.cardgame.WelcomeActivity;
import com.garneria.game.gate.GameControl;
import com.garneria.game.gate.Gvalue;
import com.garneria.game.ut.Card;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ViewToast.class)
public class GamePlayActivityTest {
    /** Not started: the practice game needs no server, only its looper and its toasts. */
    final StandIn looper = new StandIn();
    /**
     * This is the same list that runUntil fills, so checks on it see every toast shown while the
     * looper ran.
     */
    final List<String> toasts = looper.toasts;

    @After
    public void closeScreens() {
        // StandIn keeps started screens in a static list, so they are destroyed here for the next
        // test to start clean.
        StandIn.closeScreens();
    }

    void runUntil(Callable<Boolean> done, long maxMs) throws Exception {
        looper.runUntil(done, maxMs);
    }

    @Test
    public void practiceDealsClaimsAndBuriesAgainstBots() throws Exception {
        // With no deal pause, the dealing waits below finish quickly.
        Gvalue.dealWait = 0;
        WelcomeActivity welcome = StandIn.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        welcome.findViewById(R.id.userEnterButton).performClick();
        final GamePlayActivity act = (GamePlayActivity) StandIn.next(welcome);
        // The static holds the UI of the screen just started; the lambdas below read its hand
        // lists.
        final DoGameUI game = Cvalue.GAME_UI;

        act.findViewById(R.id.dealButton).performClick();
        runUntil(() -> game.mPlayerHand.size() == 25, 60000);
        int sum = 0;
        // The five suit counters must add up to 25, the full hand, so each card is counted exactly
        // once.
        for (int id : new int[]{R.id.d_spadeButton, R.id.d_heartButton, R.id.d_clubButton, R.id.d_diamondButton, R.id.d_ntButton}) {
            sum += Integer.parseInt(((Button) act.findViewById(id)).getText().toString());
        }
        assertEquals(25, sum);
        // The sorted hand must fall in compValue from left to right on screen.
        for (int i = 1; i < game.mPlayerHandSort.size(); i++) {
            assertTrue(game.mPlayerHandSort.get(i - 1).compValue >= game.mPlayerHandSort.get(i).compValue);
            assertTrue(game.mPlayerHandSort.get(i - 1).theIv.getX() < game.mPlayerHandSort.get(i).theIv.getX());
        }
        runUntil(() -> toasts.contains("Start Claim Trump"), 30000);

        // Takes the last card of the level rank, or the first sorted card if the hand has none.
        Card level = game.mPlayerHandSort.get(0);
        for (Card cd : game.mPlayerHandSort) {
            if (cd.rankV == Gvalue.mLevel) level = cd;
        }
        tap(level.theIv);
        act.findViewById(R.id.p_handButton).performClick();
        // "John" is the local player in these messages.
        runUntil(() -> toasts.contains("John draw trump."), 10000);
        Card drawn = game.allLiangPai.get(0);
        assertEquals(View.VISIBLE, drawn.theIv.getVisibility());
        runUntil(() -> toasts.contains("Mike passed."), 30000);
        // The declared card must hide once the claim ends, and allLiangPai must be emptied.
        runUntil(() -> drawn.theIv.getVisibility() == View.INVISIBLE, 10000);
        assertTrue(game.allLiangPai.isEmpty());

        runUntil(() -> game.mZhuangCards.size() == 8, 30000);
        // The eight bottom cards must be drawn above the height Dvalue.mP().
        assertTrue(game.mZhuangCards.get(0).theIv.getY() < Dvalue.mP());
        // 25 + 8 = 33: the bottom cards join this hand, and stage 2 is the bury stage.
        runUntil(() -> game.mPlayerHand.size() == 33, 10000);
        assertEquals(2, Cvalue.G_STAGE);
        // Seven raised cards are refused with the toast as shown, including its double space; the
        // hand stays at 33 and no move is queued.
        for (int i = 0; i < 7; i++) tap(game.mPlayerHand.get(i).theIv);
        act.findViewById(R.id.p_handButton).performClick();
        assertEquals("need  cards number=8", ShadowToast.getTextOfLatestToast());
        assertEquals(33, game.mPlayerHand.size());
        assertNull(Cvalue.l_makeinfo);
        // The eighth card makes the bury valid: 33 - 8 = 25.
        tap(game.mPlayerHand.get(7).theIv);
        act.findViewById(R.id.p_handButton).performClick();
        assertEquals(25, game.mPlayerHand.size());
        runUntil(() -> toasts.contains("Start Play"), 60000);

        StandIn.closeScreens();
        shadowOf(Looper.getMainLooper()).idle();
        // After closing and idling, a 1.5-second sleep may move ct by at most one tick and must
        // leave the time shown unchanged.
        long ticks = GameControl.game.ct;
        String shown = StandIn.text(act, R.id.g_timeButton);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameControl.game.ct - ticks <= 1);
        assertEquals(shown, StandIn.text(act, R.id.g_timeButton));
    }
}

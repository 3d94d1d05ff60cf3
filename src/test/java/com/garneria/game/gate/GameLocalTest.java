/*
 * Drives GameLocal, a four-player game, directly through processReq and processOnePlayer, then
 * reads results from the static Cvalue.G_CONTROL. The deal test checks that each call hands out
 * one card, in the order of the local hands. The claim test walks one round in which every player
 * passes and one with a declaration, then four more rounds to the result.
 */
package com.garneria.game.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garneria.game.ui.Cvalue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLocalTest {

    /**
     * Builds a seat like {"player":"pM"}; "SM" is also passed, to close a round.
     */
    static JSONObject seat(String pS) throws Exception {
        return new JSONObject().put("player", pS);
    }

    static String msg() throws Exception {
        return Cvalue.G_CONTROL.getJSONObject("curRes").getString("msg");
    }

    @Test
    public void dealGivesHandZeroOneCardACallUntilItIsFull() throws Exception {
        // dealWait 0 removes the pause between dealt cards so the loop runs at once.
        Gvalue.dealWait = 0;
        GameLocal game = new GameLocal(4, 2);
        for (int i = 0; i < Gvalue.pHandNum; i++) {
            JSONObject res = game.processReq("k", "deal", "");
            assertEquals(game.getMplayerHands().get(i), res.getJSONArray("hand").getString(0));
        }
        // Once all pHandNum cards have gone out, a further deal reports no update.
        assertFalse(game.processReq("k", "deal", "").getBoolean("update"));
    }

    @Test
    public void claimWaitsForTheLocalPlayerAndOnlyADeclarationEndsIt() throws Exception {
        // The statics are cleared so values left by earlier tests in the same JVM don't decide the
        // result.
        Cvalue.G_CONTROL = new JSONObject();
        Cvalue.l_makeinfo = null;
        GameLocal game = new GameLocal(4, 2);
        game.stage_seq = 1;
        // With no local move in l_makeinfo, the local seat returns false and the round waits.
        assertFalse(game.processOnePlayer(seat("pM")));

        // A LiangPai with no cards counts as a pass.
        Cvalue.l_makeinfo = "{\"type\":\"LiangPai\",\"info\":{\"cards\":[]}}";
        assertTrue(game.processOnePlayer(seat("pM")));
        assertEquals("John passed.", msg());
        assertTrue(game.processOnePlayer(seat("pR")));
        assertEquals("John passed.", msg());
        // When all players pass, setStageInfo keeps stage_seq at 1.
        game.processOnePlayer(seat("SM"));
        game.setStageInfo();
        assertEquals(1, game.stage_seq);

        Cvalue.l_makeinfo = "{\"type\":\"LiangPai\",\"info\":{\"cards\":[\"HEARTS_TWO\"]}}";
        game.processOnePlayer(seat("pM"));
        assertEquals("pM", Cvalue.G_CONTROL.getJSONObject("curRes").getJSONObject("liangpai").getString("player"));
        game.processOnePlayer(seat("pR"));
        assertEquals("Mary passed.", msg());
        game.processOnePlayer(seat("SM"));
        game.setStageInfo();
        // After a declaration, the stage moves to 2 ("two"), eight bottom cards appear in
        // curZhuang and the declared card is in curLiangPai.
        assertEquals(2, game.stage_seq);
        assertEquals("two", Cvalue.G_CONTROL.getString("stage"));
        assertEquals(8, Cvalue.G_CONTROL.getJSONObject("curZhuang").getJSONArray("zhuang").length());
        assertEquals("HEARTS_TWO", Cvalue.G_CONTROL.getJSONArray("curLiangPai").getString(0));

        // Four more closing rounds bring the stage to "Result".
        for (int round = 0; round < 4; round++) {
            game.processOnePlayer(seat("SM"));
            game.setStageInfo();
        }
        assertEquals("Result", game.stage);
    }
}

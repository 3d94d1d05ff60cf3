/*
 * Checks BotPlayer.doStage2, which chooses a bot's trump declaration, for the second player of a
 * four-player set. A pair of spade twos must answer both a single club two and a pair of heart
 * twos. A hand with no two, or a single two against a single two, must pass with no liangpai in
 * the reply.
 */
package com.garneria.game.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garneria.game.ut.Card;
import com.garneria.game.ut.Player;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BotPlayerTest {
    /**
     * Index 1 gives the player that the replies name "Mary" and mark as "pR".
     */
    final Player mary = Gvalue.makePlayer(4).get(1);

    static ArrayList<Card> cards(String... names) {
        ArrayList<Card> rtn = new ArrayList<Card>();
        for (String n : names) {
            rtn.add(new Card(n));
        }
        return rtn;
    }

    @Test
    public void botBeatsTheDeclarationWithAPairOrPasses() throws Exception {
        ArrayList<Card> hand = cards("SPADES_TWO", "HEARTS_FIVE", "SPADES_TWO", "CLUBS_KING");
        // The arguments are the hand, the current declaration and the level 2, the rank of the
        // twos.
        JSONObject res = BotPlayer.doStage2(mary, hand, cards("CLUBS_TWO"), 2);
        assertEquals("Mary draw trump.", res.getString("msg"));
        assertEquals("pR", res.getJSONObject("liangpai").getString("player"));
        assertEquals("[\"SPADES_TWO\",\"SPADES_TWO\"]", res.getJSONObject("liangpai").getJSONArray("cards").toString());

        // An equal-sized pair of the same rank is still answered with the spade pair.
        res = BotPlayer.doStage2(mary, hand, cards("HEARTS_TWO", "HEARTS_TWO"), 2);
        assertEquals("[\"SPADES_TWO\",\"SPADES_TWO\"]", res.getJSONObject("liangpai").getJSONArray("cards").toString());

        res = BotPlayer.doStage2(mary, cards("HEARTS_FIVE", "CLUBS_KING"), cards("CLUBS_TWO"), 2);
        assertEquals("Mary passed.", res.getString("msg"));
        assertFalse(res.has("liangpai"));

        // One two cannot beat one two, so the bot passes.
        res = BotPlayer.doStage2(mary, cards("SPADES_TWO", "HEARTS_TWO", "CLUBS_KING"), cards("CLUBS_TWO"), 2);
        assertEquals("Mary passed.", res.getString("msg"));
    }
}

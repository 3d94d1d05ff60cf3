/*
 * Checks PlayRule's follow, declaration and pass rules with cards built from their names,
 * SPADES_TWO being the declared card for every follow check. A refused play returns true and
 * writes its reason into msg[0], which the helper clears before each call so a reason from an
 * earlier call can't satisfy an assertion.
 */
package com.garneria.game.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garneria.game.ui.Cvalue;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayRuleTest {
    final Card liang = new Card("SPADES_TWO");
    final String[] msg = new String[1];

    static ArrayList<Card> of(String... names) {
        ArrayList<Card> rtn = new ArrayList<Card>();
        for (String n : names) {
            rtn.add(new Card(n));
        }
        return rtn;
    }

    static JSONArray ary(String... names) {
        return new JSONArray(Arrays.asList(names));
    }

    /**
     * Returns true when the play is refused; rest is the cards kept in hand and lead the cards
     * that were led.
     */
    boolean refused(ArrayList<Card> rest, ArrayList<Card> play, JSONArray lead) {
        msg[0] = null;
        return PlayRule.verifytoStopChuPai(rest, play, liang, msg, lead);
    }

    @Test
    public void aPlayFollowsTheLedSuitWithTrumpAsOneSuit() {
        assertTrue(refused(of("HEARTS_NINE"), of("CLUBS_SIX"), ary("HEARTS_FIVE")));
        assertEquals("not the same suit cards", msg[0]);
        assertFalse(refused(of("CLUBS_SIX"), of("HEARTS_NINE"), ary("HEARTS_FIVE")));
        // Twos count with spades as trump here, so a heart two follows a spade lead, and holding
        // one forbids a plain heart on that lead.
        assertFalse(refused(of("SPADES_NINE"), of("HEARTS_TWO"), ary("SPADES_KING")));
        assertTrue(refused(of("HEARTS_TWO"), of("HEARTS_NINE"), ary("SPADES_KING")));
        // Two cards led against one played is refused for its count.
        assertTrue(refused(of("HEARTS_NINE"), of("CLUBS_SIX"), ary("HEARTS_FIVE", "HEARTS_FIVE")));
        assertEquals("not the same number cards", msg[0]);
    }

    @Test
    public void aLedPairIsFollowedByAPairWhileOneIsLeft() {
        JSONArray pair = ary("CLUBS_FIVE", "CLUBS_FIVE");
        // Holding a pair of the led suit makes an unpaired follow refused; without a pair in hand
        // the same follow passes.
        assertTrue(refused(of("CLUBS_TEN", "CLUBS_TEN"), of("CLUBS_SIX", "CLUBS_NINE"), pair));
        assertEquals("not pair cards", msg[0]);
        assertFalse(refused(of("CLUBS_TEN", "HEARTS_TEN"), of("CLUBS_SIX", "CLUBS_NINE"), pair));
        assertFalse(refused(of("CLUBS_SIX", "CLUBS_NINE"), of("CLUBS_TEN", "CLUBS_TEN"), pair));
    }

    @Test
    public void aDeclarationMustBeatTheStandingOne() {
        // Against nothing a single two declares; a pair beats a single, a single doesn't beat a
        // pair, spades outrank hearts between pairs, and red jokers beat spade twos.
        assertTrue(PlayRule.canLiangPai(of("HEARTS_TWO"), ary()));
        assertFalse(PlayRule.canLiangPai(of("HEARTS_TWO"), ary("CLUBS_TWO")));
        assertTrue(PlayRule.canLiangPai(of("HEARTS_TWO", "HEARTS_TWO"), ary("CLUBS_TWO")));
        assertFalse(PlayRule.canLiangPai(of("HEARTS_TWO"), ary("CLUBS_TWO", "CLUBS_TWO")));
        assertTrue(PlayRule.canLiangPai(of("SPADES_TWO", "SPADES_TWO"), ary("HEARTS_TWO", "HEARTS_TWO")));
        assertFalse(PlayRule.canLiangPai(of("HEARTS_TWO", "HEARTS_TWO"), ary("SPADES_TWO", "SPADES_TWO")));
        assertTrue(PlayRule.canLiangPai(of("JOKER_RED", "JOKER_RED"), ary("SPADES_TWO", "SPADES_TWO")));
    }

    @Test
    public void passIsOfferedToTheOpenerWhoCannotDeclare() {
        // Cvalue.oSeat is static; at 1 no pass is offered, at 0 it is offered when the hand has no
        // two or its single two can't beat the standing one.
        Cvalue.oSeat = 1;
        assertFalse(PlayRule.showPass(of("CLUBS_SIX"), ary(), 2));
        Cvalue.oSeat = 0;
        assertTrue(PlayRule.showPass(of("CLUBS_SIX"), ary(), 2));
        assertFalse(PlayRule.showPass(of("CLUBS_TWO"), ary(), 2));
        assertFalse(PlayRule.showPass(of("CLUBS_TWO", "CLUBS_TWO"), ary("HEARTS_TWO"), 2));
        assertTrue(PlayRule.showPass(of("CLUBS_TWO", "HEARTS_SIX"), ary("HEARTS_TWO"), 2));
    }
}

/*
 * Checks PlayUtil's card-list helpers: sorting into a new list, removing played cards without
 * touching the hand, and counting cards for the count buttons.
 */
package com.garneria.game.ut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayUtilTest {

    static ArrayList<Card> cards(String... names) {
        ArrayList<Card> rtn = new ArrayList<Card>();
        for (String n : names) {
            rtn.add(new Card(n));
        }
        return rtn;
    }

    static String names(ArrayList<Card> cards) {
        StringBuilder sb = new StringBuilder();
        for (Card cd : cards) {
            sb.append(cd.name).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sortCardsPutsTheHighestFirstInANewList() {
        ArrayList<Card> hand = cards("SPADES_TWO", "JOKER_RED", "HEARTS_ACE", "SPADES_KING");
        // The sorted copy puts the red joker first, then the spade king and two, then the heart
        // ace, while hand keeps its order.
        ArrayList<Card> sorted = PlayUtil.sortCards(hand);
        assertEquals("JOKER_RED SPADES_KING SPADES_TWO HEARTS_ACE", names(sorted));
        assertEquals("SPADES_TWO JOKER_RED HEARTS_ACE SPADES_KING", names(hand));
    }

    @Test
    public void removeCardsTakesOneCardForEachNameAndLeavesTheHand() {
        ArrayList<Card> hand = cards("CLUBS_FIVE", "CLUBS_FIVE", "HEARTS_TEN");
        ArrayList<Card> pool = new ArrayList<Card>();
        // Removal by names takes one card per name, so one of the two fives stays; both taken
        // cards go into pool and hand keeps all three.
        ArrayList<Card> rest = PlayUtil.removeCards(hand, new JSONArray(Arrays.asList("CLUBS_FIVE", "HEARTS_TEN")), pool);
        assertEquals("CLUBS_FIVE", names(rest));
        assertEquals(2, pool.size());
        assertEquals(3, hand.size());

        ArrayList<Card> played = new ArrayList<Card>();
        played.add(hand.get(1));
        // Removal by objects drops the instance passed: the kept five is hand.get(0) itself, not
        // the first card with that name being removed.
        rest = PlayUtil.removeCards(hand, played);
        assertSame(hand.get(0), rest.get(0));
        assertEquals(2, rest.size());
    }

    @Test
    public void countSuitFollowsTheCountButtons() {
        // Six cards spread over five slots, one of them counting two.
        int[] count = PlayUtil.countSuit(cards("DIAMONDS_TWO", "JOKER_BLACK", "CLUBS_SIX", "SPADES_ACE", "SPADES_TEN", "HEARTS_FOUR"));
        assertArrayEquals(new int[]{2, 1, 1, 1, 1}, count);
    }
}

/*
 * Drives the welcome screen under Robolectric in a 960x540 landscape layout and checks how tables
 * open and fill: which seats show a name or "invite", the table key each route gives, how other
 * devices join by key, how a bot is seated and an invite link shared, and how a key passed in the
 * launch intent is parsed. Every test shares the server rule and waits through server.runUntil
 * until the static game state or a view reaches the expected value.
 */
package com.garneria.game.ui;

import static com.garneria.game.StandIn.next;
import static com.garneria.game.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garneria.game.R;
import com.garneria.game.StandIn;
import com.garneria.game.cardgame.WelcomeActivity;
import com.garneria.game.ut.Uvalue;
import com.garneria.util.Util;

import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerTableTest {
    @Rule
    public final StandIn server = new StandIn();

    /**
     * Starts the welcome screen from a main-launcher intent; a non-null odid goes in as the ODiD
     * extra, the same name the shared join link uses for its query parameter.
     */
    static WelcomeActivity welcome(String odid) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (odid != null) {
            intent.putExtra("ODiD", odid);
        }
        return StandIn.start(WelcomeActivity.class, intent);
    }

    @Test
    public void opensAFourAndASixSeatTable() throws Exception {
        WelcomeActivity w = welcome(null);
        w.findViewById(R.id.table4Button).performClick();
        Activity table = next(w);
        // With four seats this device sits at the bottom (mPlayer), both side seats stay open
        // showing invite, and the top and right names differ by colour.
        assertEquals(4, Cvalue.seat_num);
        assertEquals(Uvalue.name, text(table, R.id.tv_mPlayer_name));
        assertEquals("invite", text(table, R.id.tv_rPlayer_name));
        assertEquals("invite", text(table, R.id.tv_lPlayer_name));
        assertEquals(Color.RED, ((TextView) table.findViewById(R.id.tv_tPlayer_name)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((TextView) table.findViewById(R.id.tv_rPlayer_name)).getCurrentTextColor());
        // The six-seat run below starts only after this table's join reply is recorded in the
        // static G_CONTROL.
        server.runUntil(() -> Cvalue.G_CONTROL.has("joinGame"), 10000);

        w = welcome(null);
        w.findViewById(R.id.table6Button).performClick();
        table = next(w);
        assertEquals(6, Cvalue.seat_num);
        // Six seats add a top-right and a top-left seat, both open.
        assertEquals("invite", text(table, R.id.tv_trPlayer_name));
        assertEquals("invite", text(table, R.id.tv_tlPlayer_name));
        server.runUntil(() -> Cvalue.G_CONTROL.has("joinGame"), 10000);
    }

    @Test
    public void joinDialogOpensATableFilledWithAI() throws Exception {
        WelcomeActivity w = welcome(null);
        w.findViewById(R.id.joinButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hm_play6pButton).performClick();
        Activity table = next(w);
        // A table filled with AI has the key 60 followed by this device id; the AI players arrive
        // asynchronously, so the side seats are waited for.
        assertEquals("60" + Uvalue.dId, Util.getlastTBkey());
        server.runUntil(() -> text(table, R.id.tv_lPlayer_name).equals("Alice AI"), 10000);
        assertEquals("Eve AI", text(table, R.id.tv_rPlayer_name));

        // After the screens close, the time button's text must not change across a real 1.5 second
        // pause with the main looper drained on both sides, so the game clock has stopped.
        StandIn.closeScreens();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = text(table, R.id.g_timeButton);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, text(table, R.id.g_timeButton));
    }

    @Test
    public void secondDevicesJoinByTheKeyOfTheAddPlayerDialog() throws Exception {
        WelcomeActivity w = welcome(null);
        w.findViewById(R.id.table4Button).performClick();
        Activity table = next(w);
        server.runUntil(() -> Cvalue.G_CONTROL.has("joinGame"), 10000);
        // The right seat only becomes tappable after the join reply, so the click waits for its
        // listener.
        server.runUntil(() -> table.findViewById(R.id.tv_rPlayer_name).hasOnClickListeners(), 10000);
        table.findViewById(R.id.tv_rPlayer_name).performClick();
        String key = text(ShadowDialog.getLatestDialog(), R.id.player_tv_tbkey);
        // The open right seat's key is seat count 4, seat 1, then this device id.
        assertEquals("41" + Uvalue.dId, key);

        // The second device runs its script on its own thread while this thread keeps runUntil
        // polling; its returned log must show this device's name in its left seat.
        FutureTask<List<String>> bob = new FutureTask<>(() -> server.otherDevice("", "joinButton,hm_joinkeytext=" + key + ",hm_joinTbButton,wait:4", 1));
        new Thread(bob).start();
        server.runUntil(() -> text(table, R.id.tv_rPlayer_name).equals("Player"), 120000);
        assertTrue(bob.get().toString(), bob.get().contains("LAUNCHER text tv_lPlayer_name=" + Uvalue.name));

        // A third device enters with the seat-2 key directly; its log shows this device at its top
        // seat and the first joiner, named Player, at its left.
        FutureTask<List<String>> cid = new FutureTask<>(() -> server.otherDevice("42" + Uvalue.dId, "enterButton,wait:4", 1));
        new Thread(cid).start();
        server.runUntil(() -> text(table, R.id.tv_tPlayer_name).equals("Player"), 120000);
        assertTrue(cid.get().toString(), cid.get().contains("LAUNCHER text tv_tPlayer_name=" + Uvalue.name));
        assertTrue(cid.get().toString(), cid.get().contains("LAUNCHER text tv_lPlayer_name=Player"));
    }

    @Test
    public void theOpenerPutsABotInASeatAndInvitesToAnother() throws Exception {
        WelcomeActivity w = welcome(null);
        w.findViewById(R.id.table4Button).performClick();
        Activity table = next(w);
        server.runUntil(() -> table.findViewById(R.id.tv_tPlayer_name).hasOnClickListeners(), 10000);
        // Tapping an open seat as opener gives the add-player dialog; naming and joining seats a
        // bot under that name.
        table.findViewById(R.id.tv_tPlayer_name).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.player_name)).setText("Robo");
        add.findViewById(R.id.player_joinTbButton).performClick();
        server.runUntil(() -> text(table, R.id.tv_tPlayer_name).equals("Robo"), 10000);

        table.findViewById(R.id.tv_lPlayer_name).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.player_inviteButton).performClick();
        // Invite goes through a chooser, so the share intent is read from its EXTRA_INTENT; the
        // link ends with the left seat's key, 43 plus this device id.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "join?ODiD=43" + Uvalue.dId));
    }

    @Test
    public void aKeyFromTheIntentIsParsedAndAShortOneOpensNoTable() throws Exception {
        // Worked case: key 63abcdef gives six seats and seat 3, is kept as oDid, opens the game
        // screen at once, and the server logs APP_STARTED with the key and this device id.
        WelcomeActivity w = welcome("63abcdef");
        w.findViewById(R.id.joinButton).performClick();
        assertEquals(6, Cvalue.seat_num);
        assertEquals(3, Cvalue.oSeat);
        assertEquals("63abcdef", Cvalue.oDid);
        assertEquals(PlayerGameActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        server.runUntil(() -> server.log.contains("APP_STARTED 63abcdef " + Uvalue.dId), 10000);

        // A five-character key opens no screen; the join dialog shows the last kept key instead,
        // and enter leads to the open-table screen, where a six-seat table is opened with this
        // device seated.
        w = welcome("12345");
        w.findViewById(R.id.joinButton).performClick();
        assertNull(shadowOf(w).getNextStartedActivity());
        assertEquals("63abcdef", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.hm_joinkeytext)).getText().toString());
        w.findViewById(R.id.enterButton).performClick();
        Activity open = next(w);
        assertEquals(OpenTableActivity.class, open.getClass());
        open.findViewById(R.id.table6Button).performClick();
        Activity table = next(open);
        assertEquals(6, Cvalue.seat_num);
        server.runUntil(() -> text(table, R.id.tv_mPlayer_name).equals(Uvalue.name) && Cvalue.G_CONTROL.has("joinGame"), 10000);
    }
}

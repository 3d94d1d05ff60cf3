/*
 * Checks voice messages end to end through the table screen: recording needs the audio and storage
 * permissions, a finished clip reaches another seat as a voice event whose playUrl serves the same
 * bytes, and a clip from another seat shows the speaker marker over that seat for a while. The
 * other seats are played by RawDevice clients that send raw requests to the server rule.
 */
package com.garneria.game.ui;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.garneria.game.StandIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.garneria.game.R;
import com.garneria.game.RawDevice;
import com.garneria.game.StandIn;
import com.garneria.game.cardgame.WelcomeActivity;
import com.garneria.game.ut.Uvalue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VoiceMessageTest {
    @Rule
    public final StandIn server = new StandIn();

    @Test
    public void aMessageIsRecordedOnlyWithPermissionAndGoesToTheOtherSeats() throws Exception {
        WelcomeActivity w = StandIn.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        w.findViewById(R.id.table4Button).performClick();
        Activity table = StandIn.next(w);
        RawDevice bob = new RawDevice(server.url(), "bob001");
        server.runUntil(() -> Cvalue.G_CONTROL.has("joinGame"), 10000);
        // The raw client joins at seat 1 of this four-seat table, whose table id is this device
        // id.
        bob.req("JOIN_GAME", "{\"table\":\"" + Uvalue.dId + "\",\"oseat\":1,\"seats\":4,\"name\":\"Bob\"}");

        // Without permissions the tap only requests them with code 1; the label stays Speak and no
        // clip file appears.
        table.findViewById(R.id.spkButton).performClick();
        assertEquals(1, shadowOf(table).getLastRequestedPermission().requestCode);
        assertEquals("Speak", text(table, R.id.spkButton));
        File clip = new File(table.getExternalCacheDir(), "voice.3gp");
        assertFalse(clip.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        table.findViewById(R.id.spkButton).performClick();
        assertEquals("Stop", text(table, R.id.spkButton));
        // While recording, the test writes known bytes into the clip file so the bytes served
        // later can be compared with them.
        byte[] said = "the microphone's bytes".getBytes("UTF-8");
        try (FileOutputStream mic = new FileOutputStream(clip)) {
            mic.write(said);
        }
        table.findViewById(R.id.spkButton).performClick();
        assertEquals("Speak", text(table, R.id.spkButton));

        // The second tap stops and sends; the event must carry the sender's seat 0 and a playUrl
        // whose body equals the written bytes.
        server.runUntil(() -> bob.poll("voice"), 10000);
        JSONObject voice = bob.events.get(bob.events.size() - 1).getJSONObject("voice");
        assertEquals(0, voice.getInt("spk_oseat"));
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        try (InputStream in = new URL(voice.getString("playUrl")).openStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                played.write(b);
            }
        }
        assertArrayEquals(said, played.toByteArray());
    }

    @Test
    public void anotherSeatsMessageIsPlayedWithTheSpeakerMarkerAtItsSeat() throws Exception {
        // Every played clip reports a 1500 ms duration and no preparation delay, which the table
        // turns into spk_Duration 2 below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        RawDevice ann = new RawDevice(server.url(), "ann001");
        ann.req("OPEN_GAME", "{\"seats\":4,\"name\":\"Ann\"}");
        // The raw client opens a four-seat table and this device joins by 41 plus the client's id,
        // so the opener shows at its left.
        WelcomeActivity w = StandIn.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("ODiD", "41ann001"));
        w.findViewById(R.id.joinButton).performClick();
        Activity table = StandIn.next(w);
        server.runUntil(() -> text(table, R.id.tv_lPlayer_name).equals("Ann"), 10000);

        ann.req("VOICE", "{\"audio\":\"" + Base64.encodeToString("hi".getBytes("UTF-8"), Base64.NO_WRAP) + "\"}");
        View speaker = table.findViewById(R.id.bt_speak);
        server.runUntil(() -> speaker.getVisibility() == View.VISIBLE, 10000);
        LinearLayout left = table.findViewById(R.id.lt_plyr_left);
        // The marker is centred horizontally on the left player's layout within half a pixel, then
        // hides again.
        assertEquals(left.getX() + left.getWidth() * 0.5f, speaker.getX(), 0.5f);
        assertEquals(2, Dvalue.spk_Duration);
        server.runUntil(() -> speaker.getVisibility() == View.INVISIBLE, 10000);
    }
}

/*
 * Records a voice message from the microphone into one cache file and sends it Base64-encoded to
 * the table through PlayUtil.sendRemote. It also plays clips from other seats. Start and stop
 * share the static recorder and recFile, so a stop only works after a start. Incoming messages
 * come from the voice entry of Cvalue.G_CONTROL, and marking it done hands each one out once.
 */
package com.garneria.game.ut;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Base64;
import android.view.View;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.Dvalue;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * Voice messages at a table: records one from the microphone, sends its bytes to the table and
 * plays the ones of the other seats.
 */
public class MediaUtil {
    /**
     * Set by a start and cleared by its stop; when it is null, stop returns at once.
     */
    static MediaRecorder recorder;
    static File recFile;

    public static void onSpeakStartClick(Activity activity, View view) {
        try {
            // Uses the external cache when there is one, and the internal cache otherwise.
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            recFile = new File(dir, "voice.3gp");
            // Deletes the previous clip so the recorder starts a fresh file.
            recFile.delete();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recording and sends what was recorded to the table.
     */
    public static void onSpeakStopClick(Activity activity) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            recorder.release();
            recorder = null;
            // The array is sized from the file length first. The loop then reads until the array
            // is full or the stream ends, because one read may return fewer bytes.
            byte[] bytes = new byte[(int) recFile.length()];
            if (recFile.exists()) {
                FileInputStream in = new FileInputStream(recFile);
                int off = 0;
                for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0; ) {
                    off += n;
                }
                in.close();
            }
            JSONObject info = new JSONObject();
            // NO_WRAP keeps the Base64 text on a single line inside the JSON string.
            info.put("audio", Base64.encodeToString(bytes, Base64.NO_WRAP));
            PlayUtil.sendRemote("VOICE", info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next voice message of the table, {playUrl, spk_oseat}, once; else null.
     */
    public static JSONObject onPlayAudioResponse() {
        try {
            JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("voice")) {
                JSONObject voice = c_json.getJSONObject("voice");
                // optBoolean gives false when done is missing, so a new entry is returned once and
                // then marked.
                if (!voice.optBoolean("done")) {
                    voice.put("done", true);
                    return voice;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Plays the clip at url; Dvalue.spk_Duration gets its length in whole seconds.
     */
    public static void playAudio(Context context, String url) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(url);
            player.prepare();
            // Rounds up to whole seconds: 2001 ms gives (2001+999)/1000 = 3, and exactly 3000 ms
            // also gives 3.
            Dvalue.spk_Duration = (player.getDuration() + 999) / 1000;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // No reference to the player is kept, so it releases itself when the clip
                    // ends.
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

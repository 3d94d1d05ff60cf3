package com.garneria.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garneria.game.cardgame.WelcomeActivity;
import com.garneria.game.ut.ConfUtil;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, on Robolectric as its host: the launcher intent to
 * WelcomeActivity (with -Dodid=KEY as its ODiD extra, -Dserver=URL as the game server setting,
 * -Dname=NAME as the profile name), then the taps of -Dclick (view id names, id=TEXT to type into
 * a field, or wait:SECONDS), each screen the app starts taking over. The main looper runs -Dseconds, then
 * the screen goes to -Dpng (and an open dialog beside it) and its texts to the output; toasts are
 * printed as they show. Robolectric's MediaRecorder and MediaPlayer stand in for the microphone and
 * the speaker; every clip plays 3 seconds. Run with mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = ViewToast.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String odid = System.getProperty("odid", "");
        if (!odid.isEmpty()) {
            intent.putExtra("ODiD", odid);
        }
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) {
            ConfUtil.writeConfig(RuntimeEnvironment.getApplication(), new JSONObject().put("server", server));
        }
        String name = System.getProperty("name", "");
        if (!name.isEmpty()) {
            ConfUtil.writeConfig(RuntimeEnvironment.getApplication(), new JSONObject().put("name", name));
        }
        Activity top = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        for (String step : System.getProperty("click", "").split(",")) {
            if (step.startsWith("wait:")) {
                run(Long.parseLong(step.substring(5)) * 1000);
            } else if (!step.isEmpty()) {
                String[] idText = step.split("=", 2);
                int id = top.getResources().getIdentifier(idText[0], "id", top.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View v = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                        ? dialog.findViewById(id) : top.findViewById(id);
                if (idText.length > 1) {
                    ((TextView) v).setText(idText[1]);
                    continue;
                }
                System.out.println("LAUNCHER tap " + step);
                v.performClick();
                run(300);
                Intent next = shadowOf(top).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    System.out.println("LAUNCHER screen " + top.getClass().getSimpleName());
                }
            }
        }
        run(Long.parseLong(System.getProperty("seconds", "3")) * 1000);
        String png = System.getProperty("png", "target/screen.png");
        save(top.getWindow().getDecorView(), png);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), png.replace(".png", "-dialog.png"));
        }
        System.out.println("LAUNCHER saved " + png);
        print(top.getWindow().getDecorView());
    }

    /** Prints the text of every shown view that has an id, as a reader of the screen sees it. */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println("LAUNCHER text " + view.getResources().getResourceEntryName(view.getId()) + "=" + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static String toast;

    /** Runs the main looper ms long and prints each toast that shows meanwhile. */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String t = ShadowToast.getTextOfLatestToast();
            if (t != null && !t.equals(toast)) {
                System.out.println("LAUNCHER toast " + t);
            }
            toast = t;
        } while (System.currentTimeMillis() < end);
    }

    static void save(View view, String path) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.garneria.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.garneria.game.cardgame.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, on Robolectric as its host: the launcher intent to
 * WelcomeActivity (with -Dodid=KEY as its ODiD extra), then the taps of -Dclick (view id names,
 * or wait:SECONDS), each screen the app starts taking over. The main looper runs -Dseconds, then
 * the screen goes to -Dpng (and an open dialog beside it). Run with mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String odid = System.getProperty("odid", "");
        if (!odid.isEmpty()) {
            intent.putExtra("ODiD", odid);
        }
        Activity top = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        for (String step : System.getProperty("click", "").split(",")) {
            if (step.startsWith("wait:")) {
                run(Long.parseLong(step.substring(5)) * 1000);
            } else if (!step.isEmpty()) {
                int id = top.getResources().getIdentifier(step, "id", top.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View v = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                        ? dialog.findViewById(id) : top.findViewById(id);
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
    }

    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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

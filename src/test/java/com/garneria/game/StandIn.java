package com.garneria.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garneria.game.ut.ConfUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The stand-in game server started as the README starts it, on a free port that the app's server
 * setting points at; the screens a test starts, closed after it; and a main looper that runs until
 * a condition holds.
 */
public class StandIn extends ExternalResource {
    static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    public Process process;
    public int port;
    public final List<String> log = new ArrayList<String>();
    public final List<String> toasts = new ArrayList<String>();

    @Override
    protected void before() throws Exception {
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        process = new ProcessBuilder("node", "stubs/game-server.js", "" + port).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = out.readLine();
        assertTrue("stand-in did not start: " + first, first != null && first.contains("listening"));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (log) {
                        log.add(line);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        reader.setDaemon(true);
        reader.start();
        ConfUtil.writeConfig(RuntimeEnvironment.getApplication(), new JSONObject().put("server", url()));
    }

    public String url() {
        return "http://localhost:" + port + "/";
    }

    @Override
    protected void after() {
        closeScreens();
        process.destroy();
    }

    /** Starts a screen as Android does, from this intent. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** Starts the screen that from started last. */
    public static Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** The text a view of the screen shows. */
    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A finger on a card: the app's touch listener raises or lowers it. */
    public static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    public static void closeScreens() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
    }

    /** Runs the main looper until done answers true, keeping every toast shown meanwhile. */
    public void runUntil(Callable<Boolean> done, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (!done.call()) {
            assertTrue("timed out, toasts: " + toasts + " G_CONTROL=" + com.garneria.game.ui.Cvalue.G_CONTROL, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            String t = ShadowToast.getTextOfLatestToast();
            if (t != null && (toasts.isEmpty() || !toasts.get(toasts.size() - 1).equals(t))) {
                toasts.add(t);
            }
        }
    }

    /**
     * Another device: the app in its own process, started by AppLauncher with these taps and
     * held seconds long; returns what it printed.
     */
    public List<String> otherDevice(String odid, String click, int seconds) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        cmd.add("-Dserver=" + url());
        cmd.add("-Dodid=" + odid);
        cmd.add("-Dclick=" + click);
        cmd.add("-Dseconds=" + seconds);
        cmd.add("-Dpng=target/other-device.png");
        cmd.add("org.junit.runner.JUnitCore");
        cmd.add("com.garneria.game.AppLauncher");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<String>();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = out.readLine()) != null; ) {
            if (line.startsWith("LAUNCHER") || line.startsWith("OK") || line.startsWith("FAIL")) {
                lines.add(line);
            }
        }
        p.waitFor();
        return lines;
    }
}

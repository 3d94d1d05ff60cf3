/*
 * Checks how RunThread.merge applies server events to the static game state while a played-card
 * result is pending. A curRes event holds back the events after it until it has been read by
 * onPlayChupaiResponse and its message shown, while dealer info in bp is applied at once.
 */
package com.garneria.game.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.UIUtil;
import com.garneria.util.ObjectDataCatche;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RunThreadTest {

    @Test
    public void aCurResWaitsUntilTheOneBeforeItIsDoneAndShown() throws Exception {
        // Resets the shared statics so an earlier test can't leave a control object, message or
        // current-player string behind.
        Cvalue.G_CONTROL = new JSONObject();
        ObjectDataCatche.putObject(Cvalue.G_MESSAGE, "");
        Cvalue.curPStr = "";
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("act", "RUN_UPDATE");
        RunThread update = new RunThread(param);
        update.merge(new JSONObject("{\"events\":["
                + "{\"curRes\":{\"done\":false,\"msg\":\"Ann played.\",\"chupai\":{\"player\":\"pR\",\"cards\":[\"HEARTS_TWO\"],\"r_seq\":0}}},"
                + "{\"curRes\":{\"done\":false,\"msg\":\"Bob passed.\"}},"
                + "{\"stageInfo\":{\"done\":false,\"stageStr\":\"Play\",\"stageInt\":3}}],"
                + "\"curPStr\":\"pT\",\"bp\":{\"dealCards\":{\"zhuang\":{\"oseat\":1}}}}"));
        // Only the first curRes is applied; the second one, the stage info and curPStr wait behind
        // it.
        assertEquals("Ann played.", Cvalue.G_CONTROL.getJSONObject("curRes").getString("msg"));
        assertFalse(Cvalue.G_CONTROL.has("stageInfo"));
        assertEquals("", Cvalue.curPStr);
        assertEquals(1, UIUtil.getZhuangBPInfo().getInt("oseat"));

        assertEquals("pR", UIUtil.onPlayChupaiResponse().getString("player"));
        // Reading the play alone isn't enough: an empty merge still leaves the first result.
        update.merge(new JSONObject("{\"events\":[]}"));
        assertEquals("Ann played.", Cvalue.G_CONTROL.getJSONObject("curRes").getString("msg"));
        // Once the message is shown, the next merge applies the queued message-only result marked
        // done, stage 3 and the new curPStr.
        UIUtil.showMessage(RuntimeEnvironment.getApplication(), (LinearLayout) null, null);
        update.merge(new JSONObject("{\"events\":[],\"curPStr\":\"pT\"}"));
        JSONObject msgOnly = Cvalue.G_CONTROL.getJSONObject("curRes");
        assertEquals("Bob passed.", msgOnly.getString("msg"));
        assertTrue(msgOnly.getBoolean("done"));
        assertEquals(3, Cvalue.G_STAGE);
        assertEquals("pT", Cvalue.curPStr);
    }
}

package com.garneria.game.ut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.UIUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunThreadTest {

    @Test
    public void aCurResWaitsUntilTheOneBeforeItIsDone() throws Exception {
        Cvalue.G_CONTROL = new JSONObject();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("act", "RUN_UPDATE");
        RunThread update = new RunThread(param);
        update.merge(new JSONObject("{\"events\":["
                + "{\"curRes\":{\"done\":false,\"msg\":\"Ann played.\",\"chupai\":{\"player\":\"pR\",\"cards\":[\"HEARTS_TWO\"],\"r_seq\":0}}},"
                + "{\"curRes\":{\"done\":false,\"msg\":\"Bob passed.\"}},"
                + "{\"stageInfo\":{\"done\":false,\"stageStr\":\"Play\",\"stageInt\":3}}],"
                + "\"curPStr\":\"pT\",\"bp\":{\"dealCards\":{\"zhuang\":{\"oseat\":1}}}}"));
        assertEquals("Ann played.", Cvalue.G_CONTROL.getJSONObject("curRes").getString("msg"));
        assertFalse(Cvalue.G_CONTROL.has("stageInfo"));
        assertEquals("pT", Cvalue.curPStr);
        assertEquals(1, UIUtil.getZhuangBPInfo().getInt("oseat"));

        assertEquals("pR", UIUtil.onPlayChupaiResponse().getString("player"));
        update.merge(new JSONObject("{\"events\":[]}"));
        JSONObject msgOnly = Cvalue.G_CONTROL.getJSONObject("curRes");
        assertEquals("Bob passed.", msgOnly.getString("msg"));
        assertTrue(msgOnly.getBoolean("done"));
        assertEquals(3, Cvalue.G_STAGE);
    }
}

/*
 * Builds WelcomeActivity under Robolectric and checks three things: how the device id is made, how
 * a malformed table key is handled, and how the profile dialog renames the player. Each test reads
 * the static values in Uvalue and Util after a build, so one build's state carries into the next
 * build in the same test.
 */
package com.garneria.game.cardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garneria.game.ui.OpenTableActivity;
import com.garneria.game.ut.Uvalue;
import com.garneria.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void startMakesTheDeviceIdOnceAndShowsTheName() {
        // The first start must leave a six-character id in Uvalue.dId and show the default name
        // "Player" on the profile button.
        ActivityController<WelcomeActivity> first = Robolectric.buildActivity(WelcomeActivity.class).setup();
        String did = Uvalue.dId;
        assertEquals(6, did.length());
        assertEquals("Player", ((Button) first.get().findViewById(R.id.profileButton)).getText().toString());
        first.destroy();

        // Clearing the static id and starting again must bring back the same id, so the id has to
        // be restored from somewhere other than this field.
        Uvalue.dId = "";
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(did, Uvalue.dId);
    }

    @Test
    public void aMalformedKeyOpensTheJoinDialogOrATableToOpen() {
        // "abcdefgh" arrives as the ODiD extra, which the screen must not keep as the last table
        // key.
        Intent key = new Intent(Intent.ACTION_MAIN).putExtra("ODiD", "abcdefgh");
        WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class, key).setup().get();
        // The join button must open the dialog that holds the key field, while the enter button
        // starts OpenTableActivity.
        act.findViewById(R.id.joinButton).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.hm_joinkeytext));
        assertNotEquals("abcdefgh", Util.getlastTBkey());
        act.findViewById(R.id.enterButton).performClick();
        assertEquals(OpenTableActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheValuesAndKeepsANewName() {
        WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Button profile = act.findViewById(R.id.profileButton);
        profile.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Uvalue.dId, ((TextView) dialog.findViewById(R.id.tv_prof_did)).getText().toString());
        // The version field must read "1.0", and the update field must not be empty.
        assertEquals("1.0", ((TextView) dialog.findViewById(R.id.tv_prof_dversion)).getText().toString());
        assertFalse(((TextView) dialog.findViewById(R.id.tv_prof_update)).getText().toString().isEmpty());

        ((EditText) dialog.findViewById(R.id.et_prof_dname)).setText("Ann");
        // Changing the name must update the profile button and close the dialog.
        dialog.findViewById(R.id.prof_changeNameButton).performClick();
        assertEquals("Ann", profile.getText().toString());
        assertFalse(dialog.isShowing());

        // Clearing the static name and building a new screen must show "Ann" again, so the name
        // has to survive outside Uvalue.name.
        Uvalue.name = "";
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("Ann", ((Button) again.findViewById(R.id.profileButton)).getText().toString());
    }
}

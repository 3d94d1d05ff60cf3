/*
 * Lets the user open a table with 4 or 6 seats. Either button marks this device as the opener,
 * sends the open request through PlayerUtil, and replaces this screen with the game screen.
 */
package com.garneria.game.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garneria.game.R;
import com.garneria.game.ut.PlayerUtil;

/**
 * Opens a 4- or a 6-seat table, with this device as its opener.
 */
public class OpenTableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_table);
    }

    public void on4PlayerTableButtonClick(View view) {
        openTable(4);
    }

    public void on6PlayerTableButtonClick(View view) {
        openTable(6);
    }

    void openTable(int nPlayer) {
        // This is set before the game screen starts because PlayerUtil.forPlayerName checks pOpen
        // to give empty seats the add-player tap.
        Cvalue.pOpen = true;
        PlayerUtil.makeOpenGameInfo("tbName", "GameName", nPlayer);
        startActivity(new Intent(this, PlayerGameActivity.class));
        // finish() drops this screen from the back stack, so leaving the game does not return
        // here.
        finish();
    }
}

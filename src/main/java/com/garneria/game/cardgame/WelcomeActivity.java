/*
 * Runs the start screen of the card game and sends the player on to a table. onCreate ends the
 * process if Cvalue.gUIRunning is already set; otherwise it sets shared state in Uvalue, Dvalue
 * and ConfUtil, hides the card images and reports the start with the incoming table key. The enter
 * and join handlers split the "ODiD" intent extra into two seat numbers and a table id, store them
 * in Cvalue and start PlayerGameActivity after PlayerUtil.makeJoinGameInfo. The table buttons open
 * a new game with pOpen set, and initPosition passes layout positions to Dvalue before a game
 * screen starts.
 */
package com.garneria.game.cardgame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ui.DialogUtil;
import com.garneria.game.ui.Dvalue;
import com.garneria.game.ui.GamePlayActivity;
import com.garneria.game.ui.OpenTableActivity;
import com.garneria.game.ui.PlayerGameActivity;
import com.garneria.game.ut.ConfUtil;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.PlayerUtil;
import com.garneria.game.ut.RunThread;
import com.garneria.game.ut.Uvalue;
import com.garneria.util.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    Button enterButton;

    Button profileButton;

    /**
     * The profile button shows Uvalue.name as it stands once every setup call above has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // A set gUIRunning flag is cleared and the process ends at once, so none of the setup
        // below runs.
        if(Cvalue.gUIRunning) {
            Cvalue.gUIRunning = false;
            System.exit(0);
        }
        Uvalue.context = this;

        Dvalue.initScreenSize(this);

        PlayUtil.setInitControl(this);

        ConfUtil.initDiD(this);

        ConfUtil.setConfig(this);
        init();
        infoAppStarted();

        profileButton = (Button) findViewById(R.id.profileButton);
        profileButton.setText(Uvalue.name);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if ((Cvalue.gUIRunning)
            && (Cvalue.oDid != null) && (Cvalue.oDid.length() > 3)) {
        }
    }

    /**
     * Records the layout position and opens GamePlayActivity without reading any table key.
     */
    public void onUserEnterButtonClick(View view) {
        initPosition();
        Intent intent = new Intent(this, GamePlayActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog gets an empty JSONObject and the button itself; any exception it throws is only
     * printed.
     */
    public void onProfileButtonClick(View view) {
        try {
            DialogUtil.profileDialog(this, new JSONObject(), profileButton);
        } catch (Exception e ){
            e.printStackTrace();
        }
    }

    public void onEnterButtonClick(View view) {
        if(Cvalue.gUIRunning) {
            Cvalue.gUIRunning = false;
            System.exit(0);
        }
        initPosition();

        String oDid = getIntent().getStringExtra("ODiD");
        if((Cvalue.gUIRunning) && (Cvalue.oDid != null) && (Cvalue.oDid.length() > 3) && (oDid == null)) {
            oDid = Cvalue.oDid;
        }
        // Keys of five characters or fewer, or not starting with two digits, are not parsed; the
        // user is sent to open a table instead.
        if ((oDid == null) || (oDid.length() <= 5) || !oDid.matches("[0-9]{2}.*")) {
            Intent intent = new Intent(this, OpenTableActivity.class);
            startActivity(intent);
            return;
        }
        // The first digit is this player's seat number, the second the other seat, and the rest
        // the table id, so "34abcdef" gives seat_num 3, oSeat 4 and did "abcdef". The length and
        // two-digit checks above ensure both parseInt calls succeed.
        String seat_num = oDid.substring(0, 1);
        String rest = oDid.substring(1);
        String oseat = rest.substring(0, 1);
        String did = rest.substring(1);

        // pOpen false marks this device as joining a table; the table buttons set it true when
        // opening one.
        Cvalue.pOpen = false;
        Cvalue.seat_num = Integer.parseInt(seat_num);
        Cvalue.oSeat = Integer.parseInt(oseat);
        PlayerUtil.makeJoinGameInfo(Integer.parseInt(oseat), did);
        Intent intent = new Intent(this, PlayerGameActivity.class);
        startActivity(intent);

        return;
    }

    /**
     * Parses the key as onEnterButtonClick does, but a missing or malformed key opens the
     * join-game dialog instead of OpenTableActivity.
     */
    public void onJoinButtonClick(View view) {
        if(Cvalue.gUIRunning) {
            Cvalue.gUIRunning = false;
            System.exit(0);
        }
        initPosition();

        String oDid = getIntent().getStringExtra("ODiD");
        if ((oDid == null) || (oDid.length() <= 5) || !oDid.matches("[0-9]{2}.*")) {
            Cvalue.pOpen = false;
            DialogUtil.joingameDialog(this);
            return;
        }

        // Only a key that starts with two digits reaches this point and is stored.
        Util.setlastTBkey(oDid);

        String seat_num = oDid.substring(0, 1);
        String rest = oDid.substring(1);
        String oseat = rest.substring(0, 1);
        String did = rest.substring(1);

        Cvalue.pOpen = false;
        Cvalue.seat_num = Integer.parseInt(seat_num);
        Cvalue.oSeat = Integer.parseInt(oseat);
        PlayerUtil.makeJoinGameInfo(Integer.parseInt(oseat), did);
        Intent intent = new Intent(this, PlayerGameActivity.class);
        startActivity(intent);
        return;
    }

    /**
     * Passes the bottom-right corner of imageView4 to Dvalue, so x=20, width=300, y=400 and
     * height=200 give (320, 600). Before layout the width is 0, so the checks skip the call;
     * INVISIBLE from init() still keeps the view's size.
     */
    private void initPosition(){

        ImageView img4 = (ImageView) findViewById(R.id.imageView4);
        String dbg = "DBG_S_SIZE:";
        dbg += " x=" + img4.getX() + " iw=" + img4.getWidth();
        dbg += " y=" + img4.getY() + " ih=" + img4.getHeight();
        if((img4.getWidth() > 100) && (img4.getY() + img4.getHeight() > 100)) {
            Dvalue.initPositionSize(img4.getX() + img4.getWidth(), img4.getY() + img4.getHeight());
        }
    }

    /**
     * Always returns false after logging a new Intent that carries no extras, so param prints as
     * null.
     */
    public boolean tmp(){
        try{
            Intent intent0 = new Intent("com.garneria.game.cardgame.WelcomeActivity");
            String param = intent0.getStringExtra("ODiD");
            System.out.println("Test From B URI=" + intent0.toUri(Intent.URI_INTENT_SCHEME) + " param=" + param);

            String his = "none';";

            if(getIntent().getData() != null)
                his = getIntent().getData().toString();

            String f_url = his + " did=" + getIntent().getStringExtra("ODiD");
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When a key longer than five characters came in and gUIRunning is set, starts
     * PlayerGameActivity, finishes this activity and returns true; otherwise returns false.
     */
    public boolean stopPlayerActivity(){
        try{
            String oDid = getIntent().getStringExtra("ODiD");
            if(((oDid != null) && (oDid.length() > 5)) && (Cvalue.gUIRunning)) {
                // already in Game and Player still running
                Intent intent = new Intent(this, PlayerGameActivity.class);
                startActivity(intent);
                this.finish();
                System.out.println("try to finish former PlayerActivity");
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * INVISIBLE keeps the space of queenBL, eightTR, queenTL and imageView4 in the layout; any
     * exception is only printed, and false is returned in every case.
     */
    public boolean init(){
        try{
            ImageView img_QLB = (ImageView) findViewById(R.id.queenBL);
            img_QLB.setVisibility(View.INVISIBLE); // ->unvisible
            ImageView img_8RT = (ImageView) findViewById(R.id.eightTR);
            img_8RT.setVisibility(View.INVISIBLE); // ->unvisible
            ImageView img_QLT = (ImageView) findViewById(R.id.queenTL);
            img_QLT.setVisibility(View.INVISIBLE); // ->unvisible
            ImageView img_A = (ImageView) findViewById(R.id.imageView4);
            img_A.setVisibility(View.INVISIBLE); // ->unvisible
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a new four-player table, with the fixed names "tbName" and "GameName" passed to
     * makeOpenGameInfo.
     */
    public void on4PlayerTableButtonClick(View view) {
        if(Cvalue.gUIRunning) {
            Cvalue.gUIRunning = false;
            System.exit(0);
        }
        Cvalue.pOpen = true;
        Log.e("WelcomAct", "on4PlayerTableButtonClick Cvalue.pOpen=" + Cvalue.pOpen);
        String oID = "tbName";
        int nPlayer = 4;

        PlayerUtil.makeOpenGameInfo(oID, "GameName", nPlayer);

        Intent intent = new Intent(this, PlayerGameActivity.class);
        startActivity(intent);
    }

    /**
     * Same as the four-player handler with six seats, but without the gUIRunning exit check.
     */
    public void on6PlayerTableButtonClick(View view) {
        Cvalue.pOpen = true;
        String oID = "tbName";
        int nPlayer = 6;

        PlayerUtil.makeOpenGameInfo(oID, "GameName", nPlayer);

        Intent intent = new Intent(this, PlayerGameActivity.class);
        startActivity(intent);
    }

    /**
     * Sends APP_STARTED with the incoming key as TABLE_KEY, falling back to Uvalue.dId when the
     * key is null or shorter than five characters; the map goes to a RunThread started here, and
     * errors are only printed.
     */
    public boolean infoAppStarted(){
        try {
            String tb_key = getIntent().getStringExtra("ODiD");
            if ((tb_key == null) || (tb_key.length() < 5))
                tb_key = Uvalue.dId;

            HashMap<String, String> param = new HashMap<>();
            param.put("act", "APP_STARTED");
            param.put("TABLE_KEY", tb_key);
            RunThread m_info = new RunThread(param);
            m_info.start();
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Runs the in-game screen for one seat of a card game: seat labels, team scores and levels, the
 * stage text, a banker marker, a play marker and a voice-message marker. onCreate builds the views
 * and a DoPlayerGameUI helper, then starts a Timer whose once-a-second task is posted through
 * handler to the UI thread. Each tick polls the helper, UIUtil and MediaUtil for responses and
 * updates the screen from them. Button handlers either forward to the helper or queue deal steps
 * in runQueue, which the tick drains one per second. Seat numbers in responses are absolute and
 * are rotated so the local player always appears at layout index 0.
 */
package com.garneria.game.ui;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garneria.game.R;
import com.garneria.game.gate.Gvalue;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.MediaUtil;
import com.garneria.game.ut.PlayerUtil;
import com.garneria.game.ut.RunThread;
import com.garneria.game.ut.Uvalue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PlayerGameActivity extends AppCompatActivity {

    private static final String TAG = "PlayerGameActivity";
    /**
     * The timer is created by startTimer and cancelled by stoptimertask; it is null once
     * cancelled.
     */
    private Timer timer;
    TimerTask timerTask;

    private ConstraintLayout g_layout;


    private Button zhuang, daPai, start, hand, speak, speakClk;
    private Button ct_club;
    private TextView tv_r_lel, tv_r_scroe, tv_b_lel, tv_b_scroe, tv_st_lel, tv_st_str;
    private Context g_context;
    private Button g_timmer;
    private LinearLayout g_msglayout;
    private TextView g_msg_tv;

    /**
     * Created in initNewGame, which onCreate calls before startTimer, so every timer tick and
     * button handler can use it.
     */
    private DoPlayerGameUI game;

    private ArrayList<LinearLayout> lt_players = new ArrayList<>();
    private ArrayList<TextView> tv_plyr = new ArrayList<>();
    ArrayList<Card> mPlayerHand = new ArrayList<> ();

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread, where views may be changed.
     */
    final Handler handler = new Handler();
    /**
     * Holds pending actions, one entry per tick. Only "DEAL" entries are added, by
     * onDealButtonClick.
     */
    private ArrayList<String> runQueue = new ArrayList<>();

    /**
     * Suit buttons in a fixed order that the helper receives: 0 spade, 1 heart, 2 club, 3 diamond,
     * 4 no-trump.
     */
    private Button d_bts[] = new Button[5];

    /**
     * The order of the init calls matters. The views the timer task reads (g_timmer, the message
     * views, hand, daPai, the score and level views) and the game helper must all exist before
     * startTimer schedules the first tick 50 ms later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player_game);
        initPlayers(Cvalue.seat_num);
        initPlayers();
        initGMessage();
        initNewGame();
        initobject();
        Cvalue.playerGameActCreated = System.currentTimeMillis();
        startTimer();
        Cvalue.playerGameActivityId = getTaskId();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that no further ticks are scheduled after the activity is gone.
        stoptimertask(null);
    }

    /**
     * Fills one label per entry of Dvalue.getPlayerTvId(). Local index 0 is always this player.
     * Other seats show either the invite text, when Cvalue.pOpen is set, or a waiting text that
     * can be replaced by a joined player's name.
     */
    public void initPlayers() {
            try {
                //玩家界面初始化

                for (int i = 0; i < Dvalue.getPlayerTvId().length; i++) {
                    TextView tv_one = (TextView) findViewById(Dvalue.getPlayerTvId()[i]);
                    tv_one.setVisibility(View.VISIBLE);
                    tv_plyr.add(tv_one);
                    // Local index i stands for absolute seat (oSeat + i) mod seat_num, so index 0
                    // is always the local player.
                    if (i == 0) {
                        tv_one.setText(Uvalue.name);
                    } else {
                        if (Cvalue.pOpen) tv_one.setText(getString(R.string.player_invite));
                        else {
                            String tmp = getString(R.string.player_wait);
                            // seat_num - oSeat is the local index of absolute seat 0. For example,
                            // seat_num 4 and oSeat 1 give index 3. That seat is highlighted yellow
                            // and named from the joinGame entry in Cvalue.G_CONTROL.
                            if (i == (Cvalue.seat_num - Cvalue.oSeat)){
                                tv_one.setBackgroundColor(Color.YELLOW);
                                JSONObject c_json = Cvalue.G_CONTROL;
                                if (c_json.has("joinGame")) {
                                    JSONObject p_info = c_json.getJSONObject("joinGame");
                                    // The joinGame object is keyed by the strings in
                                    // Dvalue.getPOrder(), indexed by local seat. If the key is
                                    // missing, the label keeps the waiting text.
                                    String pOdr[] = Dvalue.getPOrder();
                                    String pO = pOdr[i];
                                    if (p_info.has(pO)) {
                                        tmp = p_info.getJSONObject(pO).optString("name");
                                    }
                                }
                            }
                            tv_one.setText(tmp);
                        }
                    }

                    // Colours seats by the parity of oSeat + i, the absolute seat: even absolute
                    // seats are red and odd ones are blue. The two partners therefore share a
                    // colour on every client.
                    if ((Cvalue.oSeat % 2) == 0){
                        if (i%2 == 0)
                            tv_one.setTextColor(Color.RED);
                        else
                            tv_one.setTextColor(Color.BLUE);
                    } else {
                        if (i%2 == 0)
                            tv_one.setTextColor(Color.BLUE);
                        else
                            tv_one.setTextColor(Color.RED);
                    }

                }
                // The label list is published through Cvalue so that code outside this activity
                // can update the seat names.
                Cvalue.tv_plyr = tv_plyr;

                for (int i = 0; i < Dvalue.getPlayerLayoutId().length; i++) {
                    LinearLayout lt_one = (LinearLayout) findViewById(Dvalue.getPlayerLayoutId()[i]);
                    lt_players.add(lt_one);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
    }
    public void onCTSpadeButtonClick(View view){
        try {
            JSONObject c_json = Cvalue.G_CONTROL;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCTClubButtonClick(View view){

    }
    public void onHintButtonClick(View view){
        game.onHintButtonClick(this, view);
    }

    public void onHandButtonClick(View view){
        game.onLiangPaiButtonClick(view);
    }

    /**
     * Seat 0 gets a restart dialog. Every other seat follows the same path as the hand button, and
     * initobject relabels this button as "pass" for them.
     */
    public void onStartButtonClick(View view){
        if (Cvalue.oSeat == 0){
                DialogUtil.reStartDialog(this);
        } else
            game.onLiangPaiButtonClick(view);
    }
    /**
     * Each "DEAL" entry is processed on a later tick, so pHandNum 25 makes the hand display
     * advance over 25 one-second ticks instead of all at once.
     */
    public void onDealButtonClick(View view){
        g_layout =  (ConstraintLayout) findViewById(R.id.activity_game_play);
        game.setDealObjs(this, view, g_layout);
        for (int i=0; i< Gvalue.pHandNum; i++)
            runQueue.add("DEAL");
    }
    /**
     * Creates the helper, gives it the suit buttons and the game layout, and clears the "done"
     * flag on the joinGame entry of the shared control object.
     */
    private void initNewGame() {
        game = new DoPlayerGameUI();
        try {
            d_bts[0] = (Button) findViewById(R.id.d_spadeButton);
            d_bts[1] = (Button) findViewById(R.id.d_heartButton);
            d_bts[2] = (Button) findViewById(R.id.d_clubButton);
            d_bts[3] = (Button) findViewById(R.id.d_diamondButton);
            d_bts[4] = (Button) findViewById(R.id.d_ntButton);
            game.d_bts = d_bts;
            JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("joinGame")) {
                JSONObject p_info = c_json.getJSONObject("joinGame");
                p_info.put("done", false);
            }
            g_layout =  (ConstraintLayout) findViewById(R.id.activity_game_play);
            game.setDealObjs(this, null, g_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * With four seats, the two top-corner seat layouts are hidden. Any other seat count leaves the
     * layout as inflated.
     */
    public void initPlayers(int num) {
        if (num == 4) {
            try {
                LinearLayout lt_tl = (LinearLayout) findViewById(R.id.lt_plyr_topleft);
                lt_tl.setVisibility(View.INVISIBLE);
                LinearLayout lt_tr = (LinearLayout) findViewById(R.id.lt_plyr_topright);
                lt_tr.setVisibility(View.INVISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the context and message views that every timer tick passes to UIUtil.showCentrolPoint
     * and UIUtil.showMessage.
     */
    public void initGMessage(){
        g_context = this;
        g_timmer = (Button) findViewById(R.id.g_timeButton);
        g_msglayout = (LinearLayout) findViewById(R.id.lt_g_message);
        g_msg_tv = (TextView) findViewById(R.id.tv_g_message);
    }

    public void initLocalMock() {
        try {
            HashMap param = new HashMap();
            param.put("act", "MOCK_UPDATE");
            RunThread run_mock = new RunThread(param);
            run_mock.setName("MOCK_UPDATE");
            run_mock.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the buttons and text views that the timer task updates, hides the banker, play and
     * speak markers until a response places them, and labels buttons by role.
     */
    public void initobject(){

        try {
            zhuang = (Button) findViewById(R.id.bt_zhuang);
            zhuang.setVisibility(View.INVISIBLE);

            daPai = (Button) findViewById(R.id.bt_da);
            daPai.setVisibility(View.INVISIBLE);

            tv_r_lel = (TextView) findViewById(R.id.tv_p_red_lv);
            // Levels are shown by indexing Dvalue.levStr with the stored red and blue levels, so a
            // level must be a valid index into that array.
            tv_r_lel.setText(Dvalue.levStr[Dvalue.red_level]);
            tv_r_scroe = (TextView) findViewById(R.id.tv_p_red_score);
            tv_b_lel = (TextView) findViewById(R.id.tv_p_blue_lv);
            tv_b_lel.setText(Dvalue.levStr[Dvalue.blue_level]);
            tv_b_scroe = (TextView) findViewById(R.id.tv_p_blue_score);
            tv_st_lel = (TextView) findViewById(R.id.tv_stage_num);
            tv_st_str = (TextView) findViewById(R.id.tv_stage_str);
            tv_st_str.setText(Dvalue.getStageStr(Cvalue.G_STAGE));
            speak = (Button) findViewById(R.id.bt_speak);
            speak.setVisibility(View.INVISIBLE);

            speakClk = (Button) findViewById(R.id.spkButton);
            hand = (Button) findViewById(R.id.p_handButton);
            // Seat 0 sees the hint button as "cancel". Other seats see the start button as "pass".
            if (Cvalue.oSeat == 0) {
                Button hint = (Button) findViewById(R.id.p_hintButton);
                hint.setText(R.string.cancel_button);
            }
            start = (Button) findViewById(R.id.p_startButton);
            if (Cvalue.oSeat != 0) {
                start.setText(R.string.p_pass_button);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Resolves the drawable whose resource name equals the card string, so card strings must match
     * drawable file names.
     */
    public void setCardImage(String card, ImageView imageView) {
        int imageId = getResources().getIdentifier(card, "drawable", getPackageName());
        imageView.setImageResource(imageId);
    }

    /**
     * Places the banker marker next to the seat layout of absolute seat z_oseat. For example,
     * seat_num 4, oSeat 1 and z_oseat 3 give j = (4 - 1 + 3) % 4 = 2.
     */
    public void setZhuangPos(int z_oseat){
        int j = (Cvalue.seat_num - Cvalue.oSeat) + z_oseat;
        j = j % Cvalue.seat_num;
        try {
            LinearLayout lt = (LinearLayout) findViewById(Dvalue.getPlayerLayoutId()[j]);
            float x = lt.getX();
            float y = lt.getY();
            // The last layout gets the marker just past its right edge and 10 px above its bottom.
            // Every other seat gets it 20 dp to the left of the layout.
            if (j == (Dvalue.getPlayerLayoutId().length - 1)) {
                x = x + lt.getWidth() + 2;
                y = y + lt.getHeight() - 10;
            } else {
                x = x - UIUtil.convertDpToPixel(20, this);
            }
            zhuang.setX(x);
            zhuang.setY(y);
            zhuang.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same seat rotation as setZhuangPos and puts the play marker 2 px to the right of
     * that seat's layout, level with its top.
     */
    public void setDaPaiPos(int z_oseat){
        int j = (Cvalue.seat_num - Cvalue.oSeat) + z_oseat;
        j = j % Cvalue.seat_num;
        try {
            LinearLayout lt = (LinearLayout) findViewById(Dvalue.getPlayerLayoutId()[j]);
            float x = lt.getX();
            float y = lt.getY();
            if (j == (Dvalue.getPlayerLayoutId().length - 1)) {
                x = x + lt.getWidth() + 2;
            } else {
                x = x + lt.getWidth() + 2;
            }
            daPai.setX(x);
            daPai.setY(y);
            daPai.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showSummary(JSONObject gm_end){
        UIUtil.gameEndDialog(this, gm_end);
    }

    /**
     * The scores are concatenated to strings first, because TextView.setText(int) would treat the
     * number as a string resource id.
     */
    public void setTeamScore(int r_score, int b_score){
        try {
            tv_r_scroe.setText("" + r_score);
            tv_b_scroe.setText("" + b_score);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * isStart is true while no recording is running. spkSt holds the time recording started, or 0
     * when idle.
     */
    boolean isStart = true;
    long spkSt = 0;
    /**
     * Toggles recording. Starting needs both permissions that CheckPermissions checks; without
     * them the request is made and nothing is recorded on this click. The 30-second auto-stop in
     * doPlayAudioResponse resets the same state.
     */
    public void onSpkButtonClick(View view) {
        if (isStart) {
            if (CheckPermissions()) {
                isStart = false;
                speakClk.setText(getString(R.string.btnSpkStop));
                MediaUtil.onSpeakStartClick(this, view);
                spkSt = System.currentTimeMillis();
            } else {
                RequestPermissions();
            }
        }
        else {
            isStart = true;
            spkSt = 0;
            speakClk.setText(getString(R.string.btnSpkStart));
            MediaUtil.onSpeakStopClick(this);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 1 is the code RequestPermissions uses. The result indexes follow the
        // requested array, so index 0 is audio and index 1 is storage.
        switch (requestCode) {
            case 1:
                try {
                    if (grantResults.length > 0) {
                        boolean permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        boolean permissionToStore = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                        if (permissionToRecord && permissionToStore) {
                            Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Recording is allowed only when both external storage write and audio recording are granted.
     */
    public boolean CheckPermissions() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void RequestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]
                {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * speakOn is true while the speaker marker is shown. spk_count counts ticks since then,
     * compared against Dvalue.spk_Duration.
     */
    boolean speakOn = false;
    int spk_count =0;
    /**
     * Runs once per timer tick. It enforces the recording time limit, plays any audio MediaUtil
     * returns, moves the speaker marker onto the speaking seat, and hides that marker after
     * spk_Duration ticks. The return value is always false.
     */
    public boolean doPlayAudioResponse(){
        try {
            // spkSt above 100000 means a real timestamp was set, not the idle value 0. For
            // example, a recording started at time t is stopped on the first tick after t + 30000
            // ms.
            if (!isStart && spkSt > 100000){
                long now = System.currentTimeMillis();
                long delt = now - spkSt;
                // stop recording automatically after 30 seconds
                if (delt > 30000L) {
                    isStart = true;
                    spkSt = 0;
                    speakClk.setText(getString(R.string.btnSpkStart));
                    MediaUtil.onSpeakStopClick(this);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        try{
            JSONObject res = MediaUtil.onPlayAudioResponse();
            // Audio is played only when the response carries playUrl. The marker is moved only if
            // spk_oseat is present as well.
            if (res != null && res.has("playUrl")){
                String urlS= res.getString("playUrl");
                if (res.has("spk_oseat")) {
                    int s_oseat = res.getInt("spk_oseat");
                    int j = (Cvalue.seat_num - Cvalue.oSeat) + s_oseat;
                    j = j % Cvalue.seat_num;

                    LinearLayout lt = (LinearLayout) findViewById(Dvalue.getPlayerLayoutId()[j]);
                    float x = lt.getX();
                    float y = lt.getY();
                    // The marker goes at the horizontal middle of the speaker's seat layout, level
                    // with its top.
                    x += lt.getWidth()*0.5f;

                    speak.setX(x);
                    speak.setY(y);
                    speak.setVisibility(View.VISIBLE);
                    speakOn = true;
                }
                MediaUtil.playAudio(this, urlS);
            }
            if (speakOn)
                spk_count++;
            // The marker is hidden once spk_count exceeds spk_Duration. With spk_Duration 5 it
            // disappears on the 6th counted tick.
            if (speakOn && spk_count > Dvalue.spk_Duration){
                speakOn = false;
                Dvalue.spk_Duration = 0;
                spk_count= 0;
                speak.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    public boolean tmp(){
        return false;
    }


    /**
     * The first tick runs 50 ms after scheduling and then every 1000 ms. That period makes
     * runQueue and spk_count advance once per second.
     */
    public void startTimer() {
        timer = new Timer();

        initializeTimerTask();
        timer.schedule(timerTask, 50, 1000);
    }

    /**
     * Calling this again after the timer is cancelled does nothing, because timer is then null.
     */
    public void stoptimertask(View v) {
        if (timer != null) {

            timer.cancel();
            timer = null;
        }
    }

    /**
     * The Timer thread only posts to handler. All polling and view updates happen on the UI
     * thread, in the order written below.
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            long lt = System.currentTimeMillis();
            @Override
            public void run() {
                // The whole tick sits in one try block, so an exception in any step skips the
                // remaining steps for that tick only.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cvalue.queCount++;
                            UIUtil.showCentrolPoint(g_timmer);
                            UIUtil.showMessage(g_context, g_msglayout, g_msg_tv);
                            game.stageTwo();
                            JSONObject res = game.onPlayResponse();
                            if (res.has("da_oseat")){
                                setDaPaiPos(res.getInt("da_oseat"));
                            }
                            if (res.has("T_RED")) {
                                setTeamScore(res.getInt("T_RED"), res.getInt("T_BLUE"));
                            }
                            boolean lp = game.onLiangPaiResponse();
                            if (lp)
                            game.setHandorPass(hand, 2);
                            // Takes at most one queued action per tick. The entry is removed even
                            // if handling it threw, so a failing entry cannot block the queue.
                            if (runQueue.size() > 0) {
                                try {
                                    String act = runQueue.get(0);
                                    Log.e(TAG, "runqueue  act=" + act + " sz=+" + runQueue.size());
                                    if (act.equals("DEAL")) {
                                        game.displayMHand3();
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }

                                runQueue.remove(0);
                            }
                            PlayerUtil.forPlayerName();

                            // A result with oseat starts a new round. It updates the stage text,
                            // banker marker, red and blue levels and Cvalue.zhuangLevel, resets
                            // both scores to 0, redraws the hand and hides the play marker.
                            JSONObject rlt = game.onDealCardResponse();
                            if (rlt != null && rlt.has("oseat")) {
                                tv_st_str.setText(Dvalue.getStageStr(Cvalue.G_STAGE));
                                setZhuangPos(rlt.getInt("oseat"));
                                Dvalue.red_level = rlt.getInt("rLevel");
                                tv_r_lel.setText(Dvalue.levStr[Dvalue.red_level]);
                                Dvalue.blue_level = rlt.getInt("bLevel");
                                tv_b_lel.setText(Dvalue.levStr[Dvalue.blue_level]);
                                setTeamScore(0, 0);
                                Cvalue.zhuangLevel = rlt.getInt("level");

                                // The stage is stored globally only when stageStr is present. The
                                // number itself is read from stageInt.
                                if (rlt.has("stageStr")) {
                                    Cvalue.G_STAGE = rlt.getInt("stageInt");
                                    tv_st_str.setText(Dvalue.getStageStr(Cvalue.G_STAGE));
                                    Cvalue.notApplyRule = true;
                                    if (Cvalue.G_STAGE < 2) {
                                        if (game.mPlayerHand.size() > 35)
                                            System.exit(0);
                                    }
                                }
                                game.reDisplayMHand();
                                daPai.setVisibility(View.INVISIBLE);
                                game.setHandorPass(hand, 2);

                            }
                            // A stage update switches the hand/pass button through setHandorPass
                            // and relabels the stage text with the new stage number.
                            JSONObject stg = UIUtil.onStageInfoResponse();
                            if (stg != null && stg.has("stageStr")) {
                                game.setHandorPass(hand, stg.getInt("stageInt"));
                                tv_st_str.setText(Dvalue.getStageStr(stg.getInt("stageInt")));
                            }
                            // At game end, the summary dialog is shown and the final scores are
                            // read from res2Int (red) and res3Int (blue).
                            JSONObject gm_end = UIUtil.onGameEndResponse();
                            if (gm_end !=null){
                                Log.e(TAG, "gm_end="+gm_end.toString());
                                showSummary(gm_end);
                                tv_st_str.setText(Uvalue.context.getString(R.string.p_playcard_result));
                                setTeamScore(gm_end.getInt("res2Int"), gm_end.getInt("res3Int"));
                            }

                            // Voice handling comes after the game responses, so the speaker marker
                            // and recording limit are checked once per tick as well.
                            doPlayAudioResponse();
                            game.onEndDiPaiResponse();
                            game.onRollBackOneResponse();
                            long lt_delt = System.currentTimeMillis() - lt;
                            if (lt_delt > 30000L){
                                lt = System.currentTimeMillis();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

}

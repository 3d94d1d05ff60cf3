/*
 * Runs the card-table screen. onCreate loads the layout, creates a DoGameUI, stores it in
 * Cvalue.GAME_UI and starts a Timer that fires about once a second. Each tick hands its work to
 * the main thread through handler, where it refreshes the timer and message views, polls the
 * game's stage, play and liang-pai handlers, and then runs at most one queued action from
 * runQueue. The deal button fills that queue, so dealt cards appear one per tick. onDestroy
 * cancels the timer and clears Cvalue.mockOn.
 */
package com.garneria.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneria.game.R;
import com.garneria.game.gate.Gvalue;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.RunThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamePlayActivity extends AppCompatActivity {
    private static final String TAG = "GamePlayActivity";

 
	private Context g_context;

	private TextView g_msg_tv;
	private Button g_timmer;
	private LinearLayout g_msglayout;
 
    
    private Button ct_club;
    
    private DoGameUI game;
    
    /**
     * Created in startTimer; stoptimertask cancels it and sets it to null.
     */
    Timer timer;
    TimerTask timerTask;
    
    ArrayList<Card> mPlayerHand = new ArrayList<>();  
    
    /**
     * The initializer runs when the activity is built on the main thread, so the handler binds to
     * the main Looper and its posted runnables run there.
     */
    final Handler handler = new Handler();
    /**
     * Pending UI actions, consumed one per timer tick. Only click handlers and handler runnables
     * touch it, and both run on the main thread, so it needs no locking.
     */
    private ArrayList<String> runQueue = new ArrayList<String>();
    /**
     * Suit buttons in the order spade, heart, club, diamond, no-trump. The same array is shared
     * with game and passed to PlayUtil.setSuitCount.
     */
    private Button d_bts[] = new Button[5];
	private ConstraintLayout g_layout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initGMessage and initNewGame, because both look up views in this
        // layout.
        setContentView(R.layout.activity_game_play);

        initGMessage();
        initNewGame();
        
    	startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stoptimertask(null);
        Cvalue.mockOn = false;
    }
  

	public void onCTSpadeButtonClick(View view) {
    	try {
    		JSONObject info = Cvalue.G_CONTROL;
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    public void onCTClubButtonClick(View view) {

    }	
	
    public void onHintButtonClick(View view) {

    }
 	
    public void onHandButtonClick(View view) {    	    	
    	game.onLiangPaiButtonClick(view);
    }


	public void onDealButtonClick(View view) {    	
	  // The root layout and the pressed button are passed to game, which uses them when it
	  // displays the dealt cards.
	  g_layout=(ConstraintLayout)findViewById(R.id.activity_game_play);
	  game.setDealObjs(this,view, g_layout);
	  // Adds one DEAL entry per card in a hand. The timer drains one entry per second, so a hand
	  // of 12 cards takes about 12 seconds to lay out.
	  for (int i=0;i< Gvalue.pHandNum;i++) {
		  runQueue.add("DEAL");
	  }
      System.out.println("DBG, onDealButtonClick done");
    }

	private void initNewGame() {
		game=new DoGameUI();
      // Published statically so that code outside this activity can reach the current game UI.
      Cvalue.GAME_UI=game;
    	try {  		  		
    		  TextView  txt = (TextView) findViewById(R.id.tv_mPlayer_name);
    		  txt.setText("Robin");
    		  txt.setVisibility(View.VISIBLE);   		
      
    		  initPlayers(game.p_num);
    		  
    		  d_bts[0] = (Button) findViewById(R.id.d_spadeButton);
    		  d_bts[1] = (Button) findViewById(R.id.d_heartButton);
    		  d_bts[2] = (Button) findViewById(R.id.d_clubButton);
    		  d_bts[3] = (Button) findViewById(R.id.d_diamondButton);
    		  d_bts[4] = (Button) findViewById(R.id.d_ntButton);
    		  // Gives game the same button array, so both sides see the same views.
    		  game.d_bts=d_bts;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
	public void initPlayers(int num) {
		// turn off the top-left and top-right players if 4 ppl
		  if (num==4) {
			  try {
      		  LinearLayout lt_v = (LinearLayout) findViewById(R.id.lt_plyr_topleft);
    		  lt_v.setVisibility(View.INVISIBLE);    
      		  lt_v = (LinearLayout) findViewById(R.id.lt_plyr_topright);
    		  lt_v.setVisibility(View.INVISIBLE);    			  
			  } catch (Exception e) {
				  e.printStackTrace();
			  }
		  }

	}
	public void initGMessage() {			
		  g_context=this;
		  g_timmer = (Button)findViewById(R.id.g_timeButton);
        
  		  g_msglayout = (LinearLayout)findViewById(R.id.lt_g_message);
  		  g_msg_tv = (TextView)findViewById(R.id.tv_g_message);
	}
	public void initLocalMock()  {
		   Thread run_mock;
				 
    	try {
    		HashMap param = new HashMap();
    		param.put("act", "MOCK_UPDATE");    		
    		// Starts a background RunThread that is given the action MOCK_UPDATE. The thread name
    		// is set only so the thread can be identified.
    		run_mock = new RunThread(param);
    		
    		run_mock.setName("MOCK_UPDATE");
    		run_mock.start();


    	}catch (Exception e) {
    		e.printStackTrace();
    	} 		
		
	}
	public void displayMHand() {
		 JSONObject res=addmPlayerHand();
		 
  
         try {
        	 // Stops early only when the reply explicitly says update is false; a reply with no
        	 // update key carries on.
        	 if (res.has("update") && (res.getBoolean("update")==false)) {
            	 return;
             }

    		   ct_club.setVisibility(View.VISIBLE);   
    		   ct_club.setEnabled(false); // disable this button      
    		   PlayUtil.setSuitCount(d_bts,mPlayerHand);    
    	} catch (Exception e) {
    		e.printStackTrace();
    	}			
        	for (Card cd:mPlayerHand) {
        		// Each card's compare value is computed against "CLUBS_SIX" before sorting, so
        		// sortCards orders the cards by these fresh values.
        		cd.compValue=UIUtil.getCompareValue(cd.name,"CLUBS_SIX");
        	}
        	ArrayList<Card> s_hand=PlayUtil.sortCards(mPlayerHand);
            
            // The row starts at 10% of the width on the mP() row, and each later card shifts right
            // by mMoveWS(). With the defaults the x positions are 170, 213.08, 256.16 and so on.
            float t_s[]=Dvalue.mPcdTest();

            int c=0;
        	for (Card card:s_hand )		 	 		
        	{


        		ImageView card_n = new ImageView(this);

        		card_n.setBackgroundColor(Color.BLACK);
                card_n.setPadding(1, 1, 1, 1);

            	int cd_h = (int) Dvalue.mPcdH();
            	int cd_w = (int) Dvalue.mPcdW();
                System.out.println("DUG, card size, cd_h="+cd_h);
            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cd_w,cd_h);
                card_n.setLayoutParams(params);     
                
 
                if (c>0) {
                  	t_s[0]=t_s[0]+Dvalue.mMoveWS();       
                }
                // A zero-duration animation together with the direct setX/setY places the card at
                // once.
                card_n.animate().
                x(t_s[0]).y(t_s[1]).
                setDuration(0).start();

        		card_n.setX(t_s[0]);
        		card_n.setY(t_s[1]);
        		card_n.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Reads the card's current position. ACTION_UP compares it with mP() to
						// decide whether to raise or lower the card.
						float c_x=view.getX();
						float c_y=view.getY();
						// Only ACTION_UP moves the view. It toggles the card between the resting
						// row mP() and the raised row mP()-mMoveHS(). c_y is a local copy, so
						// changes in the other cases are not applied.
						switch (event.getActionMasked() ) {
							 case MotionEvent.ACTION_DOWN:
			                        // finger touches the screen
						    	 if (c_y==Dvalue.mP()-Dvalue.mMoveHS()) {
						    	 }else {
						    		 c_y=Dvalue.mP();
						    	 }

						    	return true;
							 case MotionEvent.ACTION_MOVE:
									// finger moves on the screen
									if (c_y==Dvalue.mP()) {
										c_y=Dvalue.mP()-Dvalue.mMoveHS();					    		
									}
							    	 break;

							 case MotionEvent.ACTION_UP:
									if (c_y==Dvalue.mP()) {
										c_y=Dvalue.mP()-Dvalue.mMoveHS();					    		
									}else {
										c_y=Dvalue.mP();
									}
						           // finger leaves the screen			            
							    	 view.animate().x(c_x) 
							            .y(c_y)
							            .setDuration(0).start();
							        
							        break;
							        
							        
							        default:
							            return false;
						}

						return true;
					}
				});

        		ConstraintLayout activity_layout = (ConstraintLayout)findViewById(R.id.activity_game_play);
        		// Each card is added to the root ConstraintLayout, on top of what is already
        		// there.
        		activity_layout.addView(card_n);
            	
        		System.out.println("DBG "+"c="+c+" card_n"+" x="+t_s[0]+" y="+t_s[1]+" s_h="+Dvalue.hight+" s_w="+Dvalue.width+" mCdH="+Dvalue.mPcdH()+" icon="+card.icon);

        		setCardImage(card.icon,card_n);    			
        		
        		c++;
        	}
               
	}
	public  void setCardImage(String card,ImageView imageView) {
		// getIdentifier looks up a drawable whose resource name equals the card's icon string.
		int imageId = getResources().getIdentifier(card, "drawable",
				getPackageName());
		imageView.setImageResource(imageId);
	} 

	public JSONObject addmPlayerHand() {
		 // When the reply has update set to true, each string in its "hand" array becomes a Card.
		 // The cards are appended, so repeated calls add to mPlayerHand rather than replace it.
		 JSONObject res=PlayUtil.doReq("some_key","deal", "1", false);		
		 try {
			System.out.println("DBG, addmPlayerHand, res="+res);
			if (res.has("update") && res.getBoolean("update")) {
				 JSONArray ary = res.getJSONArray("hand");
				 for (int i=0;i<ary.length();i++) {
					 String one_cd = ary.getString(i);
					 Card cd = new Card(one_cd);
					 System.out.println("DBG, addmPlayerHand one_cd="+one_cd+" cd_compValue="+cd.compValue+" i="+i);
					 mPlayerHand.add(cd);
				 }
			}
		 }catch (Exception e) {
			 e.printStackTrace();
		 }
		return res;		
	}
    public void startTimer() {
        timer = new Timer();
        initializeTimerTask();
        // First run after 50 ms, then every 1000 ms, on the Timer's background thread.
        timer.schedule(timerTask, 50, 1000);
    }
	public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            // Setting it to null makes later calls do nothing.
            timer = null;
        }
    }

	public void initializeTimerTask() {

        timerTask = new TimerTask() {
        	// Start of the current 30-second logging window, kept per task instance.
        	long lt=System.currentTimeMillis();
            public void run() {

                //use a handler to run the game updates on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                    	try {
                    		// Counts ticks, and the 30-second log reports this count.
                    		Cvalue.queCount++;
                    		  UIUtil.showCentrolPoint(g_timmer);
                    		  UIUtil.showMessage(g_context,g_msglayout,g_msg_tv);

                    		  // The game is polled on every tick in this order, before any queued
                    		  // action runs.
                    		  game.stageTwo();
                    		  game.onPlayResponse();
                    		  game.onLiangPaiResponse();
                    		  // At most one action runs per tick. The entry is removed even if the
                    		  // action threw, so a failing action does not block the rest of the
                    		  // queue.
                    		  if (runQueue.size()>0) {
                    			  try {
                    			  String act=runQueue.get(0);
                    			  Log.e(TAG,"runqueue  act="+act+" sz=+"+runQueue.size());
                    				if (act.equals("DEAL")) {                    					
                     				  game.displayMHand3();
                    				}
                    				       			  
                    			  }catch (Exception e) {
                    				  e.printStackTrace();
                    			  }
                    			  runQueue.remove(0);                   			  
                     		  }
                    		  /** every 30 seconds, log the elapsed time and the queue count **/
                    		  
                    		 if(System.currentTimeMillis()-lt>1000*30) {
                    		    Log.e(TAG, "sech diff="+(System.currentTimeMillis()-lt)+" count="+Cvalue.queCount);
                    		    lt=System.currentTimeMillis();
                    		 } 
                    	}catch (Exception e) {
                    		e.printStackTrace();
                    	}

                    }
                });
            }
        };
    }	 
}

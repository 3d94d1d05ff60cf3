/*
 * Runs a local card game as a timed state machine. The constructor builds the players and a
 * shuffled deck from GUtil, using 2 or 3 as its argument by player count, and splits that deck
 * into hands of Gvalue.pHandNum cards. processReq deals hand 0 one card at a time, and
 * processGameLocal is polled repeatedly to move through the stages. Each poll waits out a write
 * window (l_wr_time plus wait_time), then sends any due late write, or refills p_que with one
 * round of seats and a closing "SM" entry, then handles the head entry. Results go to
 * Cvalue.G_CONTROL under "curRes", and messages go to ObjectDataCatche.
 */
package com.garneria.game.gate;

import android.util.Log;

import com.garneria.game.ui.Cvalue;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.Player;
import com.garneria.util.ObjectDataCatche;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameLocal {
	private static final String TAG="GameLocal";
	/**
	 * Full shuffled card list from makeshuffCards; makeAllplayerCards slices it into hands.
	 */
	private ArrayList<String>allCds;
	/**
	 * Cards from position 100 onward in allCds, sent out as di pai by sendDipaiToPlayer; replaced
	 * by the main player's buried cards in processMplayer.
	 */
	private ArrayList<String>rest=new ArrayList<String>();
	private	int player_num,mLevel;
	/**
	 * One card list per hand; doOtherPlayer indexes it by Player.index.
	 */
	private ArrayList<ArrayList<String>>playerHand;
	/**
	 * Cards dealt so far from hand 0; dealing stops when it reaches pHandNum.
	 */
	private int stage_num=0;
	private long last=System.currentTimeMillis();
	public ArrayList<JSONObject>p_que=new ArrayList<JSONObject>();//players request queue
	public String[]all_stages={"Deal","Claim Trump","Do DiPai","Play","Result"};
	public int stage_seq=0;
	public String stage;
	public long ct=0;
	/**
	 * processGameLocal does nothing until wait_time ms have passed since l_wr_time; writeResponse
	 * resets both (wait_time to 2000), so callers that want a longer pause raise wait_time after
	 * writing.
	 */
	private long l_wr_time=0,wait_time=2000;//wait time, default wait 2 seconds
	/**
	 * Set when dealing ends or when the "SM" entry finds a trump claim; consumed by setStageInfo.
	 */
	private boolean start_new_stage=false;
	private String r_starter=Gvalue.zhuangP;
	private ArrayList<Player>players;
	/**
	 * A response held back until the clock passes late_write_time, then written by
	 * processGameLocal.
	 */
	public long late_write_time=0;
	public JSONObject late_write_res=null;
	/**
	 * Every card claimed as trump so far, appended in processMplayer.
	 */
	private ArrayList<String>draw_trump=new ArrayList<String>();
	private Player draw_player;
	public GameLocal(){
		
	}
	/**
	 * Order matters: makeAllplayerCards reads allCds, so the shuffle must come first.
	 */
	public GameLocal(int p_num,int m_level){
		this.player_num=p_num;
		this.mLevel=m_level;
		this.stage="init";
		this.players=Gvalue.makePlayer(this.player_num);
		this.makeshuffCards();
		this.makeAllplayerCards();
	}
	public void makeshuffCards(){
		int num=2;
		if(this.player_num>5){
			num++;
		}
		this.allCds=GUtil.getAllShuffCards(num);
	}
	/**
	 * Starts a new group every pHandNum cards: with 25, cards 0–24 form the first group, which is
	 * stored when c reaches 25, and so on. The size check skips the empty list at c=0. Cards at
	 * index 100 and beyond also go to rest.
	 */
	public void makeAllplayerCards(){
		this.playerHand=new ArrayList<ArrayList<String>>();
		ArrayList<String>p_h=new ArrayList<String>();
		int c=0;
		for(String cdS:allCds){
			if(c%Gvalue.pHandNum==0){
				Log.e(TAG,"makeAllplayerCards i="+c+" p_h="+p_h.size());
				if(p_h.size()>0){
					this.playerHand.add(p_h);
					p_h=new ArrayList<String>();
				}
			}
			p_h.add(cdS);
			if(c>99){
				this.rest.add(cdS);
			}
			c++;
		}
	}
	/**
	 * Puts every card of hand 0 from stage_num to the end into "hand", then advances stage_num by
	 * num; for example, stage_num 0 and num 5 gives 25 cards and total 5.
	 */
	public JSONObject dealcards(int num){
		this.stage="deal";
		JSONObject rtn=GUtil.initRes();
		try{
			rtn.put("stage", "deal");
			JSONArray ary=new JSONArray();
			for(int i=this.stage_num;i<Gvalue.pHandNum;i++){
				ary.put(this.playerHand.get(0).get(i));
			}
			this.stage_num=this.stage_num+num;
			rtn.put("total", this.stage_num);
			rtn.put("hand", ary);
			rtn.put("update", true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Paces dealing: if the last card went out 300 ms ago and dealWait is 1000, this sleeps 700 ms
	 * before dealing.
	 */
	public JSONObject dealOneCard(){
		this.stage="deal";
		JSONObject rtn=GUtil.initRes();
		try{
			long diff=System.currentTimeMillis()-this.last;
			if(diff<Gvalue.dealWait){
				Thread.sleep(Gvalue.dealWait-diff);
			}
			rtn.put("stage", "deal");
			JSONArray ary=new JSONArray();
			ary.put(this.playerHand.get(0).get(this.stage_num));
			this.stage_num++;
			rtn.put("total", this.stage_num);
			rtn.put("hand", ary);
			rtn.put("update", true);
		}catch(Exception e){
			e.printStackTrace();
		}
		this.last=System.currentTimeMillis();
		// After the last card, the new-stage flag is set and wait_time becomes 10000, so the next
		// stage waits at least 10 s.
		if(this.stage_num==Gvalue.pHandNum){
			//stage over
			this.start_new_stage=true;
			this.l_wr_time=System.currentTimeMillis();
			this.wait_time=10000;
		}
		return rtn;
	}
	public JSONObject processReq(String key,String type,String info){
		// Only "deal" requests made before the hand is complete do anything; all others get a
		// fresh GUtil.initRes result.
		if(type.equals("deal")&&this.stage_num<Gvalue.pHandNum){
			//deal one card to position 0 player
			return this.dealOneCard();
		}
		return GUtil.initRes();
	}
	public void setMLevel(int level){
		this.mLevel=level;
	}
	public boolean ismLevelcard(String cdS){
		return true;
	}
	/**
	 * Compares the card at position stage_num in each of the first 4 hands (6 when player_num is
	 * 6) with mLevel; every path returns false.
	 */
	public boolean drawTrump(){
		try{
			int[] d_order4={0,3,2,1},d_order6={0,5,4,3,2,1};
			int[]d_order=d_order4;
			if(this.player_num==6){
				d_order=d_order6;
			}
			for(int i=0;i<d_order.length;i++){
				//check cards player i has
				String cdS=this.playerHand.get(i).get(this.stage_num);
				Card cdO=new Card(cdS);
				if(cdO.rankV==this.mLevel){
					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public ArrayList<String>getMplayerHands(){
		return this.playerHand.get(0);
	}
	/**
	 * Advances stage_seq, publishes it to Cvalue.G_STAGE, and announces the stage: stage 2 sends
	 * the di pai, and the others write "Start <stage>".
	 */
	public void setStageInfo(){
		if(this.start_new_stage){
			Log.e(TAG,"setStageInfo, ct="+this.ct);
			this.start_new_stage=false;
			this.stage_seq++;
			this.stage=this.all_stages[this.stage_seq];
			Cvalue.G_STAGE=this.stage_seq;
			try{
				if(this.stage_seq==2){
					//stage 2, send dipai info to mplayer
					this.sendDipaiToPlayer();
				}else{
					//normal stage
					JSONObject curRes=GUtil.initLocalRes();
					String msg="Start "+this.stage;
					curRes.put("msg", msg);
					this.writeResponse(curRes);
					
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * Each call does at most one step, in this order: honour the write window, send a due late
	 * write, refill an empty queue, then handle the head entry.
	 */
	public void processGameLocal(){
		//process game, call setStageInfo and pStartNewRound
		try{
			this.ct++;
			long diff=System.currentTimeMillis()-this.l_wr_time;
			if(diff<this.wait_time){
				//wait for write lock expired before set anything
				Log.e(TAG,"processGameLocal, ct="+this.ct+" diff="+diff);
				return;
			}
			if(this.late_write_res!=null&&this.late_write_time>0){
				//do late write
				diff=System.currentTimeMillis()-this.late_write_time;
				// diff is positive once the clock passes the scheduled time; after the write,
				// wait_time is raised to 5000 and the call returns without touching the queue.
				if(diff>0){
					this.late_write_time=0;
					this.writeResponse(this.late_write_res);
					this.late_write_res=null;
					this.wait_time=5000;
					return;
				}
			}
			// A pending stage change is applied before the new round is queued, so the queued
			// entries run under the new stage_seq.
			if(this.p_que.size()==0){
				this.setStageInfo();
				this.pStartNewRound(this.r_starter);
			}
			if(this.p_que.size()>0){
				JSONObject input=this.p_que.get(0);
				boolean did=this.processOnePlayer(input);
				if(did){
					// The entry is removed only on true; a "pM" entry returns false while no input
					// exists, so the queue stays on it.
					this.p_que.remove(0);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * During stage 0 every entry returns true untouched, so queued rounds are simply drained.
	 */
	public boolean processOnePlayer(JSONObject input){
		//return true if processed, this function control stage and passed certain time to next stage or next player
		boolean rtn=true;
		try{
			if(this.stage_seq>=1){
				String pS=input.getString("player");
				if(pS.equals("SM")){
					//system init msg for sttage 1
					if(this.draw_trump.size()>0&&this.stage_seq<this.all_stages.length-1){
						this.start_new_stage=true;
					}
				}else if(pS.equals("pM")){
					//m player, wait user input
					if(Cvalue.l_makeinfo!=null&&Cvalue.l_makeinfo.length()>=5){
						JSONObject n_mk_info=new JSONObject(Cvalue.l_makeinfo);
						Cvalue.l_makeinfo=null;
						rtn=this.processMplayer(pS,n_mk_info);
					}else{
						// Logs only on every 20th poll, to limit output while waiting.
						if(ct%20==0){
							Log.e(TAG,"pM, ct="+this.ct+" wait make_info stage_seq="+this.stage_seq);
						}
						rtn=false;
					}
				}else{
					rtn=this.doOtherPlayer(pS);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rtn;
	}
	public void processLiangPai(JSONObject input){
		try{
			// If "player" is missing, getString throws and the timestamp is not reset.
			input.getString("player");
			this.l_wr_time=System.currentTimeMillis();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Maps seat codes to players 0–3; any other code gives null.
	 */
	public Player getCurPlayer(String curPlyS){
		return curPlyS.equals("pM")?this.players.get(0):(curPlyS.equals("pR")?this.players.get(1):(curPlyS.equals("pT")?this.players.get(2):(curPlyS.equals("pL")?this.players.get(3):null)));
	}
	/**
	 * Gives the seat after the given one, with "pL" wrapping back to "pM".
	 */
	public Player getNextPlayer(String curPlyS){
		return curPlyS.equals("pM")?this.players.get(1):(curPlyS.equals("pR")?this.players.get(2):(curPlyS.equals("pT")?this.players.get(3):(curPlyS.equals("pL")?this.players.get(0):null)));
	}
	public void pStartNewRound(String curPlyS){
		ArrayList<String>order=GUtil.buildRound(Gvalue.pOrder, curPlyS);
		// "SM" goes last, so the stage check runs after every seat has acted in the round.
		order.add("SM");//system last one
		try{
			for(String cP:order){
				JSONObject input=new JSONObject();
				input.put("player", cP);
				this.p_que.add(input);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void sendDipaiToPlayer(){
		//send dipai info to players for lai take di pai
		try{
			JSONObject c_json=Cvalue.G_CONTROL;
			c_json.put("stage", "two");
			Player plyO=GUtil.getPlayerBySeat(this.players, "pM");
			JSONObject curRes=GUtil.initLocalRes();
			JSONArray cards=new JSONArray();
			for(String cdS:this.rest){
				cards.put(cdS);
			}
			JSONObject dipai=new JSONObject();
			dipai.put("done", false);
			dipai.put("zhuang", cards);
			curRes.put("curDiPai", dipai);
			c_json.put("curZhuang", dipai);
			JSONArray d_trump=new JSONArray();
			for(String cdS:this.draw_trump){
				d_trump.put(cdS);
			}
			c_json.put("curLiangPai", d_trump);
			String msg=plyO.name+" take di pai";
			curRes.put("msg", msg);
			this.writeResponse(curRes);
			// Set after writeResponse because that call resets wait_time to 2000.
			this.wait_time=5000;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void writeResponse(JSONObject curRes){
		//write response to object catch
		try{
			Cvalue.G_CONTROL.put("curRes", curRes);
			String msg=curRes.getString("msg");
			// Messages of two characters or fewer, such as the empty lp_end message, are not
			// passed to the message cache.
			if(msg.length()>2){
				ObjectDataCatche.putObject(Cvalue.G_MESSAGE, msg);
			}
			Log.e(TAG,"after writeResponse, ct="+this.ct+"curR=["+curRes+"] Cvalue.G_CONTROL="+Cvalue.G_CONTROL);
			// If curRes has no "msg", getString throws before this line and the write window is
			// not restarted.
			this.l_wr_time=System.currentTimeMillis();
			this.wait_time=2000;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public boolean doRoundResult(JSONObject input){
		return true;
	}
	/**
	 * Input needs info.cards. "KouZhuang" replaces rest with the buried cards; an empty list is a
	 * pass; any other list is a trump claim. A claim is written at once, followed by an "lp_end"
	 * response about 8 s later. The method returns true even after an exception, so the queue
	 * entry is dropped.
	 */
	public boolean processMplayer(String pS,JSONObject input){
		//process message for main player, it considers type of input
		//return true if processes
		try{
			Log.e(TAG,"processMplayer, input="+input);
			JSONObject info=input.getJSONObject("info");
			JSONArray cards=info.getJSONArray("cards");
			if(input.has("type")&&input.getString("type").equals("KouZhuang")){
				//mplayer kou zhuang
				ArrayList<String>n_dipai=new ArrayList<String>();
				for(int i=0;i<cards.length();i++){
					n_dipai.add(cards.getString(i));
				}
				this.rest=n_dipai;//copy new zhuang di pai to rest
				return GameLocalUtil.onPlayerKouZhuang(cards);//save new dipai into G_CONTROL
			}
			JSONObject curRes=GUtil.initLocalRes();
			Player plyO=GUtil.getPlayerBySeat(this.players, pS);
			if(cards.length()==0){
				String msg=plyO.name+" passed.";
				curRes.put("msg", msg);
				this.writeResponse(curRes);
			}else{
				//LiangPai
				String msg=plyO.name+" draw trump.";
				// More than 7 cards gives an empty message, so nothing reaches the message cache.
				if(cards.length()>7){
					msg="";
				}
				curRes.put("msg", msg);
				//save liang info
				this.draw_player=plyO;
				for(int i=0;i<cards.length();i++){
					this.draw_trump.add(cards.getString(i));
				}
				JSONObject lp=new JSONObject();
				lp.put("player", pS);
				lp.put("cards", cards);
				curRes.put("liangpai", lp);
				this.writeResponse(curRes);
				this.wait_time=5000;
				//late write after 8 seconds
				curRes=GUtil.initLocalRes();
				curRes.put("lp_end", new JSONObject());
				curRes.put("msg", "");
				this.late_write_time=System.currentTimeMillis()+8000;
				this.late_write_res=curRes;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Plays a bot seat. In stage 1 it announces a pass only when some trump is already claimed. In
	 * stage 2 BotPlayer.doStage2 decides from the claimed cards and the bot's hand, and a result
	 * containing "liangpai" gets the same delayed "lp_end" as a main-player claim.
	 */
	public boolean doOtherPlayer(String pS){
		try{
			Log.e(TAG,"processMplayer, pS="+pS);
			Player plyO=GUtil.getPlayerBySeat(this.players, pS);
			if(this.stage_seq==1){
				JSONObject curRes=GUtil.initLocalRes();
				Log.e(TAG,"processMplayer, DBG plyO="+plyO);
				if(this.draw_trump.size()>0){
					String msg=plyO.name+" passed.";
					curRes.put("msg", msg);
					this.writeResponse(curRes);
				}
			}
			if(this.stage_seq==2){
				//do player action
				//first get draw_trump
				ArrayList<Card>liang=new ArrayList<Card>();
				for(String cdS:this.draw_trump){
					Card cdN=new Card(cdS);
					liang.add(cdN);
				}
				ArrayList<String>cds=this.playerHand.get(plyO.index);
				ArrayList<Card>pHand=new ArrayList<Card>();
				for(String cdS:cds){
					Card cdN=new Card(cdS);
					pHand.add(cdN);
				}
				JSONObject o_res=BotPlayer.doStage2(plyO, pHand, liang, this.mLevel);
				if(o_res.has("liangpai")){
					this.writeResponse(o_res);
					this.wait_time=5000;
					//late write after 8 seconds
					JSONObject curRes=GUtil.initLocalRes();
					curRes.put("lp_end", new JSONObject());
					curRes.put("msg", "");
					this.late_write_time=System.currentTimeMillis()+8000;
					this.late_write_res=curRes;
				}else{
					this.writeResponse(o_res);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	public static boolean tmp(){
		return false;
	}
}

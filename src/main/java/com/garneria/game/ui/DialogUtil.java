/*
 * Builds the game's modal dialogs on a given Context. Each method inflates a layout, wires button
 * listeners that write shared state in Cvalue and Uvalue and pass commands to PlayerUtil or
 * PlayUtil, then shows the dialog. An exception during setup is printed and the dialog is still
 * shown. Listeners that act close the dialog after their work, even when that work throws.
 */
package com.garneria.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garneria.game.R;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.ConfUtil;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.PlayerUtil;
import com.garneria.game.ut.Uvalue;
import com.garneria.util.Util;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class DialogUtil {


	/**
	 * Fills read-only fields from Uvalue; the profile argument is only printed. The name button
	 * sets Uvalue.name first and then writes {"name": new name} through ConfUtil.writeConfig. If
	 * the write throws, the label on btntxt is left unchanged, although Uvalue.name has already
	 * changed.
	 */
	public static void profileDialog (final Context cnt,JSONObject profile,final Button btntxt){
	   
		System.out.println("DialogUtil profileDialog enter="+profile.toString());
		
		final Dialog dialog = new Dialog(cnt);
		dialog.setContentView(R.layout.dialog_profile);
		dialog.setTitle(cnt.getString(R.string.profile_title));
		
		try{
			TextView tv_prof_did = (TextView)dialog.findViewById(R.id.tv_prof_did);
			tv_prof_did.setText(Uvalue.dId);
			
			TextView tv_prof_update = (TextView)dialog.findViewById(R.id.tv_prof_update);
			tv_prof_update.setText(Uvalue.updateTime);

			TextView tv_prof_dversion = (TextView)dialog.findViewById(R.id.tv_prof_dversion);
			tv_prof_dversion.setText(Uvalue.version);

			final EditText et_name = (EditText)dialog.findViewById(R.id.et_prof_dname);
			et_name.setText(Uvalue.name);
			Button btn = (Button) dialog.findViewById(R.id.prof_changeNameButton);
			
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String n_name=et_name.getText().toString();
					try{
						Uvalue.name=n_name;
						JSONObject cg_name=new JSONObject();
						cg_name.put("name", n_name);
						ConfUtil.writeConfig(cnt, cg_name);
						btntxt.setText(Uvalue.name);
					}catch(Exception e){
						e.printStackTrace();
					}
					dialog.cancel();
				}
			});	
		}catch (Exception e){
			e.printStackTrace();
		}
		dialog.show();
	}
	
	public static void joingameDialog(final Context cnt){
		
		final Dialog dialog = new Dialog(cnt);
		dialog.setContentView(R.layout.dialog_joingame);
		dialog.setTitle(cnt.getString(R.string.join_button));
		
		try{
			final EditText et_name = (EditText)dialog.findViewById(R.id.hm_joinkeytext);
			String t_key=Uvalue.joinKey;
			// A stored key shorter than 5 characters is replaced by the last saved table key, but
			// only when that key is exactly 8 characters long.
			if(t_key.length()<5){ 
				String tky=Util.getlastTBkey();
				if(tky!=null && tky.length()==8){
					t_key=tky;
				}
			}
			et_name.setText(t_key);
			Button btn = (Button) dialog.findViewById(R.id.hm_joinTbButton);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					String n_name=et_name.getText().toString();
					try{
						  // The key is parsed as seat count, then owner seat, then device id: "42"
						  // followed by an id gives seat_num 4 and oSeat 2. A non-digit in the
						  // first two characters throws NumberFormatException, which is caught,
						  // and the dialog still closes.
						  if(n_name!=null && n_name.length()>5){
							  
							  if (Cvalue.gUIRunning){
								  Cvalue.gUIRunning=false;
								  System.exit(0);
							  }
							
							  String seat_num=n_name.substring(0,1);
							  String p2=n_name.substring(1);
							  String oseat=p2.substring(0,1);
							  String did=p2.substring(1);
							  Cvalue.seat_num=Integer.parseInt(seat_num);
							  Cvalue.oSeat=Integer.parseInt(oseat);
							  PlayerUtil.makeJoinGameInfo(Integer.parseInt(oseat), did);
							  Intent intent = new Intent(cnt, PlayerGameActivity.class);
							  cnt.startActivity(intent);
						  }
					}catch(Exception e){
						e.printStackTrace();
						
					}
					dialog.cancel();
				}
			});	
	
			Button btn_p4 = (Button) dialog.findViewById(R.id.hm_play4pButton);
			btn_p4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					try{
						  if (Cvalue.gUIRunning){
							  Cvalue.gUIRunning=false;
							  System.exit(0);
						  }
						  Cvalue.pOpen=true;
						  Log.e("OpenTable","Dialog util open 4 player table Cvalue.pOpen="+Cvalue.pOpen);
						  PlayerUtil.makeOpenGameInfo("tbName", "GameName",4);
						  Cvalue.seat_num=4;
						  // The key uses the same format that the join button parses: 4 seats with
						  // the owner at seat 0. It is saved so the join dialog can prefill it
						  // later, which happens only when dId is six characters long, giving a
						  // key of exactly 8.
						  Uvalue.joinKey="40"+Uvalue.dId;
						  Util.setlastTBkey(Uvalue.joinKey);
						  PlayerUtil.makeAIPlayer(v.getContext(),4);
						  Intent intent = new Intent(v.getContext(), PlayerGameActivity.class);
						  // Uvalue.context is set before the activity starts; the invite button in
						  // addPlayerDialog sends through this context.
						  Uvalue.context=v.getContext();
						  v.getContext().startActivity(intent);
					
					}catch(Exception e){
						e.printStackTrace();
						
					}
					dialog.cancel();
					
				}
			});
			
			Button btn_p6 = (Button) dialog.findViewById(R.id.hm_play6pButton);
			btn_p6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						  if (Cvalue.gUIRunning){  
							  Cvalue.gUIRunning=false;
							  System.exit(0);
						  }
						  Cvalue.pOpen=true;
						  Log.e("OpenTable","Dialog util open 6 player table Cvalue.pOpen="+Cvalue.pOpen);
						  PlayerUtil.makeOpenGameInfo("tbName", "GameName",6);
						  Cvalue.seat_num=6;
						  // Same steps as the 4-seat button, with a 6-seat table and key "60"
						  // followed by the device id.
						  Uvalue.joinKey="60"+Uvalue.dId;
						  Util.setlastTBkey(Uvalue.joinKey);
						  PlayerUtil.makeAIPlayer(v.getContext(),6);
						  Intent intent = new Intent(v.getContext(), PlayerGameActivity.class);
						  Uvalue.context=v.getContext();
						  v.getContext().startActivity(intent);
					}catch(Exception e){
						e.printStackTrace();
					}
					dialog.cancel();
				}
			});
		}catch (Exception e){
	   		  e.printStackTrace();
	    }
		dialog.show();
	}
	
	
	/**
	 * OK sends the ROLLBACK_ONE command with an empty card list; Cancel only closes the dialog.
	 */
	public static void cancle1PlayDialog(Context cnt){
		
		final Dialog dialog = new Dialog(cnt);
		dialog.setContentView(R.layout.dialog_rollback);
		dialog.setTitle(cnt.getString(R.string.cancel_title));
		
		try{
				 Button btn = (Button) dialog.findViewById(R.id.cl_OkButton);
				 btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							ArrayList<Card> cards=new ArrayList<Card>();
							PlayUtil.makeBackInfo4CMD(cards,"doCMD","ROLLBACK_ONE");
							System.out.println("DialogUtil cancle1PlayDialog OkButton onClick");
							
						}catch(Exception e){
							e.printStackTrace();
						}
						dialog.cancel();
					}
				});	
				
				 Button btn_cl = (Button) dialog.findViewById(R.id.cl_cancelButton);
				 btn_cl.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});	
	   	   
		}catch (Exception e){
	   		  e.printStackTrace();
	    }
		dialog.show();
	}
	
	public static void reStartDialog(final Context cnt){
		
		final Dialog dialog = new Dialog(cnt);
		dialog.setContentView(R.layout.dialog_replay);
		dialog.setTitle(cnt.getString(R.string.replay_title));
		
		// The dialog is sized to 80% of Dvalue.width and 98% of Dvalue.hight.
		dialog.getWindow().setLayout((int)(Dvalue.width*0.8), (int)(Dvalue.hight*.98));
		
		try {
			
			// Seeds the spinners from the current dealer seat and team levels. OK reads the Cvalue
			// fields these listeners write, not the spinners themselves, so it sends whatever the
			// listeners last stored.
			JSONObject df_val=UIUtil.getZhuangBPInfo() ;
			boolean red_team = df_val.getInt("oseat") % 2 == 0;
			int rLel =df_val.getInt("rLevel");
			int bLel =df_val.getInt("bLevel");
			
			final Spinner dSpinner = (Spinner) dialog.findViewById(R.id.start_spinner_dealer);
			String[] items = Dvalue.getSeatStr(cnt);
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(cnt, android.R.layout.simple_spinner_dropdown_item, items);
			dSpinner.setAdapter(adapter);
			dSpinner.setSelection(df_val.getInt("oseat"));
			dSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	Cvalue.deal_pos=position;
	                parent.setVisibility(View.VISIBLE);
            }
            
            public void onNothingSelected(AdapterView<?> parent) {	
            	
            }
        	});
			
			final Spinner zLelSpinner = (Spinner) dialog.findViewById(R.id.start_spinner_zLevel);
			String[] items_zLel = Dvalue.getLevelStr();
			ArrayAdapter<String> adapter_zLel=new ArrayAdapter<String>(cnt, android.R.layout.simple_spinner_dropdown_item, items_zLel);
			zLelSpinner.setAdapter(adapter_zLel);
			// Level 2 sits at position 0, so for example an rLevel of 5 selects position 3.
			zLelSpinner.setSelection((rLel-2));
			zLelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	Cvalue.deal_rLel=position;
	                parent.setVisibility(View.VISIBLE);
            }
            
            public void onNothingSelected(AdapterView<?> parent) {	
            	
            }
        	});
			
			final Spinner oLelSpinner = (Spinner) dialog.findViewById(R.id.start_spinner_oLevel);
			String[] items_oLel = Dvalue.getLevelStr();
			ArrayAdapter<String> adapter_oLel=new ArrayAdapter<String>(cnt, android.R.layout.simple_spinner_dropdown_item, items_oLel);
			oLelSpinner.setAdapter(adapter_oLel);
			oLelSpinner.setSelection((bLel-2));
			oLelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	Cvalue.deal_bLel=position;
	                parent.setVisibility(View.VISIBLE);
            }
            
            public void onNothingSelected(AdapterView<?> parent) {	
            	
            }
        	});
			
			// Resets the shared flag each time the dialog opens, so a tick from an earlier dialog
			// is not sent again.
			Cvalue.deal_shuff=0;
			CheckBox re_shuff= (CheckBox) dialog.findViewById(R.id.start_cb_shuff);
			re_shuff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Follows the box: 1 while it is ticked, 0 once it is unticked.
					Cvalue.deal_shuff=((CheckBox) v).isChecked()?1:0;	 
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});	
			
			Button btn = (Button) dialog.findViewById(R.id.cl_OkButton);
			btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					JSONObject recd=new JSONObject();
					recd.put("dealer",Cvalue.deal_pos);
					// Adding 2 undoes the spinner offset: position 3 becomes level 5.
					recd.put("rLevel", (Cvalue.deal_rLel+2));
					recd.put("bLevel", (Cvalue.deal_bLel+2));
					// True only if the reshuffle box is ticked when OK is pressed.
					recd.put("reShuff", (Cvalue.deal_shuff==1));
				    ArrayList<Card> cards=new ArrayList<Card>();
					// The command name is sent exactly as spelled here.
					PlayUtil.makeBackInfo4CMD(cards,"doCMD","START_GMAE_WITH",recd);
				}catch(Exception e){
					e.printStackTrace();
				}
				dialog.cancel();
			}
		});		
			
			Button btn_cl = (Button) dialog.findViewById(R.id.cl_cancelButton);
			btn_cl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});	
			
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		dialog.show();
	}
	
	/* Add Player Dialog */
	public static void addPlayerDialog(final Context cnt,int oseat){
		
		// Shows the table key for one seat, an invite button and an add-bot button.
		final Dialog dialog = new Dialog(cnt);
		dialog.setContentView(R.layout.dialog_addplayer);
		dialog.setTitle(cnt.getString(R.string.player_addplayer));
		
		dialog.getWindow().setLayout((int)(Dvalue.width*0.8), (int)(Dvalue.hight*0.99));
		
		try{
				
				/*Table key url */
				TextView tv_player_tbkey = (TextView)dialog.findViewById(R.id.player_tv_tbkey);
				final int oseat_t=oseat;
				// The key joins seat count, seat and device id; for example, a 6-seat table and
				// seat 3 give "63" followed by the id, which is the format the join dialog parses.
				String tbk=""+Cvalue.seat_num+oseat+Uvalue.dId;
				tv_player_tbkey.setText(tbk);
				
				String msg_t=Uvalue.name+cnt.getString(R.string.player_invite_wd)+Uvalue.inviteUrl+Cvalue.seat_num+oseat+Uvalue.dId;
				// Chinese locales get a different invite URL with "&LG=cngb" appended; other
				// locales use Uvalue.inviteUrl.
				if (Locale.getDefault().toString().startsWith("zh")){
					msg_t=Uvalue.name+cnt.getString(R.string.player_invite_wd)+Uvalue.inviteUrl_zh+Cvalue.seat_num+oseat+Uvalue.dId+"&LG=cngb";
				}
				
				final String msg=msg_t;
				
				Button btn = (Button) dialog.findViewById(R.id.player_inviteButton);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							try{
								// The invite is sent through Uvalue.context rather than cnt; the
								// open-table buttons set that context.
								Util.invitePlayer2(Uvalue.context, msg);	
							}catch (Exception e){
								e.printStackTrace();
							}
							dialog.cancel();
					}
				});
				
				final TextView tv_player_name = (TextView)dialog.findViewById(R.id.player_name);
				
				Button btn_addbot = (Button) dialog.findViewById(R.id.player_joinTbButton);
				 btn_addbot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {	
							try{
								String dnameS=tv_player_name.getText().toString();
								// The bot's id is "#" followed by Util.keyGen(5). The bot takes
								// the name typed in the dialog and the seat this dialog was opened
								// for.
								String dIdS="#"+Util.keyGen(5);
								PlayerUtil.makeAddBotInfo(oseat_t,dIdS,dnameS);
							}catch(Exception e){
								e.printStackTrace();
							}
						
							dialog.cancel();  
						}
					});
				 
				
				
		}catch (Exception e){
			  e.printStackTrace();
		}
		dialog.show();
	}

			
}

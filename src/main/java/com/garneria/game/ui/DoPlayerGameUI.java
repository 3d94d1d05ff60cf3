/*
 * Runs the local player's side of a card table on Android. Server data arrives through PlayUtil
 * and the UIUtil response getters, and each card name becomes a Card bound to an ImageView in a
 * ConstraintLayout, drawn as a sorted, overlapping row. The response handlers (deal, declaration,
 * zhuang, play, round end, roll-back) move cards between the hand, the table lists and two pools
 * of hidden ImageViews: shareLayout for table cards and shareLayoutMsize for hand cards. This lets
 * views be reused rather than re-created. Button handlers check turn, lock and rule state kept in
 * Cvalue before sending a move with PlayUtil.makeBackInfo. setDealObjs has to run before anything
 * that builds views or reads string resources, because g_context and g_layout start out null.
 */
package com.garneria.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garneria.game.R;
import com.garneria.game.gate.Gvalue;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.PlayRule;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.Player;
import com.garneria.game.ut.RunThread;
import com.garneria.game.ut.Uvalue;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoPlayerGameUI {
	private static final String TAG = DoPlayerGameUI.class.getSimpleName();
	private  Context g_context;
	ConstraintLayout g_layout;
	public RunThread g_upd;
	/**
	 * Cards held by this player, in arrival order. Several handlers replace this list with a new
	 * one, so never keep a reference to it across calls.
	 */
	public ArrayList<Card> mPlayerHand = new ArrayList<Card>();
	/**
	 * Sorted copy of the hand from the last layout pass. onZhuangResponse lays out the hand from
	 * this list, not from mPlayerHand.
	 */
	ArrayList<Card> mPlayerHandSort = new ArrayList<Card>();
	public int p_num = 4;
	public ArrayList<Player> seats = new ArrayList<Player>();
	/**
	 * Five buttons that PlayUtil.setSuitCount fills with per-suit counts after each change to the
	 * hand.
	 */
	public Button[] d_bts = new Button[5];
	/**
	 * The hand's ImageViews in on-screen order. Every layout pass rebuilds this list from scratch.
	 */
	public ArrayList<ImageView> mInhand = new ArrayList<ImageView>();
	/**
	 * Cards received in onZhuangResponse. When the list is non-empty, onKouZhuangClick requires
	 * exactly this many raised cards.
	 */
	ArrayList<Card> mZhuangCards = new ArrayList<Card>();
	/**
	 * Counts refused play presses so that a repeated press can get past a refusal. It is reset to
	 * 0 once the turn and lock checks pass.
	 */
	private int notChuPaiC = 0;
	/**
	 * Every card shown on the table in the current round. Round end, game reset and roll-back hide
	 * these cards and move them into shareLayout.
	 */
	public ArrayList<Card> rChupai = new ArrayList<Card>(); //游戏中的
	public ArrayList<String> cpNum = new ArrayList<String>(); //游戏中的
	public ArrayList<Card> winPai = new ArrayList<Card>();   //游戏中拿牌的
	/**
	 * Pool of hidden table-card holders. Each new table card takes the head of the pool, and a new
	 * view is built only when the pool is empty.
	 */
	public ArrayList<Card> shareLayout = new ArrayList<Card>();
	public ArrayList<Card> allChupai = new ArrayList<Card>();
	public int chupai_round = 0;
	/**
	 * Pool of hidden hand-card holders. It is filled when a new deal clears the hand and drained
	 * when zhuang cards, dealt cards or rolled-back cards need a view.
	 */
	public ArrayList<Card> shareLayoutMsize = new ArrayList<Card>();

	/**
	 * Cards of the latest declaration, or the cards shown by onEndDiPaiResponse. The next event
	 * returns them to shareLayout.
	 */
	public ArrayList<Card> allLiangPai = new ArrayList<Card>();

	/**
	 * Queue of dealt card names. onDealCardResponse takes one name per call, so the hand grows one
	 * card at a time.
	 */
	public ArrayList<String> tmpHandsFromBack = new ArrayList<String>();
	/**
	 * True while the deal queue is being drained. When the queue empties, the final layout runs
	 * and the end of dealing is reported once.
	 */
	public boolean startDealcard = false;

	/**
	 * Counts "No Play can be canceled." toasts. Presses one and two show the toast (0→1, 1→2), and
	 * the third press resets the count and opens the restart dialog.
	 */
	private int hint_ct = 0;
	private View deal_v = null;

	/**
	 * Starts the thread that brings the table's news from the game server.
	 */
	public DoPlayerGameUI() {
		// The RUN_UPDATE thread starts as soon as the object exists, before setDealObjs has
		// supplied a context. If building the thread throws, the exception is only printed and
		// g_upd may stay null.
		try {
			HashMap param = new HashMap<>();
			param.put("act", "RUN_UPDATE");
			g_upd = new RunThread(param);
			g_upd.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a second RunThread with act MOCK_UPDATE. It is given a thread name but is not stored
	 * in a field.
	 */
	public void initLocalMock() {
		try {

			HashMap param = new HashMap<>();
			param.put("act", "MOCK_UPDATE");
			RunThread run_mock = new RunThread(param);
			run_mock.setName("MOCK_UPDATE");
			run_mock.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the context, deal view and layout that every view-creating method depends on.
	 */
	public void setDealObjs(Context activity, View dv, ConstraintLayout layout) {
		g_context = activity;
		deal_v = dv;
		g_layout = layout;
	}

	/**
	 * Requests a deal and, only when "update" is present and true, appends one Card per name in
	 * "hand" without creating any views. Repeated names become separate Card objects.
	 */
	public void addmPlayerHand2(){
		try {
			JSONObject res = PlayUtil.doReq("some_key", "deal", "1", false);
			System.out.println("DBG, addmPlayerHand, res=" + res);
			if (res.has("update") && res.getBoolean("update")) {
				JSONArray ary = res.getJSONArray("hand");
				for (int i =0; i< ary.length(); i++) {
					String one_cd = ary.getString(i);
					Card cd = new Card(one_cd);
					System.out.println("DBG, addmPlayerHand one_cd="+one_cd+" cd_compValue="+cd.compValue+" i="+i);
					mPlayerHand.add(cd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as addmPlayerHand2, but returns the raw response so the caller can check "update"
	 * itself.
	 */
	public JSONObject addmPlayerHand() {
		JSONObject res = PlayUtil.doReq("some_key", "deal", "1", false);
		try {
			System.out.println("DBG, addmPlayerHand, res=" + res);
			if (res.has("update") && res.getBoolean("update")) {
				JSONArray ary = res.getJSONArray("hand");
				for (int i =0; i< ary.length(); i++) {
					String one_cd = ary.getString(i);
					Card cd = new Card(one_cd);
					System.out.println("DBG, addmPlayerHand one_cd="+one_cd+" cd_compValue="+cd.compValue+" i="+i);
					mPlayerHand.add(cd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Like addmPlayerHand, but also builds a hidden, black-backed ImageView for each card, sized
	 * by Dvalue and tagged with the card name. The view is added to g_layout, and displayMHand3
	 * makes it visible and positions it.
	 */
	public JSONObject addmPlayerHand3() {
		JSONObject res = PlayUtil.doReq("some_key", "deal", "1", false);
		try {
			System.out.println("DBG, addmPlayerHand, res=" + res);
			if (res.has("update") && res.getBoolean("update")) {
				JSONArray ary = res.getJSONArray("hand");
				for (int i =0; i< ary.length(); i++) {
					String one_cd = ary.getString(i);

					Card cd = new Card(one_cd);
					ImageView card_n = new ImageView(g_context);
					card_n.setTag(one_cd);
					card_n.setBackgroundColor(Color.BLACK);
					int padding = 1;
					card_n.setPadding(padding,padding,padding,padding);
					int cd_h = (int) Dvalue.mPcdH();
					int cd_w = (int) Dvalue.mPcdW();

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cd_w, cd_h);
					card_n.setLayoutParams(params);


					// A press toggles the card: at exactly Dvalue.mP() it rises by
					// Dvalue.mMoveHS(), and at any other y it drops back to mP(). For example,
					// with mP 800 and a step of 40, one tap moves it to 760 and the next back to
					// 800. The y value is the only selection state here, and other handlers set it
					// directly.
					View.OnTouchListener handleTouch = new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							float c_x = view.getX();
							float c_y = view.getY();

							int eventaction = event.getActionMasked();
							boolean eventconsumed = false;
							switch(eventaction){
								case MotionEvent.ACTION_DOWN:
									if (c_y == Dvalue.mP()) {
										c_y = Dvalue.mP()-Dvalue.mMoveHS();
									} else {
										c_y = Dvalue.mP();
									}

									view.setY(c_y);
									eventconsumed = true;
									break;

								default:
									break;
							}

							return eventconsumed;
						}
					};

					card_n.setOnTouchListener(handleTouch);
					if (g_layout != null) {
						g_layout.addView(card_n);
					}
					// Stays hidden until a layout pass positions it.
					card_n.setVisibility(View.INVISIBLE);
					cd.theIv = card_n;

					System.out.println("DBG, addmPlayerHand3 one_cd="+one_cd+" cd_compValue="+cd.compValue+" i="+i);
					mPlayerHand.add(cd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Appends the given cards as they are. No views are created and nothing is re-laid out.
	 */
	public void addmPlayerHand(ArrayList<Card> some){
		for(Card card: some) {
			mPlayerHand.add(card);
		}
	}

	/**
	 * Looks up a drawable named after the card's icon. getIdentifier returns 0 when no drawable
	 * has that name.
	 */
	public void setCardImage(String card, ImageView imageView) {
		try {
			int imageId = g_context.getResources().getIdentifier(card, "drawable", g_context.getPackageName());
			imageView.setImageResource(imageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls displayMHand and then sleeps one second, blocking the calling thread. The loop stops
	 * only when the hand size reaches Gvalue.pHandNum, so while the server sends no cards it keeps
	 * polling.
	 */
	public void displayMHandOnebyOne() {
        while (mPlayerHand.size() < Gvalue.pHandNum) {
            try {
				displayMHand();
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Fetches cards with views, recounts suits, ranks each card against "CLUBS_SIX", sorts, and
	 * places the row. The row starts at Dvalue.mPcd(hand size) and each later card is shifted
	 * right by mMoveWS. For example, with a start x of 100 and a step of 30, three cards land at
	 * 100, 130 and 160.
	 */
	public void displayMHand3(){

		JSONObject res  = addmPlayerHand3();

		try {
			// Returns only when "update" is present and false. A response without the key still
			// goes on to the layout pass.
			if (res.has("update") && !res.getBoolean("update")) {
				return;
			}
			PlayUtil.setSuitCount(d_bts, mPlayerHand);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for(Card cd: mPlayerHand) {
			cd.compValue = UIUtil.getCompareValue(cd.name, "CLUBS_SIX");
		}

		ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
        mPlayerHandSort = s_hand;
		float[] t_s = Dvalue.mPcd(mPlayerHand.size());

		int c =0;
		mInhand = new ArrayList<ImageView>();
		for(Card card: s_hand) {
			ImageView card_n = card.theIv;
			card_n.setVisibility(View.VISIBLE);
			if (s_hand.size() > 0) {

				if (c > 0) {
					t_s[0] = t_s[0] + Dvalue.mMoveWS();
				}
			}

			card_n.setX(t_s[0]);
			card_n.setY(t_s[1]);
			// Bringing each card to the front in sorted order makes every card overlap the one on
			// its left.
			card_n.bringToFront();

			System.out.println("DBG displayMHand3 "+" c="+c+" card_n x="+t_s[0]+" y="+t_s[1]+" icon="+card.icon);

			setCardImage(card.icon, card_n);

			c++;
			mInhand.add(card_n);
		}

	}

	/**
	 * Same flow as displayMHand3, but the row starts at Dvalue.mPcdTest() and each card's view is
	 * created on first use. The touch listener also toasts the card name and its new y.
	 */
	public void displayMHand(){

		JSONObject res  = addmPlayerHand();

		try {
			if (res.has("update") && !res.getBoolean("update")) {
				return;
			}
			PlayUtil.setSuitCount(d_bts, mPlayerHand);
		} catch (Exception e) {
			e.printStackTrace();
		}



		for(Card cd: mPlayerHand) {
			cd.compValue = UIUtil.getCompareValue(cd.name, "CLUBS_SIX");
		}


		ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
		float[] t_s = Dvalue.mPcdTest();


		int c =0;
		mInhand = new ArrayList<ImageView>();
		for(Card card: s_hand) {
			long timed = System.currentTimeMillis();
			ImageView card_n ;

			// inLayout marks cards whose view is already in g_layout. This stops a second addView,
			// which Android rejects for a view that already has a parent.
			if (card.inLayout) {
				card_n = card.theIv;
			} else {
				card_n = new ImageView(g_context);
                card.theIv = card_n;
			}
			card_n.setTag(card.name);
			card_n.setBackgroundColor(Color.BLACK);
			int padding = 1;
			card_n.setPadding(padding,padding,padding,padding);
			System.out.println("DUG, card obj="+card_n+" name="+ card.name);
			if (c > 0) {
                t_s[0] = t_s[0] + Dvalue.mMoveWS();
            }
			card_n.setX(t_s[0]);
			card_n.setY(t_s[1]);
            // Copied into a local so the anonymous listener can capture it.
            String cd_name = card.name;
            View.OnTouchListener handleTouch = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    float c_x = view.getX();
                    float c_y = view.getY();

                    int eventaction = event.getActionMasked();
                    boolean eventconsumed = false;
                    switch(eventaction){
                        case MotionEvent.ACTION_DOWN:
                            if (c_y == Dvalue.mP()) {
                                c_y = Dvalue.mP()-Dvalue.mMoveHS();
                            } else {
                                c_y = Dvalue.mP();
                            }
							Toast.makeText(g_context, cd_name+" ACTION_DOWN "+c_y, Toast.LENGTH_SHORT).show();
                            view.setY(c_y);
                            eventconsumed = true;
                            break;

                        default:
                            break;
                    }

                    return eventconsumed;
                }
            };
			card_n.setOnTouchListener(handleTouch);

			if (g_layout != null && !card.inLayout) {
				g_layout.addView(card_n);
				card.inLayout = true;
			}

			System.out.println("DBG c="+c+" card_n x="+t_s[0]+" y="+t_s[1]+" s_h="+Dvalue.hight+" s_w="+Dvalue.width+" mCdH="+Dvalue.mPcdH()+" icon="+card.icon);

			setCardImage(card.icon, card_n);

			c++;
			mInhand.add(card_n);
		}

	}


	/**
	 * GONE also removes the buttons from layout space, unlike INVISIBLE.
	 */
	public static void setButtonVisibity(ArrayList<Button> buttons, boolean beSee){
		try {
			for(Button bt: buttons) {
				if (beSee) {
					bt.setVisibility(View.VISIBLE);
				} else {
					bt.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the counts from PlayUtil.countSuit to the buttons in order. If there are more buttons
	 * than counts, the out-of-range index throws and is printed, and the earlier buttons keep
	 * their new text.
	 */
	public static void setSuitCount(ArrayList<Button> buttons, ArrayList<Card> cards) {
		try {
			int[] count = PlayUtil.countSuit(cards);
			int c = 0;
			for(Button bt: buttons) {
				bt.setText(count[c]+"");
				c++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void doDealOneHandOther(JSONObject res, ArrayList<Button> buttons) {
	}

	/**
	 * Builds "num" copies of the trump card. With num 3 the list holds three separate Card objects
	 * of the same name. With no "trump" key it is empty.
	 */
	public static ArrayList<Card> getTrumpCards(JSONObject res) {
		ArrayList<Card> rtn = new ArrayList<Card>();
		try {

			if (res.has("trump")) {
				JSONObject tp_obj = res.getJSONObject("trump");
				String cdS = tp_obj.getString("card");
				int num = tp_obj.getInt("num");
				for (int i=0; i<num;i++) {
					Card one_c = new Card(cdS);
					rtn.add(one_c);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}


	public String doDealOneHandShowTrump(JSONObject res, ArrayList<Button> buttons) {
		String rtn = null;
		try {

			if (res.has("trump")) {
				JSONObject tp_obj = res.getJSONObject("trump");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}


	/**
	 * Goes on to onZhuangResponse only when the control object's "stage" is exactly "two".
	 */
	public void stageTwo() {
		try {

			JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("stage")) {
                String stage = c_json.getString("stage");
                if (stage.equals("two")) {
                    onZhuangResponse();
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}






	/**
	 * This one button does three jobs. At stage 2 with more than 30 cards it discards
	 * (onKouZhuangClick), and at stage 3 it plays. Otherwise it sends a declaration of the raised
	 * cards.
	 */
	public void onLiangPaiButtonClick(View view) {
        if (Cvalue.G_STAGE == 2 && mPlayerHand.size() > 30) {
            onKouZhuangClick();
        } else if (Cvalue.G_STAGE  == 3) {
            onChuPaiButtonClick(view);
        } else {

            try {

                JSONArray hint = new JSONArray();
                if (Cvalue.r_hint.has("hint")) {
                    hint = Cvalue.r_hint.getJSONArray("hint");
                }
                UIUtil.waitLiangPai();


                ArrayList<Card> up_cds = PlayUtil.upperCardsObj(mPlayerHand);
                // Two or more raised cards must pass PlayRule.isTheSame, or the declaration is
                // refused with a toast.
                if (up_cds.size() > 1 && !PlayRule.isTheSame(up_cds)) {

                    String mS = "X! "+g_context.getString(R.string.p_liang_ordersuit)+": "+g_context.getString(R.string.p_liang_notSamesuit);
                    UIUtil.showToastMsg(g_context, mS);
                    return;

                }

                if (up_cds.size() > 0) {
                    JSONObject zhuang = UIUtil.getZhuangInfo();
                    if (zhuang != null) {
                        Card liang = PlayUtil.upperCardsObj(mPlayerHand).get(0);
                        // A non-joker declaration card must have rankV equal to the zhuang
                        // "level". The refusal message indexes Dvalue.levStr by that rank.
                        if (!liang.name.startsWith("JOKER") && liang.rankV != zhuang.getInt("level")) {
                            String mS = "X! "+g_context.getString(R.string.p_liang_ordersuit)+": "+ g_context.getString(R.string.p_liang_wronglevel)+"="+Dvalue.levStr[liang.rankV];
                            UIUtil.showToastMsg(g_context, mS);
                            return;

                        }

                        // 有人亮排的情况下，必须是更高级的同花牌
                        JSONObject c_json = Cvalue.G_CONTROL;
                        if (c_json.has("curLiangPai")) {
                            JSONArray l_pai = c_json.getJSONArray("curLiangPai");
                            if (l_pai.length() > 0) {
                                // A declaration that already exists must be beaten according to
                                // PlayRule.canLiangPai.
                                if (!PlayRule.canLiangPai(up_cds, l_pai)) {
                                    String mS = "X! "+g_context.getString(R.string.p_liang_ordersuit)+": "+g_context.getString(R.string.p_liang_nogoogcard);
                                    UIUtil.showToastMsg(g_context, mS);
                                    return;
                                }
                            }
                        }
                    }
                }

                // An empty selection is still sent, and the toast reports it as a pass.
                PlayUtil.makeBackInfo(up_cds,"LiangPai");
                String mS = g_context.getString(R.string.p_liang_ordersuit)+": ";
                if (up_cds.size() == 0) {
                    mS = mS+g_context.getString(R.string.p_liang_passed);
                } else {
                    mS = mS+g_context.getString(R.string.p_liang_maketrump);
				}
				UIUtil.showToastMsg(g_context, mS);

                // Sent cards drop back to the resting row height.
                for(Card cd: up_cds) {
                    ImageView cd_iv = cd.theIv;
					cd_iv.setY(Dvalue.mP());
                }
                return;

            } catch (Exception e) {
                e.printStackTrace();
            }
		}

	}


	/**
	 * A press is refused when it is not "pM"'s turn or when a play is already locked, and the
	 * counter lets a repeat press through. For example, on your turn with the lock set, the first
	 * press moves the counter 0→1 and returns. The second moves it 1→2, passes the lock check and
	 * resets it to 0.
	 */
	public void onChuPaiButtonClick(View view) {
        try {
			if (Cvalue.curPStr.equals("pM")) {

			} else {
				notChuPaiC = notChuPaiC+1;
				String msg = "X! "+g_context.getString(R.string.p_playcard)+": "+g_context.getString(R.string.p_playcard_noTurn);
				UIUtil.showToastMsg(g_context, msg);
				if (notChuPaiC == 1) {
					return;
				}
			}

			if (Cvalue.chuPaiLock) {
				notChuPaiC = notChuPaiC+1;
				String msg = "X! "+g_context.getString(R.string.p_playcard)+": "+g_context.getString(R.string.p_playcard_unlock);
				UIUtil.showToastMsg(g_context, msg);
				if (notChuPaiC != 2) {
					return;
				}
			}
			notChuPaiC = 0;

			ArrayList<Card> up_cds_t = PlayUtil.upperCardsObj(mPlayerHand);
			// With nothing raised, only a toast is shown and nothing is sent.
			if (up_cds_t.size() == 0) {
				String mS = "X! "+g_context.getString(R.string.p_playcard)+": "+g_context.getString(R.string.p_playcard_notempty);
				UIUtil.showToastMsg(g_context, mS);
			} else {
				ArrayList<Card> up_cds = PlayUtil.sortCards(up_cds_t);

                    String[] msg = new String[1];
                    Card liang = UIUtil.getCurCompLiangPai();
					String rstDid = PlayUtil.getRoundStartDid();
					// This device opened the round (its dId equals a round-start id longer than
					// three characters), PlayRule.isHuaPai holds for the selection, and the rule
					// is not suspended. In that case the play is refused.
					if (rstDid.length() > 3 && Uvalue.dId.equals(rstDid) && PlayRule.isHuaPai(up_cds_t, liang) && !Cvalue.notApplyRule) {
						String mS = "X! "+g_context.getString(R.string.p_playcard)+": "+g_context.getString(R.string.p_playcard_onesuit);
						UIUtil.showToastMsg(g_context, mS);
						notChuPaiC = 0;
						notChuPaiC = notChuPaiC + 1;
						if (notChuPaiC != 4) {   //做个检查出4次不在执行这个方法
							return;
						} else {
							notChuPaiC = 0;
						}
					}else {

						// Gets the hand without the selection, the selection, the current
						// comparison card and the round's opening play. msg[0] is read afterwards,
						// so a refusal reason comes back through the one-element array.
						if (PlayRule.verifytoStopChuPai(PlayUtil.removeCards(mPlayerHand, up_cds), up_cds, liang, msg, Cvalue.r_chupai)) {

							String mS = "X! " + g_context.getString(R.string.p_playcard) + ": " + msg[0];
							UIUtil.showToastMsg(g_context, mS);
							notChuPaiC = notChuPaiC + 1;
							if (notChuPaiC != 5) {   //做个检查出5次不在执行这个方法
								return;
							} else {
								notChuPaiC = 0;
							}
						}
					}
                    // The lock is set before sending. Later presses therefore meet the lock check
                    // until a round end or a roll-back of this player's cards clears it.
                    Cvalue.chuPaiLock = true;
                    PlayUtil.makeBackInfo(up_cds, "ChuPai");

					String mS = g_context.getString(R.string.p_playcard)+": "+g_context.getString(R.string.p_playcard_done)+"="+up_cds.size();
					UIUtil.showToastMsg(g_context, mS);



					// The suspension is cleared after each play, so the isHuaPai check applies
					// again next time.
					Cvalue.notApplyRule = false;

					Cvalue.chupai = up_cds;

			}




        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Sends the raised cards as the discard when no zhuang cards are known, or when the counts
	 * match. For example, with 8 zhuang cards exactly 8 must be raised. The hand is then replaced
	 * by PlayUtil.removeCards' result and re-laid out.
	 */
	public void onKouZhuangClick() {
        try {

            ArrayList<Card> up_cds = PlayUtil.upperCardsObj(mPlayerHand);
            if (mZhuangCards.size() == 0 || up_cds.size() == mZhuangCards.size()) {

				PlayUtil.makeBackInfo(up_cds, "KouZhuang");
				String msgS = g_context.getString(R.string.p_kouzhuang)+": "+g_context.getString(R.string.p_kouzhuang_done)+"="+up_cds.size();
				UIUtil.showToastMsg(g_context, msgS);

				ArrayList<Card> n_cds = PlayUtil.removeCards(mPlayerHand, up_cds, shareLayoutMsize);//玩家手里的减一下
				mPlayerHand = n_cds;
                reDisplayMHand();

            } else {

                String msgS = "X! "+g_context.getString(R.string.p_kouzhuang)+": "+g_context.getString(R.string.p_kouzhuang_needcds)+"="+mZhuangCards.size();
                UIUtil.showToastMsg(g_context, msgS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}


	/**
	 * Works in two phases over repeated calls. When the zhuang cards arrive, they are drawn after
	 * the hand, raised, and the time is stored in Z_START. On a later call more than 4000 ms after
	 * that (for example at Z_START+4500, but not at +3000), they are merged into the hand and
	 * sorted. Always returns false.
	 */
	public boolean onZhuangResponse() {
		try {
			JSONObject zhuang  = UIUtil.onZhuangResponse();
			if (zhuang != null) {
// 收到庄家的牌
				JSONArray z_cards = zhuang.getJSONArray("zhuang");

				mZhuangCards = new ArrayList<Card>();
				for(int i =0; i< z_cards.length(); i++) {
					String cd_name = z_cards.getString(i);
					Card one_z = new Card(cd_name);

					// Zhuang cards take views from the hand pool first, and get a new touchable
					// view only when the pool is empty.
					if (shareLayoutMsize.size() > 0) {
						Card one_z_t = shareLayoutMsize.get(0);
						one_z.theIv = one_z_t.theIv;
						shareLayoutMsize.remove(0);
					} else {
						one_z = initCardLayout(cd_name, Dvalue.getmCardSize(), true);
					}

					mZhuangCards.add(one_z);
				}
				float[] t_s = Dvalue.mPcdZhuang();

				int c =0;
				mInhand = new ArrayList<ImageView>();
				for(Card card: mPlayerHandSort) {
					// The counter goes up before placing, so the first card sits at the base x.
					// The zhuang loop carries on with the same counter and x, so its cards
					// continue the hand's row.
					c++;
					ImageView card_n = card.theIv;
					card_n.setVisibility(View.VISIBLE);
					if (mPlayerHandSort.size() > 0) {

						if (c > 1) {
							t_s[0] = t_s[0] + Dvalue.mZMoveWS();
						}
					}

					card_n.setX(t_s[0]);
					card_n.setY(t_s[1]);
					card_n.bringToFront();
					setCardImage(card.icon, card_n);

					mInhand.add(card_n);
				}
				for(Card card: mZhuangCards) {
					c++;
					ImageView card_n = card.theIv;
					card_n.setVisibility(View.VISIBLE);
					if (mZhuangCards.size() > 0) {

						if (c > 1) {
							t_s[0] = t_s[0] + Dvalue.mZMoveWS();
						}
					}
					card_n.setX(t_s[0]);
					// Zhuang cards are drawn one raise-step higher so they stand out from the
					// hand.
					card_n.setY(t_s[1]-Dvalue.mMoveHS());
					card_n.bringToFront();
					setCardImage(card.icon, card_n);
					mInhand.add(card_n);
				}

				JSONObject c_json = Cvalue.G_CONTROL;
                c_json.put("Z_START", System.currentTimeMillis());
			}

			JSONObject c_json = Cvalue.G_CONTROL;
			if (c_json.has("Z_START")) {

				long last = c_json.getLong("Z_START");
				long diff = System.currentTimeMillis()-last;
				// Setting Z_START to 0 makes "last > 1000" false afterwards, so the merge runs
				// once per zhuang response.
				if (last > 1000 && diff > 4000) {
					c_json.put("Z_START", 0);

					// 庄家的牌并入手牌，重新排序显示
					ArrayList<Card> merged = (ArrayList<Card>) mPlayerHandSort.clone();
					for(Card card: mZhuangCards) {
						merged.add(card);
					}
					PlayUtil.setSuitCount(d_bts, merged);
					String liang_pai = "";
					if (c_json.has("curLiangPai")) {
						JSONArray l_pai = c_json.getJSONArray("curLiangPai");
						if (l_pai.length() > 0) {
							liang_pai = l_pai.getString(0);
						}
					}
					// Cards are ranked against the first declared card, or against "" when nothing
					// was declared.
					for(Card cd: merged) {
						cd.compValue = UIUtil.getCompareValue(cd.name, liang_pai);
					}
					ArrayList<Card> s_hand = PlayUtil.sortCards(merged);
					mPlayerHand = merged;
					mInhand = new ArrayList<ImageView>();
					float[] t_s = Dvalue.mPcdZhuang();
					int c =0;
					for(Card card: s_hand) {
						ImageView card_n = card.theIv;
						card_n.setVisibility(View.VISIBLE);
						if (c > 0) {
							t_s[0] = t_s[0] + Dvalue.mZMoveWS();
						}
						card_n.setX(t_s[0]);
						card_n.setY(t_s[1]);
						card_n.bringToFront();
						setCardImage(card.icon, card_n);
						c++;
						mInhand.add(card_n);
					}
				}

				// Raises the stage to at least 2 once Z_START exists, and never lowers it.
				if (Cvalue.G_STAGE < 2) {
					Cvalue.G_STAGE = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}


		return false;
	}


	/**
	 * Creates a Card with a hidden, black-backed view of cd_size[0] by cd_size[1] pixels, tagged
	 * with its name. Only hand cards pass needListener true and get the raise toggle. If view
	 * setup throws, the Card is returned without a view.
	 */
	public Card initCardLayout(String cd_name, int[] cd_size, boolean needListener) {
		Card cd = new Card(cd_name);
		try {
			ImageView card_n = new ImageView(g_context);
			card_n.setTag(cd_name);
			card_n.setBackgroundColor(Color.BLACK);
			int padding = 1;
			card_n.setPadding(padding,padding,padding,padding);
			int cd_w = cd_size[0];
			int cd_h = cd_size[1];
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cd_w, cd_h);
			card_n.setLayoutParams(params);

			if (needListener) {
				View.OnTouchListener handleTouch = new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						float c_x = view.getX();
						float c_y = view.getY();

						int eventaction = event.getActionMasked();
						boolean eventconsumed = false;
						switch(eventaction){
							case MotionEvent.ACTION_DOWN:
								if (c_y == Dvalue.mP()) {
									c_y = Dvalue.mP()-Dvalue.mMoveHS();
								} else {
									c_y = Dvalue.mP();
								}

								view.setY(c_y);
								eventconsumed = true;
								break;

							default:
								break;
						}

						return eventconsumed;
					}
				};
				card_n.setOnTouchListener(handleTouch);
			}
			if (g_layout != null) {
				g_layout.addView(card_n);
			}
			card_n.setVisibility(View.INVISIBLE);
			cd.theIv = card_n;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cd;
	}

    /**
     * Recounts suits and ranks cards against the first declared card ("" when none). It then
     * sorts, stores mPlayerHandSort and rebuilds mInhand, starting at Dvalue.mPcd(size) and
     * stepping by mMoveWS.
     */
    public void reDisplayMHand() {
        String liang_pai = "";
        try {
			PlayUtil.setSuitCount(d_bts, mPlayerHand);
            JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("curLiangPai")) {
                JSONArray l_pai = c_json.getJSONArray("curLiangPai");
                if (l_pai.length() > 0) {
                    liang_pai = l_pai.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for(Card cd: mPlayerHand) {
            cd.compValue = UIUtil.getCompareValue(cd.name, liang_pai);
        }

        ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
        mPlayerHandSort = s_hand;
        float[] t_s = Dvalue.mPcd(mPlayerHand.size());

        int c =0;
        mInhand = new ArrayList<ImageView>();
        for(Card card: s_hand) {
            c++;
            ImageView card_n = card.theIv;
            card_n.setVisibility(View.VISIBLE);

                if (c > 1) {
                    t_s[0] = t_s[0] + Dvalue.mMoveWS();
                }

            card_n.setX(t_s[0]);
            card_n.setY(t_s[1]);
            card_n.bringToFront();
            setCardImage(card.icon, card_n);

            mInhand.add(card_n);
        }
    }

	/**
	 * Handles a play event and a round-end event; both may be applied in one call. The return
	 * carries "da_oseat" from the play, and "T_RED"/"T_BLUE" when the round end includes them.
	 */
	public JSONObject  onPlayResponse() {
		JSONObject rtn = new JSONObject();
		try {
			JSONObject chupai  = UIUtil.onPlayChupaiResponse();
			if (chupai != null) {

				if (chupai.has("da_oseat")) {
					rtn.put("da_oseat",chupai.getInt("da_oseat"));
				}

				JSONArray c_pai = chupai.getJSONArray("cards");
				String player = chupai.getString("player");
				if (chupai.has("r_seq")) {
					Cvalue.r_seq = chupai.getInt("r_seq");

					// Only a play with r_seq 0 and at least one card becomes r_chupai. That is the
					// opening play later plays are checked against.
					if (Cvalue.r_seq == 0 && c_pai.length() > 0) {
						Cvalue.r_chupai = c_pai;
					}
				}

				// allChupai holds only this play, for display, while rChupai accumulates the whole
				// round.
				allChupai = new ArrayList<Card>();

				for(int i =0; i< c_pai.length(); i++) {
					String cd_n = c_pai.getString(i);
					Card one = new Card(cd_n);
					if (shareLayout.size() > 0) {
						Card tmp = shareLayout.get(0);
						shareLayout.remove(0);

						one.theIv = tmp.theIv;

						// The reused view's tag is updated to the new card name.
						one.theIv.setTag(cd_n);
					} else {
						one = initCardLayout(cd_n, Dvalue.oCdSize(), false);
					}
					allChupai.add(one);
					rChupai.add(one);
				}
				float[] cp_p = PlayUtil.getPosition(player, c_pai.length());
				displayChupai(allChupai, cp_p);

				// For this player's own play, the played names are removed from the hand and the
				// hand is re-laid out.
				if (player.equals("pM")) {

					ArrayList<Card> n_cds = PlayUtil.removeCards(mPlayerHand, c_pai, shareLayoutMsize);//玩家手里的减一下
					mPlayerHand = n_cds;
					reDisplayMHand();
				}
			}

			JSONObject round = UIUtil.onPlayRoundFinResponse();
			if (round != null) {
				// Round end unlocks playing, returns every table card to the pool, and sets r_seq
				// to -1.
				Cvalue.chuPaiLock = false;
				for(Card cd : rChupai) {
					cd.theIv.setVisibility(View.INVISIBLE);
					shareLayout.add(cd);
				}

				rChupai = new ArrayList<Card>();
				Cvalue.r_seq = -1;
				Cvalue.r_chupai = null;

				if (round.has("T_RED")) {
					rtn.put("T_RED", round.getInt("T_RED"));
					rtn.put("T_BLUE", round.getInt("T_BLUE"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}


	public boolean initNewRound() {

		return false;

	}


	/**
	 * Lays cards in a row from t_s, stepping by mMoveWS. t_s[0] is advanced in place, so the
	 * caller's array is changed.
	 */
	public void displayChupai(ArrayList<Card> cards, float[] t_s) {
		try {
			int c =0;
			for(Card card: cards) {
				c++;
				ImageView card_n = card.theIv;
				card_n.setVisibility(View.VISIBLE);
				if (cards.size() > 0) {

					if (c > 1) {
						t_s[0] = t_s[0] + Dvalue.mMoveWS();
					}
				}

				card_n.setX(t_s[0]);
				card_n.setY(t_s[1]);
				card_n.bringToFront();
				setCardImage(card.icon, card_n);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Lays cards in a row like displayChupai, but cards for which PlayRule.isDefengPai is true are
     * drawn one raise-step higher.
     */
    public void displayDiPai(ArrayList<Card> cards, float[] t_s) {
        try {
            int c =0;
            for(Card card: cards) {
                c++;
                ImageView card_n = card.theIv;
                card_n.setVisibility(View.VISIBLE);
                if (cards.size() > 0) {

                    if (c > 1) {
                        t_s[0] = t_s[0] + Dvalue.mMoveWS();
                    }
                }

                card_n.setX(t_s[0]);
                if (PlayRule.isDefengPai(card.name)) {
                    card_n.setY(t_s[1] - Dvalue.mMoveHS());
                } else {
                    card_n.setY(t_s[1]);
                }

                card_n.bringToFront();
				setCardImage(card.icon, card_n);
				c++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a new declaration, storing it in curLiangPai only when it has cards. The previous
     * declaration's views go back to the pool before new ones are taken, so they are reused at
     * once. Returns true only when the declaration-end event arrived, which also hides the cards
     * and re-ranks the hand.
     */
    public boolean onLiangPaiResponse() {
        boolean rtn = false;
        try {
            JSONObject chupai  = UIUtil.onLiangPaiResponse();
            if (chupai != null) {
				JSONArray c_pai = chupai.getJSONArray("cards");
                if (c_pai.length() > 0) {
                    Cvalue.G_CONTROL.put("curLiangPai", c_pai);
                }
				String player = chupai.getString("player");
                for(Card cd : allLiangPai) {
                    cd.theIv.setVisibility(View.INVISIBLE);
                    shareLayout.add(cd);
                }
                allLiangPai = new ArrayList<Card>();
                for(int i =0; i< c_pai.length(); i++) {
                    String cd_n = c_pai.getString(i);
                    Card one = new Card(cd_n);
                    if (shareLayout.size() > 0) {
                        Card tmp = shareLayout.get(0);
                        shareLayout.remove(0);
						one.theIv = tmp.theIv;
						one.theIv.setTag(cd_n);
                    } else {
                        one = initCardLayout(cd_n, Dvalue.oCdSize(), false);
                    }
                    allLiangPai.add(one);
                }
                float[] cp_p = PlayUtil.getPosition(player, c_pai.length());
                displayChupai(allLiangPai, cp_p);
            }
            JSONObject round = UIUtil.onLiangPaiEndResponse();
            if (round != null) {
                rtn = true;
                for(Card cd : allLiangPai) {
                    cd.theIv.setVisibility(View.INVISIBLE);
                    shareLayout.add(cd);
                }
                allLiangPai = new ArrayList<Card>();
                reDisplayMHand();
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }


    /**
     * A deal response with cards starts a new game. Any hand still held goes into
     * shareLayoutMsize, and the names are queued. Each call then shows one queued card. When the
     * queue empties, the hand is re-laid out and "EndFaPai" is sent with an empty list. Returns
     * the "zhuang" object, or an empty object.
     */
    public JSONObject onDealCardResponse() {
		JSONObject rtn = new JSONObject();
		try {
			JSONObject fapai  = UIUtil.onDealCardsResponse();
			if (fapai != null) {

				if (fapai.has("zhuang")) {
					rtn = fapai.getJSONObject("zhuang");
				}

				JSONArray f_pai = fapai.getJSONArray("hand");
				if (f_pai.length() > 0) {
					resetGameValue();
					UIUtil.endShowSummary();

					if (fapai.has("curLiangPai")) {
						// Stored after resetGameValue because that call replaces G_CONTROL. Stored
						// earlier, it would be lost.
						Cvalue.G_CONTROL.put("curLiangPai", fapai.getJSONArray("curLiangPai"));
					}

				}

				//清空玩家手里的牌，布局放回 shareLayoutMsize
				if (mPlayerHand.size() > 0) {
					while (mPlayerHand.size() > 0) {
						Card one_cd = mPlayerHand.get(0);
						one_cd.theIv.setVisibility(View.INVISIBLE);
						mPlayerHand.remove(0);
						shareLayoutMsize.add(one_cd);
					}

				}

				for(int i =0; i< f_pai.length(); i++) {
					String cdS = f_pai.getString(i);
					tmpHandsFromBack.add(cdS);
				}
				startDealcard = true;
			}

			if (tmpHandsFromBack.size() > 0) {

				String cdS = tmpHandsFromBack.get(0);
				tmpHandsFromBack.remove(0);

				displayHand(cdS);
			}

			if (startDealcard) {
				if (tmpHandsFromBack.size() == 0) {
					startDealcard = false;
					reDisplayMHand();
					PlayUtil.makeBackInfo(new ArrayList<Card>(), "EndFaPai");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}


	/**
	 * Adds one dealt card, reusing a hand-pool view (made visible) when there is one and otherwise
	 * building a touchable view. Always returns false.
	 */
	public boolean addmHandOneCardShareLt(String one_cd) {
		try {
			Card one_z ;
			Card cd = new Card(one_cd);
			if (shareLayoutMsize.size() > 0) {
				Card one_z_t = shareLayoutMsize.get(0);
                cd.theIv = one_z_t.theIv;
				cd.theIv.setVisibility(View.VISIBLE);
				shareLayoutMsize.remove(0);
                one_z = cd;
			} else {
				one_z = initCardLayout(one_cd, Dvalue.getmCardSize(), true);
			}
			mPlayerHand.add(one_z);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs a full re-sort and layout after every dealt card. Cards are ranked against "" because
	 * nothing has been declared while dealing.
	 */
	public void displayHand(String cdS) {


		addmHandOneCardShareLt(cdS);

        //算同花次数
        try {
            PlayUtil.setSuitCount(d_bts, mPlayerHand);
        } catch (Exception e) {
            e.printStackTrace();
        }




		for(Card cd: mPlayerHand) {
			cd.compValue = UIUtil.getCompareValue(cd.name, "");
		}


		ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
		mPlayerHandSort = s_hand;
		float[] t_s = Dvalue.mPcd(mPlayerHand.size());

		int c =0;
		mInhand = new ArrayList<ImageView>();
		for(Card card: s_hand) {
			c++;
			ImageView card_n = card.theIv;
			card_n.setVisibility(View.VISIBLE);
			if (s_hand.size() > 0) {

				if (c > 1) {
					t_s[0] = t_s[0] + Dvalue.mMoveWS();
				}
			}

			card_n.setX(t_s[0]);
			card_n.setY(t_s[1]);
			card_n.bringToFront();
			setCardImage(card.icon, card_n);

			mInhand.add(card_n);
		}

	}

	/**
	 * Sets the stage to 0, returns table cards to the pool, clears round and zhuang state, and
	 * replaces G_CONTROL and curPStr. Always returns false.
	 */
	public boolean resetGameValue() {

		try {
			Cvalue.G_STAGE = 0;
			// 桌子上出的牌，加到一个容器里，可能再发牌的时候用的到
			for(Card cd : rChupai) {
				cd.theIv.setVisibility(View.INVISIBLE);
				shareLayout.add(cd);
			}

			rChupai = new ArrayList<Card>();
			Cvalue.r_seq = 0;
			Cvalue.r_chupai = null;
			mZhuangCards = new ArrayList<Card>();


			Cvalue.G_CONTROL = new JSONObject();
			Cvalue.curPStr = "";


		} catch (Exception e) {
			e.printStackTrace();
		}
	 	return false;
	}

	public void onHintButtonClick(Context context, View view) {


		try {

			// At seat 0 the button cancels a play (through a dialog) when table cards exist. With
			// an empty table it shows a toast twice and opens the restart dialog on the third
			// press.
			if (Cvalue.oSeat == 0) {
				if (rChupai.size() < 1) {
					if (hint_ct != 2) {
						String mS = "No Play can be canceled.";
						UIUtil.showToastMsg(g_context, mS);
						hint_ct++;

					} else {
						hint_ct = 0;
						DialogUtil.reStartDialog(context);
					}

				}else {
					DialogUtil.cancle1PlayDialog(context);

				}
			} else {

				if (Cvalue.r_hint.has("hint")) {

					JSONArray hCdS = Cvalue.r_hint.getJSONArray("hint");
					ArrayList<String> hCdS_t = PlayRule.jAryToString(hCdS);

					if (hCdS_t.size() > 0) {

						// Works on a copy so each hinted name raises a different card. With a hint
						// of two equal names and two matching cards, both cards rise.
						ArrayList<Card> tmp = new ArrayList<>();
						for (Card cd: mPlayerHand) {
							tmp.add(cd);
						}

						while (hCdS_t.size() > 0) {
							String cdS = hCdS_t.get(0);
							hCdS_t.remove(0);
							for (Card cd : tmp) {
								if (cd.name.equals(cdS)) {
									cd.theIv.setY(Dvalue.mP()-Dvalue.mMoveHS());
									// The loop breaks right after the removal, so the for-each
									// never advances on the changed list.
									tmp.remove(cd);
									break;//跳出最近的循环
								}
							}
						}

					} else {
						String mS = "No hint";
						UIUtil.showToastMsg(g_context, mS);
					}
				}

			}



		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the received cards at the "pM" position, and hides them into the table pool when the
	 * matching end event arrives.
	 */
	public void onEndDiPaiResponse() {
		try {
			JSONObject chupai  = UIUtil.onEndDiPaiResponse();
			if (chupai != null) {
				JSONArray c_pai = chupai.getJSONArray("cards");
				allLiangPai = new ArrayList<Card>();
				for(int i =0; i< c_pai.length(); i++) {
					String cd_n = c_pai.getString(i);
					Card one = new Card(cd_n);
					if (shareLayout.size() > 0) {
						Card tmp = shareLayout.get(0);
						shareLayout.remove(0);
						one.theIv = tmp.theIv;
						one.theIv.setTag(cd_n);
					} else {
						one = initCardLayout(cd_n, Dvalue.oCdSize(), false);
					}
					allLiangPai.add(one);
				}
				float[] cp_p = PlayUtil.getPosition("pM", c_pai.length());
				displayDiPai(allLiangPai, cp_p);
			}
			JSONObject round = UIUtil.onEndDiPaiEndResponse();
			if (round != null) {

				for(Card cd : allLiangPai) {
					cd.theIv.setVisibility(View.INVISIBLE);
					shareLayout.add(cd);
				}
				allLiangPai = new ArrayList<Card>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Undoes one play. If it was this device's, playing is unlocked and the cards go back into the
	 * hand (hand pool first) before re-layout. For any player, the first table card matching each
	 * name goes back to the pool. An emptied table resets r_seq to 0 and r_chupai to null. Returns
	 * true only when a roll-back arrived.
	 */
	public boolean onRollBackOneResponse() {
		try {
			JSONObject rbOne  = UIUtil.onRollBackOneResponse();
			if (rbOne != null) {
				JSONArray c_pai = rbOne.getJSONArray("cards");
				String dId = rbOne.getString("DID");
				if (Uvalue.dId.equals(dId)) {
					// 是自己 直接加到手里

					Cvalue.chuPaiLock = false;

					for (int i =0; i< c_pai.length();i++) {
						String cd_name = c_pai.getString(i);
						Card one_z = new Card(cd_name);
						if (shareLayoutMsize.size() > 0) {
							Card one_z_t = shareLayoutMsize.get(0);
							one_z.theIv = one_z_t.theIv;
							shareLayoutMsize.remove(0);
						} else {
							one_z = initCardLayout(cd_name, Dvalue.getmCardSize(), true);
						}
						mPlayerHand.add(one_z);
					}
					reDisplayMHand();
				}

				for (int i=0; i<c_pai.length(); i++) {
					String cd_name = c_pai.getString(i);
					for (Card cd : rChupai) {
						if (cd.name.equals(cd_name)) {
							cd.theIv.setVisibility(View.INVISIBLE);
							shareLayout.add(cd);
							rChupai.remove(cd);
							break;
						}
					}
				}
				if (rChupai.size() < 1) {
					Cvalue.r_seq = 0;
					Cvalue.r_chupai = null;
				}

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	//切换按钮状态
	public boolean setHandorPass(Button hand, int stageInt) {

		try {
			// At stage 3 the text is always set. At stage 2 it is set only when PlayRule.showPass
			// is false, and otherwise the text is left unchanged. A missing zhuang info throws and
			// is printed, and the method still returns true.
			if (stageInt == 3) {
				hand.setText(Uvalue.context.getString(R.string.p_hand_button));
			}
			if (stageInt == 2) {
				int zLevel = UIUtil.getZhuangInfo().getInt("level");
				JSONObject c_json = Cvalue.G_CONTROL;
				JSONArray l_pai = new JSONArray();
				if (c_json.has("curLiangPai")) {
					 l_pai = c_json.getJSONArray("curLiangPai");
				}

				if (!PlayRule.showPass(mPlayerHand, l_pai, zLevel)) {
					hand.setText(Uvalue.context.getString(R.string.p_hand_button));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void onStartButtonClick(View view) {


	}


	public boolean tmp() {
		return false;
	}


}

/*
 * Keeps the local player's hand and the other visible cards as ImageViews on a ConstraintLayout,
 * dealing cards through PlayUtil.doReq, sorting them by a compare value and placing the views in
 * horizontal rows. Each Card holds its view in theIv, so one view can move between the hand, the
 * bottom cards in mZhuangCards, the per-seat piles in pChupai and the shown cards in allLiangPai.
 * Views that go off screen are made invisible and queued in shareLayout or shareLayoutMsize for
 * reuse rather than adding more views. setDealObjs must run before any method that builds or
 * paints views, because g_context is used for every new ImageView and image lookup. Stage data
 * shared with other code is read from and written to the Cvalue.G_CONTROL JSON object.
 */
package com.garneria.game.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garneria.game.gate.Gvalue;
import com.garneria.game.ut.Card;
import com.garneria.game.ut.PlayUtil;
import com.garneria.game.ut.Player;
import com.garneria.game.ut.RunThread;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoGameUI {

    /**
     * Log tag used by the Log calls below.
     */
    private static final String TAG = "DoGameUI";

    /**
     * Unsorted Card objects of the hand; the deal methods append to it, while onKouZhuangClick and
     * onZhuangResponse replace it with a new list.
     */
    ArrayList<Card> mPlayerHand = new ArrayList<Card>();
    /**
     * Last sorted copy set by displayMHand3 and reDisplayMHand; onZhuangResponse lays out the hand
     * from this list, so one of those two must have run first.
     */
    ArrayList<Card> mPlayerHandSort = new ArrayList<Card>();

    public int curLevel=0;
    /**
     * Number of per-seat piles that initNewRound creates; every index returned by
     * PlayUtil.getPlayerIdx must be below it.
     */
    public int p_num=4;

    public ArrayList<Player> seats = new ArrayList<Player>();

    //suit count buttons
    public Button [] d_bts = new Button[5];

    /**
     * Views of the hand in on-screen order, rebuilt as a fresh list on every layout pass; the
     * default branch of onLiangPaiButtonClick finds raised cards among these.
     */
    public ArrayList<ImageView> mInhand = new ArrayList<ImageView>();

    /**
     * Set only by setDealObjs; null until then.
     */
    private Context g_context;
    private View deal_v;
    ConstraintLayout g_layout;

    /**
     * Worker thread started by the constructor with act RUN_UPDATE.
     */
    public RunThread g_upd;

    /**
     * Cards from the last "zhuang" response; onKouZhuangClick requires exactly this many raised
     * cards.
     */
    ArrayList<Card> mZhuangCards = new ArrayList<>();

    /**
     * One list per seat of the cards played in the current round. It starts empty, so get by seat
     * index only works after a play response with r_seq 0 has called initNewRound; before that the
     * exception is caught and printed.
     */
    public ArrayList<ArrayList<Card>> pChupai = new ArrayList<ArrayList<Card>>();
    public ArrayList<String> cpNum = new ArrayList<String>();

    public ArrayList<Card> winPai = new ArrayList<Card>();

    /**
     * Pool of cards whose views are hidden and free for reuse; onPlayResponse and
     * onLiangPaiResponse take from index 0, round and show ends append.
     */
    public ArrayList<Card> shareLayout = new ArrayList<Card>();
    /**
     * Every card played so far, tagged with its seat index in p_player and its round number in
     * p_round.
     */
    public ArrayList<Card> allChupai = new ArrayList<Card>();
    /**
     * Count of finished play rounds; it is incremented before the cards are tagged, so the first
     * round's cards get 1.
     */
    public int chupai_round=0;

    /**
     * Pool passed to PlayUtil.removeCards when cards leave the hand, and taken from index 0 by
     * onZhuangResponse.
     */
    public ArrayList<Card> shareLayoutMsize = new ArrayList<Card>();
    /**
     * Shown cards collected across show responses until the end response hides them.
     */
    public ArrayList<Card> allLiangPai = new ArrayList<Card>();


    /**
     * Starts the RUN_UPDATE thread and then the second thread; any exception is only printed, so
     * the object is still built if a thread fails to start.
     */
    public DoGameUI() {
        try {
            // The raw map holds only the "act" entry, which is what RunThread receives.
            HashMap param = new HashMap();
            param.put("act","RUN_UPDATE");
            g_upd = new RunThread(param);
            g_upd.start();
            initLocalMock();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Starts a second RunThread with act MOCK_UPDATE and names it for thread dumps; the thread is
     * not kept in a field.
     */
    public void initLocalMock(){
        try {
            HashMap param = new HashMap();
            param.put("act","MOCK_UPDATE");
            RunThread run_mock = new RunThread(param);
            run_mock.setName("MOCK_UPDATE");
            run_mock.start();
        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    /**
     * Must be called before any view is built. A null layout is allowed: views are then built but
     * not attached.
     */
    public void setDealObjs(Context cx, View dv, ConstraintLayout g_l){
        g_context = cx;
        deal_v = dv;
        g_layout = g_l;

    }

    /**
     * Sends the same deal request as addmPlayerHand but returns nothing. Cards are appended, never
     * replaced, so each successful deal grows the hand.
     */
    public void addmPlayerHand2(){
        try {
            JSONObject res = PlayUtil.doReq("some_key", "deal","1",false);
            System.out.println("DBG, addmPlayerHand, res="+res);
            // Cards are read only when "update" is present and true; any other response leaves the
            // hand unchanged.
            if(!res.has("update") || !res.getBoolean("update")) {
            } else {
                JSONArray ary = res.getJSONArray("hand");
                for (int i = 0; i<ary.length(); i++){
                    String one_cd = ary.getString(i);
                    Card cd = new Card(one_cd);
                    System.out.println("DBG, addmPlayerHand one_cd="+one_cd
                            +" cd_compValue="+cd.compValue+" i="+i);

                    mPlayerHand.add(cd);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * doReq is called outside the try, so its exceptions reach the caller. The response is
     * returned so displayMHand can check the "update" flag itself.
     */
    public JSONObject addmPlayerHand(){
        JSONObject res = PlayUtil.doReq("some_key", "deal","1",false);
        try {
            System.out.println("DBG, addmPlayerHand, res="+res);
            if(!res.has("update") || !res.getBoolean("update")) {
            } else {
                JSONArray ary = res.getJSONArray("hand");
                for (int i = 0; i<ary.length(); i++){
                    String one_cd = ary.getString(i);
                    Card cd = new Card(one_cd);
                    System.out.println("DBG, addmPlayerHand one_cd="+one_cd
                            +" cd_compValue="+cd.compValue+" i="+i);
                    mPlayerHand.add(cd);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Like addmPlayerHand, but also builds a hidden, tap-toggled view for each new card and
     * attaches it to the layout; the cards stay invisible until displayMHand3 positions them.
     */
    public JSONObject addmPlayerHand3(){
        JSONObject res = PlayUtil.doReq("some_key", "deal","1",false);
        try {
            System.out.println("DBG, addmPlayerHand, res="+res);
            if(!res.has("update") || !res.getBoolean("update")) {
            } else {

                JSONArray ary = res.getJSONArray("hand");

                for (int i = 0; i<ary.length(); i++){
                    String one_cd = ary.getString(i);
                    Card cd = new Card(one_cd);
                    ImageView card_n = new ImageView(g_context);
                    card_n.setTag(one_cd);
                    card_n.setBackgroundColor(Color.BLACK);
                    card_n.setPadding(1, 1, 1, 1);
                    // Card size comes from Dvalue and is truncated to whole pixels for the layout
                    // params.
                    int cd_h = (int)Dvalue.mPcdH();
                    int cd_w = (int)Dvalue.mPcdW();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cd_w, cd_h);
                    card_n.setLayoutParams(params);
                    // Final copy so the anonymous listener can capture the card name.
                    final String cd_name=one_cd;
                    card_n.setOnTouchListener(new View.OnTouchListener() {
                        @Override public boolean onTouch(View view, MotionEvent event) {
                            float c_x = view.getX();
                            float c_y = view.getY();
                            Log.e(TAG, "onTouch "+cd_name+" x="+c_x+" y="+c_y);
                            // Only ACTION_DOWN is consumed; other events return false and pass on.
                            switch (event.getActionMasked()) {
                                case MotionEvent.ACTION_DOWN:
                                    // toggle the card between raised and resting position
                                    if (c_y==Dvalue.mP()){
                                        // The card counts as resting only when y equals
                                        // Dvalue.mP() exactly; any other y snaps back to mP. With
                                        // mP 600 and mMoveHS 40, taps move the card 600 to 560 and
                                        // back to 600.
                                        c_y = Dvalue.mP()- Dvalue.mMoveHS();
                                    } else {
                                        c_y=Dvalue.mP();
                                    }
                                    view.setY(c_y);
                                    return true;
                            }
                            return false;
                        }
                    });
                    if (g_layout!=null) {
                        g_layout.addView(card_n);
                    }

                    // Kept hidden until a layout pass gives it a position.
                    card_n.setVisibility(View.INVISIBLE);
                    // Links the card to its view; every layout pass reads theIv, so a card without
                    // a view would throw there.
                    cd.theIv = card_n;

                    System.out.println("DBG, addmPlayerHand3 one_cd="+one_cd
                            +" cd_compValue="+cd.compValue+" i="+i);

                    mPlayerHand.add(cd);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Appends cards that already exist, without building or attaching any views.
     */
    public void addmPlayerHand(ArrayList<Card> some){

        for (Card card: some){
            mPlayerHand.add(card);
        }
    }

    /**
     * Finds the drawable whose resource name equals the card's icon string; getIdentifier returns
     * 0 when no drawable has that name.
     */
    public void setCardImage(String card, ImageView imageView ){
        int imageId = g_context.getResources().getIdentifier(card,
                "drawable" ,g_context.getPackageName());
        imageView.setImageResource(imageId);
    }

    /**
     * Deals and redraws once a second, blocking the calling thread, and returns only once
     * mPlayerHand holds at least Gvalue.pHandNum cards.
     */
    public void displayMHandOnebyOne(){
        while (mPlayerHand.size()<Gvalue.pHandNum){
            try {
                displayMHand();
                Thread.sleep(1000);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }

    /**
     * Deals through addmPlayerHand3, updates the suit-count buttons, then sorts the whole hand and
     * places it in one row.
     */
    public void displayMHand3(){
        JSONObject res = addmPlayerHand3();
        try {
            // Returns early only when "update" is present and false; a response without the key
            // still relays out the existing hand.
            if(res.has("update") && !res.getBoolean("update")){
                return;
            }
            PlayUtil.setSuitCount(d_bts,mPlayerHand);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        for (Card cd: mPlayerHand){
            // Here compare values are computed against the fixed name "CLUBS_SIX", while
            // reDisplayMHand uses the current curLiangPai card.
            cd.compValue=UIUtil.getCompareValue(cd.name, "CLUBS_SIX");
        }
        ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
        mPlayerHandSort=s_hand;
        // mPcd gives the starting x and y for this hand size; each card after the first moves x
        // right by mMoveWS. With start x 100 and step 30, the third card lands at 160.
        float [] t_s = Dvalue.mPcd(mPlayerHand.size());

        int c=0;
        // A fresh list, so mInhand matches the new sorted order.
        mInhand= new ArrayList<ImageView>();
        for (Card card: s_hand){
            ImageView card_n = card.theIv;
            card_n.setVisibility(View.VISIBLE);

            if (c>0){
                t_s[0]=t_s[0]+ Dvalue.mMoveWS();
            }
            card_n.setX(t_s[0]);
            card_n.setY(t_s[1]);
            // Cards are raised in order, so each later card is drawn above the one to its left.
            card_n.bringToFront();
            System.out.println("DBG displayMHand3 "+" c="+c+" card_n x="+t_s[0]+" y="+t_s[1] +
                    " icon="+card.icon);
            setCardImage(card.icon, card_n);
            c++;

            mInhand.add(card_n);
        }
    }

    /**
     * Same deal and layout as displayMHand3, but views are created lazily: inLayout marks cards
     * whose view already exists, so repeated calls reuse views, while the touch listener is set
     * again on every pass.
     */
    public void displayMHand(){
        JSONObject res = addmPlayerHand();
        try {
            if(res.has("update") && !res.getBoolean("update")){
                return;
            }
            PlayUtil.setSuitCount(d_bts,mPlayerHand);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        for (Card cd: mPlayerHand){
            cd.compValue=UIUtil.getCompareValue(cd.name, "CLUBS_SIX");
        }
        ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
        // mPcdTest gives a starting point that does not depend on hand size, unlike mPcd(size).
        float [] t_s = Dvalue.mPcdTest();
        int c=0;
        mInhand= new ArrayList<ImageView>();
        for (Card card: s_hand){
            long lt=System.currentTimeMillis();
            ImageView card_n;

            if (card.inLayout){
                card_n = card.theIv;
            }else {
                card_n = new ImageView(g_context);
                card.theIv = card_n;
            }
            card_n.setTag(card.name);
            card_n.setBackgroundColor(Color.BLACK);
            card_n.setPadding(1, 1, 1, 1);
            int cd_h = (int)Dvalue.mPcdH();
            int cd_w = (int)Dvalue.mPcdW();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cd_w, cd_h);
            card_n.setLayoutParams(params);
            System.out.println("DUG, card obj="+card_n+" name="+card.name);
            if (c>0){
                t_s[0]=t_s[0]+ Dvalue.mMoveWS();
            }

            card_n.setX(t_s[0]);
            card_n.setY(t_s[1]);

            final String cd_name=card.name;
            card_n.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent event) {
                    float c_x = view.getX();
                    float c_y = view.getY();
                    Log.e(TAG, "onTouch "+cd_name+" x="+c_x+" y="+c_y);
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            if (c_y==Dvalue.mP()){
                                c_y = Dvalue.mP()- Dvalue.mMoveHS();
                            } else {
                                c_y=Dvalue.mP();
                            }
                            // Shows the card name and its new y on each tap.
                            Toast.makeText(g_context,cd_name+" ACTION_DOWN "+c_y,Toast.LENGTH_SHORT).show();
                            view.setY(c_y);

                            return true;
                    }
                    return false;
                }
            });

            // The view is attached only once. If g_layout is null, inLayout stays false, so the
            // next pass builds a new view for that card.
            if (g_layout!=null && !card.inLayout ) {
                g_layout.addView(card_n);
                card.inLayout=true;
            }

            System.out.println("DBG c="+c+" card_n x="+t_s[0]+" y="+t_s[1] +" s_h="+Dvalue.hight+" s_w="+Dvalue.width
                    +" mCdH="+Dvalue.mPcdH()+" icon="+card.icon);
            setCardImage(card.icon, card_n);
            c++;

            mInhand.add(card_n);

            // Logs the time spent on this card and the running size of mInhand.
            Log.e("DoGameUI","dealhand one carddone diff="+(System.currentTimeMillis()-lt)
                    +" mInhand sz=+"+mInhand.size());

        }
    }

    /**
     * GONE also frees the buttons' layout space, which INVISIBLE would keep.
     */
    public static void setButtonVisibity(ArrayList<Button> buttons, boolean beSee){
        try {
            for (Button bt : buttons) {
                if (beSee) {
                    bt.setVisibility(View.VISIBLE);
                } else {
                    bt.setVisibility(View.GONE);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Writes the count for suit index c to the c-th button in list order. If there are more
     * buttons than counts, the index exception is caught after the earlier buttons are set.
     */
    public static void setSuitCount(ArrayList<Button> buttons,ArrayList<Card> cards){
        try {
            int[] count = PlayUtil.countSuit(cards);
            int c = 0;
            for (Button bt : buttons) {
                bt.setText("" + count[c]);
                c++;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void doDealOneHandOther(JSONObject res,ArrayList<Button> buttons){


    }

    /**
     * Builds num separate Card objects, all from the single name under "trump"."card"; num 2 gives
     * two cards with that name. With no "trump" key, or num 0 or less, the list is empty.
     */
    public static ArrayList<Card> getTrumpCards(JSONObject res){
        ArrayList<Card> rtn=new ArrayList<>();
        try {
            if(res.has("trump")){
                JSONObject tp_obj = res.getJSONObject("trump");
                String cdS = tp_obj.getString("card");
                int num = tp_obj.getInt("num");
                for (int i=0; i<num; i++){
                    Card one_c = new  Card(cdS);
                    rtn.add(one_c);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rtn;
    }

    public String doDealOneHandShowTrump(JSONObject res,ArrayList<Button> buttons){
        String rtn=null;
        try {
            if(res.has("trump")){
                JSONObject tp_obj = res.getJSONObject("trump");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rtn;

    }

    /**
     * Acts only when G_CONTROL holds "stage" equal to "two"; a missing key or any other value does
     * nothing.
     */
    public void stageTwo(){
        try {
            JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("stage")) {
                String stage = c_json.getString("stage");
                if(stage.equals("two")){
                    onZhuangResponse();
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Chooses the action by Cvalue.G_STAGE. Stage 2 with more than 30 cards sets aside the bottom
     * cards, and stage 3 plays cards. Anything else, including stage 2 with exactly 30 cards,
     * sends the raised views and drops them back.
     */
    public void onLiangPaiButtonClick(View view){
        if (Cvalue.G_STAGE==2 && mPlayerHand.size()>30){
            onKouZhuangClick();
        }else if (Cvalue.G_STAGE==3) {
            onChuPaiButtonClick(view);
        }else {
            try {
                ArrayList<ImageView> up_cds = PlayUtil.upperCards(mInhand);
                PlayUtil.makeBackInfo(up_cds);
                UIUtil.showToastMsg(g_context, "test send cards number=" + up_cds.size());
                for (ImageView cd_iv : up_cds) {
                    // Resets y to mP so the tap listener treats these cards as resting again.
                    cd_iv.setY(Dvalue.mP());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the raised Card objects as a play, removes them from the hand through
     * PlayUtil.removeCards and relays out what remains. The list returned by removeCards is not
     * stored here.
     */
    public void onChuPaiButtonClick(View view){
        try {
            ArrayList<Card> up_cds = PlayUtil.upperCardsObj(mPlayerHand);
            PlayUtil.makeBackInfo(up_cds,"ChuPai");
            UIUtil.showToastMsg(g_context, "test send cards number=" + up_cds.size());

            PlayUtil.removeCards(mPlayerHand, up_cds, shareLayoutMsize);
            reDisplayMHand();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends raised cards only when their count equals mZhuangCards; with 8 bottom cards and 7
     * raised, a toast asks for 8 and nothing is sent. On success, mPlayerHand becomes the list
     * returned by removeCards.
     */
    public void onKouZhuangClick(){

        try {
            ArrayList<Card> up_cds = PlayUtil.upperCardsObj(mPlayerHand);
            if (up_cds.size()!=mZhuangCards.size()){
                UIUtil.showToastMsg(g_context, "need  cards number=" + mZhuangCards.size());
            }else{
                PlayUtil.makeBackInfo(up_cds,"KouZhuang");
                UIUtil.showToastMsg(g_context, "test send cards number=" + up_cds.size());

                Log.e(TAG,"DBG mPlayerHand sz="+mPlayerHand.size());
                ArrayList<Card> n_cds = PlayUtil.removeCards(mPlayerHand, up_cds, shareLayoutMsize);
                mPlayerHand=n_cds;
                Log.e(TAG,"DBG mPlayerHand sz="+mPlayerHand.size()+" rtn sz="+ n_cds.size());
                reDisplayMHand();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Runs in two phases. When a bottom-card response arrives, it builds mZhuangCards, draws the
     * hand followed by the bottom cards and stores Z_START. On every call, once Z_START is over 4
     * seconds old, it merges, re-sorts and redraws the hand. It returns false on every path.
     */
    public boolean onZhuangResponse(){
        try {
            JSONObject zhuang = UIUtil.onZhuangResponse();
            if (zhuang!=null){
                JSONArray z_cards = zhuang.getJSONArray("zhuang");
                Log.e(TAG,"DiPai "+z_cards);

                mZhuangCards = new ArrayList<>();
                for (int i=0; i<z_cards.length(); i++){
                    String cd_name = z_cards.getString(i);
                    Card one_z;
                    // reuse a spare card view if one is available
                    if (shareLayoutMsize.size()>0){
                        one_z = shareLayoutMsize.get(0);
                        shareLayoutMsize.remove(0);
                    }else {
                        one_z = initCardLayout(cd_name, Dvalue.getmCardSize(),true);
                    }
                    mZhuangCards.add(one_z);
                }

                // Hand and bottom cards share one row: the bottom cards continue from the x where
                // the hand ended, spaced by mZMoveWS.
                float [] t_s = Dvalue.mPcdZhuang();
                int c=0;
                mInhand= new ArrayList<ImageView>();
                for (Card card: mPlayerHandSort){
                    ImageView card_n = card.theIv;
                    card_n.setVisibility(View.VISIBLE);

                    if (c>0){
                        t_s[0]=t_s[0]+ Dvalue.mZMoveWS();
                    }
                    card_n.setX(t_s[0]);
                    card_n.setY(t_s[1]);

                    card_n.bringToFront();
                    setCardImage(card.icon, card_n);
                    c++;
                    mInhand.add(card_n);
                }

                for (Card card: mZhuangCards){
                    ImageView card_n = card.theIv;
                    card_n.setVisibility(View.VISIBLE);

                    if (c>0){
                        t_s[0]=t_s[0]+ Dvalue.mZMoveWS();
                    }
                    card_n.setX(t_s[0]);
                    // Bottom cards are drawn higher than the hand by mMoveHS.
                    card_n.setY(t_s[1]- Dvalue.mMoveHS());
                    card_n.bringToFront();
                    setCardImage(card.icon, card_n);
                    c++;
                    mInhand.add(card_n);
                }

                JSONObject c_json = Cvalue.G_CONTROL;
                // Records when the bottom cards were shown, so a later call knows when to merge
                // them.
                c_json.put("Z_START",System.currentTimeMillis());
            }

            JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("Z_START")){
                long last = c_json.getLong("Z_START");
                long diff = System.currentTimeMillis()-last;
                // Setting Z_START to 0 at once means the merge runs once per timestamp, because
                // last must exceed 1000. With Z_START at T, a call at T+3000 does nothing and one
                // at T+4500 merges.
                if (last>1000 && diff>4000) {
                    c_json.put("Z_START",0);
                    // ArrayList.clone gives a shallow copy, so adding the bottom cards leaves
                    // mPlayerHandSort's own list unchanged.
                    ArrayList<Card> merged = (ArrayList<Card>) mPlayerHandSort.clone();
                    for (Card card: mZhuangCards){
                        merged.add(card);
                    }
                    PlayUtil.setSuitCount(d_bts,merged);

                    // An empty string is used when no shown card has been recorded in curLiangPai.
                    String liang_pai="";
                    if (c_json.has("curLiangPai")) {
                        JSONArray l_pai = c_json.getJSONArray("curLiangPai");
                        if (l_pai.length()>0) {
                            liang_pai = l_pai.getString(0);
                        }
                    }
                    for (Card cd: merged){
                        cd.compValue=UIUtil.getCompareValue(cd.name, liang_pai);
                    }

                    ArrayList<Card> s_hand=PlayUtil.sortCards(merged);
                    // mPlayerHand now holds the unsorted merged cards, while the row below is
                    // drawn in sorted order.
                    mPlayerHand=merged;

                    mInhand=new ArrayList<ImageView>();
                    float [] t_s = Dvalue.mPcdZhuang();
                    int c=0;
                    for (Card card: s_hand){
                        ImageView card_n = card.theIv;
                        card_n.setVisibility(View.VISIBLE);

                        if (c>0){
                            t_s[0]=t_s[0]+ Dvalue.mZMoveWS();
                        }
                        card_n.setX(t_s[0]);
                        card_n.setY(t_s[1]);

                        card_n.bringToFront();
                        setCardImage(card.icon, card_n);
                        c++;
                        mInhand.add(card_n);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a Card and a hidden view sized cd_size[0] wide and cd_size[1] high, optionally with
     * the raise toggle, and attaches it when a layout is set. The Card is returned even if
     * building the view throws, in which case theIv may stay unset.
     */
    public Card initCardLayout(String cd_name,int[] cd_size,boolean needListener){
        Card cd = new Card(cd_name);
        try {


            ImageView card_n = new ImageView(g_context);
            card_n.setTag(cd_name);
            card_n.setBackgroundColor(Color.BLACK);
            card_n.setPadding(1, 1, 1, 1);
            int cd_w = cd_size[0];
            int cd_h = cd_size[1];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cd_w, cd_h);
            card_n.setLayoutParams(params);

            if (needListener){
                card_n.setOnTouchListener(new View.OnTouchListener() {
                    @Override public boolean onTouch(View view, MotionEvent event) {
                        float c_x = view.getX();
                        float c_y = view.getY();
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                if (c_y==Dvalue.mP()){
                                    c_y = Dvalue.mP()- Dvalue.mMoveHS();
                                } else {
                                    c_y=Dvalue.mP();
                                }
                                view.setY(c_y);

                                return true;
                        }
                        return false;
                    }
                });
            }

            if (g_layout!=null) {
                g_layout.addView(card_n);
            }
            card_n.setVisibility(View.INVISIBLE);

            cd.theIv = card_n;

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return cd;
    }

    /**
     * Re-sorts the current hand against the first curLiangPai card and redraws it from mPcd(size);
     * it is called after cards leave the hand.
     */
    public void reDisplayMHand(){
        String liang_pai="";
        try {
            PlayUtil.setSuitCount(d_bts,mPlayerHand);
            JSONObject c_json = Cvalue.G_CONTROL;
            if (c_json.has("curLiangPai")) {
                JSONArray l_pai = c_json.getJSONArray("curLiangPai");
                if (l_pai.length()>0) {
                    liang_pai = l_pai.getString(0);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        for (Card cd: mPlayerHand){
            cd.compValue=UIUtil.getCompareValue(cd.name, liang_pai);
        }
        ArrayList<Card> s_hand = PlayUtil.sortCards(mPlayerHand);
        mPlayerHandSort=s_hand;
        float [] t_s = Dvalue.mPcd(mPlayerHand.size());

        int c=0;
        mInhand= new ArrayList<ImageView>();
        for (Card card: s_hand){
            ImageView card_n = card.theIv;
            card_n.setVisibility(View.VISIBLE);

            if (c>0){
                t_s[0]=t_s[0]+ Dvalue.mMoveWS();
            }
            card_n.setX(t_s[0]);
            card_n.setY(t_s[1]);
            card_n.bringToFront();
            System.out.println("DBG displayMHand3 "+" c="+c+" card_n x="+t_s[0]+" y="+t_s[1] +
                    " icon="+card.icon);
            setCardImage(card.icon, card_n);
            c++;

            mInhand.add(card_n);
        }

    }

    /**
     * Polls two responses. A play response starts new piles when r_seq is 0, gives each played
     * card a pooled or new view, appends it to that seat's pile and redraws the whole pile. A
     * round-finish response hides every pile card and returns it to shareLayout and allChupai.
     */
    public boolean onPlayResponse(){
        try {
            JSONObject chupai = UIUtil.onPlayChupaiResponse();
            if (chupai!=null){
                JSONArray c_pai = chupai.getJSONArray("cards");
                String player = chupai.getString("player");
                int r_seq = chupai.getInt("r_seq");
                if (r_seq==0){
                    initNewRound();
                }
                Log.e(TAG,"DiPai "+c_pai+" player="+player);
                for (int i = 0; i<c_pai.length(); i++){
                    String cd_n = c_pai.getString(i);
                    Card one = new Card(cd_n);
                    // reuse a returned card view if one is available
                    if (shareLayout.size()>0){
                        Card tmp = shareLayout.get(0);
                        shareLayout.remove(0);
                        // Only the pooled view is reused; the Card itself is new, and setTag
                        // updates the view with the new name.
                        one.theIv = tmp.theIv;
                        one.theIv.setTag(cd_n);
                    }else {
                        one = initCardLayout(cd_n, Dvalue.oCdSize(), false);
                    }
                    pChupai.get(PlayUtil.getPlayerIdx(player)).add(one);
                }

                // Position for this seat from the number of cards in this response.
                float [] cp_p = PlayUtil.getPosition(player,c_pai.length());

                displayChupai(pChupai.get(PlayUtil.getPlayerIdx(player)), cp_p);
            }

            JSONObject round = UIUtil.onPlayRoundFinResponse();
            if (round!=null){
                Log.e(TAG,"dug invisibity return share sz="+pChupai.size());
                int i=0;
                chupai_round++;
                // i follows pChupai order, so it is the seat index. Piles are cleared only by
                // initNewRound, so a second round-finish before the next r_seq 0 play would add
                // the same cards to shareLayout and allChupai again.
                for(ArrayList<Card> p_cd: pChupai){
                    Log.e(TAG,"dug invisibity return share sz="+p_cd.size());
                    for (Card cd: p_cd){
                        cd.theIv.setVisibility(View.INVISIBLE);
                        shareLayout.add(cd);
                        cd.p_player=i;
                        cd.p_round = chupai_round;
                        allChupai.add(cd);
                        Log.e(TAG,"return share "+cd.name);
                    }
                    i++;
                }


            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Replaces pChupai with p_num new empty piles; the old pile lists are dropped.
     */
    public boolean initNewRound(){
        try {
            pChupai = new ArrayList<ArrayList<Card>>();
            for (int i = 0; i < p_num; i++) {
                ArrayList<Card> oneP = new ArrayList<Card>();
                pChupai.add(oneP);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Advances t_s[0] in place, so the caller's array ends at the last card's x. With start x 200
     * and step 30, three cards sit at 200, 230 and 260.
     */
    public void displayChupai(ArrayList<Card> cards,float [] t_s){
        try {
            int c = 0;
            for (Card card : cards) {
                ImageView card_n = card.theIv;
                card_n.setVisibility(View.VISIBLE);

                if (c > 0) {
                    t_s[0] = t_s[0] + Dvalue.mMoveWS();
                }
                card_n.setX(t_s[0]);
                card_n.setY(t_s[1]);

                card_n.bringToFront();

                setCardImage(card.icon, card_n);
                c++;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Like onPlayResponse, but every shown card goes into one growing list, and each response
     * redraws that whole list.
     */
    public void onLiangPaiResponse(){
        try {
            JSONObject chupai = UIUtil.onLiangPaiResponse();
            if (chupai!=null){
                JSONArray c_pai = chupai.getJSONArray("cards");
                String player = chupai.getString("player");
                for (int i = 0; i<c_pai.length(); i++){
                    String cd_n = c_pai.getString(i);
                    Card one = new Card(cd_n);
                    if (shareLayout.size()>0){
                        Card tmp = shareLayout.get(0);
                        shareLayout.remove(0);
                        one.theIv = tmp.theIv;
                        one.theIv.setTag(cd_n);
                    }else {
                        one = initCardLayout(cd_n, Dvalue.oCdSize(), false);
                    }
                    // allLiangPai grows until the end response. Each response redraws the whole
                    // list from the latest player's position.
                    allLiangPai.add(one);
                }
                // Position is computed from this response's card count, even though allLiangPai
                // may hold more cards.
                float [] cp_p = PlayUtil.getPosition(player,c_pai.length());
                displayChupai(allLiangPai, cp_p);

                Log.e(TAG,"liangpai dbg allLiangPai sz="+allLiangPai.size());
            }

            // On the end response, every shown card's view is hidden and pooled, and the list is
            // restarted empty.
            JSONObject round = UIUtil.onLiangPaiEndResponse();
            if (round!=null){
                Log.e(TAG,"liangpai dug invisibity return allLiangPai sz="+allLiangPai.size());
                for (Card cd: allLiangPai){
                    cd.theIv.setVisibility(View.INVISIBLE);
                    shareLayout.add(cd);
                    Log.e(TAG,"liang pai return share "+cd.name);
                }
                allLiangPai = new ArrayList<>();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public boolean tmp(){

        return false;
    }
}

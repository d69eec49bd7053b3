/*
 * Shows six numbered viewing slots, each bound to a streamer id and login kept through Init, and
 * connects the shared Viewer to a slot's streamer when it is tapped. A tap on a slot with a
 * numeric stored id calls connectStreamer and opens WatchActivity only if an earlier online
 * broadcast marked that id online; otherwise it opens the QR scanner, and onActivityResult parses
 * the scanned text into id, user name and password for the slot whose clicked flag is set. Two
 * broadcast receivers registered in onCreate and removed in onDestroy keep streamerOnlineMap and
 * the slot labels current. On start it posts the phone number to a server to check the account's
 * subscription, which either shows a purchase dialog or fetches card numbers into cidList. A long
 * press clears a slot's id after confirmation.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltavik.rvs.viewer.Viewer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.MyViewerHelper;
import com.torvirex.chinaonekey.utils.MyViewerHelper.LoginListener;
import com.torvirex.chinaonekey.view.LoadingDialog;
import com.zhongyun.zxing.journeyapps.barcodescanner.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, long-click and login callbacks itself, so one onClick and one onLongClick
 * switch on the view id to serve the back icon, the settings text and all six slot rows.
 */
public class PersonSafeActivity extends Activity implements OnClickListener,LoginListener,OnLongClickListener {
	
	/**
	 * Rows 1 to 6 are the tappable slots; each row's tv_care_N label shows either the slot's id,
	 * the id plus a three-character online or offline suffix, or a numbered default label.
	 */
	private RelativeLayout rl_care_1,rl_care_2,rl_care_3,rl_care_4,rl_care_5,rl_care_6;
	private ImageView iv_bk;
	private TextView text_set,tv_care_2,tv_care_3,tv_care_4,tv_care_5,tv_care_6,tv_care_1;
	/**
	 * mCidN, mUserN and mPwdN hold slot N's streamer id and login. Slots 1 to 3 use Init's ...1 to
	 * ...3 accessors, while slots 4, 5 and 6 use the ...5, ...6 and ...7 accessors; every read and
	 * write of a slot in this class follows that mapping, so a change must update onCreate,
	 * onClick, onActivityResult and dialog together. vipType1 is set during the subscription
	 * check.
	 */
	private String TAG = "PersonSafeActivity",ctsn3="",ctsn2="",ctsn1="",ctsn4="",ctsn5="",ctsn6="",cts1,cts2,cts3,cts4,cts5,cts6,
	        vipType1, mCid1="", mUser1="", mPwd1="",mCid2="", mUser2="", mPwd2="",mCid3="", mUser3="", mPwd3="",
	        mCid4="", mUser4="", mPwd4="",mCid5="", mUser5="", mPwd5="",mCid6="", mUser6="", mPwd6="";
	
	/**
	 * Passed as the "hardecode" extra on every WatchActivity launch; nothing in this class assigns
	 * it, so it carries the boolean default false.
	 */
	private boolean hardecode;
	/**
	 * At most one clickedN is true: the slot tap that ran last sets its own flag and clears the
	 * rest. onActivityResult reads these flags to decide which slot a scan belongs to, because the
	 * scanner is launched with the same REQUEST_CODE for all six slots.
	 */
	private boolean clicked1 = false;
	private boolean clicked2 = false;
	private boolean clicked3 = false;
	private boolean clicked4 = false;
	private boolean clicked5 = false;
	private boolean clicked6 = false;
	
	/**
	 * Same one-hot scheme as clickedN, set in onLongClick and read by the confirm button of dialog
	 * to know which slot to clear.
	 */
	private boolean longClick1 = false;
	private boolean longClick2 = false;
	private boolean longClick3 = false;
	private boolean longClick4 = false;
	private boolean longClick5 = false;
	private boolean longClick6 = false;
	
	/**
	 * Streamer id from the last scan; it is set to 0 when the scanned id text is not a valid long,
	 * and keeps its previous value when no clicked flag is set.
	 */
	private long cid = 0;
    /**
     * Request code for the scanner; onActivityResult handles only this code.
     */
    public static final int REQUEST_CODE = 10001;
    private Context ctx;
    private Viewer mViewer;
    private MyViewerHelper myViewerHelper;
    /**
     * Online state per streamer id, written only by streamerStateRecver, which keeps the latest
     * state per id. A missing key counts as offline, so a slot can open WatchActivity only after
     * an online broadcast for its id has arrived.
     */
    private Map<Long, Boolean> streamerOnlineMap;
    private LoadingDialog loadingDialog;
    
    /**
     * Card numbers appended by getCidNum when the server replies, then handed to CidListActivity.
     * The list is empty if the settings text is tapped before that reply arrives.
     */
    private List<String> cidList = new ArrayList<String>();

	/**
	 * init() must run before the labels are set below, because it is what assigns tv_care_1 to
	 * tv_care_6. The receivers are registered last, after the views they update exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_person_safe);
		
		ctx = this;
		loadingDialog = LoadingDialog.getInstance(this);
	    //判斷是否开通人安全
        queryterminalviplist();
		// The helper reports its login outcome through this activity's onLoginResult;
		// setLoginListener comes before login() so the callback has a target. The subscription
		// request started above is asynchronous, so its purchase dialog or getCidNum call happens
		// after onCreate returns.
		myViewerHelper = MyViewerHelper.getInstance(this);
		myViewerHelper.setLoginListener(this);
		myViewerHelper.login();
		init();
        
        // Each label shows the stored id when one exists and a numbered default label otherwise;
        // slots 4 to 6 read Init's Cid5 to Cid7 entries.
        mCid1 = Init.getCid1(ctx);
        mCid2 = Init.getCid2(ctx);
        mCid3 = Init.getCid3(ctx);
        mCid4 = Init.getCid5(ctx);
        mCid5 = Init.getCid6(ctx);
        mCid6 = Init.getCid7(ctx);
        if (mCid1!=null&&!mCid1.equals("")) {
            tv_care_1.setText(mCid1);
        }else {
            tv_care_1.setText("可视化关怀1");
        }
        if (mCid2!=null&&!mCid2.equals("")) {
            tv_care_2.setText(mCid2);
        }else {
            tv_care_2.setText("可视化关怀2");
        }
        if (mCid3!=null&&!mCid3.equals("")) {
            tv_care_3.setText(mCid3);
        }else {
            tv_care_3.setText("可视化关怀3");
        }
        if (mCid4!=null&&!mCid4.equals("")) {
            tv_care_4.setText(mCid4);
        }else {
            tv_care_4.setText("可视化关怀4");
        }
        if (mCid5!=null&&!mCid5.equals("")) {
            tv_care_5.setText(mCid5);
        }else {
            tv_care_5.setText("可视化关怀5");
        }
        if (mCid6!=null&&!mCid6.equals("")) {
            tv_care_6.setText(mCid6);
        }else {
            tv_care_6.setText("可视化关怀6");
        }
        
		// Every connectStreamer call in this class goes through this one Viewer.
		mViewer = Viewer.getViewer();
		streamerOnlineMap = new HashMap<Long, Boolean>();
        // Both receivers are unregistered in onDestroy. The online-state receiver must be live for
        // streamerOnlineMap to fill, since taps only open WatchActivity for ids it has seen
        // online.
        registerReceiver(streamerStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.online"));
        registerReceiver(sessionStateRecver, new IntentFilter("com.taltavik.ex.viewer.streamer.session"));
	
		List<String> tiemList = new ArrayList<String>();
	}
	
	/**
	 * The login outcome is ignored; taps on slots proceed whether or not login has finished.
	 */
	@Override
	public void onLoginResult(boolean success) {
		
	}
    /**
     * Handles online and offline broadcasts for a streamer id: records the state in
     * streamerOnlineMap, shows a toast, and rewrites the label of every slot currently showing
     * that id.
     */
    private BroadcastReceiver streamerStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A broadcast without the extra yields -1, which is still stored and compared as
                // the text "-1".
                long streamerCid = intent.getLongExtra("streamerCid", -1);
                String strCid = streamerCid+"";
                boolean online = intent.getBooleanExtra("online", false);
                streamerOnlineMap.put(streamerCid, online);
                if (online) {
                    Toast.makeText(ctx, streamerCid + " 已在线", Toast.LENGTH_SHORT).show();
                    // A label matches when it equals the id or equals the id followed by a
                    // three-character suffix. For cid 12345 and label "12345已离线" (8 characters),
                    // dropping the last 3 gives "12345", a match, so the label becomes "12345已在线".
                    // A default label such as "可视化关怀1" cuts to "可视化", never a number, so unbound
                    // slots are left alone. Several slots bound to the same id all update.
                    if (tv_care_1.getText().toString().equals(strCid)||(tv_care_1.getText().toString().length()>=3&&tv_care_1.getText().toString().substring(0, tv_care_1.getText().toString().length()-3).equals(strCid))) {
                        tv_care_1.setText(strCid+"已在线");
                        Log.e("click1","1== ");
                    }
                    if (tv_care_2.getText().toString().equals(strCid)||(tv_care_2.getText().toString().length()>=3&&tv_care_2.getText().toString().substring(0, tv_care_2.getText().toString().length()-3).equals(strCid))) {
                        tv_care_2.setText(strCid+"已在线");
                        Log.e("click2","2=== ");
                    }
                    if (tv_care_3.getText().toString().equals(strCid)||(tv_care_3.getText().toString().length()>=3&&tv_care_3.getText().toString().substring(0, tv_care_3.getText().toString().length()-3).equals(strCid))) {
                        tv_care_3.setText(strCid+"已在线");
                        Log.e("click3","3== ");
                    }
                    if (tv_care_4.getText().toString().equals(strCid)||(tv_care_4.getText().toString().length()>=3&&tv_care_4.getText().toString().substring(0, tv_care_4.getText().toString().length()-3).equals(strCid))) {
                        tv_care_4.setText(strCid+"已在线");
                        Log.e("click4","4== ");
                    }
                    if (tv_care_5.getText().toString().equals(strCid)||(tv_care_5.getText().toString().length()>=3&&tv_care_5.getText().toString().substring(0, tv_care_5.getText().toString().length()-3).equals(strCid))) {
                        tv_care_5.setText(strCid+"已在线");
                        Log.e("click5","5== ");
                    }
                    if (tv_care_6.getText().toString().equals(strCid)||(tv_care_6.getText().toString().length()>=3&&tv_care_6.getText().toString().substring(0, tv_care_6.getText().toString().length()-3).equals(strCid))) {
                        tv_care_6.setText(strCid+"已在线");
                        Log.e("click6","6== ");
                    }
                } else {

                    Toast.makeText(ctx, streamerCid + " 已离线", Toast.LENGTH_SHORT).show();
                    // Same matching as the online branch, applied with the offline suffix, so a
                    // label flips back and forth between the two suffixes.
                    if (tv_care_1.getText().toString().equals(strCid)||(tv_care_1.getText().toString().length()>=3&&tv_care_1.getText().toString().substring(0, tv_care_1.getText().toString().length()-3).equals(strCid))) {
                        tv_care_1.setText(strCid+"已离线");
                        Log.e("click1","1--- ");
                    }
                    if (tv_care_2.getText().toString().equals(strCid)||(tv_care_2.getText().toString().length()>=3&&tv_care_2.getText().toString().substring(0, tv_care_2.getText().toString().length()-3).equals(strCid))) {
                        tv_care_2.setText(strCid+"已离线");
                        Log.e("click2","2--- ");
                    }
                    if (tv_care_3.getText().toString().equals(strCid)||(tv_care_3.getText().toString().length()>=3&&tv_care_3.getText().toString().substring(0, tv_care_3.getText().toString().length()-3).equals(strCid))) {
                        tv_care_3.setText(strCid+"已离线");
                        Log.e("click3","3--- ");
                    }
                    if (tv_care_4.getText().toString().equals(strCid)||(tv_care_4.getText().toString().length()>=3&&tv_care_4.getText().toString().substring(0, tv_care_4.getText().toString().length()-3).equals(strCid))) {
                        tv_care_4.setText(strCid+"已离线");
                        Log.e("click4","4--- ");
                    }
                    if (tv_care_5.getText().toString().equals(strCid)||(tv_care_5.getText().toString().length()>=3&&tv_care_5.getText().toString().substring(0, tv_care_5.getText().toString().length()-3).equals(strCid))) {
                        tv_care_5.setText(strCid+"已离线");
                        Log.e("click5","5--- ");
                    }
                    if (tv_care_6.getText().toString().equals(strCid)||(tv_care_6.getText().toString().length()>=3&&tv_care_6.getText().toString().substring(0, tv_care_6.getText().toString().length()-3).equals(strCid))) {
                        tv_care_6.setText(strCid+"已离线");
                        Log.e("click6","6--- ");
                    }
                }
            }
        }
    };

    /**
     * Session broadcasts only produce a toast; they change neither the labels nor
     * streamerOnlineMap, so they don't affect whether a tap opens WatchActivity.
     */
    private BroadcastReceiver sessionStateRecver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                long streamerCid = intent.getLongExtra("streamerCid", -1);
                boolean session = intent.getBooleanExtra("session", false);
                if (session) {
                    Toast.makeText(ctx, streamerCid + " 已连通，可以观看实时视频", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, streamerCid + " 未连通", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
	/**
	 * Finds the views and wires the listeners; it is called from onCreate after setContentView.
	 * The EventBus registration made here is undone in onDestroy.
	 */
	public void init(){
		EventBus.getDefault().register(this);
		iv_bk = (ImageView) findViewById(R.id.iv_bk);
		
		rl_care_1 = (RelativeLayout) findViewById(R.id.rl_care_1);
		rl_care_2 = (RelativeLayout) findViewById(R.id.rl_care_2);
		rl_care_3 = (RelativeLayout) findViewById(R.id.rl_care_3);
		rl_care_4 = (RelativeLayout) findViewById(R.id.rl_care_4);
		rl_care_5 = (RelativeLayout) findViewById(R.id.rl_care_5);
        rl_care_6 = (RelativeLayout) findViewById(R.id.rl_care_6);
		
		text_set = (TextView) findViewById(R.id.text_set);
		tv_care_1 = (TextView) findViewById(R.id.tv_care_1);
		tv_care_2 = (TextView) findViewById(R.id.tv_care_2);
		tv_care_3 = (TextView) findViewById(R.id.tv_care_3);
		tv_care_4 = (TextView) findViewById(R.id.tv_care_4);
		tv_care_5 = (TextView) findViewById(R.id.tv_care_5);
        tv_care_6 = (TextView) findViewById(R.id.tv_care_6);
		
		iv_bk.setOnClickListener(this);
		rl_care_1.setOnClickListener(this);
		rl_care_2.setOnClickListener(this);
		rl_care_3.setOnClickListener(this);
		// Each slot row gets both listeners. onLongClick returns true, so a long press doesn't
		// also fire onClick.
		rl_care_1.setOnLongClickListener(this);
		rl_care_2.setOnLongClickListener(this);
		rl_care_3.setOnLongClickListener(this);
		rl_care_4.setOnClickListener(this);
		rl_care_5.setOnClickListener(this);
        rl_care_6.setOnClickListener(this);
		rl_care_4.setOnLongClickListener(this);
		rl_care_5.setOnLongClickListener(this);
        rl_care_6.setOnLongClickListener(this);
		text_set.setOnClickListener(this);
	}
	/**
	 * greenrobot EventBus finds this handler by its onEventMainThread name and calls it on the
	 * main thread for each posted EventBusClass. The body does nothing, but register() in init
	 * needs a handler method on this class.
	 */
	public void onEventMainThread(EventBusClass str){
		
	}
	/**
	 * Returns the text after "username=" and before "&password", taking the last match if there
	 * are several, or "" if there is none. For "cid=123&username=abc&password=xyz" it returns
	 * "abc". \w covers only letters, digits and underscore, so a name with other characters
	 * produces no match.
	 */
	private String getUserName(String text){

        String usrname = "";
        Pattern pattern = Pattern.compile("username=(\\w+)&password");//username=用户名&password=密码
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            usrname = matcher.group(1);
        }
        return usrname;
    }
	/**
	 * Returns everything after the last "=". For "cid=123&username=abc&password=xyz" that is
	 * "xyz". With no "=", lastIndexOf gives -1, so the whole text is returned. A password that
	 * contains "=" is cut at its last one.
	 */
	private String getPwd(String text){
        String pwd = text.substring(text.lastIndexOf("=")+1,text.length());
        return pwd;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					String scanResult = data.getExtras().getString("SCAN_RESULT");

					// A null SCAN_RESULT is only logged; no slot changes and nothing connects.
					if (scanResult != null) {
						Log.e("二维码scanResult===",scanResult);
						// credentials of the slot that was scanned
						String user = mUser1;
						// If no clicked flag is set, slot 1's stored login is used and cid keeps
						// its previous value.
						String pwd = mPwd1;
						if(clicked1){

							// The id is the text between the first "=" and the first "&"; for
							// "cid=123&username=abc&password=xyz" that is "123". With neither
							// character both indexes are -1 and the id is "", as it is when "&"
							// comes before "="; an "&" with no "=" makes the id everything before
							// the "&". The id, user and password are saved through Init even when
							// the id isn't numeric, so the next tap on the slot reopens the
							// scanner.
							mCid1 = scanResult.indexOf("&") > scanResult.indexOf("=") ? scanResult.substring(scanResult.indexOf("=") + 1, scanResult.indexOf("&")) : "";
							mUser1 = getUserName(scanResult);
							mPwd1 = getPwd(scanResult);
							Init.setCid1(mCid1, ctx);
							Init.setUser1(mUser1, ctx);
							Init.setPwd1(mPwd1, ctx);
							user = mUser1;
							pwd = mPwd1;
							
							// Only a numeric id is shown in the label and used as cid; otherwise
							// cid becomes 0 and the user is asked to scan a code from this screen.
							if(isValidLong(mCid1)){
								cid = Long.valueOf(mCid1 );
								tv_care_1.setText(mCid1);
							}else{
								cid = 0;
								Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
							}
						}else if(clicked2){

							mCid2 = scanResult.indexOf("&") > scanResult.indexOf("=") ? scanResult.substring(scanResult.indexOf("=") + 1,scanResult.indexOf("&")) : "";
							mUser2 = getUserName(scanResult);
                            mPwd2 = getPwd(scanResult);
                            Init.setCid2(mCid2, ctx);
                            Init.setUser2(mUser2, ctx);
                            Init.setPwd2(mPwd2, ctx);
                            user = mUser2;
                            pwd = mPwd2;
							if(isValidLong(mCid2)){
								cid = Long.valueOf(mCid2 );
								tv_care_2.setText(mCid2);
							}else{
								cid = 0;
								Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
							}
						}else if(clicked3){

							mCid3 = scanResult.indexOf("&") > scanResult.indexOf("=") ? scanResult.substring(scanResult.indexOf("=") + 1,scanResult.indexOf("&")) : "";
                            mUser3 = getUserName(scanResult);
                            mPwd3 = getPwd(scanResult);
                            Init.setCid3(mCid3, ctx);
                            Init.setUser3(mUser3, ctx);
                            Init.setPwd3(mPwd3, ctx);
                            user = mUser3;
                            pwd = mPwd3;
							if(isValidLong(mCid3)){
								cid = Long.valueOf(mCid3 );
								tv_care_3.setText(mCid3);
							}else{
								cid = 0;
								Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
							}
						}else if(clicked4){

							mCid4 = scanResult.indexOf("&") > scanResult.indexOf("=") ? scanResult.substring(scanResult.indexOf("=") + 1,scanResult.indexOf("&")) : "";
                            mUser4 = getUserName(scanResult);
                            mPwd4 = getPwd(scanResult);
                            // Slot 4 persists under Init's ...5 entries, matching what onClick and
                            // onCreate read for this slot.
                            Init.setCid5(mCid4, ctx);
                            Init.setUser5(mUser4, ctx);
                            Init.setPwd5(mPwd4, ctx);
                            user = mUser4;
                            pwd = mPwd4;
							if(isValidLong(mCid4)){
								cid = Long.valueOf(mCid4 );
								tv_care_4.setText(mCid4);
							}else{
								cid = 0;
								Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
							}
						}else if(clicked5){

							mCid5 = scanResult.indexOf("&") > scanResult.indexOf("=") ? scanResult.substring(scanResult.indexOf("=") + 1,scanResult.indexOf("&")) : "";
                            mUser5 = getUserName(scanResult);
                            mPwd5 = getPwd(scanResult);
                            // Slot 5 persists under Init's ...6 entries.
                            Init.setCid6(mCid5, ctx);
                            Init.setUser6(mUser5, ctx);
                            Init.setPwd6(mPwd5, ctx);
                            user = mUser5;
                            pwd = mPwd5;
							if(isValidLong(mCid5)){
								cid = Long.valueOf(mCid5 );
								tv_care_5.setText(mCid5);
							}else{
								cid = 0;
								Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
							}
						}else if(clicked6){

                            mCid6 = scanResult.indexOf("&") > scanResult.indexOf("=") ? scanResult.substring(scanResult.indexOf("=") + 1,scanResult.indexOf("&")) : "";
                            mUser6 = getUserName(scanResult);
                            mPwd6 = getPwd(scanResult);
                            // Slot 6 persists under Init's ...7 entries.
                            Init.setCid7(mCid6, ctx);
                            Init.setUser7(mUser6, ctx);
                            Init.setPwd7(mPwd6, ctx);
                            user = mUser6;
                            pwd = mPwd6;
                            if(isValidLong(mCid6)){
                                cid = Long.valueOf(mCid6 );
                                tv_care_6.setText(mCid6);
                            }else{
                                cid = 0;
                                Toast.makeText(ctx, "请扫描可视化关怀中的二维码", Toast.LENGTH_LONG).show();
                            }
                        }
						// Runs for every non-null scan, with the cid and login chosen by the
						// branch above.
						mViewer.connectStreamer(cid,user,pwd);
						
						// The map holds only broadcasts already received, so this check sees the
						// state from before this connect call. If the id isn't marked online yet,
						// nothing opens, and a later tap on the slot tries again.
						if (streamerOnlineMap.get(cid) != null && streamerOnlineMap.get(cid) ) {//在线才能够调转到WatchActivity
							Intent intent = new Intent(this, WatchActivity.class);
							intent.putExtra("cid", cid);
							intent.putExtra("hardecode", hardecode);
							startActivity(intent);
						}

					} else {
                        Log.e("二维码结果为空===","扫描结果为空");
					}
				}
				break;

			// A cancelled scan only logs the SCAN_RESULT extra when an Intent came back.
			case RESULT_CANCELED:
				if (data != null) {
					String str = data.getExtras().getString("SCAN_RESULT");
					Log.e("二维码str===",str);
				}
				break;
			default:
				break;
			}
			break;

		}
	}
	/** 
	 * 檢查long型是否合法 
	 * @param str 
	 * @return boolean 
	 */  
	public static boolean isValidLong(String str) {  
		try {  
			// Accepts whatever Long.parseLong accepts: "123" and "-5" pass, while "", "12a" and
			// values beyond the long range such as "9223372036854775808" fail. A null argument
			// also throws NumberFormatException, so it returns false.
			Long.parseLong(str);
		} catch( NumberFormatException e ) {  
			return false;  
		}  
		return true;  
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds a single menu item with group, id and order 0.
		menu.add(0, 0, 0, "添加采集端");
		return true; 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_bk:
			finish();
			break;
		case R.id.text_set:
			// cidList may still be empty or only partly filled if getCidNum's reply hasn't
			// arrived. ArrayList is Serializable, which is what the cast relies on.
			Intent intent1 = new Intent(this, CidListActivity.class);
            intent1.putExtra("cidList", (Serializable)cidList);
            intent1.putExtra("flag", "PersonSafeActivity");
			startActivity(intent1);
			break;
		case R.id.rl_care_1:
            mCid1 = Init.getCid1(ctx);
            mUser1 = Init.getUser1(ctx);
            mPwd1 = Init.getPwd1(ctx);
			clicked1 = true;
			clicked2 = false;
			clicked3 = false;
			clicked4 = false;
			clicked5 = false;
            clicked6 = false;
			// An empty or non-numeric stored id sends the user to the scanner, and a numeric one
			// connects directly. Either way the clicked flag set above is what routes a later scan
			// back to this slot.
			if (mCid1!=null&&mCid1!="") {
				if(isValidLong(mCid1)){
					long cid1 = Long.valueOf(mCid1);
					// connectStreamer is called on every tap with a numeric id, whether or not the
					// id is marked online.
					mViewer.connectStreamer(cid1,mUser1,mPwd1);
					// Opens WatchActivity only if an online broadcast for this id has already
					// arrived; a missing map entry gives the offline toast.
					if (streamerOnlineMap.get(cid1) != null && streamerOnlineMap.get(cid1)) {//在线才能够调转到WatchActivity
						Intent intent = new Intent(this, WatchActivity.class);
						intent.putExtra("cid", cid1);
						intent.putExtra("hardecode", hardecode);
						startActivity(intent);
					}else {
						Toast.makeText(PersonSafeActivity.this, "采集端未在线", Toast.LENGTH_SHORT).show();
					}
				}else {
					Intent intent = new Intent(this, CaptureActivity.class);
					// Using REQUEST_CODE is what makes onActivityResult pick up the scan.
					startActivityForResult(intent, REQUEST_CODE);
				}
			}else {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
			
			
			break;
		case R.id.rl_care_2:
            mCid2 = Init.getCid2(ctx);
            mUser2 = Init.getUser2(ctx);
            mPwd2 = Init.getPwd2(ctx);
			clicked1 = false;
			clicked2 = true;
			clicked3 = false;
			clicked4 = false;
			clicked5 = false;
            clicked6 = false;
			if (mCid2!=null&&mCid2!="") {
				if (isValidLong(mCid2)) {
					
					long cid2 = Long.valueOf(mCid2);
					mViewer.connectStreamer(cid2,mUser2,mPwd2);
					if (streamerOnlineMap.get(cid2) != null && streamerOnlineMap.get(cid2)) {//在线才能够调转到WatchActivity
						Intent intent = new Intent(this, WatchActivity.class);
						intent.putExtra("cid", cid2);
						intent.putExtra("hardecode", hardecode);
						startActivity(intent);
					}else{
						Toast.makeText(PersonSafeActivity.this, "采集端未在线", Toast.LENGTH_SHORT).show();
					}
				}else {
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}else {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
			
			
			break;
		case R.id.rl_care_3:
            mCid3 = Init.getCid3(ctx);
            mUser3 = Init.getUser3(ctx);
            mPwd3 = Init.getPwd3(ctx);
			clicked1 = false;
			clicked2 = false;
			clicked3 = true;
			clicked4 = false;
			clicked5 = false;
			clicked6 = false;
			if (mCid3!=null&&mCid3!="") {
				if (isValidLong(mCid3)) {
					
					long cid3 = Long.valueOf(mCid3);
					mViewer.connectStreamer(cid3,mUser3,mPwd3);
					if (streamerOnlineMap.get(cid3) != null && streamerOnlineMap.get(cid3)) {//在线才能够调转到WatchActivity
						Intent intent = new Intent(this, WatchActivity.class);
						intent.putExtra("cid", cid3);
						intent.putExtra("hardecode", hardecode);
						startActivity(intent);
					}else {
						Toast.makeText(PersonSafeActivity.this, "采集端未在线", Toast.LENGTH_SHORT).show();
					}
				}else {
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}else {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
			
			break;
		case R.id.rl_care_4:
            // Slot 4 reads Init's ...5 entries, the same ones onActivityResult and dialog write
            // for it.
            mCid4 = Init.getCid5(ctx);
            mUser4 = Init.getUser5(ctx);
            mPwd4 = Init.getPwd5(ctx);
			clicked1 = false;
			clicked2 = false;
			clicked3 = false;
			clicked4 = true;
			clicked5 = false;
            clicked6 = false;
			if (mCid4!=null&&mCid4!="") {
				if (isValidLong(mCid4)) {
					
					long cid4 = Long.valueOf(mCid4);
					mViewer.connectStreamer(cid4,mUser4,mPwd4);
					
					if (streamerOnlineMap.get(cid4) != null && streamerOnlineMap.get(cid4)) {//在线才能够调转到WatchActivity
						Intent intent = new Intent(this, WatchActivity.class);
						intent.putExtra("cid", cid4);
						intent.putExtra("hardecode", hardecode);
						startActivity(intent);
					}else {
						Toast.makeText(PersonSafeActivity.this, "采集端未在线", Toast.LENGTH_SHORT).show();
					}
				}else {
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}else {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
			
			
			break;
		case R.id.rl_care_5:
            // Slot 5 reads Init's ...6 entries.
            mCid5 = Init.getCid6(ctx);
            mUser5 = Init.getUser6(ctx);
            mPwd5 = Init.getPwd6(ctx);
			clicked1 = false;
			clicked2 = false;
			clicked3 = false;
			clicked4 = false;
			clicked5 = true;
            clicked6 = false;
			if (mCid5!=null&&mCid5!="") {
				if (isValidLong(mCid5)) {
					
					long cid5 = Long.valueOf(mCid5);
					mViewer.connectStreamer(cid5,mUser5,mPwd5);
					if (streamerOnlineMap.get(cid5) != null && streamerOnlineMap.get(cid5)) {//在线才能够调转到WatchActivity
						Intent intent = new Intent(this, WatchActivity.class);
						intent.putExtra("cid", cid5);
						intent.putExtra("hardecode", hardecode);
						startActivity(intent);
					}else {
						Toast.makeText(PersonSafeActivity.this, "采集端未在线", Toast.LENGTH_SHORT).show();
					}
				}else {
					Intent intent = new Intent(this, CaptureActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				}
			}else {
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
			
			
			break;
		case R.id.rl_care_6:
            // Slot 6 reads Init's ...7 entries.
            mCid6 = Init.getCid7(ctx);
            mUser6 = Init.getUser7(ctx);
            mPwd6 = Init.getPwd7(ctx);
            clicked1 = false;
            clicked2 = false;
            clicked3 = false;
            clicked4 = false;
            clicked5 = false;
            clicked6 = true;
            if (mCid6!=null&&mCid6!="") {
                if (isValidLong(mCid6)) {
                    
                    long cid6 = Long.valueOf(mCid6);
                    mViewer.connectStreamer(cid6,mUser6,mPwd6);
                    if (streamerOnlineMap.get(cid6) != null && streamerOnlineMap.get(cid6)) {//在线才能够调转到WatchActivity
                        Intent intent = new Intent(this, WatchActivity.class);
                        intent.putExtra("cid", cid6);
                        intent.putExtra("hardecode", hardecode);
                        startActivity(intent);
                    }else {
                        Toast.makeText(PersonSafeActivity.this, "采集端未在线", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }else {
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
            
            
            break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
	    EventBus.getDefault().unregister(this);
	    unregisterReceiver(streamerStateRecver);
        unregisterReceiver(sessionStateRecver);
	    MyViewerHelper.getInstance(this).logout();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Posts {"ts": phone number} as JSON to port 8181 on the host from Init.getIP. When the
	 * reply's "or" is "1", it appends each "fr" element's safecard_no to cidList. It only appends,
	 * so each call adds to what earlier calls collected. Its one caller, the success handler in
	 * queryterminalviplist, reaches it at most once per reply.
	 */
	public void getCidNum(){
		AsyncHttpClient client = new AsyncHttpClient();

		String ur = "http://"+Init.getIP(this)+":8181/queryvipcardby5";
		JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ts", Init.getPhoneNumber(this));
            Log.i("ts", Init.getPhoneNumber(this));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ByteArrayEntity entity = null;
        try {
            // UTF-8 support is guaranteed on Java, so getBytes succeeds and entity is set.
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type","application/json"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		client.post(this, ur, entity,"application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				try {
					// getString throws JSONException for a missing key, which ends the parse
					// early; elements added before that stay in cidList.
					if(object.getString("or").equals("1")){
						JSONArray ja = object.getJSONArray("fr");
						for (int i = 0; i < ja.length(); i++) {
						    JSONObject jt = ja.getJSONObject(i);
						    cidList.add(jt.getString("safecard_no"));
							Log.e("人安全cid",jt.getString("safecard_no")+"");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Failures delivered to this overload show a network-error toast and leave cidList
				// as it was.
				Toast.makeText(PersonSafeActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
				
			};
		});
	}
	/**
	 * Checks the account's subscriptions by posting the same phone-number body to
	 * queryterminalviplist. For each "fr" entry whose ct is "1", st "0" shows the purchase dialog
	 * and the loop keeps going; st "1" calls getCidNum and stops the loop; any other st does
	 * nothing. With fr [{ct:"2",st:"1"},{ct:"1",st:"1"}], the first entry is skipped and the
	 * second triggers getCidNum.
	 */
	public void queryterminalviplist(){
		AsyncHttpClient client = new AsyncHttpClient();

		String ur = "http://"+Init.getIP(this)+":8181/queryterminalviplist";
		JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ts", Init.getPhoneNumber(this));
            Log.i("ts", Init.getPhoneNumber(this));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type","application/json"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
		client.post(this, ur, entity,"application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject object) {
				super.onSuccess(statusCode, headers, object);
				try {
					if(object.getString("or").equals("1")){
						JSONArray ja = object.getJSONArray("fr");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jt = ja.getJSONObject(i);
							String ct = jt.getString("ct");
							  String st = jt.getString("st");
							Log.e("人安全ct",jt.getString("ct")+"和"+jt.getString("st"));
							// vipType1 is set to "1" on each pass, so the test below always
							// compares ct with "1".
							vipType1 = "1";
							if(vipType1.equals(ct)) {
								if ("0".equals(st)) {
									// Several matching entries with st "0" each open a dialog,
									// since the loop continues after this call.
									buyVipDialog();
								} else {
                                      if ("1".equals(st)) {
                                          getCidNum();
                                    // return ends the handler, so later entries are not examined
                                    // and getCidNum runs at most once per reply.
                                    return;
                                }
								}
								
								
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				Toast.makeText(PersonSafeActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
				
			};
		});
	}
    /**
     * Shows a non-cancelable dialog with a custom layout. show() must come before
     * getWindow().setContentView, because AlertDialog installs its own content when first shown
     * and would replace a layout set earlier. OK opens UserPayDetailActivity and closes the
     * dialog; Cancel only closes it.
     */
    public void buyVipDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.alert_dialog_video, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        
        TextView textView = (TextView)layout.findViewById(R.id.dialog_msg_ml);
        textView.setText("请购买人安全账号");
        
        Button btnOK = (Button)layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonSafeActivity.this,UserPayDetailActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        
        Button btnCancel = (Button)layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
        case R.id.rl_care_1:
            longClick1 = true;
            longClick2 = false;
            longClick3 = false;
            longClick4 = false;
            longClick5 = false;
            longClick6 = false;
            dialog();
            break;
        case R.id.rl_care_2:
            longClick1 = false;
            longClick2 = true;
            longClick3 = false;
            longClick4 = false;
            longClick5 = false;
            longClick6 = false;
            dialog();
            break;
        case R.id.rl_care_3:
            longClick1 = false;
            longClick2 = false;
            longClick3 = true;
            longClick4 = false;
            longClick5 = false;
            longClick6 = false;
            dialog();
            break;
        case R.id.rl_care_4:
            longClick1 = false;
            longClick2 = false;
            longClick3 = false;
            longClick4 = true;
            longClick5 = false;
            longClick6 = false;
            dialog();
            break;
        case R.id.rl_care_5:
            longClick1 = false;
            longClick2 = false;
            longClick3 = false;
            longClick4 = false;
            longClick5 = true;
            longClick6 = false;
            dialog();
            break;
        case R.id.rl_care_6:
            longClick1 = false;
            longClick2 = false;
            longClick3 = false;
            longClick4 = false;
            longClick5 = false;
            longClick6 = true;
            dialog();
            break;

        default:
            break;
        }
        return true;
    }
    /**
     * Confirmation dialog built the same way as buyVipDialog. OK clears only the marked slot's id,
     * both in memory and through Init (slots 4 to 6 again via Init's ...5 to ...7), and restores
     * the default label; the stored user and password stay. The next tap on that slot finds an
     * empty id and opens the scanner.
     */
    public void dialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.alert_dialog_video, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        
        TextView textView = (TextView)layout.findViewById(R.id.dialog_msg_ml);
        textView.setText("确认断开连接吗？");
        
        Button btnOK = (Button)layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The longClick flags are read when OK is pressed, not when the dialog opens;
                // onLongClick leaves exactly one set, so one slot is cleared.
                if (longClick1) {
                    mCid1 = "";
                    Init.setCid1(mCid1, ctx);
                    tv_care_1.setText("可视化关怀1");
                }else if (longClick2) {
                    mCid2 = "";
                    Init.setCid2(mCid2, ctx);
                    tv_care_2.setText("可视化关怀2");
                }else if (longClick3) {
                    mCid3 = "";
                    Init.setCid3(mCid3, ctx);
                    tv_care_3.setText("可视化关怀3");
                }else if (longClick4) {
                    mCid4 = "";
                    Init.setCid5(mCid4, ctx);
                    tv_care_4.setText("可视化关怀4");
                }else if (longClick5) {
                    mCid5 = "";
                    Init.setCid6(mCid5, ctx);
                    tv_care_5.setText("可视化关怀5");
                }else if (longClick6) {
                    mCid6 = "";
                    Init.setCid7(mCid6, ctx);
                    tv_care_6.setText("可视化关怀6");
                }
                
                dialog.dismiss();
            }
        });
        
        Button btnCancel = (Button)layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }
}

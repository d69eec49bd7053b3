/*
 * Shows a pull-to-refresh list of alarm records, loaded five at a time from a queryalarmlist
 * endpoint. The static frPerson decides whose records load. When it is set, the header shows that
 * person and the query sends their number with qtp 0. When it is null, the default title stays and
 * Init.getPhoneNumber is sent with qtp 2. getSosRecord appends each returned page to mAppList and
 * keeps the last record's id in lastId as the cursor for the next page; a refresh resets the
 * cursor and clears the list. Tapping a row opens a video or picture detail screen, chosen by the
 * record's dtp, and passes the record through a static field.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.bean.FrPerson;
import com.torvirex.chinaonekey.bean.FrSOS;
import com.torvirex.chinaonekey.bean.NetSosBean;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.refreshlistview.XListView;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;
import com.torvirex.chinaonekey.view.CircleImageView;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 警情列表
 */
public class SOSListActivity extends BaseActivity implements XListView.IXListViewListener {
	private String TAG = "SOSListActivity";
	private XListView mListView;
	private AppAdapter mAdapter;
	/**
	 * The adapter reads this list directly, so every change is followed by notifyDataSetChanged.
	 */
	private List<FrSOS> mAppList;
	private LinearLayout ln_head;
	private CircleImageView im_head;
	private TextView tv_name;
	private LoadingDialog ld;
	/**
	 * Sent as "id" in each request. "0" asks for the first page; otherwise it holds the id of the
	 * last record received.
	 */
	private String lastId="0";
	/**
	 * Static so it can be set before this activity starts. A null value selects the
	 * Init.getPhoneNumber query.
	 */
	public static FrPerson frPerson = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_person);
		initView();
	}

	private void initView() {
		ld = LoadingDialog.getInstance(this);
		mAppList = new ArrayList<FrSOS>();
		mListView = (XListView) findViewById(R.id.listView);
		// Load-more starts off and is turned on only after a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setDivider(getResources().getDrawable(R.color.transparent));
		mAdapter = new AppAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(SOSListActivity.this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one higher than mAppList indexes, so position 1 is the first
				// record. A dtp of "1" opens the video screen; any other value, null included,
				// opens the picture screen.
				String type = mAppList.get(position-1).getDtp();
				if ("1".equals(type)) {
					VideoDetailActivity.frSOS = mAppList.get(position-1);
					startActivity(new Intent(SOSListActivity.this, VideoDetailActivity.class));
				}	else {
					PicDetailActivity.frSOS = mAppList.get(position-1);
					startActivity(new Intent(SOSListActivity.this, PicDetailActivity.class));
				}
			}
		});
		
		ln_head = (LinearLayout) findViewById(R.id.ln_head);
		im_head = (CircleImageView) findViewById(R.id.im_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		String name = "历史警情";
		if (frPerson != null) {
			name = frPerson.getN();
			// A person whose name is null or empty gets the fallback label instead.
			if (name == null || "".equals(name)) {
				name = "未实名认证";
			}
			tv_name.setText(name);
			Glide.with(this).load(frPerson.getLmhiu()).error(R.drawable.default_head).fallback(R.drawable.default_head).into(im_head);
			ln_head.setVisibility(View.VISIBLE);
		}
		setTitle(name);
		hidebtn_right();
		EventBus.getDefault().register(this);
		// The first load passes isRefresh false, so the loading dialog shows and lastId is still
		// "0".
		getSosRecord(false,frPerson);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus registration fails for a class with no onEvent methods, so this empty handler lets
	 * the register call in initView succeed.
	 */
	public void onEventMainThread(EventBusClass event) {
	}

	class AppAdapter extends BaseAdapter {

		public AppAdapter() {
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public FrSOS getItem(int position) {
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows. The ViewHolder constructor stores itself as the view's tag,
			// which getTag reads back here.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_sos_list, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			FrSOS item = getItem(position);
			String tnn = "未实名认证";
			// A null or empty tnn falls back to the default label.
			if (!("".equals(item.getTnn())) && item.getTnn() != null) {
				tnn = item.getTnn();
			}
			holder.tv_name.setText(tnn);
			holder.tv_phone.setText(item.getTs());
			holder.tv_time.setText(item.getAdt());
			holder.tv_address.setText(item.getAd());
			// The thumbnail has no error or fallback image, unlike the avatar below.
			Glide.with(SOSListActivity.this).load(item.getTfurl()).into(holder.im_video);
			Glide.with(SOSListActivity.this).load(item.getTuhui()).error(R.drawable.default_head).fallback(R.drawable.default_head).into(holder.im_head);
			return convertView;
		}

		class ViewHolder {
			CircleImageView im_head;
			ImageView im_video;
			TextView tv_name;
			TextView tv_phone;
			TextView tv_time;
			TextView tv_address;

			public ViewHolder(View view) {
				im_head = (CircleImageView) view.findViewById(R.id.im_head);
				im_video = (ImageView) view.findViewById(R.id.im_video);
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_address = (TextView) view.findViewById(R.id.tv_address);
				view.setTag(this);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh resets the cursor and replaces the list; load-more keeps the cursor and appends.
		getSosRecord(true, frPerson);
	}

	@Override
	public void onLoadMore() {
		getSosRecord(false, frPerson);
	}

	/**
	 * Called on both success and failure, so the refresh and load-more indicators always stop.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// 设置更新时间
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		mListView.setRefreshTime(str);
	}
	
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
	
	@SuppressLint("NewApi")
	private void getSosRecord(boolean isRefresh,FrPerson person){
		if (!isRefresh) {
			ld.show("加载中...");
		} else {
			lastId = "0";
		}
		String url = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/queryalarmlist";
		String json = null;
		if (person != null) {
			// Every caller passes frPerson, so person and frPerson are the same object here.
			json = "{\"ts\":\"" + frPerson.getS() + "\",\"id\":\"" + lastId + "\",\"nb\":\"5\",\"qtp\":\"0\"}";
		}	else {
			json = "{\"ts\":\"" + Init.getPhoneNumber(this) + "\",\"id\":\"" + lastId + "\",\"nb\":\"5\",\"qtp\":\"2\"}";
		}
		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
			@Override
			public void taskSuccessful(String json) {
				Log.e("json查看警情====",json);
				try {
					NetSosBean nsb = FastJsonUtil.stringToObject(json, NetSosBean.class);
					// Only "or" equal to 1 changes the list. Other values, or any parse exception
					// caught below, leave it as it was, and the dialog is still dismissed.
					int allResult = Integer.valueOf(nsb.getOr());
					if (allResult == 1) {
						if (isRefresh) {
							mAppList.clear();
						}
						List<FrSOS> list = nsb.getFr();
						for (int i = 0; i < list.size(); i++) {
							mAppList.add(list.get(i));
						}
						if (list.size() > 0) {
							lastId = list.get(list.size() - 1).getId();
						}
						// The request asks for 5 records. More than 4 means a full page came back,
						// so another page may exist; a shorter page disables load-more. Example: 5
						// rows enable it, 3 disable it.
						if (list.size() > 4) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				ld.dismiss();
				onLoad();
			}
			@Override
			public void taskFailed() {
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
				onLoad();
			}
		});
		task.execute(url,json);
	}
}

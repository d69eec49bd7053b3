/*
 * Lists alarm records for volunteers in a pull-to-refresh XListView, five at a time. A caller may
 * set the static frPerson before starting the screen; when it is set, its name and avatar fill a
 * header and the name becomes the title. getSosRecord builds the request from the stored area
 * code, the GPS position and the lastId cursor. Its callbacks append the returned FrSOS items to
 * mAppList, which AppAdapter renders. Refresh resets the cursor and clears the list, while
 * load-more continues from the last id.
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

public class VolAlarmActivity extends BaseActivity implements XListView.IXListViewListener {
	private String TAG = VolAlarmActivity.class.getSimpleName();
	private XListView mListView;
	private LoadingDialog ld;
	private List<FrSOS> mAppList;
	private AppAdapter mAdapter;
	/**
	 * Paging cursor: the id of the last item received, sent as "id" on the next request; "0" asks
	 * for the first page.
	 */
	private String lastId = "0";
	private CircleImageView im_head;
	private TextView tv_name;
	/**
	 * Static, so it outlives this activity and stays set for later launches until a caller
	 * replaces it.
	 */
	public static  FrPerson frPerson = null;
	private LinearLayout ln_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_person);
		initView();
	}

	private void initView() {

		ld=LoadingDialog.getInstance(this);

		mAppList = new ArrayList<FrSOS>();
		mListView = (XListView) findViewById(R.id.listView);
		mListView.setPullLoadEnable(false);
		mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mAdapter = new AppAdapter();

		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//1视频，其他为图片
				String type = mAppList.get(position-1).getDtp();
				if("1".equals(type)){
					VideoDetailActivity.frSOS = mAppList.get(position-1);
					startActivity(new Intent(VolAlarmActivity.this, VideoDetailActivity.class));
				}else {
					PicDetailActivity.frSOS = mAppList.get(position-1);
					startActivity(new Intent(VolAlarmActivity.this, PicDetailActivity.class));
				}

			}
		});

		ln_head = (LinearLayout) findViewById(R.id.ln_head);
		im_head = (CircleImageView) findViewById(R.id.im_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		String title = "警情列表";
		if(frPerson != null){
			title = frPerson.getN();
			// An empty or missing name falls back to the unverified label.
			if(title == null || "".equals(title))
				title = "未实名认证"; 
			tv_name.setText(title);
			Glide.with(this).load(frPerson.getLmhiu()).error(R.drawable.default_head).fallback(R.drawable.default_head)
			.into(im_head);			
			ln_head.setVisibility(View.VISIBLE);
		}
		
		setTitle(title);
		hidebtn_right();//隐藏btn_right
		// Registered before the first load and unregistered in onDestroy, so the two calls must
		// stay paired.
		EventBus.getDefault().register(this);
		getSosRecord(false, frPerson);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Subscriber method for EventBusClass posts, delivered on the main thread; its body does
	 * nothing with them.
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
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_sos_list, null);
				// The holder stores itself as the view's tag, so the getTag call below works for
				// both new and recycled rows.
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			FrSOS item = getItem(position);
			String name = "未实名认证";
			// "".equals(null) is false, so a null name still reaches the null check and keeps the
			// fallback label.
			if(!("".equals(item.getTnn())) && item.getTnn()!=null)
				name = item.getTnn();
			
			holder.tv_name.setText(name);
			holder.tv_phone.setText(item.getTs());
			holder.tv_time.setText(item.getAdt());
			holder.tv_address.setText(item.getAd());
			// Every bind starts a new Glide load into the row's views, so a recycled row shows the
			// current item's images.
			Glide.with(VolAlarmActivity.this).load(item.getTfurl()).into(holder.im_video);
			Glide.with(VolAlarmActivity.this)
			.load(item.getTuhui()).error(R.drawable.default_head).fallback(R.drawable.default_head)
			.into(holder.im_head);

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
		getSosRecord(true, frPerson);
	}

	@Override
	public void onLoadMore() {
		getSosRecord(false, frPerson);
	}

	/**
	 * Called after every reply, success or failure, to stop both list spinners and stamp the
	 * refresh time as month, day and time of day.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		String dateString = formatter.format(curDate);
		mListView.setRefreshTime(dateString);

	}

	/**
	 * 像素转换
	 */
	private int dp2px(int dp) {
		// Scales dp by the screen density; for example 10 dp at density 2.0 gives 20 px, and any
		// fraction is dropped by the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 
	 * 描述：获取志愿者警报列表
	 */
	@SuppressLint("NewApi")
	private void getSosRecord(final boolean isRefresh, FrPerson person) {
		// A pull refresh uses the list's own indicator and skips the dialog; it resets the cursor
		// to "0" so the first page is fetched again.
		if (!isRefresh) {
			ld.show("加载中...");
		} else {
			lastId = "0";
		}
		
		String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this) + "/queryalarmlist_volunteers";
		String ac = Init.getAdCode(this);
		String gln = Init.getGpsLon(this);
		String glt = Init.getGpsLat(this);
		// The JSON is built by string concatenation, with "nb" fixed at 5 items per page and the
		// Init values inserted as they are.
		String param = "{\"id\":\"" + lastId + "\",\"nb\":\"5\",\"ac\":\"" + ac + "\",\"gln\":\"" + gln + "\",\"glt\":\"" + glt + "\"}";
		Log.e("===志愿者警报列表接口参数===", param);

		CommonTask_old task = new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

			@Override
			public void taskSuccessful(String json) {
				Log.e("===志愿者警报列表接口数据===", json);
				try {
					NetSosBean jsonBean = FastJsonUtil.stringToObject(json, NetSosBean.class);
					// A missing or non-numeric "or" throws here and falls into the empty catch,
					// leaving the list untouched.
					int serviceResult = Integer.valueOf(jsonBean.getOr());
					if (serviceResult == 1) {
						if (isRefresh) {
							mAppList.clear();
						}
						List<FrSOS> list = jsonBean.getFr();
						for (int i = 0; i < list.size(); i++) {
							mAppList.add(list.get(i));
						}
						if (list.size() > 0) {
							// Advances the cursor only when items arrived; an empty page keeps the
							// old id.
							lastId = list.get(list.size() - 1).getId();
						}
						// A page of 5, more than 4, suggests more may follow, so load-more is
						// enabled; a page of 3, for example, disables it.
						if (list.size() > 4) {
							mListView.setPullLoadEnable(true);
						} else {
							mListView.setPullLoadEnable(false);
						}
						mAdapter.notifyDataSetChanged();	
					}
				} catch (Exception e) {
				}
				// Runs after the try, so the dialog closes and the spinners stop even when parsing
				// failed.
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
		task.execute(path, param);
	}
}

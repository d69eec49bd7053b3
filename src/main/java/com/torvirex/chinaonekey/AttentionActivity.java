/*
 * Shows one scrolling list of pending invitations followed by the people being tracked, both
 * loaded from an HTTP server whose host and port come from Init. getPersonRecord, SelectAddPerson,
 * delectRecord and AccpteAddPerson each post a JSON string through CommonTask_old and refill the
 * shared lists in their callbacks. The lists are pushed into PAdapter with setList before
 * notifyDataSetChanged. EventBus push events, pull-to-refresh, the swipe delete menu and the
 * accept button all re-enter those request methods. The EventBus registration made in initView is
 * undone in onDestroy.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvirex.chinaonekey.bean.FrAddPerson;
import com.torvirex.chinaonekey.bean.FrPerson;
import com.torvirex.chinaonekey.bean.JPushBean;
import com.torvirex.chinaonekey.bean.NetAddPersonBean;
import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.bean.NetPersonBean;
import com.torvirex.chinaonekey.dialog.CustomDialogNoAndYes;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.refreshlistview.XListView;
import com.torvirex.chinaonekey.swipemenulistview.SwipeMenu;
import com.torvirex.chinaonekey.swipemenulistview.SwipeMenuCreator;
import com.torvirex.chinaonekey.swipemenulistview.SwipeMenuItem;
import com.torvirex.chinaonekey.swipemenulistview.SwipeMenuListView;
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

public class AttentionActivity extends BaseActivity implements XListView.IXListViewListener{
	private String TAG="AttentionActivity";
	private XListView attention_listview;
	/**
	 * Tracked people, shown after every invitation row, so click and swipe positions subtract
	 * AddPersonList.size() to index into it.
	 */
	private List<FrPerson> PersonList;
	private PAdapter Adapter;
	/**
	 * Pending invitations, always placed at the top of the adapter's data.
	 */
	private List<FrAddPerson> AddPersonList;
	/**
	 * One shared loading dialog; every request shows and later dismisses this same instance.
	 */
	private LoadingDialog ld;
	@Override
	    protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);  
	        setContentView(R.layout.activity_attention);
	        
	        setTitle("实时跟踪");
			getbtn_right().setText("添加");
			// The right title button opens AddPersonActivity to add someone new.
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					startActivity(new Intent(AttentionActivity.this,AddPersonActivity.class));
				}
			});
	        initView();
	    }
	 
	    private void initView() {
	    	ld=LoadingDialog.getInstance(this);
	    	AddPersonList=new ArrayList<FrAddPerson>();
	    	PersonList=new ArrayList<FrPerson>();
	    	attention_listview=(XListView) this.findViewById(R.id.attention_listview);
	    	attention_listview.setPullLoadEnable(false);
			attention_listview.setDivider(getResources().getDrawable(R.color.transparent));
			
	    	// The adapter copies both lists into its own data, which are both empty here, so later
	    	// changes to these lists appear only after setList.
	    	Adapter=new PAdapter(AddPersonList,PersonList);
	    	attention_listview.setAdapter(Adapter);
	
	    	attention_listview.setXListViewListener(this);
	    	createListViewMenu();
	    	attention_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    				// The row position is reduced by one leading row and by the invitation rows;
    				// with 2 invitations, arg2 = 4 gives index 1, while clicks on invitation rows
    				// give a negative index and are ignored.
    				int index=arg2-1-AddPersonList.size();
    				if(index<0||index>=PersonList.size())return;
    				// The chosen person is handed over through a static field before
    				// LookMapActivity starts.
    				LookMapActivity.fperson=PersonList.get(index);
    				startActivity(new Intent(AttentionActivity.this,LookMapActivity.class));
    			}
    		});
	    	//EventBus注册
			EventBus.getDefault().register(this);
    		
    		// Both requests start at once; the loading dialog is shown because getPersonRecord
    		// gets false.
    		SelectAddPerson();
    		getPersonRecord(false);
	    }
	    
		private void createListViewMenu(){
	    	SwipeMenuCreator creator = new SwipeMenuCreator() {
	    		@Override
	    		public void create(SwipeMenu menu) {
	    			// Only view type 0 (PAdapter.TYPE_PERSON) gets a delete item, so invitation
	    			// rows, which are type 1, have no swipe menu.
	    			switch (menu.getViewType()) {
	    			case 0:
	    				createMenu1(menu);
	    			}
	    		}
	    		private void createMenu1(SwipeMenu menu) {
	    			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
	    			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
	    			// 90 dp converted to pixels, e.g. 180 px at density 2.0.
	    			deleteItem.setWidth(dp2px(90));
	    			deleteItem.setIcon(R.drawable.ic_delete);//图标
	    			menu.addMenuItem(deleteItem);
	    		}
	    	};
	    	attention_listview.setMenuCreator(creator);
	    	attention_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
	    		@Override
	    		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
	    			FrPerson p;
	    			switch (index) {
	    			case 0:
	    				// Here the position is offset only by the invitations; with 2 invitations,
	    				// position 3 selects PersonList index 1.
	    				p=PersonList.get(position-AddPersonList.size());
	    				// The confirmation dialog carries the person, so the listener knows whom
	    				// to delete when "确认" is pressed.
	    				CustomDialogNoAndYes customDialogTwo=new CustomDialogNoAndYes(AttentionActivity.this, R.style.mystyle, "提示", "您确定要删除"+p.getN()+"吗？", "取消", "确认",new customDialogTwoListener(p));
	    				customDialogTwo.show();
	    				
	    				break;
	    			}
	    			return false;
	    		}
	    	});

	    	attention_listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
	    		@Override
	    		public void onSwipeStart(int position) {
	    		}
	    	
	    		@Override
	    		public void onSwipeEnd(int position) {
	    		}
	    	});
	    }
		@Override
		public void onDestroy() {
		        
		            // Result code 0 with an empty intent is returned to whoever started this
		            // activity.
		            Intent intent =new Intent();  
		            setResult(0, intent);  
		
		        super.onDestroy();
		        // Matches the register call in initView, so this activity no longer receives push
		        // events after it is destroyed.
		        EventBus.getDefault().unregister(this);
		}
		//EventBus回调
		public void onEventMainThread(EventBusClass event) {
			// Only "JPush_over" events with a non-empty payload are handled; a payload that fails
			// to parse is ignored.
			if(event.getTAG().equals("JPush_over")){
				if(event.getSdata()!=null&&!"".equals(event.getSdata())){
					try {
						JPushBean jb=FastJsonUtil.stringToObject(event.getSdata(), JPushBean.class);
					   // Type "2" reloads tracking data quietly, without the dialog; type "1"
					   // reloads the invitation list.
					   if("2".equals(jb.getType())){//类型2跟踪信息
						   getPersonRecord(true);
					   }else if("1".equals(jb.getType())){//类型1添加关注
						   SelectAddPerson();
					   }
					} catch (Exception e) {
					}//解析失败
				}
			}
		}
		/**
		 * Confirmation handler bound to one person from the swipe menu.
		 */
		class customDialogTwoListener implements CustomDialogNoAndYes.CustomDialogNoAndYesListener{
			private FrPerson p;
			public customDialogTwoListener(FrPerson p){
				this.p=p;
			}
			@Override
			public void OnClick(View arg0) {
				switch (arg0.getId()) {
				case R.id.dialog_yes:
					// A delete request is sent only when the person's lmt is "2"; for other values
					// nothing is sent.
					if(p.getLmt().equals("2")){
						delectRecord(p.getS());
					}
					break;
				}
			}
		}
		@Override
		public void onRefresh() {
			// Pull-to-refresh reloads without the loading dialog, since the list shows its own
			// refresh indicator.
			getPersonRecord(true);
		}
		@Override
		public void onLoadMore() {
			getPersonRecord(false);
		}
	
		/**
		 * Ends both refresh and load-more indicators and stamps the header with the current time.
		 */
		private void onLoad() {
			attention_listview.stopRefresh();
			attention_listview.stopLoadMore();
			// Produces text such as "03月07日  14:05:09".
			SimpleDateFormat formatter   =   new   SimpleDateFormat   ("MM月dd日  HH:mm:ss");    
			Date curDate =new Date(System.currentTimeMillis());//获取当前时间     
			String   str   =   formatter.format(curDate);
			attention_listview.setRefreshTime(str);
		}
		private int dp2px(int dp) {
			// Converts dp to pixels with the current display density.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
		}
	/**
	 * 获取关注人最新情况，最后一次更新信息等
	 * @param isRefresh
	 */
	@SuppressLint("NewApi")
	private void getPersonRecord(boolean isRefresh){
		//显示一个进度提示框
		if(!isRefresh){
			// Refreshes (isRefresh true) rely on the list indicator, so the dialog appears only
			// for plain loads.
			ld.show("加载中...");
		}
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/querylikeman";
		// The phone number goes into "ts" and qtp "2" selects tracking information.
		String param="{\"ts\":\""+Init.getPhoneNumber(this)+"\",\"qtp\":\"2\"}";//2跟踪关注信息
		//创建一个异步任务，并且得到回调内容
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old () {
			
			@Override
			public void taskSuccessful(String json) {
				try {
					NetPersonBean jsonBean=FastJsonUtil.stringToObject(json, NetPersonBean.class);
					// A non-numeric "or" throws, and the catch below leaves the lists as they
					// were.
					int serviceResult= Integer.valueOf(jsonBean.getOr());					
					//判断类型，当然也可以封装到类内部
					if(serviceResult==1){
						// The list is replaced rather than appended to, so repeated refreshes
						// never duplicate entries.
						PersonList.clear();
						List<FrPerson> l=jsonBean.getFr();
						for(int i=0;i<l.size();i++){
							PersonList.add(l.get(i));
						}
						// setList must come first because the adapter holds its own copy of both
						// lists.
						Adapter.setList(AddPersonList,PersonList);
						Adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				//隐藏进度提示框
				ld.dismiss();
				// Runs after success and after parse errors alike, so the pull indicator always
				// stops.
				onLoad();
			}
			@Override
			public void taskFailed() {
				//提示访问失败
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				// Failure also stops the indicators so the list does not stay in refreshing state.
				ld.dismiss();
				onLoad();
			}
		});
		//开始任务
		task.execute(path,param);
	}
	/**
	 * 删除关联的人
	 * @param phone
	 */
	@SuppressLint("NewApi")
	private void delectRecord(String phone){
		//显示一个进度提示框
				ld.show("加载中...");
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/deletelikeman" ;
		// "lms" carries the phone number of the person to remove.
		String param="{\"ts\":\""+Init.getPhoneNumber(this)+"\",\"lms\":\""+phone+"\"}";
		//创建一个异步任务，并且得到回调内容
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old () {
			
			@Override
			public void taskSuccessful(String json) {
				NetPersonBean jsonBean=FastJsonUtil.stringToObject(json, NetPersonBean.class);
				int serviceResult= Integer.valueOf(jsonBean.getOr());					
				//判断类型，当然也可以封装到类内部
				if(serviceResult==1){
					// On success the dialog stays up and getPersonRecord's callback dismisses it
					// after the reload; other results dismiss it here.
					getPersonRecord(true);
				}else{
					ld.dismiss();
				}
			}
			@Override
			public void taskFailed() {
				//提示访问失败
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
		});
		//开始任务
		task.execute(path,param);
	}
	
	/**
	 * 加载关联邀请
	 */
	private void SelectAddPerson(){
		//显示一个进度提示框
		ld.show("加载中...");
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/queryaddlikeman";
		// Invitations are queried by this device's phone number only.
		String param="{\"ts\":\""+Init.getPhoneNumber(this)+"\"}";
		//创建一个异步任务，并且得到回调内容
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old () {
			@Override
			public void taskSuccessful(String json) {
				try {
					NetAddPersonBean jsonBean=FastJsonUtil.stringToObject(json, NetAddPersonBean.class);
					int serviceResult= Integer.valueOf(jsonBean.getOr());					
					//判断类型，当然也可以封装到类内部
					if(serviceResult==1){
						// Unlike getPersonRecord, this path never calls onLoad, since it is not
						// tied to a pull gesture.
						AddPersonList.clear();
						List<FrAddPerson> l=jsonBean.getFr();
						for(int i=0;i<l.size();i++){
							AddPersonList.add(l.get(i));
						}
						// Rebuilds the adapter data with the new invitations and the current
						// person list.
						Adapter.setList(AddPersonList,PersonList);
						Adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
				//隐藏进度提示框
				ld.dismiss();
			}
			@Override
			public void taskFailed() {
				//提示访问失败
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
		});
		//开始任务
		task.execute(path,param);
	}
	/**
	 * 接受关联邀请
	 * @param id
	 */
	private void AccpteAddPerson(String id){
		//显示一个进度提示框
		ld.show("加载中...");
		String path="http://"+Init.getIP(this)+":"+Init.getPort(this)+"/agreeaddfriends";
		// The invitation is accepted by its id alone.
		String param="{\"id\":\""+id+"\"}";
		//创建一个异步任务，并且得到回调内容
		CommonTask_old task=new CommonTask_old();
		task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old () {
			@Override
			public void taskSuccessful(String json) {
				try {
					NetBaseBean  jsonBean=FastJsonUtil.stringToObject(json, NetBaseBean.class);
					int serviceResult= Integer.valueOf(jsonBean.getOr());					
					//判断类型，当然也可以封装到类内部
					if(serviceResult==1){
						// Accepting removes an invitation and adds a tracked person, so both lists
						// are reloaded; the dismiss below runs right after these reloads are
						// started.
						SelectAddPerson();
						getPersonRecord(true);//获取最新情况
					}
				} catch (Exception e) {
				}
				//隐藏进度提示框
				ld.dismiss();
			}
			@Override
			public void taskFailed() {
				//提示访问失败
				ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
				ld.dismiss();
			}
		});
		//开始任务
		task.execute(path,param);
	}
	class PAdapter extends BaseAdapter{
		/**
		 * Invitations first, then persons; the positions used in onItemClick and the swipe menu
		 * depend on this order.
		 */
		private List<Object> data = new ArrayList<Object>();
		private final static int TYPE_ADD_PERSON = 1;
		/**
		 * 0 is also the view type that createListViewMenu gives a delete item to.
		 */
		private final static int TYPE_PERSON = 0;

		public PAdapter(List<FrAddPerson> as,List<FrPerson> bs){
			data.addAll(as);
			data.addAll(bs);
		}
		public void setList(List<FrAddPerson> as,List<FrPerson> bs){
			data.clear();
			data.addAll(as);
			data.addAll(bs);
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override  
			public int getItemViewType(int position) {  
			// The row type is decided by the element's class, not its position.
			if (data.get(position) instanceof FrPerson) {  
				return TYPE_PERSON;  
			} else if (data.get(position) instanceof FrAddPerson) {  
				return TYPE_ADD_PERSON;  
			}  
			return 0;  
		}  	
		@Override
		public int getViewTypeCount() {  
			// Two types let the ListView recycle each layout only for rows of the same type.
			return 2;  
		}  
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			int type=getItemViewType(position);
			// Both holders are created, but only the one matching the type is filled and tagged.
			if (convertView == null) {
				holder1=new ViewHolder1();
				holder2=new ViewHolder2();
	            switch (type) {
	                case TYPE_PERSON:  
	                    convertView = View.inflate(getApplicationContext(),R.layout.item_attention_list, null);
	                    holder1.im_head=(CircleImageView) convertView.findViewById(R.id.im_head_attention);
	                    holder1.tv_name=(TextView) convertView.findViewById(R.id.tv_name_attention);
	                    holder1.tv_phone=(TextView) convertView.findViewById(R.id.tv_phone_attention);
	                    holder1.btn_call=(Button) convertView.findViewById(R.id.btn_call_attention);
	                    // Separate tag keys keep the two holder kinds apart on the views.
	                    convertView.setTag(R.id.tag_first, holder1);  
	                    break;  
	                  case TYPE_ADD_PERSON:  
	                	 
	                	  convertView=View.inflate(getApplicationContext(), R.layout.item_addperson_list, null);
	                	  holder2.im_head_add=(CircleImageView) convertView.findViewById(R.id.im_head_add);
	                	  holder2.tv_name_add=(TextView) convertView.findViewById(R.id.tv_name_add);
	                	  holder2.tv_phone_add=(TextView) convertView.findViewById(R.id.tv_phone_add);
	                	  holder2.tv_accept_add=(TextView) convertView.findViewById(R.id.tv_accept_add);
	                	  convertView.setTag(R.id.tag_second, holder2);
	            }
				
			} else {
				// A recycled view always has the same type as this position, so the holder stored
				// under that type's tag is present.
				switch (type) {
	                case TYPE_PERSON:  
	                    holder1 = (ViewHolder1) convertView.getTag(R.id.tag_first);  
	                    break;  
	                case TYPE_ADD_PERSON:  
	                	 holder2 = (ViewHolder2) convertView.getTag(R.id.tag_second);  
	                     break;  
				}
			}
			Object o=data.get(position);
			switch (type) {
            case TYPE_PERSON:  
            	 final FrPerson item1=(FrPerson) o;
                 String s=item1.getN();
                 // An empty name is shown as "未实名认证".
                 if("".equals(s)){
 					s="未实名认证";
 				 }
                 // The name label is set only when lmt is "2".
                 if(item1.getLmt().equals("2")){
 					holder1.tv_name.setText("关注人:"+s);
 				 }
                 holder1.tv_phone.setText("手机号:"+item1.getS());
                 // Glide loads the avatar URL asynchronously into the circular image.
                 Glide.with(AttentionActivity.this).load(item1.getLmhiu()).into(holder1.im_head);
                 holder1.btn_call.setOnClickListener(new View.OnClickListener() {
 				 @Override
 					public void onClick(View arg0) {
 						 // ACTION_CALL dials the number directly instead of opening the dialer.
 						 startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+item1.getS())));
 					}
 				});
                break;  
              case TYPE_ADD_PERSON: 
            	  final FrAddPerson item2=(FrAddPerson) o;
            	  String s2=item2.getTnn();
    				if("".equals(s2)){
    					s2="未实名认证";
    				}
    				holder2.tv_name_add.setText(s2);
    				holder2.tv_phone_add.setText("手机号："+item2.getTs());
    				Glide.with(AttentionActivity.this).load(item2.getThiu()).into(holder2.im_head_add);
    				holder2.tv_accept_add.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Accepting reloads both lists through AccpteAddPerson.
							AccpteAddPerson(item2.getId());//接受关联请求
						}
					});
            	break;  
			}
            return convertView;
		}
		/**
		 * Views of a tracked-person row, cached to avoid repeated findViewById calls.
		 */
		class ViewHolder1{
			CircleImageView im_head;
			TextView tv_name;
			TextView tv_phone;
			Button btn_call;
		}
		/**
		 * Views of an invitation row, including the accept label.
		 */
		class ViewHolder2{
			CircleImageView im_head_add;
			TextView tv_name_add;
			TextView tv_phone_add;
			TextView tv_accept_add;
		}
	}
}

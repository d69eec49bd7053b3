/*
 * Shows received help requests from ReceiveBean items: avatar, name, time, types, address,
 * distance and a main picture. Tapping a row's receive icon posts a JSON lock request made of the
 * phone number, the request's cid and os "1" to the answerlockstatus endpoint. If the reply's "or"
 * field is "1", it opens UserDetailActivity, passing the request's details as intent extras. A
 * network failure shows a toast.
 */
package com.torvirex.chinaonekey.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.UserDetailActivity;
import com.torvirex.chinaonekey.bean.Image_flbean;
import com.torvirex.chinaonekey.bean.ReceiveBean;
import com.torvirex.chinaonekey.utils.Init;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterReceiveList extends BaseAdapter{
	private List<ReceiveBean> list_bean;
	private Context ctx;
	private LayoutInflater inflater;
	private Viewholder holder;
	private String tun;
	private String hiu;
	public static String dp;
	private String ad;
	private List<Image_flbean> image;
	private String furl;
	private String tfurl;
	private String ts;
	private String glt;
	private String gln;
	private String ft;


	public AdapterReceiveList(Context ctx,List<ReceiveBean> list_bean) {
		this.ctx=ctx;
		this.list_bean=list_bean;
		inflater=LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return list_bean.size();
	}
	
	@Override
	public ReceiveBean getItem(int position) {
		return list_bean.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder=new Viewholder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_mine_receive, null);
			ImageView image_head = (ImageView) convertView.findViewById(R.id.ml_image_head);//头像
			TextView person_name = (TextView) convertView.findViewById(R.id.ml_tv_person_name);//人名
			TextView time = (TextView) convertView.findViewById(R.id.ml_tv_time);//时间
			TextView suo_type=(TextView) convertView.findViewById(R.id.suo_type);//请求类型
			TextView call_type=(TextView) convertView.findViewById(R.id.call_type);//呼救类型
			TextView prepare_time=(TextView) convertView.findViewById(R.id.prepare_time);
			ImageView start_picture = (ImageView) convertView.findViewById(R.id.ml_start_picture);//主图
			ImageView view = (ImageView) convertView.findViewById(R.id.ml_mine_position);//发布位置图标
			TextView tv_adress = (TextView) convertView.findViewById(R.id.ml_tv_adress);//地点
			TextView tv_distance = (TextView) convertView.findViewById(R.id.ml_tv_distance);//距离
			TextView user_xingxi = (TextView) convertView.findViewById(R.id.ml_tv_user_xingxi);//个人信息
			ImageView imageview_click_receive=(ImageView) convertView.findViewById(R.id.ml_imageview_click_receive);
			
		
			holder=new Viewholder();
			holder.image_head=image_head;
			holder.person_name=person_name;
			holder.time=time;
			holder.start_picture=start_picture;			
			holder.tv_adress=tv_adress;
			holder.tv_distance=tv_distance;
			holder.user_xingxi=user_xingxi;		
			holder.suo_type=suo_type;
			holder.call_type=call_type;
			holder.prepare_time=prepare_time;
			holder.imageview_click_receive=imageview_click_receive;
		
			
			
			convertView.setTag(holder);
		}else{
			holder=(Viewholder) convertView.getTag();
		}
		// Every field is bound again on each call, because a recycled view still shows the
		// previous row's values.
		final ReceiveBean receivebean=getItem(position);
		// Glide shows the default head image if the load fails or the URL is null.
		Glide.with(ctx).load(receivebean.getImage_head()).error(R.drawable.default_head).fallback(R.drawable.default_head).into(holder.image_head);
		holder.person_name.setText(receivebean.getPerson_name());
		holder.time.setText(receivebean.getTime());
		// An ft of "1" loads tfurl and an ft of "2" loads furl. Every matching entry loads into
		// the same view, so the last match wins; entries with other ft values load nothing.
		for(int i=0;i<receivebean.getFl().size();i++){
			
			if(receivebean.getFl().get(i).getFt().equals("1")){
				Glide.with(ctx).load(receivebean.getFl().get(i).getTfurl()).into(holder.start_picture);
			}
			else if(receivebean.getFl().get(i).getFt().equals("2")){
				Glide.with(ctx).load(receivebean.getFl().get(i).getFurl()).into(holder.start_picture);
			}
		}
		
		holder.tv_distance.setText(receivebean.getDistance());
		
		holder.user_xingxi.setText(receivebean.getUser_xingxi());//个人信息
		
		holder.tv_adress.setText(receivebean.getAddress());
		holder.suo_type.setText(receivebean.getDct());
		holder.call_type.setText(receivebean.getCte());
		holder.prepare_time.setText(receivebean.getDcdt());//准备时间
		
		// The position is stored as the icon's view id so the click handler can find its row. It
		// is reset on each bind, so a recycled view points at its current row.
		holder.imageview_click_receive.setId(position);
		holder.imageview_click_receive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The bean is read from the list at click time, using the position stored in the
				// view id.
				ReceiveBean receivebean=list_bean.get(v.getId());//得到点击行的 行数
				answerlockstatus("1", receivebean);//网上请求加锁
				
			}
		});

		return convertView;
	}

	class Viewholder{
		
		ImageView image_head;
		TextView person_name;
		TextView time;
		ImageView start_picture;
		TextView suo_type;
		TextView call_type;
		TextView prepare_time;
		TextView tv_adress;
		TextView tv_distance;
		TextView user_xingxi;
		ImageView imageview_click_receive;
		
	
	}
	//网上请求加锁动作
		public void answerlockstatus(String os,final ReceiveBean bean) {

			AsyncHttpClient client = new AsyncHttpClient();

			JSONObject jsonObject = new JSONObject();
			try {
				//json添加数据
				jsonObject.put("ts", Init.getPhoneNumber(ctx));
				jsonObject.put("cid", bean.getCid());
				jsonObject.put("os", os);//1是加锁
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			//json转化为ByteArrayEntity
			ByteArrayEntity entity = null ;
			try {
				// Java always supports UTF-8, so this catch is not reached in practice.
				entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
				entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			client.post(ctx, "http://api.example:8181/answerlockstatus", entity,
					"application/json", new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject object) {

					super.onSuccess(statusCode, headers, object);
					System.out.println(object+"========obbject锁状态");
					try {
						// A reply with no "or" key throws JSONException, which is caught and
						// printed, so no screen opens; any value other than "1" also does nothing.
						if (object.getString("or").equals("1")) {
							Intent intent=new Intent(ctx, UserDetailActivity.class);
							intent.putExtra("cdt",bean.getTime());
							intent.putExtra("tun",bean.getPerson_name());
							intent.putExtra("ts",bean.getTs());
							intent.putExtra("dp",bean.getUser_xingxi());
							intent.putExtra("ad", bean.getAddress());
							intent.putExtra("hiu", bean.getImage_head());
							intent.putExtra("glt",bean.getGlt());
							intent.putExtra("gln",bean.getGln());
							intent.putExtra("cid", bean.getCid());
							// putExtra overwrites the same key, so only the last fl entry's furl
							// and ft reach the next screen. With two entries, entry two's values
							// are sent; with none, neither extra is set.
							for(int i=0;i<bean.getFl().size();i++){
								intent.putExtra("furl",bean.getFl().get(i).getFurl());
								System.out.println(bean.getFl().get(i).getFurl()+"视频播放地址666666");
								intent.putExtra("ft",bean.getFl().get(i).getFt());
							}
							
							ctx.startActivity(intent);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("getList", "onFailure");
					// Called for non-2xx status codes and transport errors; the user sees only
					// this toast.
					Toast.makeText(ctx, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
				}

			});
		}
	
	
	

}

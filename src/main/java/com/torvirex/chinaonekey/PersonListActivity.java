/*
 * Shows the user's contact list, with pending friend requests (FrAddPerson) listed above accepted
 * contacts (FrPerson) in a single XListView. The two lists are fetched separately through
 * CommonTask_old and merged into PersonAdapter's flat data list. Each loader must call setList
 * before notifyDataSetChanged, because the adapter holds its own copy of the list. Swiping a
 * contact row offers delete, and tapping a request's accept text calls the agree endpoint and
 * reloads both lists. EventBus push events trigger silent reloads, and the "添加" button first
 * checks the service status before opening AddPersonActivity.
 */
package com.torvirex.chinaonekey;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torvirex.chinaonekey.bean.FrAddPerson;
import com.torvirex.chinaonekey.bean.FrPerson;
import com.torvirex.chinaonekey.bean.JPushBean;
import com.torvirex.chinaonekey.bean.NetAddPersonBean;
import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.bean.NetPersonBean;
import com.torvirex.chinaonekey.dialog.CustomDialogNoAndYes;
import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonListActivity extends BaseActivity implements XListView.IXListViewListener {
    private String TAG = "PersonListActivity";
    private LoadingDialog loadingDialog;
    private PersonAdapter mAdapter;
    private List<FrPerson> mPersonList;
    private List<FrAddPerson> mAddPersonList;
    private XListView mListView;
    /**
     * Taken from the "ct" field of the last element in the most recent queryterminalviplist
     * response; it keeps its previous value if a later response has an empty array.
     */
    private String certType;
    /**
     * Only this certificate type lets the add flow continue; any other ct value makes the button
     * do nothing.
     */
    private String requiredCertType = "1";
    /**
     * Paired with certType: "0" opens the not-subscribed dialog and "1" opens AddPersonActivity.
     */
    private String certStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_person);
        setTitle("联系人");
        getbtn_right().setText("添加");
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                queryterminalviplist();
            }
        });
        // initView registers with EventBus and starts both initial loads, so it must run after
        // setContentView.
        initView();
    }

    /**
     * Tells the user the service is not enabled; confirming goes to UserPayDetailActivity, and
     * tapping outside dismisses the dialog.
     */
    private void sure() {
        CustomDialogYesOrNo customDialogYesOrNo = new CustomDialogYesOrNo(this, R.style.mystyle,
                "提示", "您未开通此功能,请去开通相关服务", "确定",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {
                    @Override
                    public void OnClick(View view) {
                        startActivity(new Intent(PersonListActivity.this, UserPayDetailActivity.class));
                    }
                });
        customDialogYesOrNo.show();
        customDialogYesOrNo.setCanceledOnTouchOutside(true);
    }

    /**
     * Posts {"ts": phone number} as JSON to the fixed port 8181, rather than Init.getPort, to find
     * out whether adding contacts is allowed.
     */
    public void queryterminalviplist() {
        AsyncHttpClient client = new AsyncHttpClient();
        String ur = "http://" + Init.getIP(this) + ":8181" + "/queryterminalviplist";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ts", Init.getPhoneNumber(PersonListActivity.this));
            Log.e("ts", Init.getPhoneNumber(PersonListActivity.this));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonObject.toString().getBytes(
                    "UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        client.post(PersonListActivity.this, ur, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject object) {
                        super.onSuccess(statusCode, headers, object);
                        try {
                            // On or == "1", each array entry overwrites certType/certStatus, so
                            // only the last entry decides. Example: entries
                            // [{ct:"2",st:"1"},{ct:"1",st:"0"}] end with ct "1", st "0", which
                            // shows the dialog.
                            if (object.getString("or").equals("1")) {
                                JSONArray ja = object.getJSONArray("fr");
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jt = ja.getJSONObject(i);
                                    certType = jt.getString("ct");
                                    certStatus = jt.getString("st");
                                }
                                // Any ct other than "1", or any st other than "0" or "1", leaves
                                // the screen unchanged with no message.
                                if (requiredCertType.equals(certType)) {
                                    if ("0".equals(certStatus)) {
                                        sure();
                                    } else if ("1".equals(certStatus)) {
                                        startActivity(new Intent(PersonListActivity.this,
                                                com.torvirex.chinaonekey.AddPersonActivity.class));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable throwable,
                            JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // The failure callback only shows a toast; no loading dialog was shown for
                        // this request, so there is nothing to dismiss.
                        Toast.makeText(PersonListActivity.this, "网络状况不良，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {
        loadingDialog = LoadingDialog.getInstance(this);
        // The adapter and the click handlers both read these two lists, so they must exist before
        // the adapter is built.
        mAddPersonList = new ArrayList<>();
        mPersonList = new ArrayList<>();
        mListView = (XListView) findViewById(R.id.listView);
        // Load-more is disabled, so only pull-to-refresh calls back into onRefresh.
        mListView.setPullLoadEnable(false);
        mListView.setDivider(getResources().getDrawable(R.color.transparent));
        mAdapter = new PersonAdapter(mAddPersonList, mPersonList);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        createListViewMenu();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header; pending requests come before contacts
                int index = position - 1 - mAddPersonList.size();
                // Example: with 2 pending requests, position 3 gives index 0, the first contact.
                // Taps on the header, on request rows, or beyond the contacts all return here.
                if (index < 0 || index >= mPersonList.size()) {
                    return;
                }
                // The selected contact is handed to SOSListActivity through its static field,
                // which must be set before the activity starts.
                SOSListActivity.frPerson = mPersonList.get(index);
                startActivity(new Intent(PersonListActivity.this, SOSListActivity.class));
            }
        });
        EventBus.getDefault().register(this);
        // Both loads share one loadingDialog, so the first response to arrive dismisses it even
        // while the other is still running.
        SelectAddPerson();
        getPersonRecord(false);
    }

    /**
     * 创建列表控件按钮
     */
    private void createListViewMenu() {
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create different menus depends on the view type
                switch (menu.getViewType()) {
                    // View type 0 is PersonAdapter.TYPE_PERSON, so only contact rows get a delete
                    // button; request rows (type 1) get an empty menu.
                    case 0:
                        createMenu1(menu);
                        break;
                    default:
                        break;
                }
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        final FrPerson p = mPersonList.get(position - mAddPersonList.size());
                        CustomDialogNoAndYes customDialogTwo = new CustomDialogNoAndYes(PersonListActivity.this, R.style.mystyle,
                                "提示", "您确定要删除" + p.getN() + "吗？", "取消", "确认",
                                new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {

                                    @Override
                                    public void OnClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.dialog_yes:
                                                // Only contacts whose lmt is "1" (emergency contact)
                                                // or "2" (followed person) are deleted; any other
                                                // lmt makes the confirm button do nothing.
                                                if (p.getLmt().equals("1")) {
                                                    Log.e("Lmt", "1");
                                                    // The contact's phone number (getS) identifies the
                                                    // record to delete on the server.
                                                    delectRecord(p.getS());
                                                } else if (p.getLmt().equals("2")) {
                                                    Log.e("Lmt", "2");
                                                    delectRecord(p.getS());
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                        customDialogTwo.show();
                        break;
                }
                return false;
            }
        });

        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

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
        // The result is set before super.onDestroy; the EventBus registration from initView is
        // removed afterwards.
        setResult(0, new Intent());
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus (de.greenrobot) delivers this on the UI thread, so the adapter can be updated
     * directly. Push type "2" silently reloads contacts, type "1" reloads pending requests, and
     * other types or unparsable payloads are ignored.
     */
    public void onEventMainThread(EventBusClass event) {
        if (event.getTAG().equals("JPush_over")) {
            String s = event.getSdata();
            if (s != null && !"".equals(s)) {
                try {
                    JPushBean jb = FastJsonUtil.stringToObject(s,
                            JPushBean.class);
                    if ("2".equals(jb.getType())) {
                        getPersonRecord(true);
                    } else if ("1".equals(jb.getType())) {
                        SelectAddPerson();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 列表下拉刷新
     **/
    @Override
    public void onRefresh() {
        // isRefresh = true skips the loading dialog because the pull-to-refresh header already
        // shows progress.
        getPersonRecord(true);
    }

    /**
     * 列表上拉刷新
     **/
    @Override
    public void onLoadMore() {
        // Reloads the whole contact list with the dialog shown; there is no paging offset.
        getPersonRecord(false);
    }

    /**
     * Stops both the refresh and load-more indicators and stamps the header with the current time.
     * getPersonRecord calls it on both success and failure so the spinner never stays stuck.
     */
    private void onLoad() {
        // 停止刷新和加载
        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String refreshTime = formatter.format(curDate);
        // 设置最后一次刷新时间
        mListView.setRefreshTime(refreshTime);
    }

    /**
     * Converts using the device density and truncates toward zero; for example, 90 dp at density
     * 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @SuppressLint("NewApi")
    private void getPersonRecord(boolean isRefresh) {
        if (!isRefresh) {
            loadingDialog.show("加载中...");
        }
        String PATH = "http://" + Init.getIP(PersonListActivity.this) + ":" + Init.getPort(PersonListActivity.this)
                + "/querylikeman";
        // The JSON body is built by string concatenation with qtp fixed at "2"; the phone number
        // is inserted unescaped.
        String PARAM = "{\"ts\":\"" + Init.getPhoneNumber(PersonListActivity.this) + "\",\"qtp\":\"2\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                Log.e("查询好友列表json", json);
                try {
                    NetPersonBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetPersonBean.class);
                    int serviceResult = Integer.valueOf(jsonBean
                            .getOr());
                    // Only or == 1 replaces the contacts. Any exception, such as unparsable JSON
                    // or a missing or non-numeric "or", is swallowed and the current list stays on
                    // screen.
                    if (serviceResult == 1) {
                        mPersonList.clear();
                        List<FrPerson> records = jsonBean.getFr();
                        for (int i = 0; i < records.size(); i++) {
                            mPersonList.add(records.get(i));
                        }
                        // The current pending list is passed back in so the request rows keep
                        // their place above the contacts.
                        mAdapter.setList(mAddPersonList, mPersonList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                loadingDialog.dismiss();
                onLoad();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(PersonListActivity.this.getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();
                onLoad();
            }
        });
        task.execute(new String[]{PATH, PARAM});
    }

    @SuppressLint("NewApi")
    private void delectRecord(String phone) {
        loadingDialog.show("加载中...");
        String PATH = "http://" + Init.getIP(PersonListActivity.this) + ":" + Init.getPort(PersonListActivity.this)
                + "/deletelikeman";
        String PARAM = "{\"ts\":\"" + Init.getPhoneNumber(PersonListActivity.this) + "\",\"lms\":\"" + phone + "\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                Log.e(" 删除好友json", json);
                try {
                    NetPersonBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetPersonBean.class);
                    int serviceResult = Integer.valueOf(jsonBean
                            .getOr());
                    if (serviceResult == 1) {
                        // A successful delete reloads the contacts silently instead of removing
                        // the row locally, so the list always reflects the server.
                        getPersonRecord(true);
                    }
                } catch (Exception e) {
                }
                loadingDialog.dismiss();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(PersonListActivity.this.getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();
            }
        });
        task.execute(new String[]{PATH, PARAM});
    }

    /**
     * Replaces the pending-request list with the server's "fr" array when or == 1; on any parse
     * error the old list is kept.
     */
    private void SelectAddPerson() {
        loadingDialog.show("加载中...");
        String PATH = "http://" + Init.getIP(PersonListActivity.this) + ":" + Init.getPort(PersonListActivity.this)
                + "/queryaddlikeman";
        String PARAM = "{\"ts\":\"" + Init.getPhoneNumber(PersonListActivity.this) + "\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                Log.e(" 查询添加好友json", json);
                try {
                    NetAddPersonBean jsonBean = FastJsonUtil.stringToObject(
                            json, NetAddPersonBean.class);
                    int serviceResult = Integer.valueOf(jsonBean
                            .getOr());
                    if (serviceResult == 1) {
                        mAddPersonList.clear();
                        List<FrAddPerson> records = jsonBean.getFr();
                        for (int i = 0; i < records.size(); i++) {
                            mAddPersonList.add(records.get(i));
                        }
                        // The current contact list is passed back in so the contacts stay below
                        // the refreshed requests.
                        mAdapter.setList(mAddPersonList, mPersonList);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
                loadingDialog.dismiss();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(PersonListActivity.this.getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();
            }
        });
        task.execute(new String[]{PATH, PARAM});
    }

    /**
     * id is the FrAddPerson request id, sent as the only field in the body.
     */
    private void AccpteAddPerson(String id) {
        loadingDialog.show("加载中...");
        String PATH = "http://" + Init.getIP(PersonListActivity.this) + ":" + Init.getPort(PersonListActivity.this)
                + "/agreeaddfriends";
        String PARAM = "{\"id\":\"" + id + "\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                Log.e("同意好友json", json);
                try {
                    NetBaseBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetBaseBean.class);
                    int serviceResult = Integer.valueOf(jsonBean
                            .getOr());
                    // Accepting moves a person from the request list to the contacts, so both
                    // lists are reloaded.
                    if (serviceResult == 1) {
                        SelectAddPerson();
                        getPersonRecord(true);
                    }

                } catch (Exception e) {
                }
                loadingDialog.dismiss();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(PersonListActivity.this.getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();
            }
        });
        task.execute(new String[]{PATH, PARAM});
    }

    /**
     * Keeps one flat Object list of requests followed by contacts and picks the row layout from
     * each element's class. Changes to the activity's lists only show up after setList is called.
     */
    class PersonAdapter extends BaseAdapter {
        private final static int TYPE_PERSON = 0;
        private final static int TYPE_ADD_PERSON = 1;
        /**
         * Holds references copied from the activity lists at construction or setList time;
         * clearing the activity lists later does not clear this list.
         */
        private List<Object> data = new ArrayList<>();

        public PersonAdapter(List<FrAddPerson> addPersons, List<FrPerson> persons) {
            data.addAll(addPersons);
            data.addAll(persons);
        }

        public void setList(List<FrAddPerson> addPersons, List<FrPerson> persons) {
            data.clear();
            data.addAll(addPersons);
            data.addAll(persons);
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

        /**
         * Anything that is not a FrAddPerson is treated as a contact row. Both values must stay
         * below getViewTypeCount, or ListView's view recycling breaks.
         */
        @Override
        public int getItemViewType(int position) {
            int result = TYPE_PERSON;
            if (data.get(position) instanceof FrPerson) {
                result = TYPE_PERSON;
            } else if (data.get(position) instanceof FrAddPerson) {
                result = TYPE_ADD_PERSON;
            }
            return result;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder1 = null;
            ViewHolder2 holder2 = null;
            int type = getItemViewType(position);
            // ListView only recycles a view into a row of the same type, so each inflated view
            // stores just the holder for its layout, under that type's own tag id.
            if (convertView == null) {
                holder1 = new ViewHolder1();
                holder2 = new ViewHolder2();
                switch (type) {
                    case TYPE_PERSON:
                        convertView = View.inflate(PersonListActivity.this.getApplicationContext(), R.layout.item_person_list, null);
                        holder1.im_head = (CircleImageView) convertView.findViewById(R.id.im_head);
                        holder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                        holder1.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                        holder1.btn_call = (Button) convertView.findViewById(R.id.btn_call);
                        convertView.setTag(R.id.tag_first, holder1);
                        break;
                    case TYPE_ADD_PERSON:
                        convertView = View.inflate(PersonListActivity.this.getApplicationContext(), R.layout.item_addperson_list, null);
                        holder2.im_head_add = (CircleImageView) convertView.findViewById(R.id.im_head_add);
                        holder2.tv_name_add = (TextView) convertView.findViewById(R.id.tv_name_add);
                        holder2.tv_phone_add = (TextView) convertView.findViewById(R.id.tv_phone_add);
                        holder2.tv_accept_add = (TextView) convertView.findViewById(R.id.tv_accept_add);
                        convertView.setTag(R.id.tag_second, holder2);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_PERSON:
                        holder1 = (ViewHolder1) convertView.getTag(R.id.tag_first);
                        break;
                    case TYPE_ADD_PERSON:
                        holder2 = (ViewHolder2) convertView.getTag(R.id.tag_second);
                        break;
                }
            }
            Object o = data.get(position);
            switch (type) {
                case TYPE_PERSON:
                    final FrPerson item1 = (FrPerson) o;
                    String name = item1.getN();
                    // An empty name is replaced with "未实名认证"; a null name is not replaced.
                    if ("".equals(name)) {
                        name = "未实名认证";
                    }
                    // The prefix labels the role: lmt "1" means emergency contact and "2" means
                    // followed person. For any other lmt the name text is left unchanged.
                    if (item1.getLmt().equals("1")) {
                        holder1.tv_name.setText("紧急联系人:" + name);
                    } else if (item1.getLmt().equals("2")) {
                        holder1.tv_name.setText("关注人:" + name);
                    }
                    holder1.tv_phone.setText("手机号:" + item1.getS());
                    // Glide uses the fallback when the image URL is null and the error drawable
                    // when loading fails, so the default head appears in both cases.
                    Glide.with(PersonListActivity.this)
                            .load(item1.getLmhiu())
                            .error(R.drawable.default_head)
                            .fallback(R.drawable.default_head)
                            .into(holder1.im_head);
                    // The listener is set again on every bind so that a recycled row dials the
                    // number of its current item.
                    holder1.btn_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // ACTION_CALL dials straight away without showing the dialer, which
                            // needs the CALL_PHONE permission.
                            startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + item1.getS())));
                        }
                    });
                    break;
                case TYPE_ADD_PERSON:
                    final FrAddPerson item2 = (FrAddPerson) o;
                    String addName = item2.getTnn();
                    if ("".equals(addName)) {
                        addName = "未实名认证";
                    }
                    holder2.tv_name_add.setText(addName);
                    holder2.tv_phone_add.setText("手机号：" + item2.getTs());
                    Glide.with(PersonListActivity.this)
                            .load(item2.getThiu())
                            .error(R.drawable.default_head)
                            .fallback(R.drawable.default_head)
                            .into(holder2.im_head_add);
                    // Reassigned on every bind so that accepting sends the id of the request
                    // currently in this row.
                    holder2.tv_accept_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            AccpteAddPerson(item2.getId());
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * Caches the views of a contact row (item_person_list), stored under the tag_first tag.
         */
        class ViewHolder1 {
            CircleImageView im_head;
            TextView tv_name;
            TextView tv_phone;
            Button btn_call;
        }

        /**
         * Caches the views of a pending-request row (item_addperson_list), stored under the
         * tag_second tag.
         */
        class ViewHolder2 {
            CircleImageView im_head_add;
            TextView tv_name_add;
            TextView tv_phone_add;
            TextView tv_accept_add;
        }
    }
}

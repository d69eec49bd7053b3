/*
 * Shows one list with two kinds of rows, fetched from a server over HTTP through CommonTask_old:
 * pending requests from people asking to follow the user (FrAddPerson, always shown first) and
 * people already linked (FrPerson). Each network callback replaces one of two shared lists in
 * place and then rebuilds the adapter's own combined copy. Swiping a linked row offers delete,
 * which asks for confirmation, calls deletelikeman and reloads. Tapping accept on a request row
 * calls agreeaddfriends and reloads both sections. Push messages delivered through EventBus and
 * pull-to-refresh trigger the same reloads.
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
import com.zhy.base.imageloader.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史轨迹
 *
 */
public class HistoryCareActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * Log tag; only delectRecord writes to the log with it, logging the request body.
     */
    private String TAG = "HistoryCareActivity";

    // 数据
    private List<FrAddPerson> AddPersonList;
    /**
     * Linked people from querylikeman; AddPersonList above holds the pending requests from
     * queryaddlikeman. The adapter lists every AddPersonList entry before any personList entry, so
     * any row-to-personList index must subtract AddPersonList.size().
     */
    private List<FrPerson> personList;// 所有
    /**
     * Keeps its own copy of both lists, so changes to either list appear only after
     * Adapter.setList followed by notifyDataSetChanged.
     */
    private PAdapter Adapter;

    // view
    private XListView historycare_listview;
    // 提示 进度条
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historycare);
        setTitle("历史轨迹");

        getbtn_right().setText("添加");
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity((new Intent(HistoryCareActivity.this,
                        AddPersonActivity.class)));
            }
        });
        initView();
    }

    private void initView() {
        // The order below matters: both lists exist before the adapter copies them, and the
        // adapter exists before the queries start, because their callbacks call Adapter.setList.
        loadingDialog = LoadingDialog.getInstance(this);

        AddPersonList = new ArrayList<FrAddPerson>();
        personList = new ArrayList<FrPerson>();
        historycare_listview = (XListView) findViewById(R.id.historycare_listview);

        // Only pull-to-refresh is active; it calls onRefresh, which reloads the linked list
        // without the loading dialog.
        historycare_listview.setPullLoadEnable(false);
        historycare_listview.setDivider(getResources().getDrawable(
                R.color.transparent));

        Adapter = new PAdapter(AddPersonList, personList);
        historycare_listview.setAdapter(Adapter);
        historycare_listview.setXListViewListener(this);
        createListViewMenu();
        historycare_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions here are one higher than adapter positions, and the first
                // AddPersonList.size() adapter rows are requests. Example: with 2 requests,
                // tapping position 3 gives 3 - 1 - 2 = 0, the first linked person.
                int index = position - 1 - AddPersonList.size();
                // Taps on request rows, or on positions past the end, do nothing.
                if (index < 0 || index >= personList.size()) return;
                // The chosen person goes to WalkHistoryActivity through a static field rather than
                // Intent extras, so it must be set before startActivity.
                WalkHistoryActivity.frperson = personList.get(index);
                startActivity(new Intent(HistoryCareActivity.this,
                        WalkHistoryActivity.class));
            }
        });

        // Needed for onEventMainThread to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Both queries start at once and each one shows and dismisses the same loading dialog.
        SelectAddPerson();
        getPersonRecord(false);
    }

    // 创建ListView删除按钮
    private void createListViewMenu() {
        // Only menus whose view type is 0, the adapter's TYPE_PERSON value, get the delete item;
        // request rows get no swipe actions.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;
                }
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                // A red 90dp-wide button with the delete icon.
                item1.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                item1.setWidth(dp2px(90));
                item1.setIcon(R.drawable.ic_delete);// 设置图标
                menu.addMenuItem(item1);
            }
        };
        // set creator
        historycare_listview.setMenuCreator(creator);
        historycare_listview
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        // index is the position of the tapped item inside the swipe menu; 0 is the
                        // only item the creator adds.
                        switch (index) {
                            case 0:
                                // Turns the row position into a personList index by removing the
                                // request rows in front of it; no extra one is subtracted here.
                                // Example: with 2 requests, position 2 gives index 0.
                                final FrPerson p = personList.get(position
                                        - AddPersonList.size());
                                CustomDialogNoAndYes customDialogTwo;
                                // The dialog shows the person's name, and only the dialog_yes
                                // button sends the delete, keyed by that person's phone number
                                // from getS().
                                customDialogTwo = new CustomDialogNoAndYes(
                                        HistoryCareActivity.this,
                                        R.style.mystyle,
                                        "提示",
                                        "您确定要删除" + p.getN()
                                                + "吗？",
                                        "取消", "确认",
                                        new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {
                                            @Override
                                            public void OnClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.dialog_yes:
                                                        delectRecord(p.getS());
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
        historycare_listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeEnd(int position) {

            }

            @Override
            public void onSwipeStart(int position) {
            }
        });

    }

    public void onDestroy() {
        // Result code 0 is Activity.RESULT_CANCELED, so the caller always gets that code with an
        // empty Intent.
        setResult(0, new Intent());
        super.onDestroy();
        // Pairs with the registration in initView so that no events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    // -----------EventBus订阅数据--------------//
    public void onEventMainThread(EventBusClass event) {
        // Only "JPush_over" events with a non-empty payload are handled. The payload is parsed as
        // JSON into JPushBean: type "2" reloads the linked list without a dialog, and type "1"
        // reloads the request list. Parse errors are ignored.
        if (event.getTAG().equals("JPush_over")) {
            if (event.getSdata() != null && !"".equals(event.getSdata())) {
                try {
                    JPushBean jb = FastJsonUtil.stringToObject(event.getSdata(),
                            JPushBean.class);
                    if ("2".equals(jb.getType())) {
                        // 刷新轨迹列表
                        getPersonRecord(true);
                    } else if ("1".equals(jb.getType())) {
                        // 确认关注
                        SelectAddPerson();
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the linked list; its callback calls onLoad, which stops the
        // refresh header.
        getPersonRecord(true);
    }

    @Override
    public void onLoadMore() {
        // Pull-to-load is disabled in initView. If it does fire, it reloads the whole list with
        // the dialog instead of fetching another page.
        getPersonRecord(false);
    }

    /**
     * Stops both pull indicators and sets the list's last-refresh label to the current local time,
     * formatted as month and day, two spaces, then hours, minutes and seconds.
     */
    private void onLoad() {
        historycare_listview.stopRefresh();
        historycare_listview.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日  HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String time = formatter.format(curDate);
        historycare_listview.setRefreshTime(time);
    }

    /**
     * Converts density-independent pixels to pixels using the screen density. Example: 90 dp at
     * density 2.0 gives 180 px; the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    // ---------列表数据-------------//
    @SuppressLint("NewApi")
    private void getPersonRecord(final boolean isRefresh) {
        // No dialog on refresh, because the pull-to-refresh header already shows progress.
        if (!isRefresh) {
            loadingDialog.show("加载中...");
        }

        // Server host and port come from Init, so every request here goes to the same configured
        // address.
        String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
                + "/querylikeman";

        // The JSON body is built by string concatenation: ts is the user's phone number from Init,
        // and qtp is always "2".
        String param = "{\"ts\":\"" + Init.getPhoneNumber(this)
                + "\",\"qtp\":\"2\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {

                try {
                    NetPersonBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetPersonBean.class);
                    // The or field must parse as 1 for the list to change. Any other value leaves
                    // both lists unchanged, and a null or non-numeric value throws, which the
                    // catch below ignores.
                    int serviceResult = Integer.valueOf(jsonBean.getOr());
                    if (serviceResult == 1) {
                        // The list is replaced, not appended to, so refresh and load-more both end
                        // with the full server list.
                        personList.clear();
                        List<FrPerson> persons = jsonBean.getFr();
                        for (int i = 0; i < persons.size(); i++) {
                            personList.add(persons.get(i));
                        }
                        // The adapter only sees the new data after setList copies both lists into
                        // it.
                        Adapter.setList(AddPersonList, personList);
                        Adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {

                }
                // Runs after success, a non-1 result or a parse error alike, so the dialog and the
                // pull indicators always stop.
                loadingDialog.dismiss();
                onLoad();

            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();
                onLoad();

            }
        });
        task.execute(path, param);
    }

    // --------删除列表数据--------//
    @SuppressLint("NewApi")
    private void delectRecord(String phone) {
        // phone is the linked person's number, sent as lms together with the user's own number as
        // ts.
        loadingDialog.show("加载中...");

        String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
                + "/deletelikeman";

        String param = "{\"ts\":\"" + Init.getPhoneNumber(this) + "\",\"lms\":\""
                + phone + "\"}";
        Log.e(TAG, param);
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                // On an or value of 1, the linked list reloads without a dialog; any other value
                // changes nothing on screen.
                loadingDialog.dismiss();
                NetPersonBean jsonBean = FastJsonUtil.stringToObject(json,
                        NetPersonBean.class);
                int serviceResult = Integer.valueOf(jsonBean.getOr());
                if (serviceResult == 1) {
                    getPersonRecord(true);
                }

            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();

            }
        });
        task.execute(path, param);
    }

    //----------------------关注轨迹-------------------//
    // 查询自己是否被关注时
    private void SelectAddPerson() {
        // Asks the server for follow requests aimed at the user's phone number; success replaces
        // AddPersonList.
        loadingDialog.show("加载中...");
        String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
                + "/queryaddlikeman";
        String param = "{\"ts\":\"" + Init.getPhoneNumber(this) + "\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

            @Override
            public void taskSuccessful(String json) {
                try {
                    NetAddPersonBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetAddPersonBean.class);
                    int serviceResult = Integer.valueOf(jsonBean.getOr());
                    if (serviceResult == 1) {
                        // Same replace-then-copy pattern as getPersonRecord, so the request rows
                        // always mirror the latest response.
                        AddPersonList.clear();
                        List<FrAddPerson> addPersons = jsonBean.getFr();
                        for (int i = 0; i < addPersons.size(); i++) {
                            AddPersonList.add(addPersons.get(i));
                        }
                        Adapter.setList(AddPersonList, personList);
                        Adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
                loadingDialog.dismiss();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();

            }
        });
        task.execute(path, param);
    }

    // 确定被关注
    private void AccpteAddPerson(String id) {
        // Sends the request's id. On success both lists reload so that both sections of the list
        // show the change.
        loadingDialog.show("加载中...");
        String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
                + "/agreeaddfriends";
        String param = "{\"id\":\"" + id + "\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

            @Override
            public void taskSuccessful(String json) {
                try {
                    NetBaseBean jsonBean = FastJsonUtil.stringToObject(json,
                            NetBaseBean.class);
                    int serviceResult = Integer.valueOf(jsonBean.getOr());
                    if (serviceResult == 1) {
                        SelectAddPerson();
                        // 刷新轨迹列表
                        getPersonRecord(true);
                    }
                } catch (Exception e) {

                }
                loadingDialog.dismiss();
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
                loadingDialog.dismiss();
            }
        });
        task.execute(path, param);
    }

    /**
     * Flattens both lists into one list of Objects, requests first, and picks the row layout by
     * each item's runtime class.
     */
    class PAdapter extends BaseAdapter {
        private List<Object> data = new ArrayList<Object>();

        /**
         * Copies the lists, which are still empty when initView constructs the adapter.
         */
        public PAdapter(List<FrAddPerson> addPersons, List<FrPerson> persons) {
            data.addAll(addPersons);
            data.addAll(persons);
        }

        /**
         * Call after either source list changes, then call notifyDataSetChanged; editing the
         * source lists alone does not change what is shown.
         */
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
            // The id is simply the position, so it is not stable across reloads.
            return position;
        }

        /**
         * These values must be 0 and 1, because ListView expects view types in the range from 0 up
         * to, but not including, getViewTypeCount().
         */
        private static final int TYPE_PERSON = 0;// 已添加
        private static final int TYPE_ADD_PERSON = 1;// 被添加

        // 返回当前item的类型
        public int getItemViewType(int position) {
            // Defaults to TYPE_PERSON, so an item of any other class would be bound as an
            // FrPerson.
            int result = 0;
            if (data.get(position) instanceof FrPerson) {
                result = TYPE_PERSON;
            } else if (data.get(position) instanceof FrAddPerson) {
                result = TYPE_ADD_PERSON;
            }
            return result;
        }

        // 返回所有类型的数量
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType returns, so ListView
            // recycles rows only into views of the same type.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder1 = null;
            ViewHolder2 holder2 = null;
            View view;
            int type = getItemViewType(position);

            // Both holders are created, but only the one for this row's type is filled and stored.
            // Each type uses its own tag key, so a recycled view is read back with the key that
            // matches its type.
            if (convertView == null) {
                holder1 = new ViewHolder1();
                holder2 = new ViewHolder2();
                switch (type) {
                    case TYPE_PERSON:
                        convertView = View.inflate(getApplicationContext(),
                                R.layout.item_attention_list, null);
                        holder1.im_head = (CircleImageView) convertView
                                .findViewById(R.id.im_head_attention);
                        holder1.tv_name = (TextView) convertView
                                .findViewById(R.id.tv_name_attention);
                        holder1.tv_phone = (TextView) convertView
                                .findViewById(R.id.tv_phone_attention);
                        holder1.btn_call = (Button) convertView
                                .findViewById(R.id.btn_call_attention);

                        convertView.setTag(R.id.tag_first, holder1);
                        break;
                    case TYPE_ADD_PERSON:
                        convertView = View.inflate(getApplicationContext(),
                                R.layout.item_addperson_list, null);
                        holder2.im_head_add = (CircleImageView) convertView
                                .findViewById(R.id.im_head_add);
                        holder2.tv_name_add = (TextView) convertView
                                .findViewById(R.id.tv_name_add);
                        holder2.tv_phone_add = (TextView) convertView
                                .findViewById(R.id.tv_phone_add);
                        holder2.tv_accept_add = (TextView) convertView
                                .findViewById(R.id.tv_accept_add);
                        convertView.setTag(R.id.tag_second, holder2);
                        break;
                }
            } else {
                // ListView hands back only a convertView of the same view type, so the tag read
                // here matches the layout inflated earlier.
                switch (type) {
                    case TYPE_PERSON:
                        holder1 = (ViewHolder1) convertView
                                .getTag(R.id.tag_first);
                        break;
                    case TYPE_ADD_PERSON:
                        holder2 = (ViewHolder2) convertView
                                .getTag(R.id.tag_second);
                        break;
                }
            }
            view = convertView;

            // Binding runs for both fresh and recycled views, so each field and listener is set
            // again for the current item.
            Object item = data.get(position);
            switch (type) {
                case TYPE_PERSON:
                    final FrPerson item1 = (FrPerson) item;
                    String s = item1.getN();
                    // Only an empty name is replaced with the "not verified" label; null is left
                    // as it is.
                    if ("".equals(s)) {
                        s = "未实名认证";
                    }
                    // The name is written only when getLmt() equals "2"; for other values tv_name
                    // is left as it was.
                    if (item1.getLmt().equals("2")) {
                        holder1.tv_name.setText("关注人:" + s);
                    }
                    holder1.tv_phone.setText("手机号:" + item1.getS());
                    // ImageLoader loads the avatar from the item's image URL into the round view.
                    ImageLoader.with(getApplicationContext()).load(
                            item1.getLmhiu(), holder1.im_head);
                    // The listener is attached again on every bind so that a recycled row calls
                    // the number of the item it now shows. ACTION_CALL places the call directly
                    // and needs the CALL_PHONE permission.
                    holder1.btn_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri
                                    .parse("tel:" + item1.getS())));

                        }
                    });
                    break;
                case TYPE_ADD_PERSON:
                    final FrAddPerson item2 = (FrAddPerson) item;
                    String s1 = item2.getTnn();
                    if ("".equals(s1)) {
                        s1 = "未实名认证";
                    }
                    holder2.tv_name_add.setText(s1);
                    holder2.tv_phone_add.setText("手机号："
                            + item2.getTs());
                    ImageLoader.with(getApplicationContext()).load(
                            item2.getThiu(), holder2.im_head_add);
                    // Accepting sends this request's id through AccpteAddPerson, which reloads
                    // both sections on success.
                    holder2.tv_accept_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccpteAddPerson(item2.getId());
                        }
                    });
                    break;
            }
            return view;
        }

        /**
         * Views of a linked-person row, stored under tag_first.
         */
        class ViewHolder1 {
            CircleImageView im_head;
            TextView tv_name;
            TextView tv_phone;
            Button btn_call;
        }

        /**
         * Views of a pending-request row, stored under tag_second.
         */
        class ViewHolder2 {
            CircleImageView im_head_add;
            TextView tv_name_add;
            TextView tv_phone_add;
            TextView tv_accept_add;
        }
    }
}

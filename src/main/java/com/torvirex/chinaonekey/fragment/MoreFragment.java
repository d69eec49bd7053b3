/*
 * Fragment screen with six service rows, all handled by one click listener. Each click first
 * checks the active network through ConnectivityManager. Offline, the help, payment and home rows
 * open their screens and the three emergency rows dial fixed numbers at once. Online, it probes
 * the camera, resets shared fields on UploadService.mUploadData, and sends each emergency row to
 * registration, GatherActivity or TakePicActivity depending on stored flags. On creation it also
 * registers with EventBus and sends a server query whose result code is kept in a field.
 */
package com.torvirex.chinaonekey.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvirex.chinaonekey.GatherActivity;
import com.torvirex.chinaonekey.HomeActivity;
import com.torvirex.chinaonekey.R;
import com.torvirex.chinaonekey.RegisteActivity;
import com.torvirex.chinaonekey.TakePicActivity;
import com.torvirex.chinaonekey.UseExplainActivity;
import com.torvirex.chinaonekey.UserPayDetailActivity;
import com.torvirex.chinaonekey.bean.NetBaseBean;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.NetUtils;
import com.torvirex.chinaonekey.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class MoreFragment extends Fragment implements View.OnClickListener {
    /**
     * Six tappable rows, looked up in initView, all sharing this fragment as click listener;
     * onClick tells them apart by view id.
     */
    private LinearLayout llt_use_explain, llt_vip_zhifu, llt_elevator, llt_legal_rexian, llt_family, llt_safe;
    /**
     * Host activity saved in onCreateView; onClick and the network check read it, so they rely on
     * onCreateView having run first.
     */
    private Context ctx;
    /**
     * returnCode starts empty and is overwritten only by a successful reply to queryIsVolunteer.
     */
    private String TAG = "MoreServiceActivity", returnCode = "";

    /**
     * Inflates the layout, keeps the activity as ctx, wires the rows and sends the query, in that
     * order, before handing the view back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_more_service, container, false);
        ctx = getActivity();
        initView(view);
        queryIsVolunteer();
        return view;
    }

    /**
     * 初始化界面控件
     */
    public void initView(View view) {
        // Registration here is paired with the unregister in onDestroy, which removes this
        // fragment from the EventBus subscriber list.
        EventBus.getDefault().register(this);
        llt_use_explain = (LinearLayout) view
                .findViewById(R.id.llt_use_explain);
        llt_vip_zhifu = (LinearLayout) view.findViewById(R.id.llt_vip_zhifu);
        llt_elevator = (LinearLayout) view.findViewById(R.id.llt_elevator);
        llt_legal_rexian = (LinearLayout) view
                .findViewById(R.id.llt_legal_rexian);
        llt_family = (LinearLayout) view.findViewById(R.id.llt_family);
        llt_safe = (LinearLayout) view.findViewById(R.id.llt_safe);

        llt_use_explain.setOnClickListener(this);
        llt_vip_zhifu.setOnClickListener(this);
        llt_elevator.setOnClickListener(this);
        llt_legal_rexian.setOnClickListener(this);
        llt_family.setOnClickListener(this);
        llt_safe.setOnClickListener(this);
    }

    /**
     * 接收EventBus的消息
     */
    public void onEventMainThread(EventBusClass bundle) {
    }

    /**
     * 判断摄像头是否可用
     */
    public boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open throws when the camera cannot be connected, for example when it is held
            // elsewhere or blocked by permission; any exception here sets canUse to false.
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }
        // A successful probe releases the camera again, so the capture screens started afterwards
        // can open it themselves.
        if (canUse) {
            mCamera.release();
        }
        return canUse;
    }

    /**
     * 判断网络是否可用
     */
    private boolean isNetworkCanUse() {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo returns null, so flag stays false and
        // onClick takes the offline branch.
        if (manager.getActiveNetworkInfo() != null) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    /**
     * 显示权限不可用的对话框
     *
     * @param message 显示内容
     */
    private void showAuthorityLackDialog(String message) {
        new AlertDialog.Builder(getActivity()).setTitle("提示")
                .setMessage(message).setCancelable(true)
                .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }


    /**
     * View.OnClick方法
     */
    @Override
    public void onClick(View view) {
        // Offline branch: no camera check and no upload data; the three emergency rows dial their
        // numbers directly with ACTION_CALL, while the other three open their screens.
        if (!isNetworkCanUse()) {// 如果网络不可用(网络异常)
            switch (view.getId()) {
                case R.id.llt_use_explain:// 使用说明
                    startActivity(new Intent(ctx, UseExplainActivity.class));
                    break;
                case R.id.llt_vip_zhifu:// VIP直付
                    startActivity(new Intent(ctx, UserPayDetailActivity.class));
                    break;
                case R.id.llt_elevator:// 电梯
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:96333")));
                    break;
                case R.id.llt_legal_rexian:// 法律热线
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000")));
                    break;
                case R.id.llt_family:// 家庭
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    break;
                case R.id.llt_safe:// 安全报案
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
                    break;
            }
        } else {// 如果网络可用
            // The camera is probed before the row is even looked at, so an unusable camera shows
            // the dialog for every row, including help, payment and home.
            if (!isCameraCanUse()) {// 权限不足
                showAuthorityLackDialog("摄像头已被禁用！\n请放开相关权限");
            } else {// 摄像头可用
                // These shared upload fields are set on every click, before the switch, so
                // whichever capture screen follows sees the current promotion code and type.
                UploadService.mUploadData.setDp("");
                UploadService.mUploadData.setAt("1");
                UploadService.mUploadData.setPce(Init.getPromotionCode(ctx)); // 推广码
                UploadService.mUploadData.setPct(Init.getPromotionCodeType(ctx)); // 推广码类型

                switch (view.getId()) {
                    case R.id.llt_use_explain:// 使用说明
                        startActivity(new Intent(ctx, UseExplainActivity.class));
                        break;
                    case R.id.llt_vip_zhifu:// VIP直付
                        startActivity(new Intent(ctx, UserPayDetailActivity.class));
                        break;
                    case R.id.llt_elevator:// 电梯
                        // Stored first so that the offline fallback further down reads back this
                        // same number through getHintPhone.
                        Init.setHintPhone("96333", ctx);// 设置乘坐电梯的的电话号码
                        // A second connectivity test inside the online branch; if it fails, the
                        // user gets a toast and a direct call instead of the capture flow.
                        if (NetUtils.isConnected(ctx)) {
                            // Calling equals on the literal "1" is null-safe: a missing
                            // registration flag counts as not registered and leads to
                            // RegisteActivity.
                            if ("1".equals(Init.getIsRegisted(ctx))) {// 已注册
                                UploadService.mUploadData.setRt("3"); // 设置救援类型——电梯
                                // Data type "1" selects GatherActivity; any other value, null
                                // included, selects TakePicActivity. The static from field is set
                                // before the start and records which row opened the screen.
                                if ("1".equals(Init.getDataType(ctx))) {
                                    GatherActivity.from = "elevator";
                                    startActivity(new Intent(ctx, GatherActivity.class));
                                } else { // 拍照上传模式
                                    TakePicActivity.from = "elevator";
                                    startActivity(new Intent(ctx, TakePicActivity.class));
                                }
                            } else {// 未注册
                                startActivity(new Intent(ctx, RegisteActivity.class));
                            }
                        } else {// 无网络
                            ToastUtils.showShort(ctx, ctx.getResources().getString(R.string.toast_no_net_call));
                            // Reads back the number stored at the top of this case, so the call
                            // goes to the elevator hotline.
                            callNumber(Init.getHintPhone(getActivity()));
                        }
                        break;
                    case R.id.llt_legal_rexian:// 法律热线
                        // Same flow as the elevator case, with its own number, rescue type "20"
                        // and from tag "rexian".
                        Init.setHintPhone("0000-00000000", ctx);// 设置法律热线的电话号码
                        if (NetUtils.isConnected(ctx)) {
                            if ("1".equals(Init.getIsRegisted(ctx))) {// 已注册
                                UploadService.mUploadData.setRt("20"); // 设置救援类型——法律热线
                                if ("1".equals(Init.getDataType(ctx))) {
                                    GatherActivity.from = "rexian";
                                    startActivity(new Intent(ctx, GatherActivity.class));
                                } else { // 拍照上传模式
                                    TakePicActivity.from = "rexian";
                                    startActivity(new Intent(ctx, TakePicActivity.class));
                                }
                            } else {// 未注册
                                startActivity(new Intent(ctx, RegisteActivity.class));
                            }
                        } else {// 无网络
                            ToastUtils.showShort(ctx, ctx.getResources().getString(R.string.toast_no_net_call));
                            callNumber(Init.getHintPhone(ctx));
                        }
                        break;
                    // The family row needs no registration or connectivity check and opens
                    // HomeActivity in both branches.
                    case R.id.llt_family:// 家庭
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                        break;
                    case R.id.llt_safe:// 安全报案
                        // Same pattern as the elevator case; the number stored here is the one the
                        // offline fallback dials.
                        Init.setHintPhone("4000000000", ctx);// 设置安全报案的电话号码
                        if (NetUtils.isConnected(ctx)) {
                            if ("1".equals(Init.getIsRegisted(ctx))) {// 已注册
                                UploadService.mUploadData.setRt("6"); // 设置救援类型——安全报案
                                if ("1".equals(Init.getDataType(ctx))) {
                                    GatherActivity.from = "safe";
                                    startActivity(new Intent(ctx, GatherActivity.class));
                                } else { // 拍照上传模式
                                    TakePicActivity.from = "safe";
                                    startActivity(new Intent(ctx, TakePicActivity.class));
                                }
                            } else { // 未注册
                                startActivity(new Intent(ctx, RegisteActivity.class));
                            }
                        } else {// 无网络
                            ToastUtils.showShort(ctx, ctx.getResources().getString(R.string.toast_no_net_call));
                            callNumber(Init.getHintPhone(getActivity()));
                        }
                        break;
                }
            }
        }
    }

    /**
     * 打电话
     *
     * @param phoneNumber 电话号码
     */
    private void callNumber(String phoneNumber) {
        // ACTION_CALL places the call without going through the dialer and needs the CALL_PHONE
        // permission; the number is appended to the tel: scheme as given.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + phoneNumber)));
    }

    /**
     * 销毁Fragment
     */
    @Override
    public void onDestroy() {
        // Unregistering before super ends the subscription together with the fragment, matching
        // the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Lifecycle overrides here only delegate to Fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void queryIsVolunteer() {
        // The endpoint is built from the stored server address and port over HTTP.
        String path = "http://" + Init.getIP(getActivity()) + ":"
                + Init.getPort(getActivity()) + "/queryvolunteersishave";
        String ts = Init.getTs(getActivity());
        // The JSON body holds only the stored ts value and is put together by string
        // concatenation.
        String param = "{\"ts\":\"" + ts + "\"}";
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {
            @Override
            public void taskSuccessful(String json) {
                // On success the parsed or field becomes returnCode; on failure returnCode keeps
                // its previous value, which is empty on the first run.
                NetBaseBean jsonBean = FastJsonUtil.stringToObject(json, NetBaseBean.class);
                returnCode = jsonBean.getOr();
            }

            @Override
            public void taskFailed() {

            }
        });
        // Hands the URL and body to the task, and the handler above receives the outcome.
        task.execute(path, param);
    }
}

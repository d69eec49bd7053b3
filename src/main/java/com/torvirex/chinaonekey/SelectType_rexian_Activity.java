/*
 * Offers two hotline choices under a countdown, and either a tap or the end of the countdown
 * stores a code in UploadService.mUploadData and moves on to the upload step. show() asks for an
 * optional description when the post type is "2" or "4" and otherwise calls startup() directly.
 * startup() shows a loading dialog and posts an EventBusClass tagged "Record_over". The
 * "UploadService_up_over" reply, handled on the main thread, closes the loading dialog and starts
 * call(), which shows the hint number, dials it after two seconds and finishes. The isclosed flag
 * lets every path that ends the countdown stop task from ticking again.
 */
package com.torvirex.chinaonekey;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 选择热线类型
 */
public class SelectType_rexian_Activity extends BaseActivity implements
        View.OnClickListener {
    private Button btn_legalzixun;
    private Button btn_anjianshouli;
    private TextView timers;
    /**
     * The task decrements before it displays, so starting from 4 the label shows 3, 2, 1, 0, and
     * show() runs on the tick that reaches 0, about three seconds in.
     */
    private int second = 4;// 秒数
    /**
     * Checked by task on every tick. Set by showInputDialog, startup and onDestroy, and never
     * cleared again.
     */
    private boolean isclosed = false;
    private Handler handler = new Handler();
    private EdittextWithClearButton edt_ms;
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rexian);
        setTitle("法律热线");
        hidebtn_right();
        btn_anjianshouli = (Button) findViewById(R.id.btn_anjianshouli);
        btn_legalzixun = (Button) findViewById(R.id.btn_legalzixun);
        btn_anjianshouli.setOnClickListener(this);
        btn_legalzixun.setOnClickListener(this);
        timers = (TextView) findViewById(R.id.textView1_rexian);
        // Starts the countdown right after onCreate, on the main thread's handler.
        handler.postDelayed(task, 0);

        // Must happen before any startup() so the upload reply reaches onEventMainThread. It is
        // undone in onDestroy.
        EventBus.getDefault().register(this);
        ld = LoadingDialog.getInstance(this);
    }

    private void showInputDialog() {
        // Freezes the countdown so it cannot trigger show() again while the description is being
        // typed.
        isclosed = true;
        CustomDialogYesOrNo dialog = new CustomDialogYesOrNo(this, R.style.mystyle, "描述", "", "确定",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {
                        // Stored as dp in Base64 (DEFAULT flags, so line breaks are included),
                        // encoded from the platform-default bytes of the entered text.
                        UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms
                                .getText().toString().getBytes(),
                                Base64.DEFAULT)));
                        startup();
                    }
                });
        dialog.show();
        // Assigned after show(). The listener reads it only when confirm is tapped, so it is set
        // by then.
        edt_ms = dialog.getEditText();
    }

    private void showDialog() {
        ld.dismiss();
        call();
    }


    public void call() {
        // The prompt carries the hint phone number and empty button text, and its listener ignores
        // clicks. The delayed runnable below closes it.
        final CustomDialogYesOrNo d = new CustomDialogYesOrNo(this,
                R.style.mystyle, "提示", "如需咨询，请继续拨打"
                        + Init.getHintPhone(this), "",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {
                    }
                });
        d.show();
        // Two seconds later the prompt is dismissed, the number is dialled directly with
        // ACTION_CALL (which requires CALL_PHONE), and the activity finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                d.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + Init.getHintPhone(SelectType_rexian_Activity.this)));
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_legalzixun:
                // The long cast keeps the string integral: 2^24 becomes "16777216", not
                // "1.6777216E7".
                UploadService.mUploadData.setAt(((long) Math.pow(2, 24)) + "");
                break;
            case R.id.btn_anjianshouli:
                // 2^25 becomes "33554432".
                UploadService.mUploadData.setAt(((long) Math.pow(2, 25)) + "");
                break;
            default:
                break;
        }

        // Called for every click. An unmatched id leaves at unchanged.
        show();
    }

    /**
     * Post type "2" or "4" routes through the description dialog, whose confirm calls startup().
     * Any other value, including null because equals is called on the literal, calls startup() at
     * once.
     */
    private void show() {
        // 判断是否要填写描述
        if ("2".equals(Init.getPostType(this))
                || "4".equals(Init.getPostType(this))) {
            showInputDialog();
        } else {
            startup();
        }
    }

    /**
     * Each run is one tick while isclosed is false. Below 1 it calls show() rather than reposting,
     * which ends the countdown.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isclosed) {
            } else {
                Log.e("发送", second + "秒");
                second--;
                timers.setText(second + "秒后结束！");
                if (second < 1) {
                    // 结束录音
                    show();
                } else {
                    // The only place the next tick is queued, one second later.
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * 结束录音开始上传
     */
    private void startup() {
        ld.show("上传中...");
        // Also covers the case where show() reached startup without showing the description
        // dialog.
        isclosed = true;

        // Posting "Record_over" signals the upload side, and its "UploadService_up_over" reply
        // comes back through onEventMainThread.
        EventBusClass mEventBusClass = EventBusClass.getInstance();
        mEventBusClass.setTAG("Record_over");
        EventBus.getDefault().post(mEventBusClass);

    }

    /**
     * EventBus delivers every EventBusClass post here on the main thread. Only the
     * "UploadService_up_over" tag moves on to the call prompt.
     */
    public void onEventMainThread(EventBusClass eventbus) {
        // 主界面更新
        if (eventbus.getTAG().equals("UploadService_up_over")) {
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // After this no reply can reach the activity, and isclosed makes any already-queued tick a
        // no-op.
        EventBus.getDefault().unregister(this);
        isclosed = true;
        super.onDestroy();
    }
}

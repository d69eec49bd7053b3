/*
 * Offers three alarm choices under a countdown, and a tap or the end of the countdown stores a
 * code in UploadService.mUploadData and moves to the upload step. show() puts a description dialog
 * first for post type "2" or "4" and otherwise calls startup() at once. startup() shows a loading
 * dialog and posts an EventBusClass tagged "Record_over". When the "UploadService_up_over" reply
 * arrives on the main thread, showDialog closes the loading dialog and dials the hint number
 * straight away, with no prompt, then finishes. The isclosed flag stops the countdown task once
 * any of these paths has begun.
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
import android.widget.TextView;

import com.torvirex.chinaonekey.dialog.CustomDialogYesOrNo;
import com.torvirex.chinaonekey.eventbus.EventBusClass;
import com.torvirex.chinaonekey.service.UploadService;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.view.EdittextWithClearButton;
import com.torvirex.chinaonekey.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 选择安全类型
 */
public class SelectType_safe_Activity extends BaseActivity implements
        View.OnClickListener {
    private TextView timer;
    /**
     * Decremented before display, so the label reads 3, 2, 1, 0, and show() runs about three
     * seconds after onCreate.
     */
    private int second = 4;// 秒数
    /**
     * Read by task on each tick. Set by showInputDialog, startup and onDestroy.
     */
    private boolean isclosed = false;
    private Handler handler = new Handler();
    private EdittextWithClearButton edt_ms;
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_safe_type);
        setTitle("警情选择");
        hidebtn_right();
        findViewById(R.id.Button01).setOnClickListener(this);
        findViewById(R.id.Button02).setOnClickListener(this);
        findViewById(R.id.Button03).setOnClickListener(this);
        timer = (TextView) findViewById(R.id.textView1);
        // First tick with zero delay, handled by the main looper after onCreate returns.
        handler.postDelayed(task, 0);

        // Registration must precede startup() so the upload reply is received. It is removed in
        // onDestroy.
        EventBus.getDefault().register(this);
        ld = LoadingDialog.getInstance(this);
    }

    private void showInputDialog() {
        // Halts the countdown while the user types, so task cannot call show() a second time.
        isclosed = true;
        CustomDialogYesOrNo dialog = new CustomDialogYesOrNo(this, R.style.mystyle, "描述", "", "确定",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {
                        // Platform-default bytes of the text, Base64-encoded with DEFAULT flags
                        // (line breaks included), become the dp value.
                        UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms
                                .getText().toString().getBytes(),
                                Base64.DEFAULT)));
                        startup();
                    }
                });
        dialog.show();
        // Assigned after show(), before any confirm tap can run the listener that reads it.
        edt_ms = dialog.getEditText();
    }

    private void showDialog() {
        ld.dismiss();
        // Dials the hint number directly through ACTION_CALL, which needs CALL_PHONE, then closes
        // this screen.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + Init.getHintPhone(this))));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button01:
                // The three codes are 2^20, 2^21 and 2^22 written as decimal strings.
                UploadService.mUploadData.setAt("1048576");
                break;
            case R.id.Button02:
                UploadService.mUploadData.setAt("2097152");
                break;
            case R.id.Button03:
                UploadService.mUploadData.setAt("4194304");
                break;
            default:
                break;
        }
        // Runs after every click. An unmatched id keeps the previous at value.
        show();
    }

    /**
     * Post type "2" or "4" shows the description dialog, whose confirm calls startup(). Any other
     * value, including null because equals is called on the literal, calls startup() immediately.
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
     * Each run is one tick while isclosed is false. Once second is below 1 it calls show() instead
     * of reposting.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isclosed) {
            } else {
                Log.e("发送", second + "秒");
                second--;
                timer.setText(second + "秒后结束选择！");
                if (second < 1) {
                    // 结束录音
                    show();
                } else {
                    // The next tick is queued only here, one second later.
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
        // Marks the countdown closed when startup came straight from show().
        isclosed = true;

        // The "Record_over" tag triggers the upload side, and completion returns as
        // "UploadService_up_over".
        EventBusClass mEventBusClass = EventBusClass.getInstance();
        mEventBusClass.setTAG("Record_over");
        EventBus.getDefault().post(mEventBusClass);

    }

    /**
     * Called on the main thread for each EventBusClass post. Tags other than
     * "UploadService_up_over" are ignored.
     */
    public void onEventMainThread(EventBusClass eventbus) {
        // 主界面更新
        if (eventbus.getTAG().equals("UploadService_up_over")) {
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Ends event delivery to this activity, and isclosed turns any tick still queued on the
        // handler into a no-op.
        EventBus.getDefault().unregister(this);
        isclosed = true;
        super.onDestroy();
    }

}

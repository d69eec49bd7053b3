/*
 * Offers two welfare-lottery choices under a countdown, then moves on to upload and to a call of
 * the hint number. Button02 and the countdown store a code and go through show(), which puts a
 * description dialog first for post type "2" or "4" and otherwise calls startup() directly.
 * Button01 stops the countdown, stores its code and opens AppointedPersonListActivity. Only a
 * result of 1001 from that activity stores the chosen phone as ns and continues into show().
 * startup() posts "Record_over", and the "UploadService_up_over" reply closes the loading dialog
 * and runs call(), which dials after two seconds and finishes.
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
 * 选择福彩类型
 */
public class SelectType_welfare_Activity extends BaseActivity implements
        View.OnClickListener {
    private TextView timer;
    /**
     * The task decrements before it writes the label, so the label shows 3, 2, 1, 0, and show()
     * fires about three seconds after onCreate.
     */
    private int second = 4;// 秒数
    /**
     * Set by Button01, showInputDialog, startup and onDestroy. Once it is true, task stops
     * updating and rescheduling.
     */
    private boolean isclosed = false;
    private Handler handler = new Handler();
    private EdittextWithClearButton edt_ms;
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_welfare_type);
        setTitle("福彩选择");
        hidebtn_right();
        findViewById(R.id.Button01).setOnClickListener(this);
        findViewById(R.id.Button02).setOnClickListener(this);
        timer = (TextView) findViewById(R.id.textView1);
        // Starts ticking as soon as the main looper runs after onCreate.
        handler.postDelayed(task, 0);

        // Registration comes before any startup() post so the upload reply is received. It is
        // removed in onDestroy.
        EventBus.getDefault().register(this);
        ld = LoadingDialog.getInstance(this);
    }

    private void showInputDialog() {
        // Keeps the countdown from calling show() again while the description is typed.
        isclosed = true;
        CustomDialogYesOrNo dialog = new CustomDialogYesOrNo(this, R.style.mystyle, "描述", "", "确定",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {
                        // The text is encoded with the platform default charset and Base64 DEFAULT
                        // flags (which add line breaks), then stored as dp.
                        UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms
                                .getText().toString().getBytes(),
                                Base64.DEFAULT)));
                        startup();
                    }
                });
        dialog.show();
        // Set after show(). The listener reads it only when confirm is tapped.
        edt_ms = dialog.getEditText();
    }

    private void showDialog() {
        ld.dismiss();
        call();
    }

    public void call() {
        // The prompt shows the hint number, and its listener does nothing. The delayed runnable is
        // what closes it.
        final CustomDialogYesOrNo d = new CustomDialogYesOrNo(this,
                R.style.mystyle, "提示", "如有真实警情，请继续拨打"
                        + Init.getHintPhone(this) + "进行报警", "",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {
                    }
                });
        d.show();
        // After 2000 ms the prompt is dismissed, ACTION_CALL dials the number (CALL_PHONE
        // required), and the activity finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                d.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + Init.getHintPhone(SelectType_welfare_Activity.this)));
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
            case R.id.Button01:
                // Stops the countdown before leaving, so task cannot call show() while the person
                // list is open.
                isclosed = true;
                // 2^10 cast to long gives "1024". Button02 below stores 2^9, which is "512".
                UploadService.mUploadData.setAt(((long) Math.pow(2, 10)) + "");
                Intent intent = new Intent(this, AppointedPersonListActivity.class);
                // Request code 1000 is the value onActivityResult checks for.
                startActivityForResult(intent, 1000);
                break;
            case R.id.Button02:
                // The countdown keeps running until show() leads to upload or the
                // dialog.
                UploadService.mUploadData.setAt(((long) Math.pow(2, 9)) + "");
                show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1001 continues the flow. Any other result leaves isclosed true, so the
        // countdown does not resume and show() is not called.
        if (requestCode == 1000 && resultCode == 1001) {
            Bundle bundle = data.getExtras();
            // The "appointedPhone" extra from the list screen becomes the ns value before show()
            // moves on.
            UploadService.mUploadData.setNs(bundle.getString("appointedPhone"));
            show();
        }
        super.onActivityResult(requestCode, resultCode, data);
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
     * Each run is one tick while isclosed is false. Below 1 it calls show() and stops reposting.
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
                    // The only place the next tick is scheduled, one second later.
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
        // Stops the countdown when startup is reached directly, as with Button02 when no
        // description is needed.
        isclosed = true;

        // Posting "Record_over" starts the upload side, whose "UploadService_up_over" reply
        // arrives in onEventMainThread.
        EventBusClass mEventBusClass = EventBusClass.getInstance();
        mEventBusClass.setTAG("Record_over");
        EventBus.getDefault().post(mEventBusClass);

    }

    /**
     * Runs on the main thread for each EventBusClass post. Only "UploadService_up_over" leads on
     * to call().
     */
    public void onEventMainThread(EventBusClass eventbus) {
        // 主界面更新
        if (eventbus.getTAG().equals("UploadService_up_over")) {
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery, and isclosed makes any tick still queued on the handler return
        // without effect.
        EventBus.getDefault().unregister(this);
        isclosed = true;
        super.onDestroy();
    }
}

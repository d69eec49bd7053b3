/*
 * Shows two contact choices under a countdown, and either a tap or the end of the countdown stores
 * a code in UploadService.mUploadData and moves on to the upload step. show() decides whether a
 * description dialog comes first (post type "2" or "4") or whether startup() runs at once.
 * startup() shows a loading dialog and posts an EventBusClass tagged "Record_over". When an
 * EventBusClass tagged "UploadService_up_over" comes back on the main thread, the loading dialog
 * closes and call() shows a prompt, then dials the hint number and finishes. The isclosed flag is
 * shared by the countdown task and the methods that end the countdown, and it stops the task from
 * rescheduling.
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
 * 选择生产厂家类型
 */
public class SelectType_product_Activity extends BaseActivity implements
        View.OnClickListener {
    private Button btn_zixun;
    private Button btn_yan_rexian;
    /**
     * Starting value of the countdown. The task decrements before it writes the label, so the
     * label reads 3, 2, 1 and then 0, and at 0 show() fires about three seconds after onCreate.
     */
    private int second = 4;// 秒数
    /**
     * Set to true by showInputDialog, startup and onDestroy. Once it is true, the task neither
     * updates the label nor queues another tick.
     */
    private boolean isclosed = false;
    private TextView timers;
    /**
     * Created while the activity is constructed on the main thread, so task runs there and may
     * update timers.
     */
    private Handler handler = new Handler();
    private EdittextWithClearButton edt_ms;
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        setTitle("联系生产厂家");
        hidebtn_right();
        btn_zixun = (Button) findViewById(R.id.btn_zixun);
        btn_yan_rexian = (Button) findViewById(R.id.btn_yan_rexian);
        btn_zixun.setOnClickListener(this);
        btn_yan_rexian.setOnClickListener(this);
        timers = (TextView) findViewById(R.id.textView1_product);
        // A zero delay runs the first tick as soon as the main looper reaches it, after onCreate
        // returns.
        handler.postDelayed(task, 0);
        // Registering before any startup() post lets onEventMainThread receive the upload reply.
        // It is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ld = LoadingDialog.getInstance(this);
    }

    private void showInputDialog() {
        // Stops the countdown first, so task cannot call show() again while the user is typing.
        isclosed = true;
        CustomDialogYesOrNo dialog = new CustomDialogYesOrNo(this, R.style.mystyle, "描述", "", "确定",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {
                        // The text becomes bytes in the platform default charset, is
                        // Base64-encoded with DEFAULT flags (which add line breaks), and is stored
                        // as the dp value.
                        UploadService.mUploadData.setDp(new String(Base64.encode(edt_ms
                                .getText().toString().getBytes(),
                                Base64.DEFAULT)));
                        startup();
                    }
                });
        dialog.show();
        // Read only after show(). The listener uses edt_ms only when the user confirms, and by
        // then it has been assigned.
        edt_ms = dialog.getEditText();
    }

    private void showDialog() {
        // Closes the upload loading dialog before the call prompt replaces it.
        ld.dismiss();
        call();
    }

    public void call() {
        // The prompt includes the hint phone number and has no button text. Its listener does
        // nothing, so the delayed runnable below is what closes it.
        final CustomDialogYesOrNo d = new CustomDialogYesOrNo(this,
                R.style.mystyle, "提示", "如有真实警情，请继续拨打"
                        + Init.getHintPhone(this) + "进行报警", "",
                new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

                    @Override
                    public void OnClick(View v) {

                    }
                });
        d.show();
        // After 2000 ms the prompt is dismissed, ACTION_CALL dials the same number directly (this
        // needs the CALL_PHONE permission), and the activity finishes.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                d.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + Init.getHintPhone(SelectType_product_Activity.this)));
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
            case R.id.btn_zixun:
                // Math.pow returns a double, and the cast to long makes the string "67108864"
                // instead of "6.7108864E7".
                UploadService.mUploadData.setAt(((long) Math.pow(2, 26)) + "");
                break;
            case R.id.btn_yan_rexian:
                // In the same way, 2^27 becomes "134217728".
                UploadService.mUploadData.setAt(((long) Math.pow(2, 27)) + "");
                break;
            default:
                break;
        }

        // Runs after every click. For an id that matches no case, at keeps whatever value it had
        // before.
        show();
    }

    /**
     * With post type "2" or "4", the description dialog comes first and its confirm button calls
     * startup(). Any other value, including null (equals is called on the literal), uploads at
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
     * Each run is one tick while isclosed is false. When second drops below 1 it calls show()
     * instead of reposting, so the countdown finishes the selection by itself.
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
                    // Queues the next tick one second later. This is the only place a further tick
                    // is scheduled.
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
        // Also stops the countdown when startup is reached directly from show().
        isclosed = true;

        // The "Record_over" tag asks the upload side to proceed, and the answer arrives through
        // onEventMainThread.
        EventBusClass mEventBusClass = EventBusClass.getInstance();
        mEventBusClass.setTAG("Record_over");
        EventBus.getDefault().post(mEventBusClass);

    }

    /**
     * EventBus calls this on the main thread for each posted EventBusClass. Only the
     * "UploadService_up_over" tag leads to the call prompt, and other tags are ignored.
     */
    public void onEventMainThread(EventBusClass eventbus) {
        // 主界面更新
        if (eventbus.getTAG().equals("UploadService_up_over")) {
            showDialog();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps later upload replies from reaching a destroyed activity. isclosed
        // also makes any tick still queued on the handler return without effect.
        EventBus.getDefault().unregister(this);
        isclosed = true;
        super.onDestroy();
    }
}

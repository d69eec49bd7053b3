/*
 * Shows the user's promotion code with a QR image of a registration link that carries it, and
 * shares that link through ShareSDK's one-key dialog. The QR image is written to a timestamped
 * file on a background thread and loaded into the ImageView on the UI thread; a long press adds
 * that file to the media store. Two entries need a stored promotion code. Returning from the
 * promoter application screen starts a fresh login, and its response updates the stored code and
 * rebuilds the QR image. The filePath field connects the generator thread, the image view and the
 * gallery save.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.log.MobUncaughtExceptionHandler;
import com.torvirex.chinaonekey.bean.LoginJsonBean;
import com.torvirex.chinaonekey.bean.RegisteAndLogin;
import com.torvirex.chinaonekey.utils.CommonTask_old;
import com.torvirex.chinaonekey.utils.FastJsonUtil;
import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.QRCodeUtil;
import com.torvirex.chinaonekey.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ShareActivity extends Activity {

    private TextView tvShareNumber;
    private LinearLayout llShareTuiguang;
    private LinearLayout llShareShenqing;
    private LinearLayout llShareWode;
    private ImageView ivShareErweima;
    /**
     * Path of the latest QR file; each createQRcode call replaces it, so the image view and the
     * long-press save read whatever file the most recent call named.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        initViews();
        // An empty stored code leaves the layout's default text; the QR is generated either way,
        // with the empty code appended to the link.
        if (!"".equals(Init.getPromotionCode(this))) {
            tvShareNumber.setText(Init.getPromotionCode(this));
        }
        createQRcode();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
    	// Title and back button live inside the toolbar view, so they are looked up from it rather
    	// than from the activity.
    	View titleview = findViewById(R.id.toolbar);
    	TextView titlename = (TextView) titleview.findViewById(R.id.title);
    	titlename.setText("分享");
    	ImageButton ib_back = (ImageButton) titleview.findViewById(R.id.ib_back);
    	ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        tvShareNumber = (TextView) findViewById(R.id.tv_share_number);
        llShareTuiguang = (LinearLayout) findViewById(R.id.ll_share_tuiguang);
        // Opens the share dialog without checking for a promotion code.
        llShareTuiguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                showShare();
            }
        });
        // 申请推广人员
        llShareShenqing = (LinearLayout) findViewById(R.id.ll_share_shenqing);
        llShareShenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored code blocks both promoter entries with the same long toast.
                if ("".equals(Init.getPromotionCode(ShareActivity.this))) {
                    Toast.makeText(ShareActivity.this,
                            "您的账户没有推广码信息，无法进行推广操作", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ShareActivity.this, ApplyPromoterActivity.class);
                    // Request code 2000 is the value onActivityResult matches to start the
                    // re-login.
                    startActivityForResult(intent, 2000);
                }
            }
        });
        // 我的推广人信息
        llShareWode = (LinearLayout) findViewById(R.id.ll_share_wode);
        llShareWode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(Init.getPromotionCode(ShareActivity.this))) {
                    Toast.makeText(ShareActivity.this,
                            "您的账户没有推广码信息，无法进行推广操作",
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ShareActivity.this, MySpreadActivity.class);
                    startActivity(intent);
                }
            }
        });
        ivShareErweima = (ImageView) findViewById(R.id.iv_share_erweima);
    }

    /**
     * 申请推广人员返回后重新登录，获取推广码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code and data are ignored, so any return from the promoter screen shows a
        // placeholder, hides the QR image and logs in again to fetch a possibly new code.
        if (requestCode == 2000) {
            tvShareNumber.setText("正在获取");
            ivShareErweima.setVisibility(View.GONE);

            Log.i("onActivityResult", "-------" + requestCode);
            login();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from onCreate and after a successful re-login. The millisecond timestamp in the name
     * gives each call its own file under getFileRoot, named qr_ plus the current time plus .jpg.
     */
    private void createQRcode() {
        // 在文件夹下面创建二维码
        filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis()
                + ".jpg";

        // 放在子线程里面创建
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Generates an 800 by 800 image of the link, passes the launcher icon bitmap to
                // QRCodeUtil and writes the result to filePath; only a true result updates the
                // view.
                boolean success = QRCodeUtil.createQRImage("http://promo.example/AlarmWeb/reg?promotionCode="
                                + Init.getPromotionCode(ShareActivity.this), 800, 800,
                        BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)
                        , filePath);
                if (success) {
                    // ImageView changes must happen on the UI thread, so decoding and display of
                    // the file are posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivShareErweima.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();

        // 长按保存二维码，提示到相册中查看
        ivShareErweima.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Reads filePath when the press happens; returning false leaves the long press
                // unconsumed.
                saveImageToGallery(ShareActivity.this, BitmapFactory.decodeFile(filePath));
                Toast.makeText(ShareActivity.this, "保存图片", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * 保存图片到相册
     */
    private void saveImageToGallery(Context context, Bitmap bmp) {
        File file = new File(filePath);
        try {
            // Inserts the file at filePath into the media store, with the path string as its
            // title. A missing file is caught and only logged, and the scan broadcast still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filePath, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the file through its file URI so galleries can list it.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
    }

    private String getFileRoot(Context context) {
        // Uses the app-specific external directory when storage is mounted and that directory is
        // available, otherwise the internal files directory, so a path is always returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 重新登录,获取新的数据
     */
    private void login() {
        // The login request is built only from stored preferences: credentials, app version, two
        // coordinate pairs, an encoded address and the registration ID. It is serialized to JSON
        // and handed to CommonTask_old with this path.
        String path = "http://" + Init.getIP(this) + ":" + Init.getPort(this)
                + "/login";// 登陆的路径
        RegisteAndLogin parmsMap = new RegisteAndLogin();
        parmsMap.setTs(Init.getPhoneNumber(this));
        parmsMap.setTup(Init.getPassWord(this));
        parmsMap.setAn(Init.getAPPVersion(ShareActivity.this));
        parmsMap.setLn(Init.getLon(this));
        parmsMap.setLt(Init.getLat(this));
        parmsMap.setGln(Init.getGpsLon(this));
        parmsMap.setGlt(Init.getGpsLat(this));
        // Address bytes use the platform default charset and Base64.DEFAULT, which can insert line
        // breaks into the encoded text.
        parmsMap.setDp(new String(Base64.encode(Init.getAddress(this).getBytes(),
                Base64.DEFAULT)));
        parmsMap.setRid(Init.getRegistrationID(this));
        String param = FastJsonUtil.objectToString(parmsMap);
        CommonTask_old task = new CommonTask_old();
        task.setTaskHandler(new CommonTask_old.CommonTaskHandler_old() {

            @Override
            public void taskSuccessful(String json) {
                Log.e("json", json);
                LoginJsonBean loginJsonBean = FastJsonUtil.stringToObject(json, LoginJsonBean.class);

                // Only an or value of 1 updates anything; any other value leaves the placeholder
                // text and the hidden QR image set in onActivityResult.
                if (Integer.valueOf(loginJsonBean.getOr()) == 1) {// 登陆成功
                    Init.setPromotionCodeType(loginJsonBean.getPct(), ShareActivity.this);
                    Init.setPromotionCode(loginJsonBean.getPce(), ShareActivity.this);
                    tvShareNumber.setText(Init.getPromotionCode(ShareActivity.this));
                    ivShareErweima.setVisibility(View.VISIBLE);
                    // Rebuilds the QR file with the new code, so the link in the image matches the
                    // code shown.
                    createQRcode();
                }
            }

            @Override
            public void taskFailed() {
                ToastUtils.showShort(getApplicationContext(), "访问失败，请检查网络连接");
                // Replaces the placeholder so the screen does not keep showing the fetching text
                // after a network failure.
                tvShareNumber.setText("获取失败");
            }
        });
        task.execute(path, param);
    }

    /**
     * 弹出分享对话框
     */
    private void showShare() {
        // Configures a one-key share of the registration link with the stored promotion code
        // appended; the title URL, page URL and the Wechat override all use that same link.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("中国一键 不止安全，更懂托付");
        oks.setSilent(true);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://promo.example/AlarmWeb/reg?promotionCode="
                + Init.getPromotionCode(ShareActivity.this));
        // text是分享文本，所有平台都需要这个字段
        oks.setText("中国一键");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://promo.example/AlarmWeb/reg?promotionCode="
                + Init.getPromotionCode(ShareActivity.this));
        oks.setImageUrl("http://promo.example:8282/moren/logo60.png");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("sharesdk");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");

        oks.setDialogMode();
        // Runs for the platform the user picks, before sending, and can replace the shared
        // parameters.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Alipay gets a local image path in place of the remote image URL.
                if ("Alipay".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);

                    paramsToShare.setImagePath("/sdcard/abc.jpg");
                }
                // Both Wechat and WechatMoments are sent as a web page share, with link, text,
                // image and title set again.
                if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName())) {
                    Log.e("微信分享走", "zoubuzou ");
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare
                            .setUrl("http://promo.example/AlarmWeb/reg?promotionCode="
                                    + Init.getPromotionCode(ShareActivity.this));

                    paramsToShare.setText("中国一键");
                    paramsToShare.setImageUrl("http://promo.example:8282/moren/logo60.png");
                    // imagePath是本地的图片路径
                    paramsToShare.setImagePath("/sdcard/abc.jpg");
                    // title标题，微信、QQ和QQ空间等平台使用
                    paramsToShare.setTitle("中国一键 不止安全，更懂托付");
                    // The logging listener is attached to the Wechat platform object whether
                    // Wechat or WechatMoments was picked.
                    Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onError(Platform arg0, int arg1, Throwable arg2) {
                            Log.e("微信分享失败", "");
                        }

                        @Override
                        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                            Log.e("微信分享成功", "");
                        }

                        @Override
                        public void onCancel(Platform arg0, int arg1) {

                            Log.e("微信分享取消", "");
                        }
                    });
                }
            }
        });

        // After the dialog is shown, debug output, the SDK cache and the Mob uncaught exception
        // handler are turned off.
        oks.show(this);
        // 结束后关闭sdk
        ShareSDK.closeDebug();
        ShareSDK.deleteCache();
        MobUncaughtExceptionHandler.closeLog();
        MobUncaughtExceptionHandler.disable();
    }
}

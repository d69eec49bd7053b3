/*
 * Screen with a single button that opens ShareSDK's one-key share dialog for the service's login
 * page. The share uses fixed title, text and links, an image URL built from Contants.IP, and a
 * per-platform callback that only swaps the Alipay image source or logs the platform chosen.
 */
package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.mob.tools.log.MobUncaughtExceptionHandler;

public class ShareKeyActivity extends BaseActivity implements View.OnClickListener {

    private Button btnShareKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_keys);
        setTitle("分享钥匙");
        // The right title button is hidden because this screen has no save action.
        hidebtn_right();
        btnShareKey = (Button) findViewById(R.id.btn_share_key);
        btnShareKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_key:
                // The toast appears before the share dialog is built.
                Toast.makeText(this, "钥匙分享", Toast.LENGTH_SHORT).show();
                showShare();
                break;

            default:
                break;
        }
    }

    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("中国一键 不止安全，更懂托付");
        oks.setSilent(true);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://promo.example/AlarmWeb/login");

        // text是分享文本，所有平台都需要这个字段
        oks.setText("中国一键");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://promo.example/AlarmWeb/login");
        // The image host comes from Contants.IP on port 8282, unlike the fixed links above.
        oks.setImageUrl("http://" + Contants.IP + ":8282/moren/logo60.png");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("sharesdk");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");
        oks.setDialogMode();
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only Alipay changes parameters; choosing QQ or Wechat is just logged.
                if ("Alipay".equals(platform.getName())) {
                    paramsToShare.setImageUrl(null);

                    paramsToShare.setImagePath("/sdcard/abc.jpg");
                } else if ("QQ".equals(platform.getName())) {
                    Log.e("===点击了QQ===", "11111111111111+");
                } else if ("Wechat".equals(platform.getName()))
                    Log.e("===点击了微信===", "222222222222");
            }
        });
        // 结束后关闭sdk
        ShareSDK.closeDebug();
        // Here these cleanup calls run before the dialog is shown.
        ShareSDK.deleteCache();
        MobUncaughtExceptionHandler.closeLog();
        MobUncaughtExceptionHandler.disable();

        oks.show(this);
    }
}

/*
 * Detail screen for one donated item: it reads the donor, donation time, expiry date and product
 * name from the launching Intent's string extras and shows each in its own TextView, with a back
 * image that closes the screen.
 */
package com.torvirex.chinaonekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class GoodsInfoActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private ImageView material_back;
    private String donator = "";
    private String donateTime = "";
    private String expirationDate = "";
    private String productName = "";
    private TextView tvDonator;
    private TextView tvDonateTime;
    private TextView tvExpirationDate;
    private TextView tvProductName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_goods_info);
        ctx = this;
        // init must run after setContentView, since findViewById searches the layout just set, and
        // before the setText calls that use its views.
        init();
        Intent intent = getIntent();
        // 获取从上个界面传来的数据
        if (intent != null) {
            // A missing extra makes getStringExtra return null, which replaces the empty-string
            // default before it reaches setText.
            donator = intent.getStringExtra("donator");
            donateTime = intent.getStringExtra("donateTime");
            expirationDate = intent.getStringExtra("expirationDate");
            productName = intent.getStringExtra("productName");
        }
        tvDonator.setText(donator);
        tvDonateTime.setText(donateTime);
        tvExpirationDate.setText(expirationDate);
        tvProductName.setText(productName);
    }

    public void init() {
        // 初始化控件
        tvDonator = (TextView) findViewById(R.id.tv_donator);
        tvDonateTime = (TextView) findViewById(R.id.tv_donate_time);
        tvExpirationDate = (TextView) findViewById(R.id.tv_expiration_date);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        material_back = (ImageView) findViewById(R.id.material_info_back);
        material_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so other ids fall to the default case and
        // do nothing.
        switch (v.getId()) {

        case R.id.material_info_back:// 返回键
            finish();

            break;

        default:
            break;
        }
    }

}

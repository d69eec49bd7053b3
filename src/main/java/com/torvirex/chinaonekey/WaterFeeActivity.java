/*
 * Plain screen titled for paying the water bill; it shows its layout and hides the right title-bar
 * button.
 */
package com.torvirex.chinaonekey;

import android.os.Bundle;

public class WaterFeeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_fee);
        this.setTitle("缴纳水费");
        hidebtn_right();
    }
}

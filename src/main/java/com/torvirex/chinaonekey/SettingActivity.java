/*
 * Lets the user pick settings from four radio groups and writes five values back through Init when
 * the right title button is pressed. Each group's listener copies the checked button's tag string
 * into a field, and the post-type choice also sets DataType. The listeners are attached before the
 * restore loops, so checking the stored option also fills the field. The save handler writes all
 * five fields, shows a toast and closes the screen.
 */
package com.torvirex.chinaonekey;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvirex.chinaonekey.utils.Init;
import com.torvirex.chinaonekey.utils.ToastUtils;

public class SettingActivity extends BaseActivity {
    /**
     * Each field holds a radio button tag as a string, not an index, and keeps its onCreate
     * default unless a listener overwrites it.
     */
    private String RecordTime;
    private String PostType;
    private String DataType;
    private String cameraType;
    private String clarity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        getbtn_right().setText("保存");
        // Saves every field at once, including ones the user never touched, so defaults or
        // restored values are written back as they are.
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Init.setPostType(PostType, SettingActivity.this);
                Init.setRecordTime(RecordTime, SettingActivity.this);
                Init.setDataType(DataType, SettingActivity.this);
                Init.setUseFrontCamera(cameraType, SettingActivity.this);
                Init.setClarity(clarity, SettingActivity.this);
                ToastUtils.showShort(SettingActivity.this, "设置成功");
                finish();
            }
        });
        // These defaults apply when no child of a group has a tag equal to the stored value;
        // clarity instead starts from the stored setting.
        RecordTime = "3";
        PostType = "3";
        DataType = "1";
        cameraType = "0";
        clarity = Init.getClarity(this);
        RadioGroup rg1 = (RadioGroup) findViewById(R.id.RadioGroup01);
        // Registered before the restore loop below, so that loop's setChecked call fires this
        // listener and loads PostType and DataType from the stored choice.
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                PostType = (String) rb.getTag();
                // DataType follows the post type: tags 1 and 2 give 2, and any other tag gives 1.
                // For example, a stored post type of 3 leaves DataType at 1.
                if (rb.getTag().equals("1") || rb.getTag().equals("2")) {
                    DataType = "2";
                } else {
                    DataType = "1";
                }
            }
        });
        // Compares the tags of the first four children with the stored post type; on a match,
        // setChecked triggers the listener above.
        for (int i = 0; i < 4; i++) {
            if (rg1.getChildAt(i).getTag().equals(Init.getPostType(this))) {
                RadioButton r = new RadioButton(this);
                r = (RadioButton) rg1.getChildAt(i);
                r.setChecked(true);
            }
        }
        RadioGroup rg2 = (RadioGroup) findViewById(R.id.radioGroup1);
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                RecordTime = (String) rb.getTag();

            }
        });
        // Same restore pattern over the first five children, keyed by the stored record time.
        for (int i = 0; i < 5; i++) {
            if (rg2.getChildAt(i).getTag().equals(Init.getRecordTime(this))) {
                RadioButton r = new RadioButton(this);
                r = (RadioButton) rg2.getChildAt(i);
                r.setChecked(true);
            }
        }
        RadioGroup rg3 = (RadioGroup) findViewById(R.id.RadioGroup02);
        rg3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                cameraType = (String) rb.getTag();

            }
        });
        // Two children here; their tags are matched against the stored front-camera value.
        for (int i = 0; i < 2; i++) {
        	// 获取摄像头状态
            if (rg3.getChildAt(i).getTag().equals(Init.getUseFrontCamera(this))) {
                RadioButton r = new RadioButton(this);
                r = (RadioButton) rg3.getChildAt(i);
                r.setChecked(true);
            }
        }
        
        RadioGroup rg4 = (RadioGroup) findViewById(R.id.RadioGroup03);
        rg4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				  int radioButtonId = group.getCheckedRadioButtonId();
		            RadioButton rb = (RadioButton) findViewById(radioButtonId);
		            clarity = (String) rb.getTag();
			}
		});
        // Three clarity options; checking one overwrites clarity, which already held the stored
        // value.
        for (int i = 0; i < 3; i++) {
        	// 获取清晰度设置
            if (rg4.getChildAt(i).getTag().equals(Init.getClarity(this))) {
                RadioButton r = new RadioButton(this);
                r = (RadioButton) rg4.getChildAt(i);
                r.setChecked(true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}

/*
 * Offers the three circle kinds and opens CreateCircleNameActivity with the tapped one as 1 for
 * run, 3 for restaurant, or 2 for any other view.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * select circle type activity when we create a qiqu
 * 
 */
public class CreateCircleTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "create_circle_select_type");
        setContentView(R.layout.pc_create_circle_type);
    }

    public void toName(View v) {
        // Any view other than the run or restaurant view, such as the building option, keeps the
        // default of 2.
        int type = 2;
        switch (v.getId()) {
            case R.id.pcp_cct_run:
                type = 1;
                break;
            case R.id.pcp_cct_restaurant:
                type = 3;
                break;
        }

        Intent intent = new Intent(this, CreateCircleNameActivity.class);
        intent.putExtra("com.duowan.privacycircle.extra.TYPE", type);
        startActivity(intent);
    }

}

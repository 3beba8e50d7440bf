/*
 * Shows the confirmation screen reached once a circle is created; gotit opens SlidingMainActivity
 * from it.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * commit activity when we create a qiqu
 * 
 */
public class CreateCircleCommitActivity extends BaseActivity {

    /**
     * Takes a View so it can serve as a click handler; the view is not read.
     */
    public void gotit(View v) {
        startActivity(new Intent(this, SlidingMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "create_circle_commit");
        setContentView(R.layout.pc_create_circle_commit);
        setActionBarCustomLeft(null);
    }

}

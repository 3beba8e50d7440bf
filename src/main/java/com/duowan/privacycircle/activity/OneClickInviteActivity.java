/*
 * Hosts OneClickInviteFragment in the generic container layout, replacing whatever occupies
 * container_owner, with no other logic of its own.
 */
package com.duowan.privacycircle.activity;

import android.os.Bundle;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.OneClickInviteFragment;

/**
 * 一键邀请
 */
public class OneClickInviteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		getSupportFragmentManager().beginTransaction().replace(R.id.container_owner, new OneClickInviteFragment()).commit();
	}

}

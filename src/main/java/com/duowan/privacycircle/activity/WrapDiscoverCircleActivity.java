package com.duowan.privacycircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.DiscoverCircleFragment;

public class WrapDiscoverCircleActivity extends BaseActivity{
	private DiscoverCircleFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView backButton = new ImageView(this);
		backButton.setImageResource(R.drawable.ic_discover_back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.setActionBarCustomLeft(backButton);
		
		
		fragment = new DiscoverCircleFragment();
		fragment.setArguments(getIntent().getExtras());
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		this.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		
		setContentView(container);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.setActionBarCustomRight(fragment.getActionBarRight());
	}
}

/*
 * Shows recommended circles in a DiscoverCircleFragment subclass with the action bar hidden. The
 * action bar holds a Done button that opens the main screen and finishes this one. showCircleList
 * slides the list container in from the top and shows the action bar, which makes the Done button
 * reachable.
 */
package com.duowan.privacycircle.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.QUAN.CircleInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.DiscoverCircleFragment;

public class RecommendCircleActivity extends BaseActivity {
	private LinearLayout circleListContainer;

	/**
	 * Supplies null in place of a back button view.
	 */
	@Override
	protected View createBackButton() {
		return null;
	}

	@SuppressLint("ValidFragment")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_circle);
		circleListContainer = (LinearLayout) findViewById(R.id.circle_list_container);

		View nextBtn = getLayoutInflater().inflate(
				R.layout.title_bar_next_right, null);
		TextView nextButton = (TextView) nextBtn.findViewById(R.id.next);
		// The button is enabled and relabelled as Done, reusing the "next" title bar layout.
		nextButton.setEnabled(true);
		nextButton.setText(R.string.title_bar_done);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(RecommendCircleActivity.this,
						SlidingMainActivity.class));
				finish();
			}
		});
		setActionBarCustomRight(nextBtn);

		// Hidden right after the Done button is installed; it stays hidden until showCircleList
		// runs.
		getSupportActionBar().hide();
		DiscoverCircleFragment discoverCircleFragment = new RecommendedCirclesFragment();
		// replace into R.id.container puts the fragment there, replacing any fragment already in
		// that container.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, discoverCircleFragment).commit();
	}

	// public and static: the support library recreates a fragment from its class
	public static class RecommendedCirclesFragment extends DiscoverCircleFragment {

			@Override
			public boolean isSearchHidden() {
				return true;
			}

			/**
			 * Tapping a circle item does nothing on this screen.
			 */
			@Override
			public void onCircleItemClick(int id, CircleInfo item) {

			}
	}

	public void showCircleList(View view) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_from_top);
		// fillAfter keeps the container at its end position once the 500 ms slide finishes.
		animation.setDuration(500);
		animation.setFillAfter(true);
		circleListContainer.startAnimation(animation);

		getSupportActionBar().show();
	}
}

/*
 * Shows the posts of one circle in a CirclePostListFragment, or a general list titled with the
 * circle-list string when no positive circle id is given, and lets the user follow or unfollow the
 * circle from an action-bar view. onCreate reads circleId and circleName from the intent and
 * passes both to the fragment; the follow view exists only for a positive id. onCircleInfo
 * refreshes the title, id, follow state and manage right, and on back the id and follow state are
 * returned as the result.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.ECircleType;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.CirclePostListFragment;
import com.duowan.privacycircle.event.CircleChangeEvent;
import com.duowan.privacycircle.task.api.CircleApi;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CircleActivity extends BaseActivity {

  private long circleId;

  private String circleName;

  CirclePostListFragment postListFragment;

  TextView concernView;

  /**
   * Mirrors what the follow view shows; onBackPressed returns it and the click handler branches on
   * it.
   */
  boolean concerned = false;
  /**
   * Enables the banner-refresh menu item; stays false until onCircleInfo sets it.
   */
  boolean canManage = false;

  /**
   * Sends the request with no listener for its outcome, posts CircleChangeEvent and flips the view
   * at once, whatever the request's result.
   */
  private void requestConcern(boolean concern) {
    CircleApi cApi = new CircleApi();
    cApi.setCircleConcern(this, circleId, concern);

    EventBus.getDefault().post(new CircleChangeEvent());

    updateConcernView(concern);
  }

  /**
   * Needs concernView, which exists only when onCreate saw a positive circleId. Following shows
   * only the icon, not following only the label.
   */
  private void updateConcernView(boolean concern) {
    concerned = concern;
    if (concerned) {
      concernView.setText("");
      concernView.setCompoundDrawablesWithIntrinsicBounds(
          getResources().getDrawable(R.drawable.concern_on), null, null, null);
    } else {
      concernView.setText(R.string.action_concern);
      concernView.setCompoundDrawablesWithIntrinsicBounds(
          null, null, null, null);
    }
  }

  public void onCircleInfo(CircleInfo circle, boolean canManage) {
    // A circleId of 0 marks the general list, which has no follow view, so the update is skipped
    // there.
    if (circle == null || circleId == 0) return;

    this.canManage = canManage;
    this.circleId = circle.circleId;
    this.circleName = circle.name;

    setActionBarTitle(circleName);

    // Counts as followed only when every bit of the CONCERN value is set in circleType; other bits
    // are ignored.
    updateConcernView((circle.circleType & ECircleType.CONCERN.getValue()) == ECircleType.CONCERN.getValue());

  }

  public long getCircleId() {
    return circleId;
  }

  public String getCircleName() {
    return circleName;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    try {
      List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

      // Passes every result to every attached non-null fragment, including results of requests
      // they did not start; any exception is printed and swallowed.
      for (Fragment fragment : fragmentList) {
        if (fragment != null) {
          fragment.onActivityResult(requestCode, resultCode, data);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra("circleId", circleId);
    intent.putExtra("circleConcern", concerned);
    setResult(RESULT_OK, intent);
    super.onBackPressed();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.circle_post_list_page);

    Intent intent = getIntent();

    circleId = intent.getLongExtra("circleId", 0);
    circleName = intent.getStringExtra("circleName");

    // Non-positive ids become 0, the value the rest of the class treats as no circle.
    if (circleId <= 0) {
      circleId = 0;
      circleName = getString(R.string.title_activity_circle_list);
    }

    // circleName is null when the extra is missing and the id is positive; the title then waits
    // for onCircleInfo.
    if (!TextUtils.isEmpty(circleName)) {
      setActionBarTitle(circleName);
    }

    postListFragment = new CirclePostListFragment();
    Bundle arguments = new Bundle();
    arguments.putLong("circleId", circleId);
    arguments.putString("circleName", circleName);
    postListFragment.setArguments(arguments);
    getSupportFragmentManager().beginTransaction().replace(R.id.circle_post_list_fragment_view, postListFragment).commit();

    if (circleId > 0) {
      concernView = (TextView) getLayoutInflater().inflate(R.layout.concern_view, null);
      concernView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // While following, a tap opens a menu to unfollow or refresh; otherwise a tap follows at
          // once.
          if (concerned) {
            // 显示二级菜单
            PopupMenu popupMenu = new PopupMenu(CircleActivity.this, concernView);
            popupMenu.inflate(R.menu.circle_more_menu);
            Menu postOptionsMenu = popupMenu.getMenu();
            postOptionsMenu.findItem(R.id.action_refresh_location_banner).setEnabled(canManage);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
              @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                  case R.id.action_concern_cancel:
                    // The menu opens only while following, so this normally unfollows.
                    requestConcern(!concerned);
                    break;
                  case R.id.action_refresh_location_banner:
                    postListFragment.refreshBannerAndLocation();
                    break;
                  default:
                    break;
                }
                return true;
              }
            });
            popupMenu.show();
          } else {
            requestConcern(!concerned);
          }
        }
      });

      setActionBarCustomRight(concernView);
    }

    // The back view may be absent from the layout; its tap tells the fragment the page is hidden
    // and does not close the activity.
    TextView backView = (TextView) findViewById(R.id.back_view);
    if (backView != null) {
      backView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (postListFragment != null) {
            postListFragment.onPageHide();
          }
        }
      });
    }
  }
}

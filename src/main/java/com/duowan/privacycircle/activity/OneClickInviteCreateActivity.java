/*
 * Sets up the one-click invite creation screen. It inflates the layout, shows the tip text,
 * attaches a text watcher to the invite input, and builds a text-only confirm button in code that
 * goes into the action bar's custom right slot.
 */
package com.duowan.privacycircle.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.android.base.util.ViewUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;

/*
 * 一键创建邀请
 */
public class OneClickInviteCreateActivity extends BaseActivity {

    EditText inviteInput;
    TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey_invite_create);
        inviteInput = (EditText) findViewById(R.id.invite_input);

        tipText = (TextView) findViewById(R.id.tip_text);
        // The tip resource is a format string, and the empty argument fills its placeholder for
        // the first display.
        tipText.setText(getString(R.string.onekey_invite_create_tip, ""));
        inviteInput.addTextChangedListener(new InviteTipWatcher(this));

        TextView btnSure = new TextView(this);
        btnSure.setText(R.string.action_sure);
        btnSure.setTextColor(Color.parseColor("#666666"));
        btnSure.setClickable(true);
        btnSure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Converts 8 dp to pixels for the screen density and uses it as left and right padding
        // only, leaving the height to the action bar.
        int padding = ViewUtils.dpToPx(getApplicationContext(), 8);
        btnSure.setPadding(padding, 0, padding, 0);
        btnSure.setGravity(Gravity.CENTER_VERTICAL);

        btnSure.setOnClickListener(new InviteConfirmClickListener(this));
        setActionBarCustomRight(btnSure);
    }
}

/*
 * Collects a circle's name and place before asking the server to create it. The type arrives as an
 * extra from CreateCircleTypeActivity and is shown with its icon. selectBuilding opens
 * CreateCircleBuildingActivity, whose result fills the city, place name and coordinate fields. The
 * action-bar done button checks that both a name and a place are set, sends them through
 * CircleApi.createCircle, and opens CreateCircleCommitActivity when WupTask.showErrorIfNull
 * reports no error.
 */
package com.duowan.privacycircle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.QUAN.CreateCircleRsp;
import com.duowan.android.base.util.ViewUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.CircleApi;
import com.umeng.analytics.MobclickAgent;

/**
 * enter name of circle to create
 * 
 */
public class CreateCircleNameActivity extends BaseActivity {

    EditText nameInput;
    private TextView locationView;
    /**
     * 1 run, 2 building or 3 restaurant; stays 2 when the extra is missing.
     */
    int circleType;
    /**
     * These four are set only in onActivityResult; until a place is chosen the strings stay null,
     * which the done button rejects.
     */
    double longitude;
    double latitude;
    String locationName;
    String cityName;
    private TextView typeView;

    /**
     * puts a done button in the action bar that creates the circle
     */
    private void setupDoneButton() {
        Context context = getApplicationContext();
        TextView actionNotice = new TextView(context);
        actionNotice.setTextColor(Color.parseColor("#568FE5"));
        actionNotice.setText(R.string.done);
        actionNotice.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ViewUtils.dpToPx(context, 8);
        actionNotice.setPadding(padding, 0, padding, 0);
        actionNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString().trim();
                // Checks the trimmed text, so " a " becomes "a", whose length of 1 is too short,
                // while "ab" passes.
                if (TextUtils.isEmpty(name) || name.length() < 2) {
                    Utils.showToast(CreateCircleNameActivity.this, R.string.pc_name_input_too_short);
                    return;
                }
                if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(locationName)) {
                    Utils.showToast(CreateCircleNameActivity.this, R.string.pc_location_tip);
                    return;
                }
                CircleApi api = new CircleApi();
                api.createCircle(CreateCircleNameActivity.this, true, name, cityName, circleType, locationName, latitude, longitude, new WupTask.OnWupResultListener() {

                    @Override
                    public void onResult(int nRequestId, UniPacket rsp) {
                        // Reads the response stored under "tRsp", falling back to a fresh empty
                        // CreateCircleRsp.
                        CreateCircleRsp response = rsp.get("tRsp", new CreateCircleRsp());
                        if (!WupTask.showErrorIfNull(CreateCircleNameActivity.this, response)) {
                            startActivity(new Intent(CreateCircleNameActivity.this, CreateCircleCommitActivity.class));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        });
        setActionBarCustomRight(actionNotice);
    }

    private void showCircleType() {
        Drawable top = null;
        String typeStr = null;
        // Maps the type to its label and icon; an unknown type leaves both null, so the view shows
        // no text and no icon.
        switch (circleType) {
            case 2:
                typeStr = getString(R.string.pc_building);
                top = getResources().getDrawable(R.drawable.pc_building);
                break;
            case 1:
                typeStr = getString(R.string.pc_run);
                top = getResources().getDrawable(R.drawable.pc_run);
                break;
            case 3:
                typeStr = getString(R.string.pc_restaurant);
                top = getResources().getDrawable(R.drawable.pc_restuarant);
                break;
        }
        typeView.setText(typeStr);
        typeView.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result updates the fields, so backing out of the place picker keeps any
        // earlier choice.
        if (resultCode == RESULT_OK) {
            cityName = data.getExtras().getString("extra.RESULT_CITY");
            locationName = data.getExtras().getString("extra.RESULT_LOCATION");
            latitude = data.getExtras().getDouble("extra.RESULT_LAT");
            longitude = data.getExtras().getDouble("extra.RESULT_LON");
            locationView.setText(locationName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "create_circle_enter_name");
        setupDoneButton();
        setContentView(R.layout.pc_create_circle_name);
        typeView = (TextView) findViewById(R.id.pcp_cc_tv_type);
        nameInput = (EditText) findViewById(R.id.pcp_csn_et);
        locationView = (TextView) findViewById(R.id.pcp_cc_tv_location);

        // Read under a different key from the one selectBuilding writes for the place picker.
        circleType = getIntent().getIntExtra("com.duowan.privacycircle.extra.TYPE", 2);
        showCircleType();
    }

    public void selectBuilding(View v) {
        Intent intent = new Intent(this, CreateCircleBuildingActivity.class);
        intent.putExtra("extra.TYPE", circleType);
        // The request code is not checked on return; any OK result is treated as a place choice.
        startActivityForResult(intent, 0);
    }

}

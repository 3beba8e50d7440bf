/*
 * Finishes as soon as it is created, so it never shows a screen of its own.
 */
package com.duowan.privacycircle.activity;

import android.app.Activity;
import android.os.Bundle;

public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

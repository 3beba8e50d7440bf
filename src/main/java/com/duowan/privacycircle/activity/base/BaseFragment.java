package com.duowan.privacycircle.activity.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

	public void onVisible() {
	}
}

/*
 * A fragment with no view of its own, kept across configuration changes by setRetainInstance.
 */
package com.duowan.privacycircle.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ImageSelectFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}
	
}

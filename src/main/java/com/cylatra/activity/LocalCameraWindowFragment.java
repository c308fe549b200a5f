package com.cylatra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldavex.R;

/**
 * Page 1 of the meeting screen: a black page under the own camera preview, which
 * service.CameraWindowServices draws in its floating window while this page is shown.
 */
public class LocalCameraWindowFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.local_black_fragment_view, container, false);
	}
}

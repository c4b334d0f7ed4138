/*
 * Base class for fragments; onResume only delegates to the superclass.
 */
package com.ixrazo.gardedor.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 生命周期相关
 * 
 */
public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
	}
}

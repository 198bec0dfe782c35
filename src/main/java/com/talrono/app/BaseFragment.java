/*
 * Base for fragments: it takes appContext from AppContext.getApplication() when the fragment is
 * constructed and forwards screen jumps to BaseActivity's static helpers.
 */
package com.talrono.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

	/** 全局应用对象，onCreateView 里就会用到 */
	protected AppContext appContext = AppContext.getApplication();

	public void intentJump(Activity from, Class<?> to) {
		BaseActivity.intentJump(from, to);
	}

	public void intentJump(Activity from, Class<?> to, Bundle extras) {
		BaseActivity.intentJump(from, to, extras);
	}
}

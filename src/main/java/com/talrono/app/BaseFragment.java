package com.talrono.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

	/** 全局应用对象，onCreateView 里就会用到 */
	protected AppContext appContext = AppContext.getApplication();

	public void intentJump(Activity from, Class<?> to) {
		intentJump(from, to, null);
	}

	public void intentJump(Activity from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}
}

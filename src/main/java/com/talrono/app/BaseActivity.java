/*
 * Registers each screen with AppManager from onCreate until onDestroy and builds explicit intents,
 * with optional extras, for moving between screens. Screens are closed through AppManager so the
 * stack stays in step with them.
 */
package com.talrono.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类：设置 appContext，把自己登记到 AppManager，并提供界面跳转方法。
 */
public class BaseActivity extends FragmentActivity {

	/** 全局应用对象，在子类 onCreate 的代码之前赋值 */
	protected AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application must be an AppContext, or this cast throws.
		appContext = (AppContext) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	public static void intentJump(Activity from, Class<?> to) {
		intentJump(from, to, null);
	}

	public static void intentJump(Activity from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		// The overloads without a Bundle pass null here, and the intent then carries no extras.
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	public void intentJumpForResult(Activity from, Class<?> to, int requestCode) {
		intentJumpForResult(from, to, null, requestCode);
	}

	public void intentJumpForResult(Activity from, Class<?> to, Bundle extras, int requestCode) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * 关闭界面（从 AppManager 的栈中移除并 finish）
	 */
	public void finishActivity(Activity activity) {
		// Removes the screen from the stack before finishing it, so it leaves AppManager before
		// its own onDestroy runs.
		AppManager.getAppManager().finishActivity(activity);
	}
}

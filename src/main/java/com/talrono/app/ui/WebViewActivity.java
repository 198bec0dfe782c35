/*
 * The back key steps back through the WebView's history before closing the screen. The title bar's
 * left button closes it at once. Both close through AppManager.
 */
package com.talrono.app.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;

/**
 * 网页界面：在标题栏下显示 extra "url" 的页面，标题为 extra "title"
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		// Enabled before loadUrl so that the first page already runs its scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// canGoBack is true only after navigating inside the view, so back on the first page
		// closes the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishActivity(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_top_left:
			finishActivity(this);
			break;
		default:
			break;
		}
	}
}

package com.talrono.app.ui;

/**
 * 服务须知：与网页界面相同，显示 extra "url" 的本地页面，标题为 extra "title"
 */
public class CommunityNeedKnowActivity extends WebViewActivity {
}

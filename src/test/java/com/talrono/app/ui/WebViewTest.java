/*
 * Opens three screens that lead to web pages: about from the user centre, the licence link on the
 * first register screen, and the water form from the community tab. For each, it checks the title
 * shown and the url passed to the web screen, both read by web() from the activity started next.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.talrono.app.MainActivity;
import com.talrono.app.R;
import com.talrono.app.ShopTestBase;

import org.junit.Test;

/** The screens that open web pages pass url and title; the web screen shows the title. */
public class WebViewTest extends ShopTestBase {

	/**
	 * Joins the started screen's title text and its url extra with a space, so one comparison
	 * covers both.
	 */
	private static String web(Activity from) {
		Activity web = next(from);
		return text(web, R.id.common_top_middle) + " " + web.getIntent().getStringExtra("url");
	}

	@Test
	public void aboutLicenceAndWaterFormOpenWithTheirTitles() {
		login();
		UserCenterActivity centre = open(UserCenterActivity.class);
		click(centre, R.id.rl_about);
		assertEquals("关于我们 http://www.shop-service.example/app/content/about", web(centre));

		UserRegisterActivity1 register = open(UserRegisterActivity1.class);
		TextView rule = (TextView) register.findViewById(R.id.tv_register_rule);
		Spanned s = (Spanned) rule.getText();
		// The licence link is a clickable span inside the rule text, so it is fired through the
		// span's onClick rather than a view click.
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(rule);
		assertEquals("用户服务协议 http://www.app.example/app/content/license", web(register));

		MainActivity main = open(MainActivity.class);
		click(main, R.id.rb_home3);
		click(main, R.id.rl_community_water);
		// The water form is a page in the app's assets rather than a server address.
		assertEquals("水表抄表 file:///android_asset/water/11.html", web(main));
	}
}

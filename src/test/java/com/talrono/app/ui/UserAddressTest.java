/*
 * Drives the address screens end to end against the state held in server.state: the list opened
 * from the user centre, the add form's checks and save, editing a row, and deleting rows until the
 * empty view shows. Each save is checked twice, once in server.state.addresses and once in the
 * list. The list refills after the server replies, so list checks go through waitFor rather than
 * being asserted at once. A second test marks a seeded address as certified before the screen
 * opens, then checks that row's flag and arrow.
 */
package com.talrono.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cyvirel.app.bean.AddressList;
import com.talrono.app.R;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** My addresses (job 34), add (35), edit and delete (36), from the user centre. */
public class UserAddressTest extends AccountTestBase {

	/**
	 * Reads the toast at once, without waiting, so it suits the refusals raised on the form
	 * itself.
	 */
	private static void save(Activity a, String toast) {
		click(a, R.id.bt_top_right);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addEditAndDeleteShowInTheList() {
		UserCenterActivity centre = centre().get();
		click(centre, R.id.rl_address);
		UserAddressActivity list = (UserAddressActivity) next(centre);
		ListView lv = list(list, R.id.lv_address);
		assertTrue(waitFor(() -> rows(lv, R.id.tv_name_mobile).size() == 2));
		// The two seeded addresses show name, a title taken from the sex, and mobile, joined by
		// spaces.
		assertEquals(Arrays.asList("张伟 先生 13800138000", "王芳 女士 13600136000"), rows(lv, R.id.tv_name_mobile));

		click(list, R.id.bt_top_right);
		AddressAddActivity add = (AddressAddActivity) next(list);
		// Each refusal is followed by filling just the field it named, so the toasts trace the
		// order of checks: name present, name length 2 to 15, mobile present, mobile format, then
		// detail length 5 to 40. A leading 2 and a ten-digit number both fail the format check.
		save(add, "请输入联系人姓名");
		type(add, R.id.et_address_name, "李");
		save(add, "联系人姓名应为2到15个字");
		type(add, R.id.et_address_name, "李雷");
		save(add, "请输入手机号码");
		type(add, R.id.et_address_mobile, "23900139000");
		save(add, "手机号码格式不正确");
		type(add, R.id.et_address_mobile, "1390013900");
		save(add, "手机号码格式不正确");
		type(add, R.id.et_address_mobile, "13900139000");
		type(add, R.id.et_address_detail, "3栋");
		save(add, "详细地址应为5到40个字");
		// No refused save reached the server; the seeded count of two is unchanged.
		assertEquals(2, server.state.addresses.size());
		type(add, R.id.et_address_detail, "WE二期3栋2单元502");
		click(add, R.id.rb_female);
		click(add, R.id.bt_top_right);
		// The save toast is read after returning to the list, since the add screen closes on
		// success.
		back(list, add);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		State.Address added = server.state.addresses.get(2);
		// The new address is the third server entry, stored for user 1001 with sex "0" from the
		// female button.
		assertEquals(Arrays.asList("1001", "李雷", "0", "WE二期3栋2单元502"), Arrays.asList(added.user_id, added.name, added.sex, added.address));
		// The add screen hands the saved address back in its result intent under "address",
		// carrying the id the server assigned.
		assertEquals(added.id, ((AddressList.Address) shadowOf(add).getResultIntent().getParcelableExtra("address")).id);
		// Sex "0" shows as 女士, against 先生 on the first seeded row.
		assertTrue(waitFor(() -> rows(lv, R.id.tv_name_mobile).contains("李雷 女士 13900139000")));

		// Row 1 is the second seeded address, 王芳.
		clickRow(lv, 1);
		AddressEditorActivity edit = (AddressEditorActivity) next(list);
		assertEquals("王芳", text(edit, R.id.et_address_name));
		type(edit, R.id.et_address_detail, "郦城工作区B座808");
		click(edit, R.id.rb_secret);
		click(edit, R.id.bt_top_right);
		back(list, edit);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		State.Address changed = server.state.addresses.get(1);
		// The secret button stores sex "2", and the row then leaves out the title between name and
		// mobile.
		assertEquals(Arrays.asList("郦城工作区B座808", "2"), Arrays.asList(changed.address, changed.sex));
		assertTrue(waitFor(() -> rows(lv, R.id.tv_address).contains("郦城工作区B座808")));
		assertTrue(rows(lv, R.id.tv_name_mobile).contains("王芳 13600136000"));

		// Always deletes the top row; left is the count expected afterwards, going 2, 1, 0 for the
		// three addresses.
		for (int left = 2; left >= 0; left--) {
			clickRow(lv, 0);
			AddressEditorActivity del = (AddressEditorActivity) next(list);
			click(del, R.id.bt_delete);
			back(list, del);
			// Copied to an effectively final local so the lambda can capture it.
			int n = left;
			assertTrue(waitFor(() -> rows(lv, R.id.tv_name_mobile).size() == n));
		}
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.state.addresses.isEmpty());
		// With no rows left, the list shows its empty view and message.
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		assertEquals("还没有收货地址", text(list, R.id.tv_empty));
	}

	@Test
	public void certifiedAddressShowsItsFlagWithoutTheArrow() {
		// Set before the screen opens, so the first load already carries the certification on the
		// second seeded address.
		server.state.addresses.get(1).is_cert = "1";
		UserCenterActivity centre = centre().get();
		click(centre, R.id.rl_address);
		ListView lv = list(next(centre), R.id.lv_address);
		assertTrue(waitFor(() -> rows(lv, R.id.tv_name_mobile).size() == 2));
		View row = row(lv, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_address_flag).getVisibility());
		assertEquals("身份认证", rowText(lv, 1, R.id.tv_address_flag));
		// A certified row hides the arrow while it shows the flag.
		assertEquals(View.GONE, row.findViewById(R.id.iv_address_user_arrow).getVisibility());
	}
}

/*
 * Runs the repair and advice flows. Each list screen is reached through the owner check with an
 * intentType: 1 for repairs and 2 for advice. New reports are filled in, photos are attached from
 * the camera or from Gallery, and each report is submitted and checked against the server's
 * recorded repairs, advice and uploads. Details are then checked through the ImageLoader cache key
 * each image view is loading. The static Gallery.path is shared between photo and the provider, so
 * it must be set before the gallery result is delivered.
 */
package com.talrono.app.ui;

import static com.talrono.app.ui.CommunityPayTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.cyvirel.app.common.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrono.app.AppTest;
import com.talrono.app.R;
import com.talrono.server.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Repairs and advice: lists by state, new reports with photos, details with feedback. */
public class CommunityReportTest extends AppTest {

	/** The device's gallery: one picture, found through MediaStore's DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by photo before each gallery pick. Every query returns it as the only row.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same single-row cursor, whatever the uri, projection or
			// selection.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Logs in as the owner of H1101 and opens the screen of the owner check's intentType. */
	private Activity screen(int intentType) {
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		// Marks external storage as mounted, so code that checks the storage state before taking
		// or saving photos goes ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		Activity router = open(CommunityAuthenticationActivity_Authentication_ing.class, new Intent().putExtra("intentType", intentType));
		assertTrue(waitFor(router::isFinishing));
		return next(router);
	}

	private static void png(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		// Writes a real 40x30 PNG, so the file at the given path decodes as an image.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
	}

	/** Fills a photo slot from the camera or the gallery, answers the crop and waits for the upload. */
	private void photo(Activity a, int slot, boolean camera) throws Exception {
		// The upload count is recorded first, so the wait at the end notices exactly one new
		// upload.
		int uploads = server.state.uploads.size();
		click(a, slot);
		// Item 0 of the picker dialog is the camera and item 1 is the gallery.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(camera ? 0 : 1);
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Intent picked = null;
		if (camera) {
			// The camera's result is the file at the EXTRA_OUTPUT uri the screen passed. Writing a
			// PNG there and answering OK stands for taking the picture.
			png(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			Gallery.path = new File(a.getCacheDir(), "gallery" + slot + ".png").getPath();
			png(Gallery.path);
			// The picked item's uri is the gallery request's data uri plus a row id. The screen
			// resolves it to a file through the Gallery provider's DATA column.
			picked = new Intent().setData(Uri.withAppendedPath(asked.intent.getData(), "7"));
		}
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, picked);
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		if (!camera) {// the gallery's picture is cropped, not overwritten
			assertEquals(Gallery.path, crop.intent.getData().getPath());
			assertNotEquals(Gallery.path, ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		}
		// The crop's output file is written before answering OK, so the screen finds a picture to
		// upload.
		png(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> server.state.uploads.size() == uploads + 1));
		// Waits for the latest dialog to close after the upload. The result is not asserted.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Ends the add screen's result to the list screen that asked for it. */
	private static void returnTo(Activity list, Activity add) {
		// Only the add screen's result code is forwarded. No data is sent back with it.
		shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
	}

	/** The image the view is loading, as ImageLoader's cache key (url_WxH). */
	private static String loading(Activity a, int id) {
		return ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) a.findViewById(id));
	}

	@Test
	public void aRepairWithThreePhotosIsReportedAndShownWithItsFeedback() throws Exception {
		// Registers Gallery under the "media" authority, MediaStore's own, so gallery picks in
		// this test are answered by it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Activity repairs = screen(1);
		assertTrue(repairs instanceof CommunityRepairActivity);
		// Tab 0 starts with three repairs and tab 1 with one.
		assertTrue(waitFor(() -> rows(tab(repairs, 0)) == 3 && rows(tab(repairs, 1)) == 1));
		// a pull-down empties the list and tells the list view, whose next layout checks the count
		pullDown(tab(repairs, 0));
		assertEquals(tab(repairs, 0).getAdapter().getCount(), tab(repairs, 0).getCount());
		assertTrue(waitFor(() -> rows(tab(repairs, 0)) == 3));
		assertEquals("厨房水龙头漏水", rowText(tab(repairs, 1), 0, R.id.advice_context));

		click(repairs, R.id.bt_top_right);
		Activity add = next(repairs);
		assertTrue(waitFor(() -> text(add, R.id.address).equals("WE一期1栋1单元101")));
		assertEquals("张伟", text(add, R.id.name));
		assertEquals("13800138000", text(add, R.id.phone));
		click(add, R.id.bt_top_right);
		assertTrue(waitForToast("请填写报修内容"));
		// The second photo slot stays disabled until the first is filled.
		assertFalse(add.findViewById(R.id.img2).isEnabled());
		photo(add, R.id.img1, true);
		assertTrue(add.findViewById(R.id.img2).isEnabled());
		photo(add, R.id.img2, false);
		photo(add, R.id.img3, true);
		type(add, R.id.editText, "阳台下水管堵塞");
		click(add, R.id.bt_top_right);
		assertTrue(waitFor(add::isFinishing));
		// Three repairs were seeded, so the new repair is at index 3. It carries the picked house
		// and the user's name.
		State.Repair r = server.state.repairs.get(3);
		assertEquals("阳台下水管堵塞", r.content);
		assertEquals("H1101", r.house_id);
		assertEquals("张伟", r.name);
		assertTrue(r.pic1.endsWith(".png") && r.pic2.endsWith(".png") && r.pic3.endsWith(".png"));

		State.Feedback answer = new State.Feedback();
		answer.content = "明天上午上门疏通";
		answer.r_name = "物业客服";
		// The feedback is added on the server before the list reloads, so the detail screen
		// receives it.
		r.feedback.add(answer);
		returnTo(repairs, add);
		assertTrue(waitFor(() -> rows(tab(repairs, 1)) == 2));
		clickRow(tab(repairs, 1), 0);
		ImageLoader.getInstance().pause();// keeps the loads pending, so the views still name their urls
		Activity detail = next(repairs);
		assertTrue(waitFor(() -> text(detail, R.id.tv_repair_content).equals("阳台下水管堵塞")));
		assertEquals("待受理", text(detail, R.id.tv_repair_state));
		// Each image's cache key starts with the picture's url followed by "_", as in url_WxH.
		assertTrue(loading(detail, R.id.iv_repair1).startsWith(r.pic1 + "_"));
		assertTrue(loading(detail, R.id.iv_repair2).startsWith(r.pic2 + "_"));
		assertTrue(loading(detail, R.id.iv_repair3).startsWith(r.pic3 + "_"));
		ImageLoader.getInstance().resume();
		ListView feedback = (ListView) detail.findViewById(R.id.myListView);
		assertEquals("明天上午上门疏通", rowText(feedback, 0, R.id.tv_feedback_content));
	}

	@Test
	public void anAdviceWithTypeCategoryAndPhotoIsSubmittedAndShown() throws Exception {
		Activity advice = screen(2);
		assertTrue(advice instanceof CommunityAdviceActivity);
		assertTrue(waitFor(() -> rows(tab(advice, 0)) == 2));
		pullDown(tab(advice, 0));
		assertEquals(tab(advice, 0).getAdapter().getCount(), tab(advice, 0).getCount());
		assertTrue(waitFor(() -> rows(tab(advice, 0)) == 2));
		// The category is shown with a leading space and in parentheses.
		assertEquals(" (噪音扰民)", rowText(tab(advice, 0), 0, R.id.advice_contexttype));

		click(advice, R.id.bt_top_right);
		Activity add = next(advice);
		click(add, R.id.rb_list1);
		type(add, R.id.adviceContext, "健身器材损坏");
		click(add, R.id.bt_top_right);
		// Submitting with text but without a category only shows a toast.
		assertTrue(waitForToast("请选择类别"));
		click(add, R.id.content_type2);
		click(add, R.id.pic11);// the camera is closed without a picture: nothing to crop
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// A camera cancelled with no picture is answered RESULT_CANCELED, and no crop is
		// requested.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(add.getComponentName(), shadowOf(add).peekNextStartedActivityForResult().intent.getComponent());// no crop since
		photo(add, R.id.pic11, true);
		click(add, R.id.bt_top_right);
		assertTrue(waitFor(add::isFinishing));
		// Two advice entries were seeded, so the new one is at index 2. Category content_type2 is
		// stored as its class name, and rb_list1 as type "1".
		State.Repair a = server.state.advice.get(2);
		assertEquals("公共设施", a.class_name);
		assertEquals("1", a.type);
		assertEquals("健身器材损坏", a.content);
		assertTrue(a.pic1.endsWith(".png"));
		// Only one photo was attached, so pic2 is stored empty.
		assertEquals("", a.pic2);

		returnTo(advice, add);
		assertTrue(waitFor(() -> rows(tab(advice, 1)) == 1));
		clickRow(tab(advice, 1), 0);
		ImageLoader.getInstance().pause();
		Activity detail = next(advice);
		assertTrue(waitFor(() -> text(detail, R.id.tv_advice_content).equals("健身器材损坏")));
		assertEquals("建议", text(detail, R.id.advice_type));
		assertEquals(" (公共设施)", text(detail, R.id.advice_contexttype));
		assertTrue(loading(detail, R.id.iv_advice1).startsWith(a.pic1 + "_"));
		ImageLoader.getInstance().resume();
		// The empty second photo slot hides its image view on the detail screen.
		assertEquals(View.GONE, detail.findViewById(R.id.iv_advice2).getVisibility());
	}

	@Test
	public void aReportAddedBeforeItsListCameLeavesTheListScreenOpen() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		PreferencesUtils.putString("housing_id", "11", "COMMUNITY");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		String root = System.getProperty("api.root");
		System.setProperty("api.root", "http://127.0.0.1:1");// no reply for the list screens' owner check
		Activity advice = open(CommunityAdviceActivity.class);
		Activity repairs = open(CommunityRepairActivity.class);
		// The root is restored before any add, so the submissions and uploads below reach the
		// server.
		System.setProperty("api.root", root);

		click(advice, R.id.bt_top_right);
		Activity add = next(advice);
		click(add, R.id.rb_list0);
		click(add, R.id.content_type1);
		type(add, R.id.adviceContext, "楼道灯不亮");
		// A gallery photo here needs the Gallery provider registered at the start of the test.
		photo(add, R.id.pic11, false);
		click(add, R.id.bt_top_right);
		assertTrue(waitFor(add::isFinishing));
		assertEquals("楼道灯不亮", server.state.advice.get(2).content);
		returnTo(advice, add);
		// The list screen must stay open after the add screen returns, even though its own list
		// never arrived.
		assertFalse(advice.isFinishing());

		click(repairs, R.id.bt_top_right);
		Activity addRepair = next(repairs);
		// The add repair screen still fills in the address on its own.
		assertTrue(waitFor(() -> text(addRepair, R.id.address).equals("WE一期1栋1单元101")));
		type(addRepair, R.id.editText, "门禁失灵");
		click(addRepair, R.id.bt_top_right);
		assertTrue(waitFor(addRepair::isFinishing));
		assertEquals("门禁失灵", server.state.repairs.get(3).content);
		returnTo(repairs, addRepair);
		assertFalse(repairs.isFinishing());
	}
}

/*
 * Opens the scanner the way a user does, through the main screen's popup. It then feeds the
 * scanner built camera frames through decodeFrame instead of reading from the camera.
 */
package com.cyvirel.app.zxing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talrono.app.MainActivity;
import com.talrono.app.R;
import com.talrono.app.ShopTestBase;
import com.talrono.app.ui.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CaptureTest extends ShopTestBase {

	private static final int W = 240, H = 240;

	/** A camera preview frame (NV21: luminance plane, then chroma) showing this QR code, or white. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds W × H luminance bytes followed by half as many chroma bytes: 240 × 240 × 3 /
		// 2 = 86400.
		byte[] nv21 = new byte[W * H * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			// Encoding at the frame size gives one matrix cell per pixel.
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
			for (int y = 0; y < H; y++) {
				for (int x = 0; x < W; x++) {
					nv21[y * W + x] = m.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		// Chroma 128 is neutral, so only the luminance plane carries the image.
		java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
		return nv21;
	}

	@Test
	public void scannedGoodsCodeOpensThatGoods() throws Exception {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.iv_top_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_pop_scan).performClick();
		CaptureActivity capture = (CaptureActivity) next(main);
		// a frame without a code: the scanner waits for the next one
		assertFalse(capture.decodeFrame(frame(null), W, H));
		assertFalse(capture.isFinishing());

		// After a code is read, the scanner is finishing, and the screen it started shows the
		// title of goods 1003.
		assertTrue(capture.decodeFrame(frame("action/goods/x/1003"), W, H));
		assertTrue(capture.isFinishing());
		Activity goods = next(capture);
		assertTrue(goods instanceof GoodsDetailActivity);
		assertTrue(waitFor(() -> "阳光玫瑰葡萄".equals(text(goods, R.id.tv_goods_title))));
	}
}

/*
 * Scans QR codes from the back camera's preview. The camera is opened in onResume and released in
 * onPause. The preview starts only once both the camera and the surface exist, from whichever of
 * onResume or surfaceCreated comes second; hasSurface records the surface half. Frames are
 * requested one at a time, and a new one is requested after each failed decode, so decoding stops
 * at the first code read.
 */
package com.cyvirel.app.zxing;

import java.io.IOException;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;

/**
 * 扫一扫: shows the camera preview, decodes preview frames as QR codes and opens the page the code
 * names (AppUtils.intentJumpForString), then closes.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle)).setText(R.string.capture_title);
		holder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open returns null when the device has no back camera and throws when the
			// camera cannot be opened; both cases end with camera null and a toast.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtil.showMessage(this, R.string.capture_no_camera);
			return;
		}
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// 释放相机
		if (camera != null) {
			// The pending one-shot callback is cleared before release so no frame reaches
			// onPreviewFrame for a released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			ToastUtil.showMessage(this, R.string.capture_no_camera);
			return;
		}
		// 后置相机的画面横向, 按屏幕方向转正
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		// Rotation 0 gives 90, rotation 1 (90 degrees) gives 0, and rotation 3 (270 degrees) gives
		// (90 - 270 + 360) % 360 = 180; the + 360 keeps the value non-negative.
		camera.setDisplayOrientation((90 - degrees + 360) % 360);
		camera.startPreview();
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// 没有识别到二维码就取下一帧
		if (!decodeFrame(data, size.width, size.height) && camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	/**
	 * Decodes one NV21 preview frame. When it holds a QR code, its text is handed to
	 * AppUtils.intentJumpForString and the scanner closes; returns whether a code was found.
	 */
	public boolean decodeFrame(byte[] data, int width, int height) {
		// Uses the whole frame, with left and top 0 and no mirroring; only the first width ×
		// height bytes, the NV21 luminance plane, are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		String text;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return false;
		} finally {
			// Runs on success and on failure alike, so the shared reader starts clean on the next
			// frame.
			reader.reset();
		}
		AppUtils.intentJumpForString(text, this, getString(R.string.capture_title));
		finishActivity(this);
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_top_left) {
			finishActivity(this);
		}
	}
}

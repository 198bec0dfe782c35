/*
 * Collects a suggestion made of a required category from six buttons, a type of 0 or 1 chosen by
 * two tabs, free text and up to three pictures, then posts it to a suggestion service. Each
 * picture goes from the camera or the gallery to a 300x300 square crop saved in an app file; that
 * file is decoded into its slot and uploaded on a background thread, and the returned image URL is
 * kept for that slot. The fields num, fileUri and File_media carry state across the activity
 * results and the upload reply, so one slot's steps must finish in that order. Upload and submit
 * replies both arrive on one main-thread Handler, which also closes the loading dialog. Leaving
 * asks for confirmation once text or an uploaded picture exists.
 */
package com.talrono.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityAdvice_add;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UploadPic;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.FileUtils;
import com.cyvirel.app.common.FormFile;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 添加建议
 */
public class CommunityAdvice_addActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to chain camera
	 * or gallery into the crop step.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/**
	 * Sent as the result code after a successful submit, in place of RESULT_OK.
	 */
	private static final int REQUEST_SAVE = 1002;
	/**
	 * Message code for the upload reply; the handler branch for it handles both values of
	 * result.succcess, not only success.
	 */
	private static final int UPLOAD_IMG_SUCCESS = 1003;

	private Loadlayout loadlayout;
	/**
	 * Uri of the picture being worked on; the crop result branch decodes whatever this holds when
	 * the crop returns, so it must be set before each crop starts.
	 */
	private Uri fileUri;

	/**
	 * 0 when tab rb_list0 is checked, 1 for any other checked tab; sent as-is in the submit body.
	 */
	int type = 0;
	/**
	 * Label of the chosen category; an empty string means none is chosen, and submit refuses to
	 * run in that case.
	 */
	String class_name = "";

	private ImageView img1, img2, img3;
	ImageView line0, line1;
	RadioGroup radioGroup;
	EditText adviceContent;

	Context context;

	Bitmap bitmap;
	/**
	 * Set by each getOutputMediaFile call and read by the upload thread, so it names the file last
	 * created for a photo or crop.
	 */
	File File_media;
	HandlerThread handlerThread;
	/**
	 * Picture slot 1 to 3 chosen by the last image tap; it is read again when the crop returns and
	 * when the upload reply arrives.
	 */
	private int num = 0;
	/**
	 * Uploaded image URLs per slot; an empty string means the slot has none, and empty values are
	 * still passed to the submit body.
	 */
	private String pic_url1 = "";
	private String pic_url2 = "";
	private String pic_url3 = "";

	String pic_tmp_path = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_advice_add);

		// Kept for the toasts shown from dialog and handler callbacks, where this no longer refers
		// to the activity.
		context = this;

		initView();

	}

	private void initView() {

		// 头部
		findViewById(R.id.common_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.common_top_middle))
				.setText(R.string.community_advice_add_title);
		((TextView) findViewById(R.id.bt_top_right))
				.setText(R.string.community_submit);
		findViewById(R.id.bt_top_right).setOnClickListener(this);

		// Loading dialog shown during an upload; because it is cancelable, the user can dismiss it
		// before the reply arrives.
		loadlayout = new Loadlayout(this, R.style.loadingDialog);
		loadlayout.setCancelable(true);

		// 设置点击的内容
		findViewById(R.id.content_type1).setOnClickListener(this);
		findViewById(R.id.content_type2).setOnClickListener(this);
		findViewById(R.id.content_type3).setOnClickListener(this);
		findViewById(R.id.content_type4).setOnClickListener(this);
		findViewById(R.id.content_type5).setOnClickListener(this);
		findViewById(R.id.content_type6).setOnClickListener(this);

		img1 = (ImageView) findViewById(R.id.pic11);
		img2 = (ImageView) findViewById(R.id.pic22);
		img3 = (ImageView) findViewById(R.id.pic33);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);

		// Slots unlock in order: the handler enables img2 after slot 1 uploads and img3 after slot
		// 2 uploads.
		img2.setEnabled(false);
		img3.setEnabled(false);

		line0 = (ImageView) findViewById(R.id.line0);
		line1 = (ImageView) findViewById(R.id.line1);

		adviceContent = (EditText) findViewById(R.id.adviceContext);

		radioGroup = (RadioGroup) findViewById(R.id.advice_tabs);
		// Moves the red indicator line and red text to the checked tab and records type.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						RadioButton rb0 = (RadioButton) findViewById(R.id.rb_list0);
						RadioButton rb1 = (RadioButton) findViewById(R.id.rb_list1);

						switch (checkedId) {
						case R.id.rb_list0:
							type = 0;

							line0.setBackgroundColor(getResources().getColor(
									R.color.indicator_red));
							line1.setBackgroundColor(getResources().getColor(
									R.color.Transparent));

							rb0.setTextColor(getResources().getColor(
									R.color.indicator_red));
							rb1.setTextColor(getResources().getColor(
									R.color.black));
							break;
						// Any checked id other than rb_list0 counts as type 1, so a third tab
						// added to the group would also map to 1.
						default:
							type = 1;

							line0.setBackgroundColor(getResources().getColor(
									R.color.Transparent));
							line1.setBackgroundColor(getResources().getColor(
									R.color.indicator_red));

							rb1.setTextColor(getResources().getColor(
									R.color.indicator_red));
							rb0.setTextColor(getResources().getColor(
									R.color.black));
							break;
						}

					}

				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 类别
		case R.id.content_type1:
			// Restyles the six buttons so only the tapped one looks selected, and stores its
			// string label as the category.
			changeTypeButton(R.id.content_type1);

			class_name = getResources().getString(
					R.string.community_advice_add_content_type1);
			break;

		case R.id.content_type2:
			changeTypeButton(R.id.content_type2);

			class_name = getResources().getString(
					R.string.community_advice_add_content_type2);
			break;
		case R.id.content_type3:
			changeTypeButton(R.id.content_type3);

			class_name = getResources().getString(
					R.string.community_advice_add_content_type3);
			break;
		case R.id.content_type4:
			changeTypeButton(R.id.content_type4);

			class_name = getResources().getString(
					R.string.community_advice_add_content_type4);
			break;
		case R.id.content_type5:
			changeTypeButton(R.id.content_type5);

			class_name = getResources().getString(
					R.string.community_advice_add_content_type5);
			break;
		case R.id.content_type6:
			changeTypeButton(R.id.content_type6);

			class_name = getResources().getString(
					R.string.community_advice_add_content_type6);
			break;
		// The slot number must be stored before the dialog, since the later results have no other
		// way to know which image was tapped.
		case R.id.pic11:
			num = 1;
			showDialog();
			break;
		case R.id.pic22:
			num = 2;
			showDialog();

			break;
		case R.id.pic33:
			num = 3;
			showDialog();

			break;
		case R.id.common_top_left:
			// Leaves at once with RESULT_OK only when all three URLs are empty and the text is
			// empty; a chosen category alone does not trigger the confirmation dialog.
			if (pic_url1.equals("") && pic_url2.equals(""))
				if (pic_url3.equals(""))
					if (adviceContent.getText().length() <= 0) {
						// A successful submit returns REQUEST_SAVE instead of RESULT_OK, so the
						// caller can tell the two outcomes apart.
						setResult(RESULT_OK, null);
						finishActivity(this);
						break;
					}
			showBackDialog();

			break;

		case R.id.bt_top_right:
			// A category is the only field checked here; empty text and no pictures are still
			// submitted.
			if (!class_name.equals("")) {
				Add_do();
			} else {
				ToastUtil
						.showMessage(
								context,
								getResources()
										.getString(
												R.string.community_advice_add_alert_noselect));
			}
			break;

		default:
			break;
		}

	}

	// 取得拍照后 相片的保存路径
	private File getOutputMediaFile() {
		// Builds a target file for a camera photo or a crop result and stores it in File_media as
		// well as returning it.
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(
					AppUtils.getPublicDirectoryForType(7),
					"TalronoApp");

			// Create the storage directory if it does not exist
			mediaStorageDir.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// The name has one-second resolution, for example IMG_20240101_120000.png, so two calls
		// within the same second give the same path.
		File_media = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".png");

		return File_media;

	}

	private void showDialog() {

		new AlertDialog.Builder(this)
				.setItems(new String[] { "照相", "本地图库选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 is the camera and any other item the gallery; the camera
								// path needs external storage, checked through
								// AppUtils.is_SD_Enable.
								if (which == 0)
								{

									if (AppUtils.is_SD_Enable()) {

										// 调用安卓的照相机拍照
										Intent takePicIntent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);

										// create Intent to take a picture and
										// return control to the calling
										// application

										fileUri = Uri
												.fromFile(getOutputMediaFile());
										// The camera writes its full-size image into fileUri's
										// file, so onActivityResult gets no bitmap in the data
										// Intent and reads that file instead.
										takePicIntent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												fileUri);
										// 文件保存路径

										// start the image capture Intent
										startActivityForResult(takePicIntent,
												PHOTO_REQUEST_TAKEPHOTO);
										Log.v("o2o", "去拍照");

									} else {
										ToastUtil
												.showMessage(
														context,
														getResources()
																.getString(
																		R.string.sd_no_mount));

									}

								} else {
									// Picks from the shared image collection; the chosen content
									// Uri comes back in data.getData().
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent,
											PHOTO_REQUEST_GALLERY);

								}

							}

						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).create().show();

	}

	// 改变类型按钮的状态
	private void changeTypeButton(int id) {

		// Sets exactly one of the six category buttons to the selected style and the other five to
		// normal.
		switch (id) {
		case R.id.content_type1:
			setViewStyle_selected(R.id.content_type1);
			setViewStyle_normal(R.id.content_type2);
			setViewStyle_normal(R.id.content_type3);
			setViewStyle_normal(R.id.content_type4);
			setViewStyle_normal(R.id.content_type5);
			setViewStyle_normal(R.id.content_type6);
			break;
		case R.id.content_type2:
			setViewStyle_normal(R.id.content_type1);
			setViewStyle_selected(R.id.content_type2);
			setViewStyle_normal(R.id.content_type3);
			setViewStyle_normal(R.id.content_type4);
			setViewStyle_normal(R.id.content_type5);
			setViewStyle_normal(R.id.content_type6);
			break;
		case R.id.content_type3:
			setViewStyle_normal(R.id.content_type1);
			setViewStyle_normal(R.id.content_type2);
			setViewStyle_selected(R.id.content_type3);
			setViewStyle_normal(R.id.content_type4);
			setViewStyle_normal(R.id.content_type5);
			setViewStyle_normal(R.id.content_type6);
			break;
		case R.id.content_type4:
			setViewStyle_normal(R.id.content_type1);
			setViewStyle_normal(R.id.content_type2);
			setViewStyle_normal(R.id.content_type3);
			setViewStyle_selected(R.id.content_type4);
			setViewStyle_normal(R.id.content_type5);
			setViewStyle_normal(R.id.content_type6);
			break;
		case R.id.content_type5:
			setViewStyle_normal(R.id.content_type1);
			setViewStyle_normal(R.id.content_type2);
			setViewStyle_normal(R.id.content_type3);
			setViewStyle_normal(R.id.content_type4);
			setViewStyle_selected(R.id.content_type5);
			setViewStyle_normal(R.id.content_type6);
			break;
		case R.id.content_type6:
			setViewStyle_normal(R.id.content_type1);
			setViewStyle_normal(R.id.content_type2);
			setViewStyle_normal(R.id.content_type3);
			setViewStyle_normal(R.id.content_type4);
			setViewStyle_normal(R.id.content_type5);
			setViewStyle_selected(R.id.content_type6);
			break;

		default:
			break;
		}

	}

	// 选中
	private void setViewStyle_selected(int id) {
		((TextView) findViewById(id)).setTextColor(getResources().getColor(
				R.color.white));
		((TextView) findViewById(id))
				.setBackgroundResource(R.drawable.authentication_bt_kuang_full);
	}

	// 普通
	private void setViewStyle_normal(int id) {
		((TextView) findViewById(id)).setTextColor(getResources().getColor(
				R.color.indicator_red));
		((TextView) findViewById(id))
				.setBackgroundResource(R.drawable.authentication_bt_kuang);
	}

	// 提交建议
	private void Add_do() {

		// Builds the request parameters and hands them to ApiResult; the reply is expected back on
		// handler with what 1.
		Log.v("o2o", "开始提交");
		TreeMap<String, Object> params = new TreeMap<String, Object>();

		// Body holds the category label, text, type and the three slot URLs, empty strings
		// included.
		JSONObject jsonBody = ApiBody.getInstance(this)
				.putJsonObject_Advice_add(class_name,
						adviceContent.getText().toString(), type, pic_url1,
						pic_url2, pic_url3);

		params.put("url", "http://api.example/rest/Suggest/");
		params.put("service_name", "add");
		params.put("json", jsonBody);

		// The loading dialog is not shown here, but the handler dismisses it on any reply if it
		// happens to be showing.
		ApiResult.getInstance(this).getJsonRequest(context, handler, 1, params,
				CommunityAdvice_add.class, null);

	}

	/**
	 * Uploads File_media, which by this point is the crop output, as a multipart field named
	 * upfile; the reply goes to handler as UPLOAD_IMG_SUCCESS.
	 */
	private Runnable upload_pic_Runnable = new Runnable() {

		@Override
		public void run() {
			Log.v("o2o", "upload_pic_Runnable = " + File_media.getPath());
			Log.v("o2o", "upload_pic_Runnable = " + File_media.getName());
			FormFile myfile = new FormFile(File_media.getName(), File_media,
					"upfile", "image/png");

			try {

				String httpUrl = "http://api.example/app/Upload/Uploadimg";
				// Runs on a plain worker thread, not the main thread; an exception thrown here is
				// only printed and sends no message to handler.
				ApiResult.getInstance(CommunityAdvice_addActivity.this)
						.uploadImageRequest_soket(httpUrl, null, myfile,
								handler, UPLOAD_IMG_SUCCESS, UploadPic.class,
								null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	private void upload_img() {

		// The dialog is shown on the main thread before the worker starts, and the handler
		// dismisses it when a reply arrives.
		loadlayout.show();
		Thread thread = new Thread(upload_pic_Runnable);
		thread.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		// The photo is shrunk and rotated in place first, so the crop step works on an upright,
		// screen-sized image in the same file. A cancelled camera leaves no file to work on.
		case PHOTO_REQUEST_TAKEPHOTO:
			// The camera returns no data Intent, so fileUri and File_media, set before the
			// capture, identify the photo; for a photo the crop reads from and writes to that same
			// file.
			if (resultCode == RESULT_OK) {
				photo_tosmall(fileUri, File_media);
				startPhotoZoom(fileUri, fileUri);
			}
			break;
		// The picked picture is only read: the crop writes into a new file of the app's own,
		// which getOutputMediaFile also makes File_media, so the later upload sends it.
		case PHOTO_REQUEST_GALLERY:
			// Gallery cancel yields null data and nothing happens, so the slot keeps its earlier
			// picture and URL.
			if (data != null) {
				// 获取media的Uri
				fileUri = data.getData();

				// 创建本地路径的file
				File picked = new File(FileUtils.getPicPathFromUri(fileUri, this));

				// 裁剪结果写入新文件, 图库原图不被覆盖
				fileUri = Uri.fromFile(getOutputMediaFile());

				// 使用file的uri 去裁剪
				startPhotoZoom(Uri.fromFile(picked), fileUri);

			}

			break;

		case PHOTO_REQUEST_CUT:
			// Runs only when the crop was confirmed; a cancelled crop leaves the slot and its URL
			// unchanged.
			if (fileUri != null) {
				if (resultCode == RESULT_OK) {
					Bitmap bmp = null;
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					int densityDpi = dm.densityDpi;

					int SCREEN_WIDTH = dm.widthPixels;
					int SCREEN_HEIGHT = dm.heightPixels;
					Log.v("o2o", SCREEN_WIDTH + "  " + SCREEN_HEIGHT + "  "
							+ densityDpi);
					try {

						BitmapFactory.Options factory = new BitmapFactory.Options();

						// This first pass reads only the size into outWidth and outHeight and
						// returns no bitmap.
						factory.inJustDecodeBounds = true;

						bmp = BitmapFactory.decodeStream(getContentResolver()
								.openInputStream(fileUri), null, factory);

						// Worked example: a 3000x4000 image on a 1080x1920 screen gives hRatio
						// ceil(2.08)=3 and wRatio ceil(2.78)=3; they are equal, so inSampleSize
						// becomes wRatio, 3. If both ratios are 1 or less, inSampleSize keeps its
						// default.
						int hRatio = (int) Math.ceil((float) factory.outHeight
								/ SCREEN_HEIGHT);
						int wRatio = (int) Math.ceil((float) factory.outWidth
								/ SCREEN_WIDTH);

						System.out.println("hRatio:" + hRatio + "  wRatio:"
								+ wRatio);
						// 按屏幕尺寸计算缩小比例，缩小后的bitmap显示在imageview上
						if (hRatio > 1 || wRatio > 1) {
							if (hRatio > wRatio) {
								factory.inSampleSize = hRatio;
							} else {
								factory.inSampleSize = wRatio;
							}
						}
						// Second pass decodes pixels at the chosen sample size; it opens a fresh
						// stream because the first pass has already read the previous one.
						factory.inJustDecodeBounds = false;
						bmp = BitmapFactory.decodeStream(getContentResolver()
								.openInputStream(fileUri), null, factory);

						// The upload starts before the slot image is set, but its reply is handled
						// later on the main thread, so the image is shown first.
						upload_img();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// The decoded bitmap goes to the slot held in num; if decoding failed, bmp may
					// be null.
					switch (num) {

					case 1:
						img1.setImageDrawable(new BitmapDrawable(null, bmp));

						break;
					case 2:
						img2.setImageDrawable(new BitmapDrawable(null, bmp));

						break;
					case 3:
						img3.setImageDrawable(new BitmapDrawable(null, bmp));

						break;

					default:
						break;
					}

				}
			}

			break;

		default:
			break;
		}

		// Called for every request code, including those this activity does not handle.
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void showPhoto(String loaclPath) {

		Bitmap bmp = AppUtils.getLoacalBitmap(loaclPath);

		switch (num) {

		case 1:
			if (bmp != null)
				img1.setImageBitmap(bmp);
			break;
		case 2:
			if (bmp != null)
				img2.setImageBitmap(bmp);
			break;
		case 3:
			if (bmp != null)
				img3.setImageBitmap(bmp);
			break;

		default:
			break;
		}

	}

	/**
	 * The crop is a 1:1 square scaled to 300x300. return-data is false and EXTRA_OUTPUT is
	 * output: the camera's own file for a photo, a new file for a gallery pick.
	 */
	private void startPhotoZoom(Uri uri, Uri output) {
		Log.v("o2o", "startPhotoZoom = " + uri.getPath());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("noFaceDetection", true); // no face detection

		// The result branch decodes fileUri, not output, so callers must pass output equal to
		// fileUri, as both call sites do.
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	private void showBackDialog() {

		new AlertDialog.Builder(this)
				.setMessage("是否放弃填写?")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Discarding returns RESULT_OK, the same code as an empty back press, so
						// only a submit yields REQUEST_SAVE.
						setResult(RESULT_OK, null);
						finishActivity(CommunityAdvice_addActivity.this);
					}
				}).create().show();

	}

	// ****** 压缩相片
	private void photo_tosmall(Uri picUri, File file) {
		// Downsamples the camera photo to screen size with the same two-pass decode as the crop
		// branch, rotates it by the degrees AppUtils.readPictureDegree reports for the file, and
		// overwrites the file with the result.
		Log.v("o2o",
				"拍照返回 文件是否存在=" + file.exists());

		Bitmap bmp = null;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;

		int SCREEN_WIDTH = dm.widthPixels;
		int SCREEN_HEIGHT = dm.heightPixels;
		Log.v("o2o", SCREEN_WIDTH + "  " + SCREEN_HEIGHT + "  " + densityDpi);
		try {

			BitmapFactory.Options factory = new BitmapFactory.Options();

			factory.inJustDecodeBounds = true;

			bmp = BitmapFactory.decodeStream(
					getContentResolver().openInputStream(picUri), null, factory);

			int hRatio = (int) Math.ceil((float) factory.outHeight
					/ SCREEN_HEIGHT);
			int wRatio = (int) Math.ceil((float) factory.outWidth / SCREEN_WIDTH);
			if (hRatio > 1 || wRatio > 1) {
				if (hRatio > wRatio) {
					factory.inSampleSize = hRatio;
				} else {
					factory.inSampleSize = wRatio;
				}
			}
			factory.inJustDecodeBounds = false;
			bmp = BitmapFactory.decodeStream(
					getContentResolver().openInputStream(picUri), null, factory);

			// The degrees are read from the file before saveImage overwrites it.
			int orientation = AppUtils.readPictureDegree(file.getPath());
			if (Math.abs(orientation) > 0)
				bmp = AppUtils.rotaingImageView(orientation, bmp);
			AppUtils.saveImage(file, bmp);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.v("o2o", "缩小文件失败");
		}
	}

	/**
	 * Built with no Looper argument during activity construction, so it uses the main thread's
	 * looper and is safe for view updates from the upload thread's replies.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Every reply, whatever its code, closes the loading dialog first.
			if (null != loadlayout && loadlayout.isShowing()) {
				loadlayout.dismiss();
			}
			Result result = null;
			switch (msg.what) {
			// Code 0 carries a plain text message in msg.obj, shown as a toast.
			case 0:
				if (null != msg.obj) {
					ToastUtil.showMessage(context, msg.obj.toString());
				}
				break;

			case 1:
				if (null != msg.obj) {
					result = (Result) msg.obj;
					// On success the activity finishes with REQUEST_SAVE; on failure it stays open
					// and shows the server message so the user can retry.
					if (result.succcess == 1) {
						ToastUtil
								.showMessage(
										context,
										getResources()
												.getString(
														R.string.community_advice_add_alert_addsuccess)
														+ "");
						setResult(REQUEST_SAVE, null);
						finishActivity(CommunityAdvice_addActivity.this);

					} else {
						ToastUtil.showMessage(context, result.message);
					}
				}

				break;

			case UPLOAD_IMG_SUCCESS:

				if (null != msg.obj) {
					result = (Result) msg.obj;
					if (result.succcess == 1) {
						UploadPic model = (UploadPic) result.object;

						// Uses num at the time the reply arrives, so the URL lands in whichever
						// slot was tapped most recently.
						switch (num) {
						case 1:
							pic_url1 = model.list.img_url;
							// Enabling the next slot only after this upload succeeds keeps
							// pictures filling slots 1, 2, 3 in order.
							img2.setEnabled(true);
							break;
						case 2:
							pic_url2 = model.list.img_url;
							img3.setEnabled(true);
							break;

						case 3:
							pic_url3 = model.list.img_url;
							break;
						}

						ToastUtil.showMessage(
								context,
								getResources().getString(
										R.string.uploadPic_success)
										+ "");

					} else {
						ToastUtil.showMessage(
								context,
								getResources().getString(
										R.string.uploadPic_fail)
										+ "");

					}
				}

				break;

			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}

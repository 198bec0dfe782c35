/*
 * Lets a resident file a repair request. On start it fetches the user's authenticated name, phone
 * and address and shows them; the user types the repair text and may attach up to three photos.
 * Each photo comes from the camera or the gallery, is cropped square by the system crop activity,
 * shown in its slot and uploaded on a background thread, and the returned image URL is kept for
 * that slot. The field num records which slot was tapped and is read later by both the crop result
 * and the upload reply; img2 and img3 are enabled only after the previous slot's upload succeeds.
 * Submitting sends the address, the text and the three URLs, and every network reply arrives on
 * one Handler keyed by message.what.
 */
package com.talrono.app.ui;

import android.app.Activity;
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrono.app.AppException;
import com.talrono.app.BaseActivity;
import com.talrono.app.R;
import com.cyvirel.app.bean.CommunityAuthentication;
import com.cyvirel.app.bean.Result;
import com.cyvirel.app.bean.UploadPic;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.FileUtils;
import com.cyvirel.app.common.FormFile;
import com.cyvirel.app.common.StringUtil;
import com.cyvirel.app.common.ToastUtil;
import com.cyvirel.app.net.ApiBody;
import com.cyvirel.app.net.ApiResult;
import com.cyvirel.app.view.Loadlayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CommunityRepair_addActivity extends BaseActivity implements View.OnClickListener{
	Context context;
	private EditText editText;
	private TextView name,phone,address;
		private ImageView img1,img2,img3;
		/**
		 * Request codes passed to startActivityForResult and matched in onActivityResult: 1
		 * camera, 2 gallery, 3 crop.
		 */
		private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
		private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
		private static final int PHOTO_REQUEST_CUT = 3;// 结果
		/**
		 * URI of the image currently being captured or cropped; it is also the crop output, and it
		 * is read again when the crop result arrives.
		 */
		private Uri fileUri;
		/**
		 * File the current photo is written to; getOutputMediaFile sets it as a side effect, and
		 * upload_pic_Runnable uploads it.
		 */
		File File_media;
		private Uri fileUri1,fileUri2;
		/**
		 * Slot (1 to 3) of the image view last tapped; it stays 0 until a slot is tapped, and with
		 * 0 the crop and upload results are stored in no slot.
		 */
		private int num = 0;
		private Uri fileUri3=null;
		/**
		 * Handler what code for the upload reply, separate from the request codes above and from
		 * codes 1 and 100 used for submit and user info.
		 */
		private static final int UPLOAD_IMG_SUCCESS = 1003;
		/**
		 * Server URLs of uploaded photos, one per slot; a slot with no uploaded photo keeps the
		 * empty string, which is sent as is on submit.
		 */
		private String pic_url1 ="", pic_url2 = "", pic_url3 = "";
		private Loadlayout loadlayout;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_community_repair_add);
			context = this;
			initView();
		}
		private void initView() {
			findViewById(R.id.common_top_left).setOnClickListener(this);
			findViewById(R.id.toAuthentication).setOnClickListener(this);
			((TextView)findViewById(R.id.common_top_middle)).setText(R.string.community_repair_add_txt);
			((TextView)findViewById(R.id.bt_top_right)).setText(R.string.community_submit);
			findViewById(R.id.bt_top_right).setOnClickListener(this);
			loadlayout = new Loadlayout(this, R.style.loadingDialog);
			loadlayout.setCancelable(true);
			editText = (EditText)findViewById(R.id.editText);
			
			name = (TextView)findViewById(R.id.name);
			phone = (TextView)findViewById(R.id.phone);
			address = (TextView)findViewById(R.id.address);
			
			img1 = (ImageView)findViewById(R.id.img1);
			img2 = (ImageView)findViewById(R.id.img2);
			img3 = (ImageView)findViewById(R.id.img3);
			
			img1.setOnClickListener(this);
			img2.setOnClickListener(this);
			img3.setOnClickListener(this);
			// 上一张图片上传成功后才能选择下一张
			img2.setEnabled(false);
			img3.setEnabled(false);
			
			initData();
		}
		/**
		 * Requests the user's authentication record; the reply comes back on handler with what
		 * 100, which fills name, phone and address.
		 */
		private void initData() {
			TreeMap<String,Object> params = new TreeMap<String,Object>();
			params.put("url", "http://www.service.example/rest/Chouse/");
			params.put("service_name", "userInfo");
			JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_userAuth();
			params.put("json", jsonBody);
			ApiResult.getInstance(this).getJsonRequest(this, handler, 100, params, null, null);
		}
		
		private void toSubmit() {
			// Blank or whitespace-only text stops the submit with a toast; photos are not
			// required.
			if (StringUtil.isEmpty(editText.getText().toString().trim())){
				ToastUtil.showMessage(this, "请填写报修内容");
				return;
			}
			TreeMap<String,Object> params = new TreeMap<String,Object>();
			params.put("url", "http://www.service.example/rest/Repair/");
			params.put("service_name", "add");
			// The address sent is whatever the address view shows, so it is empty if the user-info
			// reply has not arrived or did not succeed.
			JSONObject jsonBody = ApiBody.getInstance(this).putJsonObject_repair_add(address.getText().toString(),editText.getText().toString().trim(),
					pic_url1, pic_url2, pic_url3);
			params.put("json", jsonBody);
			// The reply arrives with what 1; on success the activity sets result code 1001 and
			// finishes.
			ApiResult.getInstance(this).getJsonRequest(this, handler, 1, params, null, null);
		}
		/**
		 * Shows the loading dialog, which handler dismisses on whichever message arrives next, and
		 * runs the upload off the main thread.
		 */
		private void upload_img() {
			loadlayout.show();
			Thread thread = new Thread(upload_pic_Runnable);
			thread.start();
		}
		private Runnable upload_pic_Runnable = new Runnable() {
			@Override
			public void run() {
				// Reads File_media at run time, so it uploads whichever file getOutputMediaFile
				// created last; the reply reaches handler as UPLOAD_IMG_SUCCESS.
				FormFile myfile = new FormFile(File_media.getName(), File_media, "upfile", "image/png");
				try {
					ApiResult.getInstance(CommunityRepair_addActivity.this).uploadImageRequest_soket("http://www.service.example/app/Upload/Uploadimg", null, myfile, handler, UPLOAD_IMG_SUCCESS, UploadPic.class, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		//弹出对话框：照相或本地图库选择
		private void showDialog() {
			new AlertDialog.Builder(this).setItems(new String[] {"照相","本地图库选择" }, 
					new DialogInterface.OnClickListener()
			{
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 is the camera and item 1 the gallery.
					if (which == 0) {
						if (AppUtils.is_SD_Enable()) {
							Intent takePicIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 启动照相的Intent
							// getOutputMediaFile also sets File_media, so the camera writes
							// straight into the file that is later shrunk, cropped and uploaded.
							fileUri = Uri.fromFile(getOutputMediaFile());
							takePicIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
							startActivityForResult(takePicIntent, PHOTO_REQUEST_TAKEPHOTO);
						} else {
							ToastUtil.showMessage(context,
									getResources().getString(R.string.sd_no_mount));
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// For a camera photo, TAKEPHOTO shrinks and rotates the file, then crops it in
				// place. For a gallery photo, GALLERY crops the picked image into a new file. Both
				// paths end in CUT, which decodes the result, shows it in slot num and starts the
				// upload.
				switch (requestCode) {
				case PHOTO_REQUEST_TAKEPHOTO: // 照相
					// 将保存在本地的图片取出并缩小后再裁剪
					if (resultCode == Activity.RESULT_OK) {
						// Shrinking to screen size first keeps the image handed to the crop
						// activity small; the crop input and output are the same URI, so the
						// cropped image replaces the file.
						photo_tosmall(fileUri,File_media);
						startPhotoZoom(fileUri, fileUri);
					}
					break;
				case PHOTO_REQUEST_GALLERY: // 直接从相册获取
					if (data != null) {
						fileUri = data.getData();
						// 图库原图只读, 裁剪结果写入新文件(getOutputMediaFile 同时设好 File_media 供上传)
						File picked = new File(FileUtils.getPicPathFromUri(fileUri, CommunityRepair_addActivity.this));
						fileUri = Uri.fromFile(getOutputMediaFile());
						startPhotoZoom(Uri.fromFile(picked), fileUri); 
					}
					break;
				case PHOTO_REQUEST_CUT: // 剪切
					// A cancelled crop (result not OK) leaves the slot unchanged and uploads
					// nothing.
					if (fileUri != null) {
						if (resultCode == Activity.RESULT_OK) {
							Bitmap bmp = null;
							DisplayMetrics dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
							int SCREEN_WIDTH = dm.widthPixels;
							int SCREEN_HEIGHT = dm.heightPixels;
							try {
								BitmapFactory.Options factory = new BitmapFactory.Options();
								// A bounds-only pass reads the image size without allocating
								// pixels; the second decode then uses the sample size computed
								// from that size.
								factory.inJustDecodeBounds = true;
								bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri), null, factory);
								// Each ratio is the image side divided by the screen side, rounded
								// up, and the larger one becomes inSampleSize. On a 1080x1920
								// screen a 300x300 crop gives ceil(0.16)=1 for both, so there is
								// no subsampling, while a 4000-pixel-high image gives hRatio
								// ceil(4000/1920)=3.
								int hRatio = (int) Math.ceil(factory.outHeight/(float)SCREEN_HEIGHT);
								int wRatio = (int) Math.ceil(factory.outWidth/(float)SCREEN_WIDTH);
								System.out.println("hRatio:"+hRatio+"  "+"wRatio:"+wRatio);
								if(hRatio > 1 || wRatio > 1){
									if(hRatio > wRatio) factory.inSampleSize = hRatio;
									else factory.inSampleSize = wRatio;
								}
								factory.inJustDecodeBounds = false;
								bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(fileUri), null, factory);
								// The upload starts before the bitmap is shown, and it sends the
								// file in File_media, not this bitmap.
								upload_img();
								
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
								// The URI is remembered for the slot even when decoding failed and
								// bmp is null.
								switch (num) {
								case 1:
									img1.setImageDrawable(new BitmapDrawable(null, bmp));
									fileUri1 = fileUri;
									break;
								case 2:
									img2.setImageDrawable(new BitmapDrawable(null, bmp));
									fileUri2 = fileUri;
									break;
								case 3:
									img3.setImageDrawable(new BitmapDrawable(null, bmp));
									fileUri3 = fileUri;
									break;
								default:
									break;
								}						
						}
					}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		 /**
	     * 通过Uri传递图像信息以供裁剪
	     * 
	     * @param uri
	     * @param output 裁剪结果写入的文件
	     */
		private void startPhotoZoom(Uri uri, Uri output) {
			Log.v("o2o", "startPhotoZoom = " + uri.getPath());
			// Asks the crop action for a 1:1 frame scaled to 300x300 and written to output; with
			// return-data false, the image is not returned inside the result intent.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
			intent.putExtra("crop", "true");
			// 裁剪框宽高比为1:1
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
			intent.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}
		
		/** Create a file for saving a captured image */
		private File getOutputMediaFile() {
			// To be safe, you should check that the SDCard is mounted
			// using Environment.getExternalStorageState() before doing this.
			File mediaStorageDir = null;
			try {
				mediaStorageDir = new File(AppUtils.getPublicDirectoryForType(7),
						"TalronoApp");
				// Create the storage directory if it does not exist
				mediaStorageDir.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			 // Assigns the field as well as returning it, and callers rely on File_media pointing
			 // at the newest file. Names follow IMG_yyyyMMdd_HHmmss.png, so two files created
			 // within the same second share a name.
			 File_media = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png");
			return File_media;
		}
		@Override
		public void onClick(View v) {
			// Each image slot stores its number in num before opening the source chooser.
			switch(v.getId()){
			case R.id.toAuthentication:
				intentJumpForResult(this, CommunityAuthenticationActivity.class, 11);
				break;
			case R.id.img1:
				num = 1;
				showDialog();
				break;	
			case R.id.img2:
				num = 2;
				showDialog();
				break;
			case R.id.img3:
				num = 3;
				showDialog();
				break;
			case R.id.common_top_left:
				showBackDialog();
				break;
			case R.id.bt_top_right:
				toSubmit();
				break;
			}
		}
		private void showBackDialog() {
			new AlertDialog.Builder(this).setMessage("是否放弃填写?").setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishActivity(CommunityRepair_addActivity.this);
				}
			}).create().show();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back shows the discard confirmation instead of finishing; false is returned for
			// every key.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				showBackDialog();
			}
			return false;
		}
		private Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message message) {
				// Any reply, including an error, closes the loading dialog.
				if (loadlayout != null && loadlayout.isShowing()) {
					loadlayout.dismiss();
				}
				// Code -1 carries an AppException and 0 a message text; the other codes carry a
				// Result.
				switch (message.what) {
				case -1:
					if (message.obj != null) {
						((AppException)message.obj).makeToast(getApplicationContext());
					}
					break;
				case 0:
					if(message.obj != null){
						ToastUtil.showMessage(getApplicationContext(), message.obj.toString());
					}
					break;
				case 1://提交报修结果
					if(message.obj != null){
						Result result = (Result)message.obj;
						if (result.succcess == 1) {
							ToastUtil.showMessage(getApplicationContext(), "提交成功");
							setResult(1001,null);
							finishActivity(CommunityRepair_addActivity.this);
						}else{
							ToastUtil.showMessage(getApplicationContext(), result.message);
						}
					}
					break;
				case 100://用户认证信息结果
					if(message.obj != null){
						Result result = (Result)message.obj;
						if (result.succcess == 1) {
							// result.object is JSON text whose "list" key holds the Authentication
							// record.
							Map<String,CommunityAuthentication.Authentication> map = new Gson().fromJson(result.object.toString(),  new TypeToken<Map<String,CommunityAuthentication.Authentication>>(){}.getType());
							name.setText(map.get("list").name);
							phone.setText(map.get("list").mobile);
							address.setText(map.get("list").address);
						}else{
							ToastUtil.showMessage(CommunityRepair_addActivity.this, result.message);
						}
					}
					break;
				case UPLOAD_IMG_SUCCESS:
					if (message.obj != null) {
						Result result = (Result) message.obj;
						if (result.succcess == 1) {
							UploadPic picInfo  = (UploadPic)result.object;
							// num is read when the reply arrives, so it must still name the slot
							// the upload was started for; a success unlocks the next slot.
							switch (num) {
							case 1:
								pic_url1 = picInfo.list.img_url;
								img2.setEnabled(true);
								break;
							case 2:
								pic_url2 = picInfo.list.img_url;
								img3.setEnabled(true);
								break;
							case 3:
								pic_url3 = picInfo.list.img_url;
								break;
							}
							ToastUtil.showMessage(context, ""+getResources().getString(R.string.uploadPic_success));
						}else {
							ToastUtil.showMessage(context, ""+getResources().getString(R.string.uploadPic_fail));
						}
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
    	/**
    	 * Downsamples the image at picUri to about screen size using the same ratio rule as the
    	 * crop step, rotates it by the degree AppUtils.readPictureDegree reports for file, and
    	 * writes the result back to file with saveImage.
    	 */
    	private void photo_tosmall(Uri picUri,File file) {
    		DisplayMetrics dm = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(dm);
    		int densityDpi = dm.densityDpi;
    		int SCREEN_WIDTH = dm.widthPixels;
    		int SCREEN_HEIGHT = dm.heightPixels;
    		Log.v("o2o", SCREEN_WIDTH + "  " + SCREEN_HEIGHT+"  "+densityDpi);
    		try {
    			BitmapFactory.Options factory = new BitmapFactory.Options();
    			factory.inJustDecodeBounds = true;
    			BitmapFactory.decodeStream(getContentResolver().openInputStream(picUri), null, factory);
    			int hRatio = (int) Math.ceil(factory.outHeight / (float) SCREEN_HEIGHT);
    			int wRatio = (int) Math.ceil(factory.outWidth / (float) SCREEN_WIDTH);
    			if (hRatio > 1 || wRatio > 1) {
    				if (hRatio > wRatio)
    					factory.inSampleSize = hRatio;
    				else
    					factory.inSampleSize = wRatio;
    			}
    			factory.inJustDecodeBounds = false;
    			Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(picUri), null, factory);
    			 
    			// The angle is read from the original file before saveImage overwrites it.
    			int degree = AppUtils.readPictureDegree(file.getPath());
    			if(Math.abs(degree)>0){
    				bmp = AppUtils.rotaingImageView(degree, bmp);
    			}
    			AppUtils.saveImage(file,bmp);
    		} catch (FileNotFoundException e) {
    			e.printStackTrace();
    		}
    	}
}

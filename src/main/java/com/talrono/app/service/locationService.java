/*
 * Runs as a started service that checks the server for a newer app build and downloads the package
 * in the background. A start intent whose pp extra is 136 creates the Volley queue, sends the
 * version check through getJsonRequest and starts a fresh worker HandlerThread. The reply reaches
 * handler on the main thread. When the server's version code is above the installed one, the
 * version name and notes are saved to preferences and runnable_update is posted to the worker
 * thread. That runnable downloads the file with getFile and stores its path under apkpath, or
 * clears the saved version data if the download failed.
 */
package com.talrono.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talrono.app.AppException;
import com.talrono.app.R;
import com.cyvirel.app.bean.UpdateVison;
import com.cyvirel.app.common.AppUtils;
import com.cyvirel.app.common.FileUtils;
import com.cyvirel.app.common.NetUtil;
import com.cyvirel.app.common.PreferencesUtils;
import com.cyvirel.app.common.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class locationService extends Service {
	public static final String Action_update="com.talrono.app.updateTOcallview";

	private InputStream inStream;
	
	HashMap<String, String> mHashMap;
	private String nameStr;
	Context appContext;
	/**
	 * Three minutes in milliseconds: 1000 * 60 * 3 = 180000.
	 */
	int Scan_time = 1000 * 60 * 3;
	Timer preDloadTimer = null;
	
	RequestQueue requestQueue;
	
	HandlerThread handlerThread;
	
	String savePath = "";
	
	/**
	 * File name of the downloaded package inside the apk directory.
	 */
	public static final String APK = "new_vison_talrono.apk";
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Log.v("o2o", "启动");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("o2o", "zhixi");
		// The system can pass a null intent when it restarts the service, so the intent and its
		// extras are checked before reading pp.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int op = bundle.getInt("pp");
				switch (op) {
				case 136:
					// The queue must exist before checkVison runs, because getJsonRequest adds its
					// request to this queue.
					requestQueue=Volley.newRequestQueue(appContext);
					checkVison();

					// Drops any download still waiting from an earlier start and quits the old
					// thread's looper, so each start ends with a single new worker thread.
					if(handler_update!=null){
						handler_update.removeCallbacks(runnable_update);
					}
					if (handlerThread != null) {   
						handlerThread.getLooper().quit();    
		            }
		            // Volley delivers the check reply later on the main thread, after this method
		            // returns, so handlerThread is already set when the handler posts the download
		            // to it.
		            handlerThread = new HandlerThread("thread_one");   
		            handlerThread.start();   

					break;
				default:
					break;

				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Created in handler on handlerThread's looper once a newer version is found, and null until
	 * then.
	 */
	Handler handler_update=null;
	/**
	 * Runs on the worker thread, so the network download stays off the main thread.
	 */
	Runnable runnable_update = new Runnable() {
	    @Override
	    public void run() {
	    	Log.e("o2o", "子线程="+Thread.currentThread().getId()+Thread.currentThread().getName());
	    	try {
				String mPath = AppUtils.getPublicDirectoryForType(3).getPath()
						+ "/talrono/apk/";
				// Creates the apk directory if it is absent, since getFile cannot open its output
				// file without it.
				if (!isFileExist(mPath)) {
					Dir_mk(mPath);
				}
				File f = getFile(appUrl, mPath + APK);
				// A null or missing file means the download failed, so the saved version code,
				// name, notes and package path are all reset.
				if (f == null || !f.exists()) {
					PreferencesUtils.putInt("serviceVisonCode", 0);
					PreferencesUtils.putString("serviceVisonName","");
					PreferencesUtils.putString("serviceVisonMem","");
					PreferencesUtils.putString("apkpath","");
					
				}else{
					// Records where the package was saved.
					PreferencesUtils.putString("apkpath",mPath + APK);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	    }
	};
	
	//获取app更新
	private void checkVison() {
		// The request body carries only type 1; getJsonRequest adds the service name, and the
		// message code 1 selects the success case in handler.
		TreeMap<String, Object> params = new TreeMap<String, Object>();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("url", "https://api.example/rest/app/");
		params.put("service_name", "download");
		params.put("json", jsonObject);
		getJsonRequest(this, handler, 1, params, UpdateVison.class, null);

	}

	/**
	 * Created without a looper argument, so it runs on the thread that builds the service. It
	 * receives the -1, 0 and 1 codes sent by getJsonRequest.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 请求失败
				Log.v("o2o","获取更新异常");
				break;
			case 0:// 数据异常
				Log.v("o2o","获取更新错误");
				break;
			case 1:// 数据成功
				// obj can be null even with code 1, when the body text was empty.
				if (msg.obj != null) {
					com.cyvirel.app.bean.Result result = (com.cyvirel.app.bean.Result) msg.obj;
					UpdateVison data = (UpdateVison) result.object;
					
					int currentVisonCode=AppUtils.get_VersionCode(appContext);
					// The server sends the version code as text in the name field. For example,
					// installed 12 against server 15 saves the data and starts a download, while
					// 12 against 12 only clears apkpath.
					int serviceVisonCode=Integer.parseInt(data.list.name);
					
					Log.v("o2o", "CurrentVisonCode"+currentVisonCode);
					Log.v("o2o", "serviceVisonCode"+serviceVisonCode);

					if(currentVisonCode<serviceVisonCode){
						PreferencesUtils.putInt("serviceVisonCode", serviceVisonCode);
						PreferencesUtils.putString("serviceVisonName",data.list.title);
						PreferencesUtils.putString("serviceVisonMem",data.list.mem);
						
						appUrl=NetUtil.apiUrl(data.list.url.replaceFirst("^http://", "https://"));
						
						// Binding to handlerThread's looper makes runnable_update run on that
						// worker thread.
						handler_update = new Handler(handlerThread.getLooper(),null);   
				        handler_update.post(runnable_update);
					}else{
						// When there is no newer build, the saved package path is cleared.
						PreferencesUtils.putString("apkpath","");
					}
					}
				break;
			}
			return false;
		}
	});

	private void downloadResource() {
		new MyTask().execute(new String[] { mHashMap.get("url") });
	}

	/**
	 * Returns true only if the path exists; any exception from building or checking the File gives
	 * false.
	 */
	public boolean fileIsExists(String path) {
		boolean tag;
		try {
			File f = new File(path);
			if (f.exists()) {
				tag = true;
			} else {
				tag = false;
			}
		} catch (Exception e) {
			tag = false;
		}
		return tag;
	}

	/**
	 * ISO-8859-1 maps each char from 0 to 255 to one byte; any other character becomes ?.
	 */
	public static InputStream StringTOInputStream(String in) throws Exception {

		return new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
	}

	/**
	 * Returns the body of a GET, or an empty string if the request fails or the status is 300 or
	 * above.
	 */
	public String getStringByUrl(String url) {
		String outputString = "";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);

		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();

		try {
			outputString = httpclient.execute(httpget, responseHandler);
			// When the response names no charset, the handler decodes the text as ISO-8859-1.
			// Turning it back into the same bytes and decoding them as UTF-8 recovers UTF-8 text.
			outputString = new String(outputString.getBytes("ISO-8859-1"), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When HttpClient instance is no longer needed,
		// shut down the connection manager to release its resources
		httpclient.getConnectionManager().shutdown();
		return outputString;
	}

	 /**
	  * Download address set by handler on the main thread and read by runnable_update on the
	  * worker thread.
	  */
	 String appUrl="";
	class MyTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected byte[] doInBackground(String... params) {

			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Replaces any existing file; the text is encoded with the platform default charset.
	 */
	public static void writeFileSdcard(String fileName, String message) {
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			byte[] bytes = message.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	 /**
	  * Downloads path to filepath in 1 KB chunks with a 5 s connect timeout. Returns the written
	  * file on HTTP 200, and null for any other status or on any exception.
	  */
	 public static File getFile(String path, String filepath){  
	        int process = 0;  
	          
	        InputStream is = null;
	        FileOutputStream fos = null;  
	        File file = null;  
	        try {  
	            Log.v("o2o", "path     = "   + path);  
	            Log.v("o2o", "filepath = "   + filepath);  
	            URL url = new URL(path);  
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
	            conn.setRequestMethod("GET");  
	            conn.setConnectTimeout(5 * 1000);  
	            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {  
	                conn.getContentLength();  
	                is = conn.getInputStream();  
	                file = new File(filepath);  
	                fos = new FileOutputStream(file);  
	                byte[] buffer = new byte[1024];  
	                int len = 0;  
	                while ((len = is.read(buffer))!=-1) {  
	                    fos.write(buffer, 0, len);  
	                    process += len;
	                }  
	            }  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	            return null;
	        }
            finally {  
            	// Flushes and closes in finally, so the streams are released on both success and
            	// failure.
            	try {
            		if (fos != null) {
		                fos.flush();  
		                fos.close();
            		}
            		if (is != null) {
            			is.close();  
            		}
				} catch (IOException e) {
					e.printStackTrace();  
				}  
            }  
	        return file;    
	    }  
	   
	 /**
	  * Copies the URL's content to filepath with a 1 KB buffer until read returns -1; errors are
	  * only logged.
	  */
	 private void downloadFile(String path,String filepath){  
		  try {  
			  //声明url  
			  URL url = new URL(path);  
			  //声明连接对象  
			  URLConnection con = url.openConnection();  
			  //获取文件的长度  
			  int contentLength = con.getContentLength();  
			  System.out.println("长度 :"+contentLength);  
			  //以只读方式打开一个流  
			  InputStream is = con.getInputStream();  
			  /*声明一个容量是1024字节的数组，1024=1k大小*/  
			  byte[] bs = new byte[1024];  
			  //打开一个流，准备写文件  
			  OutputStream os = new FileOutputStream(filepath);  
			  //立即循环下载  
			  while(true){  
				  //从is流中把数据写到bs中   
				  int len = is.read(bs);  
				  //判断是否下载完了，-1：下载完了  
				  if(len == -1){  
					  break;  
				  }  
				  //把bs数组中的数据写到os中  
				  os.write(bs,0,len);  
			  }  
			  //关闭流  
			  os.close();  
			  is.close();  
		  } catch (Exception e) {  
			  Log.v("eontime", "sdfasdfdasdfssa");
			  e.printStackTrace();  
		  }  
	 }  

	/**
	 * Makes the same check as fileIsExists but does not catch exceptions.
	 */
	public boolean isFileExist(String fileDir) {
		File file = new File(fileDir);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the directory already exists or if mkdirs creates it along with any missing
	 * parents; returns false if creation fails.
	 */
	public static boolean Dir_mk(String path) {
		boolean isReturn;
		File f = new File(path);
		if (!f.exists()) {
		// 按照指定的路径创建文件夹
			if (f.mkdirs()) {
				isReturn = true;
			}else{
				isReturn =false;
			}
		}else{
			isReturn =true;
		}
		return isReturn;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes a download still waiting in the worker queue; a download already running is not
		// interrupted.
		if(handler_update !=null){
			handler_update.removeCallbacks(runnable_update);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only through start
		// requests.
		return null;
	}
	
	/**
	 * Sends a Volley JSON request described by params and reports back through handler. It sends
	 * code msgwhat with a Result on success, 0 with a text message on a server or parse failure,
	 * and -1 with msgwhat in arg1 on a network error. params must hold a non-empty url and
	 * service_name, or a toast is shown and nothing is sent. method defaults to POST and json to
	 * an empty object.
	 */
	public void getJsonRequest(final Context context,
			final Handler handler, final int msgwhat, Map<String, Object> params, final Class<?> bean, final String cachename){
	    	int method = Request.Method.POST;
			if (params.containsKey("method")) {
				method = (Integer) params.get("method");
			}
			if (!params.containsKey("url") || TextUtils.isEmpty(params.get("url").toString())) {
				ToastUtil.showMessage(context,"请求参数错误");
				return;
			}
			if (!params.containsKey("service_name") || TextUtils.isEmpty(params.get("service_name").toString())) {
				ToastUtil.showMessage(context,"请求方法名参数错误");
				return;
			}
			JSONObject json = null;
			if (!params.containsKey("json") || params.get("json")==null) {
				json = new JSONObject();
			}else {
				json = (JSONObject)params.get("json");
			}
	    	
			 
			String url = NetUtil.apiUrl(params.get("url").toString());
			
			// Wraps the caller's json together with the service name into the full request body.
			JSONObject requestJson = NetUtil.getRequestJSON(appContext,  json, params.get("service_name").toString());
			Log.e("o2o", "request parasm="+requestJson.toString());
			Log.e("o2o", "request url="+url);
	    	JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, requestJson,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                	Log.i("o2o", response.toString());
                	com.cyvirel.app.bean.Result resultBean = new com.cyvirel.app.bean.Result();
                	Message msg = handler.obtainMessage();
                	// A reply without a header is treated as a server data error.
                	if (response.has("header")) {
                		try {
							int rspType = response.getJSONObject("header").getInt("rspType");
							resultBean.succcess = rspType;
							resultBean.message = response.getJSONObject("header").getString("rspDesc");
							
							// rspType 1 means success; any other value sends code 0 with rspDesc
							// as the text.
							if (rspType==1) {
								msg.what = msgwhat;
								if (!TextUtils.isEmpty(response.getJSONObject("body").toString())) {

									// When cachename is given, the raw body is also written to the
									// cache directory under that name.
									if (!TextUtils.isEmpty(cachename)) {
										FileUtils.writeFile(
												response.getJSONObject("body")
														.toString().getBytes(),
												FileUtils.getCachePath() + cachename, false);
									}
									
									// With a bean class, Gson parses the body into it, and a
									// syntax error turns the message into code 0. Without a bean
									// class, the body string itself becomes the result.
									if (bean!=null) {
										try {
											Gson gson = new Gson();
											resultBean.object = gson.fromJson(response.getJSONObject("body").toString().trim(), bean);
											msg.obj = resultBean;
										} catch (JsonSyntaxException e) {
											msg.what = 0;
											msg.obj = "请检查服务端数据";
										}
									}else {
										resultBean.object = response.getJSONObject("body").toString();
										msg.obj = resultBean;
									}
								}
							}else {
								msg.what = 0;
								msg.obj = resultBean.message;
							}
							// If the body text was empty, the message still goes out with code
							// msgwhat but with a null obj.
							handler.sendMessage(msg);
						} catch (JSONException e) {
							// A JSON error here sends no message, so the caller hears nothing back
							// for this request.
							AppException.parse(e);
						}
                	}else {
                		msg.what = 0;
						msg.obj = "服务端数据异常";
						handler.sendMessage(msg);
                	}
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                
                // Shows a toast matching the error type, then reports code -1 in every case.
                if(error instanceof NetworkError) {
                	ToastUtil.showMessage(context,R.string.network_not_connected);
                } else if(error instanceof ParseError) {
                	ToastUtil.showMessage(context, R.string.parser_failed);
                } else if(error instanceof TimeoutError) {
                	ToastUtil.showMessage(context, R.string.http_timeout_error);
                } else if(error instanceof ServerError) {
                	AppException.server(error);
                } else if(error instanceof NoConnectionError) {
                	AppException.connection(error);
                	ToastUtil.showMessage(context, R.string.http_conntion_error);
                }
                Message msg = handler.obtainMessage();
                msg.what = -1;
                // arg1 carries the original code, so the receiver can tell which request failed.
                msg.arg1 = msgwhat;
                handler.sendMessage(msg);
                }
            });
        
        	// Needs requestQueue to be set beforehand, as onStartCommand does.
        	requestQueue.add(jsonObjectRequest);
	    }

}

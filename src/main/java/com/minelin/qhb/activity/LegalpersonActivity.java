/*
 * Collects a shop's company name, city, street address, leader, leader phone and licence number,
 * geocodes the address with the Baidu GeoCoder and sends it through NotificationService's XMPP
 * manager. The data goes either as a new LegalpersonBean carrying the sign-up username and
 * password or, when the incoming LoginResult has audit flag "2" or "3", as an update to the
 * UpdateLegalpersonBean first loaded from the server. Submission has two steps: tianjia1 validates
 * and starts the geocode, and onGetGeoCodeResult builds and sends the bean once coordinates
 * arrive. Server replies come back as broadcasts to the inner receiver. Three image buttons each
 * run a pick-or-shoot, crop and upload chain tied together by request codes, a shared static file
 * path and current_photo.
 */
package com.minelin.qhb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.LegalpersonBean;
import cn.com.dorbebex.qianhong.bean.LoginBean;
import cn.com.dorbebex.qianhong.bean.LoginResult;
import cn.com.dorbebex.qianhong.bean.StatusBean;
import cn.com.dorbebex.qianhong.bean.UpdateLegalpersonBean;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.HttpPostUtil;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.MSharePrefsUtils;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for its own button clicks and for Baidu geocode results, so both entry points of a
 * submission land in this same instance.
 */
public class LegalpersonActivity extends BaseFlingRightActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	public static final String tag = LegalpersonActivity.class.getSimpleName();
	private boolean mFlag = false;
	private EditText et_name, et_shopaddress, et_principal, et_principalphone,
			edt_city, et_licencenum;
	/**
	 * Index order matters: the pick dialogs treat item 0 as the gallery and item 1 as the camera.
	 */
	private String[] itemNames = { "手机相册中选择", "拍照" };
	private StatusBean statusBean;
	private LoginResult loginResult;
	/**
	 * Filled from the search reply broadcast when editing an existing shop, then mutated and
	 * resent on update, so fields the form doesn't show keep their server values.
	 */
	UpdateLegalpersonBean legalpersonInfo;
	private Button bt_queren;
	/**
	 * Request codes go by the code, not the trailing notes: 10/12 start the first image's
	 * gallery/camera step, 13/14 the second's, 15/16 the third's; each pair leads to its own crop
	 * code below.
	 */
	private static final int CAMERA_WITH_DATA = 10;// 调用相册获取图片
	private static final int CAMERA_WITH_DATA_1 = 12;// 调用照相机获取图片
	private static final int CAMERA_WITH_DATA_2 = 13;// 调用相册获取图片
	private static final int CAMERA_WITH_DATA_3 = 14;// 调用照相机获取图片
	private static final int CAMERA_WITH_DATA_4 = 15;// 调用相册获取图片
	private static final int CAMERA_WITH_DATA_5 = 16;// 调用照相机获取图片
	/**
	 * Crop results come back as 18 for the first image, 1 for the second and 3 for the third, each
	 * handled by its own setPicToView variant.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 18;// 从相册中获取已截取的图片
	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;// 从相册中获取已截取的图片
	private static final int PHOTO_PICKED_WITH_DATA_2 = 3;// 从相册中获取已截取的图片
	private Timer timer;
	private TimerTask timerTask;
	private Bitmap obmp;
	private Bitmap obmp1;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Static and rewritten every time a pick dialog item is chosen; onActivityResult and
	 * setPicToView read them back later, so only the most recent choice's path is ever used.
	 */
	private static String imagePath;
	private static String imageName;
	private TextView tv_auto_login;
	private Drawable drawable_on, drawable_off;
	/**
	 * Terms checkbox state; tianjia1 refuses to submit while it is false, and onCreate leaves it
	 * true.
	 */
	private boolean auto_login;
	private TextView textView1;
	private String username, password, phone;
	/**
	 * Set to 1, 2 or 3 by onClick to mark which image is being uploaded; read by the upload
	 * handler when a success message arrives.
	 */
	int current_photo = 0;
	/**
	 * Both are replaced on every uploadIconDialog call, so the anonymous handler always acts on
	 * the most recently created dialog.
	 */
	public ProgressDialog progressDialog;
	public Handler handler;
	int search = 0;

	/**
	 * Static, so an uploaded value stays set across instances of this activity in the same
	 * process.
	 */
	private static String shop_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_legalperson);
		// Registered before SearchLegalPersoninfo runs below, so the search reply broadcast has a
		// receiver waiting for it.
		startReceiver();
		Intent intent = getIntent();
		statusBean = (StatusBean) intent
				.getSerializableExtra(IntentUtil.StatusBean);
		loginResult = (LoginResult) intent
				.getSerializableExtra(IntentUtil.LoginResult);
		username = intent.getStringExtra("username");
		// Stored so the upload thread can read the username back from preferences and send it with
		// each file.
		if (username != null) MSharePrefsUtils.storePrefs("username", username, this);
		password = intent.getStringExtra("password");
		phone = intent.getStringExtra("phone");
		findViews();
		bt_queren.setOnClickListener(this);
		findViewById(R.id.iv_sfz1).setOnClickListener(this);
		findViewById(R.id.iv_sfz2).setOnClickListener(this);
		findViewById(R.id.iv_zhizhao).setOnClickListener(this);
		initmap();
		// Needs findViews to have run first, because the reply handler writes straight into the
		// EditText fields.
		SearchLegalPersoninfo();
		drawable_on = this.getResources().getDrawable(R.drawable.check_on);
		drawable_on.setBounds(0, 0, 19, 19);
		drawable_off = this.getResources().getDrawable(R.drawable.check_off);
		drawable_off.setBounds(0, 0, 19, 19);
		tv_auto_login = (TextView) findViewById(R.id.tv_auto_login);
		tv_auto_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (auto_login) {
					tv_auto_login.setCompoundDrawables(drawable_off, null, null,
							null);
					auto_login = false;
				} else {
					tv_auto_login.setCompoundDrawables(drawable_on, null, null,
							null);
					auto_login = true;
				}
			}
		});
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(LegalpersonActivity.this,
						AboutTKActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(mIntent);
			}
		});
		// Assigned after all listeners, so the terms toggle starts in the agreed state whatever
		// the view showed before.
		auto_login = true;
	}

	/**
	 * Runs only in edit mode, that is when a LoginResult was passed in with audit flag "2" or "3";
	 * otherwise the form starts empty for a new sign-up.
	 */
	private void SearchLegalPersoninfo() {
		if (loginResult != null
				&& (loginResult.getCompanyAuditFlag().equals("2") || loginResult
						.getCompanyAuditFlag().equals("3"))) {
			SearchLegalPersonAsync(loginResult.getShopId());
		}
	}

	private void findViews() {
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_shopaddress = (EditText) this.findViewById(R.id.et_shopaddress);
		et_principal = (EditText) this.findViewById(R.id.et_principal);
		et_principalphone = (EditText) this
				.findViewById(R.id.et_principalphone);
		bt_queren = (Button) this.findViewById(R.id.bt_queren);
		edt_city = (EditText) findViewById(R.id.edt_city);
		et_licencenum = (EditText) findViewById(R.id.et_licencenum);
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sfz1:
			ShowPickDialog();
			current_photo = 1;
			break;
		case R.id.iv_sfz2:
			ShowPickDialog1();
			current_photo = 2;
			break;
		case R.id.iv_zhizhao:
			ShowPickDialog2();
			current_photo = 3;
			break;
		case R.id.bt_queren:
			tianjia1();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and shows a toast for only the first problem found; passing
	 * every check starts the geocode and the 60-second button lock together.
	 */
	public void tianjia1() {
		String name = et_name.getText().toString().trim();
		String shopaddress = et_shopaddress.getText().toString().trim();
		String principal = et_principal.getText().toString().trim();
		String principalphone = et_principalphone.getText().toString().trim();
		String shopcity = edt_city.getText().toString().trim();
		String licencenum = et_licencenum.getText().toString().trim();
		try {
			if (name.equals("")) {
				Toast.makeText(this, "请输入企业名称", Toast.LENGTH_SHORT).show();
				et_name.requestFocus();
				mFlag = false;
			} else if (shopcity.equals("")) {
				Toast.makeText(this, "请输入所在城市", Toast.LENGTH_SHORT).show();
				et_shopaddress.requestFocus();
				mFlag = false;
			} else if (shopaddress.equals("")) {
				Toast.makeText(this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
				et_shopaddress.requestFocus();
				mFlag = false;
			} else if (principal.equals("")) {
				Toast.makeText(this, "请输入店铺负责人", Toast.LENGTH_SHORT).show();
				et_principal.requestFocus();
				mFlag = false;
			} else if (principalphone.equals("")) {
				Toast.makeText(this, "请输入负责人电话", Toast.LENGTH_SHORT).show();
				et_principalphone.requestFocus();
				mFlag = false;
			} else if (principalphone.length() != 11) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (licencenum.equals("")) {
				Toast.makeText(this, "请输入营业执照注册号", Toast.LENGTH_SHORT).show();
				et_principalphone.requestFocus();
				mFlag = false;
			} else if (!auto_login) {
				Toast.makeText(this, "请阅读注册条款", Toast.LENGTH_SHORT).show();
			} else {
				// Asynchronous: the actual register or update request is sent from
				// onGetGeoCodeResult, not here, and a failed lookup sends nothing.
				searchGeoCode(shopcity, shopaddress);

				// Starts the countdown that disables the submit button, so repeated taps don't
				// trigger several geocodes while one is pending.
				timeHandler.sendEmptyMessage(909);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a new sign-up once NotificationService finishes its pre-processing; the reply arrives
	 * as the legalperson back broadcast.
	 */
	private void executeLegalpersonAsync(final LegalpersonBean legalpersonBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				NotificationService.getmXMPPManager().legalperson(
						legalpersonBean);
			}

			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		// Saving the credentials in the XMPP manager's login preferences and temp-register fields
		// happens before preProccess, so they are in place when the request runs and when the
		// re-login follows.
		if (!Tools.isEmptyOrNull(username) && !Tools.isEmptyOrNull(password)) {
			SharedPreferences.Editor mEditor = NotificationService
					.getmXMPPManager().getmLoginSharedPreferences().edit();
			mEditor.putString("userName", username);
			mEditor.putString("passWord", password);
			mEditor.commit();
			// 记录注册用户
			NotificationService.getmXMPPManager().setTempRegistUsername(
					username);
			NotificationService.getmXMPPManager().setTempRegistPassword(
					password);
		}
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * Asks the server for the existing shop record by shop id; the result is applied in the
	 * receiver's searchlegalperson branch.
	 */
	private void SearchLegalPersonAsync(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchLegalPerson(id);
			}

			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * Sends the edited record; the updatelegalperson back broadcast carries the result.
	 */
	private void UpdateLegalPersonAsync(final UpdateLegalpersonBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				NotificationService.getmXMPPManager().updateLegalPerson(bean);
			}

			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop cases check only that data is non-null, while the camera cases check
		// resultCode, because a camera result carries no data and the photo is already in the file
		// from EXTRA_OUTPUT.
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:// 裁剪图片
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView(data);
			}
			break;
		case PHOTO_PICKED_WITH_DATA_1:// 裁剪图片
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView1(data);
			}
			break;
		case PHOTO_PICKED_WITH_DATA_2:// 裁剪图片
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView2(data);
			}
			break;
		// Camera result for the first image: the photo was written to imagePath/imageName, so that
		// file is handed to the crop step.
		case CAMERA_WITH_DATA_1:// 装载图片资源然后切割
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != RESULT_OK) break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));// 裁切照片
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LegalpersonActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// Gallery result for the second image: the picked content URI goes straight to its crop
		// step.
		case CAMERA_WITH_DATA_2:// 接受图片
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto1(data.getData());// 裁切照片
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LegalpersonActivity.this, "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Camera result for the second image, cropped with code 1.
		case CAMERA_WITH_DATA_3:// 装载图片资源然后切割
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != RESULT_OK) break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto1(Uri.fromFile(temp));// 裁切照片
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LegalpersonActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// Gallery result for the third image, cropped with code 3.
		case CAMERA_WITH_DATA_4:// 接受图片
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto2(data.getData());// 裁切照片
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LegalpersonActivity.this, "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CAMERA_WITH_DATA_5:// 装载图片资源然后切割
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != RESULT_OK) break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto2(Uri.fromFile(temp));// 裁切照片
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LegalpersonActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
			}
			break;
		// Gallery result for the first image, cropped with code 18.
		case CAMERA_WITH_DATA:// 接受图片
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData());// 裁切照片
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LegalpersonActivity.this, "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 */
	protected void doCropPhoto(Uri uri) {
		// The three doCropPhoto variants differ only in the request code, which decides which
		// setPicToView receives the result.
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	protected void doCropPhoto1(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA_1);
	}

	protected void doCropPhoto2(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA_2);
	}

	/**
	 * With return-data set, the crop activity returns the 150 by 150 bitmap inside the result's
	 * "data" extra rather than writing a file; setPicToView reads it from there.
	 */
	public Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	@SuppressWarnings("deprecation")
	private void setPicToView(Intent picdata) {
		// Extras may be absent when the crop is cancelled, in which case nothing is saved or
		// uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 将上传的图片保存到本地上传图片
			String url = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + url);
			// Uploads only if the bitmap was written; a null bitmap or write error leads to the
			// retry toast instead.
			if (saveBitmap2file(photo, url)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setPicToView1(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 将上传的图片保存到本地上传图片
			String url = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + url);
			if (saveBitmap2file(photo, url)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setPicToView2(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// 将上传的图片保存到本地上传图片
			String url = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + url);
			if (saveBitmap2file(photo, url)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(url);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Writes bmp as a JPEG at quality 100 and returns compress's result; a null bitmap or any
	 * exception gives false.
	 */
	public boolean saveBitmap2file(Bitmap bmp, String filename) {
		try {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bmp != null) {
				boolean saved = bmp.compress(format, quality, stream);
				stream.close();
				return saved;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows a cancelable horizontal progress dialog, builds a main-thread handler and starts a
	 * background thread for the multipart post; the thread itself only ever sends message 0, on
	 * failure.
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {
		try {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("文件操作");
			progressDialog.setMessage("正在上传，请稍后...");
			progressDialog.setCancelable(true);
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			progressDialog.setSecondaryProgress(0);
			progressDialog.setIndeterminate(false);
			progressDialog.setButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created on the calling thread, which is the main thread here, so messages from the
		// upload thread run on the UI where the dialog can be touched.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// What 0 means: the upload failed; close the dialog and tell the user.
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(LegalpersonActivity.this, "上传失败", Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// What 1 means: progress, with msg.obj converted to an int, in the same units as
				// the max set from the file size.
				case 1:
					try {
						progressDialog.setProgress(Integer.parseInt(msg.obj
								.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// What 2 means: success with a non-empty string result; an empty or null string
				// leaves the dialog open.
				case 2:
					try {
						String str = (String) msg.obj;
						if (!Tools.isEmptyOrNull(str)) {
							progressDialog.dismiss();
							// Cases 1 to 3 keep nothing; only any other current_photo value stores
							// the returned string in shop_photo.
							switch (current_photo) {
							case 1:
								break;
							case 2:
								break;
							case 3:
								break;

							default:
								shop_photo = str;
								break;
							}
							Toast.makeText(LegalpersonActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String httpUrl = "http://test.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {
						HttpPostUtil util = new HttpPostUtil(httpUrl);
						// The username comes from preferences as stored in onCreate.
						util.addTextParameter(
								"username",
								MSharePrefsUtils.getStringPrefs("username",
										LegalpersonActivity.this));
						util.addFileParameter("file", new File(iconUrl));
						try {
							// The maximum is set to the file size in kilobytes, rounded: a
							// 30,720-byte file gives 30.
							progressDialog.setMax((int) Math
									.round((double) new File(iconUrl).length() / 1024));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The handler is passed to HttpPostUtil.uploadFile; messages it posts go
						// to the switch above.
						util.uploadFile(handler);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
		if (timer != null) {
			timer.cancel();
		}
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check keeps a second call from registering another receiver.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.legalperson.back.action");
			filter
					.addAction("com.qianhong.searchlegalperson.back.action");
			filter
					.addAction("com.qianhong.updatelegalperson.back.action");
			filter.addAction("com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS");
			filter.addAction("com.qianhong.login.back.action");
			receiver = new LegalpersonBroadcastReceiver();
			// Five actions are listened for: sign-up, search, update and login replies, plus XMPP
			// login success.
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	/**
	 * unregisterReceiver runs only if startReceiver created the receiver.
	 */
	private void stopReceiver() {
		if (receiver != null)
			unregisterReceiver(receiver);

	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 9090) {
				LegalpersonBean legalpersonBean = new LegalpersonBean();
				String city = edt_city.getText().toString();
				// Normalises the city to end with 市: input 杭州 becomes 杭州市, while 杭州市 stays as it
				// is; the saved address is this city plus the street text.
				if (!city.contains("市")) {
					city = city + "市";
				}
				// Edit mode wins over sign-up: a LoginResult with flag "2" or "3" always takes the
				// update path, even if a StatusBean was also passed.
				if (loginResult != null
						&& (loginResult.getCompanyAuditFlag().equals("2") || loginResult
								.getCompanyAuditFlag().equals("3"))) {
					// If the search reply never filled legalpersonInfo, a fresh bean is seeded
					// with the username and phone of the application's current LoginResult,
					// loading it via Tools.initLoginResult if needed.
					if (legalpersonInfo == null) {
						legalpersonInfo = new UpdateLegalpersonBean();
						if (MyApplication.getInstance().getLoginResult() == null) {
							Tools.initLoginResult();
						}
						if (MyApplication.getInstance().getLoginResult() != null) {
							LoginResult l = MyApplication.getInstance()
									.getLoginResult();
							if (l != null) {
								legalpersonInfo.setName(l.getUsername());
								legalpersonInfo.setTelephone(l.getPhone());

							}
						}
					}
					legalpersonInfo.setCompanyName(et_name.getText().toString());
					legalpersonInfo.setShopLeader(et_principal.getText()
							.toString());
					legalpersonInfo.setTelephone(et_principalphone.getText()
							.toString());
					legalpersonInfo
							.setAddress(city
									+ et_shopaddress.getText().toString());
					legalpersonInfo.setLatitude("" + latitude);
					legalpersonInfo.setLongitude("" + longitude);
					legalpersonInfo.setBusinessLicenceNum(et_licencenum
							.getText().toString().trim());
					UpdateLegalPersonAsync(legalpersonInfo);
				}
				// 注册时的代码
				else if (statusBean != null) {
					legalpersonBean.setCompanyName(et_name.getText().toString());
					legalpersonBean.setShopLeader(et_principal.getText()
							.toString());
					legalpersonBean.setTelephone(et_principalphone.getText()
							.toString());
					legalpersonBean.setAddress(city
							+ et_shopaddress.getText().toString());
					legalpersonBean.setUsername(username);
					legalpersonBean.setPassword(password);
					legalpersonBean.setPhone(phone);
					legalpersonBean.setLatitude("" + latitude);
					legalpersonBean.setLongitude("" + longitude);
					legalpersonBean.setBusinessLicenceNum(et_licencenum
							.getText().toString().trim());
					executeLegalpersonAsync(legalpersonBean);
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Handles every reply broadcast; each carries a "ResultCode" extra and, for data replies, a
	 * JSON string that Gson turns into the matching bean.
	 */
	public class LegalpersonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			// The sign-up, update and search checks are separate ifs, so exactly one branch runs
			// for each action string.
			if (intent.getAction().equals(
					"com.qianhong.legalperson.back.action")) {
				// Success needs both the broadcast ResultCode "1" and a status of "1" inside the
				// returned StatusBean; either failing gives an error toast.
				if (code.equals("1")) {
					mFlag = true;
					StatusBean lr = gson.fromJson(
							intent.getStringExtra("legalpersonBean"),
							StatusBean.class);
					if (lr != null) {
						if (lr.getStatus().equals("1")) {
							LoginBean memberResult = new LoginBean();
							memberResult.setUsername(username);
							memberResult.setPassword(password);
							memberResult.setClient_type("0");
							memberResult.setToken("");
							// After a successful sign-up, logs in with the same username and
							// password; the login back broadcast then sends the user to
							// LoginActivity.
							executeReLoginAfterRegistSuccess(memberResult);
						} else {
							Toast.makeText(LegalpersonActivity.this,
									"提交注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LegalpersonActivity.this, "系统异常", Toast.LENGTH_SHORT)
								.show();
						mFlag = false;
					}
				} else {
					Toast.makeText(LegalpersonActivity.this, "系统异常", Toast.LENGTH_SHORT)
							.show();
					mFlag = false;
				}
			}
			// Update reply: on success the user is told the shop is under review and is returned
			// to LoginActivity, and this activity finishes.
			if (intent.getAction().equals(
					"com.qianhong.updatelegalperson.back.action")) {
				if (code.equals("1")) {
					mFlag = true;
					StatusBean lr = gson.fromJson(
							intent.getStringExtra("updatelegalpersonBean"),
							StatusBean.class);
					if (lr != null) {
						if (lr.getStatus().equals("1")) {
							Toast.makeText(
									LegalpersonActivity.this,
									"您的店铺在审核中，我们将尽快与您联系，请耐心等待",
									Toast.LENGTH_SHORT).show();

							Intent mIntent = new Intent(
									LegalpersonActivity.this,
									LoginActivity.class);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(mIntent);
							finish();
						} else {
							Toast.makeText(LegalpersonActivity.this,
									"提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LegalpersonActivity.this, "系统异常", Toast.LENGTH_SHORT)
								.show();
						mFlag = false;
					}
				} else {
					Toast.makeText(LegalpersonActivity.this, "系统异常", Toast.LENGTH_SHORT)
							.show();
					mFlag = false;
				}
			}
			// Search reply: fills the form from the server record; the first 市 in the stored
			// address splits city from street.
			if (intent.getAction().equals(
					"com.qianhong.searchlegalperson.back.action")) {
				if (code.equals("1")) {
					legalpersonInfo = gson
							.fromJson(
									intent.getStringExtra("searchlegalpersonBean"),
									UpdateLegalpersonBean.class);
					et_name.setText(legalpersonInfo.getCompanyName());
					et_principal.setText(legalpersonInfo.getShopLeader());
					et_principalphone.setText(legalpersonInfo.getTelephone());
					String str = legalpersonInfo.getAddress();
					// Example: 杭州市西湖路1号 gives city 杭州 and address 西湖路1号; submitting again adds 市
					// back, so the round trip restores the same string.
					int pos = str.indexOf("市");
					String city = str.substring(0, pos);
					String address = str.substring(pos + 1, str.length());
					edt_city.setText(city);
					et_shopaddress.setText(address);
					et_licencenum.setText(legalpersonInfo.getBusinessLicenceNum());
				} else {
					Toast.makeText(LegalpersonActivity.this, "信息获取失败，请稍后再试", Toast.LENGTH_SHORT)
							.show();
					mFlag = false;
				}
			} else if (intent.getAction().equals(
					"com.qianhong.getcommoditylist.back.action")) {
				if (code.equals("1")) {
					Log.v(tag, "list backl~~~~");
				}
			} else if (intent.getAction().equals(
					"com.minelin.qhb.buyer.ACTION_XMPP_LOGIN_SUCCESS")) {
				// On XMPP login success, logs in again with the stored sign-up credentials, using
				// request type 0 rather than the 5 used right after sign-up.
				LoginBean memberResult = new LoginBean();
				memberResult.setUsername(username);
				memberResult.setPassword(password);
				memberResult.setClient_type("0");
				memberResult.setToken("");
				executeLoginAsync(memberResult);

			} else if (intent.getAction().equals(
					"com.qianhong.login.back.action")) {
				// Any login back broadcast, whatever its ResultCode, ends with the review notice
				// and a move to LoginActivity.
				Toast.makeText(LegalpersonActivity.this,
						"您的店铺在审核中，我们将尽快与您联系，请耐心等待", Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent(LegalpersonActivity.this,
						LoginActivity.class);
				startActivity(mIntent);
				finish();
			}
		}
	}

	/**
	 * Created once in startReceiver and released in stopReceiver.
	 */
	private LegalpersonBroadcastReceiver receiver = null;

	/**
	 * Same as executeLoginAsync except for request type 5, which NotificationService.preProccess
	 * receives on the listener.
	 */
	private void executeReLoginAfterRegistSuccess(final LoginBean memberResult) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				// 提交登录信息
				NotificationService.getmXMPPManager().login(memberResult);

			}

			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 5;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	private void executeLoginAsync(final LoginBean loginBean) {

		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessDone() {
				// 提交登录信息
				NotificationService.getmXMPPManager().login(loginBean);
			}

			public void preProccessFailed(int failType) {
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * Created in initmap during onCreate; searchGeoCode relies on it being non-null. latitude and
	 * longitude hold the last successful geocode result.
	 */
	GeoCoder mSearch = null; // 搜索模块
	double latitude;
	double longitude;

	private void initmap() {
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * The city narrows the lookup; the Baidu SDK later calls onGetGeoCodeResult on this activity
	 * with the coordinates or an error.
	 */
	private void searchGeoCode(String city, String address) {
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure nothing is sent, so the user must correct the address and submit again once
		// the countdown allows it.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，您输入的地址未能定位！请重新输入", Toast.LENGTH_LONG).show();
			return;
		}
		// Stored in fields so the bean builders here and in viewHandler can both read them.
		latitude = result.getLocation().latitude;
		longitude = result.getLocation().longitude;
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Log.d("GeoCode : ", strInfo);

		// From here on the code repeats viewHandler's bean building, now with fresh coordinates:
		// update path for flag "2" or "3", sign-up path when a StatusBean exists, and nothing
		// otherwise.
		LegalpersonBean legalpersonBean = new LegalpersonBean();
		String city = edt_city.getText().toString();
		if (!city.contains("市")) {
			city = city + "市";
		}
		if (loginResult != null
				&& (loginResult.getCompanyAuditFlag().equals("2") || loginResult
						.getCompanyAuditFlag().equals("3"))) {
			// A null legalpersonInfo means the search reply has not arrived, so a new bean is
			// seeded from the app's current login.
			if (legalpersonInfo == null) {
				legalpersonInfo = new UpdateLegalpersonBean();
				if (MyApplication.getInstance().getLoginResult() == null) {
					Tools.initLoginResult();
				}
				if (MyApplication.getInstance().getLoginResult() != null) {
					LoginResult l = MyApplication.getInstance()
							.getLoginResult();
					if (l != null) {
						legalpersonInfo.setName(l.getUsername());
						legalpersonInfo.setTelephone(l.getPhone());

					}
				}
			}
			legalpersonInfo.setCompanyName(et_name.getText().toString());
			legalpersonInfo.setShopLeader(et_principal.getText().toString());
			legalpersonInfo.setTelephone(et_principalphone.getText().toString());
			legalpersonInfo.setAddress(city
					+ et_shopaddress.getText().toString());
			legalpersonInfo.setLatitude("" + latitude);
			legalpersonInfo.setLongitude("" + longitude);
			legalpersonInfo.setBusinessLicenceNum(et_licencenum.getText().toString().trim());
			UpdateLegalPersonAsync(legalpersonInfo);
		}
		// 注册时的代码
		else if (statusBean != null) {
			legalpersonBean.setCompanyName(et_name.getText().toString());
			legalpersonBean.setShopLeader(et_principal.getText().toString());
			legalpersonBean.setTelephone(et_principalphone.getText().toString());
			legalpersonBean.setAddress(city
					+ et_shopaddress.getText().toString());
			legalpersonBean.setUsername(username);
			legalpersonBean.setPassword(password);
			legalpersonBean.setPhone(phone);
			legalpersonBean.setLatitude("" + latitude);
			legalpersonBean.setLongitude("" + longitude);
			legalpersonBean.setBusinessLicenceNum(et_licencenum.getText().toString().trim());
			executeLegalpersonAsync(legalpersonBean);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler timeHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			// What 909 means: sent by tianjia1 right after the geocode request.
			if (msg.what == 909) {
				startCount();
			} else if (msg.what == 112) {

				// Reads count when the message is handled, after the timer thread may already have
				// decremented it, so the shown number can be one lower than when the tick was
				// sent.
				bt_queren.setText("" + count);
				bt_queren.setEnabled(false);
			} else if (msg.what == 113) {

				// Cancelling both the task and the timer ends the schedule; a later submit makes a
				// new Timer in startCount.
				bt_queren.setText("确认提交");
				bt_queren.setEnabled(true);
				timerTask.cancel();
				timer.cancel();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Seconds left on the submit lock; written by the timer thread and read on the main thread.
	 */
	int count = 60;

	@SuppressWarnings("deprecation")
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setItems(itemNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// A new millisecond-based file name is picked on every choice, so
						// successive photos don't overwrite each other.
						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						// 那么就把日期作为文件的命名吧
						imageName = System.currentTimeMillis() + ".jpg";
						Log.e(tag, "预先设置文件存储路径及名称= " + imagePath + "/"
								+ imageName);

						File createPath = new File(imagePath);
						// mkdir makes one level only; the writability check runs only when the
						// folder had to be created, and stops before any intent is sent.
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(
										LegalpersonActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						switch (which) {
						case 0:
							try {
								// Gallery pick limited to images; the chosen URI returns in
								// data.getData().
								intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_TYPE);
								startActivityForResult(intent,
										CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LegalpersonActivity.this,
										"调用系统相册功能失败", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 1:
							try {
								// Camera capture writes the full photo to the prepared file, which
								// is why the camera result cases rebuild that path instead of
								// reading data.
								intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								startActivityForResult(intent,
										CAMERA_WITH_DATA_1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LegalpersonActivity.this,
										"调用系统相机功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@SuppressWarnings("deprecation")
	private void ShowPickDialog1() {
		new AlertDialog.Builder(this)
				.setItems(itemNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;

						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						// 那么就把日期作为文件的命名吧
						imageName = System.currentTimeMillis() + ".jpg";
						Log.e(tag, "预先设置文件存储路径及名称= " + imagePath + "/"
								+ imageName);

						File createPath = new File(imagePath);
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(
										LegalpersonActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						switch (which) {
						case 0:
							try {
								intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_TYPE);
								startActivityForResult(intent,
										CAMERA_WITH_DATA_2);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LegalpersonActivity.this,
										"调用系统相册功能失败", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 1:
							try {
								intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivityForResult(intent,
										CAMERA_WITH_DATA_3);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LegalpersonActivity.this,
										"调用系统相机功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						default:
							break;
						}
					}
				}).show();
	}

	@SuppressWarnings("deprecation")
	private void ShowPickDialog2() {
		new AlertDialog.Builder(this)
				.setItems(itemNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;

						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						// 那么就把日期作为文件的命名吧
						imageName = System.currentTimeMillis() + ".jpg";
						Log.e(tag, "预先设置文件存储路径及名称= " + imagePath + "/"
								+ imageName);

						File createPath = new File(imagePath);
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(
										LegalpersonActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						switch (which) {
						case 0:
							try {
								intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_TYPE);
								startActivityForResult(intent,
										CAMERA_WITH_DATA_4);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LegalpersonActivity.this,
										"调用系统相册功能失败", Toast.LENGTH_SHORT)
										.show();
							}

							break;
						case 1:
							try {
								intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								startActivityForResult(intent,
										CAMERA_WITH_DATA_5);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(LegalpersonActivity.this,
										"调用系统相机功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * 开始计时
	 */
	public void startCount() {
		// Resets to 60 each time, so every submit locks the button anew.
		count = 60;
		timer = new Timer();
		// Runs once a second off the main thread and only posts messages, leaving all view changes
		// to timeHandler.
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Ticks with count from 60 down to 1 send 112; the tick at 0 sends 113, so the
				// button stays locked for about 60 seconds.
				if (count > 0) {
					timeHandler.sendEmptyMessage(112);
				} else {
					timeHandler.sendEmptyMessage(113);
				}
				count--;
			}
		};
		// Zero initial delay: the first tick fires at once, disabling the button right after the
		// tap.
		timer.schedule(timerTask, 0, 1000);
	}
}

/*
 * A manual product-entry form: the user picks or photographs an image, which is cropped to
 * 150x150, saved as a JPEG under external storage and uploaded on a background thread, and the
 * path the server returns is kept for submission. Saving checks the fields in a fixed order,
 * builds an AddStorageBean and hands it to the XMPP manager once NotificationService's
 * pre-processing reports done. The server's answer comes back as a broadcast with a fixed action,
 * which the inner receiver turns into a toast and, on success, a form reset through change().
 * Image selection is a chain of startActivityForResult calls whose request codes all meet in
 * onActivityResult, and the category picker joins that chain with code 911.
 */
package com.minelin.qhb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.AddStorageBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.HttpPostUtil;
import com.minelin.qhb.utils.MSharePrefsUtils;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 商场_商品_新增商场_手动添加商品
 * 
 */

public class SSCommondityActivity extends BaseFlingRightActivity {
	public static final String tag = SSCommondityActivity.class.getSimpleName();
	private EditText et_pinpai, et_kucun, et_guige, et_tiaoma, et_huohao,
			et_jieshao, et_chupinshang, et_name, et_price;
	private TextView et_kinds;
	private RadioGroup shezhi;
	private ImageButton iv_pic;
	private RadioButton ruku_RadioButton_0, shangjia_RadioButton_1;
	private RadioButton jinkou_RadioButton_1, guochan_RadioButton_0;
	private Button btn_baocun;
	/**
	 * Both start empty and become "0" or "1" only through the radio buttons' click listeners.
	 * save() sends them even while still empty, and change() clears them together with the buttons
	 * because save() reads these strings, not the buttons.
	 */
	private String str_shezhi = "", str_jinkou_chukou = "";
	private AddCommodity_ShouDongXuanZeBroadcastReceiver receiver = null;

	/**
	 * onActivityResult switches on 18 for the crop result, 10 for a gallery pick and 12 for a
	 * camera shot. The category picker uses the literal 911 instead of a constant.
	 */
	private final static int PHOTO_PICKED_WITH_DATA = 18; // 图片裁剪
	private final static int PHOTO_PICKED_WITH_DATA_1 = 1;
	private final static int CAMERA_WITH_DATA = 10; // 相册获取图片
	private final static int PHOTO_PICKED_WITH_DATA_2 = 3;
	private final static int CAMERA_WITH_DATA_1 = 12; // 拍照获取图片
	private final static int CAMERA_WITH_DATA_2 = 13;
	private final static int CAMERA_WITH_DATA_3 = 14;
	private final static int CAMERA_WITH_DATA_4 = 15;
	private final static int CAMERA_WITH_DATA_5 = 16;
	/**
	 * The index order matters: ShowPickDialog's switch treats 0 as the gallery and 1 as the
	 * camera.
	 */
	private String[] pickItems = new String[] { "手机相册中选择", "拍照" };
	/**
	 * Belongs to this instance, so a reopened screen starts without a photo. Only the upload
	 * handler sets it to a returned path, and change() sets it back to "". save() refuses to run
	 * while it is empty.
	 */
	private String shop_photo; // 上传后返回的商品图片地址
	/**
	 * Static and set fresh each time an entry in the pick dialog is chosen. The camera result and
	 * setPicToView both rebuild the file path from them, so they must still hold the values from
	 * that choice. The name is the current millisecond count plus ".jpg".
	 */
	private static String imagePath;
	private static String imageName;
	/**
	 * uploadIconDialog creates a new dialog and a new handler for each upload, and the handler
	 * reaches the dialog through this field.
	 */
	public ProgressDialog progressDialog;
	public Handler handler;

	/**
	 * Set from the category picker's "classid" result, and save() refuses to run while it is
	 * empty. change() clears the id but leaves new_c_name.
	 */
	String new_c_id;
	String new_c_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_2shoudongtianxie);
		// Registered before the views are bound and unregistered in onDestroy, so server replies
		// are handled for the whole life of the screen.
		startReceiver();
		init();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}
	
	/**
	 * Resets the form after a successful add, or when the user chooses to continue in tishi().
	 * Clearing shop_photo forces a new upload before the next save, and the category id is cleared
	 * along with its label.
	 */
	private void change(){
		iv_pic.setImageResource(R.drawable.button_add);
		shop_photo = "";
		et_name.setText("");
		et_price.setText("");
		et_kucun.setText("");
		et_guige.setText("");
		et_kinds.setText("");
		new_c_id = "";
		et_tiaoma.setText("");
		ruku_RadioButton_0.setChecked(false);
		shangjia_RadioButton_1.setChecked(false);
		str_shezhi = "";
		et_pinpai.setText("");
		guochan_RadioButton_0.setChecked(false);
		jinkou_RadioButton_1.setChecked(false);
		str_jinkou_chukou = "";
		et_huohao.setText("");
		et_jieshao.setText("");
		et_chupinshang.setText("");
	}
	
	public void init() {
		iv_pic = (ImageButton) findViewById(R.id.iv_pic);
		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_kucun = (EditText) findViewById(R.id.et_et_kucun);
		et_guige = (EditText) findViewById(R.id.et_guige);
		et_kinds = (TextView) findViewById(R.id.et_kinds);
		et_tiaoma = (EditText) findViewById(R.id.et_tiaoma);
		ruku_RadioButton_0 = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
		// A click sets the value sent as the setting: "0" for this button and "1" for the next.
		ruku_RadioButton_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_shezhi = "0";
			}
		});
		shangjia_RadioButton_1 = (RadioButton) findViewById(R.id.shangjia_RadioButton_1);
		shangjia_RadioButton_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_shezhi = "1";
			}
		});
		et_pinpai = (EditText) findViewById(R.id.et_pinpai);
		// The group is only looked up; the chosen source comes from the two buttons' click
		// listeners below.
		RadioGroup group = (RadioGroup) findViewById(R.id.guoshan_jinkou);
		guochan_RadioButton_0 = (RadioButton) findViewById(R.id.guochan_RadioButton_0);
		guochan_RadioButton_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_jinkou_chukou = "0";
			}
		});
		jinkou_RadioButton_1 = (RadioButton) findViewById(R.id.jinkou_RadioButton_1);
		jinkou_RadioButton_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				str_jinkou_chukou = "1";
			}
		});
		et_huohao = (EditText) findViewById(R.id.et_huohao);
		et_jieshao = (EditText) findViewById(R.id.et_jieshao);
		btn_baocun = (Button) findViewById(R.id.btn_baocun);
		et_chupinshang = (EditText) findViewById(R.id.et_chupinshang);
		iv_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
		btn_baocun.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				save();
			}});
		et_kinds.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The result comes back through onActivityResult under 911 with "classid" and
				// "classname" extras.
				Intent intent = new Intent(SSCommondityActivity.this, GoodKindActivity.class);
				startActivityForResult(intent, 911);
			}});
	}
	/**
	 * Checks run in this order: photo, name, price, stock, the numeric rules, specification,
	 * category and barcode. The first failure shows its message and returns. Brand, product
	 * number, introduction, maker, setting and source are optional and may be sent empty.
	 */
	private void save(){
		if(Tools.isEmptyOrNull(shop_photo)) {
			Tools.Show(SSCommondityActivity.this, "请上传商品图片");
			return;
		}
		
		String name = et_name.getText().toString().trim();
		if(Tools.isEmptyOrNull(name)){
			Tools.Show(SSCommondityActivity.this, "输入商品名称");
			return;
		}
		
		String str_price = et_price.getText().toString().trim();
		if(Tools.isEmptyOrNull(str_price)) {
			Tools.Show(SSCommondityActivity.this, "输入商品价格");
			return;
		}
		
		String num = et_kucun.getText().toString().trim();
		if(Tools.isEmptyOrNull(num)){
			Tools.Show(SSCommondityActivity.this, "输入商品库存");
			return;
		}
		
		// Both values are parsed as doubles. Stock "0" or "0.0" is caught by an exact compare and
		// price by Tools.DoubleEqual. A parse failure in either field shows the price message,
		// even when the stock text is the bad one.
		try {
			double count = Double.valueOf(et_kucun.getText().toString().trim());
			double price = Double.valueOf(et_price.getText().toString().trim());
			if (count==0) {
				Tools.Show(SSCommondityActivity.this, "商品库存不能为零");
				return;
			}
			
			if(Tools.DoubleEqual(0.0, price)) {
				Tools.Show(SSCommondityActivity.this, "商品价格不能为零");
				return;
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Tools.Show(SSCommondityActivity.this, "商品价格不能为零");
			return;
		}
		// A second parse as an integer: "2.5" passes the double check but fails here and gets the
		// 9999 message, "10000" is rejected and "9999" passes.
		try {
			if (Integer.valueOf(num)>9999) {
				Tools.Show(SSCommondityActivity.this, "商品库存，请控制在9999之内");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Tools.Show(SSCommondityActivity.this, "商品库存，请控制在9999之内");
			return;
		}
		
		String gg = et_guige.getText().toString().trim();
		if(Tools.isEmptyOrNull(gg)){
			Tools.Show(SSCommondityActivity.this, "输入规格");
			return;
		}
		
		if(Tools.isEmptyOrNull(new_c_id)){
			Tools.Show(SSCommondityActivity.this, "请选择商品分类");
			return;
		}
		
		String barcode = et_tiaoma.getText().toString().trim();
		if(Tools.isEmptyOrNull(barcode)){
			Tools.Show(SSCommondityActivity.this, "请选择商品条码");
			return;
		}

		// If no login result is held, Tools.initLoginResult is asked to restore one. If it is
		// still null, save() ends without sending anything or showing a message.
		if(MyApplication.getInstance().getLoginResult()==null){
			Tools.initLoginResult();
		}
		if(MyApplication.getInstance().getLoginResult()!=null){
			// All three logo fields get the same uploaded path. The price is parsed again from
			// text already checked above, and the stock is sent as the raw text.
			final AddStorageBean bean = new AddStorageBean();
			bean.setBarcode(barcode);
			bean.setBrand(et_pinpai.getText().toString().trim());
			bean.setClassId(new_c_id);
			bean.setIntroduction(et_jieshao.getText().toString().trim());
			bean.setLogo(shop_photo);
			bean.setLogoUrl(shop_photo);
			bean.setLogoUrl1(shop_photo);
			bean.setMaker(et_chupinshang.getText().toString().trim());
			bean.setName(name);
			bean.setPrice(Double.valueOf(str_price));
			bean.setProductNo(et_huohao.getText().toString().trim());
			bean.setSetting(str_shezhi);
			bean.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
			bean.setSource(str_jinkou_chukou);
			bean.setSpecification(gg);
			bean.setStock(num);
			executeaddStorage(bean);
		}
	}
	/**
	 * The bean reaches addStorage only when preProccess calls preProccessDone. The failure
	 * callback is empty, so a failed pre-process gives the user no feedback, and the result
	 * arrives later as a broadcast.
	 */
	private void executeaddStorage(final AddStorageBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessFailed(int failType) {

			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().addStorage(bean);
			}

		};
		mPreProccessListener.requestType = 0;
		NotificationService
				.preProccess(this, mPreProccessListener);
	}
	// 注册广播
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check keeps one receiver per instance. The filter's action is the same one
		// onReceive compares against.
		if (receiver == null) {
			Log.v(tag, "receiver is null");
			IntentFilter filter = new IntentFilter("com.qianhong.addstorage.back.action");
			this.receiver = new AddCommodity_ShouDongXuanZeBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	/** 商圈-商品管理-新增商品 - 手动选择 */
	public class AddCommodity_ShouDongXuanZeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			if (intent.getAction().equals("com.qianhong.addstorage.back.action")
					&& code.equals("1")) {
				btn_baocun.setEnabled(true);
				StatusBean bean = gson.fromJson(intent.getStringExtra("AddStorageBean"), StatusBean.class);
				if(bean!=null){
					if("1".equals(bean.getStatus())){
						Toast.makeText(
								SSCommondityActivity.this,
								"商品添加成功，管理人员会尽快进行审核！",
								Toast.LENGTH_SHORT).show();
						change();
					}else{
						Toast.makeText(
								SSCommondityActivity.this,
								"未能添加，请重新操作",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Asks whether to keep adding products by hand. "Continue" clears the form through change(),
	 * and the other button only closes the dialog.
	 */
	private void tishi(){
		String str = "您打算继续手动添加新品吗？";
		new AlertDialog.Builder(SSCommondityActivity.this)
				.setTitle(str)
				.setPositiveButton("继续",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								change();
							}
						})

				.setNegativeButton("不打算",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
		
	}

	/**
	 * Either choice first prepares the target folder and a new file name, then starts the gallery
	 * (code 10) or the camera (code 12). The camera writes the full picture straight to that file,
	 * and the rest of the flow reads it back from there.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(this)
				.setItems(pickItems, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) { // 预先设置好存储路径及文件名
						imagePath = Environment.getExternalStorageDirectory().getPath()
						+ "/qhb_image";
						imageName = System.currentTimeMillis() + ".jpg";
						Log.e(tag, "预先设置文件存储路径及名称= " + imagePath+"/"+imageName);
						File createPath = new File(imagePath);
						// Writability is only checked when the folder had to be created. An
						// existing folder is used without the check.
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(
										SSCommondityActivity.this,
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}
						switch (which) {
						case 0: // 从系统相册获取
							try {
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								startActivityForResult(intent, CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(SSCommondityActivity.this, "调用系统相册功能失败",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1: // 拍照
							try {
								Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath, imageName)));
								startActivityForResult(intent,CAMERA_WITH_DATA_1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(SSCommondityActivity.this, "调用系统相机功能失败",
										Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							break;
						}
					}
				}).show();
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery case only needs data to be non-null, because the picked image comes back as
		// data's URI. The camera case checks RESULT_OK instead, because its picture is in the
		// preset file and data may carry nothing. Both go on to the crop step, whose result
		// arrives under 18.
		switch (requestCode) {
		case CAMERA_WITH_DATA: // 直接从相册获取
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData()); // 裁剪图片
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SSCommondityActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		case CAMERA_WITH_DATA_1: // 调用相机拍照-拍照获取
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != RESULT_OK) break;
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp)); // 裁剪图片
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(SSCommondityActivity.this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case PHOTO_PICKED_WITH_DATA: // 取得裁剪后的图片
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView(data);
			}
			break;
		// Without RESULT_OK the previous category is kept. An empty class name leaves the label
		// blank while the id is still stored.
		case 911:
			if(resultCode==RESULT_OK){
				new_c_id = data.getStringExtra("classid");
				new_c_name = data.getStringExtra("classname");
				if(Tools.isEmptyOrNull(new_c_name)){
					et_kinds.setText("");
				}else{
					et_kinds.setText(new_c_name);
				}
				
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 保存裁剪后的图片并上传
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// The crop intent asks for return-data, so the cropped bitmap arrives in the "data" extra.
		// It is written to the same path chosen in the pick dialog, which for a camera shot
		// overwrites the full-size photo, and only a successful write starts the upload.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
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
	 * The dialog is shown first, then the handler is created on the calling thread (the main
	 * thread, via onActivityResult), then a worker thread posts the file with HttpPostUtil. The
	 * handler reads message 0 as failure, 1 as progress with a number in obj, and 2 as success
	 * with the stored path in obj.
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
			progressDialog.setButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(SSCommondityActivity.this, "上传失败",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						progressDialog.setProgress(Integer.parseInt(msg.obj
								.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// The path is stored even when empty, and in that case the dialog stays
						// open. Otherwise the server's image base address is prefixed unless
						// already present, and the result is loaded into the image button.
						shop_photo = (String) msg.obj;
						if (!Tools.isEmptyOrNull(shop_photo)) {
							progressDialog.dismiss();
							String lt = shop_photo;
							if(lt.contains("http://test.shop.example/extImage/")){
								
							}else{
								lt = "http://test.shop.example/extImage/"+lt;
							}
							ImageLoader.getInstance().displayImage(lt, iv_pic);
							Toast.makeText(SSCommondityActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String httpUrl = "http://test.shop.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {
						// The form carries the saved "username" preference and the file under the
						// "file" field.
						HttpPostUtil util = new HttpPostUtil(httpUrl);
						util.addTextParameter("username",
								MSharePrefsUtils.getStringPrefs("username",
										SSCommondityActivity.this));
						util.addFileParameter("file", new File(iconUrl));
						try {
							// Replaces the earlier maximum of 100 with the file size in kilobytes,
							// rounded: 30,720 bytes gives 30.
							progressDialog.setMax((int) Math
									.round((new File(iconUrl).length() / 1024.0)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						util.uploadFile(handler);
					} else
						handler.sendEmptyMessage(0);

				} catch (Exception e) {
					// Any failure on the worker thread is reported as message 0, which closes the
					// dialog with an upload-failed toast.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Writes JPEG at quality 100 and returns compress's own result. A null bitmap or any exception
	 * during the write gives false.
	 */
	public boolean saveBitmap2file(Bitmap bmp, String path) {

		try {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;
			OutputStream stream = null;
			try {
				stream = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (bmp != null) {
				boolean saved = bmp.compress(format, quality, stream);
				stream.close();
				return saved;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	protected void doCropPhoto(Uri uri) {
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/*----- 图片处理及上传 ------ */
	public Intent startPhotoZoom(Uri uri) {
		// Builds the crop request: crop enabled, output 150x150, and return-data so the bitmap
		// comes back in the result's extras, where setPicToView reads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// outputX , outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		return intent;
	}
	
	
}

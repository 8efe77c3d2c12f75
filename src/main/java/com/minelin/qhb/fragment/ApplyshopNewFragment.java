/*
 * Shows a shop settings form that either edits an existing shop (applyType 0, the default) or
 * sends a first shop application (applyType 1). On activity creation it registers
 * UpdateshopBroadcastReceiver and resolves loginResult. In edit mode it then asks the XMPP manager
 * for the shop record; the reply comes back as a broadcast that fills the form and keeps the
 * record in search. On submit, the fields are checked, copied into an UpdateShopBean or ApplyBean
 * and sent through NotificationService.preProccess, and the reply broadcast picks the toast to
 * show. The shop icon is picked from the album or the camera, passed through the system crop,
 * saved as a JPEG and uploaded on a worker thread; the uploaded name lands in shop_photo for the
 * next submit.
 */
package com.minelin.qhb.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.ApplyBean;
import cn.com.dorbebex.qianhong.bean.LoginResult;
import cn.com.dorbebex.qianhong.bean.StatusBean;
import cn.com.dorbebex.qianhong.bean.UpdateApplyBean;
import cn.com.dorbebex.qianhong.bean.UpdateShopBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.utils.HttpPostUtil;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.MSharePrefsUtils;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;
import com.minelin.qhb.xmpp.utils.TagUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ApplyshopNewFragment extends SherlockFragment implements
		View.OnClickListener {
	/**
	 * Holds the simple name of HomeLeftFragment, not of this class, so every log line here is
	 * tagged with that name.
	 */
	public static final String tag = HomeLeftFragment.class.getSimpleName();
	private boolean mFlag = false;
	private View rootView = null;
	private ImageView iv_tupian;
	/**
	 * Stays empty until the upload handler gets a what 2 message with a non-empty name; both
	 * submit paths send whatever it holds at that moment.
	 */
	private String shop_photo = "";// 上传后的店铺图标
	private Button bt_shenqing;
	private LoginResult loginResult;
	private EditText et_dpname;
	private EditText et_shopnotices;
	private EditText et_tell;
	private TextView tv_deliverytime;
	private TextView tv_tianjia1;
	private TextView tv_tianjia2;
	private EditText et_postage;
	private EditText et_aboutstore;
	private EditText et_shopaddress;
	private TextView et_deliverymethod;
	private EditText et_sendingfee;
	/**
	 * Shared by both time pickers: tianjia1 and tianjia2 reset it to the current time before a
	 * picker opens, and the listeners overwrite it with the chosen value.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * The index the user taps in each dialog reads the same index of its array, so order here is
	 * the order shown.
	 */
	private String[] photoOptions = { "相册", "拍照" };
	private String[] deliveryTimes = { "10", "20", "30" };
	/**
	 * Submit divides the picked value by 1000 before sending, and the search reply multiplies by
	 * 1000 to show it again, so "500" is sent as 0.5.
	 */
	private String[] deliveryRanges = { "200", "500", "1000" };
	/**
	 * Read from the intent extra "apply": 0 selects the edit path and the shop search, 1 the
	 * first-application path; any other value passes validation and then sends nothing.
	 */
	private int applyType;
	/**
	 * Replaced by each call to uploadIconDialog; the upload thread and HttpPostUtil post progress
	 * and result messages to it.
	 */
	public Handler handler;

	/**
	 * Writes the start time as zero-padded HH:mm, so hour 9 and minute 5 show as "09:05"; submit
	 * later sends this text unchanged.
	 */
	TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			String sHour = String.valueOf(mHour);
			if (mHour < 10) {
				sHour = "0" + String.valueOf(mHour);
			}
			String sMin = String.valueOf(mMinute);
			if (mMinute < 10) {
				sMin = "0" + String.valueOf(mMinute);
			}
			tv_tianjia1.setText(new StringBuilder().append(sHour).append(":")
					.append(sMin));
		}

	};
	/**
	 * Same formatting as the start listener, but writes into tv_tianjia2, the end of business
	 * hours.
	 */
	TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			String sHour = String.valueOf(mHour);
			if (mHour < 10) {
				sHour = "0" + String.valueOf(mHour);
			}
			String sMin = String.valueOf(mMinute);
			if (mMinute < 10) {
				sMin = "0" + String.valueOf(mMinute);
			}
			tv_tianjia2.setText(new StringBuilder().append(sHour).append(":")
					.append(sMin));
		}

	};

	/**
	 * Dialog ids, used only by onCreateDialog to choose which time listener the picker gets.
	 */
	private static final int TIMEPICKER_DIALOG_2 = 30;
	private static final int TIMEPICKER_DIALOG_1 = 20;
	/**
	 * Activity request codes: CAMERA_WITH_DATA is used for the album pick, CAMERA_WITH_DATA_1 for
	 * the camera capture and PHOTO_PICKED_WITH_DATA for the crop result.
	 */
	private static final int CAMERA_WITH_DATA = 10;
	private static final int CAMERA_WITH_DATA_1 = 12;
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private final String IMAGE_TYPE = "image/*";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		getSherlockActivity().setTitle("店铺设置");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.applyshop, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered before the shop search below is sent, so its reply broadcast has a receiver
		// waiting.
		startReceiver();
		Intent mIntent = getSherlockActivity().getIntent();
		// The login result comes from the launching intent first; only when that is missing does
		// it fall back to MyApplication, asking Tools to set it up if the app has none yet.
		loginResult = (LoginResult) mIntent
				.getSerializableExtra(IntentUtil.LoginResult);
		if (loginResult == null) {
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				loginResult = MyApplication.getInstance().getLoginResult();
			}
		}
		applyType = mIntent.getIntExtra("apply", 0);
		// Only sends the request; the reply is handled by the receiver, which writes into the
		// views looked up by findViews.
		searchShopinfo();
		findViews();
		iv_tupian.setOnClickListener(this);// 店铺图标
		bt_shenqing.setOnClickListener(this);

		tv_deliverytime.setOnClickListener(this); // 配送时间
		tv_tianjia1.setOnClickListener(this);// 开始营业时间
		tv_tianjia2.setOnClickListener(this);// 结束营业时间
		et_deliverymethod.setOnClickListener(this);// 配送范围

	}

	/**
	 * The search runs only in edit mode, and only when a login result exists.
	 */
	private void searchShopinfo() {
		if (applyType == 0 && loginResult != null) {
			// 搜索店铺资料
			searchCompany(loginResult.getShopId());
		}
	}

	/**
	 * Views are looked up through the hosting activity rather than rootView, so the applyshop
	 * layout must already be part of the activity's view tree when onActivityCreated runs.
	 */
	private void findViews() {
		iv_tupian = (ImageView) getSherlockActivity().findViewById(
				R.id.iv_tupian);
		bt_shenqing = (Button) getSherlockActivity().findViewById(
				R.id.bt_shenqing);
		et_dpname = (EditText) getSherlockActivity().findViewById(
				R.id.et_dpname);
		et_shopnotices = (EditText) getSherlockActivity().findViewById(
				R.id.et_shopnotices);
		et_tell = (EditText) getSherlockActivity().findViewById(R.id.et_tell);
		tv_deliverytime = (TextView) getSherlockActivity().findViewById(
				R.id.tv_deliverytime);
		tv_tianjia1 = (TextView) getSherlockActivity().findViewById(
				R.id.tv_tianjia1);
		tv_tianjia2 = (TextView) getSherlockActivity().findViewById(
				R.id.tv_tianjia2);
		et_postage = (EditText) getSherlockActivity().findViewById(
				R.id.et_postage);
		et_aboutstore = (EditText) getSherlockActivity().findViewById(
				R.id.et_aboutstore);
		et_shopaddress = (EditText) getSherlockActivity().findViewById(
				R.id.et_shopaddress);
		et_deliverymethod = (TextView) getSherlockActivity().findViewById(
				R.id.et_deliverymethod);
		et_sendingfee = (EditText) getSherlockActivity().findViewById(
				R.id.et_sendingfee);
	}

	/**
	 * Builds a name of the form "IMG_" plus yyyyMMdd_HHmmss plus ".jpg" from the current time.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		// The icon and the three picker fields open dialogs that write their choice back into the
		// tapped view; the submit button asks for confirmation first and calls shenqing only on
		// the positive button.
		switch (v.getId()) {
		case R.id.iv_tupian:
			ShowPickDialog();
			break;
		case R.id.et_deliverymethod:
			deliverymethod();
			break;
		case R.id.tv_deliverytime:
			deliverytime();
			break;
		case R.id.tv_tianjia1:
			tianjia1();
			break;
		case R.id.tv_tianjia2:
			tianjia2();
			break;
		case R.id.bt_shenqing:
			new AlertDialog.Builder(getSherlockActivity())
					.setTitle("您确认提交申请？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									shenqing();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();

		default:
			break;
		}
	}

	/**
	 * The chosen text is later read with Integer.valueOf on submit, so this field must hold a
	 * whole number for a submit to get past that step.
	 */
	private void deliverymethod() {

		new AlertDialog.Builder(getSherlockActivity())
				.setTitle("请设定配送范围")
				.setItems(deliveryRanges,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击后的操作
								switch (which) {
								case 0:
									et_deliverymethod.setText(deliveryRanges[0] + "");
									break;
								case 1:
									et_deliverymethod.setText(deliveryRanges[1]);
									break;
								case 2:
									et_deliverymethod.setText(deliveryRanges[2]);
									break;
								default:
									break;
								}
							}
						}).show();

	}

	/**
	 * Checks the fields in a fixed order and stops at the first that fails, showing a toast and
	 * focusing that field. Only then does it build the bean chosen by applyType. Any exception
	 * thrown while building, such as a non-integer range text, ends in the catch at the bottom
	 * with nothing sent.
	 */
	private void shenqing() {
		String dpname = et_dpname.getText().toString().trim();
		String tell = et_tell.getText().toString().trim();
		String deliverytime = tv_deliverytime.getText().toString().trim();
		String deliverymethod = et_deliverymethod.getText().toString().trim();
		String sendingfee = et_sendingfee.getText().toString().trim();
		String postage = et_postage.getText().toString().trim();
		String tianjia1 = tv_tianjia1.getText().toString().trim();
		String tianjia2 = tv_tianjia2.getText().toString().trim();
		String aboutstore = et_aboutstore.getText().toString().trim();
		String shopnotices = et_shopnotices.getText().toString().trim();
		String shopaddress = et_shopaddress.getText().toString().trim();
		try {
			if (Tools.isEmptyOrNull(dpname)) {
				Toast.makeText(getSherlockActivity(), "请输入店铺名称",
						Toast.LENGTH_SHORT).show();
				et_dpname.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(dpname)) {
				Toast.makeText(getSherlockActivity(), "请输入店铺名称",
						Toast.LENGTH_SHORT).show();
				et_dpname.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(tell) || tell.length() != 11) {
				Toast.makeText(getSherlockActivity(), "请输入正确的联系电话",
						Toast.LENGTH_SHORT).show();
				et_tell.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(deliverytime)) {
				Toast.makeText(getSherlockActivity(), "请添加配送时间",
						Toast.LENGTH_SHORT).show();
				tv_deliverytime.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(deliverymethod)) {
				Toast.makeText(getSherlockActivity(), "请设定配送范围",
						Toast.LENGTH_SHORT).show();
				et_deliverymethod.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(sendingfee)) {
				Toast.makeText(getSherlockActivity(), "请输入起送费",
						Toast.LENGTH_SHORT).show();
				et_sendingfee.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(postage)) {
				Toast.makeText(getSherlockActivity(), "请输入配送费",
						Toast.LENGTH_SHORT).show();
				et_postage.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(tianjia1)) {
				Toast.makeText(getSherlockActivity(), "请选择开始营业时间",
						Toast.LENGTH_SHORT).show();
				tv_tianjia1.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(tianjia2)) {
				Toast.makeText(getSherlockActivity(), "请选择结束营业时间",
						Toast.LENGTH_SHORT).show();
				tv_tianjia2.requestFocus();
				mFlag = false;
			} else if (Tools.isEmptyOrNull(shopaddress)) {
				Toast.makeText(getSherlockActivity(), "请输入服务覆盖社区",
						Toast.LENGTH_SHORT).show();
				mFlag = false;
			} else {
				switch (applyType) {
				case 0: {// 修改信息
					UpdateShopBean u = new UpdateShopBean();
					u.setAfee(et_postage.getText().toString().trim());//配送费
					u.setBussihour(tv_tianjia1.getText().toString().trim());//营业时间
					u.setBussihour1(tv_tianjia2.getText().toString().trim());//营业时间
					u.setCommodityId(loginResult.getShopId().trim());
					u.setContact(et_tell.getText().toString().trim());//电话号码
					// The range text is turned back into the sent unit: "1000" becomes 1000 /
					// 1000.0 = 1.0, which then goes through Tools.get2Double.
					int dm = Integer.valueOf(et_deliverymethod.getText().toString().trim());
					double disrange = dm / 1000.0;
					u.setDisrange(Tools.get2Double(disrange + ""));//配送范围
					u.setDistime(tv_deliverytime.getText().toString().trim());//配送时间
					u.setIntroduction(et_aboutstore.getText().toString().trim());//介绍
					u.setName(et_dpname.getText().toString().trim());//店铺名称
					u.setNotice(et_shopnotices.getText().toString().trim());//店铺公告
					u.setScope(et_shopaddress.getText().toString().trim());//服务范围
					// In this edit path the start fee goes through Tools.get2Double, while the
					// first-application path sends the raw text.
					u.setSfee(Tools.get2Double(et_sendingfee.getText().toString().trim()));//起送费
					u.setShopPhotoUrl(shop_photo);//图标
					u.setNc("0");//修改标识
					// Reset for every edit submit; the receiver reads it when the update reply
					// arrives to choose between the plain and the under-review messages.
					shopChanged = 0;
					// 店铺资料没查到时不知道改了什么，按有改动提交审核
					if(search == null || !u.getName().equals(search.getName())||
							!u.getIntroduction().equals(search.getIntroduction())||
							!u.getNotice().equals(search.getNotice())||
							!u.getScope().equals(search.getScope())){
						shopChanged = 1;
						u.setNc("1");//修改标识

					}
					executeUpdateShopAsync(u);
					break;
				}
				case 1: {// 首次申请
					ApplyBean a = new ApplyBean();
					a.setAfee(et_postage.getText().toString().trim());//配送费
					a.setBussihour(tv_tianjia1.getText().toString().trim());//营业时间
					a.setBussihour1(tv_tianjia2.getText().toString().trim());//营业时间
					a.setId(loginResult.getShopId().trim());
					a.setContact(et_tell.getText().toString().trim());//电话号码
					// Same conversion as the edit path: a range of "200" is sent as
					// Tools.get2Double of "0.2".
					int dm = Integer.valueOf(et_deliverymethod.getText().toString().trim());
					double disrange = dm / 1000.0;
					a.setDisrange(Tools.get2Double(disrange + ""));//配送范围
					a.setDistime(tv_deliverytime.getText().toString().trim());//配送时间
					a.setIntroduction(et_aboutstore.getText().toString().trim());//介绍
					a.setName(et_dpname.getText().toString().trim());//店铺名称
					a.setNotice(et_shopnotices.getText().toString().trim());//店铺公告
					a.setScope(et_shopaddress.getText().toString().trim());//服务范围
					a.setSfee(et_sendingfee.getText().toString().trim());//起送费
					a.setShopPhotoUrl(shop_photo);//图标
					executeApplyShop(a);
					break;
				}
				default:
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the application through NotificationService.preProccess: the XMPP call runs only when
	 * preProccessDone fires, and the failure callback is empty, so a failed pre-process gives the
	 * user no message. The outcome arrives later as the applyshop broadcast.
	 */
	private void executeApplyShop(final ApplyBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().applyshop(bean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Last shop record from a successful search reply; null until then, and submit treats null as
	 * a changed shop.
	 */
	UpdateApplyBean search;

	/**
	 * 0 or 1, as set by the last edit submit.
	 */
	int shopChanged;

	/**
	 * Same pre-process pattern as executeApplyShop; its result comes back as the updateapplyshop
	 * broadcast.
	 */
	private void executeUpdateShopAsync(final UpdateShopBean updateshopbeen) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().updateApplyshop(
						updateshopbeen);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * Same pre-process pattern; the record comes back as the searchcompany broadcast with a JSON
	 * SearchCompanyBean extra.
	 */
	private void searchCompany(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchCompany(id);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(),
				mPreProccessListener);
	}

	/**
	 * 配送时间
	 */
	private void deliverytime() {
		// Writes the tapped entry of deliveryTimes into the field; submit requires this field to
		// be non-empty.
		new AlertDialog.Builder(getSherlockActivity())
				.setTitle("请选择配送时间")
				.setItems(deliveryTimes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击后的操作
						switch (which) {
						case 0:
							tv_deliverytime.setText(deliveryTimes[0]);
							break;
						case 1:
							tv_deliverytime.setText(deliveryTimes[1]);
							break;
						case 2:
							tv_deliverytime.setText(deliveryTimes[2]);
							break;
						default:
							break;
						}
					}
				}).show();

	}

	/**
	 * 营业时间
	 */
	private void tianjia1() {
		// Resets the shared hour and minute to now, so the picker always opens at the current
		// time, not at the last value chosen.
		final Calendar calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		onCreateDialog(TIMEPICKER_DIALOG_1).show();
	}

	private void tianjia2() {
		final Calendar calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		onCreateDialog(TIMEPICKER_DIALOG_2).show();
	}

	/**
	 * Registers a single receiver for the update, search and apply reply actions; the null check
	 * keeps a second call from registering it twice.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.qianhong.updateapplyshop.back.action");
			lf.addAction("com.qianhong.searchcompany.back.action");
			lf.addAction("com.qianhong.applyshop.back.action");
			receiver = new UpdateshopBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, lf);
		}
	}

	private UpdateshopBroadcastReceiver receiver = null;

	@Override
	public void onDestroy() {
		// Unregisters before the superclass call, while getSherlockActivity can still return the
		// activity the receiver was registered with.
		stopReceiver();
		super.onDestroy();
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}

	public ProgressDialog progressDialog;

	/**
	 * Shows a horizontal progress dialog, then uploads the file at iconUrl on a new thread.
	 * Results come back through handler: what 0 is failure, what 1 carries the progress value as
	 * text in obj, and what 2 carries the uploaded file name. The cancel button's listener is
	 * empty; it only closes the dialog, and the upload thread keeps running.
	 */
	public void uploadIconDialog(final String iconUrl) throws Exception {
		// 显示上传对话框
		try {
			progressDialog = new ProgressDialog(getSherlockActivity());
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("文件操作");
			progressDialog.setMessage("正在上传，请稍后...");
			progressDialog.setCancelable(true);

			progressDialog.setProgress(0);
			progressDialog.setMax(100);// 进度条的最大刻度为100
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

		// Created on the thread that calls this method, which is the UI thread for the calls
		// shown, so handleMessage can touch the dialog and views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					try {
						progressDialog.dismiss();
						Toast.makeText(getSherlockActivity(), "上传失败",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					try {
						// The progress text in obj is parsed as an int; text that does not parse
						// is only logged and the bar stays where it was.
						progressDialog.setProgress(Integer.parseInt(msg.obj
								.toString()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:
					try {
						// 先到的无名 what 2 跳过，等带文件名的那一条
						if (!Tools.isEmptyOrNull((String) msg.obj)) {
							shop_photo = (String) msg.obj;
							progressDialog.dismiss();
							// The icon is shown from TagUtil.PIC_URL plus the returned name, the
							// same name that submit will send.
							ImageLoader.getInstance().displayImage(
									TagUtil.PIC_URL + shop_photo, iv_tupian);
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
					// The username form field comes from shared preferences under the key
					// "username".
					String httpUrl = "http://test.shop.example/api/services/UploadFile";
					Log.v(tag, "upload httpUrl = " + httpUrl);
					if (!TextUtils.isEmpty(httpUrl)) {
						HttpPostUtil util = new HttpPostUtil(httpUrl);
						util.addTextParameter("username", MSharePrefsUtils
								.getStringPrefs("username",
										getSherlockActivity()));
						util.addFileParameter("file", new File(iconUrl));
						try {
							// The bar's maximum is replaced by the file size in kilobytes,
							// rounded: a 51200-byte file gives 50.
							progressDialog.setMax((int) Math.round(new File(
									iconUrl).length() / 1024.0));
						} catch (Exception e) {
							e.printStackTrace();
						}
						util.uploadFile(handler);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// Any failure while building or running the upload shows up as a what 0
					// message, which closes the dialog and shows the failure toast.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Static, so the chosen path and name stay shared across instances of this fragment for the
	 * life of the process; the camera result and the crop result both read them after another
	 * activity has run.
	 */
	private static String imagePath;
	private static String imageName;

	/**
	 * Each pick gets a fresh name from the current time in milliseconds plus ".jpg" under
	 * qhb_image on external storage. If the folder had to be created and cannot be written, a
	 * toast is shown and neither the album nor the camera is opened.
	 */
	private void ShowPickDialog() {
		new AlertDialog.Builder(getSherlockActivity())
				.setItems(photoOptions, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						imagePath = Environment.getExternalStorageDirectory()
								.getPath() + "/qhb_image";
						imageName = System.currentTimeMillis() + ".jpg";
						Log.e(tag, "预先设置文件存储路径及名称= " + imagePath + "/"
								+ imageName);
						File createPath = new File(imagePath);
						if (!createPath.exists()) {
							createPath.mkdir();
							if (!createPath.canWrite()) {
								Toast.makeText(
										getSherlockActivity(),
										"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}

						switch (which) {
						case 0:
							// 从相册选取图片
							try {
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_TYPE);
								startActivityForResult(intent,
										CAMERA_WITH_DATA);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getSherlockActivity(),
										"调用系统相册功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case 1:
							// 调用相机拍照
							try {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes its full photo to imagePath/imageName, which
								// onActivityResult hands to the crop.
								intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(imagePath,
												imageName)));
								startActivityForResult(intent,
										CAMERA_WITH_DATA_1);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getSherlockActivity(),
										"调用系统相机功能失败", Toast.LENGTH_SHORT)
										.show();
							}
							break;
						}
					}
				}).show();
	}

	/**
	 * Takes the bitmap returned in the "data" extra (the crop asks for return-data), saves it as a
	 * JPEG at imagePath/imageName and starts the upload; the camera path therefore overwrites its
	 * captured file with the cropped image.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			String url = imagePath + "/" + imageName;
			Log.v(tag, "upload local image = " + url);
			if (ApplyshopNewFragment.this.saveBitmap2file(photo, url)) {
				try {
					Log.d(tag, "Ready to upload");
					uploadIconDialog(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getSherlockActivity(), "头像裁剪失败，请重新设置",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Compresses to JPEG at quality 100 and returns what compress reports; a null bitmap or any
	 * thrown exception returns false.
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
			if (bmp != null)
				try {
					return bmp.compress(format, quality, stream);
				} finally {
					stream.close();
				}
			else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Called directly by tianjia1 and tianjia2; builds a 24-hour picker starting at mHour and
	 * mMinute and wired to the start or end listener. An unknown id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case TIMEPICKER_DIALOG_1:
			dialog = new TimePickerDialog(getSherlockActivity(),
					startTimeListener, mHour, mMinute, true);
			break;
		case TIMEPICKER_DIALOG_2:
			dialog = new TimePickerDialog(getSherlockActivity(),
					endTimeListener, mHour, mMinute, true);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album results are cropped from the returned content uri, camera results from the file at
		// imagePath/imageName, and crop results are saved and uploaded.
		switch (requestCode) {
		case CAMERA_WITH_DATA:
			// 相册直接选取图片后，调用系统裁剪
			Log.i(tag, "onActivityResult 直接从相册获取");
			if (data != null) {
				try {
					doCropPhoto(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getSherlockActivity(), "调用相册裁剪功能失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case CAMERA_WITH_DATA_1:
			// 调用相机拍照
			Log.i(tag, "onActivityResult 调用相机拍照");
			if (resultCode != Activity.RESULT_OK)
				break;// 取消拍照，没有照片可裁剪
			try {
				File temp = new File(imagePath + "/" + imageName);
				doCropPhoto(Uri.fromFile(temp));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getSherlockActivity(), "调用相册裁剪功能失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			Log.v(tag, "onActivityResult 取得裁剪后的图片");
			if (data != null) {
				setPicToView(data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void doCropPhoto(Uri uri) {
		// The crop comes back to onActivityResult as PHOTO_PICKED_WITH_DATA, which leads to
		// setPicToView.
		Intent intent = startPhotoZoom(uri);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * Handles the reply broadcasts from the XMPP side; all of them carry a ResultCode extra where
	 * "1" means success. Everything is skipped once the fragment no longer has an activity.
	 */
	public class UpdateshopBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (getSherlockActivity() != null) {
				if (intent.getAction().equals(
						"com.qianhong.searchcompany.back.action")) {
					// On success the JSON record fills the form and is kept in search for the
					// change check at submit.
					if (code.equals("1")) {
						search = gson.fromJson(
								intent.getStringExtra("SearchCompanyBean"),
								UpdateApplyBean.class);// 取到数据实体类
						if (search != null) {
							et_dpname.setText(search.getName());
							et_tell.setText(search.getContact());
							// Undoes the submit's division: a stored range of "0.5" becomes 0.5 *
							// 1000 = 500 and is shown as "500".
							double dis = Double.valueOf(Tools.get2Double(search
									.getDisrange()));
							int count = (int) (dis*1000);
							et_deliverymethod.setText(count+"");
							tv_deliverytime.setText(search.getDistime());
							et_sendingfee.setText(Tools.get2Int(search.getSfee()));
							et_postage.setText(Tools.get2Int(search.getAfee()));
							et_aboutstore.setText(search.getIntroduction());
							et_shopnotices.setText(search.getNotice());
							tv_tianjia1.setText(search.getBussihour());
							tv_tianjia2.setText(search.getBussihour1());
							et_shopaddress.setText(search.getScope());
							String imageName = loginResult.getLogo();// 店铺logo
						}
					} else {
						Toast.makeText(getSherlockActivity(), "信息获取失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				} else if (intent.getAction().equals(
						"com.qianhong.updateapplyshop.back.action")) {
					if (code.equals("1")) {
						// The message depends on whether the last edit changed name, introduction,
						// notice or scope (1) or not (0).
						if (shopChanged == 0) {
							Toast.makeText(getSherlockActivity(), "提交成功",
									Toast.LENGTH_SHORT).show();
						} else if (shopChanged == 1) {
							Toast.makeText(getSherlockActivity(),
									"提交成功，正在审核中", Toast.LENGTH_SHORT).show();
						}
						mFlag = false;
					} else {
						if (shopChanged == 0) {
							Toast.makeText(getSherlockActivity(), "维护失败，请稍后再试",
									Toast.LENGTH_SHORT).show();
						} else if (shopChanged == 1) {
							Toast.makeText(getSherlockActivity(),
									"未能提交申请，请重新申请", Toast.LENGTH_SHORT).show();
						}
						mFlag = false;
					}
				} else if (intent.getAction().equals(
						"com.qianhong.getcommoditylist.back.action")) {
					if (code.equals("1")) {
						Log.v(tag, "list backl~~~~");
					}
				} else if (intent.getAction().equals(
						"com.qianhong.applyshop.back.action")) {
					if (code.equals("1")) {
						Log.v(tag, "list backl~~~~");
						// The JSON StatusBean decides the message: status "1" means the
						// application was accepted for review; any other status asks the user to
						// try again.
						StatusBean sb = gson.fromJson(intent.getStringExtra("applyshopBean"), StatusBean.class);
						if(sb!=null){
							if(sb.getStatus().equals("1")){
								Tools.Show(getSherlockActivity(), "您输入的信息已提交，将由管理人员进行审核");
							}else{
								Tools.Show(getSherlockActivity(), "提交未能成功，请再尝试一次");
							}
								
						}
						}
				}
			}
		}

	}

	/**
	 * Builds a system crop intent for the image at uri, with a 150 by 150 output; setPicToView
	 * reads the returned bitmap from the "data" extra.
	 */
	public Intent startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// 直接返回bitmap格式
		intent.putExtra("return-data", true);
		return intent;
	}
}

/*
 * Drives a shop settings form: name, contact, delivery range and time, fees, business hours,
 * introduction, notice and a shop picture. When the activity is ready it registers a broadcast
 * receiver, reads the login result from the host activity's intent and, if that result's change
 * flag is "1", asks the XMPP notification service for the current shop data, which the receiver
 * later copies into the form. One onClick routes clicks to choice dialogs, time pickers, image
 * picking or submission, which validates the fields, sends them through the same service and
 * reports the reply broadcast as a toast. A captured or picked image goes through a crop activity
 * before it is shown.
 */
package com.minelin.qhb.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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

import cn.com.dorbebex.qianhong.bean.LoginResult;
import cn.com.dorbebex.qianhong.bean.UpdateApplyBean;
import cn.com.dorbebex.qianhong.bean.UpdateShopBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Serves as the click listener for all five clickable views, so their listeners can only be
 * attached after findViews has filled the fields.
 */
public class ApplyshopFragment extends  SherlockFragment implements View.OnClickListener{
	
	/**
	 * Log tag for the receiver start-up and broadcast handling messages below.
	 */
	public static final String tag = HomeLeftFragment.class.getSimpleName();
	private boolean mFlag = false;
	private View rootView = null;
	private ImageView iv_tupian;//店铺图片
	private Button bt_shenqing;//提交店铺信息
	private EditText et_dpname;//店铺名称
	private TextView tv_tianjia1;//营业开始时间
	private TextView tv_deliverytime;//配送时间
	private EditText et_sendingfee;//起送费
	private EditText et_tell;//联系电话
	private EditText et_postage;//配送费
	private EditText et_deliverymethod;//配送范围
	private EditText et_shopaddress;//店铺地址
	private EditText et_shopnotices;//店铺公告
	private EditText et_aboutstore;//关于店铺
	private TextView tv_tianjia2;//营业结束时间
	
	/**
	 * The three request codes tell onActivityResult which of the three started activities is
	 * answering, so they must stay distinct from each other.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 18;//裁剪图片
	private static final int CAMERA_WITH_DATA = 10;//请求相机 
	private static final int CAMERA_WITH_DATA_2 = 12;//请求相册 
	/**
	 * Order matters: the dialog handler in choosestoreimage treats index 0 as the camera and index
	 * 1 as the gallery.
	 */
	private String[] imageSourceItems = {"拍照", "手机相册中选择"};
	/**
	 * The chosen label itself is written into tv_deliverytime and later submitted as the delivery
	 * time, so editing these strings changes the submitted data.
	 */
	private String[] deliveryTimeItems = {"10分钟", "20分钟", "30分钟", "40分钟", "50分钟",  "1小时"};
	private final String IMAGE_TYPE = "image/*";

	/**
	 * Dialog ids passed to onCreateDialog to pick the start-time or end-time picker.
	 */
	private static final int TIMEPICKER_DIALOG_1 = 20;  //获取营业开始时间
	private static final int TIMEPICKER_DIALOG_2 = 30;   //获取营业结束时间
	/**
	 * Shared by both pickers: set to the current time just before a dialog is built, used as its
	 * initial value, then overwritten by whichever listener fires.
	 */
	private int mHour;
	private int mMinute;
	/**
	 * Stays null until startReceiver runs; the null check there keeps the receiver from being
	 * registered twice.
	 */
	private UpdateshopBroadcastReceiver receiver = null;
	/**
	 * Taken from the host activity's intent; searchShopinfo and shenqing both dereference it, so
	 * that intent has to carry the extra.
	 */
	private LoginResult loginResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("店铺设置");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// With a null parent the layout's root layout parameters are not applied by the inflater.
		return inflater.inflate(R.layout.applyshop, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered before the shop lookup is requested, so the reply broadcast
		// has a listener waiting.
		startReceiver();
		Intent mIntent = getSherlockActivity().getIntent();
		loginResult = (LoginResult) mIntent.getSerializableExtra(IntentUtil.LoginResult);
		searchShopinfo();
		// The views are looked up through the activity, which only works once this fragment's
		// inflated view is attached, as it is by onActivityCreated.
		findViews();
		iv_tupian.setOnClickListener(this);
		bt_shenqing.setOnClickListener(this);
		tv_deliverytime.setOnClickListener(this);
		tv_tianjia1.setOnClickListener(this);
		tv_tianjia2.setOnClickListener(this);
	}

	private void searchShopinfo() {
		// Only a change flag of exactly "1" triggers the lookup; any other value leaves the form
		// empty for fresh input.
		if(loginResult.getChangeFlag().equals("1")){
			searchCompany(loginResult.getShopId());
		}
	}


	@SuppressLint("WrongViewCast")
	private void findViews() {
		iv_tupian = (ImageView) getSherlockActivity().findViewById(R.id.iv_tupian);
		bt_shenqing = (Button) getSherlockActivity().findViewById(R.id.bt_shenqing);
		et_dpname = (EditText) getSherlockActivity().findViewById(R.id.et_dpname);
		et_shopnotices = (EditText) getSherlockActivity().findViewById(R.id.et_shopnotices);
		et_tell = (EditText) getSherlockActivity().findViewById(R.id.et_tell);
		tv_deliverytime = (TextView) getSherlockActivity().findViewById(R.id.tv_deliverytime);
		tv_tianjia1 = (TextView) getSherlockActivity().findViewById(R.id.tv_tianjia1);
		tv_tianjia2 = (TextView) getSherlockActivity().findViewById(R.id.tv_tianjia2);
		et_postage = (EditText) getSherlockActivity().findViewById(R.id.et_postage);
		et_aboutstore = (EditText) getSherlockActivity().findViewById(R.id.et_aboutstore);
		et_shopaddress = (EditText) getSherlockActivity().findViewById(R.id.et_shopaddress);
		et_deliverymethod = (EditText) getSherlockActivity().findViewById(R.id.et_deliverymethod);
		et_sendingfee = (EditText) getSherlockActivity().findViewById(R.id.et_sendingfee);
	}


	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a case are ignored.
		switch(v.getId()){
		case R.id.iv_tupian:
			choosestoreimage();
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
			shenqing();
			break;
		}	
	}
	
	private void choosestoreimage(){
		 new AlertDialog.Builder(getSherlockActivity())
         .setTitle("请选择")
         .setItems(imageSourceItems, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                 switch (which) {
                 case 0:
                     // Without an output Uri the camera returns a small bitmap in the "data"
                     // extra, handled under CAMERA_WITH_DATA.
                     Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");//拍照
                     startActivityForResult(intent, CAMERA_WITH_DATA);
                     break;
                 case 1:
                     // The gallery answers with a content Uri, which onActivityResult opens and
                     // decodes under CAMERA_WITH_DATA_2.
                     Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                     getAlbum.setType(IMAGE_TYPE);
                     startActivityForResult(getAlbum, CAMERA_WITH_DATA_2);
                     break;
                 default:
                     break;
                 }
             }
         })
         .show();
	}
	
	/**
	 * Trimmed copies are used only for the emptiness checks; the bean is filled from the untrimmed
	 * text, so a fee typed as " 5 " passes and is sent as " 5 ". Fees and phone are not checked
	 * for format.
	 */
	private void shenqing(){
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
		
		try {
			// Checks run in field order and stop at the first empty one, so with both name and
			// phone empty only the name message appears and the name field gets focus.
			if (dpname.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入店铺名称", Toast.LENGTH_SHORT).show();
				et_dpname.requestFocus();
				mFlag = false;
			} else if (tell.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入联系电话", Toast.LENGTH_SHORT).show();
				et_tell.requestFocus();
				mFlag = false;
			}else if (deliverytime.equals("")) {
				Toast.makeText(getSherlockActivity(), "请添加配送时间", Toast.LENGTH_SHORT).show();
				tv_deliverytime.requestFocus();
				mFlag = false;
			} else if (deliverymethod.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入配送范围", Toast.LENGTH_SHORT).show();
				et_deliverymethod.requestFocus();
				mFlag = false;
			} else if (sendingfee.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入起送费", Toast.LENGTH_SHORT).show();
				et_sendingfee.requestFocus();
				mFlag = false;
			} else if (postage.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入配送费", Toast.LENGTH_SHORT).show();
				et_postage.requestFocus();
				mFlag = false;
			} else if (tianjia1.equals("")) {
				Toast.makeText(getSherlockActivity(), "请选择开始营业时间", Toast.LENGTH_SHORT).show();
				tv_tianjia1.requestFocus();
				mFlag = false;
			} else if (tianjia2.equals("")) {
				Toast.makeText(getSherlockActivity(), "请选择结束营业时间", Toast.LENGTH_SHORT).show();
				tv_tianjia2.requestFocus();
				mFlag = false;
			}else if (aboutstore.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入店铺简介", Toast.LENGTH_SHORT).show();
				et_aboutstore.requestFocus();
				mFlag = false;
			}else if (shopnotices.equals("")) {
				Toast.makeText(getSherlockActivity(), "请输入店铺公告", Toast.LENGTH_SHORT).show();
				et_shopnotices.requestFocus();
				mFlag = false;
			}else{
				// The shop id from the login result identifies which record the update targets.
				final UpdateShopBean updateshopbeen = new UpdateShopBean();
				updateshopbeen.setCommodityId(loginResult.getShopId());
				updateshopbeen.setName(et_dpname.getText().toString());
				updateshopbeen.setContact(et_tell.getText().toString());
				updateshopbeen.setDisrange(et_deliverymethod.getText().toString());
				updateshopbeen.setDistime(tv_deliverytime.getText().toString());
				updateshopbeen.setSfee(et_sendingfee.getText().toString());
				updateshopbeen.setAfee(et_postage.getText().toString());
				updateshopbeen.setBussihour(tv_tianjia1.getText().toString());
				updateshopbeen.setBussihour1(tv_tianjia2.getText().toString());
				updateshopbeen.setIntroduction(et_aboutstore.getText().toString());
				updateshopbeen.setNotice(et_shopnotices.getText().toString());
				executeUpdateShopAsync(updateshopbeen);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The update is sent only inside preProccessDone, after the service's pre-processing succeeds;
	 * the failure callback is empty, so a failed pre-process gives no feedback. The server's
	 * answer comes back as the updateapplyshop broadcast.
	 */
	private void executeUpdateShopAsync(final UpdateShopBean updateshopbeen) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().updateApplyshop(updateshopbeen);
			}
		};
		// requestType is set before the listener is handed to preProccess.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	/**
	 * Same pre-process pattern as executeUpdateShopAsync; the result arrives as the searchcompany
	 * broadcast and fills the form there.
	 */
	private void searchCompany(final  String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessFailed(int failType) {
			}

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchCompany(id);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}
	
	private void deliverytime(){
		new AlertDialog.Builder(getSherlockActivity())
		         .setTitle("请选择配送时间")
		         .setItems(deliveryTimeItems, new DialogInterface.OnClickListener() {
		             @Override
		             public void onClick(DialogInterface dialog, int which) {
		                 // Each case copies the tapped item's own label, so any index 0 to 5 gives
		                 // deliveryTimeItems[which]; other indexes leave the text unchanged.
		                 switch (which) {
		                 case 0:
		                	 tv_deliverytime.setText(deliveryTimeItems[0]);
		                     break;
		                 case 1:
		                	 tv_deliverytime.setText(deliveryTimeItems[1]);
		                     break;
		                 case 2:
		                	 tv_deliverytime.setText(deliveryTimeItems[2]);
		                     break;
		                 case 3:
		                	 tv_deliverytime.setText(deliveryTimeItems[3]);
		                     break;
		                 case 4:
		                	 tv_deliverytime.setText(deliveryTimeItems[4]);
		                     break;
		                 case 5:
		                	 tv_deliverytime.setText(deliveryTimeItems[5]);
		                     break;
		                
		                 default:
		                     break;
		                 }
		             }
		         })
		         .show();
	}
	
	/**
	 * The picker always opens at the current time, not at a previously chosen start time.
	 */
	private void tianjia1(){
		 final Calendar calendar = Calendar.getInstance();
		 mHour = calendar.get(Calendar.HOUR_OF_DAY);
	     mMinute = calendar.get(Calendar.MINUTE);

		// onCreateDialog here is this fragment's own method called directly, so a new dialog is
		// built on every click.
		onCreateDialog(TIMEPICKER_DIALOG_1).show();
	
	}
	/**
	 * Same as tianjia1 for the closing time; nothing checks that it falls after the opening time.
	 */
	private void tianjia2(){
		final Calendar calendar = Calendar.getInstance();
		 mHour = calendar.get(Calendar.HOUR_OF_DAY);
	     mMinute = calendar.get(Calendar.MINUTE);
		onCreateDialog(TIMEPICKER_DIALOG_2).show();
	
	}
	
	/**
	 * Hour and minute are joined without zero padding, so 9:05 is shown and later submitted as
	 * "9:5".
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener1=new TimePickerDialog.OnTimeSetListener() {
         @Override
         public void onTimeSet(TimePicker view, int hourOfDay,int minute) {     
             mHour=hourOfDay;
             mMinute=minute;
            
             tv_tianjia1.setText(new StringBuilder()
		                              .append(mHour)
		                              .append(":")
		                              .append(mMinute)
		                              .toString());
            
       }
   };
    
   /**
    * Formats the end time the same unpadded way, e.g. 18:00 becomes "18:0".
    */
   TimePickerDialog.OnTimeSetListener onTimeSetListener2=new TimePickerDialog.OnTimeSetListener() {
       @Override
       public void onTimeSet(TimePicker view, int hourOfDay,int minute) {     
           mHour=hourOfDay;
           mMinute=minute;
          
           tv_tianjia2.setText(new StringBuilder()
	                              .append(mHour)
	                              .append(":")
	                              .append(mMinute)
	                              .toString());
          
     }
    };
     /**
      * Both pickers use 24-hour mode; an unknown id returns null, which would fail at the caller's
      * show(), though only the two known ids are passed.
      */
     protected Dialog onCreateDialog(int id) {
          Dialog dialog=null;
        switch (id) {
            case TIMEPICKER_DIALOG_1:
                dialog=new TimePickerDialog(getSherlockActivity(),onTimeSetListener1,mHour,mMinute,true);
                break;
            case TIMEPICKER_DIALOG_2:
                dialog=new TimePickerDialog(getSherlockActivity(),onTimeSetListener2,mHour,mMinute,true);
                break;
            default:
                break;
        }       
        return dialog;
     }
	 @SuppressWarnings("deprecation")
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	 super.onActivityResult(requestCode, resultCode, intent);
	
	 // resultCode is not consulted; a cancelled capture is skipped only because it yields a null
	 // intent or no bitmap.
	 if (requestCode == CAMERA_WITH_DATA) {
		 Bitmap photo = null;
		 if (intent != null) {
			 photo = (Bitmap) intent.getParcelableExtra("data");
			 if (photo != null) {
				 doCropPhoto(photo);
			}
		 }
		 
	}
	 // Example of the scaling below: a 1200 by 800 image gives scale min(1, 300/1200) = 0.25 and
	 // becomes 300 by 200; a 200 by 100 image gives scale 1 and is passed unchanged.
	 if(requestCode == CAMERA_WITH_DATA_2) {   
		 if (intent != null) {  
			 Uri uri = intent.getData();  
			 Log.e("uri",uri.toString());  
			 ContentResolver cr = getSherlockActivity().getContentResolver();  
			 Bitmap photo = null;
			 try (InputStream in = cr.openInputStream(uri)) {  
				 // The picked image is decoded at full size and scaled down to at most 300 pixels a
				 // side, as small as a camera thumbnail, before it goes to the crop step inside an
				 // intent extra, which a full-size bitmap would not fit.
				 photo = BitmapFactory.decodeStream(in);  
			 } catch (IOException e) {  
				 e.printStackTrace();  
			 }  
			 if (photo != null) {  
				float scale = Math.min(1f, 300f / Math.max(photo.getWidth(), photo.getHeight()));
				doCropPhoto(Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true));
			 }  
		 }  
	 }
	
	 // The crop activity sends its 150 by 150 result back in the "data" extra, which becomes the
	 // shop picture; it is only shown here, not submitted by shenqing.
	 if (requestCode == PHOTO_PICKED_WITH_DATA) {
		 if (intent != null) {
			 Bitmap photo = null;
			 photo = (Bitmap) intent.getParcelableExtra("data");
			 if (photo != null) {
				 iv_tupian.setImageBitmap(photo);
			 }
		 }
	
	 }
	
	}
	
	/**
	 * Starts the crop activity with the bitmap; its answer arrives in onActivityResult under
	 * PHOTO_PICKED_WITH_DATA.
	 */
	protected void doCropPhoto(Bitmap photo) {
	 Intent intent = getCropImageIntent(photo);
	 startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	 * Static and free of fragment state: the source bitmap travels in the "data" extra, the output
	 * is fixed at 150 by 150, and return-data asks for the cropped bitmap back as an extra rather
	 * than a file.
	 */
	public static Intent getCropImageIntent(Bitmap photo) {
	 Intent intent = new Intent("com.android.camera.action.CROP");
	 intent.setType("image/*");
	 intent.putExtra("data", photo);
	 intent.putExtra("crop", "true");
	 intent.putExtra("outputX", 150);
	 intent.putExtra("outputY", 150);
	 intent.putExtra("return-data", true);
	 return intent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with startReceiver so the receiver does not outlive the fragment.
		stopReceiver();
	}


	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.updateapplyshop.back.action");
			filter.addAction("com.qianhong.searchcompany.back.action");
			receiver = new UpdateshopBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			getSherlockActivity().unregisterReceiver(receiver);
		}
	}
	/**
	 * Inner class so it can write straight into the fragment's form fields; ResultCode "1" means
	 * success for each action it handles.
	 */
	public class UpdateshopBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag,"intent.getAction():"+intent.getAction());
			// Once the fragment is detached the activity is null and every broadcast is ignored.
			if (getSherlockActivity() != null) {
				if (intent.getAction().equals(
						"com.qianhong.searchcompany.back.action")) {
					// On success the shop data arrives as JSON in the SearchCompanyBean extra and
					// is parsed with Gson; it fills the same widgets shenqing reads, so saving
					// without edits resubmits the loaded values.
					if (code.equals("1")) {
						UpdateApplyBean updateapplybean = gson.fromJson(intent.getStringExtra("SearchCompanyBean"), UpdateApplyBean.class);
						et_dpname.setText(updateapplybean.getName());
						et_tell.setText(updateapplybean.getContact());
						et_deliverymethod.setText(updateapplybean.getDisrange());
						tv_deliverytime.setText(updateapplybean.getDistime());
						et_sendingfee.setText(updateapplybean.getSfee());
						et_postage.setText(updateapplybean.getAfee());
						et_aboutstore.setText(updateapplybean.getIntroduction());
						et_shopnotices.setText(updateapplybean.getNotice());
						tv_tianjia1.setText(updateapplybean.getBussihour());
						tv_tianjia2.setText(updateapplybean.getBussihour1());
					} else {
						Toast.makeText(getSherlockActivity(), "信息获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
			
				}				
				// Checked separately from the search branch above; for the update reply, both
				// outcomes only show a toast and leave the form as it is.
				if (intent.getAction().equals(
						"com.qianhong.updateapplyshop.back.action")) {
					if (code.equals("1")) {
						Toast.makeText(getSherlockActivity(), "保存成功", Toast.LENGTH_SHORT).show();
						mFlag = false;
					} else {
						Toast.makeText(getSherlockActivity(), "维护失败，请稍后再试", Toast.LENGTH_SHORT).show();
						mFlag = false;
					}
				}else if (intent.getAction()
						.equals("com.qianhong.getcommoditylist.back.action")) {
					if (code.equals("1")) {
						Log.v(tag, "list backl~~~~");
					}
				}
			}
		}
	}
}

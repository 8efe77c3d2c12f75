/*
 * Shows one commodity record, lets the user edit it, and sends the edited record back through
 * NotificationService's XMPP manager. Both the load and the update are asynchronous: each request
 * is queued behind NotificationService.preProccess, and the reply comes back as a broadcast that
 * DetailBroadcastReceiver handles. The field x holds the record as loaded, and save/apply compare
 * the form against it. The field dz records which submit path ran, so the receiver knows where to
 * navigate or which failure toast to show. A separate gallery/camera → crop → save-to-file →
 * HTTP-upload chain replaces shop_photo, which is the logo value sent with the update.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.StatusBean;
import cn.com.dorbebex.qianhong.bean.XBean;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * Every screen field is read straight from the views when submitting, so the form itself is the
 * only edit buffer besides x, shop_photo and the new_c_* class fields.
 */
public class GoodDetailActivity extends BaseFlingRightActivity{

	
	private EditText et_name,et_price,et_guige,et_tiaoma,et_pinpai,et_huohao,et_jieshao,et_chupinshang,et_kucun;
	private TextView et_kinds;
	private RadioButton ruku_RadioButton_0,shangjia_RadioButton_1,guochan_RadioButton_0,jinkou_RadioButton_1;
	private ImageView iv_pic;
	private Button btn_baocun;
	/**
	 * Only CAMERA_WITH_DATA (gallery pick), CAMERA_WITH_DATA_1 (camera capture),
	 * PHOTO_PICKED_WITH_DATA (crop result) and the literal 911 (kind picker) are sent and matched
	 * in onActivityResult.
	 */
	private static final int CAMERA_WITH_DATA_1 = 12;
	private static final int CAMERA_WITH_DATA_2 = 13;
	private static final int CAMERA_WITH_DATA_3 = 14;
	private static final int CAMERA_WITH_DATA_4 = 15;
	private static final int CAMERA_WITH_DATA_5 = 16;
	private static final int CAMERA_WITH_DATA = 10;
	private static final int PHOTO_PICKED_WITH_DATA = 18;
	private static final int PHOTO_PICKED_WITH_DATA_1 = 1;
	private static final int PHOTO_PICKED_WITH_DATA_2 = 3;
	/**
	 * imagePath and imageName are set each time a pick option is chosen, and then read when the
	 * camera returns and again when the cropped bitmap is written. They are static, so they belong
	 * to the class rather than to one activity instance.
	 */
	private static String imagePath;
	private static String imageName;
	/**
	 * Index 0 opens the gallery and index 1 opens the camera; the switch in ShowPickDialog depends
	 * on this order.
	 */
	private String[] pickOptions = {"手机相册中选择", "拍照"};
	public ProgressDialog progressDialog;
	public Handler handler;
	/**
	 * Starts as the loaded record's logo and is overwritten by the upload result. When l_id is
	 * empty, save and apply refuse to run while this is empty.
	 */
	private static String shop_photo;
	private String g_id;
	/**
	 * Class id and name start from the loaded record and are replaced by the kind picker's result;
	 * both are copied into the bean that gets sent.
	 */
	String new_c_id;
	String new_c_name;
	/**从何处  跳过来 传的值**/
	String noshowbtn;
	/**
	 * Forwarded as the GoodJump extra after a successful plain save (dz == 1).
	 */
	int state;
	
	/**
	 * A non-empty l_id locks every field except price and stock, and makes save skip its field
	 * checks and always take the nc "0" path.
	 */
	private String l_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("商品详情");
		setContentView(R.layout.goods_order_detail);
		// The views must be looked up before initData touches btn_baocun, and listeners are
		// attached last.
		init();
		
		
	
	}
	
	private void init(){
		initControl();
		
		initData();
		
		initEvent();
	}
	
	private void initControl(){
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		et_name=(EditText)findViewById(R.id.et_name);
		et_price=(EditText)findViewById(R.id.et_price);
		et_kucun=(EditText)findViewById(R.id.et_kucun);
		et_guige=(EditText)findViewById(R.id.et_guige);
		et_kinds=(TextView)findViewById(R.id.et_kinds);
		et_tiaoma=(EditText)findViewById(R.id.et_tiaoma);
		et_pinpai=(EditText)findViewById(R.id.et_pinpai);
		et_huohao=(EditText)findViewById(R.id.et_huohao);
		et_jieshao=(EditText)findViewById(R.id.et_jieshao);
		et_chupinshang=(EditText)findViewById(R.id.et_chupinshang);
		ruku_RadioButton_0=(RadioButton)findViewById(R.id.ruku_RadioButton_0);
		shangjia_RadioButton_1=(RadioButton)findViewById(R.id.shangjia_RadioButton_1);
		guochan_RadioButton_0=(RadioButton)findViewById(R.id.guochan_RadioButton_0);
		jinkou_RadioButton_1=(RadioButton)findViewById(R.id.jinkou_RadioButton_1);
		btn_baocun=(Button)findViewById(R.id.btn_baocun);
	}
	
	private void initData(){
		// The receiver is registered before the search request is sent, so the reply broadcast has
		// a listener when it arrives.
		startReceiver();
		
		// The "nid" extra is the commodity id passed to searchCommodity.
		g_id=getIntent().getStringExtra("nid");
		l_id=getIntent().getStringExtra("LibraryId");
		state=getIntent().getIntExtra("state", 0);
		noshowbtn=getIntent().getStringExtra("noshowbtn");
		if ("noshowbtn".equals(noshowbtn)) {
			btn_baocun.setText("提交申请");
		}
		searchDetail();
	}
	
	private void initEvent(){
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
		
		btn_baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String str="";
				if ("noshowbtn".equals(noshowbtn)) {
					str="您确认提交申请";
				}else {
					str="您确认保存";
				}
				// x stays null until the search reply arrives, and isValidateInfo returns false
				// for null without a toast, so pressing the button before loading does nothing.
				if(isValidateInfo(x))
				{
					new AlertDialog.Builder(GoodDetailActivity.this).setTitle(str)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            			// The same noshowbtn test that chose the dialog title chooses
			            			// which submit path runs.
			            			if ("noshowbtn".equals(noshowbtn)) {
										apply();
									}else {
										save();
									}
									
			            }
			        })
			        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			
			            }
			        }).show();
				}
			}
		});
		
		et_kinds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jump2SearchKind();
			}
		});
	}
	
	/**
	 * The chosen kind returns via onActivityResult under request code 911, as the
	 * "classid"/"classname" extras.
	 */
	private void jump2SearchKind(){
		Intent mIntent=new Intent(this,GoodKindActivity.class);
		// REORDER_TO_FRONT reuses an existing GoodKindActivity instance in the task instead of
		// stacking a new one.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		startActivityForResult(mIntent, 911);
	}

	
	/*申请*/
	private void apply(){
			/* 图片还要做判断*/
			if (Tools.isEmptyOrNull(l_id)) {
				// These checks run only when l_id is empty; with an l_id the record is sent
				// without them.
				if (Tools.isEmptyOrNull(shop_photo))
				{
					show("请上传图片");
					return;
				}
				String namestr=et_name.getText().toString();
				if (Tools.isEmptyOrNull(namestr))
				{
					show("输入商品名称");
					return;
				}
				String val=et_price.getText().toString();
				if (Tools.isEmptyOrNull(val))
				{
					show("请输入价格");
					return;
				}
				String stock = et_kucun.getText().toString();
				if (Tools.isEmptyOrNull(stock)){
					show("请输入库存数量");
					return;
				}
				// Stock 0 or a price that Tools.DoubleEqual treats as 0 stops the submit with a
				// toast. A NumberFormatException is only printed here, and the method continues.
				try {

					int stock_i = Integer.valueOf(et_kucun.getText().toString().trim());
					double price = Double.valueOf(et_price.getText().toString().trim());
					if (stock_i == 0) {
						Tools.Show(GoodDetailActivity.this, "商品库存不能为零");
						return;
					}
					if (Tools.DoubleEqual(0, price)) {
						Tools.Show(GoodDetailActivity.this, "商品价格不能为零");
						return;
					}
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
				String guige=et_guige.getText().toString();
				if (Tools.isEmptyOrNull(guige))
				{
					show("请输入规格");
					return;
				}
				String fenlei=et_kinds.getText().toString();
				if (Tools.isEmptyOrNull(fenlei))
				{
					show("请选择商品分类");
					return;
				}
				String tiaoma=et_tiaoma.getText().toString();
				if (Tools.isEmptyOrNull(tiaoma))
				{
					show("请输入商品条码");
					return;
				}
			}
				// The new bean takes CommodityId and Logo from the loaded x, so apply needs the
				// search reply to have arrived first.
				XBean n_x=new XBean();
				
				
				n_x.setNc("");
				n_x.setBarcode(et_tiaoma.getText().toString());
				n_x.setBrand(et_pinpai.getText().toString());
				n_x.setClassId(new_c_id);
				n_x.setClassName(new_c_name);
				n_x.setCommodityId(x.getCommodityId());
				n_x.setCompanyName(et_chupinshang.getText().toString().trim());
				n_x.setIntroduction(et_jieshao.getText().toString());
				n_x.setLogo(x.getLogo());
				n_x.setLogoUrl(shop_photo);
				n_x.setName(et_name.getText().toString());
				double d=Double.valueOf(et_price.getText().toString());
				n_x.setPrice(d);
				n_x.setProductNo(et_huohao.getText().toString());
				// The radio-to-string mapping mirrors the receiver's: first button "0", second
				// "1", neither "".
				if(ruku_RadioButton_0.isChecked()==true){
					n_x.setSetting("0");
				}else if(shangjia_RadioButton_1.isChecked()==true){
					n_x.setSetting("1");
				}else{
					n_x.setSetting("");
				}
				if(guochan_RadioButton_0.isChecked()==true){
					n_x.setSource("0");
				}else if(jinkou_RadioButton_1.isChecked()==true){
					n_x.setSource("1");
				}else{
					n_x.setSource("");
				}
				n_x.setSpecification(et_guige.getText().toString());
				n_x.setStock(et_kucun.getText().toString());
				// apply always sends nc "1" and sets dz to 2, so the reply handler routes with
				// GoodJump 2 or shows the apply failure toast.
				n_x.setNc("1");
				dz = 2;
				
				Log.e("isnc", n_x.getNc());
				updateCommodityX(n_x);
	}
	
	
	/**
	 * Runs the same field checks as apply() when l_id is empty, then decides between the dz 1 and
	 * dz 2 routes from what changed.
	 */
	private void save(){
		if (Tools.isEmptyOrNull(l_id)) {
			if (Tools.isEmptyOrNull(shop_photo))
			{
				show("请上传图片");
				return;
			}
			String namestr=et_name.getText().toString();
			if (Tools.isEmptyOrNull(namestr))
			{
				show("输入商品名称");
				return;
			}
			String val=et_price.getText().toString();
			if (Tools.isEmptyOrNull(val))
			{
				show("请输入价格");
				return;
			}
			String stock = et_kucun.getText().toString();
			if (Tools.isEmptyOrNull(stock)){
				show("请输入库存数量");
				return;
			}
			try {
				int stock_i = Integer.valueOf(et_kucun.getText().toString().trim());
				double price = Double.valueOf(et_price.getText().toString().trim());
				if (stock_i == 0) {
					Tools.Show(GoodDetailActivity.this, "商品库存不能为零");
					return;
				}
				if (Tools.DoubleEqual(0, price)) {
					Tools.Show(GoodDetailActivity.this, "商品价格不能为零");
					return;
				}
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
			String guige=et_guige.getText().toString();
			if (Tools.isEmptyOrNull(guige))
			{
				show("请输入规格");
				return;
			}
			String fenlei=et_kinds.getText().toString();
			if (Tools.isEmptyOrNull(fenlei))
			{
				show("请选择商品分类");
				return;
			}
			String tiaoma=et_tiaoma.getText().toString();
			if (Tools.isEmptyOrNull(tiaoma))
			{
				show("请输入商品条码");
				return;
			}
		}
		XBean n_x=new XBean();
		n_x.setNc("");
		n_x.setBarcode(et_tiaoma.getText().toString());
		
		n_x.setBrand(et_pinpai.getText().toString());
		n_x.setClassId(new_c_id);
		n_x.setClassName(new_c_name);
		n_x.setCommodityId(x.getCommodityId());
		n_x.setCompanyName(et_chupinshang.getText().toString().trim());
		n_x.setIntroduction(et_jieshao.getText().toString());
		n_x.setLogo(x.getLogo());
		n_x.setLogoUrl(shop_photo);
		n_x.setName(et_name.getText().toString());
		double d=Double.valueOf(et_price.getText().toString());
		n_x.setPrice(d);
		n_x.setProductNo(et_huohao.getText().toString());
		if(ruku_RadioButton_0.isChecked()==true){
			n_x.setSetting("0");
		}else if(shangjia_RadioButton_1.isChecked()==true){
			n_x.setSetting("1");
		}else{
			n_x.setSetting("");
		}
		if(guochan_RadioButton_0.isChecked()==true){
			n_x.setSource("0");
		}else if(jinkou_RadioButton_1.isChecked()==true){
			n_x.setSource("1");
		}else{
			n_x.setSource("");
		}
		n_x.setSpecification(et_guige.getText().toString());
		n_x.setStock(et_kucun.getText().toString());

		// The route is chosen from what changed. For example, changing only price or stock keeps
		// every compared field equal, so nc is "0" and dz is 1. Changing the name or brand gives
		// nc "1" and dz 2, which is handled like an apply. Price, stock, product number, class,
		// setting and source are not compared.
		if (!Tools.isEmptyOrNull(l_id)) {
			
			n_x.setNc("0");
			dz = 1;
		}else {
			// The logo counts as changed only when the loaded logo was non-empty and differs from
			// shop_photo. A text field that was null in x compares unequal to the form's "" and so
			// counts as changed.
			if((!Tools.isEmptyOrNull(x.getLogo()) && !x.getLogo().equals(shop_photo))|| !n_x.getName().equals(x.getName())|| !n_x.getSpecification().equals(x.getSpecification())|| !n_x.getBarcode().equals(x.getBarcode())||
					!n_x.getBrand().equals(x.getBrand()) || !n_x.getIntroduction().equals(x.getIntroduction()) || !n_x.getCompanyName().equals(x.getCompanyName())){
				/* 图片或信息有修改时按提交申请处理 */
				n_x.setNc("1");
				dz = 2;
			}else{
				n_x.setNc("0");
				dz = 1;
			}
		}
		
		Log.e("isnc", n_x.getNc());
		updateCommodityX(n_x);
	}
	
	/**
	 * The update reply arrives as the update-result broadcast. If preProccess reports failure,
	 * nothing is sent and no message is shown.
	 */
	private void updateCommodityX(final XBean x){
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			
			@Override
			public void preProccessFailed(int failType) {
			}
			
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().updateCommodityX(x);
			}
		};
		// Both requests in this class use requestType 0 before handing the listener to
		// preProccess.
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	
	private void show(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	
	private void searchDetail(){
		executeDetail(g_id);
	}
	
	/**
	 * The result is delivered to DetailBroadcastReceiver under the search-result action, not
	 * returned here.
	 */
	private void executeDetail(final String id){
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			
			@Override
			public void preProccessFailed(int failType) {
			}
			
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchCommodity(id);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(this, mPreProccessListener);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initData, so broadcasts stop reaching this
		// destroyed activity.
		stopReceiver();
	}
	
	private DetailBroadcastReceiver receiver=null;
	private void startReceiver() {
		Log.v(tag, "startReceiver");
        // The null check keeps a second call from registering a second receiver.
        if (this.receiver == null) {
        	Log.v(tag, "receiver null");    
        	// One filter carries both reply actions, the search result and the update result;
        	// onReceive tells them apart by action.
        	IntentFilter filter = new IntentFilter(
        			"com.qianhong.searchcommodity.back.action");
        	filter.addAction("com.qianhong.updatecommodityx.back.action");
            this.receiver = new DetailBroadcastReceiver();
            Tools.registerReceiver(this, this.receiver, filter);
        }
    }
	private void stopReceiver() {
        if (receiver != null) {
            unregisterReceiver(this.receiver);
        }
    }
	
	
	/**
	 * Record as last loaded. It is null before the search reply, and it is used for CommodityId,
	 * Logo and the change comparison in save().
	 */
	XBean x;
	public class DetailBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson=new Gson();
			String code=intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals(
					"com.qianhong.searchcommodity.back.action")) {
				// Only ResultCode "1" is acted on; any other code leaves the form unchanged.
				if (code.equals("1")) {
					x = gson.fromJson(
							intent.getStringExtra("searchCommodityBean"),
							XBean.class);
					if (x!=null) {
						new_c_id=x.getClassId();
						new_c_name=x.getClassName();
						// Copying the loaded logo into shop_photo lets an unchanged image pass the
						// "upload a picture" check.
						shop_photo=x.getLogo();
						ImageLoader.getInstance().displayImage(shop_photo, iv_pic);
						et_name.setText(getStr(x.getName()));
						// Price is a number, so string concatenation turns it into text, e.g. 12.5
						// becomes "12.5".
						et_price.setText(x.getPrice()+"");
						et_kucun.setText(getStr(x.getStock()));
						et_guige.setText(getStr(x.getSpecification()));
						et_kinds.setText(getStr(x.getClassName()));
						et_tiaoma.setText(getStr(x.getBarcode()));
						et_pinpai.setText(getStr(x.getBrand()));
						et_huohao.setText(getStr(x.getProductNo()));
						et_jieshao.setText(getStr(x.getIntroduction()));
						et_chupinshang.setText(getStr(x.getCompanyName()));
						// An empty setting clears both radios; values other than "0"/"1" leave
						// them as they are.
						String setting=x.getSetting();
						if(Tools.isEmptyOrNull(setting)){
							ruku_RadioButton_0.setChecked(false);
							shangjia_RadioButton_1.setChecked(false);
						}else{
							if(setting.equals("0")){
								ruku_RadioButton_0.setChecked(true);
							}else if(setting.equals("1")){
								shangjia_RadioButton_1.setChecked(true);
							}
						}
						String source=x.getSource();
						if(Tools.isEmptyOrNull(source)){
							guochan_RadioButton_0.setChecked(false);
							jinkou_RadioButton_1.setChecked(false);
						}else{
							if(source.equals("0")){
								guochan_RadioButton_0.setChecked(true);
							}else if(source.equals("1")){
								jinkou_RadioButton_1.setChecked(true);
							}
						}
						// With an l_id, every input is disabled except et_price, et_kucun and the
						// save button, so only price and stock can be edited.
						if (!Tools.isEmptyOrNull(l_id)) {

							et_name.setEnabled(false);
							et_name.setFocusable(false);
							
							et_guige.setEnabled(false);
							et_guige.setFocusable(false);
							
							et_kinds.setEnabled(false);
							et_kinds.setFocusable(false);
							
							et_tiaoma.setEnabled(false);
							et_tiaoma.setFocusable(false);
							
							et_pinpai.setEnabled(false);
							et_pinpai.setFocusable(false);
							
							et_huohao.setEnabled(false);
							et_huohao.setFocusable(false);
							
							et_jieshao.setEnabled(false);
							et_jieshao.setFocusable(false);
							
							ruku_RadioButton_0.setEnabled(false);
							ruku_RadioButton_0.setFocusable(false);
							
							
							shangjia_RadioButton_1.setEnabled(false);
							shangjia_RadioButton_1.setFocusable(false);
							
							guochan_RadioButton_0.setEnabled(false);
							guochan_RadioButton_0.setFocusable(false);
							
							jinkou_RadioButton_1.setEnabled(false);
							jinkou_RadioButton_1.setFocusable(false);
							
							
							iv_pic.setEnabled(false);
							iv_pic.setFocusable(false);
							

							et_chupinshang.setEnabled(false);
							et_chupinshang.setFocusable(false);
						}
					}
				

				}
			}else if(intent.getAction().equals(
					"com.qianhong.updatecommodityx.back.action")){
				/*{ "status":1}*/
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("updateCommodityXBean"),
							StatusBean.class);
					if (sb!=null) {
						// Success is ResultCode "1" together with status "1" inside the
						// updateCommodityXBean JSON.
						if (sb.getStatus().equals("1")) {
							
							// dz 1 returns to the main screen with the incoming state as GoodJump.
							// dz 2 returns with GoodJump 2.
							if (dz==1) {

								
								
							// The login result is rebuilt if missing; if it is still null, nothing
							// happens and this screen stays open.
							if (MyApplication.getInstance().getLoginResult()==null) {
								Tools.initLoginResult();
								
							}
							if (MyApplication.getInstance().getLoginResult()!=null) {
								Intent mIntent=new Intent(GoodDetailActivity.this,MainSlidingActivity.class);
								mIntent.putExtra(IntentUtil.MainJump, 6);
								mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
								mIntent.putExtra(IntentUtil.GoodJump, state);
								// CLEAR_TOP removes the activities above an existing
								// MainSlidingActivity, and finish() closes this one.
								mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
								
								startActivity(mIntent);
								finish();
							}
							}else if (dz==2) {
								if (MyApplication.getInstance().getLoginResult()==null) {
									Tools.initLoginResult();
									
								}
								if (MyApplication.getInstance().getLoginResult()!=null) {
									Intent mIntent=new Intent(GoodDetailActivity.this,MainSlidingActivity.class);
									mIntent.putExtra(IntentUtil.MainJump, 6);
									mIntent.putExtra(IntentUtil.LoginResult, MyApplication.getInstance().getLoginResult());
									mIntent.putExtra(IntentUtil.GoodJump, 2);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									
									
									startActivity(mIntent);
									finish();
								}
							}
							
						}else {
							// The failure toast follows dz; with dz still 0 no toast is shown.
							if (dz==1) {
								show("未能保存，请你再试一次");
							}else if (dz==2) {
								show("未能提交申请，请你再试一次");
							}
						}
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Maps null or empty to "" so setText never receives null.
	 */
	private String getStr(String str){
		String result="";
		if (!Tools.isEmptyOrNull(str)) {
			result=str;
		}
		return result;
	}
	
	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		
		/**** 对 拍照 相片 的 裁剪 ************/
		
		private void ShowPickDialog() {
			new AlertDialog.Builder(GoodDetailActivity.this).setItems(pickOptions,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Each choice gets a fresh name of the form <current millis>.jpg
							// inside the qhb_image folder on external storage.
							imagePath = Environment.getExternalStorageDirectory()
									.getPath()
									+ "/qhb_image";
							imageName = System.currentTimeMillis() + ".jpg";
							Log.e(tag, "预先设置文件存储路径及名称= " + imagePath + "/"
									+ imageName);
							File file = new File(imagePath);
							// mkdir creates only this one folder level, and the writability check
							// runs only when the folder was just created.
							if (!file.exists()) {
								file.mkdir();
								if (!file.canWrite()) {
									Toast.makeText(GoodDetailActivity.this,
											"没有找到SD卡或您的SD卡无法保存文件，请检查系统设置",
											Toast.LENGTH_SHORT).show();
									return;
								}
							}
							switch (which) {
							case 0:
								try {
									// The gallery result returns under CAMERA_WITH_DATA, carrying
									// the picked image's Uri in data.
									Intent intent = new Intent(Intent.ACTION_PICK,
											null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent, CAMERA_WITH_DATA);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(GoodDetailActivity.this, "调用系统相册功能失败",
											Toast.LENGTH_SHORT).show();
								}
								break;
							case 1:
								try {
									Intent i = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// 将拍张图像返回
									i.putExtra("output",
											Uri.fromFile(new File(imagePath,imageName)));
									startActivityForResult(i, CAMERA_WITH_DATA_1);
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(GoodDetailActivity.this, "调用系统相机功能失败",
											Toast.LENGTH_SHORT).show();
								}
								break;
							}
						}
					}).show();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Flow: a gallery pick or camera shot goes to doCropPhoto. The crop result goes to
			// setPicToView and then to the upload. 911 carries the kind picker's choice.
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Log.i(tag, "onActivityResult 直接从相册获取");
				// The gallery case tests data rather than resultCode; a cancelled pick normally
				// returns null data and is skipped.
				if (data != null) { // 直接从相册获取图像
					try {
						doCropPhoto(data.getData());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			case CAMERA_WITH_DATA_1:
				Log.i(tag, "onActivityResult 调用相机拍照");
				if (resultCode != RESULT_OK) break;
				try {
					// Rebuilds the same path that was handed to the camera as its output file.
					File temp = new File(imagePath+ "/" + imageName);
					doCropPhoto(Uri.fromFile(temp));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "调用相册裁剪功能失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				Log.v(tag, "onActivityResult 取得裁剪后的图片");
				if (data != null) {
					setPicToView(data);
				}
				break;
			case 911:
				if(resultCode==RESULT_OK) 
				{ 
					// A blank class name clears the text but still stores the returned (possibly
					// null) class id.
					new_c_id = data.getStringExtra("classid");
					new_c_name = data.getStringExtra("classname");
					if (!Tools.isEmptyOrNull(new_c_name)) {
						et_kinds.setText(new_c_name);
					}else {
						et_kinds.setText("");
					}
				
				}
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
			// The crop was asked for return-data, so the 150×150 bitmap comes in the "data" extra.
			// It is written over the same imagePath/imageName file the camera used.
			Bundle bundle = picdata.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				String imagePathName = imagePath + "/" + imageName;
				Log.v(tag, "upload local image = "+imagePathName);
				boolean saved = saveBitmap2file(photo, imagePathName);

				if (saved) {
					try {
						// 上传
						Log.d(tag,"Ready to upload");
						uploadIconDialog(imagePathName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, "头像裁剪失败，请重新设置", Toast.LENGTH_SHORT).show();
				}
			}
		}

		
		/**
		 * Shows a progress dialog and starts a background upload. The Handler receives what 0 for
		 * failure, 1 for progress (obj parsed as an int) and 2 for completion (obj is the stored
		 * image name or URL).
		 */
		public void uploadIconDialog(final String iconUrl)throws Exception {
			/** 显示上传进度窗口 */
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
		        // The cancel button only closes the dialog; the upload thread keeps running.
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
			
			/** 异步处理图片上传 */
			handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						try {
							progressDialog.dismiss();
							Toast.makeText(GoodDetailActivity.this, "上传失败",Toast.LENGTH_SHORT).show();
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
							// shop_photo keeps the raw returned value. Only the displayed URL gets
							// the base prefix, e.g. "a.jpg" is shown from base + "a.jpg", while
							// the value already containing the base is shown unchanged.
							shop_photo=(String) msg.obj;
							if (!Tools.isEmptyOrNull(shop_photo)) {
								progressDialog.dismiss();
								String s=shop_photo;
								String _temp="http://upload.example/extImage/";
								
								if(s.contains(_temp))
								{
									s=shop_photo;
								}else {
									s=_temp+shop_photo;
								}
								ImageLoader.getInstance().displayImage(s, iv_pic);
								Toast.makeText(GoodDetailActivity.this, "上传成功",Toast.LENGTH_SHORT).show();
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

						String httpUrl = "http://upload.example/api/services/UploadFile";
						Log.v(tag, "upload httpUrl = "+httpUrl);
						if (!TextUtils.isEmpty(httpUrl)) {
							HttpPostUtil mfu = new HttpPostUtil(httpUrl);
							// The upload carries the stored username text field and the saved
							// image file as the "file" part.
							mfu.addTextParameter("username", MSharePrefsUtils.getStringPrefs("username", GoodDetailActivity.this));
							
							mfu.addFileParameter("file", new File(iconUrl));
							try {
								// Replaces the max of 100 with the file size in KiB, rounded; e.g.
								// 51200 bytes gives 50.
								progressDialog.setMax((int)Math.round((new File(iconUrl).length())/1024.0));
					        }catch(Exception e) {
					        	e.printStackTrace();
					        }
							// uploadFile gets the Handler so it can post progress and result
							// messages back to the main thread.
							mfu.uploadFile(handler);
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

		/**
		 * Writes the bitmap as JPEG at quality 100. It returns compress's result, or false for a
		 * null bitmap or any exception.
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
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		protected void doCropPhoto(Uri uri) {
			Intent intent = startPhotoZoom(uri);
			// The cropped result comes back under PHOTO_PICKED_WITH_DATA.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		}

		public Intent startPhotoZoom(Uri uri) {
			// Builds an implicit crop intent asking for a 150×150 output. return-data true makes
			// the bitmap come back inside the result extras instead of a file.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// crop为true是设置在开启的intent中设置显示的view可以剪裁
			intent.putExtra("crop", "true");
			// outputX , outputY : 剪裁图片的宽高
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			return intent;
		}
		
		/**
		 * Runs before the confirm dialog and checks only price and stock. For example, stock "abc"
		 * throws NumberFormatException; it is rethrown, caught by the outer catch, shown as a
		 * general toast, and gives false. A null model gives false with no toast.
		 */
		protected boolean isValidateInfo(XBean model) {
			boolean isValidate = false;
			if (model != null) {
				try {

					String val=et_price.getText().toString();
					if (Tools.isEmptyOrNull(val))
					{
						show("请输入价格");
						return false;
					}
					String stock = et_kucun.getText().toString();
					if (Tools.isEmptyOrNull(stock)){
						show("请输入库存数量");
						return false;
					}
					try {

						int stock_i = Integer.valueOf(et_kucun.getText().toString().trim());
						double price = Double.valueOf(et_price.getText().toString().trim());
						if (stock_i == 0) {
							Tools.Show(GoodDetailActivity.this, "商品库存不能为零");
							return false;
						}
						if (Tools.DoubleEqual(0, price)) {
							Tools.Show(GoodDetailActivity.this, "商品价格不能为零");
							return false;
						}
					}catch (NumberFormatException e){
						e.printStackTrace();
						throw e;
					}
					
					isValidate = true;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "请确认您的信息", Toast.LENGTH_SHORT).show();
					isValidate = false;
				}
			}
			return isValidate;
		}
		
		/**
		 * Submit mode read by the receiver: 1 after a plain save, 2 after apply or a save with
		 * changed details, 0 before any submit.
		 */
		int dz;
		

		
}

/*
 * Shows a shop owner's home dashboard: order and goods counts, rating, logo, business-hours status
 * and a busy toggle, all read from a LoginResult, plus a grid of six navigation entries. Every
 * server request (busy flag, shop status, login, version check) goes through
 * NotificationService.preProccess, and its preProccessDone callback hands the request to the XMPP
 * manager. Replies come back as broadcasts to HomePageBroadcastReceiver, which updates the views.
 * The fields status, str_status and isbusy_status are set by user actions and read later when the
 * matching reply arrives. The receiver lives from onCreate to onDestroy, views are bound in
 * onActivityCreated, and every onStart sends a fresh version check and login.
 */
package com.minelin.qhb.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.LoginBean;
import cn.com.dorbebex.qianhong.bean.LoginResult;
import cn.com.dorbebex.qianhong.bean.ShopStatus;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.MainSlidingActivity;
import com.minelin.qhb.activity.MyApplication;
import com.minelin.qhb.activity.RecommendGoodActivity;
import com.minelin.qhb.adapter.HomePageGridViewAdapter;
import com.minelin.qhb.bean.NaviBean;
import com.minelin.qhb.callback.RespCallback;
import com.minelin.qhb.ui.CommDialogNotice;
import com.minelin.qhb.update.AutoUpdate;
import com.minelin.qhb.update.Version;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends SherlockFragment {

	public final static String tag = HomePageFragment.class.getSimpleName();
	private List<NaviBean> navilist = null;
	private HomePageGridViewAdapter adapter = null;
	private GridView gv_navi = null;
	private String busiStatus = "1";
	/**
	 * Label the user picked in the status dialog; it is shown in tv_showtime only after the server
	 * accepts the change.
	 */
	private String str_status;
	/**
	 * Status code "0", "1", "2" or "3" derived from the dialog choice; it stays null until the
	 * user changes the status, and the receiver depends on that.
	 */
	private String status;
	private int page_state = 0;
	
	private TextView tv_shopname;
	private TextView tv_showtime;
	private TextView tv_changeStatus;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private RatingBar rb_shop;
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	private RelativeLayout rl_3;
	private RelativeLayout rl_4;
	private ImageView iv_shoppic;
	/**
	 * Because the field is static, all instances share it, so it points at the toggle found by
	 * whichever instance last ran init().
	 */
	private static ToggleButton isbusy_iv;
	/**
	 * "0" for idle or "1" for busy, set by the toggle; it stays null until the user flips it.
	 */
	private String isbusy_status;
	private Drawable drawable_on;
	private Drawable drawable_off;
	
	/**
	 * Non-null once startReceiver has registered it, which is how stopReceiver knows to
	 * unregister.
	 */
	private HomePageBroadcastReceiver receiver = null;
	private CommDialogNotice cdn;
	/**
	 * Taken from the hosting activity's intent and replaced by each successful login reply.
	 * initData and login dereference it unchecked, so the intent must carry this extra.
	 */
	private LoginResult loginResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("首页");

		// The whole dashboard is first drawn from this serialized LoginResult, before any server
		// reply arrives.
		loginResult=(LoginResult)getSherlockActivity().getIntent().getSerializableExtra(IntentUtil.LoginResult);
		startReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init() finds views through the activity, not through this returned view, so they can
		// only be looked up once the activity holds the layout.
		return inflater.inflate(R.layout.fragment_homepage_new, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because initData writes into the views it binds and bindAdapterData
		// sets the adapter on gv_navi.
		init();
		initData();
		bindAdapterData();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves the single add button as the only item this fragment shows.
		menu.clear();
		ImageView ic = new ImageView(getSherlockActivity());
		ic.setImageResource(R.drawable.add_pic);
		ic.setPadding(5, 5, 5, 5);
		ic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchFragment(new AddCommodityFragment(), false);
			}
		});
		// The click is handled by the ImageView's own listener, so selecting item id 1 never
		// reaches onOptionsItemSelected.
		menu.add(Menu.NONE, 1, 1, "").setActionView(ic)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

	}

	@Override
	public void onStart() {
		// Runs on every start, so coming back to the fragment checks the version and logs in
		// again; the replies update the screen through the receiver.
		checkNewVersion();
		login();
		super.onStart();
	}
	
	 private void initData() {
		 // 今天的订单
		tv_1.setText(loginResult.getToCount()==null?"0":loginResult.getToCount());
		// Null counts are shown as "0".
		tv_2.setText(loginResult.getWaitorder()==null?"0":loginResult.getWaitorder());
		tv_3.setText(loginResult.getSellCommodity()==null?"0":loginResult.getSellCommodity());
		tv_4.setText(loginResult.getHaswin()==null?"0":loginResult.getHaswin());
		if(!Tools.isEmptyOrNull(loginResult.getScore())){
			// The score is halved to fit the rating bar; for example, "7" gives 3.5 stars. The
			// score must be numeric or Float.valueOf throws.
			float fl = Float.valueOf(loginResult.getScore())/2;
			rb_shop.setRating(fl);
		}
		tv_shopname.setText(loginResult.getShopname()==null?"":loginResult.getShopname());
		String logo = loginResult.getLogo();
		if(!Tools.isEmptyOrNull(logo)){
			Log.e("logurl ", logo);
			ImageLoader.getInstance().displayImage(logo, iv_shoppic);
		}
		
		// Both methods read loginResult, so calling initData again after a login reply redraws
		// everything.
		showBusiStatus();
		showIsBusyImage();
		
	}

	private void init() {
		tv_1 =(TextView)getSherlockActivity().findViewById(R.id.tv_today_order_num);
		tv_2 =(TextView)getSherlockActivity().findViewById(R.id.tv_no_accept_order_num);
		tv_3 =(TextView)getSherlockActivity().findViewById(R.id.tv_sale_good_num);
		tv_4 =(TextView)getSherlockActivity().findViewById(R.id.tv_recomm_good_num);
		
		isbusy_iv=(ToggleButton)getSherlockActivity().findViewById(R.id.isbusy_iv);
		isbusy_iv.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// On means idle ("0") and off means busy ("1"). The toggle is not rolled back
				// here; the receiver sets it again from isbusy_status once the server confirms.
				if (on) {
					isbusy_status="0";     //不忙碌
				}else{
					isbusy_status="1";     //忙碌
				}
				LoginResult sendBean = new LoginResult();
				sendBean.setIsBusy(isbusy_status);
				// The shop id comes from the application-wide login result, not this fragment's
				// field, so MyApplication must hold one when the toggle is used.
				sendBean.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
				executeUpdCompanyBusy(sendBean);
			}
		});
		/**评分*/
		rb_shop=(RatingBar)getSherlockActivity().findViewById(R.id.rb_shop);
		
		drawable_on=getResources().getDrawable(R.drawable.check_on);
		// Drawables need bounds before they can be drawn as compound drawables; 19x19 px is fixed
		// here.
		drawable_on.setBounds(0, 0, 19, 19);
		drawable_off=getResources().getDrawable(R.drawable.check_off);
		drawable_off.setBounds(0, 0, 19, 19);
		
		gv_navi = (GridView) getSherlockActivity().findViewById(R.id.gv_navi);
		gv_navi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes navilist in the order bindAdapterData built it. Codes 1 to 6 pick
				// the target fragment, and any other code does nothing.
				NaviBean nb = navilist.get(arg2);
				Log.v(tag, nb.getName());
				switch (nb.getCode()) {
				case 1:
					switchFragment(new OrderManagerFragment(), false);
					break;
				case 2:
					switchFragment(new GoodOrderFragment(), false);
					break;
				case 3:
					switchFragment(new MessageCenterFragment(), false);
					break;
				case 4:
					switchFragment(new ApplyshopNewFragment(), false);
					break;
				case 5:
					switchFragment(new SystemSettingFragment(), false);
					break;
				case 6:
					switchFragment(new DateCenterFragment(), false);
					break;
				default:
					break;
				}
			}

		});
		
		tv_changeStatus = (TextView) getSherlockActivity().findViewById(R.id.tv_changestatus);
		tv_changeStatus.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The third argument is the hours range, for example "09:00-21:00". Confirming or
				// tapping that entry returns the same string, which matches no fixed label and so
				// becomes status "2".
				showChangeStatusAlertDialog(getSherlockActivity(), "请修改您的店铺状态",
						"aa", loginResult.getBussihour()+"-"+loginResult.getBussihour1(), new RespCallback() {

							@Override
							public void onFinished(Object object) {
								String statusText = object.toString();
								str_status = statusText;
								if(statusText.equals("营业中")){
									status = "1";
								}else if(statusText.equals("休息中")){
									status = "0";
								}else if(statusText.equals("24小时")){
									status = "3";
								}else{
									status = "2";
								}
								// Only the request is sent here; tv_showtime changes when the
								// shop-status reply arrives.
								changeShopState();									
							}
							
						});
			}
		});
		
		tv_shopname =(TextView)getSherlockActivity().findViewById(R.id.tv_shopname);
		tv_showtime =(TextView)getSherlockActivity().findViewById(R.id.tv_showtime);
		iv_shoppic =(ImageView)getSherlockActivity().findViewById(R.id.iv_shoppic);
		
		rl_1 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_today);
		rl_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both order tiles open the same order-management screen.
				switchFragment(new OrderManagerFragment(), false);
			}
		});
		rl_2 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_djdds);
		rl_2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					switchFragment(new OrderManagerFragment(), false);
					
				}
			});
		rl_3 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_good_sale_num);
		rl_3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					switchFragment(new GoodOrderFragment(), false);
					
				}
			});
		rl_4 = (RelativeLayout) getSherlockActivity().findViewById(R.id.rl_recomm_good_num);
		rl_4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getSherlockActivity(), RecommendGoodActivity.class);
					// REORDER_TO_FRONT brings an existing RecommendGoodActivity instance forward
					// instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					getSherlockActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a,
							R.anim.translate_from_left_to_right_b);
				}
			});
		
		//滑动条移动
		scrollView1=(ScrollView)getSherlockActivity().findViewById(R.id.scrollView1);
		// Posting waits until the queued layout work has run, so the scroll view is reset to the
		// top after the grid content is in place.
		gv_navi.post(new Runnable() {
	        public void run() {         
	        	scrollView1.scrollTo(0, 0);
	        }
	    });
	}
	ScrollView scrollView1;
	/**
	 * Does nothing if the fragment is detached or the host is not MainSlidingActivity; every
	 * caller in this class passes false for the back stack.
	 */
	private void switchFragment(Fragment fragment, boolean addToBackStack) {
		if (getSherlockActivity() == null)
			return;

		if (getSherlockActivity() instanceof MainSlidingActivity) {
			MainSlidingActivity mActivity = (MainSlidingActivity) getSherlockActivity();
			mActivity.switchContent(fragment, addToBackStack);
		}
	}
	
	/**
	 *  修改营业状态
	 */
	private void executeUpdCompanyBusy(final LoginResult bean) {
		// If preprocessing fails, nothing is sent and the user gets no feedback.
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessFailed(int failType) {
			}
			
			public void preProccessDone() {
				Log.e("----UpdCompanyBusy-----", "调用UpdCompanyBusy的preProccessDone（）");
				Gson gson = new Gson();
				// Only isBusy and shopId are set on the bean; Gson leaves out null fields by
				// default, so the JSON carries just those two.
				String json = gson.toJson(bean);
				NotificationService.getmXMPPManager().requestServerData(json, "UpdCompanyBusy");
			}
		};
		// Every request in this class uses requestType 0.
		mPreProccessListener.requestType = 0;
		
		NotificationService.preProccess(getActivity(), mPreProccessListener);
	}
	
	
	/**
	 * LoginResult状态
	 */
	public void showIsBusyImage(){
		// "0" turns the toggle on (idle) and "1" turns it off (busy). An empty value counts as
		// idle, other numbers leave the toggle as it was, and non-numeric text throws.
		if(!Tools.isEmptyOrNull(loginResult.getIsBusy())){
			int isbusy=Integer.parseInt(loginResult.getIsBusy());     //0=闲 , 1=忙
			switch (isbusy) {
			case 0:
				isbusy_iv.setToggleOn();
				System.out.print("isbusy=0, nobusy");
				Log.e("----------isbusy_iv", "isbusy=0,nobusy");
				break;
			case 1:
				isbusy_iv.setToggleOff();
				Log.e("----------isbusy_iv", "isbusy=1,busing");
				System.out.print("isbusy=1, busing");
				break;
			default:
				break;
			}
		}else {
			isbusy_iv.setToggleOn();
		}
	}
	
	/**
	 * Codes 0 to 3 map to rest, open, the hours range (for example "09:00-21:00") or 24 hours. An
	 * empty value shows rest, and any other number leaves the text unchanged.
	 */
	private void showBusiStatus() {
		if(!Tools.isEmptyOrNull(loginResult.getBusistatus())){
			int busi = Integer.parseInt(loginResult.getBusistatus());
			switch (busi) {
			case 0:
				tv_showtime.setText("休息中");
				break;
			case 1:
				tv_showtime.setText("营业中");
				break;
			case 2:
				tv_showtime.setText(loginResult.getBussihour()+"-"+loginResult.getBussihour1());
				break;
			case 3:
				tv_showtime.setText("24小时");
				break;
			default:
				break;
			}
		}else{
			tv_showtime.setText("休息中");
		}
	
	}

	/**
	 * 加在Navi界面
	 */
	private void bindAdapterData() {
		// Built anew on each call, so the list always holds exactly these six entries in code
		// order 1 to 6.
		navilist = new ArrayList<NaviBean>();
		NaviBean naviOrder = new NaviBean();
		naviOrder.setName("订单管理");
		naviOrder.setIcon(R.drawable.button_order_manage);
		naviOrder.setCode(1);
		navilist.add(naviOrder);

		NaviBean naviGood = new NaviBean();
		naviGood.setName("商品管理");
		naviGood.setCode(2);
		naviGood.setIcon(R.drawable.button_good_manage);
		navilist.add(naviGood);

		NaviBean naviMessage = new NaviBean();
		naviMessage.setName("消息中心");
		naviMessage.setCode(3);
		naviMessage.setIcon(R.drawable.button_message_center);
		navilist.add(naviMessage);

		NaviBean naviShop = new NaviBean();
		naviShop.setName("店铺设置");
		naviShop.setCode(4);
		naviShop.setIcon(R.drawable.button_shop_manage);
		navilist.add(naviShop);

		NaviBean naviSetting = new NaviBean();
		naviSetting.setName("系统设置");
		naviSetting.setCode(5);
		naviSetting.setIcon(R.drawable.button_setting); 
		navilist.add(naviSetting);

		NaviBean naviData = new NaviBean();
		naviData.setName("数据中心");
		naviData.setCode(6);
		naviData.setIcon(R.drawable.button_data);
		navilist.add(naviData);
		
		if (navilist != null) {
			adapter = new HomePageGridViewAdapter(getSherlockActivity(), navilist);
			gv_navi.setAdapter(adapter);
		}
	}
	
	/**
	 * 显示更改店铺状态对话框
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param time
	 *            自定义营业时间文字
	 * @param callback
	 *            回调事件（返回所选的状态文字，点击取消或关闭时调用onCancel）
	 **/
	public static void showChangeStatusAlertDialog(Context context,
			String title, String content,String time, final RespCallback callback) {
		// Any failure, such as a context that is not an Activity at the cast below, only prints a
		// stack trace, and no dialog is shown.
		try {
			View dialogView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.alert_dialog_changestatus, null);
			TextView titleTextView = (TextView) dialogView
					.findViewById(R.id.title);
			TextView tv_work = (TextView) dialogView.findViewById(R.id.tv_work);
			TextView tv_rest = (TextView) dialogView.findViewById(R.id.tv_rest);
			final TextView tv_busy = (TextView) dialogView.findViewById(R.id.tv_busy);
			TextView tv_time = (TextView) dialogView.findViewById(R.id.tv_time);
			// This text is what both the confirm button and the custom entry pass back, so the
			// caller gets the hours range, not a label.
			tv_busy.setText(time);
			View confirmButton = dialogView
					.findViewById(R.id.button_confirm);
			View cancelButton = dialogView
					.findViewById(R.id.button_cancel);
			View close_btn = dialogView.findViewById(R.id.close);

			if (!TextUtils.isEmpty(title)) {
				titleTextView.setText(title);
			}

			Builder builder = new AlertDialog.Builder(context);
			// The dialog is created before the listeners, so each listener can dismiss it first
			// and then report the choice.
			final AlertDialog alertDialog = builder.create();

			confirmButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {

					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onFinished(tv_busy.getText().toString());// 确定 = 自定义营业时间（状态 2）
					}
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onCancel();
					}
				}
			});
			close_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onCancel();
					}
				}
			});

			tv_work.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.v(tag, "营业中");
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onFinished("营业中");
					}
				}
			});
			// 休息中
			tv_rest.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onFinished("休息中");
					}
				}
			});
			//自定义
			tv_busy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onFinished(tv_busy.getText().toString());
					}
				}
			});
			//24小时
			tv_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						callback.onFinished("24小时");
					}
				}
			});
			// Combined with setCancelable(false), only the dialog's own views can close it, so the
			// callback always gets onFinished or onCancel.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setView(dialogView, 0, 0, 0, 0);

			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int mwidth = display.getWidth();

			LayoutParams lp = alertDialog.getWindow().getAttributes();
			// The dialog is 50 px narrower than the screen; on a 1080 px wide display it is 1030
			// px.
			lp.width = mwidth - 50;
			lp.height = LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;

			alertDialog.getWindow().setAttributes(lp);
			alertDialog.setCancelable(false);
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * 改变店铺状态
	 */
	private void changeShopState() {
		// Tools.initLoginResult tries to restore the login result; if it is still null, the status
		// is never sent.
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			ShopStatus s = new ShopStatus();
			s.setShopId(MyApplication.getInstance().getLoginResult().getShopId());
			s.setStatus(status);
			executeUpdateShopStatus(s);
		}
	}
	
	/**
	 * 执行更新店铺状态操作
	 */
	private void executeUpdateShopStatus(final ShopStatus bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessFailed(int failType) {
			}

			public void preProccessDone() {
				// The result comes back as a broadcast to HomePageBroadcastReceiver.
				NotificationService.getmXMPPManager().updateShopStatus(bean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	/**
	 * Sorts replies by intent action; for every action, a ResultCode of "1" means the server
	 * succeeded.
	 */
	public class HomePageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			
			//修改营业状态的反馈
			if(intent.getAction().equals("UPDCOMPANYBUSY_BACK_ACTION")){
				if(code.equals("1")){
					// The reply body is parsed only to make sure it is present; the toggle is set
					// from this fragment's own isbusy_status.
					LoginResult loginResult=gson.fromJson(intent.getStringExtra("UPDCOMPANYBUSY_RESPONSE_MODEL"), LoginResult.class);
					if(loginResult!=null){
						Log.e("--------onReceive--loginResult", loginResult.toString());
						// 返回栈里旧的首页也收到这个回复，它没有切换过忙碌状态（isbusy_status 为 null）
						if ("0".equals(isbusy_status)) {
							Log.e("---------isbusy_status.0不忙碌", "isbusy_iv--busin");
							isbusy_iv.setToggleOn();
						}else if ("1".equals(isbusy_status)) {
							Log.e("---------isbusy_status.1忙碌", "isbusy_iv--nobusy");
							isbusy_iv.setToggleOff();
						}
					}
				}
			}
			
			if (intent.getAction().equals("com.qianhong.updateshopstatus.back.action")) {
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(intent.getStringExtra("UpdateShopStatusBean"), StatusBean.class);
					// 返回栈里旧的首页也收到这个回复，它没有变更过店铺状态（status 为 null）
					if (sb != null && status != null) {
						// A reply status of "1" means the change was accepted, and every branch
						// then shows the same chosen label.
						if(sb.getStatus().equals("1")){
							if(status.equals("0")){
								tv_showtime.setText(str_status);
							}else if(status.equals("1")){
								tv_showtime.setText(str_status);
							}else{
								tv_showtime.setText(str_status);
							}
						}else{
							Tools.Show(getSherlockActivity(), "未能变更，请再试一次吧");
						}
					}
				}
			} else if (intent.getAction().equals("com.qianhong.login.back.action")) {
				if (code.equals("1")) {
					//保存登录信息
					String loginJson = intent.getStringExtra("LoginBean");
					LoginResult lr = gson.fromJson(loginJson, LoginResult.class);
					MyApplication.getInstance().setLoginResult(lr);
					SharedPreferences sfp= getSherlockActivity().getSharedPreferences("MyLoginResult",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor et=sfp.edit();
					et.putString("LoginResult", loginJson);
					et.commit();
					if (lr != null) {
						// The field is replaced before initData so the dashboard redraws from the
						// fresh login data.
						loginResult = lr;
						initData();
						try {
							((MainSlidingActivity)getSherlockActivity()).changeLeftImage();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} else {
					Toast.makeText(getSherlockActivity(), "接口数据异常", Toast.LENGTH_SHORT).show();
				}
				
			} else if ("com.qianhong.getversion.back.action".equals(intent.getAction())) {
				if ("1".equals(code)) {
					Version appVersion = gson.fromJson(
							intent.getStringExtra("getVersionBean"), Version.class);
					if (appVersion != null) {
						try {
							// A negative comparison means the installed version is older; the
							// update prompt also needs ifUpdate to be "1".
							if (AutoUpdate.compareVersion(AutoUpdate.getInstance().getVersionName(getActivity()), appVersion.getVerCode()) < 0) {
								if(appVersion.getIfUpdate().equals("1")){
									AutoUpdate.getInstance().checkUpdate(getActivity(), appVersion);
								}	
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered on the activity, so it is unregistered through the activity
		// while the fragment is still attached.
		stopReceiver();
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		// The null check makes sure the receiver is registered only once, even if this is called
		// again.
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter lf = new IntentFilter(
					"com.qianhong.updateshopstatus.back.action");
			lf.addAction("com.qianhong.login.back.action");
			lf.addAction("com.qianhong.getversion.back.action");
			lf.addAction("UPDCOMPANYBUSY_BACK_ACTION");
			receiver = new HomePageBroadcastReceiver();
			Tools.registerReceiver(getSherlockActivity(), receiver, lf);
		}
	}

	private void stopReceiver() {
		if (receiver != null)
			getSherlockActivity().unregisterReceiver(receiver);
	}

	/**
	 * 登录方法
	 */
	private void login() {
		// Logs in again with the stored username and password, with client type "0" and an empty
		// token; the reply refreshes loginResult through the receiver.
		LoginBean loginBean = new LoginBean();
		loginBean.setUsername(loginResult.getUsername());
		loginBean.setPassword(loginResult.getPassword());
		loginBean.setClient_type("0");
		loginBean.setToken("");
		executeLoginAsync(loginBean);
	}
	
	/**
	 * 执行登录异步操作
	 */
	private void executeLoginAsync(final LoginBean loginBean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessFailed(int failType) {
			}

			public void preProccessDone() {
				NotificationService.getmXMPPManager().login(loginBean);
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getSherlockActivity(), mPreProccessListener);
	}

	/**
	 * 检查版本升级
	 */
	private void checkNewVersion() {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			public void preProccessFailed(int failType) {
			}

			public void preProccessDone() {
				NotificationService.getmXMPPManager().getVersion("2");
			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(getActivity(), mPreProccessListener);
	}

}

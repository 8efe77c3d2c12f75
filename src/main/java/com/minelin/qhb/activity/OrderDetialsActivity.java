package com.minelin.qhb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.OrderStatusBean;
import cn.com.dorbebex.qianhong.bean.ReqOrderBean;
import cn.com.dorbebex.qianhong.bean.RespCommodity;
import cn.com.dorbebex.qianhong.bean.RespOrderBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;

import com.google.gson.Gson;
import com.minelin.qhb.R;
import com.minelin.qhb.adapter.OrderDetialsAdapter;
import com.minelin.qhb.callback.RespCallback;
import com.minelin.qhb.utils.IntentUtil;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetialsActivity extends BaseFlingRightActivity {
	private TextView tv_ddh;
	private TextView tv_xiadanren;
	private TextView tv_xiadanrendianhua;
	private TextView tv_shouhuoren;
	private TextView tv_shouhuorendianhua;
	private TextView tv_xiadanshijian;
	private TextView tv_songdashijian;
	private TextView btn_xiadanrendianhua;// 下单人的电话按钮
	private TextView btn_shouhuorendianhua;// 收货人的电话按钮
	private TextView tv_zongjiner;
	private TextView tv_zhifufangshi;
	private TextView tv_address;
	private TextView tv_beizhu;
	private TextView pieces_count;
	private LinearLayout ll_bottom;
	private RespOrderBean respOrderBean;
	private RelativeLayout rl_right;
	private ListView lv;
	OrderDetialsAdapter oa;
	private List<RespCommodity> list1;
	private Button OM_order_btn_phonenumber1;
	private Button OM_order_btn_phonenumber2;

	RespOrderBean rb;
	private ScrollView sv;
	private String ord_id;
	private String astatus;// 订单的类型
	private Button btn_accept_order;// 接单
	private Button btn_refused_order;// 拒单
	private int currentstatus;
	private int direction;
	private List<Map<String, String>> refuse_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("订单详情");

		setContentView(R.layout.order_detials);
		startReceiver();
		init();
	}

	private void init() {
		initControl();
		initData();
		initEvent();
	}

	private void initData() {
		if (MyApplication.getInstance().getLoginResult() == null) {
			Tools.initLoginResult();
		}
		if (MyApplication.getInstance().getLoginResult() != null) {
			ord_id = getIntent().getStringExtra("orderid");
			currentstatus = getIntent().getIntExtra("currentstatus", 0);
			astatus = getIntent().getStringExtra("status");
			ReqOrderBean reqOrderBean = new ReqOrderBean();
			reqOrderBean.setOrderId(ord_id);
			reqOrderBean.setUserId(MyApplication.getInstance().getLoginResult()
					.getUserId());
			executeGetListOrder(reqOrderBean);

			if (!astatus.equals("0")) {
				ll_bottom.setVisibility(View.GONE);
			}
			if (currentstatus == 2 || currentstatus == 6) {
				ll_bottom.setVisibility(View.GONE);
			}

			if (currentstatus == 1) {
				ll_bottom.setVisibility(View.GONE);
			}
		}
	}

	private void initControl() {
		lv = (ListView) findViewById(R.id.ll1);
		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_xiadanren = (TextView) findViewById(R.id.tv_xiadanren);
		tv_xiadanrendianhua = (TextView) findViewById(R.id.tv_xiadanrendianhua);
		tv_shouhuoren = (TextView) findViewById(R.id.tv_shouhuoren);
		tv_shouhuorendianhua = (TextView) findViewById(R.id.tv_shouhuorendianhua);
		tv_xiadanshijian = (TextView) findViewById(R.id.tv_xiadanshijian);
		tv_songdashijian = (TextView) findViewById(R.id.tv_songdashijian);
		tv_zongjiner = (TextView) findViewById(R.id.tv_zongjiner);
		tv_zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);

		pieces_count = (TextView) findViewById(R.id.pieces_count);

		btn_accept_order = (Button) findViewById(R.id.btn_accept_order);
		btn_refused_order = (Button) findViewById(R.id.btn_refused_order);

		sv = (ScrollView) findViewById(R.id.sv);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);

		btn_xiadanrendianhua = (TextView) findViewById(R.id.btn_xiadanrendianhua);
		btn_shouhuorendianhua = (TextView) findViewById(R.id.btn_shouhuorendianhua);

	}

	private void initEvent() {
		btn_xiadanrendianhua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rb != null && rb.getTel() != null) {
					Uri uri = Uri.parse("tel:" + rb.getTel());
					Intent intent_tel = new Intent(Intent.ACTION_DIAL, uri);
					OrderDetialsActivity.this.startActivity(intent_tel);
				} else {
					Toast.makeText(OrderDetialsActivity.this, "无电话", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_shouhuorendianhua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rb != null && rb.getContact() != null) {
					Uri uri = Uri.parse("tel:" + rb.getContact());
					Intent intent_tel = new Intent(Intent.ACTION_DIAL, uri);
					OrderDetialsActivity.this.startActivity(intent_tel);
				} else {
					Toast.makeText(OrderDetialsActivity.this, "无电话", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_accept_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "您确认接单？";
				new AlertDialog.Builder(OrderDetialsActivity.this).setTitle(str)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (currentstatus == 0 || currentstatus == -1) {
									direction = 1;
									changeOrderStatus("1", "1", "");

								} else if (currentstatus == 1) {
									direction = 6;
									changeOrderStatus("6", "6", "");
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
			}
		});
		btn_refused_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderDetialsActivity.showRefuseAlertDialog(
						OrderDetialsActivity.this, "请选择拒单原因", "操作",
						new RespCallback() {
							@Override
							public void onFinished(Object object) {
								String str = (String) object;
								direction = 2;
								changeOrderStatus("2", "2", str);

							}
						});
			}
		});

	}

	public void initrefuse_list() {
		refuse_list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", "0");
		refuse_list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("key", "1");
		refuse_list.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("key", "2");
		refuse_list.add(map2);

	}

	public static void showRefuseAlertDialog(final Context context,
			String textString, String textString2, final RespCallback callback) {
		try {
			View view = ((LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.order_popmessage_item, null);
			final TextView tv_cause1 = (TextView) view
					.findViewById(R.id.tv_cause1);
			final TextView tv_cause2 = (TextView) view
					.findViewById(R.id.tv_cause2);
			final View confirm = view.findViewById(R.id.button_confirm);
			final View cancel = view.findViewById(R.id.button_cancel);
			final View close = view.findViewById(R.id.close);

			AlertDialog.Builder al = new AlertDialog.Builder(context);
			final AlertDialog ad = al.create();

			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ad != null) {
						ad.dismiss();
					}

					if (callback != null) {
						callback.onFinished("");
					}
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ad != null) {
						ad.dismiss();
					}
					if (callback != null) {
						callback.onCancel();
					}
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ad != null) {
						ad.dismiss();
					}
					if (callback != null) {
						callback.onCancel();
					}
				}
			});
			tv_cause1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v(tag, "1");
					if (ad != null) {
						ad.dismiss();
					}
					if (callback != null) {
						callback.onFinished("超出配送范围");
					}
				}
			});
			tv_cause2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ad != null) {
						ad.dismiss();
					}
					if (callback != null) {
						callback.onFinished("商品缺货");
					}
				}
			});

			ad.setCanceledOnTouchOutside(false);
			ad.setView(view, 0, 0, 0, 0);

			Activity activity = (Activity) context;
	        Display display = activity.getWindowManager().getDefaultDisplay();
	        int mwidth = display.getWidth();
	        
            WindowManager.LayoutParams lp = ad.getWindow().getAttributes();
            lp.width = mwidth-50;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            ad.getWindow().setAttributes(lp);
			
			ad.setCancelable(false);
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void executeGetListOrder(final ReqOrderBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().getListOrder(bean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(OrderDetialsActivity.this,
				mPreProccessListener);
	}

	private void changeOrderStatus(String comid, String status, String comment) {
		if (rb != null) {
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			if (MyApplication.getInstance().getLoginResult() != null) {
				OrderStatusBean ob = new OrderStatusBean();
				ob.setComId(comid);
				ob.setComment(comment);
				ob.setCommodityId(MyApplication.getInstance().getLoginResult()
						.getShopId());
				ob.setOrderNo(rb.getOrderNo());
				ob.setStatus(status);
				ob.setId(rb.getId());
				executeUpdateOrderStatus(ob);
			}
		}
	}

	private void executeUpdateOrderStatus(final OrderStatusBean bean) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {

			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().updateOrderStatus(bean);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;
		NotificationService.preProccess(OrderDetialsActivity.this,
				mPreProccessListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopReceiver();
	}

	public class OrderDeatilBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();
			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code:" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());
			if (intent.getAction().equals("com.qianhong.getlistorder.back.action")) {
				// getListOrderBean

				if (code.equals("1")) {
					rb = gson.fromJson(intent.getStringExtra("getListOrderBean"),
							RespOrderBean.class);
					if (rb != null) {

						tv_ddh.setText(rb.getOrderNo());
						tv_xiadanren.setText(xiadanrenName());
						tv_xiadanrendianhua.setText(rb.getTel());
						tv_shouhuoren.setText(rb.getName());
						tv_shouhuorendianhua.setText(rb.getContact());
						tv_xiadanshijian.setText(rb.getTime());
						tv_songdashijian.setText("尽快送达");
						tv_zongjiner.setText(OrderDetialsActivity.this.getString(
								R.string.order_all_money, rb.getTotalMoney()));
						pieces_count.setText(OrderDetialsActivity.this.getString(
								R.string.pieces_count, String.valueOf(rb.getList()
										.size())));
						tv_zhifufangshi.setText("货到付款");
						tv_address.setText(rb.getAddress());

						tv_beizhu.setText(rb.getComment());
						List<RespCommodity> list = rb.getList();
						oa = new OrderDetialsAdapter(OrderDetialsActivity.this,
								list);
						lv.setAdapter(oa);
						Tools.setListViewHeightBasedOnChildren(lv);
						lv.post(new Runnable() {// 列表高度变化后滚回顶部
							@Override
							public void run() {
								sv.scrollTo(0, 0);
							}
						});

					}

				}
			} else if (intent.getAction().equals("com.qianhong.updateorderstatus.back.action")) {
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("updateOrderStatusBean"),
							StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {

							if (direction == 1) {
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance().getLoginResult() != null) {
									ll_bottom.setVisibility(View.GONE);
									Tools.Show(OrderDetialsActivity.this,
											"订单已被接受");
									Intent mIntent = new Intent(
											OrderDetialsActivity.this,
											MainSlidingActivity.class);
									mIntent.putExtra(IntentUtil.MainJump, 4);
									mIntent.putExtra(IntentUtil.LoginResult,
											MyApplication.getInstance()
													.getLoginResult());
									mIntent.putExtra(IntentUtil.OrderJump, 1);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mIntent);
								}
							} else if (direction == 2) {
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance().getLoginResult() != null) {
									Tools.Show(OrderDetialsActivity.this,
											"订单已被拒绝");
									Intent mIntent = new Intent(
											OrderDetialsActivity.this,
											MainSlidingActivity.class);
									mIntent.putExtra(IntentUtil.MainJump, 4);
									mIntent.putExtra(IntentUtil.LoginResult,
											MyApplication.getInstance()
													.getLoginResult());
									mIntent.putExtra(IntentUtil.OrderJump, 2);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mIntent);
								}
							} else if (direction == 6) {
								if (MyApplication.getInstance().getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance().getLoginResult() != null) {
									Tools.Show(OrderDetialsActivity.this,
											"订单已被完成");
									Intent mIntent = new Intent(
											OrderDetialsActivity.this,
											MainSlidingActivity.class);
									mIntent.putExtra(IntentUtil.MainJump, 4);
									mIntent.putExtra(IntentUtil.LoginResult,
											MyApplication.getInstance()
													.getLoginResult());
									mIntent.putExtra(IntentUtil.OrderJump, 6);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mIntent);
								}
							}
						}  else if (sb.getStatus().equals(
								 "3")) {
								if (MyApplication.getInstance()
										.getLoginResult() == null) {
									Tools.initLoginResult();
								}
								if (MyApplication.getInstance()
										.getLoginResult() != null) {
									Tools.Show(OrderDetialsActivity.this,
											"用户已取消该订单，无法执行该操作。");
									Intent mIntent = new Intent(
											OrderDetialsActivity.this,
											MainSlidingActivity.class);
									mIntent.putExtra(IntentUtil.MainJump, 4);
									mIntent.putExtra(IntentUtil.LoginResult,
											MyApplication.getInstance()
													.getLoginResult());
									mIntent.putExtra(IntentUtil.OrderJump, 0);
									mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mIntent);
									OrderDetialsActivity.this.finish();
								}
							}  
						else {
							 if (direction == 1) {
								Toast.makeText(OrderDetialsActivity.this,
										"未能接单，再试一次吧！",
										Toast.LENGTH_SHORT).show();
							} else if (direction == 2) {
								Toast.makeText(OrderDetialsActivity.this,
										"拒单没成功，要不再考虑考虑？！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	}

	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver null");
			IntentFilter filter = new IntentFilter("com.qianhong.getlistorder.back.action");// 获得订单详情
			filter.addAction("com.qianhong.updateorderstatus.back.action");// 更新订单的状态
			receiver = new OrderDeatilBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private OrderDeatilBroadcastReceiver receiver = null;

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	private String xiadanrenName() {
		String newUserName = new String();
		String newUserNameId;
		if (rb.getUsername().startsWith("ANB")
				|| rb.getUsername().startsWith("ANB-Android-")
				|| rb.getUsername().startsWith("ANB-android-")) {
			newUserNameId = padId(rb.getId());
			newUserName = "游客A" + newUserNameId;
		} else if (rb.getUsername().startsWith("QHBuyer-ios-")
				|| rb.getUsername().startsWith("QHBuyer")) {
			Log.e("--------ios", rb.getId().length() + " ");
			Log.e("--------ios", (10 - rb.getId().length()) + " ");
			newUserNameId = padId(rb.getId());
			newUserName = "游客i" + newUserNameId;
		} else {
			newUserName = rb.getUsername();
		}
		return newUserName;
	}

	public String padId(String str) {
		if (str.length() < 10) {
			int originalLength = str.length();
			for (int i = 0; i < (10 - originalLength); i++) {
				Log.e("str.length()", str.length() + "");
				str = "0" + str;
			}
			Log.e("加了10-" + str.length() + "个0的id", str);
			return str;
		} else {
			Log.e(">=10bubian", str);
			return str;
		}
	}

}

/*
 * Shows the details of one commodity, looked up by the id in the "nid" extra, and lets the user
 * set its price, stock, product number and setting before saving it for the logged-in shop.
 * onCreate registers a broadcast receiver first and then asks for the commodity through
 * NotificationService. The search reply broadcast fills the shared field x and the form. save()
 * checks the typed values, builds a NumBean and sends it through the same NotificationService
 * step. The save reply broadcast then shows the outcome, and on success it returns to
 * SaoMiaoActivity.
 */
package com.minelin.qhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.NumBean;
import cn.com.dorbebex.qianhong.bean.StatusBean;
import cn.com.dorbebex.qianhong.bean.XBean;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.utils.Tools;
import com.minelin.qhb.xmpp.NotificationService;
import com.minelin.qhb.xmpp.PreProccessListener;

public class AddSSCommondityActivity extends BaseFlingRightActivity {
	/**
	 * Tag used by the log lines in this class and its receiver.
	 */
	public static final String tag = AddSSCommondityActivity.class
			.getSimpleName();

	/**
	 * Bound in init(). The name, spec, category, barcode, brand, introduction, maker and image
	 * views are disabled there, so only price, stock and product number can be typed.
	 */
	private ImageButton iv_pic;
	private EditText et_tiaoma;
	private EditText et_name;
	private TextView et_kinds;
	private EditText et_chupinshang;
	private EditText et_guige;
	private EditText et_kucun;
	private EditText et_price;
	private EditText et_jieshao;
	private EditText et_pinpai;
	private EditText et_huohao;

	private Button btn_baocun;

	private RadioButton ruku_RadioButton_0;
	private RadioButton shangjia_RadioButton_1;
	private RadioButton guochan_RadioButton_0;
	private RadioButton jinkou_RadioButton_1;
	private RadioGroup shezhi;

	/**
	 * Holds "0" or "1". It is set by the two setting radio clicks or by the loaded commodity, is
	 * empty until then, and is sent as the NumBean setting.
	 */
	private String str_shezhi = "";
	private String str_jinkou_chukou = "";

	/**
	 * Handles both reply actions that startReceiver registers. Neither branch does anything unless
	 * the ResultCode extra is "1".
	 */
	public class AddCommodity_ShouDongXuanZeBroadcastReceiver extends
			BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Gson gson = new Gson();

			String code = intent.getStringExtra("ResultCode");
			Log.v(tag, "code" + code);
			Log.v(tag, "intent.getAction():" + intent.getAction());

			// Save reply. Status "1" means success, "2" means the item was already added, and
			// anything else asks the user to retry. A null bean, which Gson returns for null or
			// empty JSON, shows nothing.
			if (intent.getAction().equals("com.qianhong.saveproduct.back.action")) {
				if (code.equals("1")) {
					StatusBean sb = gson.fromJson(
							intent.getStringExtra("SaveProductBean"),
							StatusBean.class);
					if (sb != null) {
						if (sb.getStatus().equals("1")) {
							Tools.Show(AddSSCommondityActivity.this, "添加成功");
							Intent intent1 = new Intent(
									AddSSCommondityActivity.this,
									SaoMiaoActivity.class);
							// CLEAR_TOP removes the activities above an existing SaoMiaoActivity,
							// so the user lands back on that screen instead of getting a second
							// copy stacked on top.
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent1);
							finish();
						} else if (sb.getStatus().equals("2")) {
							Tools.Show(AddSSCommondityActivity.this,
									"此商品已被添加过，不能重复添加");
						} else {
							Tools.Show(AddSSCommondityActivity.this,
									"未能添加，请再试一次");
						}
					}
				}
			}

			else if (intent.getAction().equals(
					"com.qianhong.searchcommodity.back.action")) {
				if (code.equals("1")) {
					String json = intent.getStringExtra("searchCommodityBean");
					// Until this assignment runs, x is null and save() does nothing, so a save is
					// only possible after a search reply arrives.
					x = gson.fromJson(json, XBean.class);
					if (x != null) {
						String str = x.getLogo();
						ImageLoader.getInstance().displayImage(str, iv_pic);
						// getStr turns null or empty values into "", so the views never show the
						// text "null".
						et_name.setText(getStr(x.getName()));
						et_price.setText("" + x.getPrice());// 转换成string
						et_kucun.setText(getStr(x.getStock()));
						et_guige.setText(getStr(x.getSpecification()));
						et_kinds.setText(getStr(x.getClassName()));
						et_tiaoma.setText(getStr(x.getBarcode()));
						et_pinpai.setText(getStr(x.getBrand()));
						et_huohao.setText(getStr(x.getProductNo()));
						et_jieshao.setText(getStr(x.getIntroduction()));
						et_chupinshang.setText(getStr(x.getCompanyName()));
						// Setting "0" checks the first radio and stores "0", and "1" checks the
						// second. An empty value unchecks both and keeps the current str_shezhi.
						// Any other value changes nothing.
						String setting = x.getSetting();

						if (Tools.isEmptyOrNull(setting)) {
							ruku_RadioButton_0.setChecked(false);
							shangjia_RadioButton_1.setChecked(false);
						}

						else if (setting.equals("0")) {
							str_shezhi = "0";
							ruku_RadioButton_0.setChecked(true);
						} else if (setting.equals("1")) {
							str_shezhi = "1";
							shangjia_RadioButton_1.setChecked(true);
						}

						// Source only drives the two disabled radios; str_jinkou_chukou is not
						// updated here.
						String str_jinchukou = x.getSource();
						if (Tools.isEmptyOrNull(str_jinchukou)) {
							guochan_RadioButton_0.setChecked(false);
							jinkou_RadioButton_1.setChecked(false);
						}

						else if (str_jinchukou.equals("0")) {
							guochan_RadioButton_0.setChecked(true);
						} else if (str_jinchukou.equals("1")) {
							jinkou_RadioButton_1.setChecked(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Created once in startReceiver and unregistered in onDestroy.
	 */
	private AddCommodity_ShouDongXuanZeBroadcastReceiver receiver = null;

	/**
	 * Parsed from the "data" extra only when that extra is non-empty; otherwise it stays null.
	 */
	private CommodityResult cr;

	/**
	 * Commodity id from the "nid" extra, passed on to searchCommodity.
	 */
	private String g_id;
	private String l_id;

	/**
	 * The latest commodity from the search reply. It is also the source of the commodity id when
	 * saving.
	 */
	XBean x;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_commodity_2shoudongtianxie);
		// The receiver is registered before the search is started, so the reply cannot arrive
		// while no receiver is listening.
		startReceiver();
		init();

		Gson gson = new Gson();
		Intent intent = getIntent();
		String data = intent.getStringExtra("data");
		if (!Tools.isEmptyOrNull(data)) {
			cr = gson.fromJson(data, CommodityResult.class);
		}

		// 根据商品id获取商品的详细信息
		g_id = getIntent().getStringExtra("nid");
		searchDetail();

	}

	private void searchDetail() {
		// 执行商品搜索
		executeDetail(g_id);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopReceiver();
	}

	/**
	 * The search runs only when NotificationService.preProccess calls preProccessDone. The failure
	 * callback is empty, so a failed step leaves the form blank without any message.
	 */
	private void executeDetail(final String id) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().searchCommodity(id);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;

		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * Binds the views, makes the setting radio clicks write str_shezhi, makes the save button call
	 * save(), and then disables the read-only fields.
	 */
	public void init() {

		iv_pic = (ImageButton) findViewById(R.id.iv_pic);

		et_name = (EditText) findViewById(R.id.et_name);
		et_price = (EditText) findViewById(R.id.et_price);
		et_kucun = (EditText) findViewById(R.id.et_et_kucun);
		et_guige = (EditText) findViewById(R.id.et_guige);
		et_kinds = (TextView) findViewById(R.id.et_kinds);
		et_tiaoma = (EditText) findViewById(R.id.et_tiaoma);
		et_pinpai = (EditText) findViewById(R.id.et_pinpai);
		et_huohao = (EditText) findViewById(R.id.et_huohao);
		et_jieshao = (EditText) findViewById(R.id.et_jieshao);
		btn_baocun = (Button) findViewById(R.id.btn_baocun);
		et_chupinshang = (EditText) findViewById(R.id.et_chupinshang);

		ruku_RadioButton_0 = (RadioButton) findViewById(R.id.ruku_RadioButton_0);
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

		RadioGroup group = (RadioGroup) this
				.findViewById(R.id.guoshan_jinkou);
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

		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}

		});
		btn_baocun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}

		});

		et_kinds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// After this block only price, stock, product number and the setting radios stay editable.
		et_name.setEnabled(false);
		et_guige.setEnabled(false);
		et_kinds.setEnabled(false);
		et_tiaoma.setEnabled(false);
		et_pinpai.setEnabled(false);
		et_jieshao.setEnabled(false);
		guochan_RadioButton_0.setEnabled(false);
		jinkou_RadioButton_1.setEnabled(false);
		et_chupinshang.setEnabled(false);
		iv_pic.setEnabled(false);

	}

	/**
	 * Checks run in order: price present, stock present, both parse as double, stock not zero
	 * unless the setting is "0", price not zero, and stock a whole number no larger than 9999. For
	 * example, price "abc" shows the zero-price message, and stock "10000" shows the 9999 message.
	 */
	private void save() {
		if (x != null) {

			String str_price = et_price.getText().toString().trim();

			if (Tools.isEmptyOrNull(str_price)) {
				Tools.Show(this, "输入商品价格");
				return;
			}

			String num = et_kucun.getText().toString().trim();
			if (Tools.isEmptyOrNull(num)) {
				Tools.Show(this, "输入商品库存");
				return;
			}

			try {
				double get_num = Double.valueOf(et_kucun.getText().toString()
						.trim());
				double get_price = Double.valueOf(et_price.getText().toString()
						.trim());

				// 检查商品库存

				if (str_shezhi != "0" && get_num == 0) {
					Tools.Show(this, "商品库存不能为零");
					return;
				}
				// 检查商品价格是不是零
				if (Tools.DoubleEqual(0, get_price)) {
					Tools.Show(this, "商品价格不能为零");
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Tools.Show(this, "商品价格不能为零");
				return;
			}

			// 检查商品库存是否大于9999
			try {
				// Integer.valueOf rejects decimals. A stock of "12.5" passes the double parse
				// above but fails here, which shows the 9999 message.
				int stock = Integer.valueOf(num);

				if (stock > 9999) {
					Tools.Show(this, "商品库存，请控制在9999之内");
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Tools.Show(this, "商品库存，请控制在9999之内");
				return;
			}
			String hh = et_huohao.getText().toString().trim();

			// The login result is rebuilt if it is missing. addSelected still checks it, since it
			// may remain null.
			if (MyApplication.getInstance().getLoginResult() == null) {
				Tools.initLoginResult();
			}
			addSelected(x, str_price, num, hh);

		}
	}

	/**
	 * Builds the request from x's commodity id, the stock text, the price parsed as a double, the
	 * shop id from the login result, str_shezhi and the product number. It sends nothing when the
	 * login result is null.
	 */
	public void addSelected(final XBean x, final String price,
			final String num, final String productsn) {
		if (MyApplication.getInstance().getLoginResult() != null) {
			final NumBean nb = new NumBean();
			nb.setCommodityId(x.getCommodityId());
			nb.setNum(num);
			nb.setPrice(Double.valueOf(price));
			nb.setShopId(MyApplication.getInstance().getLoginResult()
					.getShopId());
			nb.setSetting(str_shezhi);
			nb.setProductsn(productsn);

			executeSaveProduct(nb);
		}
	}

	/**
	 * Uses the same preprocessing pattern as executeDetail. The result comes back as the save
	 * reply broadcast, not as a return value.
	 */
	private void executeSaveProduct(final NumBean nb) {
		PreProccessListener mPreProccessListener = new PreProccessListener() {
			@Override
			public void preProccessDone() {
				NotificationService.getmXMPPManager().saveProduct(nb);
			}

			@Override
			public void preProccessFailed(int failType) {

			}
		};
		mPreProccessListener.requestType = 0;

		NotificationService.preProccess(this, mPreProccessListener);
	}

	/**
	 * The null check stops a second registration. One filter covers both reply actions handled by
	 * the receiver.
	 */
	private void startReceiver() {
		Log.v(tag, "startReceiver");
		if (receiver == null) {
			Log.v(tag, "receiver is null");
			IntentFilter filter = new IntentFilter(
					"com.qianhong.saveproduct.back.action");
			filter.addAction("com.qianhong.searchcommodity.back.action");
			receiver = new AddCommodity_ShouDongXuanZeBroadcastReceiver();
			Tools.registerReceiver(this, receiver, filter);
		}
	}

	private void stopReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Returns "" for null or empty input and the input itself otherwise.
	 */
	private String getStr(String str) {
		String s = "";
		if (!Tools.isEmptyOrNull(str)) {
			s = str;
		}
		return s;
	}

}

/*
 * Shows one existing commodity, fetched over the XMPP service by the id in the "nid" extra, and
 * lets the user set its price, stock, product number and setting before saving it to the logged-in
 * shop. onCreate registers a broadcast receiver first, then asks NotificationService to
 * pre-process and, once that is done, to search the commodity. The search reply arrives as a
 * broadcast that stores the XBean in x and fills the form. save checks the form, shows the loading
 * view and sends a NumBean through the same pre-process step. The save reply broadcast hides the
 * loading view and reports the status, and onDestroy unregisters the receiver.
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

public class SSNewCommondityActivity extends BaseFlingRightActivity {

    public static final String tag = SSNewCommondityActivity.class.getSimpleName();

    private ImageButton iv_pic;
    private EditText et_name;
    private EditText et_price;
    private EditText et_kucun;
    private EditText et_guige;
    private TextView et_kinds;
    private EditText et_tiaoma;
    private EditText et_pinpai;
    private EditText et_huohao;
    private EditText et_jieshao;
    private Button btn_baocun;
    private EditText et_chupinshang;

    private RadioGroup shezhi;
    private RadioButton ruku_RadioButton_0;
    private RadioButton shangjia_RadioButton_1;
    private RadioButton guochan_RadioButton_0;
    private RadioButton jinkou_RadioButton_1;

    /**
     * Setting sent with the save, "0" or "1". It stays empty until a setting button is clicked or
     * the search reply carries a setting, and an empty value is sent as it is.
     */
    private String str_shezhi = "";
    private String str_jinkou_chukou = "";
    private CommodityResult cr;
    private View loadingView;
    /**
     * Commodity id taken from the "nid" extra and used once, for the search.
     */
    private String g_id;
    private String l_id;
    /**
     * The commodity from the search reply. save does nothing while it is null, so the save button
     * has no effect before a reply has filled it.
     */
    XBean x;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_commodity_2shoudongtianxie);

        // The receiver is registered before the search is sent so that the search reply broadcast
        // can be caught.
        startReceiver();
        init();
        Gson gson = new Gson();
        String data = getIntent().getStringExtra("data");
        // The "data" extra is optional, and cr stays null when it is missing or empty.
        if (!Tools.isEmptyOrNull(data)) {
            cr = gson.fromJson(data, CommodityResult.class);
        }
        g_id = getIntent().getStringExtra("nid");
        searchDetail();
    }

    private void searchDetail() {
        executeDetail(g_id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so replies stop reaching this screen once it is
        // destroyed.
        stopReceiver();
    }


    /**
     * The search is sent only after NotificationService reports the pre-process done. On failure
     * nothing is sent and the form stays empty.
     */
    private void executeDetail(final String nid) {

        PreProccessListener mPreProccessListener = new PreProccessListener() {
            public void preProccessFailed(int type) {
            }

            public void preProccessDone() {
                NotificationService.getmXMPPManager().searchCommodity(
                        nid);
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(SSNewCommondityActivity.this,
                mPreProccessListener);
    }

    public void init() {

        loadingView = findViewById(R.id.loading_view);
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
        // Clicking a setting button replaces whatever setting the search reply loaded into
        // str_shezhi.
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
        // Only price, stock, product number and setting are editable here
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

        et_name.setFocusable(false);
        et_guige.setFocusable(false);
        et_kinds.setFocusable(false);
        et_tiaoma.setFocusable(false);
        et_pinpai.setFocusable(false);
        et_jieshao.setFocusable(false);
        guochan_RadioButton_0.setFocusable(false);
        jinkou_RadioButton_1.setFocusable(false);
        et_chupinshang.setFocusable(false);
        iv_pic.setFocusable(false);
    }


    /**
     * Checks the stock and price text in the order empty, then numeric and non-zero, then stock
     * range. It stops at the first failure with a toast, and nothing happens at all while x is
     * null.
     */
    private void save() {
        if (x != null) {
            String str_price = et_price.getText().toString().trim();
            if (Tools.isEmptyOrNull(str_price)) {
                Tools.Show(SSNewCommondityActivity.this, "输入商品价格");
                return;
            }
            String num = et_kucun.getText().toString().trim();
            if (Tools.isEmptyOrNull(num)) {
                Tools.Show(SSNewCommondityActivity.this, "输入商品库存");
                return;
            }

            // The stock is read as a double here, so a stock beyond the int range reaches the 9999
            // check below. A price that does not parse stops the save with the zero-price message.
            try {
                double count = Double.valueOf(et_kucun.getText().toString().trim());
                double price = Double.valueOf(et_price.getText().toString().trim());
                // A zero stock is refused unless the setting is "0". A zero price is refused for
                // every setting, compared through Tools.DoubleEqual.
                if (str_shezhi != "0" && count == 0) {
                    Tools.Show(SSNewCommondityActivity.this, "商品库存不能为零");
                    return;
                }
                if (Tools.DoubleEqual(0.0, price)) {
                    Tools.Show(SSNewCommondityActivity.this, "商品价格不能为零");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Tools.Show(SSNewCommondityActivity.this, "商品价格不能为零");
                return;
            }


            // For example, a stock of 12.5 passes the double check above, yet Integer.valueOf
            // fails on it here, so it gets the 9999 message.
            try {
                int temp = Integer.valueOf(num).intValue();
                // 9999 is the largest stock accepted, and 10000 is refused. A stock that is no
                // int, such as one beyond its range, is refused with the same message.
                if (temp > 9999) {
                    Tools.Show(SSNewCommondityActivity.this, "商品库存，请控制在9999之内");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Tools.Show(SSNewCommondityActivity.this, "商品库存，请控制在9999之内");
                return;
            }


            // The product number may be empty. It is sent trimmed, as typed.
            String hh = et_huohao.getText().toString().trim();

            // A missing login result is restored here so that addSelected can read the shop id. If
            // it is still null, addSelected sends nothing.
            if (MyApplication.getInstance().getLoginResult() == null) {
                Tools.initLoginResult();
            }

            // The loading view shown here is hidden again by the save reply, whatever it says, or
            // by a failed pre-process.
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // price and num are the trimmed strings checked above, so they parse again in
            // addSelected without error.
            addSelected(x, str_price, num, hh);
        }
    }


    /**
     * Builds the save request from the commodity id of x, the shop id of the login result and the
     * current str_shezhi. The price is sent as a double, and the stock and product number as
     * strings.
     */
    public void addSelected(final XBean x,
                            final String price, final String num, final String productsn) {

        if (MyApplication.getInstance().getLoginResult() != null) {

            NumBean nb = new NumBean();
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
     * Uses the same pre-process step as the search. Only a failed pre-process hides the loading
     * view here; otherwise the save reply hides it.
     */
    private void executeSaveProduct(final NumBean nb) {

        PreProccessListener mPreProccessListener = new PreProccessListener() {
            public void preProccessFailed(int type) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            public void preProccessDone() {
                NotificationService.getmXMPPManager()
                        .saveProduct(nb);
            }
        };
        mPreProccessListener.requestType = 0;
        NotificationService.preProccess(SSNewCommondityActivity.this,
                mPreProccessListener);
    }


    /**
     * Created once by startReceiver. It stays null until then, and stopReceiver skips
     * unregistering while it is null.
     */
    private AddCommodity_ShouDongXuanZeBroadcastReceiver receiver = null;

    private void startReceiver() {
        Log.v(tag, "startReceiver");
        if (receiver == null) {
            Log.v(tag, "receiver is null");
            // One receiver listens for both reply actions, the save reply and the search reply.
            IntentFilter filter = new IntentFilter(
                    "com.qianhong.saveproduct.back.action");
            filter
                    .addAction("com.qianhong.searchcommodity.back.action");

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
     * Handles both reply actions. ResultCode "1" marks a usable reply, and any other code is
     * dropped, apart from hiding the loading view for a save reply.
     */
    public class AddCommodity_ShouDongXuanZeBroadcastReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Gson gson = new Gson();
            String code = intent.getStringExtra("ResultCode");
            Log.v(tag, "code" + code);
            Log.v(tag, "intent.getAction():" + intent.getAction());

            if (intent.getAction().equals(
                    "com.qianhong.saveproduct.back.action")) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (code.equals("1")) {
                    StatusBean sb = gson.fromJson(
                            intent.getStringExtra("SaveProductBean"),
                            StatusBean.class);
                    if (sb != null) {
                        // Status "1" means added and closes the screen, and "2" means the item was
                        // already added. Any other status asks the user to retry.
                        if (sb.getStatus().equals("1")) {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            Tools.Show(SSNewCommondityActivity.this, "添加成功");
                            // Only status "1" closes the screen. For status "2" or any other
                            // status the form stays open, so the user can change it and save
                            // again.
                            finish();
                        } else if (sb.getStatus().equals("2")) {
                            Tools.Show(SSNewCommondityActivity.this, "此商品已被添加过，不能重复添加");
                        } else {
                            Tools.Show(SSNewCommondityActivity.this, "未能添加，请再试一次");
                        }
                    }
                }
            } else if (intent.getAction().equals(
                    "com.qianhong.searchcommodity.back.action")) {
                if (code.equals("1")) {
                    // x is replaced on each successful search reply. If the bean parses to null, x
                    // becomes null, the form is left as it was and save does nothing.
                    x = gson.fromJson(
                            intent.getStringExtra("searchCommodityBean"),
                            XBean.class);
                    if (x != null) {
                        String logo = x.getLogo();
                        ImageLoader.getInstance().displayImage(logo, iv_pic);
                        et_name.setText(getStr(x.getName()));
                        // The price goes through string concatenation rather than getStr, so it
                        // does not pass the empty check the other fields get.
                        et_price.setText(x.getPrice() + "");
                        et_kucun.setText(getStr(x.getStock()));
                        et_guige.setText(getStr(x.getSpecification()));
                        et_kinds.setText(getStr(x.getClassName()));
                        et_tiaoma.setText(getStr(x.getBarcode()));
                        et_pinpai.setText(getStr(x.getBrand()));
                        et_huohao.setText(getStr(x.getProductNo()));
                        et_jieshao.setText(getStr(x.getIntroduction()));
                        et_chupinshang.setText(getStr(x.getCompanyName()));
                        // An empty setting unchecks both setting buttons but leaves str_shezhi as
                        // it was. A value of "1", for example, sets str_shezhi to "1" and checks
                        // the second button. Any value other than "0" or "1" changes nothing.
                        String str = x.getSetting();
                        if (Tools.isEmptyOrNull(str)) {
                            ruku_RadioButton_0.setChecked(false);
                            shangjia_RadioButton_1.setChecked(false);
                        } else {
                            if (str.equals("0")) {
                                str_shezhi = "0";
                                ruku_RadioButton_0.setChecked(true);
                            } else if (str.equals("1")) {
                                str_shezhi = "1";
                                shangjia_RadioButton_1.setChecked(true);
                            }
                        }


                        // The source only drives the two origin buttons, which init disabled. It
                        // is not copied into str_jinkou_chukou, and an unknown value leaves both
                        // buttons as they were.
                        String s = x.getSource();
                        if (Tools.isEmptyOrNull(s)) {
                            guochan_RadioButton_0.setChecked(false);
                            jinkou_RadioButton_1.setChecked(false);
                        } else {
                            if (s.equals("0")) {
                                guochan_RadioButton_0.setChecked(true);
                            } else if (s.equals("1")) {
                                jinkou_RadioButton_1.setChecked(true);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Turns null or empty text into "", so setText always gets a string. For example, getStr(null)
     * returns "" and getStr("abc") returns "abc".
     */
    private String getStr(String s) {
        String str = "";
        if (!Tools.isEmptyOrNull(s)) {
            str = s;
        }
        return str;
    }

}

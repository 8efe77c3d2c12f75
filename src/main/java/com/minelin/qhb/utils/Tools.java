/*
 * Static helpers shared by the screens: text checks and toasts, receiver registration, restoring
 * the saved login, number formatting, copying between server bean types, and sizing a ListView to
 * its rows.
 */
package com.minelin.qhb.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.BarBean;
import cn.com.dorbebex.qianhong.bean.CommodityResult;
import cn.com.dorbebex.qianhong.bean.LoginResult;
import cn.com.dorbebex.qianhong.bean.Nostock;
import cn.com.dorbebex.qianhong.bean.NumBean;
import cn.com.dorbebex.qianhong.bean.OrderBean;
import cn.com.dorbebex.qianhong.bean.RespExamineBean;
import cn.com.dorbebex.qianhong.bean.RespListCompany;
import cn.com.dorbebex.qianhong.bean.RespOrderformBean;

import com.google.gson.Gson;
import com.minelin.qhb.activity.MyApplication;

public class Tools {

	public static boolean isEmptyOrNull(String str) {
		// Whitespace-only text counts as empty; for example, " " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static void Show(Context context, String msg) {
		// A short toast; it needs a thread with a Looper, such as the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Registers a receiver of the app's own broadcasts. From Android 13 it is registered as not
	 * exported, so broadcasts from other apps don't reach it; older versions take no such flag.
	 */
	public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 从本地保存的登录结果恢复 LoginResult
	 */
	public static void initLoginResult() {
		// Needs MyApplication.getInstance() to be set, so this works only after the application's
		// onCreate.
		SharedPreferences sfp = MyApplication.getInstance().getSharedPreferences(
				"MyLoginResult", Context.MODE_PRIVATE);
		String json = sfp.getString("LoginResult", null);
		// A missing or blank saved value leaves the current LoginResult as it was; otherwise the
		// parsed JSON replaces it.
		if (!isEmptyOrNull(json)) {
			MyApplication.getInstance().setLoginResult(
					new Gson().fromJson(json, LoginResult.class));
		}
	}

	public static boolean DoubleEqual(double a, double b) {
		// Absolute tolerance of 0.000001; for example, 0.1 + 0.2 and 0.3 compare equal here
		// although == says they differ.
		return Math.abs(a - b) < 0.000001;
	}

	/**
	 * 保留两位小数，如 "0.5" 得 "0.50"
	 */
	public static String get2Double(String str) {
		// Non-numeric text throws NumberFormatException. The format uses the default locale's
		// decimal separator; for example, "12.3" becomes "12.30".
		return String.format("%.2f", Double.valueOf(str));
	}

	/**
	 * 取整，如 "3.00" 得 "3"
	 */
	public static String get2Int(String str) {
		// intValue truncates toward zero; for example, "3.99" gives "3" and "-2.7" gives "-2".
		return String.valueOf(Double.valueOf(str).intValue());
	}

	/**
	 * 条码查到的商品，库存和价格由商家再填
	 */
	public static CommodityResult getCommodityResult(BarBean b, String stock,
			String price) {
		CommodityResult cr = new CommodityResult();
		cr.setnId(b.getCommodityId());
		cr.setName(b.getName());
		cr.setLogo(b.getLogo());
		cr.setStock(stock);
		// price must parse as a number or NumberFormatException is thrown; stock is copied as
		// given.
		cr.setPrice(Double.valueOf(price));
		return cr;
	}

	public static CommodityResult getCommodityResult(RespListCompany r) {
		CommodityResult cr = new CommodityResult();
		cr.setnId(r.getProductId());
		cr.setName(r.getProductName());
		// The logo comes from the shop URL; price and stock are left unset.
		cr.setLogo(r.getShopUrl());
		return cr;
	}

	public static CommodityResult getCommodityResult(RespListCompany r, NumBean n) {
		CommodityResult cr = getCommodityResult(r);
		// Builds on the single-argument overload, then also copies the shop URL as the logo URL
		// and takes price and stock from the NumBean.
		cr.setLogoUrl(r.getShopUrl());
		cr.setPrice(n.getPrice());
		cr.setStock(n.getNum());
		return cr;
	}

	/**
	 * Copies one CommodityResult into a new Nostock, with its stock becoming the Nostock count.
	 */
	public static Nostock getNostock(CommodityResult cr) {
		Nostock n = new Nostock();
		n.setCommodityId(cr.getnId());
		n.setCommodityName(cr.getName());
		n.setLogo(cr.getLogo());
		n.setNum(cr.getStock());
		n.setPrice(cr.getPrice());
		n.setLibraryId(cr.getLibraryId());
		return n;
	}

	/**
	 * 审核中为 "0"，未通过审核（state "2"）为 "2"
	 */
	public static RespExamineBean getRespExamineBean(CommodityResult cr) {
		RespExamineBean r = new RespExamineBean();
		r.setnId(cr.getnId());
		r.setCommodityName(cr.getName());
		r.setLogo(cr.getLogo());
		// Any state other than "2", null included, maps to "0".
		r.setStatus("2".equals(cr.getState()) ? "2" : "0");
		return r;
	}

	/**
	 * Field-for-field copy, in which the order number becomes orderformId and the time becomes
	 * ordertime.
	 */
	public static RespOrderformBean getRespOrderformBean(OrderBean ob) {
		RespOrderformBean r = new RespOrderformBean();
		r.setId(ob.getId());
		r.setOrderformId(ob.getOrderNo());
		r.setName(ob.getName());
		r.setAddress(ob.getAddress());
		r.setTel(ob.getTel());
		r.setTotalmoney(ob.getTotalMoney());
		r.setOrdertime(ob.getTime());
		r.setStatus(ob.getStatus());
		r.setFlag(ob.getFlag());
		return r;
	}

	/**
	 * ScrollView 里的 ListView 按所有行的高度展开
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Without an adapter there is nothing to measure, and the height is left alone.
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, without a recycled view, and measured with both specs
			// UNSPECIFIED.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the rows plus the dividers between them; for example, 3 rows of 40 px with
		// a 2 px divider give 120 + 2*2 = 124.
		params.height = totalHeight
				+ listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}

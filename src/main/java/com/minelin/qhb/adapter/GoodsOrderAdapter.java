/*
 * Binds a list of CommodityResult items to editable order rows and sends each row action to the
 * owning GoodOrderFragment. getView fills a recycled row, stores that row's stock and price
 * TextViews under its position, and wires its click handlers. The price and stock dialogs write
 * the edited value into both the item and the row text. save and remove later read those TextViews
 * back by position, validate them, copy the values into the item and call the fragment with the
 * adapter's state. XListView refresh and load-more are also forwarded to the fragment with that
 * state.
 */
package com.minelin.qhb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorbebex.qianhong.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.GoodDetailActivity;
import com.minelin.qhb.callback.RespCallback;
import com.minelin.qhb.fragment.GoodOrderFragment;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.MTool;
import com.minelin.qhb.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsOrderAdapter extends BaseAdapter implements XListView.IXListViewListener {
	/**
	 * getList, setList and assign all swap this reference, and none of them calls
	 * notifyDataSetChanged.
	 */
	List<CommodityResult> list;
	private LayoutInflater inflater;
	Context ctx;
	private GoodOrderFragment gf;
	/**
	 * Fixed mode passed in by the fragment. It is forwarded to saveGoodOrder, removeGoodOrder,
	 * RefreshData, LoadMoreData and the detail screen. Value 1 relabels the row buttons, and value
	 * 0 makes remove check the price.
	 */
	private int state;
	/**
	 * Maps a position to the stock TextView of the row last bound there. It is filled in getView
	 * and read by save, remove and viewHandler. Entries are overwritten but never removed, so
	 * after recycling one TextView can sit under several positions.
	 */
	private Map<Integer, TextView> edtMap;
	/**
	 * Same as edtMap, but for the price TextView.
	 */
	private Map<Integer, TextView> edtMap1;

	public List<CommodityResult> getList() {
		return list;
	}

	public void setList(List<CommodityResult> list) {
		this.list = list;
	}

	/**
	 * The context comes from the fragment's Sherlock activity, so the fragment must already be
	 * attached. Both dialogs later cast this context to Activity.
	 */
	public GoodsOrderAdapter(GoodOrderFragment gf,
			List<CommodityResult> list, int state) {
		ctx = gf.getSherlockActivity();
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, TextView>();
		edtMap1 = new HashMap<Integer, TextView>();
		this.gf = gf;
		this.state = state;
	}

	public void assign(List<CommodityResult> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommodityResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.goods_order_goods_item, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.baocun = (RelativeLayout) convertView.findViewById(R.id.bt1_up);
			holder.xiajia = (RelativeLayout) convertView.findViewById(R.id.bt2_down);
			holder.jian = (ImageView) convertView.findViewById(R.id.iv_minus);
			holder.jia = (ImageView) convertView.findViewById(R.id.iv_plus);
			holder.danjia = (TextView) convertView.findViewById(R.id.et2_price);
			holder.kucun = (TextView) convertView.findViewById(R.id.et_ku);
			holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.tv_save = (TextView) convertView.findViewById(R.id.tv_save);
			holder.tv_down = (TextView) convertView.findViewById(R.id.tv_down);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null item skips all binding, so a recycled row keeps its previous content and
		// listeners.
		CommodityResult cr = list.get(position);

		if (cr != null) {
			String logo = cr.getLogo();
			Log.e("goods_image", "" + logo);

			ImageLoader.getInstance().displayImage(logo, holder.pic);

			holder.name.setText(cr.getName());
			holder.danjia.setText(String.valueOf(cr.getPrice()));

			String stock = cr.getStock();
			// When Tools.isEmptyOrNull accepts the stock, the row shows 0, which save later
			// rejects as zero stock.
			if (Tools.isEmptyOrNull(stock)) {
				holder.kucun.setText("0");
			} else {
				holder.kucun.setText(stock);
			}

			// Registers this row's views by position so that save, remove and viewHandler can read
			// the text currently shown.
			edtMap.put(position, holder.kucun);
			edtMap1.put(position, holder.danjia);
			// Only state 1 changes the two button labels; every other state keeps the labels from
			// the layout.
			switch (state) {
			case 1:
				
				holder.tv_save.setText("上架");
				holder.tv_down.setText("删除");
				break;
				
			}

			// Position is captured at bind time, but the item is fetched from list at click time.
			holder.baocun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final CommodityResult cr = list.get(position);
					save(cr, position);
				}
			});
			holder.xiajia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final CommodityResult cr = list.get(position);
					remove(cr, position);
				}
			});
			// This listener takes the item when the row is bound. The price dialog updates the
			// model and the row text, which save and remove read.
			holder.danjia.setOnClickListener(new View.OnClickListener() {
				final CommodityResult cr = list.get(position);

				@Override
				public void onClick(final View v) {
					showCustomAlertDialog(ctx, "请输入单价", cr.getPrice() + "", cr,
							new RespCallback() {
								@Override
								public void onFinished(Object object) {
									try {
										// A value Double.valueOf cannot parse, such as "1.2.3",
										// shows a toast and leaves both the item and the row
										// unchanged.
										double prise = Double.valueOf((String) object);
										cr.setPrice(prise);
										holder.danjia.setText(""+object);
									} catch (NumberFormatException e) {
										Tools.Show(ctx, "请输入价格");
									}
								}
							});
				}
			});
			holder.kucun.setOnClickListener(new View.OnClickListener() {
				
				final CommodityResult cr = list.get(position);

				@Override
				public void onClick(final View v) {
					showChangeCountAlertDialog(ctx, "更改数量",
							cr.getStock(), cr, new RespCallback() {
								@Override
								public void onFinished(Object object) {
									try {
										// Integer.valueOf rejects decimals, so "2.5" changes
										// nothing. An accepted "007" is stored in the item as "7",
										// while the row shows "007".
										int count = Integer.valueOf((String) object);
										cr.setStock(count + "");
										holder.kucun.setText(""+object);
									} catch (NumberFormatException e) {
										Tools.Show(ctx, "请输入库存");
									}
								}
							});
				}
			});
			// Tapping the body of the row opens the detail screen for this item in this adapter's
			// state.
			holder.ll_goods.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final CommodityResult cr = list.get(position);
					jump2Detail(cr, state);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Always sends nId and state, and sends LibraryId only when Tools.isEmptyOrNull rejects it.
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings a running GoodDetailActivity forward instead of
	 * stacking a new one.
	 */
	private void jump2Detail(CommodityResult cr, int state){
		Intent mIntent = new Intent(ctx, GoodDetailActivity.class);
		mIntent.putExtra("nid", cr.getnId());
		if(!Tools.isEmptyOrNull(cr.getLibraryId())){
			mIntent.putExtra("LibraryId", cr.getLibraryId());
		}
		mIntent.putExtra("state", state);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ctx.startActivity(mIntent);
	}

	/**
	 * Uses the row's shown text, not the item, so values edited in the dialogs are what get sent.
	 * Text that does not parse ends in the catch and only prints a stack trace, with no message to
	 * the user.
	 */
	private void save(final CommodityResult cr, final int pos) {
		final TextView stockView = edtMap.get(pos);
		final TextView priceView = edtMap1.get(pos);
		try {
			int count = Integer.valueOf(stockView.getText().toString().trim());
			double price = Double.valueOf(priceView.getText().toString().trim());
			if (Tools.isEmptyOrNull(stockView.getText().toString().trim())) {
				Tools.Show(ctx, "请输入商品库存");
			} else if (count == 0) {
				Tools.Show(ctx, "商品库存不能为零");
			} else if (Tools.isEmptyOrNull(priceView.getText().toString().trim())) {
				Tools.Show(ctx, "请输入商品价格");
			} else if (Tools.DoubleEqual(0, price)) {
				Tools.Show(ctx, "商品价格不能为零");
			}
			else {
				// The parsed values reach the item and the fragment only after every check has
				// passed.
				cr.setStock(count + "");
				cr.setPrice(price);
				gf.saveGoodOrder(cr, pos,state);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like save, this reads the row's text. Stock is never validated, and the price checks run
	 * only in state 0. In any other state, values that parse go straight to removeGoodOrder.
	 */
	private void remove(final CommodityResult cr, final int pos) {
		TextView stockView = edtMap.get(pos);
		TextView priceView = edtMap1.get(pos);
		try {
			int count = Integer.valueOf(stockView.getText().toString());
			final double price = Double.valueOf(priceView.getText().toString());
			
			if(state == 0){
				if (Tools.isEmptyOrNull(priceView.getText().toString().trim())) {
					Tools.Show(ctx, "请输入商品价格");
					return;
				}
				if (Tools.DoubleEqual(0,price)) {
					Tools.Show(ctx, "商品价格不能为零");
					return;
				}
			}

			cr.setStock(count + "");
			cr.setPrice(price);
			gf.removeGoodOrder(cr, pos,state);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Caches a row's child views on its tag so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		private TextView name;
		private TextView danjia;
		TextView kucun;
		private ImageView pic;
		private ImageView jian;
		private ImageView jia;
		private TextView tv_save;
		private TextView tv_down;
		public LinearLayout ll_goods;
		
		private RelativeLayout baocun;
		private RelativeLayout xiajia;
		
	}

	/**
	 * The fragment reloads or appends data for this adapter's state.
	 */
	@Override
	public void onRefresh() {
		gf.RefreshData(this.state);
	}

	@Override
	public void onLoadMore() {
		gf.LoadMoreData(this.state);
	}

	/**
	 * 弹出框
	 * 
	 * @param context
	 * @param title
	 * @param content
	 * @param callback
	 */
	public static void showCustomAlertDialog(final Context context,
			String title, String content, final CommodityResult cr,
			final RespCallback callback) {
		// When content is non-empty, the edit box is prefilled from cr.getPrice() rather than from
		// content, so cr must not be null. Any exception in here, including the Activity cast
		// below, is caught and only printed.
		try {
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mLayoutInflater.inflate(
					R.layout.alert_dialog_body, null);

			TextView titleTextView = (TextView) dialogView
					.findViewById(R.id.title);
			final EditText contentTextView = (EditText) dialogView
					.findViewById(R.id.edit_text);
			View confirm = dialogView.findViewById(R.id.button_confirm);
			View cancel = dialogView.findViewById(R.id.button_cancel);
			View close = dialogView.findViewById(R.id.close);
			if (!TextUtils.isEmpty(content)) {
				contentTextView.setText(String.valueOf(cr.getPrice()));
			}
			if (!TextUtils.isEmpty(title)) {
				titleTextView.setText(title);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final AlertDialog alertDialog = builder.create();
			// The dialog is dismissed before the input is checked. Empty input therefore closes
			// the dialog with a toast and no callback, and non-empty text goes to onFinished
			// unparsed.
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (alertDialog != null) {
						MTool.closeKeyboard(context,contentTextView.getWindowToken());
						alertDialog.dismiss();
					}
					if (callback != null) {
						if (!TextUtils.isEmpty(contentTextView.getText())) {
							callback.onFinished(contentTextView.getText()
									.toString());
						} else {
							Toast.makeText(context, "请输入价格",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// Cancel and close act the same way: hide the keyboard, dismiss, then call onCancel.
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MTool.closeKeyboard(context,contentTextView.getWindowToken());
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null)
						callback.onCancel();
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MTool.closeKeyboard(context,contentTextView.getWindowToken());
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null)
						callback.onCancel();
				}
			});
			// The dialog is shown once, its window is resized, and then it is shown again. The
			// width is the display width minus 50 px, so 1080 becomes 1030, and the height wraps
			// the content.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setView(dialogView, 0, 0, 0, 0);
			alertDialog.show();
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int mwidth = display.getWidth();
			WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
			lp.width = mwidth - 50;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			alertDialog.getWindow().setAttributes(lp);
			// Together with setCanceledOnTouchOutside(false), this disables back and outside taps,
			// so the dialog's own buttons are the only way to close it.
			alertDialog.setCancelable(false);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stock dialog that shares the price dialog's sizing, confirm and cancel rules. It is
	 * prefilled from content, and plus and minus buttons step the count.
	 */
	public static void showChangeCountAlertDialog(final Context context,
			String title, String content, final CommodityResult cr,
			final RespCallback callback) {
		try {
			LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = mLayoutInflater.inflate(
					R.layout.alert_dialog_body_2, null);

			TextView titleTextView = (TextView) dialogView
					.findViewById(R.id.title);
			final EditText goods_count = (EditText) dialogView
					.findViewById(R.id.goods_count);
			ImageView plus = (ImageView) dialogView
					.findViewById(R.id.image_plus);
			ImageView minus = (ImageView) dialogView
					.findViewById(R.id.image_minus);
			View confirm = dialogView.findViewById(R.id.button_confirm);
			View cancel = dialogView.findViewById(R.id.button_cancel);
			View close = dialogView.findViewById(R.id.close);
			if (!TextUtils.isEmpty(content)) {
				
				goods_count.setText(content);
			}
			if (!TextUtils.isEmpty(title)) {
				titleTextView.setText(title);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final AlertDialog alertDialog = builder.create();
			//图标增加
			plus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Empty text becomes "1"; otherwise the number goes up by one, so "4" becomes
					// "5". Text that does not parse shows a toast and stays as it is.
					if (TextUtils.isEmpty(goods_count.getText().toString())) {
						goods_count.setText("1");
					}else{
						try {
							int Count = Integer.parseInt(goods_count.getText().toString());
							Count++;
							goods_count.setText(Count+"");
						} catch (NumberFormatException e) {
							Toast.makeText(context, "请输入库存",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			//图标减少
			minus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Empty text becomes "0", and the count never goes below zero. "3" becomes
					// "2", and "0" stays "0".
					if (TextUtils.isEmpty(goods_count.getText().toString())) {
						goods_count.setText("0");
					} else {
						try {
							int Count = Integer.parseInt(goods_count.getText()
									.toString());
							if (Count > 0) {
								Count--;
								goods_count.setText(Count + "");
							}
						} catch (NumberFormatException e) {
							Toast.makeText(context, "请输入库存",
									Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			});
			//保存
			confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as the price dialog: dismiss first, then pass non-empty raw text to
					// onFinished.
					MTool.closeKeyboard(context,goods_count.getWindowToken());
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null) {
						if (!TextUtils.isEmpty(goods_count.getText())) {
							callback.onFinished(goods_count.getText().toString());
						} else {
							Toast.makeText(context, "请输入库存",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			//取消
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MTool.closeKeyboard(context,goods_count.getWindowToken());
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null)
						callback.onCancel();
				}
			});
			//关闭
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MTool.closeKeyboard(context,goods_count.getWindowToken());
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					if (callback != null)
						callback.onCancel();
				}
			});
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setView(dialogView, 0, 0, 0, 0);
			alertDialog.show();
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			int mwidth = display.getWidth();
			WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
			lp.width = mwidth - 50;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.CENTER;
			alertDialog.getWindow().setAttributes(lp);
			alertDialog.setCancelable(false);
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handler bound to the looper of the thread that creates the adapter. For message 999, arg1
	 * picks a position in edtMap and arg2 is a signed change to that row's stock text. Unparsable
	 * text counts as 0, and results below zero are clamped, so "2" with arg2 -5 shows "0".
	 * Positions missing from edtMap are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				int pos = msg.arg1;
				int dz = msg.arg2;

				TextView edt = edtMap.get(pos);
				if (edt != null) {
					int count = 0;
					try {
						count = Integer.valueOf(edt.getText().toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					count = count + dz;
					if (count < 0) {
						count = 0;
					}
					edt.setText(count + "");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private String nb = "1";
	private String number;
	
	
	
}

/*
 * Lists commodities with editable stock counts inside GoodOrderFragment. Each row has plus and
 * minus buttons, a count field, a save button and a tap area that opens the detail screen. The
 * constructor and assign snapshot a map from commodity id to count, so save can tell whether the
 * count was edited. Plus and minus post messages to a Handler, which edits the EditText registered
 * in edtMap for that position and writes the new count into the Nostock. Save hands the bean to
 * the fragment, and refresh and load-more are forwarded with the argument 3.
 */
package com.minelin.qhb.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.Nostock;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.GoodDetailActivity;
import com.minelin.qhb.fragment.GoodOrderFragment;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodWarningAdapter extends BaseAdapter implements XListView.IXListViewListener {
    private Context ctx;
    private LayoutInflater inflater;
    private List<Nostock> list;
    List<Nostock> oldList;
    GoodOrderFragment fragment;
    /**
     * Baseline counts keyed by commodity id, captured when the list is set. With duplicate ids,
     * the last item's count wins.
     */
    private Map<String, String> map;
    public List<Nostock> getList() {
        return list;
    }

    public void setList(List<Nostock> list) {
        this.list = list;
    }

    /**
     * CreateMap reads the list field, so the list is assigned before the map is built.
     */
    public GoodWarningAdapter(GoodOrderFragment fragment, List<Nostock> list) {
        this.ctx = fragment.getSherlockActivity();
        this.list = list;
        inflater = LayoutInflater.from(this.ctx);
        this.fragment = fragment;
        map = CreateMap();
        edtMap = new HashMap<Integer, EditText>();
    }

    /**
     * Walks the current list field and copies each commodity's count string, e.g. id "A" with num
     * "5" gives "A" -> "5".
     */
    private Map<String, String> CreateMap() {
        Map<String, String> map = new HashMap<String, String>();
        for (Nostock n : list) {
            map.put(n.getCommodityId(), n.getNum());
        }
        return map;
    }

    /**
     * Rebuilds the baseline map, whereas setList only swaps the list and keeps the old map.
     */
    public void assign(List<Nostock> list) {
        this.list = list;
        map = CreateMap();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Nostock getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a row position to the count field most recently bound for it; getView fills it and the
     * handler and save button read it.
     */
    private Map<Integer, EditText> edtMap;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // 找到布局中的控件并装进ViewHolder，避免重复findViewById
            convertView = inflater.inflate(R.layout.goods_order_warning_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ll_warning = (LinearLayout) convertView.findViewById(R.id.ll_warning);
            holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.iv_plus = (ImageView) convertView.findViewById(R.id.iv_plus);
            holder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
            holder.edt_count = (EditText) convertView.findViewById(R.id.edt_count);
            holder.bt_save = (Button) convertView.findViewById(R.id.bt_save);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 得到要展示的信息
        Nostock ns = list.get(position);
        if (ns != null) {
            String logo = ns.getLogo();
            Log.d("item", "" + logo);
            ImageLoader.getInstance().displayImage(logo, holder.iv_shop);

            if (Tools.isEmptyOrNull(ns.getCommodityName())) {
                holder.tv_name.setText("");
            } else {
                holder.tv_name.setText(ns.getCommodityName());
            }
            // The field shows the bean's count, and the field is then registered under this
            // position for the handler and save to find.
            holder.edt_count.setText(ns.getNum());
            edtMap.put(position, holder.edt_count);

            holder.iv_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only posts a message; the handler does the update. Here +1 is
                    // carried in arg2 with the position in arg1.
                    viewHandler.sendMessage(viewHandler.obtainMessage(999, position, 1));
                }
            });
            holder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHandler.sendMessage(viewHandler.obtainMessage(999, position, -1));

                }
            });
            // When the field loses focus, a numeric entry is parsed and stored back normalised,
            // e.g. "007" becomes "7". Empty text is ignored, and non-numeric text shows the
            // "please enter a stock quantity" toast.
            holder.edt_count.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        String text = edt.getText().toString().trim();
                        if (!Tools.isEmptyOrNull(text)) {
                            try {
                                int count = Integer.valueOf(text);
                                Nostock n = list.get(position);
                                n.setNum("" + count);
                            } catch (NumberFormatException e) {
                                Tools.Show(ctx, "请输入库存数量");
                            }
                        }
                    }
                }
            });
            holder.bt_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Nostock n = list.get(position);
                        // The baseline count for this commodity, taken from the map when the list
                        // was set.
                        String str_num = map.get(n.getCommodityId());
                        // 没有修改过
                        if (edtMap.get(position).getText().toString().equals(str_num)) {
                            Tools.Show(ctx, "您没有修改库存数量，无需提交");
                        } else {
                            // The untrimmed text was compared above; this trimmed text is checked
                            // next. Exactly "0" is rejected with "stock cannot be zero", and empty
                            // text asks for a quantity. Otherwise it is parsed, e.g. " 12 "
                            // becomes 12, stored as "12" and sent via Save. Non-numeric text
                            // throws and is caught below.
                            String text = edtMap.get(position).getText().toString().trim();
                            if (("0").equals(text)) {
                                Tools.Show(ctx, "商品库存不能为零");
                            } else {

                                if (!Tools.isEmptyOrNull(text)) {
                                    int count = Integer.valueOf(text);
                                    // 修改该bean信息
                                    n.setNum("" + count);
                                    // 发送
                                    if (n != null) {
                                        Save(n);
                                    }
                                } else {
                                    Tools.Show(ctx, "请输入库存数量");

                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Tools.Show(ctx, "请输入库存数量");
                    }
                }
            });
            holder.ll_warning.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Nostock cr = list.get(position);
                    // Opens the detail screen with state 3, passing the commodity id as "nid" and
                    // the bean's own LibraryId.
                    jump2Detail(cr, 3);
                }
            });
        }
        return convertView;
    }

    private void jump2Detail(Nostock cr, int state) {
        Intent mIntent = new Intent(ctx, GoodDetailActivity.class);
        mIntent.putExtra("nid", cr.getCommodityId());
        mIntent.putExtra("LibraryId", cr.getLibraryId());
        mIntent.putExtra("state", state);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctx.startActivity(mIntent);
    }

    private void Save(Nostock n) {
        // Persisting is left to the fragment; the bean has already been updated with the edited
        // count.
        fragment.Save(n);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more both go to the fragment with 3, matching this adapter's detail
        // state.
        fragment.RefreshData(3);
    }

    @Override
    public void onLoadMore() {
        fragment.LoadMoreData(3);
    }

    /**
     * Caches the row widgets so getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        LinearLayout ll_warning;
        TextView tv_name;
        ImageView iv_shop;
        ImageView iv_plus;
        ImageView iv_minus;
        EditText edt_count;
        Button bt_save;
    }

    /**
     * Created with no-argument Handler(), so messages run on the looper of the thread that built
     * the adapter.
     */
    @SuppressLint("HandlerLeak")
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 加减按钮：arg1为位置，arg2为增减量
            if (msg.what == 999) {
                int pos = msg.arg1;
                int dz = msg.arg2;
                EditText edt = edtMap.get(pos);
                if (edt != null) {
                    // Unparseable or empty text counts as 0, so plus on "abc" gives 1.
                    int count = 0;
                    try {
                        count = Integer.valueOf(edt.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    count += dz;
                    // The count is clamped at zero, so minus on "0" leaves "0" and minus on "3"
                    // gives "2".
                    if (count < 0)
                        count = 0;
                    edt.setText(count + "");
                    // Also writes the new count into the bean, keeping it in step with the field.
                    list.get(pos).setNum(count + "");
                }
            }
            super.handleMessage(msg);
        }

    };

}

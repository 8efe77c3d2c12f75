/*
 * Adapter over a list of AddStorageBean items for a stock list. getView inflates
 * goods_order_ku_item, collects its widgets into a ViewHolder stored as the row tag, and returns
 * the row. Count, item and id come straight from the current list, which assign replaces.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.AddStorageBean;

import com.minelin.qhb.R;

import java.util.List;

public class GoodKuAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * The backing list is held as given; getCount and getItem read it directly, so it must not be
     * null.
     */
    private List<AddStorageBean> list;

    public GoodKuAdapter(Context ctx, List<AddStorageBean> list) {
        this.ctx = ctx;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for the view to
     * update.
     */
    public void assign(List<AddStorageBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when nothing is being recycled, and its widgets are looked up
        // once here.
        if (convertView == null) {
            // 找到布局中的控件并装进ViewHolder，避免重复findViewById
            convertView = inflater.inflate(R.layout.goods_order_ku_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.baocun = (Button) convertView.findViewById(R.id.bt1_up);
            holder.xiajia = (Button) convertView.findViewById(R.id.bt2_down);
            holder.jian = (ImageView) convertView.findViewById(R.id.iv_minus);
            holder.jia = (ImageView) convertView.findViewById(R.id.iv_plus);
            holder.danjia = (EditText) convertView.findViewById(R.id.et2_price);
            holder.kucun = (EditText) convertView.findViewById(R.id.et_ku);
            holder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_shop);
        } else {
            // A recycled row already carries the holder tagged on its first pass through this
            // method.
            holder = (ViewHolder) convertView.getTag();
        }


        AddStorageBean bean = list.get(position);
        // The tag is set after both branches, so a freshly inflated row gets its holder here
        // before it is returned.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Holds one reference per widget in the row layout, filled in getView.
     */
    private static class ViewHolder {
        public LinearLayout ll_goods;
        private TextView name;
        private ImageView pic;
        private EditText danjia;
        private EditText kucun;
        private Button baocun;
        private Button xiajia;
        private Button shop_tp;
        private ImageView jian;
        private ImageView jia;
    }


}

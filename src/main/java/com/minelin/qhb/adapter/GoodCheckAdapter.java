/*
 * Backs an XListView of commodities in the review stage inside GoodOrderFragment. Each row shows a
 * logo, a name and a status label, and only rows whose status is "2" open the detail screen on
 * tap. The adapter also acts as the list's pull-to-refresh and load-more listener, forwarding both
 * to the fragment with the argument 2. setList and assign only swap the list, so the caller must
 * trigger notifyDataSetChanged itself.
 */
package com.minelin.qhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorbebex.qianhong.bean.RespExamineBean;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.qhb.R;
import com.minelin.qhb.activity.GoodDetailActivity;
import com.minelin.qhb.fragment.GoodOrderFragment;
import com.minelin.qhb.ui.control.XListView;
import com.minelin.qhb.utils.Tools;

import java.util.List;

public class GoodCheckAdapter extends BaseAdapter implements XListView.IXListViewListener {
    private Context ctx;
    private LayoutInflater inflater;
    private List<RespExamineBean> list;
    /**
     * Supplies the context through the constructor and receives the refresh and load-more calls.
     */
    GoodOrderFragment fragment;

    public List<RespExamineBean> getList() {
        return list;
    }

    public void setList(List<RespExamineBean> list) {
        this.list = list;
    }

    /**
     * Does the same as setList: it replaces the backing list without notifying the view.
     */
    public void assign(List<RespExamineBean> list) {
        this.list = list;
    }

    public GoodCheckAdapter(GoodOrderFragment fragment, List<RespExamineBean> list) {
        // The context and the inflater both come from the fragment's activity, so the fragment
        // needs its activity at construction time.
        this.ctx = fragment.getSherlockActivity();
        this.list = list;
        inflater = LayoutInflater.from(this.ctx);
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RespExamineBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle. Its child views are cached in a
        // ViewHolder set as the tag and read back on reuse.
        if (convertView == null) {
            // 找到布局中的控件并装进ViewHolder，避免重复findViewById
            convertView = inflater.inflate(R.layout.goods_order_check, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_shop);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 得到要展示的信息
        RespExamineBean tm = list.get(position);
        if (tm != null) {
            String logo = tm.getLogo();
            Log.e("goods_image", "" + logo);
            ImageLoader.getInstance().displayImage(logo, holder.pic);
            holder.name.setText(tm.getCommodityName());
            // Status "0" shows "under review" and "2" shows "failed review". Any other or empty
            // status leaves the label as it was, either from the layout or from the row this view
            // last showed.
            if (!Tools.isEmptyOrNull(tm.getStatus())) {
                if (tm.getStatus().equals("0")) {
                    holder.tv_check.setText("审核中");
                } else if (tm.getStatus().equals("2")) {
                    holder.tv_check.setText("未能通过审核");
                }
            }
            // The listener is set again on every bind. It captures the final position and reads
            // the bean at click time.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RespExamineBean cr = list.get(position);
                    // Comparing with the constant first keeps a null status from throwing; only
                    // status "2" navigates.
                    if ("2".equals(cr.getStatus())) {
                        jump2Detail(cr, 2);
                    }
                }
            });
        }

        return convertView;
    }

    // 跳转到详情
    private void jump2Detail(RespExamineBean cr, int state) {
        Intent mIntent = new Intent(ctx, GoodDetailActivity.class);
        mIntent.putExtra("nid", cr.getnId());
        // The detail screen is opened with an empty LibraryId, the given state, and a "noshowbtn"
        // extra.
        mIntent.putExtra("LibraryId", "");
        mIntent.putExtra("state", state);
        mIntent.putExtra("noshowbtn", "noshowbtn");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctx.startActivity(mIntent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and load-more both delegate to the fragment with 2, the same value used
        // for this adapter's detail state.
        fragment.RefreshData(2);
    }

    @Override
    public void onLoadMore() {
        fragment.LoadMoreData(2);
    }

    /**
     * Caches the four row widgets so getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        LinearLayout ll_item;
        TextView name;
        TextView tv_check;
        ImageView pic;
    }

}

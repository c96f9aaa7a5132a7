/*
 * Renders category revenue rows, each CatgoryRevenueInfo giving a name, a money amount and a
 * percent. Money arrives as text, is parsed to a double and passed to MathUtil's formatNumber,
 * while percent is printed as received with a percent sign appended. Rows are inflated once and
 * then rebound through a ViewHolder kept in the view's tag.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.CatgoryRevenueModel;
import com.cylarix.app.utils.MathUtil;

import java.util.List;

/**
 * 分类营收列表：类别名称、金额和所占百分比
 */
public class CatgoryRevenueAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, so the owner can refill it and call notifyDataSetChanged.
     */
    private List<CatgoryRevenueModel.CatgoryRevenueInfo> mList;
    private LayoutInflater mLayoutInflater;

    public CatgoryRevenueAdapter(Context ctx, List<CatgoryRevenueModel.CatgoryRevenueInfo> list) {
        mContext = ctx;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they change whenever the data changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CatgoryRevenueModel.CatgoryRevenueInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_catgory_revenue, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_catgory_revenue_name);
            mViewHolder.money = (TextView) convertView.findViewById(R.id.id_for_catgory_revenue_money);
            mViewHolder.percent = (TextView) convertView.findViewById(R.id.id_for_catgory_revenue_percent);

            convertView.setTag(mViewHolder);
        }
        mViewHolder.name.setText(mInfo.getName());
        // Money must be numeric text: Double.parseDouble throws NumberFormatException for text
        // such as "" and NullPointerException for null, and either escapes getView.
        mViewHolder.money.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(mInfo.getMoney())));
        // A percent of "35" shows as "35%"; nothing is parsed or rounded here.
        mViewHolder.percent.setText(mInfo.getPercent() + "%");

        return convertView;
    }

    static class ViewHolder {
        TextView name, money, percent;
    }

}

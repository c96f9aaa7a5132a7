/*
 * Lists fixed expense entries, each as a charge name, an amount and a date derived from a creation
 * timestamp. getView inflates item_for_fix_out once per recycled row, caches the three TextViews
 * in a ViewHolder tag, and rebinds them from FixOutInfo on every call. Both numeric fields arrive
 * as strings and are parsed while binding.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.FixOutModel;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.List;

/**
 * 固定支出列表：名称、金额和添加日期
 */
public class FixOutAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller by reference; a null list reads as empty.
     */
    private List<FixOutModel.FixOutInfo> mList;
    private LayoutInflater mLayoutInflater;

    public FixOutAdapter(Context ctx, List<FixOutModel.FixOutInfo> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FixOutModel.FixOutInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_fix_out, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_fix_out_name);
            mViewHolder.money = (TextView) convertView.findViewById(R.id.id_for_fix_out_money);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.id_for_fix_out_time);

            // The tag lets a recycled row skip inflation and the three findViewById lookups.
            convertView.setTag(mViewHolder);
        }
        mViewHolder.name.setText(mInfo.getChargeName());
        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so the charge amount must be a number string.
        mViewHolder.money.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(mInfo.getChargeMoney())));
        // CreateTime is in epoch seconds.
        mViewHolder.time.setText(TimeUtil.getMiddleTimeByStamp(Long.parseLong(mInfo.getCreateTime())));

        return convertView;
    }

    static class ViewHolder {
        TextView name, money, time;
    }

}

/*
 * Shows fee items, each row a fee item name and its amount. Amounts arrive as text, are parsed
 * with Double.parseDouble and passed to MathUtil's formatNumber before display. A ViewHolder
 * cached in each row's tag lets recycled rows skip inflation and view lookups.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.SpecialCatgoryModel;
import com.cylarix.app.utils.MathUtil;

import java.util.List;

/**
 * 分类营收详情适配器
 */
public class SpecialCatgoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference from the caller; a null list yields zero rows.
     */
    private List<SpecialCatgoryModel.FeeItemInfo> mList;
    private LayoutInflater mLayoutInflater;

    public SpecialCatgoryAdapter(Context ctx, List<SpecialCatgoryModel.FeeItemInfo> list) {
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
        SpecialCatgoryModel.FeeItemInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        // Only a view with a non-null tag is reused, and that tag must be this class's ViewHolder.
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_special_catgory, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_special_catgory_name);
            mViewHolder.money = (TextView) convertView.findViewById(R.id.id_for_special_catgory_money);
            convertView.setTag(mViewHolder);
        }
        mViewHolder.name.setText(mInfo.getFeeitemname());
        // Feeitemmoney must be numeric text such as "12.5"; null or non-numeric text makes
        // parseDouble throw inside getView.
        mViewHolder.money.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(mInfo.getFeeitemmoney())));
        return convertView;
    }

    static class ViewHolder {
        TextView name, money;
    }

}

/*
 * Lists staff revenue performance: each row shows a name, the role in parentheses and a money
 * amount. The amount string is parsed with Double.parseDouble and passed to MathUtil's
 * formatNumber, while name and role are shown as received. Views are inflated once per recycled
 * row and rebound through a ViewHolder stored in the tag.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.StaffPerformanceModel;
import com.cylarix.app.utils.MathUtil;

import java.util.List;

/**
 * 人员业绩列表：姓名(角色)和营收金额
 */
public class StaffPerformanceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list by reference; null means no rows.
     */
    private List<StaffPerformanceModel.StaffPerformanceInfo> mList;
    private LayoutInflater mLayoutInflater;

    public StaffPerformanceAdapter(Context ctx, List<StaffPerformanceModel.StaffPerformanceInfo> list) {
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
        // The row id is the index, so ids change with list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StaffPerformanceModel.StaffPerformanceInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_staff_performance, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_staff_performance_name);
            mViewHolder.role = (TextView) convertView.findViewById(R.id.id_for_staff_performance_role);
            mViewHolder.money = (TextView) convertView.findViewById(R.id.id_for_staff_performance_money);

            convertView.setTag(mViewHolder);
        }
        mViewHolder.name.setText(mInfo.getName());
        // A role of "Nurse" shows as "(Nurse)"; a null role becomes "(null)".
        mViewHolder.role.setText("(" + mInfo.getRole() + ")");
        // Money must be a number string: empty or non-numeric text throws NumberFormatException
        // and null throws NullPointerException, both from inside getView.
        mViewHolder.money.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(mInfo.getMoney())));

        return convertView;
    }

    static class ViewHolder {
        TextView name, role, money;
    }

}

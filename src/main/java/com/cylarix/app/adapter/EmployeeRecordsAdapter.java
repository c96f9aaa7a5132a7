/*
 * Feeds an AdapterView one row per employee entry from a list the caller hands in, which the
 * adapter keeps by reference. Each row shows the name, the role in parentheses, a formatted
 * percentage and a CharacterView titled with the name. getCount and getItem treat a null list as
 * empty. getView reuses a recycled row's ViewHolder tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.EmployeeRecordsModel;
import com.cylarix.app.support.character.CharacterView;
import com.cylarix.app.utils.MathUtil;

import java.util.List;

public class EmployeeRecordsAdapter extends BaseAdapter {
    private Context mContext;
    private List<EmployeeRecordsModel.EmployeeInfo> mList;
    private LayoutInflater mLayoutInflater;

    public EmployeeRecordsAdapter(Context ctx, List<EmployeeRecordsModel.EmployeeInfo> list) {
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
        // getView indexes mList directly, so it relies on the framework calling it only for
        // positions below getCount.
        EmployeeRecordsModel.EmployeeInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_employee_records, parent,
                    false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_warm_staff_records_name);
            mViewHolder.role = (TextView) convertView.findViewById(R.id.id_for_warm_staff_records_role);
            mViewHolder.proportion = (TextView) convertView.findViewById(R.id.id_for_warm_staff_records_proportion);
            mViewHolder.characterView = (CharacterView) convertView.findViewById(R.id.id_for_warm_staff_records_icon);

            convertView.setTag(mViewHolder);
        }
        mViewHolder.name.setText(mInfo.getName());

        mViewHolder.role.setText("(" + mInfo.getRole() + ")");
        // getPercent must be a numeric string: "12.5" becomes 12.5, goes through MathUtil's
        // formatter and gets "%" appended; null or non-numeric text makes parseDouble throw.
        mViewHolder.proportion.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(mInfo.getPercent())) + "%");
        mViewHolder.characterView.setTitleSize(26);
        mViewHolder.characterView.setTitleText(mInfo.getName());
        return convertView;
    }


    static class ViewHolder {
        TextView name, role, proportion;
        CharacterView characterView;
    }

}

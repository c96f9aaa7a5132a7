/*
 * Renders one employee's work timeline: each row shows a clock time, a work type name and content,
 * and the first row also carries a header with a total count. The total comes in through the
 * constructor as text and is not worked out from the list. Work types arrive as code strings, and
 * getTypeName turns the known codes into Chinese labels. Rows are recycled through a ViewHolder
 * tag, so every field, including the header's visibility, must be set on each bind, or a recycled
 * first row would keep its header elsewhere.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.SpecialEmployeeTimeLineModel;
import com.cylarix.app.utils.TimeUtil;

import java.util.List;

/**
 * 单个员工的工作记录：第一行上方显示总数，每行是时间、工作类型和内容
 */
public class SpecialEmployeeRecordsAdapter extends BaseAdapter {
    private Context mContext;
    private List<SpecialEmployeeTimeLineModel.EmployeeTimeLineInfo> mList;
    /**
     * Only displayed; it can differ from getCount, since nothing ties it to the size of mList.
     */
    private String totalCount;
    private LayoutInflater mLayoutInflater;

    public SpecialEmployeeRecordsAdapter(Context ctx, List<SpecialEmployeeTimeLineModel.EmployeeTimeLineInfo> list, String totalCount) {
        mContext = ctx;
        mList = list;
        this.totalCount = totalCount;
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
        SpecialEmployeeTimeLineModel.EmployeeTimeLineInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_special_employee_records, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.total = (TextView) convertView.findViewById(R.id.id_for_special_employee_records_total);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.id_for_special_employee_records_time);
            mViewHolder.type = (TextView) convertView.findViewById(R.id.id_for_special_employee_records_type);
            mViewHolder.content = (TextView) convertView.findViewById(R.id.id_for_special_employee_records_content);

            convertView.setTag(mViewHolder);
        }
        // Only the first row carries the total.
        mViewHolder.total.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The text is set even on rows where the header is hidden; a null totalCount would show as
        // 共null项工作.
        mViewHolder.total.setText("共" + totalCount + "项工作");
        // The time must be a long in text form; the parsed value goes to TimeUtil.getTimeByTime.
        mViewHolder.time.setText(TimeUtil.getTimeByTime(Long.parseLong(mInfo.getTime())));
        mViewHolder.type.setText(getTypeName(mInfo.getWorktype()));
        mViewHolder.content.setText(mInfo.getContent());

        return convertView;
    }

    /**
     * Work types 101 to 106 are those of SetSpecialWorkSaturationActivity; others show as given.
     */
    private String getTypeName(String worktype) {
        // worktype must be non-null, because a switch on a null String throws
        // NullPointerException. Example: "103" gives 美容, while "107" is shown unchanged as "107".
        switch (worktype) {
            case "101":
                return "接待";
            case "102":
                return "处方";
            case "103":
                return "美容";
            case "104":
                return "驱虫";
            case "105":
                return "住院";
            case "106":
                return "寄养";
            default:
                return worktype;
        }
    }

    static class ViewHolder {
        TextView total, time, type, content;
    }

}

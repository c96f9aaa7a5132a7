/*
 * Adapts a list of AppointTimeModel rows to a list view, showing each row's time text and making
 * its mark visible only when that model is selected. The caller's list is kept by reference, so
 * flipping select on a model and then calling notifyDataSetChanged redraws the marks. getView
 * inflates a row once and afterwards rebinds it through the ViewHolder stored in the view's tag.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.AppointTimeModel;

import java.util.List;

/**
 * 可预约时间列表：星期几，选中的行显示对勾
 */
public class AppointTimeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied; a null list counts as zero rows.
     */
    private List<AppointTimeModel> mList;
    private LayoutInflater mLayoutInflater;

    public AppointTimeAdapter(Context ctx, List<AppointTimeModel> list) {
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
        // The id is just the row index, so it shifts when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppointTimeModel mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_appoint_time, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.time = (TextView) convertView.findViewById(R.id.id_for_appoint_time_time);
            mViewHolder.mark = (TextView) convertView.findViewById(R.id.id_for_appoint_time_mark);

            convertView.setTag(mViewHolder);
        }
        mViewHolder.time.setText(mInfo.getTime());
        // INVISIBLE rather than GONE keeps the mark's space, so the time text does not move when
        // the selection changes.
        mViewHolder.mark.setVisibility(mInfo.isSelect() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    static class ViewHolder {
        TextView time, mark;
    }

}

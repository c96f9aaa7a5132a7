/*
 * Lists WorkListItem entries as a name followed by the role in parentheses. Rows are recycled: an
 * inflated item_for_work_saturation view keeps its two TextViews in a ViewHolder tag, and each
 * later getView only rewrites their text.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.WorkListModel;

import java.util.List;

/**
 * 工作饱和度的员工列表：姓名(角色)
 */
public class WorkSaturationAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Not copied, so edits to it appear after notifyDataSetChanged; a null list counts as empty.
     */
    private List<WorkListModel.WorkListItem> mList;
    private LayoutInflater mLayoutInflater;

    public WorkSaturationAdapter(Context ctx, List<WorkListModel.WorkListItem> list) {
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
        // Returns the WorkListItem typed as Object; callers must cast it back.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WorkListModel.WorkListItem mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_work_saturation, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_work_saturation_name);
            mViewHolder.role = (TextView) convertView.findViewById(R.id.id_for_work_saturation_role);

            convertView.setTag(mViewHolder);
        }
        mViewHolder.name.setText(mInfo.getName());
        // Wraps the role in parentheses: "Groomer" gives "(Groomer)" and null gives "(null)".
        mViewHolder.role.setText("(" + mInfo.getRole() + ")");

        return convertView;
    }

    static class ViewHolder {
        TextView name, role;
    }

}

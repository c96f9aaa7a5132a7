/*
 * Lists expense categories, one name per row taken from PayTypeInfo's getTypeName. The list is
 * kept by reference and a null list shows nothing; each row is inflated once and afterwards
 * rebound through the ViewHolder in its tag.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.SelectTypeModel;

import java.util.List;

/**
 * 支出类别列表：每行一个类别名称
 */
public class SelectTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<SelectTypeModel.TypeInfo.PayTypeInfo> mList;
    private LayoutInflater mLayoutInflater;

    public SelectTypeAdapter(Context ctx, List<SelectTypeModel.TypeInfo.PayTypeInfo> list) {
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
        // Returns the PayTypeInfo model typed as Object; callers cast it back to that type.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position and shifts if the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectTypeModel.TypeInfo.PayTypeInfo mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_select_type, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.id_for_select_type_name);

            convertView.setTag(mViewHolder);
        }
        // Rebinding on every call is needed because a recycled row still shows the previous item's
        // name.
        mViewHolder.name.setText(mInfo.getTypeName());

        return convertView;
    }

    static class ViewHolder {
        TextView name;
    }

}

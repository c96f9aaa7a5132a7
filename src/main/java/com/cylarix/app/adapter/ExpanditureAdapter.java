/*
 * Builds one list row per dated group of expense entries. The row header shows the group's time,
 * and a LinearLayout container receives one inflated child view per entry, showing its content
 * text, its formatted amount and an icon. Rows are recycled through a ViewHolder kept in the view
 * tag. The children, however, are rebuilt on every bind, so a recycled row never keeps entries or
 * icon visibility from the group it showed before.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.ExpanditureModel;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.List;

/**
 * @Description: 支出适配器
 */
public class ExpanditureAdapter extends BaseAdapter{

    private Context ctx;
    private List<ExpanditureModel.OutInfo.UnFixChargeInfo> list;
    private LayoutInflater mLayoutInflater;

    public ExpanditureAdapter(Context ctx, List<ExpanditureModel.OutInfo.UnFixChargeInfo> list) {
        this.ctx = ctx;
        this.list = list;
        mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LogUtil.debug("ExpanditureAdapter");
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        ExpanditureModel.OutInfo.UnFixChargeInfo mInfo = list.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_expanditure, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.container= (LinearLayout) convertView.findViewById(R.id.id_for_container);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.id_for_warm_expand_time);

            convertView.setTag(mViewHolder);
        }

        // The group's time is a string that must parse as a long; Long.parseLong throws on null or
        // non-numeric text before any children are built.
        mViewHolder.time.setText(TimeUtil.getDisplayTime(Long.parseLong(mInfo.getTime())));


        // Clearing first matters because the container may come from a recycled row: without it, a
        // group of 2 bound after a group of 3 would show 5 children.
        mViewHolder.container.removeAllViews();
        int size=mInfo.getUnfixedchargelist().size();
        for (int i = 0; i < size; i++) {
            mViewHolder.container.addView(View.inflate(ctx,R.layout.item_for_expanditure_child_content,null));
        }
        // One child was added per entry just above, so child i lines up with entry i, and the size
        // check passes whenever this loop runs at all.
        for (int i = 0; i < mViewHolder.container.getChildCount(); i++) {
            if (mInfo.getUnfixedchargelist().size()>0) {
                TextView mName=(TextView)mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_expand_name);
                mName.setText(mInfo.getUnfixedchargelist().get(i).getContent());
                String money=mInfo.getUnfixedchargelist().get(i).getMoney();
                TextView mMoney=(TextView)mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_expand_count);
                mMoney.setText(MathUtil.getInstance().formatNumber(Double.parseDouble(money)));
                // A freshly inflated child shows its icon, so only a null image URL needs
                // handling; an empty URL string leaves the icon shown.
                if (mInfo.getUnfixedchargelist().get(i).getImageurl()==null) {
                    View mImg=mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_icon);
                    mImg.setVisibility(View.GONE);
                }
            }

        }

        return convertView;
    }


    static class ViewHolder {
        LinearLayout container;
        TextView time;

    }

}

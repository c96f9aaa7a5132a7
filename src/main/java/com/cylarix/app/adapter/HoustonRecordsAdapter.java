/*
 * Renders one list row per dated group of journal entries, reusing the expense row layout: a
 * header time plus a LinearLayout filled with one child per entry. Each child shows the name with
 * the role in parentheses, a formatted amount, the entry's own time, and a CharacterView titled
 * with the name. The row's ViewHolder is cached in its tag for recycling. The children are
 * discarded and re-inflated on every bind, so child counts never carry over between groups.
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
import com.cylarix.app.models.HoustonRecordsModel;
import com.cylarix.app.support.character.CharacterView;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.MathUtil;
import com.cylarix.app.utils.TimeUtil;

import java.util.List;

public class HoustonRecordsAdapter extends BaseAdapter {

    private Context ctx;
    private List<HoustonRecordsModel.HoustonRecordsInfo> list;
    private LayoutInflater mLayoutInflater;

    public HoustonRecordsAdapter(Context ctx, List<HoustonRecordsModel.HoustonRecordsInfo> list) {
        this.ctx = ctx;
        this.list = list;
        mLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LogUtil.debug("HoustonRecordsAdapter");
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
        HoustonRecordsModel.HoustonRecordsInfo houstonRecordsInfo = list.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            // The row reuses the expense layout, so the same container and time ids apply here.
            convertView = mLayoutInflater.inflate(R.layout.item_for_expanditure, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.container = (LinearLayout) convertView.findViewById(R.id.id_for_container);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.id_for_warm_expand_time);

            convertView.setTag(mViewHolder);
        }

        mViewHolder.time.setText(TimeUtil.getDisplayTime(Long.parseLong(houstonRecordsInfo.getTime())));


        mViewHolder.container.removeAllViews();
        // removeAllViews above and this loop together make the child count equal the journal list
        // size; the binding loop below depends on that to index entries by child position.
        int size = houstonRecordsInfo.getJournallist().size();
        for (int i = 0; i < size; i++) {
            mViewHolder.container.addView(View.inflate(ctx, R.layout.item_for_houston_records_child_content, null));
        }
        for (int i = 0; i < mViewHolder.container.getChildCount(); i++) {
            if (houstonRecordsInfo.getJournallist().size() > 0) {
                // Name and role are joined without a space: name A and role B display as "A(B)",
                // and a null part appears as the text null through string concatenation.
                String name = houstonRecordsInfo.getJournallist().get(i).getName() +"("+ houstonRecordsInfo.getJournallist().get(i).getRole()+")";
                TextView mName = (TextView) mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_expand_name);
                mName.setText(name);
                ((TextView)mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_expand_count)).setText(MathUtil.getInstance().formatNumber(Double.parseDouble(houstonRecordsInfo.getJournallist().get(i).getMoney())));
                // The entry's time string is parsed as a long and formatted by getTimeByTime,
                // while the row header uses getDisplayTime; both parses throw on non-numeric text.
                String t= TimeUtil.getTimeByTime(Long.parseLong(houstonRecordsInfo.getJournallist().get(i).getTime()));
                TextView mTime = (TextView)mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_expand_time);
                mTime.setText(t);
                CharacterView  icon = (CharacterView) mViewHolder.container.getChildAt(i).findViewById(R.id.id_for_warm_icon);
                icon.setTitleSize(26);
                icon.setTitleText(houstonRecordsInfo.getJournallist().get(i).getName());

            }

        }

        return convertView;
    }

    static class ViewHolder {
        LinearLayout container;
        TextView time;

    }

}

/*
 * Binds appointment rows showing customer, pet, date and time, and a status word, and wires three
 * buttons per row to messages for a Handler. Each click sends a message whose what is
 * MSG_CHANGE_TIME, MSG_COMMIT or MSG_CANCEL from PetAppointFragment, so the adapter acts on
 * nothing itself and the handler decides what happens. Rows are recycled through a ViewHolder tag,
 * and both the status text and all three listeners are reset on every bind.
 */
package com.cylarix.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.models.PetAppointModel;
import com.cylarix.app.ui.fragment.PetAppointFragment;
import com.cylarix.app.utils.TimeUtil;

import java.util.List;

/**
 * 约诊适配器. The row buttons send the fragment's handler a message whose obj is the appointment id.
 */
public class PetAppointAdapter extends BaseAdapter {
    private Context mContext;
    private List<PetAppointModel> mList;
    /**
     * Must be non-null before any row button is tapped, since clicks call obtainMessage on it.
     */
    private Handler mHandler;
    private LayoutInflater mLayoutInflater;

    public PetAppointAdapter(Context ctx, List<PetAppointModel> list, Handler handler) {
        mContext = ctx;
        mList = list;
        mHandler = handler;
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
        // Final so the click listeners below capture this row's model; because the listeners are
        // replaced on each bind, a recycled row never sends the id of the row it showed before.
        final PetAppointModel mInfo = mList.get(position);
        ViewHolder mViewHolder = null;
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.item_for_pet_appoint, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.customer = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_customer);
            mViewHolder.pet = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_pet);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_time);
            mViewHolder.state = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_state);
            mViewHolder.changeTime = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_change_time);
            mViewHolder.commit = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_commit);
            mViewHolder.cancel = (TextView) convertView.findViewById(R.id.id_for_pet_appoint_cancel);
            convertView.setTag(mViewHolder);
        }
        mViewHolder.customer.setText(mInfo.getCustomername());
        mViewHolder.pet.setText(mInfo.getPetname());
        // The time string must parse as a long; both the date text and the clock text come from
        // this one value.
        long time = Long.parseLong(mInfo.getTime());
        mViewHolder.time.setText(TimeUtil.getMiddleTimeByStamp(time) + " " + TimeUtil.getTimeByTime(time));
        // Calling equals on the literal keeps a null state from throwing; null, or any code other
        // than "1" and "0", falls through to 待确认.
        if ("1".equals(mInfo.getState())) {
            mViewHolder.state.setText("已确认");
        } else if ("0".equals(mInfo.getState())) {
            mViewHolder.state.setText("已取消");
        } else {
            mViewHolder.state.setText("待确认");
        }
        mViewHolder.changeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendToTarget queues the message on the handler's looper, so it is handled after
                // this click returns, not inside it.
                mHandler.obtainMessage(PetAppointFragment.MSG_CHANGE_TIME, mInfo.getId()).sendToTarget();
            }
        });
        mViewHolder.commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.obtainMessage(PetAppointFragment.MSG_COMMIT, mInfo.getId()).sendToTarget();
            }
        });
        mViewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.obtainMessage(PetAppointFragment.MSG_CANCEL, mInfo.getId()).sendToTarget();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView customer, pet, time, state, changeTime, commit, cancel;
    }

}

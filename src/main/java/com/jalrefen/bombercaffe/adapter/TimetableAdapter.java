/*
 * Backs a BaseAdapter list of opening hours, with one row per WorkingDetailModel. getView reuses
 * recycled row views through a holder stored in the view's tag. It then passes the day name,
 * followed by a space, and the time to CommonUtils.setTimeTableText, which formats the row text.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.model.WorkingDetailModel;

import java.util.List;

public class TimetableAdapter extends BaseAdapter {
    public int selectedPosition = -1;
    private Context mContext;
    private List<WorkingDetailModel> workingDetailList;

    public TimetableAdapter(Context context, List<WorkingDetailModel> timetableList) {
        this.mContext = context;
        this.workingDetailList = timetableList;
    }

    @Override
    public int getCount() {
        return workingDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return workingDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the holder comes
        // from the tag stored when that view was first created.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.timetable_item_list, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The space added after the day name keeps it apart from the time in the combined text.
        CommonUtils.setTimeTableText(mContext,holder.txtTimeTableName,workingDetailList.get(position).getDayItaly()+" ",workingDetailList.get(position).getTime());
        return convertView;
    }

    /**
     * The holder caches the single TextView so that findViewById runs once per inflated row rather
     * than on every getView call.
     */
    private static class ViewHolder {
        TextView txtTimeTableName;

        public ViewHolder(View convertView) {
            txtTimeTableName = convertView.findViewById(R.id.txtTimeTableName);

        }
    }
}

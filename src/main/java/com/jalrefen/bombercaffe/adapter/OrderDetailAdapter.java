/*
 * Lists the lines of one order in a ListView, reusing convertView when one is given and inflating
 * a row otherwise. Each row shows "quantity x name", and the subtotal string parsed as a float
 * with two decimals plus the euro string; for example, "3.5" gives "3.50" followed by the euro
 * string. Item ids are simply positions.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.model.OrderItemModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The lines of one order: quantity and product, and the line total.
 */
public class OrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderItemModel> mItemList;

    public OrderDetailAdapter(Context context, ArrayList<OrderItemModel> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up again on each call, because the adapter keeps no view holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_order_detail_item, parent, false);
        }
        OrderItemModel item = mItemList.get(position);
        ((TextView) convertView.findViewById(R.id.orderDetail_txtName)).setText(item.getQuantity() + " x " + item.getProductName());
        ((TextView) convertView.findViewById(R.id.orderDetail_txtSubTotal)).setText(String.format(Locale.ENGLISH, "%.2f %s",
                Float.parseFloat(item.getSubTotal()), mContext.getResources().getString(R.string.euro)));
        return convertView;
    }
}

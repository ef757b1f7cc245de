/*
 * Supplies an AdapterView with one image per string in the given list, loading each one into the
 * loyalty_item layout through CommonUtils.loadImageWithGlide. Rows are reused by storing each
 * row's holder in the view's tag.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.helpers.CommonUtils;

import java.util.ArrayList;

public class LoyaltyCardAdapter extends BaseAdapter {
    private ArrayList<String> loyaltyImage;
    private Context mContext;
    public int selectedPosition = -1;
    public LoyaltyCardAdapter(Context mContext, ArrayList<String> loyaltyImage) {
        this.mContext = mContext;
        this.loyaltyImage = loyaltyImage;
    }

    public int getCount() {
        return loyaltyImage.size();
    }

    public Object getItem(int position) {
        return loyaltyImage.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new view is inflated only when no recycled one is offered, and its holder is stored as
        // the tag so that reuse skips findViewById.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.loyalty_item, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }



        // The image is loaded on every call, for both new and reused views, so a recycled view
        // always gets the string for its current position.
        CommonUtils.loadImageWithGlide(holder.icon, loyaltyImage.get(position), mContext);

        return convertView;
    }

    private static class ViewHolder {

       ImageView icon;

        public ViewHolder(View view) {

                icon = view.findViewById(R.id.image_loyalty);
        }

    }

}

/*
 * Lists stores in a RecyclerView, one row per store, each with a formatted name-and-address text
 * and a tappable phone line. bind passes the name, address and parsed coordinates to
 * CommonUtils.setStoreSpannableText and puts a localized label in front of the phone number.
 * Tapping the phone text opens the dialer with the number of the store at the holder's current
 * position. There is only one view type, so every row uses item_store_list.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.model.StoreListModel;

import java.util.ArrayList;

public class StoreListAdapter extends RecyclerView.Adapter {
    private String TAG = StoreListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<StoreListModel> storeListModels;

    public StoreListAdapter(Context context, ArrayList<StoreListModel> storeList) {
        this.mContext = context;
        this.storeListModels = storeList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false);

        return new StoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder creates only StoreViewHolder instances, so this check always passes
        // here.
        if (viewHolder instanceof StoreViewHolder) {
            ((StoreViewHolder) viewHolder).bind(storeListModels.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return storeListModels.size();
    }

    /* Store view Holder */
    private class StoreViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStoreTitle, tvStoreTel;

        public StoreViewHolder(View view) {
            super(view);
            tvStoreTitle = view.findViewById(R.id.tvStoreName);
            tvStoreTel = view.findViewById(R.id.tvStoreTel);

            // The listener is installed once per holder and looks up the store by
            // getAdapterPosition at tap time, so a recycled row dials the number of the store it
            // currently shows.
            tvStoreTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.openPhoneDialer(mContext, storeListModels.get(getAdapterPosition()).getPhoneNumber());
                }
            });
        }

        public void bind(StoreListModel storeListModel) {
            // The text is the name, a newline, then the address, with the name passed separately
            // as well. Latitude and longitude arrive as strings and go through Float.parseFloat,
            // which throws NumberFormatException if the text is not a number and
            // NullPointerException if it is null.
            CommonUtils.setStoreSpannableText(mContext, tvStoreTitle, storeListModel.getStoreName() + "\n" + storeListModel.getAddress(), storeListModel.getStoreName(), Float.parseFloat(storeListModel.getLatitude()), Float.parseFloat(storeListModel.getLongitude()));
            // The phone line is the label from R.string.storesTel, one space, then the raw phone
            // number.
            tvStoreTel.setText(String.format("%s %s", CommonUtils.gettingString(R.string.storesTel), storeListModel.getPhoneNumber()));
        }
    }
}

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

/**
 * Shows each store's name, address and phone number; tapping the phone line opens the dialer.
 */
public class StoreListAdapter extends RecyclerView.Adapter {
    private String TAG = StoreListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<StoreListModel> storeListModels;

    public StoreListAdapter(Context context, ArrayList<StoreListModel> postListModels) {
        this.mContext = context;
        this.storeListModels = postListModels;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_list, parent, false);

        return new ProductViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ProductViewHolder) {
            ((ProductViewHolder) viewHolder).bind(storeListModels.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return storeListModels.size();
    }

    /* Product view Holder */
    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStoreTitle, tvStoreTel;

        public ProductViewHolder(View view) {
            super(view);
            tvStoreTitle = view.findViewById(R.id.tvStoreName);
            tvStoreTel = view.findViewById(R.id.tvStoreTel);

            // Attached once per holder. The store is looked up by the current adapter position at
            // click time, so a recycled holder dials the number it is showing.
            tvStoreTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonUtils.openPhoneDialer(mContext, storeListModels.get(getAdapterPosition()).getPhoneNumber());
                }
            });
        }

        public void bind(StoreListModel activeOffline) {
            // Text is the name and the address on two lines, with the name also passed on its own.
            // Latitude and longitude are strings: Float.parseFloat throws NumberFormatException on
            // a malformed value and NullPointerException on null, which fails the bind.
            CommonUtils.setStoreSpannableText(mContext, tvStoreTitle, activeOffline.getStoreName() + "\n" + activeOffline.getAddress(), activeOffline.getStoreName(), Float.parseFloat(activeOffline.getLatitude()), Float.parseFloat(activeOffline.getLongitude()));
            // Resource label, a space, then the number, e.g. "<label> <number>".
            tvStoreTel.setText(String.format("%s %s", CommonUtils.gettingString(R.string.storesTel), activeOffline.getPhoneNumber()));
        }
    }
}

/*
 * Shows a user's favourite products in a RecyclerView and lets the user remove one through the
 * server. Each non-null entry of the shared list becomes a product row bound by
 * FavouriteViewHolder, and a null entry becomes a spinner row used as a loading footer. Tapping a
 * row reports its position to the listener set with setOnRecyclerViewItemClickListener. Tapping
 * the favourite icon sends a remove request with that row's ids, and on success passes the
 * position to FragFavouriteList rather than changing the list here. The context must be an
 * ActHome, because the maintenance path casts it.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.fragment.FragFavouriteList;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.FavouriteModel;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavouriteListAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any type other
     * than VIEW_ITEM builds the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener mListener;
    /**
     * The constructor replaces this with the caller's own list, not a copy, so the caller's later
     * changes show up once the adapter is notified.
     */
    private ArrayList<FavouriteModel> mDataSet = new ArrayList<>();

    public FavouriteListAdapter(Context context, ArrayList<FavouriteModel> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_ITEM) {
            View v = mInflater.inflate(R.layout.list_favourite_item, parent, false);
            viewHolder = new FavouriteViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so a FavouriteViewHolder is created only for a
        // non-null entry, and the else branch gets progress holders.
        if (holder instanceof FavouriteViewHolder) {
            FavouriteModel favouriteModel = mDataSet.get(position);
            ((FavouriteViewHolder) holder).bind(favouriteModel);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading footer: for a list [a, b, null], positions 0 and 1 give
        // VIEW_ITEM and position 2 gives VIEW_SECTION.
        return (mDataSet.get(position) != null) ? VIEW_ITEM : VIEW_SECTION;
    }

    @Override
    public int getItemCount() {
        // Reports zero when no list was given, so a null list shows as empty instead of failing
        // here.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    private class FavouriteViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgProduct, imgFavouriteItem;
        private TextView txtTitle, txtDescription, txtPrice;
        private LinearLayout root;

        FavouriteViewHolder(View itemView) {
            super(itemView);

            imgProduct = itemView.findViewById(R.id.favouriteList_imgProduct);
            imgFavouriteItem = itemView.findViewById(R.id.imgFavouriteItem);
            txtTitle = itemView.findViewById(R.id.favouriteList_txtTitle);
            txtDescription = itemView.findViewById(R.id.favouriteList_txtDescription);
            txtPrice = itemView.findViewById(R.id.favouriteList_txtPrice);
            root = itemView.findViewById(R.id.root_favourite_list);
            // All three labels share the application's medium font, set once per holder rather
            // than on each bind.
            txtTitle.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtDescription.setTypeface(MyAndroidApp.getInstance().getMediumFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            // A listener must be set before rows are tapped, because this handler calls it
            // directly with the current adapter position.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClicked(getAdapterPosition());
                }
            });

            imgFavouriteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to a row, for example while
                    // it is being removed, so there are no ids to send.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The position is sent along with the request so the success callback can tell
                    // the fragment which row was affected.
                    postFavouriteProduct(mDataSet.get(pos).getFavouriteId(), mDataSet.get(pos).getProductId(), mDataSet.get(pos).getCategoryId(), pos);

                }
            });

        }

        void bind(FavouriteModel favouriteModel) {
            txtTitle.setText(favouriteModel.getName());
            txtDescription.setText(favouriteModel.getDescription());
            CommonUtils.loadRoundCornerImageWithGlide(imgProduct, favouriteModel.getImage(), mContext);
            // A unit suffix is added only when getT_p is neither blank nor the literal text "null"
            // in any letter case; either of those gives the plain price.
            if (!favouriteModel.getT_p().equalsIgnoreCase("null") && !favouriteModel.getT_p().trim().isEmpty()) {
                // Locale.ENGLISH keeps a dot as the decimal separator and %.02f gives two places,
                // so a price of "3.5" prints as 3.50, then the euro string and the unit. A price
                // that is not a number makes Float.parseFloat throw NumberFormatException.
                txtPrice.setText(String.format(Locale.ENGLISH,"%.02f %s / %s", Float.parseFloat(favouriteModel.getPrice()), mContext.getResources().getString(R.string.euro), CommonUtils.getMeasureUnitInItalian(mContext, favouriteModel.getT_p())));
            } else {
                txtPrice.setText(String.format(Locale.ENGLISH,"%.02f %s", Float.parseFloat(favouriteModel.getPrice()), mContext.getResources().getString(R.string.euro)));
            }
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.listBottomProgress);
        }
    }

    /**
     * Sends a "remove" favourite request for the given ids and shows a loader until the call ends.
     * With no connection, it only shows the no-network snackbar and sends nothing.
     */
    private void postFavouriteProduct(String favouriteId, String productId, String category_id, int fragment_item_position) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            System.out.println("========= category id"+category_id);
            System.out.println("========= product id"+productId);
            System.out.println("========= favourite id"+favouriteId);
            System.out.println("========= manager id25");
            System.out.println("========= user id"+PreferenceConnector.readString(mContext, "KEY_USER_ID", ""));
            // Config.MANAGER_ID is the same value printed above as the manager id. The user id
            // is empty if none is stored.
            ApiClient.getClient().postFavoriteProduct("remove", Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), category_id, productId, favouriteId)
                    .enqueue(new Callback<JsonArrayResponse>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse> call, Response<JsonArrayResponse> response) {
                            CommonUtils.dismissLoader();
                            // A body whose system update flag equals Config.SYSTEM_UPDATE_VALUE
                            // clears the stored user details and opens the maintenance dialog,
                            // skipping all other handling.
                            if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                            } else {
                                // Only HTTP 200 is handled further; for any other code the loader
                                // is dismissed and nothing is shown.
                                if (response.code() == 200) {
                                    Log.e("FragProductDetail", "url       ===== " + call.request().url());
                                    Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                                    // RESULT is compared ignoring case, so "yes" also counts as
                                    // success. The adapter's own list is not touched here;
                                    // updating it is handed to FragFavouriteList with the
                                    // position.
                                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                        FragFavouriteList.getInstance().refreshItemList(fragment_item_position);

                                    } else {
                                        // On a refusal, the server's message goes to
                                        // MessageStatusCode, which chooses the error that is
                                        // shown.
                                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                    }
                                }
                            }

                        }

                        // Both callbacks dismiss the loader first, so a network or parsing failure
                        // also takes it down before the generic error snackbar appears.
                        @Override
                        public void onFailure(Call<JsonArrayResponse> call, Throwable t) {
                            CommonUtils.dismissLoader();
                            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getString(R.string.no_network_error), mContext, 0);
        }
    }
}

/*
 * Builds a grid of loyalty stamps. The number of slots comes from the manager's loyalty point
 * value stored in preferences, and the number stamped comes from the user's count fetched from the
 * server. initViews shows the stored reward text and starts the fetch. The callback reads the raw
 * JSON object, checks the maintenance flag and then RESULT, and passes the parsed count to
 * setLoyaltyCard, which fills the adapter. Views and the fetch are set up once per fragment
 * instance, so coming back to the page does not reload the count.
 */
package com.jalrefen.bombercaffe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.LoyaltyCardAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The loyalty card: one slot a stamp of the manager's card, the user's stamps from the server
 * stamped and the rest empty, under the reward the full card gives.
 */
public class FragLoyaltyCard extends Fragment {

    /**
     * The grid adapter receives one of these two android.resource URI strings per slot.
     */
    private static final String IMAGE_STAMPED = "android.resource://com.jalrefen.bombercaffe/mipmap/img_loyalty_stamped";
    private static final String IMAGE_EMPTY = "android.resource://com.jalrefen.bombercaffe/mipmap/img_loyalty_empty";
    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private GridView gridLoyaltyCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so the grid keeps its adapter when the page is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_loyalty_card, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The server call in initViews therefore happens only on the first pass.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragLoyaltyCard.this, getResources().getString(R.string.nav_menu_6));
        }
    }

    /**
     * The reward text is read from preferences, with an empty default.
     */
    private void initViews() {
        ((TextView) rootView.findViewById(R.id.txtLoyaltyReward)).setText(
                PreferenceConnector.readString(mContext, "KEY_MANAGER_LOYALTY_REWARD_PRICE", ""));
        gridLoyaltyCard = rootView.findViewById(R.id.gridLoyaltyCard);
        getLoyaltyPoint();
    }

    /**
     * Slot i is stamped when i < stamps. For example, 10 slots and 3 stamps give slots 0–2 stamped
     * and 3–9 empty. A count above the slot count stamps every slot, and a count of zero or less
     * leaves all of them empty.
     */
    private void setLoyaltyCard(int stamps) {
        ArrayList<String> loyaltyImage = new ArrayList<>();
        // The slot count is stored as text and parsed. With no stored value the default "0" gives
        // an empty grid, while a non-numeric value throws NumberFormatException.
        int slots = Integer.parseInt(PreferenceConnector.readString(mContext, "KEY_MANAGER_LOYALTY_POINT", "0"));
        for (int i = 0; i < slots; i++) {
            loyaltyImage.add(i < stamps ? IMAGE_STAMPED : IMAGE_EMPTY);
        }
        // A new adapter replaces any earlier one rather than updating it.
        gridLoyaltyCard.setAdapter(new LoyaltyCardAdapter(mContext, loyaltyImage));
    }

    private void getLoyaltyPoint() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // The user id defaults to an empty string when none is stored.
            ApiClient.getClient().getLoyaltyPoint(Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""))
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            CommonUtils.dismissLoader();
                            // Only HTTP 200 is examined. Any other code just closes the loader,
                            // and the grid stays unset.
                            if (response.code() == 200) {
                                JsonObject jsonObject = response.body();
                                // Field names are read directly from the raw JsonObject.
                                // Maintenance is checked before RESULT.
                                if (jsonObject.get("System_Update").getAsString().equals(Config.SYSTEM_UPDATE_VALUE)) {
                                    CommonUtils.clearUserDetail(mContext);
                                    ((ActHome) mContext).showMaintanenceDialog();
                                } else if (jsonObject.get("RESULT").getAsString().equalsIgnoreCase("YES")) {
                                    // loyalty_point arrives as a string and is parsed to an int
                                    // before the card is drawn.
                                    setLoyaltyCard(Integer.parseInt(jsonObject.get("loyalty_point").getAsString()));
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(jsonObject.get("Message").getAsString(), mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            CommonUtils.dismissLoader();
                            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            // When offline, no loader is shown and no request is made.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}

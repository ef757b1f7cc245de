/*
 * Loads the user's notifications into a RecyclerView once per fragment instance. Tapping a row
 * shows that notification's title and message in a dialog. The fragment owns
 * mNotificationArrayList and hands the same list to NotificationListAdapter, so the callback fills
 * it in place and then calls notifyDataSetChanged. On HTTP 200, the server's notification count is
 * stored in preferences and the activity is told to refresh its badge before the result is
 * examined. A no_record_found message shows the empty label instead of an error.
 */
package com.jalrefen.bombercaffe.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.adapter.NotificationListAdapter;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.NpaLinearLayoutManager;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.NotificationModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications. Swiping a row reveals Delete (NotificationListAdapter), a tap shows the
 * notification in a dialog.
 */
public class FragMyNotification extends Fragment {

    private Context mContext;
    private View rootView;
    private boolean mAlreadyLoaded;
    private TextView txtNoNotificationFound;
    private RecyclerView recyclerViewNotification;
    /**
     * Shared by reference with the adapter and read by position in the click listener. Each change
     * is followed by notifyDataSetChanged so the list and the adapter agree.
     */
    private ArrayList<NotificationModel> mNotificationArrayList = new ArrayList<>();
    private NotificationListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused, so the list keeps its rows when the page is shown again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_my_notification, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first pass fetches. Since the callback appends with addAll, a second fetch
        // would duplicate every entry.
        if (!mAlreadyLoaded) {
            mContext = getActivity();
            mAlreadyLoaded = true;
            initViews();
        }

        if (mContext != null) {
            ((ActHome) mContext).setUpToolBar(FragMyNotification.this, getResources().getString(R.string.nav_menu_5));
        }
    }

    private void initViews() {
        txtNoNotificationFound = rootView.findViewById(R.id.txtNoNotificationFound);
        recyclerViewNotification = rootView.findViewById(R.id.recyclerViewNotification);
        // A vertical, non-reversed list using the project's own layout manager.
        recyclerViewNotification.setLayoutManager(new NpaLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new NotificationListAdapter(mContext, mNotificationArrayList);
        mAdapter.setOnRecyclerViewItemClickListener(new NotificationListAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The position indexes the same list the adapter shows, so it points at the tapped
                // notification.
                showNotificationDialog(mNotificationArrayList.get(position));
            }
        });
        recyclerViewNotification.setAdapter(mAdapter);
        getNotificationList();
    }

    private void showNotificationDialog(NotificationModel notification) {
        // Each tap builds a fresh dialog from dialog_notification, without a title bar. The OK
        // button dismisses it.
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notification);
        ((TextView) dialog.findViewById(R.id.dialogLblTitle)).setText(notification.getTitle());
        ((TextView) dialog.findViewById(R.id.dialogLblMessage)).setText(notification.getMessage());
        dialog.findViewById(R.id.btnDialogOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void getNotificationList() {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // The user id defaults to an empty string when none is stored.
            ApiClient.getClient().getNotificationList(Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""))
                    .enqueue(new Callback<JsonArrayResponse<NotificationModel>>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse<NotificationModel>> call, Response<JsonArrayResponse<NotificationModel>> response) {
                            CommonUtils.dismissLoader();
                            // The null check covers only this branch. Maintenance is tested before
                            // the HTTP code.
                            if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                            } else if (response.code() == 200) {
                                // The toolbar's count follows the server's unread count.
                                PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                                ((ActHome) mContext).setNotificationbagesFromDelete();
                                // The count and badge are updated before RESULT is checked, so
                                // they change even when no records or an error message come back.
                                if (response.body().getRESULT().equalsIgnoreCase("YES")) {
                                    // This appends rather than replaces. It relies on the list
                                    // starting empty and being loaded only once.
                                    mNotificationArrayList.addAll(response.body().getData());
                                    mAdapter.notifyDataSetChanged();
                                } else if (response.body().getMessage().equals("no_record_found")) {
                                    txtNoNotificationFound.setVisibility(View.VISIBLE);
                                } else {
                                    MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonArrayResponse<NotificationModel>> call, Throwable t) {
                            // On failure the loader is closed and the generic error shown; the
                            // list is left as it was.
                            CommonUtils.dismissLoader();
                            CommonUtils.showSnackbarWithoutView(getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            // When offline, the network error is shown and nothing is fetched.
            CommonUtils.showSnackbarWithoutView(getString(R.string.no_network_error), mContext, 0);
        }
    }
}

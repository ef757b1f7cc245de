/*
 * Lists notifications in a RecyclerView where each row can be swiped open to show a delete action,
 * and null entries become a loading-footer spinner. One ViewBinderHelper tracks swipe state, keyed
 * by row position as text, and lets only one row stay open. Tapping a row closes its swipe layout
 * and reports the position to the listener. Tapping delete calls the server; only on success does
 * it remove the entry from the shared list, store the new notification count and call back into
 * ActHome, so the context must be an ActHome.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.jalrefen.bombercaffe.CommonBean.JsonArrayResponse;
import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.api.ApiClient;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.helpers.MessageStatusCode;
import com.jalrefen.bombercaffe.helpers.PreferenceConnector;
import com.jalrefen.bombercaffe.model.NotificationModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListAdapter extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_SECTION = 0;
    private OnRecyclerViewItemClickListener mListener;
    private Context mContext;
    private ArrayList<NotificationModel> mDataSet = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Keeps the open or closed state per key across rebinding. The keys here are positions, so a
     * state belongs to whichever row is at that index.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();


    public NotificationListAdapter(Context context, ArrayList<NotificationModel> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        mInflater = LayoutInflater.from(context);
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_ITEM) {
            View v = mInflater.inflate(R.layout.list_notification_item, parent, false);
            viewHolder = new NotificationViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);
            viewHolder = new ProgressViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NotificationViewHolder) {
            NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            NotificationModel notificationModel = mDataSet.get(position);
            // Binding the swipe layout before the row content lets the helper restore the state
            // saved under this position's key.
            binderHelper.bind(notificationViewHolder.swipeLayout, String.valueOf(position));
            notificationViewHolder.bind(notificationModel);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // As in the other list adapters, a null entry such as the last one in [n1, n2, null] is
        // drawn as the progress footer.
        return (mDataSet.get(position) != null) ? VIEW_ITEM : VIEW_SECTION;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    /**
     * mDataSet is the caller's list, so this removes the entry from that list too, then animates
     * only that one row out.
     */
    public void removeItem(int position) {
        mDataSet.remove(position);
        notifyItemRemoved(position);
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder { // view holder for normal items
        private FrameLayout root;
        private SwipeRevealLayout swipeLayout;
        private LinearLayout linerActionDelete;
        private TextView lblName, lblDelete, lblDate, lblMessage;
        private ImageView imgNotification;

        NotificationViewHolder(View itemView) {
            super(itemView);
            root =  itemView.findViewById(R.id.frameNotificationItem);
            swipeLayout =  itemView.findViewById(R.id.swipe_layout_notification);
            linerActionDelete =  itemView.findViewById(R.id.linearActionDelete);
            lblDelete =  itemView.findViewById(R.id.lblDelete);
            lblName =  itemView.findViewById(R.id.txtTitleNotification);
            lblDate =  itemView.findViewById(R.id.txtnotificationDateTime);
            imgNotification =  itemView.findViewById(R.id.imgNotification);
            lblMessage = itemView.findViewById(R.id.txtMessageNotification);
        }

        void bind(NotificationModel model) {

            // Colours are reset to the default set on every bind because holders are recycled;
            // without this reset, a row last bound with getIsRead "1" would keep the second colour
            // set.
            lblName.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotificationTitle));
            lblMessage.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotificationTitle));
            lblDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorNotificationDate));

            // Only the exact string "1" switches to the second colour set; any other value, such
            // as "0", keeps the defaults.
            if (model.getIsRead().equals("1")) {
                lblName.setTextColor(ContextCompat.getColor(mContext, R.color.colorCircleBanner));
                lblMessage.setTextColor(ContextCompat.getColor(mContext, R.color.colorHomeHead));
                lblDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorHomeHead));
            }

            lblName.setText(model.getTitle());
            lblMessage.setText(model.getMessage());

            lblDate.setText(model.getCreatedAt());
            CommonUtils.loadRoundCornerImageWithGlideInNotification(imgNotification, model.getImageUrl(), mContext);

            // The listeners are set again on each bind and read getAdapterPosition when clicked,
            // so they act on the row's current position rather than the position it was bound at.
            linerActionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    deleteNotification(pos);
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // The swipe layout under this key is closed before the listener runs, so an
                    // open delete action does not stay visible behind the next screen.
                    binderHelper.closeLayout(String.valueOf(pos));
                    mListener.onItemClicked(pos);
                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position);
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.listBottomProgress);
        }
    }

    /**
     * Sends a delete request for the notification at pos with the stored user id, which is empty
     * when none is saved, and shows a loader until the call ends.
     */
    private void deleteNotification(final int pos) {
        if (CommonUtils.isConnectingToInternet(mContext)) {
            CommonUtils.showLoader(mContext);
            // The notification id is read from the row at the position captured on click. The manager
            // id is the same value sent when removing a favourite.
            ApiClient.getClient().deleteNotification(Config.MANAGER_ID, PreferenceConnector.readString(mContext, "KEY_USER_ID", ""), mDataSet.get(pos).getNotificationId())
                    .enqueue(new Callback<JsonArrayResponse<NotificationModel>>() {
                        @Override
                        public void onResponse(Call<JsonArrayResponse<NotificationModel>> call, Response<JsonArrayResponse<NotificationModel>> response) {
                            CommonUtils.dismissLoader();
                            // A body whose system update flag matches Config.SYSTEM_UPDATE_VALUE
                            // clears user details and opens ActHome's maintenance dialog instead
                            // of deleting anything locally.
                            if (response.body() != null && response.body().getSystemUpdate().equals(Config.SYSTEM_UPDATE_VALUE)) {
                                CommonUtils.clearUserDetail(mContext);
                                ((ActHome) mContext).showMaintanenceDialog();
                            } else {
                                // Non-200 codes are dropped without any message.
                                if (response.code() == 200) {
                                    Log.e("FragProductDetail", "url       ===== " + call.request().url());
                                    Log.e("FragProductDetail", "response  ===== " + new Gson().toJson(response.body()));
                                    // On success the entry at pos leaves the list, the full
                                    // refresh rebinds rows so their swipe keys match their new
                                    // positions, and the layout stored under key pos is closed.
                                    if (response.body().getRESULT().equalsIgnoreCase("YES")) {

                                        removeItem(pos);
                                        notifyDataSetChanged();
                                        binderHelper.closeLayout(String.valueOf(pos));

                                        // The stored count is first cleared and then overwritten
                                        // with the response's notification count, so the second
                                        // write is what remains. ActHome's badge method is called
                                        // only after that write.
                                        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", "");
                                        PreferenceConnector.writeString(mContext, "USER_NOTIFICATION_COUNT", response.body().getNotificationCount());
                                        ((ActHome) mContext).setNotificationbagesFromDelete();
                                    } else {
                                        MessageStatusCode.showErrorMessageByStatusCode(response.body().getMessage(), mContext);
                                    }
                                }
                            }

                        }

                        // Any failure ends with the loader dismissed and the generic error
                        // snackbar; the list is left unchanged.
                        @Override
                        public void onFailure(Call<JsonArrayResponse<NotificationModel>> call, Throwable t) {
                            CommonUtils.dismissLoader();
                            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.default_error), mContext, 0);
                        }
                    });
        } else {
            CommonUtils.showSnackbarWithoutView(mContext.getResources().getString(R.string.no_network_error), mContext, 0);
        }
    }
}

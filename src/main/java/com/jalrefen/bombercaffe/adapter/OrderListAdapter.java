/*
 * Feeds the order list with two row types chosen in getItemViewType: an order row for a non-null
 * entry, and an indeterminate progress row for a null one. Order rows show the booking date with
 * the delivery time, the total with two decimals, and a label found from the status code. A tap
 * hands the tapped order to FragOrderDetail and pushes it onto ActHome's back stack. mContext must
 * therefore be an ActHome.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.fragment.FragOrderDetail;
import com.jalrefen.bombercaffe.helpers.Config;
import com.jalrefen.bombercaffe.model.PostOrderModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The user's orders: date and time, total and status. A null entry is drawn as the bottom
 * progress row. A tap opens the order's detail.
 */
public class OrderListAdapter extends RecyclerView.Adapter {
    /**
     * View type ids that getItemViewType returns and onCreateViewHolder checks; any other type
     * gets the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * The labels of the status codes "0" to "6", as the order detail names them.
     */
    private static final String[] ORDER_STATUS = {Config.ORDER_PENDING, Config.ORDER_REJECT, Config.ORDER_CONFIRMED,
            Config.ORDER_DELIVERED, Config.ORDER_PAYMENT_PENDING, Config.ORDER_PAYMENT_FALILED, Config.ORDER_CANCEL};
    private Context mContext;
    private ArrayList<PostOrderModel> mDataSet;

    public OrderListAdapter(Context context, ArrayList<PostOrderModel> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_order_item, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_bottom_progress_item, parent, false));
    }

    /**
     * The holder class, not the position, decides what to draw. Progress rows only have their bar
     * set to indeterminate.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            ((OrderViewHolder) holder).bind(mDataSet.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the marker for the progress row; any non-null order is a normal row.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * The numeric code is used as an index: "2" gives Config.ORDER_CONFIRMED, and a negative code
     * or one above 6 gives an empty label. The status must be an integer string for
     * Integer.parseInt.
     */
    private static String getOrderStatusLabel(String orderStatus) {
        int code = Integer.parseInt(orderStatus);
        return code >= 0 && code < ORDER_STATUS.length ? ORDER_STATUS[code] : "";
    }

    private class OrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private TextView txtOrderDate, txtOrderTotal, txtOrderStatus;

        OrderViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root_order_item);
            txtOrderDate = itemView.findViewById(R.id.orderList_txtDate);
            txtOrderTotal = itemView.findViewById(R.id.orderList_txtTotal);
            txtOrderStatus = itemView.findViewById(R.id.orderList_txtStatus);

            // The listener is created once per holder, and the position is read at tap time, so a
            // reused holder opens the order currently shown in it.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragOrderDetail fragOrderDetail = new FragOrderDetail();
                    // The order is handed over through a field on the fragment, not through
                    // arguments.
                    fragOrderDetail.mOrderItemlist = mDataSet.get(getAdapterPosition());
                    ((ActHome) mContext).switchContent(fragOrderDetail, "FragOrderDetail", true);
                }
            });
        }

        void bind(PostOrderModel order) {
            txtOrderDate.setText(order.getBookDate() + " / " + order.getDeliveryTime());
            // Locale.ENGLISH keeps a dot as the decimal separator; for example, a total of "12.5"
            // shows as "12.50" followed by the euro string.
            txtOrderTotal.setText(String.format(Locale.ENGLISH, "%.2f %s", Float.parseFloat(order.getTotalPrice()), mContext.getResources().getString(R.string.euro)));
            txtOrderStatus.setText(getOrderStatusLabel(order.getOrderStatus()));
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.listBottomProgress);
        }
    }
}

/*
 * Shows sub-category chips in a RecyclerView and marks one of them as selected. rowIndex holds the
 * selected position and starts from the value the caller passes in. bind gives the selected chip
 * the highlight colour and shows its indicator view, while every other chip gets the default
 * colour and its indicator is hidden. A tap moves rowIndex to that chip, reports the position and
 * category id to the listener set through setOnChipsItemClickListener, and redraws every row so
 * the old highlight is cleared. The listener must be set before the first tap.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.listners.OnChipsItemClickListener;
import com.jalrefen.bombercaffe.model.SubCategoryModel;

import java.util.ArrayList;

public class SubCategoryChipsAdapter extends RecyclerView.Adapter<SubCategoryChipsAdapter.ViewHolderChips> {
    private Context mContext;
    private ArrayList<SubCategoryModel> chips;
    private OnChipsItemClickListener mListener;
    /**
     * A value of -1 matches no adapter position, so no chip is highlighted; the constructor
     * replaces it with the caller's selected position.
     */
    private int rowIndex = -1;

    public SubCategoryChipsAdapter(Context context, ArrayList<SubCategoryModel> chips, int selectedCategoryPos) {
        this.mContext = context;
        this.chips = chips;
        this.rowIndex = selectedCategoryPos;
    }

    @NonNull
    @Override
    public ViewHolderChips onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_chip_row, parent, false);
        return new ViewHolderChips(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderChips viewHolderChips, int position) {
        viewHolderChips.bind(chips.get(position));
    }

    @Override
    public int getItemCount() {
        return chips.size();
    }

    class ViewHolderChips extends RecyclerView.ViewHolder {
        LinearLayout linearChipsCategory;
        TextView txtChips;
        View viewSubCat;

        ViewHolderChips(@NonNull View itemView) {
            super(itemView);
            txtChips = itemView.findViewById(R.id.txtChips);
            linearChipsCategory = itemView.findViewById(R.id.linearChipsCategory);
            viewSubCat = itemView.findViewById(R.id.view_sub_cat);
        }

        private void bind(SubCategoryModel subCategory) {
            txtChips.setText(subCategory.getSubCategoryName());

            // The selection is compared against the holder's adapter position, so the highlight
            // follows the row as it is currently laid out.
            if (rowIndex == getAdapterPosition()) {
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorLoginBtn));
                viewSubCat.setVisibility(View.VISIBLE);
            } else {
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorSubCatChipsText));
                viewSubCat.setVisibility(View.GONE);
            }

            // The click listener is reassigned on every bind; it reads the position at tap time
            // rather than using the bound model.
            linearChipsCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rowIndex is updated before the refresh so that rebinding sees the new
                    // selection. For example, if chip 0 is selected and chip 2 is tapped, rowIndex
                    // becomes 2, the listener receives position 2 and chip 2's category id, and
                    // the redraw highlights only chip 2.
                    rowIndex = getAdapterPosition();
                    mListener.onItemClicked(getAdapterPosition(), chips.get(getAdapterPosition()).getCategoryId());
                    // A full refresh is used because two rows change at once, the old selection
                    // and the new one.
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setOnChipsItemClickListener(OnChipsItemClickListener listener) {
        this.mListener = listener;
    }
}

/*
 * Shows one chip per category in a RecyclerView and keeps one selected position in rowIndex, set
 * by the constructor and moved on each tap. A tap stores the new position, reports it with the
 * chip's category id to the listener, then rebinds every row. This rebind takes the highlight off
 * the old chip and gives it to the new one. The selected chip gets the login button colour and a
 * visible underline view; the others get the plain chip colour with the underline hidden.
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
import com.jalrefen.bombercaffe.model.CategoryModel;

import java.util.ArrayList;

/**
 * Category chips where the chip at rowIndex is drawn as selected, like SubCategoryChipsAdapter.
 */
public class ChipsAdapter extends RecyclerView.Adapter<ChipsAdapter.ViewHolderChips> {
    private Context mContext;
    private ArrayList<CategoryModel> chips;
    private OnChipsItemClickListener mListener;
    /**
     * Adapter position of the highlighted chip; a value that matches no row, such as -1,
     * highlights none.
     */
    private int rowIndex;

    public ChipsAdapter(Context context, ArrayList<CategoryModel> chips, int selectedCategoryPos) {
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
    public void onBindViewHolder(@NonNull ViewHolderChips viewHolderChips, int position) {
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

        private void bind(CategoryModel category) {
            txtChips.setText(category.getName());
            // Uses getAdapterPosition rather than an index passed in, so it relies on being called
            // from onBindViewHolder, when the holder's position is current.
            if (rowIndex == getAdapterPosition()) {
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorLoginBtn));
                viewSubCat.setVisibility(View.VISIBLE);
            } else {
                txtChips.setTextColor(ContextCompat.getColor(mContext, R.color.colorSubCatChipsText));
                viewSubCat.setVisibility(View.GONE);
            }

            // The listener is set again on each bind, and the position is read at tap time, so a
            // reused holder reports its current row.
            linearChipsCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // rowIndex is overwritten before the refresh, and the old position is not
                    // kept. The full notifyDataSetChanged is what clears the previous highlight.
                    rowIndex = getAdapterPosition();
                    mListener.onItemClicked(getAdapterPosition(), chips.get(getAdapterPosition()).getCategoryId());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Must be set before the first tap, because the click handler calls the listener without a
     * check.
     */
    public void setOnChipsItemClickListener(OnChipsItemClickListener listener) {
        this.mListener = listener;
    }
}

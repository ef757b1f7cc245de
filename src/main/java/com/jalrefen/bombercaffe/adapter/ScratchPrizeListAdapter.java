/*
 * Shows a list of scratch prizes in a RecyclerView, where a null entry in the backing list stands
 * for a loading row at the bottom. getItemViewType picks the row kind by checking whether the
 * entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * writes the prize title or starts the spinner. Tapping a prize's collect button puts the prize id
 * and the fixed type "Scratch" into a Bundle and asks the hosting ActHome to show a FragPassword
 * with it. The adapter keeps the caller's list rather than a copy, so whoever adds or removes the
 * null placeholder must also notify the adapter.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.activity.ActHome;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.fragment.FragPassword;
import com.jalrefen.bombercaffe.model.ScratchPrizeModel;

import java.util.ArrayList;

public class ScratchPrizeListAdapter extends RecyclerView.Adapter {
    /**
     * These view-type codes link getItemViewType to onCreateViewHolder, which tests only for
     * VIEW_ITEM, so any other value produces a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private ArrayList<ScratchPrizeModel> mPostScratchPrizeListModelArrayList;
    private Context mContext;

    public ScratchPrizeListAdapter(Context context, ArrayList<ScratchPrizeModel> scratchPrizeList) {
        this.mContext = context;
        this.mPostScratchPrizeListModelArrayList = scratchPrizeList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_scratch_prize_item_row, parent, false);

            vh = new ScratchPrizeViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bottom_progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading row; for example, [prizeA, prizeB, null] gives types 1,
        // 1, 0, so only the third row shows the spinner.
        return mPostScratchPrizeListModelArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The branch depends on the holder's class, and a progress holder comes only from a null
        // entry's type, so bind is reached only for real prizes.
        if (viewHolder instanceof ScratchPrizeViewHolder) {
            ((ScratchPrizeViewHolder) viewHolder).bind(mPostScratchPrizeListModelArrayList.get(position));
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return mPostScratchPrizeListModelArrayList.size();
    }

    private class ScratchPrizeViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;
        private TextView txtPrizeTitle;
        private Button btnCollectThePrize;

        ScratchPrizeViewHolder(View view) {
            super(view);

            txtPrizeTitle = view.findViewById(R.id.txtPrizeTitle);
            btnCollectThePrize = view.findViewById(R.id.btnCollectThePrize);
            root = view.findViewById(R.id.root_order_list);

            // The fonts come from the application singleton and are the same for every row, so
            // they are set once per holder rather than on each bind.
            txtPrizeTitle.setTypeface(MyAndroidApp.getInstance().getRegularFont());
            btnCollectThePrize.setTypeface(MyAndroidApp.getInstance().getBoldFont());

            // The listener is attached once per holder and reads the adapter position when the tap
            // happens, so a recycled holder acts on the prize it currently shows.
            btnCollectThePrize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // The collect flow receives the prize id and the reward kind as string
                    // arguments under these two keys.
                    args.putString("REWARD_ID", mPostScratchPrizeListModelArrayList.get(getAdapterPosition()).getId());
                    args.putString("REWARD_TYPE","Scratch");
                    FragPassword fragment = new FragPassword();
                    fragment.setArguments(args);
                    ((ActHome) mContext).switchContent(fragment, "FragPassword", true);
                }
            });
        }

        /**
         * Only the title changes per row, because the button's font and listener were already set
         * in the constructor.
         */
        private void bind(ScratchPrizeModel scratchPrizeModel) {
            txtPrizeTitle.setText(scratchPrizeModel.getRewardTitle());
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

/*
 * Shows sub-categories as rows with a name and a rounded image, and forwards taps through its own
 * OnRecyclerViewItemClickListener interface. Each holder sets its font and click listener once
 * when it is created, and bind only writes the name and loads the image through
 * CommonUtils.loadRoundCornerImageWithGlide. A tap reads the model at the holder's current adapter
 * position and passes the position, manager id and category id to the listener registered through
 * setOnRecyclerViewItemClickListener. That listener must be set before any row is tapped.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.model.SubCategoryModel;

import java.util.ArrayList;

public class SubMenuListAdapter extends RecyclerView.Adapter<SubMenuListAdapter.CategoryViewHolder> {

    private Context mContext;
    /**
     * This stays null until setOnRecyclerViewItemClickListener is called, and the row click
     * handler calls it without a null check.
     */
    private OnRecyclerViewItemClickListener mListener;
    private ArrayList<SubCategoryModel> mSubCategoryModelArrayList;

    public SubMenuListAdapter(Context context, ArrayList<SubCategoryModel> subCategoryModelArrayList) {
        this.mContext = context;
        this.mSubCategoryModelArrayList = subCategoryModelArrayList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's own context rather than the parent's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_sub_cat_item_row, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {

        categoryViewHolder.bind(mSubCategoryModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSubCategoryModelArrayList.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout relativeRoot;
        private TextView txtSubCategoryName;
        private ImageView subCatIcon;

        CategoryViewHolder(View view) {
            super(view);
            txtSubCategoryName = view.findViewById(R.id.sub_cat_txt_name);
            subCatIcon = view.findViewById(R.id.sub_cat_icon);
            relativeRoot = view.findViewById(R.id.root_sub_cat_list);

            // Only the name text gets the app's regular font; it is set once because it is the
            // same for every row.
            txtSubCategoryName.setTypeface(MyAndroidApp.getInstance().getRegularFont());

            // The whole row container takes the tap, not just the text or the icon.
            relativeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is looked up at tap time by the holder's current position, so a
                    // recycled holder reports the sub-category it currently shows.
                    SubCategoryModel model = mSubCategoryModelArrayList.get(getAdapterPosition());
                    mListener.onItemClicked(getAdapterPosition(), model.getManagerId(), model.getCategoryId());
                }
            });
        }

        private void bind(SubCategoryModel mSubCategoryModel) {
            txtSubCategoryName.setText(mSubCategoryModel.getSubCategoryName());
            CommonUtils.loadRoundCornerImageWithGlide(subCatIcon, mSubCategoryModel.getSubCategoryImage(), mContext);
        }
    }

    /**
     * Receives the tapped row's adapter position together with the manager id and category id of
     * that sub-category, in that order.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position, String managerId,String categoryId);
    }
}

/*
 * Lists menu categories as RecyclerView rows, each with a capitalised name, an optional
 * capitalised description and a background image. A tap first records the category's colour on the
 * application singleton. It then reports the position, the category's manager id, category id and
 * name to the listener set through setOnRecyclerViewItemClickListener.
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
import com.jalrefen.bombercaffe.model.CategoryModel;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.CategoryViewHolder> {


    private OnRecyclerViewItemClickListener mListener;
    private ArrayList<CategoryModel> mCategoryModelArrayList;
    private Context mContext;


    public MenuListAdapter(Context context, ArrayList<CategoryModel> mCategoryModelArrayList) {
        mContext = context;
        this.mCategoryModelArrayList = mCategoryModelArrayList;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_menu_item_row, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(mCategoryModelArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return mCategoryModelArrayList.size();
    }


    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCategoryName, txtCategorySubName;
        private LinearLayout relativeRoot;
        private ImageView imgMenuBackground;

        CategoryViewHolder(final View itemView) {
            super(itemView);
            txtCategoryName = itemView.findViewById(R.id.menuList_txtName);
            txtCategorySubName = itemView.findViewById(R.id.menuList_txtSubName);
            relativeRoot = itemView.findViewById(R.id.root_menu);
            imgMenuBackground = itemView.findViewById(R.id.imgMenuBackground);

            relativeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour is stored before the listener runs, so code reached from
                    // onItemClicked can read the tapped category's colour from MyAndroidApp's
                    // categoryColor.
                    MyAndroidApp.getInstance().categoryColor = mCategoryModelArrayList.get(getAdapterPosition()).getCategoryColor();

                    CategoryModel categoryModel = mCategoryModelArrayList.get(getAdapterPosition());
                    mListener.onItemClicked(getAdapterPosition(), categoryModel.getManagerId(), categoryModel.getCategoryId(), categoryModel.getName());
                }
            });

        }

        private void bind(CategoryModel model) {
            txtCategoryName.setText(getFCapital(model.getName()));
            txtCategorySubName.setText(getFCapital(model.getDescription()));
            CommonUtils.loadImageWithGlideCategoryImage(imgMenuBackground, model.getCategoryImage(), mContext);

            // The check uses the trimmed description, so a description made only of spaces hides
            // the sub-name even though getFCapital returned it unchanged.
            if (model.getDescription().trim().isEmpty())
                txtCategorySubName.setVisibility(View.GONE);
            else
                txtCategorySubName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upper-cases only the first character and keeps the rest: "espresso bar" gives "Espresso bar"
     * and "a" gives "A". An empty string returns "" at once, because substring(0,1) would throw on
     * it.
     */
    private String getFCapital(String word) {
        if (word.length() == 0)
            return "";

        return word.substring(0,1).toUpperCase() + word.substring(1);
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClicked(int position, String managerID, String categoryID, String name);
    }
}

/*
 * Feeds a RecyclerView from the caller's own list, which it keeps by reference, so rows the caller
 * adds or removes show up once the caller notifies the adapter. getItemViewType picks the row type
 * from whether an entry is null. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder either fills a product row or sets the progress bar spinning. A tap on a
 * product image reads that row's images from the list again and opens them in a full-screen
 * dialog.
 */
package com.jalrefen.bombercaffe.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.app.MyAndroidApp;
import com.jalrefen.bombercaffe.helpers.CommonUtils;
import com.jalrefen.bombercaffe.helpers.ExpandableTextView;
import com.jalrefen.bombercaffe.model.ProductListModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Product rows: image, name, price with its unit and the description. A null entry is drawn as
 * the bottom progress row. Tapping the image shows the product's images full screen.
 */
public class ProductListAdapter extends RecyclerView.Adapter {
    /**
     * Row types returned by getItemViewType; onCreateViewHolder treats every value other than
     * VIEW_ITEM as the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context mContext;
    private ArrayList<ProductListModel> mDataSet;

    public ProductListAdapter(Context context, ArrayList<ProductListModel> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return new ProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_product_item, parent, false));
        }
        return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_bottom_progress_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows the view type chosen in getItemViewType, so a product holder
        // here gets a non-null entry.
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(mDataSet.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list [p1, p2, null] yields two product rows and one progress row at position
        // 2.
        return mDataSet.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgProduct;
        private TextView txtTitle, txtPrice;
        private ExpandableTextView txtDescription;

        ProductViewHolder(View itemView) {
            super(itemView);
            imgProduct = itemView.findViewById(R.id.productList_imgProduct);
            txtTitle = itemView.findViewById(R.id.productList_txtTitle);
            txtDescription = itemView.findViewById(R.id.productList_txtDescription);
            txtPrice = itemView.findViewById(R.id.productList_txtPrice);
            // The fonts come from the application's cached typefaces, so every holder reuses the
            // same Typeface objects instead of reading the asset again.
            txtTitle.setTypeface(MyAndroidApp.getInstance().getBoldFont());
            txtPrice.setTypeface(MyAndroidApp.getInstance().getMediumFont());

            imgProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the entry up by the holder's current adapter position at tap time
                    // instead of capturing the bound product, so a recycled holder opens the
                    // images of the row it now shows.
                    showProductImages(mDataSet.get(getAdapterPosition()).getImages());
                }
            });
        }

        void bind(ProductListModel product) {
            txtTitle.setText(product.getName());
            txtDescription.setText(product.getDescription());
            CommonUtils.loadRoundCornerImageWithGlide(imgProduct, product.getImage(), mContext);
            // The same price format as the favourites list, with the unit when there is one.
            if (!product.getT_p().equalsIgnoreCase("null") && !product.getT_p().trim().isEmpty()) {
                // With a unit, a price of "3.5" prints as "3.50", then the euro string, a slash
                // and the unit that getMeasureUnitInItalian gives for the T_p value.
                // Locale.ENGLISH keeps the decimal separator a dot whatever the device language.
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s / %s", Float.parseFloat(product.getPrice()), mContext.getResources().getString(R.string.euro), CommonUtils.getMeasureUnitInItalian(mContext, product.getT_p())));
            } else {
                // A T_p of the literal text "null" or of only blanks lands here, and only the
                // two-decimal price and the euro string are shown.
                txtPrice.setText(String.format(Locale.ENGLISH, "%.02f %s", Float.parseFloat(product.getPrice()), mContext.getResources().getString(R.string.euro)));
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
     * The product's images full screen, from the first one.
     */
    private void showProductImages(ArrayList<String> images) {
        // A full-screen theme without a title bar, so the pager fills the screen.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_product_images);
        ViewPager viewPager = dialog.findViewById(R.id.viewPagerProductImages);
        viewPager.setAdapter(new SliderAdapter(mContext, images, 0));
        dialog.show();
    }
}

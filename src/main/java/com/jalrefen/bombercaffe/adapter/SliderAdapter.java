/*
 * Supplies ViewPager pages that each show one remote image, loaded from the URL at the page's
 * position through CommonUtils.loadImageWithGlide. Each page view is inflated, added to the
 * container and returned as its own key; isViewFromObject compares that key by identity and
 * destroyItem removes it. The constructor stores a start position and sets the zoom flag to true,
 * and setZoomable can change the flag later.
 */
package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.helpers.CommonUtils;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    // Declare Variables
    private Context mContext;
    ArrayList<String> image_arraylist;
    private LayoutInflater layoutInflater;
    private Integer positionItem;

    private boolean zoomable;


    public SliderAdapter(Context mContext, ArrayList<String> image_arraylist, Integer positionItem) {
        this.mContext = mContext;
        this.image_arraylist = image_arraylist;
        this.positionItem = positionItem;
        zoomable = true;

    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        // The inflater is fetched from the context on every page creation and stored in the field
        // each time.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        // The view is inflated against the container so it gets the right layout params, but with
        // attachToRoot false, because it is added to the container explicitly just below.
        itemView = layoutInflater.inflate(R.layout.slider_image_view,
                container, false);

        ImageView img_slider;
        img_slider = itemView.findViewById(R.id.im_slider1);
        CommonUtils.loadImageWithGlide(img_slider, image_arraylist.get(position), mContext);
        container.addView(itemView);

        return itemView;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public int getCount() {
        // The page count follows the list size directly, so an empty list gives no pages.
        return image_arraylist.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * This returns false for every event it receives.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}

package com.jalrefen.bombercaffe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.jalrefen.bombercaffe.R;
import com.jalrefen.bombercaffe.helpers.CommonUtils;

import java.util.ArrayList;

public class SlidePagerAdapter extends PagerAdapter {

	private ArrayList<String> strImageList = new ArrayList<String>();
	private Context context;
	private Drawable imageList[];

	public SlidePagerAdapter(Context context, ArrayList<String> strImageList) {
		this.context = context;
		this.strImageList = strImageList;
		if (strImageList.size() == 0) {
			imageList = new Drawable[]{ContextCompat.getDrawable(context,R.mipmap.img_slide_1), ContextCompat.getDrawable(context,R.mipmap.img_slide_2), ContextCompat.getDrawable(context,R.mipmap.img_slide_3)};
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The page is inflated without a parent and added to the container by hand below, then
		// returned as the page's key.
		View layout = inflater.inflate(
				R.layout.slider_image_view, null, false);
		ImageView imageView = layout.findViewById(R.id.im_slider1);
		if (strImageList.size() == 0) {
			imageView.setImageDrawable(imageList[position]);
		}else {
			CommonUtils.loadImageWithGlide(imageView,strImageList.get
					(position),context);

		}
		container.addView(layout);
		return layout;
	}

	@Override
	public int getCount() {
		// For example, an empty list gives 3 pages from the fallback array, and a list of 5 URLs
		// gives 5 pages.
		return strImageList.size() == 0 ? imageList.length : strImageList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View v, Object obj) {
		// The key returned by instantiateItem is the page view itself, so checking identity is
		// enough to match them.
		return v == obj;
	}

}

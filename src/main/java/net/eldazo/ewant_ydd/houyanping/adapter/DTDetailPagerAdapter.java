/*
 * Shows each image URL as one swipeable page and opens a full-screen zoom view when a page is
 * tapped. instantiateItem builds a fresh ImageView for each page, starts the asynchronous image
 * load, adds the view to the container and returns the view itself as the page key.
 * isViewFromObject then matches that key by identity, and destroyItem removes the same view.
 */
package net.eldazo.ewant_ydd.houyanping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.activity.ZoomImageViewActivity;

/**
 * 详情页图片横向滑动Viewpager
 *
 */
public class DTDetailPagerAdapter extends PagerAdapter {

	private String[] imgurls;
	private Context context;

	public DTDetailPagerAdapter(Context context, String[] imgurls) {
		super();
		this.imgurls = imgurls;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null array gives zero pages instead of throwing.
		return imgurls == null ? 0 : imgurls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public ImageView instantiateItem(ViewGroup container, final int position) {
		ImageView v = new ImageView(context);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading)
				.showImageOnFail(R.drawable.img_loading).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The load is asynchronous: the placeholder stays until the download succeeds or fails,
		// and the result is cached on disk.
		ImageLoader.getInstance().displayImage(imgurls[position], v, options);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZoomImageViewActivity.class);
				// Sends the tapped index together with the whole URL array, so the zoom screen can
				// open at this image and still page through the others.
				intent.putExtra("cur_img", position);
				intent.putExtra("imgs", imgurls);
				context.startActivity(intent);
			}
		});
		container.addView(v);
		return v;
	}
}

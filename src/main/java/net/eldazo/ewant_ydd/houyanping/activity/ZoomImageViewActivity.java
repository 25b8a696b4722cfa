/*
 * Full-screen, swipeable pager of images whose URLs come from the "imgs" intent extra. It opens at
 * the index given by "cur_img", which defaults to 0. Each page is a TouchImageView filled by
 * Universal Image Loader, with a placeholder shown while loading and on failure. Tapping any image
 * finishes the activity.
 */
package net.eldazo.ewant_ydd.houyanping.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.eldazo.ewant_ydd.R;
import net.eldazo.ewant_ydd.houyanping.view.ExtendedViewPager;
import net.eldazo.ewant_ydd.houyanping.view.TouchImageView;

/**
 * @ClassName: ZoomImageViewActivity
 * @Description: 多张图片查看页面
 */
public class ZoomImageViewActivity extends BaseActivity {   
	/**
	 * Static so the static adapter can read it; each onCreate replaces it with the current
	 * intent's array.
	 */
	private static String[] imgurls ; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgurls=getIntent().getStringArrayExtra("imgs");
		ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.zoom_img);
		mViewPager.setAdapter(new TouchImageAdapter(this));
		// Called after setAdapter so there are pages to move to; ViewPager clamps an index outside
		// 0..count-1 into that range.
		mViewPager.setCurrentItem(getIntent().getIntExtra("cur_img", 0));
	}

	@Override
	protected int getLayoutResouce() {
		return R.layout.image_zoom;
	}
	
	static class TouchImageAdapter extends PagerAdapter {
		ZoomImageViewActivity activity;

		private TouchImageAdapter(ZoomImageViewActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// A missing "imgs" extra gives an empty pager instead of a crash.
			return imgurls==null? 0 : imgurls.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for large
			// photos; cacheOnDisk saves repeated downloads.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_loading)
					.showImageOnFail(R.drawable.img_loading).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(imgurls[position], img, options);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

			// The page must be added to the container and returned as its key; isViewFromObject
			// then matches the two by identity.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Called when a page leaves ViewPager's offscreen window, so only nearby pages stay in
			// memory.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}

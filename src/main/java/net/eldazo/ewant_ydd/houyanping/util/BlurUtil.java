package net.eldazo.ewant_ydd.houyanping.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {
	/**
	 * A blurred copy: shrunk by the radius and scaled back up with filtering.
	 */
	public static Bitmap fastblur(Context context, Bitmap bmp, int radius) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, w / radius), Math.max(1, h / radius), true);
		return Bitmap.createScaledBitmap(small, w, h, true);
	}
}

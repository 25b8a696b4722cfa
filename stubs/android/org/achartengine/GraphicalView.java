// Stand-in for AChartEngine's GraphicalView (the chart library is not served): draws a pie, one
// slice per series value sized by the value in its renderer's colour, each with its label.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private CategorySeries series;
	private DefaultRenderer renderer;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		this.series = series;
		this.renderer = renderer;
	}

	/**
	 * Draws no legend, title or background, whatever the renderer's flags say. AChartEngine's pie
	 * chart honours them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.7f * renderer.getScale();
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		double total = 0;
		for (int i = 0; i < series.getItemCount(); i++)
			total += series.getValue(i);
		float start = 0;
		paint.setTextSize(renderer.getLabelsTextSize());
		for (int i = 0; i < series.getItemCount(); i++) {
			float sweep = (float) (360 * series.getValue(i) / total);
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawArc(oval, start, sweep, true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			float x = cx + (float) Math.cos(mid) * (r + 10);
			paint.setColor(renderer.getLabelsColor());
			paint.setTextAlign(x < cx ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(series.getCategory(i), x, cy + (float) Math.sin(mid) * (r + 10), paint);
			start += sweep;
		}
	}
}

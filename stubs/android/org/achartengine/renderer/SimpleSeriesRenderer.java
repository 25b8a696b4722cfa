// Stand-in for AChartEngine's SimpleSeriesRenderer (the chart library is not served): a colour.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}

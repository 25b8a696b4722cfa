// Stand-in for AChartEngine's CategorySeries (the chart library is not served): labelled values.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private String title;
	private List<String> categories = new ArrayList<String>();
	private List<Double> values = new ArrayList<Double>();

	/**
	 * The title is stored, but this stub has no getTitle, unlike AChartEngine.
	 */
	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}

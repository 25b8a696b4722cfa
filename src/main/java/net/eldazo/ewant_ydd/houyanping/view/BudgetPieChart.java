/*
 * Builds an AChartEngine pie chart view from an employee list. execute adds one slice per
 * employee, in list order, labelled with the name and order count. buildCategoryRenderer walks the
 * same list to add one randomly coloured series renderer per employee, so the colour count matches
 * the slice count.
 */
package net.eldazo.ewant_ydd.houyanping.view;

import android.content.Context;
import android.graphics.Color;

import java.util.List;
import java.util.Random;

import net.eldazo.ewant_ydd.houyanping.entity.Employee;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 饼状图的实现类
 * 
 */

public class BudgetPieChart {

	private List<Employee> emps;

	public BudgetPieChart(List<Employee> emps) {
		this.emps = emps;
	}

	public GraphicalView execute(Context context) {
		CategorySeries categorySeries = new CategorySeries("Vehicles Chart");
		// 循环的加数据 总数
		for (Employee emp : emps) {
			if ("共计".equals(emp.getName())) {
				// The "共计" total row always gets weight 1. A total of 50 still takes one unit of
				// area, while its label shows 50.
				categorySeries.add(emp.getName() + emp.getOrder_num() + "单", 1);
			} else {
				categorySeries.add(emp.getName() + emp.getOrder_num() + "单", emp.getOrder_num());
			}
		}

		DefaultRenderer renderer = buildCategoryRenderer();

		return ChartFactory.getPieChartView(context, categorySeries, renderer);
	}

	/**
	 * Builds a category renderer with a random color for each employee.
	 * 
	 * @return the category renderer
	 */
	protected DefaultRenderer buildCategoryRenderer() {
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setApplyBackgroundColor(false);
		renderer.setLabelsTextSize(30);
		renderer.setLabelsColor(Color.GRAY);
		renderer.setShowLegend(false);
		renderer.setZoomEnabled(true);
		renderer.setPanEnabled(false);
		// Draws the pie at 70% of its default size.
		renderer.setScale(0.7f);
		for (Employee employee : emps) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(getRandomColor());
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	private int getRandomColor() {
		// Each channel is drawn uniformly from 0 to 255, so slice colours change on every execute
		// and may repeat.
		Random random = new Random();

		int r = random.nextInt(256);
		int g = random.nextInt(256);
		int b = random.nextInt(256);
		return Color.rgb(r, g, b);
	}
}

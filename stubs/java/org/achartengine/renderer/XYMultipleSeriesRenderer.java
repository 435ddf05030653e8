// Stand-in for the chart library's XYMultipleSeriesRenderer. Kept for drawing: the series renderers, the
// axis ranges, the margins, the X text labels and the label colour and size; the other settings are
// accepted and not drawn.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	/**
	 * Unset limits stay 0 to 1 here; achartengine computes an unset limit from the series data.
	 */
	private double xAxisMin, xAxisMax = 1, yAxisMin, yAxisMax = 1;
	// top, left, bottom, right
	private int[] margins = { 20, 30, 10, 20 };
	private int labelsColor = 0xFF000000;
	private float labelsTextSize = 10;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	/**
	 * No grid is drawn whatever is passed, unlike achartengine, which draws grid lines when this
	 * is true.
	 */
	public void setShowGrid(boolean showGrid) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setAxesColor(int color) {
	}

	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setMarginsColor(int color) {
	}

	public void setBarSpacing(double spacing) {
	}
}

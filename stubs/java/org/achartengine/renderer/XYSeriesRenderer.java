// Stand-in for the chart library's XYSeriesRenderer: the line width is kept; fill and point settings
// are accepted and not drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private float lineWidth = 1f;

	public void setFillBelowLine(boolean fill) {
	}

	public void setFillBelowLineColor(int color) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}

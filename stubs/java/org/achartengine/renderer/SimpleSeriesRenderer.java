// Stand-in for the chart library's SimpleSeriesRenderer: how one series is drawn. The chart stand-in
// draws a plain line, so only the colour is kept; the value-label settings are accepted and not drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {
	private int color = 0xFF0000FF;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setChartValuesTextAlign(Paint.Align align) {
	}

	public void setChartValuesTextSize(float size) {
	}

	public void setDisplayChartValuesDistance(int distance) {
	}

	public void setHighlighted(boolean highlighted) {
	}
}

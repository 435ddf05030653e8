// Stand-in for the chart library's PointStyle (the chart stand-in draws lines only).
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}

// Stand-in for the chart library's GraphicalView: draws each series as a plain line, scaled to the
// renderer's axis ranges inside its margins, and the X text labels under the chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Calls invalidate() directly, so only the main thread may call it; achartengine's
	 * GraphicalView posts the invalidate to its handler, so there it can be called from any
	 * thread.
	 */
	public void repaint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] margins = renderer.getMargins();
		float left = margins[1], top = margins[0];
		float width = getWidth() - margins[1] - margins[3], height = getHeight() - margins[0] - margins[2];
		double xMin = renderer.getXAxisMin(), xSpan = renderer.getXAxisMax() - xMin;
		double yMin = renderer.getYAxisMin(), ySpan = renderer.getYAxisMax() - yMin;
		if (width <= 0 || height <= 0 || xSpan <= 0 || ySpan <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer instanceof XYSeriesRenderer ? ((XYSeriesRenderer) seriesRenderer).getLineWidth() : 1f);
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(left + (float) ((series.getX(i - 1) - xMin) / xSpan * width),
						top + height - (float) ((series.getY(i - 1) - yMin) / ySpan * height),
						left + (float) ((series.getX(i) - xMin) / xSpan * width),
						top + height - (float) ((series.getY(i) - yMin) / ySpan * height), paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), left + (float) ((label.getKey() - xMin) / xSpan * width), top + height + renderer.getLabelsTextSize(), paint);
		}
	}
}

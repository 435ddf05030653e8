/*
 * Shows heart-rate readings from the hosting HealthActivity as an achartengine line chart, along
 * with the highest and lowest reading and their time text. onCreateView inflates the layout and
 * calls initView. initView builds the single series and its renderer through initPaintView, adds
 * the chart view, then fills it through setHearthRateDate; onResume fills it again from the
 * activity's current list. The dataset, renderer, series and chart view are fields shared by these
 * methods, and onDestroyView replaces them. initPaintView must run after inflation and before
 * setHearthRateDate, which writes into mCurrentSeries and repaints mChartView.
 */
package com.peltera.CaringStar.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.HealthActivity;
import com.peltera.CaringStar.Model.HealthListModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HeartRateFragment extends Fragment {
    private View view;
    private Context context;
    private SharedPreferences globalVariablesp;

    /**
     * Holds the one heart-rate series. It is replaced by a fresh dataset in onDestroyView, so a
     * recreated view never draws an older series.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private XYSeries mCurrentSeries;
    private XYSeriesRenderer mCurrentRenderer;
    /**
     * Stays null until initPaintView adds a chart to the current view's layout, and is set back to
     * null in onDestroyView.
     */
    private GraphicalView mChartView;
    private List<HealthListModel> healthListModelList;
    private LinearLayout ChartViewLinearLayout;
    private Dialog progressDialog;
    private TextView hearthRateMaxTime;
    private TextView hearthRateMaxText;
    private TextView hearthRateMinTime;
    private TextView hearthRateMinText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs view to be inflated already, since initPaintView and the lookups below search it.
     * context is set here first because initPaintView reads it.
     */
    private void initView(){
        context = getActivity();
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        progressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        initPaintView();
        hearthRateMaxText = (TextView) view.findViewById(R.id.heart_rate_Max_date);
        hearthRateMaxTime = (TextView) view.findViewById(R.id.heart_rate_Max_time);
        hearthRateMinText = (TextView) view.findViewById(R.id.heart_rate_Min_date);
        hearthRateMinTime = (TextView) view.findViewById(R.id.heart_rate_Min_time);
        // Any exception here is swallowed, such as a ClassCastException when the host is not a
        // HealthActivity or a NullPointerException when it has no list yet. The chart then stays
        // empty with its default axes.
        try {
            healthListModelList = ((HealthActivity) getActivity()).returnHealthListModel.HeartItems;
            if(healthListModelList.size()>0){
                setHearthRateDate(healthListModelList);
            }
        }catch (Exception e){

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        view = inflater.inflate(R.layout.heart_rate_layout, null);
        initView();
        return view;
    }

    /**
     * Creates exactly one series and adds exactly one renderer, so the series renderer at index 0
     * fetched below is the one built here. The axes start at 0 to 80 on X and 0 to 1000 on Y;
     * setHearthRateDate later changes only the Y maximum.
     */
    private void initPaintView() {
        String title = this.getResources().getString(R.string.Health_HeartRate_Y_axis);
        XYSeries series = new XYSeries(title);
        mDataset.addSeries(series);
        mCurrentSeries = series;

        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(this.getResources().getColor(R.color.Color_Blue_Deep));
        renderer.setFillBelowLine(false);
        renderer.setFillBelowLineColor(context.getResources().getColor(R.color.Color_Blue_shallow_more));
        renderer.setFillPoints(true);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setLineWidth(3f);
        mRenderer.addSeriesRenderer(renderer);
        mRenderer.setLabelsTextSize(20);
        mRenderer.setAxisTitleTextSize(20);
        mRenderer.setChartTitleTextSize(30);
        mRenderer.setLegendTextSize(20);
        mRenderer.setPointSize(5f);
        mRenderer.setYAxisMin(0);
        mRenderer.setYAxisMax(1000);
        mRenderer.setXAxisMin(0);
        mRenderer.setXAxisMax(80);
        mRenderer.setShowGrid(true);
        mRenderer.setXLabels(8);
        mRenderer.setYLabels(10);
        mRenderer.setAxesColor(Color.BLACK);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setChartTitle(this.getResources().getString(R.string.Health_HeartRate_LineChart));
        mRenderer.setXTitle(this.getResources().getString(R.string.Health_HeartRate_Date));
        mRenderer.setYTitle(this.getResources().getString(R.string.Health_HeartRate_Y_axis));
        mRenderer.setMarginsColor(context.getResources().getColor(R.color.Color_ActivityBackground));
        mRenderer.setBarSpacing(0.5);
        mRenderer.setMargins(new int[]{50, 35, 50, 30});

        mCurrentRenderer = renderer;
        SimpleSeriesRenderer rendererPoint = mRenderer.getSeriesRendererAt(0);
        rendererPoint.setDisplayChartValues(true);
        rendererPoint.setChartValuesTextAlign(Paint.Align.CENTER);
        rendererPoint.setChartValuesTextSize(18);
        rendererPoint.setDisplayChartValuesDistance(2);
        rendererPoint.setHighlighted(true);
        // Only the first call for a view creates the chart view and adds it to that view's layout.
        if(mChartView==null){
            ChartViewLinearLayout = (LinearLayout)view.findViewById(R.id.ChartViewLinearLayout);
            mChartView = ChartFactory.getLineChartView(getActivity(), mDataset, mRenderer);
            ChartViewLinearLayout.addView(mChartView,new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
        // During a drag the chart asks its parent not to intercept, so a scrolling container
        // around it cannot take over the pan. On release or cancel the parent may intercept again.
        // Returning false lets the chart view still handle each event itself.
        mChartView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mChartView.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mChartView.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Plots reading n, counting from 1, at x = n*10, and labels that x with characters 10 to 15 of
     * the string getStringToCal returns for its LastUpdate. Example: heartbeats 72, 90 and 65 give
     * points (10,72), (20,90) and (30,65), a max of 90 at index 1, a min of 65 at index 2, and a Y
     * axis top of 110.
     */
    private void setHearthRateDate(List<HealthListModel> healthListModelList) {
        if(healthListModelList.size()>0) {
            // Clearing first means the call from onResume, after the one from initView, replaces
            // the points instead of appending a second copy.
            mCurrentSeries.clear();
            // With zero numeric X labels, only the text labels added in the loop appear.
            mRenderer.setXLabels(0);
            int i;
            int x;
            double y;
            // These start values act as sentinels: any reading above -1 and below 500000 replaces
            // them on the first pass.
            int hearthRateMax=-1;
            int hearthRateMin=500000;
            int hearthRateMaxTimeLable=0;
            int hearthRateMinTimeLable=0;
            for (i=1;i<=healthListModelList.size();i++){
                x=i*10;
                y=healthListModelList.get(i-1).Heartbeat;
                mCurrentSeries.add(x,y);
                mRenderer.addXTextLabel((i*10),new ToolsClass().getStringToCal(healthListModelList.get(i-1).LastUpdate).substring(10,16));
                // Strict comparisons keep the earliest index when several readings tie for max or
                // min.
                if(healthListModelList.get(i-1).Heartbeat > hearthRateMax) {
                    hearthRateMax = healthListModelList.get(i-1).Heartbeat;
                    hearthRateMaxTimeLable = i-1;
                }
                if(healthListModelList.get(i-1).Heartbeat < hearthRateMin){
                    hearthRateMin = healthListModelList.get(i-1).Heartbeat;
                    hearthRateMinTimeLable = i-1;
                }
            }
            Log.i("Test", hearthRateMax + "  " + hearthRateMin);
            // The Y axis top follows the highest reading plus 20, while the bottom stays at 0.
            mRenderer.setYAxisMax(hearthRateMax+20);
            // The series changed after the chart view was built, so it must be redrawn.
            mChartView.repaint();
            if(healthListModelList.size()>0) {
                hearthRateMaxText.setText(hearthRateMax + "bpm");
                hearthRateMaxTime.setText(new ToolsClass().getStringToCal(healthListModelList.get(hearthRateMaxTimeLable).LastUpdate).substring(10, 16));
                hearthRateMinText.setText(hearthRateMin + "bpm");
                hearthRateMinTime.setText(new ToolsClass().getStringToCal(healthListModelList.get(hearthRateMinTimeLable).LastUpdate).substring(10, 16));
            }
        }
    }

    /**
     * The next view of this fragment builds its own chart: one series and renderer, and a chart
     * view in its own layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDataset = new XYMultipleSeriesDataset();
        mRenderer = new XYMultipleSeriesRenderer();
        mChartView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs on every resume and re-reads HeartItems, so the chart shows the activity's current
     * list. Exceptions are swallowed as in initView. There is no size check here;
     * setHearthRateDate itself does nothing for an empty list.
     */
    @Override
    public void onResume() {
        try {
            healthListModelList = ((HealthActivity) getActivity()).returnHealthListModel.HeartItems;
            setHearthRateDate(healthListModelList);
        }catch (Exception e){

        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The achartengine dataset, series and renderer types are Serializable, which lets them go
        // into the Bundle under these four keys.
        outState.putSerializable("dataset", mDataset);
        outState.putSerializable("renderer", mRenderer);
        outState.putSerializable("current_series", mCurrentSeries);
        outState.putSerializable("current_renderer", mCurrentRenderer);
    }
}

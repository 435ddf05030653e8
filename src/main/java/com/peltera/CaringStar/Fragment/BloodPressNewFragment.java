/*
 * Builds one text line per blood-pressure reading from HealthActivity.returnHealthListModel, and
 * finds the extremes in the same pass. The fragment keeps no data of its own. setBloodPressDate
 * runs from onCreateView and again on each onResume. It clears every widget before reading, so
 * each run redraws from whatever the activity holds at that moment.
 */
package com.peltera.CaringStar.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.HealthActivity;
import com.peltera.CaringStar.Model.HealthListModel;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.List;

/**
 * Shows the blood-pressure readings HealthActivity holds for the chosen day, one line each with
 * its local time, plus the readings with the highest and the lowest systolic value.
 */
public class BloodPressNewFragment extends Fragment {
    private View view;
    private LinearLayout BloodPress_LinearLayout;
    private TextView BloodPress_Max_TextView;
    private TextView BloodPress_Min_TextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.blood_press_layout, null);
        BloodPress_LinearLayout = (LinearLayout) view.findViewById(R.id.BloodPress_LinearLayout);
        BloodPress_Max_TextView = (TextView) view.findViewById(R.id.BloodPress_Max_TextView);
        BloodPress_Min_TextView = (TextView) view.findViewById(R.id.BloodPress_Min_TextView);
        setBloodPressDate();
        return view;
    }

    /**
     * Clearing first matters because onCreateView and the onResume after it both call this;
     * without the clear, each reading would appear twice. The extreme texts are emptied too, so a
     * missing answer leaves no stale max and min on screen.
     */
    private void setBloodPressDate() {
        BloodPress_LinearLayout.removeAllViews();
        BloodPress_Max_TextView.setText("");
        BloodPress_Min_TextView.setText("");
        HealthActivity healthActivity = (HealthActivity) getActivity();
        // No answer yet (or none for this day): the page stays empty.
        if (healthActivity == null || healthActivity.returnHealthListModel == null) {
            return;
        }
        List<HealthListModel> healthListModelList = healthActivity.returnHealthListModel.BloodPressureItems;
        HealthListModel max = null;
        HealthListModel min = null;
        for (HealthListModel item : healthListModelList) {
            TextView line = new TextView(getActivity());
            line.setPadding(24, 12, 24, 12);
            line.setTextColor(getResources().getColor(R.color.Color_Black));
            line.setText(getResources().getString(R.string.Health_BloodPress_Item, time(item), item.Systolic, item.Diastolic));
            BloodPress_LinearLayout.addView(line);
            // Strict comparisons keep the earliest reading when values tie.
            if (max == null || item.Systolic > max.Systolic) {
                max = item;
            }
            if (min == null || item.Systolic < min.Systolic) {
                min = item;
            }
        }
        // max and min are both set on the first item, so checking max alone covers both. For
        // systolic values 120, 135, 120, max is the second reading and min the first. An empty
        // list leaves both texts blank.
        if (max != null) {
            BloodPress_Max_TextView.setText(getResources().getString(R.string.Health_BloodPress_Extreme, max.Systolic, max.Diastolic, time(max)));
            BloodPress_Min_TextView.setText(getResources().getString(R.string.Health_BloodPress_Extreme, min.Systolic, min.Diastolic, time(min)));
        }
    }

    /** Local "HH:mm" of the reading. */
    private String time(HealthListModel item) {
        // Builds a new ToolsClass on each call and keeps characters 11 to 15 of the converted
        // text, which in a yyyy-MM-dd HH:mm:ss layout are the hour and minute. Converted text
        // shorter than 16 characters throws StringIndexOutOfBoundsException.
        return new ToolsClass().getStringToCal(item.LastUpdate).substring(11, 16);
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume, so returning to the page shows whatever the activity
        // loaded in the meantime.
        setBloodPressDate();
        super.onResume();
    }
}

/*
 * Lists the sleep records from HealthActivity.returnHealthListModel as text lines. setSleepDate
 * rebuilds them when the view is created and again on every onResume, so the page follows whatever
 * the activity currently holds.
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
 * Shows the sleep records HealthActivity holds for the chosen day, one line each: local time, sleep
 * type and minutes.
 */
public class SleepingFragment extends Fragment {
    private View view;
    private LinearLayout Sleep_LinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sleeping_layout, null);
        Sleep_LinearLayout = (LinearLayout) view.findViewById(R.id.Sleep_LinearLayout);
        setSleepDate();
        return view;
    }

    /**
     * Clears old lines first, because onCreateView and the following onResume both run this;
     * without the clear, every record would be listed twice.
     */
    private void setSleepDate() {
        Sleep_LinearLayout.removeAllViews();
        HealthActivity healthActivity = (HealthActivity) getActivity();
        // No answer yet (or none for this day): the page stays empty.
        if (healthActivity == null || healthActivity.returnHealthListModel == null) {
            return;
        }
        List<HealthListModel> healthListModelList = healthActivity.returnHealthListModel.SleepItems;
        for (HealthListModel item : healthListModelList) {
            TextView line = new TextView(getActivity());
            line.setPadding(24, 12, 24, 12);
            line.setTextColor(getResources().getColor(R.color.Color_Black));
            // The format arguments are the hour-and-minute slice (characters 11 to 15) of the
            // converted LastUpdate, SleepType as received, and Minutes as an int. Converted text
            // shorter than 16 characters throws.
            line.setText(getResources().getString(R.string.Health_Sleep_Item,
                    new ToolsClass().getStringToCal(item.LastUpdate).substring(11, 16), item.SleepType, item.Minutes));
            Sleep_LinearLayout.addView(line);
        }
    }

    @Override
    public void onResume() {
        setSleepDate();
        super.onResume();
    }
}

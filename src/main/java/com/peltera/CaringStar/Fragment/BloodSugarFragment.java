/*
 * Lists the blood-sugar readings from HealthActivity.returnHealthListModel as text lines.
 * setBloodSugarDate rebuilds them when the view is created and on every onResume, so the page
 * follows whatever the activity currently holds.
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
 * Shows the blood-sugar readings HealthActivity holds for the chosen day, one line each with its
 * local time.
 */
public class BloodSugarFragment extends Fragment {
    private View view;
    private LinearLayout BloodSugar_LinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.blood_sugar_layout, null);
        BloodSugar_LinearLayout = (LinearLayout) view.findViewById(R.id.BloodSugar_LinearLayout);
        setBloodSugarDate();
        return view;
    }

    /**
     * Removes earlier lines first: onCreateView and the next onResume both run this, so without
     * the clear each reading would be listed twice.
     */
    private void setBloodSugarDate() {
        BloodSugar_LinearLayout.removeAllViews();
        HealthActivity healthActivity = (HealthActivity) getActivity();
        // No answer yet (or none for this day): the page stays empty.
        if (healthActivity == null || healthActivity.returnHealthListModel == null) {
            return;
        }
        List<HealthListModel> healthListModelList = healthActivity.returnHealthListModel.BloodSugarItems;
        for (HealthListModel item : healthListModelList) {
            TextView line = new TextView(getActivity());
            line.setPadding(24, 12, 24, 12);
            line.setTextColor(getResources().getColor(R.color.Color_Black));
            // The time is characters 11 to 15 of the converted LastUpdate, and converted text
            // shorter than 16 characters throws. The reading passes through String.valueOf, so 5.6
            // shows as "5.6" and 7.0 as "7.0".
            line.setText(getResources().getString(R.string.Health_BloodSugar_Item,
                    new ToolsClass().getStringToCal(item.LastUpdate).substring(11, 16), String.valueOf(item.BloodSugar)));
            BloodSugar_LinearLayout.addView(line);
        }
    }

    @Override
    public void onResume() {
        setBloodSugarDate();
        super.onResume();
    }
}

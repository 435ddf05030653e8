/*
 * Puts HealthActivity.StepCount into one TextView, once on view creation and again on every
 * onResume, so a count the activity loads later still appears.
 */
package com.peltera.CaringStar.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.HealthActivity;

/**
 * Shows the step count HealthActivity holds for the chosen day.
 */
public class StepFragment extends Fragment {
    private View view;
    private TextView StepCount_TextView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.step_layout, null);
        StepCount_TextView = (TextView) view.findViewById(R.id.StepCount_TextView);
        setStepDate();
        return view;
    }

    /**
     * Any exception is swallowed, such as a null getActivity() or a host that is not a
     * HealthActivity, and the text keeps its previous value.
     */
    private void setStepDate() {
        try {
            StepCount_TextView.setText(String.valueOf(((HealthActivity) getActivity()).StepCount));
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        setStepDate();
        super.onResume();
    }
}

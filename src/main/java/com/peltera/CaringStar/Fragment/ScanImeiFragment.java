/*
 * Shows a scan tip and a button that opens ScanActivity. The Context is taken in onCreate and used
 * later by the click listener. onCreateView inflates the layout and hands it to getView(View),
 * which binds the widgets and attaches that listener.
 */
package com.peltera.CaringStar.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Activity.ScanActivity;
import com.peltera.CaringStar.Util.ToolsClass;

/**
 * 扫描二维码添加设备：一行提示和一个打开扫描页面的按钮
 */
public class ScanImeiFragment extends Fragment {

    private Context context;
    private TextView ScanTips_TextView;
    private Button Scan_Button;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because the listener runs later; onCreate runs before onCreateView, so
        // the field is set before the button exists.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_imei_view, null);
        getView(view);
        return view;
    }

    /**
     * Binds the widgets of the view inflated in onCreateView (not Fragment.getView()).
     */
    public void getView(View view) {
        ScanTips_TextView = (TextView) view.findViewById(R.id.ScanTips_TextView);
        Scan_Button = (Button) view.findViewById(R.id.Scan_Button);
        Scan_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener uses the stored field, not getActivity() at click time, and
                // ToolsClass.startNewActivity performs the launch.
                ToolsClass.startNewActivity(context, ScanActivity.class);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

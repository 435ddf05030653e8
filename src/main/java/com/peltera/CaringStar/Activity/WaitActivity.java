/*
 * Keeps a user on a waiting screen until a broadcast reports approval, then turns its button into
 * a way into the main screen. The tip text depends on the "WaitFormMark" preference, and until
 * approval the button leads to adding a device. While the screen is in front, it registers a
 * receiver for an action made of "AuthShare_Action" plus the package name and marks itself in
 * "ActivityMark"; onPause undoes both.
 */
package com.peltera.CaringStar.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Util.ToolsClass;

public class WaitActivity extends BaseActivity {
    ////////////////////////////////////流程：分享成功的人进入等待界面，等待主账号审核白名单如果审核通过就跳到首页，否则一直等待主账号审核，或这个人离开等待界面

    private ImageView BackImageView;
    private TextView TitleText;
    private ImageView Wait_Image;
    private TextView WaitTips_TextView;
    private Button Jump_Button;
    private TextView main_title_return;
    private Context mContext;
    private SharedPreferences globalVariablesp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_view);
        mContext = this;
        globalVariablesp = getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        // The filter and the receiver are built here, before onResume first registers them.
        intentFilter = new IntentFilter();
        intentFilter.addAction("AuthShare_Action" + new ToolsClass().GetPackageName(mContext));
        agreeBroadcastReceiver = new AgreeBroadcastReceiver();
        getView();
    }

    public void getView() {
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        main_title_return = (TextView) findViewById(R.id.main_title_return);
        main_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(mContext.getResources().getString(R.string.app_Tips));


        Wait_Image = (ImageView) findViewById(R.id.Wait_Image);
        WaitTips_TextView = (TextView) findViewById(R.id.WaitTips_TextView);
        // Only "Role" and "Login" change the tip, and any other or missing mark leaves the
        // layout's own text; for "Role" the stored CheckIMEI value sits between the two string
        // resources.
        if (globalVariablesp.getString("WaitFormMark", "").equals("Role")) {
            WaitTips_TextView.setText(mContext.getString(R.string.Wait_Application1)
                    + globalVariablesp.getString("CheckIMEI", "")
                    + mContext.getString(R.string.Wait_Application2)
            );
        } else if (globalVariablesp.getString("WaitFormMark", "").equals("Login")) {
            WaitTips_TextView.setText(mContext.getString(R.string.Wait_AddDeviceTips));
        }
        Jump_Button = (Button) findViewById(R.id.Jump_Button);
        Jump_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both marks are set to "AddDevice" before the add-device screen opens, and this
                // screen finishes so that back does not return to it.
                globalVariablesp.edit().putString("RoleFormMark", "AddDevice").putString("DeviceInformationFormMark", "AddDevice").commit();
                ToolsClass.startNewActivity(mContext, AddDeviceActivity.class);
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        // Paired with onResume, so approval broadcasts are handled only while this screen is in
        // front.
        globalVariablesp.edit().putString("ActivityMark", "").commit();
        unregisterReceiver(agreeBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Other code can read "ActivityMark" to tell that this screen is showing.
        globalVariablesp.edit().putString("ActivityMark", "WaitActivity").commit();
        registerReceiver(agreeBroadcastReceiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        globalVariablesp.edit().putString("ActivityMark", "").commit();
        super.onDestroy();
    }

    private AgreeBroadcastReceiver agreeBroadcastReceiver;
    private IntentFilter intentFilter;

    public class AgreeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Compared against the same package-based action string that the filter uses.
            if (action.equals("AuthShare_Action" + new ToolsClass().GetPackageName(context))) {
                Wait_Image.setImageResource(R.drawable.wait_approve_image);
                // The shown text comes from the broadcast's "Message" extra.
                WaitTips_TextView.setText(intent.getStringExtra("Message"));
                Jump_Button.setText(getResources().getString(R.string.Wait_EnterMonitor));
                // Replaces the add-device listener, so after approval the button leads to the main
                // screen.
                Jump_Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The login screen is finished through its static instance when one
                        // exists, so it is not left behind the main screen.
                        if (LoginActivity.instance != null) {
                            LoginActivity.instance.finish();
                        }
                        finish();
                        ToolsClass.startNewActivity(mContext, MainDrawerLayoutActivity.class);
                    }
                });
            }
        }
    }
}

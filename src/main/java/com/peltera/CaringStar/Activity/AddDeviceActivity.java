/*
 * Shows a two-page screen for adding a device, with page 0 hosting ScanImeiFragment and page 1
 * InputImeiFragment inside a ViewPager. Tapping a tab header and swiping the pager both end in
 * setTabView, which moves the pager and recolors the headers and underline views so they stay in
 * step. onCreate must call getView before setTabView, because setTabView uses the views that
 * getView looks up. A static instance field exposes the live activity to other code.
 */
package com.peltera.CaringStar.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Fragment.InputImeiFragment;
import com.peltera.CaringStar.Fragment.ScanImeiFragment;

public class AddDeviceActivity extends BaseFragmentActivity
{
	/**
	 * Null until onCreate runs; a later AddDeviceActivity overwrites it, which is why onDestroy
	 * compares before clearing.
	 */
	public static AddDeviceActivity instance = null;
	/** Find view */
	private ImageView BackImageView;
	private TextView TitleText, main_title_return;
	private RelativeLayout Scan_RelativeLayout, Input_RelativeLayout;
	private TextView Scan_TextView, Input_TextView;
	private View Scan_View, Input_View;
	private ViewPager AddDevice_ViewPager;
	/** Context */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_view);
		instance = this;
		context = this;
		getView();
		// Selecting page 0 here sets the header colors; a pager already at 0 does not report
		// onPageSelected, so the listener would not do it.
		setTabView(0);
	}

	public void getView()
	{
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		main_title_return = (TextView) findViewById(R.id.main_title_return);
		main_title_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.AddDevice_Title));
		Scan_RelativeLayout = (RelativeLayout) findViewById(R.id.Scan_RelativeLayout);
		Scan_RelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setTabView(0);
			}
		});
		Scan_TextView = (TextView) findViewById(R.id.Scan_TextView);
		Scan_View = findViewById(R.id.Scan_View);
		Input_RelativeLayout = (RelativeLayout) findViewById(R.id.Input_RelativeLayout);
		Input_RelativeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setTabView(1);
			}
		});
		Input_TextView = (TextView) findViewById(R.id.Input_TextView);
		Input_View = findViewById(R.id.Input_View);
		AddDevice_ViewPager = (ViewPager) findViewById(R.id.AddDevice_ViewPager);
		ScanFragmentPagerAdapter scanFragmentPagerAdapter = new ScanFragmentPagerAdapter(getSupportFragmentManager());
		AddDevice_ViewPager.setAdapter(scanFragmentPagerAdapter);
		// Swipes reach setTabView through this listener; its setCurrentItem call then asks for the
		// page already shown, which does not select it a second time.
		AddDevice_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				setTabView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	/**
	 * Position 0 makes the scan header deep blue and shows its underline, and 1 does the reverse.
	 * Any other value still moves the pager but leaves the headers as they were.
	 */
	public void setTabView(int position)
	{
		AddDevice_ViewPager.setCurrentItem(position);
		switch (position)
		{
			case 0:
				Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
				Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Deep));
				Scan_View.setVisibility(View.VISIBLE);
				Input_View.setVisibility(View.INVISIBLE);
				break;
			case 1:
				Scan_TextView.setTextColor(context.getResources().getColor(R.color.Color_Gray_Deep));
				Input_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
				Scan_View.setVisibility(View.INVISIBLE);
				Input_View.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the shared reference only when it still points at this activity, so destroying an
		// older copy leaves a newer one reachable.
		if (instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Builds a new fragment whenever the pager asks for an index. As a state adapter it may
	 * destroy off-screen fragments and later recreate them through getItem.
	 */
	public class ScanFragmentPagerAdapter extends FragmentStatePagerAdapter
	{

		public ScanFragmentPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int index)
		{
			Fragment ft = null;
			switch (index)
			{
				case 0:
					ft = new ScanImeiFragment();
					break;
				case 1:
					ft = new InputImeiFragment();
					break;
			}
			return ft;
		}

		@Override
		public int getCount()
		{
			// Fixed at two, so getItem is only asked for indices 0 and 1, the only ones its switch
			// handles.
			return 2;
		}
	}
}

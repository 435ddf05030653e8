/*
 * Shows a device's daily health data (steps, sleep, heart rate, blood pressure, blood sugar) on
 * five pager tabs for one chosen day. The day is kept as yyyy-MM-dd text in Date_TextView. Every
 * way of changing it (previous day, next day, date picker) cancels the running requests and starts
 * two AsyncTasks, one for health records and one for the step total, each on its own thread pool.
 * On success each task stores its result in a field and rebuilds the pager adapter, then returns
 * to the tab saved in SelectPosition. The "globalvariable" shared preferences supply the device
 * ID, IMEI and token, and boolean flags that decide which tab rows appear and which tab is
 * selected first.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Fragment.BloodPressNewFragment;
import com.peltera.CaringStar.Fragment.BloodSugarFragment;
import com.peltera.CaringStar.Fragment.HeartRateFragment;
import com.peltera.CaringStar.Fragment.SleepingFragment;
import com.peltera.CaringStar.Fragment.StepFragment;
import com.peltera.CaringStar.Logic.GetHealthDAL;
import com.peltera.CaringStar.Logic.GetStepsForDayDAL;
import com.peltera.CaringStar.Model.GetHealthModel;
import com.peltera.CaringStar.Model.GetStepsForDayModel;
import com.peltera.CaringStar.Model.ReturnGetStepsForDayModel;
import com.peltera.CaringStar.Model.ReturnHealthListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * Every view field is assigned in getView, which onCreate calls before any other member touches
 * them.
 */
public class HealthActivity extends BaseFragmentActivity
{
	private TextView BloodSugar_TextView;	//血糖

	private TextView main_title_return;
	private ImageView BackImageView;//返回键
	private TextView TitleText;//标题
	private RelativeLayout Content_RelativeLayout;//内容
	private RelativeLayout StepTextRelativeLayout;//计步

	private RelativeLayout SleepTextRelativeLayout;//睡眠
	private RelativeLayout HeartRateRelativeLayout;//心率
	private RelativeLayout BloodPressRelativeLayout;//血压
	private RelativeLayout BloodSugarRelativeLayout;//血糖

	private TextView StepTextView;//计步
	private TextView SleepTextView;//睡眠
	private TextView HeartRateTextView;//心率
	private TextView BloodPressTextView;//血压

	/**
	 * Underline markers under each tab title; setTitleNormal hides all five and setTabView shows
	 * the selected one.
	 */
	private View BloodSugar_View;//血糖
	private View StepView;//计步
	private View SleepView;//睡眠
	private View HeartRateView;//心率
	private View BloodPressView;//血压

	/**
	 * Its page index equals the tab index used by setTabView, the click listener and the adapter.
	 */
	private ViewPager HearthViewPager;

	private RelativeLayout Date_RelativeLayout;
	private RelativeLayout Before_RelativeLayout;//前一天
	private RelativeLayout After_RelativeLayout;//后一天

	/**
	 * Today's date in yyyy-MM-dd, set once in onCreate and never changed afterwards; onDateSet
	 * checks picked dates against it, so the limit is the day the screen was opened.
	 */
	private String ChoseTimeString;
	private TextView Date_TextView;//当天时间

	/**
	 * Current health request; replaced by a new instance on every date change, because an
	 * AsyncTask instance can be executed only once.
	 */
	private AsyncTaskGetHealth AsyncTaskGetHealth;//获取心率数据
	private Context context;
	private SharedPreferences globalVariablesp;
	
	private GetStepsForDayDAL GetStepsForDayDAL;
	private GetStepsForDayModel GetStepsForDayModel;
	private ReturnGetStepsForDayModel ReturnGetStepsForDayModel;
	/**
	 * Public; the last successfully loaded health list, null until the first success and replaced
	 * whole for each new day.
	 */
	public ReturnHealthListModel returnHealthListModel;

	private AsyncGetStepsForDay AsyncGetStepsForDay;
	private HearthViewPageAdapter HearthViewPageAdapter;
	/**
	 * Step total from the last successful step request; it stays 0 until then and keeps the
	 * previous day's value if a later request does not succeed.
	 */
	public int StepCount = 0;

	/**
	 * Pager index last reported by onPageSelected; used to reselect the same tab after the adapter
	 * is rebuilt.
	 */
	private int SelectPosition = 0;

	/**
	 * Set in getView to the time the screen was built and only used there to fill Date_TextView.
	 */
	private Date curDate;
	private GetHealthDAL Get_HealthDAL;
	private GetHealthModel Get_HealthModel;
	
	public interface GetHearthDateListener {
		void onGetHearthDateListener(String date, int height);
	}

	/**
	 * Static, so one listener is shared by every instance of this activity and stays referenced
	 * after any single instance is gone.
	 */
	private static GetHearthDateListener getHearthDateListener;

	/**
	 * Loading dialog shown whenever requests start; cancelable, so the user can close it with
	 * back.
	 */
	private Dialog ProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so this comes first, even ahead
		// of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
		super.onCreate(savedInstanceState);

		setContentView(R.layout.health_view);
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		
		// Must run after context is set, because it reads resources through it, and before the
		// setText below, because it assigns Date_TextView.
		getView();//初始化控件
		
		Get_HealthDAL = new GetHealthDAL();
		Get_HealthModel = new GetHealthModel();
		// Missing preferences give DeviceId -1 and an empty token, and these are passed to the
		// requests unchanged.
		Get_HealthModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		Get_HealthModel.Token = globalVariablesp.getString("Access_Token", "");
		
		ProgressDialog = new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		ProgressDialog.setCancelable(true);
		
		//获取心率数据
		AsyncTaskGetHealth = new AsyncTaskGetHealth();
		
		Get_HealthDAL = new GetHealthDAL();
		Get_HealthModel = new GetHealthModel();
		Get_HealthModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		Get_HealthModel.Token = globalVariablesp.getString("Access_Token", "");
		
		AsyncGetStepsForDay = new AsyncGetStepsForDay();
		GetStepsForDayDAL = new GetStepsForDayDAL();
		GetStepsForDayModel = new GetStepsForDayModel();
		GetStepsForDayModel.Imei = globalVariablesp.getString("IMEI","");
		GetStepsForDayModel.Token = globalVariablesp.getString("Access_Token", "");
		
		ReturnGetStepsForDayModel = new ReturnGetStepsForDayModel();

		// The same yyyy-MM-dd form that the date buttons, the picker and both request tasks split
		// and extend.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ChoseTimeString = formatter.format(System.currentTimeMillis());

		Date_TextView.setText(ChoseTimeString);

		AsyncTaskGetHealth = new AsyncTaskGetHealth();
		// Each task gets its own new cached pool, so the health and step requests run side by side
		// instead of queuing on AsyncTask's shared serial executor.
		AsyncTaskGetHealth.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { ChoseTimeString });

		AsyncGetStepsForDay = new AsyncGetStepsForDay();
		AsyncGetStepsForDay.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { ChoseTimeString });
		// Only the health task's onPostExecute closes this dialog; the step task leaves it open.
		ProgressDialog.show();
	}

	/**
	 * Looks up every view, wires the tab, navigation and date listeners, then applies the
	 * preference flags through setHealthConfig.
	 */
	public void getView()
	{
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);//返回键
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		// Both the back image and the title return text only finish the activity; onDestroy then
		// cancels any pending requests.
		BackImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				//返回
				finish();
			}
		});

		main_title_return = (TextView) findViewById(R.id.main_title_return);
		main_title_return.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//返回
				finish();
			}

		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);//标题
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.Health_Title));

		Content_RelativeLayout = (RelativeLayout) findViewById(R.id.Content_RelativeLayout);

		StepTextRelativeLayout = (RelativeLayout) findViewById(R.id.Step_RelativeLayout);
		SleepTextRelativeLayout = (RelativeLayout) findViewById(R.id.Sleeping_RelativeLayout);
		HeartRateRelativeLayout = (RelativeLayout) findViewById(R.id.HeartRate_RelativeLayout);
		BloodPressRelativeLayout = (RelativeLayout) findViewById(R.id.BloodPressure_RelativeLayout);
		BloodSugarRelativeLayout = (RelativeLayout) findViewById(R.id.BloodSugar_RelativeLayout);

		StepTextView = (TextView) findViewById(R.id.Step_TextView);
		SleepTextView = (TextView) findViewById(R.id.Sleeping_TextView);
		HeartRateTextView = (TextView) findViewById(R.id.HeartRate_TextView);
		BloodPressTextView = (TextView) findViewById(R.id.BloodPressure_TextView);
		BloodSugar_TextView = (TextView) findViewById(R.id.BloodSugar_TextView);

		StepTextRelativeLayout.setOnClickListener(onClickListener);
		SleepTextRelativeLayout.setOnClickListener(onClickListener);
		HeartRateRelativeLayout.setOnClickListener(onClickListener);
		BloodPressRelativeLayout.setOnClickListener(onClickListener);
		BloodSugarRelativeLayout.setOnClickListener(onClickListener);

		StepView = findViewById(R.id.Step_View);
		SleepView = findViewById(R.id.Sleeping_View);
		HeartRateView = findViewById(R.id.HeartRate_View);
		BloodPressView = findViewById(R.id.BloodPressure_View);
		BloodSugar_View = findViewById(R.id.BloodSugar_View);

		HearthViewPager = (ViewPager) findViewById(R.id.Hearth_ViewPager);
		//禁止手动滑动切换页面
		HearthViewPager.setOnTouchListener(new OnTouchListener(){
	           @Override
	           public boolean onTouch(View v, MotionEvent event){
	                return true;
	            }
	        });

		HearthViewPageAdapter = new HearthViewPageAdapter(getSupportFragmentManager());
		HearthViewPager.setAdapter(HearthViewPageAdapter);
	    HearthViewPager.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// The setCurrentItem inside setTabView targets the page already selected, which
				// does not fire onPageSelected again, so this does not loop.
				setTabView(arg0);
				SelectPosition = arg0;
			}
		});

	    Date_RelativeLayout = (RelativeLayout) findViewById(R.id.Date_RelativeLayout);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		curDate = new Date(System.currentTimeMillis());	
		Date_TextView = (TextView) findViewById(R.id.Date_TextView);
		Date_TextView.setText(formatter.format(curDate));

		Date_RelativeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Splits the yyyy-MM-dd text into year, month and day; the month goes in as
				// written (1 to 12) and the fragment converts it. Text in any other shape makes
				// Integer.valueOf throw.
				DatePickerFragment datePicker = new DatePickerFragment(Integer.valueOf(Date_TextView.getText().toString().split("-")[0]), Integer.valueOf(Date_TextView.getText().toString().split("-")[1]), Integer.valueOf(Date_TextView.getText().toString().split("-")[2]));
				datePicker.show(getFragmentManager(), "datePicker");
			}
		});

	    Before_RelativeLayout = (RelativeLayout) findViewById(R.id.Before_RelativeLayout);
	    Before_RelativeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// Moves back one day; unlike the next-day button, no limit is checked here.
				Date_TextView.setText(ToolsClass.getSpecifiedDayBefore(Date_TextView.getText().toString().trim()));
				
				//获取心率数据
				try
				{
					// A cancelled task gets onCancelled instead of onPostExecute, so a slow reply
					// for the previous day cannot overwrite the new one; any exception here is
					// ignored.
					AsyncTaskGetHealth.cancel(true);
					AsyncGetStepsForDay.cancel(true);
				}
				catch(Exception ex)
				{
					
				}
				
				AsyncTaskGetHealth = new AsyncTaskGetHealth();
				AsyncTaskGetHealth.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { Date_TextView.getText().toString().trim() });

				AsyncGetStepsForDay = new AsyncGetStepsForDay();
				AsyncGetStepsForDay.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { Date_TextView.getText().toString().trim() });
				ProgressDialog.show();
			}
		});

	    After_RelativeLayout = (RelativeLayout) findViewById(R.id.After_RelativeLayout);
	    After_RelativeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				try
				{
					// The next day is computed and compared with today before the text changes, so
					// a refused step leaves the shown date as it was.
					String AfterDate = ToolsClass.getSpecifiedDayAfter(Date_TextView.getText().toString().trim());
					String CurrentDate = new ToolsClass().getCurrentTime();

					boolean CompareDate = new ToolsClass().DateCompare(AfterDate, CurrentDate);
					
					//如果大于当天日期
					if(CompareDate == true)
					{
						Toast.makeText(context, getResources().getString(R.string.app_max_today), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Date_TextView.setText(ToolsClass.getSpecifiedDayAfter(Date_TextView.getText().toString().trim()));
						
						//获取心率数据
						try
						{
							AsyncTaskGetHealth.cancel(true);
							AsyncGetStepsForDay.cancel(true);
						}
						catch(Exception ex)
						{
							
						}
						
						AsyncTaskGetHealth = new AsyncTaskGetHealth();
						AsyncTaskGetHealth.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { Date_TextView.getText().toString().trim() });

						AsyncGetStepsForDay = new AsyncGetStepsForDay();
						AsyncGetStepsForDay.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { Date_TextView.getText().toString().trim() });
						ProgressDialog.show();
					}
				}
				catch(Exception ex)
				{
					// Errors from the date helpers are printed and the click then does nothing
					// more.
					ex.printStackTrace();
				}
			}
		});
	    
	  //根据配置显示界面
	    setHealthConfig();
	}

	/**
	 * Shows each tab row whose flag is true, with missing flags counting as false, then selects
	 * the first enabled tab in the order step, sleep, heart rate, blood pressure, blood sugar. For
	 * example, Step false and Sleep true selects index 1. With no flag set, no tab is selected
	 * here and Content_RelativeLayout keeps the visibility the layout gives it.
	 */
	public void setHealthConfig()
	{
		if(globalVariablesp.getBoolean("Step", false) == true)
		{
			StepTextRelativeLayout.setVisibility(View.VISIBLE);
		}
		if(globalVariablesp.getBoolean("Sleep", false) == true)
		{
			SleepTextRelativeLayout.setVisibility(View.VISIBLE);
		}
		if(globalVariablesp.getBoolean("HeartRate", false) == true)
		{
			HeartRateRelativeLayout.setVisibility(View.VISIBLE);
		}
		if(globalVariablesp.getBoolean("BloodPressure", false) == true)
		{
			BloodPressRelativeLayout.setVisibility(View.VISIBLE);
		}
		if(globalVariablesp.getBoolean("BloodSugar", false) == true)
		{
			BloodSugarRelativeLayout.setVisibility(View.VISIBLE);
		}
		
		//设置默认选中第一项视图
		if(globalVariablesp.getBoolean("Step", false) == true)
		{
			setTabView(0);
		}
		else if(globalVariablesp.getBoolean("Sleep", false) == true)
		{
			setTabView(1);
		}
		else if(globalVariablesp.getBoolean("HeartRate", false) == true)
		{
			setTabView(2);
		}
		else if(globalVariablesp.getBoolean("BloodPressure", false) == true)
		{
			setTabView(3);
		}
		else if(globalVariablesp.getBoolean("BloodSugar", false) == true)
		{
			setTabView(4);
		}
	}

	/**
	 * Shared by all five tab rows; maps each row's view id to a pager index, 0 to 4, in the same
	 * order as the adapter's getItem.
	 */
	private OnClickListener onClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			switch (id)
			{
				case R.id.Step_RelativeLayout://计步
					setTabView(0);
				    break;
				case R.id.Sleeping_RelativeLayout://睡眠
					setTabView(1);
					break;
				case R.id.HeartRate_RelativeLayout://心率
					setTabView(2);
					break;
				case R.id.BloodPressure_RelativeLayout://血压
					setTabView(3);
					break;
				case R.id.BloodSugar_RelativeLayout://血糖
					setTabView(4);
					break;
			}
		}
    };

    /**
     * Makes the content area visible, clears every highlight, moves the pager to index i and
     * highlights row i; an index outside 0 to 4 leaves no row highlighted.
     */
    public void setTabView(int i)
    {
    	Content_RelativeLayout.setVisibility(View.VISIBLE);
    	// The reset must come before the highlight, or the previously chosen tab would stay blue
    	// and underlined as well.
    	setTitleNormal();
    	HearthViewPager.setCurrentItem(i);
    	switch(i)
    	{
    		case 0:
    			StepTextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
    			StepView.setVisibility(View.VISIBLE);
    			break;
    		case 1:
    			SleepTextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
    			SleepView.setVisibility(View.VISIBLE);
    			break;
    		case 2:
    			HeartRateTextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
    			HeartRateView.setVisibility(View.VISIBLE);
    			break;
    		case 3:
    			BloodPressTextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
    			BloodPressView.setVisibility(View.VISIBLE);
    			break;
    		case 4:
    			BloodSugar_TextView.setTextColor(context.getResources().getColor(R.color.Color_Blue_Deep));
    			BloodSugar_View.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * Resets all five titles to black and hides all five underlines.
     */
    private void setTitleNormal()
    {
    	StepTextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
    	SleepTextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
    	HeartRateTextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
    	BloodPressTextView.setTextColor(context.getResources().getColor(R.color.Color_Black));
    	BloodSugar_TextView.setTextColor(context.getResources().getColor(R.color.Color_Black));

    	StepView.setVisibility(View.GONE);
    	SleepView.setVisibility(View.GONE);
    	HeartRateView.setVisibility(View.GONE);
    	BloodPressView.setVisibility(View.GONE);
    	BloodSugar_View.setVisibility(View.GONE);

    }

    /**
	 * 设置Hearth Date时间改变监听器
	 */
	public static void setonGetHearthDateListener(GetHearthDateListener mGetHearthDateListener) {
		getHearthDateListener = mGetHearthDateListener;
	}
	
	/**
	 * An inner (non-static) class, hence the lint suppression, so it can read and write the
	 * activity's date text, tasks and dialog directly. Its fields start at today's date and the
	 * three-argument constructor overwrites them.
	 */
	@SuppressLint("ValidFragment")
	public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerFragment() {

		}

		DatePickerFragment(int currentYear, int currentmonth, int currentday) {
			year = currentYear;
			// Converts the 1-based month from the text into the 0-based month that Calendar and
			// DatePickerDialog use: a text month of 03 becomes 2.
			month = currentmonth - 1;
			day = currentday;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);

		}

		/**
		 * Receives a 0-based month and turns it back into two-digit, 1-based text: month 2 and day
		 * 7 become 03 and 07.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			String strmonth = "";
			String strday = "";

			if ((month + 1) < 10) {
				strmonth = "0" + (month + 1);
			} else {
				strmonth = "" + (month + 1);
			}

			if (day < 10) {
				strday = "0" + day;
			} else {
				strday = "" + day;
			}

			try
			{
				// A picked day for which DateCompare against the opening day returns true is
				// refused with a toast; otherwise the text is updated and both requests restart,
				// as the next-day button does.
				if(Date_TextView.getText().toString().equals("")==false && new ToolsClass().DateCompare(year+"-"+strmonth+"-"+strday,ChoseTimeString)==true)
				{
					Toast.makeText(context,context.getResources().getString(R.string.app_ExceedDay), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Date_TextView.setText(year+"-"+strmonth+"-"+strday);
					
					//获取心率数据
					try
					{
						AsyncTaskGetHealth.cancel(true);
						AsyncGetStepsForDay.cancel(true);
					}
					catch(Exception ex)
					{
					}
					
					AsyncTaskGetHealth = new AsyncTaskGetHealth();
					AsyncTaskGetHealth.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { Date_TextView.getText().toString().trim() });

					AsyncGetStepsForDay = new AsyncGetStepsForDay();
					AsyncGetStepsForDay.executeOnExecutor(Executors.newCachedThreadPool(),new String[] { Date_TextView.getText().toString().trim() });
					ProgressDialog.show();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	//获取步数
	class AsyncGetStepsForDay extends AsyncTask<String,Integer,String>
	{
		// Each request keeps its own DAL, so an older request still running cannot replace it.
		private GetStepsForDayDAL GetStepsForDayDAL;

		/**
		 * On the worker thread, writes the whole-day bounds "<day> 00:00:00" to "<day> 23:59:59"
		 * into the shared GetStepsForDayModel, then makes the blocking request with a fresh DAL
		 * whose state onPostExecute reads.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			GetStepsForDayModel.StartDate = params[0] + " 00:00:00";
			GetStepsForDayModel.EndDate = params[0] + " 23:59:59";

			GetStepsForDayDAL = new GetStepsForDayDAL();
			return GetStepsForDayDAL.GetStepsForDay(GetStepsForDayModel);
		}
		
		/**
		 * Runs on the UI thread. A result of "NetworkError" shows an error dialog; otherwise only
		 * State_0 updates StepCount and rebuilds the pager, other states are passed over silently,
		 * and the loading dialog is not touched.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			if(result.equals("NetworkError"))
			{
				new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
			}
			else
			{
				//如果成功 
				if(GetStepsForDayDAL.returnState() == Constant.State_0.intValue())
				{
					//步数列表数据实体类
					ReturnGetStepsForDayModel = GetStepsForDayDAL.returnGetStepsForDayModel();
					
					StepCount = ReturnGetStepsForDayModel.Step;
					
					// A new adapter makes the pager create its fragments again after StepCount
					// changes; setAdapter puts the pager back on page 0, so setCurrentItem returns
					// it to the chosen tab.
					HearthViewPageAdapter = new HearthViewPageAdapter(getSupportFragmentManager());
					HearthViewPager.setAdapter(HearthViewPageAdapter);
					HearthViewPager.setCurrentItem(SelectPosition);
				}
			}
		}
	}
	
	//获取健康数据
	class AsyncTaskGetHealth extends AsyncTask<String, Integer, String>
	{
		// Each request keeps its own DAL, so an older request still running cannot replace it.
		private GetHealthDAL Get_HealthDAL;

		/**
		 * Converts the day's start and end times with getStringToUTC, stores them in the shared
		 * Get_HealthModel, then runs the blocking request.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			Get_HealthModel.StartTime = new ToolsClass().getStringToUTC(params[0] + " 00:00:00");
			Get_HealthModel.EndTime = new ToolsClass().getStringToUTC(params[0] + " 23:59:59");
			
			Get_HealthDAL = new GetHealthDAL();
			return Get_HealthDAL.GetHealth(Get_HealthModel);
		}
		
		/**
		 * A network error shows a dialog. Otherwise State_0 stores the list and rebuilds the
		 * pager, State_2001 shows its own message, and any other state shows the step failure
		 * text. The loading dialog is dismissed on every path.
		 */
		@Override
		protected void onPostExecute(String resultString)
		{
			if(resultString.equals("NetworkError"))
			{
				new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
			}
			else
			{
				//返回状态
				if(Get_HealthDAL.returnState() == Constant.State_0.intValue())
				{
					returnHealthListModel = Get_HealthDAL.returnReturnHealthListModel();

					Log.i("Test", "StepCount=" + StepCount);
					
					// Each task's rebuild uses whatever both result fields hold at that moment, so
					// the rebuild by the later task reflects both results.
					HearthViewPageAdapter = new HearthViewPageAdapter(getSupportFragmentManager());
					HearthViewPager.setAdapter(HearthViewPageAdapter);
					HearthViewPager.setCurrentItem(SelectPosition);
				}
				else if(Get_HealthDAL.returnState() == Constant.State_2001.intValue())
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_2001));
				}
				else
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Step_GetFailure));
				}
			}
			ProgressDialog.dismiss();
		}
	}
	
	 /**
	  * 步数、睡眠、心率、血压、血糖Fragment适配器
	  */
	private class HearthViewPageAdapter extends FragmentStatePagerAdapter 
	{
		public HearthViewPageAdapter(FragmentManager fm) 
		{
			super(fm);
		}

		/**
		 * Five pages, matching tab indexes 0 to 4; while this stays 5, getItem is never asked for
		 * its null default.
		 */
		@Override
		public int getCount() 
		{
			//总共5个Fragment
			return 5;
		}

	    /**
	     * Creates a new fragment on every call; FragmentStatePagerAdapter calls it whenever a page
	     * is built, including after the adapter is replaced.
	     */
	    @Override
		public Fragment getItem(int arg0) 
	    {
			switch (arg0) 
			{
				case 0://步数
					return new StepFragment();
				case 1://睡眠
					return new SleepingFragment();
				case 2://心率
					return new HeartRateFragment();
				case 3://血压
					return new BloodPressNewFragment();
				case 4://血糖
					return new BloodSugarFragment();
						default:
							return null;
			}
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

    /**
     * onCreate assigns both task fields, and cancel on a task that has already finished just
     * returns false.
     */
    @Override
	protected void onDestroy()
	{
		// A reply that comes after the screen is gone is dropped.
		AsyncTaskGetHealth.cancel(true);
		AsyncGetStepsForDay.cancel(true);
		super.onDestroy();
	}
}

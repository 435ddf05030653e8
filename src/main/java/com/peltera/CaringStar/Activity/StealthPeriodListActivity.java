/*
 * Shows and edits a list of time periods or reminders for one device command, picked by the
 * "CmdCode" value in the "globalvariable" preferences. getData parses the stored
 * "<CmdCode>CmdValue" string into the reminder list (code 2606) or the period list, then refreshes
 * whichever adapter is attached. Tapping an entry or the add button saves clickMark and
 * selectPosition to preferences and opens StealthPeriodSettingActivity, and a long press asks to
 * delete the entry. A confirmed delete removes the entry at once, then the background task turns
 * the remaining list back into the command's string format and sends it. On success that string is
 * stored and reparsed; on failure setFailure puts the removed entry back.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.RemindListAdapter;
import com.peltera.CaringStar.Adapter.StealthPeriodAdapter;
import com.peltera.CaringStar.Logic.SendCommandDAL;
import com.peltera.CaringStar.Model.RemindListModel;
import com.peltera.CaringStar.Model.SendCommandModel;
import com.peltera.CaringStar.Model.StealthPeriodListModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Every branch keys off the same CmdCode preference, and code 2606 always means the reminder list
 * and adapter. getView, getData, the delete handler, setFailure and the sender must agree on that
 * test.
 */
public class StealthPeriodListActivity extends BaseActivity{
	private SharedPreferences globalVariablesp;
	private Context context;
	private ImageView BackImageView;
	private ImageView RightImageView;
	private TextView TitleText;
	private PullToRefreshListView mPullRefreshListView;
	private StealthPeriodAdapter stealthPeriodAdapter;
	private RemindListAdapter remindListAdapter;
	private ArrayList<StealthPeriodListModel> stealthPeriodListModelList;
	private ArrayList<RemindListModel> remindListModelList;
	private RemindListModel remindListModel;
	private TextView main_title_return;
	/**
	 * 1 means add and 2 means edit, both saved to preferences before the settings screen opens. A
	 * long press sets it to 3, and -1 means no action yet.
	 */
	private int clickMark = -1;
	/**
	 * Index into the data list: the list view's position minus one. Delete and setFailure both use
	 * it, so it must not change while a send is running.
	 */
	private int selectPosition=-1;
	
	private SendCommandModel sendCommandModel;
	private SendCommandDAL sendCommandDAL;
	/**
	 * Built on the worker thread in doInBackground and read on the main thread in onPostExecute,
	 * where it is saved as the new stored value after a successful send.
	 */
	private String ParamsStr="";
	private Dialog progressDialog;
	/**
	 * Replaced by a new instance for each delete, because an AsyncTask can execute only once.
	 */
	private AsyncSendCommandToDevices_Peltera asyncSendCommandToDevices_Peltera;
	
	//对话框
	private PopupWindow DialogPopupWindow;
	
	//删除的备份
	private StealthPeriodListModel deleteStealthPeriodListModel;
	/**
	 * Holds the entry removed from the list so setFailure can reinsert it if the send fails.
	 */
	private RemindListModel deleteRemindListModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stealth_period_list_view);
		
		globalVariablesp=getSharedPreferences("globalvariable",MODE_PRIVATE);
		
		context=this;
		
		stealthPeriodListModelList=new ArrayList<StealthPeriodListModel>();
		remindListModelList = new ArrayList<RemindListModel>();
		
		// Created here, unstarted, so onResume's getStatus check has a task to ask before any
		// delete has happened.
		asyncSendCommandToDevices_Peltera=new AsyncSendCommandToDevices_Peltera();
		
		sendCommandDAL=new SendCommandDAL();
		sendCommandModel=new SendCommandModel();
		// The send target comes from preferences. A missing device id gives -1, and a missing
		// model or token gives an empty string.
		sendCommandModel.DeviceId=globalVariablesp.getInt("DeviceID", -1);
		sendCommandModel.DeviceModel=globalVariablesp.getString("TypeValue", "");
		sendCommandModel.Token=globalVariablesp.getString("Access_Token", "");
		
		deleteStealthPeriodListModel = new StealthPeriodListModel();
		deleteRemindListModel = new RemindListModel();
		
		getView();
	}

	/*
	 * 初始化控件
	 */
	public void getView()
	{
		// Loading dialog for the send. It is shown after a delete is confirmed and dismissed at
		// the end of onPostExecute in every outcome. Making it non-cancelable keeps the back key
		// from closing it mid-send.
		progressDialog=new ToolsClass().createLoadingDialog(context,context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		});
		
		mPullRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Flips scrolling-while-refreshing to the opposite of its current setting.
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(!mPullRefreshListView.isScrollingWhileRefreshingEnabled());
		// Pulling is disabled, so the list changes only through getData and the delete and restore
		// paths.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); 
		
		stealthPeriodAdapter =new StealthPeriodAdapter(context, stealthPeriodListModelList);
		remindListAdapter = new RemindListAdapter(context, remindListModelList);
		// The adapter is chosen once here. The list shown holds reminders for 2606 and periods for
		// every other code.
		if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
			mPullRefreshListView.setAdapter(remindListAdapter);
		}else {
			mPullRefreshListView.setAdapter(stealthPeriodAdapter);
		}
		
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// List view positions run one ahead of the data list, so position 1 maps to index
				// 0.
				selectPosition = position - 1;
				clickMark=2;
				// commit() writes synchronously, so both values are stored before the settings
				// screen is started.
				globalVariablesp.edit()
				.putInt("clickMark", clickMark)
				.putInt("selectPosition", selectPosition)
				.commit();
				
				ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
			}
		});
		
		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id)
			{
				// Code 1203 offers no delete. Returning true still consumes the long press, so no
				// click follows it.
				if(!globalVariablesp.getString("CmdCode", "").equals("1203"))
				{
					selectPosition = position - 1;
					clickMark=3;
					// The confirmation text depends on the command. 1808, 2750, 2751 and 2753
					// share one message, and any code not listed falls back to the 1006 text.
					if(globalVariablesp.getString("CmdCode", "").equals("1209"))
					{
						showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1209_DelectTips));
					}
					else if(globalVariablesp.getString("CmdCode", "").equals("0127"))
					{
						showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_0127_DelectTips));
					}
					else if(globalVariablesp.getString("CmdCode", "").equals("1107"))
					{
						showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1107_DelectTips));
					}
					else if(globalVariablesp.getString("CmdCode", "").equals("1808")
							||globalVariablesp.getString("CmdCode", "").equals("2750")
							||globalVariablesp.getString("CmdCode", "").equals("2751")
							||globalVariablesp.getString("CmdCode", "").equals("2753"))
					{
						showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1808_DelectTips));
					}
					else if(globalVariablesp.getString("CmdCode", "").equals("2606"))
					{
						showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_2606_DelectTips));
					}
					else
					{
						showDialogPopupWindow(context.getResources().getString(R.string.OrderSet_1006_DelectTips));
					}
				}
				return true;
			}
		});
		
		//退出
		BackImageView=(ImageView) findViewById(R.id.main_title_button_left);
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

		main_title_return= (TextView) findViewById(R.id.main_title_return);
		main_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		//标题
		TitleText=(TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(globalVariablesp.getString("CommandName", ""));

		//添加
		RightImageView=(ImageView) findViewById(R.id.main_title_button_right);
		RightImageView.setImageResource(R.drawable.app_add);
		RightImageView.setVisibility(View.VISIBLE);
		// Code 1203 hides the add button, matching its lack of delete.
		if (globalVariablesp.getString("CmdCode", "").equals("1203"))
		{
			RightImageView.setVisibility(View.GONE);
		}
		RightImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each group of codes caps how many periods can exist before add is refused. The
				// cap is 4 for this group, 5 for the next (which includes 2753), 3 for
				// 1203/1808/2406, 2 for 2750, 1 for 2751 and 5 reminders for 2606. Other codes
				// have no cap. For example, with four entries under 1209 a toast appears and
				// nothing opens.
				if(globalVariablesp.getString("CmdCode", "").equals("1006")
						||globalVariablesp.getString("CmdCode", "").equals("1107")
						||globalVariablesp.getString("CmdCode", "").equals("0121")
						||globalVariablesp.getString("CmdCode", "").equals("1209"))
				{
					if(stealthPeriodListModelList.size()>=4)
					{
						Toast.makeText(context, globalVariablesp.getString("CommandName", "")+context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
					}
					else
					{
						clickMark=1;
						globalVariablesp.edit().putInt("clickMark", clickMark).commit();
						ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
					}
				}
				else if(globalVariablesp.getString("CmdCode", "").equals("0129")
						||globalVariablesp.getString("CmdCode", "").equals("0127")
						||globalVariablesp.getString("CmdCode", "").equals("0117")
						||globalVariablesp.getString("CmdCode", "").equals("2753"))
				{
					if(stealthPeriodListModelList.size()>=5)
					{
						// This group reports the limit with an image dialog instead of a toast.
						new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.OrderSet_1006_CountTips));
					}
					else
					{
						clickMark=1;
						globalVariablesp.edit().putInt("clickMark", clickMark).commit();
						ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
					}
				}
				else if(globalVariablesp.getString("CmdCode", "").equals("1203")
						||globalVariablesp.getString("CmdCode", "").equals("1808")
						||globalVariablesp.getString("CmdCode", "").equals("2406"))
				{
					if(stealthPeriodListModelList.size()>=3)
					{
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
					}
					else
					{
						clickMark=1;
						globalVariablesp.edit().putInt("clickMark", clickMark).commit();
						ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
					}
				}
				else if(globalVariablesp.getString("CmdCode", "").equals("2750"))
				{
					if(stealthPeriodListModelList.size()>=2)
					{
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
					}
					else
					{
						clickMark=1;
						globalVariablesp.edit().putInt("clickMark", clickMark).commit();
						ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
					}
				}
				else if (globalVariablesp.getString("CmdCode", "").equals("2751"))
				{
					if(stealthPeriodListModelList.size()>=1)
					{
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
					}
					else
					{
						clickMark=1;
						globalVariablesp.edit().putInt("clickMark", clickMark).commit();
						ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
					}
				}
				else if (globalVariablesp.getString("CmdCode", "").equals("2606"))
				{
					if (remindListModelList.size() >= 5) {
						Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
					}
					else {
						clickMark=1;
						globalVariablesp.edit().putInt("clickMark", clickMark).commit();
						ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
					}
				}
				else
				{
					// Codes not named above can always add.
					clickMark=1;
					globalVariablesp.edit().putInt("clickMark", clickMark).commit();
					ToolsClass.startNewActivity(context, StealthPeriodSettingActivity.class);
				}
			}
		});
	}
	

	/**
	 * 获取数据
	 * Method Name:getData
	 */
	public void getData()
	{
		try
		{
			// Both lists are emptied before parsing so a reload does not duplicate entries. The
			// adapters hold these same list objects.
			stealthPeriodListModelList.clear();
			remindListModelList.clear();
		}
		catch (Exception e)
		{
		}
		
		// The stored value lives under the command code plus "CmdValue", for example
		// "1808CmdValue". When it is empty both lists stay empty, but the adapter is still
		// notified below.
		if(!globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").equals(""))
		{
			String[] numberStr = null;
			// 0117 uses its own ';' and '|' format, so the generic comma split is skipped and
			// numberStr stays null until the 0117 branch.
			if(!globalVariablesp.getString("CmdCode", "").equals("0117"))
			{
				numberStr = globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").split(",");
			}
			if(globalVariablesp.getString("CmdCode", "").equals("1808"))
			{
				try
				{
					// Each record takes three fields: start, end, switch.
					// "08:00,12:00,1,14:00,18:00,0" gives two entries. A trailing partial record
					// throws, which ends the loop but keeps the entries already added.
					for (int i = 0; i < numberStr.length; i += 3)
					{
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						if(!numberStr[i].equals(""))
						{
							stealthPeriodListModel.StarTime=numberStr[i];
							stealthPeriodListModel.EndTime=numberStr[i+1];
							stealthPeriodListModel.Switch=numberStr[i+2];
							stealthPeriodListModelList.add(stealthPeriodListModel);
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2606"))
			{
				try {
					// Index 0 is skipped because the sender writes the TotalSwitch preference
					// first. Each reminder then takes five fields: time, interval, switch, repeat
					// switch, mark. For example, "1,07:30,10,1,0,2" yields one reminder starting
					// at index 1.
					for (int i = 1; i < numberStr.length; i += 5)
					{
						Log.i("RemindListItem", "CmdValue="+numberStr[i]);
						remindListModel = new RemindListModel();
						if(!numberStr[i].equals(""))
						{
							remindListModel.RemindTime=numberStr[i];
							remindListModel.Interval=numberStr[i+1];
							remindListModel.Switch=numberStr[i+2];
							remindListModel.RepeatSwitch=numberStr[i+3];

							// The mark is optional. If the string ends after the repeat switch,
							// the reminder is still added without it, whereas a missing earlier
							// field ends the loop through the outer catch.
							try {
								remindListModel.RemindMark = numberStr[i + 4];
							}
							catch (Exception e)
							{

							}
							remindListModelList.add(remindListModel);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2753"))
			{
				try
				{
					// 2753 records are three fields in the order switch, start time, week.
					for (int i = 0; i < numberStr.length; i += 3)
					{
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						if(!numberStr[i].equals(""))
						{
							stealthPeriodListModel.Switch=numberStr[i];
							stealthPeriodListModel.StarTime=numberStr[i+1];
							stealthPeriodListModel.Week=numberStr[i+2];
							
							stealthPeriodListModelList.add(stealthPeriodListModel);
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2750")
					||globalVariablesp.getString("CmdCode", "").equals("2751"))
			{
				try
				{
					// 2750 and 2751 records are three fields: start time, end time, week.
					for (int i = 0; i < numberStr.length; i += 3)
					{
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						if(!numberStr[i].equals(""))
						{
							stealthPeriodListModel.StarTime=numberStr[i];
							stealthPeriodListModel.EndTime=numberStr[i+1];
							stealthPeriodListModel.Week=numberStr[i+2];
							stealthPeriodListModelList.add(stealthPeriodListModel);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("0117"))
			{
				//0-24|0123456
				String number = null;
				// Entries are separated by ';' and each reads "start-end|week". For example,
				// "0-24|0123456" gives StarTime "0", EndTime "24" and Week "0123456". With no ';'
				// the whole value is taken as one entry.
				if (globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").contains(";"))
				{
					numberStr =  globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "").split(";");
				}
				else
				{
					number =  globalVariablesp.getString(globalVariablesp.getString("CmdCode", "")+"CmdValue", "");
				}
				try
				{
					if(numberStr != null && numberStr.length>0)
					{
						for (int i = 0; i < numberStr.length; i++)
						{
							Log.i("0117", "numberStr="+numberStr[i]);
							StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
							if(!numberStr[i].equals(""))
							{
								// split takes a regular expression, so the '|' must be escaped to
								// split on the literal bar.
								stealthPeriodListModel.Week=numberStr[i].split("\\|")[1];

								String time=numberStr[i].split("\\|")[0];
								Log.i("0117", "Week="+numberStr[i].split("\\|")[1]+",time="+numberStr[i].split("\\|")[0]);
								stealthPeriodListModel.StarTime=time.split("-")[0];
								stealthPeriodListModel.EndTime=time.split("-")[1];
								
								stealthPeriodListModelList.add(stealthPeriodListModel);
							}
						}
					}
					else
					{	
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						stealthPeriodListModel.Week=number.split("\\|")[1];

						String time=number.split("\\|")[0];
						stealthPeriodListModel.StarTime=time.split("-")[0];
						stealthPeriodListModel.EndTime=time.split("-")[1];
						
						stealthPeriodListModelList.add(stealthPeriodListModel);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					// Index 0 is a leading flag (the sender always writes "1"), so records start
					// at index 1. Each record has four fields (start, end, week, switch), or five
					// for 1209 with an interval. The i+3 or i+4 jump plus the loop's i++ lands on
					// the next record. For example, "1,08:00,09:00,12345,1" reads indexes 1 to 4,
					// then i reaches 5 and the loop ends. An empty field is stepped over one index
					// at a time.
					for (int i = 0; i < numberStr.length; i++)
					{
						StealthPeriodListModel stealthPeriodListModel = new StealthPeriodListModel();
						if(i>0)
						{
							if(!numberStr[i].equals(""))
							{
								stealthPeriodListModel.StarTime=numberStr[i];
								stealthPeriodListModel.EndTime=numberStr[i+1];
								stealthPeriodListModel.Week=numberStr[i+2];
								stealthPeriodListModel.Switch=numberStr[i+3];
								if(globalVariablesp.getString("CmdCode", "").equals("1209"))
								{
									try
									{
										// A 1209 record without an interval is still added, with
										// Interval left unset.
										stealthPeriodListModel.Interval=numberStr[i+4];
									}
									catch (Exception e)
									{
									}
									i=i+4;
								}
								else
								{
									i=i+3;
								}
								
								stealthPeriodListModelList.add(stealthPeriodListModel);
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}
		
		// Only the adapter attached in getView is notified, using the same 2606 test.
		if (globalVariablesp.getString("CmdCode", "").equals("2606")) {
			remindListAdapter.notifyDataSetChanged();
		}else {
			stealthPeriodAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 显示删除确认对话框
	 * Method Name:showDialogPopupWindow
	 * @param titleText
	 */
	public void showDialogPopupWindow(String titleText)
	{
		// A new popup is built on every call, and the field keeps the latest one. Cancel and the
		// success path in onPostExecute dismiss it through that field.
		LayoutInflater inflater =  (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View DialogView = inflater.inflate(R.layout.dialog_popuwindow_view, null, true);
		
		TextView DialogTitle_TextView =(TextView) DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);

		TextView Cancel_TextView =(TextView) DialogView.findViewById(R.id.Cancel_TextView);
		Cancel_TextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogPopupWindow.dismiss();
			}
		});

		
		TextView Confirm_TextView =(TextView) DialogView.findViewById(R.id.Confirm_TextView);
		Confirm_TextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (globalVariablesp.getString("CmdCode", "").equals("2606"))
				{
					// The entry is removed before sending because the background task serializes
					// the list as it stands. The removed object is kept for setFailure.
					deleteRemindListModel = remindListModelList.get(selectPosition);//采用快照机制
					remindListModelList.remove(selectPosition);
				}
				else
				{
					deleteStealthPeriodListModel = stealthPeriodListModelList.get(selectPosition);//采用快照机制
					stealthPeriodListModelList.remove(selectPosition);
				}

				//发送命令 先发送，后判断
				asyncSendCommandToDevices_Peltera=new AsyncSendCommandToDevices_Peltera();
				// The current CmdCode is passed as the task's only parameter and becomes
				// sendCommandModel.CmdCode. Each delete runs on a newly created cached thread
				// pool.
				asyncSendCommandToDevices_Peltera.executeOnExecutor(Executors.newCachedThreadPool(), globalVariablesp.getString("CmdCode", ""));
				
				progressDialog.show();
			}
		});
		
		// Focusable and outside-touchable, with a background drawable set, so a touch outside the
		// popup can close it without confirming.
		DialogPopupWindow = new PopupWindow(DialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		DialogPopupWindow.setFocusable(true);
		DialogPopupWindow.setTouchable(true);
		DialogPopupWindow.setOutsideTouchable(true);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER, 0, 0);
		// update() is skipped only on Android 7.0 (API 24).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			DialogPopupWindow.update();
		}
	}

	
	/**
	 * 回退
	 * Method Name:setFailure
	 */
	public void setFailure()
	{
		// The saved entry is reinserted at selectPosition, which restores the original order. For
		// example, deleting index 2 of four entries and then failing puts it back at index 2.
		if (globalVariablesp.getString("CmdCode", "").equals("2606"))
		{
			remindListModelList.add(selectPosition, deleteRemindListModel);
			remindListAdapter.notifyDataSetChanged();
		}
		else
		{
			stealthPeriodListModelList.add(selectPosition, deleteStealthPeriodListModel);
			stealthPeriodAdapter.notifyDataSetChanged();
		}
	}

	
	/**
	 * 作用:子线程发送命令
	 */
	class AsyncSendCommandToDevices_Peltera extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// params[0] is the CmdCode passed when the task was started.
			sendCommandModel.CmdCode=params[0];

			if(globalVariablesp.getString("CmdCode", "").equals("1808"))
			{
				// 1808 joins start, end and switch for each entry with commas and adds no leading
				// flag, the inverse of the 1808 parse. One entry 06:00 to 07:00 switched off
				// becomes "06:00,07:00,0".
				ParamsStr="";
				for (int i = 0; i < stealthPeriodListModelList.size(); i++)
				{
					if(ParamsStr.equals(""))
					{
						ParamsStr=ParamsStr+(stealthPeriodListModelList.get(i).StarTime);
					}
					else
					{
						ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).StarTime);
					}
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).EndTime);
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Switch);
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2606"))
			{
				// Starts with the TotalSwitch preference, then appends five fields per reminder.
				// This leading value is why the 2606 parse begins at index 1.
				ParamsStr= globalVariablesp.getString("TotalSwitch", "");
				for (int i = 0; i < remindListModelList.size(); i++)
				{
					ParamsStr=ParamsStr+","+(remindListModelList.get(i).RemindTime);
					ParamsStr=ParamsStr+","+(remindListModelList.get(i).Interval);
					ParamsStr=ParamsStr+","+(remindListModelList.get(i).Switch);
					ParamsStr=ParamsStr+","+(remindListModelList.get(i).RepeatSwitch);
					ParamsStr=ParamsStr+","+(remindListModelList.get(i).RemindMark);
				}
				Log.i("HttpURLConnection", "ParamsStr="+ParamsStr);
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2753"))
			{
				// 2753 writes switch, start, week per entry, the same order the parser reads.
				ParamsStr="";
				for (int i = 0; i < stealthPeriodListModelList.size(); i++)
				{
					if(ParamsStr.equals(""))
					{
						ParamsStr=ParamsStr+(stealthPeriodListModelList.get(i).Switch);
					}
					else
					{
						ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Switch);
					}
                    ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).StarTime);
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Week);

                    Log.i("HttpURLConnection", "ParamsStr = " + ParamsStr);
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("2750")
					|| globalVariablesp.getString("CmdCode", "").equals("2751"))
			{
				// 2750 and 2751 write start, end, week per entry. An empty list sends an empty
				// string.
				ParamsStr="";
				for (int i = 0; i < stealthPeriodListModelList.size(); i++)
				{
					if(ParamsStr.equals(""))
					{
						ParamsStr=ParamsStr+(stealthPeriodListModelList.get(i).StarTime);
					}
					else
					{
						ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).StarTime);
					}
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).EndTime);
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Week);
					
					Log.i("HttpURLConnection", "ParamsStr = "+ParamsStr);
				}
			}
			else if(globalVariablesp.getString("CmdCode", "").equals("0117"))
			{
				// Produces "start-end|week" entries joined by ';', the inverse of the 0117 parse.
				// One entry becomes "0-24|0123456".
				ParamsStr="";
				for (int i = 0; i < stealthPeriodListModelList.size(); i++)
				{
					if(ParamsStr.equals(""))
					{
						ParamsStr=ParamsStr+(stealthPeriodListModelList.get(i).StarTime)+"-"+(stealthPeriodListModelList.get(i).EndTime)+"|"+(stealthPeriodListModelList.get(i).Week);
					}
					else
					{
						ParamsStr=ParamsStr+";"+(stealthPeriodListModelList.get(i).StarTime)+"-"+(stealthPeriodListModelList.get(i).EndTime)+"|"+(stealthPeriodListModelList.get(i).Week);
					}
				}
			}
			else
			{
				// The default format starts with the flag "1", which the parser skips as index 0,
				// followed by four fields per entry plus an interval for 1209.
				ParamsStr="1";
				
				for (int i = 0; i < stealthPeriodListModelList.size(); i++)
				{
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).StarTime);
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).EndTime);
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Week);
					ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Switch);
					if(globalVariablesp.getString("CmdCode", "").equals("1209"))
					{
						try
						{
							ParamsStr=ParamsStr+","+(stealthPeriodListModelList.get(i).Interval);
						}
						catch (Exception e)
						{
							
						}
					}
				}
			}
			// Pads 1006 to a fixed 17 fields, the flag plus four slots of four. No entries gives
			// "1" and 16 commas. One entry has 4 commas of its own and gets 12 more. Two get 8 and
			// three get 4, while four entries already fill all slots and are left as they are.
			if (globalVariablesp.getString("CmdCode", "").equals("1006"))
			{
				switch (stealthPeriodListModelList.size())
				{
				case 0:
					ParamsStr="1,,,,,,,,,,,,,,,,";
					break;
				case 1:
					ParamsStr=ParamsStr+",,,,,,,,,,,,";
					break;
				case 2:
					ParamsStr=ParamsStr+",,,,,,,,";
					break;
				case 3:
					ParamsStr=ParamsStr+",,,,";
					break;
				}
			}

			// The exact string sent is kept in ParamsStr so onPostExecute can store it on success.
			sendCommandModel.Params=ParamsStr;
			// onPostExecute reads returnState from this same instance, so the field must not be
			// replaced while a send is running.
			sendCommandDAL=new SendCommandDAL();
			return sendCommandDAL.SendCommand(sendCommandModel);
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			// The DAL result "NetworkError" means no state was received. Any other result is
			// judged by returnState.
			if(!result.equals("NetworkError"))
			{
				int state=sendCommandDAL.returnState();
				if (state == Constant.State_0)
				{
					new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_yes, context.getResources().getString(R.string.OrderSet_SendSuccess));

					// On success the sent string becomes the stored value and getData reparses it.
					// For 1006, Java's split drops the trailing empty padding fields.
					globalVariablesp.edit().putString(globalVariablesp.getString("CmdCode", "")+"CmdValue", ParamsStr).commit();
					getData();//刷新
					// Only success closes the confirmation popup; the failure branches leave it as
					// it is.
					DialogPopupWindow.dismiss();
				}
				else
				{
					if(state == Constant.State_1800)
					{
						new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1800));
					}
					else if(state == Constant.State_1801)
					{
						new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1801));
					}
					else if(state == Constant.State_1802)
					{
						new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1802));
					}
					else
					{
					    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.OrderSet_SendFailure));
					}
					//发送失败
					setFailure();
				}
			}
			else
			{
				//发送失败
				setFailure();
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
			// The loading dialog closes after every outcome, including network failure.
			progressDialog.dismiss();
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
		//获取数据
		// Not while a delete is still being sent: the send reads this list, and puts the entry
		// back in it on failure.
		if (asyncSendCommandToDevices_Peltera.getStatus() != AsyncTask.Status.RUNNING) {
			// This also runs right after onCreate and on return from StealthPeriodSettingActivity,
			// so the list is reparsed from preferences each time the screen comes back.
			getData();
		}
		super.onResume();
	}
}

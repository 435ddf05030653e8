/*
 * Main screen: loads the account's watch list in AsyncDeviceList and makes one watch current by
 * writing its ids and command values to the "globalvariable" preferences. Its menu lists screens
 * first and device commands after them. onCreate builds the request from preferences and starts
 * the first load behind the loading dialog. Tapping the watch line stores another DeviceID and
 * loads again, and onPostExecute then picks that watch. RoleActivity uses the static instance to
 * close this screen before starting a new one.
 */
package com.peltera.CaringStar.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.DeviceListDAL;
import com.peltera.CaringStar.Model.BaiduAddressReturnModel;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Model.DeviceListRequestModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 主页：加载账号的手表，保存当前手表（DeviceID、IMEI、TypeValue），点手表一行可换一个，菜单打开各个页面
 * Main screen: loads the account's watches, keeps the current one in preferences (tapping the watch
 * line picks another), and its menu opens the other screens and the device commands.
 */
public class MainDrawerLayoutActivity extends BaseActivity {

	/**
	 * Set in onCreate so other screens can finish the open main screen; it holds the last created
	 * instance.
	 */
	public static MainDrawerLayoutActivity instance = null;
	private static final int REQUEST_SEARCH_ADDRESS = 1;
	/** Web command page's CmdCode */
	private static final String WEB_COMMAND_CODE = "0001";

	private Context context;
	private SharedPreferences globalVariablesp;
	private TextView TitleText;
	private TextView Device_TextView;
	private TextView Address_TextView;
	private ListView Menu_ListView;
	private Dialog progressDialog;

	/**
	 * MenuNames fixes the screen positions handled in openMenu; CommandCodes and CommandNames are
	 * read by the same index, so they must have the same length and order.
	 */
	private String[] MenuNames;
	private String[] CommandCodes;
	private String[] CommandNames;
	/** 账号的手表 */
	private List<DeviceListModel> Devices = new ArrayList<DeviceListModel>();

	private DeviceListDAL deviceListDAL;
	private DeviceListRequestModel deviceListRequestModel;
	private AsyncDeviceList asyncDeviceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_drawer_layout_view);
		instance = this;
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		deviceListDAL = new DeviceListDAL();
		deviceListRequestModel = new DeviceListRequestModel();
		deviceListRequestModel.UserId = globalVariablesp.getInt("UserID", -1);
		// Built once here; chooseDevice changes the stored DeviceID but not this request, and
		// onPostExecute finds the chosen watch from preferences instead.
		deviceListRequestModel.DeviceId = globalVariablesp.getInt("DeviceID", -1);
		deviceListRequestModel.LoginType = globalVariablesp.getInt("LoginType", Constant.LoginType_User);
		deviceListRequestModel.Token = globalVariablesp.getString("Access_Token", "");
		asyncDeviceList = new AsyncDeviceList();

		getView();

		asyncDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	/**
	 * 初始化控件
	 */
	public void getView() {
		progressDialog = new ToolsClass().createLoadingDialog(context, context
				.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncDeviceList.cancel(true);
			}
		});

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.MainDrawer_Title));

		Device_TextView = (TextView) findViewById(R.id.Device_TextView);
		Device_TextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the chooser from opening before any watch has loaded.
				if (!Devices.isEmpty()) {
					chooseDevice();
				}
			}
		});
		Address_TextView = (TextView) findViewById(R.id.Address_TextView);

		// 菜单：页面在前，设备指令在后
		MenuNames = context.getResources().getStringArray(R.array.MainDrawer_Menu);
		CommandCodes = context.getResources().getStringArray(R.array.Command_Codes);
		CommandNames = context.getResources().getStringArray(R.array.Command_Names);
		List<String> menuList = new ArrayList<String>();
		// Screens come first, so a position below MenuNames.length is a screen and any later
		// position is a command.
		for (String name : MenuNames) {
			menuList.add(name);
		}
		for (String name : CommandNames) {
			menuList.add(name);
		}

		Menu_ListView = (ListView) findViewById(R.id.Menu_ListView);
		Menu_ListView.setAdapter(new ArrayAdapter<String>(context,
				R.layout.main_drawer_menu_item_view, menuList));
		Menu_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openMenu(position);
			}
		});
	}

	/**
	 * 菜单点击；位置与 MainDrawer_Menu 的顺序一致，其后是 Command_Codes
	 */
	private void openMenu(int position) {
		// Command rows: with nine screen names, position 10 gives index 1, so CmdCode is
		// CommandCodes[1] and CommandName is CommandNames[1]; both are written with commit before
		// the next screen starts.
		if (position >= MenuNames.length) {
			int index = position - MenuNames.length;
			globalVariablesp.edit()
					.putString("CmdCode", CommandCodes[index])
					.putString("CommandName", CommandNames[index])
					.commit();
			ToolsClass.startNewActivity(context, StealthPeriodListActivity.class);
			return;
		}
		// The cases cover positions 0 to 8; a further screen name in MenuNames would reach no case
		// and do nothing.
		switch (position) {
		case 0:
			ToolsClass.startNewActivity(context, PersonalCenterActivity.class);
			break;
		case 1:
			ToolsClass.startNewActivity(context, HealthActivity.class);
			break;
		case 2:
			ToolsClass.startNewActivity(context, RequestListActivity.class);
			break;
		case 3:
			ToolsClass.startNewActivity(context, TouchMakeFriendActivity.class);
			break;
		case 4:
			ToolsClass.startNewActivity(context, ExceptionTypeListActivity.class);
			break;
		case 5:
			ToolsClass.startNewActivity(context, AddDeviceActivity.class);
			break;
		case 6:
			ToolsClass.startNewActivity(context, RemindListActivity.class);
			break;
		case 7:
			// Started for a result so onActivityResult can show the chosen address when it returns
			// under REQUEST_SEARCH_ADDRESS.
			startActivityForResult(new Intent(context, SearchAddressActivity.class),
					REQUEST_SEARCH_ADDRESS);
			break;
		case 8:
			// The web command page gets the menu label as its CommandName and the fixed
			// WEB_COMMAND_CODE, not an entry of CommandCodes.
			globalVariablesp.edit()
					.putString("CommandName", MenuNames[position])
					.putString("CmdCode", WEB_COMMAND_CODE)
					.commit();
			ToolsClass.startNewActivity(context, CommandSendHtmlActivity.class);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search, or a result without data, leaves the address line unchanged.
		if (requestCode == REQUEST_SEARCH_ADDRESS && resultCode == RESULT_OK
				&& data != null) {
			BaiduAddressReturnModel.BaiduAddressInfo baiduAddressInfo = (BaiduAddressReturnModel.BaiduAddressInfo) data
					.getSerializableExtra("BaiduAddressInfo");
			if (baiduAddressInfo != null) {
				Address_TextView.setText(baiduAddressInfo.name);
			}
		}
	}

	/**
	 * 当前手表：保存 DeviceID、IMEI、TypeValue、DeviceName 和它的指令值（没有的删除），
	 * TotalSwitch 是 2606 指令值的第 0 项
	 */
	private void setCurrentDevice(DeviceListModel device) {
		SharedPreferences.Editor editor = globalVariablesp.edit()
				.putInt("DeviceID", device.DeviceId)
				.putString("IMEI", device.SerialNumber)
				.putString("TypeValue", device.DeviceModel)
				.putString("DeviceName", device.DeviceName);
		// Codes the new watch lacks are removed, so values of the previous watch do not stay
		// behind; a code X is stored under the key XCmdValue.
		for (String code : CommandCodes) {
			if (device.Commands.containsKey(code)) {
				editor.putString(code + "CmdValue", device.Commands.get(code));
			} else {
				editor.remove(code + "CmdValue");
			}
		}
		if (device.Commands.containsKey("2606")) {
			// Keeps only the first comma field: a 2606 value of "1,0,1" gives TotalSwitch "1", and
			// a value without commas is kept whole.
			editor.putString("TotalSwitch", device.Commands.get("2606").split(",")[0]);
		} else {
			editor.remove("TotalSwitch");
		}
		editor.commit();
		Device_TextView.setText(context.getResources().getString(
				R.string.MainDrawer_Device)
				+ device.DeviceName);
	}

	/**
	 * 选择手表：列出账号的手表，保存选中的 DeviceID 后重新加载手表列表，它带着服务器现在的指令值成为当前手表
	 */
	private void chooseDevice() {
		String[] names = new String[Devices.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = Devices.get(i).DeviceName;
		}
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the DeviceID is saved here; setCurrentDevice writes the other keys after
				// the reload, so they carry the server's current command values.
				globalVariablesp.edit().putInt("DeviceID", Devices.get(which).DeviceId).commit();
				asyncDeviceList = new AsyncDeviceList();
				asyncDeviceList.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
			}
		}).show();
	}

	/*
	 * 手表列表
	 */
	class AsyncDeviceList extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Each run stores a new DAL in the field that onPostExecute then reads.
			deviceListDAL = new DeviceListDAL();
			return deviceListDAL.DeviceList(deviceListRequestModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"NetworkError".equals(result)) {
				List<DeviceListModel> items = null;
				// Items are taken only for state 0; any other state leaves items null.
				if (deviceListDAL.returnState() == Constant.State_0) {
					items = deviceListDAL.returnDeviceListReturnModel().Items;
				}
				if (items != null && items.size() > 0) {
					// 仍在列表中的已存手表，否则第一个
					DeviceListModel device = items.get(0);
					int storedDeviceID = globalVariablesp.getInt("DeviceID", -1);
					for (DeviceListModel item : items) {
						if (item.DeviceId == storedDeviceID) {
							device = item;
							break;
						}
					}
					Devices = items;
					setCurrentDevice(device);
				} else if (items != null
						|| deviceListDAL.returnState() == Constant.State_100) {
					Device_TextView.setText(context.getResources().getString(
							R.string.MainDrawer_NoDevice));
				} else {
					new ToastImageViewDialogUtil().showDialog(context,
							R.drawable.toast_no, context.getResources().getString(
									R.string.MainDrawer_GetDeviceFailure));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context,
						R.drawable.toast_no, context.getResources().getString(
								R.string.app_NetworkError));
			}
			// Dismissed after every outcome; a cancelled task skips this method, and its dialog
			// was already closed by the cancel.
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

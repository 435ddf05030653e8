/*
 * Runs the signed-in user's profile screen: the avatar, user name, email, phone number, password
 * change and third-party unbinding. onCreate first fills the views from values cached in the
 * "globalvariable" preferences, then fetches fresh user info in the background; the result
 * replaces userInfoModel, part of it is written back to the cache, and setView redraws the screen.
 * Each edit stores the new value in userInfoModel, records the field in EditMark and starts a
 * fresh AsyncTaskEditUserInfo. Its callbacks read EditMark to choose which cache entry to update
 * or which model field to roll back. All three background tasks share one loading dialog, each
 * showing it on start and dismissing it when it finishes.
 */
package com.peltera.CaringStar.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Logic.EditUserInfoDAL;
import com.peltera.CaringStar.Logic.UnBindThirdPartyDAL;
import com.peltera.CaringStar.Logic.UserInfoDAL;
import com.peltera.CaringStar.Model.UserInfoModel;
import com.peltera.CaringStar.Model.ValidateThirdModel;
import com.peltera.CaringStar.Util.CircularImage;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.SysApplication;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;

/**
 * Only the background tasks call the DAL classes; every UI callback runs on the main thread and
 * reads or writes the shared fields below.
 */
public class PersonalCenterActivity extends BaseActivity{

	/**
	 * Points at the open instance; onDestroy clears it.
	 */
	public static PersonalCenterActivity instance = null;
	
	private Context context;
	private TextView BindingName_TextView;
	private ImageView BackImageView;
	private TextView TitleText;
	private TextView main_title_return;
	private UserInfoDAL userInfoDAL;
	/**
	 * One loading dialog serves the fetch, edit and unbind tasks; each onPostExecute dismisses it.
	 */
	private Dialog progressDialog;
	private AsyncTaskUserInfo asyncTaskUserInfo;
	private SharedPreferences globalVariablesp;
	/**
	 * Holds the values the edit task sends. A successful fetch swaps in the returned object, so
	 * keep no other reference to the old one.
	 */
	private UserInfoModel userInfoModel;
	private EditUserInfoDAL editUserInfoDAL;
	private AsyncTaskEditUserInfo asyncTaskEditUserInfo;
	private RelativeLayout HeadImage_RelativeLayout;
	private CircularImage HeadImage_ImageView;
	private RelativeLayout UserName_RelativeLayout;
	private TextView UserName_TextView;
	private RelativeLayout Email_RelativeLayout;
	private TextView Email_TextView;
	private RelativeLayout PhoneNumber_RelativeLayout;
	private TextView PhoneNumber_TextView;
	private RelativeLayout ChangePassword_RelativeLayout;
	private RelativeLayout Binding_RelativeLayout;
	private TextView Binding_TextView;
	private UnBindThirdPartyDAL unBindThirdPartyDAL;
	private AsyncTaskUnBindThirdParty asyncTaskUnBindThirdParty;
	/**
	 * Built once in onCreate from cached binding values; -1 and "" are what it holds when nothing
	 * is cached.
	 */
	private ValidateThirdModel validateThirdModel;
	private PopupWindow DialogPopupWindow;
	private PopupWindow SelectPicturePopupWindow;
	/**
	 * Last cropped avatar bitmap; setView shows it only while userInfoModel.Avatar is non-empty.
	 */
	private Bitmap photo;
	private FinalBitmap finalBitmap;
	/**
	 * Names the field the running edit targets: "UserName", "Email", "PhoneNumber" or "HeadImage".
	 * It must be set before the edit task starts, because its callbacks read it after the request
	 * returns.
	 */
	private String EditMark = "";
	private String ImageBase64String = "";
	/**
	 * Cropped image file path returned by ClipImageActivity; after a successful avatar save it is
	 * cached as UserHeadImage.
	 */
	private String path;
	
	/**
	 * Extra key under which the crop activity returns the cropped file path.
	 */
	public static final String RESULT_PATH = "result_path";
	/**
	 * The camera writes to this name in the external storage root, and the CAMERA result rebuilds
	 * the same path from it.
	 */
	public static final String IMAGE_FILE_NAME = "clip_temp.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_view);
		instance = this;
		context = this;
		globalVariablesp = getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		
		asyncTaskUserInfo = new AsyncTaskUserInfo();
		userInfoDAL = new UserInfoDAL();
		
		asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
		unBindThirdPartyDAL = new UnBindThirdPartyDAL();
		
		validateThirdModel = new ValidateThirdModel();
		validateThirdModel.UserID = globalVariablesp.getInt("UserID", -1);
		validateThirdModel.ThirdID = globalVariablesp.getString("ThirdID", "");
		validateThirdModel.ThirdType = globalVariablesp.getInt("ThirdType", -1);
		
		// Created here so the dialog's cancel listener has a task to cancel even before the first
		// edit.
		asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
		editUserInfoDAL = new EditUserInfoDAL();
		
		userInfoModel = new UserInfoModel();
		// The edit task reads the token again before every request, so this first value matters
		// only until then.
		userInfoModel.Token = globalVariablesp.getString("Access_Token", "");
		userInfoModel.UserId = globalVariablesp.getInt("UserID",-1);

		// getView must run first: it creates progressDialog, shown two steps below, and the views
		// that setView fills when the fetch returns.
		getView();
		asyncTaskUserInfo = new AsyncTaskUserInfo();
		// A new cached thread pool per start runs the task on its own thread rather than on
		// AsyncTask's shared serial executor.
		asyncTaskUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
		progressDialog.show();
	}

	private void getView() {
		// Cancelling the dialog with back cancels only the edit task currently held; a running
		// fetch or unbind continues and dismisses the dialog itself.
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskEditUserInfo.cancel(true);  
			}
		});
		
		BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
		BackImageView.setImageResource(R.drawable.app_back);
		BackImageView.setVisibility(View.VISIBLE);
		BackImageView.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		main_title_return = (TextView) findViewById(R.id.main_title_return);
		main_title_return.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		TitleText = (TextView)findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(context.getResources().getString(R.string.PersonalCenter_Title));
		
		HeadImage_RelativeLayout = (RelativeLayout)findViewById(R.id.HeadImage_RelativeLayout);
		HeadImage_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingPopupWindow();
			}
		});
		
		// The default head image is shown both while the avatar loads and when loading fails,
		// including when the cached value is empty.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadingImage(R.drawable.app_defult_headimage);
		finalBitmap.configLoadfailImage(R.drawable.app_defult_headimage);
		
		HeadImage_ImageView = (CircularImage)findViewById(R.id.HeadImage_ImageView);
		// The cached value is whatever the last fetch stored as Avatar, or the cropped file path
		// after a successful avatar edit.
		finalBitmap.display(HeadImage_ImageView,globalVariablesp.getString("UserHeadImage","" ));
    	
		UserName_RelativeLayout = (RelativeLayout)findViewById(R.id.UserName_RelativeLayout);
    	UserName_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogPopupWindow("UserName", context.getResources().getString(R.string.PersonalCenter_UserName));
			}
		});
    	UserName_TextView = (TextView)findViewById(R.id.UserName_TextView);
    	
    	UserName_TextView.setText(globalVariablesp.getString("UserName", ""));
    	// The model gets the cached name before the fetch returns, so an edit made in that window
    	// still carries the name.
    	userInfoModel.Username = globalVariablesp.getString("UserName", "");
    	
		Email_RelativeLayout = (RelativeLayout)findViewById(R.id.Email_RelativeLayout);
		Email_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogPopupWindow("Email", context.getResources().getString(R.string.PersonalCenter_Email));
			}
		});
		Email_TextView = (TextView)findViewById(R.id.Email_TextView);
		Email_TextView.setText(globalVariablesp.getString("UserEmail", ""));
		userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
		
		PhoneNumber_RelativeLayout = (RelativeLayout)findViewById(R.id.PhoneNumber_RelativeLayout);
		PhoneNumber_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogPopupWindow("PhoneNumber", context.getResources().getString(R.string.PersonalCenter_PhoneNumber));
			}
		});
		// The phone number has no cached value; it is filled only by setView after a successful
		// fetch.
		PhoneNumber_TextView = (TextView)findViewById(R.id.PhoneNumber_TextView);
		
		ChangePassword_RelativeLayout = (RelativeLayout)findViewById(R.id.ChangePassword_RelativeLayout);
		ChangePassword_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsClass.startNewActivity(context, ChangePasswordActivity.class);
			}
		});
		
		Binding_RelativeLayout = (RelativeLayout)findViewById(R.id.Binding_RelativeLayout);
		Binding_RelativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogPopupWindow("Binding", context.getResources().getString(R.string.PersonalCenter_Unbind_Tips));
			}
		});
		Binding_TextView = (TextView)findViewById(R.id.Binding_TextView);
		
		BindingName_TextView = (TextView)findViewById(R.id.BindingName_TextView);
		BindingName_TextView.setText(globalVariablesp.getString("ThirdName", ""));
		// -1 means no third-party binding, so the unbind row is hidden. Any other unmatched type
		// keeps the label's layout text.
		switch (globalVariablesp.getInt("ThirdType", -1)) {
		case -1:
			Binding_RelativeLayout.setVisibility(View.GONE);
			break;
		case LoginActivity.THIRDTYPE_WEIXIN:
			Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_WeiXin));
			break;
		case LoginActivity.THIRDTYPE_QQ:
			Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_QQ));
			break;
		case LoginActivity.THIRDTYPE_SINA:
			Binding_TextView.setText(getResources().getString(R.string.PersonalCenter_Unbind_Sina));
			break;
		}
	}
	
	/**
	 * Redraws from userInfoModel. An empty Avatar means no new local image, so the cached head
	 * image is loaded again; otherwise the cropped bitmap is shown.
	 */
	public void setView() {
		try{
			if (userInfoModel.Avatar.equals("")) {
				finalBitmap.display(HeadImage_ImageView, globalVariablesp.getString("UserHeadImage", "")); 
			} else {
				HeadImage_ImageView.setImageBitmap(photo);
			}
		} catch (Exception e){
			
		}
		UserName_TextView.setText(userInfoModel.Username);
		Email_TextView.setText(userInfoModel.Email);
		PhoneNumber_TextView.setText(userInfoModel.CellPhone);
	}
	
	/**
	 * mark picks which input row is shown and what Confirm does. "Binding" shows no input, only
	 * titleText as the prompt.
	 */
	public void showDialogPopupWindow(final String mark,String titleText){
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = mLayoutInflater.inflate(R.layout.dialog_popuwindow_view, null, true);
        
        TextView DialogTitle_TextView = (TextView)DialogView.findViewById(R.id.DialogTitle_TextView);
		DialogTitle_TextView.setVisibility(View.VISIBLE);
		DialogTitle_TextView.setText(titleText);
        
        RelativeLayout Dialog_UserName_RelativeLayout = (RelativeLayout)DialogView.findViewById(R.id.Dialog_UserName_RelativeLayout);
        final EditText Dialog_UserName_EditText = (EditText)DialogView.findViewById(R.id.Dialog_UserName_EditText);
		ImageView Dialog_UserName_Delete = (ImageView)DialogView.findViewById(R.id.Dialog_UserName_Delete);
		
		RelativeLayout Dialog_Email_RelativeLayout = (RelativeLayout)DialogView.findViewById(R.id.Dialog_Email_RelativeLayout);
		final EditText Dialog_Email_EditText = (EditText)DialogView.findViewById(R.id.Dialog_Email_EditText);
		ImageView Dialog_Email_Delete = (ImageView)DialogView.findViewById(R.id.Dialog_Email_Delete);
		
		RelativeLayout Dialog_PhoneNumber_RelativeLayout = (RelativeLayout)DialogView.findViewById(R.id.Dialog_PhoneNumber_RelativeLayout);
		final EditText Dialog_PhoneNumber_EditText = (EditText)DialogView.findViewById(R.id.Dialog_PhoneNumber_EditText);
		ImageView Dialog_PhoneNumber_Delete = (ImageView)DialogView.findViewById(R.id.Dialog_PhoneNumber_Delete);
		
		if (mark.equals("UserName")) {
			Dialog_UserName_RelativeLayout.setVisibility(View.VISIBLE);
			Dialog_UserName_EditText.setText(userInfoModel.Username);
		} else if (mark.equals("Email")) {
			Dialog_Email_RelativeLayout.setVisibility(View.VISIBLE);
			Dialog_Email_EditText.setText(userInfoModel.Email);
		} else if (mark.equals("PhoneNumber")) {
			Dialog_PhoneNumber_RelativeLayout.setVisibility(View.VISIBLE);
			Dialog_PhoneNumber_EditText.setText(userInfoModel.CellPhone);
		} else if (mark.equals("Binding")) {
			
		}
		
		Dialog_UserName_Delete.setOnClickListener(new OnClickListener() {
	    	@Override
			public void onClick(View v) 
	    	{
	    		Dialog_UserName_EditText.setText("");
	    	}
		});
		
		Dialog_Email_Delete.setOnClickListener(new OnClickListener() {
	    	@Override
			public void onClick(View v) 
	    	{
	    		Dialog_Email_EditText.setText("");
	    	}
		});
		
		Dialog_PhoneNumber_Delete.setOnClickListener(new OnClickListener() {
	    	@Override
			public void onClick(View v) 
	    	{
	    		Dialog_PhoneNumber_EditText.setText("");
	    	}
		});
        
        TextView Cancel_TextView = (TextView) DialogView.findViewById(R.id.Cancel_TextView);
        Cancel_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogPopupWindow.dismiss();
			}
	    });
        
        TextView Confirm_TextView = (TextView) DialogView.findViewById(R.id.Confirm_TextView);
        Confirm_TextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup stays open after Confirm; only a successful save dismisses it, so a
				// rejected or failed value can be corrected in place.
				if (mark.equals("UserName")) {
					EditMark = "UserName";
					try {
						// The limit is on GBK bytes, not characters: "abc" is 3 bytes, while each
						// Chinese character takes 2, so 10 of them (20 bytes) pass and 11 (22
						// bytes) are refused. An encoding exception drops the click silently.
						if (Dialog_UserName_EditText.getText().toString().getBytes("GBK").length > 20) {
							Toast.makeText(context, context.getResources().getString(R.string.OrderSet_1006_CountTips), Toast.LENGTH_SHORT).show();
						} else {
							// The model is changed before the request; if the save fails,
							// restoreEditedField puts the cached name back.
							userInfoModel.Username = Dialog_UserName_EditText.getText().toString();
							asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
							asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
							progressDialog.show();
						}
					} catch (Exception e) {

					}
					
				} else if (mark.equals("Email")) {
					EditMark = "Email";
					if ((isEmail(Dialog_Email_EditText.getText().toString()))) {
						userInfoModel.Email = Dialog_Email_EditText.getText().toString();
						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					} else {
						Toast.makeText(context, context.getString(R.string.app_EmailError_Tips), Toast.LENGTH_SHORT).show();
					}
				} else if (mark.equals("PhoneNumber")) {
					EditMark = "PhoneNumber";
					// The phone number is checked only for being non-empty; its format is not
					// validated.
					if (!Dialog_PhoneNumber_EditText.getText().toString().equals("")) {
						userInfoModel.CellPhone = Dialog_PhoneNumber_EditText.getText().toString();
						asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
						asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
						progressDialog.show();
					} else {
						Toast.makeText(context, context.getString(R.string.PersonalCenter_PhoneNumber_EnterTips), Toast.LENGTH_SHORT).show();
					}
				} else if (mark.equals("Binding")) {
					// Unbinding leaves EditMark and userInfoModel untouched and sends
					// validateThirdModel.
					asyncTaskUnBindThirdParty = new AsyncTaskUnBindThirdParty();
					asyncTaskUnBindThirdParty.executeOnExecutor(Executors.newCachedThreadPool());
					progressDialog.show();
				}
			}
	    });
        
        // Focusable so its EditTexts can take the keyboard. Together with setOutsideTouchable, the
        // non-null background lets a touch outside dismiss it.
        DialogPopupWindow = new PopupWindow(DialogView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
        DialogPopupWindow.setBackgroundDrawable(new BitmapDrawable());  
        DialogPopupWindow.setFocusable(true);  
        DialogPopupWindow.setTouchable(true);  
        DialogPopupWindow.setOutsideTouchable(true);  
        DialogPopupWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        DialogPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        DialogPopupWindow.showAtLocation(TitleText, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {//update() is skipped on Android 7.0 (API 24)
        	DialogPopupWindow.update();  
        }
	}
	
	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	
	/**
	 * Both choices finish in the crop activity: the camera writes to getFile(), while the gallery
	 * returns a URI that onActivityResult turns into a path.
	 */
	public void SettingPopupWindow(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.select_picture_popview, null,true);
		Button Photograph_Button =(Button)view.findViewById(R.id.Photograph_Button);
		Button SelectImage_Button =(Button)view.findViewById(R.id.SelectImage_Button);
		Button Cancel_Button =(Button)view.findViewById(R.id.Cancel_Button);
		
		Photograph_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
				startActivityForResult(intent, CAMERA);
				SelectPicturePopupWindow.dismiss();
			}
		});
		
		SelectImage_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentFromGallery;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				} else {
					intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				}
				intentFromGallery.setType("image/*");
				startActivityForResult(intentFromGallery, LOCAL);
				SelectPicturePopupWindow.dismiss();
			}
		});
		
		Cancel_Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectPicturePopupWindow.dismiss();
			}
		});
		
		SelectPicturePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		SelectPicturePopupWindow.setBackgroundDrawable(new BitmapDrawable());  
		SelectPicturePopupWindow.setFocusable(true);  
		SelectPicturePopupWindow.setTouchable(true);  
		SelectPicturePopupWindow.setOutsideTouchable(true);  
		SelectPicturePopupWindow.showAtLocation(TitleText, Gravity.BOTTOM, 0, 0);
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {//update() is skipped on Android 7.0 (API 24)
			SelectPicturePopupWindow.update();  
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getStringToday() { 
	    Date currentTime = new Date(); 
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
	    String dateString = formatter.format(currentTime); 
	    return dateString; 
	} 
	
	/**
	 * Request codes that route results in onActivityResult; they must stay distinct.
	 */
	private final int LOCAL = 1;
	private final int CAMERA = 2;
	private final int CUT  = 3;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("onActivityResult", "onActivityResult="+requestCode);
		// Results that are not RESULT_OK, for example a cancelled camera or picker, are ignored
		// here and are not passed to super.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case LOCAL:
				// getFilePath returns null when the URI cannot be resolved to a file, and that
				// null is still passed on to the crop activity.
				startCropImageActivity(getFilePath(data.getData()));
				break;
				
			case CAMERA:
				 // The capture intent set EXTRA_OUTPUT, so the image is read from the path built
				 // from the same constant rather than from data.
				 startCropImageActivity(Environment.getExternalStorageDirectory() + "/"+IMAGE_FILE_NAME);
				break;
				
			case CUT:
				 path = data.getStringExtra(RESULT_PATH);
				// The cropped file is decoded and Base64-encoded for upload. EditMark is set
				// before the task starts so its callbacks treat this as an avatar edit.
				photo = BitmapFactory.decodeFile(path);
				ImageBase64String = bitmaptoString(photo,80);
				userInfoModel.Avatar = ImageBase64String;
				EditMark = "HeadImage";
				
				asyncTaskEditUserInfo = new AsyncTaskEditUserInfo();
				asyncTaskEditUserInfo.executeOnExecutor(Executors.newCachedThreadPool());
				progressDialog.show();
				
				break;
				
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * The path travels under PASS_PATH, together with a tag naming this screen as the source; the
	 * crop activity reports back under the CUT request code.
	 */
	private void startCropImageActivity(String path) {
		Intent intent = new Intent(this, ClipImageActivity.class);
		intent.putExtra(PASS_PATH, path);
		intent.putExtra("CropImageFrom", "PersonalCenter");
		startActivityForResult(intent,CUT);
	}
	
	public static final String PASS_PATH  = "pass_path";
	/**
	 * The file's parent is the external storage root; mkdirs runs only when the file does not yet
	 * exist.
	 */
	private File getFile() {
		File file = new File(Environment.getExternalStorageDirectory(),IMAGE_FILE_NAME);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}
	
	//通过URI获取路径
	public String getFilePath(Uri mUri){
        // A file: URI already carries the path. Other schemes go through a MediaStore query, and
        // when no path is found the result is null.
        String filePath = null;  
        try {  
            if (mUri.getScheme().equals("file")) {  
                filePath = mUri.getPath();  
            } else {  
            	filePath =getFilePathByUri(mUri);  
            }  
        } catch (FileNotFoundException e1) {  
        }  
        return filePath;
	}
	
	/**
	 * Asks the content resolver for just the image DATA column of the given URI.
	 */
	private String getFilePathByUri(Uri mUri) throws FileNotFoundException {  
        String contentPath = null;  
        Cursor cursor = getContentResolver().query(mUri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);  
        // The path is read from the first row's data column by name. No row leaves it null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contentPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));  
            }
            cursor.close();
        }
        return contentPath;
	}
	
	/**
	 * The quality argument has no effect with PNG, which is lossless. Base64.DEFAULT wraps its
	 * output with line breaks every 76 characters.
	 */
	public String bitmaptoString(Bitmap bitmap ,int bitmapQuality) {  
        String string = null;  
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
        bitmap.compress(CompressFormat.PNG, bitmapQuality, bStream);  
        byte[] bytes = bStream.toByteArray();  
        string = Base64.encodeToString(bytes, Base64.DEFAULT); 
        
        return string;  
    }
	
	/**
	 * Fetches the profile for userInfoModel. onPostExecute reads the result state from the same
	 * DAL instance that doInBackground created.
	 */
	class AsyncTaskUserInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			userInfoDAL = new UserInfoDAL();
			return userInfoDAL.UserInfo(userInfoModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// "NetworkError" is the marker string for a failed request; any other result is judged
			// by the DAL's returned state.
			if (!result.equals("NetworkError")) {
				if (userInfoDAL.returnState() == Constant.State_0) {
					userInfoModel = userInfoDAL.returnUserInfoReturnModel().UserInfo;
					
					// The avatar, name and login name are cached so that the next onCreate shows
					// them before its own fetch returns.
					globalVariablesp.edit().putString("UserHeadImage", userInfoModel.Avatar)
										   	 .putString("UserName", userInfoModel.Username)
											 .putString("LoginName", userInfoModel.LoginName)
											 .commit();
					// Cleared after caching so that setView loads the cached image through
					// FinalBitmap and an empty Avatar again means no new avatar.
					userInfoModel.Avatar = "";
					setView();
				} else {
					new ToastImageViewDialogUtil().showDialog(context,R.drawable.toast_no,context.getResources().getString(R.string.PersonalCenter_GetFailure));
				}
			} else {
				new ToastImageViewDialogUtil().showDialog(context,R.drawable.toast_no,context.getResources().getString(R.string.app_NetworkError));
			}
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Sends the whole of userInfoModel. On success, EditMark picks which cache entry to update; on
	 * any failure or cancel, the edited field is rolled back.
	 */
	class AsyncTaskEditUserInfo extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			editUserInfoDAL = new EditUserInfoDAL();
			// The token is re-read each time, because a completed fetch replaces userInfoModel
			// with the returned object.
			userInfoModel.Token = globalVariablesp.getString("Access_Token", "");
			return editUserInfoDAL.EditUserInfo(userInfoModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (editUserInfoDAL.returnState() == Constant.State_0) {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_SaveSucces), Toast.LENGTH_SHORT).show();
					// For the avatar, the local cropped path is cached. The text edits also close
					// their input popup, which the avatar flow already closed.
					if (EditMark.equals("HeadImage")) {
						globalVariablesp.edit().putString("UserHeadImage", path).commit();
					} else if (EditMark.equals("UserName")){
						globalVariablesp.edit().putString("UserName", userInfoModel.Username).commit();
						DialogPopupWindow.dismiss();
					} else if (EditMark.equals("Email")) {
						globalVariablesp.edit().putString("UserEmail", userInfoModel.Email).commit();
						DialogPopupWindow.dismiss();
					} else if (EditMark.equals("PhoneNumber")) {
						DialogPopupWindow.dismiss();
					}
					setView();
				} else if(editUserInfoDAL.returnState() == Constant.State_3800.intValue()) {
					Toast.makeText(context, context.getResources().getString(R.string.app_State_3800), Toast.LENGTH_SHORT).show();
					restoreEditedField();
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_SaveFailure), Toast.LENGTH_SHORT).show();
					restoreEditedField();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
				restoreEditedField();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			restoreEditedField();
		}

		/**
		 * Puts the saved value of the field that was not saved back in the model, so the next
		 * edit does not send it.
		 */
		private void restoreEditedField() {
			if (EditMark.equals("HeadImage")) {
				// "" returns the model to the no-new-avatar state that the fetch leaves.
				userInfoModel.Avatar = "";
			} else if (EditMark.equals("UserName")){
				userInfoModel.Username = globalVariablesp.getString("UserName", "");
			} else if (EditMark.equals("Email")) {
				userInfoModel.Email = globalVariablesp.getString("UserEmail", "");
			} else if (EditMark.equals("PhoneNumber")) {
				// The text view still shows the last saved number, because setView runs only after
				// a successful save.
				userInfoModel.CellPhone = PhoneNumber_TextView.getText().toString();
			}
		}
	}
	
	/**
	 * Sends validateThirdModel. On success it clears the cached binding, stops push, closes both
	 * this screen and the main drawer screen, and opens the login screen.
	 */
	class AsyncTaskUnBindThirdParty extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			unBindThirdPartyDAL = new UnBindThirdPartyDAL();
			return unBindThirdPartyDAL.UnBindThirdParty(validateThirdModel);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!result.equals("NetworkError")) {
				if (unBindThirdPartyDAL.returnState() == Constant.State_0) {
					// ThirdType -1 is the value that makes getView hide the unbind row.
					globalVariablesp.edit().putInt("ThirdType", -1).commit();
					DialogPopupWindow.dismiss();
					
					SysApplication.getInstance().stopJPush();
					MainDrawerLayoutActivity.instance.finish();
					PersonalCenterActivity.this.finish();
					
					Intent intent  = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.PersonalCenter_Unbind_Failure), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
			}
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

	@Override
	protected void onDestroy() {
		// The field is cleared only when it still points at this instance, so a newer instance
		// that registered itself keeps its reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}

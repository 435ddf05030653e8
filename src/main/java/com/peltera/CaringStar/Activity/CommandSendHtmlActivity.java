/*
 * Shows a server-side command page for the selected device in a WebView. It reads the user id,
 * device id, command code and command title from the "globalvariable" preferences, builds a
 * query-string URL that includes the app language, and loads it with JavaScript enabled. A loading
 * dialog shows while a page loads and is dismissed when the page finishes.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Util.ToolsClass;

public class CommandSendHtmlActivity extends BaseActivity
{
	/**
	 * Ends with "userid=" so that getURL can append the numeric id directly.
	 */
	private String URL = "http://manage.device-portal.example/SendCommand/AppSendCmd.aspx?userid=";
	/** Context */
	private Context context;
	/** Dialog */
	private Dialog progressDialog;
	/** Find view */
	private WebView WebView;
	private ImageView BackImageView;
	private TextView TitleText;
	private SharedPreferences globalVariablesp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.html_command_send_view);
		context = this;
		globalVariablesp = this.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		getView();
	}

	private void getView()
	{
		progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{

			}
		});
		// Shown before the first load begins; onPageStarted shows it again for every navigation,
		// including links inside the page.
		progressDialog.show();

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		// Title comes from the command name the previous screen stored, or is empty if none was
		// stored.
		TitleText.setText(globalVariablesp.getString("CommandName", ""));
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
		WebView = (WebView) findViewById(R.id.WebView);
		WebView.getSettings().setJavaScriptEnabled(true);
		WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Together these scale the page to fit the screen width instead of its default zoom.
		WebView.getSettings().setUseWideViewPort(true);
		WebView.getSettings().setLoadWithOverviewMode(true);
		// Missing ids become -1 and a missing command code becomes "", and these still go into the
		// URL.
		String requestUrl = getURL(globalVariablesp.getInt("UserID", -1), globalVariablesp.getInt("DeviceID", -1), globalVariablesp.getString("CmdCode", ""), new ToolsClass().GetLanguage());
		WebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Any exception from dismiss is swallowed so the callback still reaches
				// super.onPageFinished.
				try
				{
					progressDialog.dismiss();
				} catch (Exception e)
				{
				}
				super.onPageFinished(view, url);
			}
		});
		WebView.loadUrl(requestUrl);
	}

	private String getURL(int UserID, int DeviceID, String CmdCode, String Language)
	{
		// Concatenates the values without URL encoding; for example, UserID 12, DeviceID 34,
		// CmdCode "A1" and Language "en" append "12&deviceid=34&cmdcode=A1&language=en" to URL.
		String requestUrlStr = URL + UserID + "&deviceid=" + DeviceID + "&cmdcode=" + CmdCode + "&language=" + Language;
		return requestUrlStr;
	}
}

/*
 * Searches addresses as the user types or taps search, lists the matches and returns the tapped
 * one to the calling activity. Each text change goes through the handler as message 1000, which
 * cancels the running AsyncGetBaiduAddressInfo and starts a new one with the current text; the
 * search button does the same directly. The task's result replaces the contents of the shared list
 * that the adapter displays. A tapped row is put into the result intent under "BaiduAddressInfo"
 * with RESULT_OK, and then the screen closes.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevan.xjl.R;
import com.peltera.CaringStar.Adapter.SearchAddressAdapter;
import com.peltera.CaringStar.Logic.SearchAddressDAL;
import com.peltera.CaringStar.Model.BaiduAddressReturnModel;
import com.peltera.CaringStar.Util.LocationListPopwindow;
import com.peltera.CaringStar.Util.SwipeBackActivity;
import com.peltera.CaringStar.Util.ToolsClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class SearchAddressActivity extends SwipeBackActivity {

    private Context context;

    private ImageView AearchAddress_left_btn;
    private TextView AearchAddress_serach_tv;
    private EditText AearchAddress_Address_et;
    private ListView AearchAddress_Address_list;

    private BaiduAddressReturnModel.BaiduAddressInfo baiduAddressInfo;

    /**
     * This same list object is handed to the adapter, so it is only cleared and refilled, never
     * replaced; assigning a new list would leave the adapter showing the old one.
     */
    private List<BaiduAddressReturnModel.BaiduAddressInfo> list;
    private SearchAddressAdapter searchAddressAdapter;
    /**
     * Starts as an unexecuted instance, so the first cancel in the handler or the search button
     * has an object to act on.
     */
    private AsyncGetBaiduAddressInfo asyncGetBaiduAddressInfo;
    private LocationListPopwindow.OnLocationListItemClickListener mOnLocationListItemClickListener;
    /**
     * Reassigned in each task's background step; onPostExecute uses it to parse that task's reply.
     */
    private SearchAddressDAL searchAddressDAL;
    private Dialog progressDialog;

    private SharedPreferences globalVariablesp;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every edit, including one that empties the field, posts the full current text, so
            // one search starts per change.
            String search = editable.toString();
            Message msg = new Message();
            msg.what = 1000;
            msg.obj = search;
            handler.sendMessage(msg);
            Log.i("Test", "afterTextChanged");
        }
    };

    /**
     * Created on the main thread, so searches are started from the UI thread, as AsyncTask
     * requires.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.i("Test", "out");
            switch (msg.what) {
                case 1000:
                    Log.i("Test", "1000");
                    String search = (String) msg.obj;
                    // The search for older text is cancelled, so its answer cannot replace this one's.
                    asyncGetBaiduAddressInfo.cancel(true);
                    asyncGetBaiduAddressInfo = new AsyncGetBaiduAddressInfo();
                    asyncGetBaiduAddressInfo.executeOnExecutor(Executors.newCachedThreadPool(), search);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchaddress_view);

        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        asyncGetBaiduAddressInfo = new AsyncGetBaiduAddressInfo();
        searchAddressDAL = new SearchAddressDAL();
        baiduAddressInfo = new BaiduAddressReturnModel.BaiduAddressInfo();
        list = new ArrayList<BaiduAddressReturnModel.BaiduAddressInfo>();

        getView();
    }

    private void getView() {
        // Cancelling this dialog cancels the current search.
        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncGetBaiduAddressInfo.cancel(true);
            }
        });

        AearchAddress_left_btn = (ImageView) findViewById(R.id.AearchAddress_left_btn);
        AearchAddress_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        AearchAddress_serach_tv = (TextView) findViewById(R.id.AearchAddress_serach_tv);
        AearchAddress_serach_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same restart as for a text change, but using the field's text at the moment
                // of the tap.
                asyncGetBaiduAddressInfo.cancel(true);
                asyncGetBaiduAddressInfo = new AsyncGetBaiduAddressInfo();
                asyncGetBaiduAddressInfo.executeOnExecutor(Executors.newCachedThreadPool(), AearchAddress_Address_et.getText().toString());
            }
        });
        AearchAddress_Address_et = (EditText) findViewById(R.id.AearchAddress_Address_et);
        AearchAddress_Address_et.addTextChangedListener(textWatcher);
        AearchAddress_Address_list = (ListView) findViewById(R.id.AearchAddress_Address_list);
        searchAddressAdapter = new SearchAddressAdapter(context, list);
        AearchAddress_Address_list.setAdapter(searchAddressAdapter);
        AearchAddress_Address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // The row index maps straight into list, because list is the adapter's data.
                intent.putExtra("BaiduAddressInfo", list.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class AsyncGetBaiduAddressInfo extends AsyncTask<String, Integer, String> {

        /**
         * Builds a new DAL for this search and returns its raw reply string.
         */
        @Override
        protected String doInBackground(String... params) {
            searchAddressDAL = new SearchAddressDAL();
            return searchAddressDAL.SearchAddress(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // On "NetWorkErr" the list is left as it was. A status of "0" replaces its contents
            // with the parsed results, any other status empties it, and in both cases the adapter
            // is then told to redraw.
            if (!s.equals("NetWorkErr")) {
                if (searchAddressDAL.returnStatus(s).equals("0")) {
                    if (list.size() > 0) {
                        list.clear();
                    }
                    list.addAll(searchAddressDAL.returnBaiduAddressInfo(s).result);

                } else {

                    if (list.size() > 0) {
                        list.clear();
                    }
                }
                searchAddressAdapter.notifyDataSetChanged();
            }
        }
    }
}

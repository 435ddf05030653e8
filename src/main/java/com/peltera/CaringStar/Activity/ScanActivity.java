/*
 * Scans a QR code through the camera, checks the scanned device serial with a server call, then
 * opens the next screen or shows an error. onResume sets up the camera manager, inactivity timer
 * and beep player. The camera then opens either in init or in surfaceCreated, whichever finds the
 * preview surface ready, and opening it also creates the CaptureActivityHandler that drives
 * decoding. A decoded result arrives in handleDecode, which beeps, vibrates and starts an
 * AsyncTaskCheckDevice; a successful result is written to the "globalvariable" preferences before
 * RoleActivity or SecurityCodeActivity is started. onPause cancels the pending check and releases
 * the handler and camera so the next resume can reopen them.
 */
package com.peltera.CaringStar.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanmevan.xjl.R;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;
import com.peltera.CaringStar.Logic.CheckDeviceDAL;
import com.peltera.CaringStar.Model.CheckDeviceModel;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.ToastImageViewDialogUtil;
import com.peltera.CaringStar.Util.ToolsClass;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Executors;

//扫描二维码
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Holds this activity so the listeners and the check task can show dialogs and start
     * activities with it.
     */
    private Context context;
    /**
     * The check task reads the user ID and access token from this preferences file and writes the
     * scan outcome back into it.
     */
    private SharedPreferences globalVariablesp;             //全局变量存储器
    private TextView main_title_return;
    private CheckDeviceDAL checkDeviceDAL;                  //添加设备获取数据类
    private CheckDeviceModel checkDeviceModel;              //添加设备实体类
    /**
     * Cancelled and replaced by a fresh instance before each check, because an AsyncTask can be
     * executed only once.
     */
    private AsyncTaskCheckDevice asyncTaskCheckDevice;      //添加设备异步任务类
    /**
     * Cancelling this dialog with back also cancels the running check, so its onPostExecute never
     * runs and the screen stays open.
     */
    private Dialog progressDialog;                          //加载进度条
    private ImageView BackImageView;                        //取消按钮
    private TextView TitleText;                             //标题

    /**
     * 设置二维码数据
     */
    private String scanString = "";

    /**
     * 画扫描框
     */
    private ViewfinderView viewfinderView;
    /**
     * 扫描idle
     */
    private CaptureActivityHandler handler;
    /**
     * Recreated on every resume and shut down on every pause.
     */
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;

    /**
     * True while the preview surface exists; it decides whether init opens the camera directly or
     * waits for surfaceCreated.
     */
    private boolean hasSurface;

    /**
     * Cleared when the ringer is not in normal mode, so no beep plays in silent or vibrate mode.
     */
    private boolean playBeep;
    /**
     * Volume for both the left and right channels, a tenth of full.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    /**
     * Vibration length in milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    //控制扫描格式的
    private Vector<BarcodeFormat> decodeFormats;
    /**
     * Stays null here and is handed unchanged to CaptureActivityHandler, along with decodeFormats.
     */
    private String characterSet;


    /**
     * Builds the loading dialog, the title bar and the back controls only; the camera is handled
     * in onResume, so it is reopened each time the screen returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_view);

        context = this;
        globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
        asyncTaskCheckDevice = new AsyncTaskCheckDevice();
        checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceModel = new CheckDeviceModel();
        // Only surfaceCreated and surfaceDestroyed change this afterwards, so a resume with the
        // surface still there opens the camera itself.
        hasSurface = false;

        progressDialog = new ToolsClass().createLoadingDialog(context, context.getResources().getString(R.string.app_Loding));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                asyncTaskCheckDevice.cancel(true);
            }
        });

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        BackImageView = (ImageView) findViewById(R.id.main_title_button_left);
        BackImageView.setImageResource(R.drawable.app_back);
        BackImageView.setVisibility(View.VISIBLE);
        // The back icon and the return text both just close the screen.
        BackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        main_title_return = (TextView) findViewById(R.id.main_title_return);
        main_title_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleText = (TextView) findViewById(R.id.main_title_textview_left);
        TitleText.setVisibility(View.VISIBLE);
        TitleText.setText(context.getResources().getString(R.string.Scan_Title));
    }

    /**
     * Runs init on every resume, pairing with onPause, which closes the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    /**
     * Re-initialises the camera manager with the application context each time; this must happen
     * before initCamera calls CameraManager.get().
     */
    public void init() {
        //初始化 CameraManager
        CameraManager.init(getApplication());
        inactivityTimer = new InactivityTimer(this);

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // Beep is allowed only in normal ringer mode; in silent mode, for example, playBeep
        // becomes false and initBeepSound creates no player.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is switched on whatever the ringer mode.
        vibrate = true;

    }

    /**
     * Stops decoding before closing the camera. The handler is quit synchronously and dropped so
     * initCamera builds a new one next time, and the pending check is cancelled so its result
     * cannot open another screen after the user has left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        asyncTaskCheckDevice.cancel(true);
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        // The next resume starts a new timer.
        inactivityTimer.shutdown();
    }

    /**
     * The player is released only here, so one prepared player lasts across pause and resume.
     */
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    //扫描成功后触发
    public void handleDecode(Result obj, Bitmap barcode) {
        // Resets the inactivity timer, then gives sound and vibration feedback before any network
        // work starts.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = obj.getText(); //获取扫描成功后二维码的数据
        // An empty payload only shows the failure dialog; no check starts and the screen stays
        // open.
        if (resultString.equals("")) {
            new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.Scan_Failure));
        } else {
            Log.i("ScanIMEI", resultString);
            //如果二维码包含IMEI，只获取IMEI即可
            if (resultString.contains("IMEI")) {
                try {
                    // Cancelling an earlier task here means only the newest scan's result reaches
                    // onPostExecute; cancelling a task that has already finished does nothing.
                    asyncTaskCheckDevice.cancel(true);
                } catch (Exception e) {
                }
                asyncTaskCheckDevice = new AsyncTaskCheckDevice();
                // Each check runs on a newly created cached thread pool.
                asyncTaskCheckDevice.executeOnExecutor(Executors.newCachedThreadPool(), resultString.substring(resultString.indexOf("IMEI")+5));
            } else {
                try {
                    asyncTaskCheckDevice.cancel(true);
                } catch (Exception e) {
                }
                asyncTaskCheckDevice = new AsyncTaskCheckDevice();
                // Codes that do not contain "IMEI" are sent whole as the serial number.
                asyncTaskCheckDevice.executeOnExecutor(Executors.newCachedThreadPool(), resultString);
            }
            // Dismissed at the end of onPostExecute, or cancelled with back, which also cancels
            // the task.
            progressDialog.show();
        }
    }

    /**
     * Opens the camera on the given surface and creates the decoding handler if there is none. On
     * IOException or RuntimeException it returns quietly and leaves handler null, so no decoding
     * starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(ScanActivity.this, decodeFormats, characterSet);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The flag keeps the camera from being opened twice if this callback repeats.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    /**
     * Cleared so that the next resume registers the callback and waits, instead of opening the
     * camera on a surface that no longer exists.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null until initCamera succeeds, and null again after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Builds the beep player once, and only while beeping is allowed. If the raw resource cannot
     * be read, the player is left null and playBeepSoundAndVibrate plays nothing.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once the data source has been set from it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepared here so that start() can play at once on each scan.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    //校验扫描到的设备
    class AsyncTaskCheckDevice extends AsyncTask<String, Integer, String> {
        /**
         * Fills the model with the scanned serial plus the user ID (-1 if unset) and token (empty
         * if unset) from preferences, then sends it through the DAL. It also reassigns the outer
         * checkDeviceDAL and checkDeviceModel, so onPostExecute reads the state and device data
         * from this same call.
         */
        @Override
        protected String doInBackground(String... params) {
            checkDeviceDAL = new CheckDeviceDAL();
            checkDeviceModel = new CheckDeviceModel();
            checkDeviceModel.SerialNumber = params[0];
            checkDeviceModel.UserId = globalVariablesp.getInt("UserID", -1);
            checkDeviceModel.Token = globalVariablesp.getString("Access_Token", "");
            return checkDeviceDAL.CheckDevice(checkDeviceModel);
        }

        /**
         * A result equal to "NetworkError" only shows the network message. Otherwise the DAL state
         * picks the outcome: states 0 and 1107 save the device data and open RoleActivity, 3900
         * saves it and opens SecurityCodeActivity, each listed failure state shows its own
         * message, and any other state shows a generic error.
         */
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                if (checkDeviceDAL.returnState() == Constant.State_0) {
                    //成功，存储本地，跳转到RoleActivity
                    globalVariablesp.edit()
                            .putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
                            .putInt("CheckIMEIState", checkDeviceDAL.returnState())
                            .putString("CheckIMEI", checkDeviceModel.SerialNumber)
                            .putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
                            .putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone())
                            .commit();
                    ToolsClass.startNewActivity(context, RoleActivity.class);
                } else if (checkDeviceDAL.returnState() == Constant.State_1107) {
                    globalVariablesp.edit()
                            .putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
                            .putInt("CheckIMEIState", checkDeviceDAL.returnState())
                            .putString("CheckIMEI", checkDeviceModel.SerialNumber)
                            .putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
                            .putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone())
                            .commit();
                    ToolsClass.startNewActivity(context, RoleActivity.class);
                } else if (checkDeviceDAL.returnState() == Constant.State_3900) {
                    globalVariablesp.edit()
                            .putInt("AddDeviceID", checkDeviceDAL.returnDeviceId())
                            .putInt("CheckIMEIState", checkDeviceDAL.returnState())
                            .putString("CheckIMEI", checkDeviceModel.SerialNumber)
                            .putString("CheckDeviceModel", checkDeviceDAL.returnDeviceModel())
                            .putBoolean("NeedPhone", checkDeviceDAL.returnNeedPhone())
                            .commit();
                    ToolsClass.startNewActivity(context, SecurityCodeActivity.class);
                } else if (checkDeviceDAL.returnState() == Constant.State_1101) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.AddDevice_DeviceDoesNotExist));
                } else if (checkDeviceDAL.returnState() == Constant.State_1102) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.AddDevice_DeviceRegistered));
                } else if (checkDeviceDAL.returnState() == Constant.State_1105) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1105));
                } else if (checkDeviceDAL.returnState() == Constant.State_1106) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1106));
                } else if (checkDeviceDAL.returnState() == Constant.State_1501) {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_State_1501));
                } else {
                    new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.AddDevice_Error));
                }
            } else {
                new ToastImageViewDialogUtil().showDialog(context, R.drawable.toast_no, context.getResources().getString(R.string.app_NetworkError));
            }
            // The scan screen closes after every outcome, success or error, so scanning again
            // means reopening it.
            finish();
            progressDialog.dismiss();           //关闭进度条
        }
    }

}

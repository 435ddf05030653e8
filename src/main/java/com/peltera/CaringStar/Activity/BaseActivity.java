package com.peltera.CaringStar.Activity;

import android.app.Activity;

/**
 * Plain base of the app's screens.
 */
public class BaseActivity extends Activity {
}

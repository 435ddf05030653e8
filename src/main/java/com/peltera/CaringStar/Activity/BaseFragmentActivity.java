package com.peltera.CaringStar.Activity;

import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the app's screens that hold fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}

package com.peltera.CaringStar.Util;

import android.view.MotionEvent;

import com.peltera.CaringStar.Activity.BaseActivity;

/**
 * A screen that closes on a clear rightward swipe: the finger moves right at least 100dp, more than
 * twice as far as it moves up or down.
 */
public class SwipeBackActivity extends BaseActivity {

	private float downX, downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			float dy = Math.abs(ev.getY() - downY);
			if (dx > 100 * getResources().getDisplayMetrics().density && dx > 2 * dy) {
				// The release is not passed on, so the swipe does not also click what it ends on.
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}

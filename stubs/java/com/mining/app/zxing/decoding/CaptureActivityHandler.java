// Stand-in for the scanner's decode glue (CaptureActivityHandler). There is no camera preview: a frame is
// handed to decode(Bitmap), which reads it with zxing's own reader and, when a code is found, calls
// ScanActivity.handleDecode on the calling thread.
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.peltera.CaringStar.Activity.ScanActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {
	private final ScanActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private boolean quit;

	public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/** Decodes one frame; returns the result (after handing it to the activity), or null when none is found or after quitSynchronously. */
	public Result decode(Bitmap frame) {
		if (quit) {
			return null;
		}
		int width = frame.getWidth(), height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
		activity.handleDecode(result, frame);
		return result;
	}

	public void quitSynchronously() {
		quit = true;
		removeCallbacksAndMessages(null);
	}
}

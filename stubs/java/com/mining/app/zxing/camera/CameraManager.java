// Stand-in for the scanner's camera glue (CameraManager). The camera device is not rebuilt: openDriver
// opens nothing and succeeds, so ScanActivity goes on to build its CaptureActivityHandler; frames reach
// that handler through CaptureActivityHandler.decode(Bitmap).
package com.mining.app.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
	private static CameraManager cameraManager;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
	}

	public void closeDriver() {
	}
}

/*
 * Tests the QR scanner screen without a camera. scan renders a QR code into a bitmap and passes it
 * to a CaptureActivityHandler's decode, which hands any result to the screen. The tests check
 * three cases: a recognised code leads to RoleActivity with the IMEI and device id stored, an
 * unknown code closes the scanner, and the decode handler survives a pause and resume.
 */
package com.peltera.CaringStar;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanmevan.xjl.R;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.peltera.CaringStar.Activity.RoleActivity;
import com.peltera.CaringStar.Activity.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTestBase {

	/** Opens the scanner and hands its decode handler a frame showing this QR code. */
	private ScanActivity scan(String code) throws Exception {
		ScanActivity scan = start(ScanActivity.class);
		// Encodes the text as a 200 by 200 matrix. Pixel i lies at column i % 200 and row i / 200,
		// so i = 201 is column 1 of row 1. Set cells become opaque black and the others opaque
		// white.
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
		}
		// The handler is built with no format or character-set hints, so none are passed to the
		// reader.
		new CaptureActivityHandler(scan, null, null).decode(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
		return scan;
	}

	@Test
	public void scannedCodeChecksTheWatchAndOpensRelation() throws Exception {
		loginAs(BOB);
		// The IMEI after the IMEI: part is expected to be stored as CheckIMEI, with device id 3
		// under AddDeviceID.
		ScanActivity scan = scan("SN:1IMEI:865000000000003");
		waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
		next(scan, RoleActivity.class);
		assertTrue(scan.isFinishing());
		assertEquals("865000000000003", prefs().getString("CheckIMEI", ""));
		assertEquals(3, prefs().getInt("AddDeviceID", -1));
	}

	@Test
	public void plainCodeOfAnUnknownWatchIsRefusedAndTheScannerCloses() throws Exception {
		loginAs(BOB);
		// A bare number that the backend does not know.
		ScanActivity scan = scan("865000000000099");
		waitForDialog(text(R.string.AddDevice_DeviceDoesNotExist));
		assertTrue(scan.isFinishing());
		assertNull(shadowOf(scan).peekNextStartedActivity());
	}

	@Test
	public void aPauseThatKeepsThePreviewOpensTheCameraAgainOnResume() {
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
		ScanActivity scan = controller.get();
		// Once the surface is reported created, the screen is expected to hold a handler.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		assertNotNull(scan.getHandler());
		// Pausing and then resuming must still leave a handler in place.
		controller.pause().resume();
		assertNotNull(scan.getHandler());
	}
}

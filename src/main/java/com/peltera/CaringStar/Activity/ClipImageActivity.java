package com.peltera.CaringStar.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevan.xjl.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at PersonalCenterActivity.PASS_PATH to its centred largest square. The square
 * is framed on the shown picture; Confirm saves it (at most 300 px a side) as a PNG in the cache
 * folder and returns its path under PersonalCenterActivity.RESULT_PATH.
 */
public class ClipImageActivity extends BaseActivity {
	private ImageView Clip_ImageView;
	private Button Confirm_Button;
	private Button Cancel_Button;
	private TextView TitleText;

	private Bitmap bitmap;
	/** The framed square in the picture's own pixels. */
	private Rect square;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_image_view);

		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(PersonalCenterActivity.PASS_PATH));
		// No readable picture: close with nothing, as Cancel does.
		if (bitmap == null) {
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - side) / 2;
		int y = (bitmap.getHeight() - side) / 2;
		square = new Rect(x, y, x + side, y + side);

		TitleText = (TextView) findViewById(R.id.main_title_textview_left);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(getResources().getString(R.string.Clip_Title));

		// The shown copy has the frame drawn on it, so the frame sits on the square whatever the
		// view's size.
		Bitmap shown = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, side / 100));
		new Canvas(shown).drawRect(square, paint);
		Clip_ImageView = (ImageView) findViewById(R.id.Clip_ImageView);
		Clip_ImageView.setImageBitmap(shown);

		Confirm_Button = (Button) findViewById(R.id.Confirm_Button);
		Confirm_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap clip = Bitmap.createBitmap(bitmap, square.left, square.top, square.width(), square.height());
				if (clip.getWidth() > 300) {
					clip = Bitmap.createScaledBitmap(clip, 300, 300, true);
				}
				File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					clip.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					setResult(RESULT_OK, new Intent().putExtra(PersonalCenterActivity.RESULT_PATH, file.getPath()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		Cancel_Button = (Button) findViewById(R.id.Cancel_Button);
		Cancel_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

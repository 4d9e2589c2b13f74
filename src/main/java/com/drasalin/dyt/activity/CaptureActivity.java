/*
 * Runs a camera preview on a SurfaceView and finishes with the decoded barcode text and the scan
 * window size in the result bundle. The camera opens only once a surface exists. When the surface
 * survived a pause, onResume opens it directly; otherwise onResume registers for surfaceCreated.
 * onPause tears down the handler, timer, beeper and driver. initCamera2 opens the driver, builds a
 * CaptureActivityHandler, then maps the on-screen crop frame into camera coordinates with
 * initCrop. getHandler, getCameraManager and getCropRect expose that state, and handleDecode turns
 * a Result into the activity's result.
 */
package com.drasalin.dyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.codescan.android.core.camera.CameraManager;
import com.codescan.android.core.utils.BeepManager;
import com.codescan.android.core.utils.InactivityTimer;
import com.drasalin.dyt.R;
import com.drasalin.dyt.zxing.utils.CaptureActivityHandler;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Scans a barcode with the camera and returns the decoded text and the crop size to the caller.
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = CaptureActivity.class.getSimpleName();
	private CameraManager cameraManager;
	/**
	 * Null whenever no camera session is running: onResume clears it and initCamera2 rebuilds it,
	 * so getHandler can return null.
	 */
	private CaptureActivityHandler captureHandler;
	private SurfaceView preview = null;
	private RelativeLayout captureContainer;
	private RelativeLayout cropView;
	private ImageView scanLine;
	/**
	 * Scan window in camera-frame pixels; stays null until initCrop has run after a successful
	 * camera open.
	 */
	private Rect cropRect = null;
	/**
	 * Tracks whether the preview surface currently exists, so the camera is opened either from
	 * onResume or from surfaceCreated, not from both.
	 */
	private boolean hasSurface = false;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;

	public Handler getHandler() {
		return captureHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while the preview runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);

		setTitleText("扫描");
		preview = (SurfaceView) findViewById(R.id.capture_preview);
		captureContainer = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		// Slides the scan line from the top of its parent down 90% of the parent's height,
		// restarting at the top every 4.5 seconds with no end.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		animation.setDuration(4500);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.RESTART);
		scanLine.startAnimation(animation);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh CameraManager per resume, since onPause closes the driver of the previous one.
		cameraManager = new CameraManager(getApplication());

		// Cleared so that initCamera2 builds a new handler for this session.
		captureHandler = null;

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore surfaceCreated() won't be called, so init the
			// camera here.
			initCamera2(preview.getHolder());
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			preview.getHolder().addCallback(this);
		}

		inactivityTimer.start();
	}

	@Override
	protected void onPause() {
		// The handler is stopped and dropped before the driver closes. The surface callback is
		// removed only while still waiting for surfaceCreated; an existing surface keeps it so
		// surfaceDestroyed can reset hasSurface.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		inactivityTimer.cancel();
		beepManager.close();
		cameraManager.closeDriver();
		if (!hasSurface) {
			preview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here; initCamera2 then rejects it with
		// IllegalStateException, outside its try block.
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// Prevents a second camera open when the flag already says a surface is present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera2(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * A valid barcode has been found, so signal success and return the result to the caller.
	 *
	 * @param rawResult The contents of the barcode.
	 * @param bundle    The extras
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		// Plays the beep, adds "width" and "height" of cropRect and the decoded text as "result"
		// to the given bundle, returns it with RESULT_OK and closes the activity.
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();
		Intent intent = new Intent();
		bundle.putInt("width", cropRect.width());
		bundle.putInt("height", cropRect.height());
		bundle.putString("result", rawResult.getText());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Initializes the camera and starts the handler to begin previewing.
	 *
	 * @param surfaceHolder The surface object which the camera will draw preview frames into.
	 */
	private void initCamera2(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// An already open camera means a surface callback arrived after the camera was started, so
		// nothing more is done.
		if (cameraManager.isOpen()) {
			Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (captureHandler == null) {
				// Only built when absent, so a session keeps a single handler.
				captureHandler = new CaptureActivityHandler(this, cameraManager, 768);
			}

			// Runs after openDriver because it reads the camera resolution the driver settled on.
			initCrop();
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	/**
	 * Both the OK button and cancelling the dialog finish the activity, so a camera failure ends
	 * the scan screen.
	 */
	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("Camera error");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

	/**
	 * Posts restart_preview to the handler after delayMS milliseconds; does nothing when no
	 * handler exists.
	 */
	public void restartPreviewDelayed(long delayMS) {
		if (captureHandler != null) {
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	public Rect getCropRect() {
		return cropRect;
	}

	private void initCrop() {
		// Horizontal view sizes are scaled by the camera height and vertical ones by the camera
		// width, so the camera frame's axes are taken as swapped relative to the portrait layout.
		int cameraHeight = cameraManager.getCameraResolution().y;
		int cameraWidth = cameraManager.getCameraResolution().x;

		/** 获取布局中扫描框的位置信息 */
		int[] location = new int[2];
		cropView.getLocationInWindow(location);

		int cropLeft = location[0];
		// Window coordinates include the status bar, so its height is subtracted to get a position
		// inside the container.
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = cropView.getWidth();
		int cropHeight = cropView.getHeight();

		/** 获取屏幕宽和高 */
		int containerWidth = captureContainer.getWidth();
		// Multiplication comes before the integer division. With camera 1920x1080 (x by y),
		// container 720x1280 and a 400x400 frame at left 160, top 300: x = 160*1080/720 = 240, y =
		// 300*1920/1280 = 450, width and height = 600, giving Rect(240, 450, 840, 1050). A zero
		// container size throws ArithmeticException, which initCamera2 turns into the camera error
		// dialog.
		int containerHeight = captureContainer.getHeight();

		/** 计算最终截取的矩形的左上角顶点x坐标 */
		int x = cropLeft * cameraHeight / containerWidth;
		/** 计算最终截取的矩形的左上角顶点y坐标 */
		int y = cropTop * cameraWidth / containerHeight;

		/** 计算最终截取的矩形的宽度 */
		int width = cropWidth * cameraHeight / containerWidth;
		/** 计算最终截取的矩形的高度 */
		int height = cropHeight * cameraWidth / containerHeight;

		/** 生成最终的截取的矩形 */
		cropRect = new Rect(x, y, width + x, height + y);
	}

	/**
	 * Reads the status bar height resource id by reflection from the platform's internal dimen
	 * class and converts it to pixels. Any failure is printed and yields 0, leaving the crop top
	 * unadjusted.
	 */
	private int getStatusBarHeight() {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}

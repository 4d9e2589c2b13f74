package com.drasalin.dyt.zxing.utils;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.codescan.android.core.camera.CameraManager;
import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the scanner: starts the camera preview, has each preview frame decoded on a worker thread
 * and asks for the next frame until a code is found, which goes to CaptureActivity.handleDecode.
 * decodeMode is a set of flags: BARCODE_MODE for one-dimensional barcodes, QRCODE_MODE for QR
 * codes (the scanner asks for both).
 */
public class CaptureActivityHandler extends Handler {

	public static final int BARCODE_MODE = 0x100;
	public static final int QRCODE_MODE = 0x200;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		decodeThread = new DecodeThread(activity, decodeMode);
		decodeThread.start();
		state = State.SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (message.what == R.id.decode_succeeded) {
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, message.getData());
		} else if (message.what == R.id.decode_failed) {
			// nothing found in that frame: try the next one
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** Stops the preview and the decoding thread; no result is delivered afterwards. */
	public void quitSynchronously() {
		state = State.DONE;
		cameraManager.stopPreview();
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			// bounded wait, decoding a frame is quick
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// go on
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
		}
	}

	/** A thread with a looper; decode messages carry (width, height, YUV bytes) of a frame. */
	private static class DecodeThread extends Thread {

		private final CaptureActivity activity;
		private final MultiFormatReader reader = new MultiFormatReader();
		private final CountDownLatch handlerReady = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(CaptureActivity activity, int decodeMode) {
			this.activity = activity;
			List<BarcodeFormat> formats = new ArrayList<>();
			if ((decodeMode & BARCODE_MODE) != 0) {
				formats.add(BarcodeFormat.UPC_A);
				formats.add(BarcodeFormat.UPC_E);
				formats.add(BarcodeFormat.EAN_13);
				formats.add(BarcodeFormat.EAN_8);
				formats.add(BarcodeFormat.CODE_39);
				formats.add(BarcodeFormat.CODE_93);
				formats.add(BarcodeFormat.CODE_128);
				formats.add(BarcodeFormat.ITF);
				formats.add(BarcodeFormat.CODABAR);
			}
			if ((decodeMode & QRCODE_MODE) != 0) {
				formats.add(BarcodeFormat.QR_CODE);
			}
			Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
			reader.setHints(hints);
		}

		Handler getHandler() {
			try {
				handlerReady.await();
			} catch (InterruptedException e) {
				// the handler is made first thing in run()
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler(Looper.myLooper()) {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					} else if (message.what == R.id.quit) {
						Looper.myLooper().quit();
					}
				}
			};
			handlerReady.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			// the frame is landscape and the screen (and crop rectangle) portrait: turn the
			// luminance plane a quarter clockwise
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			Rect crop = activity.getCropRect();
			if (crop == null) {
				crop = new Rect(0, 0, height, width);
			}
			Result result = null;
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
						crop.left, crop.top, crop.width(), crop.height(), false);
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException | IllegalArgumentException e) {
				// no code in this frame, or a crop outside it
			} finally {
				reader.reset();
			}
			Handler resultHandler = activity.getHandler();
			if (resultHandler == null) {
				return;
			}
			if (result != null) {
				Message.obtain(resultHandler, R.id.decode_succeeded, result).sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			}
		}
	}
}

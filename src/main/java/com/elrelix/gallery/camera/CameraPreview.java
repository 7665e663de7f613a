package com.elrelix.gallery.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of an open camera. The camera itself is opened and released by the activity.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mHolder.getSurface() == null || mCamera == null)
			return;
		// The preview must be stopped before the surface it draws on is changed.
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// the preview was not running
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.d("CameraPreview", "Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Detaches this preview from its surface and from the camera, which the activity releases.
	 */
	public void destroyStuff() {
		mHolder.removeCallback(this);
		mCamera = null;
	}
}

/*
 * Runs a full-screen capture screen where a short tap on the start button takes a photo and
 * holding it records a video of up to 15 seconds. Touch events on the start button feed a timer
 * and an AsyncTask that prepare the MediaRecorder off the main thread, while the autofocus and
 * JPEG callbacks write, rotate and save the photo. A capture ends in a preview state that hides
 * the camera controls and shows the still image or a player fragment. From there, send returns the
 * file path to the caller and back returns to the live camera. The fields isHold,
 * mIsRecordingVideo, saveUrl and currentMediaType are shared by these paths; saveUrl,
 * currentMediaType and cameraFront survive configuration changes, and the camera is released in
 * onPause and reopened in onResume.
 */
package com.elrelix.gallery.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrelix.exoplayer.player.VideoPlayerFragment;
import com.elrelix.gallery.view.Circle;
import com.elrelix.gallery.view.CircleAngleAnimation;
import com.elrelix.solaboratechat.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one open Camera at a time in mCamera; the flash, recording and picture methods dereference
 * it directly, so they must run between a successful startCamera and the next releaseCamera or
 * onPause.
 */
public class CameraActivity extends ActionBarActivity implements OnClickListener {
	private CameraPreview mCameraPreview;
	public Camera mCamera;

	private ImageButton btnStart;
	private ImageView btnSwitch;
	private ImageButton btnFlash;
	private ImageView btnSend;
	private ImageButton btnAnimationCircle;

	FrameLayout parentLayout;

	private MediaRecorder mediaRecorder;
	private ImageView ivResult;

	private VideoTask videoTask;

	/**
	 * True while the start button is touched; the 800 ms timer and VideoTask read it to decide
	 * whether a recording should still start.
	 */
	private boolean isHold = false;

	private Animation scaleUpAnimation;

	// Camera state
	private boolean isCameraFlashOn;
	/**
	 * Set only once MediaRecorder.start succeeds in VideoTask and cleared when recording stops;
	 * while true, flash toggling and camera switching are ignored.
	 */
	boolean mIsRecordingVideo = false;

	/**
	 * Facing the user actually got: the open methods write back the facing that succeeded, which
	 * may differ from the one requested.
	 */
	public boolean cameraFront = false;
	/**
	 * Degrees last passed to setDisplayOrientation, reused to rotate the decoded photo.
	 */
	public int cameraOrientation;

	/**
	 * Path of the last captured photo or video; a non-empty value is what onSaveInstanceState
	 * persists and what send returns.
	 */
	private String saveUrl = "";
	private String mVideoUrl = "";
	Circle circle;
	CircleAngleAnimation circleAngleAnimation;

	/**
	 * Tells processConfigurationChanges whether the restored path should be shown as a still image
	 * or in the player.
	 */
	MediaType currentMediaType;

	private enum MediaType {
		Photo, Video;
	}

	/** Check if device's camera has LED flash */
	public static boolean isFlashAvailable(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// remove top bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);

		// Views must be bound before any camera opens, because startCameraPreview adds the preview
		// to parentLayout.
		bindViews();
		try {
			// Restore info
			readCameraOrientationFromSavedInstance(savedInstanceState);

			// Open first available camera
			cameraFront = startAnyAvailableCameraWithPreference(cameraFront);

			// Restoring the preview state needs mCameraPreview, so it runs only after a camera and
			// its preview were created.
			if (savedInstanceState != null) {
				processConfigurationChanges(savedInstanceState);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure here, including both cameras failing to open, closes the activity with a
			// toast.
			finishOnNoCamera();
		}

	}

	private void readCameraOrientationFromSavedInstance(Bundle savedInstanceState) {
		if (savedInstanceState != null)
			cameraFront = savedInstanceState.getBoolean("cameraFront", false);
	}

	/**
	 * Rebuilds the preview state from the bundle written by onSaveInstanceState; the media type is
	 * read only when a path was saved, since the two keys are written together.
	 */
	private void processConfigurationChanges(Bundle savedInstanceState) {
		String filePath = savedInstanceState.getString("filePath");
		cameraFront = savedInstanceState.getBoolean("cameraFront", false);

		if (filePath != null) {
			saveUrl = filePath;
			currentMediaType = MediaType.valueOf(savedInstanceState.getString("currentMediaType"));
			switch (currentMediaType) {
			case Photo:
				showTakenPhoto(Uri.fromFile(new File(filePath)));
				break;
			case Video:
				showTakenVideo(filePath);
				break;
			default:
				break;
			}
		}

	}

	private void startCameraPreview() {
		// Clears parentLayout before adding the new preview, so switching cameras leaves a single
		// preview view in the frame.
		stopCameraPreview();
		mCameraPreview = new CameraPreview(this, mCamera);
		mCameraPreview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Add the camera preview onto the frame
		parentLayout.addView(mCameraPreview);

		// Prevents the screen from sleeping during video recording
		mCameraPreview.setKeepScreenOn(true);
		Log.d("CameraActivity", "startCameraPreview");

		// Each touch on the preview asks for autofocus and consumes the event; with no camera open
		// the touch is left unhandled.
		mCameraPreview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (mCamera != null) {
					mCamera.autoFocus(new AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
						}
					});
					result = true;
				}
				return result;
			}
		});
	}

	private void stopCameraPreview() {
		parentLayout.removeAllViews();
		if (mCameraPreview != null)
			mCameraPreview.destroyStuff();
	}

	private void bindViews() {

		// get references to UI components
		parentLayout = (FrameLayout) findViewById(R.id.videoFrame);
		btnFlash = (ImageButton) findViewById(R.id.ibFlash);
		btnStart = (ImageButton) findViewById(R.id.ibStart);
		btnSwitch = (ImageView) findViewById(R.id.ibSwitchCamera);
		btnAnimationCircle = (ImageButton) findViewById(R.id.ibAnimationCircle);
		btnSend = (ImageView) findViewById(R.id.ibSend);
		ivResult = (ImageView) findViewById(R.id.ivResult);

		// animate circle to count down 15 seconds
		circle = (Circle) findViewById(R.id.circle);
		// The circle sweeps 360 degrees over 15000 ms, matching the recorder's 15000 ms max
		// duration, so the end of the animation marks the end of the allowed recording time.
		circleAngleAnimation = new CircleAngleAnimation(circle, 360);
		circleAngleAnimation.setDuration(15000);
		scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_circle_animation);

		// add on touch listener
		btnStart.setOnTouchListener(new OnTouchListener() {

			// isHold is set on every touch event, including ACTION_UP, where onStartButtonActionUp
			// then clears it; returning false leaves the event unconsumed so the button keeps its
			// own touch handling.
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				isHold = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onStartButtonActionDown();
					break;

				case MotionEvent.ACTION_UP:
					onStartButtonActionUp(event);
					break;
				}
				return false;
			}

		});

		circleAngleAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btnStart.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reaching the end of the sweep stops a recording still in progress; if the button
				// already stopped it, nothing more happens here.
				if (mIsRecordingVideo) {
					stopVideoRecording();
					circle.clearAnimation();
					circle.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// event listeners
		btnSend.setOnClickListener(this);
		btnFlash.setOnClickListener(this);
		btnSwitch.setOnClickListener(this);

	}

	/**
	 * Chooses the outcome from how long the finger stayed down: a 500 ms press is at most 800 and
	 * takes a photo, while a 3000 ms press stops a running recording or, if none is running,
	 * cancels the task and frees the recorder.
	 */
	private void onStartButtonActionUp(MotionEvent motionEvent) {
		isHold = false;
		btnAnimationCircle.clearAnimation();

		long duration = motionEvent.getEventTime() - motionEvent.getDownTime();

		Log.d("DURATION", duration + "");
		Log.d("DURATION", mIsRecordingVideo + "");

		if (duration <= 800) {
			takeFocusedPicture();
			// Stays disabled until something enables it again, so a second tap cannot start
			// another picture meanwhile.
			btnStart.setEnabled(false);
		} else if (mIsRecordingVideo) {
			stopVideoRecording();
			circle.clearAnimation();
			circle.setVisibility(View.GONE);
		} else {
			if (videoTask != null)
				videoTask.cancel(true);
			btnStart.setEnabled(true);
			releaseMediaRecorder();
			circle.clearAnimation();
			circle.setVisibility(View.GONE);
		}
	}

	private void onStartButtonActionDown() {
		// The TimerTask runs on the timer's own thread after 800 ms, the same threshold
		// onStartButtonActionUp uses, so only a press still held past 800 ms starts VideoTask.
		btnAnimationCircle.startAnimation(scaleUpAnimation);
		// start recording if the button is still held after 800 ms
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if (isHold) {
					videoTask = new VideoTask();
					videoTask.execute();
				}
			}
		}, 800);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ibSwitchCamera) {
			switchCamera();
		} else if (id == R.id.ibFlash) {
			onFlashButtonClick();
		} else if (id == R.id.ibSend) {
			saveResultAndFinish();
		}
	}

	private void onFlashButtonClick() {
		// Flash toggling is ignored while recording and for the front camera; torch mode keeps the
		// LED lit continuously rather than firing once.
		if (!mIsRecordingVideo && !cameraFront) {

			// if device support camera flash?
			if (isFlashAvailable(CameraActivity.this)) {

				if (isCameraFlashOn) {
					isCameraFlashOn = false;
					btnFlash.setImageResource(R.drawable.flash_off);

					// turn the flash off
					setFlashOnOff(false);
				} else {
					isCameraFlashOn = true;
					btnFlash.setImageResource(R.drawable.flash_on);

					// turn the flash on
					setFlashOnOff(true);
				}
			} else {
				// flash is not available on device
				Log.d("flash not available", "flash not here");
			}
		}
	}

	private void saveResultAndFinish() {
		Intent result = new Intent();
		result.putExtra("mediaPath", saveUrl);
		// The caller receives result code 150 with the captured path in the mediaPath extra.
		setResult(150, result);
		finish();
	}

	/**
	 * Configures the recorder in the order MediaRecorder requires: camera unlocked and attached,
	 * then sources, then the profile, then output file and overrides, then prepare. Returns false
	 * with the recorder released on any failure.
	 */
	@SuppressLint("InlinedApi")
	private boolean prepareMediaRecorder() {
		boolean prepareSuccess = true;
		mediaRecorder = new MediaRecorder();

		try {
			// Torch is set before unlock, while this activity still controls the camera
			// parameters.
			if (isCameraFlashOn)
				setFlashOnOff(true);

			// Unlock and set camera to MediaRecorder
			mCamera.unlock();
		} catch (Exception ex) {
			// If unlocking fails the recorder is freed and nulled here, so a later
			// releaseMediaRecorder does nothing and does not try to relock.
			ex.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			return false;
		}

		mediaRecorder.setCamera(mCamera);

		// Set audio and video source and encoder
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Set CamcorderProfile
		mediaRecorder.setProfile(CamcorderProfile.get(cameraFront ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH));

		// A path set by an earlier recording is reused; resetModels nulls it, so the next
		// recording computes the same fixed path again and overwrites that file.
		if (mVideoUrl == null || mVideoUrl.isEmpty())
			mVideoUrl = getFilePath(true);
		mediaRecorder.setOutputFile(mVideoUrl);

		// These calls come after setProfile, so they replace its bit rate and frame rate:
		// 10,000,000 bits per second at 30 frames per second.
		mediaRecorder.setVideoEncodingBitRate(10000000);
		mediaRecorder.setVideoFrameRate(30);

		mediaRecorder.setMaxDuration(15000);

		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		if (cameraFront)
			mediaRecorder.setOrientationHint(INVERSE_ORIENTATIONS.get(rotation));
		else
			mediaRecorder.setOrientationHint(ORIENTATIONS.get(rotation));
		// camera is rotating -> have to rotate video too => videocamera
		// recorder
		Log.d("CAMERA", cameraOrientation + "");
		// The hint comes from getRotation, the same sensor-and-display calculation the preview
		// uses.
		mediaRecorder.setOrientationHint(getRotation());

		// Prepare configured MediaRecorder
		try {
			// Prepare failures release the recorder, which also relocks the camera for preview.
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			prepareSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			releaseMediaRecorder();
			prepareSuccess = false;
		}

		return prepareSuccess;
	}

	/**
	 * Switch camera
	 * */
	private void switchCamera() {
		// Switching is skipped while recording, since the recorder holds the unlocked camera.
		if (!mIsRecordingVideo) {
			// Release any previous camera
			releaseCamera();
			stopCameraPreview();

			// Switch camera:
			cameraFront = !cameraFront;
			try {
				// If the flipped facing fails to open, the fallback opens the other one and
				// cameraFront ends on whichever facing did open.
				cameraFront = startAnyAvailableCameraWithPreference(cameraFront);
			} catch (Exception e) {
				e.printStackTrace();
				finishOnNoCamera();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back acts by state: it stops an active recording, leaves the capture preview (btnSend is
		// visible only then) for the live camera, or else releases the camera and closes.
		if (mIsRecordingVideo) {
			stopVideoRecording();
		} else if (btnSend.getVisibility() == View.VISIBLE) {
			resetModels();
			resetView();
		} else {
			releaseCamera();
			finish();
		}
	}

	/**
	 * Computes the preview rotation from the sensor mounting angle and the display rotation and
	 * stores it in cameraOrientation. For example a back sensor at 90 with the display at
	 * ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
	 */
	private void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		// get camera info
		android.hardware.Camera.getCameraInfo(cameraId, info);

		// see what rotation we are currently at (portrait/landscape)
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		// init the degrees
		int degrees = 0;

		// set the degrees that we need to rotate to match the display rotation
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		// check for mirror
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front images are mirrored, so the angles add and the sum is inverted: a front sensor
			// at 270 in ROTATION_0 gives 270, then (360 - 270) % 360 = 90.
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror

		} else {
			// we are from the back
			result = (info.orientation - degrees + 360) % 360;
		}

		cameraOrientation = result;

		// apply the rotation to the preview
		camera.setDisplayOrientation(result);
	}

	/** Use the LED flash instead of having a flashbulb. */
	private void setFlashOnOff(boolean flash) {
		// Both branches read, change and write back the full parameter set, because changes to
		// Camera.Parameters take effect only through setParameters.
		if (flash) {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

			mCamera.setParameters(p);
		} else {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

			mCamera.setParameters(p);
		}
	}

	/**
	 * Stops and frees the recorder, turns the torch off, then publishes the video path as the
	 * result and shows the player. Any exception frees the recorder and shows the start button
	 * again.
	 */
	public void stopVideoRecording() {
		try {
			if (mediaRecorder == null)
				finish();
			// stop recording
			mediaRecorder.stop(); // stop the recording
			mediaRecorder.reset();
			releaseMediaRecorder();

			if (isFlashAvailable(this))
				setFlashOnOff(false);

			mIsRecordingVideo = false;

			saveUrl = mVideoUrl;
			currentMediaType = MediaType.Video;
			showTakenVideo(mVideoUrl);

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Camera Preview", "Stoprecording ", e);
			releaseMediaRecorder();
			btnStart.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		// Torch is switched off only while a camera is still open, since setFlashOnOff reads its
		// parameters.
		super.onDestroy();
		// turn off the flash and release the camera.
		if (mCamera != null && isFlashAvailable(this))
			setFlashOnOff(false);

		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause releases the camera, so returning to the activity reopens it with the last
		// facing.
		if (mCamera == null) {
			// Open first available camera
			try {
				cameraFront = startAnyAvailableCameraWithPreference(cameraFront);
			} catch (Exception e) {
				finishOnNoCamera();
			}
		}
	}

	/**
	 * Tries the preferred facing, then the other one, and returns whichever opened; it throws only
	 * when both fail. The parameter shadows the field, so callers must assign the return value
	 * back to cameraFront.
	 */
	private boolean startAnyAvailableCameraWithPreference(boolean cameraFront) throws Exception {
		boolean success = startCamera(cameraFront);
		if (!success) {
			if (!cameraFront) {
				cameraFront = true;
			} else {
				cameraFront = false;
			}
			success = startCamera(cameraFront);
			if (!success) {
				throw new Exception("Could not start any camera");
			}
		}
		return cameraFront;
	}

	/**
	 * Opens the requested camera and starts its preview.
	 * */
	private boolean startCamera(boolean cameraFront) {
		boolean success = true;
		try {
			// The facing constant is passed as the camera id to open. Any RuntimeException from
			// opening, orientation or preview setup counts as failure.
			mCamera = Camera.open(cameraFront ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK);
			setCameraDisplayOrientation(this, cameraFront ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK, mCamera);
			Log.d("CameraActivity", "startedCamera front" + cameraFront);
			startCameraPreview();
			// Success, camera is started
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			// failed to start a camera
			success = false;
		}

		// return whether the camera was started
		return success;
	}

	/**
	 * No camera could be opened, so close the activity
	 */
	private void finishOnNoCamera() {
		Toast.makeText(this, "No camera available found!", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onPause() {
		// The preview is stopped and its view destroyed before the camera is released; mCamera is
		// nulled so onResume knows to reopen.
		if (mCamera != null) {
			mCamera.stopPreview();
			stopCameraPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void refreshGallery(File takenPicture) {
		// Asks the media scanner to index the saved file so it appears in gallery apps.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(takenPicture);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	public void takeFocusedPicture() {
		try {
			// The picture is taken only after autofocus reports back, through mAutoFocusCallback.
			mCamera.autoFocus(mAutoFocusCallback);
		} catch (RuntimeException rex) {
			rex.printStackTrace();
		}
	}

	/**
	 * Takes the picture whether or not focusing succeeded; the shutter and raw callbacks are empty
	 * and only jpegCallback does work. If takePicture throws, the start button is enabled again.
	 */
	AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			try {
				camera.takePicture(new ShutterCallback() {

					@Override
					public void onShutter() {
					}

				}, new PictureCallback() {

					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
					}

				}, jpegCallback);
			} catch (Exception e) {
				e.printStackTrace();
				btnStart.setEnabled(true);
			}
		}
	};

	/**
	 * Writes the JPEG bytes to a temporary file, decodes a reduced bitmap, rotates it to match the
	 * preview, saves it at quality 50 to the fixed photo path, deletes the temporary file, then
	 * shows the photo and records its path.
	 */
	PictureCallback jpegCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(final byte[] data, Camera camera) {
			// Write the raw JPEG to a temporary file
			String tempFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ "tempPhoto_" + 1 + ".jpg";
			File file = new File(tempFileName);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(data);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Transform the bytes to a Bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize of 5 asks the decoder for a downsampled bitmap to keep memory low; the
			// saved file is this smaller image, not the full sensor output.
			options.inSampleSize = 5;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap realImage = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// The front image is mirrored as well as rotated; adding 360 before the modulo keeps a
			// negative angle in 0 to 359.
			if (cameraFront) {
				cameraOrientation = (cameraOrientation + 360) % 360;
				realImage = rotate(realImage, cameraOrientation, true);
			} else {
				realImage = rotate(realImage, cameraOrientation, false);
			}

			// Save the rotated image and remove the temporary file
			String fileName = getFilePath(false);
			File realFile = new File(fileName);

			try {
				fos = new FileOutputStream(realFile);
				realImage.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing and deleting are wrapped so any failure here is swallowed and the photo
				// is still shown.
				try {
					fos.close();
					if (file.exists()) {
						file.delete();
					}
				} catch (Throwable t) {
				}
			}

			showTakenPhoto(realImage);

			refreshGallery(realFile);
			saveUrl = realFile.getAbsolutePath();
			currentMediaType = MediaType.Photo;
		}
	};

	/**
	 * Help to rotate image taken from camera
	 * 
	 * @param source
	 *            Bitmap source image
	 * @param angle
	 *            Angle to rotate, 0,90,180,270
	 * @param cameraFront
	 *            whether to mirror the image horizontally
	 * @return new rotated bitmap
	 */
	public static Bitmap rotate(final Bitmap source, final float angle, boolean cameraFront) {
		// postScale then postRotate means the flip happens first, then the turn; an angle of 90
		// turns a 400 by 300 bitmap into 300 by 400.
		final Matrix matrix = new Matrix();
		if (cameraFront) {
			matrix.postScale(-1, 1); // mirror
		}
		matrix.postRotate(angle);
		final Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// createBitmap can return the source itself; recycling only a different object avoids
		// freeing the bitmap being returned.
		if (rotated != source) {
			source.recycle();
		}
		return rotated;
	}

	/**
	 * Same math as setCameraDisplayOrientation but for recording, kept in 0 to 359 for
	 * setOrientationHint. For a front sensor at 270 in ROTATION_0: 270, then -(90) % 360 = -90,
	 * then adding 360 gives 270.
	 */
	private int getRotation() {
		int result = 0;

		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		Camera.getCameraInfo(cameraFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK,
				info);

		// get rotation
		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		int degrees = 0;

		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = -(360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}

		// if less than 0, add 360 degree
		if (result < 0) {
			result = result + 360;
		}
		return result;
	}

	/** Prepares and starts video recording in the background **/
	class VideoTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs in the background under the activity's lock, the same lock releaseMediaRecorder
		 * takes. isHold is checked again after prepare, so a finger lifted during preparation
		 * keeps recording from starting.
		 */
		@Override
		protected Boolean doInBackground(Void... voids) {
			boolean success = false;
			synchronized (CameraActivity.this) {
				if (prepareMediaRecorder()) {
					if (isHold) {
						mediaRecorder.start();
						mIsRecordingVideo = true;
						success = true;
					}
				} else {
					releaseMediaRecorder();
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread after doInBackground; a false result closes the activity.
			if (!result) {
				finish();
			}
			btnAnimationCircle.clearAnimation();
			circle.setVisibility(View.VISIBLE);
			circle.startAnimation(circleAngleAnimation);
		}

	}

	/**
	 * Resets and frees the recorder, then locks the camera back so preview and pictures can use
	 * it; with no recorder it does nothing, so repeated calls have no effect.
	 */
	private synchronized void releaseMediaRecorder() {
		if (mediaRecorder != null) {
			// clear recorder configuration
			mediaRecorder.reset();
			// release the recorder object
			mediaRecorder.release();
			mediaRecorder = null;
			// Lock camera for later use i.e taking it back from MediaRecorder
			mCamera.lock();
		}
	}

	/**
	 * Unlike onPause this leaves the preview view in place; switchCamera removes it itself before
	 * reopening.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// release the camera for other applications
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Returns one fixed path per media type on external storage, so each new capture overwrites
	 * the previous file of that type.
	 */
	private String getFilePath(boolean isVideo) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ (isVideo ? "tempVideo.mp4" : "tempPhoto.jpg");
	}

	/**
	 * Maps display rotation to a recording hint for a back sensor; INVERSE_ORIENTATIONS below
	 * holds the values for the front one.
	 */
	private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
	static {
		ORIENTATIONS.append(Surface.ROTATION_0, 90);
		ORIENTATIONS.append(Surface.ROTATION_90, 0);
		ORIENTATIONS.append(Surface.ROTATION_180, 270);
		ORIENTATIONS.append(Surface.ROTATION_270, 180);
	}

	// for front camera
	private static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();
	static {
		INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, 270);
		INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180);
		INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90);
		INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0);
	}

	private void showTakenPhoto(Uri uri) {
		ivResult.setImageURI(uri);
		toggleViewVisibilityAfterTakingPhoto();
	}

	private void showTakenPhoto(Bitmap bitmap) {
		ivResult.setImageBitmap(bitmap);
		toggleViewVisibilityAfterTakingPhoto();
	}

	/**
	 * Switches to the capture-preview state; onBackPressed recognises this state by btnSend being
	 * visible.
	 */
	private void toggleViewVisibilityAfterTakingPhoto() {
		ivResult.setVisibility(View.VISIBLE);
		mCameraPreview.setVisibility(View.GONE);
		btnSwitch.setVisibility(View.GONE);
		btnStart.setVisibility(View.GONE);
		btnSend.setVisibility(View.VISIBLE);
		btnFlash.setVisibility(View.GONE);
	}

	private void showTakenVideo(String filePath) {
		ivResult.setVisibility(View.GONE);
		btnSwitch.setVisibility(View.GONE);
		btnStart.setVisibility(View.GONE);
		btnFlash.setVisibility(View.GONE);
		mCameraPreview.setVisibility(View.GONE);
		btnSend.setVisibility(View.VISIBLE);
		showPlayer(filePath);
	}

	private void showPlayer(String filePath) {
		String tag = "player";
		// A player fragment restored by the fragment manager after a configuration change keeps
		// its tag, so this check avoids adding a second one.
		boolean hasPlayerFragment = getSupportFragmentManager().findFragmentByTag(tag) != null;
		if (!hasPlayerFragment) {
			VideoPlayerFragment f = VideoPlayerFragment.newInstance(filePath, true, false);
			getSupportFragmentManager().beginTransaction().replace(R.id.playerContainer, f, tag).commit();
		}
	}

	private void removePlayer() {
		String tag = "player";
		Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
		if (f != null)
			getSupportFragmentManager().beginTransaction().remove(f).commit();
	}

	private void resetView() {
		ivResult.setVisibility(View.GONE);
		btnSend.setVisibility(View.GONE);
		mCameraPreview.setVisibility(View.VISIBLE);
		removePlayer();
		btnSwitch.setVisibility(View.VISIBLE);
		btnStart.setVisibility(View.VISIBLE);
		btnStart.setEnabled(true);
		btnFlash.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears capture state so the next capture starts fresh; onSaveInstanceState then sees an
	 * empty saveUrl and stores no path.
	 */
	private void resetModels() {
		currentMediaType = null;
		saveUrl = null;
		mVideoUrl = null;
		isHold = false;
		mIsRecordingVideo = false;
		currentMediaType = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("cameraFront", cameraFront);
		// Path and type are written only together, which processConfigurationChanges relies on
		// when it finds a path.
		if (!TextUtils.isEmpty(saveUrl)) {
			outState.putString("filePath", saveUrl);
			outState.putString("currentMediaType", currentMediaType.name());
		}
	}
}

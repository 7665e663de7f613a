/*
 * Builds a three-column grid of the device's pictures and videos in code, with an optional camera
 * cell at position 0, and returns the chosen paths to the caller. onCreate reads the options,
 * builds the views and fills the shared images list through loadImages before the adapter is
 * created. The adapter reads images, resultList, showCamera and mode on every getView. Taps go to
 * onImageClicked or openCamera. onImageClicked and onActivityResult change resultList, and
 * finishWithResult sends it back. btnDone must exist before updateDoneButton runs, even in single
 * mode, where it is never added to the layout.
 */
package com.elrelix.gallery;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrelix.gallery.bean.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lets the user pick images or videos from the device gallery, newest first, optionally with a first cell
 * that takes a new photo. Extras: "show_camera" (boolean), "max_select_count" (int, default 9),
 * "select_count_mode" (0 single, 1 multiple), "default_list" (paths selected at start),
 * "chat_conversation" (shown as the title) and MediaStore.EXTRA_OUTPUT (where the camera writes).
 * The result is RESULT_OK with the chosen items in "select_result" (see loadImages).
 */
public class MultiImageSelectorActivity extends Activity {
	/**
	 * Intent extra names; being private, callers must use the same literal strings.
	 */
	private static final String EXTRA_SHOW_CAMERA = "show_camera";
	private static final String EXTRA_SELECT_COUNT = "max_select_count";
	private static final String EXTRA_SELECT_MODE = "select_count_mode";
	private static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	private static final String EXTRA_CHAT_CONVERSATION = "chat_conversation";
	private static final String EXTRA_RESULT = "select_result";

	/**
	 * Values of the select_count_mode extra; multiple is the default when the extra is absent.
	 */
	private static final int MODE_SINGLE = 0;
	private static final int MODE_MULTI = 1;

	/**
	 * Lets onActivityResult recognise the camera's answer among other results.
	 */
	private static final int REQUEST_CAMERA = 100;

	/**
	 * Filled once by loadImages before the adapter exists; the adapter indexes into it, shifted by
	 * one when the camera cell is shown.
	 */
	private final List<Image> images = new ArrayList<>();
	/**
	 * Selected paths in tap order, with no duplicates; this same list is returned under
	 * select_result.
	 */
	private ArrayList<String> resultList = new ArrayList<>();
	private boolean showCamera;
	private int maxCount;
	private int mode;
	/**
	 * Set by openCamera and checked for existence when the camera answers, since the photo is
	 * written there rather than returned in the result Intent.
	 */
	private File cameraFile;

	private ImageAdapter adapter;
	private Button btnDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
		maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
		mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		// A preselected list is taken only in multiple mode; in single mode a tap replaces the
		// selection anyway.
		if (mode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_SELECTED_LIST)) {
			resultList = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
		}
		if (intent.hasExtra(EXTRA_CHAT_CONVERSATION)) {
			setTitle(intent.getStringExtra(EXTRA_CHAT_CONVERSATION));
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing(4);
		grid.setVerticalSpacing(4);
		// Height 0 with weight 1 lets the grid take all space left above the Done button.
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Created in both modes because updateDoneButton writes to it unconditionally; it is only
		// added to the layout in multiple mode.
		btnDone = new Button(this);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		if (mode == MODE_MULTI) {
			root.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);

		// Loaded before the adapter is set, so the first layout already sees every item.
		loadImages();
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera cell only when showCamera is set; otherwise it is the
				// newest item.
				if (showCamera && position == 0) {
					openCamera();
				} else {
					onImageClicked(adapter.getItem(position));
				}
			}
		});
		// Initial label, e.g. "Done (2/9)" with two preselected paths and the default limit of 9.
		updateDoneButton();
	}

	/**
	 * The gallery's pictures and videos, newest first. A picture is returned by its file path, a
	 * video by its content URI: the callers offer the first result to their video handling, which
	 * reads a content URI and fails on a plain path.
	 */
	private void loadImages() {
		// Pictures and videos are queried separately and merged into one list.
		for (Uri media : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
			String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns._ID};
			Cursor cursor = getContentResolver().query(media, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows with no path or whose file no longer exists are skipped, so the grid
					// never shows dead entries.
					if (path != null && new File(path).exists()) {
						Uri uri = ContentUris.withAppendedId(media, cursor.getLong(3));
						images.add(new Image(media == MediaStore.Images.Media.EXTERNAL_CONTENT_URI ? path : uri.toString(),
								cursor.getString(1), cursor.getLong(2), uri));
					}
				}
				cursor.close();
			}
		}
		// Each query is only sorted within itself, so the merged list is sorted again; comparing b
		// before a puts the newest time first.
		Collections.sort(images, new Comparator<Image>() {
			@Override
			public int compare(Image a, Image b) {
				return Long.compare(b.time, a.time);
			}
		});
	}

	private void onImageClicked(Image image) {
		// In single mode a tap replaces the selection and finishes at once.
		if (mode == MODE_SINGLE) {
			resultList.clear();
			resultList.add(image.path);
			finishWithResult();
			return;
		}
		// The limit is checked only when adding, so at 9 of 9 a chosen item can still be
		// deselected, while a new one only shows the toast.
		if (resultList.contains(image.path)) {
			resultList.remove(image.path);
		} else if (resultList.size() >= maxCount) {
			Toast.makeText(this, "You can select up to " + maxCount + " images", Toast.LENGTH_SHORT).show();
			return;
		} else {
			resultList.add(image.path);
		}
		// Redraws the cells so their checkboxes reflect the changed selection.
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	private void updateDoneButton() {
		btnDone.setText("Done (" + resultList.size() + "/" + maxCount + ")");
		// The button stays disabled while nothing is chosen.
		btnDone.setEnabled(resultList.size() > 0);
	}

	private void openCamera() {
		// A full selection blocks a new photo, since onActivityResult would otherwise add it past
		// maxCount; single mode clears instead.
		if (mode == MODE_MULTI && resultList.size() >= maxCount) {
			Toast.makeText(this, "You can select up to " + maxCount + " images", Toast.LENGTH_SHORT).show();
			return;
		}
		// A caller-supplied output URI is used through its path as a file location.
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			cameraFile = new File(output.getPath());
		} else {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			// The millisecond timestamp gives each capture its own file name.
			cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		}
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// resolveActivity returns null when no installed app handles image capture, so starting
		// the Intent would fail.
		if (cameraIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(cameraIntent, REQUEST_CAMERA);
		} else {
			Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA) {
			// A cancelled capture or a missing file leaves the selector open with the selection
			// unchanged.
			if (resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
				// A new photo is returned at once, together with the images already chosen.
				if (mode == MODE_SINGLE) {
					resultList.clear();
				}
				resultList.add(cameraFile.getAbsolutePath());
				finishWithResult();
			}
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, resultList);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra cell for the camera when it is shown.
			return images.size() + (showCamera ? 1 : 0);
		}

		@Override
		public Image getItem(int position) {
			// Shifts past the camera cell; it is only called for image positions.
			return images.get(showCamera ? position - 1 : position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the camera's ImageView from being recycled into an image cell,
			// where the FrameLayout cast would fail.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return showCamera && position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cell height is a third of the grid width, giving roughly square cells: a 900 px wide
			// grid gives 300 px.
			int size = parent.getWidth() / 3;
			if (getItemViewType(position) == 0) {
				ImageView camera = convertView != null ? (ImageView) convertView : new ImageView(MultiImageSelectorActivity.this);
				camera.setScaleType(ImageView.ScaleType.CENTER);
				camera.setBackgroundColor(Color.DKGRAY);
				camera.setImageResource(android.R.drawable.ic_menu_camera);
				camera.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				return camera;
			}
			// A recycled view of type 1 is always a FrameLayout built below, with the thumbnail at
			// index 0 and the checkbox at index 1.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(MultiImageSelectorActivity.this);
				ImageView thumbnail = new ImageView(MultiImageSelectorActivity.this);
				thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				CheckBox check = new CheckBox(MultiImageSelectorActivity.this);
				// Not clickable or focusable, so taps reach the grid's item listener instead of
				// toggling the box directly.
				check.setClickable(false);
				check.setFocusable(false);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			}
			cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			Image image = getItem(position);
			ImageLoader.getInstance().displayImage(image.path.startsWith("content://") ? image.path : "file://" + image.path, (ImageView) cell.getChildAt(0));
			CheckBox check = (CheckBox) cell.getChildAt(1);
			// Checkboxes are hidden in single mode, where a tap finishes immediately.
			check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
			check.setChecked(resultList.contains(image.path));
			return cell;
		}
	}
}

/*
 * Shows images and videos from the launching intent full screen in a ViewPager, starting at the
 * "position" extra. When "hasData" is set, the "album" flag decides whether GalleryAdapter gets
 * single-string or string-array extras; otherwise only an image array is shown. The activity also
 * relays results to and from the screens and components it works with. The adapter can register a
 * permission listener, and comment and share results go to cfl_events. A result with code 2
 * forwards a navigate value to this activity's own caller.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.melrerio.adapters.GalleryAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.utils.GalleryAdapterOnLongClickListener;
import com.melrerio.utils.iCFLCallback;

import java.util.UUID;

public class GalleryActivity extends ActionBarActivity {

	protected MelrerioApplication globApp = null;

	protected GalleryAdapter adapter;
	/**
	 * Assigned from outside this class; while it is null, comment and share results are ignored.
	 */
	public iCFLCallback cfl_events;
	public boolean isComment = false;
	/**
	 * Receives the storage permission grant, so it must be set before that permission request is
	 * made, because the grant path calls it directly.
	 */
	public PermissionResponseListener permissionResponseListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_fullscreen);

		globApp = (MelrerioApplication) this.getApplication();

		Intent thisIntent = getIntent();

		ViewPager vp = (ViewPager) findViewById(R.id.pager);
		// getExtras is read on every path, so the launching intent must carry extras.
		if (thisIntent.getExtras().getBoolean("hasData")) {
			if (!thisIntent.getExtras().getBoolean("album", false))
				adapter = new GalleryAdapter(GalleryActivity.this,
						thisIntent.getExtras().getString("images"),
						thisIntent.getExtras().getString("imageGuids"),
						thisIntent.getExtras().getString("videos"),
						thisIntent.getExtras().getBoolean("isComment"),
						thisIntent.getExtras().getString("isreply"),
						thisIntent.getExtras().getString("idObject"));
			else// album: media passed as string arrays
				adapter = new GalleryAdapter(GalleryActivity.this,
						thisIntent.getExtras().getStringArray("images"),
						thisIntent.getExtras().getStringArray("imageGuids"),
						thisIntent.getExtras().getStringArray("videos"),
						thisIntent.getExtras().getBoolean("isComment"),
						thisIntent.getExtras().getString("isreply"),
						thisIntent.getExtras().getString("idObject"));
		}
		else {
			String[] images = thisIntent.getExtras().getStringArray("images");
			adapter = new GalleryAdapter(GalleryActivity.this, images);
		}

		vp.setAdapter(adapter);

		// A missing "position" extra gives 0, the first page.
		vp.setCurrentItem(thisIntent.getExtras().getInt("position"));
		((MelrerioApplication) GalleryActivity.this.getApplication()).GALogScreen("Image popup");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// The hardware Menu key opens the adapter's gallery menu and consumes the event.
		case KeyEvent.KEYCODE_MENU:
			adapter.showGalleryMenu();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the chosen profile in the application and closes with result code 2 and navigate 20,
	 * the same result the follower list returns.
	 */
	public void finishGalleryNavigate(Integer objectType, UUID userOwnerGuid,
			String picture, String name) {
		globApp.setPointedShortInfo(objectType, userOwnerGuid, picture, name);

		Intent intentMessage = new Intent();
		intentMessage.putExtra("navigate",
				20);
		setResult(2, intentMessage);
		finish();
	}

	public void setPermissionResponseListener(
			PermissionResponseListener permissionResponseListener) {
		this.permissionResponseListener = permissionResponseListener;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String permissions[], @NonNull int[] grantResults) {

		if (requestCode == GalleryAdapterOnLongClickListener.REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO) {
			// An empty grantResults array, as for a cancelled request, is treated as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionResponseListener.onPermissionGranted();
			} else {

				Toast.makeText(this,
						"Write external storage not granted, can not download photo!", Toast.LENGTH_LONG)
						.show();
			}

		} else
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		switch (requestCode) {
		// Codes 1001 and 1002 carry counts of new comments and new shares; a missing extra gives
		// 0.
		case 1001:
			if (cfl_events != null) {
				int nc = intent.getIntExtra("new comments", 0);
				cfl_events.doComment(nc);
			}
			break;
		case 1002:
			if (cfl_events != null) {
				int ns = intent.getIntExtra("new share", 0);
				cfl_events.doShare(ns);
			}
			break;
		// A child screen that asked to navigate has its navigate value passed up unchanged, and
		// this screen closes, so the request unwinds to the caller.
		case 2:
			if (intent != null) {
				Integer nav = intent.getExtras().getInt("navigate");

				Intent intentMessage = new Intent();

				intentMessage.putExtra("navigate", nav);

				setResult(2, intentMessage);

				finish();
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * An interface for listening available permission response
	 *
	 */
	public interface PermissionResponseListener {
		public void onPermissionGranted();

	}

}

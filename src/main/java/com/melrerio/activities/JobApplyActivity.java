/*
 * Lets the signed-in user apply for one job with a free-text summary. onCreate fills the header
 * from the CflDto passed as "JobData" and keeps the logged-in user info. The apply button calls
 * ApplyBtnClick, which swaps the form for a progress view and posts the job id, summary and ticket
 * through the REST service. On success it opens a full-screen dialog. A layout listener hides the
 * header and description while the soft keyboard takes up the screen.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.adapters.JobDialogListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.CflDto;
import com.elrelix.models.JobListItem;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class JobApplyActivity extends ActionBarActivity {

	/**
	 * Set only when the "JobData" extra is present. ApplyBtnClick and showDialog read its id,
	 * ticket and Note, so the button is only usable after it has been filled.
	 */
	private CflDto data;
	/**
	 * Read by showDialog for the applicant's profile picture. Like data, it is only assigned when
	 * the "JobData" extra exists.
	 */
	private UserLoggedInfo uInfo;
	/**
	 * Fallback image URL taken from the "companyPhoto" extra. It is used only when the DTO carries
	 * no companyPhoto of its own.
	 */
	protected String picture;
	private Activity activity;

	public RelativeLayout applyProgressIndContainer;
	public RelativeLayout applyContainer;
	public EditText txtSummary;


	public ImageView ivImage;

	public TextView ivName;
	public TextView ivLocation;
	public Button rlApply;
	public GifImageView progressBarot;

	RelativeLayout rlHeader;
	RelativeLayout rlDesc;
	LinearLayout idblank;
	protected MelrerioApplication globApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jobapply);

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// getExtras() is dereferenced directly, so the starting intent must carry at least one
		// extra.
		picture = getIntent().getExtras().getString("companyPhoto");

		applyProgressIndContainer = (RelativeLayout) findViewById(R.id.applyProgressIndContainer);
		applyContainer = (RelativeLayout) findViewById(R.id.applyContainer);

		txtSummary = (EditText) findViewById(R.id.txtSummary);


		ivImage = (ImageView) findViewById(R.id.ivImage);

		ivName = (TextView) findViewById(R.id.ivName);
		ivLocation = (TextView) findViewById(R.id.ivLocation);
		rlApply = (Button) findViewById(R.id.rlApply);

		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		rlDesc = (RelativeLayout) findViewById(R.id.rlDesc);

		idblank = (LinearLayout) findViewById(R.id.idblank);


		globApp = (MelrerioApplication) getApplication();

		// Keeps the summary field from taking focus at start, which would otherwise open the
		// keyboard and collapse the header through the layout listener below.
		txtSummary.clearFocus();

		setTitle("Apply with your Melrerio Profile");

		activity = this;

		// Get Intent message
		CflDto extra = (CflDto) getIntent().getParcelableExtra("JobData");
		// Without the extra, data and uInfo stay null and the header views keep their layout
		// defaults.
		if (extra != null) {
			// setup widgets
			data = extra;

			uInfo = globApp.getUserLoggedInfo();

			ivName.setText(Html.fromHtml(data.Note));

			ivLocation.setText(data.companyLocation != null ? Html.fromHtml(data.companyLocation) : "");

			ImageLoader mImageLoader =  ImageLoader.getInstance();

			// A photo carried in the DTO wins. Otherwise the intent's "companyPhoto" URL is shown,
			// with display options chosen by the application's pointed type.
			if (data.companyPhoto != null) {
				mImageLoader.displayImage(Helper.getPicture(2, data.companyPhoto, 5), ivImage, Helper.getDisplayImageOptions(2));

			} else {
				mImageLoader.displayImage(picture, ivImage,
						Helper.getDisplayImageOptions(globApp.getPointedType()));
			}
		}

		txtSummary.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every keystroke reapplies the apply-style border, so the field's look changes
				// once the user starts typing.
				txtSummary.setBackgroundResource(R.drawable.border_edittext_apply);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		rlApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApplyBtnClick();
			}
		});

		// The listener fires on every layout pass, including when the soft keyboard resizes the
		// window, so the visibility below is recomputed each time.
		final View activityRootView = findViewById(R.id.idJobApply);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {

						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);

						// In immersive mode the visible frame excludes the soft navigation bar.
						// Adding its height back keeps the bar from being counted as keyboard.
						if (Helper.hasImmersive(JobApplyActivity.this)) {
							int softNavHeight = Helper
									.getSoftNavigationBarHeight(JobApplyActivity.this);
							r.bottom += softNavHeight;
						}

						int screenHeight = activityRootView.getRootView()
								.getHeight();

						// r.bottom is the position above soft keypad or
						// device button.
						// if keypad is shown, the r.bottom is smaller than that
						// before.
						int keypadHeight = screenHeight - (r.bottom - r.top);

						// Subtracts the status bar, which is always outside the visible frame.
						// Example: screen 1920, frame top 75 and bottom 1100, status bar 75 gives
						// 1920 - 1025 - 75 = 820, so the header is hidden. With no keyboard the
						// frame is 75..1920, giving 1920 - 1845 - 75 = 0, so it is shown.
						int resourceId = getResources().getIdentifier(
								"status_bar_height", "dimen", "android");
						if (resourceId > 0) {
							keypadHeight -= getResources()
									.getDimensionPixelSize(resourceId);
						}

						// Anything over 100 px is treated as an open keyboard. Header, description
						// and spacer are hidden so the summary field stays in view.
						if (keypadHeight > 100) {
							rlHeader.setVisibility(View.GONE);
							rlDesc.setVisibility(View.GONE);

							idblank.setVisibility(View.GONE);

						} else {
							rlHeader.setVisibility(View.VISIBLE);
							rlDesc.setVisibility(View.VISIBLE);

							idblank.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * The form is swapped for the progress indicator before the request. Both callbacks hide the
	 * indicator again; on failure the form is shown once more.
	 */
	public void ApplyBtnClick()
	{
		applyProgressIndContainer.setVisibility(View.VISIBLE);
		applyProgressIndContainer.bringToFront();
		applyContainer.setVisibility(View.GONE);

		ServiceCalls sc = RestAPIFactory.getRestService();

		// The insertion-ordered map becomes the request fields, and summary text is sent exactly
		// as typed.
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("jobId", data.idObjectInt.toString());
		ops.put("resume", txtSummary.getText().toString());
		ops.put("cvPath", "xx");
		ops.put("ticket", data.ticket);

		sc.PostApplyForJob(ops, new retrofit.Callback<String>() {
			@Override
			public void failure(RetrofitError error) {
				applyProgressIndContainer.setVisibility(View.GONE);
				applyContainer.setVisibility(View.VISIBLE);
				Toast.makeText(JobApplyActivity.this, "Could not send your application. Please try again.", Toast.LENGTH_LONG).show();
			}

			@Override
			public void success(String rez, Response response) {
				// The form container is left hidden on success. The dialog shown next replaces it,
				// and closing the dialog ends the activity.
				applyProgressIndContainer.setVisibility(View.GONE);

				globApp.GANewsFeed("Apply", "Apply3");

				showDialog();

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_apply, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Full-screen, untitled confirmation dialog. Its close button finishes the activity as well as
	 * dismissing the dialog, so the user returns to the previous screen.
	 */
	private void showDialog(){
		// custom dialog
		final Dialog dialog = new Dialog(JobApplyActivity.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_applied);
		ImageButton ibClose;



		// set the custom dialog components - text, image and button

		ListView list;
		TextView tvInfo;


		dialog.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.CENTER);

		ibClose = (ImageButton)dialog.findViewById(R.id.ibClose);

		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});

		list = (ListView)dialog.findViewById(R.id.lvSimilarOppty);
		ImageView ivImage = (ImageView) dialog.findViewById(R.id.ivImage);


		ImageLoader mImageLoader =  ImageLoader.getInstance();
		// Depends on uInfo, so it needs the "JobData" extra to have been present in onCreate.
		mImageLoader.displayImage(Helper.getPicture(1, uInfo.ProfilePicture, 5), ivImage, Helper.getDisplayImageOptions(1));

		tvInfo = (TextView) dialog.findViewById(R.id.tvInfo);
		// The job's Note is spliced into HTML, so markup inside it is rendered rather than shown
		// as text.
		tvInfo.setText(Html.fromHtml("You successfully applied for the <font color='#0095da'>" + data.Note + "</font> position."));

		ArrayList<JobListItem> items = new ArrayList<JobListItem>();

		// Builds ten generated rows for the similar-opportunities list. For example, i = 3 gives
		// "Name 3", "Title 3" and the location "City3 Country3".
		for (int i=0; i<10; i++){
			JobListItem item = new JobListItem();
			item.UserProfilePicture = "sample-user";
			item.UserFullName = "Name " + i;
			item.City = "City" + i;
			item.Country = "Country" + i;
			item.LocationDescription = item.City + " " + item.Country;
			item.JobTitle = "Title " + i;

			items.add(item);
		}
		JobDialogListAdapter adapter = new JobDialogListAdapter(this, items);


		list.setAdapter(adapter);

		dialog.show();

	}

	@Override
	public void onBackPressed() {
		// finish() runs before the default back handling, so the activity ends even if the
		// superclass would do something else.
		finish();
		super.onBackPressed();

	}

}

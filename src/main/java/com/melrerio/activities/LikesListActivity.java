/*
 * Shows the likes of one object as a paged list that loads 20 entries per page. onCreate fetches
 * page 1 through LoadData using the CflDto passed as "DataForLikes". A scroll listener fetches
 * further pages when the list comes to rest at its end. The loading and hasMore flags, shared by
 * both callbacks, allow only one request at a time and stop paging after a short page. Tapping
 * another user's row stores that user on the application and finishes with a result for the
 * caller.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.adapters.LikeListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CflDto;
import com.elrelix.models.LikesPgWrapper;
import com.elrelix.models.MelrerioLikesWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class LikesListActivity extends ActionBarActivity {

	private LikeListAdapter likeListAdapter;
	private CflDto data;
	private ListView likesLV;
	/**
	 * Shared by the first-page callback, the scroll listener and its callbacks, all of which run
	 * on the UI thread.
	 */
	private Boolean loading;
	private Boolean hasMore;
	protected MelrerioApplication globApp = null;
	protected GifImageView progressBarot;
	private final Activity activity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_likeslist);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Now get your toolbar views
		TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
		mTitle.setText("Like List");
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		globApp = (MelrerioApplication) getApplication();
		progressBarot = (GifImageView) findViewById(R.id.progressBar);

		likesLV = (ListView) findViewById(R.id.likesLV);

		likeListAdapter = new LikeListAdapter(getApplicationContext());
		likeListAdapter.setSolApp(globApp, this);

		// Get Intent message
		CflDto extra = (CflDto) getIntent()
				.getParcelableExtra("DataForLikes");

		// Starting with loading true blocks scroll paging until the first page's callback clears
		// it. Without the "DataForLikes" extra it is never cleared.
		loading = true;
		hasMore = true;

		final View footer = getLayoutInflater().inflate(
				R.layout.listitem_loadmore, null);
		// The footer is passed as not selectable, so taps on the loading row never reach the item
		// click listener.
		likesLV.addFooterView(footer, null, false);

		likesLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Page counter lives in this listener and matches the page the first request loaded.
			int currentPage = 1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Image loading is paused during flings and resumed when scrolling stops, so rows
				// are not decoded while they fly past.
				if (scrollState == SCROLL_STATE_IDLE) {
					likeListAdapter.mImageLoader.resume();
				} else {
					likeListAdapter.mImageLoader.pause();
				}

				if (scrollState == SCROLL_STATE_IDLE) {
					// getCount() includes the footer, so this fires once the last row or the
					// footer is visible and scrolling has stopped.
					if (!loading && likesLV.getLastVisiblePosition() >= likesLV.getCount()-1) {
						if (hasMore) {

							// prevent requesting the same page again while it is loading
							loading = true;
							currentPage++;
							Map<String, String> ops = new LinkedHashMap<String, String>();
							ops.put("IdObjectGuid", data.idObjectGuid.toString());
							ops.put("ObjectType", data.objectType.toString());
							ops.put("PageNumber", currentPage + "");
							ops.put("Take", 20 + "");
							ops.put("ticket", globApp.getTicket());
							new LoadData<LikesPgWrapper>(ops).execute(
									"GetLikesForDialog",
									LikesPgWrapper.class,
									new DataLoadedCallback<LikesPgWrapper>() {
										@Override
										public void onDataLoaded(
												LikesPgWrapper result,
												Response response) {

											try {

												likeListAdapter
														.addAll(result.Likes);

												// A page with fewer than 20 likes is taken as the
												// last. The footer is removed, and hasMore stops any
												// further requests.
												if (result.Likes.size() < 20) {
													likesLV.removeFooterView(footer);
													hasMore = false;
												}
												loading = false;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onDataLoadingError() {
											Toast.makeText(
													activity,
													"There was an error. Please check your Internet Connection and try again",
													Toast.LENGTH_LONG).show();
											loading = false;
											likesLV.removeFooterView(footer);
											// Undoes the increment, so the next scroll to the end
											// asks for the same page again while hasMore is still
											// true.
											currentPage--;
										}

									}, (FragmentActivity) activity);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
			}
		});

		if (extra != null) {
			// setup widgets
			data = extra;

			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("IdObjectGuid", data.idObjectGuid.toString());
			ops.put("ObjectType", data.objectType.toString());
			ops.put("PageNumber", 1 + "");
			ops.put("Take", 20 + "");
			ops.put("ticket", globApp.getTicket());
			// The adapter is attached only after page 1 arrives, so the list stays empty behind
			// the progress image until then.
			new LoadData<LikesPgWrapper>(ops).execute("GetLikesForDialog",
					LikesPgWrapper.class,
					new DataLoadedCallback<LikesPgWrapper>() {
						@Override
						public void onDataLoaded(LikesPgWrapper result,
												 Response response) {
							try {

								likeListAdapter.addAll(result.Likes);
								likesLV.setAdapter(likeListAdapter);
								progressBarot.setVisibility(View.GONE);

								if (result.Likes.size() < 20) {
									likesLV.removeFooterView(footer);
									hasMore = false;
								}
								loading = false;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onDataLoadingError() {
							Toast.makeText(
									activity,
									"There was an error. Please check your Internet Connection and try again",
									Toast.LENGTH_LONG).show();
							loading = false;
							likesLV.removeFooterView(footer);
							// A failed first page ends paging entirely, unlike a failed later
							// page, which leaves hasMore set.
							hasMore = false;
							progressBarot.setVisibility(View.GONE);
						}

					}, LikesListActivity.this);

		}

		likesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {

				MelrerioLikesWrapper item = likeListAdapter
						.getItem(position);

				// Tapping your own like is ignored, because the comparison uses the ids' int
				// values.
				if (item.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
					globApp.setPointedShortInfo(1, item.ProfileId,
							item.ProfilePicture, item.FullName);

					Intent intentMessage = new Intent();
					intentMessage.putExtra("navigate", 20);
					// Result code 2 and the "navigate" extra tell the caller where to go. The
					// chosen user was stored on the application just before.
					setResult(2, intentMessage);
					finish();
				}
			}
		});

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

	@Override
	public void onBackPressed() {
		// Ends the activity without a result, so the caller sees no navigation request.
		finish();
		super.onBackPressed();
	}

}

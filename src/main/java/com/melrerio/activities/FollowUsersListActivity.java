/*
 * Shows a paged list of follower entries for an object passed in the launching intent under
 * "DataForFollowList". onCreate sets up the adapter and a load-more footer, then fetches page 1
 * through LoadData. A scroll listener fetches later pages of 20 when the list comes to rest at its
 * bottom. The fields loading and hasMore are shared by both loaders and control paging: loading
 * blocks overlapping requests, and hasMore turns false once a page returns fewer than 20 rows.
 * Tapping another user stores their short info in the application and finishes with result code 2.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.FollowersListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CflDto;
import com.elrelix.models.FollowersForUser;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class FollowUsersListActivity extends ActionBarActivity {

	protected MelrerioApplication globApp = null;
	protected GifImageView progressBarot;
	private ListView list;
	private FollowersListAdapter followersListAdapter;
	/**
	 * loading starts true, so no scroll request can fire before page 1 returns; hasMore stays true
	 * until a short page arrives or page 1 fails.
	 */
	private Boolean loading, hasMore;
	private ActionBarActivity activity = this;
	/**
	 * Set only when the intent carries the extra; the scroll loader reads its id and type to build
	 * each later request.
	 */
	CflDto data;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_followuserslist);

		setTitle("Followers List");

		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		globApp = (MelrerioApplication) this.getApplication();

		progressBarot = (GifImageView) findViewById(R.id.progressBar);

		list = (ListView) findViewById(R.id.followUsersLV);

		followersListAdapter = new FollowersListAdapter(
				getApplicationContext());
		followersListAdapter.setSolApp(globApp, this);

		CflDto dataUsersList = getIntent().getParcelableExtra(
				"DataForFollowList");

		loading = true;
		hasMore = true;

		// The footer is added once and removed when a page comes back short or when a request
		// fails. It is added as not selectable (third argument false).
		final View footer = getLayoutInflater().inflate(
				R.layout.listitem_loadmore, null);

		list.addFooterView(footer, null, false);

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Counts the last page requested; it starts at 1 because onCreate requests page 1
			// itself.
			int currentPage = 1;

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Image loading is paused while the list scrolls or flings and resumes only when
				// it comes to rest.
				if (scrollState == SCROLL_STATE_IDLE) {
					followersListAdapter.mImageLoader.resume();
				} else {
					followersListAdapter.mImageLoader.pause();
				}

				if (scrollState == SCROLL_STATE_IDLE) {
					// A page is requested only at rest, with no request in flight, more data
					// expected and the last position visible. The footer counts in getCount, so
					// with 20 rows plus the footer getCount is 21 and position 20 must be visible.
					if (!loading
							&& list.getLastVisiblePosition() >= list.getCount() - 1
							&& hasMore == true) {

						currentPage++;
						loading = true;

						Map<String, String> ops = new LinkedHashMap<String, String>();

						// An idObjectInt of -1 sends the GUID string as idObject; any other value
						// sends the number.
						ops.put("idObject",
								data.idObjectInt.intValue() == -1 ? data.idObjectGuid.toString()
										: data.idObjectInt.toString());
						ops.put("objectType", data.objectType.toString());
						ops.put("typeOfConnectivity", "2");
						ops.put("ticket", globApp.getTicket());
						ops.put("page", currentPage + "");
						ops.put("take", 20 + "");

						Type listType = new TypeToken<List<FollowersForUser>>() {
						}.getType();

						new LoadData<List<FollowersForUser>>(ops).execute(
								"GetUseFollowList", listType,
								new DataLoadedCallback<List<FollowersForUser>>() {
									@Override
									public void onDataLoaded(
											List<FollowersForUser> fws, Response response) {

										try {
											followersListAdapter.addAll(fws);

											// A page shorter than the take of 20 is treated as the
											// last one; for example, 7 rows on page 3 ends paging.
											if (fws.size() < 20) {
												list.removeFooterView(footer);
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
										list.removeFooterView(footer);

										// Rolling the counter back makes the next request ask for
										// the same page again.
										currentPage--;// not load the last
														// request because
														// there was an error
									}
								}, activity);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		// Without the extra nothing is fetched, data stays null and the adapter is never attached.
		if (dataUsersList != null) {
			data = dataUsersList;

			Map<String, String> ops = new LinkedHashMap<String, String>();

			ops.put("idObject",
					data.idObjectInt.intValue() == -1 ? data.idObjectGuid.toString()
							: data.idObjectInt.toString());
			ops.put("objectType", data.objectType.toString());
			ops.put("typeOfConnectivity", "2");
			ops.put("ticket", globApp.getTicket());
			ops.put("page", "1");
			ops.put("take", "20");

			Type listType = new TypeToken<List<FollowersForUser>>() {
			}.getType();

			new LoadData<List<FollowersForUser>>(ops).execute(
					"GetUseFollowList", listType,
					new DataLoadedCallback<List<FollowersForUser>>() {
						@Override
						public void onDataLoaded(List<FollowersForUser> fws,
								Response response) {

							try {
								followersListAdapter.addAll(fws);
								// The adapter is attached only here, once the first rows are in,
								// and the loading spinner is then hidden.
								list.setAdapter(followersListAdapter);
								progressBarot.setVisibility(View.GONE);

								if (fws.size() < 20) {
									list.removeFooterView(footer);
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
							list.removeFooterView(footer);
							// Unlike an error on a later page, an error on the first page also
							// stops any further paging.
							hasMore = false;

							progressBarot.setVisibility(View.GONE);
						}
					}, activity);
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				FollowersForUser item = followersListAdapter
						.getItem(position);
				// Tapping one's own entry does nothing. Tapping any other entry records that user
				// as the pointed profile and returns result 2 with navigate 20 to the caller.
				if (item.IdUserConnected.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
					// info parcel of user
					globApp.setPointedShortInfo(1, item.ProfileId,
							item.ProfilePicture, item.FullName);
					Intent intentMessage = new Intent();
					intentMessage.putExtra("navigate", 20);
					setResult(2, intentMessage);
					finish();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// The Up arrow set in onCreate behaves like Back.
		case android.R.id.home:
			onBackPressed();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public void onBackPressed() {
		// finish runs before the superclass handler, which itself also finishes the activity.
		finish();
		super.onBackPressed();
	};
}

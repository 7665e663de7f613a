/*
 * Shows a paged list of the users attending the event passed in the launching Intent under
 * "DataForAttend", fetching 20 rows at a time with the "GetEventAttendingList" call through
 * LoadData. onCreate requests page 1 and attaches the adapter only once that page arrives. After
 * that, a scroll listener requests the next page whenever the list comes to rest at its last row.
 * The loading and hasMore flags are shared by the listener and both callbacks: they keep one
 * request in flight at a time and stop paging after a short page or a first-page error. Tapping
 * another user's row stores that user in the application object and closes the screen with a
 * result.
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
import com.melrerio.adapters.AttendingListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CflDto;
import com.elrelix.models.EventUserList;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class AttendingListActivity extends ActionBarActivity {

    protected MelrerioApplication globApp = null;
    private ActionBarActivity activity = this;
    private ListView list;
    private AttendingListAdapter attendingListAdapter;
    private CflDto data;
    /**
     * loading is true while a page request is in flight; hasMore turns false once paging has
     * ended, either after a page shorter than 20 rows or after a first-page error.
     */
    private Boolean loading, hasMore;
    protected GifImageView progressBarot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attending);

        setTitle("Attending Users List");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globApp = (MelrerioApplication) getApplication();
        progressBarot = (GifImageView) findViewById(R.id.progressBar);

        list = (ListView) findViewById(R.id.attendingLV);
        attendingListAdapter = new AttendingListAdapter(getApplicationContext());
        attendingListAdapter.setSolApp(globApp, this);

        final CflDto extra = getIntent().getParcelableExtra("DataForAttend");
        // Starting with loading true stops the scroll listener from paging before the first page
        // has arrived; if no extra was passed, it stays true and no page is ever requested.
        loading = true;
        hasMore = true;

        // The footer row is added with isSelectable false, so it cannot be clicked; it is added
        // here, before setAdapter runs in the first-page callback.
        final View footer = getLayoutInflater().inflate(R.layout.listitem_loadmore, null);
        list.addFooterView(footer, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 1 because onCreate itself loads page 1, so the first request made from
            // scrolling asks for page 2.
            int currentPage = 1;

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // The adapter's image loader is paused while the list moves and resumed when it
                // settles, so images are only fetched for rows at rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    attendingListAdapter.mImageLoader.resume();
                } else {
                    attendingListAdapter.mImageLoader.pause();
                }
                // getCount includes the footer, so with 20 rows plus the footer the count is 21,
                // and a page is fetched only when the list is idle with position 20 (the footer)
                // visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading
                        && list.getLastVisiblePosition() >= list.getCount() - 1 && hasMore) {
                    currentPage++;
                    loading = true;
                    final Map<String, String> query = new LinkedHashMap<>();

                    query.put("idEvents", "" + data.idObjectInt);
                    query.put("ticket", globApp.getTicket());
                    query.put("page", "" + currentPage);
                    query.put("take", "20");


                    // The anonymous TypeToken subclass keeps the generic type List<EventUserList>,
                    // which erasure would otherwise lose, so the response can be deserialized as
                    // that list.
                    final Type listType = new TypeToken<List<EventUserList>>() {
                    }.getType();

                    (new LoadData<List<EventUserList>>(query)).execute("GetEventAttendingList", listType,
                            new DataLoadedCallback<List<EventUserList>>() {
                                @Override
                                public void onDataLoaded(final List<EventUserList> t, final Response response) {
                                    try {

                                        attendingListAdapter.addAll(t);

                                        // A page with fewer than 20 rows is the last one; for 45
                                        // attendees the pages hold 20, 20 and 5, and the third
                                        // page removes the footer and ends paging.
                                        if (t.size() < 20) {
                                            list.removeFooterView(footer);
                                            hasMore = false;
                                        }

                                        loading = false;
                                    } catch (final Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDataLoadingError() {
                                    // Clearing loading lets the next idle stop at the bottom retry
                                    // the request.
                                    loading = false;
                                }
                            }, activity
                    );
                }
            }
        });

        if (extra != null) {
            // data is assigned only here, and the scroll listener reads its id when it builds
            // later page requests.
            data = extra;
            final Map<String, String> query = new LinkedHashMap<>();
            query.put("idEvents", "" + data.idObjectInt);
            query.put("ticket", globApp.getTicket());
            query.put("page", "1");
            query.put("take", "20");

            final Type listType = new TypeToken<List<EventUserList>>() {
            }.getType();

            final LoadData<List<EventUserList>> loadData;

            loadData = new LoadData<>(query);
            loadData.execute("GetEventAttendingList", listType, new DataLoadedCallback<List<EventUserList>>() {
                @Override
                public void onDataLoaded(final List<EventUserList> t, final Response response) {
                    try {
                        attendingListAdapter.addAll(t);
                        // The adapter is attached only after the first page has been added, and
                        // then the progress GIF is hidden.
                        list.setAdapter(attendingListAdapter);
                        progressBarot.setVisibility(View.GONE);

                        if (t.size() < 20) {
                            list.removeFooterView(footer);
                            hasMore = false;
                        }

                        loading = false;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataLoadingError() {
                    // If the first page fails, the footer is removed and hasMore is cleared, so
                    // scrolling never pages afterwards.
                    Toast.makeText(activity,
                            "There was an error. Please check your Internet Connection and try again",
                            Toast.LENGTH_LONG).show();
                    loading = false;
                    list.removeFooterView(footer);
                    hasMore = false;
                    progressBarot.setVisibility(View.GONE);
                }
            }, activity);

        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                final EventUserList item = attendingListAdapter.getItem(position);

                // The ids are compared through intValue so the boxed values are compared by value;
                // tapping the signed-in user's own row does nothing.
                if (item.UserOwner.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
                    globApp.setPointedShortInfo(item.ObjectType, item.UserOwnerGuid, item.Picture, item.FullName);
                    final Intent intentMessage = new Intent();
                    intentMessage.putExtra("navigate", 20);
                    // Hands result code 2 and the extra navigate=20 back to the calling activity
                    // before closing.
                    setResult(2, intentMessage);
                    finish();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up arrow behaves the same as the back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

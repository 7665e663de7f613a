/*
 * Shows a paged list of the users, companies or products an object was shared with, fetched from
 * the "GetObjectShareList" call 20 rows at a time. onCreate reads the CflDto passed as
 * "DataForShare", requests page 1, and attaches the adapter only when that page arrives; after
 * that, the scroll listener asks for the next page when the list comes to rest at its end. The
 * loading and hasMore flags are shared by both load callbacks and the listener. loading blocks
 * overlapping requests, and hasMore stops paging once a short page arrives. Tapping a row stores
 * the pointed entity in the application object and finishes with result code 2.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.ShareUserListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CflDto;
import com.elrelix.models.ShareWrapper;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class ShareUsersListActivity extends ActionBarActivity {

    /**
     * The object whose shares are listed. It is set only when the intent carries "DataForShare",
     * and the scroll listener reads it to build each later page request.
     */
    CflDto data;
    private ShareUserListAdapter shareUserListAdapter;
    private ListView list;
    private ActionBarActivity activity = this;
    /**
     * True while a page request is in flight. The scroll listener starts no new request while it
     * is set.
     */
    private Boolean loading;
    /**
     * Becomes false once a page returns fewer than 20 rows or the first load fails; from then on,
     * no further pages are requested.
     */
    private Boolean hasMore;
    protected GifImageView progressBarot;
    protected MelrerioApplication globApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shareuserslist);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Share User List");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globApp = (MelrerioApplication) this.getApplication();
        progressBarot = (GifImageView)findViewById(R.id.progressBar);
        list = (ListView)findViewById(R.id.shareUsersLV);
        shareUserListAdapter = new ShareUserListAdapter(getApplicationContext());
        // Hands the adapter the application object and this activity, so that it can reach them
        // when it builds rows.
        shareUserListAdapter.setSolApp(globApp, this);

        CflDto postData = getIntent().getParcelableExtra("DataForShare");

        // Both flags start true, so the scroll listener cannot fire a request before the first
        // page has arrived.
        loading = true;
        hasMore = true;

        final View footer = getLayoutInflater().inflate(R.layout.listitem_loadmore, null);
        // The footer is added before setAdapter runs in the first-page callback, which older
        // Android versions require. Passing false makes the load-more row unselectable.
        list.addFooterView(footer, null, false);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // This page counter lives inside the listener. It starts at 1 to match the page 1
            // request made further down in onCreate.
            int currentPage = 1;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Image loading is paused while the list moves and resumed once it is idle, so
                // image fetches do not compete with scrolling.
                if (scrollState == SCROLL_STATE_IDLE) {
                    shareUserListAdapter.mImageLoader.resume();
                }
                else {
                    shareUserListAdapter.mImageLoader.pause();
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    // A request needs three things: the list is idle, nothing is loading, and the
                    // last visible position has reached the last row. getCount includes the
                    // footer, so with 20 items plus the footer the count is 21, and position 20
                    // (the footer itself) must be on screen.
                    if (!loading && (list.getLastVisiblePosition() >= list.getCount() - 1)) {
                        if (hasMore) {
                            // The page number is raised before the request is sent. The error
                            // callback lowers it again, so the next attempt asks for the same
                            // page.
                            currentPage++;
                            loading = true;

                            Map<String, String> ops = new LinkedHashMap<>();
                            ops.put("idObject", data.SharedObjectGuid.toString());
                            ops.put("objectType", data.typeOfPost.toString());
                            ops.put("ticket", globApp.getTicket());
                            ops.put("page", String.valueOf(currentPage));
                            // "take" must stay in step with the 20-row threshold checked in both
                            // callbacks.
                            ops.put("take", "20");

                            // TypeToken captures the generic List<ShareWrapper> type, which a
                            // plain class literal cannot express, so the response can be
                            // deserialized into a typed list.
                            Type listType = new TypeToken<List<ShareWrapper>>() {}.getType();
                            new LoadData<List<ShareWrapper>>(ops).execute("GetObjectShareList", listType, new DataLoadedCallback<List<ShareWrapper>>() {
                                @Override
                                public void onDataLoaded(List<ShareWrapper> result, Response response) {
                                    try {
                                        shareUserListAdapter.addAll(result);
                                        // A page shorter than 20 rows means there is nothing more
                                        // to fetch. For example, 13 rows on page 3 remove the
                                        // footer and set hasMore to false. A page of exactly 20
                                        // keeps paging, even if the following page turns out
                                        // empty.
                                        if (result.size() < 20) {
                                            list.removeFooterView(footer);
                                            hasMore = false;
                                        }
                                        loading = false;
                                    }
                                    catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                @Override
                                public void onDataLoadingError() {
                                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                                    // After a later-page error, loading is cleared and the footer
                                    // removed, but hasMore stays true, so a later idle scroll at
                                    // the end of the list retries.
                                    loading = false;
                                    list.removeFooterView(footer);
                                    currentPage--;
                                }
                            }, activity);
                        }
                    }
                }
            }
        });

        // Without "DataForShare" no request is made. The adapter is never attached, the progress
        // indicator stays visible, and loading stays true, so the scroll listener never fires a
        // request.
        if (postData != null) {
            data = postData;

            Map<String, String> ops = new LinkedHashMap<>();
            ops.put("idObject", data.SharedObjectGuid.toString());
            ops.put("objectType", data.typeOfPost.toString());
            ops.put("ticket", globApp.getTicket());
            ops.put("page", "1");
            ops.put("take", "20");

            Type listType = new TypeToken<List<ShareWrapper>>() {}.getType();
            new LoadData<List<ShareWrapper>>(ops).execute("GetObjectShareList", listType, new DataLoadedCallback<List<ShareWrapper>>() {
                @Override
                public void onDataLoaded(List<ShareWrapper> result, Response response) {
                    try {
                        shareUserListAdapter.addAll(result);
                        list.setAdapter(shareUserListAdapter);
                        progressBarot.setVisibility(View.GONE);

                        if (result.size() < 20) {
                            list.removeFooterView(footer);
                            hasMore = false;
                        }

                        // Clearing loading here is what turns on paging through the scroll
                        // listener.
                        loading = false;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onDataLoadingError() {
                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    loading = false;
                    list.removeFooterView(footer);
                    // A failure on the first page also sets hasMore to false, which ends paging
                    // for good. Errors on later pages leave hasMore unchanged.
                    hasMore = false;
                    progressBarot.setVisibility(View.GONE);
                }
            }, activity);
        }

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {

                ShareWrapper sw = shareUserListAdapter.getItem(position);

                // The checks run in order: company, then product, then user, passing 2, 3 or 1 as
                // the first argument. A row whose IdUser equals the logged-in user's Id matches no
                // branch, so tapping yourself leaves the screen open.
                if (sw.IdCompany != null) {
                    globApp.setPointedShortInfo(2, sw.CompanyId, sw.CompanyPhoto, sw.CompanyName);

                    Intent intentMessage = new Intent();
                    intentMessage.putExtra("navigate", 20);
                    // The calling activity receives result code 2 with the extra "navigate" = 20
                    // before this screen finishes.
                    setResult(2, intentMessage);

                    finish();
                }
                else if (sw.IdProduct != null) {
                    globApp.setPointedShortInfo(3, sw.ProductId, sw.ProductPicture, sw.ProductName);

                    Intent intentMessage = new Intent();
                    intentMessage.putExtra("navigate", 20);
                    setResult(2, intentMessage);

                    finish();
                }
                else if (sw.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
                    globApp.setPointedShortInfo(1, sw.ProfileId, sw.ProfilePicture, sw.FullName);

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

        switch (item.getItemId()){
            // The toolbar's up arrow is treated the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

/*
 * Shows the blogs of the pointed item as a paged list fed by GetBlogs, 20 per page, through one
 * BlogListAdapter. getBlogData builds that adapter and loads page 1, so it has to be called before
 * loadMoreBlogData or refreshBlogData touch the adapter. Further pages are appended when the last
 * row comes into view, and a refresh reloads page 1 and swaps the rows only on success. The
 * isLoading, currentPage and refreshCount fields coordinate these three paths so that only one
 * page request runs at a time and pages requested before a refresh never reach the adapter.
 */
package com.melrerio.wallpointed;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.BlogListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.BlogListItem;
import com.elrelix.models.BlogsWrapper;
import com.elrelix.models.PreviewPageData;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Blog {

	/**
	 * Page number last sent as currPage; undone when a page request fails.
	 */
	private int currentPage = 1;
	/**
	 * Whether another page may exist, judged only by the last page being full at 20 rows.
	 */
	public boolean hasMore;
	public BlogListAdapter blogAdapter;
	private boolean isLoading = false ;
	/**
	 * Incremented by each refresh so page callbacks can spot that their response is out of date.
	 */
	private int refreshCount = 0;

	public BlogListAdapter getBlogData(MelrerioApplication globApp,
			final FragmentActivity activity, final ListView wallListView,final View loadingView, final View empty) {
		// Guards loadMoreBlogData from firing before page 1 has arrived.
		isLoading = true ;
		blogAdapter = new BlogListAdapter(activity);
		blogAdapter.setSolApp(globApp);

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("take", "20");
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("filterString", "");
		ops.put("currPage", "1");
		ops.put("ticket", globApp.getTicket());
		// Loading footer is added here and removed in either callback.
		wallListView.addFooterView(loadingView, null, false);

		TextView txtEmpty = (TextView)empty.findViewById(R.id.txtEmpty);
		txtEmpty.setText(activity.getResources().getString(R.string.blogs_empty));

		new LoadData<BlogsWrapper>(ops, false,
				(ActionBarActivity) activity).execute("GetBlogs",
				BlogsWrapper.class, new DataLoadedCallback<BlogsWrapper>() {

					@Override
					public void onDataLoaded(BlogsWrapper data, Response r) {
						isLoading = false ;
						blogAdapter.addAll(data.getListBlogs());
						// Fewer than 20 rows means this was the last page; with none at all the
						// empty footer is shown.
						if (data.getListBlogs().size() < 20){

							hasMore = false;
							if (data.getListBlogs().size() == 0) {
								// Removed first so a repeated call does not stack a second empty
								// footer.
								wallListView.removeFooterView(empty);
								wallListView.addFooterView(empty, null, false);
							}
						}
						else
							hasMore = true;
						wallListView.removeFooterView(loadingView);

					}
					@Override
					public void onDataLoadingError(){
						isLoading = false ;
						wallListView.removeFooterView(loadingView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
															long id) {
				//get the data
				BlogListItem item = blogAdapter.getItem(position - 1);
				//create preview page data
				PreviewPageData d = new PreviewPageData();
				// The preview is told the item's type and blog guid; the document list uses type 1
				// in the same way.
				d.Type = 2;
				d.IdGuid = item.blogGuid;
				//navigate to preview activity
				((MainActivity)activity).navigateToPreview(d);
			}
		});
		return (blogAdapter);
	}

	public void loadMoreBlogData(MelrerioApplication globApp,
			final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		// Only the very last row counts here: with 21 entries in the list, the last visible
		// position must reach 20.
		int thresholdPosition = wallListView.getCount() - 1;
		if (wallListView.getLastVisiblePosition() >= thresholdPosition && hasMore && !isLoading) {
			isLoading = true ;
			currentPage++;
			// Remembers the refresh generation this page belongs to.
			final int requestRefreshCount = refreshCount;
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("take", "20");
			ops.put("pointedInt", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("filterString", "");
			ops.put("currPage", Integer.toString(currentPage));
			ops.put("ticket", globApp.getTicket());

			wallListView.addFooterView(loadingView, null, false);

			new LoadData<BlogsWrapper>(ops, false,
					(ActionBarActivity) activity).execute("GetBlogs",
					BlogsWrapper.class, new DataLoadedCallback<BlogsWrapper>() {

						@Override
						public void onDataLoaded(BlogsWrapper data, Response r) {
							// Out of date after a refresh, so the rows are dropped and only the
							// footer goes; the refresh callback clears isLoading.
							if (requestRefreshCount != refreshCount) {
								wallListView.removeFooterView(loadingView);
								return;
							}
							isLoading = false ;
							blogAdapter.addAll(data.getListBlogs());
							blogAdapter.notifyDataSetChanged();
							if (data.getListBlogs().size() < 20)
								hasMore = false;
							else
								hasMore = true;
							wallListView.removeFooterView(loadingView);
						}
						@Override
						public void onDataLoadingError(){
							wallListView.removeFooterView(loadingView);
							if (requestRefreshCount != refreshCount)
								return;
							isLoading = false;
							// Reverts the page bump so a later scroll retries this page rather
							// than skipping it.
							currentPage--;
							Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						}
					}, activity);
		}
	}

	/**
	 * Pull-to-refresh: loads the blogs again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshBlogData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		isLoading = true;
		// A new generation makes pending page responses discard themselves; isLoading stops new
		// ones until this finishes.
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("take", "20");
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("filterString", "");
		ops.put("currPage", "1");
		ops.put("ticket", globApp.getTicket());

		new LoadData<BlogsWrapper>(ops, true, (ActionBarActivity) activity).execute("GetBlogs",
				BlogsWrapper.class, new DataLoadedCallback<BlogsWrapper>() {
					@Override
					public void onDataLoaded(BlogsWrapper result, Response response) {
						isLoading = false;
						// Page 1 is now the last page loaded, so the next scroll asks for page 2.
						currentPage = 1;
						blogAdapter.clear();
						blogAdapter.addAll(result.getListBlogs());
						// Same fullness test as the other callbacks: 20 rows keeps paging on, 19
						// or fewer stops it.
						hasMore = result.getListBlogs().size() >= 20;
						// Empty footer is cleared each time and re-added only for an empty result.
						wallListView.removeFooterView(empty);
						if (result.getListBlogs().size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						isLoading = false;
						// On failure nothing in the adapter or paging state changes; only the
						// refresh indicator and isLoading are reset.
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}

/*
 * Shows the documents attached to the pointed item as a list paged 20 at a time from GetDocuments.
 * getDocumentData must run first: it creates the DocumentListAdapter, installs the click handler
 * that opens a preview, and loads page 1. loadMoreDocumentData appends later pages once the last
 * row is visible, and refreshDocumentData reloads page 1 and replaces the rows only when it
 * succeeds. Unlike the other lists here, hasMore and the adapter are private, so callers reach the
 * adapter only through the getDocumentData return value. The fields isLoading, currentPage and
 * refreshCount keep page requests one at a time and drop page responses made stale by a refresh.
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
import com.melrerio.adapters.DocumentListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.DocumentListItem;
import com.elrelix.models.DocumentsWrapper;
import com.elrelix.models.PreviewPageData;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Document {

	/**
	 * Page number last requested; raised before each page request and restored if it fails.
	 */
	private int currentPage = 1;
	/**
	 * Whether a further page may exist, true only when the last page came back full with 20 rows.
	 */
	private boolean hasMore;
	/**
	 * Created by getDocumentData; loadMoreDocumentData and refreshDocumentData assume it already
	 * exists.
	 */
	private DocumentListAdapter documentListAdapter;
	private boolean isLoading = false ;
	/**
	 * Bumped by each refresh so page callbacks can tell their response arrived too late.
	 */
	private int refreshCount = 0;
	/**
	 * Notified only when getDocumentData's first page succeeds.
	 */
	private OnDataLoadedListener onDataLoadedListener;

	public DocumentListAdapter getDocumentData(	final MelrerioApplication globApp,
																							final FragmentActivity activity,
																							final ListView wallListView,
																							final View loadingView,
																							final View empty) {
		// Marked busy before the request so a page-2 request cannot start alongside page 1.
		isLoading = true ;
		documentListAdapter = new DocumentListAdapter(activity);
		// The adapter gets the activity both through its constructor and through this field.
		documentListAdapter.activity = activity ;

		Map<String, String> ops = new LinkedHashMap<String, String>();
		// Request parameters are rebuilt identically in all three methods apart from currPage; a
		// change to one set has to be repeated in the others.
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("idTypeOfDocument", "");
		ops.put("take", "20");
		ops.put("filterString", "");
		ops.put("idDemo", "");
		ops.put("showInDemo", "false");
		ops.put("ticket", globApp.getTicket());
		ops.put("returnProfileInfo", "false");
		ops.put("currPage", "1");
		// Loading footer is added non-selectable and taken off in both callbacks.
		wallListView.addFooterView(loadingView, null, false);

		TextView txtEmpty = (TextView)empty.findViewById(R.id.txtEmpty);
		txtEmpty.setText(activity.getResources().getString(R.string.documents_empty));

		new LoadData<DocumentsWrapper>(ops, false,
				(ActionBarActivity) activity).execute("GetDocuments",
				DocumentsWrapper.class, new DataLoadedCallback<DocumentsWrapper>() {

					@Override
					public void onDataLoaded(DocumentsWrapper data, Response r) {
						if(onDataLoadedListener != null)
							onDataLoadedListener.onDataLoaded();
						isLoading = false ;
						documentListAdapter.addAll(data.ListDocuments);
						// setSolApp is called only after a successful first page; on error the
						// adapter never receives it.
						documentListAdapter.setSolApp(globApp);
						// A short page closes paging; 7 rows sets hasMore false, and 0 rows also
						// shows the empty footer.
						if (data.ListDocuments.size() < 20) {
							hasMore = false;
							if (data.ListDocuments.size() == 0) {
								// Removing first prevents a second copy of the empty footer.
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
				DocumentListItem item = documentListAdapter
						.getItem(position-1);
				//create preview page data
				PreviewPageData d = new PreviewPageData();
				// The preview gets type 1 and the document's id; the blog list uses type 2 the
				// same way.
				d.Type = 1;
				d.IdGuid = item.IdDocuments;
				//navigate to preview activity
				((MainActivity)activity).navigateToPreview(d);
			}
		});
		return (documentListAdapter);
	}

	public void loadMoreDocumentData(	MelrerioApplication globApp,
																		final FragmentActivity activity,
																		final ListView wallListView,
																		final View loadingView,
																		final View empty) {
		// Requests the next page only when the final row is on screen: with 21 entries, position
		// 20 must be visible.
		int thresholdPosition = wallListView.getCount() - 1;
		if (wallListView.getLastVisiblePosition() >= thresholdPosition && hasMore  && !isLoading) {
			isLoading = true ;
			currentPage++;
			// The refresh generation at request time, checked in both callbacks.
			final int requestRefreshCount = refreshCount;
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("pointedInt", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("idTypeOfDocument", "");
			ops.put("take", "20");
			ops.put("filterString", "");
			ops.put("idDemo", "");
			ops.put("showInDemo", "false");
			ops.put("ticket", globApp.getTicket());
			ops.put("returnProfileInfo", "false");
			ops.put("currPage", Integer.toString(currentPage));
			wallListView.addFooterView(loadingView, null, false);
			new LoadData<DocumentsWrapper>(ops, false,
					(ActionBarActivity) activity).execute("GetDocuments",
					DocumentsWrapper.class, new DataLoadedCallback<DocumentsWrapper>() {

						@Override
						public void onDataLoaded(DocumentsWrapper data, Response r) {
							// A refresh began during this request, so its rows are discarded and
							// only the footer is removed; isLoading is cleared by the refresh.
							if (requestRefreshCount != refreshCount) {
								wallListView.removeFooterView(loadingView);
								return;
							}
							isLoading = false ;
							documentListAdapter.addAll(data.ListDocuments);
							documentListAdapter.notifyDataSetChanged();
							if (data.ListDocuments.size() < 20)
								hasMore = false;
							else
								hasMore = true;
							wallListView.removeFooterView(loadingView);
						}
						@Override
						public void onDataLoadingError(){
							wallListView.removeFooterView(loadingView);
							// Stale failures return after removing the footer, since the refresh
							// resets currentPage itself.
							if (requestRefreshCount != refreshCount)
								return;
							isLoading = false;
							// Undoes the earlier increment so the next scroll retries this page.
							currentPage--;
							Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						}
					}, activity);
		}
	}

	/**
	 * Has to be set before the first page returns, or that load goes unreported.
	 */
	public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
		this.onDataLoadedListener = onDataLoadedListener;
	}

	/**
	 * Pull-to-refresh: loads the documents again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshDocumentData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// isLoading blocks new page requests during the reload, and the counter bump invalidates
		// any already in flight.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("idTypeOfDocument", "");
		ops.put("take", "20");
		ops.put("filterString", "");
		ops.put("idDemo", "");
		ops.put("showInDemo", "false");
		ops.put("ticket", globApp.getTicket());
		ops.put("returnProfileInfo", "false");
		ops.put("currPage", "1");

		new LoadData<DocumentsWrapper>(ops, true, (ActionBarActivity) activity).execute("GetDocuments",
				DocumentsWrapper.class, new DataLoadedCallback<DocumentsWrapper>() {
					@Override
					public void onDataLoaded(DocumentsWrapper result, Response response) {
						isLoading = false;
						// Paging restarts from the reloaded page, so the next scroll fetches page
						// 2.
						currentPage = 1;
						documentListAdapter.clear();
						documentListAdapter.addAll(result.ListDocuments);
						// Same fullness rule as the page callbacks: 20 rows leaves paging open.
						hasMore = result.ListDocuments.size() >= 20;
						// Empty footer is cleared, then shown again only when the reload returned
						// no rows.
						wallListView.removeFooterView(empty);
						if (result.ListDocuments.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						isLoading = false;
						// On failure the old rows and paging state remain; only isLoading and the
						// refresh indicator are reset.
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}

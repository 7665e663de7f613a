/*
 * Shows the user's pending requests in one list, with pull-to-refresh and navigation when a row is
 * tapped. onCreateView reuses the adapter held in data once a first load has succeeded. Otherwise
 * it calls GetUserRequests through LoadData and turns the result into rows with
 * Requests.loadRequests. The refresh listener repeats the same request and replaces the adapter's
 * contents. Tapping a row opens a preview built by previewQA for object type 8, or the sender's
 * wall for other types. Rows whose sender type is 1 and whose sender guid matches the logged-in
 * user's are ignored.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.NtfRequestListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Requests;
import com.elrelix.models.NtfRequestsWrapper;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class NtfRequestFragment extends Fragment {

	protected SwipeRefreshLayout swiperefresh;
	protected MainActivity activity;
	protected MelrerioApplication globApp = null;
	protected ListView requestsLv;
	protected GifImageView progressBarce;
	protected DataToSave data;



	/**
	 * Keeps the adapter, the user info and whether a first load succeeded, so that a recreated
	 * view can reuse them; there is no paging state here.
	 */
	private class DataToSave {
		public NtfRequestListAdapter requestsListAdapter;		
		public UserLoggedInfo userLoggedInfo;
		public boolean hasLoaded = false;
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ntf_requests, container, false);
		MainActivity.navContainer.setVisibility(View.VISIBLE);

		Object savedData = null;
		// Non-null only when this fragment instance already had state; the stored user info is put
		// back into the application object.
		if ((savedData = onRetainNonConfigurationInstance()) != null) {
			data = (DataToSave) savedData;
			globApp = ((MelrerioApplication) getActivity().getApplication());
			globApp.setUserLoggedInfo(data.userLoggedInfo);
		} else {
			data = new DataToSave();
			globApp = ((MelrerioApplication) getActivity().getApplication());
			data.userLoggedInfo = globApp.getUserLoggedInfo();
		}


		activity = (MainActivity) getActivity();
		activity.setTitle("Requests");
		activity.selectButton(activity.btnRequests, true);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().setHomeButtonEnabled(false);
		final TextView title = activity.getActionBarTitleView();
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
		title.startAnimation(anim);


		progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
		swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
		requestsLv = (ListView) view.findViewById(R.id.wallListView);

		swiperefresh.setColorSchemeResources(R.color.light_blue);

		// The adapter is reused only after a successful first load, and setSolApp is called again
		// so it receives the current activity.
		if (savedData!=null && data.hasLoaded) {
			requestsLv.setAdapter(data.requestsListAdapter);
			progressBarce.setVisibility(View.GONE);
			data.requestsListAdapter.setSolApp(globApp, activity);
			if(data.requestsListAdapter.getCount()==0){

			}
		} else {

			data.requestsListAdapter = new NtfRequestListAdapter(activity);
			data.requestsListAdapter.setSolApp(globApp, activity);

			// The first load and the refresh send the same four parameters: the session ticket, an
			// empty pn, sp 0 and lp 20.
			Map<String, String> ops = new LinkedHashMap<>();			
			ops.put("ticket", globApp.getTicket());
			ops.put("pn", "");
			ops.put("sp", "0");
			ops.put("lp", "20");

			new LoadData<NtfRequestsWrapper>(ops, false, activity)
			.execute("GetUserRequests", NtfRequestsWrapper.class, new DataLoadedCallback<NtfRequestsWrapper>() {
				// on data is loaded
				@Override
				public void onDataLoaded(NtfRequestsWrapper result, Response response) {
					progressBarce.setVisibility(View.GONE);

					ArrayList<Requests.RequestListWrapper> requests = Requests.loadRequests(result);
					// Clearing before addAll leaves the adapter holding exactly the rows from this
					// response.
					data.requestsListAdapter.clear();
					data.requestsListAdapter.addAll(requests);

					requestsLv.setAdapter(data.requestsListAdapter);					

					data.hasLoaded = true;
					// total adds up the sizes of the fourteen request lists in the response.
					int total = result.getUserRequests().CommunityMemberRequests.size() + result.getUserRequests().CommunityRequests.size() 
							+ result.getUserRequests().CommunityRequestToJoin.size() + result.getUserRequests().CompanyAdminRequests.size()
							+ result.getUserRequests().ContactRequests.size() + result.getUserRequests().ContatSuggestions.size() 
							+ result.getUserRequests().DemoRequests.size() + result.getUserRequests().EmployeeRequests.size()
							+ result.getUserRequests().EventAdminRequests.size() + result.getUserRequests().EventRequestInvitations.size()
							+ result.getUserRequests().EventRequests.size() + result.getUserRequests().ExpertRequests.size()
							+ result.getUserRequests().ProductAdminRequests.size() + result.getUserRequests().QaRequests.size();

					MainActivity.getNavigationBadges();
				}

				@Override
				public void onDataLoadingError() {
					// hasLoaded stays false after a failure, so a recreated view requests the list
					// again; the adapter is still attached and a toast is shown.
					progressBarce.setVisibility(View.GONE);
					requestsLv.setAdapter(data.requestsListAdapter);
					Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
				}
			}, activity);

		}


		// Pull down to refresh
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				Map<String, String> ops = new LinkedHashMap<>();			
				ops.put("ticket", globApp.getTicket());
				ops.put("pn", "");
				ops.put("sp", "0");
				ops.put("lp", "20");
				
				new LoadData<NtfRequestsWrapper>(ops, true, activity)
				.execute("GetUserRequests", NtfRequestsWrapper.class, new DataLoadedCallback<NtfRequestsWrapper>() {
					@Override
					public void onDataLoaded(NtfRequestsWrapper result, Response response) {
						// On success the rows are replaced in the same adapter the list already
						// shows, and hasLoaded is left unchanged.
						ArrayList<Requests.RequestListWrapper> requests = Requests.loadRequests(result);
						data.requestsListAdapter.clear();
						data.requestsListAdapter.addAll(requests);


						int total = result.getUserRequests().CommunityMemberRequests.size() + result.getUserRequests().CommunityRequests.size() 
								+ result.getUserRequests().CommunityRequestToJoin.size() + result.getUserRequests().CompanyAdminRequests.size()
								+ result.getUserRequests().ContactRequests.size() + result.getUserRequests().ContatSuggestions.size() 
								+ result.getUserRequests().DemoRequests.size() + result.getUserRequests().EmployeeRequests.size()
								+ result.getUserRequests().EventAdminRequests.size() + result.getUserRequests().EventRequestInvitations.size()
								+ result.getUserRequests().EventRequests.size() + result.getUserRequests().ExpertRequests.size()
								+ result.getUserRequests().ProductAdminRequests.size() + result.getUserRequests().QaRequests.size();
					
						MainActivity.getNavigationBadges();
						swiperefresh.setRefreshing(false);
					}

					@Override
					public void onDataLoadingError() {
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						// The spinner stops 100 ms later through a Handler post rather than at
						// once.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swiperefresh.setRefreshing(false);
							}
						}, 100);
					}
				}, activity);
			}
		});

	
		requestsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position maps straight to the adapter, since this list adds no header or
				// footer.
				Requests.RequestListWrapper request = data.requestsListAdapter.getItem(position);
				// The guids are compared as lower-cased strings, so differences in letter case do
				// not matter; when sender type 1 comes with the user's own guid, the tap does
				// nothing.
				if(!(request.SenderType == 1 && request.SenderGuid.toString().toLowerCase().equals(globApp.getUserLoggedInfo().GuidId.toString().toLowerCase()))){
					// Object type 8 opens a preview of type 7 built from the request; any other
					// type stores the sender as the pointed profile and opens
					// wall_pointed_fragment.
					if (request.ObjType == 8)
						activity.navigateToPreview(previewQA(request, 7));
					else {
						globApp.setPointedShortInfo(request.SenderType, request.SenderGuid, null, request.SenderFullname);

						activity.navigate(MainActivityNavigation.wall_pointed_fragment);
					}
				}					
			}
		});



		globApp.GALogScreen(getActivity().getTitle().toString());
		return view;
	}


	/**
	 * Builds the preview target: IdGuid comes from ObjGuid2, Type from the argument, and the
	 * object is the sender, with ObjectType 1 and SetShortInfo true.
	 */
	public static PreviewPageData previewQA(Requests.RequestListWrapper request, int type) {

		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = request.ObjGuid2;
		dataDoc.Type = type;
		dataDoc.SetShortInfo = true;
		dataDoc.ObjectGuid = request.SenderGuid;
		dataDoc.ObjectType = 1;

		return dataDoc;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Selects the Requests button again on every resume.
		activity.selectButton(activity.btnRequests, true);
	}

	/**
	 * Returns the current state, which is null before the first onCreateView; that method uses
	 * this to tell a first view from a recreated one.
	 */
	public Object onRetainNonConfigurationInstance() {
		return data;
	}

	public void scrollToTop() {
		// The null check covers calls made before onCreateView has found the list.
		if (requestsLv != null) {
			requestsLv.smoothScrollToPosition(0);
		}
	}
}

/*
 * Shows a grid of company suggestions fetched page by page from the REST service and lets the user
 * follow or unfollow each one. Once the RecyclerView has a width, the grid is sized and the
 * adapter attached. Page 1 is requested only when no adapter exists yet, and an endless scroll
 * listener calls loadData for later pages. Because the instance is retained, the adapter and its
 * rows outlive a recreated view and are reattached without a new request. Follow taps come back
 * from the adapter through onFollowClicked, which posts a request built from the app's analytics
 * and session ticket and writes the outcome back to that row.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrerio.adapters.SuggestionToConnectAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.MelrerioAnalyticsModel;
import com.melrerio.utils.EndlessRecyclerOnScrollListener;
import com.melrerio.widgets.GridVerticalSpacingItemDecoration;
import com.elrelix.models.ManageUseFollow;
import com.elrelix.models.SuggestionToConnectWrapperModel;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestionToConnectFragment extends Fragment implements SuggestionToConnectAdapter.FollowInterface {

    /**
     * Page size sent as "take", and also the last-page threshold: a response with fewer than 20
     * companies is treated as the final page.
     */
    private static int RESULT_PER_PAGE = 20;
    MelrerioApplication globalApp;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressWindowBar)
    GifImageView progressWindowBar;
    private ServiceCalls restService;
    private SuggestionToConnectAdapter suggestionToConnectAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private GridLayoutManager layoutManager;
    private Unbinder unbinder;

    public static SuggestionToConnectFragment newInstance() {

        SuggestionToConnectFragment fragment = new SuggestionToConnectFragment();
        // Retaining the instance keeps restService, the adapter and its loaded rows across
        // configuration changes; the null check in onViewCreated relies on this to skip reloading.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restService = RestAPIFactory.getRestService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggestions_to_connect, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        globalApp = (MelrerioApplication) getActivity().getApplication();
        final int columnWidth = getResources().getDimensionPixelSize(R.dimen.suggestion_to_connect_column_width);
        super.onViewCreated(view, savedInstanceState);
        // Deferred with post until the RecyclerView has been laid out, because the column count is
        // derived from its measured width; everything that needs layoutManager, including the
        // scroll listener, is set up inside this runnable.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // At least one column even when the view is narrower than a column: width 1080
                // with column width 320 gives 3, while width 300 gives 300/320 = 0, which is
                // raised to 1.
                int spanCount = Math.max(1, recyclerView.getWidth() / columnWidth);
                layoutManager = new GridLayoutManager(getContext(), spanCount);
                recyclerView.setLayoutManager(layoutManager);
                // Leftover width is shared out as spacing per column: 1080 minus 3 columns of 320
                // leaves 120, so spacing is 40. A single column keeps the fixed 20 and ignores the
                // leftover, which can be negative then.
                double spaceToConsume = recyclerView.getWidth() - spanCount * columnWidth;
                double spacing = 20;
                if (spanCount > 1) {
                    spacing = spaceToConsume / spanCount;
                }

                recyclerView.addItemDecoration(new GridVerticalSpacingItemDecoration((int) spacing, spanCount));
                // A null adapter means this is the first view of this instance, so it is created
                // and page 1 requested; otherwise the retained adapter is reattached with its rows
                // and no request.
                if (suggestionToConnectAdapter == null) {
                    suggestionToConnectAdapter = new SuggestionToConnectAdapter(SuggestionToConnectFragment.this, globalApp);
                    recyclerView.setAdapter(suggestionToConnectAdapter);
                    loadData(1);
                } else {
                    recyclerView.setAdapter(suggestionToConnectAdapter);
                }
                // Both loadData callbacks call setLoading on endlessRecyclerOnScrollListener, so
                // it has to be assigned before the first response is handled; it is created here,
                // right after the first request starts.
                addScrollListener(layoutManager);

                // Set span size...
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Company rows take one column each; every other view type spans the whole
                        // row.
                        final int itemViewType = suggestionToConnectAdapter.getItemViewType(position);

                        if (itemViewType == SuggestionToConnectAdapter.VIEW_TYPE_COMPANY) {
                            return 1;
                        }
                        return spanCount;
                    }
                });
            }
        });
    }

    /**
     * Asks for one page of suggestions for the logged-in user. Page numbers start at 1, and later
     * ones come from the scroll listener.
     */
    private void loadData(int page) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("loggedInId", String.valueOf(((MelrerioApplication) (getActivity().getApplication())).getLoggedUserId()));
        params.put("ticket", ((MelrerioApplication) getActivity().getApplication()).getTicket());
        params.put("type", "2");
        params.put("page", String.valueOf(page));
        params.put("take", String.valueOf(RESULT_PER_PAGE));
        restService.GetRandomSuggestions(params, new Callback<SuggestionToConnectWrapperModel>() {
            @Override
            public void success(SuggestionToConnectWrapperModel model, Response response) {
                // The response can arrive after the fragment has left its activity, and then no UI
                // is touched.
                if (getActivity() != null) {
                    if (model.companiesList.size() > 0) {
                        suggestionToConnectAdapter.addAll(model.companiesList);
                    }
                    progressWindowBar.setVisibility(View.INVISIBLE);
                    // A short page is the last one: the listener's loading flag is left set and
                    // the bottom progress bar is removed. A full page clears the flag again.
                    if (model.companiesList.size() < RESULT_PER_PAGE) {
                        endlessRecyclerOnScrollListener.setLoading(true);
                        suggestionToConnectAdapter.removeBottomProgressBar();
                    } else {
                        endlessRecyclerOnScrollListener.setLoading(false);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On error the message is shown, the progress views are removed and the loading
                // flag is cleared.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                    progressWindowBar.setVisibility(View.INVISIBLE);
                    suggestionToConnectAdapter.removeBottomProgressBar();
                    endlessRecyclerOnScrollListener.setLoading(false);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The retained fragment outlives its view, so the ButterKnife bindings to the old views
        // are released here.
        unbinder.unbind();
    }

    @Override
    public void onFollowClicked(int id, final int adapterPosition, final boolean follow) {
        ManageUseFollow followRequest = buildFollowRequest(id, follow);
        RestAPIFactory.getRestService().PostManageUseFollow(followRequest, new Callback<Integer>() {
            @Override
            public void success(Integer integer, Response response) {
                // Success stores the requested state on that row; failure writes the opposite of
                // it.
                suggestionToConnectAdapter.setFollowing(adapterPosition, follow);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                suggestionToConnectAdapter.setFollowing(adapterPosition, !follow);
            }
        });
    }

    private void addScrollListener(GridLayoutManager gridLayoutManager) {
        // onLoadMore adds a progress row at the bottom, then requests the page number the listener
        // supplies.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener((gridLayoutManager)) {
            @Override
            public void onLoadMore(int currentPage) {
                suggestionToConnectAdapter.addBottomProgressBar();
                loadData(currentPage);
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private ManageUseFollow buildFollowRequest(int id, boolean follow) {
        MelrerioAnalyticsModel analyticsModel = globalApp.getUserAnalytics();
        // Location fields are sent as empty strings; they and the analytics model are serialized
        // with Gson into the request's string fields.
        JsonObject solGeo = new JsonObject();
        solGeo.addProperty("latitude", "");
        solGeo.addProperty("longitude", "");
        solGeo.addProperty("city_name", "");
        solGeo.addProperty("country_name", "");

        ManageUseFollow mufParams = new ManageUseFollow();
        mufParams.objectId = String.valueOf(id);
        mufParams.typeOfConnectivity = "2";
        // The object type comes from SuggestionType.Company, since this screen lists only
        // companies.
        mufParams.objectType = SuggestionType.Company.objectType;
        mufParams.InsertUpdate = follow;

        mufParams.solAnl = new Gson().toJson(analyticsModel);
        mufParams.solGeo = new Gson().toJson(solGeo);
        mufParams.ticket = globalApp.getTicket();
        mufParams.loggedInUserId = globalApp.getLoggedUserId();
        return mufParams;
    }

    /**
     * Maps each suggestion kind to the object type code a follow request sends; only Company is
     * used here.
     */
    public enum SuggestionType {
        People("18"),
        Company("16"),
        Product("17");

        public final String objectType;

        SuggestionType(String objectType) {
            this.objectType = objectType;
        }
    }

}

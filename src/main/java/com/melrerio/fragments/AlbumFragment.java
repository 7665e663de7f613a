/*
 * Shows in a grid the albums of whatever the application currently points to, fetched with
 * LoadData's GetMediaAlbums call using the pointed type, id and guid, the user guid and the
 * ticket. A DataToSave holder outlives the view: the first onCreateView fills it and starts the
 * request, and later calls on the same instance reattach the stored adapter without a network
 * call. Albums with no photos are dropped on both the first load and pull-to-refresh. Tapping a
 * tile opens its preview through MainActivity.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.AlbumListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.AlbumListItem;
import com.elrelix.models.AlbumWrapper;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

/**
 * The host must be a MainActivity and its application a MelrerioApplication; both are cast without
 * checks.
 */
public class AlbumFragment extends Fragment {
    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;
    protected GridView gvAlbums;
    protected MelrerioApplication globApp = null;
    /**
     * Created once per fragment instance and kept when the view is rebuilt;
     * onRetainNonConfigurationInstance hands it back to onCreateView.
     */
    protected DataToSave data;

    /**
     * Cleared in onDetach. The first-load callbacks and the refresh error toast check it, so late
     * responses skip their view work.
     */
    private boolean isFragmentActive = true;

    /**
     * Holds what must survive a view rebuild: the adapter with its loaded albums, and the logged
     * user info that is pushed back into the application on reuse.
     */
    private class DataToSave {
        AlbumListAdapter albumAdapter;
        UserLoggedInfo userLoggedInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_album, container, false);

        // This returns the data field, so it is null on a fresh instance and non-null once this
        // instance has run onCreateView; that choice selects reuse or a new request below.
        Object obj = onRetainNonConfigurationInstance();

        globApp = ((MelrerioApplication)getActivity().getApplication());

        if(obj != null) {
            this.data = (DataToSave)obj;
            // Puts the stored logged user back into the application, where a later refresh reads
            // its GuidId.
            globApp.setUserLoggedInfo(this.data.userLoggedInfo);
        }
        else {
            this.data = new DataToSave();

            this.data.userLoggedInfo = globApp.getUserLoggedInfo();
        }

        // The plain title is used only when the pointed type is 1 and the pointed id equals the
        // logged user's id, compared with intValue so that two distinct Integer objects still
        // match. For example, ids 42 and 42 give Albums; otherwise the title reads <name>'s
        // Albums.
        if(globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == this.data.userLoggedInfo.Id.intValue()){
            getActivity().setTitle("Albums");
        }
        else{
            getActivity().setTitle(Html.fromHtml(globApp.getPointedFullName() + "'s Albums"));
        }
        TextView title = ((MainActivity)getActivity()).getActionBarTitleView();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(anim);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        gvAlbums = (GridView) view.findViewById(R.id.gvAlbums);
        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // Reuse path: the stored adapter already holds the filtered albums. It is attached at
        // once, the progress GIF is hidden, and the empty message is shown if no album remains.
        if(obj != null) {
            gvAlbums.setAdapter(this.data.albumAdapter);
            progressBarce.setVisibility(View.GONE);

            if (this.data.albumAdapter.getCount() == 0)
                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
        }
        else {
            // First load: the adapter starts empty and is attached to the grid only when the
            // request ends, on either outcome.
            this.data.albumAdapter = new AlbumListAdapter(getActivity());

            Map<String, String> params = new LinkedHashMap<String, String>();

            params.put("pointedType", String.valueOf(globApp.getPointedType()));
            params.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
            params.put("pointedId", globApp.getPointedId().toString());
            params.put("pointedGuid", globApp.getPointedGuid().toString());
            params.put("ticket", globApp.getTicket());

            new LoadData<AlbumWrapper>(params, false, (ActionBarActivity) getActivity()).execute("GetMediaAlbums", AlbumWrapper.class, new DataLoadedCallback<AlbumWrapper>() {
                @Override
                public void onDataLoaded(AlbumWrapper wrapper, Response response) {
                    if(isFragmentActive) {
                        progressBarce.setVisibility(View.GONE);

                        // Removes albums whose PhotosCount is 0 before they reach the adapter. For
                        // example, counts 5, 0 and 2 leave two tiles, and the empty check below
                        // counts only what is left.
                        Iterator<AlbumListItem> iter = wrapper.Albums.iterator();
                        while (iter.hasNext()) {
                            if (iter.next().PhotosCount == 0)
                                iter.remove();
                        }
                        data.albumAdapter.addAll(wrapper.Albums);
                        data.albumAdapter.setSolApp(globApp);

                        gvAlbums.setAdapter(data.albumAdapter);

                        if (wrapper.Albums.size() == 0)
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDataLoadingError() {
                    if(isFragmentActive) {
                        // There was an error while grabbing data, stop progress bar
                        progressBarce.setVisibility(View.GONE);

                        // On error the empty adapter is still given the application object and
                        // attached, so a later pull-to-refresh fills a grid that already shows it.
                        // The empty message stays hidden.
                        data.albumAdapter.setSolApp(globApp);
                        gvAlbums.setAdapter(data.albumAdapter);

                        Toast.makeText(getActivity(), "There was an error. Please check your Internet " +
                                "Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }
            }, getActivity());
        }

        // Pauses the adapter's image loader while the grid moves and resumes it once the grid is
        // idle. The adapter exists by this point on both paths.
        gvAlbums.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.albumAdapter.mImageLoader.resume();
                } else {
                    data.albumAdapter.mImageLoader.pause();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Pull-to-refresh reissues the same request, replaces the adapter's contents instead of
        // appending to them, and stops the spinner on either outcome.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, String> params = new LinkedHashMap<String, String>();

                params.put("pointedType", String.valueOf(globApp.getPointedType()));
                params.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                params.put("pointedId", globApp.getPointedId().toString());
                params.put("pointedGuid", globApp.getPointedGuid().toString());
                params.put("ticket", globApp.getTicket());

                new LoadData<AlbumWrapper>(params, true, (ActionBarActivity)getActivity()).execute("GetMediaAlbums", AlbumWrapper.class, new DataLoadedCallback<AlbumWrapper>() {
                    @Override
                    public void onDataLoaded(AlbumWrapper wrapper, Response response) {
                        data.albumAdapter.clear();

                        Iterator<AlbumListItem> iter = wrapper.Albums.iterator();
                        while (iter.hasNext()) {
                            if (iter.next().PhotosCount == 0)
                                iter.remove();
                        }
                        data.albumAdapter.addAll(wrapper.Albums);

                        // The empty message is toggled both ways here because an earlier load may
                        // have shown it.
                        if (wrapper.Albums.size() == 0)
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        else
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);

                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        if(isFragmentActive)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet " +
                                    "Connection and try again", Toast.LENGTH_LONG).show();

                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        swiperefresh.setRefreshing(false);
                                    }
                                },
                                100);
                    }
                }, getActivity());
            }
        });

        gvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlbumListItem item = data.albumAdapter.getItem(i);

                // Copies the album's id, title, owner, counters and liked flag into the preview
                // data before MainActivity opens the preview.
                PreviewPageData previewData = new PreviewPageData();
                previewData.IdGuid = item.IdAlbums;
                previewData.Type = 4;   //MEDIA
                previewData.Extra = item.Title;
                previewData.IdUser = item.IdUser;
                previewData.CountComments = item.CountComments;
                previewData.CountLikes = item.CountLikes;
                previewData.ShareCount = item.ShareCount;
                previewData.IsLiked = item.IsLiked;

                ((MainActivity)getActivity()).navigateToPreview(previewData);
            }
        });

        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    @Override
    public void onDetach() {
        // Set false before the superclass call and never set back, so any later callback that
        // checks the flag is skipped.
        isFragmentActive = false;
        super.onDetach();
    }

    public Object onRetainNonConfigurationInstance() {
        return data;
    }
}

/*
 * Shows the message notifications for the pointed user from the GetNtfMessages call, with
 * swipe-to-refresh, taps that open a conversation, and buttons for a new message or the message
 * folders. onCreateView sets up the title and views, then either reuses the adapter held in a
 * DataToSave object or fetches page 1. Both the first load and a refresh replace the whole list
 * and then ask MainActivity to reload its navigation badges. Only page 1 is ever requested, and no
 * flag tracks a running request.
 */
package com.melrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.activities.TagingActivity;
import com.melrerio.adapters.NtfMessagesListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.NtfMessagesListItem;
import com.elrelix.models.NtfMessagesWrapper;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class NtfMessagesFragment extends Fragment {

    /**
     * Holds the adapter and loaded flag across view rebuilds of this same fragment object; null
     * before the first onCreateView.
     */
    protected DataToSave data;
    protected ListView messagesLv;
    protected GifImageView progressBarce;
    protected SwipeRefreshLayout swiperefresh;
    protected MainActivity activity;
    public LinearLayout btnMessageFolder;
    public LinearLayout btnNewMessage;


    protected MelrerioApplication globApp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_ntf_messages, container, false);

        // Null on the first onCreateView of this object, and the earlier DataToSave when the view
        // is rebuilt.
        final Object retainedData = onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();


        if (retainedData != null) {
            data = (DataToSave) retainedData;
            // Puts back the logged user that was current when the list was loaded, since the
            // new-message button reads it from the application.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
        } else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
        }

        activity = (MainActivity) getActivity();
        activity.setTitle("Messages");
        // Highlights the Messages button; onResume does the same whenever this fragment becomes
        // active again.
        activity.selectButton(activity.btnMessages, true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setHomeButtonEnabled(false);

        TextView title = activity.getActionBarTitleView();
        Animation mLoadAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        title.startAnimation(mLoadAnimation);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        messagesLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);

        btnMessageFolder = (LinearLayout) view.findViewById(R.id.btnMessageFolder);
        btnMessageFolder.setOnClickListener(onClickhandler);


        btnNewMessage = (LinearLayout) view.findViewById(R.id.btnNewMessage);
        btnNewMessage.setOnClickListener(onClickhandler);


        // Reuse needs both a retained object and a finished load; a retained object whose first
        // request failed or has not returned gets a fresh adapter and a new request.
        if (retainedData != null && data.hasLoaded) {

            messagesLv.setAdapter(data.messagesListAdapter);
            progressBarce.setVisibility(View.GONE);
            if (data.messagesListAdapter.getCount() == 0) {
                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
            }
        } else {
            data.messagesListAdapter = new NtfMessagesListAdapter(activity);
            // The adapter is given the application object through setSolApp.
            data.messagesListAdapter.setSolApp(globApp);

            Map<String, String> ops = new LinkedHashMap<>();
            // userId carries the pointed id, not the logged user's id.
            ops.put("userId", globApp.getPointedId().toString());
            ops.put("ticket", globApp.getTicket());
            ops.put("currPage", "1");


            new LoadData<NtfMessagesWrapper>(ops, false, activity).execute("GetNtfMessages", NtfMessagesWrapper.class, new DataLoadedCallback<NtfMessagesWrapper>() {

                @Override
                public void onDataLoaded(NtfMessagesWrapper result, Response response) {
                    progressBarce.setVisibility(View.GONE);
                    // Cleared first so jobs from a refresh reply that came back earlier are not
                    // shown twice.
                    data.messagesListAdapter.clear();
                    data.messagesListAdapter.addAll(result.getListMessages());
                    messagesLv.setAdapter(data.messagesListAdapter);
                    // Only a successful load marks the data reusable for the check before the
                    // request.
                    data.hasLoaded = true;

                    if (result.getListMessages().size() == 0) {
                        ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                    }

                    // Asks MainActivity, through a static method, to reload the navigation badges
                    // once the list is fetched.
                    MainActivity.getNavigationBadges();
                }

                @Override
                public void onDataLoadingError() {
                    progressBarce.setVisibility(View.GONE);
                    // The empty adapter is still attached so refresh and clicks have a list to
                    // work on; hasLoaded stays false, so a rebuilt view requests again.
                    messagesLv.setAdapter(data.messagesListAdapter);

                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                }
            }, activity);
        }

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("userId", globApp.getPointedId().toString());
                ops.put("ticket", globApp.getTicket());
                ops.put("currPage", "1");


                // A refresh sends the same page 1 request as the first load and leaves the
                // progress image alone.
                new LoadData<NtfMessagesWrapper>(ops, true, activity).execute("GetNtfMessages", NtfMessagesWrapper.class, new DataLoadedCallback<NtfMessagesWrapper>() {

                    @Override
                    public void onDataLoaded(NtfMessagesWrapper result, Response response) {

                        data.messagesListAdapter.clear();
                        data.messagesListAdapter.addAll(result.getListMessages());

                        // Unlike the first load, the empty text is toggled both ways, since a
                        // refresh can turn an empty list into a filled one or the reverse.
                        if (result.getListMessages().size() == 0) {
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }else{
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                        }

                        MainActivity.getNavigationBadges();


                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {

                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);

                    }
                }, activity);


            }
        });


        messagesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, final View view, int position, long id) {

                // position indexes the adapter directly because this list has no header or footer
                // views.
                NtfMessagesListItem message = data.messagesListAdapter.getItem(position);
                data.messagesListAdapter.markAsRead(position);


                Fragment newFragment = new MessageConversationFragment();
                Bundle bundle = new Bundle();
                // The conversation is keyed by the parent message when there is one, else by the
                // message itself; a reply with IdParent 10 opens conversation 10.
                bundle.putString("IdMessage", (message.IdParent!=null?message.IdParent.toString():message.IdMessage.toString()));
                // Receiver type 2 puts the receiver guid in postAsIdCompany and type 3 puts it in
                // postAsIdProduct; any other type leaves both empty.
                bundle.putString("postAsIdCompany", (message.ReciverType.intValue() == 2?message.ReciverGuid:""));
                bundle.putString("postAsIdProduct", (message.ReciverType.intValue() == 3?message.ReciverGuid:""));
                newFragment.setArguments(bundle);

                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                // Replace whatever is in the fragment_container view with this fragment,
                // and add the transaction to the back stack so the user can navigate back
                transaction.replace(R.id.container, newFragment);
                transaction.addToBackStack(null);

                // Commit the transaction
                transaction.commit();
            }
        });

        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-highlights the Messages button each time the fragment resumes, as the button row is
        // shared with other screens.
        activity.selectButton(activity.btnMessages, true);
    }

    View.OnClickListener onClickhandler = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btnNewMessage:

                    // The new message is posted as the logged user, with type 1, true and the
                    // user's GuidId passed in both guid slots; TagingActivity receives it with
                    // ActivityCallFrom 2.
                    PostAsWrapper postAs = new PostAsWrapper(globApp.getUserLoggedInfo().Id,
                            globApp.getUserLoggedInfo().FullName,
                            globApp.getUserLoggedInfo().ProfilePicture,
                            globApp.getUserLoggedInfo().GuidId,
                            1,
                            true,
                            globApp.getUserLoggedInfo().GuidId);

                    Intent intentCheck = new Intent(activity, TagingActivity.class);
                    intentCheck.putExtra("ActivityCallFrom", 2);
                    intentCheck.putExtra("PostAsData", postAs);
                    activity.startActivity(intentCheck);

                    break;


                case R.id.btnMessageFolder:

                    Fragment messagesFragment = new MessagesFragment();
                    // The folder screen is marked to keep its instance across configuration
                    // changes, then replaces this one with a fade; Back returns here through the
                    // back stack.
                    messagesFragment.setRetainInstance(true);

                    FragmentTransaction messagesTransaction = getFragmentManager().beginTransaction();
                    messagesTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    messagesTransaction.replace(R.id.container, messagesFragment);
                    messagesTransaction.addToBackStack(null);
                    messagesTransaction.commit();

                    break;


                default:

                    break;

            }
        }
    };

    /**
     * Hands back the current data field; onCreateView calls it to choose between reusing the
     * adapter and loading fresh.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * hasLoaded starts false, so a reused object still triggers a request until one succeeds.
     */
    private class DataToSave {
        UserLoggedInfo userLoggedInfo;
        NtfMessagesListAdapter messagesListAdapter;
        boolean hasLoaded = false;
    }

    /**
     * Public entry point for scrolling to the first message; it does nothing before onCreateView
     * has found the list view.
     */
    public void scrollToTop() {
        if (messagesLv != null) {
            messagesLv.smoothScrollToPosition(0);
        }
    }
}

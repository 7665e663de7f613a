/*
 * Shows the user's messages as a list that loads 20 rows at a time from a remote service, and lets
 * the user switch folder, switch the identity the messages are viewed as, pull to refresh, open a
 * message or start a new one. All list state lives in one DataToSave object held by the fragment.
 * When the same fragment instance rebuilds its view, for example on return from a conversation,
 * the adapter, folder, paging position and identity are reused and nothing is reloaded. getMessage
 * starts a fresh load at page 1 and bumps a request counter, and the scroll listener fetches later
 * pages. A reply whose counter value has been overtaken is ignored. The loading flag keeps paging
 * and refresh from starting while a request is still in flight.
 */
package com.melrerio.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.NewMessageActivity;
import com.melrerio.activities.TagingActivity;
import com.melrerio.adapters.MessagesListAdapter;
import com.melrerio.adapters.PostAsListAdapter;
import com.melrerio.adapters.VisibilityListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.elrelix.models.ElementMessages;
import com.elrelix.models.MessagesWrapperPublic;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessagesFragment extends Fragment {

    protected ImageLoader mImageLoader;
    protected ListView messagesLv;
    protected MainActivity activity;
    protected SwipeRefreshLayout swiperefresh;
    protected LayoutInflater layoutInflater;
    protected LinearLayout btnMessageFolder;
    protected LinearLayout btnNewMessage;
    protected String date = "";
    protected TextView txtMessageFolder;
    protected TextView txtNewMessage;
    protected TextView txtEmpty;
    protected ImageView imgMessageFolder;
    protected ImageView imgNewMessage;
    protected ListView listMessageFolder;
    protected AlertDialog alertDialogFolders;
    /**
     * Application object that supplies the logged-in user, the pointed id, the session ticket and
     * screen logging.
     */
    protected MelrerioApplication globApp = null;
    protected View footer;
    protected GifImageView progressBarce;
    protected ImageView msgPostAsPhoto;
    protected TextView msgPostAsName;
    protected TextView txtTitle;
    /**
     * Holds every value that must outlive a rebuilt view. It is null only before the first
     * onCreateView of this instance.
     */
    protected DataToSave data;
    /**
     * Shared click handler for the identity name, the folder button and the new-message button,
     * dispatched on the clicked view's id.
     */
    View.OnClickListener onClickhandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intentCheck;
            switch (v.getId()) {
                case R.id.msgPostAsName:
                    showViewAsDialog();
                    break;
                case R.id.btnMessageFolder:
                    SetFolderList();
                    // The folder row click hides this list, so it is made visible again each time
                    // the folder dialog is opened.
                    listMessageFolder.setVisibility(View.VISIBLE);
                    break;
                case R.id.btnNewMessage:
                    intentCheck = new Intent(activity, TagingActivity.class);
                    intentCheck.putExtra("ActivityCallFrom", 2);
                    // The composer receives the identity currently chosen in the header, so a new
                    // message is sent as that identity.
                    intentCheck.putExtra("PostAsData", data.selectedPostAs);
                    activity.startActivity(intentCheck);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_messages, container, false);
        layoutInflater = inflater;

        activity = (MainActivity) getActivity();

        // Returns the fragment's own data field. On the first view creation it is null and a new
        // state is built; on a later rebuild of the same instance it is non-null and the old state
        // is reused.
        Object retainedData = onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) activity.getApplication();
        activity.setTitle("Messages");
        TextView title = activity.getActionBarTitleView();
        Animation fade = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        title.startAnimation(fade);

        if (retainedData == null) {
            data = new DataToSave();
            // Starts as loading so the scroll listener and pull-to-refresh do nothing until the
            // first getMessage reply arrives.
            data.loading = true;
            data.hasMore = true;
        }

        // Refreshed on every view creation so the saved state follows the currently logged-in
        // user.
        data.userLoggedInfo = globApp.getUserLoggedInfo();

        // The folder list view is recreated below, so any dialog built around the old list view is
        // dropped and SetFolderList builds a new one.
        alertDialogFolders = null;
        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        messagesLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);
        btnMessageFolder = (LinearLayout) view.findViewById(R.id.btnMessageFolder);
        btnMessageFolder.setOnClickListener(onClickhandler);
        btnNewMessage = (LinearLayout) view.findViewById(R.id.btnNewMessage);
        btnNewMessage.setOnClickListener(onClickhandler);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        imgMessageFolder = (ImageView) view.findViewById(R.id.imgMessageFolder);
        imgNewMessage = (ImageView) view.findViewById(R.id.imgNewMessage);
        txtMessageFolder = (TextView) view.findViewById(R.id.txtMessageFolder);
        txtNewMessage = (TextView) view.findViewById(R.id.txtNewMessage);
        // Built in code rather than found in the layout, because it is shown only as the content
        // of the folder dialog.
        listMessageFolder = new ListView(activity);

        // Runs asynchronously. Its reply may later replace the header photo, name and accountType
        // set just below, if a company or product id is already chosen.
        fillPostAsList();

        // With no identity chosen yet, the header defaults to the logged-in user as a type 1 entry
        // marked selected.
        if (data.selectedPostAs == null) {
            data.selectedPostAs = new PostAsWrapper(globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().ProfilePicture, globApp.getUserLoggedInfo().GuidId, 1, true, globApp.getUserLoggedInfo().GuidId);
        }

        msgPostAsPhoto = (ImageView) view.findViewById(R.id.msgPostAsPhoto);
        String imgurl = Helper.getPicture(data.selectedPostAs.ObjectType, data.selectedPostAs.ObjectPhoto, 1);

        mImageLoader = ImageLoader.getInstance();

        mImageLoader.displayImage(imgurl, msgPostAsPhoto, Helper.getDisplayImageOptions(1));

        msgPostAsName = (TextView) view.findViewById(R.id.msgPostAsName);
        // Names may arrive HTML-escaped, so they are unescaped before display.
        msgPostAsName.setText(StringEscapeUtils.unescapeHtml4(data.selectedPostAs.ObjectName));
        msgPostAsName.setOnClickListener(onClickhandler);

        listMessageFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                VisibilityListItem item = (VisibilityListItem) parent.getItemAtPosition(position);
                // The row's visibility value picks the folder. The switch covers 1 to 7; any other
                // value leaves messageFlag and ServiceToCall as they were.
                data.selectedFolder = item.visibility;
                listMessageFolder.setVisibility(View.GONE);
                // Each folder maps to a message flag and the service that lists it
                switch (data.selectedFolder) {
                    case 1:
                        data.messageFlag = 0;
                        data.ServiceToCall = "GetMessages";
                        break;
                    case 2:
                        data.messageFlag = 6;
                        data.ServiceToCall = "GetSent";
                        break;
                    case 3:
                        data.messageFlag = 1;
                        data.ServiceToCall = "GetMessages";
                        break;
                    case 4:
                        data.messageFlag = 3;
                        data.ServiceToCall = "GetMessages";
                        break;
                    case 5:
                        data.messageFlag = 2;
                        data.ServiceToCall = "GetMessages";
                        break;
                    case 6:
                        data.messageFlag = 5;
                        data.ServiceToCall = "GetDraftMessages";
                        break;
                    case 7:
                        data.messageFlag = 4;
                        data.ServiceToCall = "GetMessages";
                        break;
                }

                imgMessageFolder.setBackgroundResource(item.visibilityImage);
                txtMessageFolder.setText(item.visibilityName);

                // A non-refresh load clears the current rows and shows the spinner at once, then
                // fetches page 1 of the new folder.
                getMessage(data.accountType, data.postAsIdCompany,
                        data.postAsIdProduct, false, false);
                alertDialogFolders.cancel();
            }
        });

        footer = inflater.inflate(R.layout.listitem_loadmore, null);

        // Footer rows are passed as not selectable, so a tap on the load-more row does not reach
        // the item click listener.
        messagesLv.addFooterView(footer, null, false);

        messagesLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Image loading is paused while the list moves and resumed when it settles, so
                    // scrolling is not slowed by decoding.
                    data.messagesAdapter.mImageLoader.resume();
                } else {
                    data.messagesAdapter.mImageLoader.pause();
                }

                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fetches the next page once the list is idle, no request is in flight, and
                    // the last visible row is within 10 of the end. With 20 messages plus the
                    // footer, getCount is 21, so reaching position 11 triggers it.
                    if (!data.loading
                            && messagesLv.getLastVisiblePosition() >= (messagesLv.getCount() - 10)) {
                        if (data.hasMore) {
                            data.loading = true;
                            data.messagesAdapter.setFadeIn(false);

                            // Pages are 1-based and 20 rows long, so page 2 sends start 20 and
                            // page 3 sends start 40.
                            data.currentPage++;
                            // Paging reuses the current counter without bumping it. A folder load
                            // started while this page is in flight makes its reply stale.
                            final int seq = data.requestSeq;
                            Map<String, String> ops = new LinkedHashMap<>();
                            ops.put("companyId", (data.postAsIdCompany == null ? "" : data.postAsIdCompany.toString()));
                            ops.put("productId", (data.postAsIdProduct == null ? "" : data.postAsIdProduct.toString()));
                            ops.put("accountType", data.accountType.toString());
                            ops.put("date", "");
                            ops.put("messageFlag", Integer.toString(data.messageFlag));
                            ops.put("pageSize", "20");
                            ops.put("filterString", "");
                            ops.put("ticket", globApp.getTicket());
                            ops.put("solAnl", null);
                            ops.put("solGeo", null);
                            ops.put("returnProfileInfo", "true");
                            ops.put("dateLastPost", null);
                            ops.put("currPage", Integer.toString(data.currentPage));
                            ops.put("start", Integer.toString((data.currentPage - 1) * 20));
                            ops.put("limit", "20");

                            // Reuses the same service and message flag as the folder's first load,
                            // so each page continues the same list.
                            new LoadData<ElementMessages>(ops, false, activity).execute(
                                    data.ServiceToCall, ElementMessages.class,
                                    new DataLoadedCallback<ElementMessages>() {

                                        @Override
                                        public void onDataLoaded(ElementMessages result,
                                                                 Response response) {
                                            // A reply to a request made before a later folder
                                            // load is dropped.
                                            if (seq != data.requestSeq) {
                                                // The newer load now owns the loading flag and the
                                                // rows, so a stale page only restores fade-in and
                                                // touches nothing else.
                                                data.messagesAdapter.setFadeIn(true);
                                                return;
                                            }
                                            data.messagesAdapter.addAll(result.getListMessages());
                                            // Posted to the list's queue so fade-in is switched
                                            // back on in a later UI pass, after the list has
                                            // handled the rows just added.
                                            messagesLv.post(new Runnable() {
                                                public void run() {
                                                    data.messagesAdapter.setFadeIn(true);
                                                }
                                            });

                                            // A short page means the server has no more rows. The
                                            // footer is removed and the list jumps to its last
                                            // row.
                                            if (result.getListMessages().size() < 20) {
                                                data.hasMore = false;
                                                messagesLv.removeFooterView(footer);
                                                messagesLv.setSelection(messagesLv.getCount());
                                            }
                                            // Cleared last, so no further page can be requested
                                            // until this one has been added.
                                            data.loading = false;
                                        }

                                        @Override
                                        public void onDataLoadingError() {
                                            if (seq != data.requestSeq) {
                                                data.messagesAdapter.setFadeIn(true);
                                                return;
                                            }
                                            // On failure currentPage steps back, so the next
                                            // scroll asks for the same page again.
                                            data.currentPage--;
                                            data.loading = false;
                                            data.messagesAdapter.setFadeIn(true);
                                        }
                                    }, activity);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is not started while another request is still loading.
                if (data.loading) {
                    swiperefresh.setRefreshing(false);
                    return;
                }
                // A refresh keeps the current rows on screen until the reply arrives, then
                // replaces them.
                getMessage(data.accountType, data.postAsIdCompany,
                        data.postAsIdProduct, false, true);
            }
        });

        // Rebuilt view of an existing state: the kept adapter is reattached as is, with no request
        // made.
        if (retainedData != null) {
            txtEmpty.setVisibility(View.GONE);
            messagesLv.setAdapter(data.messagesAdapter);
            progressBarce.setVisibility(View.GONE);

            // Restores the folder label from selectedFolder, since the new view's label starts at
            // its layout default.
            switch (data.selectedFolder) {
                case 1:
                    imgMessageFolder.setBackgroundResource(R.drawable.inbox);
                    txtMessageFolder.setText("Inbox");
                    break;
                case 2:
                    imgMessageFolder.setBackgroundResource(R.drawable.sent);
                    txtMessageFolder.setText("Sent");
                    break;
                case 3:
                    imgMessageFolder.setBackgroundResource(R.drawable.archived);
                    txtMessageFolder.setText("Archive");
                    break;
                case 4:
                    imgMessageFolder.setBackgroundResource(R.drawable.unread);
                    txtMessageFolder.setText("Unread");
                    break;
                case 5:
                    imgMessageFolder.setBackgroundResource(R.drawable.spam);
                    txtMessageFolder.setText("Spam");
                    break;
                case 6:
                    imgMessageFolder.setBackgroundResource(R.drawable.draft);
                    txtMessageFolder.setText("Draft");
                    break;
                case 7:
                    imgMessageFolder.setBackgroundResource(R.drawable.deleted);
                    txtMessageFolder.setText("Deleted");
                    break;
            }

            // The footer was added to this new view above, so it is taken off again when the last
            // page was already reached.
            if (!data.hasMore) {
                messagesLv.removeFooterView(footer);

                if (data.messagesAdapter.getCount() == 0) {
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The adapter is created empty. getMessage clears it, fills it from the reply, and
            // binds it to the list because firstTime is true.
            data.messagesAdapter = new MessagesListAdapter(activity);
            getMessage(data.accountType, data.postAsIdCompany,
                    data.postAsIdProduct, true, false);
        }

        messagesLv
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> av, View view,
                                            int position, long id) {
                        // The footer is not selectable, so the position always refers to a message
                        // row.
                        MessagesWrapperPublic item = data.messagesAdapter.getItem(position);

                        MessageConversationFragment newFragment = new MessageConversationFragment();
                        Bundle bundle = new Bundle();
                        // Message flag 5 is the one the Draft folder sets. A draft reopens in the
                        // composer with its id; any other message opens its conversation.
                        if (data.messageFlag == 5) {
                            Intent intent = new Intent(getActivity(),
                                    NewMessageActivity.class);
                            intent.putExtra("draftMessage", true);
                            intent.putExtra("draftMessageId", item.IdMessage.toString());
                            getActivity().startActivity(intent);

                        } else {
                            // The conversation is keyed by IdParent when the message has one,
                            // otherwise by IdMessage, and receives the current company and product
                            // ids as strings, empty when unset.
                            bundle.putString("IdMessage", item.IdParent != null ? item.IdParent.toString()
                                    : item.IdMessage.toString());
                            bundle.putString("postAsIdCompany", (data.postAsIdCompany == null ? ""
                                    : data.postAsIdCompany.toString()));
                            bundle.putString("postAsIdProduct", (data.postAsIdProduct == null ? ""
                                    : data.postAsIdProduct.toString()));
                            newFragment.setArguments(bundle);
                            FragmentTransaction transaction = activity.getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(R.id.container, newFragment);
                            // Back returns to this same fragment instance, whose kept data lets
                            // onCreateView restore the list without reloading.
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }

                    }
                });

        // Logs the screen under the title set above.
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the messages tab as selected whenever this screen comes to the front.
        activity.selectButton(activity.btnMessages, true);
    }

    /**
     * Called only from onCreateView here. It returns the current state, which is null until the
     * first state is built.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Fetches the identities the user may act as and builds postAsItemsList. The logged-in user
     * comes first, followed by each identity returned by the server. The entry whose guid matches
     * the chosen company id, or the product id when no company id is set, becomes the selected
     * identity and updates the header.
     */
    public void fillPostAsList() {

        ServiceCalls sc = RestAPIFactory.getRestService();

        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("idUser", globApp.getPointedId().toString());
        ops.put("ticket", globApp.getTicket());
        try {
            sc.GetPostAsMenuForUser(ops, new Callback<ArrayList<PostAsWrapper>>() {

                @Override
                public void success(final ArrayList<PostAsWrapper> postAsWrappers, final Response response) {

                    boolean sel = false;
                    // The user's own entry is marked selected only when neither a company id nor a
                    // product id is chosen.
                    if (data.postAsIdCompany == null && data.postAsIdProduct == null) {
                        sel = true;
                    }

                    ArrayList<PostAsWrapper> postAsItems = new ArrayList<>();
                    PostAsWrapper item = new PostAsWrapper(globApp.getUserLoggedInfo().Id,
                            globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().ProfilePicture, globApp.getUserLoggedInfo().GuidId, 1, sel, globApp.getUserLoggedInfo().GuidId);
                    postAsItems.add(item);
                    // Defaults to the user's guid; a matching company or product entry below
                    // overwrites it.
                    data.postAsItemsSelected = item.IdObjectGuid;

                    for (int i = 0; i < postAsWrappers.size(); i++) {
                        sel = false;

                        if (data.postAsIdCompany != null) {
                            // Guids are compared by their string form. A matching entry also sets
                            // accountType, so later loads ask for that identity's messages.
                            if (postAsWrappers.get(i).IdObjectGuid.toString().equals(data.postAsIdCompany.toString())) {
                                sel = true;
                                data.selectedPostAs = postAsWrappers.get(i);
                                data.postAsItemsSelected = postAsWrappers.get(i).IdObjectGuid;
                                String imgurl = Helper.getPicture(postAsWrappers.get(i).ObjectType, postAsWrappers.get(i).ObjectPhoto, 1);
                                mImageLoader = ImageLoader.getInstance();
                                mImageLoader.displayImage(imgurl, msgPostAsPhoto, Helper.getDisplayImageOptions(postAsWrappers.get(i).ObjectType));
                                msgPostAsName.setText(StringEscapeUtils.unescapeHtml4(postAsWrappers.get(i).ObjectName));
                                data.accountType = postAsWrappers.get(i).ObjectType;
                            }

                        } else if (data.postAsIdProduct != null) {
                            if (postAsWrappers.get(i).IdObjectGuid.toString().equals(data.postAsIdProduct.toString())) {
                                sel = true;
                                data.selectedPostAs = postAsWrappers.get(i);
                                data.postAsItemsSelected = postAsWrappers.get(i).IdObjectGuid;
                                String imgurl = Helper.getPicture(postAsWrappers.get(i).ObjectType, postAsWrappers.get(i).ObjectPhoto, 1);
                                mImageLoader = ImageLoader.getInstance();
                                mImageLoader.displayImage(imgurl, msgPostAsPhoto, Helper.getDisplayImageOptions(postAsWrappers.get(i).ObjectType));
                                msgPostAsName.setText(StringEscapeUtils.unescapeHtml4(postAsWrappers.get(i).ObjectName));
                                data.accountType = postAsWrappers.get(i).ObjectType;
                            }
                        }

                        // Each entry is copied with its own selection flag, so only the matching
                        // identity shows as selected.
                        PostAsWrapper postAsItem = new PostAsWrapper(postAsWrappers.get(i).IdObject,
                                postAsWrappers.get(i).ObjectName, postAsWrappers.get(i).ObjectPhoto, postAsWrappers.get(i).IdObjectGuid, postAsWrappers.get(i).ObjectType, sel, null);
                        postAsItems.add(postAsItem);

                    }

                    // Set only on success. Until then showViewAsDialog returns without opening.
                    data.postAsItemsList = postAsItems;

                    // With no other identity to choose, the name loses its click handler and its
                    // drawable, so no menu can be opened.
                    if (postAsWrappers.size() == 0) {
                        msgPostAsName.setOnClickListener(null);
                        msgPostAsName.setCompoundDrawables(null, null, null, null);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        } catch (RetrofitError e) {

        }

    }

    /**
     * Loads page 1 of the current folder for the current identity. A plain load clears the rows
     * and shows the spinner at once. A refresh keeps the rows until its reply arrives and then
     * swaps them. Both bump requestSeq so that any earlier reply, whether a first page or a later
     * one, is ignored.
     */
    public void getMessage(Integer accountType,
                           UUID companyId, UUID productId, final boolean firstTime, final boolean isRefresh) {
        if (!isRefresh) {
            data.messagesAdapter.clear();
            progressBarce.setVisibility(View.VISIBLE);
            messagesLv.removeFooterView(footer);
            txtEmpty.setVisibility(View.GONE);
        }

        // Kept so that a failed refresh, which leaves the old rows in place, can restore the page
        // counter that matches them.
        final int previousPage = data.currentPage;
        data.currentPage = 1;
        // Set before the request so that scroll paging and further refreshes wait for this reply.
        data.loading = true;
        // Only the reply to the latest folder load is used; an earlier one is dropped.
        final int seq = ++data.requestSeq;

        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("companyId", (data.postAsIdCompany == null ? "" : data.postAsIdCompany.toString()));
        ops.put("productId", (data.postAsIdProduct == null ? "" : data.postAsIdProduct.toString()));
        ops.put("accountType", accountType.toString());
        ops.put("date", "");
        ops.put("messageFlag", Integer.toString(data.messageFlag));
        ops.put("pageSize", "20");
        ops.put("filterString", "");
        ops.put("ticket", globApp.getTicket());
        ops.put("solAnl", null);
        ops.put("solGeo", null);
        ops.put("returnProfileInfo", "true");
        ops.put("dateLastPost", null);
        ops.put("currPage", "1");
        ops.put("start", "0");
        ops.put("limit", "20");

        new LoadData<ElementMessages>(ops, isRefresh, activity).execute(
                data.ServiceToCall, ElementMessages.class,
                new DataLoadedCallback<ElementMessages>() {

                    @Override
                    public void onDataLoaded(ElementMessages result, Response response) {
                        if (isStaleReply(seq, firstTime, isRefresh)) {
                            return;
                        }
                        progressBarce.setVisibility(View.GONE);

                        // A refresh removes the old rows and footer only now, so the list is never
                        // empty while the refresh is in flight.
                        if (isRefresh) {
                            data.messagesAdapter.clear();
                            messagesLv.removeFooterView(footer);
                            txtEmpty.setVisibility(View.GONE);
                        }

                        // Fewer than 20 rows means there is no next page, and zero rows also shows
                        // the empty text. A full page adds the footer back; both paths removed it
                        // earlier, so it is never added twice.
                        if (result.getListMessages().size() < 20) {
                            data.hasMore = false;
                            if (result.getListMessages().size() == 0) {
                                txtEmpty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            data.hasMore = true;
                            messagesLv.addFooterView(footer, null, false);
                        }

                        data.messagesAdapter.addAll(result.getListMessages());

                        // Only the first load binds the adapter. Later loads refill the adapter
                        // that is already bound.
                        if (firstTime) {
                            messagesLv.setAdapter(data.messagesAdapter);
                        }
                        if (isRefresh) {
                            swiperefresh.setRefreshing(false);
                        }
                        data.loading = false;
                    }

                    @Override
                    public void onDataLoadingError() {
                        if (isStaleReply(seq, firstTime, isRefresh)) {
                            return;
                        }
                        progressBarce.setVisibility(View.GONE);
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG).show();
                        data.loading = false;
                        // A failed plain load leaves the list cleared. A failed refresh keeps the
                        // old rows.
                        if (isRefresh) {
                            // The rows stay, so paging resumes after them.
                            data.currentPage = previousPage;
                            // The refresh spinner is hidden 100 ms later rather than at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 100);
                        }
                        // The list is bound even when the first load fails, so it shows the empty
                        // adapter and a later refresh or folder load fills it.
                        if (firstTime) {
                            messagesLv.setAdapter(data.messagesAdapter);
                        }
                    }
                }, activity);
    }

    // A reply to a folder load that a newer one replaced is dropped, after the list and spinner
    // it was to set up are settled.
    private boolean isStaleReply(int seq, boolean firstTime, boolean isRefresh) {
        if (seq == data.requestSeq) {
            return false;
        }
        if (firstTime) {
            messagesLv.setAdapter(data.messagesAdapter);
        }
        if (isRefresh) {
            swiperefresh.setRefreshing(false);
        }
        return true;
    }

    /**
     * Rebuilds the selection flags from accountType and the company or product ids instead of from
     * the stored flags. In the type 1 case every type 1 entry is marked. The list comes from
     * fillPostAsList, so the dialog does not open until that call has succeeded.
     */
    public void showViewAsDialog() {
        PostAsWrapper item;
        ArrayList<PostAsWrapper> dialogItems = new ArrayList<>();

        boolean sel;

        // postAsItemsList stays null until fillPostAsList succeeds.
        if (data.postAsItemsList == null) {
            return;
        }

        for (int i = 0; i < data.postAsItemsList.size(); i++) {
            sel = false;

            // accountType 1 with no company or product id stands for the user's own identity; 2
            // matches on the company id and 3 on the product id.
            if (data.accountType == 1 && data.postAsIdCompany == null && data.postAsIdProduct == null) {
                if (data.postAsItemsList.get(i).ObjectType == 1) {
                    sel = true;
                }
            }
            else if (data.accountType == 2 && data.postAsIdCompany != null) {
                if (data.postAsItemsList.get(i).IdObjectGuid.toString().equals(data.postAsIdCompany.toString())) {
                    sel = true;
                }
            } else if (data.accountType == 3 && data.postAsIdProduct != null) {
                if (data.postAsItemsList.get(i).IdObjectGuid.toString().equals(data.postAsIdProduct.toString())) {
                    sel = true;
                }
            }

            item = new PostAsWrapper(data.postAsItemsList.get(i).IdObject, data.postAsItemsList.get(i).ObjectName,
                    data.postAsItemsList.get(i).ObjectPhoto, data.postAsItemsList.get(i).IdObjectGuid, data.postAsItemsList.get(i).ObjectType, sel, null);
            dialogItems.add(item);
        }

        PostAsListAdapter dataAdapter = new PostAsListAdapter(
                activity.getApplicationContext());
        dataAdapter.addAll(dialogItems);
        ListView listViewPostAs = new ListView(activity);
        listViewPostAs.setAdapter(dataAdapter);
        // The dialog is shown first and then moved to the top of the screen. It closes on back or
        // on a tap outside.
        final AlertDialog alertDialogPostAs = new AlertDialog.Builder(activity)
                .setView(listViewPostAs).show();
        alertDialogPostAs.getWindow().setGravity(Gravity.TOP);
        alertDialogPostAs.setCancelable(true);
        alertDialogPostAs.setCanceledOnTouchOutside(true);
        listViewPostAs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final PostAsWrapper item = (PostAsWrapper) parent
                        .getItemAtPosition(position);
                // The chosen identity becomes the header photo and name, and its type becomes
                // accountType for the next requests.
                data.selectedPostAs = item;
                data.postAsItemsSelected = item.IdObjectGuid;
                String imgurl = Helper.getPicture(item.ObjectType, item.ObjectPhoto, 1);
                mImageLoader = ImageLoader.getInstance();
                mImageLoader.displayImage(imgurl, msgPostAsPhoto, Helper.getDisplayImageOptions(item.ObjectType));
                msgPostAsName.setText(StringEscapeUtils.unescapeHtml4(item.ObjectName));
                data.accountType = item.ObjectType;

                // Type 1 clears both ids, type 2 keeps only the company id and type 3 keeps only
                // the product id. Any other type leaves both ids as they were.
                if (item.ObjectType == 1) {
                    data.postAsIdCompany = null;
                    data.postAsIdProduct = null;
                } else if (item.ObjectType == 2) {
                    data.postAsIdCompany = item.IdObjectGuid;
                    data.postAsIdProduct = null;
                } else if (item.ObjectType == 3) {
                    data.postAsIdCompany = null;
                    data.postAsIdProduct = item.IdObjectGuid;
                }

                // Reloads page 1 of the current folder as the new identity, clearing the old rows
                // first.
                getMessage(data.accountType, data.postAsIdCompany, data.postAsIdProduct,
                        false, false);
                // Closed after the reload has started. The new rows arrive through getMessage's
                // callback.
                alertDialogPostAs.dismiss();
            }
        });
    }

    /**
     * Fills the folder list with seven fixed folders numbered 1 to 7, the same numbers the folder
     * switches use, and marks the current selectedFolder. The adapter is replaced on each call,
     * but the dialog is built only once per view and is then shown again.
     */
    public void SetFolderList() {
        ArrayList<VisibilityListItem> VisibilityList = new ArrayList<VisibilityListItem>();
        VisibilityListItem inboxItem = new VisibilityListItem(
                R.drawable.inbox, "Inbox", data.selectedFolder == 1, 1, 0);
        VisibilityList.add(inboxItem);

        VisibilityListItem sentItem = new VisibilityListItem(R.drawable.sent,
                "Sent", data.selectedFolder == 2, 2, 0);
        VisibilityList.add(sentItem);

        VisibilityListItem archivedItem = new VisibilityListItem(
                R.drawable.archived, "Archived", data.selectedFolder == 3, 3, 0);
        VisibilityList.add(archivedItem);

        VisibilityListItem unreadItem = new VisibilityListItem(
                R.drawable.unread, "Unread", data.selectedFolder == 4, 4, 0);
        VisibilityList.add(unreadItem);

        VisibilityListItem spamItem = new VisibilityListItem(R.drawable.spam,
                "Spam", data.selectedFolder == 5, 5, 0);
        VisibilityList.add(spamItem);

        VisibilityListItem draftItem = new VisibilityListItem(R.drawable.draft,
                "Draft", data.selectedFolder == 6, 6, 0);
        VisibilityList.add(draftItem);

        VisibilityListItem deletedItem = new VisibilityListItem(
                R.drawable.deleted, "Deleted", data.selectedFolder == 7, 7, 0);
        VisibilityList.add(deletedItem);

        VisibilityListAdapter dataAdapter = new VisibilityListAdapter(
                activity);
        dataAdapter.addAll(VisibilityList);
        listMessageFolder.setAdapter(dataAdapter);

        // The dialog is null after each view rebuild, because the list view it wraps is recreated
        // in onCreateView.
        if (alertDialogFolders == null) {
            alertDialogFolders = new AlertDialog.Builder(activity)
                    .setView(listMessageFolder).show();
            alertDialogFolders.getWindow().setGravity(Gravity.BOTTOM);
            alertDialogFolders.setCancelable(true);
            alertDialogFolders.setCanceledOnTouchOutside(true);
        } else {
            alertDialogFolders.show();
        }

    }

    /**
     * All state that must survive a rebuilt view. The fragment reads and writes it directly from
     * the UI thread callbacks.
     */
    private class DataToSave {
        MessagesListAdapter messagesAdapter;
        /**
         * Folder number 1 to 7, as numbered in SetFolderList. The default 1 is Inbox, paired with
         * message flag 0 and GetMessages below.
         */
        int selectedFolder = 1;
        /**
         * Name of the service passed to LoadData, chosen together with messageFlag when a folder
         * is picked.
         */
        String ServiceToCall = "GetMessages";
        int messageFlag = 0;
        /**
         * Last page requested, 1-based. Scroll paging increments it and a failed page steps it
         * back.
         */
        int currentPage = 1;
        /**
         * True while any load is in flight. It blocks both scroll paging and pull-to-refresh.
         */
        boolean loading;
        /**
         * False once a reply returns fewer than 20 rows, which stops scroll paging.
         */
        boolean hasMore;
        /**
         * Incremented by every getMessage call. A reply carrying an older value is ignored.
         */
        int requestSeq;
        /**
         * 1 for the user's own identity, 2 for a company and 3 for a product, as showViewAsDialog
         * sets it from the chosen entry's type.
         */
        Integer accountType = 1;
        UUID postAsItemsSelected = null;
        /**
         * Identities built by fillPostAsList, with the user first. It is null until that call
         * succeeds.
         */
        ArrayList<PostAsWrapper> postAsItemsList;
        /**
         * At most one of these two ids is set, and both are null for the user's own identity.
         */
        UUID postAsIdCompany = null;
        UUID postAsIdProduct = null;
        PostAsWrapper selectedPostAs;
        UserLoggedInfo userLoggedInfo;
    }
}

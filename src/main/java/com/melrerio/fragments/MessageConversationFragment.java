/*
 * Shows one message conversation as a chat list and lets the user reply with text and photo
 * attachments. onCreateView either reuses the msgConversationData already held by this instance or
 * asks the server for its UTC time and then loads the newest 20 messages. Scrolling to the top
 * pages in older messages using the DateLastMsg cursor, and a pull refresh appends newer messages
 * from other users. Picked photos get a local placeholder, are uploaded one request each, and then
 * appear in chatpostuploadlist with a server thumbnail. Sending posts the reply first, then saves
 * those uploads against the new message id, then reloads the conversation into a fresh adapter.
 */
package com.melrerio.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.MessageConversationAdapter;
import com.melrerio.adapters.PostAsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.chat.models.ChatPhotoModel;
import com.elrelix.chat.models.PostChatPhoto;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.models.ElementMessages;
import com.elrelix.models.FileAttachment;
import com.elrelix.models.FileUploadModel;
import com.elrelix.models.MessagesWrapperPublic;
import com.elrelix.models.MsgRecipient;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.PostValuesReply;
import com.elrelix.models.PostValuesSaveAttachments;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MessageConversationFragment extends Fragment {

    /**
     * Static so the static orientation helpers can reach it. It is set in onCreateView, so those
     * helpers need onCreateView to have run first.
     */
    public static MainActivity activity;

    protected static final Integer ARG_POSITION = null;

    protected ProgressBar progressWindowBar;
    String postAsIdCompany;
    String postAsIdProduct;

    protected ListView chatWindowListview;
    protected ImageButton btnChatSend;
    protected EditText txtChatSendMessage;
    protected FragmentManager fragmentManager;
    protected TextView txtTitle;
    protected TextView txtSubTitle;

    protected LinearLayout chatPostImagesLayout;
    protected ImageButton btnchatPostPhoto;
    protected SwipeRefreshLayout swiperefresh;
    public LayoutInflater inflater;


    protected TextView msgRecipients;
    /**
     * Files the server has accepted as uploads. The next send attaches every entry, a thumbnail's
     * close button removes its entry, and onSaveInstanceState writes the whole list into the
     * bundle.
     */
    public ArrayList<UploadFile> chatpostuploadlist = new ArrayList<UploadFile>();
    /**
     * Static list of picked photos waiting to be uploaded. PostPhotoAsyncTask sends every entry
     * and then clears it, and a fresh load in onCreateView replaces it with a new list.
     */
    public static ArrayList<ChatPhotoModel> photoList = new ArrayList<ChatPhotoModel>();
    /**
     * Photos read from a single ClipData item. It is used only to start their thumbnail tasks once
     * that item's cursor has been closed.
     */
    public ArrayList<ChatPhotoModel> newPhotoList = new ArrayList<ChatPhotoModel>();
    int currentPage=1;
    String IdMessage;
    /**
     * Date cursor for requests: the server's UTC time for the first load and for a pull, then the
     * oldest shown date for older pages.
     */
    String DateLastMsg;
    /**
     * Load-more row added as list position 0. It is removed when a load returns fewer than 20
     * messages, and again on each resume.
     */
    View header;
    public MelrerioApplication globApp;

    public ImageView btnChatImg;
    public TextView txtChat;

    public MessageConversationAdapter adapter;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_messagewindow,
                container, false);

        // The static field is replaced on every view creation, so the orientation helpers act on
        // the activity of the newest view.
        activity = (MainActivity) getActivity();
        activity.setTitle("Message");

        Helper.getServerTimeDiff();
        // The action bar title slides in from the right each time the view is built.
        TextView title = activity.getActionBarTitleView();
        Animation animFade = AnimationUtils.loadAnimation(activity,
                R.anim.enter_from_right);
        title.startAnimation(animFade);

        // Arguments are required, since getArguments() must not return null. A missing key
        // defaults to an empty string, which PostReplyToAll turns into a null company or product
        // id. IdMessage, however, must be a valid UUID string for sending, and it also keys every
        // conversation load.
        Bundle args = getArguments();
        IdMessage = args.getString("IdMessage", "");
        postAsIdCompany = args.getString("postAsIdCompany", "");
        postAsIdProduct = args.getString("postAsIdProduct", "");

        globApp = (MelrerioApplication) activity.getApplication();

        // Returns this instance's data field. It is non-null only when onCreateView runs again on
        // an instance that has already loaded; a new instance gets null and takes the fresh-load
        // branch below.
        Object savedData = onRetainNonConfigurationInstance();

        progressWindowBar = (ProgressBar) view.findViewById(R.id.progressWindowBar);
        btnChatSend = (ImageButton) view.findViewById(R.id.btnChatSend);
        btnChatSend.setOnClickListener(onClickhandler);
        txtChatSendMessage = (EditText) view.findViewById(R.id.txtChatSendMessage);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        chatWindowListview = (ListView) view.findViewById(R.id.chatWindowListview);

        swiperefresh.setColorSchemeResources(R.color.light_blue);

        chatPostImagesLayout = (LinearLayout) view.findViewById(R.id.chatPostImagesLayout);
        btnchatPostPhoto = (ImageButton) view.findViewById(R.id.btnchatPostPhoto);

        btnchatPostPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog(false);
            }
        });

        // This adapter is only a candidate. getConversation binds it into
        // data.messageConversationAdapter when a load starts.
        adapter = new MessageConversationAdapter(activity);
        adapter.setLoggedUser(globApp.getUserLoggedInfo().Id,activity);
        header = inflater.inflate(R.layout.listitem_loadmore, null);
        // Passing false makes the header unselectable. It still takes list position 0, which both
        // the paging check and the scroll restore count.
        chatWindowListview.addHeaderView(header, null, false);


        // Stacking from the bottom with always-scroll transcript mode keeps the newest message
        // anchored at the bottom as rows are added.
        chatWindowListview.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        chatWindowListview.setStackFromBottom(true);

        // The recipient line stays hidden in the layout until a load or retained data fills it.
        msgRecipients = (TextView) view.findViewById(R.id.msgRecipients);

        chatWindowListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Paging starts when the first visible position is 0 or 1, that is, the header or the
            // first message row.
            private final int visibleThreshold=1;


            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState){

                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_IDLE:

                        // Load older messages when the top of the list is reached
                        if (!data.loading
                                && chatWindowListview.getFirstVisiblePosition() <= visibleThreshold
                                && data.hasMore )
                        {
                            // Set before the request so later idle events cannot start a second
                            // page request while this one is running. Both callbacks clear it
                            // again.
                            data.loading = true;
                            // Same parameters as getConversation, with only the date cursor
                            // differing. The take of 20 is also the full-page size tested in the
                            // callback.
                            Map<String, String> ops = new LinkedHashMap<String, String>();
                            ops.put("companyId", postAsIdCompany);
                            ops.put("productId", postAsIdProduct);
                            ops.put("accountType", "1");
                            ops.put("take", "20");
                            ops.put("date",DateLastMsg);
                            ops.put("messageId", IdMessage);
                            ops.put("ticket", globApp.getTicket());


                            LoadData<ElementMessages> posts = new LoadData<ElementMessages>(ops);
                            posts.execute("GetConversation", ElementMessages.class, new DataLoadedCallback<ElementMessages>() {
                                @Override
                                public void onDataLoaded(ElementMessages result, Response response) {

                                    // Walking the result backwards and inserting each item at
                                    // index 0 keeps the result's order at the top. For results A,
                                    // B, C the inserts give C, then B C, then A B C above the rows
                                    // already shown.
                                    for (int i = result.getListMessages().size() - 1; i >= 0; i--) {
                                        data.messageConversationAdapter.insert(result.getListMessages().get(i),0);
                                    }

                                    // Keep the previously visible message in place after prepending
                                    final int index = result.getListMessages().size() + chatWindowListview.getFirstVisiblePosition();
                                    // The top child's pixel offset is read before
                                    // notifyDataSetChanged, so the restored row keeps its place on
                                    // screen. An empty list gives offset 0. Example: 20 rows
                                    // prepended while position 1 was first visible gives index 21,
                                    // the same message now pushed down by 20.
                                    View v = chatWindowListview.getChildAt(0);
                                    final int topOffset = (v == null) ? 0 : v.getTop();
                                    data.messageConversationAdapter.notifyDataSetChanged();
                                    // Posted so the selection runs on a later pass of the UI
                                    // thread, after the data change has been handled by the list.
                                    chatWindowListview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            chatWindowListview.setSelectionFromTop(index, topOffset);
                                        }
                                    });


                                    // A short page means nothing older remains, so the header is
                                    // removed and hasMore stops further paging. A full page of 20
                                    // moves the cursor to the date of the new top row.
                                    if (result.getListMessages().size() < 20){
                                        chatWindowListview.removeHeaderView(header);

                                        data.hasMore = false;
                                    }else{
                                        data.hasMore = true;
                                        DateLastMsg = data.messageConversationAdapter.getItem(0).DateCreatedDescriptive;
                                    }

                                    data.loading = false;


                                }

                                @Override
                                public void onDataLoadingError() {
                                    // Only the flag is cleared on failure, so the next idle scroll
                                    // at the top retries with the same cursor.
                                    data.loading = false;
                                }
                            }, activity );
                        }

                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }


        });


        // The strip starts empty; thumbnails are rebuilt below from chatpostuploadlist when it has
        // entries.
        chatPostImagesLayout.removeAllViews();

        if (savedData != null) {
            data = (msgConversationData) savedData;
            // The retained adapter still holds the loaded messages, so this branch makes no
            // request.
            chatWindowListview.setAdapter(data.messageConversationAdapter);

            // Setting up previously uploaded images
            if(chatpostuploadlist!= null && chatpostuploadlist.size()>0){
                // SetupPhotos takes its image loader from data.messageConversationAdapter, which
                // the retained data already holds.
                SetupPhotos(chatpostuploadlist);
            }

            String msgRecipientsText = "";

            if (data.RecepientsList != null) {
                for (int i = 0; i < data.RecepientsList.size(); i++) {
                    // A reference check against the literal. The start value is that interned
                    // literal and any concatenation makes a new object, so a separator goes before
                    // every name but the first.
                    if (msgRecipientsText != "") {
                        msgRecipientsText += ", ";
                    }

                    // Names are HTML-unescaped before display.
                    msgRecipientsText += StringEscapeUtils.unescapeHtml4(data.RecepientsList.get(i).ReipientName);
                }
                msgRecipients.setText(msgRecipientsText);
                // Tapping the line opens the recipient dialog built from data.RecepientsList.
                msgRecipients.setOnClickListener(onClickReciepents);
                msgRecipients.setVisibility(View.VISIBLE);
            }

        } else {

            // Fresh load: paging is allowed, the static photo list is reset, and GetUTCdate
            // fetches the server time and then the first page.
            data = new msgConversationData();
            chatpostuploadlist = new ArrayList<UploadFile>();
            photoList = new ArrayList<ChatPhotoModel>();
            data.loading = false;
            data.hasMore = true;

            GetUTCdate(false);

            if (savedInstanceState != null) {
                // getting values from savedInstanceState
                if (savedInstanceState.containsKey("chatpostuploadlistsize")) {
                    // Keys match onSaveInstanceState: a count plus one JSON string per index, each
                    // parsed back into an UploadFile with Gson.
                    int imgListSize = savedInstanceState.getInt("chatpostuploadlistsize", 0);
                    for (int index = 0; index < imgListSize; index++) {
                        chatpostuploadlist.add(new Gson().fromJson(savedInstanceState.getString("chatpostuploadlist" + index), UploadFile.class));
                    }

                    if (chatpostuploadlist.size() > 0) {
                        // Set here because SetupPhotos reads the image loader from
                        // data.messageConversationAdapter. The asynchronous first load has not
                        // bound it yet at this point.
                        data.messageConversationAdapter = adapter;
                        SetupPhotos(chatpostuploadlist);
                    }
                }
            }
        }

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull also fetches fresh server time first; getConversation then takes its pull
                // branch.
                GetUTCdate(true);
            }
        });

        // Logs the screen under the activity title, which setTitle above made "Message".
        globApp.GALogScreen(getActivity().getTitle().toString());

        return view;
    }

    @Override
    public void onResume()
    {
        // This runs after onCreateView, so the load-more header is taken out each time the
        // fragment resumes. Older pages still load, because the scroll check uses only position
        // and the two flags.
        if(chatWindowListview != null && header != null){
            chatWindowListview.removeHeaderView(header);
        }
        activity.selectButton(activity.btnMessages, true);
        super.onResume();
    }

    View.OnClickListener onClickhandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // sendingMsg blocks a second send until the reply's callbacks reset it. A send needs
            // either typed text or at least one uploaded attachment.
            if(!sendingMsg) {
                if (txtChatSendMessage.getText().toString().isEmpty() && (chatpostuploadlist == null || chatpostuploadlist.size() <= 0)) {
                    Toast.makeText(activity.getApplicationContext(), "Please put message content!", Toast.LENGTH_LONG).show();
                    return;
                }

                sendingMsg = true;
                PostReplyToAll();
            }
        }
    };


    /**
     * Holds the three views of one attachment thumbnail so the image loader listeners in
     * SetupPhotos can reach its progress bar.
     */
    static class ViewHolder {
        ImageView chatimgtumb;
        ProgressBar chatimguploadchooserprogress;
        ImageButton chatuploadbtnclose;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save Image list size
        outState.putInt("chatpostuploadlistsize", chatpostuploadlist.size());
        // Go through all uploaded images and save them in the bundle
        for (int i = 0; i < chatpostuploadlist.size(); i++) {
            // Only uploaded attachments are saved; photos still waiting in photoList are not.
            // onCreateView reads these keys back when it has no retained data.
            outState.putString("chatpostuploadlist" + i, new Gson().toJson(chatpostuploadlist.get(i)));
        }
    }

    /**
     * Posts the typed text as a reply to the message IdMessage. Attachments are saved by a second
     * call only once the server returns the new message's id.
     */
    public void PostReplyToAll() {
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesReply post = new PostValuesReply();

        // An empty id becomes null. Any other value must parse as a UUID, or UUID.fromString
        // throws IllegalArgumentException before any request is made.
        post.companyId = (!"".equals(postAsIdCompany) ? UUID.fromString(postAsIdCompany) : null);
        post.productId = (!"".equals(postAsIdProduct) ? UUID.fromString(postAsIdProduct) : null);
        post.accountType = 1;
        post.messageContents = txtChatSendMessage.getText().toString();
        post.parentMessageId = UUID.fromString(IdMessage);
        post.ticket = globApp.getTicket().toString();
        try {

            sc.PostReplyToAll(post, new Callback<MessagesWrapperPublic>() {
                @Override
                public void success(MessagesWrapperPublic sent, Response response) {

                    txtChatSendMessage.setText("");
                    // PostMessageAttachments reads chatpostuploadlist while building its request,
                    // so it has to run before the list is replaced below.
                    if (chatpostuploadlist != null && chatpostuploadlist.size() > 0) {
                        PostMessageAttachments(sent.IdMessage);
                    }

                    chatpostuploadlist = new ArrayList<UploadFile>();
                    sendingMsg = false;
                    // A new empty adapter is needed because the reload adds the whole first page
                    // to the bound adapter; the old one would hold its old rows plus the reloaded
                    // page.
                    adapter = new MessageConversationAdapter(activity);
                    adapter.setLoggedUser(globApp.getUserLoggedInfo().Id,activity);

                    GetUTCdate(false);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // The flag is reset so the user can retry, and the typed text stays in the
                    // box.
                    unlockScreenOrientation();
                    sendingMsg=false;
                }
            });
        } catch (RetrofitError e) {
            // Catches a RetrofitError thrown while making the call, as opposed to one delivered to
            // failure, and resets the flag the same way.
            int statusCode = e.getResponse().getStatus();
            unlockScreenOrientation();
            sendingMsg=false;
        }
    }

    /**
     * Saves every uploaded file as an attachment of the message just created. All entries go in
     * one request as a JSON array in msgFiles.
     */
    public void PostMessageAttachments(UUID IdMessage) {
        unlockScreenOrientation();
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesSaveAttachments post = new PostValuesSaveAttachments();
        ArrayList<FileAttachment> listImg = new ArrayList<FileAttachment>();
        for (int i = 0; i < chatpostuploadlist.size(); i++) {
            UploadFile upload = chatpostuploadlist.get(i);

            FileAttachment itemImg = new FileAttachment();
            itemImg.IdMessage = IdMessage;
            itemImg.FileName = upload.FileName;
            itemImg.FileExtension = upload.FileExtension;
            itemImg.NewFileName = upload.NewFileName;
            itemImg.IsPicture = upload.IsPicture;
            // Each entry is marked completed and carries the same fixed Url value; its name,
            // extension, type and size come from the upload response.
            itemImg.Completed = true;
            itemImg.Url = "https://files.example/file-sharing/";
            itemImg.PictureWidth =upload.PictureWidth;
            itemImg.PictureHeight = upload.PictureHeight;

            listImg.add(itemImg);
        }

        post.messageId = IdMessage;
        post.msgFiles = new Gson().toJson(listImg);
        // The session ticket from the application goes with the request, as in the other calls.
        post.ticket = globApp.getTicket().toString();

        try {

            sc.PostMessageAttachments(post, new Callback<Boolean>() {
                @Override
                public void success(Boolean saved, Response response) {
                    // On success only the thumbnail strip is cleared, since PostReplyToAll has
                    // already replaced chatpostuploadlist.
                    chatPostImagesLayout.removeAllViews();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    unlockScreenOrientation();
                    sendingMsg=false;
                }
            });
        } catch (RetrofitError e) {
            int statusCode = e.getResponse().getStatus();
            unlockScreenOrientation();
            sendingMsg=false;
        }
    }


    /**
     * Asks the server for its current UTC time and uses it as the date cursor, so the load that
     * follows returns the newest messages up to that moment.
     */
    public void GetUTCdate(final boolean fromPull) {
        unlockScreenOrientation();
        ServiceCalls sc = RestAPIFactory.getRestService();

        try {
            sc.GetDateTimeUtc( new Callback<String>() {
                @Override
                public void success(String utcDate, Response response) {

                    // Overwrites any paging cursor, so both a first load and a pull start from the
                    // present.
                    DateLastMsg = utcDate;

                    getConversation(fromPull);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    unlockScreenOrientation();
                    // Stops the pull spinner here, because getConversation, which would also clear
                    // it, is not reached.
                    swiperefresh.setRefreshing(false);
                }
            });
        } catch (RetrofitError e) {
            unlockScreenOrientation();
        }
    }




    /**
     * Loads the newest 20 messages before DateLastMsg. Without fromPull it fills the bound adapter
     * and rebuilds the recipient line; with fromPull it only appends newer messages from other
     * users.
     */
    public void getConversation(final boolean fromPull){


        // Binds the fragment's current adapter into the shared data, so the fresh adapter made
        // after a send replaces the old one here.
        data.messageConversationAdapter = adapter;
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("companyId", postAsIdCompany);
        ops.put("productId", postAsIdProduct);
        ops.put("accountType", "1");
        ops.put("take", "20");
        ops.put("date",DateLastMsg);
        ops.put("messageId", IdMessage);
        ops.put("ticket", globApp.getTicket());


        // The progress bar stays visible until onDataLoaded hides it.
        progressWindowBar.setVisibility(View.VISIBLE);
        LoadData<ElementMessages> posts = new LoadData<ElementMessages>(ops);
        posts.execute("GetConversation", ElementMessages.class, new DataLoadedCallback<ElementMessages>() {
            @Override
            public void onDataLoaded(ElementMessages result, Response response) {
                int counter=0;
                progressWindowBar.setVisibility(View.GONE);

                if(!fromPull) {
                    // First load: the page is added and the adapter is set on the list, which
                    // replaces any earlier adapter shown there.
                    data.messageConversationAdapter.addAll(result.getListMessages());
                    chatWindowListview.setAdapter(data.messageConversationAdapter);

                    data.RecepientsList = new ArrayList<MsgRecipient>();

                    String msgRecipientsText = "";
                    // Recipients are read from the first returned message only. The logged user is
                    // left out by comparing their GuidId string with each RecipientId, and only
                    // the other recipients are kept for the dialog.
                    if(result.getListMessages().size()>0 && result.getListMessages().get(0) != null && result.getListMessages().get(0).RecepientsList != null) {
                        Log.d("onPull", "init");

                        for (int i = 0; i < result.getListMessages().get(0).RecepientsList.size(); i++) {
                            if (!globApp.getUserLoggedInfo().GuidId.toString().equals(result.getListMessages().get(0).RecepientsList.get(i).RecipientId)) {
                                if (msgRecipientsText != "") {
                                    msgRecipientsText += ", ";
                                }

                                msgRecipientsText += StringEscapeUtils.unescapeHtml4(result.getListMessages().get(0).RecepientsList.get(i).ReipientName);

                                data.RecepientsList.add(result.getListMessages().get(0).RecepientsList.get(i));
                            }
                        }
                        msgRecipients.setText(msgRecipientsText);
                        msgRecipients.setOnClickListener(onClickReciepents);
                        msgRecipients.setVisibility(View.VISIBLE);
                    }


                    // Same paging rule as the scroll listener: a short page ends paging, and a
                    // full page moves the cursor to the top row's date.
                    if (result.getListMessages().size() < 20){
                        chatWindowListview.removeHeaderView(header);

                        data.hasMore = false;
                    }else{
                        data.hasMore = true;
                        DateLastMsg = data.messageConversationAdapter.getItem(0).DateCreatedDescriptive;
                    }
                }
                else {

                    // Append only messages from others that are newer than the last shown one
                    String lastShownDate = data.messageConversationAdapter.getItem(data.messageConversationAdapter.getCount()-1).DateCreatedDescriptive;
                    // The paging cursor goes back to the oldest shown message's date
                    DateLastMsg = data.messageConversationAdapter.getItem(0).DateCreatedDescriptive;
                    // This branch assumes the adapter already holds at least one message, since it
                    // reads both its first and last rows. Dates parse with a 12-hour hour field
                    // and an AM/PM marker in the US locale. A value in another form throws
                    // ParseException, which ends the loop and keeps whatever was added so far.
                    Date date;
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);

                    Log.d("onPull", "start " + lastShownDate);

                    try {
                        date = formatter.parse(lastShownDate);
                        for (MessagesWrapperPublic messages : result.getListMessages()) {
                            // Own messages are skipped, and others are appended only when strictly
                            // after the newest shown date. Example: if 3 of the 20 returned
                            // messages are from others and newer than the last row, counter ends
                            // at 3.
                            if(messages.SenderId.compareTo(globApp.getUserLoggedInfo().Id)!=0) {
                                Date dateMess = formatter.parse(messages.DateCreatedDescriptive);
                                Log.d("onPull", "compare " + messages.DateCreatedDescriptive);
                                if (dateMess.after(date)) {
                                    counter++;
                                    Log.d("onPull", "counter ++ " + counter);
                                    data.messageConversationAdapter.add(messages);
                                }
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Log.d("onPull", "counter is " + counter);

                    // The number of appended messages is passed to
                    // MainActivity.reducedNavigationBadges.
                    MainActivity.reducedNavigationBadges(counter);

                }

                // Clears the shared flag that the scroll listener checks before starting a page.
                data.loading = false;



            }
        }, activity );

        // This runs right after the load has been started, not inside its callback.
        swiperefresh.setRefreshing(false);
    }




    /**
     * Lists the other recipients in a dialog; tapping one opens that recipient's wall.
     */
    View.OnClickListener onClickReciepents= new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (data.RecepientsList!=null) {

                final ListView listViewPostAs = new ListView(activity);

                ArrayList<PostAsWrapper> postAsItems = new ArrayList<PostAsWrapper>();

                for (int i = 0; i < data.RecepientsList.size(); i++) {

                    // Each RecipientId must parse as a UUID and SendType as an int, or the click
                    // throws before the dialog opens.
                    PostAsWrapper item  = new PostAsWrapper(
                            1,
                            data.RecepientsList.get(i).ReipientName,
                            data.RecepientsList.get(i).ReipientPhoto,
                            UUID.fromString(data.RecepientsList.get(i).RecipientId),
                            Integer.parseInt(data.RecepientsList.get(i).SendType),
                            false,
                            null
                    );

                    postAsItems.add(item);
                }

                PostAsListAdapter dataAdapter = new PostAsListAdapter(activity.getApplicationContext());
                dataAdapter.addAll(postAsItems);

                listViewPostAs.setVisibility(View.VISIBLE);
                listViewPostAs.setAdapter(dataAdapter);

                final AlertDialog alertDialogPostAs = new AlertDialog.Builder(activity)
                        .setView(listViewPostAs)
                        .show();

                // The dialog is shown at the top of the screen and closes on back or on a touch
                // outside.
                alertDialogPostAs.getWindow().setGravity(Gravity.TOP);
                alertDialogPostAs.setCancelable(true);
                alertDialogPostAs.setCanceledOnTouchOutside(true);


                listViewPostAs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PostAsWrapper item = (PostAsWrapper) parent.getItemAtPosition(position);

                        // The tapped recipient is stored in the application, with its name
                        // HTML-unescaped, before navigating to the wall.
                        globApp.setPointedShortInfo(item.ObjectType, item.IdObjectGuid, item.ObjectPhoto, StringEscapeUtils.unescapeHtml4(item.ObjectName));

                        ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);

                        // Cancels the dialog after the navigation call.
                        alertDialogPostAs.cancel();

                    }
                });
            }

        }
    };




    /**
     * Option 1 starts the camera and option 2 the gallery picker. The result comes back through
     * onActivityResult with the matching request code.
     */
    public void openPhotoOptions(int photoOptions) {
        if (photoOptions == 1) {
            // Cleared first so a path left over from an earlier capture is not reused.
            ImageCaptureBugPath = "";
            PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When PhotoHelper reports the capture bug, the camera is told to write into a new
            // randomly named file. That file's path is kept in ImageCaptureBugPath for
            // ImageSelecting.
            if (PhotoHelper.hasImageCaptureBug()) {
                File dir = PhotoHelper.CreateMelrerioDIR();
                File outFile = new File(dir, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = outFile.getAbsolutePath();
                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            }
            startActivityForResult(PhotoHelper.pictureActionIntent, SELECT_IMAGE_FROM_CAMERA);

        } else if (photoOptions == 2) {

            if (photoOptions == 1) {
                ImageCaptureBugPath = "";
                PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (PhotoHelper.hasImageCaptureBug()) {
                    File dir = PhotoHelper.CreateMelrerioDIR();
                    File outFile = new File(dir, PhotoHelper.GetRandomImageName());
                    ImageCaptureBugPath = outFile.getAbsolutePath();
                    PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
                }
                startActivityForResult(PhotoHelper.pictureActionIntent, SELECT_IMAGE_FROM_CAMERA);
            } else if (photoOptions == 2) {
                // Picks from external images with EXTRA_ALLOW_MULTIPLE set, so the result comes
                // back either as ClipData for several images or as a single data Uri.
                // ImageSelecting handles both.
                PhotoHelper.pictureActionIntent = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                PhotoHelper.pictureActionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                startActivityForResult(PhotoHelper.pictureActionIntent, SELECT_IMAGE_FROM_GALLERY);
            }
        }

    }

    /**
     * Bottom dialog offering take and add. showRemove also reveals a delete option, which only
     * closes the dialog; the photo button passes false.
     */
    private void showPhotoDialog(boolean showRemove) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_photo_options);
        RelativeLayout btnTakePhoto = (RelativeLayout) dialog.findViewById(R.id.btnTakePhoto);
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                openPhotoOptions(1);

            }
        });

        RelativeLayout btnAddPhoto = (RelativeLayout) dialog.findViewById(R.id.btnAddPhoto);
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                openPhotoOptions(2);


            }
        });

        if (showRemove) {
            RelativeLayout btnDeletePhoto = (RelativeLayout) dialog.findViewById(R.id.btnDeletePhoto);
            btnDeletePhoto.setVisibility(View.VISIBLE);
            btnDeletePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // The window's gravity is set before show so the dialog opens at the bottom.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();

    }


    /**
     * State that outlives a rebuilt view on the same instance: the bound adapter, the paging flags
     * and the other recipients.
     */
    public static class msgConversationData {
        MessageConversationAdapter messageConversationAdapter;
        boolean loading;
        boolean hasMore;
        List<MsgRecipient> RecepientsList;
    }
    /**
     * Called from onCreateView; it returns the current data field.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }
    protected msgConversationData data;



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both photo request codes are forwarded to ImageSelecting with the same Intent;
        // resultCode is not checked here.
        if ((requestCode == SELECT_IMAGE_FROM_CAMERA || requestCode == SELECT_IMAGE_FROM_GALLERY)) {
            ImageSelecting(data, requestCode);
        }
    }

    String ImageCaptureBugPath = "";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int SELECT_IMAGE_FROM_GALLERY = 200;
    public static final int SELECT_IMAGE_FROM_CAMERA = 100;

    /**
     * True from a send click until the reply's success or failure callback runs.
     */
    boolean sendingMsg=false;
    /**
     * Turns a camera or gallery result into ChatPhotoModel entries in photoList. It starts one
     * placeholder thumbnail task per photo and one upload task per result.
     */
    @SuppressLint("NewApi")
    public void ImageSelecting(Intent data, int type) {

        // Orientation stays locked until an upload callback, the catch below or another request
        // releases it.
        lockScreenOrientation();
        try {
            if (type == SELECT_IMAGE_FROM_CAMERA && PhotoHelper.hasImageCaptureBug()) {
                // A non-empty path means the camera was given a file to write to; otherwise the
                // user is shown a message instead.
                if (ImageCaptureBugPath != "") {
                    String filePathimage = ImageCaptureBugPath;

                    // The file goes through PhotoHelper.decodeFile with arguments 1000 and 1000
                    // and is stored as a string on the model. A random UUID becomes the name sent
                    // with the upload.
                    Bitmap bitmap = PhotoHelper.decodeFile(filePathimage,
                            1000, 1000);

                    ChatPhotoModel photo = new ChatPhotoModel();
                    photo.FileName = UUID.randomUUID().toString();
                    photo.Photo = PhotoHelper.BitMapToString(bitmap);
                    // No PhotoUri is set, so the thumbnail task decodes this file path.
                    photo.PhotoFilePath = filePathimage;
                    photoList.add(photo);

                    SetTumbnailForPhotoAsyncTask setTumbnailForPhoto = new SetTumbnailForPhotoAsyncTask();
                    setTumbnailForPhoto.execute(photo);

                    PostPhotoAsyncTask postPhotoAsyncTask = new PostPhotoAsyncTask();
                    postPhotoAsyncTask.execute("");

                } else {
                    Toast.makeText(activity.getApplicationContext(), "Sorry!!! We have problem with the image that you capture.", Toast.LENGTH_LONG).show();
                }
            } else {
                System.out.println("Data" + data.getDataString());
                // Several picked images arrive as ClipData; a single one arrives as the Intent's
                // data Uri.
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        System.out.println("Direknto " + clipData.getItemAt(i).getUri());
                        Cursor cursor = activity.getContentResolver().query(clipData.getItemAt(i).getUri(), new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
                        try {

                        // Cleared for each clip item, so it collects only that item's rows for the
                        // thumbnail loop after the cursor is closed.
                        newPhotoList.clear();
                        for (int j = 0; j < cursor.getCount(); j++) {
                            cursor.moveToPosition(j);
                            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            String filePathimage = cursor.getString(dataColumnIndex);
                            ChatPhotoModel photo = new ChatPhotoModel();
                            photo.PhotoUri = clipData.getItemAt(i).getUri();

                            // When the provider gives no file path, the image is copied to a temp
                            // file and the Uri is dropped, so the thumbnail task falls back to
                            // that file.
                            if (TextUtils.isEmpty(filePathimage)) {
                                filePathimage = PhotoHelper.SaveToTempImage(clipData.getItemAt(i).getUri(), globApp);
                                photo.PhotoUri = null;
                                photo.PhotoFilePath = filePathimage;
                            }

                            Bitmap bitmap = PhotoHelper.decodeFile(filePathimage,
                                    1000, 1000);
                            photo.FileName = UUID.randomUUID().toString();
                            photo.Photo = PhotoHelper.BitMapToString(bitmap);
                            photoList.add(photo);
                            newPhotoList.add(photo);
                        }
                        } finally {
                            cursor.close();
                        }

                        for (ChatPhotoModel chatPhotoModel : newPhotoList) {
                            SetTumbnailForPhotoAsyncTask setTumbnailForPhoto = new SetTumbnailForPhotoAsyncTask();
                            setTumbnailForPhoto.execute(chatPhotoModel);
                        }

                    }
                    // One upload task covers every photo this result added. Under AsyncTask's
                    // default serial executor it runs after the thumbnail tasks queued above.
                    PostPhotoAsyncTask postPhotoAsyncTask = new PostPhotoAsyncTask();
                    postPhotoAsyncTask.execute("");
                } else if (data.getData() != null) {
                    PhotoHelper.uri = data.getData();
                    Cursor cursor = activity.getContentResolver().query(PhotoHelper.uri, new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    try {
                    // Only the first row is read; column 0 is the DATA column requested in the
                    // query.
                    cursor.moveToFirst();

                    String filePathimage = cursor.getString(0);
                    ChatPhotoModel photo = new ChatPhotoModel();
                    if (TextUtils.isEmpty(filePathimage)) {
                        filePathimage = PhotoHelper.SaveToTempImage(data.getData(), globApp);
                        // Clearing the shared Uri makes photo.PhotoUri null below, so the
                        // thumbnail task reads the temp file instead.
                        PhotoHelper.uri = null;
                        photo.PhotoFilePath = filePathimage;
                    }
                    Bitmap bitmap = PhotoHelper.decodeFile(filePathimage,
                            1000, 1000);
                    photo.FileName = UUID.randomUUID().toString();
                    photo.Photo = PhotoHelper.BitMapToString(bitmap);
                    photo.PhotoUri = PhotoHelper.uri;
                    photoList.add(photo);
                    // post image async
                    SetTumbnailForPhotoAsyncTask setTumbnailForPhoto = new SetTumbnailForPhotoAsyncTask();
                    setTumbnailForPhoto.execute(photo);
                    PostPhotoAsyncTask postPhotoAsyncTask = new PostPhotoAsyncTask();
                    postPhotoAsyncTask.execute("");
                    } finally {
                        cursor.close();
                    }

                }
            }
        } catch (Exception e) {
            // Any failure is logged and the orientation lock released. Photos already added to
            // photoList stay there for the next upload task.
            Log.e("onActivityResult", "" + e);
            unlockScreenOrientation();
        }
    }

    /**
     * Uploads each pending photo in its own request and then empties photoList.
     */
    private class PostPhotoAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            for (int i = 0; i < photoList.size(); i++) {
                // Payload for one photo: the photo string, a comma, the model's FileName plus
                // .jpg, and a semicolon.
                String photos = photoList.get(i).Photo + "," + photoList.get(i).FileName + ".jpg;";
                unlockScreenOrientation();

                ServiceCalls sc = RestAPIFactory.getRestService();
                PostChatPhoto ops = new PostChatPhoto();
                ops.photos = photos;
                ops.ticket= globApp.getTicket().toString();

                // The call takes a callback, so the loop only dispatches requests; the results
                // arrive later through the callbacks.
                sc.PostUploadPhotoToso(ops, new Callback<ArrayList<UploadFile>>() {
                    @Override
                    public void success(ArrayList<UploadFile> uploaded, Response response) {
                        if (uploaded != null) {
                            // SetupPhotos swaps the placeholder for the uploaded thumbnail. The
                            // files are then added to chatpostuploadlist, which the next send
                            // attaches.
                            SetupPhotos(uploaded);
                            if (chatpostuploadlist != null) {
                                chatpostuploadlist.addAll(uploaded);
                            }

                        }
                        unlockScreenOrientation();
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        System.out.println("Si ebame majkata " + retrofitError.getMessage());
                        unlockScreenOrientation();
                    }
                });
            }
            // Cleared after dispatch; each payload string was built before its call, so clearing
            // does not change the requests.
            photoList.clear();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    /**
     * Builds a dimmed local placeholder for a picked photo while it uploads, tagged with the
     * photo's FileName.
     */
    private class SetTumbnailForPhotoAsyncTask extends AsyncTask<ChatPhotoModel, Void, Bitmap> {

        private FileUploadModel model;

        @Override
        protected Bitmap doInBackground(ChatPhotoModel... params) {
            Bitmap tumbnailBitmap = null;

            ChatPhotoModel photo = params[0];
            model = new FileUploadModel();
            model.FileName = photo.FileName;
            model.PhotoIndex = 0;
            // A photo with a Uri gets its thumbnail through PhotoHelper.getImageTumbnail. A photo
            // without one is decoded from PhotoFilePath with the same 1000 and 1000 arguments.
            if (photo.PhotoUri != null) {
                model.PhotoUri = photo.PhotoUri;
                model = PhotoHelper.getImageTumbnail(model, globApp);
            }
            if (model.PhotoUri != null) {
                tumbnailBitmap = PhotoHelper.getTumbnailBitmap(model.TumbnailUri);
            } else {
                try {
                    // A decode failure leaves the bitmap null, and the placeholder is then added
                    // without an image.
                    tumbnailBitmap = PhotoHelper.decodeFile(photo.PhotoFilePath, 1000, 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return tumbnailBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {


            View chatPhotoView = activity.getLayoutInflater().inflate(R.layout.listitem_chat_postimageitem, null);
            ImageView chatimgtumb = (ImageView) chatPhotoView.findViewById(R.id.chatimgtumb);
            ImageButton chatuploadbtnclose = (ImageButton) chatPhotoView.findViewById(R.id.chatuploadbtnclose);
            ProgressBar chatimguploadchooserprogress = (ProgressBar) chatPhotoView.findViewById(R.id.chatimguploadchooserprogress);

            // Progress and close are hidden on the placeholder. ImageView.setAlpha(int) uses a 0
            // to 255 scale, so 100 draws it at about 39 percent opacity.
            chatimguploadchooserprogress.setVisibility(View.GONE);
            chatuploadbtnclose.setVisibility(View.GONE);
            chatimgtumb.setAlpha(100);
            if (bitmap != null) {
                chatimgtumb.setImageBitmap(bitmap);
            }


            // Added at the end of the strip, so placeholders keep the order in which their tasks
            // finish.
            chatPostImagesLayout.addView(chatPhotoView);
            chatuploadbtnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View parent = (View) v.getParent();
                    parent.setVisibility(View.GONE);

                }
            });


            // Tagged so the placeholder can be replaced once the upload finishes
            chatPhotoView.setTag("TumbImg_" + model.FileName);
        }
    }

    /**
     * Replaces each upload's placeholder with a server thumbnail that has a close button. It needs
     * data.messageConversationAdapter to be set, because that adapter's image loader does the
     * loading.
     */
    private void SetupPhotos(ArrayList<UploadFile> files) {
        for (int i = 0; i < files.size(); i++) {

            // The tag is rebuilt from the uploaded FileName cut before its extension. For FileName
            // X.jpg with FileExtension .jpg this gives TumbImg_X, matching the tag set from the
            // model's FileName. If the extension is not found, indexOf returns -1 and substring
            // throws.
            View placeholder = chatPostImagesLayout.findViewWithTag("TumbImg_" + files.get(i).FileName.substring(0, files.get(i).FileName.indexOf(files.get(i).FileExtension)));
            chatPostImagesLayout.removeView(placeholder);


            View chatPhotoView = activity.getLayoutInflater().inflate(R.layout.listitem_chat_postimageitem, null);
            final ViewHolder holder = new ViewHolder();

            holder.chatimgtumb = (ImageView) chatPhotoView.findViewById(R.id.chatimgtumb);
            holder.chatuploadbtnclose = (ImageButton) chatPhotoView.findViewById(R.id.chatuploadbtnclose);
            holder.chatimguploadchooserprogress = (ProgressBar) chatPhotoView.findViewById(R.id.chatimguploadchooserprogress);


            // The close button carries the server's NewFileName, which picks out the entries to
            // drop from chatpostuploadlist.
            holder.chatuploadbtnclose.setTag(files.get(i).NewFileName);

            holder.chatuploadbtnclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View parent = (View) v.getParent();
                    String fileName = (String) v.getTag();
                    for (int i = 0; i < chatpostuploadlist.size(); i++) {
                        if (chatpostuploadlist.get(i).NewFileName.equals(fileName)) {
                            chatpostuploadlist.remove(i);

                            System.out.println("Izbrisano " + Integer.toString(i));
                        }
                    }
                    // Hiding the view leaves it in the layout until the strip is cleared after a
                    // send.
                    parent.setVisibility(View.GONE);
                }
            });


            holder.chatimgtumb.setTag("object" + i);


            // Helper.getPicture builds the image address from NewFileName, and
            // Helper.getDisplayImageOptions supplies the loader options.
            String image = Helper.getPicture(7, files.get(i).NewFileName, 3);
            data.messageConversationAdapter.mImageLoader.displayImage(image,
                    holder.chatimgtumb,
                    Helper.getDisplayImageOptions(7),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The progress bar shows while loading and hides when loading
                            // completes or fails.
                            holder.chatimguploadchooserprogress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.chatimguploadchooserprogress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                            holder.chatimguploadchooserprogress.setVisibility(View.GONE);
                        }
                    },
                    new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Percent done, rounded: 512 of 2048 bytes gives 25.
                            holder.chatimguploadchooserprogress.setProgress(Math.round(100.0f * current / total));
                        }
                    });


            chatPostImagesLayout.addView(chatPhotoView);
        }
    }

    /**
     * Keeps the current orientation while still letting the sensor flip it 180 degrees. Portrait
     * maps to sensor portrait, and anything else to sensor landscape.
     */
    private static void lockScreenOrientation() {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    private static void unlockScreenOrientation() {
        // Hands orientation back to the sensor in every direction.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

}

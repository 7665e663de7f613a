/*
 * Provides a row of action buttons for one feed item (a CflDto) and runs what each button does:
 * follow, join, attend, connect, chat, apply, preview and download a document. The host first
 * hands in the item, the application object and the callback sink through setWgtData, setSolApp
 * and setCallBacks, then calls the setWgtBtn setters to choose the labels and which buttons show.
 * The click listeners read those fields and the stored status codes (eventAttStat, connectStatus,
 * idUser) only when tapped. Server actions go through the REST service with Retrofit callbacks
 * that update cflData, relabel or re-enable the buttons and notify the callback sink. Downloads
 * run through DownloadManager, a completion receiver that matches the ids this widget queued, and
 * a view intent that opens the saved file.
 */
package com.melrerio.widgets;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.melrerio.activities.AttendingListActivity;
import com.melrerio.activities.FollowUsersListActivity;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.JobApplyActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.MembersListActivity;
import com.melrerio.adapters.BcOptionsListAdapter;
import com.melrerio.adapters.EventAttendingStatusListAdapter;
import com.melrerio.application.BroadcastManager;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.iActionsCallback;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.BcOptionsListItem;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.EventAttendStatusListItem;
import com.elrelix.models.ManageUseFollow;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds the buttons it inflates plus the state that the setters write and the click listeners read
 * later, so setter calls and taps may come in any order after init.
 */
public class ActionsWidget extends RelativeLayout {

    /**
     * Request code sent with the write-storage permission request from the Download button, so the
     * host activity can tell this result apart from its other permission results.
     */
    public static final int REQUEST_WRITE_EXTERNAL_SOTRAGE = 120;
    /**
     * Filled by init from the widget_actions layout; they stay null in edit mode because the
     * constructors skip init there.
     */
    private Button wgtBtnAttend, wgtBtnJoin, wgtBtnFollow, wgtBtnConnect, wgtBtnAnswers,
            wgtBtnFollowCount, wgtBtnAttendCountWid, wgtBtnMembersCountWid, wgtBtnLiveWatch, wgtBtnDownload,
            wgtBtnPreviewDoc, wgtBtnApply, wgtBtnOpenChat;
    /**
     * Item the buttons act on; setWgtBtnJoin and most click handlers read its fields directly, so
     * it has to be set before them.
     */
    private CflDto cflData;
    /**
     * Refreshed from globApp on each Join and Follow tap, so it reflects the user logged in at
     * that moment.
     */
    private UserLoggedInfo uInfo;
    /**
     * Set through setSolApp; supplies the analytics calls, the request ticket and the logged-in
     * user, so it must be set before any tap that uses them.
     */
    private MelrerioApplication globApp = null;
    /**
     * The constructor's context, used for dialogs, toasts, receiver registration and starting
     * activities; several handlers cast it to MainActivity or Activity.
     */
    public Context cntx = null;
    /**
     * eventAttStat holds the last attendance code, connectStatus is the code the Connect button
     * passes to ConnectUser on the next tap, and idUser is the user the chat button opens.
     */
    private int eventAttStat, connectStatus, idUser;
    /**
     * Replaced by a new list and dialog each time SetAttendOptionsList runs; the item listener
     * closes whichever pair was built last.
     */
    public ListView listViewEvStat;
    /**
     * bcOptConnLv and alrtConnDiagOpt are built by ConnectUser for the remove-connection menu;
     * RemoveConnection hides and cancels them, so it expects ConnectUser to have built them first.
     */
    private ListView bcOptLv ,bcOptConnLv;
    public AlertDialog alertDialogEvStat;
    private AlertDialog alrtConnDiagOpt;
    /**
     * Set by setCallBacks and called by the Answers, Join, Follow, attendance and
     * remove-connection paths, so it must be set before those buttons are tapped.
     */
    private iActionsCallback events;

    /**
     * Constructor for creating the widget in code; in the layout editor init is skipped, so
     * nothing is inflated and no listener is attached.
     */
    public ActionsWidget(Context context) {
        super(context);
        if (!isInEditMode()) init();
        cntx = context;
    }

    /**
     * Constructor used when the widget is inflated from XML; it follows the same edit-mode rule as
     * the one above.
     */
    public ActionsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) init();
        cntx = context;
    }

    /**
     * Inflates widget_actions with attachToRoot true, so the buttons become children of this
     * layout, then looks each one up. The lookups have to finish before hookUpBtnEvents, which
     * sets a listener on each of these buttons.
     */
    public void init(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.widget_actions, this, true);
        wgtBtnFollow = (Button) v.findViewById(R.id.wgtBtnFollow);
        wgtBtnFollowCount = (Button) v.findViewById(R.id.wgtBtnFollowCount);
        wgtBtnConnect = (Button) v.findViewById(R.id.wgtBtnConnect);
        wgtBtnAnswers = (Button) v.findViewById(R.id.wgtBtnAnswers);
        wgtBtnJoin = (Button) v.findViewById(R.id.wgtBtnJoin);
        wgtBtnApply = (Button) v.findViewById(R.id.wgtBtnApply);
        wgtBtnAttend = (Button) v.findViewById(R.id.wgtBtnAttend);
        wgtBtnMembersCountWid = (Button) v.findViewById(R.id.wgtBtnMembersCountWid);
        wgtBtnDownload = (Button) v.findViewById(R.id.wgtBtnDownload);
        wgtBtnPreviewDoc = (Button) v.findViewById(R.id.wgtBtnPreviewDoc);
        wgtBtnAttendCountWid = (Button) v.findViewById(R.id.wgtBtnAttendCountWid);
        wgtBtnLiveWatch = (Button) v.findViewById(R.id.wgtBtnLiveWatch);
        wgtBtnOpenChat = (Button) v.findViewById(R.id.wgtBtnOpenChat);
        hookUpBtnEvents();
    }

    public CflDto getWgtData() {
        return cflData;
    }

    /**
     * Keeps a reference to the caller's object, so the Join and Follow success callbacks, which
     * change IsMember and FollowState on it, are seen by whoever holds the same object.
     */
    public void setWgtData(CflDto cflData) {
        this.cflData = cflData;
    }

    /**
     * Must be called before taps that log analytics or need the ticket or the logged-in user.
     */
    public void setSolApp(MelrerioApplication sapp){
        this.globApp = sapp;
    }

    public void setWgtBtnLiveWatch(boolean isVisible){
        if(isVisible){
            wgtBtnLiveWatch.setVisibility(View.VISIBLE);
        }else{
            wgtBtnLiveWatch.setVisibility(View.GONE);
        }
    }

    /**
     * followState picks the label, text colour and background: "Following" with the blue shape or
     * "Follow" with the plain shape. isVisible separately decides whether the button shows.
     */
    public void setWgtBtnFollow(Boolean followState, Boolean isVisible) {
        if (followState) {
            wgtBtnFollow.setText("Following");
            wgtBtnFollow.setTextColor(Color.parseColor("#ffffff"));
            wgtBtnFollow.setBackgroundResource(R.drawable.button_shape_blue);
        } else {
            wgtBtnFollow.setText("Follow");
            wgtBtnFollow.setTextColor(Color.parseColor("#888888"));
            wgtBtnFollow.setBackgroundResource(R.drawable.button_shape);
        }

        if(isVisible){
            wgtBtnFollow.setVisibility(VISIBLE);
        }else{
            wgtBtnFollow.setVisibility(GONE);
        }
    }

    /**
     * The count shows only when it is non-null and above zero, for example 5 shows "5". A null or
     * zero count hides the button whatever isVisible says.
     */
    public void setWgtBtnFollowCount(Integer followCount,  boolean isVisible) {
        if (followCount != null && followCount > 0) {
            wgtBtnFollowCount.setText(followCount.toString());
            if(isVisible){
                wgtBtnFollowCount.setVisibility(VISIBLE);
            }
        }
        else {
            wgtBtnFollowCount.setVisibility(GONE);
        }
    }

    /**
     * Besides showing the button, it registers a listener with the host so that a write permission
     * granted later, after the request from the Download button, starts downloadDocument. The cast
     * needs the widget's context to be a MainActivity. Hiding the button registers nothing.
     */
    public void setWgtBtnDownload(boolean isVisible) {
        if (isVisible) {
            wgtBtnDownload.setVisibility(VISIBLE);
            ((MainActivity)cntx).setOnPermissionGrantedListener(new MainActivity.PermissionListener() {
                @Override
                public void onWritePermissionGranted() {
                    downloadDocument();
                }
            });
        } else {
            wgtBtnDownload.setVisibility(GONE);
        }
    }

    public void setWgtBtnPreviewDoc(boolean isVisible) {
        if (isVisible) {
            wgtBtnPreviewDoc.setVisibility(VISIBLE);
        } else {
            wgtBtnPreviewDoc.setVisibility(GONE);
        }
    }

    public void setWgtBtnAnswers(boolean isVisible) {
        if (isVisible) {
            wgtBtnAnswers.setVisibility(VISIBLE);
        } else {
            wgtBtnAnswers.setVisibility(GONE);
        }
    }

     /**
      * Saves status in connectStatus for the next Connect tap. The label follows the code: 1
      * Connect, 2 Accept, 3 Request Sent with the plain background. 0 and 4 change no label, and
      * any other value leaves the button as it was.
      */
     public void setWgtBtnConnect(Integer status, Boolean isVisible) {
         Log.d("hhh", "setWgtBtnConnect status" + status + " , "  + System.currentTimeMillis());
         connectStatus = status;
        switch (status) {
            case 0:
                wgtBtnConnect.setVisibility(View.GONE);
                break;
            case 1:
                wgtBtnConnect.setText("Connect");
                break;
            case 2:
                wgtBtnConnect.setText("Accept");
                break;
            case 3:
                wgtBtnConnect.setText("Request Sent");
                wgtBtnConnect.setBackgroundResource(R.drawable.button_shape);
                Log.d("hhh", "setWgtBtnConnect case3 "  + System.currentTimeMillis());
                break;
                case 4:
                    wgtBtnConnect.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch, so isVisible sets the final visibility for every status,
        // including 0 and 4, which hid the button just above.
        if(isVisible){
            wgtBtnConnect.setVisibility(VISIBLE);
        }else{
            wgtBtnConnect.setVisibility(GONE);
        }
    }

    /**
     * idUser is updated only when the button is shown; hiding it keeps the previous id for later
     * taps.
     */
    public void setWgtBtnOpenChat(int id, Boolean isVisible) {
        if(isVisible){
            idUser = id;
            wgtBtnOpenChat.setVisibility(VISIBLE);
        }else{
            wgtBtnOpenChat.setVisibility(GONE);
        }
    }

    /**
     * Writes isMember into cflData, so setWgtData must come first. The label is set before the
     * owner check, which can replace it.
     */
    public void setWgtBtnJoin(Boolean isMember, Boolean isVisible) {
        cflData.IsMember = isMember;


        if(isVisible){
            wgtBtnJoin.setVisibility(VISIBLE);
        }else{
            wgtBtnJoin.setVisibility(GONE);
        }

        if (isMember) {
            wgtBtnJoin.setText("Joined");
            wgtBtnJoin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
        } else {
            wgtBtnJoin.setText("Join");
            wgtBtnJoin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Group creators get "Owner" with the check icon whatever isMember says, for example
        // IsCreatorUg true and isMember false still shows Owner.
        if(cflData.IsCreatorUg){
            wgtBtnJoin.setText("Owner");
            wgtBtnJoin.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
        }
    }

    /**
     * The text is set whether or not the button is shown, so a hidden button already has its label
     * when it is shown again.
     */
    public void setWgtBtnApply(String text, Boolean isVisible) {

        if (isVisible) {
            wgtBtnApply.setVisibility(VISIBLE);
        } else {
            wgtBtnApply.setVisibility(GONE);
        }

        wgtBtnApply.setText(text);
    }

    /**
     * Shows the attendee count only when it is above zero, for example 12 shows "12", and hides
     * the button otherwise. attendCount must not be null because the comparison unboxes it.
     */
    public void setBtnAttendCounterWid(Integer attendCount, boolean isVisible) {
        if (attendCount > 0) {
            wgtBtnAttendCountWid.setText(attendCount.toString());
            if(isVisible){
                wgtBtnAttendCountWid.setVisibility(VISIBLE);
            }
        }
        else {
            wgtBtnAttendCountWid.setVisibility(GONE);
        }
    }

    /**
     * Same rule as the attendee count: a positive count is shown as text, zero or below hides the
     * button, and the count must not be null.
     */
    public void setBtnMembersCountWid(Integer membersCount, boolean isVisible) {
        if (membersCount > 0) {
            wgtBtnMembersCountWid.setText(membersCount.toString());
            if(isVisible){
                wgtBtnMembersCountWid.setVisibility(VISIBLE);
            }
        }
        else {
            wgtBtnMembersCountWid.setVisibility(GONE);
        }
    }

    /**
     * The code saved in eventAttStat is read by SetAttendOptionsList to mark the current choice
     * and to skip a pick that is the same. Codes 0 to 3 map to the labels below; any other code is
     * shown as its number, for example 7 shows "7".
     */
    public void setWgtBtnAttend(Integer eventAttStatus, Boolean isVisible) {
        if(isVisible){
            wgtBtnAttend.setVisibility(VISIBLE);
        }else{
            wgtBtnAttend.setVisibility(GONE);
        }

        this.eventAttStat = eventAttStatus;
        switch (eventAttStatus) {
            case 0:
                wgtBtnAttend.setText("Attend");
                wgtBtnAttend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 1:
                wgtBtnAttend.setText("Attending");
                wgtBtnAttend.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checked, 0, 0, 0);
                break;
            case 2:
                wgtBtnAttend.setText("Maybe Attending");
                wgtBtnAttend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 3:
                wgtBtnAttend.setText("Not Attending");
                wgtBtnAttend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            default:
                wgtBtnAttend.setText(String.valueOf(eventAttStatus));
                break;
        }
    }

    /**
     * Set on the first downloadDocument call; openFile queries it, so openFile works only after
     * this widget has queued a download.
     */
    DownloadManager downloadmanager;
    /**
     * Id of the most recently queued download; matching on completion uses the pendingDownloadIds
     * set instead.
     */
    private long downloadId;
    /**
     * Ids queued by this widget whose completion has not been seen yet; the receiver matches
     * against it, and onAttachedToWindow registers again while it is not empty.
     */
    private final Set<Long> pendingDownloadIds = new HashSet<Long>();
    /**
     * Tracks whether onComplete is registered on cntx, so it is never registered twice or
     * unregistered when it isn't registered; unregistering a receiver that isn't registered throws
     * IllegalArgumentException.
     */
    private boolean receiverRegistered;

    /**
     * Logs the tap, then queues the document in DownloadManager when online, or shows the offline
     * toast. It is reached from the Download button once the permission is granted, or from the
     * permission listener set in setWgtBtnDownload.
     */
    private void downloadDocument(){

        globApp.GANewsFeed("Download Document","");
        if(NetworkUtil.getInternetStatus(cntx)) {
            // cflData.Note is appended as is to the document host path, and it is also used below
            // as the title and the saved file name.
            String linkDownloadDoc = "https://documents.example/upload-documents/" + cflData.Note;
            downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(linkDownloadDoc);

            // Allows Wi-Fi or mobile data but not roaming, and saves into the public Downloads
            // folder under the Note name.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false)
                    .setTitle(cflData.Note)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, cflData.Note);

            // enqueue returns the id that the completion broadcast carries back, so it is saved in
            // the pending set for onComplete to match.
            downloadId = downloadmanager.enqueue(request);
            pendingDownloadIds.add(downloadId);

            // The receiver is registered once on the host context while downloads are pending.
            // onComplete removes it again once the last pending completion arrives.
            if (cntx != null && onComplete != null && !receiverRegistered) {
                cntx.registerReceiver(onComplete,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                receiverRegistered = true;
            }

            // The toast confirms only that the download was queued; the file is opened later by
            // onComplete.
            Toast.makeText(getContext(), "Download started", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Kept in one final field so the same receiver object can be registered in downloadDocument or
     * onAttachedToWindow and unregistered later.
     */
    final BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // ACTION_DOWNLOAD_COMPLETE is broadcast for every finished download, so only ids
            // saved by downloadDocument get through; a missing extra reads as -1 and is ignored.
            // Each id is removed before openFile, so a repeated broadcast cannot open the file
            // twice. The receiver is unregistered after the last pending id.
            if (pendingDownloadIds.remove(downId)) {
                if (pendingDownloadIds.isEmpty() && receiverRegistered && cntx != null) {
                    cntx.unregisterReceiver(this);
                    receiverRegistered = false;
                }
                // openFile reads the id from the same intent again to query DownloadManager for
                // the finished download.
                openFile(intent);
            }
        }
    };

    /**
     * Registers the completion receiver again when downloads are still pending while the widget
     * was off screen, pairing with the unregister in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!pendingDownloadIds.isEmpty() && !receiverRegistered && cntx != null) {
            cntx.registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    /**
     * Unregisters before the superclass runs, so the host context does not keep a receiver that
     * refers to this detached view; pending ids are kept for the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (receiverRegistered && cntx != null) {
            cntx.unregisterReceiver(onComplete);
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Queries DownloadManager for the id in the intent and opens the file only when the row exists
     * and its status is successful; any other status does nothing. The file is started with
     * ACTION_VIEW and a file URI, using a MIME type guessed from its extension.
     */
    protected void openFile(Intent intent) {
        Bundle extras = intent.getExtras();
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
        Cursor c = downloadmanager.query(q);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                // Takes the text after the last dot, for example "/storage/Download/report.pdf"
                // gives "pdf". With no dot, lastIndexOf is -1, so the whole path is used as the
                // extension.
                String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
                String mimeType = mime.getMimeTypeFromExtension(fileExtension);

                Intent openFile = new Intent(Intent.ACTION_VIEW);
                Uri fileUri = Uri.fromFile(new File(filePath));

                // When MimeTypeMap knows no type for the extension, FileUtils is asked for one
                // from the file URI.
                if(mimeType == null){
                    mimeType = FileUtils.getMimeType(cntx, Uri.fromFile(new File(filePath)));
                }
                openFile.setDataAndType(fileUri, mimeType);
                cntx.startActivity(openFile);
            }
        }
        // Closed whether or not a row was found.
        c.close();
    }

    /**
     * Attaches a click listener to each of the thirteen buttons that init looked up. The listeners
     * read cflData, globApp, events and the stored status codes when tapped, so the setters may
     * run after this.
     */
    private void hookUpBtnEvents() {

        // The live-watch button only shows a toast and starts nothing.
        wgtBtnLiveWatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Work in progress", Toast.LENGTH_LONG).show();
            }
        });

        // Opens the attendee list for the item with request code 2. Before that it clears
        // cfl_events on the host when the host's class name contains MainActivity or
        // GalleryActivity.
        wgtBtnAttendCountWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent atnListAtt = new Intent(getContext(), AttendingListActivity.class);
                atnListAtt.putExtra("DataForAttend", cflData);
                if(getContext().getClass().getCanonicalName().indexOf("MainActivity") >= 0){
                    ((MainActivity)getContext()).cfl_events = null;
                }
                if(getContext().getClass().getCanonicalName().indexOf("GalleryActivity") >= 0){
                    ((GalleryActivity)getContext()).cfl_events = null;
                }
                 // Starts through the Activity found by getActivity, which returns null if no
                 // Activity wraps the widget's context.
                 getActivity().startActivityForResult(atnListAtt, 2);
            }
        });

        // Opens the member list with request code 2; the cast needs the host to be a MainActivity.
        wgtBtnMembersCountWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lstMembers = new Intent(getContext(), MembersListActivity.class);
                lstMembers.putExtra("DataForMembers", cflData);
                ((MainActivity)getContext()).startActivityForResult(lstMembers, 2);
            }
        });

        // Opens the follower list with request code 2; the cast needs the host to be an
        // ActionBarActivity.
        wgtBtnFollowCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lstFollow = new Intent(getContext(), FollowUsersListActivity.class);
                lstFollow.putExtra("DataForFollowList", cflData);
                ((ActionBarActivity)getContext()).startActivityForResult(lstFollow, 2);
            }
        });

        // Logs the tap, then when online opens the document in a custom tab through an embedded
        // viewer page; offline it only shows a toast.
        wgtBtnPreviewDoc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globApp.GANewsFeed("View Document","");
                if(NetworkUtil.getInternetStatus(getContext())) {
                    // The document's own address, made from the host path and cflData.Note, is
                    // passed as the url parameter of the viewer page.
                    String linkViewDoc = "https://docs.google.com/gview?embedded=true&url=https://documents.example/upload-documents/" + cflData.Note;
                    CustomTabActivityHelper.openCustomTab(getActivity(), linkViewDoc);
                }
                else{
                    Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // From API 23 the write permission is checked at runtime: if granted, the download starts
        // now; otherwise it is requested with REQUEST_WRITE_EXTERNAL_SOTRAGE, and a later grant
        // reaches downloadDocument through the listener from setWgtBtnDownload. Below API 23 the
        // manifest grant is enough, so it downloads at once.
        wgtBtnDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(cntx, permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {

                        downloadDocument();

                    } else {
                        // When the system reports that a rationale should be shown, a toast
                        // explains the need before the same permission request is made.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((MainActivity)cntx,
                                permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(cntx, "Write external storage permission is required to download documents.", Toast.LENGTH_LONG).show();

                        }
                        getActivity().requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}
                                , REQUEST_WRITE_EXTERNAL_SOTRAGE);
                    }
                } else {
                    downloadDocument();
                }
            }
        });

        // When online, an item with a non-empty jobUrl opens that page in a custom tab; otherwise
        // JobApplyActivity opens with the item. FLAG_ACTIVITY_NEW_TASK lets startActivity work
        // even if the view's context is not an Activity.
        wgtBtnApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.getInternetStatus((FragmentActivity)getContext())) {
                    globApp.GANewsFeed("Apply", "Apply1");
                    if (cflData.jobUrl != null && !cflData.jobUrl.isEmpty())
                        CustomTabActivityHelper.openCustomTab(getActivity(), cflData.jobUrl);
                    else {
                        Intent jodData = new Intent(getContext(), JobApplyActivity.class);
                        jodData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        jodData.putExtra("JobData", cflData);
                        v.getContext().startActivity(jodData);
                    }
                }else{
                    Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            }
        });
        // When online the button is disabled during the request so a second tap cannot send a
        // second request; each callback enables it again. Group creators send no request.
        wgtBtnJoin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtil.getInternetStatus((FragmentActivity)getContext())) {
                    wgtBtnJoin.setEnabled(false);
                    if (!cflData.IsCreatorUg) {
                        ServiceCalls sc = RestAPIFactory.getRestService();
                        uInfo = globApp.getUserLoggedInfo();
                        try {
                            final CflDto cfd = getWgtData();
                            // HasInvitation 1 is sent as "true"; any other value is sent as
                            // "false".
                            final String hasInv = ((cfd.HasInvitation == 1) ? "true" : "false");
                            // A member leaves the group and a non-member joins. events is told
                            // before the request goes out, while cfd.IsMember changes only in the
                            // success callback.
                            if (cfd.IsMember) {
                                events.doLeaveUg();
                                sc.PostLeaveGroup(cfd.idObjectInt.toString(), cfd.ticket, new retrofit.Callback<String>() {
                                    @Override
                                    public void success(String rez, Response response) {
                                        cfd.IsMember = false;
                                        wgtBtnJoin.setEnabled(true);
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        wgtBtnJoin.setEnabled(true);
                                    }
                                });
                            } else {
                                // LinkedHashMap keeps the fields in insertion order; the user-list
                                // field is sent empty.
                                Map<String, String> ops = new LinkedHashMap<String, String>();
                                ops.put("idCommunities", cfd.idObjectInt.toString());
                                ops.put("idCommunitiesUserList", "");
                                ops.put("hasInvitation", hasInv);
                                ops.put("ticket", cfd.ticket);
                                events.doJoinUg();
                                sc.PostJoinCommunity(ops, new Callback<String>() {
                                    @Override
                                    public void success(String rez, Response response) {
                                        cfd.IsMember = true;
                                        wgtBtnJoin.setEnabled(true);
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        wgtBtnJoin.setEnabled(true);
                                    }
                                });

                            }
                        } catch (RetrofitError re) {
                            // Re-enables the button when the call throws a RetrofitError at once
                            // instead of reporting it through failure.
                            re.getResponse().getStatus();
                            wgtBtnJoin.setEnabled(true);
                        }
                    }
                }
                else{
                    Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The answers action is left entirely to the callback sink.
        wgtBtnAnswers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                events.doAnswers();
            }
        });

        // When online, disables the button, sends a follow or unfollow request for the item with
        // the user's profile and an empty location, and enables the button again in each callback.
        wgtBtnFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if(NetworkUtil.getInternetStatus(getContext())) {
                    wgtBtnFollow.setEnabled(false);
                    ServiceCalls sc = RestAPIFactory.getRestService();
                    uInfo = globApp.getUserLoggedInfo();
                    final CflDto cfd = getWgtData();

                    // serializeNulls keeps profile fields that are null, such as a missing
                    // Birthdate, as JSON null instead of dropping them.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    JsonObject solAnl = new JsonObject();
                    solAnl.addProperty("ParrentObjectId", "");
                    solAnl.addProperty("ParrentType", 0);
                    solAnl.addProperty("BirthDate", uInfo.Birthdate);
                    solAnl.addProperty("Gender", uInfo.IdGender);
                    solAnl.addProperty("Index", uInfo.ITIndex);
                    // An empty job title is sent when the user has no Expirience.
                    solAnl.addProperty("Job", (uInfo.Expirience != null ? uInfo.Expirience.JobTitle : ""));

                    JsonObject solGeo = new JsonObject();
                    solGeo.addProperty("latitude", "");
                    solGeo.addProperty("longitude", "");
                    solGeo.addProperty("city_name", "");
                    solGeo.addProperty("country_name", "");

                    ManageUseFollow mufParams = new ManageUseFollow();

                    // An idObjectInt of -1 means the item is identified by its GUID: -1 sends
                    // idObjectGuid as text, while 42 sends "42".
                    mufParams.objectId = (cfd.idObjectInt == -1 ? cfd.idObjectGuid.toString() : cfd.idObjectInt.toString());
                    mufParams.typeOfConnectivity = "2";
                    mufParams.objectType = cfd.objectType.toString();
                    // true asks the server to add a follow, false to remove one, based on the
                    // state before the tap.
                    mufParams.InsertUpdate = !cfd.FollowState;
                    mufParams.solAnl = gson.toJson(solAnl);
                    mufParams.solGeo = gson.toJson(solGeo);
                    mufParams.ticket = globApp.getTicket();
                    mufParams.loggedInUserId = uInfo.Id;

                    // A company objectType is logged as a company follow; every other type is logged
                    // as a product follow.
                    globApp.GANewsFeed("Follow", (cfd.objectType == EnumObjectTypes.company.getValue() ? "Follow company" : "Follow Product"));


                    try {
                        // events is told before the request, so it runs whether or not the server
                        // accepts the change.
                        events.doFollow();
                        sc.PostManageUseFollow(mufParams, new Callback<Integer>() {
                            @Override
                            public void success(Integer rez, Response response) {
                                // The follow state flips only on success, and rez becomes the new
                                // count: 3 sets the count text to "3", while 0 hides the count
                                // button.
                                if(cfd.FollowState){
                                    cfd.FollowState = false;
                                }else{
                                    cfd.FollowState = true;
                                }
                                cfd.FollowCount = rez;
                                if(cfd.FollowCount > 0){
                                    wgtBtnFollowCount.setText(rez.toString());
                                }else{
                                    wgtBtnFollowCount.setVisibility(GONE);
                                }
                                wgtBtnFollow.setEnabled(true);
                            }
                            @Override
                            public void failure(RetrofitError retrofitError) {
                                wgtBtnFollow.setEnabled(true);
                            }
                        });

                    } catch (RetrofitError re) {
                        re.getResponse().getStatus();
                        wgtBtnFollow.setEnabled(true);
                    }
                }
                else{
                    Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the attendance choice dialog; the request is sent only when a different choice is
        // picked there.
        wgtBtnAttend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAttendOptionsList();
            }
        });

        // Passes the code last saved by setWgtBtnConnect, so the action depends on the button's
        // current state.
        wgtBtnConnect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globApp.GANewsFeed("Connect", "");
                ConnectUser(connectStatus);
            }
        });

        // Opens a chat with the user saved by setWgtBtnOpenChat.
        wgtBtnOpenChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globApp.GANewsFeed("Message", "");
                ChatUser(idUser);
            }
        });
    }

    /**
     * When online, shows a bottom dialog listing Attending, Maybe Attending and Not Attending with
     * the current choice marked. Picking a different one posts it to the server; picking the same
     * one only closes the dialog. Offline it shows a toast.
     */
    public void SetAttendOptionsList(){
        if( NetworkUtil.getInternetStatus((FragmentActivity)getContext()) ) {
            ArrayList<EventAttendStatusListItem> EventAttendStatusList = new ArrayList<EventAttendStatusListItem>();
            // The boolean marks the entry matching eventAttStat, and the last argument is the code
            // sent to the server when the entry is picked.
            EventAttendStatusListItem item = new EventAttendStatusListItem("Attending", eventAttStat == 1, 1);
            EventAttendStatusList.add(item);
            EventAttendStatusListItem item1 = new EventAttendStatusListItem("Maybe Attending", eventAttStat == 2, 2);
            EventAttendStatusList.add(item1);
            EventAttendStatusListItem item2 = new EventAttendStatusListItem("Not Attending", eventAttStat == 3, 3);
            EventAttendStatusList.add(item2);
            EventAttendingStatusListAdapter dataAdapter = new EventAttendingStatusListAdapter(getContext().getApplicationContext());
            dataAdapter.addAll(EventAttendStatusList);
            listViewEvStat = new ListView(cntx);
            listViewEvStat.setVisibility(VISIBLE);

            listViewEvStat.setOnItemClickListener(new OnItemClickListener() {

                @SuppressLint("NewApi")
                @Override
                public void onItemClick (AdapterView < ?> parent, View view, int position, long id){

                    EventAttendStatusListItem item = (EventAttendStatusListItem) parent.getItemAtPosition(position);

                    // A pick equal to the current status sends nothing and just closes the dialog.
                    if (eventAttStat != (item.status)) {

                        try {
                            ServiceCalls sc = RestAPIFactory.getRestService();
                            CflDto cfd = getWgtData();
                            Map<String, String> ops = new LinkedHashMap<String, String>();
                            ops.put("attendingType", "" + item.status); // 1- Attending,2-Maybe Attending,3-Not
                            ops.put("idEvent", cfd.idObjectInt.toString());
                            ops.put("pointedId", "" + globApp.getUserLoggedInfo().Id);
                            ops.put("pointedType", "1");
                            ops.put("ticket", cfd.ticket);
                            // Kept so the failure callback can put back the status held before
                            // this pick.
                            final int previousAttStat = eventAttStat;
                            sc.GetSetAttending(ops, new Callback<String>() {
                                @Override
                                public void success(String s, Response response) {

                                    // Reports the status chosen by this pick, since the field was
                                    // already set below when the request was queued.
                                    events.doAttend(eventAttStat);

                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    eventAttStat = previousAttStat;
                                }
                            });
                            // The field changes right after the request is queued, before the
                            // server replies. doAttend in the success callback reads the field
                            // when it runs, so it gets the new status, for example 2 after picking
                            // Maybe Attending. On failure the field goes back to the previous value.
                            eventAttStat = (item.status);
                            listViewEvStat.setVisibility(GONE);
                            // The dialog closes right after the request is queued, without waiting
                            // for the reply.
                            alertDialogEvStat.cancel();
                        } catch (RetrofitError re) {
                            // A RetrofitError thrown at once leaves the dialog open and
                            // eventAttStat unchanged, because the assignment above is skipped.
                            re.getResponse().getStatus();
                        }
                    } else {
                        listViewEvStat.setVisibility(GONE);
                        alertDialogEvStat.cancel();
                    }
                }
            });

            alertDialogEvStat = new AlertDialog.Builder(cntx).setView(listViewEvStat).show();
            // Places the dialog window at the bottom of the screen; the adapter is attached to the
            // list only after this.
            alertDialogEvStat.getWindow().setGravity(Gravity.BOTTOM);
            alertDialogEvStat.setCancelable(true);
            alertDialogEvStat.setCanceledOnTouchOutside(true);
            listViewEvStat.setAdapter(dataAdapter);
            alertDialogEvStat.show();
        }else{
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches chat connection details for userId with the session ticket, then passes them on or
     * opens a chat window, as the callback below describes.
     */
    public void ChatUser(int userId){
        ServiceCalls sc = RestAPIFactory.getRestService();
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("pointeduser", "" + userId);
        ops.put("ticket", globApp.getTicket());

        try {
            sc.GetConnectionInfo(ops, new Callback<ChatUserViewModel>() {
                @Override
                public void success(ChatUserViewModel item, Response response) {
                    // If isMelrerioMessangerSameUser returns true, the contact is passed on as
                    // JSON through BroadcastManager. Otherwise a group or one-to-one chat window
                    // opens with request code 78, which needs cntx to be an Activity.
                    if (globApp.isMelrerioMessangerSameUser()) {
                        BroadcastManager.openChat(globApp, new Gson().toJson(item).toString());
                    }
                    else {
                        if (item.IsGroup) {
                            Intent chatGrWindow = new Intent(getContext(), ChatGroupWindowActivity.class);
                            chatGrWindow.putExtra("contact", item);
                            ((Activity)cntx).startActivityForResult(chatGrWindow, 78);
                        } else {
                            Intent chatWindow = new Intent(getContext(), ChatWindowActivity.class);
                            chatWindow.putExtra("contact", item);
                            ((Activity)cntx).startActivityForResult(chatWindow, 78);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed lookup shows the offline error through globApp.mainActivity instead
                    // of this widget's context.
                    Toast.makeText(globApp.mainActivity, globApp.getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                }
            });
        } catch (RetrofitError re) {
            // A RetrofitError thrown before the call returns gets the same toast as a reported
            // failure.
            Toast.makeText(globApp.mainActivity, globApp.getString(R.string.offline_error), Toast.LENGTH_LONG).show();
            re.printStackTrace();
        }
    }

    /**
     * Offline it only shows a toast. Status 4 opens a bottom menu with Remove Connection (id 100)
     * and Cancel (-1). Any other status posts a contact request whose action code is that status.
     */
    public void ConnectUser(int status){
        if(NetworkUtil.getInternetStatus((FragmentActivity)getContext())) {
            if (status == 4) {
                ArrayList<BcOptionsListItem> bcOptItems = new ArrayList<BcOptionsListItem>();
                BcOptionsListItem bcRemConn = new BcOptionsListItem("Remove Connection", 100);
                bcOptItems.add(bcRemConn);
                BcOptionsListItem bcCanc = new BcOptionsListItem("Cancel", -1);
                bcOptItems.add(bcCanc);
                BcOptionsListAdapter dataAdapterRconn = new BcOptionsListAdapter(cntx);
                dataAdapterRconn.addAll(bcOptItems);
                bcOptConnLv = new ListView(cntx);
                bcOptConnLv.setVisibility(VISIBLE);

                bcOptConnLv.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        BcOptionsListItem item = (BcOptionsListItem) parent.getItemAtPosition(position);

                        // Only id 100 does anything; Cancel and any other id just close the menu.
                        switch (item.id) {
                            case 100:
                                RemoveConnection();
                                break;

                        }
                        bcOptConnLv.setVisibility(GONE);
                        alrtConnDiagOpt.cancel();
                    }
                });

                alrtConnDiagOpt = new AlertDialog.Builder(cntx).setView(bcOptConnLv).show();
                alrtConnDiagOpt.getWindow().setGravity(Gravity.BOTTOM);
                alrtConnDiagOpt.setCancelable(true);
                alrtConnDiagOpt.setCanceledOnTouchOutside(true);
                bcOptConnLv.setAdapter(dataAdapterRconn);
                alrtConnDiagOpt.show();
            } else {
                ServiceCalls sc = RestAPIFactory.getRestService();
                Gson gson = new GsonBuilder().serializeNulls().create();
                CflDto cfd = getWgtData();
                // No analytics fields are added, so solAnl is sent as an empty JSON object.
                JsonObject solAnl = new JsonObject();

                JsonObject solGeo = new JsonObject();
                solGeo.addProperty("latitude", "");
                solGeo.addProperty("longitude", "");
                solGeo.addProperty("city_name", "");
                solGeo.addProperty("country_name", "");

                PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
                postValues.ticket = globApp.getTicket().toString();
                // The logged-in user goes in idUserContactRequest and the item's numeric id in
                // idUserSender.
                postValues.idUserContactRequest = globApp.getLoggedUserId();
                postValues.idUserSender = cfd.idObjectInt;
                postValues.typeOfAction = status;
                postValues.accept = (status == 2); // true - true is for accept
                postValues.solAnl = gson.toJson(solAnl);
                postValues.solGeo = gson.toJson(solGeo);
                Log.d("hhh", "before request" + System.currentTimeMillis());

                // This shows Request Sent as soon as Connect is tapped, without waiting for the
                // reply. If the call fails, the button goes back to Connect.
                if (status == 1) {
                    setWgtBtnConnect(3, true);
                }
                try {
                    sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                        @Override
                        public void success(ContactRequestResult cr, Response response) {
                            Log.d("hhh", "onResponse" + System.currentTimeMillis());

                            // Outcome of each action on success: 1 and 3 show Request Sent (3), 2
                            // hides the button in the connected state (4), and 4 falls back to
                            // Connect (1).
                            // setWgtBtnConnect also stores the new code in connectStatus for the
                            // next tap.
                            switch (status) {
                                case 1:
                                    setWgtBtnConnect(3, true);
                                    break;
                                case 2:
                                    setWgtBtnConnect(4, false);
                                    break;
                                case 3:
                                    setWgtBtnConnect(3, true);
                                    break;
                                case 4:
                                    setWgtBtnConnect(1, true);
                                    break;

                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            retrofitError.getMessage();
                            // Only a failed Connect (1) is rolled back to the Connect label; other
                            // failures leave the button as it was.
                            if (status == 1) {
                                setWgtBtnConnect(1, true);
                            }
                        }
                    });
                } catch (RetrofitError re) {
                    re.getMessage();
                }
            }
        }
        else{
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends action code 4 for the item with idUserContactRequest 0. On success it resets the
     * button to Connect, which also sets connectStatus to 1, and reports 1 to doConnect.
     */
    public void RemoveConnection() {
        if(NetworkUtil.getInternetStatus(getContext())) {
            ServiceCalls sc = RestAPIFactory.getRestService();
            Gson gson = new GsonBuilder().serializeNulls().create();
            CflDto cfd = getWgtData();
            JsonObject solAnl = new JsonObject();

            JsonObject solGeo = new JsonObject();
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            postValues.ticket = globApp.getTicket().toString();
            postValues.idUserContactRequest = 0;
            postValues.idUserSender = cfd.idObjectInt;
            postValues.typeOfAction = 4;
            postValues.accept = false; // true - true is for accept
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);

            try {
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult cr, Response response) {
                        setWgtBtnConnect(1, true);
                        events.doConnect(1);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                    }
                });
                // The menu closes as soon as the request is queued, and also when the call throws.
                bcOptConnLv.setVisibility(GONE);
                alrtConnDiagOpt.cancel();

            } catch (RetrofitError re) {
                re.getMessage();
                bcOptConnLv.setVisibility(GONE);
                alrtConnDiagOpt.cancel();
            }
        }
        else{
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds an Activity, and
     * returns null when the chain ends without one, as with an application context.
     */
    private Activity getActivity() {
        Context context = this.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    /**
     * Must be called before taps that notify the host, such as Answers, Join, Follow, attendance
     * and remove connection.
     */
    public void setCallBacks(iActionsCallback _events){
        events = _events;
    }
}

/*
 * Runs the action menus and buttons of the card for the pointed object: a user, company, product,
 * event or user group, chosen by globApp.getPointedType() and described by
 * _userLoggedInfo.PointedObjectInfo. Public methods build bottom-anchored option dialogs or wire
 * buttons, then start another activity (share, message, post, comments, report) or send an
 * asynchronous Retrofit request through RestAPIFactory.getRestService(). Likes are applied to the
 * cached model only in the success callback. Follow, connect, attend and join changes are applied
 * before the request, and the reply is not read back. Follow and connect changes end in
 * checkWallOpened(), then a simulated click on a navigation tab reloads the wall or About view.
 * The pointed object's info must already be loaded, since every method dereferences it directly.
 */
package com.melrerio.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.NewMessageActivity;
import com.melrerio.activities.PostingActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.adapters.BcOptionsListAdapter;
import com.melrerio.adapters.EventAttendingStatusListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.ReportPostFragment;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.elrelix.models.BcOptionsListItem;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.EventAttendStatusListItem;
import com.elrelix.models.ManageUseFollow;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.userinfo.PointedCommunityInfo;
import com.elrelix.models.userinfo.PointedCompanyInfo;
import com.elrelix.models.userinfo.PointedEventInfo;
import com.elrelix.models.userinfo.PointedObjectInfo;
import com.elrelix.models.userinfo.PointedProductInfo;
import com.elrelix.models.userinfo.PointedUserInfo;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps no copy of the pointed object; each method reads it from _userLoggedInfo.PointedObjectInfo
 * at call time, so a newly loaded object is picked up by the next call without rebuilding the
 * helper.
 */
public class BusinessCardHelper {
    /**
     * Context for dialogs, toasts, intents and list views, and the place where btnFollowBc,
     * btnConnectUserBc and the navigation bar are looked up with findViewById in its current
     * layout.
     */
    protected MainActivity activity;
    /**
     * Supplies the pointed type, guid and id, the ticket sent with every request, and in
     * OpenUserBCDialog a second view of the pointed object info.
     */
    protected MelrerioApplication globApp = null;
    /**
     * Shared, mutable model: the callbacks and the event and group methods write toggled states
     * back into its PointedObjectInfo, and later reads such as menu labels and checkWallOpened see
     * those writes.
     */
    protected UserLoggedInfo _userLoggedInfo = null;
    /**
     * Screen density; OpenUserBCDialog builds its shorter menu when this is above 1.5, for example
     * 2.0 or 3.0, and the fuller one at 1.5 or below.
     */
    protected float density;

    // Dialog
    private AlertDialog alrtDiagOpt;
    /**
     * Confirmation dialog that ConnectUser opens for a pending or existing connection; held in a
     * field so its item listener can cancel it.
     */
    private AlertDialog alrtConnDiagOpt;
    /**
     * List of the main option menu; held in a field because its click listener hides it after
     * handling an item, and ConnectUser also reassigns it.
     */
    private ListView bcOptLv;
    private ListView bcOptConnLv;

    /**
     * Receives the UI and model updates after each action. The constructor installs a default
     * implementation, and after setCallBacks every later action reports to the replacement
     * instead.
     */
    private iActionsBcCallback events;

    /**
     * Set to true by doFollowUseBc when btnFollowBc is not in the activity's layout; nothing in
     * this class sets it back to false, so once set it stays true for the helper's lifetime.
     */
    public boolean isUser = false;
    /**
     * Target id captured by postOnObjWall; held in a field rather than a local because the photo
     * dialog listeners read it at click time, so a later postOnObjWall call before the click
     * changes what is sent.
     */
    private Integer pointedInt = null;
    /**
     * Visibility type of an event or group wall, or null for the other types; when null, the extra
     * is left out of the posting intent.
     */
    private Integer pointedVisibility = null;

    // -- Event Attending status --
    protected AlertDialog alertDialogEvStat;
    /**
     * Attendance choice list and its dialog, both fields so the item listener in AttendEvent can
     * hide and cancel them.
     */
    protected ListView listViewEvStat;
    // -------------------------


    public BusinessCardHelper (MainActivity activity, MelrerioApplication globApp,UserLoggedInfo userLoggedInfo, float density) {
        // Stores the references as given, so the activity, app and user info are the same objects
        // the rest of the screen uses, and model changes made here are visible there.
        this.activity = activity;
        this.globApp = globApp;
        this._userLoggedInfo = userLoggedInfo;
        this.density = density;

        // Default callbacks: they flip the cached like, follow or use flags, rewrite button labels
        // and refresh the wall. Join, leave and attend do nothing here because JoinUg and
        // AttendEvent update the model and button themselves.
        events = new iActionsBcCallback() {
            // Called only from LikeObject's success callback, so a like shows only after the
            // server answers. Each case inverts the cached flag; for example, UserLiked true
            // becomes false and the toast reads UnLiked. Only types 2, 3 and 4 are handled; for
            // any other type likeState stays null and unboxing it for the toast throws a
            // NullPointerException.
            @Override
            public void doLikeBc() {
                PointedObjectInfo pointedObjInfo = _userLoggedInfo.PointedObjectInfo;
                Boolean likeState = null;
                switch (globApp.getPointedType()) {
                    /** Company **/
                    case 2: {
                        likeState = (pointedObjInfo.PointedCompanyInfo.UserLiked) ? false : true;
                        pointedObjInfo.PointedCompanyInfo.UserLiked = likeState;
                        break;
                    }
                    /** Product **/
                    case 3: {
                        likeState = (pointedObjInfo.PointedProductInfo.UserLiked) ? false : true;
                        pointedObjInfo.PointedProductInfo.UserLiked = likeState;
                        break;
                    }
                    /** Event **/
                    case 4: {
                        likeState = (pointedObjInfo.PointedEventInfo.UserLiked) ? false : true;
                        pointedObjInfo.PointedEventInfo.UserLiked = likeState;
                        break;
                    }

                }
                Toast toast = Toast.makeText(activity, likeState ? "Liked" : "UnLiked", Toast.LENGTH_LONG);
                toast.show();
            }

            // Inverts one flag: FollowState for users and groups, UserConnected for companies,
            // events and products, or UserUsed for products when isUse is true. With hasButton the
            // button text changes and, when the new state is on, the button hides after 500 ms;
            // without it a toast reports the state. For pointed types outside 1 to 5
            // followUseState stays null, and the later unboxing throws.
            @Override
            public void doFollowUseBc(Boolean hasButton,Boolean isUse) {
                PointedObjectInfo pointedObjInfo = _userLoggedInfo.PointedObjectInfo;

                Boolean followUseState = null;
            /* Need to update the model data */
                switch (globApp.getPointedType()) {
                    /** User **/
                    case 1: {
                        followUseState = (!pointedObjInfo.PointedUserInfo.FollowState) ? true : false;
                        pointedObjInfo.PointedUserInfo.FollowState = followUseState;
                        break;
                    }
                    /** Company **/
                    case 2: {
                        followUseState = (!pointedObjInfo.PointedCompanyInfo.UserConnected) ? true : false;
                        pointedObjInfo.PointedCompanyInfo.UserConnected = followUseState;
                        break;
                    }
                    /** Product **/
                    case 3: {
                        if(isUse) {
                            followUseState = (!pointedObjInfo.PointedProductInfo.UserUsed) ? true : false;
                            pointedObjInfo.PointedProductInfo.UserUsed = followUseState;
                        } else {
                            followUseState = (!pointedObjInfo.PointedProductInfo.UserConnected) ? true : false;
                            pointedObjInfo.PointedProductInfo.UserConnected = followUseState;
                        }
                        break;
                    }
                    /** Event **/
                    case 4: {
                        followUseState = (!pointedObjInfo.PointedEventInfo.UserConnected) ? true : false;
                        pointedObjInfo.PointedEventInfo.UserConnected = followUseState;
                        break;
                    }
                    /** User Group **/
                    case 5: {
                        followUseState = (!pointedObjInfo.PointedCommunityInfo.FollowState) ? true : false;
                        pointedObjInfo.PointedCommunityInfo.FollowState = followUseState;
                        break;
                    }

                }
                // -- Get objects needed for later checks
                Button btnFollowBc = (Button) activity.findViewById(R.id.btnFollowBc);
                Button btnConnectUserBc = (Button) activity.findViewById(R.id.btnConnectUserBc);
                // A missing follow button marks the card as one without it, and the no-button
                // branch below then leaves the button alone.
                if(btnFollowBc == null) {
                    isUser = true;
                }

                // -- Update button text
                if(hasButton) {
                    if(followUseState) {
                        btnFollowBc.setText(isUse ? "Using" : "Following");
                        // postDelayed runs the hide on the UI thread 500 ms later, after the new
                        // label has been drawn; the lambda captures btnFollowBc, which is
                        // effectively final.
                        btnFollowBc.postDelayed(() -> btnFollowBc.setVisibility(View.GONE),500);
                    } else {
                        btnFollowBc.setText(isUse ? "Use" : "Follow");
                    }
                } else {
                    Toast toast = Toast.makeText(activity, followUseState ? "Following" : "Unfollowed", Toast.LENGTH_LONG);
                    toast.show();
                    // Trace without a button: unfollowing (followUseState false) on a card that
                    // has the follow button relabels it Follow or Use and shows it again after 500
                    // ms; following hides it; when isUser is true neither branch touches the
                    // button.
                    if(!isUser && !followUseState) {
                        btnFollowBc.setText(isUse ? "Use" : "Follow");
                        btnFollowBc.postDelayed(() -> btnFollowBc.setVisibility(View.VISIBLE),500);
                    } else if(!isUser) {
                        btnFollowBc.postDelayed(() -> btnFollowBc.setVisibility(View.GONE),500);
                    }
                }

                // -- Refresh Wall
                LinearLayout navigation = (LinearLayout) activity.findViewById(R.id.navigation);
                // checkWallOpened reads the flag just toggled above. Following a company therefore
                // switches to the news feed tab, while unfollowing one the user did not create or
                // own falls back to About; performClick fires the tab's own listener, which
                // reloads it.
                if(checkWallOpened()) {
                    Button btnNewsFeedBc = (Button) navigation.findViewById(R.id.btnNewsFeedBc);
                    btnNewsFeedBc.performClick();
                } else {
                    Button btnAbout = (Button) navigation.findViewById(R.id.btnAbout);
                    btnAbout.performClick();
                }
            }

            @Override
            public void doJoinUgBc() {

            }

            @Override
            public void doLeaveUgBc() {

            }

            // Receives a result built locally by ConnectUser or RemoveConnection, not the server's
            // reply, and stores its StatusContact in the cached user info so the next menu or
            // button label reflects it. With a button, the label follows the same status-to-text
            // mapping as ConnectUserBtnClick, for example 3 gives Request Sent; statuses outside 1
            // to 5 leave the label unchanged.
            @Override
            public void doConnectBc(Boolean hasButton, ContactRequestResult cr) {
                _userLoggedInfo.PointedObjectInfo.PointedUserInfo.StatusContact = cr.StatusContact;

                if(hasButton) {
                    Button btnConnectUserBc = (Button) activity.findViewById(R.id.btnConnectUserBc);
                    Log.d("cr.ButtonText",cr.ButtonText);
                    Log.d("cr.StatusContact",cr.StatusContact.toString());
                    switch (cr.StatusContact) {
                        case 1: {
                            btnConnectUserBc.setText("Connect");
                            break;
                        }
                        case 2: {
                            btnConnectUserBc.setText("Accept");
                            break;
                        }
                        case 3: {
                            btnConnectUserBc.setText("Request Sent");
                            break;
                        }
                        case 4: {
                            btnConnectUserBc.setText("Connected");
                            break;
                        }
                        case 5: {
                            btnConnectUserBc.setText("Connect");
                            break;
                        }
                    }
                } else {
                    // Without a button: status 1 only rewrites ButtonText on the result object and
                    // shows nothing, status 3 confirms a sent request, and every other status
                    // shows a toast ending in the result's ButtonText, for example Changes
                    // Successfull, Connected for status 4.
                    if (cr.StatusContact == 1) {
                        cr.ButtonText = "Connection Removed";
                    } else if (cr.StatusContact == 3) {
                        Toast toast = Toast.makeText(activity, "Connection Request sent successfully", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(activity, "Changes Successfull, " + cr.ButtonText, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                // Refreshes the news feed only when the wall may open for the new status; unlike
                // doFollowUseBc there is no About fallback. For example, status 3 always opens the
                // wall for users, while status 1 opens it only if FollowState is true.
                if(checkWallOpened()) {
                    LinearLayout navigation = (LinearLayout) activity.findViewById(R.id.navigation);
                    Button btnNewsFeedBc = (Button) navigation.findViewById(R.id.btnNewsFeedBc);
                    btnNewsFeedBc.performClick();
                }
            }

            @Override
            public void doAttendBc(int eventAttendStatus) {

            }
        }; // End iActionsBcCallback
    } // End BusinessCardHelper


    /*-------------------------------------------*/
    /*------ UII : User ------*/
    /*-----------------------------------------*/

    public void OpenUserBCDialog(int pointedType){
        // Data
        PointedObjectInfo pointedInfo = _userLoggedInfo.PointedObjectInfo;
        // Builds the card's option menu for the given pointed type and shows it as a bottom
        // dialog. Share comes first, type-specific items follow, and Report profile is last; each
        // item carries an id that the click listener dispatches on.
        PointedUserInfo pinfo = pointedInfo.PointedUserInfo;
        ArrayList<BcOptionsListItem> bcOptionsListItem = new ArrayList <>();

        try {
            // Only logs the system font scale; a missing setting is printed and the menu is still
            // built.
            Log.i("Font Scale", String.valueOf(Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE)));

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Above 1.5 density the menu is shorter: users get Connected only at status 4, plus the
        // follow item; companies and products get Following only when already followed; events and
        // groups get Share only. For example, density 2.0 on a company with UserConnected false
        // yields Share and Report profile.
        if(density > 1.5){
            switch (pointedType) {
                /** User **/
                case 1: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    // Reads the status through globApp.getPointedObjectInfo() while the follow
                    // label below reads _userLoggedInfo, so both must describe the same object for
                    // the menu to agree.
                    if (globApp.getPointedObjectInfo().PointedUserInfo.StatusContact == 4)
                        bcOptionsListItem.add(new BcOptionsListItem("Connected", 100));
                    bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedUserInfo.FollowState) ? "Following" : "Follow", 200));
                    break;
                }
                /** Company **/
                case 2: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    if (globApp.getPointedObjectInfo().PointedCompanyInfo.UserConnected)
                        bcOptionsListItem.add(new BcOptionsListItem("Following", 200));
                    break;
                }
                /** Product **/
                case 3: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    if (globApp.getPointedObjectInfo().PointedProductInfo.UserConnected)
                        bcOptionsListItem.add(new BcOptionsListItem("Following", 200));
                    break;
                }
                /** Event **/
                case 4: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    break;
                }
                /** User Group **/
                case 5: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    break;
                }
            }
        } else {
            // At 1.5 or below, users get a connection item labelled from StatusContact, creators
            // of a company or product get no follow item, and events also get Like and Comment.
            switch (pointedType) {
                /** User **/
                case 1: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedUserInfo.FollowState) ? "Following" : "Follow", 200));
                    int statusContact = pinfo.StatusContact;
                    // The connection label mirrors ConnectUserBtnClick; status 5 and any unknown
                    // value add no connection item.
                    switch (statusContact) {
                        case 1: {
                            bcOptionsListItem.add(new BcOptionsListItem("Connect", 100));
                            break;
                        }
                        case 2: {
                            bcOptionsListItem.add(new BcOptionsListItem("Accept", 100));
                            break;
                        }
                        case 3: {
                            bcOptionsListItem.add(new BcOptionsListItem("Request Sent", 100));
                            break;
                        }
                        case 4: {
                            bcOptionsListItem.add(new BcOptionsListItem("Connected", 100));
                            break;
                        }
                    }
                    break;
                }
                /** Company **/
                case 2: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    if (!pointedInfo.PointedCompanyInfo.IsCompanyCreator)
                        bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedCompanyInfo.UserConnected) ? "Following" : "Follow", 200));
                    break;
                }
                /** Product **/
                case 3: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    if (!pointedInfo.PointedProductInfo.IsProductCreator)
                        bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedProductInfo.UserConnected) ? "Following" : "Follow", 200));
                    break;
                }
                /** Event **/
                case 4: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    // Like (300) goes through LikeObject, which flips the cached UserLiked flag
                    // only after the server succeeds, so reopening the menu before then still
                    // shows the old label.
                    bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedEventInfo.UserConnected) ? "Following" : "Follow", 200));
                    bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedEventInfo.UserLiked) ? "Liked" : "Like", 300));
                    bcOptionsListItem.add(new BcOptionsListItem("Comment", 1000));
                    break;
                }
                /** User Group **/
                case 5: {
                    bcOptionsListItem.add(new BcOptionsListItem("Share", 900));
                    bcOptionsListItem.add(new BcOptionsListItem((pointedInfo.PointedCommunityInfo.FollowState) ? "Following" : "Follow", 200));
                    break;
                }
            }
        }
        // Added for every type, including values outside 1 to 5, which get only this item.
        bcOptionsListItem.add(new BcOptionsListItem("Report profile", 700));


        BcOptionsListAdapter dataAdapter = new BcOptionsListAdapter(activity);
        dataAdapter.addAll(bcOptionsListItem);

        // A fresh ListView on each call; any earlier one is replaced in the field.
        bcOptLv = new ListView(activity);
        bcOptLv.setVisibility(View.VISIBLE);


        // Network items (100, 200, 201, 300) check connectivity first and show
        // offline_action_error when offline; Report, Share and Comment do not. Network actions
        // re-read the pointed type from globApp at click time, while Share uses the pointedType
        // argument captured when the menu was built.
        bcOptLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BcOptionsListItem item = (BcOptionsListItem) parent.getItemAtPosition(position);
                switch (item.id){
                    case 100:
                        if (NetworkUtil.getInternetStatus(activity)) {
                            // hasButton false sends connection feedback to toasts instead of the
                            // card's connect button.
                            ConnectUser(globApp.getPointedType(), false);
                        } else Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                        break;
                    case 200:
                        if (NetworkUtil.getInternetStatus(activity)) {
                            FollowUseObject(globApp.getPointedType(),false,false);
                        } else Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                        break;
                    case 201:
                        if (NetworkUtil.getInternetStatus(activity)) {
                            FollowUseObject(globApp.getPointedType(),true,false);
                        } else Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                        break;
                    case 300:
                        if (NetworkUtil.getInternetStatus(activity)) {
                            LikeObject(globApp.getPointedType(),false);
                        } else Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                        break;
                    case 700:
                        // Report opens ReportPostFragment in R.id.container with the pointed guid
                        // as IdWall, the pointed id as PostOwner and reportProfile 1.
                        // setRetainInstance keeps the fragment across configuration changes, and
                        // addToBackStack lets Back return to the card.
                        ReportPostFragment RPFragment = new ReportPostFragment();
                        RPFragment.setRetainInstance(true);
                        Bundle args = new Bundle();
                        args.putString("IdWall", globApp.getPointedGuid().toString());
                        args.putString("PostOwner", globApp.getPointedId().toString());
                        args.putString("reportProfile", "1");
                        RPFragment.setArguments(args);
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction messagesTransaction = fragmentManager.beginTransaction();
                        messagesTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                        messagesTransaction.replace(R.id.container, RPFragment);
                        messagesTransaction.addToBackStack(null);
                        messagesTransaction.commit();
                        break;
                    case 900:
                        ShareObject(pointedType);
                        break;
                    case 1000:
                        openEventComments();
                        break;
                }
                // Runs after every item, so the menu closes even when an offline toast was shown
                // or the id matched no case.
                bcOptLv.setVisibility(View.GONE);
                alrtDiagOpt.cancel();
            }
        });

        // Builder.show() creates and displays the dialog; the gravity is then applied to its
        // window, and the adapter is set afterwards, which fills the list already on screen.
        alrtDiagOpt = new AlertDialog.Builder(activity)
                .setView(bcOptLv)
                .show();
        alrtDiagOpt.getWindow().setGravity(Gravity.BOTTOM);
        alrtDiagOpt.setCancelable(true);
        alrtDiagOpt.setCanceledOnTouchOutside(true);
        bcOptLv.setAdapter(dataAdapter);
        alrtDiagOpt.show();
    }

    /**
     * Opens comments for the pointed event; the CflDto carries only the pointed guid and the
     * events object type. cfl_events on the activity is cleared before launch, and the result
     * returns to MainActivity under request code 1001.
     */
    protected void openEventComments(){
        CflDto cfl = new CflDto(globApp.getPointedGuid(),null,EnumObjectTypes.events.getValue(),null,null,null,null,null,null,null,null);
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("DataForComments", cfl);
        activity.cfl_events = null;
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Sends a like toggle for a company (2), product (3) or event (4), and only on success lets
     * doLikeBc flip the cached flag and show a toast; a failure, thrown or reported, changes
     * nothing. Any other pointedType leaves objectGuid null, and objectGuid.toString() below
     * throws a NullPointerException before any request is made.
     */
    public void LikeObject(Integer pointedType,Boolean hasButton) {
        PointedObjectInfo pointedObjInfo = _userLoggedInfo.PointedObjectInfo;

        ServiceCalls sc = RestAPIFactory.getRestService();
        // serializeNulls keeps keys whose value is null, such as a missing Birthdate, in the
        // solAnl JSON instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        JsonObject solAnl = new JsonObject();
        solAnl.addProperty("ParrentObjectId", "");
        solAnl.addProperty("ParrentType", 0);
        solAnl.addProperty("BirthDate", _userLoggedInfo.Birthdate);
        solAnl.addProperty("Gender", _userLoggedInfo.IdGender);
        solAnl.addProperty("Index", _userLoggedInfo.ITIndex);
        // Job falls back to an empty string when the user has no experience record; the geo block
        // below is always sent with empty fields.
        solAnl.addProperty("Job", (_userLoggedInfo.Expirience != null) ? _userLoggedInfo.Expirience.JobTitle : "");

        JsonObject solGeo = new JsonObject();
        solGeo.addProperty("latitude", "");
        solGeo.addProperty("longitude", "");
        solGeo.addProperty("city_name", "");
        solGeo.addProperty("country_name", "");

        UUID objectGuid = null;
        Integer objectType = -1;

        switch (pointedType) {
            /** Company **/
            case 2: {
                objectGuid = pointedObjInfo.PointedCompanyInfo.GuidId;
                objectType = EnumObjectTypes.company.getValue();
                break;
            }
            /** Product **/
            case 3: {
                objectGuid = pointedObjInfo.PointedProductInfo.GuidId;
                objectType = EnumObjectTypes.product.getValue();
                break;
            }
            /** Event **/
            case 4: {
                objectGuid = pointedObjInfo.PointedEventInfo.GuidId;
                objectType = EnumObjectTypes.events.getValue();
                break;
            }
        }

        // LinkedHashMap keeps the parameters in insertion order; objectType is the EnumObjectTypes
        // value chosen above, sent as text.
        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("idObjectGuid", objectGuid.toString());
        ops.put("objectType", objectType.toString());
        ops.put("solAnl", gson.toJson(solAnl));
        ops.put("solGeo", gson.toJson(solGeo));
        ops.put("ticket", globApp.getTicket());

        try {
            // The call returns at once and the callback runs later, so the like toggle happens
            // after this method has returned.
            sc.GetManageLikesB(ops, new Callback<String>() {
                @Override
                public void success(String rez, Response response) {
                    events.doLikeBc();
                }
                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        } catch (RetrofitError e) {
        }
    }

    /**
     * Sends a follow or use change in a ManageUseFollow body, with typeOfConnectivity 1 for use
     * and 2 for follow. Neither the success nor the failure callback restores the cached flag, so
     * the screen keeps the new state even if the request fails.
     */
    public void FollowUseObject(Integer pointedType, Boolean isUse, Boolean hasButton){
        // The model is toggled here, before the request is built, so followState below already
        // holds the new state. For example, a user with FollowState false becomes true, and
        // InsertUpdate is then sent as true. If the callbacks were replaced through setCallBacks,
        // that replacement decides whether this toggle happens at all.
        events.doFollowUseBc(hasButton, isUse);

        PointedObjectInfo pointedObjInfo = _userLoggedInfo.PointedObjectInfo;

        ServiceCalls sc = RestAPIFactory.getRestService();
        Gson gson = new GsonBuilder().serializeNulls().create();
        JsonObject solAnl = new JsonObject();
        solAnl.addProperty("ParrentObjectId", "");
        solAnl.addProperty("ParrentType", 0);
        solAnl.addProperty("BirthDate", _userLoggedInfo.Birthdate);
        solAnl.addProperty("Gender", _userLoggedInfo.IdGender);
        solAnl.addProperty("Index", _userLoggedInfo.ITIndex);
        solAnl.addProperty("Job", (_userLoggedInfo.Expirience != null) ? _userLoggedInfo.Expirience.JobTitle : "");

        JsonObject solGeo = new JsonObject();
        solGeo.addProperty("latitude", "");
        solGeo.addProperty("longitude", "");
        solGeo.addProperty("city_name", "");
        solGeo.addProperty("country_name", "");

        // If a replacement callback lets a pointed type outside 1 to 5 through, objectId and
        // objectType are sent as -1 and InsertUpdate as false.
        Integer objectId = -1;
        Integer objectType = -1;
        // Read after the toggle above. For products this is taken from UserUsed when isUse is
        // true, and from UserConnected otherwise.
        Boolean followState = false;

        switch (pointedType) {
            /** User **/
            case 1: {
                objectId = pointedObjInfo.PointedUserInfo.Id;
                objectType = EnumObjectTypes.user.getValue();
                followState = pointedObjInfo.PointedUserInfo.FollowState;
                break;
            }
            /** Company **/
            case 2: {
                objectId = pointedObjInfo.PointedCompanyInfo.Id;
                objectType = EnumObjectTypes.company.getValue();
                followState = pointedObjInfo.PointedCompanyInfo.UserConnected;
                break;
            }
            /** Product **/
            case 3: {
                objectId = pointedObjInfo.PointedProductInfo.Id;
                objectType = EnumObjectTypes.product.getValue();
                followState = isUse ? pointedObjInfo.PointedProductInfo.UserUsed : pointedObjInfo.PointedProductInfo.UserConnected;
                break;
            }
            /** Event **/
            case 4: {
                objectId = pointedObjInfo.PointedEventInfo.Id;
                objectType = EnumObjectTypes.events.getValue();
                followState = pointedObjInfo.PointedEventInfo.UserConnected;
                break;
            }
            /** User Group **/
            case 5: {
                objectId = pointedObjInfo.PointedCommunityInfo.Id;
                objectType = EnumObjectTypes.communities.getValue();
                followState = pointedObjInfo.PointedCommunityInfo.FollowState;
                break;
            }
        }

        ManageUseFollow mufParams = new ManageUseFollow();
        mufParams.objectId = objectId.toString();
        // Example: following a company whose UserConnected was false before the call sends
        // typeOfConnectivity 2 and InsertUpdate true; using a product sends typeOfConnectivity 1.
        mufParams.typeOfConnectivity= (isUse) ? "1" : "2";
        mufParams.objectType = objectType.toString();
        mufParams.InsertUpdate = followState;
        mufParams.solAnl = gson.toJson(solAnl);
        mufParams.solGeo = gson.toJson(solGeo);
        mufParams.ticket = globApp.getTicket();
        mufParams.loggedInUserId = _userLoggedInfo.Id;

        try {
            sc.PostManageUseFollow( mufParams, new Callback<Integer>() {
                @Override
                public void success(Integer rez, Response response) {

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                }
            });
        } catch (RetrofitError e) {
            int statusCode = e.getResponse().getStatus();
        }
    }

    /**
     * Starts ShareActivity with the type code chosen for the pointed type (for example 14 for a
     * company) under type, and the object's guid as text under id. Types outside 1 to 5 leave
     * shareObjGuid null, and its toString throws before the activity starts.
     */
    public void ShareObject(Integer pointedType){
        PointedObjectInfo pointedObjInfo = _userLoggedInfo.PointedObjectInfo;

        Integer typeOfPost = -1;
        UUID shareObjGuid = null;

        switch (pointedType) {
            /** User **/
            case 1: {
                typeOfPost = 33;
                shareObjGuid = pointedObjInfo.PointedUserInfo.GuidId;
                break;
            }
            /** Company **/
            case 2: {
                typeOfPost = 14;
                shareObjGuid = pointedObjInfo.PointedCompanyInfo.GuidId;
                break;
            }
            /** Product **/
            case 3: {
                typeOfPost = 15;
                shareObjGuid = pointedObjInfo.PointedProductInfo.GuidId;
                break;
            }
            /** Event **/
            case 4: {
                typeOfPost = 8;
                shareObjGuid = pointedObjInfo.PointedEventInfo.GuidId;
                break;
            }
            /** User Group **/
            case 5: {
                typeOfPost = 13;
                shareObjGuid = pointedObjInfo.PointedCommunityInfo.GuidId;
                break;
            }
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", typeOfPost);
        intent.putExtra("id", shareObjGuid.toString());
        activity.startActivity(intent);
    }

    /**
     * Opens NewMessageActivity with a single pre-filled recipient tag for a user, company or
     * product. Each case fills the matching id, guid, picture and name, and zeroes the ids of the
     * other two kinds, so only one id is non-zero; for events and groups the tag keeps the values
     * it was created with.
     */
    public void NewMessagePopup(int pointedType){

        PointedObjectInfo pointedInfo = _userLoggedInfo.PointedObjectInfo;
        ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems = new ArrayList<>();
        SuggestionResultSearchOfFriends pointedTag = new SuggestionResultSearchOfFriends();
        pointedTag.IdTagsTable = null;
        switch (pointedType) {
            /** User **/
            case 1: {
                pointedTag.id  = pointedInfo.PointedUserInfo.GuidId.toString();
                pointedTag.IdUser = pointedInfo.PointedUserInfo.Id;
                pointedTag.IdUserGuid = pointedInfo.PointedUserInfo.GuidId;
                pointedTag.Picture = pointedInfo.PointedUserInfo.ProfilePicture;
                pointedTag.FullName = pointedInfo.PointedUserInfo.FullName;
                pointedTag.IdProduct = 0;
                pointedTag.IdCompany = 0;
                break;
            }
            /** Company **/
            case 2: {
                pointedTag.id  = pointedInfo.PointedCompanyInfo.GuidId.toString();
                pointedTag.IdCompany = pointedInfo.PointedCompanyInfo.Id;
                pointedTag.IdCompanyGuid = pointedInfo.PointedCompanyInfo.GuidId;
                pointedTag.Picture = pointedInfo.PointedCompanyInfo.CompanyPhoto;
                pointedTag.FullName = pointedInfo.PointedCompanyInfo.CompanyName;
                pointedTag.IdProduct = 0;
                pointedTag.IdUser = 0;
                break;
            }
            /** Product **/
            case 3: {
                pointedTag.id  = pointedInfo.PointedProductInfo.GuidId.toString();
                pointedTag.IdProduct = pointedInfo.PointedProductInfo.Id;
                pointedTag.IdProductGuid = pointedInfo.PointedProductInfo.GuidId;
                pointedTag.Picture = pointedInfo.PointedProductInfo.ProductPicture;
                pointedTag.FullName = pointedInfo.PointedProductInfo.ProductName;
                pointedTag.IdCompany = 0;
                pointedTag.IdUser = 0;
                break;
            }
        }
        taglistTagsItems.add(pointedTag);

        Intent intent = new Intent(activity, NewMessageActivity.class);
        // The list goes in as a Serializable extra, so every SuggestionResultSearchOfFriends in it
        // must be serializable when the intent is marshalled.
        intent.putExtra("TagsItems",taglistTagsItems);
        activity.startActivity(intent);
    }

    /**
     * Resolves the wall's target id into fields, along with the visibility for events and groups,
     * then opens PostingActivity directly or through a photo choice dialog. Both fields are reset
     * first, so a value from an earlier call never carries over; for types outside 1 to 5 both
     * stay null.
     */
    public void postOnObjWall(int pointedType, int postType) {
        PointedObjectInfo pointedInfo = _userLoggedInfo.PointedObjectInfo;

        pointedInt = null;
        pointedVisibility = null;
        switch (pointedType) {
            /** User **/
            case 1: {
                pointedInt = pointedInfo.PointedUserInfo.Id;
                break;
            }
            /** Company **/
            case 2: {
                pointedInt = pointedInfo.PointedCompanyInfo.Id;
                break;
            }
            /** Product **/
            case 3: {
                pointedInt = pointedInfo.PointedProductInfo.Id;
                break;
            }
            /** Event **/
            case 4: {
                pointedInt = pointedInfo.PointedEventInfo.Id;
                pointedVisibility = pointedInfo.PointedEventInfo.IdTypeOfVisibility;
                break;
            }
            /** User Group **/
            case 5: {
                pointedInt = pointedInfo.PointedCommunityInfo.Id;
                pointedVisibility = pointedInfo.PointedCommunityInfo.IdTypeOfVisibility;
                break;
            }
        }

        // postType 1 opens the text post screen directly. 2 shows a photo choice first, with
        // PhotoOptions 1 to take a photo and 2 to add an existing one. Any other value does
        // nothing. REQUEST_CODE_OPEN_POSTING_ACTIVITY is used for every post.
        if (postType == 1) {
            Intent intentCheck = new Intent(activity, PostingActivity.class);
            intentCheck.putExtra("pointedType", pointedType);
            // pointedInt is a boxed Integer, so Java picks putExtra's Serializable overload and
            // the extra holds an Integer, or null for unmatched types.
            intentCheck.putExtra("pointedInt", pointedInt);
            if (pointedVisibility != null)
                intentCheck.putExtra("pointedVisibility", pointedVisibility);
            activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
        } else if (postType == 2) {
            // Photo Dialog

            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_photo_options);

            RelativeLayout btnTakePhoto = (RelativeLayout) dialog.findViewById(R.id.btnTakePhoto);
            btnTakePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intentCheck = new Intent(activity, PostingActivity.class);
                    intentCheck.putExtra("pointedType", pointedType);
                    intentCheck.putExtra("pointedInt", pointedInt);
                    intentCheck.putExtra("PhotoOptions", 1);
                    if (pointedVisibility != null)
                        intentCheck.putExtra("pointedVisibility", pointedVisibility);
                    activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
                }
            });
            RelativeLayout btnAddPhoto = (RelativeLayout) dialog.findViewById(R.id.btnAddPhoto);
            btnAddPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intentCheck = new Intent(activity, PostingActivity.class);
                    intentCheck.putExtra("pointedType", pointedType);
                    intentCheck.putExtra("pointedInt", pointedInt);
                    intentCheck.putExtra("PhotoOptions", 2);
                    if (pointedVisibility != null)
                        intentCheck.putExtra("pointedVisibility", pointedVisibility);
                    activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
                }
            });
            // Anchors the photo dialog to the bottom of the screen, like the option menus.
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.show();
        }
    }

    /**
     * Labels the card's connect button from the cached StatusContact and wires it to ConnectUser
     * with hasButton true, so later results update this button instead of showing toasts. For
     * example, status 2 gives Accept, and a click then accepts; a status outside 1 to 5 keeps the
     * existing text.
     */
    public void ConnectUserBtnClick(int pointedType,Button btnConnectUserBc){

        PointedObjectInfo pointedInfo = _userLoggedInfo.PointedObjectInfo;
        PointedUserInfo pinfo = pointedInfo.PointedUserInfo;
        int statusContact = pinfo.StatusContact;

        if (btnConnectUserBc != null) {
            switch (statusContact) {
                case 1: {
                    btnConnectUserBc.setText("Connect");
                    break;
                }
                case 2: {
                    btnConnectUserBc.setText("Accept");
                    break;
                }
                case 3: {
                    btnConnectUserBc.setText("Request Sent");
                    break;
                }
                case 4: {
                    btnConnectUserBc.setText("Connected");
                    break;
                }
                case 5: {
                    btnConnectUserBc.setText("Connect");
                    break;
                }
            }
        }

        // Like the label switch above, this line runs only when the button is present.
        if (btnConnectUserBc != null)
        btnConnectUserBc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline clicks only show offline_action_error; ConnectUser re-reads the status
                // at click time rather than using the one that set the label.
                if (NetworkUtil.getInternetStatus(activity)) {
                    ConnectUser(pointedType, true);
                } else Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Statuses 3 and 4 open a confirmation dialog that leads to RemoveConnection; any other status
     * sends a contact request. The new status is computed locally and handed to doConnectBc before
     * the request goes out, and the result passed to success is not used, so the card shows the
     * computed state.
     */
    public void ConnectUser(int pointedType,Boolean hasButton){

        PointedObjectInfo pointedInfo = _userLoggedInfo.PointedObjectInfo;
        PointedUserInfo pinfo = pointedInfo.PointedUserInfo;
        int statusContact = pinfo.StatusContact;

        if (statusContact != 4 && statusContact != 3) {
            final ServiceCalls sc = RestAPIFactory.getRestService();
            Gson gson = new GsonBuilder().serializeNulls().create();

            JsonObject solAnl = new JsonObject();
            solAnl.addProperty("ParrentObjectId", "");
            solAnl.addProperty("ParrentType", 0);
            // BirthDate is sent empty here, while LikeObject and FollowUseObject send the
            // logged-in user's Birthdate.
            solAnl.addProperty("BirthDate", "");
            solAnl.addProperty("Gender", _userLoggedInfo.IdGender);
            solAnl.addProperty("Index", _userLoggedInfo.ITIndex);
            solAnl.addProperty("Job", (_userLoggedInfo.Expirience != null) ? _userLoggedInfo.Expirience.JobTitle : "");

            JsonObject solGeo = new JsonObject();
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");


            // typeOfAction carries the current status unchanged, accept is true only for status 2,
            // and idUserSender is the pointed user's id in every case. For example, status 1 sends
            // typeOfAction 1 with accept false, and status 2 sends typeOfAction 2 with accept
            // true.
            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            postValues.ticket = globApp.getTicket().toString();
            postValues.idUserContactRequest = 0;
            postValues.idUserSender = pinfo.Id;
            postValues.typeOfAction = statusContact;
            postValues.accept = (statusContact == 2);
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);

            ContactRequestResult cr = new ContactRequestResult();
            // Computed status: 1 or 5 become 3 (Request Sent) and 2 becomes 4 (Connected). Because
            // of the check above, only 1, 2, 5 or values outside 1 to 5 reach this switch, and an
            // unmatched value leaves cr's fields untouched by it.
            switch (statusContact) {
                case 1:
                case 5: {
                    cr.StatusContact = 3;
                    cr.ButtonText = "Request Sent";
                    break;
                }
                case 2: {
                    if (statusContact == 2) {
                        cr.StatusContact = 4;
                        cr.ButtonText = "Connected";
                    } else {
                        cr.StatusContact = 1;
                        cr.ButtonText = "Connect";
                    }
                    break;
                }
                case 3:
                {
                    cr.StatusContact = 5;
                    cr.ButtonText = "Connect";
                    break;
                }
                case 4:
                {
                    cr.StatusContact = 1;
                    cr.ButtonText = "Connect";
                    break;
                }
            }
            // The UI and cached status change here, before PostProcessContactRequest is queued, so
            // a failed request leaves the computed state in place.
            events.doConnectBc(hasButton, cr);

            try {
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult cr, Response response) {
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                    }
                });
            } catch (RetrofitError e) {
                e.getMessage();
            }
        } else {
            bcOptLv = new ListView(activity);
            bcOptLv.setVisibility(View.VISIBLE);
            ArrayList<BcOptionsListItem> bcOptItems = new ArrayList<>();
            // Status 3 offers Cancel Request and status 4 Remove Connection, both with id 100 so
            // the listener treats them alike; Cancel uses -1, which matches no case.
            if (statusContact == 3)
                bcOptItems.add(new BcOptionsListItem("Cancel Request", 100));
            else
                bcOptItems.add(new BcOptionsListItem("Remove Connection", 100));
            bcOptItems.add(new BcOptionsListItem("Cancel", -1));

            BcOptionsListAdapter dataAdapterRconn = new BcOptionsListAdapter(activity);
            dataAdapterRconn.addAll(bcOptItems);
            bcOptConnLv = new ListView(activity);
            bcOptConnLv.setVisibility(View.VISIBLE);
            bcOptConnLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // When offline the dialog stays open after the toast so the user can retry;
                    // when online, any item, including Cancel, closes it.
                    if (NetworkUtil.getInternetStatus(activity)) {
                        BcOptionsListItem item = (BcOptionsListItem) parent.getItemAtPosition(position);
                        switch (item.id) {
                            case 100:
                                RemoveConnection(hasButton);
                                break;
                        }
                        bcOptConnLv.setVisibility(View.GONE);
                        alrtConnDiagOpt.cancel();
                    } else
                        Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            });
            // Shown at the bottom and closable by Back or an outside touch; hasButton is captured
            // so the removal reports to the same place as the action that opened this dialog.
            alrtConnDiagOpt = new AlertDialog.Builder(activity)
                    .setView(bcOptConnLv)
                    .show();
            alrtConnDiagOpt.getWindow().setGravity(Gravity.BOTTOM);
            alrtConnDiagOpt.setCancelable(true);
            alrtConnDiagOpt.setCanceledOnTouchOutside(true);
            bcOptConnLv.setAdapter(dataAdapterRconn);
            alrtConnDiagOpt.show();
        }
    }

    /**
     * Cancels a pending request or removes a connection: a pending status 3 is sent as
     * typeOfAction 5, and a connected status 4 is sent as 4. The card is set to status 1 with
     * Connect before the request goes out, and the reply is not read.
     */
    public void RemoveConnection(Boolean hasButton){

        PointedObjectInfo pointedInfo = _userLoggedInfo.PointedObjectInfo;
        PointedUserInfo pinfo = pointedInfo.PointedUserInfo;
        int statusContact = pinfo.StatusContact;
        if(statusContact == 3) statusContact = 5;

        ServiceCalls sc = RestAPIFactory.getRestService();
        Gson gson = new GsonBuilder().serializeNulls().create();

        JsonObject solAnl = new JsonObject();
        solAnl.addProperty("ParrentObjectId", "");
        solAnl.addProperty("ParrentType", 0);
        solAnl.addProperty("BirthDate", "");
        // These analytics fields come from the pointed user's info, whereas ConnectUser takes them
        // from the logged-in user.
        solAnl.addProperty("Gender", pinfo.IdGender);
        solAnl.addProperty("Index", pinfo.ITIndex);
        solAnl.addProperty("Job", (pinfo.Expirience != null) ? pinfo.Expirience.JobTitle : "");

        JsonObject solGeo = new JsonObject();
        solGeo.addProperty("latitude", "");
        solGeo.addProperty("longitude", "");
        solGeo.addProperty("city_name", "");
        solGeo.addProperty("country_name", "");

        PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
        postValues.ticket = globApp.getTicket().toString();
        postValues.idUserContactRequest = 0;
        postValues.idUserSender = pinfo.Id;
        postValues.typeOfAction = statusContact;
        // For both values that arrive here through the ConnectUser dialog, 4 and 5, accept is
        // false.
        postValues.accept = (statusContact == 2);
        postValues.solAnl = gson.toJson(solAnl);
        postValues.solGeo = gson.toJson(solGeo);

        ContactRequestResult cr = new ContactRequestResult();
        cr.StatusContact = 1;
        cr.ButtonText = "Connect";

        events.doConnectBc(hasButton, cr);

        try {
            sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                @Override
                public void success(ContactRequestResult cr, Response response) {
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.getMessage();
                }
            });
        } catch (RetrofitError e) {
            e.getMessage();
        }

    }
    /*----------------------------------------------------*/
    /*------ Event Department ------*/
    /*--------------------------------------------------*/

    public void setVisibilitybtnWatchLive(Button btnWatchLive) {
        // Shows the watch-live button only when LiveStreamState is exactly 1; null or any other
        // value hides it with GONE. The null test runs first, so a missing state hides the button
        // instead of failing to unbox.
        PointedEventInfo pointedEvInfo = _userLoggedInfo.PointedObjectInfo.PointedEventInfo;

        if (pointedEvInfo.LiveStreamState != null && pointedEvInfo.LiveStreamState == 1)
            btnWatchLive.setVisibility(View.VISIBLE);
        else
            btnWatchLive.setVisibility(View.GONE);
    }

    /**
     * Maps UserAttendingStatus to the label: 0 Attend, 1 Attending with the bcchecked icon on the
     * left, 2 Maybe Attending, 3 Not Attending. Any other value is shown as its number and keeps
     * whatever icon the button already had; AttendEvent calls this again after a change so the
     * label follows the model.
     */
    public void AttendEventInit(Button btnAttendEvBc) {
        PointedEventInfo pointedEvInfo = _userLoggedInfo.PointedObjectInfo.PointedEventInfo;
        switch(pointedEvInfo.UserAttendingStatus) {
            case 0: {
                btnAttendEvBc.setText("Attend");
                btnAttendEvBc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
            case 1: {
                btnAttendEvBc.setText("Attending");
                btnAttendEvBc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bcchecked, 0, 0, 0);
                break;
            }
            case 2: {
                btnAttendEvBc.setText("Maybe Attending");
                btnAttendEvBc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
            case 3: {
                btnAttendEvBc.setText("Not Attending");
                btnAttendEvBc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
            }
            default: {
                btnAttendEvBc.setText(String.valueOf(pointedEvInfo.UserAttendingStatus));
                break;
            }

        }
    }

    /**
     * Shows the three attendance choices with the current one marked. A different choice updates
     * the cached status and the button at once, then sends GetSetAttending; the callback results
     * are ignored, so a failed request keeps the new label. For example, from status 2, choosing
     * Attending sends attendingType 1 and relabels the button Attending.
     */
    public void AttendEvent(Button btnAttendEvBc) {

        PointedEventInfo pointedEvInfo = _userLoggedInfo.PointedObjectInfo.PointedEventInfo;

        ArrayList<EventAttendStatusListItem> EventAttendStatusList = new ArrayList<>();
        // Each item holds its text, a checked flag for the current status and the status value to
        // send; status 0 checks none of them.
        EventAttendStatusListItem item = new EventAttendStatusListItem("Attending", (pointedEvInfo.UserAttendingStatus == 1), 1);
        EventAttendStatusList.add(item);
        EventAttendStatusListItem item1 = new EventAttendStatusListItem("Maybe Attending", (pointedEvInfo.UserAttendingStatus == 2), 2);
        EventAttendStatusList.add(item1);
        EventAttendStatusListItem item2 = new EventAttendStatusListItem("Not Attending", (pointedEvInfo.UserAttendingStatus == 3), 3);
        EventAttendStatusList.add(item2);

        EventAttendingStatusListAdapter dataAdapter = new EventAttendingStatusListAdapter(activity);
        dataAdapter.addAll(EventAttendStatusList);
        listViewEvStat = new ListView(activity);
        listViewEvStat.setVisibility(View.VISIBLE);

        listViewEvStat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventAttendStatusListItem item = (EventAttendStatusListItem) parent.getItemAtPosition(position);
                // Picking the status already held only closes the dialog; no request is sent.
                if(pointedEvInfo.UserAttendingStatus != item.status) {
                    try {
                        final ServiceCalls sc = RestAPIFactory.getRestService();
                        Map<String, String> ops = new LinkedHashMap<>();
                        ops.put("attendingType", "" + item.status);
                        ops.put("idEvent", pointedEvInfo.Id.toString());
                        ops.put("pointedId", "" + _userLoggedInfo.Id);
                        // pointedId is the logged-in user's id, with pointedType fixed at 1
                        // whatever the card's pointed type is.
                        ops.put("pointedType", "1");
                        ops.put("ticket", globApp.getTicket());

                        // pointedEvInfo is the object inside _userLoggedInfo, so this assignment
                        // also changes what AttendEventInit and later dialogs read.
                        pointedEvInfo.UserAttendingStatus = item.status;
                        AttendEventInit(btnAttendEvBc);
                        events.doAttendBc(pointedEvInfo.UserAttendingStatus);
                        sc.GetSetAttending(ops, new Callback<String>() {
                            @Override
                            public void success(String rez, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                            }
                        });

                        // The dialog closes on this path only when no RetrofitError was thrown
                        // while building or queuing the request; otherwise it stays open.
                        listViewEvStat.setVisibility(View.GONE);
                        alertDialogEvStat.cancel();
                    } catch (RetrofitError e) {
                        int statusCode = e.getResponse().getStatus();
                    }
                }
                else{
                    listViewEvStat.setVisibility(View.GONE);
                    alertDialogEvStat.cancel();
                }
            }
        });
        // Same bottom-dialog setup as the option menu: shown, anchored to the bottom, made
        // closable by an outside touch, then given its adapter.
        alertDialogEvStat = new AlertDialog.Builder(activity)
                .setView(listViewEvStat)
                .show();
        alertDialogEvStat.getWindow().setGravity(Gravity.BOTTOM);
        alertDialogEvStat.setCancelable(true);
        alertDialogEvStat.setCanceledOnTouchOutside(true);

        listViewEvStat.setAdapter(dataAdapter);
        alertDialogEvStat.show();
    }

    /*---------------------------*/
    /*------ UG Department -----*/
    /*---------------------------*/

    public void JoinUgInit(Button btnJoinUgBc) {
        // Owner takes precedence: the membership label is set first, then overwritten when
        // IsMyUserGroup is true. For example, IsMember false with IsMyUserGroup true ends as Owner
        // with the check icon.
        PointedCommunityInfo pointedUgInfo = _userLoggedInfo.PointedObjectInfo.PointedCommunityInfo;
        if(pointedUgInfo.IsMember) {
            btnJoinUgBc.setText("Joined");
            btnJoinUgBc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bcchecked, 0, 0, 0);
        }
        else {
            btnJoinUgBc.setText("Join");
            btnJoinUgBc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if(pointedUgInfo.IsMyUserGroup) {
            btnJoinUgBc.setText("Owner");
            btnJoinUgBc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bcchecked, 0, 0, 0);
        }
    }

    /**
     * Toggles membership of the pointed group, and does nothing for its owner. The cached IsMember
     * flag and the button change before the request, and neither callback reverts them.
     */
    public void JoinUg(Button btnJoinUgBc) {

        PointedCommunityInfo pointedUgInfo = _userLoggedInfo.PointedObjectInfo.PointedCommunityInfo;

        if (!pointedUgInfo.IsMyUserGroup) {

            final ServiceCalls sc = RestAPIFactory.getRestService();
            try {
                // hasInvitation is sent as the text true or false, taken from the cached
                // HasInvitation flag.
                String hasInv;
                if (pointedUgInfo.HasInvitation) {
                    hasInv = "true";
                }
                else {
                    hasInv = "false";
                }
                if (pointedUgInfo.IsMember) {
                    // Writes through _userLoggedInfo, which holds the same object pointedUgInfo
                    // refers to, so JoinUgInit on the next line already sees IsMember false.
                    _userLoggedInfo.PointedObjectInfo.PointedCommunityInfo.IsMember = false;
                    JoinUgInit(btnJoinUgBc);
                    events.doLeaveUgBc();
                    sc.PostLeaveGroup(pointedUgInfo.Id.toString(), globApp.getTicket(), new Callback<String>() {
                        @Override
                        public void success(String rez, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                        }
                    });
                }
                else {
                    Map<String, String> ops = new LinkedHashMap<>();
                    ops.put("idCommunities", pointedUgInfo.Id.toString());
                    // idCommunitiesUserList is sent empty on every join.
                    ops.put("idCommunitiesUserList", "");
                    ops.put("hasInvitation", hasInv);
                    ops.put("ticket", globApp.getTicket());

                    pointedUgInfo.IsMember = true;
                    JoinUgInit(btnJoinUgBc);
                    events.doJoinUgBc();
                    sc.PostJoinCommunity(ops, new Callback<String>() {
                        @Override
                        public void success(String rez, Response response) {
                        }
                        @Override
                        public void failure(RetrofitError retrofitError) {
                        }
                    });
                }
            } catch (RetrofitError e) {
                int statusCode = e.getResponse().getStatus();
            }

        }

    }

    /**
     * Decides from the cached flags whether the pointed object's wall should open, reading the
     * type from globApp. Users with status 1 or 2 open only when FollowState is true, and any
     * other status always opens (status 4 gives true; status 1 unfollowed gives false). Companies
     * and products need connected, creator or owner; events need PrivacySettings or IsMyEvent;
     * groups always open; unknown types give false.
     */
    final boolean checkWallOpened(){
        boolean shouldOpen = false; // Default false
        switch (globApp.getPointedType()) {
            /** User **/
            case 1: {
                PointedUserInfo puinfo = _userLoggedInfo.PointedObjectInfo.PointedUserInfo;
                if(puinfo.StatusContact == 1 || puinfo.StatusContact == 2) {
                    if(puinfo.FollowState) shouldOpen = true;
                }else shouldOpen = true;
                break;
            }
            /** Company **/
            case 2: {
                PointedCompanyInfo pcinfo = _userLoggedInfo.PointedObjectInfo.PointedCompanyInfo;
                if(pcinfo.UserConnected || pcinfo.IsCompanyCreator || pcinfo.IsCompanyOwner) shouldOpen = true;
                break;
            }
            /** Product **/
            case 3: {
                PointedProductInfo ppinfo = _userLoggedInfo.PointedObjectInfo.PointedProductInfo;
                if(ppinfo.UserConnected || ppinfo.IsProductCreator || ppinfo.IsProductOwner) shouldOpen = true;
                break;
            }
            /** Event **/
            case 4: {
                PointedEventInfo peinfo = _userLoggedInfo.PointedObjectInfo.PointedEventInfo;
                if(peinfo.PrivacySettings || peinfo.IsMyEvent) shouldOpen = true;
                break;
            }
            /** User Group **/
            case 5: {
                shouldOpen = true;
                break;
            }
        }

        return shouldOpen;
    }

    /**
     * Replaces the callbacks for all later actions. Cached like, follow or use, and connection
     * status are updated only inside doLikeBc, doFollowUseBc and doConnectBc, so a replacement
     * that skips those updates leaves them unchanged; attendance and membership are still set by
     * AttendEvent and JoinUg.
     */
    public void setCallBacks(iActionsBcCallback _events){
        events = _events;
    }

}

/*
 * Builds the rows of a list of pending requests and wires each row's buttons to REST calls that
 * answer the request. getView inflates or reuses a row, shows a group header when the request's
 * ObjType differs from the row above, loads the photo, and hands off to hookUpBtnEvents.
 * hookUpBtnEvents picks button labels, visibility, body text and click handlers from ObjType and
 * the item's typeOfActionMade state. Each handler posts a body built from the item and the ticket
 * from globApp through ServiceCalls, and on success most of them write a new state back into the
 * item and update the row. Because that state lives on the item, a later rebind of the same item
 * redraws its answered form. setSolApp must be called before any button is pressed, since the
 * handlers read globApp and, for Q&A, activity.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Requests;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.ManageUseFollow;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesAcceptQARequest;
import com.elrelix.rest_api.models.requests.PostValuesAttendanceResponse;
import com.elrelix.rest_api.models.requests.PostValuesEventAdminRequestResponse;
import com.elrelix.rest_api.models.requests.PostValuesEventRequestInvitation;
import com.elrelix.rest_api.models.requests.PostValuesForRequests;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest_RequestController;
import com.elrelix.rest_api.models.requests.PostValuesProcessDemoRequest;
import com.elrelix.rest_api.models.requests.PostValuesProcessSuggestionRequest;
import com.elrelix.rest_api.models.requests.PostValuesProcessUserGroupRequestToJoin;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The header logic in getView compares each item only with the one just before it, so items of the
 * same ObjType must sit next to each other for a group to get a single header. An item whose type
 * comes back later in the list starts a second header.
 */
public class NtfRequestListAdapter extends ArrayAdapter<Requests.RequestListWrapper> {

    /**
     * Supplies the ticket and the logged-in user's info that every click handler reads. It stays
     * null until setSolApp is called.
     */
    protected MelrerioApplication globApp = null;
    /**
     * Used only by AnswerQa, to open the preview screen after a Q&A request is accepted. It stays
     * null until setSolApp is called.
     */
    protected MainActivity activity = null;
    /**
     * Shared ImageLoader singleton, fetched in both constructors and exposed publicly. Row photos
     * in getView go through the SimpleDraweeView instead.
     */
    public ImageLoader mImageLoader;
    /**
     * ObjType codes matched in getView for the header text and in hookUpBtnEvents for buttons and
     * handlers. The suggestions-to-connect rows use the literal 100 rather than a constant here.
     */
    private static final int CONTACT_REQUESTS = 1;
    private static final int CONTAT_SUGGESTIONS = 2;
    private static final int EXPERT_REQUESTS = 3;
    private static final int EMPLOYEE_REQUESTS = 4;
    private static final int EVENT_REQUESTS = 5;
    private static final int EVENT_ADMIN_REQUESTS = 6;
    private static final int EVENT_REQUEST_INVITATIONS = 7;
    private static final int QA_REQUEST = 8;
    private static final int COMPANY_ADMIN_REQUESTS = 9;
    private static final int PRODUCT_ADMIN_REQUESTS = 10;
    private static final int COMMUNITY_REQUESTS = 11;
    private static final int COMMUNITY_MEMBER_REQUESTS = 12;
    private static final int COMMUNITY_REQUEST_TO_JOIN = 13;
    /**
     * Has a row branch in hookUpBtnEvents but no header case in getView, so the header above a
     * demo group keeps the suggestions_to_connect string.
     */
    private static final int DEMO_REQUESTS = 14;


    /**
     * Starts from an empty ArrayList owned by the adapter, so rows are added later through the
     * inherited add methods. remove, as used by AnswerQa, works on this list.
     */
    public NtfRequestListAdapter(Context context) {
        super(context, R.layout.listitem_ntfrequest, new ArrayList<Requests.RequestListWrapper>());
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * ArrayAdapter keeps and changes the caller's list directly, so the list must support removal
     * (AnswerQa calls remove), and the caller sees items disappear from it.
     */
    public NtfRequestListAdapter(Context context, List<Requests.RequestListWrapper> requests) {
        super(context, R.layout.listitem_ntfrequest, requests);
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Stores the two references the click handlers rely on. Call it right after construction: a
     * tap before this call reads a null globApp.
     */
    public void setSolApp(MelrerioApplication sapp, MainActivity activity){
        this.globApp=sapp;
        this.activity=activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row that was used for another position; every field the row shows is
        // reset below, because none of it belongs to this item.
        View view = convertView;
        // The item's ObjType and typeOfActionMade drive every choice that follows, and its fields
        // are captured by the click listeners set in hookUpBtnEvents.
        final Requests.RequestListWrapper request = getItem(position);

        final ViewHolder controls;
        // New rows are inflated with attachToRoot false, because the ListView adds the returned
        // view itself. The six lookups are done once and cached in a ViewHolder so reused rows
        // skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_ntfrequest, parent, false);
            controls = new ViewHolder();
            controls.imgProfilePhoto = (SimpleDraweeView) view.findViewById(R.id.imgProfilePhoto);
            controls.txtNtfContent = (TextView) view.findViewById(R.id.txtNtfContent);
            controls.txtSuggestionsHeader = (TextView) view.findViewById(R.id.txtSuggestionsHeader);
            controls.btnReqOne = (Button) view.findViewById(R.id.btnReqOne);
            controls.btnReqTwo = (Button) view.findViewById(R.id.btnReqTwo);
            controls.btnReqThree = (Button) view.findViewById(R.id.btnReqThree);

            // The tag carries the holder to later reuses of this view. The cast when the row is
            // reused relies on every row having been made by this branch.
            view.setTag(controls);
        } else
            controls = (ViewHolder) view.getTag();


        // Hidden first because a reused row may have shown a header for its previous item. Without
        // this step, rows in the middle of a group would keep a stale header.
        controls.txtSuggestionsHeader.setVisibility(View.GONE);


        // A header starts each run of equal ObjType values. With types [2, 2, 11], position 0 gets
        // "Suggestion Contact Requests", position 1 none, and position 2 "Community Requests".
        // Position 0 short-circuits, so getItem(-1) is never reached. ObjType is unboxed here and
        // in the switch, so it must not be null.
        if (position==0||getItem(position).ObjType.intValue()!=getItem(position-1).ObjType.intValue()){
            controls.txtSuggestionsHeader.setVisibility(View.VISIBLE);
            // Default text for any code without a case below: DEMO_REQUESTS (14), the suggestions
            // type 100, or an unknown value keep this string.
            controls.txtSuggestionsHeader.setText(R.string.suggestions_to_connect);
            // Each case replaces the default with a fixed English label for the codes 1 to 13.
            switch(request.ObjType){
                case CONTACT_REQUESTS: controls.txtSuggestionsHeader.setText("Contact Requests"); break;
                case CONTAT_SUGGESTIONS: controls.txtSuggestionsHeader.setText("Suggestion Contact Requests"); break;
                case EXPERT_REQUESTS: controls.txtSuggestionsHeader.setText("Expert Requests"); break;
                case EMPLOYEE_REQUESTS: controls.txtSuggestionsHeader.setText("Employee Requests"); break;
                case EVENT_REQUESTS: controls.txtSuggestionsHeader.setText("Event Requests"); break;
                case EVENT_ADMIN_REQUESTS: controls.txtSuggestionsHeader.setText("Event Admin Requests"); break;
                case EVENT_REQUEST_INVITATIONS: controls.txtSuggestionsHeader.setText("Event Invitation Requests"); break;
                case QA_REQUEST: controls.txtSuggestionsHeader.setText("Q&A Requests"); break;
                case COMPANY_ADMIN_REQUESTS: controls.txtSuggestionsHeader.setText("Company Admin Requests"); break;
                case PRODUCT_ADMIN_REQUESTS: controls.txtSuggestionsHeader.setText("Product Admin Requests"); break;
                case COMMUNITY_REQUESTS: controls.txtSuggestionsHeader.setText("Community Requests"); break;
                case COMMUNITY_MEMBER_REQUESTS: controls.txtSuggestionsHeader.setText("Community Member Requests"); break;
                case COMMUNITY_REQUEST_TO_JOIN: controls.txtSuggestionsHeader.setText("Community Requests to Join"); break;
            }

        }

        // The URI comes straight from the item's imgUrl, and the drawee view loads the photo from
        // it.
        Uri uri = Uri.parse(request.imgUrl);
        controls.imgProfilePhoto.setImageURI(uri);


        // Called on every bind, new or reused, so labels, visibility and listeners left over from
        // the row's previous item are overwritten.
        hookUpBtnEvents(controls, request);

        return view;
    }

    /**
     * Enables or disables all three buttons at once with the same flag.
     */
    public void toggleButtons(ViewHolder controls, boolean status){
        controls.btnReqOne.setEnabled(status);
        controls.btnReqTwo.setEnabled(status);
        controls.btnReqThree.setEnabled(status);
    }

    /**
     * Switches on ObjType and, inside each case, on typeOfActionMade. State 0 shows the item's
     * html with the action buttons, and higher states show fixed text built from the ObjName
     * fields with the buttons hidden. Each case also installs fresh listeners that capture this
     * holder and item, so a press calls the matching handler below for the item bound last. An
     * ObjType with no case leaves the row as the reused view had it.
     */
    public void hookUpBtnEvents(final ViewHolder controls, final Requests.RequestListWrapper request){
        switch(request.ObjType){
            // States for contact requests: 0 pending, 1 connected, 2 ignored for now, 3 declined.
            // These match what ConnectionRequest writes back after a press.
            case CONTACT_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Not Now");
                controls.btnReqThree.setText("Decline");
                // The pending text is the html prepared for the item, passed as is to
                // Html.fromHtml.
                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                    controls.btnReqThree.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You are now connected with <strong>\""+ request.ObjName + "\"</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    // Ignoring keeps Accept and Decline visible, so the request can still be
                    // settled later; only Not Now is hidden.
                    controls.txtNtfContent.setText(Html.fromHtml("You have ignored <strong>"+request.ObjName+"'s</strong> request for now. It will remain in your requests until you either Accept or Decline."));
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqThree.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 3){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"'s</strong> request."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }

                // Accept sends code 1, which ConnectionRequest also stores as state 1 (connected).
                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ConnectionRequest(controls, 1, request);
                    }
                });

                // Not Now sends code 3. ConnectionRequest stores it as state 2, the ignored state
                // in the branch above.
                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConnectionRequest(controls, 3, request);
                    }
                });

                // Decline sends code 2. ConnectionRequest stores it as state 3, the declined state
                // in the branch above.
                controls.btnReqThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConnectionRequest(controls, 2, request);
                    }
                });
            break;
            // Contact suggestions use only buttons one and three; button two is hidden in every
            // state of this type. States: 0 pending, 1 request sent, 2 declined.
            case CONTAT_SUGGESTIONS:

                controls.btnReqOne.setText("Add as Connection");
                controls.btnReqTwo.setVisibility(View.GONE);
                controls.btnReqThree.setText("Decline");

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqThree.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    // After acceptance the text names ObjName2, while the decline text below names
                    // both ObjName and ObjName2.
                    controls.txtNtfContent.setText(Html.fromHtml("A connection request has been sent to <strong>"+ request.ObjName2 + "</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"'s</strong> suggestion. You can still add <strong>"+request.ObjName2+"'s</strong> as a connection by going to the profile."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }

                // The two buttons call the same handler with true for add and false for decline;
                // ProcessSuggestionRequest sends that flag as ActionType.
                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProcessSuggestionRequest(controls, true, request);
                    }
                });

                controls.btnReqThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                      ProcessSuggestionRequest(controls, false,request);
                    }
                });
                break;

            // Expert requests use two buttons with states 0 pending, 1 accepted, 2 declined.
            // Button three is hidden for the whole type.
            case EXPERT_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    // The accepted text joins three fields: ObjName, ObjName2 in possessive form,
                    // and ObjName3 as the last word before the period.
                    controls.txtNtfContent.setText(Html.fromHtml("<strong>"+ request.ObjName + "</strong> is now <strong>"+request.ObjName2+"'s</strong> "+request.ObjName3+"."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"'s</strong> request."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AcceptOrDeclineExpertRequest(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AcceptOrDeclineExpertRequest(controls, false, request);
                    }
                });

                break;
            // Employee requests use two buttons with states 0 pending, 1 added, 2 declined. Both
            // answered texts name ObjName2.
            case EMPLOYEE_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You have been added as an employee in <strong>"+ request.ObjName2 + "</strong>  Find your colleagues and start collaborating."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName2+"'s</strong> request. If you want to be connected in some other way, go to this company's profile"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AcceptOrDeclineEmployeeRequest(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AcceptOrDeclineEmployeeRequest(controls, false, request);
                    }
                });
                break;
            // Event invitations use all three buttons. The state stored after a press equals the
            // button's code: 1 attending, 2 maybe, 3 declined.
            case EVENT_REQUESTS:
                controls.btnReqOne.setText("Attend");
                controls.btnReqTwo.setText("Maybe");
                controls.btnReqThree.setText("Decline");


                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                    controls.btnReqThree.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You are now attending <strong>"+ request.ObjName + "</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have indicated that you may attend <strong>"+ request.ObjName + "</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 3){
                    // The declined text names ObjName3 as the inviter and ObjName as the event.
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+ request.ObjName3 + "'s</strong> invitation to <strong>"+request.ObjName+"</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }


                // The codes 1, 2 and 3 become the three attendance flags in AttendEvent, and on
                // success the same code is stored as the new state.
                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AttendEvent(controls, 1, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AttendEvent(controls, 2,request);
                    }
                });

                controls.btnReqThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AttendEvent(controls, 3,request);
                    }
                });

                break;
            // Event host requests use two buttons with states 0 pending, 1 host, 2 declined.
            case EVENT_ADMIN_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You are now a host of  <strong>"+ request.ObjName + " </strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName3+"'s</strong> host request for the event: <strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AcceptEventHost(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AcceptEventHost(controls, false, request);
                    }
                });
                break;
            // Requests to attend one's event: accepting or declining sets state 1 or 2, and both
            // texts name ObjName3 as the guest and ObjName as the event.
            case EVENT_REQUEST_INVITATIONS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("<strong>"+request.ObjName3+"</strong> is now a guest of the event:<strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName3+"</strong> request to attend the event: <strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ReqToAttendEventAction(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReqToAttendEventAction(controls, false, request);
                    }
                });
                break;
            // Q&A requests have only states 0 and 2 here. State 1 is not drawn, because accepting
            // removes the item from the list instead of storing a state.
            case QA_REQUEST:
                controls.btnReqOne.setText("Answer");
                controls.btnReqTwo.setText("Ignore");
                controls.btnReqThree.setVisibility(View.GONE);


                if (request.typeOfActionMade == 0){
                    // The html is entity-decoded before Html.fromHtml, so tags that arrive escaped
                    // render as markup. For example "&lt;strong&gt;Q&lt;/strong&gt;" becomes
                    // "<strong>Q</strong>" and is shown as bold Q, not as literal angle brackets.
                    controls.txtNtfContent.setText(Html.fromHtml(org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(request.html)));
                    // In the pending state the Answer button is hidden and only Ignore is shown,
                    // so from this row only the ignore path of AnswerQa is reachable.
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 2){
                    // ObjName is entity-decoded before being placed inside the markup, the same
                    // way AnswerQa builds this text after a successful ignore.
                    controls.txtNtfContent.setText(Html.fromHtml("You ignored <strong>"+org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(request.ObjName)+"'s</strong> request to answer a question."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }


                // Answer passes true (accept, then open the question) and Ignore passes false to
                // AnswerQa.
                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AnswerQa(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnswerQa(controls, false, request);
                    }
                });

                break;
            // Company admin requests add state 3 for a request the service reports as gone.
            // CompanyAdminReq sets it whenever the reply code is not 1.
            case COMPANY_ADMIN_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);


                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You have accepted the company admin request from <strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined the company admin request from <strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                else if (request.typeOfActionMade == 3){
                    controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CompanyAdminReq(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CompanyAdminReq(controls, false, request);
                    }
                });

                break;
            // Product admin requests follow the same four states as company admin requests, set by
            // ProductAdminReq from the reply code.
            case PRODUCT_ADMIN_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You have accepted the product admin request from <strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined the product admin request from <strong>"+request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                else if (request.typeOfActionMade == 3){
                    controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProductAdminReq(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProductAdminReq(controls, false, request);
                    }
                });
                break;
            // Community admin requests: the accepted text names ObjName2 and the declined text
            // names ObjName. State 3 comes from a reply code other than 1.
            case COMMUNITY_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);


                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You are now an administrator of <strong>"+request.ObjName2+"</strong>. Go to this user group's profile and start managing."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"</strong>'s request. Go to this user group's page to join it instead."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 3){
                    controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UGAdminReq(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UGAdminReq(controls, false, request);
                    }
                });
                break;
            // Community membership invitations, with the same states as community admin requests;
            // JoinUgReq sets them from the reply code.
            case COMMUNITY_MEMBER_REQUESTS:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }

                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You are now a member of <strong>"+request.ObjName2+"</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"</strong>'s request. Go to this user group's page to join it instead."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 3){
                    controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JoinUgReq(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JoinUgReq(controls, false, request);
                    }
                });
                break;
            // Requests by others to join a community: states 0 pending, 1 accepted, 2 declined. No
            // state 3 text exists for this type.
            case COMMUNITY_REQUEST_TO_JOIN:
                controls.btnReqOne.setText("Accept");
                controls.btnReqTwo.setText("Decline");
                controls.btnReqThree.setVisibility(View.GONE);


                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You have accepted <strong>"+request.ObjName + "'s</strong> request to join the user group <strong>"+ request.ObjName2+"</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName + "'s</strong> request to join the user group <strong>"+ request.ObjName2+"</strong>."));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SomeoneRequstedToJoinUg(controls, true, request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SomeoneRequstedToJoinUg(controls, false,request);
                    }
                });
                break;
            // Demo requests: Process and Cancel map to CurrentState 1 and -1 in ProcessDemoReq.
            // States 1 and 2 name ObjName2 as requester and ObjName as the subject.
            case DEMO_REQUESTS:
                controls.btnReqOne.setText("Process");
                controls.btnReqTwo.setText("Cancel");
                controls.btnReqThree.setVisibility(View.GONE);


                if (request.typeOfActionMade == 0){
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqOne.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.VISIBLE);
                }
                else if (request.typeOfActionMade == 1){
                    controls.txtNtfContent.setText(Html.fromHtml("You have accepted <strong>"+request.ObjName2 + "'s</strong> custom demo request for <strong>"+ request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }
                else if (request.typeOfActionMade == 2){
                    controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName2 + "'s</strong> custom demo request for <strong>"+ request.ObjName+"</strong>"));
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                controls.btnReqOne.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ProcessDemoReq(controls, true,request);
                    }
                });

                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProcessDemoReq(controls, false,request);
                    }
                });
                break;



            // Connection suggestions. Only button three, labelled Connect, is ever shown; buttons
            // one and two are hidden at the start of this case.
            case 100: //Suggestions to connect


                // IsFirst can show the header even when the row above has the same ObjType. The
                // text stays suggestions_to_connect because the header switch in getView has no
                // case for 100.
                if (request.IsFirst) {
                    controls.txtSuggestionsHeader.setVisibility(View.VISIBLE);
                }
                controls.btnReqThree.setText("Connect");
                controls.btnReqTwo.setVisibility(View.GONE);
                controls.btnReqOne.setVisibility(View.GONE);

                if (request.typeOfActionMade == 0) {
                    controls.txtNtfContent.setText(Html.fromHtml(request.html));
                    controls.btnReqThree.setVisibility(View.VISIBLE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                } else if (request.typeOfActionMade == 1) {
                    // This type names SenderFullname, unlike the contact types above, which name
                    // ObjName.
                    controls.txtNtfContent.setText(Html.fromHtml("A connection request has been sent to <strong>" + request.SenderFullname + "</strong>"));
                    controls.btnReqThree.setVisibility(View.GONE);
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }


                // Sends a new contact request to the suggested user instead of answering an
                // existing one; on success the row switches to state 1.
                controls.btnReqThree.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ServiceCalls scUser = RestAPIFactory.getRestService();
                        // serializeNulls makes Gson keep JsonNull members when writing. A user
                        // whose Expirience exists but has a null JobTitle produces "Job":null
                        // instead of dropping the key.
                        Gson gsonUser = new GsonBuilder().serializeNulls().create();
                        JsonObject solAnlUser = new JsonObject();
                        // Analytics fields: parent fields are blank or 0, BirthDate is left empty
                        // here, and gender, index and job come from the logged-in user.
                        solAnlUser.addProperty("ParrentObjectId", "");
                        solAnlUser.addProperty("ParrentType", 0);
                        solAnlUser.addProperty("BirthDate", "");
                        solAnlUser.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
                        solAnlUser.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
                        solAnlUser.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");

                        // The geo object is sent with all four keys present and empty.
                        JsonObject solGeoUser = new JsonObject();
                        solGeoUser.addProperty("latitude", "");
                        solGeoUser.addProperty("longitude", "");
                        solGeoUser.addProperty("city_name", "");
                        solGeoUser.addProperty("country_name", "");

                        // Uses PostValuesProcessContactRequest with idUserContactRequest 0, since
                        // no request exists yet, ObjId as the target user, typeOfAction 1 and
                        // accept false.
                        PostValuesProcessContactRequest ud = new PostValuesProcessContactRequest();
                        ud.ticket = globApp.getTicket().toString();
                        ud.idUserContactRequest = 0;
                        ud.idUserSender = request.ObjId;
                        ud.typeOfAction = 1;
                        ud.accept = false;
                        ud.solAnl = gsonUser.toJson(solAnlUser);
                        ud.solGeo = gsonUser.toJson(solGeoUser);

                        try {


                            scUser.PostProcessContactRequest(ud, new Callback<ContactRequestResult>() {
                                @Override
                                public void success(ContactRequestResult cr, Response response) {
                                    // Storing state 1 makes a later rebind draw the sent text and
                                    // hide Connect through the state 1 branch above.
                                    request.typeOfActionMade = 1;
                                    controls.txtNtfContent.setText(Html.fromHtml("A connection request has been sent to <strong>" + request.SenderFullname + "</strong>"));
                                    controls.btnReqThree.setVisibility(View.GONE);
                                    controls.btnReqTwo.setVisibility(View.GONE);


                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {

                                }
                            });


                        } catch (RetrofitError error) {

                        }


                    }

                });

                // Toggles following of the suggested user and relabels button two Following or
                // Follow. Button two is hidden for this type, so the label changes only inside
                // this row.
                controls.btnReqTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceCalls sc = RestAPIFactory.getRestService();
                        Gson gson = new GsonBuilder().serializeNulls().create();

                            JsonObject solAnl = new JsonObject();
                            solAnl.addProperty("ParrentObjectId", "");
                            solAnl.addProperty("ParrentType", 0);
                            // Unlike the Connect body, this one sends the user's Birthdate.
                            solAnl.addProperty("BirthDate", globApp.getUserLoggedInfo().Birthdate);
                            solAnl.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
                            solAnl.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
                            solAnl.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");

                            JsonObject solGeo = new JsonObject();
                            solGeo.addProperty("latitude", "");
                            solGeo.addProperty("longitude", "");
                            solGeo.addProperty("city_name", "");
                            solGeo.addProperty("country_name", "");

                            // The object is addressed by ObjId with the user type from
                            // EnumObjectTypes, and both are sent as strings. typeOfConnectivity is
                            // sent as the fixed string "2".
                            Integer oId = request.ObjId;
                            Integer oType = EnumObjectTypes.user.getValue();
                            Boolean isFollowed = request.FollowState;
                            ManageUseFollow mufParams = new ManageUseFollow();
                            mufParams.objectId = oId.toString();
                            mufParams.typeOfConnectivity = "2";
                            mufParams.objectType = oType.toString();
                            // InsertUpdate asks for the opposite of the current FollowState. With
                            // FollowState false it sends true, and on success FollowState becomes
                            // true and the label reads Following. FollowState is unboxed here, so
                            // it must be set.
                            mufParams.InsertUpdate = !isFollowed;
                            mufParams.solAnl = gson.toJson(solAnl);
                            mufParams.solGeo = gson.toJson(solGeo);
                            mufParams.ticket = globApp.getTicket();
                            mufParams.loggedInUserId = globApp.getUserLoggedInfo().Id;

                            try {
                                sc.PostManageUseFollow(mufParams, new Callback<Integer>() {
                                    @Override
                                    public void success(Integer rez, Response response) {

                                        // The local flag is flipped only after the service
                                        // confirms, so a failed call leaves FollowState matching
                                        // the last confirmed state.
                                        request.FollowState = !request.FollowState;

                                        if (request.FollowState) {
                                            controls.btnReqTwo.setText("Following");
                                            // Both labels clear any compound drawables, so the
                                            // button shows text alone.
                                            controls.btnReqTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        } else {
                                            controls.btnReqTwo.setText("Follow");
                                            controls.btnReqTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {

                                    }
                                });
                            } catch (RetrofitError error) {

                            }


                    }
                });
        }
    }


    /**
     * Answers a demo request identified by ObjGuid. Unlike most handlers here, the new state comes
     * from the reply code, not from the button pressed.
     */
    public void ProcessDemoReq(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesProcessDemoRequest postValues = new PostValuesProcessDemoRequest();
        postValues.IdDemoRequests = request.ObjGuid;
        postValues.ticket = globApp.getTicket();
        // Process sends 1 and Cancel sends -1 as CurrentState.
        postValues.CurrentState = typeOfAction ? 1 : -1;

        try {
            sc.PostProcessDemoRequest(postValues, new Callback<Integer>() {
                @Override
                public void success(Integer cr, Response response) {
                    // A reply of 1 shows the accepted text and state 1; any other value shows the
                    // declined text and state 2. cr is unboxed, so a null body would throw.
                    if(cr.intValue()==1){
                        request.typeOfActionMade = 1;
                        controls.txtNtfContent.setText(Html.fromHtml("You have accepted <strong>"+request.ObjName2 + "'s</strong> custom demo request for <strong>"+ request.ObjName+"</strong>"));
                    }
                    else{
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName2 + "'s</strong> custom demo request for <strong>"+ request.ObjName+"</strong>"));
                    }

                    // Both buttons are hidden in either outcome, matching states 1 and 2 in the
                    // DEMO_REQUESTS branch.
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                // On failure neither the item nor the row changes, so the buttons stay visible and
                // the action can be pressed again. The same holds for every failure callback
                // below.
                @Override
                public void failure(RetrofitError retrofitError) {
                    String s = retrofitError.getMessage();
                }
            });
        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }


    /**
     * Accepts or declines another user's request to join a community. The state comes from the
     * reply code: 1 gives accepted, anything else gives declined.
     */
    public void SomeoneRequstedToJoinUg(final ViewHolder controls, boolean typeOfAction,final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesProcessUserGroupRequestToJoin postValues = new PostValuesProcessUserGroupRequestToJoin();
        postValues.idRequest = request.ObjId;
        postValues.ticket = globApp.getTicket();
        // The two flags are always opposite: true sends accepted true and denied false.
        postValues.requestAccepted = typeOfAction;
        postValues.requestDenied = !typeOfAction;



        try {
            sc.PostProcessUserGroupRequestToJoin(postValues, new Callback<Integer>() {
                @Override
                public void success(Integer cr, Response response) {
                    if(cr.intValue()==1){
                        request.typeOfActionMade = 1;
                        controls.txtNtfContent.setText(Html.fromHtml("You have accepted <strong>"+request.ObjName + "'s</strong> request to join the user group <strong>"+ request.ObjName2+"</strong>."));
                    }
                    else{
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName + "'s</strong> request to join the user group <strong>"+ request.ObjName2+"</strong>."));
                    }

                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String s = retrofitError.getMessage();
                }
            });
        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }


    /**
     * Answers a community membership invitation through separate accept and reject endpoints that
     * share one body holding the request id and ticket.
     */
    public void JoinUgReq(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesForRequests postValues = new PostValuesForRequests();
        postValues.idRequest = request.ObjId;
        postValues.ticket = globApp.getTicket();
        try {
            if(typeOfAction){
                sc.PostAcceptUserGroupMemberRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        // A reply of 1 means the action took effect (state 1). Any other reply is
                        // shown as the request being gone (state 3), which hookUpBtnEvents also
                        // draws for this type.
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 1;
                            controls.txtNtfContent.setText(Html.fromHtml("You are now a member of <strong>"+request.ObjName2+"</strong>."));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        // Buttons are hidden whatever the reply, since states 1 and 3 both show no
                        // actions.
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }
            else {
                sc.PostRejectUserGroupMemberRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        // On the reject path a reply of 1 stores state 2 (declined); other values
                        // fall to state 3, the same as on the accept path.
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 2;
                            controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"</strong>'s request. Go to this user group's page to join it instead."));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }


    /**
     * Same flow as JoinUgReq but through the user group admin endpoints: reply 1 gives state 1 or
     * 2 depending on the button, anything else gives state 3.
     */
    public void UGAdminReq(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesForRequests postValues = new PostValuesForRequests();
        postValues.idRequest = request.ObjId;
        postValues.ticket = globApp.getTicket().toString();

        try {
            if(typeOfAction){
                sc.PostAcceptUserGroupAdminRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 1;
                            controls.txtNtfContent.setText(Html.fromHtml("You are now an administrator of <strong>"+request.ObjName2+"</strong>. Go to this user group's profile and start managing."));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }
            else {
                sc.PostRejectUserGroupAdminRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 2;
                            controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"</strong>'s request. Go to this user group's page to join it instead."));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Answers a product admin request with accept or reject endpoints. Reply 1 stores state 1 or
     * 2, and other replies store state 3, which the PRODUCT_ADMIN_REQUESTS branch draws as
     * unavailable.
     */
    public void ProductAdminReq(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesForRequests postValues = new PostValuesForRequests();
        postValues.idRequest = request.ObjId;

        postValues.ticket = globApp.getTicket().toString();
        try {
            if(typeOfAction){
                sc.PostAcceptProductAdminRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 1;
                            controls.txtNtfContent.setText(Html.fromHtml("You have accepted the product admin request from <strong>"+request.ObjName+"</strong>"));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }

                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }
            else {
                sc.PostRejectProductAdminRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 2;
                            controls.txtNtfContent.setText(Html.fromHtml("You have declined the product admin request from <strong>"+request.ObjName+"</strong>"));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }


    /**
     * Same pattern as ProductAdminReq with the company admin endpoints, and the texts of the
     * COMPANY_ADMIN_REQUESTS branch.
     */
    public void CompanyAdminReq(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesForRequests postValues = new PostValuesForRequests();
        postValues.idRequest = request.ObjId;

        postValues.ticket = globApp.getTicket().toString();
        try {
            if(typeOfAction){
                sc.PostAcceptCompanyAdminRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 1;
                            controls.txtNtfContent.setText(Html.fromHtml("You have accepted the company admin request from <strong>"+request.ObjName+"</strong>"));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }
            else {
                sc.PostRejectCompanyAdminRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        if(cr.intValue()==1){
                            request.typeOfActionMade = 2;
                            controls.txtNtfContent.setText(Html.fromHtml("You have declined the company admin request from <strong>"+request.ObjName+"</strong>"));
                        }
                        else {
                            request.typeOfActionMade = 3;
                            controls.txtNtfContent.setText(Html.fromHtml("This request is no longer available or it has been removed."));
                        }
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Accepting or ignoring a request to answer a question. The body carries two ids: ObjGuid as
     * the request and ObjGuid2 as the question.
     */
    public void AnswerQa(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        final PostValuesAcceptQARequest postValues = new PostValuesAcceptQARequest();
        postValues.qaRequestId = request.ObjGuid;
        postValues.qaid=request.ObjGuid2;
        postValues.ticket = globApp.getTicket();
        try {
            if(typeOfAction){
                // The Boolean reply is not read; any successful call counts as accepted.
                sc.PostAcceptQARequest2(postValues, new Callback<Boolean>() {
                    @Override
                    public void success(Boolean cr, Response response) {
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                        // The accepted request leaves the list rather than taking a state, so no
                        // later bind of it can happen. The item's fields stay readable afterwards
                        // because the local reference still holds it.
                        remove(request);
                        notifyDataSetChanged();
                        // Opens the question's preview: IdGuid is the question id from ObjGuid2,
                        // Type is 7 as given, and the sender's guid and type fill ObjectGuid and
                        // ObjectType. activity must have been set by setSolApp.
                        PreviewPageData dataQa= new PreviewPageData();
                        dataQa.IdGuid=request.ObjGuid2;
                        dataQa.Type=7;
                        dataQa.SetShortInfo=true;
                        dataQa.ObjectGuid=request.SenderGuid;
                        dataQa.ObjectType=request.SenderType;
                        activity.navigateToPreview(dataQa);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }
            else {
                // Ignoring stores state 2, which the QA_REQUEST branch draws with the same decoded
                // text.
                sc.PostRejectQARequest2(postValues, new Callback<Boolean>() {
                    @Override
                    public void success(Boolean cr, Response response) {
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You ignored <strong>"+org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(request.ObjName)+"'s</strong> request to answer a question."));
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Accepts or rejects an employee request. The Integer reply is not read, so any successful
     * call stores state 1 or 2 from the button pressed.
     */
    public void AcceptOrDeclineEmployeeRequest(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesForRequests postValues = new PostValuesForRequests();
        postValues.idRequest = request.ObjId;

        postValues.ticket = globApp.getTicket().toString();
        try {
            if(typeOfAction){
                sc.PostAcceptEmployeeRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        request.typeOfActionMade = 1;
                        controls.txtNtfContent.setText(Html.fromHtml("You have been added as an employee in <strong>"+request.ObjName2+"</strong>  Find your colleagues and start collaborating."));
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }
            else {
                sc.PostRejectEmployeeRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName2+"'s</strong> request. If you want to be connected in some other way, go to this company's profile"));
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                    }
                });
            }


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }


    /**
     * Sends an attendance answer for the invitation ObjId. The code selects exactly one flag, and
     * the Boolean reply decides whether the row changes.
     */
    public void AttendEvent(final ViewHolder controls, final int typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesAttendanceResponse postValues = new PostValuesAttendanceResponse();
        postValues.idRequest = request.ObjId;
        // Code 2, for example, sends isAttending false, maybeAttending true and notAttending
        // false. A code outside 1 to 3 would send all three as false.
        postValues.isAttending =typeOfAction==1;
        postValues.maybeAttending =typeOfAction==2;
        postValues.notAttending =typeOfAction==3;
        postValues.ticket = globApp.getTicket().toString();
        try {

            sc.PostAttendanceResponse2(postValues, new Callback<Boolean>() {
                @Override
                public void success(Boolean cr, Response response) {
                    // A false reply leaves both item and row untouched, so the three buttons
                    // remain. The code is stored unchanged because the EVENT_REQUESTS states use
                    // the same numbering.
                    if(cr){
                        request.typeOfActionMade = typeOfAction;
                        if(typeOfAction==1){
                            controls.txtNtfContent.setText(Html.fromHtml("You are now attending <strong>"+request.ObjName+"</strong>."));
                        }
                        if(typeOfAction==2){
                            controls.txtNtfContent.setText(Html.fromHtml("You have indicated that you may attend <strong>"+request.ObjName+"</strong>."));
                        }
                        if(typeOfAction==3){
                            controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName3+"'s</strong> invitation to <strong>"+request.ObjName+"</strong>."));
                        }


                        // All three buttons are hidden, since each answered state of this type
                        // shows none.
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                        controls.btnReqThree.setVisibility(View.GONE);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String s= retrofitError.getMessage();
                }
            });


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Accepts or declines a suggestion ObjId; idUserSenderis filled from idUserSuggested, and the
     * button's flag goes out as ActionType.
     */
    public void ProcessSuggestionRequest(final ViewHolder controls, final boolean typeOfAction,final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesProcessSuggestionRequest postValues = new PostValuesProcessSuggestionRequest();
        postValues.idSuggest = request.ObjId;
        postValues.idUserSender = request.idUserSuggested;
        postValues.ActionType = typeOfAction;
        postValues.ticket = globApp.getTicket();
        try {
            sc.PostProcessSuggestionRequest(postValues, new Callback<Integer>() {
                @Override
                public void success(Integer cr, Response response) {

                        // The Integer reply is not read; the state follows the flag: true stores 1
                        // (sent) and false stores 2 (declined).
                        if (typeOfAction) {
                            request.typeOfActionMade = 1;
                            controls.txtNtfContent.setText(Html.fromHtml("A connection request has been sent to <strong>" + request.ObjName2 + "</strong>"));
                        }
                        else {
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"'s</strong> suggestion. You can still add <strong>"+request.ObjName2+"'s</strong> as a connection by going to the profile."));
                    }
                    // Button two is hidden too, although the CONTAT_SUGGESTIONS rows never show
                    // it.
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String s= retrofitError.getMessage();
                }
            });


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Answers an existing contact request with code 1 (accept), 2 (decline) or 3 (not now). The
     * same code is sent as typeOfAction and picks the text shown on success.
     */
    public void ConnectionRequest(final ViewHolder controls, final int typeOfAction,final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        Gson gson = new GsonBuilder().serializeNulls().create();

        // Read once and used for all analytics fields below, so globApp must be set and return
        // user info.
        UserLoggedInfo uinfo = globApp.getUserLoggedInfo();

        JsonObject solAnl = new JsonObject();
        solAnl.addProperty("ParrentObjectId", "");
        solAnl.addProperty("ParrentType", 0);
        solAnl.addProperty("BirthDate", "");
        solAnl.addProperty("Gender", uinfo.IdGender);
        solAnl.addProperty("Index", uinfo.ITIndex);
        // With no Expirience the job is an empty string. With an Expirience whose JobTitle is
        // null, serializeNulls writes "Job":null instead of omitting it.
        solAnl.addProperty("Job", uinfo.Expirience != null ? uinfo.Expirience.JobTitle : "");

        JsonObject solGeo = new JsonObject();
        solGeo.addProperty("latitude", "");
        solGeo.addProperty("longitude", "");
        solGeo.addProperty("city_name", "");
        solGeo.addProperty("country_name", "");


        PostValuesProcessContactRequest_RequestController postValues = new PostValuesProcessContactRequest_RequestController();
        postValues.ticket = globApp.getTicket().toString();
        // The existing request id comes from the item, and ObjId is sent as the sender of that
        // request.
        postValues.idUserContactRequest = request.idUserContactRequest;
        postValues.idUserSender = request.ObjId;
        postValues.typeOfAction = typeOfAction;
        // action is sent as true for all three codes; the choice itself is carried by
        // typeOfAction.
        postValues.action=true;
        postValues.solAnl = gson.toJson(solAnl);
        postValues.solGeo = gson.toJson(solGeo);



        try {
            sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                @Override
                public void success(ContactRequestResult cr, Response response) {
                    // The button code is stored on the model as the new state, so a later rebind
                    // of the row redraws from typeOfActionMade and not from the text set below.
                    // Not now (3) and decline (2) are stored as 2 and 3, the states that
                    // hookUpBtnEvents and loadRequests use for ignored and declined.
                    request.typeOfActionMade = typeOfAction == 3 ? 2 : typeOfAction == 2 ? 3 : typeOfAction;
                    // The switch uses the button code, not the stored state, so case 2 here is a
                    // decline and case 3 is "not now".
                    switch(typeOfAction){
                        case 1:
                            controls.txtNtfContent.setText(Html.fromHtml("You are now connected with <strong>"+request.ObjName + "</strong>."));
                            controls.btnReqOne.setVisibility(View.GONE);
                            controls.btnReqTwo.setVisibility(View.GONE);
                            controls.btnReqThree.setVisibility(View.GONE);
                            break;
                        case 2:
                            controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"'s</strong> request."));
                            controls.btnReqOne.setVisibility(View.GONE);
                            controls.btnReqTwo.setVisibility(View.GONE);
                            controls.btnReqThree.setVisibility(View.GONE);
                            break;
                        case 3:
                            controls.txtNtfContent.setText(Html.fromHtml("You have ignored <strong>"+request.ObjName+"'s</strong> request for now. It will remain in your requests until you either Accept or Decline."));
                            // Only Not Now is hidden, so Accept and Decline stay available,
                            // matching state 2 in the CONTACT_REQUESTS branch.
                            controls.btnReqTwo.setVisibility(View.GONE);
                            break;
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String s= retrofitError.getMessage();
                }
            });


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Answers an expert request through accept or reject endpoints. The Integer reply is not read,
     * so a successful call stores 1 or 2 from the button pressed.
     */
    public void AcceptOrDeclineExpertRequest(final ViewHolder controls, boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesForRequests postValues = new PostValuesForRequests();
        postValues.idRequest = request.ObjId;
        postValues.ticket = globApp.getTicket();

        try {
            if(typeOfAction){
                sc.PostAcceptExpertRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        request.typeOfActionMade = 1;
                        // Same three-name text as state 1 in the EXPERT_REQUESTS branch, so an
                        // immediate update and a later rebind look alike.
                        controls.txtNtfContent.setText(Html.fromHtml("<strong>"+ request.ObjName + "</strong> is now <strong>"+request.ObjName2+"'s</strong> "+request.ObjName3+"."));
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s= retrofitError.getMessage();
                    }
                });
            }
            else {
                sc.PostRejectExpertRequest(postValues, new Callback<Integer>() {
                    @Override
                    public void success(Integer cr, Response response) {
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName+"'s</strong> request."));
                        controls.btnReqOne.setVisibility(View.GONE);
                        controls.btnReqTwo.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s= retrofitError.getMessage();
                    }
                });
            }

        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Answers a request to become an event host. The two flags are opposite, and the Boolean reply
     * is not read; the button alone picks state 1 or 2.
     */
    public void AcceptEventHost(final ViewHolder controls, final boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesEventAdminRequestResponse postValues = new PostValuesEventAdminRequestResponse();
        postValues.idRequest = request.ObjId;
        postValues.isAccepted = typeOfAction;
        postValues.isDeclined = !typeOfAction;
        postValues.ticket = globApp.getTicket();
        try {
            sc.PostEventAdminRequestResponse2(postValues, new Callback<Boolean>() {
                @Override
                public void success(Boolean cr, Response response) {
                    if (typeOfAction){
                        request.typeOfActionMade = 1;
                        controls.txtNtfContent.setText(Html.fromHtml("You are now a host of  <strong>"+request.ObjName+" </strong>"));
                    }
                    else {
                        request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName3+"'s</strong> host request for the event: <strong>"+request.ObjName+"</strong>"));
                    }

                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String s= retrofitError.getMessage();
                }
            });


        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }

    /**
     * Answers someone's request to attend an event, identified by ObjId as idEventsGuestRequest.
     * The button picks state 1 or 2 whatever the Boolean reply.
     */
    public void ReqToAttendEventAction(final ViewHolder controls, final boolean typeOfAction, final Requests.RequestListWrapper request){
        ServiceCalls sc = RestAPIFactory.getRestService();
        PostValuesEventRequestInvitation postValues = new PostValuesEventRequestInvitation();
        postValues.idEventsGuestRequest = request.ObjId;
        postValues.requestAccepted= typeOfAction;
        postValues.requestDeclined= !typeOfAction;
        postValues.ticket = globApp.getTicket();
        try {
            sc.PostEventRequestInvitation2(postValues, new Callback<Boolean>() {
                @Override
                public void success(Boolean cr, Response response) {
                    if(typeOfAction){
                        request.typeOfActionMade = 1;
                        controls.txtNtfContent.setText(Html.fromHtml("<strong>"+request.ObjName3+"</strong> is now a guest of the event:<strong>"+request.ObjName+"</strong>"));
                    }
                    else {
                            request.typeOfActionMade = 2;
                        controls.txtNtfContent.setText(Html.fromHtml("You have declined <strong>"+request.ObjName3+"</strong> request to attend the event: <strong>"+request.ObjName+"</strong>"));
                    }
                    // Button three is hidden too, although EVENT_REQUEST_INVITATIONS rows hide it
                    // already when bound.
                    controls.btnReqOne.setVisibility(View.GONE);
                    controls.btnReqTwo.setVisibility(View.GONE);
                    controls.btnReqThree.setVisibility(View.GONE);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    String s= retrofitError.getMessage();
                }
            });
        } catch (RetrofitError error) {
            String s = error.getMessage();
        }
    }



    /**
     * Row views cached in the row's tag. Every id must exist in listitem_ntfrequest, or the
     * lookups in getView return null and the first use of that field throws.
     */
    private class ViewHolder {

        public SimpleDraweeView imgProfilePhoto;
        public TextView txtNtfContent;
        public TextView txtSuggestionsHeader;
        public Button btnReqOne;
        public Button btnReqTwo;
        public Button btnReqThree;
    }
}

/*
 * Handles taps inside one wall post row. The tapped view's String tag has the form
 * action/argument, and the action picks a branch. Some branches navigate: to a pointed wall
 * through globApp.setPointedShortInfo and activity.navigate, to a preview page, the gallery, the
 * video player, a live broadcast, a custom tab, or the report and edit screens. Others send a
 * request and then write the result into the shared WallListItem and redraw the list through
 * wallListAdapter. Two branches, the visibility and action menus, show a ListView inside an
 * AlertDialog and do their work in that list's item-click handler.
 */
package com.melrerio.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.LiveBroadcastActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.adapters.PostActionsListAdapter;
import com.melrerio.adapters.VisibilityListAdapter;
import com.melrerio.adapters.WallListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.fragments.ReportPostFragment;
import com.melrerio.fragments.WallFragment;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.exoplayer.PlayerActivity;
import com.elrelix.models.CompanyDisDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.JobDisDto;
import com.elrelix.models.ManageUseFollow;
import com.elrelix.models.PeopleDisDTO;
import com.elrelix.models.PostActionsListItem;
import com.elrelix.models.PostRemovePostValues;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.ProductDisDto;
import com.elrelix.models.QAVotesWrapper;
import com.elrelix.models.UpdateVisibility;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.WallActivityGroupPostsWrapper;
import com.elrelix.models.WallListItem;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One instance serves the views of one wall row, and item is fixed for its lifetime. The only
 * state that changes between taps is mainPost. The action menu's handler sets it when Delete or
 * Hide is chosen, and the remove callback reads it. Every other branch works only on item, the
 * activity, the application object and the adapter.
 */
public class WallOnClickListener implements View.OnClickListener {

    /**
     * This is the adapter row at the position parsed from an openActionMenu tag, read when Delete
     * or Hide is chosen. It differs from item when item is a share grouped inside that row's
     * GroupPostsMobile. The remove callback then edits or removes this row rather than item.
     */
    private WallListItem mainPost;
    private MainActivity activity;
    /**
     * This is the post this listener acts on. Network callbacks write back into it or into its
     * suggestion DTOs (follow flags, visibility, vote counts) and then call notifyDataSetChanged,
     * so the list redraws from this same object.
     */
    private WallListItem item;
    /**
     * This is the application-wide state read here: the logged user's info, the session value from
     * getTicket, and the pointed object that each branch stores with setPointedShortInfo before it
     * navigates to wall_pointed_fragment.
     */
    private MelrerioApplication globApp;
    /**
     * This adapter holds item. Each state change made by a callback is followed by
     * notifyDataSetChanged on it, and the remove branch takes rows out of it.
     */
    private WallListAdapter wallListAdapter;

    /**
     * context is used only to reach the application object. activity hosts every dialog, intent,
     * toast and fragment transaction started by this listener.
     */
    public WallOnClickListener(Context context, MainActivity activity, WallListItem item, WallListAdapter wallListAdapter) {
        this.activity = activity;
        this.item = item;
        // The application context must be a MelrerioApplication. Any other type fails this cast
        // when the listener is built.
        this.globApp = (MelrerioApplication) context.getApplicationContext();
        this.wallListAdapter = wallListAdapter;
    }

    @Override
    public void onClick(View v) {
        // Every clickable view in the row must carry a String tag of the form action/argument. A
        // null tag throws NullPointerException at the next line. A tag with no '/' makes indexOf
        // return -1, so substring throws StringIndexOutOfBoundsException.
        String tag = (String) v.getTag();
        // Only the text before the first '/' picks the branch. For 'opensuggestuser/2', switchTag
        // is 'opensuggestuser', and the branches that need an index parse what follows the '/',
        // here 2. The match is case-sensitive, as in 'openLiveBroadcast' and 'viewjobSuggestion'.
        String switchTag = tag.substring(0, tag.indexOf("/"));
        // The branches that parse an index from the tag share this variable. The argument must be
        // a decimal integer, or parseInt throws NumberFormatException before anything else
        // happens.
        int i;
        // A tag whose action matches no case does nothing at all.
        switch (switchTag) {
            case "openowner":

                // The outer check ignores the tap when the sender has PostSenderType 1 and
                // PostSenderIntID equal to IdUserLogged. The inner check skips it when the pointed
                // guid already equals the sender guid, compared as text without case. So tapping
                // the sender on the wall already shown does not push that wall again.
                if (item.PostSenderType != 1 || item.PostSenderIntID != item.IdUserLogged) {
                    if (!item.PostSenderID.equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                        // The pointed type, guid, picture and name are stored first and navigate
                        // is called after, so wall_pointed_fragment is shown with this object
                        // already set. UUID.fromString throws IllegalArgumentException if
                        // PostSenderID is not a well-formed guid string.
                        globApp.setPointedShortInfo(item.PostSenderType, UUID.fromString(item.PostSenderID), item.PostSenderPicture, item.PostSender);
                        activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                }
                break;
            case "openactivityobject":
                // This is an index into ActivityGroupPosts taken from after the '/'. An index
                // outside the list throws IndexOutOfBoundsException.
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                WallActivityGroupPostsWrapper user = item.ActivityGroupPosts.get(i);
                // The ids are compared through intValue, so they are compared as numbers. An
                // object of type 1 whose int id equals IdUserLogged is not opened. Unlike
                // openowner, there is no check against the guid already pointed at.
                if (user.ObjectType != 1 || user.ObjectInt.intValue() != item.IdUserLogged.intValue()) {
                    globApp.setPointedShortInfo(user.ObjectType, user.ObjectGuid, user.ObjectPhoto, user.ObjectName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openuser":
                // The shared user is always opened with type 1. The tap is skipped when the shared
                // user's id equals IdUserLogged or when its guid is already the pointed guid.
                if (item.SharedUserId.intValue() != item.IdUserLogged.intValue() && !item.SharedUserGuid.toString().equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                    globApp.setPointedShortInfo(1, item.SharedUserGuid, item.SharedUserPhoto, item.SharedUserFullName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openshareowner":
                if (item.PostSenderType != 1 || item.PostSenderIntID != item.IdUserLogged) {
                    if (!item.PostSenderID.equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                        // The guard tests the post sender, but the opened object is the share
                        // owner's guid, photo, name and type.
                        globApp.setPointedShortInfo(item.IdShareOwnerType, UUID.fromString(item.ShareOwnerId), item.ShareOwnerProfilePicture, item.ShareOwnerFullName);
                        activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                }
                break;
            case "opencompany":
                // The company, product, event and group cases each pass a fixed type (2, 3, 4 and
                // 5) and check only that the guid is not already pointed at. None of them compares
                // against the logged user.
                if (!item.SharedCompanyGuid.toString().equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                    globApp.setPointedShortInfo(2, item.SharedCompanyGuid, item.SharedCompanyPhoto, item.SharedCompanyName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openproduct":
                if (!item.SharedProductGuid.toString().equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                    globApp.setPointedShortInfo(3, item.SharedProductGuid, item.SharedProductPhoto, item.SharedProductName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openevent":
                if (!item.EventIdGuid.toString().equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                    globApp.setPointedShortInfo(4, item.EventIdGuid, item.EventPicture, item.EventTitle);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openusergroup":
                if (!item.CommunityGuid.toString().equalsIgnoreCase(globApp.getPointedGuid().toString())) {
                    globApp.setPointedShortInfo(5, item.CommunityGuid, item.CommunityProfilePicture, item.CommunityName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openusergroupcreator":
                // The check uses equals on the boxed values. The creator is skipped only when its
                // type equals 1 and its guid equals getUserLoggedInfo().GuidId. Any other owner
                // type opens even when the guid matches.
                if (!item.CommunityOwnerType.equals(1) || !item.CommunityOwnerGuid.equals(globApp.getUserLoggedInfo().GuidId)) {
                    globApp.setPointedShortInfo(item.CommunityOwnerType, item.CommunityOwnerGuid, "", item.CommunityOwnerName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "opensuggestuser":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));
                // The index selects from Suggestions.peopleList. Navigation happens with no check
                // against the logged user or the pointed guid, so a suggestion is opened even if
                // it is the wall already shown.
                final PeopleDisDTO suggestUser = item.Suggestions.peopleList.get(i);

                globApp.setPointedShortInfo(1, suggestUser.Id, suggestUser.ProfilePicture, suggestUser.FullName);
                activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                break;
            case "connectsuggestuser":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));
                final PeopleDisDTO suggestUser2 = item.Suggestions.peopleList.get(i);

                // IsConnReqSent becomes true only in the success callback below, and then blocks
                // further requests for this person. After a failure the flag stays false and no
                // message is shown, so a later tap sends the request again.
                if (!suggestUser2.IsConnReqSent) {
                    ServiceCalls scUser = RestAPIFactory.getRestService();
                    // serializeNulls makes Gson write null members as explicit nulls instead of
                    // dropping them. An example is Job when Expirience is present but its JobTitle
                    // is null; Job is an empty string only when Expirience itself is null.
                    Gson gsonUser = new GsonBuilder()
                            .serializeNulls()
                            .create();
                    // solAnl and solGeo are sent as JSON strings, not as nested objects. Here
                    // BirthDate and every geo field are empty strings. Only Gender, Index and Job
                    // come from the logged user, unlike the follow branches, which also send
                    // Birthdate.
                    JsonObject solAnlUser = new JsonObject();
                    solAnlUser.addProperty("ParrentObjectId", "");
                    solAnlUser.addProperty("ParrentType", 0);
                    solAnlUser.addProperty("BirthDate", "");
                    solAnlUser.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
                    solAnlUser.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
                    solAnlUser.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");
                    JsonObject solGeoUser = new JsonObject();
                    solGeoUser.addProperty("latitude", "");
                    solGeoUser.addProperty("longitude", "");
                    solGeoUser.addProperty("city_name", "");
                    solGeoUser.addProperty("country_name", "");

                    // The suggested person's IdUser goes into idUserSender. The request id is 0,
                    // typeOfAction is 1 and accept is false, so this builds a new request rather
                    // than answering an existing one.
                    PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
                    postValues.ticket = globApp.getTicket().toString();
                    postValues.idUserContactRequest = 0;
                    postValues.idUserSender = suggestUser2.IdUser;
                    postValues.typeOfAction = 1;
                    postValues.accept = false;
                    postValues.solAnl = gsonUser.toJson(solAnlUser);
                    postValues.solGeo = gsonUser.toJson(solGeoUser);

                    try {
                        scUser.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                            @Override
                            public void success(ContactRequestResult cr, Response response) {
                                // The DTO inside Suggestions.peopleList is changed and then the
                                // adapter is notified, so the row redraws from the changed DTO and
                                // the guard above blocks a repeat. A failed call leaves the row
                                // unchanged.
                                suggestUser2.IsConnReqSent = true;
                                wallListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {

                            }
                        });
                    } catch (RetrofitError e) {
                    }
                }
                break;
            case "opensuggestcomp":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                CompanyDisDto suggestComp = item.Suggestions.companiesList.get(i);

                // IdCompany is a guid string here. UUID.fromString throws IllegalArgumentException
                // if it is malformed, before anything is stored.
                globApp.setPointedShortInfo(2, UUID.fromString(suggestComp.IdCompany), suggestComp.CompanyPhoto, suggestComp.CompanyName);
                activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                break;
            case "followsuggestcomp":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                final CompanyDisDto suggestComp2 = item.Suggestions.companiesList.get(i);
                // The flag is toggled before the request, so the row shows the new state at once.
                // The failure callback below flips it back. Example: IsFollowing is true, the tap
                // makes it false, InsertUpdate false is sent, and a failure restores true.
                suggestComp2.IsFollowing = !suggestComp2.IsFollowing;
                wallListAdapter.notifyDataSetChanged();

                ServiceCalls sc = RestAPIFactory.getRestService();
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                JsonObject solAnl = new JsonObject();
                solAnl.addProperty("ParrentObjectId", "");
                solAnl.addProperty("ParrentType", 0);
                solAnl.addProperty("BirthDate", globApp.getUserLoggedInfo().Birthdate);
                solAnl.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
                solAnl.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
                solAnl.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");
                JsonObject solGeo = new JsonObject();
                solGeo.addProperty("latitude", "");
                solGeo.addProperty("longitude", "");
                solGeo.addProperty("city_name", "");
                solGeo.addProperty("country_name", "");

                // Id is the numeric company id that the follow call needs. IdCompany is different:
                // opensuggestcomp parses it as a guid for navigation.
                Integer objectId = suggestComp2.Id;
                // objectType is the company value from EnumObjectTypes, sent as a string.
                // typeOfConnectivity is "2" in both follow branches, so the two requests differ
                // only in object id, object type and the InsertUpdate rule.
                Integer objectType = EnumObjectTypes.company.getValue();
                Boolean followState = suggestComp2.IsFollowing;
                String typeOfConnectivity = "2";

                ManageUseFollow mufParams = new ManageUseFollow();
                mufParams.objectId = objectId.toString();
                mufParams.typeOfConnectivity = typeOfConnectivity;
                mufParams.objectType = objectType.toString();
                // followState already holds the toggled value, which is what is asked for: a
                // company that was not followed becomes IsFollowing = true and is sent with
                // InsertUpdate = true (follow).
                mufParams.InsertUpdate = followState;
                mufParams.solAnl = gson.toJson(solAnl);
                mufParams.solGeo = gson.toJson(solGeo);
                mufParams.ticket = globApp.getTicket();
                // The follower is identified by the logged user's Id, and the followed company by
                // objectId with objectType.
                mufParams.loggedInUserId = globApp.getUserLoggedInfo().Id;

                try {
                    sc.PostManageUseFollow(mufParams, new Callback<Integer>() {
                        // There is nothing to do on success, because the flag was already flipped
                        // before the call.
                        @Override
                        public void success(Integer rez, Response response) {
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // This reverts the flip made before the request. A second tap before
                            // this callback runs would also be undone by it.
                            suggestComp2.IsFollowing = !suggestComp2.IsFollowing;
                            wallListAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (RetrofitError e) {
                }
                break;
            case "opensuggestprod":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                ProductDisDto suggestProd = item.Suggestions.productsList.get(i);

                // IdProduct is passed to setPointedShortInfo as it is, without parsing, unlike
                // IdCompany in opensuggestcomp. No check is made against the pointed guid.
                globApp.setPointedShortInfo(3, suggestProd.IdProduct, suggestProd.ProductPicture, suggestProd.ProductName);
                activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                break;
            case "viewjobSuggestion":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));
                final JobDisDto suggestJob = item.Suggestions.JobsList.get(i);

                // The job preview takes the guid, photo and location from the suggestion DTO and
                // uses Type 3, the same Type as openjob. SetShortInfo, ObjectGuid and ObjectType
                // are left unset here, unlike the preview branches for wall posts.
                PreviewPageData suggestiondataJob = new PreviewPageData();
                suggestiondataJob.IdGuid = suggestJob.guidId;
                suggestiondataJob.companyPhoto = suggestJob.jOp;
                suggestiondataJob.companyLocation = suggestJob.pLd;
                suggestiondataJob.Type = 3;
                activity.navigateToPreview(suggestiondataJob);
                break;
            case "followsuggestprod":
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                // Unlike the company branch, nothing changes before the call. The flag flips only
                // in success, so a failure needs no rollback and the row keeps its old state
                // without any message.
                final ProductDisDto suggestProd2 = item.Suggestions.productsList.get(i);

                ServiceCalls sc2 = RestAPIFactory.getRestService();
                Gson gson2 = new GsonBuilder()
                        .serializeNulls()
                        .create();
                JsonObject solAnl2 = new JsonObject();
                solAnl2.addProperty("ParrentObjectId", "");
                solAnl2.addProperty("ParrentType", 0);
                solAnl2.addProperty("BirthDate", globApp.getUserLoggedInfo().Birthdate);
                solAnl2.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
                solAnl2.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
                solAnl2.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");
                JsonObject solGeo2 = new JsonObject();
                solGeo2.addProperty("latitude", "");
                solGeo2.addProperty("longitude", "");
                solGeo2.addProperty("city_name", "");
                solGeo2.addProperty("country_name", "");

                Integer objectId2 = suggestProd2.Id;
                Integer objectType2 = EnumObjectTypes.product.getValue();
                Boolean followState2 = suggestProd2.IsFollowing;
                String typeOfConnectivity2 = "2";

                ManageUseFollow mufParams2 = new ManageUseFollow();
                mufParams2.objectId = objectId2.toString();
                mufParams2.typeOfConnectivity = typeOfConnectivity2;
                mufParams2.objectType = objectType2.toString();
                // followState2 is the state before the request. A product not yet followed is sent
                // with InsertUpdate = true, and the success callback flips it to followed.
                mufParams2.InsertUpdate = !followState2;
                mufParams2.solAnl = gson2.toJson(solAnl2);
                mufParams2.solGeo = gson2.toJson(solGeo2);
                mufParams2.ticket = globApp.getTicket();
                mufParams2.loggedInUserId = globApp.getUserLoggedInfo().Id;

                try {
                    sc2.PostManageUseFollow(mufParams2, new Callback<Integer>() {
                        @Override
                        public void success(Integer rez, Response response) {
                            // Example: IsFollowing is false, so the request goes out with
                            // InsertUpdate true. Success flips the flag to true, and the row
                            // redraws as followed.
                            suggestProd2.IsFollowing = !suggestProd2.IsFollowing;
                            wallListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                        }
                    });
                } catch (RetrofitError e) {
                }
                break;
            case "openlink":
                String url = tag.substring(tag.indexOf("/") + 1);
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                // The address opens through CustomTabActivityHelper with the activity as host, not
                // inside this app's own screens.
                CustomTabActivityHelper.openCustomTab(activity, url);
                break;
            case "openblog":
                PreviewPageData dataBlog = new PreviewPageData();

                // The preview branches share one pattern. They set the object's guid, a Type and
                // SetShortInfo true, then record an owner as ObjectGuid and ObjectType. For a
                // share the owner is the sharer, from ShareOwnerId and IdShareOwnerType; otherwise
                // it is the post sender. UUID.fromString throws on a malformed guid string.
                dataBlog.IdGuid = item.IdBlog;
                dataBlog.Type = 2;
                dataBlog.SetShortInfo = true;

                if (item.IsShare) {
                    dataBlog.ObjectGuid = UUID.fromString(item.ShareOwnerId);
                    dataBlog.ObjectType = item.IdShareOwnerType;
                } else {
                    dataBlog.ObjectGuid = UUID.fromString(item.PostSenderID);
                    dataBlog.ObjectType = item.PostSenderType;
                }

                activity.navigateToPreview(dataBlog);
                break;
            case "openjob":
                PreviewPageData dataJob = new PreviewPageData();

                dataJob.IdGuid = item.JobIdGuid;
                dataJob.Type = 3;
                dataJob.SetShortInfo = true;

                // The null check lets an item with no IsShare value take the sender branch.
                if (item.IsShare != null && item.IsShare) {
                    dataJob.ObjectGuid = UUID.fromString(item.ShareOwnerId);
                    dataJob.ObjectType = item.IdShareOwnerType;
                } else {
                    dataJob.ObjectGuid = UUID.fromString(item.PostSenderID);
                    dataJob.ObjectType = item.PostSenderType;
                }

                activity.navigateToPreview(dataJob);
                break;
            case "opendocument":
                PreviewPageData dataDoc = new PreviewPageData();

                // The document preview uses PostIdDocuments as its guid and Type 1. The owner is
                // chosen in the same way as for blogs.
                dataDoc.IdGuid = item.PostIdDocuments;
                dataDoc.Type = 1;
                dataDoc.SetShortInfo = true;

                if (item.IsShare) {
                    dataDoc.ObjectGuid = UUID.fromString(item.ShareOwnerId);
                    dataDoc.ObjectType = item.IdShareOwnerType;
                } else {
                    dataDoc.ObjectGuid = UUID.fromString(item.PostSenderID);
                    dataDoc.ObjectType = item.PostSenderType;
                }

                activity.navigateToPreview(dataDoc);
                break;
            case "openpoll":
                PreviewPageData dataPoll = new PreviewPageData();

                dataPoll.IdGuid = item.PollGuid;
                dataPoll.Type = 6;
                dataPoll.SetShortInfo = true;

                if (item.IsShare) {
                    dataPoll.ObjectGuid = UUID.fromString(item.ShareOwnerId);
                    dataPoll.ObjectType = item.IdShareOwnerType;
                } else {
                    dataPoll.ObjectGuid = UUID.fromString(item.PostSenderID);
                    dataPoll.ObjectType = item.PostSenderType;
                }

                activity.navigateToPreview(dataPoll);
                break;
            case "openqa":
                PreviewPageData dataQa = new PreviewPageData();

                dataQa.IdGuid = item.IdQAQuestions;
                dataQa.Type = 7;
                // Extra carries the question title to the preview. Only the qa and album previews
                // set it, each with its own title field.
                dataQa.Extra = item.QaTitle;
                dataQa.SetShortInfo = true;

                if (item.IsShare) {
                    dataQa.ObjectGuid = UUID.fromString(item.ShareOwnerId);
                    dataQa.ObjectType = item.IdShareOwnerType;
                } else {
                    dataQa.ObjectGuid = UUID.fromString(item.PostSenderID);
                    dataQa.ObjectType = item.PostSenderType;
                }
                activity.navigateToPreview(dataQa);
                break;
            case "openqasolver":
                // This follows the same rule as openusergroupcreator. The solver is skipped only
                // when its type equals 1 and its guid equals the logged user's GuidId. An empty
                // string is passed as the picture.
                if (!item.QASolverType.equals(1) || !item.QASolverGuid.equals(globApp.getUserLoggedInfo().GuidId)) {
                    globApp.setPointedShortInfo(item.QASolverType, item.QASolverGuid, "", item.QASolver);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;
            case "openalbum":
                PreviewPageData dataAlbum = new PreviewPageData();

                dataAlbum.IdGuid = item.AlbumsGuid;
                dataAlbum.Type = 4;
                dataAlbum.Extra = item.AlbumsTitle;
                dataAlbum.SetShortInfo = true;

                if (item.IsShare) {
                    dataAlbum.ObjectGuid = UUID.fromString(item.ShareOwnerId);
                    dataAlbum.ObjectType = item.IdShareOwnerType;
                } else {
                    dataAlbum.ObjectGuid = UUID.fromString(item.PostSenderID);
                    dataAlbum.ObjectType = item.PostSenderType;
                }
                activity.navigateToPreview(dataAlbum);
                break;
            case "openalbumimg":
                // The index after the '/' is the gallery's starting position within the album
                // arrays built below.
                i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                Intent intent = new Intent(activity, GalleryActivity.class);
                intent.putExtra("album", true);
                // hasData is true here, where images, imageGuids and videos are all sent. The rich
                // media branch sets it to false and sends only images.
                intent.putExtra("hasData", true);
                intent.putExtra("position", i);

                // The three arrays are parallel: index j holds the image URL, photo guid and video
                // URL of the same picture. They are sized by AlbumPicturesLength, and the loop
                // reads AlbumPictures up to that count. A count larger than the list makes get
                // throw IndexOutOfBoundsException, and a count of zero sends empty arrays.
                String[] images = new String[item.AlbumPicturesLength];
                String[] imageGuids = new String[item.AlbumPicturesLength];
                String[] videos = new String[item.AlbumPicturesLength];

                for (int j = 0; j < item.AlbumPicturesLength; j++) {
                    images[j] = item.AlbumPictures.get(j).Url;
                    imageGuids[j] = item.AlbumPictures.get(j).IdPhotos.toString();
                    videos[j] = item.AlbumPictures.get(j).VideoUrl;
                }

                intent.putExtra("images", images);
                intent.putExtra("imageGuids", imageGuids);
                intent.putExtra("videos", videos);
                // REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT is shared by every gallery launch in this
                // listener.
                activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
                break;
            case "openrichmediaimg":
                try {
                    // The index is the gallery's start position. Only picture entries reach the
                    // gallery, so the position is taken as an index into that filtered list.
                    i = Integer.parseInt(tag.substring(tag.indexOf("/") + 1));

                    Intent intentRich = new Intent(activity, GalleryActivity.class);
                    intentRich.putExtra("album", true);
                    intentRich.putExtra("hasData", false);
                    intentRich.putExtra("position", i);

                    int length=0;
                    JSONArray array=null;

                    // The replace writes back into item, so later taps parse the string that was
                    // already converted. org.json's parser accepts single-quoted strings, so text
                    // whose &quot; became ' still parses. A null PostRichMedia leaves length at 0
                    // and opens the gallery with an empty images array.
                    if(item.PostRichMedia!=null) {
                        item.PostRichMedia = item.PostRichMedia.replace("&quot;", "\'");
                        array = new JSONArray(item.PostRichMedia);
                        length = array.length();
                    }

                    // There are two passes. The first counts the entries whose IsPicture is true,
                    // to size the array. The second fills the array in order. Example: entries
                    // picture, non-picture, picture give picCount 2, and imagesRich holds the URLs
                    // built from entries 0 and 2.
                    int picCount=0;
                    for (int pic=0; pic<length; pic++)
                    {
                        JSONObject obj = array.getJSONObject(pic);

                        // getBoolean throws JSONException when IsPicture is missing or is not a
                        // boolean. The catch below then prints the stack trace, and no gallery
                        // opens.
                        if (obj.getBoolean("IsPicture"))
                            picCount++;
                    }

                    String[] imagesRich = new String[picCount];
                    picCount=0;

                    for (int j = 0; j < length; j++) {
                        JSONObject picItem = array.getJSONObject(j);

                        if (picItem.getBoolean("IsPicture"))
                        {
                            // Each URL is built by Helper.getPicture from the entry's NewFileName
                            // with the fixed arguments 11 and 5. picCount is reused as the write
                            // position after being reset to zero.
                            imagesRich[picCount] = Helper.getPicture(11,picItem.getString("NewFileName"),5);
                            picCount++;
                        }
                    }

                    intentRich.putExtra("images", imagesRich);
                    activity.startActivityForResult(intentRich, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "openphoto":
                // IdTypeOfPost 4 opens VideoUrl in PlayerActivity as the intent data, with
                // content_type 3 and empty id and provider. Every other type opens the gallery on
                // one picture at position 0, with album false.
                if (item.IdTypeOfPost == 4) {
                    Intent mpdIntent = new Intent(activity, PlayerActivity.class)
                            .setData(Uri.parse(item.VideoUrl))
                            .putExtra("content_id", "")
                            .putExtra("content_type", 3)
                            .putExtra("provider", "");
                    activity.startActivity(mpdIntent);
                } else {
                    Intent intentPhoto = new Intent(activity, GalleryActivity.class);
                    intentPhoto.putExtra("hasData", true);
                    intentPhoto.putExtra("position", 0);
                    intentPhoto.putExtra("album", false);

                    intentPhoto.putExtra("images", item.PhotoUrl);
                    // imageGuids is sent as the single string of PostIdPhotos, while the album
                    // branch sends an array of guid strings.
                    intentPhoto.putExtra("imageGuids", item.PostIdPhotos.toString());
                    intentPhoto.putExtra("videos", item.IdTypeOfPost == 4 ? item.VideoUrl : "");
                    activity.startActivityForResult(intentPhoto, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
                }
                break;
            case "openLiveBroadcast":

                // When LiveBroadcastStart is true, LiveBroadcastJson must be a JSON object with a
                // presenterId string. Otherwise the JSONException is caught and printed, and
                // nothing opens. When it is false, the raw JSON is passed unparsed in the video
                // extra together with the user guid, and no sender details are sent.
                if (item.LiveBroadcastStart) {
                    try {
                        Intent intentPhoto = new Intent(activity, LiveBroadcastActivity.class);
                        intentPhoto.putExtra("presenterId", new JSONObject(item.LiveBroadcastJson).getString("presenterId"));
                        intentPhoto.putExtra("time", item.LiveBroadcastTime);
                        intentPhoto.putExtra("fullname", item.PostSender);
                        intentPhoto.putExtra("photo", item.PostSenderPicture);
                        intentPhoto.putExtra("liveBroadcastUserGuidId", item.LiveBroadcastUserGuidId);
                        intentPhoto.putExtra("commentObjectType", item.CommentObjectType);

                        activity.startActivity(intentPhoto);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent videoLivestream = new Intent(activity, LiveBroadcastActivity.class);
                    videoLivestream.putExtra("video", item.LiveBroadcastJson);
                    videoLivestream.putExtra("liveBroadcastUserGuidId", item.LiveBroadcastUserGuidId);
                    activity.startActivity(videoLivestream);
                }
                break;
            case "openActionVisibilityChange":
                final ListView listViewVisibility = new ListView(activity);

                final ArrayList<VisibilityListItem> VisibilityList = new ArrayList<>();

                // pointedType follows the first non-null wall field in the order UserWall,
                // CompanyWall, ProductWall, EventsWall, CommunityWall, so if several are set the
                // earliest in that order decides. It stays 0 when none is set. That selects the
                // branch further down, which looks only at IdCompany and IdProduct.
                int pointedType = 0;

                if (item.UserWall != null) {
                    pointedType = 1;
                } else if (item.CompanyWall != null) {
                    pointedType = 2;
                } else if (item.ProductWall != null) {
                    pointedType = 3;
                } else if (item.EventsWall != null) {
                    pointedType = 4;
                } else if (item.CommunityWall != null) {
                    pointedType = 5;
                }

                if (pointedType > 0) {
                    switch (pointedType) {
                        case 1:
                            // Each option takes an icon, a label, a checked flag, the value sent
                            // to the server and an active icon. The flag is true when the post's
                            // current IdTypeOfVisibility equals the option's value. Here IdCompany
                            // is tested first, then IdProduct, then the personal set, so an item
                            // with both ids gets the company set.
                            if (item.IdCompany != null) {
                                //company
                                VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                                VisibilityList.add(itemVisibility);


                                VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                                VisibilityList.add(itemVisibility1);

                                VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", (item.IdTypeOfVisibility == 6), 6, R.drawable.visibility_connections_active);
                                VisibilityList.add(itemVisibility2);

                                VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                                VisibilityList.add(itemVisibility3);

                            } else if (item.IdProduct != null) {
                                //product
                                VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                                VisibilityList.add(itemVisibility);

                                VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                                VisibilityList.add(itemVisibility1);

                                VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                                VisibilityList.add(itemVisibility2);
                            } else {
                                //user
                                VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                                VisibilityList.add(itemVisibility);

                                VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_connections, "Connections", (item.IdTypeOfVisibility == 2), 2, R.drawable.visibility_connections_active);
                                VisibilityList.add(itemVisibility1);

                                VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                                VisibilityList.add(itemVisibility2);

                                VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only me", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                                VisibilityList.add(itemVisibility3);
                            }
                            break;
                        case 2: {
                            //company Wall
                            //Public, Followers, Employees, Only Admins
                            VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                            VisibilityList.add(itemVisibility);

                            VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                            VisibilityList.add(itemVisibility1);

                            VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", (item.IdTypeOfVisibility == 6), 6, R.drawable.visibility_connections_active);
                            VisibilityList.add(itemVisibility2);

                            VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                            VisibilityList.add(itemVisibility3);
                            break;
                        }
                        case 3: {
                            //product wall
                            //Public, Followers, Employees (company products only), Only Admins
                            VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                            VisibilityList.add(itemVisibility2);

                            VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                            VisibilityList.add(itemVisibility3);

                            if (item.IdCompany != null) {
                                //company product in admin mode
                                VisibilityListItem itemVisibility7 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", (item.IdTypeOfVisibility == 6), 6, R.drawable.visibility_connections_active);
                                VisibilityList.add(itemVisibility7);
                            }

                            VisibilityListItem itemVisibility6 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                            VisibilityList.add(itemVisibility6);
                            break;
                        }
                        case 4: {
                            //Event wall
                            //on public events - Public, Attendants, Only Hosts
                            //private/secret events - Attendants, Only Hosts
                            if (item.EventIdTypeOfVisibility == 1 || item.EventIdTypeOfVisibility == 9) {
                                // Public is offered only when the event's own visibility is 1 or
                                // 9. It shows as checked when the post is at 1 or 9, but choosing
                                // it always sends 1. Example: event 9 with the post at 9 lists
                                // Public (checked), Attendants and Only hosts, and picking Public
                                // sends 1. An event with any other visibility gets only Attendants
                                // and Only hosts.
                                VisibilityListItem itemVisibility4 = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1 || item.IdTypeOfVisibility == 9), 1, R.drawable.visibility_active);
                                VisibilityList.add(itemVisibility4);
                            }


                            VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_attendants, "Attendants", (item.IdTypeOfVisibility == 7), 7, R.drawable.visibility_attendants);
                            VisibilityList.add(itemVisibility3);


                            VisibilityListItem itemVisibility5 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only hosts", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                            VisibilityList.add(itemVisibility5);
                            break;
                        }
                        case 5: {
                            //Group wall
                            //on public groups - Public, Members, Only Admins
                            //private/secret groups - Members, Only Admins
                            if (item.CommunityIdTypeOfVisibility == 1 || item.CommunityIdTypeOfVisibility == 9) {
                                // The group wall follows the same rule as the event wall, keyed on
                                // CommunityIdTypeOfVisibility. Members and Attendants use the same
                                // drawable for the normal and active icons.
                                VisibilityListItem itemVisibility4 = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1 || item.IdTypeOfVisibility == 9), 1, R.drawable.visibility_active);
                                VisibilityList.add(itemVisibility4);
                            }

                            VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_members, "Members", (item.IdTypeOfVisibility == 8), 8, R.drawable.visibility_members);
                            VisibilityList.add(itemVisibility3);


                            VisibilityListItem itemVisibility5 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                            VisibilityList.add(itemVisibility5);
                            break;
                        }
                    }
                } else {
                    //User Wall
                    if (item.IdCompany == null && item.IdProduct == null) {
                        VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                        VisibilityList.add(itemVisibility);

                        VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_connections, "Connections", (item.IdTypeOfVisibility == 2), 2, R.drawable.visibility_connections_active);
                        VisibilityList.add(itemVisibility1);

                        VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                        VisibilityList.add(itemVisibility2);

                        VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only me", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                        VisibilityList.add(itemVisibility3);
                    } else {
                        if (item.IdCompany != null) {
                            //company Wall Admin mode
                            //Public, Followers, Employees, Only Admins
                            VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                            VisibilityList.add(itemVisibility);

                            VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                            VisibilityList.add(itemVisibility1);

                            VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_connections, "Employees", (item.IdTypeOfVisibility == 6), 6, R.drawable.visibility_connections_active);
                            VisibilityList.add(itemVisibility2);

                            VisibilityListItem itemVisibility3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                            VisibilityList.add(itemVisibility3);
                        } else if (item.IdProduct != null) {
                            //product wall Admin mode
                            //Public, Followers, Only Admins
                            VisibilityListItem itemVisibility = new VisibilityListItem(R.drawable.visibility, "Public", (item.IdTypeOfVisibility == 1), 1, R.drawable.visibility_active);
                            VisibilityList.add(itemVisibility);

                            VisibilityListItem itemVisibility1 = new VisibilityListItem(R.drawable.visibility_followers, "Followers", (item.IdTypeOfVisibility == 5), 5, R.drawable.visibility_followers_active);
                            VisibilityList.add(itemVisibility1);

                            VisibilityListItem itemVisibility2 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins", (item.IdTypeOfVisibility == 4), 4, R.drawable.visibility_onlyme_active);
                            VisibilityList.add(itemVisibility2);
                        }
                    }
                }

                VisibilityListAdapter dataAdapterVisibility = new VisibilityListAdapter(activity);

                // attach the adapter to the list
                dataAdapterVisibility.addAll(VisibilityList);
                listViewVisibility.setAdapter(dataAdapterVisibility);

                // The dialog holds the list and is anchored to the screen bottom. A tap outside it
                // or the back key cancels it without sending any request. It is final so the item
                // listener can close it.
                final AlertDialog alertDialogStoresVisibility = new AlertDialog.Builder(activity).setView(listViewVisibility).show();
                alertDialogStoresVisibility.getWindow().setGravity(Gravity.BOTTOM);
                alertDialogStoresVisibility.setCancelable(true);
                alertDialogStoresVisibility.setCanceledOnTouchOutside(true);
                // listen to user selection
                listViewVisibility.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final VisibilityListItem itemVisibility = (VisibilityListItem) parent.getItemAtPosition(position);
                        // The list is hidden and the dialog closed at once, so the request runs
                        // with no dialog on screen and no second choice can be made from this
                        // dialog.
                        listViewVisibility.setVisibility(View.GONE);
                        alertDialogStoresVisibility.cancel();

                        ServiceCalls sc = RestAPIFactory.getRestService();
                        UpdateVisibility updateVisibility = new UpdateVisibility();
                        // Only the post id, the chosen value and the session value are sent. The
                        // item itself changes only after the server accepts the update.
                        updateVisibility.IdPost = item.IdPost;
                        updateVisibility.IdTypeOfVisibility = itemVisibility.visibility;
                        updateVisibility.ticket = globApp.getTicket().toString();

                        try {
                            sc.UpdateVisibilityCustom(updateVisibility, new Callback<Void>() {
                                @Override
                                public void success(Void aVoid, Response response) {
                                    item.IdTypeOfVisibility = itemVisibility.visibility;
                                    // VisibilityText is recomputed from the new value.
                                    // PostSenderIntID is passed as the company argument when
                                    // PostSenderType is 2, as the product argument when it is 3,
                                    // and null otherwise. EventsWall and CommunityWall are passed
                                    // as they stand.
                                    item.VisibilityText = Helper.getVisibility(item.IdTypeOfVisibility, (item.PostSenderType == 2 ? item.PostSenderIntID : null), (item.PostSenderType == 3 ? item.PostSenderIntID : null), item.EventsWall, item.CommunityWall);

                                    wallListAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void failure(RetrofitError retrofitError) {
                                    // On failure, or on a RetrofitError thrown by the call itself,
                                    // the item keeps its old visibility. The row still shows the
                                    // previous choice, and a toast reports the error.
                                    Toast.makeText(activity, activity.getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (RetrofitError e) {
                            Toast.makeText(activity, activity.getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                break;
            case "openActionMenu":
                // lastIndexOf takes the final segment, so 'openActionMenu/x/7' yields row 7. This
                // is the adapter position of the row, which may hold item inside a share group.
                int mainItemPosition = Integer.parseInt(tag.substring(tag.lastIndexOf("/") + 1));

                final ListView listView = new ListView(activity);

                final ArrayList<PostActionsListItem> PostActions = new ArrayList<>();

                // When isMyWall is true, a post with isMyPost or isOrgWall gets Delete and
                // possibly Edit, and any other post gets Hide plus Report if IdTypeOfPost is below
                // 60. When isMyWall is false, a post with isMyPost gets Delete and possibly Edit,
                // and other posts get only Report below 60. Example: isMyWall false, isMyPost
                // false and type 70 give Cancel alone.
                if (item.isMyWall) {
                    if (item.isMyPost || item.isOrgWall) {
                        //Delete action
                        PostActionsListItem item0 = new PostActionsListItem("Delete", 1, item);
                        PostActions.add(item0);
                        //Edit action
                        //only for post types 1, 3, 4 and 45 sent by the logged user
                        if ((item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4 || item.IdTypeOfPost == 45) && item.PostSenderIntID == globApp.getLoggedUserId()) {
                            PostActionsListItem item1 = new PostActionsListItem("Edit", 4, item);
                            PostActions.add(item1);
                        }
                    } else {
                        //Hide action
                        PostActionsListItem item0 = new PostActionsListItem("Hide", 2, item);
                        PostActions.add(item0);
                        if (item.IdTypeOfPost < 60) {
                            PostActionsListItem item1 = new PostActionsListItem("Report", 3, item);
                            PostActions.add(item1);
                        }
                    }
                } else {
                    //Delete action
                    if (item.isMyPost) {
                        PostActionsListItem item0 = new PostActionsListItem("Delete", 1, item);
                        PostActions.add(item0);
                        //Edit action
                        if ((item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4) && (item.PostLinkUrl == null || item.PostLinkUrl.isEmpty())) {
                            PostActionsListItem item1 = new PostActionsListItem("Edit", 4, item);
                            PostActions.add(item1);
                        }
                    } else {
                        if (item.IdTypeOfPost < 60) {
                            //Report action
                            PostActionsListItem item1 = new PostActionsListItem("Report", 3, item);
                            PostActions.add(item1);
                        }
                    }
                }
                //Cancel
                PostActionsListItem item2 = new PostActionsListItem("Cancel", 5, item);
                // Cancel is added last in every case, so the menu always has at least one entry.
                PostActions.add(item2);


                PostActionsListAdapter dataAdapter = new PostActionsListAdapter(activity.getApplicationContext());

                // attach the adapter to the list
                dataAdapter.addAll(PostActions);
                listView.setAdapter(dataAdapter);

                // The action menu opens in the centre of the screen. Like the visibility dialog,
                // it can be dismissed by back or by a tap outside it.
                final AlertDialog alertDialogStores = new AlertDialog.Builder(activity).setView(listView).show();
                alertDialogStores.getWindow().setGravity(Gravity.CENTER);
                alertDialogStores.setCancelable(true);
                alertDialogStores.setCanceledOnTouchOutside(true);
                // listen to user selection
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PostActionsListItem itemLst = (PostActionsListItem) parent.getItemAtPosition(position);

                        // Codes 1 and 2 both call PostRemovePost with the post's IdWall, so Delete
                        // and Hide take the same path here. Code 5 matches no branch and only
                        // reaches the cancel at the end.
                        if (itemLst.RemoveHide < 3) {
                            //Hide or Delete
                            ServiceCalls sc = RestAPIFactory.getRestService();
                            PostRemovePostValues post = new PostRemovePostValues();
                            post.idWall = item.IdWall.toString();
                            post.ticket = globApp.getTicket().toString();

                            // The row is read when the choice is made, using the position parsed
                            // when the menu opened. It is stored in the field so the asynchronous
                            // callback edits that row.
                            mainPost = wallListAdapter.getItem(mainItemPosition);

                            try {
                                sc.PostRemovePost(post, new Callback<Boolean>() {
                                    @Override
                                    public void success(Boolean removed, Response response) {
                                        // Nothing happens when the server returns false, and no
                                        // message is shown. A share whose own GroupPostsMobile is
                                        // null is looked up by IdWall inside
                                        // mainPost.GroupPostsMobile. Any other item is removed
                                        // from the adapter directly.
                                        if (removed) {
                                            if (item.IsShare && item.GroupPostsMobile == null) {
                                                // Example: in a group of three, the member with the
                                                // matching IdWall is removed, leaving two. The row's
                                                // displayed fields are copied from the new first
                                                // member, so the row goes on showing a remaining
                                                // share. The loop breaks right after the removal, so
                                                // the shifted indexes are never read.
                                                if (mainPost.GroupPostsMobile != null && mainPost.GroupPostsMobile.size() > 1) {
                                                    for (int i = 0; i < mainPost.GroupPostsMobile.size(); i++) {
                                                        if (mainPost.GroupPostsMobile.get(i).IdWall.equals(item.IdWall)) {
                                                            mainPost.GroupPostsMobile.remove(i);

                                                            if (mainPost.GroupPostsMobile.size() > 0) {
                                                                mainPost.PostContents = mainPost.GroupPostsMobile.get(0).PostContents;
                                                                mainPost.PostSenderPicture = mainPost.GroupPostsMobile.get(0).PostSenderPicture;
                                                                mainPost.IdTypeOfVisibility = mainPost.GroupPostsMobile.get(0).IdTypeOfVisibility;
                                                                mainPost.VisibilityText = mainPost.GroupPostsMobile.get(0).VisibilityText;
                                                                mainPost.PostSender = mainPost.GroupPostsMobile.get(0).PostSender;
                                                                mainPost.PostSenderID = mainPost.GroupPostsMobile.get(0).PostSenderID;
                                                                mainPost.DateCreatedDescription = mainPost.GroupPostsMobile.get(0).DateCreatedDescription;
                                                                mainPost.isMyPost = mainPost.GroupPostsMobile.get(0).isMyPost;
                                                                mainPost.isMyWall = mainPost.GroupPostsMobile.get(0).isMyWall;
                                                                mainPost.isOrgWall = mainPost.GroupPostsMobile.get(0).isOrgWall;
                                                            }
                                                            break;
                                                        }
                                                    }
                                                } else if ((mainPost.GroupPostsMobile != null && mainPost.GroupPostsMobile.size() == 1) || mainPost.GroupPostsMobile == null) {
                                                    wallListAdapter.remove(mainPost);
                                                }
                                            } else {
                                                wallListAdapter.remove(item);
                                            }
                                            wallListAdapter.notifyDataSetChanged();

                                            // Helper is told which item was removed after the
                                            // adapter has already dropped it.
                                            Helper.setWallListItemRemoved(item);

                                            // popBackStack with flags 0 pops every fragment above
                                            // the entry with that name and leaves that entry on
                                            // top. The name is 'wall' when the pointed object is
                                            // type 1 with the logged user's id, and 'wallPointed'
                                            // otherwise.
                                            if (globApp.getPointedId().intValue() == globApp.getUserLoggedInfo().Id.intValue() && globApp.getPointedType() == 1) {
                                                activity.getSupportFragmentManager().popBackStack("wall", 0);
                                            } else {
                                                activity.getSupportFragmentManager().popBackStack("wallPointed", 0);
                                            }

                                            Toast.makeText(activity, "The post was successfully removed from your News Feed", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (RetrofitError e) {
                            }
                        } else if (itemLst.RemoveHide == 3) {
                            //Report
                            alertDialogStores.cancel();

                            // The report fragment replaces the container and is added to the back
                            // stack, so back returns to the wall. IdWall, IdTypeOfPost and the
                            // sender's int id are passed as arguments, the last converted to a
                            // string.
                            ReportPostFragment RPFragment = new ReportPostFragment();
                            RPFragment.setRetainInstance(true);
                            Bundle args = new Bundle();
                            args.putString("IdWall", item.IdWall.toString());
                            args.putInt("idTypeOfPost", item.IdTypeOfPost);
                            args.putString("PostOwner", item.PostSenderIntID + "");
                            RPFragment.setArguments(args);
                            FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            FragmentTransaction messagesTransaction = fragmentManager.beginTransaction();
                            messagesTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                            messagesTransaction.replace(R.id.container, RPFragment);
                            messagesTransaction.addToBackStack(null);
                            messagesTransaction.commit();
                        } else if (itemLst.RemoveHide == 4) {
                            //Edit
                            Helper.setWallListItemEdit(itemLst.Wallitem);

                            // Shares are edited in ShareActivity with their type and shared object
                            // guid. Other posts go to PostingActivity. Both receive the whole item
                            // as Gson JSON and use REQUEST_CODE_OPEN_POSTING_ACTIVITY.
                            if (itemLst.Wallitem.IsShare) {
                                Intent intentCheck = new Intent(activity, ShareActivity.class);
                                intentCheck.putExtra("type", itemLst.Wallitem.IdTypeOfPost);
                                // SharedObjectGuid must be non-null for a share, or toString
                                // throws NullPointerException before the activity starts.
                                intentCheck.putExtra("id", itemLst.Wallitem.SharedObjectGuid.toString());

                                intentCheck.putExtra("PostEditListItem", new Gson().toJson(itemLst.Wallitem));
                                activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
                            } else {
                                Intent intentCheck = new Intent(activity, PostingActivity.class);
                                intentCheck.putExtra("PostEditListItem", new Gson().toJson(itemLst.Wallitem));
                                activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
                            }
                        }
                        // This runs for every choice, so Cancel and the network choices close the
                        // dialog at once, while their requests continue in the background. The
                        // Report branch has already cancelled it before opening the fragment.
                        alertDialogStores.cancel();
                    }
                });
                break;
            case "postPreview":
                // pos stays -1 when the tag ends in '/', as in 'postPreview/'. Otherwise the final
                // segment is parsed as the position handed to the preview fragment.
                int pos = -1;
                if (!tag.substring(tag.lastIndexOf("/") + 1).equals(""))
                    pos = Integer.parseInt(tag.substring(tag.lastIndexOf("/") + 1));

                // The preview is not opened when the toolbar already reads 'Post Preview', so a
                // tap inside a preview does not stack another preview on top.
                if (!activity.getToolbarTitle().equals("Post Preview")) {
                    // isPostPreview is true only while the item is serialized. The JSON copy
                    // handed to the fragment carries the flag, while the live list item is reset
                    // to false after the commit below.
                    item.isPostPreview = true;
                    WallFragment wallFragment = new WallFragment();
                    Bundle args = new Bundle();
                    args.putString("DataForPPWallItem", new Gson().toJson(item));
                    args.putInt("position", pos);
                    wallFragment.setArguments(args);
                    wallFragment.setRetainInstance(true);

                    FragmentTransaction wallTransaction = activity.getSupportFragmentManager().beginTransaction();
                    wallTransaction.replace(R.id.container, wallFragment);
                    wallTransaction.addToBackStack(null);
                    wallTransaction.commit();

                    item.isPostPreview = false;
                }
                break;
            case "voteqaup":
                // The LinkedHashMap keeps the parameters in insertion order for LoadData. Up and
                // down votes send the same keys, with the question id, type 1 and the logged
                // user's id and guid, and differ only in isUpVote.
                Map<String, String> ops = new LinkedHashMap<>();

                ops.put("idObject", item.IdQAQuestions.toString());
                ops.put("isUpVote", "true");
                ops.put("type", "1");
                ops.put("ticket", globApp.getTicket());
                ops.put("loggedUserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());


                new LoadData<QAVotesWrapper>(ops, false, activity).execute("PostVoteQa", QAVotesWrapper.class, new DataLoadedCallback<QAVotesWrapper>() {
                    @Override
                    public void onDataLoaded(QAVotesWrapper result, Response response) {
                        // Both counters are replaced with the totals from the server reply instead
                        // of being changed locally. The row therefore shows the server's counts
                        // after each vote, whichever direction was sent.
                        item.QANumberOfVotesUp = result.ObjectUpVoteCount;
                        item.QANumberOfVotesDown = result.ObjectDownVoteCount;
                        wallListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDataLoadingError() {
                        // On an error the counts stay as they were, and only a toast is shown.
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
                break;
            case "voteqadown":
                Map<String, String> ops1 = new LinkedHashMap<>();

                // This sends the same request as voteqaup with isUpVote set to false, and the
                // reply again replaces both counts.
                ops1.put("idObject", item.IdQAQuestions.toString());
                ops1.put("isUpVote", "false");
                ops1.put("type", "1");
                ops1.put("ticket", globApp.getTicket());
                ops1.put("loggedUserId", globApp.getUserLoggedInfo().Id.toString());
                ops1.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());


                new LoadData<QAVotesWrapper>(ops1, false, activity).execute("PostVoteQa", QAVotesWrapper.class, new DataLoadedCallback<QAVotesWrapper>() {
                    @Override
                    public void onDataLoaded(QAVotesWrapper result, Response response) {
                        item.QANumberOfVotesUp = result.ObjectUpVoteCount;
                        item.QANumberOfVotesDown = result.ObjectDownVoteCount;
                        wallListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDataLoadingError() {
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
                break;
        }
    }
}

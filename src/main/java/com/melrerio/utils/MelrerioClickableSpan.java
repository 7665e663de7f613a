/*
 * Turns a tagged link into an in-app action when its text is tapped. The url holds an action
 * keyword before the first '/' and a payload after it. onClick switches on that keyword to do one
 * of these: open a web page or a map location in a custom tab, point the application at a user,
 * company or product wall and navigate there, start the tags list, or show a dialog of tagged or
 * sharing people built from JSON. Choosing a dialog row sets the application's pointed info and
 * navigates to the pointed wall, as the owner link does. updateDrawState drops the underline and
 * can colour the text.
 */
package com.melrerio.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.TagsListActivity;
import com.melrerio.adapters.PostAsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.WallListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class MelrerioClickableSpan extends ClickableSpan {

    /**
     * Read once from globApp.mainActivity in the constructor, so every click uses the main
     * activity that existed when the span was built.
     */
    private MainActivity activity;
    private MelrerioApplication globApp;
    /**
     * Read only by updateDrawState; the constructor always overwrites the default.
     */
    private boolean setColor=false;
    /**
     * Has the form "<action>/<payload>", though the default branch also accepts a bare http or
     * https address.
     */
    private String url;

    public MelrerioClickableSpan(String url, boolean setColor, MelrerioApplication globApp) {
        this.url = url;
        this.setColor = setColor;
        this.globApp = globApp;
        this.activity = this.globApp.mainActivity;
    }

    @Override
    public void onClick(View tv) {

        String tag = url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url;
        final AlertDialog alertDialogPostAs;
        switch (tag) {

            case "openlink":
                String link = url.substring(url.indexOf("/") + 1);

                if (!link.startsWith("http://") && !link.startsWith("https://"))
                    link = "http://" + link;

                CustomTabActivityHelper.openCustomTab(activity, link);

                break;

            case "openshareowner":
                // Segments are action, guid, object type, name and an optional photo. Because the
                // split is on every '/', none of them can contain '/'.
                String[] info = url.split("/");

                // The guid is compared with the pointed wall and the logged-in user, ignoring
                // case. A match leaves the empty branch, so tapping the wall already shown or
                // one's own name does nothing.
                if (((info[1]).equalsIgnoreCase(globApp.getPointedGuid().toString())) || ((info[1]).equalsIgnoreCase(globApp.getUserLoggedInfo().GuidId.toString()))) {
                } else {
                    if (info.length > 4 && !info[4].equals("null")) {
                        // Photo is optional: a fifth segment is passed unless it is the text "null"
                        // that the href writers put for a missing photo; otherwise null is passed.
                        globApp.setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), info[4], info[3]);
                    } else {
                        globApp.setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), null, info[3]);
                    }
                    // The pointed info is set in the lines above, before navigation, so it is
                    // already in place when the wall fragment is requested.
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
                break;

            case "openothertags":

                Intent tagsIntent = new Intent(globApp, TagsListActivity.class);
                String[] tagsData = url.split("/");
                // Only the exact form "openothertags/<id>/<type>" starts the activity; any other
                // segment count does nothing.
                if (tagsData.length == 3) {
                    tagsIntent.putExtra("idObject", tagsData[1]);
                    tagsIntent.putExtra("objectType", tagsData[2]);
                    // The activity is started from the application context rather than an
                    // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                    tagsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    globApp.startActivity(tagsIntent);
                }
                break;

            case "opencheckinlocation":

                String[] infoLoc = url.split("/");
                // Locale.ENGLISH keeps '.' as the decimal separator, and %f prints six decimals.
                // For example, "opencheckinlocation/45.5/-73.25" gives "q=45.500000,-73.250000".
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/?q=%f,%f", Float.parseFloat(infoLoc[1]), Float.parseFloat(infoLoc[2]));
                CustomTabActivityHelper.openCustomTab(activity, uri);

                break;

            case "opencheckinpeople":
                String[] checkinInfo = url.split("/", 2);

                List<MelrerioTag> tags;
                // Everything after the first '/' is parsed, so the JSON array may contain '/'.
                tags = new Gson().fromJson(checkinInfo[1], new TypeToken<ArrayList<MelrerioTag>>() {
                }.getType());


                final ListView listcheckinpeople;
                listcheckinpeople = new ListView(activity);

                ArrayList<PostAsWrapper> postAsItems;
                postAsItems = new ArrayList<>();
                PostAsWrapper item = null;


                for (int i = 0; i < tags.size(); i++) {

                    // Owner types 1, 2 and 3 take the user, company and product fields. The same
                    // number becomes the wrapper's object type, and only the user guid arrives as
                    // a string that must be parsed.
                    switch (tags.get(i).TagOwnerType) {
                        case 1:
                            item = new PostAsWrapper(tags.get(i).IdUser, tags.get(i).FullName, tags.get(i).Picture, UUID.fromString(tags.get(i).IdUserGuid), 1, false, null);
                            break;
                        case 2:
                            item = new PostAsWrapper(tags.get(i).IdCompany, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdCompanyGuid, 2, false, null);
                            break;
                        case 3:
                            item = new PostAsWrapper(tags.get(i).IdProduct, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdProductGuid, 3, false, null);
                            break;
                    }
                    postAsItems.add(item);
                }
                PostAsListAdapter checkinAdapter = new PostAsListAdapter(activity.getApplicationContext());
                checkinAdapter.addAll(postAsItems);
                listcheckinpeople.setVisibility(View.VISIBLE);
                listcheckinpeople.setAdapter(checkinAdapter);

                // show() creates and displays the dialog in one step. The variable is final so
                // that the row listener below can close it.
                alertDialogPostAs = new AlertDialog.Builder(activity)
                        .setView(listcheckinpeople)
                        .show();
                alertDialogPostAs.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                alertDialogPostAs.setCancelable(true);
                alertDialogPostAs.setCanceledOnTouchOutside(true);


                // A tapped row passes its type, guid, photo and name to setPointedShortInfo, in
                // the order the openshareowner branch uses. The listener then navigates to the
                // pointed wall and cancels the dialog.
                listcheckinpeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PostAsWrapper item = (PostAsWrapper) parent.getItemAtPosition(position);
                        globApp.setPointedShortInfo(item.ObjectType, item.IdObjectGuid, item.ObjectPhoto, item.ObjectName);
                        activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                        alertDialogPostAs.cancel();

                    }
                }
                );
                break;

            case "opensharedpeople":
                // As with opencheckinpeople, the whole remainder is parsed, so this JSON may
                // contain '/'.
                String data = this.url.substring(this.url.indexOf("/") + 1);
                // The empty list is replaced by whatever Gson parses from the payload.
                List<WallListItem> sharedPosts = new ArrayList<>();
                sharedPosts = new Gson().fromJson(data, new TypeToken<ArrayList<WallListItem>>() {
                }.getType());


                final ListView listsharedpeople;
                listsharedpeople = new ListView(activity);

                ArrayList<PostAsWrapper> sharerItems;
                sharerItems = new ArrayList<>();
                PostAsWrapper sharerItem = null;
                for (int i = 0; i < sharedPosts.size(); i++) {

                    // Sender type 1 takes the post sender's fields, with its guid parsed from a
                    // string. Type 2 takes the company wall fields and type 3 the product wall
                    // fields.
                    switch (sharedPosts.get(i).PostSenderType) {
                        case 1:
                            sharerItem = new PostAsWrapper(sharedPosts.get(i).PostSenderIntID, sharedPosts.get(i).PostSender, sharedPosts.get(i).PostSenderPicture, UUID.fromString(sharedPosts.get(i).PostSenderID), 1, false, null);
                            break;
                        case 2:
                            sharerItem = new PostAsWrapper(sharedPosts.get(i).CompanyWall, sharedPosts.get(i).CompanyWallName, sharedPosts.get(i).CompanyWallPicture, sharedPosts.get(i).CompanyWallGuid, 2, false, null);
                            break;
                        case 3:
                            sharerItem = new PostAsWrapper(sharedPosts.get(i).ProductWall, sharedPosts.get(i).ProductWallName, sharedPosts.get(i).ProductWallPicture, sharedPosts.get(i).ProductWallGuid, 3, false, null);
                            break;
                    }
                    sharerItems.add(sharerItem);
                }
                PostAsListAdapter sharedAdapter = new PostAsListAdapter(activity.getApplicationContext());
                sharedAdapter.addAll(sharerItems);
                listsharedpeople.setVisibility(View.VISIBLE);
                listsharedpeople.setAdapter(sharedAdapter);

                alertDialogPostAs = new AlertDialog.Builder(activity)
                        .setView(listsharedpeople)
                        .show();
                alertDialogPostAs.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                alertDialogPostAs.setCancelable(true);
                alertDialogPostAs.setCanceledOnTouchOutside(true);


                // Same row behaviour as in the check-in dialog: the choice becomes the pointed
                // object, the app navigates to its wall, and the dialog closes.
                listsharedpeople.setOnItemClickListener((parent, view, position, id) -> {
                    PostAsWrapper clickedItem = (PostAsWrapper) parent.getItemAtPosition(position);
                    globApp.setPointedShortInfo(clickedItem.ObjectType, clickedItem.IdObjectGuid, clickedItem.ObjectPhoto, clickedItem.ObjectName);
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                    alertDialogPostAs.cancel();

                }
                );
                break;

            default: {
                // Unknown keywords open only when the whole url is an absolute http or https
                // address; anything else is ignored.
                if (url.startsWith("http://") || url.startsWith("https://")) {

                    CustomTabActivityHelper.openCustomTab(activity, url);

                }

            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The underline is always removed, whereas the colour changes only when setColor was
        // passed as true.
        ds.setUnderlineText(false);
        if (this.setColor)
            ds.setColor(globApp.getResources().getColor(R.color.light_blue));
    }
}

/*
 * Handles a tap on a link whose href is a small command string: the text before the first '/'
 * picks the action, and the later '/'-separated segments carry its data. Profile links store the
 * target in the application object and then open the pointed wall fragment. Plain links open in a
 * custom tab. Check-in links show a dialog listing the tagged people, companies or products, and a
 * pick from it stores that target and opens the same wall. updateDrawState styles the linked text.
 */
package com.melrerio.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.PostAsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.MelrerioTag;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MelrerioClickableSpan extends ClickableSpan {

    /**
     * The raw href in the form action/segment/…; onClick splits it again on every tap.
     */
    private String url;
    private MelrerioApplication globApp;
    /**
     * When true the link text is drawn in the light blue color resource; otherwise it keeps the
     * paint's current color.
     */
    private boolean setColor;
    private Context context;
    private Activity activity;
    private FragmentManager fragmentManager;

    public MelrerioClickableSpan(String url, boolean setColor, MelrerioApplication globApp, Context context, Activity activity, FragmentManager fragmentManager) {
        this.url = url;
        this.setColor = setColor;
        this.globApp = globApp;
        this.context = context;
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onClick(View tv) {
        // the part of the url before the first '/' selects the action
        String tag = url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url;
        // A url with no '/' is taken whole as the tag and matches no action.
        switch (tag) {
            case "openshareowner":
                // Segments follow the order TagsWidget.generateTag writes: info[1] the guid,
                // info[2] the profile type 1 to 3, info[3] the name and info[4] the picture.
                String[] info = url.split("/");
                // Tapping a tag for the entity already pointed at, or for the logged-in user, does
                // nothing. The compare ignores case because UUID.toString gives lower case while
                // the href may not.
                if (!info[1].equalsIgnoreCase(globApp.getPointedGuid().toString()) &&
                        !info[1].equalsIgnoreCase(globApp.getUserLoggedInfo().GuidId.toString())) {
                    // The picture segment is optional, and null is stored when it is absent or is
                    // the text "null" that the href writers put for a missing picture.
                    if (info.length > 4 && !info[4].equals("null"))
                        globApp.setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), info[4], info[3]);
                    else
                        globApp.setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), null, info[3]);
                    // The pointed info must be stored before navigate opens the wall fragment.
                    navigate();
                }
                break;
            case "openlink":
                String link = url.substring((url.indexOf("/") + 1));
                if (!link.startsWith("http://") && !link.startsWith("https://"))
                    link = "http://" + link;
                CustomTabActivityHelper.openCustomTab(activity, link);
                break;
            case "opencheckinpeople":
                String[] info1 = url.split("/");
                Gson gson = new Gson();
                // The second segment is a JSON array of tags, turned back into MelrerioTag objects
                // with Gson.
                List<MelrerioTag> tags = gson.fromJson(info1[1], new TypeToken<ArrayList<MelrerioTag>>() {
                }.getType());
                final ListView listcheckinpeople = new ListView(activity);
                ArrayList<PostAsWrapper> postAsItems = new ArrayList<>();
                PostAsWrapper item = null;
                for (int i = 0; i < tags.size(); i++) {
                    // TagOwnerType 1, 2 and 3 map to a user, company or product row. The user guid
                    // arrives as a string and is parsed, while company and product guids are used
                    // as they are.
                    switch (tags.get(i).TagOwnerType) {
                        case 1: {
                            item = new PostAsWrapper(tags.get(i).IdUser, tags.get(i).FullName, tags.get(i).Picture, UUID.fromString(tags.get(i).IdUserGuid)
                                    , 1, false, null);
                            break;
                        }
                        case 2: {
                            item = new PostAsWrapper(tags.get(i).IdCompany, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdCompanyGuid
                                    , 2, false, null);
                            break;
                        }
                        case 3: {
                            item = new PostAsWrapper(tags.get(i).IdProduct, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdProductGuid
                                    , 3, false, null);
                            break;
                        }
                    }
                    postAsItems.add(item);
                }
                PostAsListAdapter dataAdapter = new PostAsListAdapter(activity.getApplicationContext());
                dataAdapter.addAll(postAsItems);
                listcheckinpeople.setVisibility(View.VISIBLE);
                listcheckinpeople.setAdapter(dataAdapter);
                // show() returns the dialog, which is kept final so the item listener below can
                // cancel it after a pick.
                final AlertDialog alertDialogPostAs = new AlertDialog.Builder(activity).setView(listcheckinpeople).show();
                alertDialogPostAs.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                alertDialogPostAs.setCancelable(true);
                alertDialogPostAs.setCanceledOnTouchOutside(true);
                listcheckinpeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A pick stores the chosen row's type, guid, photo and name as the pointed
                        // target, opens the wall, then closes the dialog.
                        PostAsWrapper item = (PostAsWrapper) parent.getItemAtPosition(position);
                        globApp.setPointedShortInfo(item.ObjectType, item.IdObjectGuid, item.ObjectPhoto, item.ObjectName);
                        navigate();
                        alertDialogPostAs.cancel();
                    }
                });
                break;
            // No action is taken for check-in locations.
            case "opencheckinlocation":
                break;
            default:
                // Any other action word opens the url only when it is already an http or https
                // address.
                if (url.startsWith("http://") || url.startsWith("https://"))
                    CustomTabActivityHelper.openCustomTab(activity, url);
                break;
        }
    }

    /**
     * super is not called, so the default underline and link color are not applied; the only color
     * set is light blue when setColor is true.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        if (setColor)
            ds.setColor(activity.getResources().getColor(R.color.light_blue));
    }

    /**
     * Replaces the content of R.id.container with a new WallPointedFragment, tagged and
     * back-stacked as wallPointed so Back returns to the previous screen. commitAllowingStateLoss
     * lets the commit go through even after the activity has saved its state, where commit() would
     * throw.
     */
    private void navigate() {
        WallPointedFragment wallPointedFragmentAbout = new WallPointedFragment();
        Bundle argsAbout = new Bundle();
        // wallOpened is passed as false on every navigation from a link.
        argsAbout.putBoolean("wallOpened", false);
        wallPointedFragmentAbout.setArguments(argsAbout);
        wallPointedFragmentAbout.setRetainInstance(true);
        FragmentTransaction wallPointedTransactionAbout = fragmentManager.beginTransaction();
        wallPointedTransactionAbout.replace(R.id.container, wallPointedFragmentAbout, "wallPointed");
        wallPointedTransactionAbout.addToBackStack("wallPointed");
        wallPointedTransactionAbout.commitAllowingStateLoss();
    }
}

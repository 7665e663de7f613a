/*
 * Handles clicks on views whose String tag holds an action word, a slash and arguments, for
 * example "openblog/" followed by a UUID. The text before the first slash picks the branch. Object
 * and preview branches set application state or build a PreviewPageData and then call MainActivity
 * navigation. The link branch opens a custom tab. Every tag must contain a slash, and an unknown
 * action word does nothing. The context constructor argument is not stored.
 */
package com.melrerio.utils;

import android.content.Context;
import android.view.View;

import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.PreviewPageData;

import java.util.UUID;

public class ProfileOnClickListener implements View.OnClickListener {

    private MainActivity activity;

    public ProfileOnClickListener(Context context, MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        String switchTag = tag.substring(0, tag.indexOf("/"));

        switch (switchTag)
        {
            case "openobject":{
                String[] info = tag.split("/");
                ((MelrerioApplication)activity.getApplication()).setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), info[4], info[3]);
                // parseBoolean yields true only for "true" in any letter case; anything else gives
                // false.
                boolean condition = Boolean.parseBoolean(info[5]);
                if(condition)
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                else {
                    activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                }
            }break;
            case "openpreview":{
                String[] infoPreview = tag.split("/");
                PreviewPageData data = new PreviewPageData();
                // UUID.fromString throws on a malformed id, and parseInt throws on a non-numeric
                // type.
                data.IdGuid = UUID.fromString(infoPreview[1]);
                data.Type = Integer.parseInt(infoPreview[2]);
                activity.navigateToPreview(data);
            }break;
            case "openlink":{
                String url = tag.substring(tag.indexOf("/") + 1);
                if(!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://".concat(url);
                CustomTabActivityHelper.openCustomTab(activity, url);
            }break;
            case "openblog":{
                PreviewPageData dataBlog = new PreviewPageData();
                dataBlog.IdGuid = UUID.fromString(tag.substring(tag.indexOf("/") + 1));
                // The openblog, openjob and opendocument branches differ only in the Type value
                // they set.
                dataBlog.Type = 2;
                activity.navigateToPreview(dataBlog);
            }break;
            case "openjob":{
                PreviewPageData dataJob = new PreviewPageData();
                dataJob.IdGuid = UUID.fromString(tag.substring(tag.indexOf("/") + 1));
                dataJob.Type = 3;
                activity.navigateToPreview(dataJob);
            }break;
            case "opendocument":{
                PreviewPageData dataDoc = new PreviewPageData();
                dataDoc.IdGuid = UUID.fromString(tag.substring(tag.indexOf("/") + 1));
                dataDoc.Type = 1;
                activity.navigateToPreview(dataDoc);
            }break;
        }
    }
}

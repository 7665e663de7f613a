/*
 * Compound row of Like, Comment and Share controls with count labels, inflated from
 * widget_cfl_white and bound to one CflDto held in cflData. Host code fills it through the
 * setters, and must supply the application through setSolApp and the callback through setCallBacks
 * before any share or like tap, since those taps use both. Count, comment and share taps open a
 * list, comment or share screen with startActivityForResult, after copying the callback, or null,
 * into the host's cfl_events field. A like tap sends the toggle to the REST service and writes the
 * returned count and the flipped state back into the same CflDto.
 */
package com.melrerio.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.melrerio.activities.AlbumViewerActivity;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.LikesListActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.activities.ShareUsersListActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.iCFLCallback;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CflWidget_WhiteButton extends RelativeLayout {
    public Button btnLikeWid;
    public FrameLayout flLikeWid;
    public FrameLayout flShareWid;
    public FrameLayout flCommentWid;
    /**
     * Callback told of each like tap, and handed to the host's cfl_events before a comment or
     * share screen opens.
     */
    public iCFLCallback events;
    public TextView btnLikeCountWid;
    public TextView btnShareCounterWid;
    public TextView btnCommentCountWid;
    public UserLoggedInfo uInfo;
    public CflDto cflData;
    /**
     * Fallback host, used when the context is neither MainActivity nor GalleryActivity; it is cast
     * to AlbumViewerActivity.
     */
    public Activity activity;
    public MelrerioApplication globApp = null;
    /**
     * Notification state read by the comment-frame listener; it differs from false and empty only
     * while callCommentClick runs.
     */
    public boolean fromNotification = false;
    public String isReplyfromNotification = "";
    public String idObject = "";

    /**
     * Request codes for the comment and share screens; the likes and shares list screens use 2
     * instead.
     */
    public final static int NEW_COMMENT_ACTION = 1001;
    public final static int NEW_SHARE_ACTION   = 1002;

    public CflWidget_WhiteButton(Context context) {

        super(context);
        // In the layout editor preview init is skipped, so nothing is inflated or looked up.
        if (!isInEditMode()) {
            init();
        }
    }

    public CflWidget_WhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }
    
    public CflDto getWgtData(){
    	return cflData;
    }
    
    /**
     * Stores the reference itself; the like handler later changes this same object, so callers see
     * objectType, LikeState and LikeCount change on it.
     */
    public void setWgtData(CflDto _data){
    	cflData = _data;
    }

    public void setSolApp(MelrerioApplication app) {
        globApp = app;
    }

    public void setBtnCommentWid_Visibility(boolean visible) {
        if (visible) {
            this.flCommentWid.setVisibility(View.VISIBLE);
        } else {
            this.flCommentWid.setVisibility(View.GONE);
        }
    }

    public void setActivity(Activity _a) {
        this.activity = _a;
    }

    public void setBtnCommentCountWid(Integer _commentcount, boolean _visible) {

        // Null or a value of 0 or less hides the label. Otherwise the text is pluralised: 1 gives
        // "1 comment" and 3 gives "3 comments". With _visible false the text changes but the
        // visibility is left as it was.
        if (_commentcount == null || _commentcount <= 0) {
            btnCommentCountWid.setVisibility(GONE);
        } else {
            btnCommentCountWid.setText(String.format("%s%s", _commentcount.toString(), (_commentcount > 1) ? " comments" : " comment"));
            if (_visible) btnCommentCountWid.setVisibility(VISIBLE);
        }
    }

    public void setBtnLikeCountWid(Integer _likecount, boolean _visible) {
        // Same rules as the comment count: 1 reads "1 like" and 2 reads "2 likes", and _visible
        // can show the label but never hides it.
        if (_likecount == null || _likecount <= 0) {
            btnLikeCountWid.setVisibility(GONE);
        } else {
                btnLikeCountWid.setText(String.format("%s%s", _likecount.toString(), (_likecount > 1) ? " likes" : " like"));
                if (_visible) {
                    btnLikeCountWid.setVisibility(VISIBLE);
                }
            }
        }

    public void setBtnLikeWidState(Boolean _likestate, boolean _visible) {
        // A null state reads as not liked.
        if (_likestate == null || !_likestate) {
            btnLikeWid.setText("Like");
        } else {
            btnLikeWid.setText("Liked");
        }
        if (_visible) {
            flLikeWid.setVisibility(View.VISIBLE);
        } else {
            flLikeWid.setVisibility(View.GONE);
        }
    }

    public void setBtnShareCounterWid(Integer _sharecounter, boolean _visible){
        // Null or 0 or less hides the label; 1 reads "1 share" and 4 reads "4 shares".
        if(_sharecounter == null || _sharecounter <= 0) {
            btnShareCounterWid.setVisibility(GONE);
        } else {
            btnShareCounterWid.setText(String.format("%s%s", _sharecounter.toString(), (_sharecounter > 1) ? " shares" : " share"));
            if (_visible) btnShareCounterWid.setVisibility(VISIBLE);
        }
    }

    public void setBtnShareWid_Visibility(boolean visible){
        if(visible){
            this.flShareWid.setVisibility(View.VISIBLE);
        } else {
            this.flShareWid.setVisibility(View.GONE);
        }
    }

    /**
     * Simulates a comment-frame tap that carries notification extras. The fields are set first
     * because the listener reads them inside callOnClick, then reset so that later ordinary taps
     * send isNotification false with an empty reply and id.
     */
    public void callCommentClick(String isReply, String ObjectId) {
        this.fromNotification = true;
        this.isReplyfromNotification = isReply;
        this.idObject = ObjectId;
        this.flCommentWid.callOnClick();
        this.fromNotification = false;
        this.isReplyfromNotification = "";
        this.idObject = "";
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflater returns this widget, so the lookups below search its
        // inflated children.
        View ll = inflater.inflate(R.layout.widget_cfl_white, this, true);
        flLikeWid = (FrameLayout)ll.findViewById(R.id.flLikeWid);
        flShareWid = (FrameLayout)ll.findViewById(R.id.flShareWid);
        flCommentWid = (FrameLayout)ll.findViewById(R.id.flCommentWid);

        btnLikeWid = (Button)ll.findViewById(R.id.btnLikeWid);

        Button btnShareWid = (Button)ll.findViewById(R.id.btnShareWid);
        Button btnCommentWid = (Button)ll.findViewById(R.id.btnCommentWid);

        btnLikeCountWid = (TextView)ll.findViewById(R.id.btnLikeCountWid);
        btnShareCounterWid = (TextView)ll.findViewById(R.id.btnShareCountWid);
        btnCommentCountWid = (TextView)ll.findViewById(R.id.btnCommentCountWid);

        // Listeners are attached only after every field they use has been looked up.
        hookUpBtnEvents();
    }

    /**
     * Opens the share screen with the post type and the shared object id. It sends no location
     * extras, and it starts nothing when the context is neither MainActivity nor GalleryActivity.
     */
    public void shareObject() {
        Intent intent = new Intent(getContext(), ShareActivity.class);
        intent.putExtra("type", cflData.typeOfPost);
        intent.putExtra("id", cflData.SharedObjectGuid.toString());
        if (getContext() instanceof MainActivity) {
            ((MainActivity)getContext()).cfl_events = this.events;
            ((MainActivity)getContext()).startActivityForResult(intent, NEW_SHARE_ACTION);
        }
        if (getContext() instanceof GalleryActivity) {
            ((GalleryActivity)getContext()).cfl_events = this.events;
            ((GalleryActivity)getContext()).startActivityForResult(intent, NEW_SHARE_ACTION);
        }
    }

    public void hookUpBtnEvents() {
        // Likes count tap: opens the likers list with the whole CflDto as an extra, under request
        // code 2, and sets the host's cfl_events to null.
        btnLikeCountWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LikesListActivity.class);
                intent.putExtra("DataForLikes", cflData);
                Log.e("RENO", getContext().getClass().getCanonicalName());
                // Each tap here picks its host in this order: a MainActivity context, then a
                // GalleryActivity context, then the activity field. If none applies, nothing is
                // started.
                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).cfl_events = null;
                    ((MainActivity)getContext()).startActivityForResult(intent, 2);
                }
                else if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity)getContext()).cfl_events = null;
                    ((GalleryActivity)getContext()).startActivityForResult(intent, 2);
                }
                else if (activity != null) {
                    ((AlbumViewerActivity)activity).cfl_events = null;
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
        btnCommentCountWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra("DataForComments", cflData);
                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).cfl_events = events;
                    ((MainActivity)getContext()).startActivityForResult(intent, NEW_COMMENT_ACTION);
                }
                else if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity)getContext()).cfl_events = events;
                    ((GalleryActivity)getContext()).startActivityForResult(intent, NEW_COMMENT_ACTION);
                }
                else if(activity != null){
                    ((AlbumViewerActivity)activity).cfl_events = events;
                    activity.startActivityForResult(intent, NEW_COMMENT_ACTION);
                }
            }
        });
        flCommentWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra("DataForComments", cflData);
                // These three extras hold non-default values only while callCommentClick runs.
                intent.putExtra("isNotification", fromNotification);
                intent.putExtra("isReply", isReplyfromNotification);
                intent.putExtra("idObject", idObject);
                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).cfl_events = events;
                    ((MainActivity)getContext()).startActivityForResult(intent, NEW_COMMENT_ACTION);
                }
                else if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity)getContext()).cfl_events = events;
                    ((GalleryActivity)getContext()).startActivityForResult(intent, NEW_COMMENT_ACTION);
                }
                else if(activity != null){
                    ((AlbumViewerActivity)activity).cfl_events = events;
                    activity.startActivityForResult(intent, NEW_COMMENT_ACTION);
                }
            }
        });
        flShareWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs globApp, so setSolApp must have run first; the tap is reported through it
                // before the screen opens.
                globApp.GANewsFeed("Share button", "");
                Intent intent = new Intent(getContext(), ShareActivity.class);
                intent.putExtra("type", cflData.typeOfPost);
                intent.putExtra("id", cflData.SharedObjectGuid.toString());
                // The post's location is forwarded along with the type and id.
                intent.putExtra("locationX", cflData.locationX);
                intent.putExtra("locationY", cflData.locationY);
                intent.putExtra("locationCity", cflData.locationCity);

                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).cfl_events = events;
                    ((MainActivity)getContext()).startActivityForResult(intent, NEW_SHARE_ACTION);
                }
                else if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity)getContext()).cfl_events = events;
                    ((GalleryActivity)getContext()).startActivityForResult(intent, NEW_SHARE_ACTION);
                } else if (activity != null) {
                    ((AlbumViewerActivity)activity).cfl_events = events;
                    activity.startActivityForResult(intent, NEW_SHARE_ACTION);
                }
            }
        });
        btnShareCounterWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares count tap: works like the likes list, with request code 2 and a null
                // cfl_events.
                Intent intent = new Intent(getContext(), ShareUsersListActivity.class);
                intent.putExtra("DataForShare", cflData);

                if (getContext() instanceof MainActivity) {
                    ((MainActivity)getContext()).cfl_events = null;
                    ((MainActivity)getContext()).startActivityForResult(intent, 2);
                }
                else if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity)getContext()).cfl_events = null;
                    ((GalleryActivity)getContext()).startActivityForResult(intent, 2);
                } else if (activity != null) {
                    ((AlbumViewerActivity)activity).cfl_events = null;
                    activity.startActivityForResult(intent, 2);
                }
            }
        });
        flLikeWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globApp.GANewsFeed("Like", "");
                // When offline, only a toast is shown and nothing is sent or changed.
                if(NetworkUtil.getInternetStatus(getContext())) {
                    // The frame stays disabled until the request ends, so repeated taps cannot
                    // send overlapping toggles; the success, failure and catch paths each enable
                    // it again.
                    flLikeWid.setEnabled(false);

                    ServiceCalls sc = RestAPIFactory.getRestService();
                    uInfo = globApp.getUserLoggedInfo();
                    // This is the same object as cflData, so the objectType rewrite below stays on
                    // the widget's data.
                    final CflDto cfd = getWgtData();

                    // A comment of post type on an events object is liked as a post.
                    if (cfd.objectTypeComment != null && cfd.objectTypeComment.equals(Integer.toString(EnumObjectTypes.post.getValue())) && cfd.objectType == EnumObjectTypes.events.getValue())
                    {
                        cfd.objectType = EnumObjectTypes.post.getValue();
                    }

                    if (cfd.objectType == EnumObjectTypes.videos.getValue()) {
                        cfd.objectType = EnumObjectTypes.videos.getValue();
                    }

                    // serializeNulls keeps null user fields in the JSON as explicit nulls instead
                    // of dropping them.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    // Viewer details sent with the like; the parent fields are fixed to an empty
                    // id and type 0.
                    JsonObject solAnl = new JsonObject();
                    solAnl.addProperty("ParrentObjectId", "");
                    solAnl.addProperty("ParrentType", 0);
                    solAnl.addProperty("BirthDate", uInfo.Birthdate);
                    solAnl.addProperty("Gender", uInfo.IdGender);
                    solAnl.addProperty("Index", uInfo.ITIndex);
                    solAnl.addProperty("Job", (uInfo.Expirience != null) ? uInfo.Expirience.JobTitle : "");

                    // Every location field is sent empty.
                    JsonObject solGeo = new JsonObject();
                    solGeo.addProperty("latitude", "");
                    solGeo.addProperty("longitude", "");
                    solGeo.addProperty("city_name", "");
                    solGeo.addProperty("country_name", "");

                    // Form fields for the request; LinkedHashMap keeps them in insertion order.
                    Map<String, String> ops = new LinkedHashMap<String, String>();
                    ops.put("idObjectGuid", cfd.idObjectGuid.toString());
                    ops.put("objectType", cfd.objectType.toString());
                    ops.put("solAnl", gson.toJson(solAnl));
                    ops.put("solGeo", gson.toJson(solGeo));
                    ops.put("ticket", globApp.getTicket());

                    try {
                        // The callback hears of the like before the server answers, so it runs
                        // even when the request later fails.
                        events.doLike();
                        sc.GetManageLikesB(ops, new Callback<String>() {
                            @Override
                            public void success(String rez, Response response) {
                                // The response body is the new total: "5" becomes LikeCount 5. The
                                // state is flipped from its previous value, not read from the
                                // server.
                                int numLikes = Integer.parseInt(rez);
                                cfd.LikeState = !cfd.LikeState;
                                cfd.LikeCount = numLikes;
                                flLikeWid.setEnabled(true);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // Only enables the frame again; the data is left unchanged.
                                flLikeWid.setEnabled(true);
                            }
                        });
                    } catch (RetrofitError e) {
                        // Handles the call throwing at once instead of reporting through failure.
                        flLikeWid.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Replaces the button's layout params: width wraps its content, height matches the parent, and
     * the button sits at the start edge.
     */
    public void setGravityToLikeButton()
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        btnLikeWid.setLayoutParams(params);
    }

   public void setCallBacks(iCFLCallback _events){
        events = _events;
    }
}

/*
 * Compound Android view that shows a row of like, comment and share controls for one data object
 * held in cflData. Tapping them either opens a matching screen or sends a like request. The
 * constructors inflate the layout and attach listeners through init and hookUpBtnEvents, except in
 * the layout editor. Callers then supply the object with setWgtData, the application with
 * setSolApp and the callback with setCallBacks, because the like and share handlers read globApp,
 * cflData and events directly. The counter setters format singular or plural labels. Each screen
 * launch first writes events, or null, into the host activity's cfl_events field, then starts the
 * screen for a result.
 */
package com.melrerio.widgets;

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

/**
 * Navigation taps only act when the context is a MainActivity, AlbumViewerActivity or
 * GalleryActivity and do nothing in any other context. The like tap does not depend on the context
 * type.
 */
public class CflWidget extends RelativeLayout {
    /**
     * Request codes used when the comments and share screens are started for a result. The likes
     * list and the share-users list use request code 2 instead.
     */
    public static final int NEW_COMMENT_ACTION = 1001;
    public static final int NEW_SHARE_ACTION = 1002;

    /**
     * Handed to the host activity before each launch so that it can react to the screen's result.
     * Its doLike is also called just before a like request is sent.
     */
    public iCFLCallback events;
    public UserLoggedInfo uInfo;
    public MelrerioApplication globApp = null;

    public FrameLayout flLikeWid ;
    public FrameLayout flShareWid ;
    public FrameLayout flCommentWid ;
    public Button btnLikeWid ;
    public TextView btnLikeCountWid ;
    public TextView btnShareCounterWid ;
    public TextView btnCommentCountWid ;

    /**
     * The like response mutates this object in place, flipping LikeState and replacing LikeCount.
     */
    public CflDto cflData ;

    /**
     * Edit mode skips init, so the layout preview shows no inflated children. All the view fields
     * stay null there.
     */
    public CflWidget(Context context) {
        super(context);
        if (!isInEditMode())
            init();
    }

    public CflWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            init();
    }

    /**
     * Returns the same instance that the click handlers read, so changes made by the like callback
     * are visible through it.
     */
    public CflDto getWgtData() {
        return cflData;
    }
    public void setWgtData(CflDto value) {
        cflData = value;
    }
    public void setSolApp(MelrerioApplication _solApp) {
        globApp = _solApp;
    }

    /**
     * GONE removes the comment frame from the layout entirely instead of leaving blank space.
     */
    public void setBtnCommentWid_Visibility(boolean _value) {
        if (_value) {
            flCommentWid.setVisibility(VISIBLE);
        }
        else {
            flCommentWid.setVisibility(GONE);
        }
    }

    /**
     * A count of 1 shows "1 comment" and 3 shows "3 comments". Null, zero or a negative count
     * hides the label. With a positive count and _visible false, the text is updated but the
     * current visibility is left as it was.
     */
    public void setBtnCommentCountWid(Integer _value, boolean _visible) {
        if (_value != null && _value > 0) {
            btnCommentCountWid.setText(
                    String.format("%s%s", _value.toString(),  (_value > 1)?" comments":" comment")
            );
            if (_visible) btnCommentCountWid.setVisibility(VISIBLE);
        } else {
            btnCommentCountWid.setVisibility(GONE);
        }
    }

    /**
     * Same rule as the comment counter: 1 gives "1 like" and 2 gives "2 likes". Null or a value of
     * zero or less hides the label.
     */
    public void setBtnLikeCountWid(Integer _value, boolean _visible) {
        if (_value != null && _value > 0) {
            btnLikeCountWid.setText(
                String.format("%s%s", _value.toString() ,  (_value > 1)?" likes":" like")
            );
            if (_visible) btnLikeCountWid.setVisibility(VISIBLE);
        } else {
            btnLikeCountWid.setVisibility(GONE);
        }
    }

    /**
     * Null is treated as not liked. The _visible flag controls the surrounding like frame, not the
     * button itself. The drawable goes in the start position with intrinsic bounds.
     */
    public void setBtnLikeWidState(Boolean _value, boolean _visible) {
        if (_value != null && _value) {
            btnLikeWid.setText("Liked");
            btnLikeWid.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.thumb_up_blue,
                    0,
                    0,
                    0);
        } else {
            btnLikeWid.setText("Like");
            btnLikeWid.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.thumb_up,
                    0,
                    0,
                    0);
        }
        if (_visible) flLikeWid.setVisibility(VISIBLE);
        else flLikeWid.setVisibility(GONE);
    }

    /**
     * A value of 1 yields "1 share" and larger values yield "N shares". Null or a value of zero or
     * less hides the counter, and _visible false keeps the existing visibility.
     */
    public void setBtnShareCounterWid(Integer _value, boolean _visible) {
        if (_value != null && _value > 0) {
            btnShareCounterWid.setText(
                    String.format("%s%s", _value.toString(),  (_value > 1)?" shares":" share")
            );

            if (_visible) btnShareCounterWid.setVisibility(VISIBLE);
        } else {
            btnShareCounterWid.setVisibility(GONE);
        }
    }

    public void setBtnShareWid_Visibility(boolean _value) {
        if (_value) {
            flShareWid.setVisibility(VISIBLE);
        }
        else {
            flShareWid.setVisibility(GONE);
        }
    }

    /**
     * Runs the comment frame's listener exactly as a user tap would. It needs init to have run,
     * and it needs a supported host activity to have any effect.
     */
    public void callCommentClick() {
        flCommentWid.callOnClick();
    }

    /**
     * Inflating with attachToRoot true adds the layout under this widget, so v is this view and
     * every lookup searches its own children. The fields must be assigned before hookUpBtnEvents,
     * which attaches listeners to them.
     */
    public void init()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.widget_cfl, this, true);

        flLikeWid = (FrameLayout)v.findViewById(R.id.flLikeWid) ;
        flShareWid = (FrameLayout)v.findViewById(R.id.flShareWid) ;
        flCommentWid = (FrameLayout)v.findViewById(R.id.flCommentWid) ;
        btnLikeWid = (Button)v.findViewById(R.id.btnLikeWid) ;
        Button btnShareWid = (Button)v.findViewById(R.id.btnShareWid) ;
        Button btnCommentWid = (Button)v.findViewById(R.id.btnCommentWid) ;
        btnLikeCountWid = (TextView)v.findViewById(R.id.btnLikeCountWid) ;
        btnShareCounterWid = (TextView)v.findViewById(R.id.btnShareCountWid) ;
        btnCommentCountWid = (TextView)v.findViewById(R.id.btnCommentCountWid) ;

        hookUpBtnEvents();
    }

    /**
     * Starts the share screen like the share frame does, but without the location extras or the
     * analytics call, and only for MainActivity and GalleryActivity hosts. It requires cflData
     * with a non-null SharedObjectGuid.
     */
    public void shareObject() {
        Intent i;
        i = new Intent(getContext(), ShareActivity.class);
        i.putExtra("type", cflData.typeOfPost);
        i.putExtra("id", cflData.SharedObjectGuid.toString());
        if (getContext() instanceof MainActivity) {
            ((MainActivity) getContext()).cfl_events = events;
            ((MainActivity) getContext()).startActivityForResult(i, NEW_SHARE_ACTION);
        }
        if (getContext() instanceof GalleryActivity) {
            ((GalleryActivity) getContext()).cfl_events = events;
            ((GalleryActivity) getContext()).startActivityForResult(i, NEW_SHARE_ACTION);
        }
    }

    /**
     * Registers listeners on the three counters and the three frames. Each handler reads cflData
     * and events at tap time, not at registration, so data set later is still used.
     */
    public void hookUpBtnEvents() {

        // Opens the likes list with request code 2, passing the whole data object. MainActivity
        // and GalleryActivity get a null cfl_events, while AlbumViewerActivity gets the current
        // callback.
        btnLikeCountWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(getContext(), LikesListActivity.class);
                i.putExtra("DataForLikes", cflData);

                Log.e("TRACE", getContext().getClass().getCanonicalName());

                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).cfl_events = null;
                    ((MainActivity) getContext()).startActivityForResult(i, 2);
                } else if (getContext() instanceof AlbumViewerActivity) {
                    ((AlbumViewerActivity) getContext()).cfl_events = events;
                    ((AlbumViewerActivity) getContext()).startActivityForResult(i, 2);
                } else if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity) getContext()).cfl_events = null;
                    ((GalleryActivity) getContext()).startActivityForResult(i, 2);
                }
            }
        });
        // The comment counter and the comment frame both open the comments screen in the same way,
        // with NEW_COMMENT_ACTION and the current callback. They differ only in which view is
        // tapped.
        btnCommentCountWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(getContext(), CommentsActivity.class);
                i.putExtra("DataForComments", cflData);
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).cfl_events = events;
                    ((MainActivity) getContext()).startActivityForResult(i, NEW_COMMENT_ACTION);
                }
                if (getContext() instanceof AlbumViewerActivity) {
                    ((AlbumViewerActivity) getContext()).cfl_events = events;
                    ((AlbumViewerActivity) getContext()).startActivityForResult(i, NEW_COMMENT_ACTION);
                }
                if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity) getContext()).cfl_events = events;
                    ((GalleryActivity) getContext()).startActivityForResult(i, NEW_COMMENT_ACTION);
                }
            }
        });
        flCommentWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                i = new Intent(getContext(), CommentsActivity.class);
                i.putExtra("DataForComments", cflData);
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).cfl_events = events;
                    ((MainActivity) getContext()).startActivityForResult(i, NEW_COMMENT_ACTION);
                }
                if (getContext() instanceof AlbumViewerActivity) {
                    ((AlbumViewerActivity) getContext()).cfl_events = events;
                    ((AlbumViewerActivity) getContext()).startActivityForResult(i, NEW_COMMENT_ACTION);
                }
                if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity) getContext()).cfl_events = events;
                    ((GalleryActivity) getContext()).startActivityForResult(i, NEW_COMMENT_ACTION);
                }
            }
        });
        // Logs the tap through the application before building the intent, so globApp must already
        // be set. The share screen receives the post type, object id and location fields from
        // cflData.
        flShareWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globApp.GANewsFeed("Share button", "");

                Intent i;
                i = new Intent(getContext(), ShareActivity.class);
                i.putExtra("type", cflData.typeOfPost);
                i.putExtra("id", cflData.SharedObjectGuid.toString());

                i.putExtra("locationX", cflData.locationX);
                i.putExtra("locationY", cflData.locationY);
                i.putExtra("locationCity", cflData.locationCity);

                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).cfl_events = events;
                    ((MainActivity) getContext()).startActivityForResult(i, NEW_SHARE_ACTION);
                }
                if (getContext() instanceof AlbumViewerActivity) {
                    ((AlbumViewerActivity) getContext()).cfl_events = events;
                    ((AlbumViewerActivity) getContext()).startActivityForResult(i, NEW_SHARE_ACTION);
                }
                if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity) getContext()).cfl_events = events;
                    ((GalleryActivity) getContext()).startActivityForResult(i, NEW_SHARE_ACTION);
                }
            }
        });
        // Opens the list of users who shared, with request code 2. Only AlbumViewerActivity
        // receives the callback; the other two hosts get null.
        btnShareCounterWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), ShareUsersListActivity.class);
                i.putExtra("DataForShare", cflData);
                if (getContext() instanceof MainActivity) {
                    ((MainActivity) getContext()).cfl_events = null;
                    ((MainActivity) getContext()).startActivityForResult(i, 2);
                }
                if (getContext() instanceof AlbumViewerActivity) {
                    ((AlbumViewerActivity) getContext()).cfl_events = events;
                    ((AlbumViewerActivity) getContext()).startActivityForResult(i, 2);
                }
                if (getContext() instanceof GalleryActivity) {
                    ((GalleryActivity) getContext()).cfl_events = null;
                    ((GalleryActivity) getContext()).startActivityForResult(i, 2);
                }
            }
        });
        flLikeWid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics call runs even when the device is offline and no request follows.
                globApp.GANewsFeed("Like", "");

                // Without connectivity, the user only sees a toast and no state changes.
                if (NetworkUtil.getInternetStatus(getContext())) {
                    // Disabling the frame blocks repeated taps while the request is in flight.
                    // Each outcome path below re-enables it.
                    flLikeWid.setEnabled(false);
                    ServiceCalls sc = RestAPIFactory.getRestService();
                    uInfo = globApp.getUserLoggedInfo();
                    final CflDto cfd = getWgtData();

                    // A comment on an event is sent with the object type of a post, not of an event
                    if (cfd.objectTypeComment != null
                            && cfd.objectTypeComment.equals(Integer.toString(EnumObjectTypes.post.getValue()))
                            && cfd.objectType == EnumObjectTypes.events.getValue()) {
                        cfd.objectType = EnumObjectTypes.post.getValue();
                    }

                    if (cfd.objectType == EnumObjectTypes.videos.getValue()) {
                        cfd.objectType = EnumObjectTypes.videos.getValue();
                    }

                    // With serializeNulls, user fields that are null are written as JSON null
                    // instead of being dropped from the serialized objects.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    JsonObject solAnl = new JsonObject();
                    solAnl.addProperty("ParrentObjectId", "");
                    solAnl.addProperty("ParrentType", 0);
                    solAnl.addProperty("BirthDate", uInfo.Birthdate);
                    solAnl.addProperty("Gender", uInfo.IdGender);
                    solAnl.addProperty("Index", uInfo.ITIndex);
                    // An empty string is sent when the user has no experience record, so the key
                    // is always present.
                    solAnl.addProperty("Job", uInfo.Expirience != null ? uInfo.Expirience.JobTitle : "");

                    // Geo values are always sent as empty strings for likes.
                    JsonObject solGeo = new JsonObject();
                    solGeo.addProperty("latitude", "");
                    solGeo.addProperty("longitude", "");
                    solGeo.addProperty("city_name", "");
                    solGeo.addProperty("country_name", "");

                    // LinkedHashMap keeps the parameters in insertion order when they are sent.
                    Map<String, String> ops = new LinkedHashMap<String, String>();
                    ops.put("idObjectGuid", cfd.idObjectGuid.toString());
                    ops.put("objectType", cfd.objectType.toString());
                    ops.put("solAnl", gson.toJson(solAnl));
                    ops.put("solGeo", gson.toJson(solGeo));
                    ops.put("ticket", globApp.getTicket());

                    try {
                        // The callback runs before the request is sent, so the host can react
                        // immediately instead of waiting for the server reply.
                        events.doLike();
                        sc.GetManageLikesB(ops, new Callback<String>() {
                            @Override
                            public void success(String rez, Response response) {
                                // The response body is the new like count as text. For example,
                                // "5" sets LikeCount to 5 and flips LikeState. No label is redrawn
                                // here; the displayed count changes only through the setters.
                                int numLikes = Integer.parseInt(rez);
                                cfd.LikeState = !cfd.LikeState;
                                cfd.LikeCount = numLikes;
                                flLikeWid.setEnabled(true);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                // On failure the frame is re-enabled and cflData is left
                                // untouched.
                                flLikeWid.setEnabled(true);
                            }
                        });
                    } catch (RetrofitError re) {
                        // Catches a RetrofitError raised synchronously while the request is being
                        // issued, so the frame does not stay disabled.
                        flLikeWid.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Replaces the like button's layout params with wrap-content width, match-parent height and
     * start gravity inside its frame. Any earlier margins are discarded.
     */
    public void setGravityToLikeButton() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        btnLikeWid.setLayoutParams(params);
    }

    /**
     * Must be called before a like tap, because the like handler calls doLike on this callback.
     */
    public void setCallBacks(iCFLCallback cbVal) {
        events = cbVal;
    }

}

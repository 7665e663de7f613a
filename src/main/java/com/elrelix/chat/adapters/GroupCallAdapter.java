/*
 * Turns a list of group-call participants into horizontally scrollable rows with a photo, name,
 * job, mute buttons and a call-status overlay, and sends taps back through the
 * VideoRendererHelperListener. getView reuses rows through ViewHolder, then refreshes the add-more
 * icon, mute icons, photo, status and listeners, in that order. Callers keep the list current with
 * add, updateInfo and updateStatus, which change items matched by offer.CalleeInt and then redraw.
 * A mute tap either toggles the participant's first local media track or, when the call runs on
 * another device, flips the initiator mute flags and sends them as JSON through actionTv.
 */
package com.elrelix.chat.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.custom_views.MyHorizontalScrollView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.DeviceCallControlData;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.DensityUtils;
import com.elrelix.utils.Helper;

import java.util.ArrayList;

/**
 * Items are MelrerioCallData rows whose status holds one of the USER_* codes below; any other
 * value falls to the default branch of setUserStatus.
 */
public class GroupCallAdapter extends ArrayAdapter<MelrerioCallData> {

    /**
     * USER_ACCEPTED = 0,
     * <br/>USER_DECLINED = 1,
     * <br/>USER_BUSY = 2,
     * <br/>USER_DISCONNECTED = 3,
     * <br/>USER_FAILED = 4,
     * <br/>USER_RECALLING = 5
     */

    public static final int USER_ACCEPTED = 0;
    public static final int USER_DECLINED = 1;
    public static final int USER_BUSY = 2;
    public static final int USER_DISCONNECTED = 3;
    public static final int USER_FAILED = 4;
    public static final int USER_RECALLING = 5;
    /**
     * Photo view marked selected by the last tap in onUserClicked; clearSelection deselects it
     * before a newly tapped photo is marked.
     */
    private View lastSelectedView = null;
    protected VideoRendererHelperListener helper;
    protected Context context;
    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Both flags are fixed for the adapter's life: isVideo false disables the video button in
     * every row and blocks stream switching.
     */
    private boolean isVideo;
    /**
     * Lets this user toggle a participant's local track even when that participant's initiator
     * mute flag is set.
     */
    private boolean isInitiator;


    public GroupCallAdapter(Context context, VideoRendererHelperListener helper, boolean isVideo, boolean isInitiator) {
        // Starts with an empty list; rows arrive later through add or updateInfo.
        super(context, R.layout.listitem_ongoing_call, new ArrayList<>());
        this.helper = helper;
        this.context = context;

        this.isVideo = isVideo;
        this.isInitiator = isInitiator;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final MelrerioCallData user = getItem(position);
        final ViewHolder holder;

        // Inflates only when no recycled row is offered; the holder is kept in the view tag so
        // later binds skip findViewById.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.listitem_ongoing_call, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Each bind resets the row from this item, because a recycled row still carries views set
        // for an earlier item. setUserPhoto runs after updateAddMoreIV, so it can hide the
        // add-more icon again on rows that have a profilePic.
        updateAddMoreIV(position, holder);
        updateMuteStatuses(holder, user);
        setUserPhoto(holder, user);
        setUserStatus(holder, user);
        setClickListeners(position, holder, user);
        setScrollListeners(holder);
        return v;
    }

    private void setScrollListeners(ViewHolder holder) {
        // Alpha is the scroll distance divided by the pixel width of 80dp, so the 0.65 threshold
        // that the mute handlers check is passed after 65% of that distance, about 52dp.
        holder.scrollView.setOnScrollChangedListener((currentHorizontalScroll, currentVerticalScroll, oldHS, oldVS) -> {

            // fade the shadow in over the first 80dp of horizontal scroll
            holder.shadowContainer.setAlpha(Math.abs(currentHorizontalScroll) / DensityUtils.convertDpToPixel(80.0F, context));

            // Equality with maxScrollViewScroll, measured by ViewHolder, marks the row as fully
            // scrolled; the banner command carries an empty payload.
            if (currentHorizontalScroll == holder.maxScrollViewScroll)
                helper.actionTv(ChatTVCommands.ANIMATE_USER_BANNER_UP, "");
        });
    }

    private void updateAddMoreIV(int position, ViewHolder holder) {
        // Shows the icon only on the last row and only while fewer than four rows exist. With 3
        // rows, position 2 shows it and positions 0 and 1 hide it; with 4 rows every row hides it.
        if (getCount() < 4 && position == getCount() - 1)
            holder.imgAddMore.setVisibility(View.VISIBLE);
        else
            holder.imgAddMore.setVisibility(View.GONE);
    }

    private void updateMuteStatuses(ViewHolder holder, MelrerioCallData user) {

        // Audio-only calls keep the video button disabled and unselected, with the inactive icon.
        if (!isVideo) {
            holder.muteVideo.setEnabled(false);
            holder.muteVideo.setSelected(false);
            holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small);
        } else {
            holder.muteVideo.setSelected(true); // make selected by default
        }

        holder.muteAudio.setSelected(true); // make selected by default
        // Track state is read only when the call runs on this device and a stream exists;
        // otherwise the buttons keep the selected defaults set above.
        if (!user.activeCallOnDevice && user.mediaStream != null) {

            // Video shows as off when the initiator muted it, when the stream has no video tracks,
            // or when the first track is disabled; only track 0 is checked.
            if (user.muteVideoInitiator || user.mediaStream.videoTracks == null
                    || user.mediaStream.videoTracks.size() <= 0
                    || !user.mediaStream.videoTracks.get(0).enabled()) {
                holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small);
                holder.muteVideo.setSelected(false);
            } else {
                holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small_active);
                holder.muteVideo.setSelected(true);
            }

            // Audio follows the same rule as video, using the first audio track.
            if (user.muteAudioInitiator || user.mediaStream.audioTracks.size() <= 0
                    || !user.mediaStream.audioTracks.get(0).enabled()) {
                holder.muteAudio.setImageResource(R.drawable.ic_microphone_small);
                holder.muteAudio.setSelected(false);
            } else {
                holder.muteAudio.setImageResource(R.drawable.ic_microphone_small_active);
                holder.muteAudio.setSelected(true);
            }
        }
    }

    /**
     * Listeners are attached again on every bind so that the position, holder and user they
     * capture match the item this row now shows.
     */
    private void setClickListeners(final int position, final ViewHolder holder, final MelrerioCallData user) {
        holder.image.setOnClickListener(v -> onUserClicked(position, user, v));
        holder.imgAddMore.setOnClickListener((v -> helper.addPeopleInCall()));
        holder.muteVideo.setOnClickListener(v -> onMuteVideoClicked(holder, user));
        holder.muteAudio.setOnClickListener(v -> onMuteAudioClicked(holder, user));
        holder.recall.setOnClickListener(v -> {
            // setUserStatus makes this button visible for declined participants; the tap hands
            // their offer back to the helper.
            helper.recallGroupMember(user.offer);
        });
    }

    private void onUserClicked(final int position, final MelrerioCallData user, View v) {
        // Switches the main renderer only in video calls, and only for a participant whose stream
        // has a video track and is not already shown.
        if (isVideo && !user.showStream && user.mediaStream != null && user.mediaStream.videoTracks.size() > 0) {
            Handler handler = new Handler();
            // A new Handler() posts to the current thread's looper, so the renderer switch and
            // reselection run after the click callback returns.
            handler.post(() -> {
                helper.updateVideoRenderer(user.mediaStream, position, false);
                // Clears the old selection before marking this photo, then redraws so rows reflect
                // the change.
                clearSelection();
                lastSelectedView = v;
                v.setSelected(true);

                notifyDataSetChanged();
            });
        }
    }

    private void onMuteVideoClicked(final ViewHolder holder, final MelrerioCallData user) {
        if (!user.activeCallOnDevice) {
            // A local toggle needs three things: the row scrolled far enough for the shadow alpha
            // to exceed 0.65; either no initiator mute on this participant or this user being the
            // initiator; and a video track.
            if (!(holder.shadowContainer.getAlpha() > 0.65 && (!user.muteVideoInitiator || isInitiator))
                    || user.mediaStream == null || user.mediaStream.videoTracks.size() <= 0) return;

            // Flips track 0 and posts the icon change, so the button matches the track's new
            // enabled state.
            if (user.mediaStream.videoTracks.get(0).enabled()) {
                user.mediaStream.videoTracks.get(0).setEnabled(false);
                Handler handler = new Handler();
                handler.post(() -> {
                    holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small);
                    holder.muteVideo.setSelected(false);
                });
            } else {
                user.mediaStream.videoTracks.get(0).setEnabled(true);
                Handler handler = new Handler();
                handler.post(() -> {
                    holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small_active);
                    holder.muteVideo.setSelected(true);
                });
            }
        } else {
            // On another device no track is touched here: the initiator flag flips, the icon
            // updates at once, and both flags are sent so the receiver gets the full mute state.
            if (!user.muteVideoInitiator) {
                user.muteVideoInitiator = true;
                holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small);
                holder.muteVideo.setSelected(false);
            } else {
                user.muteVideoInitiator = false;
                holder.muteVideo.setImageResource(R.drawable.ico_black_end_video_small_active);
                holder.muteVideo.setSelected(true);
            }

            // The payload holds the participant's CalleeInt and both current initiator flags,
            // serialized with Gson.
            Gson gson = new Gson();
            DeviceCallControlData data = new DeviceCallControlData();
            data.userId = user.offer.CalleeInt;
            data.muteAudioInitiator = user.muteAudioInitiator;
            data.muteVideoInitiator = user.muteVideoInitiator;
            helper.actionTv(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_MUTE_VIDEO, gson.toJson(data));
        }
    }

    private void onMuteAudioClicked(final ViewHolder holder, final MelrerioCallData user) {
        if (!user.activeCallOnDevice) {
            // Uses the same scroll and initiator gate as onMuteVideoClicked, then requires a
            // stream before reading the first audio track.
            if (!(holder.shadowContainer.getAlpha() > 0.65 && (!user.muteAudioInitiator || isInitiator))
                    || user.mediaStream == null) return;

            if (user.mediaStream.audioTracks.get(0).enabled()) {
                user.mediaStream.audioTracks.get(0).setEnabled(false);
                Handler handler = new Handler();
                handler.post(() -> {
                    holder.muteAudio.setImageResource(R.drawable.ic_microphone_small);
                    holder.muteAudio.setSelected(false);
                });
            } else {
                user.mediaStream.audioTracks.get(0).setEnabled(true);
                Handler handler = new Handler();
                handler.post(() -> {
                    holder.muteAudio.setImageResource(R.drawable.ic_microphone_small_active);
                    holder.muteAudio.setSelected(true);
                });
            }
        } else {
            // Mirrors the device branch of onMuteVideoClicked, flipping muteAudioInitiator and
            // sending the audio mute command instead.
            if (!user.muteAudioInitiator) {
                user.muteAudioInitiator = true;
                holder.muteAudio.setImageResource(R.drawable.ic_microphone_small);
                holder.muteAudio.setSelected(false);
            } else {
                user.muteAudioInitiator = false;
                holder.muteAudio.setImageResource(R.drawable.ic_microphone_small_active);
                holder.muteAudio.setSelected(true);
            }

            Gson gson = new Gson();
            DeviceCallControlData data = new DeviceCallControlData();
            data.userId = user.offer.CalleeInt;
            data.muteAudioInitiator = user.muteAudioInitiator;
            data.muteVideoInitiator = user.muteVideoInitiator;
            helper.actionTv(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_MUTE_AUDIO, gson.toJson(data));
        }
    }

    private void setUserStatus(ViewHolder holder, MelrerioCallData user) {
        // Maps each status code to overlay text. USER_DISCONNECTED changes nothing, so the row
        // keeps the overlay it already had, and unknown codes hide the overlay.
        switch (user.status) {
            case USER_ACCEPTED:
                // Hiding rlShadowWrapper also hides connectionLostWrapper, because ViewHolder
                // points both fields at the same view.
                holder.rlShadowWrapper.setVisibility(View.INVISIBLE);
                break;
            case USER_DECLINED:
                holder.connectionLost.setText(R.string.user_declined);
                holder.rlShadowWrapper.setVisibility(View.VISIBLE);
                holder.recall.setVisibility(View.VISIBLE);
                holder.connectionLostWrapper.setVisibility(View.VISIBLE);
                break;
            case USER_BUSY:
                holder.connectionLost.setText(R.string.user_busy);
                holder.rlShadowWrapper.setVisibility(View.VISIBLE);
                holder.connectionLostWrapper.setVisibility(View.VISIBLE);
                break;
            case USER_DISCONNECTED:
                break;
            case USER_FAILED:
                holder.connectionLost.setText(R.string.connection_lost);
                holder.rlShadowWrapper.setVisibility(View.VISIBLE);
                holder.connectionLostWrapper.setVisibility(View.VISIBLE);
                break;
            case USER_RECALLING:
                // Shows the overlay with fixed text and hides the recall button while the call is
                // being placed again.
                holder.connectionLost.setText("Calling");
                holder.rlShadowWrapper.setVisibility(View.VISIBLE);
                holder.recall.setVisibility(View.INVISIBLE);
                holder.connectionLostWrapper.setVisibility(View.VISIBLE);
                break;
            default:
                holder.connectionLostWrapper.setVisibility(View.GONE);
                holder.rlShadowWrapper.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setUserPhoto(final ViewHolder holder, final MelrerioCallData user) {
        // Without a profilePic the picture comes from the offer's ProfilePicture. Both branches
        // set name and job the same way, and only the profilePic branch also hides the add-more
        // icon.
        if (user.profilePic == null) {
            mImageLoader.displayImage(
                    Helper.getPicture(1, user.offer.ProfilePicture, 1),
                    holder.image,
                    Helper.getDisplayImageOptions(1, false)
            );
            // Name and job are parsed as HTML, so any entities or tags in them render as formatted
            // text.
            holder.txtName.setText(Html.fromHtml(user.userName));
            if (user.userJob != null) {
                holder.txtPosition.setText(Html.fromHtml(user.userJob));
                holder.txtPosition.setVisibility(View.VISIBLE);
            } else holder.txtPosition.setVisibility(View.GONE);
        } else {
            mImageLoader.displayImage(
                    Helper.getPicture(1, user.profilePic, 1),
                    holder.image,
                    Helper.getDisplayImageOptions(1, false)
            );
            holder.txtName.setText(Html.fromHtml(user.userName));
            if (user.userJob != null) {
                holder.txtPosition.setText(Html.fromHtml(user.userJob));
                holder.txtPosition.setVisibility(View.VISIBLE);
            } else holder.txtPosition.setVisibility(View.GONE);
            holder.imgAddMore.setVisibility(View.GONE);


        }
    }

    @Override
    public void add(MelrerioCallData object) {
        // Each added row starts as accepted, replacing whatever status the caller set.
        object.status = USER_ACCEPTED;
        super.add(object);
    }

    /**
     * This updates every row with the same CalleeInt, taking its stream and resetting it to
     * accepted. The profile picture is copied only when copyProfilePicture is true. If no row matches, the
     * user is added as a new row.
     */
    public void updateInfo(MelrerioCallData user, boolean copyProfilePicture) {
        boolean addFlag = true;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).offer.CalleeInt == user.offer.CalleeInt) {
                getItem(i).mediaStream = user.mediaStream;
                getItem(i).status = USER_ACCEPTED;
                addFlag = false;

                if (copyProfilePicture) getItem(i).offer.ProfilePicture = user.offer.ProfilePicture;
            }
        }

        if (addFlag)
            add(user);

        // After matching or adding, setVideoRenderer makes sure some row is marked showStream
        // before the redraw.
        setVideoRenderer(user.offer.CalleeInt);
        notifyDataSetChanged();
    }

    /**
     * Sets the status on every row with this CalleeInt; when none match, only the redraw happens.
     */
    public void updateStatus(int calleeInt, int status) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).offer.CalleeInt == calleeInt) {
                getItem(i).status = status;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the first matching row's status, or -1, which no USER_* code uses, when the id is
     * not listed.
     */
    public int getStatus(int calleeInt) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).offer.CalleeInt == calleeInt) {
                return getItem(i).status;
            }
        }

        return -1;
    }

    /**
     * Acts only when no row has showStream. It then marks the last row whose CallerInt equals
     * userId, or row 0 when none match; for CallerInt values 7, 9, 7 and userId 7 it picks row 2.
     * It expects at least one row, because getItem(0) is reached when none match.
     */
    public void setVideoRenderer(int userId) {
        int pos = 0;
        boolean noRowShowsStream = true;

        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).offer.CallerInt == userId)
                pos = i;

            if (getItem(i).showStream)
                noRowShowsStream = false;
        }

        if (noRowShowsStream) getItem(pos).showStream = true;
    }

    /**
     * Caches a row's child views once per inflated row; rlShadowWrapper and connectionLostWrapper
     * refer to the same layout view.
     */
    public class ViewHolder {
        public RelativeLayout shadowContainer;
        public MyHorizontalScrollView scrollView;
        /**
         * Horizontal scroll range in pixels; it stays 0 until the first scroll event measures it.
         */
        int maxScrollViewScroll;
        public ImageButton muteVideo, muteAudio;
        public ImageView image, imgAddMore;
        public RelativeLayout rlShadowWrapper;
        public ImageButton recall;

        public TextView txtName, txtPosition;
        public RelativeLayout connectionLostWrapper;
        public TextView connectionLost;


        public ViewHolder(View v) {
            shadowContainer = v.findViewById(R.id.rlShadowContainer);
            scrollView = v.findViewById(R.id.horizontalScroll);
            muteVideo = v.findViewById(R.id.button_mute_video);
            muteAudio = v.findViewById(R.id.button_mute_audio);
            image = v.findViewById(R.id.userPicture);
            imgAddMore = v.findViewById(R.id.ivAddMore);
            rlShadowWrapper = v.findViewById(R.id.rlConnectionLostWrapper);
            recall = v.findViewById(R.id.button_recall);
            txtName = v.findViewById(R.id.txtName);
            txtPosition = v.findViewById(R.id.txtPosition);

            connectionLostWrapper = rlShadowWrapper;
            connectionLost = v.findViewById(R.id.connection_lost);
            calculateMaxScrollWidth();
        }

        private void calculateMaxScrollWidth() {
            // measure once, on the first scroll event, how far the content can scroll
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Removing the listener first makes the measurement run once. Content width
                    // minus viewport width gives the range: 900px of content in a 600px viewport
                    // allows 300px.
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);

                    maxScrollViewScroll = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getMeasuredWidth();
                    Log.d("GroupCallAdapter", String.format("max : %d ", maxScrollViewScroll));
                }
            });
        }
    }

    /**
     * Deselects only the view remembered from the last photo tap; the field is not cleared, so a
     * repeat call just deselects it again.
     */
    public void clearSelection() {
        if (lastSelectedView != null) {
            lastSelectedView.setSelected(false);
        }
    }
}

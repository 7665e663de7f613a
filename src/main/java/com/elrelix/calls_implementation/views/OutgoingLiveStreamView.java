/*
 * Shows the screen shown before a live stream starts: the current user's name and picture, a
 * description field, a visibility selector and a start button, laid over a WebRTC renderer that
 * starts hidden. Every constructor inflates the layout, binds the views and creates an EGL context
 * for the renderer. That context is released on detach and recreated on reattach. Clicks are
 * forwarded to the Actions callback, which only the (Context, Actions) constructor sets, so
 * instances built from XML ignore every click. The host reports the chosen visibility through
 * setLivestreamVisibiliy, and the start button packs it with the title, current UTC time and user
 * id into TVLiveStartParams.
 */
package com.elrelix.calls_implementation.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.ChatApplication;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.tv_models.TVLiveStartParams;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.Helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class OutgoingLiveStreamView extends RelativeLayout {

    /**
     * Position and size handed to remoteRenderLayout.setPosition each time the renderer is set up.
     */
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;

    @BindView(R.id.remote_video_view)
    SurfaceViewRenderer remoteRender;
    @BindView(R.id.remote_video_layout)
    PercentFrameLayout remoteRenderLayout;
    @BindView(R.id.imgProfileLiveStream)
    SimpleDraweeView imgProfileLiveStream;
    @BindView(R.id.tvProfileNameLiveStream)
    TextView tvProfileNameLiveStream;
    @BindView(R.id.tvAddDescriptionLiveStream)
    EditText tvAddDescriptionLiveStream;
    @BindView(R.id.tvVisibilityLiveStream)
    TextView tvVisibilityLiveStream;
    @BindView(R.id.btnStartLiveBroadcasting)
    Button btnStartLiveBroadcasting;

    /**
     * Visibility id sent with the start params and passed to the visibility picker; 1 is the id
     * the visibility list marks as Public, and setLivestreamVisibiliy replaces it.
     */
    private int livestreamVisibiliy = 1;


    /**
     * Created in init, released and nulled on detach, and recreated on attach only when null.
     */
    private EglBase rootEglBase;
    /**
     * Null unless the (Context, Actions) constructor was used; every click handler checks it
     * first.
     */
    private Actions callback;

    public OutgoingLiveStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutgoingLiveStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OutgoingLiveStreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public OutgoingLiveStreamView(Context context, Actions callback) {
        super(context);
        // init does not read callback, so assigning it afterwards is enough.
        init();
        this.callback = callback;
    }

    private void init() {
        // Inflates into this view itself, so bind must follow for the annotated fields to be
        // filled.
        inflate(getContext(), R.layout.outgoing_call_livestream, this);
        ButterKnife.bind(this);
        rootEglBase = EglBase.create();
        // Needs remoteRender from bind and the new EGL context; no renderer-events listener is
        // passed.
        remoteRender.init(rootEglBase.getEglBaseContext(), null);
        setupRemoteRenderer();
    }

    /**
     * Reads the logged-in user from ChatApplication, so it must not be called before that user
     * exists.
     */
    public void fillView() {
        tvProfileNameLiveStream.setText(ChatApplication.getInstance().getMyChatUser().FullName);
        imgProfileLiveStream.setImageURI(Uri.parse(Helper.getPicture(1, ChatApplication.getInstance().getMyChatUser().ProfilePicture, 1)));

    }

    /**
     * Uses scale-to-fill with no mirroring and hides the renderer with GONE, so it takes no layout
     * space until made visible.
     */
    private void setupRemoteRenderer() {
        remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
        remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setMirror(false);
        remoteRender.setVisibility(GONE);
        remoteRender.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach after construction init has already created the context, so this
        // runs only on a reattach after onDetachedFromWindow nulled it.
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
            remoteRender.init(rootEglBase.getEglBaseContext(), null);
            setupRemoteRenderer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The renderer is released before the EGL base it was initialised with.
        remoteRender.release();
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.btnStartLiveBroadcasting)
    public void onStartLivestreamClicked() {
        if (callback != null) {

            TVLiveStartParams tvLiveStartParams = new TVLiveStartParams();
            tvLiveStartParams.ticket = ChatApplication.getInstance().getTicket();
            // Falls back to an empty title if the field has no text.
            tvLiveStartParams.title = tvAddDescriptionLiveStream.getText() != null ? tvAddDescriptionLiveStream.getText().toString() : "";

            //UTC date
            SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so the result is
            // GMT either way; a device at UTC+2 showing 14:30:05 yields a time of 12:30:05.
            formatUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
            tvLiveStartParams.dateFrom = formatUTC.format(new Date());

            // The place and location fields are sent as empty strings.
            tvLiveStartParams.place = "";
            tvLiveStartParams.locationX = "";
            tvLiveStartParams.locationY = "";
            tvLiveStartParams.locationDescription = "";

            tvLiveStartParams.idUser = ChatApplication.getInstance().getLoggedUserId();

            tvLiveStartParams.idTypeOfVisibility = livestreamVisibiliy;

            callback.onStartLivestream(tvLiveStartParams);
        }
    }

    @OnClick(R.id.ibCloseLiveStream)
    public void onCloseLivestreamClicked() {
        if (callback != null) {
            callback.onCancelLivestream();
        }
    }

    @OnClick(R.id.tvVisibilityLiveStream)
    public void onVisibilityLivestreamClicked() {
        if (callback != null) {
            // Passes the current id so the picker can mark that row as selected.
            callback.onLivestreamVisibilityChangeClicked(livestreamVisibiliy);
        }
    }

    /**
     * Stores the id from the item, but chooses the icon by matching the display name exactly; a
     * name outside the four cases keeps the label text yet leaves the previous drawables.
     */
    public void setLivestreamVisibiliy(VisibilityListItem listItem) {
        livestreamVisibiliy = listItem.visibility;

        tvVisibilityLiveStream.setText(listItem.visibilityName);
        switch (listItem.visibilityName) {
            case "Public":
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_white, 0, R.drawable.menu_down, 0);
                break;
            case "Followers":
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.followers_white, 0, R.drawable.menu_down, 0);
                break;
            case "Only me":
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.onlyme_white, 0, R.drawable.menu_down, 0);
                break;
            case "Connections":
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connection_white, 0, R.drawable.menu_down, 0);
                break;
        }
    }

    /**
     * Implemented by the host to start or cancel the stream and to open the visibility picker.
     */
    public interface Actions  {
        void onStartLivestream(TVLiveStartParams LiveStartParams);
        void onCancelLivestream();
        void onLivestreamVisibilityChangeClicked(int currentVisibility);
    }
}

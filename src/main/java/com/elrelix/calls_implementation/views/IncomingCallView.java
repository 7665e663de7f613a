package com.elrelix.calls_implementation.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.chat.adapters.MessagesAdapter;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.Helper;
import com.elrelix.utils.SharedPreferencesUtils;

public class IncomingCallView extends RelativeLayout {

    public static final int ANSWER = 1;
    public static final int DECLINE = 2;
    public static final int CAMERA = 3;
    public static final int TV = 4;

    private Actions callback;

    private int actionSelected = 0;

    @BindView(R.id.ivIncomingPicture)
    SimpleDraweeView ivIncomingPicture;

    @BindView(R.id.txtIncomingUser)
    TextView txtIncomingUser;

    @BindView(R.id.txtIncomingUserTitle)
    TextView txtIncomingUserTitle;

    @BindView(R.id.txtCallType)
    TextView txtCallType;

    @BindView(R.id.ibAction)
    ImageView ibJoystick;

    private float x;
    private float y;

    private float buttonPositionX;
    private float buttonPositionY;

    private float dX;
    private float dY;

    private Animation animation;

    @BindView(R.id.ibAnswerOnTv)
    ImageButton ibAnswerOnTv;

    @BindView(R.id.ibIncomingVideo)
    ImageButton ibIncomingVideo;

    @BindView(R.id.ibIncomingAccept)
    ImageButton ibIncomingAccept;

    @BindView(R.id.ibDisconnect)
    ImageButton ibDecline;

    @BindView(R.id.message)
    RelativeLayout rlQuickMessageWrapper;

    ImageLoader mImageLoader;

    @BindView(R.id.list)
    ListView listView;

    @BindView(R.id.writeMessageWrapper)
    EditText etMessageToSend;

    public IncomingCallView(Context context) {
        super(context);
        init();
    }

    public IncomingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IncomingCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IncomingCallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.incoming_call_view, this);
        ButterKnife.bind(this, this);
        mImageLoader = ImageLoader.getInstance();

        startJoystickAnimation();

        int numberOfHellos = SharedPreferencesUtils.getHelloDevices().size();

        if (numberOfHellos > 0) {
            ibAnswerOnTv.setVisibility(View.VISIBLE);
        }
    }

    private void startJoystickAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);

        ibJoystick.setAnimation(animation);
        ibJoystick.bringToFront();

        animation.start();
    }

    @OnTouch(R.id.ibAction)
    public boolean onJoystickTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionSelected = 0;

                buttonPositionX = view.getX();
                buttonPositionY = view.getY();

                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();

                ibJoystick.clearAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                ibJoystick.clearAnimation();

                x = event.getRawX() + dX;
                y = event.getRawY() + dY;

                if (x >= ibIncomingAccept.getX() - ibIncomingAccept.getWidth()) {

                    view.setX(ibIncomingAccept.getX() - ibIncomingAccept.getWidth() / 4);
                    view.setY(ibIncomingAccept.getY() - ibIncomingAccept.getHeight() / 4);

                    actionSelected = ANSWER;
                } else if (x <= ibIncomingVideo.getX() + ibIncomingVideo.getWidth() / 3) {

                    view.setX(ibIncomingVideo.getX() - ibIncomingVideo.getWidth() / 4);
                    view.setY(ibIncomingVideo.getY() - ibIncomingVideo.getHeight() / 4);

                    actionSelected = CAMERA;
                } else if (y >= ibDecline.getY() - ibDecline.getHeight()) {

                    view.setX(ibDecline.getX() - ibDecline.getWidth() / 4);
                    view.setY(ibDecline.getY() - ibDecline.getHeight() / 4);

                    actionSelected = DECLINE;
                } else if (y <= ibAnswerOnTv.getY() + ibAnswerOnTv.getHeight() / 3) {
                    view.setX(ibAnswerOnTv.getX() - ibAnswerOnTv.getWidth() / 4);
                    view.setY(ibAnswerOnTv.getY() - ibAnswerOnTv.getHeight() / 4);

                    actionSelected = TV;
                } else {
                    view.setX(x);
                    view.setY(y);

                    actionSelected = 0;
                }

                break;
            case MotionEvent.ACTION_UP:
                switch (actionSelected) {
                    case ANSWER:
                        ibJoystick.clearAnimation();
                        if (callback != null)
                            callback.onCallAcceptedByMe(CallType.Audio);
                        break;
                    case DECLINE:
                        ibJoystick.clearAnimation();
                        if (callback != null)
                            callback.onCallDeclinedByMe();
                        break;
                    case CAMERA:
                        ibJoystick.clearAnimation();
                        if (callback != null) {
                            callback.onCallAcceptedByMe(CallType.Video);
                        }
                        break;
                    // handle answer with hello
                    case TV:
                        ibJoystick.setX(buttonPositionX);
                        ibJoystick.setY(buttonPositionY);
                        ibJoystick.setAnimation(animation);
                        if (callback != null)
                            callback.onCallAcceptedInHelloByMe();
                        break;
                    default:
                        ibJoystick.setX(buttonPositionX);
                        ibJoystick.setY(buttonPositionY);
                        ibJoystick.setAnimation(animation);
                        break;
                }
                break;
            default:
                break;
        }

        view.bringToFront();
        return true;
    }

    @OnClick(R.id.ibIncomingAccept)
    public void onAcceptClicked() {
        if (callback != null)
            callback.onCallAcceptedByMe(CallType.Audio);
        callback = null;
    }

    @OnClick(R.id.ibIncomingVideo)
    public void onVideoAcceptClicked() {
        if (callback != null)
            callback.onCallAcceptedByMe(CallType.Video);
        callback = null;
    }

    @OnClick(R.id.ibDisconnect)
    public void onDeclineClicked() {
        if (callback != null)
            callback.onCallDeclinedByMe();
        callback = null;
    }

    @OnClick(R.id.txtQuickMessage)
    public void onQuickMessageClicked() {
        MessagesAdapter msgAdapter = new MessagesAdapter(getContext(),
                R.layout.listitem_quickmessage, R.id.text,
                getResources().getStringArray(R.array.quick_messages));

        listView.setAdapter(msgAdapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            etMessageToSend.setText(((TextView) view.findViewById(R.id.text)).getText());
        });

        rlQuickMessageWrapper.setVisibility(VISIBLE);
    }

    @OnClick(R.id.cancel)
    public void onCancelQuickMessageClicked() {
        rlQuickMessageWrapper.setVisibility(INVISIBLE);
        etMessageToSend.getText().clear();
    }

    @OnClick(R.id.send)
    public void onSendQuickMessageClicked() {
        if (callback != null && !TextUtils.isEmpty(etMessageToSend.getText().toString())) {
            callback.onCallReplyWithQuickMessage(etMessageToSend.getText().toString());

            rlQuickMessageWrapper.setVisibility(INVISIBLE);
            etMessageToSend.getText().clear();
        }
    }

    public void setOnUserActionCallback(Actions callback) {
        this.callback = callback;
    }

    public void fillView(CallModel callModel) {
        if (!callModel.isGroup()) {
            Log.d("Socket", "incoming call - view 1");
            txtIncomingUser.setText(Html.fromHtml(callModel.getFrom().getName()));

            ivIncomingPicture.setImageURI(Uri.parse(
                    Helper.getPicture(1, callModel.getFrom().getProfilePicture(), 1)));

            if (!TextUtils.isEmpty(callModel.getFrom().getJobTitle())) {
                txtIncomingUserTitle.setText(callModel.getFrom().getJobTitle());
            } else
                txtIncomingUserTitle.setVisibility(GONE);

        } else {
            Log.d("Socket", "incoming call - view 2");
            txtIncomingUser.setText(Html.fromHtml(
                    callModel.getFrom().getName() + " in " + callModel.getGroupName()));
            GenericDraweeHierarchy draweeHierarchy = ivIncomingPicture.getHierarchy();
            draweeHierarchy.setPlaceholderImage(getContext().getResources().getDrawable(R.drawable.noimagegroup));
            String picURL = null;


            if (Helper.ImageExists(Helper.getPicture(7, callModel.getGroupId() + ".jpg", 5)))
                picURL = Helper.getPicture(7, callModel.getGroupId() + ".jpg", 5);
            else
                picURL = Helper.getPicture(1, callModel.getGroupId(), 1);

            ivIncomingPicture.setImageURI(Uri.parse(picURL));
            txtIncomingUserTitle.setVisibility(GONE);


        }

        String callTypeText = "";
        switch (callModel.getCallType()) {
            case Audio:
                callTypeText = "Audio Call...";
                break;
            case Video:
                callTypeText = "Video Call...";
                break;
            case ScreenShare:
                callTypeText = "Screen Share...";
                break;
        }
        txtCallType.setText(String.format("%s %s", callModel.isGroup() ? "Group " : "", callTypeText));
    }

    public interface Actions {
        void onCallAcceptedByMe(CallType callType);

        void onCallDeclinedByMe();

        void onCallReplyWithQuickMessage(String message);

        void onCallAcceptedInHelloByMe();
    }
}

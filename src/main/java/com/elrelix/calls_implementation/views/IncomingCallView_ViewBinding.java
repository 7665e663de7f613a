/*
 * Connects an IncomingCallView's widget fields and handler methods to the views under a given
 * root, and undoes that connection in unbind. The constructor finds each required view by id,
 * stores it on the target, and attaches listeners that forward touches and clicks to the target's
 * methods. The seven views that carry listeners are also kept here, so unbind can detach them.
 * unbind clears the target's fields, then the listeners and held views, then the target itself, so
 * a second call throws IllegalStateException.
 */
package com.elrelix.calls_implementation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.solaboratechat.R;

public class IncomingCallView_ViewBinding<T extends IncomingCallView> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the listeners; quickMessageView, cancelView and sendView have
     * no field on the target to reach them through.
     */
    private View joystickView;
    private View videoAcceptView;
    private View acceptView;
    private View declineView;
    private View quickMessageView;
    private View cancelView;
    private View sendView;

    @UiThread
    public IncomingCallView_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws instead of returning null when the id is missing or the
        // view has another type, so a layout missing any of these ids fails here at bind time.
        target.ivIncomingPicture = Utils.findRequiredViewAsType(source, R.id.ivIncomingPicture, "field 'ivIncomingPicture'", SimpleDraweeView.class);
        target.txtIncomingUser = Utils.findRequiredViewAsType(source, R.id.txtIncomingUser, "field 'txtIncomingUser'", TextView.class);
        target.txtIncomingUserTitle = Utils.findRequiredViewAsType(source, R.id.txtIncomingUserTitle, "field 'txtIncomingUserTitle'", TextView.class);
        target.txtCallType = Utils.findRequiredViewAsType(source, R.id.txtCallType, "field 'txtCallType'", TextView.class);

        View view;

        // Id ibAction backs field ibJoystick; it is fetched once as a plain View so the same
        // object is cast into the field and kept for listener removal.
        view = Utils.findRequiredView(source, R.id.ibAction, "field 'ibJoystick' and method 'onJoystickTouch'");
        target.ibJoystick = Utils.castView(view, R.id.ibAction, "field 'ibJoystick'", ImageView.class);
        this.joystickView = view;
        // The touch result is returned as is, so onJoystickTouch decides whether the event is
        // consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onJoystickTouch(p0, p1);
            }
        });

        target.ibAnswerOnTv = Utils.findRequiredViewAsType(source, R.id.ibAnswerOnTv, "field 'ibAnswerOnTv'", ImageButton.class);

        view = Utils.findRequiredView(source, R.id.ibIncomingVideo, "field 'ibIncomingVideo' and method 'onVideoAcceptClicked'");
        target.ibIncomingVideo = Utils.castView(view, R.id.ibIncomingVideo, "field 'ibIncomingVideo'", ImageButton.class);
        this.videoAcceptView = view;
        // DebouncingOnClickListener ignores clicks that follow a handled click until the main
        // thread runs its next posted task, so a fast double tap accepts only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideoAcceptClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.ibIncomingAccept, "field 'ibIncomingAccept' and method 'onAcceptClicked'");
        target.ibIncomingAccept = Utils.castView(view, R.id.ibIncomingAccept, "field 'ibIncomingAccept'", ImageButton.class);
        this.acceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcceptClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.ibDisconnect, "field 'ibDecline' and method 'onDeclineClicked'");
        target.ibDecline = Utils.castView(view, R.id.ibDisconnect, "field 'ibDecline'", ImageButton.class);
        this.declineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeclineClicked();
            }
        });

        // The EditText field is bound to id writeMessageWrapper, not to an id matching its name.
        target.rlQuickMessageWrapper = Utils.findRequiredViewAsType(source, R.id.message, "field 'rlQuickMessageWrapper'", RelativeLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
        target.etMessageToSend = Utils.findRequiredViewAsType(source, R.id.writeMessageWrapper, "field 'etMessageToSend'", EditText.class);

        // This view and the next two carry only handlers and exist solely in this binding's
        // fields.
        view = Utils.findRequiredView(source, R.id.txtQuickMessage, "method 'onQuickMessageClicked'");
        this.quickMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuickMessageClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelQuickMessageClicked'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelQuickMessageClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.send, "method 'onSendQuickMessageClicked'");
        this.sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendQuickMessageClicked();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; this turns a repeat call into a clear error
        // rather than a NullPointerException on the cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.ivIncomingPicture = null;
        target.txtIncomingUser = null;
        target.txtIncomingUserTitle = null;
        target.txtCallType = null;
        target.ibJoystick = null;
        target.ibAnswerOnTv = null;
        target.ibIncomingVideo = null;
        target.ibIncomingAccept = null;
        target.ibDecline = null;
        target.rlQuickMessageWrapper = null;
        target.listView = null;
        target.etMessageToSend = null;

        // Each anonymous listener holds the target, so it is removed before the view reference is
        // dropped; otherwise the views would keep the target reachable.
        joystickView.setOnTouchListener(null);
        joystickView = null;
        videoAcceptView.setOnClickListener(null);
        videoAcceptView = null;
        acceptView.setOnClickListener(null);
        acceptView = null;
        declineView.setOnClickListener(null);
        declineView = null;
        quickMessageView.setOnClickListener(null);
        quickMessageView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        sendView.setOnClickListener(null);
        sendView = null;

        // Cleared last, since it is what the guard above checks.
        this.target = null;
    }
}

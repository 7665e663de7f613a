/*
 * Shows the members of an ongoing call as rows, one per CallMemberModel in a private copy of the
 * given list. Each row binds the name, job title, picture, audio and video toggles and a
 * connection-state line. Clicks on the picture, the toggles and the recall button go to the
 * CallMemberInteractor and also change the shared model objects. Callers push live changes through
 * the update and remove methods, which find the member by user id and notify only the affected
 * rows, or all rows for a batch. When fewer than four members remain, the last row gets a separate
 * view type that shows an add-more icon.
 */
package com.elrelix.calls_implementation.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.calls_implementation.models.CallMemberModel;
import com.elrelix.calls_implementation.models.CallMemberStateModel;
import com.elrelix.calls_implementation.models.CallMembersState;
import com.elrelix.calls_implementation.models.RemovedMemberModel;
import com.elrelix.calls_implementation.models.UserModel;
import com.elrelix.calls_implementation.utils.CallMemberInteractor;
import com.elrelix.custom_views.MyHorizontalScrollView;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.DensityUtils;
import com.elrelix.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class CallMembersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Both view types share one layout; the type is only stored in the holder to toggle ivAddMore.
     */
    private final int ITEM_TYPE_NORMAL = 1;
    private final int ITEM_TYPE_ADD_MORE = 2;
    private Context context;
    private ArrayList<CallMemberModel> usersInCall = new ArrayList<>();
    private CallMemberInteractor callMemberInteractor;
    private ImageLoader mImageLoader;
    /**
     * Member whose picture is shown selected; fillView compares it by reference, and onUserClicked
     * finds its old index with indexOf when the selection moves.
     */
    private CallMemberModel selectedMember;

    public CallMembersRecyclerAdapter(Context context, List<CallMemberModel> usersInCall, CallMemberInteractor callMemberInteractor) {
        this.context = context;
        this.callMemberInteractor = callMemberInteractor;
        // Copies the element references into a list owned by the adapter, so adding to or removing
        // from the caller's list has no effect here, while the member objects themselves are
        // shared and changed by this adapter.
        this.usersInCall.addAll(usersInCall);
        mImageLoader =ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on so the holder can decide whether the add-more icon is visible.
        View v = LayoutInflater.from(context).inflate(R.layout.listitem_ongoing_call, parent, false);
            return new CallMembersRecyclerAdapter.ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CallMembersRecyclerAdapter.ViewHolder) {
            ((CallMembersRecyclerAdapter.ViewHolder) holder).fillView(position);
        }
    }

    @Override
    public int getItemCount(){
        return usersInCall.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row of a list with fewer than four members gets the add-more type.
        // Example: with 3 members, position 2 is ITEM_TYPE_ADD_MORE and positions 0 and 1 are
        // normal; with 4 or more members every row is normal.
        return (getItemCount() < 4 && position == (getItemCount() - 1)) ? ITEM_TYPE_ADD_MORE : ITEM_TYPE_NORMAL;
    }

    /**
     * Use this method to update the member's status live(while on call)
     * @param memberStateModelList A list of {@link CallMemberStateModel} of the users whose state has changed.
     */
    public void updateMembersStatus(List<CallMemberStateModel> memberStateModelList){
        // For each member the first state entry with the same user id wins. Members without an
        // entry keep their state, and entries that match no member are ignored. A full refresh
        // follows because any number of rows may have changed.
        for(CallMemberModel memberModel : usersInCall){
            for(CallMemberStateModel memberStateModel : memberStateModelList){
                if(memberStateModel.getUserId() == memberModel.getUserModel().getUserId()) {
                    memberModel.setMemberState(memberStateModel.getState());
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Use this method to update the action buttons of a member.
     * @param callMemberModel A {@link CallMemberModel} used for updating the member UI.
     */
    public void updateMemberTogglingButtons(CallMemberModel callMemberModel, int userId){
        // Only the first member with this user id is changed, and the passed model supplies just
        // its audio and video flags; nothing happens when no member matches.
        for(int i=0;i<usersInCall.size();i++){
            if(usersInCall.get(i).getUserModel().getUserId() == userId) {
                usersInCall.get(i).setHasAudioEnabled(callMemberModel.hasAudioEnabled());
                usersInCall.get(i).setHasVideoEnabled(callMemberModel.hasVideoEnabled());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Change the state of a member of the call like this.
     * @param callMemberStateModel The model that contains the user id and it's state.
     */
    public void updateMemberStatus(CallMemberStateModel callMemberStateModel){
        // The first member with the given id gets the new state, and only that row is rebound.
        for(int i=0;i<usersInCall.size();i++){
            if(usersInCall.get(i).getUserModel().getUserId() == callMemberStateModel.getUserId()) {
                usersInCall.get(i).setMemberState(callMemberStateModel.getState());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Removes a user from the list
     * @param removedMemberModel The user info that needs to be removed.
     */
    public void removeMember(RemovedMemberModel removedMemberModel){
        for(int i=0;i<usersInCall.size();i++){
            if(usersInCall.get(i).getUserModel().getUserId() == removedMemberModel.getUserId()) {
                // Removal and notifyItemRemoved use the same index, so RecyclerView can shift the
                // following rows.
                usersInCall.remove(i);
                notifyItemRemoved(i);
                // A removal can drop the list below four, which changes which row is the add-more
                // row; rebinding the new last row makes RecyclerView read its view type again.
                // Example: removing one of 4 members leaves 3, and index 2 now gets
                // ITEM_TYPE_ADD_MORE.
                if (!usersInCall.isEmpty() && usersInCall.size() < 4) {
                    notifyItemChanged(usersInCall.size() - 1);
                }
                break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.userPicture) ImageView userPicture;
        @BindView(R.id.txtName) TextView txtName;
        @BindView(R.id.txtPosition) TextView txtPosition;
        @BindView(R.id.button_mute_audio) ImageButton buttonMuteAudio;
        @BindView(R.id.button_mute_video) ImageButton buttonMuteVideo;
        @BindView(R.id.rlShadowContainer) RelativeLayout rlShadowContainer;
        @BindView(R.id.connection_lost) TextView connectionLost;
        @BindView(R.id.button_recall) ImageButton buttonRecall;
        @BindView(R.id.rlConnectionLostWrapper) RelativeLayout rlConnectionLostWrapper;
        @BindView(R.id.horizontalScroll) MyHorizontalScrollView horizontalScroll;
        @BindView(R.id.ivAddMore) ImageView ivAddMore;
        /**
         * Picture last selected through this holder; clearSelection unselects only this view, and
         * other rows lose their selection by being rebound.
         */
        private View lastSelectedView;
        int viewType;

        /**
         * Largest horizontal scroll offset of the row; calculateMaxScrollWidth sets it once.
         */
        int maxScrollViewScroll;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // Binding has to run first, because both following calls use horizontalScroll, which
            // stays null until bound.
            ButterKnife.bind(this, itemView);
            setScrollListeners();
            calculateMaxScrollWidth();
        }

        public void fillView(int position) {
            CallMemberModel callMemberModel = usersInCall.get(position);
            UserModel userModel = callMemberModel.getUserModel();

            mImageLoader.displayImage(Helper.getPicture(1, userModel.getProfilePicture(),1), userPicture, Helper.getDisplayImageOptions(1,false));
            txtName.setText(Html.fromHtml(userModel.getName()));
            // An empty or null job title hides the position line; the text is still set
            // afterwards.
            txtPosition.setVisibility(TextUtils.isEmpty(userModel.getJobTitle()) ? View.GONE : View.VISIBLE);
            txtPosition.setText(Html.fromHtml(userModel.getJobTitle()));
            setUpAddMoreButtonVisibility();
            // Selection is by object identity, so a member replaced by a new object with the same
            // id is no longer shown selected.
            userPicture.setSelected(callMemberModel == selectedMember);
            setUserAudioVideoEnabled(callMemberModel);
            setUserStatus(callMemberModel.getMemberState());
        }

        @OnClick(R.id.userPicture)
        public void onUserClicked() {
            // While the row is being removed, or before its position is known, the position is
            // NO_POSITION and the click is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (callMemberInteractor != null) {
                callMemberInteractor.showRemoteVideoStream(usersInCall.get(position).getUserModel().getUserId());
                clearSelection();
                // The previous index is read before selectedMember changes; -1 means nothing was
                // selected or the old member is gone. Both the old and the new row are rebound so
                // fillView recomputes their selected state. Example: moving the selection from 0
                // to 2 rebinds rows 0 and 2, and clicking row 2 again rebinds only row 2.
                int previous = usersInCall.indexOf(selectedMember);
                selectedMember = usersInCall.get(position);
                lastSelectedView = userPicture;
                userPicture.setSelected(true);
                if (previous != -1 && previous != position) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(position);
            }
        }

        @OnClick(R.id.button_mute_video)
        public void onMuteVideoClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // A null flag means the member has no video state to toggle. The alpha test accepts
            // the click only when the shadow container's alpha, which setScrollListeners derives
            // from how far the row is scrolled relative to 80dp, is above 0.65.
            if(usersInCall.get(getAdapterPosition()).hasVideoEnabled() != null && callMemberInteractor != null && rlShadowContainer.getAlpha() > 0.65) {
                // Flips the flag on the shared model, reports the new value, then redraws the
                // buttons directly instead of notifying the adapter.
                usersInCall.get(getAdapterPosition()).setHasVideoEnabled(!usersInCall.get(getAdapterPosition()).hasVideoEnabled());
                callMemberInteractor.muteVideo(usersInCall.get(getAdapterPosition()).getUserModel().getUserId(), usersInCall.get(getAdapterPosition()).hasVideoEnabled());
                setUserAudioVideoEnabled(usersInCall.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.button_mute_audio)
        public void onMuteAudioClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Same gating as the video button: a non-null audio flag, an interactor, and a shadow
            // alpha above 0.65.
            if(usersInCall.get(getAdapterPosition()).hasAudioEnabled() != null && callMemberInteractor != null && rlShadowContainer.getAlpha() > 0.65) {
                usersInCall.get(getAdapterPosition()).setHasAudioEnabled(!usersInCall.get(getAdapterPosition()).hasAudioEnabled());
                callMemberInteractor.muteAudio(usersInCall.get(getAdapterPosition()).getUserModel().getUserId(), usersInCall.get(getAdapterPosition()).hasAudioEnabled());
                setUserAudioVideoEnabled(usersInCall.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.button_recall)
        public void onRecallButtonClicked() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            if (callMemberInteractor != null) {
                callMemberInteractor.recallMember(usersInCall.get(getAdapterPosition()).getUserModel().getUserId());
                // The state is set to Connecting locally right after the recall request, so the
                // rebind shows the connecting text and hides the recall button until an update
                // arrives.
                usersInCall.get(getAdapterPosition()).setMemberState(CallMembersState.Connecting);
                notifyItemChanged(getAdapterPosition());
            }
        }

        public void clearSelection(){
            if(lastSelectedView != null){
                lastSelectedView.setSelected(false);
            }
        }

        private void setUpAddMoreButtonVisibility() {
            if (viewType == ITEM_TYPE_ADD_MORE) {
                ivAddMore.setVisibility(View.VISIBLE);
            } else {
                ivAddMore.setVisibility(View.GONE);
            }
        }

        /**
         * A null flag gives the inactive icon and unselected state but leaves the button's
         * visibility as it was; true gives the active icon and selected state.
         */
        private void setUserAudioVideoEnabled(CallMemberModel callMemberModel){
            if (callMemberModel.hasAudioEnabled() != null) {
                buttonMuteAudio.setVisibility(View.VISIBLE);
                if (callMemberModel.hasAudioEnabled()) {
                    buttonMuteAudio.setImageResource(R.drawable.ic_microphone_small_active);
                    buttonMuteAudio.setSelected(true);
                } else {
                    buttonMuteAudio.setImageResource(R.drawable.ic_microphone_small);
                    buttonMuteAudio.setSelected(false);
                }
            } else {
                buttonMuteAudio.setImageResource(R.drawable.ic_microphone_small);
                buttonMuteAudio.setSelected(false);
            }
            if (callMemberModel.hasVideoEnabled() != null) {
                buttonMuteVideo.setVisibility(View.VISIBLE);
                if (callMemberModel.hasVideoEnabled()) {
                    buttonMuteVideo.setImageResource(R.drawable.ico_black_end_video_small_active);
                    buttonMuteVideo.setSelected(true);
                } else {
                    buttonMuteVideo.setImageResource(R.drawable.ico_black_end_video_small);
                    buttonMuteVideo.setSelected(false);
                }
            } else {
                buttonMuteVideo.setImageResource(R.drawable.ico_black_end_video_small);
                buttonMuteVideo.setSelected(false);
            }
        }

        private void setUserStatus(CallMembersState callMemberState){
            // Every state other than Connected shows the wrapper and the recall button; the switch
            // below then sets the message and, for Connecting, hides the recall button again.
            if(callMemberState == CallMembersState.Connected){
                rlConnectionLostWrapper.setVisibility(View.INVISIBLE);
                buttonRecall.setVisibility(View.INVISIBLE);
            }else{
                rlConnectionLostWrapper.setVisibility(View.VISIBLE);
                buttonRecall.setVisibility(View.VISIBLE);
            }

            // Dark red is the default text color; only Connecting and the default branch switch it
            // to white.
            connectionLost.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
            switch (callMemberState){
                case Connected:
                    connectionLost.setText("");
                    break;
                case Busy:
                    connectionLost.setText(R.string.user_busy);
                    break;
                case Offline:
                    connectionLost.setText(R.string.user_offline);
                    break;
                case NotAnswering:
                    connectionLost.setText(R.string.user_not_answering);
                    break;
                case LeftCall:
                    connectionLost.setText(R.string.user_left);
                    break;
                case Connecting:
                    connectionLost.setTextColor(ContextCompat.getColor(context, R.color.white));
                    connectionLost.setText(R.string.user_connecting);
                    buttonRecall.setVisibility(View.INVISIBLE);
                    break;
                case Declined:
                    connectionLost.setText(R.string.user_declined);
                    break;
                default:
                    connectionLost.setTextColor(ContextCompat.getColor(context, R.color.white));
                    connectionLost.setText(R.string.user_connecting);
                    break;
            }
        }

        private void calculateMaxScrollWidth(){
            // A one-shot listener: on the first scroll change reported by the view tree, it
            // removes itself and records the content width minus the viewport width. Example: a
            // 500px child in a 300px scroll view gives 200.
            horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override public void onScrollChanged() {
                    horizontalScroll.getViewTreeObserver().removeOnScrollChangedListener(this);
                    maxScrollViewScroll = horizontalScroll.getChildAt(0).getMeasuredWidth() - horizontalScroll.getMeasuredWidth();
                }
            });
        }

        private void setScrollListeners() {
            horizontalScroll.setOnScrollChangedListener((currentHorizontalScroll, currentVerticalScroll, oldHS, oldVS) -> {
                // Alpha is the absolute scroll offset divided by 80dp converted to pixels, which
                // ties the mute buttons' 0.65 threshold to how far the row has been scrolled.
                rlShadowContainer.setAlpha(Math.abs(currentHorizontalScroll) / DensityUtils.convertDpToPixel(80, context));
                if(currentHorizontalScroll == maxScrollViewScroll){
                }
            });
        }
    }

}

package com.melrerio.chat;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.models.ChatUserAction;
import com.elrelix.chat.models.ChatUserViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One tab of the chat drawer in MainActivity (recents, groups, contacts or search results). Each
 * row shows the conversation's picture, name, online status, unread count and a subtext: the
 * contact's job or the last message, as chosen at construction. A null entry at the end stands
 * for the load-more spinner row. A tap opens the conversation. Conversations are matched by
 * GroupId.
 */
public class ChatUserRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * What the second line of a row shows.
     */
    public enum ChatSubtextType {
        Job,
        LastMessage
    }

    public final static int VIEW_TYPE_LOAD_MORE_PROGRESSBAR = 0;
    public final static int VIEW_TYPE_CHAT_USER = 1;

    public List<ChatUserViewModel> modelList;
    private final MainActivity activity;
    private final ChatSubtextType chatSubtextType;
    private final ChatProfilePicureUtils chatProfilePicureUtils;

    public ChatUserRecyclerAdapter(MainActivity activity, ChatSubtextType chatSubtextType) {
        this.activity = activity;
        this.chatSubtextType = chatSubtextType;
        this.chatProfilePicureUtils = new ChatProfilePicureUtils(activity);
        this.modelList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_LOAD_MORE_PROGRESSBAR) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_loadmore, parent, false);
            return new LoadMoreProgressBarViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_user, parent, false);
        return new ChatUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Spinner rows have nothing to bind.
        if (holder instanceof ChatUserViewHolder)
            ((ChatUserViewHolder) holder).fillView(modelList.get(position));
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return modelList.get(position) == null ? VIEW_TYPE_LOAD_MORE_PROGRESSBAR : VIEW_TYPE_CHAT_USER;
    }

    public ChatUserViewModel getItem(int position) {
        return modelList.get(position);
    }

    /**
     * Replaces the whole list; the caller's list is copied.
     */
    public void replaceData(List<ChatUserViewModel> users) {
        modelList.clear();
        modelList.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Appends a page. The spinner is removed first, so the new rows follow the last real one.
     */
    public void addAll(List<ChatUserViewModel> users) {
        removeBottomProgressBar();
        int start = modelList.size();
        modelList.addAll(users);
        notifyItemRangeInserted(start, users.size());
    }

    /**
     * With notify false the caller refreshes the list itself (for example after sorting).
     */
    public void addUserModel(ChatUserViewModel userModel, boolean notify) {
        modelList.add(userModel);
        if (notify)
            notifyItemInserted(modelList.size() - 1);
    }

    /**
     * Replaces the row of the same conversation, if this list has it.
     */
    public void updateUserModel(ChatUserViewModel userModel) {
        int position = indexOf(userModel.GroupId);
        if (position != -1) {
            modelList.set(position, userModel);
            notifyItemChanged(position);
        }
    }

    public void removeUserModel(ChatUserViewModel userModel) {
        removeContact(userModel.GroupId);
    }

    /**
     * Removes the conversation with this GroupId, if this list has it.
     */
    public void removeContact(String groupId) {
        int position = indexOf(groupId);
        if (position != -1) {
            modelList.remove(position);
            notifyItemRemoved(position);
        }
    }

    private int indexOf(String groupId) {
        if (groupId == null)
            return -1;
        for (int i = 0; i < modelList.size(); i++) {
            ChatUserViewModel model = modelList.get(i);
            if (model != null && groupId.equalsIgnoreCase(model.GroupId))
                return i;
        }
        return -1;
    }

    /**
     * Add bottom progress bar to end of this list
     */
    public void addBottomProgressBar() {
        modelList.add(null);
        notifyItemInserted(modelList.size() - 1);
    }

    /**
     * Remove bottom progress bar from end of this list; nothing happens when none is shown.
     */
    public void removeBottomProgressBar() {
        if (modelList.size() > 0) {
            int position = modelList.size() - 1;
            if (modelList.get(position) == null) {
                modelList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    public class ChatUserViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photo;
        ImageView status;
        TextView name;
        TextView subtext;
        TextView unread;

        public ChatUserViewHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.chatUserPhoto);
            status = (ImageView) itemView.findViewById(R.id.chatUserStatus);
            name = (TextView) itemView.findViewById(R.id.chatUserName);
            subtext = (TextView) itemView.findViewById(R.id.chatUserSubtext);
            unread = (TextView) itemView.findViewById(R.id.chatUserUnread);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && modelList.get(position) != null) {
                        activity.openChatWindowForUser(modelList.get(position), ChatUserAction.Message);
                    }
                }
            });
        }

        void fillView(ChatUserViewModel model) {
            photo.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
            chatProfilePicureUtils.loadProfileImage(model, photo);

            name.setText(model.FullName != null ? Html.fromHtml(model.FullName) : "");

            // Status "0" is online; groups have no status.
            if (model.IsGroup) {
                status.setVisibility(View.GONE);
            } else {
                status.setVisibility(View.VISIBLE);
                status.setImageDrawable(ContextCompat.getDrawable(activity,
                        "0".equals(model.getStatus()) ? R.drawable.online : R.drawable.offline));
            }

            String text;
            if (chatSubtextType == ChatSubtextType.Job) {
                text = model.CurrentJob;
            } else {
                text = model.LastMessage;
                if (TextUtils.isEmpty(text) && model.isLastMessageAttachment)
                    text = "Attachment";
            }
            subtext.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));

            if (model.NumUnread > 0) {
                unread.setText(String.format(Locale.US, "%d", model.NumUnread));
                unread.setVisibility(View.VISIBLE);
                name.setTypeface(null, Typeface.BOLD);
            } else {
                unread.setVisibility(View.GONE);
                name.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private class LoadMoreProgressBarViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreProgressBarViewHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Binds chat messages to ListView rows, using one layout for messages whose sender id equals the
 * logged-in user's id and another for everyone else. getView fills a recycled row through a
 * ViewHolder, styles the text balloon by message type and send state, and passes attachments to
 * SetupAttachments, which sorts them into videos, documents and photos and inflates child views
 * for them. Message text goes through setTextViewHTML, which turns web addresses into clickable
 * spans and swaps textual emoticons for images sized by the static height field.
 * notifyDataSetChanged recomputes each message's first- and last-in-group flags before the list
 * redraws. setmService swaps the Messenger that is handed to the long-click and retry listeners.
 */
package com.melrerio.chat;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Messenger;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.ChatTimestampViewUtils;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.exoplayer.PlayerActivity;
import com.elrelix.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ArrayAdapter over ChatMessageModel items with two view types, so the ListView only hands
 * getView a convertView inflated for the same type, and the ViewHolder kept in that view's tag
 * matches the layout being filled.
 */
public class ChatWindowAdapter extends ArrayAdapter<ChatMessageModel> {

    /**
     * Values returned by getItemViewType; both must stay below getViewTypeCount (2), because the
     * ListView uses them as indices into its recycler.
     */
    private static final int MY_MESSAGE_VIEW_TYPE = 0;
    private static final int CONTACT_MESSAGE_VIEW_TYPE = 1;
    /**
     * Text size in pixels of the last inflated message text view. It is static and shared by all
     * instances because the static addSmiles reads it; it stays 0 until the first row is inflated,
     * so emoticons drawn before then get zero height.
     */
    public static int height=0;
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Maps each quoted emoticon pattern to a drawable resource; it is filled once by the static
     * block and read by addSmiles. As a HashMap it gives no fixed order in which the emoticons are
     * tried.
     */
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * activity here; SetupAttachments uses these resources for its dp-to-pixel conversions.
     */
    Resources resources = getContext().getResources();
    private Messenger mService;
    private LayoutInflater mInflater;
    private Activity mContext;
    private MelrerioApplication globApp;
    /**
     * Only the retry listener created most recently is kept here, and setmService updates it
     * directly before the redraw.
     */
    private ChatListViewOfflineClickListener offlineListener;

    private final ChatProfilePicureUtils chatProfilePicureUtils;
    /**
     * Full profile picture height in pixels, read once from a dimension resource;
     * toggleChatUserProfilePicHeight switches a row between this height and 5 pixels.
     */
    private int chatProfilePictureSize;

    /**
     * Message types after which a new group starts: notifyDataSetChanged marks a message as first
     * in its group when the message before it has one of these types.
     */
    private ArrayList<Integer> defaultMessageTypes = new ArrayList<>(Arrays.asList(
        4,
        5,
        6
    ));

    /**
     * The list starts empty, and messages arrive through ArrayAdapter's own add and insert
     * methods. The Messenger is handed to each long-click and retry listener that getView creates.
     */
    public ChatWindowAdapter(Activity context, Messenger service) {
        super(context, R.layout.listitem_chatmessageowner, new ArrayList<ChatMessageModel>());
        this.mInflater = LayoutInflater.from(context);
        this.mService = service;
        this.mContext = context;
        globApp = (MelrerioApplication) context.getApplicationContext();

        chatProfilePicureUtils = new ChatProfilePicureUtils(mContext);

        // getDimensionPixelSize converts the dimension to whole pixels for the current display
        // density.
        chatProfilePictureSize = getContext().getResources().getDimensionPixelSize(R.dimen.chat_profile_picture_size);
    }

    /**
     * The new Messenger is also passed to the retry listener created last. The rows are then
     * redrawn, so every shown retry listener is rebuilt with the new Messenger.
     */
    public void setmService(Messenger service) {
        this.mService = service;

        if (offlineListener != null)
            offlineListener.setmService(service);
        // notifyDataSetChanged is posted to the UI thread because the ListView must be told of
        // changes there; it also reruns the grouping pass before the redraw.
        mContext.runOnUiThread(this::notifyDataSetChanged);
    }

    /**
     * Singleton image loader, used only for video thumbnails in SetupAttachments.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Builds or recycles the row for the message at position. The row kind decides which
     * ViewHolder fields exist: own rows fill chatText, chatTime and chatWhiteBalloon, contact rows
     * fill chatText2, chatTime2, tvFullName and chatBlueBalloon, and the fields of the other kind
     * stay null. Most visibilities, backgrounds, alphas and listeners are set again on each bind,
     * because a recycled row still carries the state of the message it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ChatMessageModel item = getItem(position);

        ViewHolder messageHolder;
        // A new long-click listener on each bind ties the row to this item. The link spans also
        // get it, so they can ignore taps while its options are shown.
        ChatListViewLongClickListener longClickListener = new ChatListViewLongClickListener(item, mContext, mService);
        int messageType = getItemViewType(position);

        // The child views are looked up only on a fresh inflation. The holder is then kept in the
        // view's tag and reused on later binds.
        if (v == null) {
            messageHolder = new ViewHolder();

            if (messageType == MY_MESSAGE_VIEW_TYPE) {
                v = mInflater.inflate(R.layout.listitem_chatmessageconnection, parent, false);

                messageHolder.chatProfile = (SimpleDraweeView) v.findViewById(R.id.chatProfile);
                messageHolder.chatText = (EmojiconTextView) v.findViewById(R.id.chatText);
                messageHolder.chatTime = (TextView) v.findViewById(R.id.chatTime);
                messageHolder.chatmessagefailedindicator = (TextView) v.findViewById(R.id.chatmessagefailedindicator);
                messageHolder.chatPostImagesList = (LinearLayout) v.findViewById(R.id.chatPostImagesList);
                messageHolder.chatWhiteBalloon = (RelativeLayout) v.findViewById(R.id.chatBlueBalloon);
                messageHolder.chatPostFileslist = (LinearLayout) v.findViewById(R.id.chatPostFileslist);
                messageHolder.chatMessageExtra = (TextView) v.findViewById(R.id.chatMessageExtra);
                messageHolder.elementBlue = (RelativeLayout) v.findViewById(R.id.elementBlue);
                
                // get the height of the text view to keep emoji smily size same as text      
                height=(int) messageHolder.chatText.getTextSize();

            } else {
                v = mInflater.inflate(R.layout.listitem_chatmessageowner, parent, false);

                messageHolder.chatProfile = (SimpleDraweeView) v.findViewById(R.id.chatProfile2);
                messageHolder.chatText2 = (EmojiconTextView) v.findViewById(R.id.chatText2);
                messageHolder.tvFullName = (TextView) v.findViewById(R.id.tvFullName2);
                messageHolder.chatBlueBalloon = (RelativeLayout) v.findViewById(R.id.chatWhiteBalloon);
                messageHolder.chatTime2 = (TextView) v.findViewById(R.id.chatTime2);
                messageHolder.chatPostImagesList2 = (LinearLayout) v.findViewById(R.id.chatPostImagesList2);
                messageHolder.chatPostFileslist2 = (LinearLayout) v.findViewById(R.id.chatPostFileslist2);
                messageHolder.chatMessageExtra1 = (TextView) v.findViewById(R.id.chatMessageExtra1);
                messageHolder.elementWhite = (RelativeLayout) v.findViewById(R.id.elementWhite);

                // get the height of the text view to keep emoji smily size same as text
                height=(int) messageHolder.chatText2.getTextSize();
            }

            // Both layouts provide a view with the videoList id, so this lookup is shared by both
            // row kinds.
            messageHolder.videoList = (LinearLayout) v.findViewById(R.id.videoList);

            v.setTag(messageHolder);
        }
        else {
            messageHolder = (ViewHolder) v.getTag();
        }
        // Formatted once here and written into chatTime or chatTime2 at the end of the matching
        // branch.
        final String time = Helper.getFormattedChatTime(item.TimeOfSendingI);

        if (messageType == MY_MESSAGE_VIEW_TYPE) {
            messageHolder.chatTime.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
        } else {
            messageHolder.tvFullName.setVisibility(item.shouldShowProfilePicture() ? View.VISIBLE : View.GONE);
            messageHolder.chatTime2.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
        }

        // When hidden, the picture is made INVISIBLE rather than GONE, so it keeps its width in
        // the row while its height drops to 5 pixels.
        toggleChatUserProfilePicHeight(messageHolder.chatProfile, item.shouldShowProfilePicture());
        messageHolder.chatProfile.setVisibility(item.shouldShowProfilePicture() ? View.VISIBLE : View.INVISIBLE);

        if (messageType == MY_MESSAGE_VIEW_TYPE) {

            // Rows are recycled, so the photo and file containers are emptied before
            // SetupAttachments adds this message's views.
            messageHolder.chatPostImagesList.removeAllViews();
            messageHolder.chatPostFileslist.removeAllViews();

            // Reads back the visibility just set, so the picture is fetched only for rows that
            // show it.
            if (messageHolder.chatProfile.getVisibility() == View.VISIBLE) {
                chatProfilePicureUtils.loadProfileImage(item.User, messageHolder.chatProfile);
            }
            
            // Own rows need non-empty content to show the text balloon, while contact rows below
            // only need the content to be non-null.
            if (item.Content.length() > 0) {

                // finalText is the content with its HTML removed, and the typed messages use it.
                // contentHasUrls wraps each substring matched by Patterns.WEB_URL in an anchor
                // whose href and text are that substring ($0), so setTextViewHTML can turn it into
                // a clickable span.
                String finalText = Html.fromHtml(item.Content).toString();
                String contentHasUrls = item.Content.replaceAll(Patterns.WEB_URL.pattern(), "<a href='$0'>$0</a>");

                messageHolder.chatText.setVisibility(View.VISIBLE);
                messageHolder.chatWhiteBalloon.setVisibility(View.VISIBLE);

                // Types 1 and 2 show the stripped text as plain text in a coloured balloon, with
                // no link or emoticon handling. setPadding takes pixels, so the 7 is not scaled by
                // density.
                if (item.MessageType !=null && item.MessageType == 1) {
                    messageHolder.elementBlue.setVisibility(View.VISIBLE);
                    messageHolder.chatMessageExtra.setVisibility(View.GONE);

                    messageHolder.chatWhiteBalloon
                            .setBackground(getContext().getResources().getDrawable(R.drawable.green_right));
                    messageHolder.chatText
                            .setTextColor(getContext().getResources().getColor(R.color.dark_green));
                    messageHolder.chatText.setPadding(7,7,7,7);
                    messageHolder.chatText.setText(finalText);
                } else if (item.MessageType !=null && item.MessageType == 2) {
                    messageHolder.elementBlue.setVisibility(View.VISIBLE);
                    messageHolder.chatMessageExtra.setVisibility(View.GONE);
                    messageHolder.chatWhiteBalloon
                            .setBackground(getContext().getResources().getDrawable(R.drawable.blue_right));
                    messageHolder.chatText
                            .setTextColor(getContext().getResources().getColor(R.color.light_blue));
                    messageHolder.chatText.setPadding(7,7,7,7);
                    messageHolder.chatText.setText(finalText);
                } else if (item.MessageType !=null && item.MessageType == 3) {
                    // Type 3 content is JSON. The row shows callerText when the "caller" field
                    // equals the logged-in user's id and calleeText otherwise; for example, caller
                    // 12 viewed by user 12 shows callerText, and viewed by user 40 shows
                    // calleeText. callText starts empty, so a parse failure leaves the text blank.
                    String callText = "";
                    try {
                        messageHolder.elementBlue.setVisibility(View.VISIBLE);
                        messageHolder.chatMessageExtra.setVisibility(View.GONE);
                        messageHolder.chatWhiteBalloon
                                .setBackground(getContext().getResources().getDrawable(R.drawable.red_right));
                        messageHolder.chatText
                                .setTextColor(getContext().getResources().getColor(R.color.dark_red));
                        messageHolder.chatText.setPadding(7,7,7,7);
                        JSONObject jsonObject = new JSONObject(finalText);
                        if (jsonObject.has("caller") && jsonObject.getInt("caller") == globApp.getLoggedUserId()) {
                            callText = jsonObject.getString("callerText");
                        } else {
                            callText = jsonObject.getString("calleeText");
                        }
                    } catch (NumberFormatException | JSONException e) {
                        // Only JSON and number-format errors are caught. The colours and padding
                        // set before the failure still apply, and the empty text is shown.
                        e.printStackTrace();
                    }
                    messageHolder.chatText.setText(Html.fromHtml(callText));
                } else {
                    // Any other type, including a null MessageType, gets the link and emoticon
                    // handling of setTextViewHTML. The final true sets isConversion, which makes
                    // links in own rows use xlight_blue.
                    messageHolder.chatMessageExtra.setVisibility(View.GONE);
                    messageHolder.elementBlue.setVisibility(View.VISIBLE);

                    setTextViewHTML(messageHolder.chatText, contentHasUrls, true, true, longClickListener);

                    // Built-in emojicon glyphs are sized to the current text size, matching the
                    // emoticon images that addSmiles sizes from height.
                    messageHolder.chatText.setEmojiconSize((int) messageHolder.chatText.getTextSize());

                    messageHolder.chatWhiteBalloon
                            .setBackground(mContext.getResources().getDrawable(R.drawable.blue_chat_balloon));
                    messageHolder.chatText.setTextColor(mContext.getResources().getColor(R.color.white));
                }
                // The text and the balloon both open the message options, so a long press anywhere
                // on the bubble works.
                messageHolder.chatText.setOnLongClickListener(longClickListener);
                messageHolder.chatWhiteBalloon.setOnLongClickListener(longClickListener);
                ViewHolder holder = messageHolder;
                // A tap on the text hands this item and the own-row time view to
                // ChatTimestampViewUtils.animateChatTimestamp.
                messageHolder.chatText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatTimestampViewUtils.animateChatTimestamp(item, holder.chatTime);
                    }
                });
            } else {

                // Without text the balloon is hidden. SetupAttachments can show it again for
                // documents, so the default background is restored here as well.
                messageHolder.chatText.setVisibility(View.GONE);
                messageHolder.chatWhiteBalloon.setVisibility(View.GONE);

                messageHolder.chatWhiteBalloon
                        .setBackground(mContext.getResources().getDrawable(R.drawable.blue_chat_balloon));
            }
            if (item.Attachments.size() > 0) {
                SetupAttachments(item, messageHolder.chatPostImagesList, messageHolder.chatPostFileslist,
                        messageHolder.videoList, messageHolder.chatWhiteBalloon, messageType);

            } else {
                // With no attachments all three containers are hidden, so a recycled row does not
                // show the previous message's media.
                messageHolder.chatPostFileslist.setVisibility(View.GONE);
                messageHolder.videoList.setVisibility(View.GONE);
                messageHolder.chatPostImagesList.setVisibility(View.GONE);
            }

            messageHolder.chatTime.setText(time);

            // IsSend 1 dims the balloon to half alpha and shows the time as usual.
            // SetupAttachments also treats the media of such messages as local and not yet
            // uploaded.
            if (item.IsSend == 1) {
                messageHolder.chatmessagefailedindicator.setVisibility(View.GONE);
                messageHolder.chatTime.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
                messageHolder.chatWhiteBalloon.setAlpha(0.5f);
            } else if (item.IsSend == 3) {
                if (item.isOfflineMessageBeingResent) {   // set click listener to null while sending the offline message
                    messageHolder.chatmessagefailedindicator.setOnClickListener(null);
                    messageHolder.chatmessagefailedindicator.setText(R.string.message_resending);
                } else {
                    // The field keeps only the most recently created retry listener. setmService
                    // redraws the rows, so each one gets a listener with the new Messenger.
                    offlineListener = new ChatListViewOfflineClickListener(item, mService, false, this);
                    messageHolder.chatmessagefailedindicator.setOnClickListener(offlineListener);
                    messageHolder.chatmessagefailedindicator.setText(R.string.message_not_sent_click_to_try_again);
                }
                // Failed messages (IsSend 3) show the indicator, dim the balloon and hide the
                // time, whether or not a resend is in progress.
                messageHolder.chatmessagefailedindicator.setVisibility(View.VISIBLE);
                messageHolder.chatWhiteBalloon.setAlpha(0.5f);
                messageHolder.chatTime.setVisibility(View.GONE);
            } else {
                // Any other IsSend value shows the balloon at full alpha and hides the failed
                // indicator.
                messageHolder.chatWhiteBalloon.setAlpha(1.0f);
                messageHolder.chatmessagefailedindicator.setVisibility(View.GONE);
                messageHolder.chatTime.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
            }
        } else if (messageType == CONTACT_MESSAGE_VIEW_TYPE) {

            // As for own rows, the attachment containers are emptied before this message's views
            // are added.
            messageHolder.chatPostImagesList2.removeAllViews();
            messageHolder.chatPostFileslist2.removeAllViews();

            if (messageHolder.chatProfile.getVisibility() == View.VISIBLE) {
                chatProfilePicureUtils.loadProfileImage(item.User, messageHolder.chatProfile);
            }

            // The name is cleared when FullName is null, so a recycled row does not keep the
            // previous sender's name.
            if (item.User.FullName != null)
                messageHolder.tvFullName.setText(Html.fromHtml(item.User.FullName));
            else
                messageHolder.tvFullName.setText("");

            // The contact branch repeats the type handling of own rows with left-side drawables.
            // Its default type passes isConversion false, so its links use light_blue.
            if (item.Content != null) {
                String finalText = Html.fromHtml(item.Content).toString();
                String contentHasUrls = item.Content.replaceAll(Patterns.WEB_URL.pattern(), "<a href='$0'>$0</a>");

                messageHolder.chatText2.setVisibility(View.VISIBLE);
                if (item.User.FullName != null)
                    messageHolder.tvFullName.setText(Html.fromHtml(item.User.FullName));
                messageHolder.chatBlueBalloon.setVisibility(View.VISIBLE);

                if (item.MessageType !=null && item.MessageType == 1) {
                    messageHolder.elementWhite.setVisibility(View.VISIBLE);
                    messageHolder.chatMessageExtra1.setVisibility(View.GONE);
                    messageHolder.chatText2
                            .setTextColor(getContext().getResources().getColor(R.color.dark_green));

                    messageHolder.chatBlueBalloon
                            .setBackground(getContext().getResources().getDrawable(R.drawable.green_left));
                    messageHolder.chatText2.setPadding(7,7,7,7);
                    messageHolder.chatText2.setText(finalText);
                } else if (item.MessageType !=null && item.MessageType == 2) {
                    messageHolder.elementWhite.setVisibility(View.VISIBLE);
                    messageHolder.chatMessageExtra1.setVisibility(View.GONE);
                    messageHolder.chatText2
                            .setTextColor(getContext().getResources().getColor(R.color.light_blue));

                    messageHolder.chatBlueBalloon
                            .setBackground(getContext().getResources().getDrawable(R.drawable.blue_left));
                    messageHolder.chatText2.setPadding(7,7,7,7);
                    messageHolder.chatText2.setText(finalText);
                } else if (item.MessageType !=null && item.MessageType == 3) {
                    String callText = "";
                    try {
                        messageHolder.elementWhite.setVisibility(View.VISIBLE);
                        messageHolder.chatMessageExtra1.setVisibility(View.GONE);
                        messageHolder.chatText2
                                .setTextColor(getContext().getResources().getColor(R.color.dark_red));
                        messageHolder.chatBlueBalloon
                                .setBackground(getContext().getResources().getDrawable(R.drawable.red_left));
                        messageHolder.chatText2.setPadding(7,7,7,7);
                        JSONObject jsonObject = new JSONObject(finalText);
                        if (jsonObject.has("caller") && jsonObject.getInt("caller") == globApp.getLoggedUserId()) {
                            callText = jsonObject.getString("callerText");
                        } else {
                            callText = jsonObject.getString("calleeText");
                        }
                    } catch (NumberFormatException | JSONException e) {
                        e.printStackTrace();
                    }
                    messageHolder.chatText2.setText(Html.fromHtml(callText));
                } else {
                    messageHolder.chatMessageExtra1.setVisibility(View.GONE);
                    messageHolder.elementWhite.setVisibility(View.VISIBLE);

                    setTextViewHTML(messageHolder.chatText2, contentHasUrls, true, false, longClickListener);

                    messageHolder.chatText2.setEmojiconSize((int) messageHolder.chatText2.getTextSize());

                    messageHolder.chatBlueBalloon
                            .setBackground(mContext.getResources().getDrawable(R.drawable.grey_chat_balloon));

                    messageHolder.chatText2.setTextColor(mContext.getResources().getColor(R.color.black));
                }

                messageHolder.chatText2.setOnLongClickListener(longClickListener);

                messageHolder.chatBlueBalloon.setOnLongClickListener(longClickListener);
                ViewHolder holder = messageHolder;
                messageHolder.chatText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChatTimestampViewUtils.animateChatTimestamp(item, holder.chatTime2);
                    }
                });
            } else {

                // As in own rows, the default grey background is restored because SetupAttachments
                // may show the balloon again for documents.
                messageHolder.chatText2.setVisibility(View.GONE);
                messageHolder.chatBlueBalloon.setVisibility(View.GONE);

                messageHolder.chatBlueBalloon
                        .setBackground(mContext.getResources().getDrawable(R.drawable.grey_chat_balloon));
            }
            // When attachments exist, the contact's text view is hidden even though content was
            // set above. Without attachments it is shown again.
            if (item.Attachments.size() > 0) {
                SetupAttachments(item, messageHolder.chatPostImagesList2, messageHolder.chatPostFileslist2,
                        messageHolder.videoList, messageHolder.chatBlueBalloon, messageType);
                messageHolder.chatText2.setVisibility(View.GONE);
            } else {
                messageHolder.chatPostFileslist2.setVisibility(View.GONE);
                messageHolder.videoList.setVisibility(View.GONE);
                messageHolder.chatPostImagesList2.setVisibility(View.GONE);
                messageHolder.chatText2.setVisibility(View.VISIBLE);
            }
            messageHolder.chatTime2.setText(time);
        }
        return v;
    }

    /**
     * Sets the layout height in pixels to chatProfilePictureSize or 5, then requests a new layout
     * so the recycled row resizes.
     */
    private void toggleChatUserProfilePicHeight(View view, boolean shouldShow) {
        ViewGroup.LayoutParams vParams = view.getLayoutParams();
        vParams.height = shouldShow ? chatProfilePictureSize : 5;
        view.setLayoutParams(vParams);
        view.requestLayout();
    }

    /**
     * Own and contact rows; this count must match the two type constants.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A row is own when the sender's UserId equals the logged-in user's Id. SetupAttachments
     * repeats the same comparison to pick the photo grid layout.
     */
    @Override
    public int getItemViewType(int position) {
		ChatMessageModel item = getItem(position);

        return item.User.UserId == globApp.getUserLoggedInfo().Id.intValue() ? MY_MESSAGE_VIEW_TYPE : CONTACT_MESSAGE_VIEW_TYPE;
    }

    /**
     * Cached child views of a row. Only the fields of the row's kind are filled (see getView);
     * chatProfile and videoList are used by both kinds.
     */
    private class ViewHolder {
        public SimpleDraweeView chatProfile;
        public TextView chatTime;
        public LinearLayout chatPostImagesList;
        public EmojiconTextView chatText;
        public RelativeLayout chatWhiteBalloon;
        public LinearLayout chatPostFileslist;
        public TextView chatmessagefailedindicator;
        public TextView chatMessageExtra;

        public LinearLayout videoList;
        public RelativeLayout elementBlue;
        public RelativeLayout elementWhite;

        // contact message views
        public TextView tvFullName;
        public EmojiconTextView chatText2;
        public RelativeLayout chatBlueBalloon;
        public LinearLayout chatPostFileslist2;
        public TextView chatTime2;
        public LinearLayout chatPostImagesList2;
        public TextView chatMessageExtra1;
    }

    /**
     * The three image slots of one photo-grid row. SetupAttachments hides or resizes them
     * according to the photo count.
     */
    private class ImagesHolder {
        public SimpleDraweeView chatattphoto;
        public SimpleDraweeView chatattphoto2;
        public SimpleDraweeView chatattphoto3;
    }

    private class VideoHolder {
        public ImageView videoThumbnail;
        public ImageView imgPlayVideo;
    }

    private class DocumentsHolder {

        public TextView docName;

        public ImageView docImage;
        public Button btnChatDownloadDocument;
        public Button btnChatPreviewDocument;
    }

    /**
     * Click handler for attachment photos. Type 1, the only type SetupAttachments creates, opens
     * GalleryActivity with every photo URL of the message.
     */
    private class ChatOnClickListener implements View.OnClickListener {

        private int actionType;
        private String[] actionData;

        public ChatOnClickListener(int actionType, String[] actionData) {

            this.actionType = actionType;
            this.actionData = actionData;
        }

        @Override
        public void onClick(View v) {

            if (this.actionType == 1) {

                Intent intentPhoto = new Intent(mContext, GalleryActivity.class);

                intentPhoto.putExtra("hasData", false);
                // SetupAttachments replaced the view id with the photo's index in actionData, so
                // the id serves as the gallery's start position.
                intentPhoto.putExtra("position", v.getId());
                intentPhoto.putExtra("images", actionData);

                mContext.startActivity(intentPhoto);
            } else if (this.actionType == 2) {
            } else if (this.actionType == 3) {
            }
        }
    }

    static {
		// Fills the emoticon map once, when the class loads. Keys that differ only in case, such
		// as ":o" and ":O" or ":p" and ":P", are separate entries because matching is
		// case-sensitive.
		addPattern(emoticons, ":)", R.drawable.cutesmile);
		addPattern(emoticons, ":D", R.drawable.grinning_face);
		addPattern(emoticons, ":*", R.drawable.kiss);
		addPattern(emoticons, ":(", R.drawable.sad);
		addPattern(emoticons, ":'(", R.drawable.crying);
		addPattern(emoticons, ":o", R.drawable.openmouth);
		addPattern(emoticons, ":O", R.drawable.openmouth);
		addPattern(emoticons, ":smiley:", R.drawable.smirking);
		addPattern(emoticons, ":smile:", R.drawable.smilingface_wierdyes);
		addPattern(emoticons, "^_^", R.drawable.smiling_eyes);
		addPattern(emoticons, "(:", R.drawable.smile);

        // All emojicon mapping//

        addPattern(emoticons, ":speechless:", R.drawable.anoyed);
        addPattern(emoticons, ":ghost:", R.drawable.boo);
        addPattern(emoticons, ":hat:", R.drawable.boss);
        addPattern(emoticons, "8-|", R.drawable.bossy);
        addPattern(emoticons, "8|", R.drawable.cool);
        addPattern(emoticons, ":P", R.drawable.yummy);
        addPattern(emoticons, ":p", R.drawable.openeye_tongue);
        addPattern(emoticons, "3-)", R.drawable.evil);
        addPattern(emoticons, ":makeup:", R.drawable.girl);
        addPattern(emoticons, ":student:", R.drawable.graduated);
        addPattern(emoticons, ":smallkiss:", R.drawable.kiss_smilyeyes);
        addPattern(emoticons, ":loveshy:", R.drawable.kissed);
        addPattern(emoticons, ":inlove:", R.drawable.love);
        addPattern(emoticons, ":money:", R.drawable.money);
        addPattern(emoticons, ":-P':", R.drawable.closedeye_tongue);
        addPattern(emoticons, ":angry:", R.drawable.angry);
        addPattern(emoticons, ":sick:", R.drawable.puke);
        addPattern(emoticons, ":shy:", R.drawable.relieved);
        addPattern(emoticons, ":skull:", R.drawable.skull);
        addPattern(emoticons, ":sleepy:", R.drawable.sleeping);
        addPattern(emoticons, ":awkward:", R.drawable.tired);
        addPattern(emoticons, ":humble:", R.drawable.worried);
    }

    /**
     * Pattern.quote makes the emoticon match literally; without it ":)" would hold an unbalanced
     * group and "^_^" would anchor to the start of the text.
     */
    private static void addPattern(Map<Pattern, Integer> map, String smile,
                                   int resource) {
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * Adds ImageSpans to a Spannable to replace textual emoticons like :) with
     * a graphical variant.
     *
     * @param context  A Context necessary to retrieve the graphics
     * @param spannable A Spannable where the text will be replaced
     * @return True if references were added
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // For each emoticon, every match is checked against the ImageSpans already in its range.
        // Spans lying wholly inside the match are removed and replaced, but a span reaching
        // outside it means another emoticon overlaps, so this match is skipped. In "(:)", "(:" and
        // ":)" overlap, and whichever pattern the HashMap yields first gets the image. The
        // spannable is changed in place.
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    Drawable myIcon =  context.getResources().getDrawable(entry.getValue());
                    // Each image is height pixels tall, and height plus the value
                    // DensityUtils.convertDpToPixel returns for 1.0f wide, so it follows the text
                    // size recorded in getView.
                    myIcon.setBounds(0, 0, (int)(height+DensityUtils.convertDpToPixel(1.0f, context)), height);
                    // ALIGN_BOTTOM lines the image up with the bottom of the line, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                    ImageSpan span = new ImageSpan(myIcon, ImageSpan.ALIGN_BOTTOM);
                    spannable.setSpan(span, matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return hasChanges;
    }

    /**
     * Provides a Spannable with graphical emoticons.
     *
     * @param context A Context necessary to retrieve the graphics
     * @param text    A CharSequence possibly containing emoticons
     * @return A Spannable with emoticons (if added)
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Builds a Spannable from the shared factory and adds emoticon spans to it; the boolean
        // from addSmiles is dropped.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Recomputes grouping on every call, including calls made by ArrayAdapter's add, insert and
     * remove while notifyOnChange is on, before the ListView redraws. The first pass sets
     * isFirstInMessageGroup, and the second reads those flags, so it must run after. Example: A
     * and B come from one user close in time, then C from another. Then A is first, B is not, and
     * C is first; A is not last, B is last because C is first, and C is last because it ends the
     * list.
     */
    @Override
    public void notifyDataSetChanged() {
        // 30 × 10 × 60,000,000 = 18,000,000,000. It is compared with the difference between two
        // TimeOfSendingI values, in that field's units.
        long _30_MINUTES = 30 * 10 * 60000000L;

        for (int i = 0; i < getCount(); i++) {
            ChatMessageModel message = getItem(i);

            // The first message always opens a group.
            if (i == 0) {
                message.isFirstInMessageGroup = true;
            } else {
                ChatMessageModel previousMessage = getItem(i - 1);

                // A message opens a new group when its sender differs from the previous one, when
                // the two send times are more than the threshold apart in either order, or when
                // the previous message's type is 4, 5 or 6.
                message.isFirstInMessageGroup = (message.User.UserId != previousMessage.User.UserId) ||
                        Math.abs(message.TimeOfSendingI - previousMessage.TimeOfSendingI) > _30_MINUTES
                        || defaultMessageTypes.contains(previousMessage.MessageType);
            }
        }

        for (int i = 0; i < getCount(); i++) {
            ChatMessageModel message = getItem(i);

            // A message closes its group when it is the list's last item or the next item opens a
            // new group. The short-circuit keeps getItem(i + 1) from running past the end.
            message.isLastInMessageGroup = (i == getCount() - 1 || getItem(i + 1).isFirstInMessageGroup);
        }

        // super notifies the ListView, which redraws with the updated flags.
        super.notifyDataSetChanged();
    }

    /**
     * Sorts the message's attachments into videos, documents and photos, then fills the
     * containers. If any video is present, only videos are laid out and the balloon is hidden.
     * Otherwise the document views are added, and then the photos are arranged in grid rows: 3 and
     * 4 photos get special layouts, and other counts get rows of three plus a final row for the
     * one or two left over. The grid layout depends on whether the sender is the logged-in user.
     */
    private void SetupAttachments(ChatMessageModel item, LinearLayout viewPhotos,
                                  LinearLayout viewFiles, LinearLayout videoListLayout,
                                  RelativeLayout chatBalloon, int itemViewType) {
        int countDocuments = 0;
        int countPhotos = 0;
        int countVideos = 0;
        ArrayList<UploadFile> documents = new ArrayList<UploadFile>();
        ArrayList<UploadFile> photos = new ArrayList<UploadFile>();
        ArrayList<UploadFile> videos = new ArrayList<UploadFile>();
        View chatFileView;
        View chatPhotoView;
        View chatVideoView;
        DocumentsHolder fileholder;
        ImagesHolder imageHolder;
        ChatOnClickListener clickListener = null;

        MimeTypeMap mime = MimeTypeMap.getSingleton();

        // IsPicture attachments are photos. Other attachments are classed by the MIME type that
        // MimeTypeMap gives their extension: a type containing "video" is a video, one containing
        // "gif" is shown as a photo, and anything else, including unknown or missing extensions,
        // is a document.
        for (int i = 0; i < item.Attachments.size(); i++) {
            if (item.Attachments.get(i).IsPicture) {
                photos.add(item.Attachments.get(i));
                countPhotos++;
            } else {

                String extension = item.Attachments.get(i).FileExtension;

                if (!TextUtils.isEmpty(extension)) {

                    // MimeTypeMap expects the extension without its dot, so ".mp4" becomes "mp4".
                    if (extension.charAt(0) == '.')
                        extension = extension.substring(1);

                    String type = mime.getMimeTypeFromExtension(extension);

                    if (type != null && type.contains("video")) {
                        videos.add(item.Attachments.get(i));
                        countVideos++;
                    } else if (type != null && type.contains("gif")) {
                        photos.add(item.Attachments.get(i));
                        countPhotos++;
                    } else {
                        documents.add(item.Attachments.get(i));
                        countDocuments++;
                    }
                } else {
                    documents.add(item.Attachments.get(i));
                    countDocuments++;
                }
            }
        }

        // The video container is shared by the whole row, so it is emptied here on each bind.
        videoListLayout.removeAllViews();


        if (countVideos > 0) {
            videoListLayout.setVisibility(View.VISIBLE);

            chatBalloon.setVisibility(View.GONE);

            for (int i = 0; i < videos.size(); i++) {
                final UploadFile videoFile = videos.get(i);
                chatVideoView = mInflater.inflate(R.layout.listitem_chatmessagevideo, null, false);

                FrameLayout frVideoHolder = (FrameLayout) chatVideoView.findViewById(R.id.frVideoHolder);

                // Own videos sit at the end edge and contact videos at the start edge, on the same
                // sides as their balloons.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (itemViewType == MY_MESSAGE_VIEW_TYPE) {
                    // own video
                    layoutParams.gravity = Gravity.END;
                } else {
                    // contact video
                    layoutParams.gravity = Gravity.START;
                }
                frVideoHolder.setLayoutParams(layoutParams);

                final VideoHolder videoHolder = new VideoHolder();
                videoHolder.videoThumbnail = (ImageView) chatVideoView
                        .findViewById(R.id.videoThumbnail);
                videoHolder.imgPlayVideo = (ImageView) chatVideoView.findViewById(R.id.imgPlayVideo);

                String imgUri = videoFile.TumbnailUri;

                if (item.IsSend == 1) {
                    imgUri = "file://" + imgUri;
                    chatVideoView.setAlpha(0.5f);
                } else {
                    chatVideoView.setAlpha(1.0f);
                }

                mImageLoader.displayImage(imgUri, videoHolder.videoThumbnail,
                        Helper.getDisplayImageOptions(7, false));

                chatVideoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A tap plays the video in PlayerActivity from a URL built by
                        // Helper.getPicture; for IsSend 1 a toast is shown instead.
                        if (item.IsSend != 1) {
                            String url = Helper.getPicture(7,
                                    videoFile.FileName, 5);

                            Intent mpdIntent = new Intent(getContext(), PlayerActivity.class)
                                    .setData(Uri.parse(url))
                                    .putExtra("content_id", "")
                                    .putExtra("content_type", 3)
                                    .putExtra("provider", "");


                            getContext().startActivity(mpdIntent);
                        } else {
                            Toast.makeText(getContext(), "Video not uploaded yet", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                videoListLayout.addView(chatVideoView);
            }
        } else {
            // Without videos the container is INVISIBLE, so it still takes its space in the
            // layout, and documents and photos are laid out instead.
            videoListLayout.setVisibility(View.INVISIBLE);

            viewFiles.removeAllViews();

            // Documents make the balloon visible even when the message has no text, and one file
            // view is inflated per document.
            if (countDocuments > 0) {
                viewFiles.setVisibility(View.VISIBLE);

                // show chat balloon
                chatBalloon.setVisibility(View.VISIBLE);

                for (int i = 0; i < documents.size(); i++) {

                    final UploadFile file = documents.get(i);

                    chatFileView = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null,
                            false);

                    fileholder = new DocumentsHolder();

                    fileholder.btnChatDownloadDocument = (Button) chatFileView
                            .findViewById(R.id.btnChatDownloadDocument);

                    fileholder.btnChatPreviewDocument = (Button) chatFileView
                            .findViewById(R.id.btnChatPreviewDocument);

                    fileholder.docImage = (ImageView) chatFileView.findViewById(R.id.docImage);

                    fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);

                    fileholder.docName.setText(file.FileName);


                    // Only own rows get white file names; contact rows keep the layout's colour.
                    if (itemViewType == MY_MESSAGE_VIEW_TYPE) {
                        // own file
                        fileholder.docName.setTextColor(mContext.getResources().getColor(R.color.white));
                    }


                    // The document icon is chosen by the extension with every dot removed, or by
                    // an empty string when the extension is null.
                    fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(),
                            file.FileExtension == null ? "" : file.FileExtension.replace(".", "")));
                    fileholder.docImage.setTag("opendocument/");

                    fileholder.btnChatDownloadDocument
                            .setBackground(mContext.getResources().getDrawable(R.drawable.button_shape));
                    fileholder.btnChatDownloadDocument
                            .setTextColor(mContext.getResources().getColor(R.color.grey));
                    // The preview button shows only when the extension is non-empty, MimeTypeMap
                    // knows it once a leading dot is dropped, and FileUtils.hasPreview accepts the
                    // MIME type.
                    if (file.FileExtension != null && !file.FileExtension.isEmpty()) {
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.FileExtension.charAt(0) == '.' ? file.FileExtension.substring(1) : file.FileExtension);
                        if (mimeType != null) {
                            if (!FileUtils.hasPreview(mimeType)) {
                                fileholder.btnChatPreviewDocument.setVisibility(View.GONE);
                            } else {
                                fileholder.btnChatPreviewDocument.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fileholder.btnChatPreviewDocument.setVisibility(View.GONE);
                        }
                    } else {
                        fileholder.btnChatPreviewDocument.setVisibility(View.GONE);
                    }

                    fileholder.btnChatPreviewDocument.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Preview wraps the file's sharing address in an embedded document
                            // viewer address and opens it in a custom tab. Unlike download, it
                            // does not replace spaces in NewFileName.
                            Uri webpage = Uri.parse("https://docs.google.com/gview?embedded=true&url=" + "https://files.example/file-sharing/" + file.NewFileName);


                            CustomTabActivityHelper.openCustomTab(mContext, webpage.toString());
                        }
                    });

                    fileholder.btnChatDownloadDocument.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Spaces in the stored file name become %20 before parsing, and
                            // DownloadManager carries out the transfer.
                            String url = "https://files.example/file-sharing/" + file.NewFileName.replaceAll(" ", "%20");
                            DownloadManager downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri uri = Uri.parse(url);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            downloadmanager.enqueue(request);
                            Toast toast = Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });

                    // For IsSend 1 both buttons are disabled and their backgrounds made fully
                    // transparent.
                    if (item.IsSend == 1) {
                        fileholder.btnChatDownloadDocument.getBackground().setAlpha(0);
                        fileholder.btnChatDownloadDocument.setEnabled(false);

                        fileholder.btnChatPreviewDocument.getBackground().setAlpha(0);
                        fileholder.btnChatPreviewDocument.setEnabled(false);

                        fileholder.docImage.setImageAlpha(255);
                    } else {
                        // setAlpha(1) sets the view alpha to 1.0f, which is fully opaque.
                        fileholder.btnChatDownloadDocument.setAlpha(1);
                        fileholder.btnChatDownloadDocument.setEnabled(true);

                        fileholder.btnChatPreviewDocument.setAlpha(1);
                        fileholder.btnChatPreviewDocument.setEnabled(true);

                        fileholder.docImage.setImageAlpha(255);
                    }

                    viewFiles.addView(chatFileView);
                }
            } else {
                // With no documents, the balloon shows only if the message has text.
                if (item.Content != null && item.Content.length() > 0)
                    chatBalloon.setVisibility(View.VISIBLE);
                else
                    chatBalloon.setVisibility(View.GONE);
                viewFiles.setVisibility(View.INVISIBLE);
            }

            viewPhotos.removeAllViews();

            if (countPhotos > 0) {

                // images holds a URL for each photo, in photos order. Each grid view later gets
                // its photo's index as its id, so ChatOnClickListener can open the gallery at that
                // photo.
                String[] images = new String[countPhotos];
                for (int i = 0; i < photos.size(); i++){
                    images[i] = Helper.getPicture(7, photos.get(i).NewFileName,
                            5);
                }
                // A single listener, built only when photos exist, is shared by all the photo
                // views of the message.
                clickListener = new ChatOnClickListener(1, images);
            }

            // Four photos use two rows of two. i takes 2 and then 4, so the rows show photos 0 and
            // 1, then 2 and 3, in slots 2 and 3 with slot 1 hidden.
            if (countPhotos == 4) {
                for (int i = 2; i <= 4; i += 2) {
                    if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                        chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
                    } else {
                        chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
                    }


                    imageHolder = new ImagesHolder();

                    imageHolder.chatattphoto = (SimpleDraweeView) chatPhotoView
                            .findViewById(R.id.chatattphoto);
                    imageHolder.chatattphoto2 = (SimpleDraweeView) chatPhotoView
                            .findViewById(R.id.chatattphoto2);
                    imageHolder.chatattphoto3 = (SimpleDraweeView) chatPhotoView
                            .findViewById(R.id.chatattphoto3);

                    imageHolder.chatattphoto.setVisibility(View.GONE);

                    // 150dp converted to pixels for the current display, for example 300 pixels at
                    // density 2.
                    int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                            resources.getDisplayMetrics());

                    imageHolder.chatattphoto2.getLayoutParams().height = pixels;
                    imageHolder.chatattphoto3.getLayoutParams().height = pixels;

                    // For IsSend 1, an attachment found at PicIndex in item.Attachments supplies a
                    // local thumbnail, drawn at alpha 100 until IsUploaded and at 255 after. When
                    // PicIndex is out of range, the picture is loaded by NewFileName instead. The
                    // same rule recurs in every grid below.
                    if (item.IsSend == 1) {

                        if (item.Attachments.size() > photos.get(i - 2).PicIndex) {

                            UploadFile m = item.Attachments.get(photos.get(i - 2).PicIndex);

                            imageHolder.chatattphoto2.setTag(photos.get(i - 2).FileName);

                            if (m.IsUploaded)
                                imageHolder.chatattphoto2.setImageAlpha(255);
                            else
                                imageHolder.chatattphoto2.setImageAlpha(100);

                            PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto2);
                        } else {
                            imageHolder.chatattphoto2.setImageAlpha(255);

                            PhotoHelper.loadPicture(mContext, photos.get(i - 2).NewFileName,
                                    imageHolder.chatattphoto2);
                        }

                        if (item.Attachments.size() > photos.get(i - 1).PicIndex) {

                            UploadFile m = item.Attachments.get(photos.get(i - 1).PicIndex);

                            imageHolder.chatattphoto3.setTag(photos.get(i - 1).FileName);

                            if (m.IsUploaded)
                                imageHolder.chatattphoto3.setImageAlpha(255);
                            else
                                imageHolder.chatattphoto3.setImageAlpha(100);

                            PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto3);
                        } else {
                            imageHolder.chatattphoto3.setImageAlpha(255);

                            PhotoHelper.loadPicture(mContext, photos.get(i - 1).NewFileName,
                                    imageHolder.chatattphoto3);
                        }
                    } else {

                        imageHolder.chatattphoto2.setImageAlpha(255);
                        PhotoHelper.loadPicture(mContext, photos.get(i - 2).NewFileName,
                                imageHolder.chatattphoto2);

                        imageHolder.chatattphoto3.setImageAlpha(255);
                        PhotoHelper.loadPicture(mContext, photos.get(i - 1).NewFileName,
                                imageHolder.chatattphoto3);
                    }

                    // setId replaces the layout ids, which were already used to find the views
                    // above, with photo indices that serve as gallery positions.
                    if (clickListener != null) {
                        imageHolder.chatattphoto2.setId(i - 2);
                        imageHolder.chatattphoto3.setId(i - 1);

                        imageHolder.chatattphoto2.setOnClickListener(clickListener);
                        imageHolder.chatattphoto3.setOnClickListener(clickListener);
                    }

                    viewPhotos.setVisibility(View.VISIBLE);

                    viewPhotos.addView(chatPhotoView);
                }

            } else if (countPhotos == 3) {

                // Three photos use two rows. The first shows photo 2 alone in slot 3, 200dp tall
                // (300dp on tablets); the second shows photos 0 and 1, 150dp tall (250dp on
                // tablets). So the third photo appears above the first two.
                if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                    chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
                } else {
                    chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
                }


                imageHolder = new ImagesHolder();

                imageHolder.chatattphoto = (SimpleDraweeView) chatPhotoView
                        .findViewById(R.id.chatattphoto);
                imageHolder.chatattphoto2 = (SimpleDraweeView) chatPhotoView
                        .findViewById(R.id.chatattphoto2);
                imageHolder.chatattphoto3 = (SimpleDraweeView) chatPhotoView
                        .findViewById(R.id.chatattphoto3);

                imageHolder.chatattphoto.setVisibility(View.GONE);
                imageHolder.chatattphoto2.setVisibility(View.GONE);
                int pixels;
                if (globApp.getResources().getBoolean(R.bool.isTablet)) {
                    pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                            resources.getDisplayMetrics());
                } else {
                    pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                            resources.getDisplayMetrics());
                }
                imageHolder.chatattphoto3.getLayoutParams().height = pixels;

                if (item.IsSend == 1) {

                    if (item.Attachments.size() > photos.get(countPhotos - 1).PicIndex) {

                        UploadFile m = item.Attachments.get(photos.get(countPhotos - 1).PicIndex);

                        imageHolder.chatattphoto3.setTag(photos.get(countPhotos - 1).FileName);

                        if (m.IsUploaded)
                            imageHolder.chatattphoto3.setImageAlpha(255);
                        else
                            imageHolder.chatattphoto3.setImageAlpha(100);

                        PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto3);
                    } else {
                        imageHolder.chatattphoto3.setImageAlpha(255);

                        PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 1).NewFileName,
                                imageHolder.chatattphoto3);
                    }
                } else {

                    imageHolder.chatattphoto3.setImageAlpha(255);
                    PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 1).NewFileName,
                            imageHolder.chatattphoto3);
                }

                if (clickListener != null) {
                    // countPhotos - 1 is 2 here, matching images[2].
                    imageHolder.chatattphoto3.setId(countPhotos - 1);
                    imageHolder.chatattphoto3.setOnClickListener(clickListener);
                }

                viewPhotos.setVisibility(View.VISIBLE);

                viewPhotos.addView(chatPhotoView);

                // Second row of the three-photo case, holding photos 0 and 1.
                if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                    chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
                } else {
                    chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
                }

                imageHolder = new ImagesHolder();

                imageHolder.chatattphoto = (SimpleDraweeView) chatPhotoView
                        .findViewById(R.id.chatattphoto);
                imageHolder.chatattphoto2 = (SimpleDraweeView) chatPhotoView
                        .findViewById(R.id.chatattphoto2);
                imageHolder.chatattphoto3 = (SimpleDraweeView) chatPhotoView
                        .findViewById(R.id.chatattphoto3);

                if (globApp.getResources().getBoolean(R.bool.isTablet)) {
                    pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                            resources.getDisplayMetrics());
                } else {
                    pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                            resources.getDisplayMetrics());
                }
                imageHolder.chatattphoto2.getLayoutParams().height = pixels;
                imageHolder.chatattphoto3.getLayoutParams().height = pixels;

                imageHolder.chatattphoto.setVisibility(View.GONE);

                if (item.IsSend == 1) {
                    if (item.Attachments.size() > photos.get(0).PicIndex) {

                        imageHolder.chatattphoto2.setTag(photos.get(0).FileName);

                        UploadFile m = item.Attachments.get(photos.get(0).PicIndex);

                        if (m.IsUploaded)
                            imageHolder.chatattphoto2.setImageAlpha(255);
                        else
                            imageHolder.chatattphoto2.setImageAlpha(100);

                        PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto2);
                    } else {
                        imageHolder.chatattphoto2.setImageAlpha(255);
                        PhotoHelper.loadPicture(mContext, photos.get(0).NewFileName,
                                imageHolder.chatattphoto2);
                    }

                    if (item.Attachments.size() > photos.get(1).PicIndex) {
                        imageHolder.chatattphoto3.setTag(photos.get(1).FileName);

                        UploadFile m = item.Attachments.get(photos.get(1).PicIndex);

                        if (m.IsUploaded)
                            imageHolder.chatattphoto3.setImageAlpha(255);
                        else
                            imageHolder.chatattphoto3.setImageAlpha(100);

                        PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto3);
                    } else {
                        imageHolder.chatattphoto3.setImageAlpha(255);

                        PhotoHelper.loadPicture(mContext, photos.get(1).NewFileName,
                                imageHolder.chatattphoto3);
                    }
                } else {

                    imageHolder.chatattphoto2.setImageAlpha(255);
                    PhotoHelper.loadPicture(mContext, photos.get(0).NewFileName,
                            imageHolder.chatattphoto2);

                    imageHolder.chatattphoto3.setImageAlpha(255);
                    PhotoHelper.loadPicture(mContext, photos.get(1).NewFileName,
                            imageHolder.chatattphoto3);
                }

                if (clickListener != null) {
                    imageHolder.chatattphoto2.setId(0);
                    imageHolder.chatattphoto3.setId(1);

                    imageHolder.chatattphoto2.setOnClickListener(clickListener);
                    imageHolder.chatattphoto3.setOnClickListener(clickListener);
                }

                viewPhotos.setVisibility(View.VISIBLE);

                viewPhotos.addView(chatPhotoView);

            } else {
                // General case for any other count. With 7 photos, partitions = 7 - 1 = 6, so i
                // takes 3 and 6 and builds rows for photos 0-2 and 3-5; modular = 1 then adds a
                // single-photo row for photo 6. With 1 or 2 photos partitions is 0 and only the
                // remainder row is built, and with 0 photos nothing is added.
                int partitions = countPhotos - (countPhotos % 3);

                // Each full row shows photos i-3, i-2 and i-1 in slots 1, 2 and 3, at the layout's
                // own heights.
                for (int i = 3; i <= partitions; i += 3) {
                    if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                        chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
                    } else {
                        chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
                    }

                    imageHolder = new ImagesHolder();

                    imageHolder.chatattphoto = (SimpleDraweeView) chatPhotoView
                            .findViewById(R.id.chatattphoto);
                    imageHolder.chatattphoto2 = (SimpleDraweeView) chatPhotoView
                            .findViewById(R.id.chatattphoto2);
                    imageHolder.chatattphoto3 = (SimpleDraweeView) chatPhotoView
                            .findViewById(R.id.chatattphoto3);

                    if (item.IsSend == 1) {
                        if (item.Attachments.size() > photos.get(i - 3).PicIndex) {
                            UploadFile m = item.Attachments.get(photos.get(i - 3).PicIndex);

                            imageHolder.chatattphoto.setTag(photos.get(i - 3).FileName);

                            if (m.IsUploaded)
                                imageHolder.chatattphoto.setImageAlpha(255);
                            else
                                imageHolder.chatattphoto.setImageAlpha(100);

                            PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto);
                        } else {
                            imageHolder.chatattphoto.setImageAlpha(255);
                            PhotoHelper.loadPicture(mContext, photos.get(i - 3).NewFileName,
                                    imageHolder.chatattphoto);
                        }

                        if (item.Attachments.size() > photos.get(i - 2).PicIndex) {
                            UploadFile m = item.Attachments.get(photos.get(i - 2).PicIndex);
                            imageHolder.chatattphoto2.setTag(photos.get(i - 2).FileName);

                            if (m.IsUploaded)
                                imageHolder.chatattphoto2.setImageAlpha(255);
                            else
                                imageHolder.chatattphoto2.setImageAlpha(100);

                            PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto2);
                        } else {
                            imageHolder.chatattphoto2.setImageAlpha(255);
                            PhotoHelper.loadPicture(mContext, photos.get(i - 2).NewFileName,
                                    imageHolder.chatattphoto2);
                        }

                        if (item.Attachments.size() > photos.get(i - 1).PicIndex) {
                            UploadFile m = item.Attachments.get(photos.get(i - 1).PicIndex);
                            imageHolder.chatattphoto3.setTag(photos.get(i - 1).FileName);

                            if (m.IsUploaded)
                                imageHolder.chatattphoto3.setImageAlpha(255);
                            else
                                imageHolder.chatattphoto3.setImageAlpha(100);

                            PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto3);
                        } else {
                            imageHolder.chatattphoto3.setImageAlpha(255);
                            PhotoHelper.loadPicture(mContext, photos.get(i - 1).NewFileName,
                                    imageHolder.chatattphoto3);
                        }
                    } else {
                        imageHolder.chatattphoto.setImageAlpha(255);
                        PhotoHelper.loadPicture(mContext, photos.get(i - 3).NewFileName,
                                imageHolder.chatattphoto);

                        imageHolder.chatattphoto2.setImageAlpha(255);
                        PhotoHelper.loadPicture(mContext, photos.get(i - 2).NewFileName,
                                imageHolder.chatattphoto2);

                        imageHolder.chatattphoto3.setImageAlpha(255);
                        PhotoHelper.loadPicture(mContext, photos.get(i - 1).NewFileName,
                                imageHolder.chatattphoto3);
                    }

                    if (clickListener != null) {
                        imageHolder.chatattphoto.setId(i - 3);
                        imageHolder.chatattphoto2.setId(i - 2);
                        imageHolder.chatattphoto3.setId(i - 1);

                        imageHolder.chatattphoto.setOnClickListener(clickListener);
                        imageHolder.chatattphoto2.setOnClickListener(clickListener);
                        imageHolder.chatattphoto3.setOnClickListener(clickListener);
                    }

                    viewPhotos.setVisibility(View.VISIBLE);

                    viewPhotos.addView(chatPhotoView);
                }

                int modular = countPhotos % 3;

                if (modular > 0) {
                    // With two left over, photos countPhotos-2 and countPhotos-1 fill slots 1 and
                    // 2.
                    if (modular == 2) {

                        if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                            chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
                        } else {
                            chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
                        }

                        imageHolder = new ImagesHolder();

                        imageHolder.chatattphoto = (SimpleDraweeView) chatPhotoView
                                .findViewById(R.id.chatattphoto);
                        imageHolder.chatattphoto2 = (SimpleDraweeView) chatPhotoView
                                .findViewById(R.id.chatattphoto2);
                        imageHolder.chatattphoto3 = (SimpleDraweeView) chatPhotoView
                                .findViewById(R.id.chatattphoto3);

                        // After full rows (5, 8 and so on photos), the two slots are 100dp tall
                        // and slot 3 stays visible with a transparent background. With exactly 2
                        // photos they are 150dp tall and slot 3 is hidden.
                        if (countPhotos > 3) {
                            imageHolder.chatattphoto3.setVisibility(View.VISIBLE);
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                                    resources.getDisplayMetrics());

                            imageHolder.chatattphoto.getLayoutParams().height = pixels;
                            imageHolder.chatattphoto2.getLayoutParams().height = pixels;

                            imageHolder.chatattphoto3.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                                    resources.getDisplayMetrics());

                            imageHolder.chatattphoto.getLayoutParams().height = pixels;
                            imageHolder.chatattphoto2.getLayoutParams().height = pixels;

                            imageHolder.chatattphoto3.setVisibility(View.GONE);
                        }

                        if (item.IsSend == 1) {
                            if (item.Attachments.size() > photos.get(countPhotos - 2).PicIndex) {
                                UploadFile m = item.Attachments.get(photos.get(countPhotos - 2).PicIndex);
                                imageHolder.chatattphoto.setTag(photos.get(countPhotos - 2).FileName);

                                if (m.IsUploaded)
                                    imageHolder.chatattphoto.setImageAlpha(255);
                                else
                                    imageHolder.chatattphoto.setImageAlpha(100);

                                PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto);
                            } else {

                                imageHolder.chatattphoto.setImageAlpha(255);
                                PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 2).NewFileName,
                                        imageHolder.chatattphoto);
                            }

                            if (item.Attachments.size() > photos.get(countPhotos - 1).PicIndex) {
                                UploadFile m = item.Attachments.get(photos.get(countPhotos - 1).PicIndex);
                                imageHolder.chatattphoto2.setTag(photos.get(countPhotos - 1).FileName);

                                if (m.IsUploaded)
                                    imageHolder.chatattphoto2.setImageAlpha(255);
                                else
                                    imageHolder.chatattphoto2.setImageAlpha(100);

                                PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto2);
                            } else {
                                imageHolder.chatattphoto2.setImageAlpha(255);
                                PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 1).NewFileName,
                                        imageHolder.chatattphoto2);
                            }
                        } else {
                            imageHolder.chatattphoto.setImageAlpha(255);
                            PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 2).NewFileName,
                                    imageHolder.chatattphoto);

                            imageHolder.chatattphoto2.setImageAlpha(255);
                            PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 1).NewFileName,
                                    imageHolder.chatattphoto2);
                        }

                        if (clickListener != null) {
                            imageHolder.chatattphoto.setId(countPhotos - 2);
                            imageHolder.chatattphoto2.setId(countPhotos - 1);

                            imageHolder.chatattphoto.setOnClickListener(clickListener);
                            imageHolder.chatattphoto2.setOnClickListener(clickListener);
                        }

                        viewPhotos.setVisibility(View.VISIBLE);

                        viewPhotos.addView(chatPhotoView);

                    } else {

                        // With one left over, the last photo fills slot 1 alone, and slots 2 and 3
                        // are hidden.
                        if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                            chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
                        } else {
                            chatPhotoView = mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
                        }

                        imageHolder = new ImagesHolder();

                        imageHolder.chatattphoto = (SimpleDraweeView) chatPhotoView
                                .findViewById(R.id.chatattphoto);
                        imageHolder.chatattphoto2 = (SimpleDraweeView) chatPhotoView
                                .findViewById(R.id.chatattphoto2);
                        imageHolder.chatattphoto3 = (SimpleDraweeView) chatPhotoView
                                .findViewById(R.id.chatattphoto3);

                        imageHolder.chatattphoto2.setVisibility(View.GONE);
                        imageHolder.chatattphoto3.setVisibility(View.GONE);
                        // On tablets the photo is 640dp by 400dp. For own messages a left margin
                        // of screen width minus 75dp minus the photo width pushes it right; at
                        // density 2 on a 1600-pixel-wide screen that is 1600 - (150 + 1280) = 170
                        // pixels.
                        if (globApp.getResources().getBoolean(R.bool.isTablet)) {
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 640,
                                    resources.getDisplayMetrics());

                            int heightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400,
                                    resources.getDisplayMetrics());
                            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(pixels, heightPixels);

                            DisplayMetrics dm = new DisplayMetrics();
                            // The cast needs the adapter's context to be a ChatWindowActivity; any
                            // other activity throws ClassCastException here.
                            ChatWindowActivity chatWindowActivity = (ChatWindowActivity) getContext();
                            chatWindowActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                            if (item.User.UserId == globApp.getUserLoggedInfo().Id.intValue()) {
                                lparams.leftMargin = dm.widthPixels - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                                        resources.getDisplayMetrics()) + pixels);
                            }
                            imageHolder.chatattphoto.setLayoutParams(lparams);
                        } else {
                            // On phones only the height is set, to 200dp.
                            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                                    resources.getDisplayMetrics());
                            imageHolder.chatattphoto.getLayoutParams().height = pixels;
                        }

                        if (item.IsSend == 1) {
                            if (item.Attachments.size() > photos.get(countPhotos - 1).PicIndex) {
                                UploadFile m = item.Attachments.get(photos.get(countPhotos - 1).PicIndex);
                                imageHolder.chatattphoto.setTag(photos.get(countPhotos - 1).FileName);

                                if (m.IsUploaded)
                                    imageHolder.chatattphoto.setImageAlpha(255);
                                else
                                    imageHolder.chatattphoto.setImageAlpha(100);

                                PhotoHelper.loadLocalPicture(m.TumbnailUri, imageHolder.chatattphoto);
                            } else {
                                imageHolder.chatattphoto.setImageAlpha(255);
                                PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 1).NewFileName,
                                        imageHolder.chatattphoto);
                            }
                        } else {
                            imageHolder.chatattphoto.setImageAlpha(255);
                            PhotoHelper.loadPicture(mContext, photos.get(countPhotos - 1).NewFileName,
                                    imageHolder.chatattphoto);
                        }

                        if (clickListener != null) {
                            imageHolder.chatattphoto.setId(countPhotos - 1);
                            imageHolder.chatattphoto.setOnClickListener(clickListener);
                        }

                        viewPhotos.setVisibility(View.VISIBLE);

                        viewPhotos.addView(chatPhotoView);
                    }
                }
            }
        }
    }

    /**
     * Replaces one URLSpan with a MelrerioClickableSpan over the same range and with the same
     * flags. The start, end and flags are read before the old span is removed.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean chageColor, boolean isConversion, ChatListViewLongClickListener longClickListener) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), chageColor, isConversion, longClickListener);
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Prepares message HTML for display. Newlines become <br/> so Html.fromHtml keeps the line
     * breaks, anchors become MelrerioClickableSpans, and textual emoticons become images.
     */
    protected void setTextViewHTML(TextView text, String html, boolean chageColor, boolean isConversion, ChatListViewLongClickListener longClickListener) {
        String content = html.replaceAll("\n", "<br/>");
        CharSequence sequence = Html.fromHtml(content);

        // If parsing yields no text, the raw string is used unchanged, so any tags show as typed.
        if (TextUtils.isEmpty(sequence))
            sequence = html;

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The spans are collected into an array before the loop, so replacing them while iterating
        // does not change the array.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, chageColor, isConversion, longClickListener);
        }
        text.setText(ChatWindowAdapter.getSmiledText(mContext, strBuilder));
        // LinkMovementMethod routes taps to the clickable spans; without it the links would not
        // respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Link span whose tap opens a custom tab and whose colour depends on the row kind;
     * isConnection holds the constructor's isConversion flag.
     */
    private class MelrerioClickableSpan extends ClickableSpan {
        private boolean setColor;
        private boolean isConnection;
        private final ChatListViewLongClickListener longClickListener;
        private String url;

        public MelrerioClickableSpan(String strURL, boolean setColor, boolean isConversion, ChatListViewLongClickListener longClickListener) {
            this.url = strURL;
            this.setColor = setColor;
            this.isConnection = isConversion;
            this.longClickListener = longClickListener;
        }


        @Override
        public void onClick(View tv) {
            // Taps are ignored while the row's long-click listener reports its options shown, so a
            // long press does not also follow the link.
            if (!longClickListener.isMessageOptionsShown) {

                if (Patterns.WEB_URL.matcher(url).matches()) {
                    if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
                        // The url field itself is changed, so later taps reuse the prefixed value.
                        url = "http://" + url;
                    }
                    CustomTabActivityHelper.openCustomTab(mContext, url);
                } else {
                    try {//check for openlink
                        // A URL with no "/" makes indexOf return -1, so substring throws; the
                        // catch prints the trace and the tap does nothing.
                        if (url.substring(0, url.indexOf("/")).equals("openlink")) {
                            String link = url.substring(url.indexOf("/") + 1);

                            if (TextUtils.isEmpty(Uri.parse(link).getScheme())){
                                link = "http://" + link;
                            }
                            CustomTabActivityHelper.openCustomTab(mContext, link);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false); // set to false to remove underline
            // Own rows (isConversion true) get xlight_blue links and contact rows get light_blue.
            // With setColor false, the paint's colour is left as it is.
            if (setColor && !isConnection)
                ds.setColor(ContextCompat.getColor(mContext, R.color.light_blue));

            if (setColor && isConnection)
                ds.setColor(ContextCompat.getColor(mContext, R.color.xlight_blue));
        }

    }
}

/*
 * Renders a group chat conversation as list rows, using one of two row layouts per message
 * depending on whether isMyMessage places it on the own side or the contact side.
 * notifyDataSetChanged marks where each run of consecutive messages starts and ends before the
 * list redraws, and getView then fills a recycled ViewHolder for each position. Text bodies pass
 * through setTextViewHTML, which turns links into clickable spans and emoticon codes into inline
 * images sized by the static height that getView records. SetupAttachments sorts attachments into
 * videos, documents and photos and lays each group out as rows. The Messenger given at
 * construction, or later through setmService, is handed to the per-row click listeners.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.mobile.R;
import com.melrerio.utils.ChatTimestampViewUtils;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.exoplayer.PlayerActivity;
import com.elrelix.interfaces.ChatActivityI;
import com.elrelix.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items are ChatMessageModel objects. Rows come in exactly the two view types reported by
 * getViewTypeCount and getItemViewType, so a recycled convertView always has the layout of the
 * type it is reused for.
 */
public class ChatGroupWindowAdapter	extends ArrayAdapter<ChatMessageModel>
{

	/**
	 * These are the values getItemViewType returns. They must stay in the range 0 to
	 * getViewTypeCount() - 1, which is why the second is derived as the first plus one.
	 */
	private static final int MY_MESSAGE_VIEW_TYPE 		= 0;
	private static final int CONTACT_MESSAGE_VIEW_TYPE 	= MY_MESSAGE_VIEW_TYPE + 1;

	/**
	 * Text size in pixels of the most recently inflated message text view. getView writes it, and
	 * the static addSmiles reads it to size emoticon images. Every adapter instance shares it, and
	 * it stays 0 until the first row is inflated, which gives zero-height emoticons.
	 */
	public static int height = 0;
	/**
	 * Messenger handed to each row's long-click and offline-resend listeners. It may be null until
	 * supplied and can be replaced at runtime by setmService.
	 */
	private	Messenger	mService = null;
	private	Activity	activity;
	private	ChatActivityI	chatActivityI;

	private LayoutInflater	mInflater;

	/**
	 * isMyMessage writes this on each call, and getView reads it right after getItemViewType for
	 * the same position, so it reflects the message being bound. It decides whether the sender's
	 * full name is shown on the own side.
	 */
	private boolean IamAdminOfCompany = false;
	/**
	 * Message types 4, 5 and 6, which getView draws as standalone notice text instead of a
	 * balloon. A message that follows one of these always starts a new group in
	 * notifyDataSetChanged.
	 */
	private ArrayList<Integer> defaultMessageTypes = new ArrayList<>(Arrays.asList(4, 5, 6));
	/**
	 * Field initializers run after the super constructor call returns, so getContext() is already
	 * set here. Used to convert dp sizes for the photo grid.
	 */
	Resources r = this.getContext().getResources();

    public ImageLoader mImageLoader = null;
	/**
	 * Application object cast to ChatApplication. It supplies the logged-in user's id, which
	 * decides the row side, the "you" wording in notices and the photo row layout.
	 */
	private final ChatApplication globApp;
	private final ChatProfilePicureUtils chatProfilePicureUtils;
	/**
	 * Full avatar height in pixels. toggleChatUserProfilePicHeight switches between this and a
	 * collapsed 5 px height.
	 */
	private final int chatProfilePictureSize;


	/**
	 * The activity doubles as the adapter's context, and its application must be a ChatApplication
	 * because getApplication() is cast. The adapter starts with an empty list; messages are added
	 * afterwards through the ArrayAdapter API, and notifyDataSetChanged regroups them.
	 */
	public ChatGroupWindowAdapter(Activity context, ChatActivityI chatActivityI,Messenger messenger)
	{
		// The layout id passed here is never used for rows, because getView inflates its own
		// layouts.
		super(context, R.layout.listitem_chatmessageowner, new ArrayList<ChatMessageModel>());

		// Shared Universal Image Loader instance, used here only for video thumbnails.
		this.mImageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);
		mService= messenger;
		this.activity = context;
		this.globApp = (ChatApplication) activity.getApplication();
		this.chatActivityI = chatActivityI;
		chatProfilePicureUtils = new ChatProfilePicureUtils(context);
		chatProfilePictureSize = getContext().getResources().getDimensionPixelSize(R.dimen.chat_profile_picture_size);
	}

	/**
	 * Builds a new row or reuses a recycled one for a position. A new row inflates the layout for
	 * its type and caches its children in a ViewHolder stored as the view's tag. A recycled row
	 * reuses that holder, so every property a message can change (visibility, background, colour,
	 * padding, listeners, child lists) is set again on each call. Without that, the previous
	 * message's state would show through.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;

		final ChatMessageModel item = getItem(position);
		// This must run before the own/contact branches below. It calls isMyMessage, whose side
		// effect on IamAdminOfCompany is read at the name visibility step.
		int type = getItemViewType(position);

		// A fresh listener is made on each bind, carrying this message and the current Messenger.
		// The text view, the balloon and every link span in the text share it, so a link tap can
		// check whether the message options are open.
		final ChatGroupListViewClickListener longClickListener = new ChatGroupListViewClickListener(item,mService,activity);

		final ViewHolder holder;
		if (itemView == null)
		{
			holder = new ViewHolder();
			// Own-side layout. Only this side's holder fields are filled; the other side's stay
			// null and must not be touched for this type.
			if (type == MY_MESSAGE_VIEW_TYPE)
			{
				itemView = mInflater.inflate(R.layout.listitem_chatmessageconnection, parent, false);
				holder.chatProfile = (SimpleDraweeView) itemView.findViewById(R.id.chatProfile);
				holder.chatText = (EmojiconTextView)itemView.findViewById(R.id.chatText);
				holder.tvFullName = (TextView) itemView.findViewById(R.id.tvFullName);
				holder.chatTime = (TextView)itemView.findViewById(R.id.chatTime);
				holder.chatmessagefailedindicator = (TextView) itemView.findViewById(R.id.chatmessagefailedindicator);
				holder.chatPostImagesList = (LinearLayout) itemView.findViewById(R.id.chatPostImagesList);
				// The own-side balloon is stored in chatWhiteBalloon although its layout id is
				// chatBlueBalloon, and the contact side mirrors this. Later code goes by the
				// holder field names.
				holder.chatWhiteBalloon = (RelativeLayout)itemView.findViewById(R.id.chatBlueBalloon);
				holder.chatPostFileslist = (LinearLayout)itemView.findViewById(R.id.chatPostFileslist);
				holder.chatMessageExtra = (TextView) itemView.findViewById(R.id.chatMessageExtra);
				holder.elementBlue =  (RelativeLayout) itemView.findViewById(R.id.elementBlue);
				// Records the text size for addSmiles. It is refreshed only when a row is
				// inflated, not when one is recycled.
				height = (int) holder.chatText.getTextSize();
			}
			else
			{
				itemView = mInflater.inflate(R.layout.listitem_chatmessageowner, parent, false);
				holder.chatProfile = (SimpleDraweeView) itemView.findViewById(R.id.chatProfile2);
				holder.chatText2 = (EmojiconTextView)itemView.findViewById(R.id.chatText2);
				holder.tvFullName2 = (TextView) itemView.findViewById(R.id.tvFullName2);
				holder.chatBlueBalloon = (RelativeLayout)itemView.findViewById(R.id.chatWhiteBalloon);
				holder.chatTime2 = (TextView)itemView.findViewById(R.id.chatTime2);
				holder.chatPostImagesList2 = (LinearLayout) itemView.findViewById(R.id.chatPostImagesList2);
				holder.chatPostFileslist2 = (LinearLayout)itemView.findViewById(R.id.chatPostFileslist2);
				holder.chatMessageExtra1 = (TextView) itemView.findViewById(R.id.chatMessageExtra1);
				holder.elementWhite =  (RelativeLayout) itemView.findViewById(R.id.elementWhite);
				height= (int) holder.chatText2.getTextSize();
			}
			// Both layouts have a container with the videoList id, so one holder field serves
			// either side.
			holder.videoList = (LinearLayout)itemView.findViewById(R.id.videoList);

			itemView.setTag(holder);
		}
		else{
			holder = (ViewHolder)itemView.getTag();
		}

		// Formatted once, then written to whichever time view this row uses.
		final String time = Helper.getFormattedChatTime(item.TimeOfSendingI);
		if (type == MY_MESSAGE_VIEW_TYPE)
		{
			// On the own side the sender's name shows only when isMyMessage set IamAdminOfCompany.
			// That is the case where a message not sent by the logged user was still placed on the
			// own side.
			holder.tvFullName.setVisibility(IamAdminOfCompany ? View.VISIBLE : View.GONE);
			holder.chatTime.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
		}
		else
		{
			holder.tvFullName2.setVisibility(item.shouldShowProfilePicture() ? View.VISIBLE : View.GONE);
			holder.chatTime2.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
		}

		// A hidden avatar shrinks to 5 px and becomes INVISIBLE rather than GONE. The row keeps
		// its horizontal offset while consecutive messages stack tightly.
		toggleChatUserProfilePicHeight(holder.chatProfile, item.shouldShowProfilePicture());
		holder.chatProfile.setVisibility(item.shouldShowProfilePicture() ? View.VISIBLE : View.INVISIBLE);

		if (type == MY_MESSAGE_VIEW_TYPE)
		{
			// Attachment containers are cleared because a recycled row still holds the previous
			// message's child views.
			holder.chatPostImagesList.removeAllViews();
			holder.chatPostFileslist.removeAllViews();

			char firstLetterOfName = getFirstLetterOfName(item.User, true);

			chatProfilePicureUtils.loadProfileImage(item.User, holder.chatProfile, String.valueOf(firstLetterOfName), false);
			holder.tvFullName.setText(Html.fromHtml(item.User.FullName != null ? item.User.FullName : ""));

			// Empty content hides the text and the balloon; attachments can still show below them.
			if (item.Content.length() > 0)
			{
				// The body is prepared in two forms. text decodes HTML entities for the coloured
				// and JSON-based message types. content wraps every Patterns.WEB_URL match in an
				// anchor whose href and text are the match itself, and is used by the plain
				// message path.
				String text = StringEscapeUtils.unescapeHtml4(item.Content).toString();
				String content = item.Content.replaceAll(Patterns.WEB_URL.pattern(), "<a href='$0'>$0</a>");
				holder.chatText.setVisibility(View.VISIBLE);
				holder.chatWhiteBalloon.setVisibility(View.VISIBLE);
				// MessageType is a nullable Integer, so each branch checks for null before
				// comparing. Null, or any value outside 1 to 6, falls through to plain rendering.
				if(item.MessageType != null && item.MessageType == 1){
					holder.elementBlue.setVisibility(View.VISIBLE);
					holder.chatMessageExtra.setVisibility(View.GONE);
					// Type 1 gets a green balloon and shows the decoded text as-is, so links and
					// emoticons are not processed. Type 2 below does the same in blue.
					holder.chatWhiteBalloon.setBackground(getContext().getResources().getDrawable(R.drawable.green_right));
					holder.chatText.setTextColor(getContext().getResources().getColor(R.color.dark_green));
					holder.chatText.setPadding(7,7,7,7);
					holder.chatText.setText(text);
				}
				else if(item.MessageType != null && item.MessageType == 2){
					holder.elementBlue.setVisibility(View.VISIBLE);
					holder.chatMessageExtra.setVisibility(View.GONE);
					holder.chatWhiteBalloon.setBackground(getContext().getResources().getDrawable(R.drawable.blue_right));
					holder.chatText.setTextColor(getContext().getResources().getColor(R.color.light_blue));
					holder.chatText.setPadding(7,7,7,7);
					holder.chatText.setText(text);
				}
				else if(item.MessageType != null && item.MessageType == 3 ){
					// Type 3 content is JSON. If its caller field equals the logged user's id,
					// callerText is shown; otherwise calleeText is shown. If parsing fails or a
					// key is missing, the exception is printed and an empty string is rendered.
					// Example: caller 12 with logged user 12 shows callerText.
					String displayText = "";
					try {
						holder.elementBlue.setVisibility(View.VISIBLE);
						holder.chatMessageExtra.setVisibility(View.GONE);
						holder.chatWhiteBalloon.setBackground(getContext().getResources().getDrawable(R.drawable.red_right));
						holder.chatText.setTextColor(getContext().getResources().getColor(R.color.dark_red));
						holder.chatText.setPadding(7,7,7,7);
						JSONObject callObj = null;
						callObj = new JSONObject(text);
						if(callObj.has("caller") && callObj.getInt("caller") == globApp.getLoggedUserId())
							displayText = callObj.getString("callerText");
						else
							displayText = callObj.getString("calleeText");
					} catch (NumberFormatException | JSONException e) {
						e.printStackTrace();
					}
					holder.chatText.setText(Html.fromHtml(displayText));
				}
				else if(item.MessageType != null &&  item.MessageType == 4)
				{
					holder.elementBlue.setVisibility(View.GONE);
					holder.chatMessageExtra.setVisibility(View.VISIBLE);

					// Type 4 lists added users. NewUsers is a JSON array of objects with Name and
					// UserId. When NewUsers is null, the list becomes a single entry whose name is
					// the literal text null.
					List<NewUsersModel> newUsersList = new ArrayList<>();
					if(item.NewUsers == null){
						NewUsersModel fm = new NewUsersModel();
						fm.Name = "null";
						newUsersList.add(fm);
					}
					else{
						// Gson maps each array entry to NewUsersModel. Fields missing from an
						// entry keep Java defaults: null for Name and 0 for UserId.
						newUsersList = new Gson().fromJson(item.NewUsers, new TypeToken<List<NewUsersModel>>(){}.getType());
					}

					// Each Html.fromHtml result is concatenated into a String, so entities in
					// names are decoded and tags dropped before the whole sentence is parsed
					// again. Example: three entries give " You added A and 2 others in this group
					// conversation".
					String messageToShow = "";
					if(newUsersList.size() == 1){
						messageToShow = " You added " + Html.fromHtml(newUsersList.get(0).Name) + " in this group conversation";
					}
					else if(newUsersList.size() == 2){
						messageToShow = " You added " + Html.fromHtml(newUsersList.get(0).Name);
						messageToShow += " and " + Html.fromHtml(newUsersList.get(1).Name);
						messageToShow += " in this group conversation";
					}
					else{
						messageToShow = " You added " + Html.fromHtml(newUsersList.get(0).Name) + " and ";
						messageToShow += (newUsersList.size() - 1) + " others in this group conversation";
					}
					holder.chatMessageExtra.setText(Html.fromHtml(messageToShow));
				}
				else if(item.MessageType != null &&  item.MessageType == 5)
				{
					// Type 5 content is JSON. The own side shows its callerText and the contact
					// side its calleeText, and the result goes to the notice text view, not the
					// balloon. A missing key leaves the notice empty.
					String displayText = "";
					try {
						holder.elementBlue.setVisibility(View.GONE);
						holder.chatMessageExtra.setVisibility(View.VISIBLE);
						JSONObject updateObj = new JSONObject(text);
						if(updateObj.has("callerText"))
							displayText = updateObj.getString("callerText");
					} catch (NumberFormatException | JSONException e) {
						e.printStackTrace();
					}
					// If unescapeHtml4 throws StringIndexOutOfBoundsException, Html.fromHtml is
					// used instead. If that also renders to nothing, the raw string is shown.
					try {
						holder.chatMessageExtra.setText(StringEscapeUtils.unescapeHtml4(displayText));
					}
					catch (StringIndexOutOfBoundsException ex){
						CharSequence message = !TextUtils.isEmpty(Html.fromHtml(displayText)) ? Html.fromHtml(displayText) : displayText;
						holder.chatMessageExtra.setText(message);
					}
				}
				else if(item.MessageType != null &&  item.MessageType == 6) {
					// Type 6 JSON carries the actionor and actionee user ids, a text for each, and
					// a defaultText. The logged user sees actionorText if they are the actionor,
					// actioneeText if they are the actionee, and otherwise defaultText. A missing
					// id or text key leaves the notice empty.
					String displayText = "";
					try {
						holder.elementBlue.setVisibility(View.GONE);
						holder.chatMessageExtra.setVisibility(View.VISIBLE);
						JSONObject removeObj = new JSONObject(text);
						if(globApp.getLoggedUserId() == removeObj.getInt("actionor"))
							displayText = removeObj.getString("actionorText");
						else if(globApp.getLoggedUserId() == removeObj.getInt("actionee"))
							displayText = removeObj.getString("actioneeText");
						else
							displayText = removeObj.getString("defaultText");
					} catch (NumberFormatException | JSONException e) {
						e.printStackTrace();
					}
					holder.chatMessageExtra.setText(Html.fromHtml(displayText));
				}
				else{
					// Plain message path. The anchored content is rendered with clickable links
					// and emoticon images. isConnection is true on this side, so links are drawn
					// in the xlight_blue colour on the blue balloon.
					holder.chatMessageExtra.setVisibility(View.GONE);
					holder.elementBlue.setVisibility(View.VISIBLE);
					setTextViewHTML(holder.chatText, content, true, true, longClickListener);
					// Emoji size follows the current text size so emoji line up with the text.
					holder.chatText.setEmojiconSize((int) holder.chatText.getTextSize());
					holder.chatWhiteBalloon.setBackground(activity.getResources().getDrawable(R.drawable.blue_chat_balloon));
					holder.chatText.setTextColor(activity.getResources().getColor(R.color.white));
				}
				// Long presses on either the text or the balloon go to the same per-message
				// listener. A tap on the text passes the message and its time view to
				// ChatTimestampViewUtils.animateChatTimestamp.
				holder.chatText.setOnLongClickListener(longClickListener);
				holder.chatWhiteBalloon.setOnLongClickListener(longClickListener);
				holder.chatText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatTimestampViewUtils.animateChatTimestamp(item, holder.chatTime);
					}
				});
			}
			else
			{
				holder.chatText.setVisibility(View.GONE);
				holder.chatWhiteBalloon.setVisibility(View.GONE);
				// The background is reset so a recycled row does not keep a coloured balloon from
				// an earlier typed message.
				holder.chatWhiteBalloon.setBackground(activity.getResources().getDrawable(R.drawable.blue_chat_balloon));
			}
			// Attachments decide which of the video, file and photo containers show.
			// SetupAttachments may hide the balloon again.
			if(item.Attachments.size() > 0)
			{

				SetupAttachments(item,holder.chatPostImagesList,holder.chatPostFileslist,holder.videoList,holder.chatWhiteBalloon,type);
			}
			else
			{
				holder.chatPostFileslist.setVisibility(View.GONE);
				holder.chatPostImagesList.setVisibility(View.GONE);
				holder.videoList.setVisibility(View.GONE);
			}

			holder.chatTime.setText(time);

			// Send state 1 draws the balloon at half opacity. State 3 shows the failed indicator,
			// with retry or resending text, and hides the time. Any other value draws the balloon
			// opaque and follows shouldShowChatTime.
			if (item.IsSend == 1) {

				holder.chatmessagefailedindicator.setVisibility(View.GONE);
				holder.chatTime.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
				holder.chatWhiteBalloon.setAlpha(0.5f);

			} else if (item.IsSend == 3) {

				// While a resend is in progress the indicator has no click listener, so tapping it
				// does nothing.
				if (item.isOfflineMessageBeingResent) {
					holder.chatmessagefailedindicator.setOnClickListener(null);
					holder.chatmessagefailedindicator.setText(R.string.message_resending);
				} else {
					// The listener is kept in offlineListener so setmService can pass it a new
					// Messenger. The field holds only the listener from the most recently bound
					// failed row.
					offlineListener = new  ChatListViewOfflineClickListener(item,mService,true,this);
					holder.chatmessagefailedindicator.setOnClickListener(offlineListener);
					holder.chatmessagefailedindicator.setText(R.string.message_not_sent_click_to_try_again);
				}

				holder.chatmessagefailedindicator.setVisibility(View.VISIBLE);
				holder.chatWhiteBalloon.setAlpha(0.5f);
				holder.chatTime.setVisibility(View.GONE);

			} else {
				holder.chatWhiteBalloon.setAlpha(1f);
				holder.chatmessagefailedindicator.setVisibility(View.GONE);
				holder.chatTime.setVisibility(item.shouldShowChatTime() ? View.VISIBLE : View.GONE);
			}
		}
		else
		{
			// The contact side's attachment containers are cleared for the same recycling reason
			// as on the own side.
			holder.chatPostImagesList2.removeAllViews();
			holder.chatPostFileslist2.removeAllViews();

			char firstLetterOfName = getFirstLetterOfName(item.User, false);
			ChatUserViewModel chatContact = chatActivityI.getContact();
			// This decides whose identity a contact-side row shows. The condition requires the
			// sender not to be an owner and the conversation contact to have a non-zero CompanyId
			// or ProductId. That rules out both being zero, so the last alternative holds only
			// when the contact IsOwner. When the condition holds, the contact's picture and name
			// replace the sender's.
			if(!item.User.IsOwner && (chatContact.CompanyId != 0 || chatContact.ProductId != 0) && ((chatContact.IsOwner) || (chatContact.CompanyId == 0 && chatContact.ProductId == 0)))
			{
				chatProfilePicureUtils.loadProfileImage(chatContact, holder.chatProfile, String.valueOf(firstLetterOfName), true);
			}
			else
			{
				chatProfilePicureUtils.loadProfileImage(item.User, holder.chatProfile, String.valueOf(firstLetterOfName), false);
			}

			if(item.Content != null)
			{
				// Unlike the own side, text here is Html.fromHtml output, so tags are removed as
				// well as entities decoded before JSON parsing or display.
				String text = Html.fromHtml(item.Content).toString();
				String content = item.Content.replaceAll(Patterns.WEB_URL.pattern(), "<a href='$0'>$0</a>");
				holder.chatText2.setVisibility(View.VISIBLE);
				// Same identity rule as for the picture above, so the name and the picture always
				// belong to the same person.
				if(!item.User.IsOwner && (chatContact.CompanyId != 0 || chatContact.ProductId != 0) && ((chatContact.IsOwner) || (chatContact.CompanyId == 0 && chatContact.ProductId == 0)))
				{
					holder.tvFullName2.setText(Html.fromHtml(chatContact.FullName != null ? chatContact.FullName : ""));
				}
				else
				{
					holder.tvFullName2.setText(Html.fromHtml(item.User.FullName != null ? item.User.FullName : ""));
				}

				holder.chatBlueBalloon.setVisibility(View.VISIBLE);
				if(item.MessageType != null && item.MessageType == 1)
				{
					holder.elementWhite.setVisibility(View.VISIBLE);
					holder.chatMessageExtra1.setVisibility(View.GONE);
					holder.chatText2.setTextColor(getContext().getResources().getColor(R.color.dark_green));
					holder.chatBlueBalloon.setBackground(getContext().getResources().getDrawable(R.drawable.green_left));
					holder.chatText2.setPadding(7,7,7,7);
					holder.chatText2.setText(text);
				} else if(item.MessageType != null && item.MessageType == 2)
				{
					holder.elementWhite.setVisibility(View.VISIBLE);
					holder.chatMessageExtra1.setVisibility(View.GONE);
					holder.chatText2.setTextColor(getContext().getResources().getColor(R.color.light_blue));
					holder.chatBlueBalloon.setBackground(getContext().getResources().getDrawable(R.drawable.blue_left));
					holder.chatText2.setPadding(7,7,7,7);
					holder.chatText2.setText(text);
				}
				else if(item.MessageType != null && item.MessageType == 3)
				{
					String displayText = "";
					try {
						holder.elementWhite.setVisibility(View.VISIBLE);
						holder.chatMessageExtra1.setVisibility(View.GONE);
						holder.chatText2.setTextColor(getContext().getResources().getColor(R.color.dark_red));
						holder.chatBlueBalloon.setBackground(getContext().getResources().getDrawable(R.drawable.red_left));
						holder.chatText2.setPadding(7,7,7,7);
						JSONObject callObj = null;
						callObj = new JSONObject(text);
						if(callObj.has("caller") && callObj.getInt("caller") == globApp.getLoggedUserId())
							displayText = callObj.getString("callerText");
						else
							displayText = callObj.getString("calleeText");
					} catch (NumberFormatException | JSONException e) {
						e.printStackTrace();
					}
					holder.chatText2.setText(Html.fromHtml(displayText));
				}
				else if(item.MessageType != null &&  item.MessageType == 4)
				{
					holder.elementWhite.setVisibility(View.GONE);
					holder.chatMessageExtra1.setVisibility(View.VISIBLE);
					// On this side, type 4 sentences are worded from the logged user's view. An
					// entry whose UserId equals the logged user's id is shown as "you". A missing
					// sender first name appears as the literal text null.
					String userFirstName = item.User.FirstName;
					if (userFirstName == null){
						userFirstName = "null";
					}
					List<NewUsersModel> newUsersList = new ArrayList<>();
					if(item.NewUsers == null){
						NewUsersModel fm = new NewUsersModel();
						fm.Name = "null";
						fm.UserId = -1;
						newUsersList.add(fm);
					}
					else{
						newUsersList = new Gson().fromJson(item.NewUsers, new TypeToken<List<NewUsersModel>>(){}.getType());
					}

					// Example: sender first name A, with entries B and then the logged user, gives
					// "A has added B and you in this group conversation". With three or more
					// entries, only the first is checked for "you" and the rest are counted.
					String messageToShow = "";
					if(newUsersList.size() == 1){
						if(newUsersList.get(0).UserId == globApp.getLoggedUserId()){
							messageToShow = Html.fromHtml(userFirstName) + " has added you in this group conversation";
						}
						else {
							messageToShow = Html.fromHtml(userFirstName) + " has added " + Html.fromHtml(newUsersList.get(0).Name) + " in this group conversation";
						}
					}
					else if(newUsersList.size() == 2){
						if(newUsersList.get(0).UserId == globApp.getLoggedUserId()){
							messageToShow = Html.fromHtml(userFirstName) + " has added you and " + Html.fromHtml(newUsersList.get(1).Name) + " in this group conversation";
						}
						else if(newUsersList.get(1).UserId == globApp.getLoggedUserId()){
							messageToShow = Html.fromHtml(userFirstName) + " has added " + Html.fromHtml(newUsersList.get(0).Name) + " and you in this group conversation";
						}
						else{
							messageToShow = Html.fromHtml(userFirstName) + " has added " + Html.fromHtml(newUsersList.get(0).Name);
							messageToShow += " and " + Html.fromHtml(newUsersList.get(1).Name);
							messageToShow += " in this group conversation";
						}
					}
					else{
						if(newUsersList.get(0).UserId == globApp.getLoggedUserId()){
							messageToShow = Html.fromHtml(userFirstName) + " has added you and ";
						}
						else {
							messageToShow = Html.fromHtml(userFirstName) + " has added " + newUsersList.get(0).Name + " and ";
						}
						messageToShow += (newUsersList.size() - 1) + " others in this group conversation";
					}
					holder.chatMessageExtra1.setText(Html.fromHtml(messageToShow));
				}
				else if(item.MessageType != null &&  item.MessageType == 5)
				{
					// Contact-side type 5 reads calleeText where the own side reads callerText,
					// with the same unescape fallback below.
					String displayText = "";
					try {
						holder.elementWhite.setVisibility(View.GONE);
						holder.chatMessageExtra1.setVisibility(View.VISIBLE);
						JSONObject updateObj = new JSONObject(text);
						if(updateObj.has("calleeText"))
							displayText = updateObj.getString("calleeText");
					} catch (NumberFormatException | JSONException e) {
						e.printStackTrace();
					}
					try {
						holder.chatMessageExtra1.setText(StringEscapeUtils.unescapeHtml4(displayText));
					}
					catch (StringIndexOutOfBoundsException ex){
						CharSequence message = !TextUtils.isEmpty(Html.fromHtml(displayText)) ? Html.fromHtml(displayText) : displayText;
						holder.chatMessageExtra1.setText(message);
					}
				}
				else if(item.MessageType != null &&  item.MessageType == 6) {
					String displayText = "";
					try {
						holder.elementWhite.setVisibility(View.GONE);
						holder.chatMessageExtra1.setVisibility(View.VISIBLE);
						JSONObject removeObj = new JSONObject(text);
						if(globApp.getLoggedUserId() == removeObj.getInt("actionor"))
							displayText = removeObj.getString("actionorText");
						else if(globApp.getLoggedUserId() == removeObj.getInt("actionee"))
							displayText = removeObj.getString("actioneeText");
						else
							displayText = removeObj.getString("defaultText");
					} catch (NumberFormatException | JSONException e) {
						e.printStackTrace();
					}
					holder.chatMessageExtra1.setText(Html.fromHtml(displayText));
				}
				else
				{
					holder.chatMessageExtra1.setVisibility(View.GONE);
					holder.elementWhite.setVisibility(View.VISIBLE);
					// isConnection is false on this side, so links use light_blue on the grey
					// balloon.
					setTextViewHTML(holder.chatText2, content, true, false, longClickListener);
					holder.chatText2.setEmojiconSize((int) holder.chatText2.getTextSize());
					holder.chatBlueBalloon.setBackground(activity.getResources().getDrawable(R.drawable.grey_chat_balloon));
					holder.chatText2.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.black));
				}
				holder.chatText2.setOnLongClickListener(longClickListener);
				holder.chatBlueBalloon.setOnLongClickListener(longClickListener);
				holder.chatText2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatTimestampViewUtils.animateChatTimestamp(item, holder.chatTime2);
					}
				});
			}
			else
			{
				holder.chatText2.setVisibility(View.GONE);
				holder.chatBlueBalloon.setVisibility(View.GONE);
				holder.chatBlueBalloon.setBackground(activity.getResources().getDrawable(R.drawable.grey_chat_balloon));
			}
			// When attachments exist the contact text view is hidden, so a message with both text
			// and attachments shows only its attachments on this side. SetupAttachments decides
			// the balloon's visibility.
			if(item.Attachments !=null && item.Attachments.size() > 0)
			{
				SetupAttachments(item,holder.chatPostImagesList2,holder.chatPostFileslist2,holder.videoList,holder.chatBlueBalloon,type);
				holder.chatText2.setVisibility(View.GONE);
			}
			else
			{
				holder.chatPostFileslist2.setVisibility(View.GONE);
				holder.chatPostImagesList2.setVisibility(View.GONE);
				holder.videoList.setVisibility(View.GONE);
			}
			holder.chatTime2.setText(time);
		}
		return itemView;
	}

	/**
	 * The most recently created resend listener, or null. setmService reads it.
	 */
	private ChatListViewOfflineClickListener offlineListener;

	/**
	 * Sets the avatar's layout height to the full picture size or 5 px, then requests layout so
	 * the change applies to a recycled view. The view already has layout params from its inflated
	 * layout.
	 */
	private void toggleChatUserProfilePicHeight(View view, boolean show) {

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = show ? chatProfilePictureSize : 5;
		view.setLayoutParams(layoutParams);
		view.requestLayout();

	}

	/**
	 * getSmiledText uses this to wrap text in a new Spannable that can take ImageSpans.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	/**
	 * Maps a compiled literal pattern for each emoticon code to its drawable. It is a HashMap, so
	 * addSmiles visits the codes in no fixed order, which matters when two codes can overlap in
	 * the text.
	 */
	private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

	static {
		// Codes match literally and case-sensitively. That is why ":o" and ":O" are listed
		// separately and ":P" and ":p" map to different images.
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
	 * Pattern.quote makes characters in codes such as (, |, ^ and * match themselves instead of
	 * acting as regex syntax.
	 */
	private static void addPattern(Map<Pattern, Integer> map, String smile,
								   int resource) {
		map.put(Pattern.compile(Pattern.quote(smile)), resource); }

	/**
	 * Scans the spannable once per emoticon code, places an ImageSpan over each match, and returns
	 * whether any span was added. Before placing, it checks ImageSpans already overlapping the
	 * match. Spans lying wholly inside the match are removed, but a span reaching outside it makes
	 * the match skip. Example: in "(:)" the codes "(:" and ":)" share the colon. Whichever code
	 * the map yields first gets its image, and the other is skipped.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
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
					Drawable myIcon = context.getResources().getDrawable(entry.getValue());
					// The image is height pixels tall and wider by
					// DensityUtils.convertDpToPixel(1). Example: height 42 and a conversion result
					// of 2 give bounds 44 by 42.
					myIcon.setBounds(0, 0, (int) (height + DensityUtils.convertDpToPixel(1 ,context)), height);
					// ALIGN_BOTTOM lines the image up with the bottom of the text line.
					// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
					spannable.setSpan(new ImageSpan(myIcon, ImageSpan.ALIGN_BOTTOM),
							matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	/**
	 * Copies text, including existing spans such as the clickable links from setTextViewHTML, into
	 * a new Spannable and adds emoticon images to it. The change flag from addSmiles is ignored.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {

		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable);
		return spannable;
	}


	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessageModel message = getItem(position);
		// Calls isMyMessage, which also updates IamAdminOfCompany for this position.
		return (isMyMessage(message) ? MY_MESSAGE_VIEW_TYPE : CONTACT_MESSAGE_VIEW_TYPE);
	}

	/**
	 * Decides the side by these rules, in order. The logged user's own messages go to the own
	 * side. In a conversation whose contact has a CompanyId or ProductId, messages from the
	 * GroupOwnerId go to the contact side. Otherwise, in such a conversation where the contact is
	 * not an owner, every message goes to the own side and IamAdminOfCompany is set. All remaining
	 * messages go to the contact side. Example: contact CompanyId 3, IsOwner false, GroupOwnerId
	 * 20; a message from user 20 is contact-side, one from user 21 is own-side with its name.
	 */
	public boolean isMyMessage(ChatMessageModel message) {

		ChatUserViewModel contact = chatActivityI.getContact();
		boolean isMe;

		if (message.User.UserId == globApp.getLoggedUserId())
		{
		    // Only the first and third rules write the flag. That is enough because getView reads
		    // it only for own-side rows.
		    IamAdminOfCompany = false;
			isMe = true;
		}
		else if((contact.CompanyId > 0 || contact.ProductId > 0) && contact.GroupOwnerId == message.User.UserId) {
		    isMe = false;
        }
        else if((contact.CompanyId > 0 || contact.ProductId > 0) && !contact.IsOwner) {
            IamAdminOfCompany = true;
            isMe = true;
        }
		else
		{
			isMe = false;
		}

		return isMe;
	}

	/**
	 * Recomputes message grouping before the list redraws. The first pass marks a message as first
	 * in its group at index 0, or when its sender differs from the previous message's sender, its
	 * send time is further than the threshold below, or the previous message is notice type 4, 5
	 * or 6. The second pass needs the first to be complete, because a message is last in its group
	 * when it is the final item or the next item is first.
	 */
	@Override
	public void notifyDataSetChanged() {

		// Compared against the absolute difference of consecutive TimeOfSendingI values, in those
		// values' own units.
		final long _30_MINUTES = 18000000000L;

		// Group chat messages
		for (int i = 0 ; i < getCount() ; i++)
		{
			ChatMessageModel message = getItem(i);

			if (i == 0)
			{
				message.isFirstInMessageGroup = true;
			}
			else
			{
				ChatMessageModel previousMessage = getItem(i - 1);
				// Example: senders 7, 7, 9 close in time give first flags true, false, true, and
				// the second pass then gives last flags false, true, true. A null MessageType is
				// not in the list, so on its own it does not start a group.
				message.isFirstInMessageGroup = message.User.UserId != previousMessage.User.UserId ||
						Math.abs(message.TimeOfSendingI - previousMessage.TimeOfSendingI) > _30_MINUTES ||
						defaultMessageTypes.contains(previousMessage.MessageType);
			}

		}
		for (int i = 0 ; i < getCount() ; i++)
		{
			ChatMessageModel message = getItem(i);
			message.isLastInMessageGroup = i == getCount() - 1 || getItem(i + 1).isFirstInMessageGroup;
		}

		// The flags are set before super runs, because super triggers the redraw that binds the
		// rows.
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the upper-cased first character of the displayed full name, or '?' when that name is
	 * null or empty. For contact-side messages that meet the same identity rule getView uses, the
	 * contact's name is used; otherwise the sender's name is used. Example: a FullName of zed
	 * gives Z.
	 */
	private char getFirstLetterOfName(ChatUserViewModel connectionItem, boolean isMyMessage) {
		char defaultLetter = '?';
		ChatUserViewModel contact = chatActivityI.getContact();
		char firstLetter;
		if(!connectionItem.IsOwner && !isMyMessage && (contact.CompanyId != 0 || contact.ProductId != 0) && ((contact.IsOwner) || (contact.CompanyId == 0 && contact.ProductId == 0)))
		{
			firstLetter = Character.toUpperCase(!TextUtils.isEmpty(contact.FullName) ? contact.FullName.charAt(0) : defaultLetter);
		}
		else
		{
			firstLetter = Character.toUpperCase(!TextUtils.isEmpty(connectionItem.FullName) ? connectionItem.FullName.charAt(0) : defaultLetter);
		}
		return firstLetter;
	}

	/**
	 * Gson target for entries in a message's NewUsers JSON array. Field names must match the JSON
	 * keys Name and UserId.
	 */
	private class NewUsersModel{
		public String Name;
		public int UserId;
	}

	/**
	 * Child views cached per row. Fields without a 2 or 1 suffix belong to the own-side layout and
	 * suffixed fields to the contact side; chatProfile and videoList are shared. The other side's
	 * fields stay null.
	 */
	private class ViewHolder
	{
		public SimpleDraweeView chatProfile;
		public EmojiconTextView chatText;
		public EmojiconTextView chatText2;
		public TextView tvFullName;
		public TextView tvFullName2;
		public TextView chatTime;
		public TextView chatTime2;
		public TextView chatmessagefailedindicator;
		public LinearLayout chatPostImagesList;
		public LinearLayout chatPostFileslist;
		public LinearLayout chatPostImagesList2;
		public LinearLayout chatPostFileslist2;
		public LinearLayout videoList;
		public RelativeLayout chatBlueBalloon;
		public RelativeLayout chatWhiteBalloon;
		public TextView chatMessageExtra;
		public TextView chatMessageExtra1;
		public RelativeLayout elementWhite;
		public RelativeLayout elementBlue;
	}

	/**
	 * Splits a message's attachments into videos, documents and photos and fills the row's
	 * containers. If any video exists, only videos are shown and the balloon is hidden. Otherwise
	 * documents and then photos are laid out. Photos go into rows built from a three-slot grid
	 * layout whose arrangement depends on the photo count, and each slot's view id carries the
	 * photo's index for the gallery click.
	 */
	private void SetupAttachments(final ChatMessageModel item,LinearLayout viewPhotos,LinearLayout viewFiles,LinearLayout videoListLayout,RelativeLayout chatBalloon,int type)
	{
		int countDocuments = 0;
		int countPhotos = 0;
		int countVideos = 0;
		String localUri = "";
		ArrayList<UploadFile> documents = new ArrayList<>();
		ArrayList<UploadFile> photos = new ArrayList<>();
		ArrayList<UploadFile> videos = new ArrayList<>();

		MimeTypeMap mime= MimeTypeMap.getSingleton();
		// IsPicture attachments are photos. Others are typed by their extension, without any
		// leading dot, through Android's MIME table. A MIME type containing video goes to videos
		// and one containing gif goes to photos. Unknown or missing extensions go to documents.
		// Example: .mp4 maps to video/mp4 and .gif to image/gif.
		for (int i = 0; i < item.Attachments.size(); i++){
			if(item.Attachments.get(i).IsPicture){
				photos.add(item.Attachments.get(i));
				countPhotos++;
			}
			else{
				String extension = item.Attachments.get(i).FileExtension;
				if (!TextUtils.isEmpty(extension)){
					if (extension.charAt(0) == '.') {
						extension = extension.substring(1);
					}
					String mimetype = mime.getMimeTypeFromExtension(extension);
					if(mimetype != null){
						if(mimetype.contains("video")){
							videos.add(item.Attachments.get(i));
							countVideos++;
						}
						else if(mimetype.contains("gif")){
							photos.add(item.Attachments.get(i));
							countPhotos++;
						}
						else{
							documents.add(item.Attachments.get(i));
							countDocuments++;
						}
					}
					else{
						documents.add(item.Attachments.get(i));
						countDocuments++;
					}
				}
				else{
					documents.add(item.Attachments.get(i));
					countDocuments++;
				}
			}
		}

		ChatOnClickListener clickListener = null;

        // Cleared on every bind because recycled rows reuse the container.
        videoListLayout.removeAllViews();

		// Video rows use a per-side layout chosen by view type. Photo rows, by contrast, pick
		// their layout by comparing the sender with the logged user's id.
		if(countVideos > 0)
		{
			videoListLayout.setVisibility(View.VISIBLE);
			chatBalloon.setVisibility(View.GONE);
			for (int i = 0; i < videos.size(); i++)
			{
				final UploadFile file	 	 	 = videos.get(i);
				View chatVideoView = null;
                if(type == MY_MESSAGE_VIEW_TYPE)
                {
                    chatVideoView = mInflater.inflate(R.layout.listitem_chatmessagevideo, null, false);
                }
                else{
                    chatVideoView = mInflater.inflate(R.layout.listitem_chatmessagevideoother, null, false);
                }
				VideoHolder videoHolder = new VideoHolder();

				videoHolder.videoThumbnail = (ImageView)chatVideoView.findViewById(R.id.videoThumbnail);
				videoHolder.imgPlayVideo = (ImageView)chatVideoView.findViewById(R.id.imgPlayVideo);

				// While IsSend is 1 the thumbnail is a local path, so the file scheme is added for
				// the image loader and the row is drawn at half opacity.
				localUri = file.TumbnailUri;
				if(item.IsSend == 1){
					localUri = "file://"+localUri;
                    chatVideoView.setAlpha((float) 0.5);
                }
				else{
                    chatVideoView.setAlpha((float) 1);
                }
				mImageLoader.displayImage(localUri, videoHolder.videoThumbnail, Helper.getDisplayImageOptions(7, false));
				// A tap plays the remote file in PlayerActivity. While the message is still in
				// send state 1, a toast is shown instead.
				chatVideoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(item.IsSend != 1) {
							String videoUrl = Helper.getPicture(7, file.FileName, 5);
							Intent mpdIntent = new Intent(getContext(), PlayerActivity.class).setData(Uri.parse(videoUrl)).putExtra("content_id", "").putExtra("content_type", 3).putExtra("provider", "");
							getContext().startActivity(mpdIntent);
						}
						else{
							Toast.makeText(getContext(), "Video not uploaded yet", Toast.LENGTH_SHORT).show();
						}
					}
				});

				videoListLayout.addView(chatVideoView);
			}
		}
		else
		{
			// INVISIBLE keeps the empty video container's space, unlike the GONE used when a
			// message has no attachments. Everything below, photos included, runs only when the
			// message has no videos.
			videoListLayout.setVisibility(View.INVISIBLE);
		viewFiles.removeAllViews();
			// Each document gets its own inflated row with a name, an icon and preview and
			// download buttons.
			if(countDocuments > 0)
			{
				viewFiles.setVisibility(View.VISIBLE);
				chatBalloon.setVisibility(View.VISIBLE);
				for (int i = 0; i < documents.size(); i++)
				{
					final UploadFile file	 	 	 = documents.get(i);
					final View chatFileView 		 = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null, false);
					final DocumentsHolder fileholder = new DocumentsHolder();

					fileholder.btnChatDownloadDocument	   = (Button)chatFileView.findViewById(R.id.btnChatDownloadDocument);
					fileholder.btnChatPreviewDocument = (Button)chatFileView.findViewById(R.id.btnChatPreviewDocument);
					fileholder.docImage				   	   = (ImageView)chatFileView.findViewById(R.id.docImage);
					fileholder.docName				   = (TextView)chatFileView.findViewById(R.id.docName);
					fileholder.docName.setText(file.FileName);
					// Own-side file names are drawn white; the contact side keeps the layout's
					// colour.
					if(type == MY_MESSAGE_VIEW_TYPE){
						fileholder.docName.setTextColor(activity.getResources().getColor(R.color.white));
					}
					// The icon is picked from the extension with every dot removed, or from an
					// empty string when there is no extension.
					fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(), file.FileExtension != null ? file.FileExtension.replace(".", "") : ""));
					fileholder.docImage.setTag("opendocument/");
					fileholder.btnChatDownloadDocument.setBackground(activity.getResources().getDrawable(R.drawable.button_shape));
					fileholder.btnChatDownloadDocument.setTextColor(activity.getResources().getColor(R.color.grey));
					// Preview is offered only when the extension maps to a MIME type that
					// FileUtils.hasPreview accepts. A missing or unknown extension hides it.
					if(file.FileExtension != null && !file.FileExtension.isEmpty()) {
						String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.FileExtension.charAt(0) == '.' ? file.FileExtension.substring(1) : file.FileExtension);
						if (mimetype != null) {
							if(!FileUtils.hasPreview(mimetype)){
								fileholder.btnChatPreviewDocument.setVisibility(View.GONE);
							}
							else{
								fileholder.btnChatPreviewDocument.setVisibility(View.VISIBLE);
							}
						}
						else{
							fileholder.btnChatPreviewDocument.setVisibility(View.GONE);
						}
					}
					else{
						fileholder.btnChatPreviewDocument.setVisibility(View.GONE);
					}

					// Opens the stored file, identified by its server-side NewFileName, in an
					// embedded document viewer through a custom tab.
					fileholder.btnChatPreviewDocument.setOnClickListener(v -> {

						String urlweb = "https://docs.google.com/gview?embedded=true&url=https://storage.example/file-sharing/" + file.NewFileName;
						CustomTabActivityHelper.openCustomTab(activity, urlweb);

					});

					// Downloads through the system DownloadManager. Spaces in NewFileName become
					// %20 so the URL parses; for example "a b.pdf" becomes "a%20b.pdf". No other
					// characters are encoded.
					fileholder.btnChatDownloadDocument.setOnClickListener(v -> {

						String url = "https://storage.example/file-sharing/" + file.NewFileName.replaceAll(" ", "%20");
						DownloadManager downloadmanager = (DownloadManager) getContext().getSystemService (Context.DOWNLOAD_SERVICE);
						Uri uri = Uri.parse(url);
						DownloadManager.Request request = new DownloadManager.Request(uri);
						downloadmanager.enqueue(request);
						Toast toast = Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG);
						toast.show();

					});


					// In send state 1 both buttons are disabled and their backgrounds fully
					// transparent. Otherwise they are enabled at full view alpha.
					if(item.IsSend == 1){
						fileholder.btnChatDownloadDocument.getBackground().setAlpha(0);
						fileholder.btnChatDownloadDocument.setEnabled(false);
						fileholder.btnChatPreviewDocument.getBackground().setAlpha(0);
						fileholder.btnChatPreviewDocument.setEnabled(false);
						fileholder.docImage.setImageAlpha(255);
					}
					else{
						fileholder.btnChatDownloadDocument.setAlpha(1f);
						fileholder.btnChatDownloadDocument.setEnabled(true);
						fileholder.btnChatPreviewDocument.setAlpha(1f);
						fileholder.btnChatPreviewDocument.setEnabled(true);
						fileholder.docImage.setImageAlpha(255);
					}
					viewFiles.addView(chatFileView);
				}
			}
			else{
				// With no videos and no documents, the balloon shows only when there is text.
				if(item.Content.length() > 0) {
					chatBalloon.setVisibility(View.VISIBLE);
				}
				else{
					chatBalloon.setVisibility(View.GONE);
				}
			}

        // The photo container is rebuilt from scratch on each bind.
        viewPhotos.removeAllViews();
			if(countPhotos > 0)
			{
				// Full image URLs in photo order. The gallery opens at the tapped slot's view id
				// within this array.
				String[] images = new String[countPhotos];
				for (int i = 0; i < photos.size(); i++){
					images[i] = Helper.getPicture(7,photos.get(i).NewFileName , 5);
				}
				clickListener = new ChatOnClickListener(1, images);
			}

		// Four photos make two rows of two, using grid slots 2 and 3 with slot 1 hidden, each 150
		// dp tall. Pass i = 2 takes photos 0 and 1, and pass i = 4 takes photos 2 and 3.
		if(countPhotos == 4)
		{
			for(int i = 2; i <= 4; i+=2)
			{
				View chatPhotoView = null;
				// The grid layout is chosen by whether the sender is the logged-in user.
				if(item.User.UserId == globApp.getUserLoggedInfo().Id)
					chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
				else
					chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
				ImagesHolder imageHolder = new ImagesHolder();

				imageHolder.chatattphoto 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto);
				imageHolder.chatattphoto2 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto2);
				imageHolder.chatattphoto3 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto3);
				imageHolder.chatattphoto.setVisibility(View.GONE);
				int pictureheight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics() );
				imageHolder.chatattphoto2.getLayoutParams().height = pictureheight;
				imageHolder.chatattphoto3.getLayoutParams().height = pictureheight;
				// For unsent messages, each slot uses the attachment at the photo's PicIndex when
				// that index is within the attachment list. Its local thumbnail is shown at alpha
				// 100 until IsUploaded, then at 255, and the slot is tagged with the FileName.
				// Otherwise the remote picture is loaded. Sent messages always load remote
				// pictures.
				if(item.IsSend == 1){
					if(item.Attachments.size() > photos.get(i - 2).PicIndex){
						UploadFile attachment = item.Attachments.get(photos.get(i - 2).PicIndex);
						imageHolder.chatattphoto2.setTag(photos.get(i - 2).FileName);
						if(attachment.IsUploaded)
							imageHolder.chatattphoto2.setImageAlpha(255);
						else
							imageHolder.chatattphoto2.setImageAlpha(100);
						PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto2);
					}
					else{
						imageHolder.chatattphoto2.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(i - 2).NewFileName, imageHolder.chatattphoto2);
					}
					if(item.Attachments.size() > photos.get(i - 1).PicIndex){
						UploadFile attachment = item.Attachments.get(photos.get(i - 1).PicIndex);
						imageHolder.chatattphoto3.setTag(photos.get(i - 1).FileName);
						if(attachment.IsUploaded)
							imageHolder.chatattphoto3.setImageAlpha(255);
						else
							imageHolder.chatattphoto3.setImageAlpha(100);
						PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto3);
					}
					else{
						imageHolder.chatattphoto3.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(i - 1).NewFileName, imageHolder.chatattphoto3);
					}
				}
				else{
					imageHolder.chatattphoto2.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(i - 2).NewFileName, imageHolder.chatattphoto2);
					imageHolder.chatattphoto3.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(i - 1).NewFileName, imageHolder.chatattphoto3);
				}
				// View ids double as photo indexes. ChatOnClickListener passes the tapped id as
				// the gallery start position.
				if(clickListener != null)
				{
					imageHolder.chatattphoto2.setId(i - 2);
					imageHolder.chatattphoto3.setId(i - 1);
					imageHolder.chatattphoto2.setOnClickListener(clickListener);
					imageHolder.chatattphoto3.setOnClickListener(clickListener);
				}
				// Each added row makes the photo container visible again after earlier binds may
				// have hidden it.
				viewPhotos.setVisibility(View.VISIBLE);
				viewPhotos.addView(chatPhotoView);
			}
		}
		else if(countPhotos  == 3)
        {
			// Three photos: a first row shows only the last photo, in slot 3, at 200 dp (300 dp on
			// tablets). A second row then shows photos 0 and 1 at 150 dp (250 dp on tablets). The
			// ids 2, 0 and 1 keep taps pointing at the right images despite this order.
			View chatPhotoView = null;
			if(item.User.UserId == globApp.getUserLoggedInfo().Id)
				chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
			else
				chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
			ImagesHolder imageHolder = new ImagesHolder();

			imageHolder.chatattphoto 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto);
			imageHolder.chatattphoto2 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto2);
			imageHolder.chatattphoto3 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto3);
			imageHolder.chatattphoto.setVisibility(View.GONE);
			imageHolder.chatattphoto2.setVisibility(View.GONE);
			int heightpic = 0;
			if(globApp.getResources().getBoolean(R.bool.isTablet))
				heightpic = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 300, r.getDisplayMetrics() );
			else
				heightpic = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 200, r.getDisplayMetrics() );
			imageHolder.chatattphoto3.getLayoutParams().height = heightpic;
			if(item.IsSend == 1){
				if(item.Attachments.size() > photos.get(countPhotos - 1).PicIndex){
					UploadFile attachment = item.Attachments.get(photos.get(countPhotos - 1).PicIndex);
					imageHolder.chatattphoto3.setTag(photos.get(countPhotos - 1).FileName);
					if(attachment.IsUploaded)
						imageHolder.chatattphoto3.setImageAlpha(255);
					else
						imageHolder.chatattphoto3.setImageAlpha(100);
					PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto3);
				}
				else{
					imageHolder.chatattphoto3.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(countPhotos - 1).NewFileName, imageHolder.chatattphoto3);
				}
			}
			else{
				imageHolder.chatattphoto3.setImageAlpha(255);
				PhotoHelper.loadPicture(activity, photos.get(countPhotos - 1).NewFileName, imageHolder.chatattphoto3);
			}

			if(clickListener != null)
			{
				// This slot shows the last photo, so its id is the last index, 2.
				imageHolder.chatattphoto3.setId(countPhotos -1);
				imageHolder.chatattphoto3.setOnClickListener(clickListener);
			}
			viewPhotos.setVisibility(View.VISIBLE);
			viewPhotos.addView(chatPhotoView);

			if(item.User.UserId == globApp.getUserLoggedInfo().Id)
				chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
			else
				chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);

			// A new holder for the second row, so the first row's views stay as set.
			imageHolder = new ImagesHolder();

			imageHolder.chatattphoto 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto);
			imageHolder.chatattphoto2 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto2);
			imageHolder.chatattphoto3 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto3);
			int pictureheight = 0;
			if(globApp.getResources().getBoolean(R.bool.isTablet))
				pictureheight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 250, r.getDisplayMetrics() );
			else
				pictureheight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics() );
			imageHolder.chatattphoto2.getLayoutParams().height = pictureheight;
			imageHolder.chatattphoto3.getLayoutParams().height = pictureheight;
			imageHolder.chatattphoto.setVisibility(View.GONE);
			if(item.IsSend == 1){
				if(item.Attachments.size() > photos.get(0).PicIndex){
					imageHolder.chatattphoto2.setTag(photos.get(0).FileName);
					UploadFile attachment = item.Attachments.get(photos.get(0).PicIndex);
					if(attachment.IsUploaded)
						imageHolder.chatattphoto2.setImageAlpha(255);
					else
						imageHolder.chatattphoto2.setImageAlpha(100);
					PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto2);
				}
				else{
					imageHolder.chatattphoto2.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(0).NewFileName, imageHolder.chatattphoto2);
				}
				if(item.Attachments.size() > photos.get(1).PicIndex){
					imageHolder.chatattphoto3.setTag(photos.get(1).FileName);
					UploadFile attachment = item.Attachments.get(photos.get(1).PicIndex);
					if(attachment.IsUploaded)
						imageHolder.chatattphoto3.setImageAlpha(255);
					else
						imageHolder.chatattphoto3.setImageAlpha(100);
					PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto3);
				}
				else{
					imageHolder.chatattphoto3.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(1).NewFileName, imageHolder.chatattphoto3);
				}
			}
			else{
				imageHolder.chatattphoto2.setImageAlpha(255);
				PhotoHelper.loadPicture(activity, photos.get(0).NewFileName, imageHolder.chatattphoto2);
				imageHolder.chatattphoto3.setImageAlpha(255);
				PhotoHelper.loadPicture(activity, photos.get(1).NewFileName, imageHolder.chatattphoto3);
			}
			if(clickListener != null)
			{
				imageHolder.chatattphoto2.setId(0);
				imageHolder.chatattphoto3.setId(1);
				imageHolder.chatattphoto2.setOnClickListener(clickListener);
				imageHolder.chatattphoto3.setOnClickListener(clickListener);
			}
			viewPhotos.setVisibility(View.VISIBLE);
			viewPhotos.addView(chatPhotoView);
        }
		else{
			// Any other count gives full rows of three followed by a row for the remainder.
			// Example: 5 photos give canPutThreePerRow 3, one full row for photos 0 to 2, then a
			// two-photo row for photos 3 and 4. A single photo gives no full row, only a
			// single-picture row. Zero photos add no rows.
			int canPutThreePerRow =  countPhotos - (countPhotos%3);
			for(int i = 3; i <= canPutThreePerRow; i+=3)
			{
				View chatPhotoView = null;
				if(item.User.UserId == globApp.getUserLoggedInfo().Id)
					chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
				else
					chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
				ImagesHolder imageHolder = new ImagesHolder();

				imageHolder.chatattphoto 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto);
				imageHolder.chatattphoto2 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto2);
				imageHolder.chatattphoto3 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto3);
				// Same unsent-message rule as above, applied to all three slots of the row.
				if(item.IsSend == 1) {
					if(item.Attachments.size() > photos.get(i - 3).PicIndex){
						UploadFile attachment = item.Attachments.get(photos.get(i - 3).PicIndex);
						imageHolder.chatattphoto.setTag(photos.get(i - 3).FileName);
						if(attachment.IsUploaded)
							imageHolder.chatattphoto.setImageAlpha(255);
						else
							imageHolder.chatattphoto.setImageAlpha(100);
						PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto);
					}
					else{
						imageHolder.chatattphoto.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(i - 3).NewFileName, imageHolder.chatattphoto);
					}
					if(item.Attachments.size() > photos.get(i - 2).PicIndex){
						UploadFile attachment = item.Attachments.get(photos.get(i - 2).PicIndex);
						imageHolder.chatattphoto2.setTag(photos.get(i - 2).FileName);
						if(attachment.IsUploaded)
							imageHolder.chatattphoto2.setImageAlpha(255);
						else
							imageHolder.chatattphoto2.setImageAlpha(100);
						PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto2);
					}
					else{
						imageHolder.chatattphoto2.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(i - 2).NewFileName, imageHolder.chatattphoto2);
					}
					if(item.Attachments.size() > photos.get(i - 1).PicIndex){
						UploadFile attachment = item.Attachments.get(photos.get(i - 1).PicIndex);
						imageHolder.chatattphoto3.setTag(photos.get(i - 1).FileName);
						if(attachment.IsUploaded)
							imageHolder.chatattphoto3.setImageAlpha(255);
						else
							imageHolder.chatattphoto3.setImageAlpha(100);
						PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto3);
					}
					else{
						imageHolder.chatattphoto3.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(i - 1).NewFileName, imageHolder.chatattphoto3);
					}
				}
				else{
					imageHolder.chatattphoto.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(i - 3).NewFileName, imageHolder.chatattphoto);
					imageHolder.chatattphoto2.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(i - 2).NewFileName, imageHolder.chatattphoto2);
					imageHolder.chatattphoto3.setImageAlpha(255);
					PhotoHelper.loadPicture(activity, photos.get(i - 1).NewFileName, imageHolder.chatattphoto3);
				}

				if(clickListener != null)
				{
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
			// The remainder row takes the last one or two photos, counted back from countPhotos.
			int remainder = countPhotos%3;
			if(remainder > 0)
			{
				if(remainder == 2)
				{
					View chatPhotoView = null;
					if(item.User.UserId == globApp.getUserLoggedInfo().Id)
						chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
					else
						chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
					ImagesHolder imageHolder = new ImagesHolder();

					imageHolder.chatattphoto 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto);
					imageHolder.chatattphoto2 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto2);
					imageHolder.chatattphoto3 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto3);
					// Leftovers after full rows are 100 dp tall, and the third slot stays visible
					// but transparent. With exactly two photos, they are 150 dp and the third slot
					// is removed.
					if(countPhotos > 3)
					{
						imageHolder.chatattphoto3.setVisibility(View.VISIBLE);
						int pictureheight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics() );
						imageHolder.chatattphoto.getLayoutParams().height = pictureheight;
						imageHolder.chatattphoto2.getLayoutParams().height = pictureheight;
						imageHolder.chatattphoto3.setBackgroundColor(Color.TRANSPARENT);
					}
					else
					{
						int pictureheight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics() );
						imageHolder.chatattphoto.getLayoutParams().height = pictureheight;
						imageHolder.chatattphoto2.getLayoutParams().height = pictureheight;
						imageHolder.chatattphoto3.setVisibility(View.GONE);
					}
					if(item.IsSend == 1) {
						if(item.Attachments.size() > photos.get(countPhotos - 2).PicIndex){
							UploadFile attachment = item.Attachments.get(photos.get(countPhotos - 2).PicIndex);
							imageHolder.chatattphoto.setTag(photos.get(countPhotos - 2).FileName);
							if(attachment.IsUploaded)
								imageHolder.chatattphoto.setImageAlpha(255);
							else
								imageHolder.chatattphoto.setImageAlpha(100);
							PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto);
						}
						else{
							imageHolder.chatattphoto.setImageAlpha(255);
							PhotoHelper.loadPicture(activity, photos.get(countPhotos - 2).NewFileName, imageHolder.chatattphoto);
						}
						if(item.Attachments.size() > photos.get(countPhotos - 1).PicIndex){
							UploadFile attachment = item.Attachments.get(photos.get(countPhotos - 1).PicIndex);
							imageHolder.chatattphoto2.setTag(photos.get(countPhotos - 1).FileName);
							if(attachment.IsUploaded)
								imageHolder.chatattphoto2.setImageAlpha(255);
							else
								imageHolder.chatattphoto2.setImageAlpha(100);
							PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto2);
						}
						else{
							imageHolder.chatattphoto2.setImageAlpha(255);
							PhotoHelper.loadPicture(activity, photos.get(countPhotos - 1).NewFileName, imageHolder.chatattphoto2);
						}
					}
					else{
						imageHolder.chatattphoto.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(countPhotos - 2).NewFileName, imageHolder.chatattphoto);
						imageHolder.chatattphoto2.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(countPhotos - 1).NewFileName, imageHolder.chatattphoto2);
					}
					if(clickListener != null)
					{
						// The two slots carry the last two indexes, so taps open the gallery at
						// those photos.
						imageHolder.chatattphoto.setId(countPhotos - 2);
						imageHolder.chatattphoto2.setId(countPhotos - 1);
						imageHolder.chatattphoto.setOnClickListener(clickListener);
						imageHolder.chatattphoto2.setOnClickListener(clickListener);
					}
					viewPhotos.setVisibility(View.VISIBLE);
					viewPhotos.addView(chatPhotoView);
				}
				else
				{
					View chatPhotoView = null;
					if(item.User.UserId == globApp.getUserLoggedInfo().Id)
						chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid, null, false);
					else
						chatPhotoView= mInflater.inflate(R.layout.listitem_chatgalerygrid_connection, null, false);
					ImagesHolder imageHolder = new ImagesHolder();

					imageHolder.chatattphoto 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto);
					imageHolder.chatattphoto2 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto2);
					imageHolder.chatattphoto3 	  = (SimpleDraweeView)chatPhotoView.findViewById(R.id.chatattphoto3);
					imageHolder.chatattphoto2.setVisibility(View.GONE);
					imageHolder.chatattphoto3.setVisibility(View.GONE);
					// On tablets a lone photo gets a fixed 640 by 400 dp frame. For the logged
					// user's own photos, the left margin pushes the frame right to the screen
					// width minus 75 dp and the frame width. Example: at density 2 on a 1600 px
					// screen, 1600 - (150 + 1280) = 170 px. This path needs the context to be a
					// ChatWindowActivity.
					if(globApp.getResources().getBoolean(R.bool.isTablet))
					{
						int widthpic = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 640, r.getDisplayMetrics() );
						int heightpic = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 400, r.getDisplayMetrics() );
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthpic, heightpic);
						// get the width of the screen to align own pictures to the right
						DisplayMetrics dm = new DisplayMetrics();
						((ChatWindowActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
						if(item.User.UserId == globApp.getUserLoggedInfo().Id) {
							params.leftMargin = dm.widthPixels - (((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 75, r.getDisplayMetrics())) + widthpic);
						}
						imageHolder.chatattphoto.setLayoutParams(params);
					}
					else{
						// On phones only the height is set, to 200 dp, and the layout keeps its
						// own width.
						int pictureheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, r.getDisplayMetrics());
						imageHolder.chatattphoto.getLayoutParams().height = pictureheight;
					}
					if(item.IsSend == 1) {
						if(item.Attachments.size() > photos.get(countPhotos - 1).PicIndex){
							UploadFile attachment = item.Attachments.get(photos.get(countPhotos - 1).PicIndex);
							imageHolder.chatattphoto.setTag(photos.get(countPhotos - 1).FileName);
							if(attachment.IsUploaded)
								imageHolder.chatattphoto.setImageAlpha(255);
							else
								imageHolder.chatattphoto.setImageAlpha(100);
							PhotoHelper.loadLocalPicture(attachment.TumbnailUri, imageHolder.chatattphoto);
						}
						else{
							imageHolder.chatattphoto.setImageAlpha(255);
							PhotoHelper.loadPicture(activity, photos.get(countPhotos - 1).NewFileName, imageHolder.chatattphoto);
						}
					}
					else{
						imageHolder.chatattphoto.setImageAlpha(255);
						PhotoHelper.loadPicture(activity, photos.get(countPhotos - 1).NewFileName, imageHolder.chatattphoto);
					}
					if (clickListener != null) {
						imageHolder.chatattphoto.setId(countPhotos - 1);
						imageHolder.chatattphoto.setOnClickListener(clickListener);
					}
					viewPhotos.setVisibility(View.VISIBLE);
					viewPhotos.addView(chatPhotoView);
				}
			}
		}}
	}
	/**
	 * Views of one document row, used only while that row is set up and not stored as a tag.
	 */
	private class DocumentsHolder
	{
		public Button btnChatDownloadDocument;
		public Button btnChatPreviewDocument;
		public ImageView docImage;
		public TextView docName;
	}
	/**
	 * The three slots of one photo grid row. Which slots are used depends on the photo count
	 * branch.
	 */
	private class ImagesHolder{
		public SimpleDraweeView chatattphoto;
		public SimpleDraweeView chatattphoto2;
		public SimpleDraweeView chatattphoto3;
	}
	/**
	 * Views of one video row, used only while that row is set up.
	 */
	private class VideoHolder{
		public ImageView videoThumbnail;
		public ImageView imgPlayVideo;
	}

	/**
	 * Replaces the Messenger for future binds and for the stored resend listener, then redraws so
	 * getView creates fresh row listeners with the new Messenger. The redraw goes through
	 * runOnUiThread, so the adapter notification runs on the UI thread whichever thread calls
	 * this.
	 */
	public void setmService(Messenger mService) {
		this.mService = mService;
		if (offlineListener != null){
			offlineListener.setmService(mService);
		}
		activity.runOnUiThread(this::notifyDataSetChanged);
	}

	/**
	 * Replaces one URLSpan with a MelrerioClickableSpan over the same range and flags. The link
	 * keeps its place, but taps go through this adapter's handling.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor, boolean isConnection, ChatGroupListViewClickListener longClickListener){
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor, isConnection, longClickListener);
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	/**
	 * Renders message HTML. Newlines become br tags so line breaks survive parsing, and if parsing
	 * yields nothing the raw string is shown. Every URLSpan from the anchors is swapped for a
	 * MelrerioClickableSpan and emoticon images are added. LinkMovementMethod is set because a
	 * ClickableSpan only receives taps when a movement method dispatches them.
	 */
	protected void setTextViewHTML(TextView text, String html, boolean setColor, boolean isConnection, ChatGroupListViewClickListener longClickListener){
		CharSequence sequence = Html.fromHtml(html.replaceAll("\n", "<br/>"));
		if(TextUtils.isEmpty(sequence)){
			sequence = html;
		}
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls){
			makeLinkClickable(strBuilder, span, setColor, isConnection, longClickListener);
		}
		text.setText(getSmiledText(activity, strBuilder));
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Link span that opens addresses in a custom tab. It draws links without underline, in a
	 * colour chosen by setColor and isConnection.
	 */
	private class MelrerioClickableSpan extends ClickableSpan{
		private String url;
		private boolean setColor;
		private boolean isConnection;
		private ChatGroupListViewClickListener longClickListener;

		public MelrerioClickableSpan(String url, boolean setColor, boolean isConnection, ChatGroupListViewClickListener longClickListener) {
			this.url = url;
			this.setColor = setColor;
			this.isConnection = isConnection;
			this.longClickListener = longClickListener;
		}

		@Override
		public void onClick(View tv) {
			// Taps are ignored while the message options are shown, so the press that opened them
			// does not also follow the link.
			if(!longClickListener.isMessageOptionsShown) {
				if (Patterns.WEB_URL.matcher(url).matches()) {
					if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
						url = "http://" + url;
					}
					CustomTabActivityHelper.openCustomTab(activity, url);
				} else {
					try {
						if (url.substring(0, url.indexOf("/")).equals("openlink")) {
							String link = url.substring(url.indexOf("/") + 1);
							if (TextUtils.isEmpty(Uri.parse(link).getScheme())) {
								link = "http://" + link;
							}
							CustomTabActivityHelper.openCustomTab(activity, link);
						}
					} catch (Exception exp) {
						exp.printStackTrace();
					}
				}
			}
		}

		/**
		 * Removes underlines. With setColor, own-side links (isConnection true) use xlight_blue
		 * and contact-side links light_blue; without it, the paint's colour is left unchanged.
		 */
		@Override
		public void updateDrawState(TextPaint ds){
			ds.setUnderlineText(false);
			if(setColor && !isConnection){
				ds.setColor(ContextCompat.getColor(activity, R.color.light_blue));
			}

			if(setColor && isConnection){
				ds.setColor(ContextCompat.getColor(activity, R.color.xlight_blue));
			}
		}
	}

    /**
     * Handles taps on photo slots. This adapter creates it only with actionType 1, which opens
     * GalleryActivity with the image URL array, the tapped view's id as the start position, and
     * hasData false.
     */
    private class ChatOnClickListener implements View.OnClickListener
    {
        private int  		actionType;
        private String[] 	actionData;

        public ChatOnClickListener(int actionType, String[] actionData)
        {
            this.actionType	= actionType;
            this.actionData	= actionData;
        }

        @Override
        public void onClick(View v)
        {
        	if(actionType == 1)
        	{
        		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
				intentPhoto.putExtra("hasData", false);
				intentPhoto.putExtra("position", v.getId());
				intentPhoto.putExtra("images", actionData);
				activity.startActivity(intentPhoto);
        	}
        	else if(actionType == 2)
        	{

        	}
        	else if(actionType == 3)
        	{

        	}
        }
    }
}

/*
 * Binds WallComment items to comment rows for CommentsActivity and turns taps on a row into calls
 * on that activity. getView fills each recycled row through a ViewHolder, turns the comment's
 * parsed HTML into clickable spans via CommentLinks, lays out the first attachment and wires the
 * author, reply and options controls. The activity and application must be supplied through
 * setSolApp before taps do anything, since the tap handlers return while activity is null. The
 * options button appears only for the user's own comments or when OwnerDelete is set. Its menu
 * dialog leads to PostDeleteComment or hands the text to the activity's shared input box for
 * editing.
 */
package com.melrerio.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.MenuListItem;
import com.melrerio.utils.Helper;
import com.elrelix.models.CommentRemovePostValues;
import com.elrelix.models.WallComment;
import com.elrelix.rest_api.services.RestAPIFactory;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Rows of CommentsActivity: author, text with links and references, an optional attachment, the
 * date and a reply action. On the comments page "Reply" opens the replies of that comment (result
 * code 2 comes back to CommentsActivity); on the replies page it mentions the author in the box.
 * The author's own comments can be edited or deleted (REST PostDeleteComment), and the owner of
 * the commented object may delete any comment.
 */
public class CommentsAdapter extends ArrayAdapter<WallComment> {

	/**
	 * Null until setSolApp is called; the tap handlers check it and do nothing while it is
	 * missing.
	 */
	protected CommentsActivity activity;
	protected MelrerioApplication globApp = null;
	public ImageLoader mImageLoader;
	/**
	 * Chooses what Reply does: false opens a replies page, true mentions the author in the input
	 * box.
	 */
	private boolean isReplyPage;
	/**
	 * Sent to a replies page; while it is null, the comment's own ObjectType is sent instead.
	 */
	private Integer objectType;

	public CommentsAdapter(Context context, List<WallComment> comments, Integer objectType) {
		super(context, R.layout.listitem_comment, comments);
		this.objectType = objectType;
		mImageLoader = ImageLoader.getInstance();
	}

	public void setSolApp(MelrerioApplication sapp, CommentsActivity activity) {
		globApp = sapp;
		this.activity = activity;
	}

	public void setIsReplyPage(boolean isReplyPage) {
		this.isReplyPage = isReplyPage;
	}

	public void setObjectType(Integer objectType) {
		this.objectType = objectType;
	}

	/**
	 * The edited comment takes the old one's place in the list.
	 */
	public void refreshEditedItem(WallComment oldItem, WallComment newItem) {
		// getPosition matches by the list's equality. If the old item is no longer present nothing
		// is replaced, but the list is still redrawn.
		int position = getPosition(oldItem);
		if (position >= 0) {
			remove(oldItem);
			insert(newItem, position);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder;

		// Only new rows look up their child views; recycled rows reuse the holder in the tag.
		// Every view below must therefore be set on each call, or a recycled row would keep the
		// previous comment's values.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_comment, parent, false);
			holder = new ViewHolder();
			holder.userPhoto = (ImageView) view.findViewById(R.id.imgCommentUserPhoto);
			holder.userName = (TextView) view.findViewById(R.id.txtCommentUserName);
			holder.options = (ImageView) view.findViewById(R.id.imgCommentOptions);
			holder.content = (TextView) view.findViewById(R.id.txtCommentContent);
			holder.attachmentImage = (ImageView) view.findViewById(R.id.imgCommentAttachment);
			holder.attachmentFile = (TextView) view.findViewById(R.id.txtCommentAttachment);
			holder.date = (TextView) view.findViewById(R.id.txtCommentDate);
			holder.edited = (TextView) view.findViewById(R.id.txtCommentEdited);
			holder.reply = (TextView) view.findViewById(R.id.txtCommentReply);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final WallComment comment = getItem(position);

		mImageLoader.displayImage(Helper.getPicture(comment.CommentOwnerType, comment.ProfilePicture, 1), holder.userPhoto,
				Helper.getDisplayImageOptions(comment.CommentOwnerType));
		holder.userName.setText(comment.FullName != null ? Html.fromHtml(comment.FullName) : "");

		View.OnClickListener openOwner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null && comment.ProfileId != null)
					activity.finishCommentNavigate(comment.CommentOwnerType, comment.ProfileId, comment.ProfilePicture, comment.FullName);
			}
		};
		holder.userName.setOnClickListener(openOwner);
		holder.userPhoto.setOnClickListener(openOwner);

		String html = Helper.parseString(comment.CommentContents, true, true, true, comment.CommentsListTags);
		// The HTML goes through CommentLinks so that link taps reach this adapter's links handler
		// instead of the default URL handling.
		holder.content.setText(html != null ? CommentLinks.replace(Html.fromHtml(html), getContext(), links) : "");
		// LinkMovementMethod makes the clickable spans respond to taps inside the TextView.
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		// Visibility follows the raw contents, so a comment with empty contents hides the text
		// view.
		holder.content.setVisibility(TextUtils.isEmpty(comment.CommentContents) ? View.GONE : View.VISIBLE);

		fillAttachment(holder, comment);

		holder.date.setText(comment.CommentDate != null ? Html.fromHtml(comment.CommentDate) : "");
		holder.edited.setVisibility(comment.CommentIsEdited ? View.VISIBLE : View.GONE);

		// On the comments page the label counts the replies, e.g. "Reply (3)".
		int replies = comment.CommentReplies != null ? comment.CommentReplies.size() : 0;
		// The count appears only on the comments page and only with at least one reply; a null or
		// empty reply list gives plain "Reply".
		holder.reply.setText(!isReplyPage && replies > 0 ? String.format(Locale.US, "Reply (%d)", replies) : "Reply");
		holder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity == null)
					return;
				if (isReplyPage) {
					// The row index captured when this row was bound is passed on.
					activity.showKeyboardAndMention(position);
				} else {
					openReplies(comment, position);
				}
			}
		});

		final boolean isOwn = isOwnComment(comment);
		// OwnerDelete comes with the comment, so the object's owner also sees the menu on other
		// people's comments; showOptions then drops Edit for them.
		holder.options.setVisibility(isOwn || comment.OwnerDelete ? View.VISIBLE : View.GONE);
		holder.options.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptions(comment, position, isOwn);
			}
		});

		return view;
	}

	private boolean isOwnComment(WallComment comment) {
		// Each step of the chain is checked, so a missing application, user or user id means the
		// comment is not treated as the user's own.
		return globApp != null && globApp.getUserLoggedInfo() != null && globApp.getUserLoggedInfo().Id != null
				&& globApp.getUserLoggedInfo().Id == comment.IdUser;
	}

	/**
	 * CommentRichMedia is a JSON array of {"fileName","azureUriPath"}; the first entry is shown.
	 * Pictures show as an image, other files as their name, and a tap opens the file's address.
	 */
	private void fillAttachment(ViewHolder holder, WallComment comment) {
		// Both attachment views are hidden first so a recycled row never keeps the previous
		// comment's attachment.
		holder.attachmentImage.setVisibility(View.GONE);
		holder.attachmentFile.setVisibility(View.GONE);

		if (TextUtils.isEmpty(comment.CommentRichMedia))
			return;

		String fileName = null;
		String path = null;
		// A parse error, a value that is not an array or a first entry that is not an object is
		// logged and treated as no attachment.
		try {
			JsonArray richMedia = new JsonParser().parse(comment.CommentRichMedia).getAsJsonArray();
			if (richMedia.size() > 0) {
				JsonObject media = richMedia.get(0).getAsJsonObject();
				fileName = media.has("fileName") && !media.get("fileName").isJsonNull() ? media.get("fileName").getAsString() : null;
				path = media.has("azureUriPath") && !media.get("azureUriPath").isJsonNull() ? media.get("azureUriPath").getAsString() : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a path nothing is shown, even if a file name exists.
		if (TextUtils.isEmpty(path))
			return;

		final String link = path;
		View.OnClickListener openAttachment = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null)
					activity.openLink(link);
			}
		};

		// The type is judged by the extension of the file name, or of the path when there is no
		// name. For example, "photo.JPG" is lowercased to "photo.jpg" and shows as an image, while
		// "report.pdf" shows as text.
		String name = fileName != null ? fileName : path;
		if (name.toLowerCase(Locale.US).matches(".*\\.(jpg|jpeg|png|gif|bmp)$")) {
			holder.attachmentImage.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(path, holder.attachmentImage);
			holder.attachmentImage.setOnClickListener(openAttachment);
		} else {
			holder.attachmentFile.setVisibility(View.VISIBLE);
			holder.attachmentFile.setText(name);
			holder.attachmentFile.setOnClickListener(openAttachment);
		}
	}

	/**
	 * The replies page is another CommentsActivity; its result comes back under request code 2
	 * with the position of this comment.
	 */
	private void openReplies(WallComment comment, int position) {
		// Both ids are needed for the extras; if either is missing, Reply does nothing.
		if (comment.IdComment == null || comment.IdObject == null)
			return;

		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra("IdComment", comment.IdComment.toString());
		intent.putExtra("IdObjectGuid", comment.IdObject.toString());
		intent.putExtra("ObjectType", objectType != null ? objectType : comment.ObjectType);
		intent.putExtra("itemPosition", position);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * Edit is offered for the user's own comments only; Delete also to the owner of the object.
	 */
	private void showOptions(final WallComment comment, final int position, boolean isOwn) {
		if (activity == null)
			return;

		// Edit is removed by its title, scanning backwards so that a removal does not skip the
		// entry after it.
		final List<MenuListItem> items = Helper.getCommentsMenuItems();
		if (!isOwn) {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i).Title.equals("Edit"))
					items.remove(i);
			}
		}

		// The menu is a plain ListView inside a dialog; a tap dismisses the dialog before acting
		// on the chosen title.
		ListView listView = new ListView(activity);
		listView.setAdapter(new MenuListAdapter(activity, items));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
		builder.setView(listView);
		final AlertDialog dialog = builder.create();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				dialog.dismiss();
				// Titles other than Delete and Edit do nothing.
				String title = items.get(which).Title;
				if (title.equals("Delete")) {
					deleteComment(comment, position);
				} else if (title.equals("Edit")) {
					editComment(comment);
				}
			}
		});

		dialog.show();
	}

	private void deleteComment(final WallComment comment, final int position) {
		CommentRemovePostValues removeValues = new CommentRemovePostValues();
		removeValues.idComment = comment.IdComment.toString();
		// The request carries the comment id and the application's ticket, so globApp must already
		// have been set.
		removeValues.ticket = globApp.getTicket();

		RestAPIFactory.getRestService().PostDeleteComment(removeValues, new Callback<Void>() {
			@Override
			public void success(Void result, Response response) {
				// The row is removed locally only after the server confirms; the activity is then
				// told which position lost a comment.
				CommentsAdapter.this.remove(comment);
				notifyDataSetChanged();
				activity.decreaseCommentN(position);
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure the list is left unchanged.
				Toast.makeText(activity, "Failed to delete the comment!\nPlease try again later.", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The comment's text goes into the box, with references as plain "@Name"; the activity then
	 * shows update and cancel, and saves the edit of activity.comment.
	 */
	private void editComment(WallComment comment) {
		activity.comment = comment;
		String text = Helper.parseReferencesWithoutTags(comment.CommentContents);
		// postContent is a static field of CommentsActivity, so this writes into whichever box
		// that field currently holds.
		CommentsActivity.postContent.setText(Html.fromHtml(text));
		CommentsActivity.postContent.setSelection(CommentsActivity.postContent.getText().length());
		activity.showEditFields();
		CommentsActivity.postContent.requestFocus();

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it; the focus request just before
		// gives it a target.
		imm.showSoftInput(CommentsActivity.postContent, InputMethodManager.SHOW_IMPLICIT);
	}

	/** The comment's links and references, handled by the screen while it is set. */
	private final CommentLinks.Screen links = new CommentLinks.Screen() {
		@Override
		public void openLink(String link) {
			// Links tapped while no activity is set are ignored.
			if (activity != null)
				activity.openLink(link);
		}

		@Override
		public void finishCommentNavigate(Integer objectType, UUID ownerGuid, String picture, String name) {
			if (activity != null)
				activity.finishCommentNavigate(objectType, ownerGuid, picture, name);
		}
	};

	/**
	 * One per inflated row, stored in its tag, so getView does not search for the child views
	 * again.
	 */
	private class ViewHolder {
		public ImageView userPhoto;
		public TextView userName;
		public ImageView options;
		public TextView content;
		public ImageView attachmentImage;
		public TextView attachmentFile;
		public TextView date;
		public TextView edited;
		public TextView reply;
	}
}

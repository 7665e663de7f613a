/*
 * Renders WallComment items as rows of a live broadcast's comment list and forwards taps to
 * LiveBroadcastActivity. The adapter starts with its own empty list, so comments arrive through
 * the ArrayAdapter add methods. getView reuses rows through a ViewHolder and turns the comment's
 * parsed HTML into spans via CommentLinks, whose callbacks go to the links field. setSolApp must
 * be called before taps do anything, because every handler returns while activity is null.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.LiveBroadcastActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.WallComment;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Live comments of a broadcast: author picture and name, the text with links and references, and
 * the date. Tapping an author or a reference leaves the broadcast for that wall, a link opens in
 * the browser; both go through LiveBroadcastActivity.
 */
public class LivestreamCommentAdapter extends ArrayAdapter<WallComment> {

	/**
	 * Null until setSolApp; author taps and link taps do nothing while it is missing.
	 */
	protected LiveBroadcastActivity activity;
	protected MelrerioApplication globApp = null;
	public ImageLoader mImageLoader;

	public LivestreamCommentAdapter(Context context) {
		// A modifiable list of its own, so ArrayAdapter's add, insert and clear calls can change
		// it.
		super(context, R.layout.listitem_livestream_comment, new ArrayList<WallComment>());
		mImageLoader = ImageLoader.getInstance();
	}

	public void setSolApp(MelrerioApplication sapp, LiveBroadcastActivity activity) {
		globApp = sapp;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// Only new rows look up their child views; recycled rows reuse the holder, so each view
		// below is reset on every call.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_livestream_comment, parent, false);
			holder = new ViewHolder();
			holder.userPhoto = (ImageView) view.findViewById(R.id.imgLiveCommentUserPhoto);
			holder.userName = (TextView) view.findViewById(R.id.txtLiveCommentUserName);
			holder.content = (TextView) view.findViewById(R.id.txtLiveCommentContent);
			holder.date = (TextView) view.findViewById(R.id.txtLiveCommentDate);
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
				// Without a ProfileId there is no wall to open, so the tap is ignored.
				if (activity != null && comment.ProfileId != null)
					activity.finishCommentNavigate(comment.CommentOwnerType, comment.ProfileId, comment.ProfilePicture, comment.FullName);
			}
		};
		holder.userName.setOnClickListener(openOwner);
		holder.userPhoto.setOnClickListener(openOwner);

		String html = Helper.parseString(comment.CommentContents, true, true, true, comment.CommentsListTags);
		// A null result from parseString leaves the text empty; otherwise the links are replaced
		// so their taps reach this adapter.
		holder.content.setText(html != null ? CommentLinks.replace(Html.fromHtml(html), getContext(), links) : "");
		// Needed for the clickable spans to receive taps inside the TextView.
		holder.content.setMovementMethod(LinkMovementMethod.getInstance());

		// The date arrives as HTML and is rendered the same way as the name.
		holder.date.setText(comment.CommentDate != null ? Html.fromHtml(comment.CommentDate) : "");

		return view;
	}

	/** The comment's links and references, handled by the screen while it is set. */
	private final CommentLinks.Screen links = new CommentLinks.Screen() {
		@Override
		public void openLink(String link) {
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
	 * Kept in each row's tag so recycled rows skip the view lookups.
	 */
	private class ViewHolder {
		public ImageView userPhoto;
		public TextView userName;
		public TextView content;
		public TextView date;
	}
}

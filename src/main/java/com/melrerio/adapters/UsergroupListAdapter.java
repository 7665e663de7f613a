/*
 * Renders user groups as cards with a name, a linked description, tags, a profile or cover image,
 * and follow, share and membership widgets. setSolApp must be called before the first row is
 * drawn, because getView reads the ticket and the logged-in user from that application object.
 * Each bind builds a CflDto for the group and hands it to both widgets. Their callbacks update the
 * group item in place and redraw the list with fade-in switched off, then switch it back on in a
 * runnable posted to the list.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iActionsCallback;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.UsergroupItem;

import java.util.ArrayList;
import java.util.List;

public class UsergroupListAdapter extends ArrayAdapter<UsergroupItem>
{
	private   MelrerioApplication globApp      = null;
	/**
	 * Read by getView on each bind; the widget callbacks turn it off around a refresh so images
	 * already on screen are shown again without fading.
	 */
	private   boolean fadeIn = true;
	public    ImageLoader        mImageLoader    = ImageLoader.getInstance();

	public UsergroupListAdapter(Context context)
	{
		super(context, R.layout.listitem_usergroup, new ArrayList<UsergroupItem>());
	}

	public UsergroupListAdapter(Context context, List<UsergroupItem> usergroups)
	{
		super(context, R.layout.listitem_usergroup, usergroups);
	}

	public void setFadeIn(boolean fade)
	{
		this.fadeIn = fade;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder  viewHolder;
		final UsergroupItem usergroup = getItem(position);

		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_usergroup, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.usergroupCoverImage = (ImageView) convertView.findViewById(R.id.usergroupCoverImage);
			viewHolder.usergroupPhoto = (ImageView) convertView.findViewById(R.id.usergroupPhoto);
			viewHolder.usergroupName = (TextView) convertView.findViewById(R.id.usergroupName);
			viewHolder.usergroupDescription = (TextView) convertView.findViewById(R.id.usergroupDescription);
			viewHolder.usergroupCfl = (CflWidget) convertView.findViewById(R.id.usergroupCfl);
			viewHolder.actWgt = (ActionsWidget) convertView.findViewById(R.id.usergroupActionsWgt);
			viewHolder.txtTags = (TagsWidget) convertView.findViewById(R.id.txtTags);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.usergroupName.setText(Html.fromHtml(usergroup.CommunityName));
		// The description first goes through Helper.parseString with the group's tags; its links
		// are then made clickable with setColor false.
		setTextViewHTML(viewHolder.usergroupDescription, Helper.parseString(usergroup.Description, true, true, true, usergroup.MelrerioTagsList), false);

		viewHolder.txtTags.fillView(usergroup.MelrerioTagsList, usergroup.Id, TagsWidget.USERGROUP);

		mImageLoader.displayImage(Helper.getPicture(5, usergroup.CommunityProfilePicture, 1), viewHolder.usergroupPhoto, Helper.getDisplayImageOptions(5, fadeIn));

		// Only one of the two images is visible. A missing or empty cover shows the profile photo;
		// otherwise the cover replaces it on a white background. The profile photo is requested in
		// both cases.
		if (usergroup.CoverImage == null || usergroup.CoverImage.isEmpty())
		{
			viewHolder.usergroupPhoto.setVisibility(View.VISIBLE);
			viewHolder.usergroupCoverImage.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.usergroupCoverImage.setVisibility(View.VISIBLE);
			viewHolder.usergroupPhoto.setVisibility(View.GONE);
			viewHolder.usergroupCoverImage.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
			mImageLoader.displayImage(Helper.getPicture(12, usergroup.CoverImage, 5), viewHolder.usergroupCoverImage, Helper.getDisplayImageOptions(5, fadeIn));
		}

		// A fresh CflDto per bind ties both widgets to this group and the current ticket.
		// IsCreatorUg is true only when the group's owner GUID equals the logged-in user's GuidId.
		CflDto cflData = new CflDto(usergroup.Id, Integer.valueOf(usergroup.IdCommunities), EnumObjectTypes.communities.getValue(), this.globApp.getTicket().toString(), null, usergroup.FollowState, usergroup.FollowCount, null, usergroup.ShareCount, null, usergroup.Id);
		cflData.IsCreatorUg = usergroup.OwnerGuid.equals(this.globApp.getUserLoggedInfo().GuidId);
		cflData.typeOfPost = 13;
		cflData.MembersCount = usergroup.CommunitiesMembersCount;
		cflData.IdCommunitiesUserList = "1";
		cflData.HasInvitation = usergroup.HasInvitation;

		// Both widgets get the same data object and are reset on every bind, so a recycled row
		// does not show the previous group's counts or states.
		viewHolder.usergroupCfl.setSolApp(this.globApp);
		viewHolder.usergroupCfl.setWgtData(cflData);
		viewHolder.usergroupCfl.setBtnLikeCountWid(null, false);
		viewHolder.usergroupCfl.setBtnLikeWidState(null, false);
		viewHolder.usergroupCfl.setBtnShareWid_Visibility(true);
		viewHolder.usergroupCfl.setBtnShareCounterWid(usergroup.ShareCount, true);
		viewHolder.actWgt.setSolApp(globApp);
		viewHolder.actWgt.setWgtData(cflData);
		viewHolder.actWgt.setWgtBtnJoin(usergroup.IsMember, true);
		viewHolder.actWgt.setBtnMembersCountWid(usergroup.CommunitiesMembersCount, true);
		viewHolder.actWgt.setWgtBtnFollow(usergroup.FollowState, false);
		viewHolder.actWgt.setWgtBtnFollowCount(usergroup.FollowCount, false);

		// The callbacks are replaced on every bind so they act on the group the row now shows.
		viewHolder.usergroupCfl.setCallBacks(new iCFLCallback()
		{
			@Override
			public void doLike()
			{
			}

			@Override
			public void doShare(int shareCnt)
			{
				// Counts change only in the local item; notifyDataSetChanged then redraws the rows
				// from the updated values.
				usergroup.ShareCount += shareCnt;

				// Fade-in is off while the list rebinds. The posted runnable runs later on the UI
				// thread and turns fade-in back on for subsequent binds.
				UsergroupListAdapter.this.setFadeIn(false);
				UsergroupListAdapter.this.notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						UsergroupListAdapter.this.setFadeIn(true);
					}
				});
			}

			@Override
			public void doComment(int commentCount)
			{
			}
		});

		viewHolder.actWgt.setCallBacks(new iActionsCallback()
		{
			@Override
			public void doJoinUg()
			{
				// Joining adds one member and sets IsMember; doLeaveUg below reverses both.
				usergroup.CommunitiesMembersCount++;
				usergroup.IsMember = true;

				UsergroupListAdapter.this.setFadeIn(false);
				UsergroupListAdapter.this.notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						UsergroupListAdapter.this.setFadeIn(true);
					}
				});
			}

			@Override
			public void doLeaveUg()
			{
				usergroup.CommunitiesMembersCount--;
				usergroup.IsMember = false;

				UsergroupListAdapter.this.setFadeIn(false);
				UsergroupListAdapter.this.notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						UsergroupListAdapter.this.setFadeIn(true);
					}
				});
			}

			@Override
			public void doConnect(int status)
			{
			}

			@Override
			public void doAnswers()
			{
			}

			@Override
			public void doFollow()
			{
				// The count moves with the state. Following with count 5 gives count 4 and
				// FollowState false; not following with count 5 gives 6 and true.
				if (usergroup.FollowState)
					usergroup.FollowCount--;
				else
					usergroup.FollowCount++;

				usergroup.FollowState = !usergroup.FollowState;

				UsergroupListAdapter.this.setFadeIn(false);
				UsergroupListAdapter.this.notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						UsergroupListAdapter.this.setFadeIn(true);
					}
				});

			}

			@Override
			public void doAttend(int status)
			{
			}
		});

		return convertView;
	}

	/**
	 * Converts the HTML to text and replaces every link span with a MelrerioClickableSpan
	 * covering the same range.
	 */
	public void setTextViewHTML(TextView text, String html, boolean setColor)
	{
		CharSequence sequence    = Html.fromHtml(html);
		// If parsing yields an empty result, the raw html string is shown instead, so the view is
		// not left blank.
		CharSequence shownText = TextUtils.isEmpty(sequence) ? html : sequence;
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(shownText);

		// The link spans are collected once before the loop, so replacing them during iteration
		// does not change the array being walked.
		URLSpan[] urls = strBuilder.getSpans(0, shownText.length(), URLSpan.class);

		for (URLSpan span : urls)
		{
			makeLinkClickable(strBuilder, span, setColor);
		}

		text.setText(strBuilder);

		// Without LinkMovementMethod the TextView does not pass taps on to the clickable spans.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor)
	{
		// The new span takes the link's exact range and flags before the link span is removed, so
		// only the replacement remains on that text.
		int     start = strBuilder.getSpanStart(span);
		int     end   = strBuilder.getSpanEnd(span);
		int     flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor);

		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	public void setSolApp(MelrerioApplication solApp)
	{
		this.globApp = solApp;
	}

	/**
	 * Stands in for each URLSpan, so taps reach onClick here instead of URLSpan's own handler.
	 */
	private class MelrerioClickableSpan extends ClickableSpan
	{
		private String  url;
		private boolean setColor;

		public MelrerioClickableSpan(String url, boolean setColor)
		{
			this.url = url;
			this.setColor = setColor;
		}

		@Override
		public void onClick(View widget)
		{
		}

		/**
		 * super is not called, so ClickableSpan's default link color is not applied. The underline
		 * is switched off explicitly and the link keeps the view's normal text paint.
		 */
		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setUnderlineText(false);
		}
	}

	private class ViewHolder
	{
		public ImageView  usergroupPhoto;
		public ImageView  usergroupCoverImage;
		public TextView   usergroupName;
		public TextView   usergroupDescription;
		public CflWidget  usergroupCfl;
		public TagsWidget txtTags;
		public ActionsWidget actWgt;
	}
}

package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallGroupPostHelper;
import com.melrerio.utils.WallOnClickListener;
import com.melrerio.widgets.CflWidget;
import com.elrelix.models.WallListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Feed adapter for wall posts. Each post type id maps to a row view type with its own layout and
 * holder, and header, group-share and preview state is reapplied on every bind.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

	// inflater that will be used by the adapter
	private final LayoutInflater mInflater;
	private boolean fadeIn;
	private MainActivity activity;

	private final HashMap<String, Integer> IconsMap = new HashMap<String, Integer>();
	public final ImageLoader mImageLoader = ImageLoader.getInstance();
	private MelrerioApplication globApp = null;
	private String strComCategory = "";
	int widthPoll = 0;
	private boolean isNotificationClickComment;

	/**
	 * Image fade-in starts enabled. The row layout passed to the superclass is only used by the
	 * fallback branch in getView.
	 */
	public WallListAdapter(Context context, MainActivity activity) {
		super(context, R.layout.listitem_wall);
		this.mInflater = LayoutInflater.from(context);
		this.activity = activity;
		this.fadeIn = true;
	}

	/**
	 * Also hands the application to the static Helper, which the bind code below relies on for
	 * pictures, visibility and time text.
	 */
	public void setSolApp(MelrerioApplication sapp) {
		this.globApp = sapp;
		Helper.setSolApp(sapp);
	}

	/**
	 * Switching activity turns image fade-in back on.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
		this.fadeIn = true;
	}

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * Every non-negative value returned by getItemViewType must stay below this count, so adding a
	 * type above 21 means raising it.
	 */
	@Override
	public int getViewTypeCount() {
		return 22;
	}

	/**
	 * Maps a post type id to a row view type. Ids not listed, including 111, keep type 0. The
	 * value -1 is ListView's ignore type, so progress rows are never handed back as convertView.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		WallListItem item = getItem(position);
		switch (item.IdTypeOfPost) {
		case -1:
			type = -1;
			break;
		case 1:
		case 2:
      case 45:
			type = 1; // Post
			break;
		case 3:
		case 4:
			type = 2; // Photo/Video
			break;
		case 7:
			type = 3; // Document
			break;
		case 8:
			type = 4; // Event
			break;
		case 9:
			type = 5; // Poll
			break;
		case 10:
			type = 6; // Blog
			break;
		case 111:
			Log.d("User", "User Suggestions");
			break;
		case 112:
		case 113:
			type = 18; // Suggestions
			break;
		case 100:
			type = 10;
			break;
		case 12:
			type = 7; // Job
			break;
		case 13:
			type = 8; // User Group
			break;
		case 40:
		case 41:
		case 42:
		case 43:
		case 44:
			type = 17;
			break;
		
		case 14:
		case 15:
			type = 9; // Company
			break;
      case 46:
        type = 21; // Live Broadcast
        break;
		case 16:
			type = 11;
			break;

		case 20:
			type = 12; // Album
			break;

		case 25:
			type = 13; // Q&A
			break;
		case 30:
		case 31:
			type = 14; // Work Experience & Education
			break;
		case 33:
		case 60:
		case 61:
			type = 15; // Users
			break;
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			type = 16; // Projects
			break;

		case 115:
			type = 19;
			break;

		case 116:
			type = 20;
			break;
		case 62:
		case 63:
			type = 9; // Group has similar behavior to company
			break;

		}
		return type;

	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		final WallListItem item = getItem(position);
    // Logging only. It has no effect on the row.
    if (item.VideoUrl != null){
      Log.d("video", item.VideoUrl);
    }
		final int type = getItemViewType(position);
		ViewHolder holder = null;
		
		// A new row is inflated for its type. The type-specific views are bound first, then the
		// shared header views, and the holder is stored as the tag for reuse.
		if (v == null) {
			holder = new ViewHolder();
			switch (type) {

			case -1:
				View progressBar = mInflater.inflate(R.layout.listitem_wall_progressbar, parent, false);
				v = progressBar;
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;

			case 1:
				v = mInflater.inflate(R.layout.listitem_wall_post, parent, false);
				bindViewsForPost(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 2:
				v = mInflater.inflate(R.layout.listitem_wall_photo, parent, false);
				bindViewsForPhotoVideo(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 3:
				v = mInflater.inflate(R.layout.listitem_wall_document, parent, false);
				bindViewsForDocuments(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 4:
				v = mInflater.inflate(R.layout.listitem_wall_event, parent, false);
				bindViewsForEvent(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 5:
				v = mInflater.inflate(R.layout.listitem_wall_poll, parent, false);
				bindViewsForPoll(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 6:
				v = mInflater.inflate(R.layout.listitem_wall_blog, parent, false);
				bindViewsForBlogs(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 7:
				v = mInflater.inflate(R.layout.listitem_wall_job, parent, false);
				bindViewsForJobs(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 8:
				v = mInflater.inflate(R.layout.listitem_wall_ug, parent, false);
				bindViewsForUserGroup(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 9:
				v = mInflater.inflate(R.layout.listitem_wall_company, parent, false);
				bindViewsForCompany(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 12:
				v = mInflater.inflate(R.layout.listitem_wall_album, parent, false);
				bindViewsForAlbums(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;

			case 13:
				v = mInflater.inflate(R.layout.listitem_wall_qa, parent, false);
				bindViewsForQA(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);// telling the view
				break;
			case 14:
				v = mInflater.inflate(R.layout.listitem_wall_exp_edu, parent, false);
				bindViewsForWorkExperienceAndEducation(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);// telling the view
				break;
			case 15:
				v = mInflater.inflate(R.layout.listitem_wall_user, parent, false);
				bindViewsForUser(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);// telling the view
				break;
			case 16:
				v = mInflater.inflate(R.layout.listitem_wall_projects, parent, false);
				bindViewsForProjects(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);// telling the view
				break;
			case 18:
				v = mInflater.inflate(R.layout.listitem_wall_suggestions, parent, false);
				bindViewsForSuggestions(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 19:
				v = mInflater.inflate(R.layout.listitem_wall_jobsuggestions, parent, false);
				bindViewsForJobSuggestions(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
			case 20:
				v = mInflater.inflate(R.layout.technews, parent, false);
				bindViewsForTechNews(v, holder);
				bindGeneralViews(v, holder);
				v.setTag(holder);
				break;
      case 21:
        v = mInflater.inflate(R.layout.listitem_wall_livebroadcast, parent, false);
        bindViewsForLiveBroadcast(v, holder);
        bindGeneralViews(v, holder);
        v.setTag(holder);
        break;
			// Types 0, 10, 11 and 17 land here on a fresh inflate. They get the plain layout with
			// no holder or tag and skip all binding below.
			default:
				v = mInflater.inflate(R.layout.listitem_wall, parent, false);
				return v;
			}

		} else {

			// A recycled row always has the same view type, so its tag holds the holder built for
			// that layout.
			holder = (ViewHolder) v.getTag();

		}

		// A new listener is made per bind so clicks act on the item now shown, not the one the row
		// was built for.
		final WallOnClickListener listener = new WallOnClickListener(getContext(), activity, item, this);

		boolean isCheckInPost = false;
		Resources r = getContext().getResources();

		// A check-in means a non-shared post of type 1, 3, 4 or 20 with a location id or any
		// non-empty location description, city or country.
		if ((item.IsShare != null && item.IsShare) || !((item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4 || item.IdTypeOfPost == 20) && (item.IdLocations != null || (item.PhotoLocationsDescription != null
				&& !item.PhotoLocationsDescription.isEmpty() || item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() || item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName
				.isEmpty())))) {
			isCheckInPost = false;
		} else {
			isCheckInPost = true;
		}
    boolean isLiveStreamPost = false;
    if (item.IdTypeOfPost == 46)
      isLiveStreamPost = true;

		// FIRST we must check if this is a suggestion or just an empty item (new post)
		if (type != 18 && item.IdPost != null) {

			// profile photo bind
			String imageUri = Helper.getPicture(item.PostSenderType, item.PostSenderPicture, 1);
			// The image is only reloaded when the URI differs from what this row last showed. This
			// avoids a reload and fade when a recycled row shows the same sender.
			if (!imageUri.equals(holder.imgProfileLastUri)) {
				holder.imgProfileLastUri = imageUri;
				this.mImageLoader.displayImage(holder.imgProfileLastUri, holder.imgProfile,
						Helper.getDisplayImageOptions(item.PostSenderType, fadeIn));
			}
			holder.imgProfile.setOnClickListener(listener);

			// profile name/share/checkin text bind
			if (isCheckInPost) {
				this.setTextViewCheckIn(item, holder.txtSender);
				// A check-in sentence may wrap to five lines. Its taps are cleared so a recycled
				// row does not keep a previous sender link.
				holder.txtSender.setMaxLines(5);
				holder.txtSender.setOnClickListener(null);
				holder.txtSender.setTypeface(null, Typeface.NORMAL);
				holder.txtActivity.setVisibility(View.GONE);
      } else if (isLiveStreamPost) {
        this.setTextViewLiveStream(item, holder.txtSender);
        holder.txtSender.setMaxLines(5);
        holder.txtSender.setOnClickListener(null);
        holder.txtSender.setTypeface(null, Typeface.NORMAL);
        holder.txtActivity.setVisibility(View.GONE);
			} else {
        if (globApp.getLoggedUserId() == item.LiveBroadcastUserId)
        {
          holder.txtSender.setText("You");
        }
        else
          holder.txtSender.setText(Html.fromHtml(Html.fromHtml(item.PostSender).toString()));

				// A plain sender name is kept to one bold, clickable line.
				holder.txtSender.setMaxLines(1);
				holder.txtSender.setOnClickListener(listener);
				holder.txtSender.setTypeface(null, Typeface.BOLD);
				holder.txtActivity.setVisibility(View.VISIBLE);
				this.setTextViewHTML(holder.txtActivity, Helper.renderShareHeader(item), true);
			}

			// common to all
			if (item.VisibilityText == null) {
				item.VisibilityText = Helper.getVisibility(item.IdTypeOfVisibility, item.PostSenderType == 2 ? item.PostSenderIntID : null,
						item.PostSenderType == 3 ? item.PostSenderIntID : null, item.EventsWall, item.CommunityWall);

				item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
			}

			holder.txtDate.setText(String.format("%s - ", item.DateCreatedDescription));
			holder.txtVisibilityPost.setText(item.VisibilityText);
			// Clears any visibility icon left by a previous item on a recycled row.
			holder.txtVisibilityPost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

       if (item.isMyWall)
        {
          // On one's own wall, the visibility-change action appears only for the user's post, or
          // an organisation-wall post sent by the user. It also requires type 1, 3, 4, 7, 9, 10,
          // 12 or 20 and no link URL.
          if ((item.isMyPost || (item.isOrgWall && item.PostSenderIntID == globApp.getLoggedUserId())) && (item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4 || item.IdTypeOfPost == 7 || item.IdTypeOfPost == 12 || item.IdTypeOfPost == 10 || item.IdTypeOfPost == 9 || item.IdTypeOfPost == 20) && (item.PostLinkUrl == null || item.PostLinkUrl.isEmpty())) {
            holder.txtVisibilityPost.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_post_visibility, 0);
            if (holder.txtVisibilityPost != null) {
              holder.txtVisibilityPost.setTag("openActionVisibilityChange/");
              holder.txtVisibilityPost.setOnClickListener(listener);
            }
          }
        }
        else if (item.isMyPost && (item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4 || item.IdTypeOfPost == 7 || item.IdTypeOfPost == 12 || item.IdTypeOfPost == 10 || item.IdTypeOfPost == 9 || item.IdTypeOfPost == 20) && (item.PostLinkUrl == null || item.PostLinkUrl.isEmpty())) {
          holder.txtVisibilityPost.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_post_visibility, 0);
          if (holder.txtVisibilityPost != null) {
            holder.txtVisibilityPost.setTag("openActionVisibilityChange/");
            holder.txtVisibilityPost.setOnClickListener(listener);
          }
        }

			// Type ids 60 and above never show the post text.
			if (item.PostContents != null && item.PostContents.length() > 0 && item.IdTypeOfPost < 60) {
        this.setTextViewHTML(holder.txtDescription, Helper.parseString(item.PostContents, true, true, true, item.ListOfTags), false);
				holder.txtDescription.setVisibility(View.VISIBLE);
			} else {
				holder.txtDescription.setVisibility(View.GONE);
			}

      // A live broadcast shows no description unless it is shared.
      if (item.IdTypeOfPost == 46 && !item.IsShare)
      {
        holder.txtDescription.setVisibility(View.GONE);
      }

			// options menu
			holder.btnPostActions.setTag("openActionMenu/" + position);
			holder.btnPostActions.setOnClickListener(listener);

			bindCflClicks(position, parent, holder, item, listener);
		}

		// keep only the shared posts of the group
		if (item.GroupPostsMobile != null) {
			Iterator<WallListItem> iterator = item.GroupPostsMobile.iterator();
			while (iterator.hasNext()) {
				WallListItem groupItem = iterator.next();
				if (!groupItem.IsShare) {
					iterator.remove();
				}
			}
		}

		// each model should be called accordingly
		switch (type) {
		case 1:
			fillViewPosts(parent, holder, item, listener, isCheckInPost, r, r.getDisplayMetrics().density, parent.getWidth());
			break;
		case 2:
			fillViewPhotoVideo(holder, item, listener, isCheckInPost, r.getDisplayMetrics().density);
			break;
		case 3:
			fillViewDocuments(holder, item, listener);
			break;
		case 4:
			fillViewEvents(holder, item, listener);
			break;
		case 5:
			final ViewHolder finalHolder = holder;
			final WallListItem finalItem = item;
			final WallOnClickListener finalListener = listener;
			final Resources finalR = r;
			// The poll is filled on a later message-loop turn, after this getView call has
			// returned.
			new Handler().post(() -> fillViewPoll(finalHolder, finalItem, finalListener, finalR));
			break;
		case 6:
			fillViewBlogs(holder, item, listener);
			break;
		case 7:
			fillViewJobs(holder, item, listener);
			break;
		case 8:
			fillViewUserGroups(holder, item, listener);
			break;
		case 9:
			fillViewCreateShareFollowCompaniesAndProducts(holder, item, listener);
			break;
		case 12:
			fillViewAlbums(holder, item, listener, isCheckInPost);
			break;
		case 13:
			fillViewQA(holder, item, listener);
			break;
		case 14:
			fillViewWorkExpEducation(holder, item, listener);
			break;
		case 15:
			fillViewUsers(holder, item, listener);
			break;
		case 16:
			fillViewProjects(holder, item);
			break;
		case 18:
			fillViewSuggestions(holder, item, listener);
			break;
		case 19:
			fillViewJobSuggestions(holder, item, listener);
			break;
		case 20:
			fillViewTechNews(holder, item);
			break;
    case 21:
      fillViewLiveBroadcast(holder, item, listener);
      break;
		}

		// Two or more group shares outside preview are shown as the first two entries in the row's
		// fixed group slots. This needs a layout that has those slots.
		if (!item.isPostPreview && (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 1) && holder.groupPostList1 != null && (holder.grouprlvContent != null || holder.sharebutton2 != null)) {
			holder.groupPostList.setVisibility(View.GONE);
			holder.idSeeMore.setVisibility(View.GONE);
			List<WallListItem> listGroup = (List<WallListItem>) item.GroupPostsMobile;
			WallGroupPostHelper groupPosts = new WallGroupPostHelper(activity, listGroup, position);
			groupPosts.setSolApp(globApp, activity, this);
			groupPosts.addAll(listGroup);
			groupPosts.getView(0, holder.groupPostList1, parent);
			groupPosts.getView(1, holder.groupPostList2, parent);
			// After the filter above every entry is a share, so dist has the same size as the
			// group list. With 3 shares both slots show plus "see more". With 2 shares both slots
			// show and "see more" is hidden.
			List<WallListItem> dist = new ArrayList<WallListItem>();
			for (WallListItem wallItem : listGroup) {
				if (wallItem.IsShare) {
					dist.add(wallItem);
				}
			}
			if (dist.size() > 1) {
				this.setTextViewShare(item, holder.txtSender);
				holder.txtSender.setTextAppearance(activity, android.R.style.TextAppearance_Small);
				holder.txtSender.setMaxLines(5);
				holder.txtSender.setOnClickListener(null);
				holder.groupPostList2.setVisibility(View.VISIBLE);
				holder.groupPostList2.setBackgroundResource(R.drawable.border_share);
			} else {
				holder.groupPostList2.setVisibility(View.GONE);
				holder.groupPostList1.setVisibility(View.GONE);
			}
			if (dist.size() > 2) {
				if (item.GroupPostsMobile.size() - 2 > 0) {
					this.setTextViewShare(item, holder.txtSender);
					holder.txtSender.setTextAppearance(activity, android.R.style.TextAppearance_Small);
					holder.txtSender.setMaxLines(5);
					holder.txtSender.setOnClickListener(null);
					holder.idSeeMore.setVisibility(View.VISIBLE);
					holder.idSeeMore.setBackgroundResource(R.drawable.border_top);

				} else
					holder.idSeeMore.setVisibility(View.GONE);
				// "See more" opens the full preview of the group.
				holder.idSeeMore.setTag("postPreview/");
				holder.idSeeMore.setOnClickListener(listener);
			} else {
				holder.idSeeMore.setVisibility(View.GONE);
				holder.groupPostList3.setVisibility(View.GONE);
			}

			if (item.isPostPreview) {
				holder.groupPostList1.setVisibility(View.VISIBLE);
				holder.groupPostList2.setVisibility(View.VISIBLE);
			}

			// The carousel and description give way to the group content.
			holder.cflw.setVisibility(View.GONE);
			holder.txtDescription.setVisibility(View.GONE);
			holder.grouprlvContent.setVisibility(View.VISIBLE);
			if (holder.btnSharePost2 != null)
				holder.sharebutton2.setVisibility(View.VISIBLE);
			holder.groupPostList1.setVisibility(View.VISIBLE);
			holder.groupPostList1.setBackgroundResource(R.drawable.border_share);
			holder.groupPostList3.setVisibility(View.GONE);
			holder.btnSharePost.setVisibility(View.VISIBLE);
			final CflWidget cflWidgetRef = holder.cflw;
			// Both share buttons close the carousel's open card.
			holder.btnSharePost.setOnClickListener(v1 -> cflWidgetRef.closeActiveCard()
      );
			if (holder.btnSharePost2 != null)
				holder.btnSharePost2.setOnClickListener(v12 -> cflWidgetRef.closeActiveCard()
      );
		} else if (item.isPostPreview && (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 0) && holder.groupPostList != null && holder.grouprlvContent != null) {

			List<WallListItem> listGroup = (List<WallListItem>) item.GroupPostsMobile;
			WallGroupPostListAdapter adapterGroup = new WallGroupPostListAdapter(activity, position);
			adapterGroup.setSolApp(globApp, activity, this);
			adapterGroup.addAll(listGroup);
			holder.groupPostList.setAdapter(adapterGroup);
			WallListAdapter.setListViewHeightBasedOnChildren(holder.groupPostList);

			WallGroupPostHelper groupPosts = new WallGroupPostHelper(activity, listGroup, position);
			groupPosts.setSolApp(globApp, activity, this);
			groupPosts.addAll(listGroup);

			holder.cflw.setVisibility(View.GONE);
			holder.txtDescription.setVisibility(View.GONE);
			holder.grouprlvContent.setVisibility(View.VISIBLE);
			if (holder.btnSharePost2 != null)
				holder.sharebutton2.setVisibility(View.VISIBLE);
			holder.groupPostList.setVisibility(View.VISIBLE);
			holder.groupPostList1.setVisibility(View.VISIBLE);
			holder.groupPostList2.setVisibility(View.VISIBLE);
			holder.groupPostList3.setVisibility(View.GONE);
			final CflWidget cflWidgetRef = holder.cflw;
			holder.btnSharePost.setOnClickListener(v13 -> cflWidgetRef.closeActiveCard()
      );
			if (holder.btnSharePost2 != null)
				holder.btnSharePost2.setOnClickListener(v14 -> cflWidgetRef.closeActiveCard()
      );
		} else if (holder != null && (holder.groupPostList1 != null && (holder.grouprlvContent != null || holder.sharebutton2 != null))) {
			// we hide the group post views,
			// because not all layouts have them!

			holder.grouprlvContent.setVisibility(View.GONE);
			if (holder.btnSharePost2 != null)
				holder.sharebutton2.setVisibility(View.GONE);
			holder.idSeeMore.setVisibility(View.GONE);
			holder.groupPostList.setVisibility(View.GONE);
			holder.groupPostList1.setVisibility(View.GONE);
			holder.groupPostList2.setVisibility(View.GONE);
			holder.groupPostList3.setVisibility(View.GONE);
		}

		// Preview is one-shot: the flag is cleared here, so the next bind of this item renders it
		// collapsed. On the first bind, text fields lose ellipsis and line limits to show in full.
		if (item.isPostPreview) {
			item.isPostPreview = false;
			TextView content = (TextView) v.findViewById(R.id.txtContent);
			TextView txtLinkContent = (TextView) v.findViewById(R.id.txtLinkContent);
			TextView txtLinkContent2 = (TextView) v.findViewById(R.id.txtLinkContent2);
			TextView txtLinkContent3 = (TextView) v.findViewById(R.id.txtLinkContent3);
      TextView txtLinkContent4 = (TextView) v.findViewById(R.id.txtLinkContent4);
			TextView txtLinkTitle = (TextView) v.findViewById(R.id.txtLinkTitle);
			if (content != null) {
				content.setEllipsize(null);
				content.setMaxLines(Integer.MAX_VALUE);
			}
			if (txtLinkContent != null) {
				txtLinkContent.setEllipsize(null);
				txtLinkContent.setMaxLines(Integer.MAX_VALUE);
			}
			if (txtLinkContent2 != null) {
				txtLinkContent2.setEllipsize(null);
				txtLinkContent2.setMaxLines(Integer.MAX_VALUE);
			}
			if (txtLinkContent3 != null) {
				txtLinkContent3.setEllipsize(null);
				txtLinkContent3.setMaxLines(Integer.MAX_VALUE);
			}
      if (txtLinkContent4 != null) {
        txtLinkContent4.setEllipsize(null);
        txtLinkContent4.setMaxLines(Integer.MAX_VALUE);
      }
			if (txtLinkTitle != null) {
				txtLinkTitle.setEllipsize(null);
				txtLinkTitle.setMaxLines(Integer.MAX_VALUE);
			}
		}
		return v;

	}

}

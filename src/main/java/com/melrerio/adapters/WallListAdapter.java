/*
 * Turns a list of wall feed items into reusable list rows, with one layout per kind of post.
 * getView works out the row kind and, only when no recycled view is offered, inflates that layout
 * and stores its views in a ViewHolder. It then fills the shared header and the like/comment/share
 * widget, prunes the item's grouped posts down to shares, and hands the row to the matching
 * fillView method. Last it lays out grouped shares and a one-time preview expansion. Widget
 * callbacks and server replies change fields on the WallListItem itself and call
 * notifyDataSetChanged, so each visible change reaches the screen through a fresh bind. Cross-row
 * state is small: the fade-in flag, the icon key map used while header HTML is rendered, a scratch
 * category string and a one-shot flag that opens the comment box.
 */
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
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.melrerio.activities.ShareActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.CompanyDisDto;
import com.elrelix.models.JobDisDto;
import com.elrelix.models.PeopleDisDTO;
import com.elrelix.models.ProductDisDto;
import com.elrelix.models.WallNews;
import android.text.TextUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.models.WallActivityGroupPostsWrapper;
import com.elrelix.models.WallAlbumPicture;
import com.elrelix.utils.DensityUtils;
import java.util.Objects;
import java.util.UUID;
import org.apache.commons.lang3.StringEscapeUtils;
import android.support.v4.content.ContextCompat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.RadioButton;
import com.melrerio.activities.PollAnswerVotesActivity;
import com.elrelix.models.PollAnswers;
import android.widget.LinearLayout;
import android.app.DownloadManager;
import android.net.Uri;
import android.widget.Toast;
import com.melrerio.utils.DefaultIActionsCallback;
import com.melrerio.utils.iCFLCallback;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PreviewPageData;
import java.util.Locale;
import android.webkit.WebView;
import android.widget.ListView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.EllipsizingTextView;
import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.custom_views.FlowLayout;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.FrameLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrerio.utils.MelrerioClickableSpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import com.google.gson.Gson;
import com.melrerio.utils.EmoticonUtils;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.models.MelrerioTag;
import java.util.Map;
import android.app.AlertDialog;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import java.util.LinkedHashMap;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Feed adapter for wall posts. Each post type id maps to a row view type with its own layout,
 * holder and fillView method, and header, group-share and preview state is reapplied on every
 * bind. Each fillView method sets both visibility branches, because holders are reused between
 * rows. fadeIn is passed on to every image option built here, and shared image loading goes
 * through the ImageLoader singleton. Lint's DefaultLocale check is suppressed for the whole
 * adapter, because setLocationTextView calls toLowerCase() without a Locale when checking for the
 * string "false".
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

	// inflater that will be used by the adapter
	private final LayoutInflater mInflater;
	/**
	 * Goes into the DisplayImageOptions built during a bind. updateFollowCounter,
	 * showJoinLeaveDialog and connectWith turn it off around their notifyDataSetChanged calls and
	 * post a task that turns it back on, so the redraw that follows a tap loads its images with
	 * fading off.
	 */
	private boolean fadeIn;
	/**
	 * Used for navigation, custom tabs, dialogs, window metrics, the emoticon helper and as the
	 * context of nested group adapters. setActivity replaces it and also turns fade-in back on.
	 */
	private MainActivity activity;

	/**
	 * Maps icon key text to a drawable id and is read by getIconsInText during every
	 * setTextViewHTML call. setTextViewCheckIn adds ":checkin_icon" and clears the map after
	 * rendering. setTextViewLiveStream adds the same key and does not clear it, so the entry stays
	 * until the next check-in header clears it. Until then, any HTML text rendered by this adapter
	 * turns that key into the icon.
	 */
	private final HashMap<String, Integer> IconsMap = new HashMap<String, Integer>();
	/**
	 * Image loader singleton used for every image request in the adapter except album slots, which
	 * go through PhotoHelper instead.
	 */
	public final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Stays null until setSolApp. The plain sender header reads getLoggedUserId and bindCflClicks
	 * reads getTicket for every type below 64, so binding such a row with an IdPost before
	 * setSolApp throws a NullPointerException.
	 */
	private MelrerioApplication globApp = null;
	/**
	 * Scratch text rebuilt on each company bind. Each category from the JSON is appended with ", "
	 * after it, so categories "A" and "B" give "A, B, ". It is a field shared by all rows, so the
	 * reset at the start of each company bind keeps one row's categories out of the next.
	 */
	private String strComCategory = "";
	/**
	 * Pixel width that a 100 percent poll bar gets. fillViewPolls sets each answer bar to
	 * VotePercentage * widthPoll / 100, so 25 percent of 600 gives 150 px. It starts at 0.
	 */
	int widthPoll = 0;
	/**
	 * One-shot request to open the comment box, set through setIsComment. The next row that
	 * reaches bindCflClicks with a type below 64 calls callCommentClick on its widget and clears
	 * the flag, so a single row is affected per request.
	 */
	private boolean isNotificationClickComment;

	/**
	 * listitem_wall is only ArrayAdapter's default resource. getView inflates its own layout per
	 * type and uses this one only for types with no layout of their own. Items come in through the
	 * inherited add and addAll methods, and image fade-in starts on.
	 */
	public WallListAdapter(Context context, MainActivity activity) {
		super(context, R.layout.listitem_wall);
		this.mInflater = LayoutInflater.from(context);
		this.activity = activity;
		this.fadeIn = true;
	}

	/**
	 * globApp is read during binding for the logged-in user's id and the request ticket, and
	 * Helper gets the same instance through its static setter. Call this before the list first
	 * asks for views.
	 */
	public void setSolApp(MelrerioApplication sapp) {
		this.globApp = sapp;
		Helper.setSolApp(sapp);
	}

	/**
	 * Swapping the activity also turns fade-in back on, which overrides any setFadeIn(false) still
	 * waiting for its posted reset.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
		this.fadeIn = true;
	}

	/**
	 * Short-lived switch used around callback redraws; the fadeIn field comment lists who turns it
	 * off and back on.
	 */
	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}

	/**
	 * Must be larger than the highest value getItemViewType returns, 21 for live broadcasts, hence
	 * 22. The progress value -1 is not counted, because ListView treats it as the ignore type and
	 * never recycles those views.
	 */
	@Override
	public int getViewTypeCount() {
		return 22;
	}

	/**
	 * Maps a post type id to a row view type. Ids not listed keep type 0. The
	 * value -1 is ListView's ignore type, so progress rows are never handed back as convertView.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		WallListItem item = getItem(position);
		// Several ids share one row type: 1, 2 and 45 are plain posts, 40 to 44 all give 17, and
		// 14, 15, 62 and 63 all use the company layout. A new post id needs a case here. If it
		// gets a new type number, it also needs a layout case in getView and a higher
		// getViewTypeCount.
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
		case 112:
		case 113:
			type = 18; // Suggestions
			break;
		// Type 10 (id 100), like type 11 (id 16) and type 17 (ids 40 to 44), has no layout case in
		// getView, so such rows reach that method's default branch.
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

	/**
	 * Binds one feed row. A null convertView gets the layout for its type plus a new ViewHolder
	 * kept as the view's tag. A recycled view brings back the holder built for the same type, so
	 * every field the fill methods use points into the matching layout. The header block runs for
	 * non-suggestion rows with an IdPost. Then come the per-type fill method, group-share handling
	 * and, last, the one-time preview expansion, in that order.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		final WallListItem item = getItem(position);
    // Debug output of the video URL on every bind of a row that has one.
    if (item.VideoUrl != null){
      Log.d("video", item.VideoUrl);
    }
		// Read again here so that inflation, the header rules and the fill dispatch all use the
		// same type for this position.
		final int type = getItemViewType(position);
		ViewHolder holder = null;
		
		// Each branch binds the type-specific views before the general ones. Both write into the
		// same new holder, and fields that a layout does not contain stay null.
		if (v == null) {
			holder = new ViewHolder();
			switch (type) {

			// Progress rows get only the general views. Because -1 is ListView's ignore type, such
			// a view is never offered back as convertView.
			case -1:
				v = mInflater.inflate(R.layout.listitem_wall_progressbar, parent, false);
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
			// Types without a case here (0, 10, 11 and 17) get the bare layout and return at once,
			// with no holder set as the tag and nothing bound.
			default:
				v = mInflater.inflate(R.layout.listitem_wall, parent, false);
				return v;
			}

		} else {

			// ListView only hands back a view of the same type, so this tag is the holder that was
			// built for this very layout.
			holder = (ViewHolder) v.getTag();

		}

		// A new listener on every bind ties click tags such as "openjob/" to this item. Views
		// rebound below therefore act on the item now shown, not the one the recycled view showed
		// before.
		final WallOnClickListener listener = new WallOnClickListener(getContext(), activity, item, this);

		// Check-in rows get a generated header instead of the sender's name. The test is true only
		// when the row is not a share (a null IsShare counts as not shared), its type is 1, 3, 4
		// or 20, and it has a location id or a non-empty photo location description, city or
		// country. Example: type 3, IsShare false, IdLocations null and PhotoLocationsCityName
		// "Oslo" gives true; the same row with IsShare true gives false.
		boolean isCheckInPost = false;
		Resources r = getContext().getResources();

		if ((item.IsShare != null && item.IsShare) || !((item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4 || item.IdTypeOfPost == 20) && (item.IdLocations != null || (item.PhotoLocationsDescription != null
				&& !item.PhotoLocationsDescription.isEmpty() || item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() || item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName
				.isEmpty())))) {
			isCheckInPost = false;
		} else {
			isCheckInPost = true;
		}
    // Type 46 rows get the live-broadcast header. They never qualify as check-ins, since that test
    // only admits types 1, 3, 4 and 20.
    boolean isLiveStreamPost = false;
    if (item.IdTypeOfPost == 46)
      isLiveStreamPost = true;

		// FIRST we must check if this is a suggestion or just an empty item (new post)
		if (type != 18 && item.IdPost != null) {

			// profile photo bind
			String imageUri = Helper.getPicture(item.PostSenderType, item.PostSenderPicture, 1);
			// The holder remembers the URI it last requested, so a recycled row showing the same
			// sender skips the reload. The click listener is set again every time because the item
			// behind the row may differ.
			if (!imageUri.equals(holder.imgProfileLastUri)) {
				holder.imgProfileLastUri = imageUri;
				this.mImageLoader.displayImage(holder.imgProfileLastUri, holder.imgProfile,
						Helper.getDisplayImageOptions(item.PostSenderType, fadeIn));
			}
			holder.imgProfile.setOnClickListener(listener);

			// profile name/share/checkin text bind
			if (isCheckInPost) {
				// The generated check-in text carries its own links, so the view's click listener
				// is removed and up to five lines are allowed. The bold face from an earlier
				// plain-name bind is reset. txtActivity is hidden, since the share header is only
				// filled in the plain branch.
				this.setTextViewCheckIn(item, holder.txtSender);
				holder.txtSender.setMaxLines(5);
				holder.txtSender.setOnClickListener(null);
				holder.txtSender.setTypeface(null, Typeface.NORMAL);
				holder.txtActivity.setVisibility(View.GONE);
      } else if (isLiveStreamPost) {
        // Same view setup as the check-in branch, with the live-broadcast header text instead.
        this.setTextViewLiveStream(item, holder.txtSender);
        holder.txtSender.setMaxLines(5);
        holder.txtSender.setOnClickListener(null);
        holder.txtSender.setTypeface(null, Typeface.NORMAL);
        holder.txtActivity.setVisibility(View.GONE);
			} else {
        // For rows that are neither check-ins nor type 46, the name still reads "You" when the
        // logged-in user's id equals LiveBroadcastUserId. Otherwise PostSender is decoded as HTML
        // twice, so text escaped twice, such as "&amp;amp;", ends up as "&".
        if (globApp.getLoggedUserId() == item.LiveBroadcastUserId)
        {
          holder.txtSender.setText("You");
        }
        else
          holder.txtSender.setText(Html.fromHtml(Html.fromHtml(item.PostSender).toString()));

				// Plain header: one bold line that opens the sender on tap. The share header from
				// Helper is rendered under it in txtActivity, with link colouring on.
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

			// The trailing " - " separates the date from the visibility text shown next to it.
			holder.txtDate.setText(String.format("%s - ", item.DateCreatedDescription));
			holder.txtVisibilityPost.setText(item.VisibilityText);
			// Clears a visibility arrow that a recycled row may still carry. The arrow is put back
			// below only for rows whose visibility the user may change.
			holder.txtVisibilityPost.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

       // Gets the arrow and the "openActionVisibilityChange/" tag when the user may change who
       // sees the post. On the user's own wall that means their own post, or on an organisation
       // wall a post sent by the logged-in user; elsewhere only their own post. In every case the
       // type must be 1, 3, 4, 7, 9, 10, 12 or 20, and the post must have no link URL.
       if (item.isMyWall)
        {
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

			// Body text is parsed with tag and reference handling and shown only for types below
			// 60. Rows of type 60 and higher, such as people, company and product cards, keep this
			// view hidden.
			if (item.PostContents != null && item.PostContents.length() > 0 && item.IdTypeOfPost < 60) {
        this.setTextViewHTML(holder.txtDescription, Helper.parseString(item.PostContents, true, true, true, item.ListOfTags), false);
				holder.txtDescription.setVisibility(View.VISIBLE);
			} else {
				holder.txtDescription.setVisibility(View.GONE);
			}

      // An unshared live broadcast shows its text in tvDescription through fillViewLiveBroadcast,
      // so the general body view is hidden even when PostContents is set.
      if (item.IdTypeOfPost == 46 && !item.IsShare)
      {
        holder.txtDescription.setVisibility(View.GONE);
      }

			// options menu
			holder.btnPostActions.setTag("openActionMenu/" + position);
			holder.btnPostActions.setOnClickListener(listener);

			// Fills the like/comment/share widget and, for some types, the action widget.
			// Suggestion rows and rows without an IdPost skip it, together with the rest of the
			// header.
			bindCflClicks(position, parent, holder, item, listener);
		}

		// keep only the shared posts of the group
		if (item.GroupPostsMobile != null) {
			// Entries are removed from the item's own list, so unshared entries are gone for good.
			// Every later bind and the share-header helpers see only shares. IsShare is unboxed
			// here, so an entry with a null IsShare throws a NullPointerException.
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
		// Post rows get the display density and the parent's current width, which fillViewPosts
		// uses to size static map images and rich media tiles.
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
			// Polls are filled in a task posted to this thread's looper, so the answers are set
			// after getView has already returned. The holder is copied into a final local for the
			// lambda.
			new Handler().post(() -> fillViewPolls(finalHolder, item, listener, r));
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

		// Grouped shares are shown inline when the row is not a preview, at least two shares
		// remain after pruning, and the layout has the group containers. WallGroupPostHelper binds
		// the first two shares directly into groupPostList1 and groupPostList2, while the ListView
		// used for previews stays hidden.
		if (!item.isPostPreview && (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 1) && holder.groupPostList1 != null && (holder.grouprlvContent != null || holder.sharebutton2 != null)) {
			holder.groupPostList.setVisibility(View.GONE);
			holder.idSeeMore.setVisibility(View.GONE);
			List<WallListItem> listGroup = item.GroupPostsMobile;
			WallGroupPostHelper groupPosts = new WallGroupPostHelper(activity, listGroup, position);
			groupPosts.setSolApp(globApp, activity, this);
			groupPosts.addAll(listGroup);
			groupPosts.getView(0, holder.groupPostList1, parent);
			groupPosts.getView(1, holder.groupPostList2, parent);
			// The list was already pruned to shares, so dist holds the same entries as
			// GroupPostsMobile. With more than one, the sender line is replaced by the combined
			// share header from setTextViewShare in small text, for example "A and B".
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
			// With three or more shares the see-more bar appears under the two inline shares.
			// Example: four shares show the first two plus the bar; two shares hide the bar and
			// the third container.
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

			// The row's own widget and body are hidden while the inline shares are shown. Both
			// share buttons call shareObject on the same CflWidget, so they share the DTO that
			// bindCflClicks set up for this row.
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
			// Both share buttons share the object through the row's like/comment/share widget.
			holder.btnSharePost.setOnClickListener(shareButton -> cflWidgetRef.shareObject()
      );
			if (holder.btnSharePost2 != null)
				holder.btnSharePost2.setOnClickListener(shareButton -> cflWidgetRef.shareObject()
      );
		} else if (item.isPostPreview && (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 0) && holder.groupPostList != null && holder.grouprlvContent != null) {

			// In preview mode every remaining share is listed in the nested ListView through
			// WallGroupPostListAdapter, and the list is then given the full height of its rows.
			List<WallListItem> listGroup = item.GroupPostsMobile;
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
			holder.btnSharePost.setOnClickListener(shareButton -> cflWidgetRef.shareObject()
      );
			if (holder.btnSharePost2 != null)
				holder.btnSharePost2.setOnClickListener(shareButton -> cflWidgetRef.shareObject()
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

		// The expansion applies once: the flag is cleared before returning, so only this bind
		// lifts the line limits. The text views are looked up by id because several are not in
		// every holder. Any that a layout lacks come back null and are skipped.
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

    /**
     * View references for one people, company or product suggestion card, using the same layout
     * ids as JobSuggestionItem minus the company name. Its views are bound once. sgstImgLastUri
     * records the image path last requested for the card, so an unchanged path is not reloaded.
     */
    private class SuggestionItem {
        public String sgstImgLastUri;
        public final ImageView sgstImg;
        public final TextView txtName;
        public final TextView txtDesc;
        public final Button btnConnect;

        public SuggestionItem(ImageView sgstImg, TextView txtName, TextView txtDesc, Button btnConnect) {
            this.sgstImg = sgstImg;
            this.txtName = txtName;
            this.txtDesc = txtDesc;
            this.btnConnect = btnConnect;
        }
    }

	/**
	 * Views of one job card in the suggestion strip: logo, title, company name, description and
	 * view button. bindViewsForJobSuggestions builds ten per row. sgstImgLastUri starts null and
	 * records the path last requested, so an unchanged logo is not loaded again.
	 */
	private class JobSuggestionItem {
		public final ImageView sgstImg;
		public String sgstImgLastUri;
		public final TextView txtName;
		public final TextView txtCompanyName;
		public final TextView txtDesc;
		public final Button btnView;

		public JobSuggestionItem(ImageView imgView, TextView txtCompanyName, TextView name, TextView desc, Button btn) {
			sgstImg = imgView;
			this.txtCompanyName = txtCompanyName;
			txtName = name;
			txtDesc = desc;
			btnView = btn;
		}
	}

    /**
     * Rebuilds the strip on every bind, so tiles are never reused between rows. Every tile opens
     * its article in a custom tab, and the share icon starts ShareActivity with type 100 and the
     * article's guid.
     */
    private void fillViewTechNews(final ViewHolder holder, final WallListItem item) {

        holder.techNews.removeAllViews();

        int size = item.WallNewsList.size();

        // a full list gets a trailing placeholder that renders as the "more" item
        if (size == 6) {
            // The placeholder is added to the item's own list, so the list then holds seven
            // entries and this check does not match on later binds. Its null NewsGuid is what
            // turns it into the "more" tile below. Example: six articles give six tiles plus the
            // "more" tile.
            WallNews dummy = new WallNews();
            dummy.NewsGuid = null;
            item.WallNewsList.add(dummy);
            size++;
        }

        // Tiles take 80 percent of the screen width on phones and 40 percent on tablets, so a 1080
        // px wide phone gets 864 px tiles.
        DisplayMetrics deviceWidth = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(deviceWidth);

        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);

        for (int i = 0; i < size; i++) {

            final WallNews news = item.WallNewsList.get(i);

            final View newsTile;

            if (news.NewsGuid != null) {

                newsTile = mInflater.inflate(R.layout.technews_item, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)((isTablet ? 0.4 : 0.8) * deviceWidth.widthPixels), RelativeLayout.LayoutParams.WRAP_CONTENT);
                newsTile.setLayoutParams(lp);

                TextView tv = (TextView) newsTile.findViewById(R.id.newsTitle);
                tv.setText(Html.fromHtml(news.NewsTitle));
                tv.setOnClickListener(v -> {
                    String url = news.NewsUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    CustomTabActivityHelper.openCustomTab(activity, url);
                });

                ImageView iv = (ImageView) newsTile.findViewById(R.id.imgLinkThumb);

                mImageLoader.displayImage(Helper.getPicture(8, news.NewsTumbnail, 5), iv, Helper.getDisplayImageOptions(8));

                iv.setOnClickListener(v -> {
                    String url = news.NewsUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    CustomTabActivityHelper.openCustomTab(activity, url);
                });

                tv = (TextView) newsTile.findViewById(R.id.newsUrl);
                tv.setText(Html.fromHtml(news.NewsSourceUrl));
                tv.setOnClickListener(v -> {
                    String url = news.NewsUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    CustomTabActivityHelper.openCustomTab(activity, url);
                });

                tv = (TextView) newsTile.findViewById(R.id.newsViews);
                // NewsNoViews is turned into text with toString and shown in bold before the word
                // "views".
                tv.setText(Html.fromHtml("<strong>" + news.NewsNoViews.toString() + "</strong> views"));

                ImageView imgShare = (ImageView) newsTile.findViewById(R.id.newsShare);
                imgShare.setOnClickListener(v -> {

                    globApp.GANewsFeed("Sharing of trending tech news ", "");

                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("type", 100);
                    intent.putExtra("id", news.NewsGuid.toString());

                    v.getContext().startActivity(intent);
                });

                holder.techNews.addView(newsTile);
            } else {
                newsTile = mInflater.inflate(R.layout.technews_item_more, null);
                newsTile.setOnClickListener(v -> activity.navigate(MainActivityNavigation.technews_fragment));

                holder.techNews.addView(newsTile);
            }
        }

        // The header link and the "more" tile both go to the tech news screen; only the header
        // link also reports through GANewsFeed.
        holder.moreTechNews.setOnClickListener(v -> {

            activity.navigate(MainActivityNavigation.technews_fragment);

            globApp.GANewsFeed("More Tech news", "");
        });
    }

    /**
     * Cards are filled by position: job i goes into card i of the ten bound for this layout. The
     * strip's scroll offset is saved on the item on every scroll and restored here, so a recycled
     * row comes back to where this item's strip was.
     */
    private void fillViewJobSuggestions(final ViewHolder holder, final WallListItem item, final WallOnClickListener listener) {

        if (item.Suggestions != null && item.Suggestions.JobsList != null && item.Suggestions.JobsList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_job_title);

            int size = item.Suggestions.JobsList.size();

            for (int i = 0; i < size; i++) {

                JobSuggestionItem sgstItem = holder.jobSuggestions.get(i);
                JobDisDto jobSuggestion = item.Suggestions.JobsList.get(i);

                // Compared with the card's last requested path, so an unchanged logo is not
                // fetched again.
                final String path = Helper.getPicture(2, jobSuggestion.jOp, 5);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(2, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                // The same index tag goes on the logo, the view button and the title, so all three
                // lead to JobsList entry i.
                sgstItem.sgstImg.setTag("viewjobSuggestion/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(sgstItem.txtName, jobSuggestion.jobTitle, true);

                setTextView(sgstItem.txtCompanyName, jobSuggestion.jBow, true);

                sgstItem.txtDesc.setText(jobSuggestion.pLd);

                if (jobSuggestion.pLd == null)
                    sgstItem.txtDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                sgstItem.btnView.setTag("viewjobSuggestion/" + Integer.toString(i));
                sgstItem.btnView.setOnClickListener(listener);

                sgstItem.txtName.setTag("viewjobSuggestion/" + Integer.toString(i));
                sgstItem.txtName.setOnClickListener(listener);
            }
        }
    }

    /**
     * One kind of suggestion is shown per row, picked in the order people, companies, products:
     * the first list that is non-null and non-empty wins. Each kind saves and restores the strip's
     * scroll offset on the item and fills card i from entry i.
     */
    private void fillViewSuggestions(final ViewHolder holder, final WallListItem item, final WallOnClickListener listener) {

        if (item.Suggestions != null && item.Suggestions.peopleList != null && item.Suggestions.peopleList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_user_title);

            int size = item.Suggestions.peopleList.size();

            for (int i = 0; i < size; i++) {
                SuggestionItem sgstItem = holder.suggestions.get(i);
                PeopleDisDTO suggestion = item.Suggestions.peopleList.get(i);

                final String path = Helper.getPicture(1, suggestion.ProfilePicture, 1);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(1, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                sgstItem.sgstImg.setTag("opensuggestuser/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(sgstItem.txtName, suggestion.FullName, true);

                // Description fallback: the job title when the person has an experience with a
                // title, else "city, country" (or the city alone), else the country, else "Score:
                // " with ITIndex. Example: no experience, City "Lyon" and CountryName "France"
                // gives "Lyon, France".
                setTextView(
                        sgstItem.txtDesc,
                        suggestion.Experience != null && suggestion.Experience.JobTitle != null ?
                                suggestion.Experience.JobTitle :
                                suggestion.City != null ?
                                        (suggestion.City + (suggestion.CountryName != null ? ", " + suggestion.CountryName : "")) :
                                        suggestion.CountryName != null ? suggestion.CountryName :
                                                "Score: " + suggestion.ITIndex,
                        true);

                // Only the label depends on IsConnReqSent; both states carry the same
                // "connectsuggestuser/" tag.
                sgstItem.btnConnect.setText(suggestion.IsConnReqSent ? "Connected" : "Connect");

                sgstItem.btnConnect.setTag("connectsuggestuser/" + Integer.toString(i));
                sgstItem.btnConnect.setOnClickListener(listener);
            }

        } else if (item.Suggestions != null && item.Suggestions.companiesList != null && item.Suggestions.companiesList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_company_title);

            int size = item.Suggestions.companiesList.size();

            for (int i = 0; i < size; i++) {

                SuggestionItem sgstItem = holder.suggestions.get(i);
                CompanyDisDto suggestion = item.Suggestions.companiesList.get(i);

                final String path = Helper.getPicture(2, suggestion.CompanyPhoto, 1);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(2, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                sgstItem.sgstImg.setTag("opensuggestcomp/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(
                        sgstItem.txtName,
                        suggestion.CompanyName,
                        true);

                // Unlike people, a company's city must be non-empty as well as non-null to be
                // used; an empty city falls through to the country or the score.
                setTextView(
                        sgstItem.txtDesc,
                        suggestion.City != null && suggestion.City.length() > 0 ?
                                (suggestion.City + (suggestion.Country != null ? ", " + suggestion.Country : "")) :
                                suggestion.Country != null ? suggestion.Country :
                                        "Score: " + suggestion.ITIndex,
                        true);

                sgstItem.btnConnect.setText(suggestion.IsFollowing ? "Following" : "Follow");

                sgstItem.btnConnect.setTag("followsuggestcomp/" + Integer.toString(i));
                sgstItem.btnConnect.setOnClickListener(listener);
            }

        } else if (item.Suggestions != null && item.Suggestions.productsList != null && item.Suggestions.productsList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_product_title);

            int size = item.Suggestions.productsList.size();

            for (int i = 0; i < size; i++) {

                SuggestionItem sgstItem = holder.suggestions.get(i);
                ProductDisDto suggestion = item.Suggestions.productsList.get(i);

                final String path = Helper.getPicture(3, suggestion.ProductPicture, 1);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(3, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                sgstItem.sgstImg.setTag("opensuggestprod/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(
                        sgstItem.txtName,
                        suggestion.ProductName,
                        true);

                // Products show their company name. The left drawable is set here, and the leading
                // space puts a gap between it and the name.
                sgstItem.txtDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.company, 0, 0, 0);

                setTextView(
                        sgstItem.txtDesc,
                        " " + suggestion.CompanyName,
                        true);

                sgstItem.btnConnect.setText(suggestion.IsFollowing ? "Following" : "Follow");

                sgstItem.btnConnect.setTag("followsuggestprod/" + Integer.toString(i));
                sgstItem.btnConnect.setOnClickListener(listener);
            }
        }
    }

    /**
     * One layout serves six profile item kinds, ids 34 to 39. Each case sets the icon, the title
     * and up to three detail lines, and some titles get an "openlink/" tag with the item's URL.
     * Afterwards the share frame and margins are applied the same way for every kind.
     */
    private void fillViewProjects(ViewHolder holder, WallListItem item) {

        switch (item.IdTypeOfPost) {
            case 34: //achievements
                holder.imgLinkThumb11.setImageResource(R.drawable.award);
                setTextView(holder.txtLinkTitle, item.UserAchievementsTitle, true);
                // Achievements use DateCreated as the date text, with the issuer label in grey.
                setTextView(holder.txtLinkContent, "<font color='#888888'>Issued by:</font> " + item.UserAchievementsIssueBy + " on " + item.DateCreated, true);
                break;
            case 35: //applications
                holder.imgLinkThumb11.setImageResource(R.drawable.application);
                setTextView(holder.txtLinkTitle, item.UserApplicationsName, true);

                if (item.UserApplicationsAppUrl != null && !item.UserApplicationsAppUrl.isEmpty())
                    holder.txtLinkTitle.setTag("openlink/" + item.UserApplicationsAppUrl);

                // Price text: null, empty or "0" reads "Free", and anything else gets a dollar
                // sign, so "4.99" becomes "$4.99".
                setTextView(holder.txtLinkContent,
                        "<font color='#888888'>Platform:</font> " + item.UserApplicationsPlatform
                                + " - <font color='#888888'>Price:</font> "
                                + (item.UserApplicationsPrice != null && item.UserApplicationsPrice.length() > 0 && ! item.UserApplicationsPrice.equalsIgnoreCase("0") ? "$" + item.UserApplicationsPrice : "Free"),
                        true);

                // A missing release date sets an empty line, which setTextView turns into a hidden
                // view.
                if (item.UserApplicationsDateRealeaseI != null)
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Date Released:</font> " + Helper.time(item.UserApplicationsDateRealeaseI).sol2, true);
                else
                    setTextView(holder.txtLinkContent2, "", true);
                break;
            case 36: //certifications
                holder.imgLinkThumb11.setImageResource(R.drawable.certifications);
                setTextView(holder.txtLinkTitle, item.UserCertificationsTitle, true);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Issued by:</font> " + item.UserCertificationsAuthorityBy, true);

                if (item.UserCertificationsDateFromI != null)
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Released Date:</font> " + Helper.time(item.UserCertificationsDateFromI).sol2, true);
                else
                    setTextView(holder.txtLinkContent2, "", true);

                setTextView(holder.txtLinkContent3, "", true);
                break;
            case 37: //patents
                holder.imgLinkThumb11.setImageResource(R.drawable.patents);
                setTextView(holder.txtLinkTitle, item.UserPatentsTitle, true);
                holder.txtLinkTitle.setTag("openlink/" + item.UserPatentsUrl);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Issued by:</font> " + item.UserPatentsOffice + (item.UserPatentsReleasedDateI != null ? " on " + Helper.time(item.UserPatentsReleasedDateI.longValue()).sol2 : ""), true);
                setTextView(holder.txtLinkContent3, "", true);
                break;
            case 38: //projects
                holder.imgLinkThumb11.setImageResource(R.drawable.projects);
                setTextView(holder.txtLinkTitle, item.UserProjectExperienceName, true);

                if (item.UserProjectExperienceProjectUrl != null && !item.UserProjectExperienceProjectUrl.isEmpty())
                    holder.txtLinkTitle.setTag("openlink/" + item.UserProjectExperienceProjectUrl);

                // The end date shows only for a project that is not ongoing and has one; otherwise
                // the range ends in "Ongoing". Both lines are built only when there is a start
                // date, and without one both are hidden.
                if (item.UserProjectExperienceDateFromI != null) {
                    setTextView(holder.txtLinkContent, "<font color='#888888'>From:</font> "
                                    + Helper.time(item.UserProjectExperienceDateFromI.longValue()).sol2
                                    + " - "
                                    + (!item.UserProjectExperienceOngoing && item.UserProjectExperienceDateToI != null ? Helper.time(item.UserProjectExperienceDateToI.longValue()).sol2 : "Ongoing"),
                            true);

                    // The URL line is coloured like a link but has no tag of its own; the title
                    // carries the "openlink/" tag.
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Project Url: </font><font color='#0095da'>" + item.UserProjectExperienceProjectUrl + "</font>", true);
                } else {
                    setTextView(holder.txtLinkContent, "", true);
                    setTextView(holder.txtLinkContent2, "", true);
                }

                setTextView(holder.txtLinkContent3, "", true);
                break;
            case 39: //publications
                holder.imgLinkThumb11.setImageResource(R.drawable.publications);
                setTextView(holder.txtLinkTitle, item.UserPublicationsTitle, true);
                holder.txtLinkTitle.setTag("openlink/" + item.UserPublicationsPublicationUrl);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Publisher:</font> " + item.UserPublicationsPublisher, true);

                if (item.UserPublicationsPublicationDateI != null)
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Realeased Date:</font> " + Helper.time(item.UserPublicationsPublicationDateI).sol2, true);

                setTextView(holder.txtLinkContent3, "", true);
                break;
        }

        // Shared items get a bordered frame and a 10 dp inset on userposted. Pixels are dps *
        // density + 0.5, truncated, so 10 dp at density 2.75 gives 28 px and 0 dp gives 0.
        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();

        final float sca = this.getContext().getResources().getDisplayMetrics().density;

        int dps = 0;

        // A shared item shows the sharer's text only when PostContents has content; an unshared
        // item never shows it.
        if (item.IsShare) {

            if (item.PostContents != null && item.PostContents.length() > 0)
                holder.txtDescription.setVisibility(View.VISIBLE);
            else
                holder.txtDescription.setVisibility(View.GONE);

            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            dps = 10;

        } else
            holder.txtDescription.setVisibility(View.GONE);

        int pixels = (int) (dps * sca + 0.5f);

        m.setMargins(pixels, pixels, 0, pixels);
    }

	/**
	 * Views for one photo slot in an album post. The view fields are final, and albumImgLastUri
	 * remembers the URI last loaded into imgPhoto. txtPhotoLeftCount is not final because only the
	 * four-argument constructor sets it; it is null otherwise.
	 */
	private class AlbumItemPic {

		public final RelativeLayout rlPhotoContainer;
		public final SimpleDraweeView imgPhoto;
		public String albumImgLastUri;
		public TextView txtPhotoLeftCount;
		/**
		 * Play badge over the slot; setAlbumPic shows it only for pictures that have a video URL.
		 */
		public final ImageView pVideo;

		/**
		 * Builds a slot with no leftover-count label, so txtPhotoLeftCount stays null and callers
		 * must check it before use.
		 */
		public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img, ImageView albumVideo) {
			rlPhotoContainer = rlv;
			imgPhoto = img;
			pVideo = albumVideo;
		}

		/**
		 * Builds the slot that also takes the text view for the count of remaining photos. Only
		 * the fourth album slot is built this way.
		 */
		public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img, TextView txtCount, ImageView albumVideo) {
			rlPhotoContainer = rlv;
			imgPhoto = img;
			txtPhotoLeftCount = txtCount;
			this.pVideo = albumVideo;
		}
	}

    /**
     * Three layouts in one. Type 33 shows a single user card. Otherwise exactly one activity entry
     * is shown as a card of that object, and two or more become a grid of 40 dp icons. Each grid
     * icon's tag carries its index into ActivityGroupPosts.
     */
    private void fillViewUsers(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        if (item.IdTypeOfPost == 33) {
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvGridview.setVisibility(View.GONE);

            setImageView(Helper.getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 1), holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
            holder.imgLinkThumb11.setTag("openuser/");
            holder.imgLinkThumb11.setOnClickListener(listener);

            // With a job title the card reads "Name - Title at Company"; without one it is just
            // the bold name.
            final String cnt;
            if (item.SharedUserJobTitle != null && !item.SharedUserJobTitle.isEmpty()) {
                cnt = "<strong>" + item.ShareOwnerFullName + "</strong> - " + item.SharedUserJobTitle + " at <font color='#0095da'>" + item.SharedUserCompanyName + "</font>";
            } else {
                cnt = "<strong>" + item.ShareOwnerFullName + "</strong>";
            }
            setTextView(holder.txtLinkTitle, cnt, false);
            holder.txtLinkTitle.setTag("openuser/");
            holder.txtLinkTitle.setOnClickListener(listener);

            // A fresh random UUID only satisfies the non-null id check in setLocationTextView, so
            // the city and country show whenever they are set, although this row has no location
            // id.
            setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.SharedUserCity , item.SharedUserCountry, null);

            // Margins follow the share state only for type 33; the activity branches leave the
            // holder's margins as the last bind set them.
            RelativeLayout.LayoutParams m = (android.widget.RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
            float sca = getContext().getResources().getDisplayMetrics().density;
            int dps;
            if(item.IsShare){
                holder.rlvContent.setBackgroundResource(R.drawable.border_share);
                dps = 10;
            } else {
                holder.rlvContent.setBackgroundResource(R.drawable.border_top);
                dps = 0;
            }

            int pixels = (int) (dps * sca + 0.5f);
            m.setMargins(pixels, pixels, 0, pixels);
        } else if (item.ActivityGroupPosts != null && item.ActivityGroupPosts.size() == 1) {
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvGridview.setVisibility(View.GONE);

            setImageView(Helper.getPicture(1, item.ActivityGroupPosts.get(0).ObjectPhoto, 1), holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(1, fadeIn));
            holder.imgLinkThumb11.setTag("openuser/");
            holder.imgLinkThumb11.setOnClickListener(listener);

            final String cnt;
            if (item.SharedUserJobTitle != null && !item.SharedUserJobTitle.isEmpty()) {
                cnt = "<strong>" + item.ActivityGroupPosts.get(0).ObjectName + "</strong> - " + item.SharedUserJobTitle + " at <font color='#0095da'>" + item.SharedUserCompanyName + "</font>";
            } else {
                cnt = "<strong>" + item.ActivityGroupPosts.get(0).ObjectName + "</strong>";
            }
            setTextView(holder.txtLinkTitle, cnt, false);
            holder.txtLinkTitle.setTag("openuser/");
            holder.txtLinkTitle.setOnClickListener(listener);

            setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.SharedUserCity , item.SharedUserCountry, null);
        } else if (item.ActivityGroupPosts != null && item.ActivityGroupPosts.size() > 0) {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setVisibility(View.GONE);
            holder.rlvGridview.setVisibility(View.VISIBLE);

            int size = item.ActivityGroupPosts.size();
            WallActivityGroupPostsWrapper activityItem;
            if (holder.rlvGridview != null) {
                // The grid is emptied first, because every bind adds new icon views.
                holder.rlvGridview.removeAllViews();
            }
            for (int i = 0; i < size; i++) {
                activityItem = item.ActivityGroupPosts.get(i);
                ImageView iv;
                iv = new ImageView(getContext());
                String path;
                path = Helper.getPicture(activityItem.ObjectType, activityItem.ObjectPhoto, 1);
                setImageView(path, iv, null, Helper.getDisplayImageOptions(activityItem.ObjectType, fadeIn));
                // 40 by 40 dp, converted to pixels for the current screen density.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DensityUtils.convertDpToPixel(40, getContext()), (int) DensityUtils.convertDpToPixel(40, getContext()));
                iv.setLayoutParams(params);

                iv.setTag("openactivityobject/" + i);
                iv.setOnClickListener(listener);

                holder.rlvGridview.addView(iv);
            }
        }
    }

    /**
     * Builds two HTML strings, a headline and a date range, and shows them through setTextView,
     * which hides a line that ends up empty. For work the headline is the job title at the
     * company; for education it is the degree, field and years, and the date line stays empty.
     */
    private void fillViewWorkExpEducation(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        String desc = "";
        String date = "";

        holder.imgLinkThumb11.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        if (item.IdTypeOfPost == 30) {
            holder.imageView1.setImageResource(R.drawable.work_experience);
            desc += "<strong>" + item.UserCompaniesJobTitle + "</strong>" + ((item.UserCompaniesCompanyName != null && item.UserCompaniesCompanyName.length() > 0) ? " at <strong>" + Html.fromHtml(item.UserCompaniesCompanyName) + "</strong>" : "");
            // A from date of 0 leaves the left side blank, and a missing or non-positive end date
            // reads "To Present", giving "<from> - To Present" for a current job.
            date += ((item.UserCompaniesFromDateI != 0) ? Helper.time(item.UserCompaniesFromDateI.longValue()).sol5 : "") + " - " + ((item.UserCompaniesToDateI != null && item.UserCompaniesToDateI > 0) ? Helper.time(item.UserCompaniesToDateI.longValue()).sol5 : "<font color='#888888'>To Present</font>");
        } else if (item.IdTypeOfPost == 31) {
            holder.imageView1.setImageResource(R.drawable.education);
            // When the finish year is missing, the bold tag is closed before the grey "To Present"
            // is added.
            desc += "<strong>" + item.UserEducationTypeOfEducation +
                "</strong> <font color='#888888'>in</font> <strong>" +
                Html.fromHtml(item.UserEducationName + " for " + item.UserEducationFieldOfStudy) +
                "</strong><font color='#888888'> from </font><strong>" +
                item.UserEducationStartYear +
                "</strong><font color='#888888'> to </font><strong>" +
                ((item.UserEducationFinishYear != null && !item.UserEducationFinishYear.isEmpty()) ? item.UserEducationFinishYear : "</strong><font color='#888888'>To Present</font>");
        }

        holder.rlvContent.setBackgroundResource(R.drawable.border_top);

        RelativeLayout.LayoutParams m = (android.widget.RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        float sca = getContext().getResources().getDisplayMetrics().density;
        int dps = 0;
        // Only shared items get the share frame, a content block forced visible and the 10 dp
        // inset; others keep the top border with no inset.
        if (item.IsShare) {
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            holder.rlvContent.setVisibility(View.VISIBLE);
            dps = 10;
        }
        int pixels = (int) (dps * sca + 0.5f);

        m.setMargins(pixels, pixels, 0, pixels);

        setTextView(holder.txtLinkTitle, desc, true);
        setTextView(holder.idDateFrom, date, true);
    }

    /**
     * Question rows. The like state and count are set again after bindCflClicks, this time with
     * false as the second argument, so these calls decide the widget's final state for question
     * rows. Title, vote counts, solver and tags follow.
     */
    @SuppressLint("SetTextI18n")
    private void fillViewQA(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        holder.cflw.setBtnLikeWidState(item.LikeState, false);
        holder.cflw.setBtnLikeCountWid(item.CountLikes, false);

        // The title is unescaped before HTML parsing, so entities in the stored title show up
        // once, as their characters.
        holder.txtLinkTitle.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.QaTitle)));
        holder.txtLinkTitle.setTag("openqa/");
        holder.txtLinkTitle.setOnClickListener(listener);

        holder.txtLinkContent3.setText(Integer.toString(item.QANumberOfVotesUp));
        holder.txtLinkContent3.setTag("voteqaup/");
        holder.txtLinkContent3.setOnClickListener(listener);

        holder.txtLinkContent4.setText(Integer.toString(item.QANumberOfVotesDown));
        holder.txtLinkContent4.setTag("voteqadown/");
        holder.txtLinkContent4.setOnClickListener(listener);

        // The solver line is shown and made tappable only for solved questions, and it is hidden
        // otherwise.
        if (item.IsSolved) {
            holder.txtLinkContent.setText(Html.fromHtml("Solved by: <font color='#0095da'>" + item.QASolver + "</font>"));
            holder.txtLinkContent.setVisibility(View.VISIBLE);
            holder.txtLinkContent.setTag("openqasolver/");
            holder.txtLinkContent.setOnClickListener(listener);
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }

        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.QUESTION);

        if (item.IsShare) {
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Albums: a description, a generated "posted N photos" header for plain posts, up to four
     * picture slots, and the share header fields when shared.
     */
    private void fillViewAlbums(ViewHolder holder, final WallListItem item, final WallOnClickListener listener, boolean isCheckInPost) {

        if (!TextUtils.isEmpty(item.PhotoVideoAlbumsDescription)) {
            holder.txtLinkContent.setVisibility(View.VISIBLE);

            setTextViewHTML(holder.txtLinkContent, Helper.parseString(item.PhotoVideoAlbumsDescription, true, true, true, item.ListOfTags), false);
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }
        holder.txtTags.fillViewCompany(item.ListOfTags, item.SharedObjectGuid, TagsWidget.WALL);

        if (!isCheckInPost && !item.IsShare) {
            // Check-in albums already got their header in getView, and shares keep the plain
            // sender line, so only unshared, non-check-in albums get this text.
            setUpTextForMultiplePhotos(item, holder.txtSender);

            holder.txtSender.setMaxLines(5);
            holder.txtSender.setOnClickListener(null);
            holder.txtSender.setTypeface(null, Typeface.NORMAL);
        }

        // The share-only views are hidden first and shown again in the share branch below, so a
        // recycled share row does not bring its header into a plain album.
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.txtActivity.setVisibility(View.GONE);
        holder.idDate.setVisibility(View.GONE);
        holder.idVisibilityPost.setVisibility(View.GONE);

        // Slot use by picture count: 1 fills slot 0 and hides the rest. 2 hides slots 2 and 3 and
        // then falls through to fill slots 0 and 1. 4 fills all four. 3, and 5 or more, hide slot
        // 0 and put pictures 0 to 2 into slots 1 to 3.
        switch (item.AlbumPicturesLength) {
            case 1: {
                AlbumItemPic pic = holder.albumPictures.get(0);
                WallAlbumPicture picItem = item.AlbumPictures.get(0);
                setAlbumPic(pic, picItem, listener);

                holder.albumPictures.get(1).rlPhotoContainer.setVisibility(View.GONE);
                holder.albumPictures.get(2).rlPhotoContainer.setVisibility(View.GONE);
                holder.albumPictures.get(3).rlPhotoContainer.setVisibility(View.GONE);

                break;
            }

            case 2: {
                // hide the unused slots, then fall through to fill the first two
                holder.albumPictures.get(2).rlPhotoContainer.setVisibility(View.GONE);
                holder.albumPictures.get(3).rlPhotoContainer.setVisibility(View.GONE);
            }

            case 4: {
                // Runs for two or four pictures and fills slot i from picture i. The count label
                // is hidden, since every picture is on screen.
                for (int i = 0; i < item.AlbumPicturesLength; i++) {
                    AlbumItemPic pic = holder.albumPictures.get(i);
                    WallAlbumPicture picItem = item.AlbumPictures.get(i);
                    setAlbumPic(pic, picItem, listener);
                }

                holder.albumPictures.get(3).txtPhotoLeftCount.setVisibility(View.GONE);
                break;
            }

            // Example: seven pictures show three of them plus "+4" on the last slot; three
            // pictures show all three with no label.
            default: {
                holder.albumPictures.get(0).rlPhotoContainer.setVisibility(View.GONE);

                for (int i = 0; i < 3; i++) {
                    AlbumItemPic pic = holder.albumPictures.get(i + 1);
                    WallAlbumPicture picItem = item.AlbumPictures.get(i);
                    setAlbumPic(pic, picItem, listener);
                }
                if (item.AlbumPicturesLength > 4) {
                    holder.albumPictures.get(3).txtPhotoLeftCount.setVisibility(View.VISIBLE);
                    holder.albumPictures.get(3).txtPhotoLeftCount.setText(String.format("+%d", item.AlbumPicturesLength - 3));
                } else {
                    holder.albumPictures.get(3).txtPhotoLeftCount.setVisibility(View.GONE);
                }
                break;
            }
        }

        // The same inset goes on the header block and the album grid: 10 dp for shares, 0
        // otherwise.
        RelativeLayout.LayoutParams m = (android.widget.RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams album = (android.widget.RelativeLayout.LayoutParams) holder.rlvAlbum.getLayoutParams();
        float sca = getContext().getResources().getDisplayMetrics().density;
        int dps;
        if (item.IsShare) {
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            setTextView(holder.txtDescription, item.PostContents, true);

            holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.txtActivity.setVisibility(View.VISIBLE);

            setImageView(Helper.getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 5), holder.imgLinkThumbUser, null, Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
            setTextView(holder.txtLinkTitleUser, Html.fromHtml(item.ShareOwnerFullName).toString(), true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            // The loop keeps the last shared entry's visibility and UTC date, so with several
            // shares the header shows the one listed last. An empty list leaves visibility 0,
            // which shareVisibility turns into an empty string, and a blank date.
            List<WallListItem> listGroup = item.GroupPostsMobile;
            String time = "";
            int visibility = 0;
            if (listGroup != null && listGroup.size() > 0) {
                for (WallListItem sharewall : listGroup) {
                    if (sharewall.IsShare) {
                        visibility = sharewall.IdTypeOfVisibility;
                        time = sharewall.DateCreatedUTC;
                    }
                }
            }

            // DateCreatedDescription is refreshed on the item, but the date shown comes from the
            // share's own UTC time.
            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
            if (time != null && !Objects.equals(time, "")) {
                setTextView(holder.idDate, Helper.getTimeDifference(time) + " - ", true);
            } else {
                setTextView(holder.idDate, " ", true);
            }
            setTextView(holder.idVisibilityPost, shareVisibility(visibility), true);

            dps = 10;
        } else {
            holder.rlvContent.setBackgroundResource(0);
            holder.txtDescription.setVisibility(View.GONE);

            dps = 0;
        }

        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, 0, pixels);
        album.setMargins(pixels, pixels, 0, pixels);
    }

    /**
     * Company ids 14 and 62 and product ids 15 and 63 share one layout. Each fills the thumbnail,
     * name, description and category lines, then sets the frame and margins by share state. After
     * the switch, more than one activity entry replaces the card with an icon grid.
     */
    private void fillViewCreateShareFollowCompaniesAndProducts(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        switch (item.IdTypeOfPost) {
            case 14:
            case 62: //Company
                String path = Helper.getPicture(2, item.SharedCompanyPhoto, 5);
                setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(2, fadeIn));
                holder.imgLinkThumb11.setTag("opencompany/");
                holder.imgLinkThumb11.setOnClickListener(onClickListener);
                holder.rlvContent.setBackgroundResource(R.drawable.border_top);
                // The name is decoded to plain text here and decoded once more inside setTextView.
                setTextView(holder.txtLinkTitle, Html.fromHtml(item.SharedCompanyName).toString(), true);
                holder.txtLinkTitle.setTag("opencompany/");
                holder.txtLinkTitle.setOnClickListener(onClickListener);

                setTextView(holder.txtLinkContent, item.SharedCompanyDescription, true);

                List<String> categoryCom = new ArrayList<>();
                // Reset here because the field outlives the row; without it, this company would
                // show the categories of the previous one after its own.
                strComCategory = "";
                try {

                    JSONArray arrCom = new JSONArray(item.CompanyCategoryDescription);
                    for (int i = 0; i < arrCom.length(); i++) {
                        JSONObject objCom = arrCom.getJSONObject(i);
                        String comtype = objCom.getString("Category");
                        categoryCom.add(comtype);

                        strComCategory += comtype + ", ";
                    }
                } catch (JSONException e) {
                    // invalid category JSON: keep the categories read so far
                }


                // The type line shows the first category and the category line lists them all.
                // Example: [{"Category":"Software"},{"Category":"Cloud"}] gives "Type: Software"
                // and "Category: Software, Cloud, ".
                if (categoryCom.size() > 0) {
                    setTextView(holder.txtCompanyType, "Type: <font color='#000'>" + categoryCom.get(0) + "</font> ", true);

                    holder.txtCompanyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.type, 0, 0, 0);

                    setTextView(holder.txtCompanyCategory, "Category: <font color='#000'>" + strComCategory + "</font> ", true);

                    holder.txtCompanyCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category, 0, 0, 0);

                }

                if (item.IsShare) {
                    holder.rlvContent.setBackgroundResource(R.drawable.border_share);
                    holder.grouprlvContent.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
                    float sca = getContext().getResources().getDisplayMetrics().density;
                    int dps = 10;
                    int pixels = (int) (dps * sca + 0.5f);
                    // Company cards get an inset on all four sides, unlike most other types, which
                    // leave the right margin at 0.
                    m.setMargins(pixels, pixels, pixels, pixels);
                } else {
                    holder.txtDescription.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
                    float sca = getContext().getResources().getDisplayMetrics().density;
                    int dps = 0;
                    int pixels = (int) (dps * sca + 0.5f);
                    m.setMargins(pixels, pixels, pixels, pixels);
                }
                break;

            case 15:
            case 63: //Product

                path = Helper.getPicture(3, item.SharedProductPhoto, 5);
                setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(3, fadeIn));
                holder.imgLinkThumb11.setTag("openproduct/");
                holder.imgLinkThumb11.setOnClickListener(onClickListener);
                // Products have no category line; only the type line, with the first category, is
                // used.
                holder.txtCompanyCategory.setVisibility(View.GONE);
                setTextView(holder.txtLinkTitle, Html.fromHtml(item.SharedProductName).toString(), true);
                holder.txtLinkTitle.setTag("openproduct/");
                holder.txtLinkTitle.setOnClickListener(onClickListener);

                setTextView(holder.txtLinkContent, item.SharedProductDescription, true);
                holder.rlvContent.setBackgroundResource(R.drawable.border_top);

                List<String> category = new ArrayList<>();
                try {

                    JSONArray arr = new JSONArray(item.ProductCategoryDescription);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject objCat = arr.getJSONObject(i);
                        String prodtype = objCat.getString("Category");
                        category.add(prodtype);
                    }
                } catch (JSONException e) {
                    // invalid category JSON: keep the categories read so far
                }

                if (category.size() > 0) {
                    setTextView(holder.txtCompanyType, "<font color='#888888'>Type:</font> " + category.get(0), true);
                    holder.txtCompanyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.type, 0, 0, 0);
                }
                RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
                float sca = getContext().getResources().getDisplayMetrics().density;
                int dps = 0;
                if (item.IsShare) {

                    holder.rlvContent.setBackgroundResource(R.drawable.border_share);
                    dps = 10;
                } else {
                    holder.txtDescription.setVisibility(View.GONE);
                }
                int pixels = (int) (dps * sca + 0.5f);
                m.setMargins(pixels, pixels, pixels, pixels);
                break;


        }

        // More than one activity entry replaces the card with a grid of 40 dp icons, each tagged
        // with its index. A single entry keeps the card.
        if (item.ActivityGroupPosts != null && item.ActivityGroupPosts.size() > 1) {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setVisibility(View.GONE);
            holder.rlvGridview.setVisibility(View.VISIBLE);

            int size = item.ActivityGroupPosts.size();

            if (holder.rlvGridview != null)
                holder.rlvGridview.removeAllViews();
            for (int i = 0; i < size; i++) {
                WallActivityGroupPostsWrapper activityItem = item.ActivityGroupPosts.get(i);
                ImageView iv = new ImageView(getContext());
                String path = Helper.getPicture(activityItem.ObjectType, activityItem.ObjectPhoto, 5);
                setImageView(path, iv, null, Helper.getDisplayImageOptions(activityItem.ObjectType, fadeIn));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DensityUtils.convertDpToPixel(40, getContext()), (int) DensityUtils.convertDpToPixel(40, getContext()));
                iv.setLayoutParams(params);
                iv.setTag("openactivityobject/" + i);
                iv.setOnClickListener(onClickListener);
                holder.rlvGridview.addView(iv);
            }
        } else {
            // Card path: the sharer's text shows only for shares that have content.
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvGridview.setVisibility(View.GONE);
            if (item.IsShare) {
                if (item.PostContents != null && item.PostContents.length() > 0) {
                    holder.txtDescription.setVisibility(View.VISIBLE);
                } else {
                    holder.txtDescription.setVisibility(View.GONE);
                }
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Group rows: like state, share text, cover or placeholder image, name, creator, description
     * and tags.
     */
    private void fillViewUserGroups(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        holder.cflw.setBtnLikeWidState(item.LikeState, false);
        holder.cflw.setBtnLikeCountWid(item.CountLikes, false);


        if (item.IsShare) {
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
        }

        // With a cover image, the cover view opens the group and gets a white background. Without
        // one, the placeholder thumbnail takes the tap instead.
        if (item.CommunityCoverImage != null && !Objects.equals(item.CommunityCoverImage, "")) {
            holder.imgLinkThumb11.setVisibility(View.VISIBLE);
            holder.imgLinkThumb2.setVisibility(View.GONE);
            holder.imgLinkThumb11.setTag("openusergroup/");
            holder.imgLinkThumb11.setOnClickListener(onClickListener);
            holder.imgLinkThumb11.setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.white));
            String path = Helper.getPicture(12, item.CommunityCoverImage, 5);
            setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(80, fadeIn));
        } else {
            holder.imgLinkThumb2.setVisibility(View.VISIBLE);
            holder.imgLinkThumb11.setVisibility(View.GONE);
            holder.imgLinkThumb2.setTag("openusergroup/");
            holder.imgLinkThumb2.setOnClickListener(onClickListener);

        }
        holder.txtLinkTitle.setText(Html.fromHtml(item.CommunityName));
        holder.txtLinkTitle.setTag("openusergroup/");
        // Tapping the name opens the group, and tapping the creator line opens its creator.
        holder.txtLinkTitle.setOnClickListener(onClickListener);

        holder.txtLinkContent.setText(Html.fromHtml("<font color='#888888'>Created by: </font> <font color='#0095da'>"
                + item.CommunityOwnerName + "</font>"));
        holder.txtLinkContent.setTag("openusergroupcreator/");
        holder.txtLinkContent.setOnClickListener(onClickListener);

        // The description is parsed for tags and references and rendered with clickable spans.
        setTextViewHTML(holder.txtLinkContent2, Helper.parseString(item.CommunityDescription, true, true, true, item.ListOfTags), false);


        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.USERGROUP);
    }

    /**
     * Job rows. The body view is hidden at first and shown again only for shares. The apply button
     * is hidden on the user's own jobs.
     */
    private void fillViewJobs(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        holder.txtDescription.setVisibility(View.GONE);

        setTextView(holder.txtLinkTitle, StringEscapeUtils.unescapeHtml4(item.JobTitle), false);
        holder.txtLinkTitle.setTag("openjob/");
        holder.txtLinkTitle.setOnClickListener(onClickListener);

        holder.wgtBtnApply.setTag("openjob/");
        holder.wgtBtnApply.setOnClickListener(onClickListener);

        // The placeholder picture depends on whether the job has a company guid.
        if (item.JobCompanyGuid != null) {
            holder.imgLinkThumb11.setImageResource(R.drawable.noimagejobs);
        } else {
            holder.imgLinkThumb11.setImageResource(R.drawable.noimageopportunities);
        }

        if (item.IsMyJob) {
            holder.wgtBtnApply.setVisibility(View.GONE);
        } else {
            holder.wgtBtnApply.setVisibility(View.VISIBLE);
        }

        // The description is decoded twice, once here and once when shown. Entities escaped twice,
        // such as &amp;lt;, end up as their characters.
        String jobDesc = Html.fromHtml(item.JobDescription.replace("\n\t", "")).toString();

        holder.txtLinkContent.setVisibility(View.VISIBLE);
        setTextView(holder.txtLinkContent, Html.fromHtml(jobDesc).toString(), false);

        // A random UUID passes the id check, so the job's city and country show whenever they are
        // set.
        setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.JobCityName, item.JobCountryName, null);


        // In a list row the text opens the job on tap and the WebView is hidden; in a preview the
        // text is just shown.
        if (!item.isPostPreview) {
            setTextView(holder.txtLinkContent, Html.fromHtml(jobDesc).toString(), false);
            holder.txtLinkContent.setTag("openjob/");
            holder.txtLinkContent.setOnClickListener(onClickListener);
            holder.jobDescription.setVisibility(View.GONE);
        } else {
            holder.txtLinkContent.setVisibility(View.VISIBLE);
        }

        // The header and the apply bar get the same inset on every side: 10 dp for shares, 0
        // otherwise.
        RelativeLayout.LayoutParams relapp = (RelativeLayout.LayoutParams) holder.rlApply.getLayoutParams();
        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlHead.getLayoutParams();
        int dps;
        float sca = getContext().getResources().getDisplayMetrics().density;
        if (item.IsShare) {
            // For shares with PostContents, the job text is decoded once more from the raw
            // JobDescription, trimmed, and replaces what was set above.
            if (item.PostContents != null) {
                holder.txtDescription.setVisibility(View.VISIBLE);
                holder.txtLinkContent.setVisibility(View.VISIBLE);
                String description = Html.fromHtml(item.JobDescription).toString().trim();
                setTextView(holder.txtLinkContent, description, true);
            } else {
                holder.txtLinkContent.setVisibility(View.GONE);
            }


            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            dps = 10;
        } else {
            holder.rlvContent.setBackgroundResource(R.drawable.border_top);
            dps = 0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        relapp.setMargins(pixels, pixels, pixels, pixels);

        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.JOB);
    }

    /**
     * Blog rows. The share-owner views start hidden and the share branch shows them again. The
     * cover image is shown only when one is set.
     */
    private void fillViewBlogs(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.idDate.setVisibility(View.GONE);
        holder.idVisibilityPost.setVisibility(View.GONE);
        setTextView(holder.txtLinkTitle, "<![CDATA[" + StringEscapeUtils.unescapeHtml4(item.BlogTitle) + "]]>", false);
        holder.txtLinkTitle.setTag("openblog/");
        holder.txtLinkTitle.setOnClickListener(onClickListener);
        if (item.BlogCoverImage != null && !Objects.equals(item.BlogCoverImage, "")) {
            holder.imgLinkThumb11.setVisibility(View.VISIBLE);
            holder.imgLinkThumb11.setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.white));
            String path = Helper.getPicture(12, item.BlogCoverImage, 5);
            setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(8, fadeIn));
        } else {
            holder.imgLinkThumb11.setVisibility(View.GONE);
        }

        // The description is shown only when it is non-empty and is hidden otherwise.
        if (item.BlogDescription != null && item.BlogDescription.length() > 0) {
            holder.txtLinkContent.setVisibility(View.VISIBLE);
            holder.txtLinkContent.setText(Html.fromHtml(item.BlogDescription));
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) holder.rlContainer.getLayoutParams();
        RelativeLayout.LayoutParams content1 = (RelativeLayout.LayoutParams) holder.rlvContent.getLayoutParams();

        float sca = getContext().getResources().getDisplayMetrics().density;
        int dps;
        // Share header data comes from the last shared group entry, as in the other fill methods
        // for shares.
        if (item.IsShare) {

            holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            setImageView(Helper.getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 5), holder.imgLinkThumbUser, null,
                    Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
            setTextView(holder.txtLinkTitleUser, Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.ShareOwnerFullName)).toString(), true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(onClickListener);


            int visibility = 0;
            String time = "";
            List<WallListItem> listGroup = item.GroupPostsMobile;
            if (listGroup != null && listGroup.size() > 0) {
                for (WallListItem sharewall : listGroup) {
                    if (sharewall.IsShare) {
                        visibility = sharewall.IdTypeOfVisibility;
                        time = sharewall.DateCreatedUTC;
                    }
                }
            }

            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
            if (time != null && !Objects.equals(time, "")) {
                setTextView(holder.idDate, Helper.getTimeDifference(time) + " - ", true);
            } else {
                setTextView(holder.idDate, " ", true);
            }
            setTextView(holder.idVisibilityPost, shareVisibility(visibility), true);

            dps = 10;
        } else {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);
            dps = 0;
        }
        // The header and content frame get the inset on all sides, while rlContainer keeps 0 on
        // the right.
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        content.setMargins(pixels, pixels, 0, pixels);
        content1.setMargins(pixels, pixels, pixels, pixels);

    }

    /**
     * Views of one poll answer row: container, choice button, text, width bar and percentage.
     * PollItem number n in the list holds the views whose ids end in n.
     */
    private class PollItem {
        public final RelativeLayout pollAnswerCont;
        public final RadioButton pollAnswerCheck;
        public final TextView pollAnswerText;
        public final RelativeLayout pollAnswerWidth;
        public final TextView pollAnswerPercentage;

        public PollItem(RelativeLayout pollAnswerCont,
                        RadioButton pollAnswerCheck,
                        TextView pollAnswerText,
                        RelativeLayout pollAnswerWidth,
                        TextView pollAnswerPercentage) {
            this.pollAnswerCont = pollAnswerCont;
            this.pollAnswerCheck = pollAnswerCheck;
            this.pollAnswerText = pollAnswerText;
            this.pollAnswerWidth = pollAnswerWidth;
            this.pollAnswerPercentage = pollAnswerPercentage;
        }
    }

    /**
     * Poll rows: the description with tags, up to ten answer rows with bars, counts and radio
     * buttons, then the share header.
     */
    private void fillViewPolls(ViewHolder holder, WallListItem item, WallOnClickListener listener, Resources r) {
        if (item.ListOfTags != null) {
            setTextViewHTML(holder.txtLinkTitle, Helper.parseString(item.PollDescription, true,true, true, item.ListOfTags), false);
        } else {
            setTextViewHTML(holder.txtLinkTitle, Helper.parseReferencesWithoutTags(item.PollDescription), false);
        }

        holder.txtLinkTitle.setTag("openpoll/");

        float density = r.getDisplayMetrics().density;

        // Answer i fills row i. Rows from the answer count up to the tenth are hidden below, so a
        // three-answer poll shows rows 0 to 2.
        int sizeAnswers = item.ListOfQuestionsAnswers.size();
        for (int i = 0; i < sizeAnswers; i++) {
            PollItem answerView = holder.pollAnswers.get(i);

            final PollAnswers answer = item.ListOfQuestionsAnswers.get(i);

            answerView.pollAnswerCont.setVisibility(View.VISIBLE);
            answerView.pollAnswerText.setText(Html.fromHtml(answer.ADescription));
            // The vote count is bold and the percentage has no decimals, so 12 votes at 33.3
            // percent show as "12 (33%) ".
            answerView.pollAnswerPercentage.setText(Html.fromHtml("<strong>"+answer.VoteCount+"</strong>"+" "+"("+String.format("%.0f", answer.VotePercentage)+"%) "));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerView.pollAnswerWidth.getLayoutParams();
            // Bar width in pixels is VotePercentage * widthPoll / 100, truncated to an int.
            lp.width = (int) (((answer.VotePercentage) * widthPoll) / (float) 100);
            answerView.pollAnswerWidth.setLayoutParams(lp);

            if (answer.Vote == 1) {
                answerView.pollAnswerCheck.setChecked(true);
            } else {
                answerView.pollAnswerCheck.setChecked(false);
            }

            // Three keyed tags carry the answer's index, the answer id and the vote id for the
            // vote handler that Helper attaches.
            answerView.pollAnswerCheck.setTag(R.string.tag1, i);
            answerView.pollAnswerCheck.setTag(R.string.tag2, answer.IdQuestionAnswer);
            answerView.pollAnswerCheck.setTag(R.string.tag3, answer.IdQuestionAnswerVotes);

            View.OnClickListener listenerPoll = v -> {
                Intent intent = new Intent(activity, PollAnswerVotesActivity.class);
                intent.putExtra("IdQuestionAnswer", answer.IdQuestionAnswer.toString());
                activity.startActivity(intent);
            };

            // Only answers with votes open the voter list. The lambda captures this answer's id.
            if((answer.VoteCount != null) && (answer.VoteCount > 0)) {
                answerView.pollAnswerPercentage.setOnClickListener(listenerPoll);
            }

            Helper.hookUpPollVoteEvents(answerView.pollAnswerCheck, item.ListOfQuestionsAnswers, this);

        }

        // Rows past the last answer are hidden, up to the ten rows this layout has.
        for (int i = sizeAnswers; i < 10; i++) {
            PollItem answerView = holder.pollAnswers.get(i);
            answerView.pollAnswerCont.setVisibility(View.GONE);
        }

        // The share-owner views start hidden and are filled and shown again only in the share
        // branch.
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.idDate.setVisibility(View.GONE);
        holder.idVisibilityPost.setVisibility(View.GONE);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            setImageView(Helper.getPicture(item.IdShareOwnerType,item.ShareOwnerProfilePicture,5),holder.imgLinkThumbUser,null,Helper.getDisplayImageOptions(item.IdShareOwnerType,fadeIn));
            setTextView(holder.txtLinkTitleUser,Html.fromHtml(item.ShareOwnerFullName).toString(),true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            int visibility=0;String time="";
            List<WallListItem> listGroup= item.GroupPostsMobile;

            if(listGroup!=null && listGroup.size()>0) {
                for (WallListItem sharewall : listGroup){
                    if(sharewall.IsShare){
                        visibility=sharewall.IdTypeOfVisibility;
                        time=sharewall.DateCreatedUTC;
                    }
                }
            }

            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);

            if(time != null && !Objects.equals(time, "")){
                setTextView(holder.idDate,Helper.getTimeDifference(time)+ " - ",true);
            }else{
                setTextView(holder.idDate," ",true);
            }
            setTextView(holder.idVisibilityPost,shareVisibility(visibility),true);

            dps=10;
        }else{
            holder.rlvContent.setBackgroundResource(0);
            // Unshared polls also hide the first group container and the share button.
            holder.groupPostList1.setVisibility(View.GONE);
            holder.btnSharePost.setVisibility(View.GONE);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);

        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.POLL);
    }

    /**
     * Event rows: picture, title, time range, location, description and tags, then the share
     * frame.
     */
    private void fillViewEvents(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        mImageLoader.displayImage(Helper.getPicture(4,item.EventPicture,5), holder.imgLinkThumb11,Helper.getDisplayImageOptions(4,fadeIn));
        holder.imgLinkThumb11.setTag("openevent/");
        holder.imgLinkThumb11.setOnClickListener(listener);
        holder.txtLinkTitle.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.EventTitle)));
        holder.txtLinkTitle.setTag("openevent/");
        holder.txtLinkTitle.setOnClickListener(listener);

        // The time line is set only when there is a start; an end of 0 leaves just the start.
        if (item.EventDateFromL != null) {
            String date = "<font color='#888888'>Time:</font> " + Helper.timeForEvent(item.EventDateFromL);
            if (item.EventDateToL != 0)
                date += "<font color='#888888'> - </font>" + Helper.timeForEvent(item.EventDateToL);
            holder.txtLinkContent.setText(Html.fromHtml(date));
        }

        // A random id passes the check, so the location description, or else the city and country,
        // shows when set.
        setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.EventLocationsCityName, item.EventLocationsCountryName, item.EventLocationsDescription);
        holder.txtLinkContent2.setText(Html.fromHtml(item.EventDescription));
        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.EVENT);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlHead.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
            dps=10;
        }else{
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, 0, pixels);
    }

    /**
     * Document rows: the icon is chosen from the document's image URL, and the icon, title and
     * category all open the document.
     */
    private void fillViewDocuments(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        holder.imgLinkThumb11.setImageResource(Helper.getDocumentPicture(getContext(), item.DocumentsImageUrl));
        holder.imgLinkThumb11.setTag("opendocument/");
        holder.imgLinkThumb11.setOnClickListener(listener);
        holder.txtLinkTitle.setText(Html.fromHtml(item.DocumentsTitle));
        holder.txtLinkTitle.setTag("opendocument/");
        holder.txtLinkTitle.setOnClickListener(listener);

        holder.txtLinkContent.setText(Html.fromHtml("<font color='#888888'>Category:</font> "+item.DocumentsTypeDescription));
        holder.txtLinkContent.setTag("opendocument/");
        holder.txtLinkContent.setOnClickListener(listener);

        // The description is parsed for tags and references and gets clickable spans.
        setTextViewHTML(holder.txtLinkContent2,Helper.parseString(item.DocumentsDescription, true, true, true, item.ListOfTags),false);
        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.DOCUMENT);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
            dps=10;
        }else{
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, 0, pixels);
    }

    /**
     * Photo and video rows. Type 3 is a photo shown through imgLinkThumb11; any other type is
     * handled as a video, with imgVideoThumb and a play icon.
     */
    private void fillViewPhotoVideo(ViewHolder holder, WallListItem item, WallOnClickListener listener, boolean isCheckInPost, float scale) {
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        // userposted starts hidden, and only the share branch shows it again.
        holder.userposted.setVisibility(View.GONE);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams m2 = (RelativeLayout.LayoutParams) holder.rlvLinkThumb.getLayoutParams();
        RelativeLayout.LayoutParams m3 = (RelativeLayout.LayoutParams) holder.rlvContent.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);

            holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.userposted.setVisibility(View.VISIBLE);

            setImageView(Helper.getPicture(item.IdShareOwnerType,item.ShareOwnerProfilePicture,5),holder.imgLinkThumbUser,null,Helper.getDisplayImageOptions(item.IdShareOwnerType,fadeIn));
            setTextView(holder.txtLinkTitleUser,Html.fromHtml(item.ShareOwnerFullName).toString(),true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            int visibility=0;String time="";
            List<WallListItem> listGroup= item.GroupPostsMobile;

            if(listGroup!=null && listGroup.size()>0) {
                for (WallListItem sharewall : listGroup) {
                    if (sharewall.IsShare) {
                        visibility = sharewall.IdTypeOfVisibility;
                        time = sharewall.DateCreatedUTC;
                    }
                }
            }

            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);

            if(time != null && !Objects.equals(time, "")){
                setTextView(holder.idDate,Helper.getTimeDifference(time)+ " - ",true);
            }else{
                setTextView(holder.idDate," ",true);
            }

            setTextView(holder.idVisibilityPost,shareVisibility(visibility),true);

            dps=10;

        }else{
            holder.rlvContent.setBackgroundResource(0);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        m2.setMargins(pixels, pixels, pixels, pixels);
        m3.setMargins(pixels, pixels, pixels, pixels);

        // A photo's stored name is turned into a full path by Helper, while a video's PhotoUrl is
        // used as it is.
        if (item.PhotoUrl != null && !item.PhotoUrl.isEmpty()) {
            String path = item.PhotoUrl;
            if (item.IdTypeOfPost == 3)
            {
                path = Helper.getPicture(6,item.PhotoUrl,5);
            }

            // The play icon shows for every non-photo row, whether or not the image below is
            // reloaded.
            holder.imgLinkVideo.setVisibility((item.IdTypeOfPost == 3) ? View.GONE : View.VISIBLE);

            // The views are switched and the image requested only when the path differs from the
            // last one on this holder; an unchanged path keeps the current views and image.
            if (!path.equals(holder.imgLinkThumbLastUri)) {
                if (item.IdTypeOfPost == 3) {
                    holder.imgLinkThumb11.setVisibility(View.VISIBLE);
                    holder.imgVideoThumb.setVisibility(View.GONE);
                }
                else {
                    holder.imgLinkThumb11.setVisibility(View.GONE);
                    holder.imgVideoThumb.setVisibility(View.VISIBLE);
                }

                mImageLoader.displayImage(path, (item.IdTypeOfPost == 3) ? holder.imgLinkThumb11 : holder.imgVideoThumb, (item.IdTypeOfPost == 3) ?  Helper.getDisplayImageOptions(6,fadeIn) : Helper.getDisplayImageOptions(7,fadeIn));
                holder.imgLinkThumbLastUri = path;
            }

            holder.imgLinkThumb11.setTag("openphoto/");
            holder.imgLinkThumb11.setOnClickListener(listener);
            holder.imgVideoThumb.setTag("openphoto/");
            holder.imgVideoThumb.setOnClickListener(listener);
        }
        else if(item.PostRichMedia != null){

            try {
                // Without a photo URL, the rich media JSON fills imgObjects: one image per entry,
                // taken from its "azureFileUri" field and tagged with its index. A parse error is
                // printed and the images stay as they were.
                JSONArray array = new JSONArray(item.PostRichMedia);

                int size = array.length();

                for (int i =0; i<size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String url = obj.getString("azureFileUri");

                    ImageView iv = holder.imgObjects.get(i);

                    String path = Helper.getPicture(11,url,5);

                    mImageLoader.displayImage(path,iv,Helper.getDisplayImageOptions(6,fadeIn));
                    iv.setTag("openactivityobject/"+i);
                    iv.setOnClickListener(listener);
                    iv.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Text choice: the photo or video description first, then the post body for unshared rows,
        // and otherwise the view is hidden.
        holder.txtLinkContent.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.PhotoVideoDescription)) {
            setTextViewHTML(holder.txtLinkContent,Helper.parseString(item.PhotoVideoDescription, true, true, true, item.ListOfTags),false);
        } else if (!TextUtils.isEmpty(item.PostContents) && !item.IsShare) {
            setTextViewHTML(holder.txtLinkContent,Helper.parseString(item.PostContents, true, true, true, item.ListOfTags),false);
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }

        // In preview the text may wrap over several lines.
        if(item.isPostPreview){
            holder.txtLinkContent.setSingleLine(false);
        }

        // Check-in photos already name their place in the header, so the location line is hidden
        // and tags go through the company filler.
        if (isCheckInPost) {
            holder.txtLocation.setVisibility(View.GONE);
            holder.txtTags.setVisibility(View.VISIBLE);
            holder.txtTags.fillViewCompany(item.ListOfTags, item.SharedObjectGuid, TagsWidget.PHOTOS);

        } else {
            setLocationTextView(holder.txtLocation, item.IdLocations, item.LocationsCityName, item.LocationsCountryName, item.LocationsDescription);
            holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.PHOTOS);
        }

        // Shares with their own text get 10 dp of top padding on the content block; all other
        // cases reset it to 0.
        if(item.IsShare == true){
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
                int padding_in_dp = 10;
                int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
                holder.rlvContent.setPadding(0, padding_in_px, 0, 0);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
                holder.rlvContent.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Live broadcast rows: description, thumbnail and play icon, and both images open the
     * broadcast. The thumbnail is loaded with the loader's default options, so fadeIn has no
     * effect on it.
     */
    private void fillViewLiveBroadcast(ViewHolder holder, WallListItem item, WallOnClickListener listener) {

        setTextViewHTML(holder.tvDescription, Helper.parseString(item.LiveBroadcastDescription, true, true, true, item.ListOfTags),false);
        String path = item.LiveBroadcastImage;
        mImageLoader.displayImage(path, holder.imgVideoThumb);
        holder.imgVideoThumb.setTag("openLiveBroadcast/");
        holder.imgVideoThumb.setOnClickListener(listener);
        holder.imgLinkVideo.setTag("openLiveBroadcast/");
        holder.imgLinkVideo.setOnClickListener(listener);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams m3 = (RelativeLayout.LayoutParams) holder.rlvContent.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        // A share shows the sharer's header above the broadcast. An unshared row hides that header
        // and txtActivity.
        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);

            holder.imgVideoThumb.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.userposted.setVisibility(View.VISIBLE);

            setImageView(Helper.getPicture(item.IdShareOwnerType,item.ShareOwnerProfilePicture,5),holder.imgLinkThumbUser,null,Helper.getDisplayImageOptions(item.IdShareOwnerType,fadeIn));
            setTextView(holder.txtLinkTitleUser,Html.fromHtml(item.ShareOwnerFullName).toString(),true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            int visibility=0;String time="";
            List<WallListItem> listGroup= item.GroupPostsMobile;

            if(listGroup!=null && listGroup.size()>0) {
                for (WallListItem sharewall : listGroup){
                    if(sharewall.IsShare){
                        visibility=sharewall.IdTypeOfVisibility;
                        time=sharewall.DateCreatedUTC;
                    }
                }
            }

            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);

            if(time != null && !Objects.equals(time, "")){
                setTextView(holder.idDate,Helper.getTimeDifference(time)+ " - ",true);
            }else{
                setTextView(holder.idDate," ",true);
            }

            setTextView(holder.idVisibilityPost,shareVisibility(visibility),true);

            dps=10;
        }else{
            holder.txtActivity.setVisibility(View.GONE);
            holder.userposted.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);

            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        m3.setMargins(pixels, pixels, pixels, pixels);
    }

    /**
     * Text posts in three forms: a link card in rlvContent, a shared text post in rlvContent2, and
     * a plain or check-in post in rlvContent3. Rich media attached to the post is laid out
     * afterwards in every case.
     */
    @SuppressLint("InflateParams")
    private void fillViewPosts(ViewGroup parent, final ViewHolder holder, WallListItem item,
            WallOnClickListener listener, boolean isCheckInPost, Resources r, float scale, int mapWidth) {
        if ((item.PostLinkUrl != null && !item.PostLinkUrl.isEmpty())) {
            boolean emptyTitle = false;
            // A missing title, null or the text "null", is replaced on the item by the
            // description. The description view is then hidden further down, and the thumbnail
            // frame is decided by the thumbnail check.
            if (item.PostLinkTitle == null || item.PostLinkTitle.equalsIgnoreCase("null")) {
                item.PostLinkTitle = item.PostLinkDescription;
                emptyTitle = true;
            }
            holder.rlvContent.setBackgroundResource(0);
            holder.imgLinkThumbUser.setVisibility(View.GONE);
            holder.txtLinkTitleUser.setVisibility(View.GONE);
            holder.idDate.setVisibility(View.GONE);
            holder.idVisibilityPost.setVisibility(View.GONE);
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvContent2.setVisibility(View.GONE);
            holder.rlvContent3.setVisibility(View.GONE);
            holder.userposted.setVisibility(View.GONE);
            // Link cards have no share frame, so the text block's margins are set to 0.
            RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlvSharePostText
                    .getLayoutParams();
            float scale2 = getContext().getResources().getDisplayMetrics().density;
            int size = (int) (0 * scale2 + 0.5f);
            m.setMargins(size, size, size, size);

            String path = Helper.getPicture(8, item.PostImageTumbnail, 5);
            setImageView(path, holder.imgLinkThumb11, holder.flLinkThumb,
                    Helper.getDisplayImageOptions(8, this.fadeIn));
            holder.imgLinkThumbLastUri = path;

            // A drawable of 1 by 1 in the view, read right after the load call, hides the
            // thumbnail; any other size shows it.
            if ((holder.imgLinkThumb11.getDrawable().getIntrinsicHeight() != 1)
                    && (holder.imgLinkThumb11.getDrawable().getIntrinsicWidth() != 1)) {
                holder.imgLinkThumb11.setVisibility(View.VISIBLE);
            } else {
                holder.imgLinkThumb11.setVisibility(View.GONE);
            }
            holder.imgLinkThumb11.setTag("openlink/" + item.PostLinkUrl);
            holder.imgLinkThumb11.setOnClickListener(listener);

            // The play badge appears for links containing "youtube", "vimeo" or "dailymotion" in
            // any case, and only when the URL is longer than 25 characters.
            if ((item.PostLinkUrl.toLowerCase().contains("youtube")
                    || item.PostLinkUrl.toLowerCase().contains("vimeo") || item.PostLinkUrl
                    .toLowerCase().contains("dailymotion")) && item.PostLinkUrl.length() > 25) {
                holder.imgLinkVideo.setVisibility(View.VISIBLE);
            } else {
                holder.imgLinkVideo.setVisibility(View.GONE);
            }

            // setTextView runs only for a real title and also makes the view visible. The setText
            // after it always writes the title, so a description standing in as the title is still
            // shown.
            if (!emptyTitle) {
                setTextView(holder.txtLinkTitle, Html.fromHtml(
                        StringEscapeUtils.unescapeHtml4(item.PostLinkTitle)).toString(), true);
            }
            holder.txtLinkTitle.setText(Html.fromHtml(StringEscapeUtils
                    .unescapeHtml4(item.PostLinkTitle)));
            holder.txtLinkTitle.setTag("openlink/" + item.PostLinkUrl);
            holder.txtLinkTitle.setOnClickListener(listener);

            if (item.PostLinkDescription != null) {
                setTextView(holder.txtLinkContent, Html.fromHtml(
                        StringEscapeUtils.unescapeHtml4(item.PostLinkDescription)).toString(), true);
            }
            holder.txtLinkContent.setTag("openlink/" + item.PostLinkUrl);
            holder.txtLinkContent.setOnClickListener(listener);

            // Check-in link posts hide the location and tags, and other link posts show them and
            // the share button.
            if (isCheckInPost) {
                holder.txtLocation.setVisibility(View.GONE);
                holder.txtTags.setVisibility(View.GONE);
            } else {
                setLocationTextView(holder.txtLocation, item.IdLocations, item.LocationsCityName,
                        item.LocationsCountryName, item.LocationsDescription);

                holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.WALL);
                holder.btnSharePost.setVisibility(View.VISIBLE);
            }
            // Only the description's visibility keeps this value; the thumbnail check right after
            // decides the frame.
            if (emptyTitle) {
                holder.flLinkThumb.setVisibility(View.GONE);
                holder.txtLinkContent.setVisibility(View.GONE);
            } else {
                holder.flLinkThumb.setVisibility(View.VISIBLE);
                holder.txtLinkContent.setVisibility(View.VISIBLE);
            }

            if ((item.PostImageTumbnail != null) && !item.PostImageTumbnail.isEmpty()
                    && !item.PostImageTumbnail.equalsIgnoreCase("null")) {
                holder.flLinkThumb.setVisibility(View.VISIBLE);
            } else {
                holder.flLinkThumb.setVisibility(View.GONE);
            }
        } else {

            // Shares of link posts use rlvContent with the original owner's header. Shares of text
            // posts use rlvContent2, with a static map when the post has a location.
            if (item.IsShare) {
                float scale2 = getContext().getResources().getDisplayMetrics().density;

                holder.rlvContent.setBackgroundResource(R.drawable.border_share);

                if ((item.SharePostLinkUrl != null) && !item.SharePostLinkUrl.isEmpty()) {

                    // For post type 2 the original owner's header is hidden; other types show it.
                    if (item.IdTypeOfPost == 2) {
                        holder.imgLinkThumbUser.setVisibility(View.GONE);
                        holder.txtLinkTitleUser.setVisibility(View.GONE);
                        holder.idDate.setVisibility(View.GONE);
                        holder.idVisibilityPost.setVisibility(View.GONE);
                    } else {
                        holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
                        holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
                        holder.idDate.setVisibility(View.VISIBLE);
                        holder.idVisibilityPost.setVisibility(View.VISIBLE);
                        holder.imgPhoto1.setVisibility(View.VISIBLE);
                    }
                    holder.userposted.setVisibility(View.VISIBLE);
                    holder.txtPostDesc.setVisibility(View.VISIBLE);

                    String path = Helper
                            .getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 5);
                    setImageView(path, holder.imgLinkThumbUser, null,
                            Helper.getDisplayImageOptions(item.IdShareOwnerType, this.fadeIn));
                    setTextView(holder.txtLinkTitleUser, item.ShareOwnerFullName, true);
                    holder.txtLinkTitleUser.setTag("openshareowner/");
                    holder.txtLinkTitleUser.setOnClickListener(listener);
                    boolean emptyTitle = false;

                    // Visibility and time come from the last shared entry in GroupPostsMobile.
                    int visibility = 0;
                    String time = "";
                    if (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 0) {
                        for (WallListItem sharewall : item.GroupPostsMobile) {
                            if (sharewall.IsShare) {
                                visibility = sharewall.IdTypeOfVisibility;
                                time = sharewall.DateCreatedUTC;
                            }
                        }
                    }

                    item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
                    if (time != null && !Objects.equals(time, "")) {
                        setTextView(holder.idDate, Helper.getTimeDifference(time) + " - ", true);
                    } else {
                        setTextView(holder.idDate, " ", true);
                    }
                    setTextView(holder.idVisibilityPost, shareVisibility(visibility), true);

                    // Same title fallback as for the row's own links, written back to the item's
                    // share fields.
                    if (item.SharePostLinkTitle == null || item.SharePostLinkTitle.equalsIgnoreCase("null")) {
                        item.SharePostLinkTitle = item.SharePostLinkDescription;
                        emptyTitle = true;
                    }
                    holder.rlvContent.setVisibility(View.VISIBLE);
                    holder.rlvContent2.setVisibility(View.GONE);
                    holder.rlvContent3.setVisibility(View.GONE);

                    // The last loaded path is kept on the holder so a recycled row showing the
                    // same image skips reloading it. The shared post's own thumbnail, set further
                    // down, may replace it again.
                    path = Helper.getPicture(8, item.PostImageTumbnail, 5);
                    if (!path.equals(holder.imgLinkThumbLastUri)) {
                        setImageView(path, holder.imgLinkThumb11, holder.flLinkThumb,
                                Helper.getDisplayImageOptions(8, this.fadeIn));
                        holder.imgLinkThumbLastUri = path;
                    }

                    holder.imgLinkThumb11.setTag("openlink/" + item.SharePostLinkUrl);
                    holder.imgLinkThumb11.setOnClickListener(listener);

                    // For shared links only "youtube" and "vimeo" get the play badge, with no
                    // length check.
                    if ((item.SharePostLinkUrl.toLowerCase().contains("youtube") || item.SharePostLinkUrl
                            .toLowerCase().contains("vimeo"))) {
                        holder.imgLinkVideo.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgLinkVideo.setVisibility(View.GONE);
                    }

                    // As with own links, the plain setText always writes the share title after
                    // setTextView has set the visibility.
                    setTextView(holder.txtLinkTitle, item.SharePostLinkTitle, true);
                    holder.txtLinkTitle.setText(Html.fromHtml(item.SharePostLinkTitle));
                    holder.txtLinkTitle.setTag("openlink/" + item.SharePostLinkUrl);
                    holder.txtLinkTitle.setOnClickListener(listener);

                    setTextView(holder.txtLinkContent, item.SharePostLinkDescription, true);
                    holder.txtLinkContent.setTag("openlink/" + item.SharePostLinkUrl);
                    holder.txtLinkContent.setOnClickListener(listener);

                    setLocationTextView(holder.txtLocation, item.IdLocations, item.LocationsCityName,
                            item.LocationsCountryName, item.LocationsDescription);

                    holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.WALL);

                    if (emptyTitle) {
                        holder.flLinkThumb.setVisibility(View.GONE);
                        holder.txtLinkContent.setVisibility(View.GONE);
                    } else {
                        holder.flLinkThumb.setVisibility(View.VISIBLE);
                        holder.txtLinkContent.setVisibility(View.VISIBLE);
                    }

                    // The sharer's own text is parsed with tags; without it the text view is
                    // hidden.
                    if (!TextUtils.isEmpty(item.SharePostContent)) {
                        setTextViewHTML(
                                holder.txtPostDesc,
                                Helper.parseString(item.SharePostContent, true, true, true,
                                        item.ListOfTags), false);
                    } else {
                        holder.txtPostDesc.setVisibility(View.GONE);
                    }

                    // The shared post's own thumbnail, when it has one, replaces the image loaded
                    // above and becomes the holder's last URI.
                    if ((item.SharePostImageTumbnail != null)
                            && !item.SharePostImageTumbnail.isEmpty()
                            && !item.SharePostImageTumbnail.equalsIgnoreCase("null")) {

                        path = Helper.getPicture(8, item.SharePostImageTumbnail, 5);
                        setImageView(path, holder.imgLinkThumb11, holder.flLinkThumb,
                                Helper.getDisplayImageOptions(8, this.fadeIn));
                        holder.imgLinkThumbLastUri = path;

                        holder.flLinkThumb.setVisibility(View.VISIBLE);
                    } else {
                        holder.flLinkThumb.setVisibility(View.GONE);
                    }

                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlvSharePostText
                            .getLayoutParams();
                    RelativeLayout.LayoutParams m1 = (RelativeLayout.LayoutParams) holder.rlvContent
                            .getLayoutParams();
                    holder.rlvContent.setBackgroundResource(R.drawable.border_share);

                    // Both the text block and the content frame get 10 dp on every side.
                    int size = (int) (10 * scale2 + 0.5f);
                    m.setMargins(size, size, size, size);

                    m1.setMargins(size, size, size, size);
                } else {

                    // A shared text post: the other two forms are hidden and the map starts hidden
                    // until a location id is found.
                    holder.rlvContent.setVisibility(View.GONE);
                    holder.rlvContent2.setVisibility(View.VISIBLE);
                    holder.rlvContent3.setVisibility(View.GONE);

                    holder.mapView2.setVisibility(View.GONE);

                    holder.idDateText.setVisibility(View.VISIBLE);
                    holder.idVisibilityPostText.setVisibility(View.VISIBLE);

                    // Map width is the row width minus 20 dp, divided by the density truncated to
                    // an int of at least 1, and is sent as the map size in dp. For example, mapWidth 1080 at
                    // scale 3 gives 1080 - 60 = 1020, then 340, so the size is "340x200".
                    int mapWith = mapWidth - ((int) (20 * scale + 0.5f));
                    int mapWithDp = mapWith / Math.max(1, (int) scale);

                    String path = Helper.getPicture(item.IdShareOwnerType,
                            item.ShareOwnerProfilePicture, 5);
                    // The sharer's picture goes into imgShareUser and is tracked under
                    // imgLinkThumb2LastUri.
                    if (!path.equals(holder.imgLinkThumb2LastUri)) {
                        setImageView(path, holder.imgShareUser, null,
                                Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
                        holder.imgLinkThumb2LastUri = path;
                    }

                    setTextView(holder.txtLinkTitle2, Html.fromHtml(
                            StringEscapeUtils.unescapeHtml4(item.ShareOwnerFullName)).toString(),
                            true);
                    holder.txtLinkTitle2.setText(Html.fromHtml(StringEscapeUtils
                            .unescapeHtml4(item.ShareOwnerFullName)));

                    int visibility = 0;
                    String time = "";
                    if (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 0) {
                        for (WallListItem sharewall : item.GroupPostsMobile) {
                            if (sharewall.IsShare) {
                                visibility = sharewall.IdTypeOfVisibility;
                                time = sharewall.DateCreatedUTC;
                            }
                        }
                    }

                    item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
                    if (time != null && !Objects.equals(time, "")) {
                        // This branch formats the share time with Helper.getTime, where the other
                        // share headers use getTimeDifference.
                        setTextView(holder.idDateText, Helper.getTime(time) + " - ", true);
                    } else {
                        setTextView(holder.idDateText, " ", true);
                    }
                    setTextView(holder.idVisibilityPostText, shareVisibility(visibility), true);

                    // The map shows only for a post with a location id. Its URI is kept on the
                    // holder, so a recycled row asking for the same map does not fetch it again.
                    if (item.IdLocations != null) {
                        holder.mapView2.setVisibility(View.VISIBLE);
                        String mappath = "http://maps.googleapis.com/maps/api/staticmap?center="
                                + item.LocationsX + "," + item.LocationsY
                                + "&scale=2&markers=color:blue%7C" + item.LocationsX + ","
                                + item.LocationsY + "&size=" + mapWithDp
                                + "x200&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
                        if (!mappath.equals(holder.mapViewLastUri)) {
                            mImageLoader.displayImage(mappath, holder.mapView2, Helper
                                    .getDisplayImageOptions(77, fadeIn));
                            holder.mapViewLastUri = mappath;
                        }

                    }

                    // The shared text post's body is parsed with tags and rendered with clickable
                    // spans.
                    setTextViewHTML(
                            holder.txtLinkContent2,
                            Helper.parseString(item.SharePostContent, true, true, true,
                                    item.ListOfTags), false);

                    setLocationTextView(holder.txtLocation2, item.IdLocations,
                            item.LocationsCityName, item.LocationsCountryName,
                            item.LocationsDescription);
                    holder.txtTags2.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.WALL);

                    holder.rlvContent2.setBackgroundResource(R.drawable.border_share);
                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlvContent2
                            .getLayoutParams();
                    holder.rlvContent2.setBackgroundResource(R.drawable.border_share);

                    int size = (int) (10 * scale2 + 0.5f);
                    m.setMargins(size, size, size, size);
                }
            } else {
                // The row's own text post: rlvContent3, with no frame.
                holder.rlvContent.setVisibility(View.GONE);
                holder.rlvContent2.setVisibility(View.GONE);
                holder.rlvContent3.setVisibility(View.VISIBLE);
                holder.rlvContent.setBackgroundResource(0);
                // For check-in rows with no rich media, a static map is shown and a click on it
                // opens the map for this item. Location text is hidden.
                if (isCheckInPost) {
                    // The static map appears only when the post has no rich media, and tapping it
                    // calls openLocationMap with this item. A check-in with rich media hides the
                    // map, location and tags.
                    if (item.PostRichMedia == null) {
                        // Width as in the shared branch: the row width less 20 dp, divided by the
                        // integer part of the density, sent as the map size in dp.
                        int mapWith = mapWidth - ((int) (20 * scale + 0.5f));
                        int mapWithDp = mapWith / ((int) scale);
                        holder.mapView.setVisibility(View.VISIBLE);
                        holder.mapView.setOnClickListener(v -> openLocationMap(item, v));
                        holder.txtLocation3.setVisibility(View.GONE);
                        holder.txtTags3.setVisibility(View.VISIBLE);
                        holder.txtTags3.fillViewCompany(item.ListOfTags, item.SharedObjectGuid, TagsWidget.WALL);
                        String path = "http://maps.googleapis.com/maps/api/staticmap?center="
                                + item.LocationsX + "," + item.LocationsY
                                + "&scale=2&markers=color:blue%7C" + item.LocationsX + ","
                                + item.LocationsY + "&size=" + mapWithDp
                                + "x200&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
                        if (!path.equals(holder.mapViewLastUri)) {
                            mImageLoader.displayImage(path, holder.mapView, Helper
                                    .getDisplayImageOptions(77, this.fadeIn));
                            holder.mapViewLastUri = path;
                        }
                    } else {
                        holder.mapView.setVisibility(View.GONE);
                        holder.txtLocation3.setVisibility(View.GONE);
                        holder.txtTags3.setVisibility(View.GONE);
                    }
                } else {
                    holder.mapView.setVisibility(View.GONE);
                    setLocationTextView(holder.txtLocation3, item.IdLocations, item.LocationsCityName,
                            item.LocationsCountryName, item.LocationsDescription);

                    holder.txtTags3.fillView(item.ListOfTags, item.SharedObjectGuid, TagsWidget.WALL);
                }
            }
        }

        // Rich media is a JSON array of objects with IsPicture, NewFileName, FileName and
        // FileExtension. Pictures go into the horizontal strip and documents into a list of file
        // rows. Both containers start hidden and the document list is emptied, since its rows are
        // inflated anew on every bind.
        if (item.PostRichMedia != null) {
            holder.rlvContentRM.setVisibility(View.GONE);
            holder.llContentRM.setVisibility(View.GONE);
            holder.llContentRM.removeAllViews();

            // Tile width for several pictures: the parent width in dp less 40 dp, back to pixels,
            // then 90 percent on phones or 40 percent on tablets. Example: 1080 px at density 3
            // gives 360 dp, then 320 dp, 960 px and tiles of 864 px.
            int width = parent.getWidth();

            boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            float densityMultiplier = r.getDisplayMetrics().density;
            int i = (int) (width / densityMultiplier);

            // subtract 40 dp
            i -= 40;

            //convert back to pixel units
            int pixelWidth = (int) (i * densityMultiplier + 0.5f);

            int n = (int) ((isTablet ? 0.4 : 0.9) * pixelWidth);

            // The strip is scrolled back to the start, since the holder may come from a row whose
            // strip was scrolled.
            holder.hsvSgst.scrollTo(0, 0);
            try {
                JSONArray arr = new JSONArray(item.PostRichMedia);
                int length = arr.length();
                int pictures = 0;
                for (i = 0; i < length; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (obj.getBoolean("IsPicture")) {
                        pictures++;
                    }
                }
                int documents = length - pictures;
                // A single picture fills slot 0 at the full parent width with no margins, and its
                // tag index is 0.
                if (pictures == 1) {
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getBoolean("IsPicture")) {
                            holder.rlvContentRM.setVisibility(View.VISIBLE);

                            holder.rlvPhoto1.setVisibility(View.VISIBLE);
                            RichMediaItemPhoto pic = holder.richMediaPictures.get(0);
                            String path = Helper.getPicture(11, obj.getString("NewFileName"), 5);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic.rlvPhoto
                                    .getLayoutParams();
                            params.width = width;
                            params.setMargins(0, 0, 0, 0);
                            pic.rlvPhoto.setLayoutParams(params);
                            if (!path.equals(pic.imgPhotoUri)) {
                                setImageView(path, pic.imgPhoto, null,
                                        Helper.getDisplayImageOptions(6, this.fadeIn));
                                pic.imgPhotoUri = path;
                            }
                            pic.imgPhoto.setTag("openrichmediaimg/0");
                            pic.imgPhoto.setOnClickListener(listener);

                            break;
                        }
                    }

                } else if (pictures > 1) {
                    // Several pictures fill the slots in order, up to five, and later pictures are
                    // skipped. Each slot gets the gallery background and the computed tile width,
                    // and its tag carries the slot index.
                    int j = 0;
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getBoolean("IsPicture")) {
                            if (j > 4) {
                                continue;
                            }
                            holder.rlvContentRM.setVisibility(View.VISIBLE);

                            final RichMediaItemPhoto pic = holder.richMediaPictures.get(j);

                            pic.rlvPhoto.setBackgroundResource(R.drawable.gallery_background);

                            pic.rlvPhoto.setVisibility(View.VISIBLE);

                            if (length > 1) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic.rlvPhoto
                                        .getLayoutParams();
                                params.width = n;

                                pic.rlvPhoto.setLayoutParams(params);
                            }

                            String path = Helper.getPicture(11, obj.getString("NewFileName"), 3);
                            if (!path.equals(pic.imgPhotoUri)) {
                                setImageView(path, pic.imgPhoto, null,
                                        Helper.getDisplayImageOptions(6, this.fadeIn));
                                pic.imgPhotoUri = path;
                            }
                            pic.imgPhoto.setTag("openrichmediaimg/" + j);
                            pic.imgPhoto.setOnClickListener(listener);

                            // The margin goes on imgPhoto1, the first slot's image, on every pass:
                            // 10 dp for shares and 0 otherwise.
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.imgPhoto1
                                    .getLayoutParams();

                            float scale2 = getContext().getResources().getDisplayMetrics().density;

                            if (item.IsShare) {
                                int size = (int) (10 * scale2 + 0.5f);

                                marginParams.setMargins(size, size, 0, size);
                            } else {
                                int size = (int) (0 * scale2 + 0.5f);

                                marginParams.setMargins(size, size, 0, size);
                            }

                            j++;
                        }
                    }
                }

                // Slots from the picture count up to the fifth are hidden. Example: two pictures
                // hide slots 2 to 4, and five or more hide none.
                for (i = pictures; i < 5; i++) {
                    RichMediaItemPhoto pic = holder.richMediaPictures.get(i);
                    pic.rlvPhoto.setVisibility(View.GONE);
                }

                // A single document uses openDocumentViewer and downloadDocumentSpaced, which
                // turns spaces into %20. Several documents use openDocumentViewerAlt and
                // downloadDocument, which leaves spaces as they are. Each file row is inflated and
                // filled here, and only the view is kept.
                if (documents == 1) {
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (!obj.getBoolean("IsPicture")) {
                            holder.llContentRM.setVisibility(View.VISIBLE);
                            View chatFileView = mInflater.inflate(
                                    R.layout.listitem_chatmessagefilesview, null, false);
                            DocumentsHolder fileholder = new DocumentsHolder();
                            fileholder.btnChatDownloadDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatDownloadDocument);
                            fileholder.btnChatPreviewDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatPreviewDocument);
                            fileholder.docImage = (ImageView) chatFileView
                                    .findViewById(R.id.docImage);
                            fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);

                            fileholder.docName.setText(obj.getString("FileName"));
                            fileholder.docImage.setImageResource(Helper.getDocumentPicture(
                                    getContext(),
                                    obj.getString("FileExtension").replace(".", "")));
                            fileholder.docImage.setTag("opendocument/");

                            // The document list gets 10 dp on the top, left and bottom for shares,
                            // and no margins otherwise.
                            RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.llContentRM
                                    .getLayoutParams();

                            float scale2 = getContext().getResources().getDisplayMetrics().density;

                            if (item.IsShare) {
                                int size = (int) (10 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            } else {
                                int size = (int) (0 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            }
                            fileholder.btnChatPreviewDocument
                                    .setOnClickListener(v -> {
                                        openDocumentViewer(obj, v);
                                    });
                            fileholder.btnChatDownloadDocument
                                    .setOnClickListener(v -> {
                                        downloadDocumentSpaced(obj, v);
                                    });

                            holder.llContentRM.addView(chatFileView);
                            break;
                        }
                    }

                } else if (documents > 1) {
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (!obj.getBoolean("IsPicture")) {
                            holder.llContentRM.setVisibility(View.VISIBLE);
                            View chatFileView = mInflater.inflate(
                                    R.layout.listitem_chatmessagefilesview, null, false);
                            DocumentsHolder fileholder = new DocumentsHolder();
                            fileholder.btnChatDownloadDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatDownloadDocument);
                            fileholder.btnChatPreviewDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatPreviewDocument);
                            fileholder.docImage = (ImageView) chatFileView
                                    .findViewById(R.id.docImage);
                            fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);

                            fileholder.docName.setText(obj.getString("FileName"));
                            fileholder.docImage.setImageResource(Helper.getDocumentPicture(
                                    getContext(),
                                    obj.getString("FileExtension").replace(".", "")));
                            fileholder.docImage.setTag("opendocument/");

                            RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.llContentRM
                                    .getLayoutParams();

                            float scale2 = getContext().getResources().getDisplayMetrics().density;

                            if (item.IsShare) {
                                int size = (int) (10 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            } else {

                                int size = (int) (0 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            }
                            fileholder.btnChatPreviewDocument
                                    .setOnClickListener(v -> {
                                        openDocumentViewerAlt(obj, v);
                                    });
                            fileholder.btnChatDownloadDocument
                                    .setOnClickListener(v -> {
                                        downloadDocument(obj, v);
                                    });

                            holder.llContentRM.addView(chatFileView);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed array or a missing field is printed and both containers are hidden,
                // even if some of it was already laid out.
                e.printStackTrace();
                holder.rlvContentRM.setVisibility(View.GONE);
                holder.llContentRM.setVisibility(View.GONE);
            }
        } else {
            holder.rlvContentRM.setVisibility(View.GONE);
            holder.llContentRM.setVisibility(View.GONE);
        }
    }

    /**
     * Picture slot of a rich media post. The view fields are fixed at construction. imgPhotoUri is
     * the one non-final field; it starts as null and remembers the last loaded path, so the same
     * image is not requested twice.
     */
    private class RichMediaItemPhoto {
        public String imgPhotoUri;
        public final RelativeLayout rlvPhoto;
        public final ImageView imgPhoto;

        public RichMediaItemPhoto(RelativeLayout rlvPhoto,
                                  ImageView imgPhoto) {
            this.rlvPhoto = rlvPhoto;
            this.imgPhoto = imgPhoto;
        }
    }

    /**
     * Views of one document entry: name, icon, and preview and download buttons. A new one is
     * built for each document and is not kept after binding.
     */
    private class DocumentsHolder {
        public ImageView docImage;
        public TextView docName;
        public Button btnChatDownloadDocument;
        public Button btnChatPreviewDocument;
    }

    /**
     * The coordinates are parsed as floats and formatted with Locale.ENGLISH, so the decimal
     * separator is always a dot: 59.91 and 10.75 become "59.910000,10.750000" in the query. A
     * coordinate that is not a number makes Float.parseFloat throw.
     */
    final void openLocationMap(WallListItem item ,View view){
        String url = String.format(Locale.ENGLISH, "http://maps.google.com/?q=%f,%f", Float.parseFloat(item.LocationsX), Float.parseFloat(item.LocationsY));

        CustomTabActivityHelper.openCustomTab(activity, url);
    }

    /**
     * Builds a document viewer URL around the stored file's address and opens it in a custom tab.
     * A missing NewFileName is printed, and nothing opens.
     */
    final void openDocumentViewer(JSONObject item, View view) {

        String pdfURL;
        try {
            pdfURL = "https://docs.google.com/viewer?url=https://media-store.example/richmediacp/" + item.getString("NewFileName") + "&embedded=true;";

            CustomTabActivityHelper.openCustomTab(activity, pdfURL);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Spaces in the file name become %20 before parsing, so "my file.pdf" is requested as
     * "my%20file.pdf". The download is queued with the default request settings, and a toast says
     * it has started.
     */
    final void downloadDocumentSpaced(JSONObject item, View view){
        String pdfURL;
        try {
            pdfURL = "https://media-store.example/richmediacp/" + item.getString("NewFileName");
            pdfURL = pdfURL.replaceAll(" ", "%20");

            DownloadManager downloadmanager;
            downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(pdfURL);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            downloadmanager.enqueue(request);

            Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same viewer URL and behaviour as openDocumentViewer; this one is used when a post has
     * several documents.
     */
    final void openDocumentViewerAlt(JSONObject item, View view){
        String pdfURL;
        try {
            pdfURL = "https://docs.google.com/viewer?url=https://media-store.example/richmediacp/" + item.getString("NewFileName") + "&embedded=true;";

            CustomTabActivityHelper.openCustomTab(activity, pdfURL);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as downloadDocumentSpaced, except spaces in the name are passed on unchanged.
     */
    final void downloadDocument(JSONObject item, View view){
        String pdfURL;
        try {
            pdfURL = "https://media-store.example/richmediacp/" + item.getString("NewFileName");

            DownloadManager downloadmanager;
            downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(pdfURL);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            downloadmanager.enqueue(request);

            Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the action widget has sent a follow or unfollow. The row's follow state flips
     * (a community also moves its follower count from the old state), and the list redraws with
     * fade-in off until a task posted to the parent turns it back on.
     */
    final void updateFollowCounter(WallListItem item, ViewGroup parent) {
        if (item.IdTypeOfPost == 13) {
            // For communities the count moves according to the old state: following with 10
            // followers gives 9 and not following. Ids 14 and 62 flip the company flag, and every
            // other id flips the product flag.
            item.CommunityFollowCount = item.CommunityFollowCount + (item.CommunityFollowState ? -1 : 1);
            item.CommunityFollowState = !item.CommunityFollowState;
        } else if (item.IdTypeOfPost == 14 || item.IdTypeOfPost == 62) {
            item.SharedCompanyFollowState = !item.SharedCompanyFollowState;
        } else {
            item.SharedProductFollowState = !item.SharedProductFollowState;
        }
        setFadeIn(false);
        notifyDataSetChanged();
        parent.post(() -> setFadeIn(true));
    }

    /**
     * Asks before joining or leaving the row's community. On OK the request goes to the server, and
     * once it succeeds the member count and flag change and the list redraws.
     */
    final void showJoinLeaveDialog(final WallListItem item, final ViewGroup parent) {
        new AlertDialog.Builder(activity)
                .setMessage((item.CommunityIsMember ? "Leave " : "Join ") + item.CommunityName + "?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (dialog, which) -> {
                    Callback<String> done = new Callback<String>() {
                        @Override
                        public void success(String rez, Response response) {
                            item.CommunitiesMembersCount = item.CommunitiesMembersCount + (item.CommunityIsMember ? -1 : 1);
                            item.CommunityIsMember = !item.CommunityIsMember;
                            setFadeIn(false);
                            notifyDataSetChanged();
                            parent.post(() -> setFadeIn(true));
                        }

                        // A failed call changes nothing on the item and shows nothing to the user.
                        @Override
                        public void failure(RetrofitError retrofitError) {
                        }
                    };
                    if (item.CommunityIsMember) {
                        RestAPIFactory.getRestService().PostLeaveGroup(item.CommunityInt.toString(), globApp.getTicket(), done);
                    } else {
                        // The join request is sent as fields in this insertion order, with an
                        // empty user list and the invitation flag as "true" or "false".
                        Map<String, String> ops = new LinkedHashMap<String, String>();
                        ops.put("idCommunities", item.CommunityInt.toString());
                        ops.put("idCommunitiesUserList", "");
                        ops.put("hasInvitation", item.CommunityHasInvitation ? "true" : "false");
                        ops.put("ticket", globApp.getTicket());
                        RestAPIFactory.getRestService().PostJoinCommunity(ops, done);
                    }
                })
                .show();
    }

    /**
     * Opens preview page type for the row, with id as the preview's integer id and the row's
     * shared object as its guid.
     */
    final void openPreviews(WallListItem item, int type, Integer id) {
        PreviewPageData data = new PreviewPageData();
        data.Type = type;
        data.IdInt = id;
        data.IdGuid = item.SharedObjectGuid;
        activity.navigateToPreview(data);
    }

    /**
     * Sends a connection request to userId. Once the server accepts it the row shows Request Sent
     * (contact status 3) and the list redraws.
     */
    final void connectWith(Integer userId, final WallListItem item, final ViewGroup parent) {
        PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
        postValues.ticket = globApp.getTicket();
        // The logged-in user goes in idUserContactRequest and the target user in idUserSender,
        // with typeOfAction 1, accept false, and solAnl and solGeo given as JSON with empty
        // values.
        postValues.idUserContactRequest = globApp.getLoggedUserId();
        postValues.idUserSender = userId;
        postValues.typeOfAction = 1;
        postValues.accept = false;
        postValues.solAnl = "{}";
        postValues.solGeo = "{\"latitude\":\"\",\"longitude\":\"\",\"city_name\":\"\",\"country_name\":\"\"}";
        RestAPIFactory.getRestService().PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
            @Override
            public void success(ContactRequestResult cr, Response response) {
                item.SharedUserContactStatus = 3;
                setFadeIn(false);
                notifyDataSetChanged();
                parent.post(() -> setFadeIn(true));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Opens the chat for a conversation id, which here is the other user's id as text: the cached
     * conversation if there is one, else the connection fetched from the server.
     */
    final void DoChatOperation(String conversationId) {
        // The id is also parsed as an int for the third argument, so a non-numeric id throws
        // NumberFormatException.
        MelrerioChatHelper.openUser(globApp, conversationId, Integer.parseInt(conversationId));
    }

    /**
     * Runs for every type below 64. The row and the date open the preview, a CflDto describes the
     * object to like, comment on and share, and the per-type branches point it at the underlying
     * object and fill the ActionsWidget. Types 64 and up hide the widget.
     */
    private void bindCflClicks(int position, ViewGroup parent, ViewHolder holder, final WallListItem item, WallOnClickListener wallOnClickListener) {
        if (item.IdTypeOfPost < 64) {
            if (holder.rlvWallElement != null) {
                // The row's tag carries its position, while the date's tag has none.
                holder.rlvWallElement.setTag("postPreview/" + position);
                holder.rlvWallElement.setOnClickListener(wallOnClickListener);
            }

            // Live broadcasts do not get the date tag or its listener.
            if (holder.txtDate != null && item.IdTypeOfPost != 46) {
                holder.txtDate.setTag("postPreview/");
                holder.txtDate.setOnClickListener(wallOnClickListener);
            }

            // The counts come from the item, so the widget starts from the same numbers the
            // callbacks below change.
            CflDto dto = new CflDto(item.IdPost, null, item.CommentObjectType, globApp.getTicket(), item.LikeState, null, null, Integer.valueOf(item.CountLikes), item.ShareCount, Integer.valueOf(item.CountComments), item.SharedObjectGuid);

            // Id 45 is reported as a plain post, the same way getItemViewType groups it with 1 and
            // 2.
            dto.typeOfPost = item.IdTypeOfPost == 45 ? 1 : item.IdTypeOfPost;

            // An unshared album points the widget at its shared object guid.
            if (dto.typeOfPost == 20 && !item.IsShare) {
                dto.idObjectGuid = dto.SharedObjectGuid;
            }

            // Comments on live broadcasts go to the broadcaster's guid. A malformed guid string
            // makes UUID.fromString throw.
            if (item.CommentObjectType == 21) {
                dto.idObjectGuid = UUID.fromString(item.LiveBroadcastUserGuidId);
            }

            // The location fields are copied only when the item has a location description.
            if (item.LocationsDescription != null) {
                dto.locationX = item.LocationsX;
                dto.locationY = item.LocationsY;
                dto.locationCity = item.LocationsCityName;
            }

            // The application object is given first, since the widget's data and counters are set
            // right after.
            holder.cflw.setSolApp(globApp);
            holder.cflw.setWgtData(dto);
            holder.cflw.setBtnLikeCountWid(item.CountLikes, true);
            holder.cflw.setBtnLikeWidState(item.LikeState, true);
            holder.cflw.setBtnShareCounterWid(item.ShareCount, true);
            holder.cflw.setBtnShareWid_Visibility(true);
            holder.cflw.setBtnCommentWid_Visibility(true);
            holder.cflw.setBtnCommentCountWid(item.CountComments, true);


            // Each callback changes the item first and then redraws, so the next bind shows the
            // new count. Example: liked with 5 likes, doLike gives 4 likes and not liked.
            holder.cflw.setCallBacks(new iCFLCallback() {

                @Override
                public void doLike() {
                    if (item.LikeState)
                        item.CountLikes--;
                    else
                        item.CountLikes++;

                    item.LikeState = !item.LikeState;
                    notifyDataSetChanged();
                }

                @Override
                public void doShare(int count) {
                    item.ShareCount = item.ShareCount + count;
                    notifyDataSetChanged();
                }

                @Override
                public void doComment(int count) {
                    item.CountComments = item.CountComments + count;
                    notifyDataSetChanged();
                }

            });

            holder.cflw.setVisibility(View.VISIBLE);

            // Unshared documents, photos, videos, polls, blogs and jobs point the DTO at the
            // object's own guid, with idObjectInt -1; shared ones keep the post as the target.
            // Documents also turn on the download and preview buttons, with the document URL as
            // Note.
            if (item.IdTypeOfPost == 7) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.documents.getValue();
                    dto.idObjectGuid = item.PostIdDocuments;
                    dto.idObjectInt = -1;
                }

                dto.Note = item.DocumentsUrl;
                holder.actWgt.cntx = activity;
                holder.actWgt.setSolApp(globApp);
                holder.actWgt.setWgtData(dto);
                holder.actWgt.setWgtBtnDownload(true);
                holder.actWgt.setWgtBtnPreviewDoc(true);

            } else if (item.IdTypeOfPost == 3) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.photos.getValue();
                    dto.idObjectGuid = item.PostIdPhotos;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 4) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.videos.getValue();
                    dto.idObjectGuid = item.PostIdPhotos;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 9) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.questions.getValue();
                    dto.idObjectGuid = item.PollGuid;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 10) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.blog.getValue();
                    dto.idObjectGuid = item.IdBlog;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 12) {
                if (!item.IsShare) {
                    dto.objectType = EnumObjectTypes.jobs.getValue();
                    dto.idObjectGuid = item.JobIdGuid;
                    dto.idObjectInt = -1;
                }

            } else if (item.IdTypeOfPost == 30 || item.IdTypeOfPost == 31 || item.IdTypeOfPost == 34 || item.IdTypeOfPost == 35 || item.IdTypeOfPost == 36 || item.IdTypeOfPost == 37 || item.IdTypeOfPost == 38 || item.IdTypeOfPost == 39) {
                // Profile items (30, 31, 34 to 39) use the post id as their shared object guid.
                dto.SharedObjectGuid = item.IdPost;

            } else if (item.IdTypeOfPost == 13) {
                // Groups: likes and comments target the post, while join, follow and member counts
                // target the community. IsCreatorUg holds when the owner type is 1 and the owner
                // guid equals the logged-in user's guid.
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.communities.getValue();
                dto.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
                dto.ObjectGuidComment = item.IdPost.toString();
                dto.IsCreatorUg = (item.CommunityOwnerType == 1 && item.CommunityOwnerGuid.equals(globApp.getUserLoggedInfo().GuidId));
                dto.idObjectGuid = item.CommunityGuid;
                dto.idObjectInt = item.CommunityInt;
                dto.HasInvitation = item.CommunityHasInvitation ? 1 : 0;
                dto.IsMember = item.CommunityIsMember;

                holder.actWgt.setWgtData(dto);
                holder.actWgt.setWgtBtnJoin(item.CommunityIsMember, true);
                holder.actWgt.setBtnMembersCountWid(item.CommunitiesMembersCount, true);
                holder.actWgt.setWgtBtnFollow(item.CommunityFollowState, false);
                holder.actWgt.setWgtBtnFollowCount(item.CommunityFollowCount, false);

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }

                    @Override
                    public void doJoin() {
                        showJoinLeaveDialog(item, parent);
                    }
                });

            } else if (item.IdTypeOfPost == 14) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.post.getValue();
                dto.idObjectInt = item.SharedCompanyId;
                dto.FollowState = item.SharedCompanyFollowState;
                dto.typeOfPost = item.IdTypeOfPost;

                // Company admins get false as the follow button's second argument and everyone
                // else gets true. The attachment callback opens preview type 6 for the company.
                if (item.SharedCompanyIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, true);
                }

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }

                    @Override
                    public void doAttachement() {
                        openPreviews(item, 6, item.SharedCompanyId);
                    }
                });

            } else if (item.IdTypeOfPost == 15) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.product.getValue();
                dto.idObjectInt = item.SharedProductId;
                dto.FollowState = item.SharedProductFollowState;

                if (!item.SharedProductIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, true);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, false);
                }
                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);

                    }
                });

            } else if (item.IdTypeOfPost == 62) {
                // Company and product cards (62, 63) hide the like widget and show only the follow
                // action.
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.company.getValue();
                dto.idObjectInt = item.SharedCompanyId;
                dto.FollowState = item.SharedCompanyFollowState;

                if (!item.SharedCompanyIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, true);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedCompanyFollowState, false);
                }

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }
                });

            } else if (item.IdTypeOfPost == 63) {
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.product.getValue();
                dto.idObjectInt = item.SharedProductId;
                dto.FollowState = item.SharedProductFollowState;

                if (!item.SharedProductIsUserAdmin) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, true);
                } else {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnFollow(item.SharedProductFollowState, false);
                }
                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        updateFollowCounter(item, parent);
                    }
                });

            } else if (item.IdTypeOfPost == 33) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.post.getValue();
                dto.idObjectInt = item.SharedUserId;
                dto.FollowState = item.SharedUserFollowState;

                // On the user's own card, connect is set with false and no callbacks are attached.
                // For anyone else, status 4 shows the chat button and any other status shows
                // connect, and both callbacks act on SharedUserId.
                if (globApp.getLoggedUserId() == item.SharedUserId) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    if (item.SharedUserContactStatus == 4) {
                        holder.actWgt.setWgtBtnOpenChat(item.SharedUserId, true);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                    } else {
                        holder.actWgt.setWgtBtnOpenChat(0, false);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, true);
                    }

                    holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                        @Override
                        public void doConnect() {
                            connectWith(item.SharedUserId, item, parent);
                        }

                        @Override
                        public void doOpenChat() {
                            String conversationId = item.SharedUserId.toString();
                            DoChatOperation(conversationId);
                        }
                    });

                }

            } else if (item.IdTypeOfPost == 60) {
                // Ids 60 and 61 repeat the logic of 33, but hide the like widget and use the user
                // object type.
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.user.getValue();
                dto.idObjectInt = item.SharedUserId;
                dto.FollowState = item.SharedUserFollowState;

                if (globApp.getLoggedUserId() == item.SharedUserId) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    if (item.SharedUserContactStatus == 4) {
                        holder.actWgt.setWgtBtnOpenChat(item.SharedUserId, true);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                    } else {
                        holder.actWgt.setWgtBtnOpenChat(0, false);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, true);
                    }

                    holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                        @Override
                        public void doConnect() {
                            connectWith(item.SharedUserId, item, parent);
                        }

                        @Override
                        public void doOpenChat() {
                            String conversationId = item.SharedUserId.toString();
                            DoChatOperation(conversationId);
                        }
                    });

                }

            } else if (item.IdTypeOfPost == 61) {
                holder.cflw.setVisibility(View.GONE);
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.user.getValue();
                dto.idObjectInt = item.SharedUserId;
                dto.FollowState = item.SharedUserFollowState;

                if (globApp.getLoggedUserId() == item.SharedUserId) {
                    holder.actWgt.setWgtData(dto);
                    holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                } else {
                    holder.actWgt.setWgtData(dto);
                    if (item.SharedUserContactStatus == 4) {
                        holder.actWgt.setWgtBtnOpenChat(item.SharedUserId, true);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, false);
                    } else {
                        holder.actWgt.setWgtBtnOpenChat(0, false);
                        holder.actWgt.setWgtBtnConnect(item.SharedUserContactStatus, true);
                    }

                    holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                        @Override
                        public void doConnect() {
                            connectWith(item.SharedUserId, item, parent);
                        }

                        @Override
                        public void doOpenChat() {
                            String conversationId = item.SharedUserId.toString();
                            DoChatOperation(conversationId);
                        }
                    });

                }

            } else if (item.IdTypeOfPost == 25) {
                holder.actWgt.setSolApp(globApp);
                dto.objectType = EnumObjectTypes.qaquestion.getValue();
                // Shared questions take comments on the post and unshared ones on the question
                // itself; in both cases the object guid is the question.
                if (item.IsShare) {
                    dto.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
                    dto.idObjectGuid = item.IdQAQuestions;
                    dto.ObjectGuidComment = item.IdPost.toString();

                } else {
                    dto.objectTypeComment = Integer.toString(EnumObjectTypes.qaquestionComments.getValue());
                    dto.idObjectGuid = item.IdQAQuestions;
                    dto.ObjectGuidComment = item.IdQAQuestions.toString();
                }

                holder.actWgt.cntx = activity;
                holder.actWgt.setSolApp(globApp);
                holder.actWgt.setWgtData(dto);
                // The owner of a question does not get the action widget.
                if (item.QaIsOwner) {
                    holder.actWgt.setVisibility(View.GONE);
                } else {
                    holder.actWgt.setVisibility(View.VISIBLE);
                    holder.actWgt.setWgtBtnFollow(item.QAFollowStatus, true);
                }
                holder.actWgt.setWgtBtnAnswers(true);
                holder.actWgt.setWgtBtnFollowCount(item.QAQuestionFollowCounts, true);

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        // Follow changes the count according to the old state, so a followed
                        // question with 3 followers drops to 2.
                        if (item.QAFollowStatus) {
                            item.QAQuestionFollowCounts--;

                        } else {
                            item.QAQuestionFollowCounts++;
                        }

                        item.QAFollowStatus = !item.QAFollowStatus;
                        notifyDataSetChanged();

                    }

                    @Override
                    public void doAnswers() {
                        // Answers open preview type 5 for this question.
                        PreviewPageData data = new PreviewPageData();
                        data.Type = 5;
                        data.IdGuid = item.IdQAQuestions;

                        activity.navigateToPreview(data);

                    }
                });


            } else if (item.IdTypeOfPost == 8) {

                holder.actWgt.cntx = activity;
                holder.actWgt.setSolApp(globApp);

                // Events point the widget at the post with the event's int id. The attending count
                // is kept as a string and parsed for the counter, so a non-numeric count throws.
                dto.idObjectInt = item.PostIdEvents;
                dto.idObjectGuid = item.IdPost;
                dto.ObjectGuidComment = item.IdPost.toString();
                dto.objectType = EnumObjectTypes.post.getValue();
                dto.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());

                holder.actWgt.setWgtData(dto);
                holder.actWgt.setWgtBtnFollow(item.EventFollowState, false);
                holder.actWgt.setWgtBtnFollowCount(item.EventFollowCount, false);
                holder.actWgt.setWgtBtnAttend(item.UserAttendingStatus, true);
                holder.actWgt.setWgtBtnAttend(item.UserAttendingStatus, true);
                holder.actWgt.setBtnAttendCounterWid(Integer.parseInt(item.AttendingCount), true);

                holder.actWgt.setCallBacks(new DefaultIActionsCallback() {

                    @Override
                    public void doFollow() {
                        if (item.EventFollowState) {
                            item.EventFollowCount--;

                        } else {
                            item.EventFollowCount++;
                        }

                        item.EventFollowState = !item.EventFollowState;
                        notifyDataSetChanged();

                    }

                    @Override
                    public void doAttend(int typeAtt) {
                        // Choice 1 adds one attendee, while 2 and 3 remove one only if the user
                        // was attending (status 1). Example: count "7" at status 1 with choice 2
                        // gives "6" and status 2; from status 3, choice 2 leaves "7". A null or
                        // empty count is left as it is by these branches.
                        switch (typeAtt) {
                            case 1:
                                if (item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) + 1);

                                item.UserAttendingStatus = 1;
                                break;
                            case 2:
                                if (item.UserAttendingStatus == 1 && item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) - 1);

                                item.UserAttendingStatus = 2;
                                break;
                            case 3:
                                if (item.UserAttendingStatus == 1 && item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) - 1);

                                item.UserAttendingStatus = 3;
                                break;
                            default:
                                if (item.AttendingCount != null && !item.AttendingCount.isEmpty())
                                    item.AttendingCount = Integer.toString(Integer.parseInt(item.AttendingCount) + 100);
                        }

                        notifyDataSetChanged();
                    }

                });

            }

            // Uses up the one-shot flag on the first eligible row bound after setIsComment.
            if (isNotificationClickComment) {
                holder.cflw.callCommentClick();
                isNotificationClickComment = false;

            }

        } else {
            // Types 64 and up have no like/comment/share widget.
            holder.cflw.setVisibility(View.GONE);
        }
    }

	/**
	 * Views that any layout may carry. Group and share containers are missing from some layouts
	 * and stay null, and getView checks them before use.
	 */
	private void bindGeneralViews(View rootView, ViewHolder holder) {
		holder.cflw = (CflWidget) rootView.findViewById(R.id.cflWidgetWall);
		holder.actWgt = (ActionsWidget) rootView.findViewById(R.id.actionsWgtWall);
		holder.txtSender = (TextView) rootView.findViewById(R.id.txtSender);
		holder.txtDescription = (EllipsizingTextView) rootView.findViewById(R.id.txtContent);
		holder.txtActivity = (TextView) rootView.findViewById(R.id.txtActivity);
		holder.imgProfile = (CircularImageView) rootView.findViewById(R.id.imgSender);
		holder.txtDate = (TextView) rootView.findViewById(R.id.txtDate);
		holder.txtVisibilityPost = (TextView) rootView.findViewById(R.id.txtVisibilityPost);
		holder.btnPostActions = (Button) rootView.findViewById(R.id.btnPostActions);
		holder.rlvWallElement = (RelativeLayout) rootView.findViewById(R.id.rlvWallElement);
		holder.idSeeMore = (TextView) rootView.findViewById(R.id.idSeeMore);

		holder.groupPostList1 = (RelativeLayout) rootView.findViewById(R.id.groupPostList1);
		holder.groupPostList2 = (RelativeLayout) rootView.findViewById(R.id.groupPostList2);
		holder.groupPostList3 = (RelativeLayout) rootView.findViewById(R.id.groupPostList3);
		holder.groupPostList = (ListView) rootView.findViewById(R.id.groupPostList);
		holder.grouprlvContent = (RelativeLayout) rootView.findViewById(R.id.rlvSharePos);
		holder.btnSharePost = (Button) rootView.findViewById(R.id.btnSharePost);

		// share post 2
		holder.sharebutton2 = (RelativeLayout) rootView.findViewById(R.id.rlvSharePost1);
		holder.btnSharePost2 = (Button) rootView.findViewById(R.id.btnSharePost1);
	}

	/**
	 * Binds the live broadcast layout's description, thumbnail, play icon and share header views.
	 */
	private void bindViewsForLiveBroadcast(View nView, ViewHolder holder) {
		holder.tvDescription = (TextView) nView.findViewById(R.id.tvDescription);
		holder.imgVideoThumb = (ImageView) nView.findViewById(R.id.imgVideoThumb);
		holder.imgLinkVideo = (ImageView) nView.findViewById(R.id.imgLinkVideo);

		holder.imgLinkThumb11 = (ImageView) nView.findViewById(R.id.imgLinkThumb);
		holder.imgLinkThumbUser = (CircularImageView) nView.findViewById(R.id.imgLinkThumbUser);
		holder.txtLinkTitleUser = (TextView) nView.findViewById(R.id.txtLinkTitleUser);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
		holder.userposted = (RelativeLayout) nView.findViewById(R.id.userposted);

		holder.txtLocation = (TextView) nView.findViewById(R.id.txtLocation);
		holder.txtTags = (TagsWidget) nView.findViewById(R.id.txtTags);

		holder.imagesContainer = (LinearLayout) nView.findViewById(R.id.imagesContainer);
		holder.rlvLinkThumb = (RelativeLayout) nView.findViewById(R.id.rlvLinkThumb);

		holder.idDate = (TextView) nView.findViewById(R.id.idDate);
		holder.idVisibilityPost = (TextView) nView.findViewById(R.id.idVisibilityPost);
	}

	/**
	 * Tiles are added to llTechNewsCnt at fill time, so only the container and the "more" link are
	 * bound here.
	 */
	private void bindViewsForTechNews(View rView, ViewHolder holder) {
		holder.techNews = (LinearLayout) rView.findViewById(R.id.llTechNewsCnt);
		holder.moreTechNews = (TextView) rView.findViewById(R.id.txtTechNewsMore);
	}

	/**
	 * Ten cards with ids 1 to 10; the fill methods use card i for list entry i.
	 */
	private void bindViewsForJobSuggestions(View rView, ViewHolder holder) {
		holder.hsvSgst = (ObservableHorizontalScrollView) rView.findViewById(R.id.hsvSgst);
		holder.txtSgstTitle = (TextView) rView.findViewById(R.id.txtSgstTitle);
		ArrayList<JobSuggestionItem> job_suggestions = new ArrayList<JobSuggestionItem>();
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg1), (TextView) rView.findViewById(R.id.txtCompanyName1),(TextView) rView.findViewById(R.id.txtName1), (TextView) rView.findViewById(R.id.txtDesc1), (Button) rView.findViewById(R.id.btnConnect1)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg2), (TextView) rView.findViewById(R.id.txtCompanyName2),(TextView) rView.findViewById(R.id.txtName2), (TextView) rView.findViewById(R.id.txtDesc2), (Button) rView.findViewById(R.id.btnConnect2)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg3), (TextView) rView.findViewById(R.id.txtCompanyName3),(TextView) rView.findViewById(R.id.txtName3), (TextView) rView.findViewById(R.id.txtDesc3), (Button) rView.findViewById(R.id.btnConnect3)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg4), (TextView) rView.findViewById(R.id.txtCompanyName4),(TextView) rView.findViewById(R.id.txtName4), (TextView) rView.findViewById(R.id.txtDesc4), (Button) rView.findViewById(R.id.btnConnect4)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg5), (TextView) rView.findViewById(R.id.txtCompanyName5),(TextView) rView.findViewById(R.id.txtName5), (TextView) rView.findViewById(R.id.txtDesc5), (Button) rView.findViewById(R.id.btnConnect5)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg6), (TextView) rView.findViewById(R.id.txtCompanyName6),(TextView) rView.findViewById(R.id.txtName6), (TextView) rView.findViewById(R.id.txtDesc6), (Button) rView.findViewById(R.id.btnConnect6)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg7), (TextView) rView.findViewById(R.id.txtCompanyName7),(TextView) rView.findViewById(R.id.txtName7), (TextView) rView.findViewById(R.id.txtDesc7), (Button) rView.findViewById(R.id.btnConnect7)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg8), (TextView) rView.findViewById(R.id.txtCompanyName8),(TextView) rView.findViewById(R.id.txtName8), (TextView) rView.findViewById(R.id.txtDesc8), (Button) rView.findViewById(R.id.btnConnect8)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg9), (TextView) rView.findViewById(R.id.txtCompanyName9),(TextView) rView.findViewById(R.id.txtName9), (TextView) rView.findViewById(R.id.txtDesc9), (Button) rView.findViewById(R.id.btnConnect9)));
		job_suggestions.add(new JobSuggestionItem((ImageView) rView.findViewById(R.id.sgstImg10), (TextView) rView.findViewById(R.id.txtCompanyName10),(TextView) rView.findViewById(R.id.txtName10), (TextView) rView.findViewById(R.id.txtDesc10), (Button) rView.findViewById(R.id.btnConnect10)));
		holder.jobSuggestions = job_suggestions;
	}

	/**
	 * Same card ids as the job strip, minus the company name.
	 */
	private void bindViewsForSuggestions(View rView, ViewHolder holder) {
		holder.hsvSgst = (ObservableHorizontalScrollView) rView.findViewById(R.id.hsvSgst);
		holder.txtSgstTitle = (TextView) rView.findViewById(R.id.txtSgstTitle);
		ArrayList<SuggestionItem> suggestions = new ArrayList<SuggestionItem>();
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg1), (TextView) rView.findViewById(R.id.txtName1), (TextView) rView.findViewById(R.id.txtDesc1), (Button) rView.findViewById(R.id.btnConnect1)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg2), (TextView) rView.findViewById(R.id.txtName2), (TextView) rView.findViewById(R.id.txtDesc2), (Button) rView.findViewById(R.id.btnConnect2)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg3), (TextView) rView.findViewById(R.id.txtName3), (TextView) rView.findViewById(R.id.txtDesc3), (Button) rView.findViewById(R.id.btnConnect3)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg4), (TextView) rView.findViewById(R.id.txtName4), (TextView) rView.findViewById(R.id.txtDesc4), (Button) rView.findViewById(R.id.btnConnect4)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg5), (TextView) rView.findViewById(R.id.txtName5), (TextView) rView.findViewById(R.id.txtDesc5), (Button) rView.findViewById(R.id.btnConnect5)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg6), (TextView) rView.findViewById(R.id.txtName6), (TextView) rView.findViewById(R.id.txtDesc6), (Button) rView.findViewById(R.id.btnConnect6)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg7), (TextView) rView.findViewById(R.id.txtName7), (TextView) rView.findViewById(R.id.txtDesc7), (Button) rView.findViewById(R.id.btnConnect7)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg8), (TextView) rView.findViewById(R.id.txtName8), (TextView) rView.findViewById(R.id.txtDesc8), (Button) rView.findViewById(R.id.btnConnect8)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg9), (TextView) rView.findViewById(R.id.txtName9), (TextView) rView.findViewById(R.id.txtDesc9), (Button) rView.findViewById(R.id.btnConnect9)));
		suggestions.add(new SuggestionItem((ImageView) rView.findViewById(R.id.sgstImg10), (TextView) rView.findViewById(R.id.txtName10), (TextView) rView.findViewById(R.id.txtDesc10), (Button) rView.findViewById(R.id.btnConnect10)));
		holder.suggestions = suggestions;
	}

	/**
	 * Work and education rows use imageView1 for the kind icon and idDateFrom for the date line.
	 * imgLinkThumb11 and txtLinkTitleUser are bound so that fillViewWorkExpEducation can hide
	 * them.
	 */
	private void bindViewsForWorkExperienceAndEducation(View nView, ViewHolder holder) {
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
		holder.imgLinkThumb11 = (ImageView) nView.findViewById(R.id.imgLinkThumb);

		// Craeting profile Picture location imageview
		holder.imageView1 = (ImageView) nView.findViewById(R.id.imageView1);

		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.userposted = (RelativeLayout) nView.findViewById(R.id.userposted);

		holder.txtLinkTitleUser = (TextView) nView.findViewById(R.id.txtLinkTitleUser);

		holder.idDateFrom = (TextView) nView.findViewById(R.id.idDateFrom);
		holder.idDateTo = (TextView) nView.findViewById(R.id.idDateTo);
	}

	/**
	 * The vote counters are stored as txtLinkContent3 (up) and txtLinkContent4 (down).
	 */
	private void bindViewsForQA(View nView, ViewHolder holder) {
		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.txtLinkContent2 = (TextView) nView.findViewById(R.id.txtLinkContent2);
		holder.txtLinkContent3 = (TextView) nView.findViewById(R.id.votesUp);
		holder.txtLinkContent4 = (TextView) nView.findViewById(R.id.votesDown);
		holder.txtTags = (TagsWidget) nView.findViewById(R.id.txtTags);
	}

	private void bindViewsForAlbums(View nView, ViewHolder holder) {
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
		// The list order is the slot order that fillViewAlbums uses.
		ArrayList<AlbumItemPic> pics = new ArrayList<AlbumItemPic>();

		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto),(ImageView) nView.findViewById(R.id.albumVideo)));
		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer2), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto2),(ImageView) nView.findViewById(R.id.albumVideo2)));
		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer3), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto3),(ImageView) nView.findViewById(R.id.albumVideo3)));
		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer4), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto4),(TextView) nView.findViewById(R.id.txtCountPhotosLeft),(ImageView) nView.findViewById(R.id.albumVideo4)));
		holder.albumPictures = pics;

		holder.imgLinkThumbUser = (CircularImageView) nView.findViewById(R.id.imgLinkThumbUser);
		holder.txtLinkTitleUser = (TextView) nView.findViewById(R.id.txtLinkTitleUser);

		holder.txtActivity = (TextView) nView.findViewById(R.id.txtActivity);

		holder.idDate = (TextView) nView.findViewById(R.id.idDate);
		holder.idVisibilityPost = (TextView) nView.findViewById(R.id.idVisibilityPost);
		holder.userposted = (RelativeLayout) nView.findViewById(R.id.userposted);
		holder.rlvAlbum = (RelativeLayout) nView.findViewById(R.id.rlvAlbum);

		holder.txtTags = (TagsWidget) nView.findViewById(R.id.txtTags);
	}

	private void bindViewsForCompany(View nView, ViewHolder holder) {
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
		holder.imgLinkThumb11 = (ImageView) nView.findViewById(R.id.imgLinkThumb);
		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.txtLocation = (TextView) nView.findViewById(R.id.txtLocation);
		holder.rlvGridview = (FlowLayout) nView.findViewById(R.id.rlvGridview);
		holder.userposted = (RelativeLayout) nView.findViewById(R.id.userposted);
		holder.txtCompanyType = (TextView) nView.findViewById(R.id.txtCompanyType);
		holder.txtCompanyCategory = (TextView) nView.findViewById(R.id.txtCompanyCategory);

	}

	/**
	 * The cover image goes into imgLinkThumb11 and the placeholder thumbnail into imgLinkThumb2;
	 * fillViewUserGroups shows one or the other.
	 */
	private void bindViewsForUserGroup(View nView, ViewHolder holder) {

		holder.imgLinkThumb11 = (ImageView) nView.findViewById(R.id.usergroupCoverImage);
		holder.imgLinkThumb2 = (ImageView) nView.findViewById(R.id.imgLinkThumb);
		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.txtLinkContent2 = (TextView) nView.findViewById(R.id.txtLinkContent2);
		holder.txtTags = (TagsWidget) nView.findViewById(R.id.txtTags);
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
	}

	/**
	 * The job WebView is set not to act as a scroll container inside the list row.
	 */
	private void bindViewsForJobs(View nView, ViewHolder holder) {
		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.imgLinkThumb11 = (ImageView) nView.findViewById(R.id.imgLinkThumb);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.jobDescription = (WebView) nView.findViewById(R.id.jobDescription);
		holder.jobDescription.setScrollContainer(false);
		holder.rlJobDescription = (RelativeLayout) nView.findViewById(R.id.rlJobDescription);
		holder.wgtBtnApply = (Button) nView.findViewById(R.id.wgtBtnApply);
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
		holder.txtLocation = (TextView) nView.findViewById(R.id.txtLocation);
		holder.txtJobType = (TextView) nView.findViewById(R.id.txtJobType);
		holder.txtTags = (TagsWidget) nView.findViewById(R.id.txtTags);
		holder.rlHead = (RelativeLayout) nView.findViewById(R.id.rlHead);
		holder.rlApply = (RelativeLayout) nView.findViewById(R.id.rlApply);
	}


    /**
     * The blog cover id postBlogPhoto is stored as imgLinkThumb11, which fillViewBlogs loads.
     */
    private void bindViewsForBlogs(View rowView, ViewHolder viewHolder) {
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.postBlogPhoto);
        viewHolder.postBlogThumbNail = (ImageView) rowView.findViewById(R.id.postBlogThumbNail);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.imgLinkThumbUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView) rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.idDate = (TextView) rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView) rowView.findViewById(R.id.idVisibilityPost);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
        viewHolder.rlContainer = (RelativeLayout) rowView.findViewById(R.id.rlContainer);
    }

    /**
     * Ten answer rows with ids 1 to 10. fillViewPolls fills as many as there are answers and hides
     * the rest.
     */
    private void bindViewsForPoll(View rowView, ViewHolder viewHolder) {
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.pollTitle);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);

        ArrayList<PollItem> pollAnswers = new ArrayList<PollItem>();
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont1),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck1),
                (TextView)rowView.findViewById(R.id.pollAnswerText1),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth1),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage1)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont2),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck2),
                (TextView)rowView.findViewById(R.id.pollAnswerText2),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth2),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage2)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont3),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck3),
                (TextView)rowView.findViewById(R.id.pollAnswerText3),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth3),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage3)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont4),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck4),
                (TextView)rowView.findViewById(R.id.pollAnswerText4),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth4),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage4)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont5),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck5),
                (TextView)rowView.findViewById(R.id.pollAnswerText5),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth5),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage5)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont6),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck6),
                (TextView)rowView.findViewById(R.id.pollAnswerText6),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth6),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage6)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont7),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck7),
                (TextView)rowView.findViewById(R.id.pollAnswerText7),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth7),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage7)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont8),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck8),
                (TextView)rowView.findViewById(R.id.pollAnswerText8),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth8),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage8)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont9),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck9),
                (TextView)rowView.findViewById(R.id.pollAnswerText9),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth9),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage9)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont10),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck10),
                (TextView)rowView.findViewById(R.id.pollAnswerText10),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth10),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage10)));
        viewHolder.pollAnswers = pollAnswers;

        viewHolder.txtTags = (TagsWidget)rowView.findViewById(R.id.txtTags);
        viewHolder.userposted = (RelativeLayout)rowView.findViewById(R.id.userposted);
        viewHolder.imgLinkThumbUser = (CircularImageView)rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView)rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.idDate = (TextView)rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView)rowView.findViewById(R.id.idVisibilityPost);
        // The holder's pollAnswerWidth is the first percentage container.
        viewHolder.pollAnswerWidth = (RelativeLayout)rowView.findViewById(R.id.rlpercentage1);
    }

    /**
     * The event description id is stored as txtLinkContent2.
     */
    private void bindViewsForEvent(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkDescription);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.rlHead = (RelativeLayout) rowView.findViewById(R.id.rlHead);
    }

    private void bindViewsForDocuments(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkContent2);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
    }

    private void bindViewsForProjects(View rowView, ViewHolder viewHolder) {
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkContent2);
        viewHolder.txtLinkContent3 = (TextView) rowView.findViewById(R.id.txtLinkContent3);
        viewHolder.txtLinkContent4 = (TextView) rowView.findViewById(R.id.txtLinkContent4);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
    }

    /**
     * User rows get a fresh list for last image URIs.
     */
    private void bindViewsForUser(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.rlvGridview = (FlowLayout) rowView.findViewById(R.id.rlvGridview);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
        viewHolder.imgObjectsLastUri = new ArrayList<String>();
    }

    /**
     * imgLinkThumb11 shows photos and imgVideoThumb shows videos; fillViewPhotoVideo switches
     * between them.
     */
    private void bindViewsForPhotoVideo(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.imgVideoThumb = (ImageView) rowView.findViewById(R.id.imgVideoThumb);
        viewHolder.imgLinkThumbUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView) rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.imgLinkVideo = (ImageView) rowView.findViewById(R.id.imgLinkVideo);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.imagesContainer = (LinearLayout)rowView.findViewById(R.id.imagesContainer);
        viewHolder.rlvLinkThumb = (RelativeLayout)rowView.findViewById(R.id.rlvLinkThumb);
        viewHolder.idDate = (TextView)rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView)rowView.findViewById(R.id.idVisibilityPost);
    }

    /**
     * Post rows hold all three forms (link card, shared text, own text) plus rich media, so this
     * binder fills the most fields.
     */
    private void bindViewsForPost(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.flLinkThumb = (FrameLayout)rowView.findViewById(R.id.flLinkThumb);
        viewHolder.imgLinkVideo = (ImageView) rowView.findViewById(R.id.imgLinkVideo);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.imgShareUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumb2);
        viewHolder.txtLinkTitle2 = (TextView) rowView.findViewById(R.id.txtLinkTitle2);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkContent2);
        viewHolder.txtPostDesc = (TextView)rowView.findViewById(R.id.txtPostDesc);
        viewHolder.rlvContent = (RelativeLayout)rowView.findViewById(R.id.rlvContent);
        viewHolder.rlvContent2 = (RelativeLayout)rowView.findViewById(R.id.rlvContent2);
        viewHolder.rlvContent3 = (RelativeLayout)rowView.findViewById(R.id.rlvContent3);
        viewHolder.rlvLinkThumb = (RelativeLayout)rowView.findViewById(R.id.rlvLinkThumb);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.txtLocation2 = (TextView) rowView.findViewById(R.id.txtLocation2);
        viewHolder.txtTags2 = (TagsWidget) rowView.findViewById(R.id.txtTags2);
        viewHolder.txtLocation3 = (TextView) rowView.findViewById(R.id.txtLocation3);
        viewHolder.txtTags3 = (TagsWidget) rowView.findViewById(R.id.txtTags3);
        viewHolder.mapView  = (ImageView) rowView.findViewById(R.id.mapView);
        viewHolder.mapView2 = (ImageView) rowView.findViewById(R.id.mapView2);
        viewHolder.imgLinkThumbUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView) rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.idDate = (TextView) rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView) rowView.findViewById(R.id.idVisibilityPost);
        viewHolder.imgLinkThumb1    = (ImageView) rowView.findViewById(R.id.imgLinkThumb1);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);

        viewHolder.idDateText = (TextView) rowView.findViewById(R.id.idDateText);
        viewHolder.idVisibilityPostText = (TextView) rowView.findViewById(R.id.idVisibilityPostText);
        // hsvSgst here is the rich photo scroller; suggestion rows use the same field for their
        // strip.
        viewHolder.hsvSgst = (ObservableHorizontalScrollView) rowView.findViewById(R.id.hsvRichPhotos);
        viewHolder.rlvContentRM = (RelativeLayout) rowView.findViewById(R.id.rlvRichPhotosElement);
        viewHolder.llContentRM = (LinearLayout) rowView.findViewById(R.id.llRichDocElement);
        viewHolder.rlvPhoto1 = (RelativeLayout)rowView.findViewById(R.id.rlvPhoto1);
        viewHolder.imgPhoto1 = (ImageView)rowView.findViewById(R.id.imgPhoto1);
        viewHolder.rlvSharePostText = (RelativeLayout)rowView.findViewById(R.id.rlvSharePostText);
        // rich media photos initialization
        ArrayList<RichMediaItemPhoto> richMediaPictures = new ArrayList<RichMediaItemPhoto>();
        // The slots are looked up inside the scroller, and slot 0 has the same ids as rlvPhoto1
        // and imgPhoto1 bound above.
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto1),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto1)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto2),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto2)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto3),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto3)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto4),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto4)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto5),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto5)));
        viewHolder.richMediaPictures = richMediaPictures;
    }

    /**
     * Null or empty hides the view; otherwise the text is HTML-decoded and shown. Both branches do
     * the same, so clickable does not change the result.
     */
    private void setTextView(TextView txtView, String value, boolean clickable) {
        if(value != null && !value.isEmpty()) {
            if(clickable) {
                txtView.setText(Html.fromHtml(value));
            } else {
                txtView.setText(Html.fromHtml(value));
            }
            txtView.setVisibility(View.VISIBLE);
        } else {
            txtView.setVisibility(View.GONE);
        }
    }

    /**
     * The view is shown as soon as the load is requested, and the optional frame is shown with it.
     */
    private void setImageView(String imgUri, ImageView imgView,
                              FrameLayout flView,
                              DisplayImageOptions imgOptions) {
        mImageLoader.displayImage(imgUri, imgView, imgOptions);
        imgView.setVisibility(View.VISIBLE);
        if(flView != null)
            flView.setVisibility(View.VISIBLE);
    }

    // Shows the description if present, otherwise "city, country"; the string "false" counts as no value.
    private void setLocationTextView(TextView txtLocation,
                                     UUID idLocations,
                                     String locationsCityName,
                                     String locationsCountryName,
                                     String locationsDescription) {
        // The id only decides whether anything is shown, and callers without one pass a random
        // UUID. Example: city "Paris" and country "France" give "Paris, France", while a city of
        // "FALSE" counts as missing, so only the country shows.
        if(idLocations != null) {
            if(locationsDescription != null && !locationsDescription.isEmpty()) {
                txtLocation.setText(Html.fromHtml(locationsDescription));
                txtLocation.setVisibility(View.VISIBLE);
            } else if(locationsCityName != null && !locationsCityName.isEmpty() &&
                       !locationsCityName.toLowerCase().equals("false")) {
                if(locationsCountryName != null && !locationsCountryName.isEmpty() &&
                   !locationsCountryName.toLowerCase().equals("false")) {
                    txtLocation.setText(Html.fromHtml(locationsCityName +
                                        ", " + locationsCountryName));
                } else {
                    txtLocation.setText(Html.fromHtml(locationsCityName));
                }
                txtLocation.setVisibility(View.VISIBLE);
            } else if(locationsCountryName != null && !locationsCountryName.isEmpty() &&
                       !locationsCountryName.toLowerCase().equals("false")) {
                txtLocation.setText(Html.fromHtml(locationsCountryName));
                txtLocation.setVisibility(View.VISIBLE);
            } else {
                txtLocation.setVisibility(View.GONE);
            }
        } else {
            txtLocation.setVisibility(View.GONE);
        }
    }

    // Replaces a plain URL span with the app's own clickable span over the same range.
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
        // Start, end and flags are read before the old span is removed, because they are no longer
        // available afterwards.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // setColor and globApp go unchanged into the new span. The span text itself is not
        // altered, only the object attached to its range.
        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor, globApp );
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Newlines become <br/> before parsing, and if parsing gives empty text, the raw string is
     * used instead. Every URL span becomes the app's clickable span; emoticons and icon keys then
     * become images, and link movement makes the spans tappable. A null html leaves the view's
     * previous text, which on a recycled row belongs to another item.
     */
    private void setTextViewHTML(TextView text, String html, boolean setColor) {
        if (html != null) {
            CharSequence sequence = Html.fromHtml(html.replaceAll("\n", "<br/>"));
            if (TextUtils.isEmpty(sequence)) sequence = html;
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span, setColor);
            }
            text.setText(EmoticonUtils.getSmiledText(activity, getIconsInText(strBuilder)));
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The value is unescaped first so already-escaped input such as "&amp;" is not encoded twice.
     * Encoding then keeps quotes and angle brackets in names from breaking the surrounding markup.
     * A null value becomes the text "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(StringEscapeUtils.unescapeHtml4(String.valueOf(value)));
    }

    // Replaces icon keys (e.g. ":checkin_icon") found in the text with their drawables.
    private Spannable getIconsInText(SpannableStringBuilder builder) {
        // Only ':' starts a key. At each colon every key is tried, and a match gets an ImageSpan
        // while the scan jumps past it. Example: in "at :checkin_icon" the 13-character key
        // matches at index 3, the span covers 3 to 16, and scanning resumes at 16.
        if (this.IconsMap.size() > 0) {
            for (int i = 0; i < builder.length(); i++) {
                String currentChar = Character.toString(builder.charAt(i));
                if ("".equals(currentChar) || !":".equals(currentChar))
                    continue;
                for (Map.Entry<String, Integer> entry : this.IconsMap.entrySet()) {
                    int end = entry.getKey().length();
                    if (!(end + i > builder.length())) {
                        String subsequence = builder.subSequence(i, i + end).toString();
                        if (subsequence.equals(entry.getKey())) {
                            builder.setSpan(new ImageSpan(this.getContext(), entry.getValue()), i, i + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            i += end - 1;
                            break;
                        }
                    }
                }
            }

        }

        return builder;
    }

    /**
     * Header for live broadcasts. The sender link's href packs id, type, name and picture as
     * openshareowner/id/type/name/picture, each value passed through htmlText.
     */
    private void setTextViewLiveStream(WallListItem item, TextView text) {
        String checkInText = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture)
                + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        // The broadcaster reads "are live" on their own broadcast. Others see "is live" while it
        // runs and "was live" after it. A location link follows when there is a description, or
        // else a usable country.
        if (item.IdTypeOfPost == 46 && item.IsShare == false) {

            if (item.LiveBroadcastStart) {
                if (globApp.getLoggedUserId() == item.LiveBroadcastUserId) {
                    checkInText += " are live ";
                } else {
                    checkInText += " is live ";
                }
            } else if (globApp.getLoggedUserId() == item.LiveBroadcastUserId) {
                checkInText += " are live ";
            } else {
                checkInText += " was live ";
            }

            if (item.LiveBroadcastLocationDescription != null && !item.LiveBroadcastLocationDescription.isEmpty()) {
                checkInText += " at :checkin_icon <a href='opencheckinlocation/" + htmlText(item.LiveBroadcastLocationX) + "/" + htmlText(item.LiveBroadcastLocationY) + "'><strong><font color='#0095da'>" + htmlText(item.LiveBroadcastLocationDescription) + "</font></strong></a>";
            } else if (item.LiveBroadcastLocationCountryName != null && !item.LiveBroadcastLocationCountryName.isEmpty() && !item.LiveBroadcastLocationCountryName.toLowerCase().equals("false")) {
                checkInText += " at :checkin_icon <a href='opencheckinlocation/" + htmlText(item.LiveBroadcastLocationX) + "/" + htmlText(item.LiveBroadcastLocationY) + "'><strong><font color='#0095da'>" + htmlText(item.LiveBroadcastLocationCountryName) + "</font></strong></a>";
            }
        }

        if (item.IsShare) {
            checkInText += " shared a live broadcast ";
        }

        // The key is registered before rendering so that getIconsInText turns it into the location
        // icon; it is not cleared here.
        IconsMap.put(":checkin_icon", R.drawable.location_12_wall);
        setTextViewHTML(text, checkInText, false);
    }

    /**
     * Check-in header: the sender link, a verb phrase with the location link, then tagged people.
     */
    private void setTextViewCheckIn(WallListItem item, TextView text) {
        String checkInText = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture) + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        // Tags that are references or point at a company or product are left out, so only people
        // are named.
        List<MelrerioTag> tags = new ArrayList<MelrerioTag>();
        if (item.ListOfTags != null && item.ListOfTags.size() > 0) {
            int sizeoftag = item.ListOfTags.size();
            for (int i = 0; i < sizeoftag; i++) {
                if (item.ListOfTags.get(i).IsReference == false && item.ListOfTags.get(i).IdCompany == null && item.ListOfTags.get(i).IdProduct == null) {
                    tags.add(item.ListOfTags.get(i));
                }
            }
        }

        Log.d("CheckinText", "checkinText 1 " + checkInText);

        // A location id wins for every type except albums, which always use the album wording and
        // look at the photo location first.
        if (item.IdLocations != null && item.IdTypeOfPost != 20) {//check in location
            checkInText += " checked in at :checkin_icon ";

            if (item.LocationsDescription != null && !item.LocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsDescription) + "</font></strong></a>";
            } else if (item.LocationsCityName != null && !item.LocationsCityName.isEmpty() && !item.LocationsCityName.toLowerCase().equals("false")) {
                if (item.LocationsCountryName != null && !item.LocationsCountryName.isEmpty() && !item.LocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsCityName) + ", " + htmlText(item.LocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsCityName) + "</font></strong></a>";
                }
            } else if (item.LocationsCountryName != null && !item.LocationsCountryName.isEmpty() && !item.LocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsCountryName) + "</font></strong></a>";
            }
            Log.d("CheckinText", "checkinText 2 " + checkInText);
        } else if (item.IdTypeOfPost == 3) {//photo
            checkInText += " posted a photo at :checkin_icon ";

            if (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsDescription) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() && !item.PhotoLocationsCityName.toLowerCase().equals("false")) {
                if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + ", " + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
                }
            } else if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
            }
        } else if (item.IdTypeOfPost == 4) {//video
            checkInText += " posted a video at :checkin_icon ";

            if (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsDescription) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() && !item.PhotoLocationsCityName.toLowerCase().equals("false")) {
                if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + ", " + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
                }
            } else if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
            }
        } else if (item.IdTypeOfPost == 20) {//album
            // For example "posted 3 photos at", followed by the icon and the location link.
            checkInText += " posted " + item.AlbumPicturesLength + " photos at :checkin_icon ";

            if (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsDescription) + "</font></strong></a>";
            } else if (item.LocationsDescription != null && !item.LocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsDescription) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() && !item.PhotoLocationsCityName.toLowerCase().equals("false")) {
                if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + ", " + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
                }
            } else if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
            }

        }

        // Registered before rendering and cleared after it, so the key becomes an icon only in
        // this header.
        IconsMap.put(":checkin_icon", R.drawable.location_12_wall);

        checkInText += setUpTagText(tags);

        Log.d("CheckinText", "checkinText 3 " + checkInText);

        setTextViewHTML(text, checkInText, false);
        Log.d("CheckinText", "checkinText 4 " + checkInText);
        IconsMap.clear();
    }

    /**
     * Plain album header: the sender link, "posted 1 photo" or "posted N photos", then the tagged
     * people.
     */
    private void setUpTextForMultiplePhotos(WallListItem item, TextView textView) {
        String text = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture) + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        List<MelrerioTag> tags = new ArrayList<MelrerioTag>();
        if (item.ListOfTags != null && item.ListOfTags.size() > 0) {
            int sizeoftag = item.ListOfTags.size();
            for (int i = 0; i < sizeoftag; i++) {
                if (item.ListOfTags.get(i).IsReference == false && item.ListOfTags.get(i).IdCompany == null && item.ListOfTags.get(i).IdProduct == null) {
                    tags.add(item.ListOfTags.get(i));
                }
            }
        }
        // A count of 1 takes the singular "photo"; any other count takes "photos".
        text += " posted " + item.AlbumPicturesLength + (item.AlbumPicturesLength > 1 ? " photos " : " photo ");
        text += setUpTagText(tags);
        setTextViewHTML(textView, text, false);
    }

    /**
     * Names the first tag, then adds "and" with the second name when there are exactly two, or
     * "and N others" linking to all tags as JSON when there are three or more. Example: tags A, B,
     * C give " with A and 2 others"; A and B give " with A and B"; no tags give an empty string.
     */
    private String setUpTagText(List<MelrerioTag> tags) {
        String tagText = "";
        if (tags.size() > 0) {
            tagText += " with ";
            int totalItem = tags.size();
            boolean showOther = false;
            if (totalItem > 2) {
                showOther = true;
            }

            int taggedPeopleWithName = showOther ? 1 : 1;
            for (int i = 0; i < taggedPeopleWithName; i++) {
                MelrerioTag tag = tags.get(i);
                if (i != 0) {
                    tagText += ", ";
                }
                switch (tag.TagOwnerType) {
                    case 1:
                        tagText += "<a href='openshareowner/" + htmlText(tag.IdUserGuid) + "/1" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 2:
                        tagText += "<a href='openshareowner/" + htmlText(tag.IdCompanyGuid) + "/2" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 3:
                        tagText += "<a href='openshareowner/" + htmlText(tag.IdProductGuid) + "/3" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                }
            }

            // The owner type picks which guid goes into the link: the user, company or product
            // guid.
            if ((totalItem - 1) == 1) {
                MelrerioTag tag = tags.get(1);
                tagText += " and ";
                switch (tag.TagOwnerType) {
                    case 1:
                        tagText += "<a href='openshareowner/" + htmlText(tag.IdUserGuid) + "/1" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 2:
                        tagText += "<a href='openshareowner/" + htmlText(tag.IdCompanyGuid) + "/2" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 3:
                        tagText += "<a href='openshareowner/" + htmlText(tag.IdProductGuid) + "/3" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                }
            } else if ((totalItem - 1) > 1) {
                // The link carries the whole tag list as JSON, with the number of names not shown.
                tagText += " and ";
                tagText += "<a href='opencheckinpeople/" + new Gson().toJson(tags) + "'><strong>" + (totalItem - 1) + " others</strong></a>";
            }
        }

        return tagText;
    }

    /**
     * Needs a non-null GroupPostsMobile. Senders are made distinct by PostSenderID in list order,
     * keeping the first share of each, and with two or more the text names the row's sender, the
     * first other sender and "and N other(s)". Example: four distinct sharers give "A, B and 2
     * others"; two give "A and B"; one leaves the view's text unchanged.
     */
    private void setTextViewShare(WallListItem item, TextView text) {
        String sharetext = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture) + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        List<WallListItem> listGroup = item.GroupPostsMobile;

        /* distinct */
        List<WallListItem> distinctGroup = new ArrayList<WallListItem>();
        List<String> sharedId = new ArrayList<String>();
        for (WallListItem wallItem : listGroup) {
            if (!sharedId.contains(wallItem.PostSenderID) && wallItem.IsShare) {
                sharedId.add(wallItem.PostSenderID);
                distinctGroup.add(wallItem);
            }
        }
        /* distinct */

        if (distinctGroup.size() > 1) {
            // The second name is the first distinct sharer who is not the row's own sender.
            WallListItem sharewall = null;
            for (WallListItem itemShared : distinctGroup) {
                if (!itemShared.PostSenderID.equals(item.PostSenderID)) {
                    sharewall = itemShared;
                    break;
                }
            }

            if (sharewall != null) {
                if (distinctGroup.size() == 2) {
                    sharetext += " and ";
                } else {
                    sharetext += ", ";
                }

                // The second sender's link always carries owner type 1.
                sharetext += "<a href='openshareowner/" + htmlText(sharewall.PostSenderID) + "/1" + "/" + htmlText(sharewall.PostSender) + "/" + htmlText(sharewall.PostSenderPicture) + "'><strong>" + htmlText(sharewall.PostSender) + "</strong></a>";

                if (distinctGroup.size() > 2) {
                    sharetext += " and ";
                    String others = "others";
                    if (distinctGroup.size() - 2 == 1) {
                        others = "other";
                    }
                    sharetext += "<a href='opensharedpeople/" + new Gson().toJson(distinctGroup) + "'><strong>" + (distinctGroup.size() - 2) + " " + others + "</strong></a>";
                }
            }
            setTextViewHTML(text, sharetext, false);
        }
    }

    /**
     * A video picture uses its Url as it is, and a photo goes through Helper.
     */
    private void setAlbumPic(AlbumItemPic pic, WallAlbumPicture picItem, WallOnClickListener listener) {
        pic.rlPhotoContainer.setVisibility(View.VISIBLE);
        String picUri = "";

        if (picItem.VideoUrl != null && picItem.VideoUrl.length() > 0) {
            picUri = picItem.Url;
        } else {
            picUri = Helper.getPicture(6, picItem.Url, 5);
        }

        // Loading, the tag, the listener and the play badge are all set only when the URI differs
        // from the slot's last one.
        if (!picUri.equals(pic.albumImgLastUri)) {
            PhotoHelper.loadPictureWithPath(activity, picUri, pic.imgPhoto);
            pic.albumImgLastUri = picUri;
            pic.imgPhoto.setTag("openalbum/");
            pic.imgPhoto.setOnClickListener(listener);

            pic.pVideo.setVisibility(picItem.VideoUrl != null && picItem.VideoUrl.length() > 0 ? View.VISIBLE : View.GONE);

        }
    }
/**
 * One holder class for every layout: each bind method fills only the fields its layout has, and
 * the rest stay null. The *LastUri fields remember the last image requested into a view, so
 * binding the same content again skips the load.
 */
class ViewHolder {
    public RelativeLayout userposted;
    public RelativeLayout rlvSharePostText;
    public TextView txtLinkTitle;
    public RelativeLayout rlvAlbum;
    public RelativeLayout rlApply;
    public TextView txtSgstTitle;
    public ObservableHorizontalScrollView hsvSgst;
    public TextView txtVisibilityPost;
    public ImageView imgLinkVideo;
    public ImageView imgLinkThumb1;
    public FrameLayout flLinkThumb;
    public RelativeLayout pollAnswerWidth;
    public TextView txtLinkTitle2;
    public ImageView imgLinkThumb11;
    public TagsWidget txtTags3;
    public FlowLayout rlvGridview;
    public List<ImageView> imgObjects;
    public Button btnPostActions;
    public Button btnSharePost2;
    /**
     * Shared by link thumbnails and photo or video thumbnails. In photo rows it also decides
     * whether the thumbnail views are switched.
     */
    public String imgLinkThumbLastUri;
    public ListView groupPostList;
    public Button btnSharePost;
    public  List<RichMediaItemPhoto> richMediaPictures;
    public TextView txtPostDesc;
    public CircularImageView imgLinkThumbUser;
    public RelativeLayout rlvPhoto1;
    public ImageView imgVideoThumb;
    public RelativeLayout rlvContent2;
    public CflWidget cflw;
    public RelativeLayout rlvContent3;
    public TextView txtLinkContent3;
    public TextView txtJobType;
    public RelativeLayout rlJobDescription;
    public CircularImageView imgProfile;
    public TextView txtDate;
    public RelativeLayout sharebutton2;
    public ImageView postBlogThumbNail;
    public ImageView imgPhoto1;
    public RelativeLayout rlvLinkThumb;
    public List<String> imgObjectsLastUri;
    public ImageView imgLinkThumb2;
    public RelativeLayout rlContainer;
    public TextView txtLinkContent4;
    WebView jobDescription;
    public RelativeLayout rlvContent;
    ImageView mapView;
    public TextView txtLocation3;
    /**
     * Last sharer picture loaded into imgShareUser.
     */
    public String imgLinkThumb2LastUri;
    public RelativeLayout rlHead;
    public TextView idVisibilityPostText;
    public LinearLayout imagesContainer;
    public TextView idDate;
    public TextView tvDescription;
    public TextView txtLocation2;
    ImageView mapView2;
    public Button wgtBtnApply;
    public TagsWidget txtTags;
    public TagsWidget txtTags2;
    public LinearLayout techNews;
    /**
     * Last static map URI, used by both mapView and mapView2.
     */
    String mapViewLastUri;
    public TextView idDateText;
    public EllipsizingTextView txtDescription;
    public RelativeLayout rlvWallElement;
    public TextView moreTechNews;
    public TextView txtActivity;
    public TextView txtLinkContent2;
    public CircularImageView imgShareUser;
    public TextView txtCompanyCategory;
    public RelativeLayout rlvContentRM;
    public List<JobSuggestionItem> jobSuggestions;
    public TextView txtSender;
    public TextView txtLinkContent;
    public TextView txtLocation;
    public LinearLayout llContentRM;
    public RelativeLayout groupPostList1;
    public RelativeLayout groupPostList2;
    public TextView idSeeMore;
    public RelativeLayout grouprlvContent;
    public RelativeLayout groupPostList3;
    public List<SuggestionItem> suggestions;
    public List<AlbumItemPic> albumPictures;
    public TextView idDateFrom;
    public List<PollItem> pollAnswers;
    public ActionsWidget actWgt;
    public TextView idDateTo;
    public TextView txtLinkTitleUser;
    public TextView idVisibilityPost;
    public ImageView imageView1;
    public CircularImageView imgLinkThumb;
    public String imgProfileLastUri;
    public TextView txtCompanyType;

    /**
     * Private, but still reachable from the enclosing adapter, which is the only place holders are
     * built.
     */
    private ViewHolder() {}
}

    // Sizes the list view so that all of its rows are shown without scrolling
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The width is passed with UNSPECIFIED mode, so rows are measured without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The same view is passed back as convertView on each pass, so a single row view is
            // measured for every position.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers, so three rows of 100 px with 2 px dividers give 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Maps a visibility id to its label; 0 and any id not listed give an empty string, and 2 gives
     * "Connections".
     */
    private String shareVisibility(int postVisibility)
    {
        String visibility="";
        switch (postVisibility)
        {
            case 0:
                visibility="";
                break;
            case 1:
                visibility="Public";
                break;
            case 2:
                visibility="Connections";
                break;
            case 3:
                visibility="Followers";
                break;
            case 4:
                visibility="Only Me";
                break;
        }
        return  visibility;
    }

    /**
     * Sets the one-shot flag that the next bindCflClicks call uses up.
     */
    public void setIsComment(boolean iscomment)
    {
        this.isNotificationClickComment=iscomment;
    }
}

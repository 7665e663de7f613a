/*
 * Binds one post of a grouped wall entry to an already inflated row and turns HTML headers into
 * in-app links. The helper is itself the list of posts: getView reads the item at a position,
 * fills the row's header, date, body and like/share/comment widget, and attaches a
 * WallOnClickListener routed by string tags. setSolApp must run before getView for posts below
 * type 60, because binding the widget reads the application ticket, and the link spans later use
 * the activity. setTextViewHTML and setTextViewCheckIn build Spanned text whose URLSpans become
 * MelrerioClickableSpan instances, which dispatch clicks by the href prefix before the first
 * slash.
 */
package com.melrerio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.PostAsListAdapter;
import com.melrerio.adapters.WallListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.WallListItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ArrayList so the posts of one group are the list itself; getView indexes into it with
 * this.get(position).
 */
public class WallGroupPostHelper extends ArrayList<WallListItem> {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until setSolApp runs; getView, the widget callbacks and the span clicks all read
	 * it.
	 */
	private MelrerioApplication globApp = null;
	/**
	 * Raw JSON array text of rich media entries, read only by the openrichmediaimg branch of the
	 * span click handler.
	 */
	private String prm = "";
	private Context context;
	public ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private MainActivity activity;
	private WallListAdapter wallListAdapter;
	/**
	 * Position of the enclosing group in the outer wall list; the one-argument constructor leaves
	 * it at 0.
	 */
	private int parentPosition;

	public WallGroupPostHelper(Context context) {
		this.context = context;
		this.mImageLoader = ImageLoader.getInstance();
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given posts into this list and records the group's position for the action-menu
	 * tag.
	 */
	public WallGroupPostHelper(Context context, List<WallListItem> wallListItem, int parentPosition) {
		super(wallListItem);
		this.context = context;
		this.mImageLoader  = ImageLoader.getInstance();
		this.mInflater = LayoutInflater.from(context);
		this.parentPosition = parentPosition;
	}
	
	/**
	 * Supplies the application, activity and outer adapter used by getView and the click handlers;
	 * call it before the first getView.
	 */
	public void setSolApp(MelrerioApplication sapp, MainActivity activity, WallListAdapter wallListAdapter) {
		this.globApp = sapp;
		this.activity = activity;
		this.wallListAdapter = wallListAdapter;
	}
	
	/**
	 * Fills the given row for the post at position and returns that same view, not a new one. The
	 * header branch runs only when the post has an IdPost; the rich media containers are hidden
	 * for every post.
	 */
	@SuppressWarnings("deprecation")
	public View getView(int position, RelativeLayout convertView,
			ViewGroup parent) {
		final View itemView = convertView;
		// A new holder is built on every call and stored as the row's tag, so imgProfileLastUri
		// starts out null here.
		ViewHolder holder = new ViewHolder();
		// Fixed at 1, so the type != 18 test below always passes and the header branch depends
		// only on IdPost.
		final int type = 1;
		final WallListItem item = this.get(position);
		holder.cflw = (CflWidget) itemView.findViewById(R.id.cflWidgetWallG);
		holder.txtSender = (TextView) itemView.findViewById(R.id.txtSenderG);
		holder.txtDescription = (TextView) itemView
				.findViewById(R.id.txtContentG);
		holder.txtActivity = (TextView) itemView
				.findViewById(R.id.txtActivityG);
		holder.imgProfile = (ImageView) itemView.findViewById(R.id.imgSenderG);
		holder.txtDate = (TextView) itemView.findViewById(R.id.txtDateG);
		holder.btnPostActions = (Button) itemView
				.findViewById(R.id.btnPostActionsG);
		holder.rlvTop = (RelativeLayout) itemView.findViewById(R.id.rlvTop);
		holder.llvBtn = (LinearLayout) itemView.findViewById(R.id.llvBtn);
		holder.hsvSgst = (ObservableHorizontalScrollView) itemView
				.findViewById(R.id.hsvRichPhotos);
		holder.rlvContentRM = (RelativeLayout) itemView
				.findViewById(R.id.rlvRichPhotosElement);
		holder.llContentRM = (LinearLayout) itemView
				.findViewById(R.id.llRichDocElement);
		// Collects the five photo slots of the horizontal scroller, pairing each container with
		// its image view.
		List<RichMediaItemPhoto> rchmediaImg = new ArrayList<RichMediaItemPhoto>();
		rchmediaImg.add(new RichMediaItemPhoto(
				(RelativeLayout) holder.hsvSgst.findViewById(R.id.rlvPhoto1),
				(ImageView) holder.hsvSgst.findViewById(R.id.imgPhoto1)));
		rchmediaImg.add(new RichMediaItemPhoto(
				(RelativeLayout) holder.hsvSgst.findViewById(R.id.rlvPhoto2),
				(ImageView) holder.hsvSgst.findViewById(R.id.imgPhoto2)));
		rchmediaImg.add(new RichMediaItemPhoto(
				(RelativeLayout) holder.hsvSgst.findViewById(R.id.rlvPhoto3),
				(ImageView) holder.hsvSgst.findViewById(R.id.imgPhoto3)));
		rchmediaImg.add(new RichMediaItemPhoto(
				(RelativeLayout) holder.hsvSgst.findViewById(R.id.rlvPhoto4),
				(ImageView) holder.hsvSgst.findViewById(R.id.imgPhoto4)));
		rchmediaImg.add(new RichMediaItemPhoto(
				(RelativeLayout) holder.hsvSgst.findViewById(R.id.rlvPhoto5),
				(ImageView) holder.hsvSgst.findViewById(R.id.imgPhoto5)));
		holder.richMediaPictures = rchmediaImg;
		itemView.setTag(holder);
		// One listener serves the avatar, sender name, action button and preview areas; it tells
		// them apart by the tag set on each view.
		WallOnClickListener listener = new WallOnClickListener(context, activity, item, wallListAdapter);
		// A check-in is a non-shared post of type 1, 3 or 4 carrying any location data: an
		// IdLocations, or a non-empty photo location description, city or country.
		final boolean isCheckInPost = ((item.IsShare == null || !item.IsShare) &&
				(item.IdTypeOfPost == 1 || item.IdTypeOfPost == 3 || item.IdTypeOfPost == 4) &&	
				((item.IdLocations != null) || (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty())
				|| (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty())
				|| (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty())));
		if (type != 18 && item.IdPost != null) {
			
			final String path = Helper.getPicture(item.PostSenderType,item.PostSenderPicture,1);
			// Skips reloading the avatar when the holder already shows the same URI.
			if (!path.equals(holder.imgProfileLastUri)) {
				mImageLoader.displayImage(path, holder.imgProfile,
						Helper.getDisplayImageOptions(item.PostSenderType,false));
				holder.imgProfileLastUri = path;
			}
			holder.imgProfile.setOnClickListener(listener);
			if (isCheckInPost) {
				// The post's own check-in shows a sentence of up to five lines built by
				// setTextViewCheckIn, with the activity line hidden; a shared check-in instead
				// gets a one-line sender plus a share header.
				if(item.SharedObjectGuid.equals(item.IdObjectGuid)){
					setTextViewCheckIn(item, holder.txtSender);
					holder.txtSender.setMaxLines(5);
					holder.txtSender.setOnClickListener(null);
					holder.txtActivity.setVisibility(View.GONE);
				}else{
					holder.txtSender.setText(Html.fromHtml(item.PostSender));
					holder.txtSender.setMaxLines(1);
					holder.txtSender.setOnClickListener(listener);
					holder.txtActivity.setVisibility(View.VISIBLE);
					setTextViewHTML(holder.txtActivity, Helper.renderCheckInShareHeader(item), true);
				}
			} else {
				holder.txtSender.setText(Html.fromHtml(item.PostSender));
				holder.txtSender.setMaxLines(1);
				holder.txtSender.setOnClickListener(listener);
				holder.txtActivity.setVisibility(View.VISIBLE);				
				setTextViewHTML(holder.txtActivity, Helper.renderShareHeader(item), true);
			}
			// Visibility text and the relative date are computed together and cached on the item,
			// so the date is only recomputed while VisibilityText is null.
			if (item.VisibilityText == null) {
				item.VisibilityText = Helper.getVisibility(
						item.IdTypeOfVisibility, item.IdCompany, item.IdProduct,
						item.EventsWall, item.CommunityWall);
				item.DateCreatedDescription = Helper
						.getTime(item.DateCreatedUTC);
			}
			holder.txtDate.setText(item.DateCreatedDescription + " - "
					+ item.VisibilityText);

			// Content goes through Helper.parseString with the post's tags before its links are
			// made clickable; empty or null content hides the body view.
			if (item.PostContents != null && item.PostContents.length() > 0) {
				String txtContent = Helper.parseString(item.PostContents, true, true, true, item.ListOfTags);
				setTextViewHTML(holder.txtDescription, txtContent, false);
				holder.txtDescription.setVisibility(View.VISIBLE);
			} else {
				holder.txtDescription.setVisibility(View.GONE);
			}

			// The action menu is keyed by the group's parentPosition, while the preview tags below
			// use the post's position inside the group.
			holder.btnPostActions.setTag("openActionMenu/" + parentPosition);
			holder.btnPostActions.setOnClickListener(listener);


			// Only types below 60 get preview clicks and the like/share/comment widget; higher
			// types hide the widget.
			if (item.IdTypeOfPost < 60) {
				if(holder.rlvTop!=null){
					holder.rlvTop.setTag("postPreview/" + position);
					holder.rlvTop.setOnClickListener(listener);
				}
				if(holder.llvBtn!=null){
					holder.llvBtn.setTag("postPreview/" + position);
					holder.llvBtn.setOnClickListener(listener);
				}
				if(holder.txtDate!=null){
					holder.txtDate.setTag("postPreview/" + position);
					holder.txtDate.setOnClickListener(listener);
				}
				
				// LIKE WIDGET FOR POST

				CflDto cflData = new CflDto(item.IdPost, null, item.CommentObjectType, globApp.getTicket().toString(), item.LikeState, 
						null, null, item.CountLikes, item.ShareCount, item.CountComments, item.SharedObjectGuid);
				// Type 45 is reported to the widget as type 1; other types pass through unchanged.
				cflData.typeOfPost = item.IdTypeOfPost == 45 ? 1 : item.IdTypeOfPost;

				holder.cflw.setSolApp(globApp);
				holder.cflw.setWgtData(cflData);
				holder.cflw.setBtnLikeCountWid(item.CountLikes, true);
				holder.cflw.setBtnLikeWidState(item.LikeState, true);
				holder.cflw.setBtnShareCounterWid(item.ShareCount, true);
				holder.cflw.setBtnShareWid_Visibility(true);
				holder.cflw.setBtnCommentWid_Visibility(true);
				holder.cflw.setBtnCommentCountWid(item.CountComments, true);
				// Callbacks keep the item's counters in step with the widget so a rebind shows the
				// updated values.
				holder.cflw.setCallBacks(new iCFLCallback() {
					@Override
					public void doLike() {
						// Toggles the like: with CountLikes 5 and LikeState true the count drops
						// to 4 and the state becomes false; a second call restores 5 and true.
						if (item.LikeState) {
							item.CountLikes -= 1;
						} else {
							item.CountLikes += 1;
						}
						item.LikeState = !item.LikeState;
						holder.cflw.setBtnLikeCountWid(item.CountLikes, true);
						holder.cflw.setBtnLikeWidState(item.LikeState, true);
					}
					@Override
					public void doShare(int shares) {
						// Adds the reported number of new shares to the stored count before
						// refreshing the counter.
						item.ShareCount = item.ShareCount + shares;
						holder.cflw.setBtnShareCounterWid(item.ShareCount, true);
					}
					@Override
					public void doComment(int comments) {
						item.CountComments += comments;
						holder.cflw.setBtnCommentCountWid(item.CountComments, true);
					}
				});
				holder.cflw.setVisibility(View.VISIBLE);

				// CFL CALLS DIFFERENT OBJECTS
				if (item.IdTypeOfPost == 7) {
					// For types 7, 3, 9, 10, 12, 14 and 15 an original post points the widget at
					// the underlying document, photo, poll, blog, job, company or product guid,
					// with idObjectInt set to -1; shared posts keep the post ids. Type 7 takes the
					// document URL as its Note even when shared.
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.documents.getValue();
						cflData.idObjectGuid = item.PostIdDocuments;
						cflData.idObjectInt = -1;
					}
					cflData.Note = item.DocumentsUrl;
				} else if (item.IdTypeOfPost == 3) {
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.photos.getValue();
						cflData.idObjectGuid = item.PostIdPhotos;
						cflData.idObjectInt = -1;
					}
				} else if (item.IdTypeOfPost == 9) {
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.questions.getValue();
						cflData.idObjectGuid = item.PollGuid;
						cflData.idObjectInt = -1;
					}
				} else if (item.IdTypeOfPost == 10) {
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.blog.getValue();
						cflData.idObjectGuid = item.IdBlog;
						cflData.idObjectInt = -1;
					}
				} else if (item.IdTypeOfPost == 12) {
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.jobs.getValue();
						cflData.idObjectGuid = item.JobIdGuid;
						cflData.idObjectInt = -1;
					}
				} else if (item.IdTypeOfPost == 13) {
					// Community posts re-set the like state and count with false instead of true,
					// aim the object at the community, and send comments to the post itself.
					holder.cflw.setBtnLikeWidState(item.LikeState, false);
					holder.cflw.setBtnLikeCountWid(item.CountLikes, false);
					cflData.objectType = EnumObjectTypes.communities.getValue();
					cflData.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
					// The user counts as creator only when the owner type is 1 and the owner guid
					// equals the logged-in user's guid; a missing owner type or guid gives false.
					if (item.CommunityOwnerType != null && item.CommunityOwnerGuid != null)
						cflData.IsCreatorUg = (item.CommunityOwnerType == 1) && (item.CommunityOwnerGuid.equals(globApp.getUserLoggedInfo().GuidId));
					else
						cflData.IsCreatorUg = false;
					cflData.idObjectGuid = item.CommunityGuid;
					cflData.idObjectInt = item.CommunityInt;
					cflData.ObjectGuidComment = item.IdPost.toString();
					// A null or false invitation flag becomes 0, true becomes 1.
					cflData.HasInvitation = (item.CommunityHasInvitation != null && item.CommunityHasInvitation) ? 1 : 0;
					cflData.IsMember = item.CommunityIsMember;
				} else if (item.IdTypeOfPost == 14) {
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.company.getValue();
						cflData.idObjectGuid = item.SharedCompanyGuid;
						cflData.idObjectInt = -1;
					}
				} else if (item.IdTypeOfPost == 15) {
					if (item.IsShare == null || !item.IsShare) {
						cflData.objectType = EnumObjectTypes.product.getValue();
						cflData.idObjectGuid = item.SharedProductGuid;
						cflData.idObjectInt = -1;
					}
				} else if (item.IdTypeOfPost == 25) {
					// Q&A question posts re-set the like state and count with false, point at the
					// question, and send comments to the post.
					holder.cflw.setBtnLikeWidState(item.LikeState, false);
					holder.cflw.setBtnLikeCountWid(item.CountLikes, false);
					cflData.objectType = EnumObjectTypes.qaquestion.getValue();
					cflData.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
					cflData.idObjectGuid = item.IdQAQuestions;
					cflData.ObjectGuidComment = item.IdPost.toString();
				} else if (item.IdTypeOfPost == 8) {
					// Event posts keep the post guid as object and comment target, and carry the
					// event's integer id.
					cflData.idObjectInt = item.PostIdEvents;
					cflData.idObjectGuid = item.IdPost;
					cflData.ObjectGuidComment = item.IdPost.toString();
					cflData.objectType = EnumObjectTypes.post.getValue();
					cflData.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
				}
			} else {
				holder.cflw.setVisibility(View.GONE);
			}
		}

		// Preview expansion is one-shot: the flag is cleared before the body is shown in full, so
		// the next bind ellipsizes as usual.
		if (item.isPostPreview) {
			item.isPostPreview = false;
			// Looks up R.id.txtContent rather than the txtContentG view bound above, so it may be
			// absent in this layout and is null-checked.
			TextView contents = (TextView)itemView.findViewById(R.id.txtContent);
			if(contents != null)
			{
				contents.setEllipsize(null);
				contents.setMaxLines(Integer.MAX_VALUE);
			}
		}

		// Both rich media containers are hidden whatever the post holds.
		holder.rlvContentRM.setVisibility(View.GONE);
		holder.llContentRM.setVisibility(View.GONE);

		return itemView;
	}

	/**
	 * Puts a MelrerioClickableSpan over exactly the range and flags of the URLSpan, then removes
	 * the URLSpan so only the custom click handler reacts.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor);
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	/**
	 * Parses the HTML, swaps every URLSpan for the custom span, and installs LinkMovementMethod,
	 * without which the spans in the TextView would not get taps. setColor true tints links light
	 * blue, as the share headers do.
	 */
	protected void setTextViewHTML(TextView text, String html, boolean setColor) {
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls) {
			makeLinkClickable(strBuilder, span, setColor);
		}
		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());       
	}

	/**
	 * Builds the "sender with tags at place" sentence as HTML links and hands it to
	 * setTextViewHTML without link tint.
	 */
	protected void setTextViewCheckIn(final WallListItem item, TextView text) {
		String checkInText = "";
		// The href carries id, type, name and picture separated by slashes, each HTML-encoded; the
		// click handler splits it back apart.
		checkInText += "<a href='openshareowner/"+htmlEncode(item.PostSenderID)+"/"+htmlEncode(item.PostSenderType)+"/"+htmlEncode(item.PostSender)+"/"+htmlEncode(item.PostSenderPicture)+"'><strong>"+item.PostSender+"</strong></a>";
		List<MelrerioTag> tags = new ArrayList<MelrerioTag>();
		// Only tags whose IsReference is false are named in the sentence.
		if (item.ListOfTags != null && item.ListOfTags.size() > 0) {
			int size = item.ListOfTags.size();
			for (int i = 0; i < size; i++) {
				if (!item.ListOfTags.get(i).IsReference){
					tags.add(item.ListOfTags.get(i));
				}
			}
		}
		if (tags.size() > 0) {
			checkInText += " with ";
			int size = tags.size();
			// Decides how many tags appear by name before the tail: 1 or 2 tags show one, 3 or
			// more show two. With 2 tags the second is added after " and "; with 3 the first two
			// are comma-separated and the third follows " and "; with 5 the tail reads " and 3
			// others".
			int limit = size > 2 ? 2 : 1;
			for (int i = 0; i < limit; i++) {
				final MelrerioTag tag = tags.get(i);
				// The comma is added for any later tag, even one whose owner type falls to the
				// default case and adds no link.
				if (i != 0) {
					checkInText += ", ";
				}
				// Owner types 1, 2 and 3 link by user, company or product guid respectively; any
				// other type adds nothing.
				switch (tag.TagOwnerType) {
				case 1: //user
					checkInText += "<a href='openshareowner/"+htmlEncode(tag.IdUserGuid)+"/1/"+htmlEncode(tag.FullName)+"/"+htmlEncode(tag.Picture)+"'><strong>"+htmlEncode(tag.FullName)+"</strong></a>";
					break;
				case 2: //companies
					checkInText += "<a href='openshareowner/"+htmlEncode(tag.IdCompanyGuid)+"/2/"+htmlEncode(tag.FullName)+"/"+htmlEncode(tag.Picture)+"'><strong>"+htmlEncode(tag.FullName)+"</strong></a>";
					break;
				case 3: //products
					checkInText += "<a href='openshareowner/"+htmlEncode(tag.IdProductGuid)+"/3/"+htmlEncode(tag.FullName)+"/"+htmlEncode(tag.Picture)+"'><strong>"+htmlEncode(tag.FullName)+"</strong></a>";
					break;
				default:
					break;
				}
			}
			if (size - limit == 1) {
				MelrerioTag tag = tags.get(limit);
				checkInText += " and ";
				switch (tag.TagOwnerType) {
				case 1: //user
					checkInText += "<a href='openshareowner/"+htmlEncode(tag.IdUserGuid)+"/1/"+htmlEncode(tag.FullName)+"/"+htmlEncode(tag.Picture)+"'><strong>"+htmlEncode(tag.FullName)+"</strong></a>";
					break;
				case 2: //companies
					checkInText += "<a href='openshareowner/"+htmlEncode(tag.IdCompanyGuid)+"/2/"+htmlEncode(tag.FullName)+"/"+htmlEncode(tag.Picture)+"'><strong>"+htmlEncode(tag.FullName)+"</strong></a>";
					break;
				case 3: //products
					checkInText += "<a href='openshareowner/"+htmlEncode(tag.IdProductGuid)+"/3/"+htmlEncode(tag.FullName)+"/"+htmlEncode(tag.Picture)+"'><strong>"+htmlEncode(tag.FullName)+"</strong></a>";
					break;
				default:
					break;
				}
			} else if (size - limit > 1) {
				// The "others" link carries the whole filtered tag list as Gson JSON, including
				// the tags already named, so the dialog lists everyone.
				checkInText += " and ";
				final Gson gson = new Gson();
				checkInText += "<a href='opencheckinpeople/"+gson.toJson(tags)+"'><strong>"+(size-limit)+" others</strong></a>";
			}
		}

		// " at " is appended even when none of the location fields below yields text.
		checkInText += " at ";

		// Prefers the location description, then city with country when both are usable, then city
		// alone, then country alone; a city or country equal to "false" in any case is ignored.
		if (item.LocationsDescription != null && !item.LocationsDescription.isEmpty()) {
			checkInText += "<a href='opencheckinlocation/'><strong>"+htmlEncode(item.LocationsDescription)+"</strong></a>";
		} else if (item.LocationsCityName != null && !item.LocationsCityName.isEmpty() && !item.LocationsCityName.toLowerCase().equals("false")) {
			if (item.LocationsCountryName != null && !item.LocationsCountryName.isEmpty() && !item.LocationsCountryName.toLowerCase().equals("false")) {
				checkInText += "<a href='opencheckinlocation/'><strong>"+htmlEncode(item.LocationsCityName)+", "+htmlEncode(item.LocationsCountryName)+"</strong></a>";
			} else {
				checkInText += "<a href='opencheckinlocation/'><strong>"+htmlEncode(item.LocationsCityName)+"</strong></a>";
			}
		} else if (item.LocationsCountryName != null && !item.LocationsCountryName.isEmpty() && !item.LocationsCountryName.toLowerCase().equals("false")) {
			checkInText += "<a href='opencheckinlocation/'><strong>"+htmlEncode(item.LocationsCountryName)+"</strong></a>";
		}
		
		setTextViewHTML(text, checkInText, false);

	}

	/**
	 * String.valueOf turns null into the text "null", so a missing field is encoded as that word
	 * instead of failing.
	 */
	private static String htmlEncode(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	/**
	 * Loads the image asynchronously and makes the image, and its frame when one is given,
	 * visible.
	 */
	private void setImageView(String path, ImageView imageView,
			FrameLayout parentView,DisplayImageOptions displayOptions) {
		mImageLoader.displayImage(path, imageView, displayOptions);
		imageView.setVisibility(View.VISIBLE);
		if (parentView != null) {
			parentView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Holds the image, preview and download buttons and name label of one document row.
	 */
	private class  DocumentsHolder{
		public ImageView docImage;
		public Button btnChatPreviewDocument,btnChatDownloadDocument;
		public TextView docName;
	}

	/**
	 * Pairs one photo slot's container with its image view; imgPhotoUri can record the URI last
	 * shown in that slot.
	 */
	private class RichMediaItemPhoto {
		public RelativeLayout rlvPhoto;
		public ImageView imgPhoto;
		public String imgPhotoUri;

		public RichMediaItemPhoto(RelativeLayout rlv, ImageView img) {
			this.rlvPhoto = rlv;
			this.imgPhoto = img;
		}
	}

	/**
	 * Caches the row's views; getView stores it as the row tag.
	 */
	private class ViewHolder {
		public RelativeLayout rlvContentRM, rlvTop;
		public LinearLayout llvBtn;
		public LinearLayout llContentRM;
		public TextView txtActivity;
		public List<RichMediaItemPhoto> richMediaPictures;
		public TextView txtSender;
		public TextView txtDescription;
		public TextView txtDate;
		public Button btnPostActions;
		public ImageView imgProfile;
		public String imgProfileLastUri;
		public ObservableHorizontalScrollView hsvSgst;
		public CflWidget cflw;
	}
	
	/**
	 * Handles taps on links produced by setTextViewHTML, routing by the href prefix and using the
	 * outer helper's activity and application.
	 */
	private class MelrerioClickableSpan extends ClickableSpan {

		private String url;
		private boolean setColor;
		
		public MelrerioClickableSpan(String url, boolean setColor) {
			this.url = url;
			this.setColor = setColor;
		}

		@Override
		public void onClick(View tv) {
			// The route is the text before the first slash, or the whole URL when it has no slash.
			String tag = url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url;
			switch (tag) {
			case "openshareowner":
				// The name may hold slashes, so the picture is the part after the last one.
				final String [] info = url.split("/", 4);
				// The split yields route, guid, type and a remainder holding "name/picture"; e.g.
				// openshareowner/<guid>/1/A/B/p.jpg gives picture p.jpg and name A/B. Nothing
				// happens when the guid is the profile already shown or the logged-in user.
				if (!info[1].equalsIgnoreCase(globApp.getPointedGuid().toString()) &&
						!info[1].equalsIgnoreCase(globApp.getUserLoggedInfo().GuidId.toString())) {
					final int picAt = info[3].lastIndexOf("/");
					globApp.setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), info[3].substring(picAt + 1), info[3].substring(0, picAt));
					activity.navigate(MainActivityNavigation.wall_pointed_fragment);
				}
				break;
			case "openlink":
				String link = url.substring(url.indexOf("/") + 1);
				if (!link.startsWith("http://") && !link.startsWith("https://")) {
					link = "http://" + link;
				}
				CustomTabActivityHelper.openCustomTab(activity, link);
				break;
			case "opencheckinpeople":
				// Splitting into two parts keeps the JSON intact even if it contains slashes.
				final String[] checkinInfo = url.split("/", 2);
				Type listType = new TypeToken<ArrayList<MelrerioTag>>(){}.getType();
				final List<MelrerioTag> tags = new Gson().fromJson(checkinInfo[1], listType);
				final ListView listcheckinpeople = new ListView(activity);
				final ArrayList<PostAsWrapper> postAsItems = new ArrayList<>();
				PostAsWrapper item = null;
				for (int i=0; i<tags.size(); i++) {
					switch (tags.get(i).TagOwnerType) {
					case 1:				
						// Each tag becomes a PostAsWrapper of its owner type so PostAsListAdapter
						// can render it; user tags need their guid parsed into a UUID.
						item = new PostAsWrapper(tags.get(i).IdUser, tags.get(i).FullName, tags.get(i).Picture, UUID.fromString(tags.get(i).IdUserGuid), 1, false, null);
						break;
					case 2:
						item = new PostAsWrapper(tags.get(i).IdCompany, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdCompanyGuid, 2, false, null);
						break;
					case 3:
						item = new PostAsWrapper(tags.get(i).IdProduct, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdProductGuid, 3, false, null);
						break;
					default: break;
					}

					postAsItems.add(item);		
				}
				// Shows the tagged entities in a centred, cancelable dialog; picking one points
				// the app at that entity, navigates to its wall and closes the dialog.
				PostAsListAdapter dataAdapter = new PostAsListAdapter(activity.getApplicationContext());
				dataAdapter.addAll(postAsItems);
				listcheckinpeople.setVisibility(View.VISIBLE);
				listcheckinpeople.setAdapter(dataAdapter);
				final AlertDialog alertDialogPostAs = new AlertDialog.Builder(activity)
														.setView(listcheckinpeople)
														.show();
				alertDialogPostAs.getWindow().setGravity(Gravity.CENTER_VERTICAL);
				alertDialogPostAs.setCancelable(true);
				alertDialogPostAs.setCanceledOnTouchOutside(true);
				listcheckinpeople.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						PostAsWrapper item = (PostAsWrapper) parent.getItemAtPosition(position);
						globApp.setPointedShortInfo(item.ObjectType, item.IdObjectGuid, item.ObjectPhoto, item.ObjectName);
						activity.navigate(MainActivityNavigation.wall_pointed_fragment);
						alertDialogPostAs.cancel();
					}
				});
				break;
			case "opencheckinlocation":
				// location links have no action
				break;
			case "openrichmediaimg":
				try {
					// The number after the slash is the gallery index of the tapped image, passed
					// on as the position extra.
					int position = Integer.parseInt(url.substring(url.indexOf("/")+1));
					Intent intent = new Intent(activity, GalleryActivity.class);
					// set the flag hasData to false meaning this gallery
					// will load the images from URI instead of Bitmap
					intent.putExtra("hasData", false);
					intent.putExtra("position", position);

					JSONArray json = null;
					int count = 0;
					if (prm != null) {
						// Turns &quot; entities into single quotes, which org.json accepts as
						// string delimiters, before parsing.
						prm=prm.replace("&quot;", "'");
						json = new JSONArray(prm);
						count = json.length();
					}
					int c = 0;
					// The first pass counts entries whose IsPicture is true so the array can be
					// sized; the second fills it. For entries picture, document, picture, the
					// count is 2 and both pictures land at indexes 0 and 1.
					for (int i = 0 ; i < count ; i++ ) {
						JSONObject temp = json.getJSONObject(i);
						if( temp.getBoolean("IsPicture"))
							c++;
					}
					String[] imagesRich = new String[c];
					c = 0;
					for (int i = 0 ; i < count ; i++ ) {
						JSONObject temp = json.getJSONObject(i);
						if( temp.getBoolean("IsPicture"))
						{
							imagesRich[c] = Helper.getPicture(11,temp.getString("NewFileName"),5);
							c++;
						}
					}
					intent.putExtra("images", imagesRich);
					activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				break;
			default:
				// Any other route opens only when it is an absolute http or https URL; anything
				// else is ignored.
				if (url.startsWith("http://") || url.startsWith("https://")) {
					CustomTabActivityHelper.openCustomTab(activity, url);
				}
				break;
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Links are never underlined; the light blue colour applies only when the span was
			// built with setColor true.
			ds.setUnderlineText(false);
			if (setColor) ds.setColor(activity.getResources().getColor(R.color.light_blue));
		}

	}
}

package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.melrerio.mobile.R;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.EllipsizingTextView;
import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.WallListItem;

import java.util.ArrayList;

/**
 * Turns off the DefaultLocale lint check for every member of this adapter, not just one call.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

	/**
	 * Views for one job card in the horizontal suggestion strip. The view fields are fixed at
	 * construction; only sgstImgLastUri can change, and it starts null.
	 */
	private class JobSuggestionItem {
		public final ImageView sgstImg;
		public String sgstImgLastUri;
		public final TextView txtName;
		public final TextView txtCompanyName;
		public final TextView txtDesc;
		public final Button btnView;

		/**
		 * The argument order differs from the field order: the company name comes before the job
		 * name here.
		 */
		public JobSuggestionItem(ImageView imgView, TextView txtCompanyName, TextView name, TextView desc, Button btn) {
			sgstImg = imgView;
			this.txtCompanyName = txtCompanyName;
			txtName = name;
			txtDesc = desc;
			btnView = btn;
		}
	}

	/**
	 * Views for one person card in the suggestion strip. It uses the same layout ids as
	 * JobSuggestionItem, minus the company name.
	 */
	private class SuggestionItem {
		public final ImageView sgstImg;
		public String sgstImgLastUri;
		public final TextView txtName;
		public final TextView txtDesc;
		public final Button btnConnect;

		public SuggestionItem(ImageView imgView, TextView name, TextView desc, Button btn) {
			sgstImg = imgView;
			txtName = name;
			txtDesc = desc;
			btnConnect = btn;
		}
	}

	/**
	 * Views for one photo slot in an album post. txtPhotoLeftCount is not final because only one
	 * constructor sets it.
	 */
	private class AlbumItemPic {

		public final RelativeLayout rlPhotoContainer;
		public final SimpleDraweeView imgPhoto;
		public String albumImgLastUri;
		public TextView txtPhotoLeftCount;
		public final ImageView pVideo;

		/**
		 * Builds a slot with no leftover-count label, so txtPhotoLeftCount stays null here.
		 */
		public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img, ImageView albumVideo) {
			rlPhotoContainer = rlv;
			imgPhoto = img;
			pVideo = albumVideo;
		}

		/**
		 * Builds the slot that also holds the count label. Only the fourth album slot is built
		 * this way.
		 */
		public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img, TextView txtCount, ImageView albumVideo) {
			rlPhotoContainer = rlv;
			imgPhoto = img;
			txtPhotoLeftCount = txtCount;
			this.pVideo = albumVideo;
		}
	}

	/**
	 * Binds the views shared by every wall row. findViewById returns null when an id is missing
	 * from the inflated layout. Each cast throws ClassCastException if the view type in the layout
	 * differs.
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

		// The group-post views are bound even for rows whose layout may not contain them. In that
		// case these fields are left null.
		holder.groupPostList1 = (RelativeLayout) rootView.findViewById(R.id.groupPostList1);
		holder.groupPostList2 = (RelativeLayout) rootView.findViewById(R.id.groupPostList2);
		holder.groupPostList3 = (RelativeLayout) rootView.findViewById(R.id.groupPostList3);
		holder.groupPostList = (ListView) rootView.findViewById(R.id.groupPostList);
		holder.grouprlvContent = (RelativeLayout) rootView.findViewById(R.id.rlvSharePos);
		holder.btnSharePost = (Button) rootView.findViewById(R.id.btnSharePost);

		// share post 2
		holder.sharebutton2 = (RelativeLayout) rootView.findViewById(R.id.rlvSharePost1);
		// The views whose ids end in 1 are stored in the fields named with 2, so keep this pairing
		// when renaming ids.
		holder.btnSharePost2 = (Button) rootView.findViewById(R.id.btnSharePost1);
	}

	/**
	 * Broadcast rows use idDate and idVisibilityPost, which are separate from the txtDate and
	 * txtVisibilityPost fields set in bindGeneralViews.
	 */
	private void bindViewsForLiveBroadcast(View nView, ViewHolder holder) {
		holder.tvDescription = (TextView) nView.findViewById(R.id.tvDescription);
		holder.imgVideoThumb = (ImageView) nView.findViewById(R.id.imgVideoThumb);
		holder.imgLinkVideo = (ImageView) nView.findViewById(R.id.imgLinkVideo);

		// The layout id imgLinkThumb goes into imgLinkThumb11 here and in most binders.
		// bindViewsForUserGroup uses a different mapping.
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

	private void bindViewsForTechNews(View rView, ViewHolder holder) {
		holder.techNews = (LinearLayout) rView.findViewById(R.id.llTechNewsCnt);
		holder.moreTechNews = (TextView) rView.findViewById(R.id.txtTechNewsMore);
	}

	/**
	 * Fills ten fixed job slots. List index i holds the views whose ids end in i+1, so index 0 is
	 * sgstImg1 and index 9 is sgstImg10. Code that indexes this list by item position can show at
	 * most ten jobs.
	 */
	private void bindViewsForJobSuggestions(View rView, ViewHolder holder) {
		// These two fields are shared with bindViewsForSuggestions, so the last binder called
		// decides what they point to.
		holder.hsvSgst = (ObservableHorizontalScrollView) rView.findViewById(R.id.hsvSgst);
		holder.txtSgstTitle = (TextView) rView.findViewById(R.id.txtSgstTitle);
		ArrayList<JobSuggestionItem> job_suggestions = new ArrayList<JobSuggestionItem>();
		// The btnConnectN id becomes the card's btnView. Job cards reuse the connect button id.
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
	 * Same ten-slot layout as the job strip: index 0 holds the views with suffix 1, and index 9
	 * those with suffix 10.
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
	 * Work-experience and education rows share this binder. They differ from other link rows by
	 * having a from date and a to date.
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

	private void bindViewsForQA(View nView, ViewHolder holder) {
		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.txtLinkContent2 = (TextView) nView.findViewById(R.id.txtLinkContent2);
		// txtLinkContent3 and txtLinkContent4 hold the up-vote and down-vote counters, despite
		// their generic names.
		holder.txtLinkContent3 = (TextView) nView.findViewById(R.id.votesUp);
		holder.txtLinkContent4 = (TextView) nView.findViewById(R.id.votesDown);
		holder.txtTags = (TagsWidget) nView.findViewById(R.id.txtTags);
	}

	/**
	 * Album rows show at most four photo slots. Only the last slot carries txtPhotoLeftCount, for
	 * the number of photos beyond those shown.
	 */
	private void bindViewsForAlbums(View nView, ViewHolder holder) {
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.rlvContent = (RelativeLayout) nView.findViewById(R.id.rlvContent);
		ArrayList<AlbumItemPic> pics = new ArrayList<AlbumItemPic>();

		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto),(ImageView) nView.findViewById(R.id.albumVideo)));
		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer2), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto2),(ImageView) nView.findViewById(R.id.albumVideo2)));
		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer3), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto3),(ImageView) nView.findViewById(R.id.albumVideo3)));
		// This is the only slot built with the count label. Slots 0 to 2 have a null
		// txtPhotoLeftCount.
		pics.add(new AlbumItemPic((RelativeLayout) nView.findViewById(R.id.rlAlbumPhotoContainer4), (SimpleDraweeView) nView.findViewById(R.id.albumPhoto4),(TextView) nView.findViewById(R.id.txtCountPhotosLeft),(ImageView) nView.findViewById(R.id.albumVideo4)));
		holder.albumPictures = pics;

		holder.imgLinkThumbUser = (CircularImageView) nView.findViewById(R.id.imgLinkThumbUser);
		holder.txtLinkTitleUser = (TextView) nView.findViewById(R.id.txtLinkTitleUser);

		// Overwrites the txtActivity set in bindGeneralViews with the album layout's own view of
		// that id. Calling this binder before bindGeneralViews would reverse which one is kept.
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
	 * User-group rows bind imgLinkThumb11 to the cover image and move the imgLinkThumb id into
	 * imgLinkThumb2. Code reading imgLinkThumb11 gets the cover here, not the thumbnail.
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

	private void bindViewsForJobs(View nView, ViewHolder holder) {
		holder.txtLinkTitle = (TextView) nView.findViewById(R.id.txtLinkTitle);
		holder.imgLinkThumb11 = (ImageView) nView.findViewById(R.id.imgLinkThumb);
		holder.txtLinkContent = (TextView) nView.findViewById(R.id.txtLinkContent);
		holder.jobDescription = (WebView) nView.findViewById(R.id.jobDescription);
		// Marks the WebView as not a scroll container, so the window will not resize it to make
		// room for the soft keyboard. This call dereferences the result right away and throws if
		// the layout has no jobDescription view.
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
}

package com.melrerio.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.fragments.WallFragment;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.NotificationListItem;
import com.elrelix.models.PreviewPageData;

import java.io.Serializable;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns notification items into preview data, or opens the screen a notification points to. Every
 * method expects NotificationInfo to be set.
 */
public class Notifications {

	/**
	 * Delegates unchanged to previewDataOwner.
	 */
	public static PreviewPageData previewData(NotificationListItem notification, int type) {
		return previewDataOwner(notification, type);
	}

	public static PreviewPageData previewDataOwner(NotificationListItem notification, int type) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;
		dataDoc.Type = type;
		dataDoc.SetShortInfo = true;

		//If its ObjectId1 has guid value then we will consider that
		//otherwise we will consider the profile guid as ObjectGuid
		if(notification.NotificationInfo.ObjectId1 != null) {
			dataDoc.ObjectGuid = notification.NotificationInfo.ObjectId1;
		} else {
			// Only the part before the first dot is used, so "name.jpg" gives "name". A part under
			// 30 characters is parsed as a UUID; anything longer falls back to ActionUserGuid.
			// UUID.fromString throws if the chosen text is not five hyphen-separated hex groups.
			String id = notification.NotificationInfo.ActionUserProfilePicture.split("\\.")[0];
			if(id.length() < 30) {
				dataDoc.ObjectGuid = UUID.fromString(id);
			} else {
				dataDoc.ObjectGuid = UUID.fromString(notification.NotificationInfo.ActionUserGuid);
			}
		}

		//For these notification types we will consider the ActionUserType
		//otherwise we will consider the ObjectId1Type
		if(!TextUtils.isEmpty(notification.NotificationInfo.TypeOfNotification)
				&& (notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ActionUserType")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("CommentBlogOther"))) {
			// A missing type defaults to 1, the same default as the branch below.
			dataDoc.ObjectType = notification.NotificationInfo.ActionUserType != null ?
					notification.NotificationInfo.ActionUserType.intValue() : 1;
		} else {
			dataDoc.ObjectType = notification.NotificationInfo.ObjectId1Type != null ?
					notification.NotificationInfo.ObjectId1Type.intValue() : 1;
		}

		// TypeOfNotification must be non-null here, because the isEmpty check above guards only
		// the ObjectType choice.
		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			dataDoc.isComment = true;
		}

		return dataDoc;
	}

	public static PreviewPageData previewQA(NotificationListItem notification, int type) {
		PreviewPageData dataDoc = new PreviewPageData();
		// For Q&A the preview and its owner are both ObjectId1.
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId1;
		dataDoc.Type = type;
		dataDoc.SetShortInfo = true;

		dataDoc.ObjectGuid = notification.NotificationInfo.ObjectId1;
		dataDoc.ObjectType = notification.NotificationInfo.ObjectId1Type != null ?
				notification.NotificationInfo.ObjectId1Type.intValue() : 1;

		return dataDoc;
	}

	public static void NavigateToProfile(NotificationListItem notification, MelrerioApplication globApp, int type, MainActivity activity) {
		// The picture name is the user's guid followed by ".jpg".
		globApp.setPointedShortInfo(type, UUID.fromString(notification.NotificationInfo.ActionUserGuid),
				notification.NotificationInfo.ActionUserGuid.toString() + ".jpg", notification.NotificationInfo.ActionUserFullName);
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void NavigateToCompany(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		// The comparison is case-sensitive, unlike the type checks in the preview methods. Admin
		// requests show OwnerShortTypeInfo as the name; every other type shows the acting user's
		// name.
		if(notification.NotificationInfo.TypeOfNotification.equals("adminRequestCompany")) {
			globApp.setPointedShortInfo(2, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.OwnerShortTypeInfo);
		} else {
			globApp.setPointedShortInfo(2, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.ActionUserFullName);
		}
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void NavigateToProduct(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		if(notification.NotificationInfo.TypeOfNotification.equals("adminRequestProduct")) {
			globApp.setPointedShortInfo(3, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.OwnerShortTypeInfo);
		} else {
			globApp.setPointedShortInfo(3, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.ActionUserFullName);
		}
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void NavigateToEvent(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		globApp.setPointedShortInfo(4, notification.NotificationInfo.ObjectId,
				notification.NotificationInfo.ObjectId.toString() + ".jpg", "");
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void NavigateToEventComments(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		// Sets the same pointed info as NavigateToEvent, but opens the comments view directly
		// instead of the wall.
		globApp.setPointedShortInfo(4, notification.NotificationInfo.ObjectId,
				notification.NotificationInfo.ObjectId.toString() + ".jpg", "");

		WallPointedFragment wallPointedFragmentAbout = new WallPointedFragment();
		Bundle argsAbout = new Bundle();
		// The wall stays closed and the event comments open first.
		argsAbout.putBoolean("wallOpened", false);
		argsAbout.putBoolean("wallOpenEventComments", true);
		wallPointedFragmentAbout.setArguments(argsAbout);
		wallPointedFragmentAbout.setRetainInstance(true);

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction wallPointedTransactionAbout = fragmentManager.beginTransaction();
		// The tag and back-stack name "wallPointed" let this entry be found or popped by name.
		wallPointedTransactionAbout.replace(R.id.container, wallPointedFragmentAbout, "wallPointed");
		wallPointedTransactionAbout.addToBackStack("wallPointed");
		// The transaction runs even after state has been saved, so it does not throw; it may be
		// lost if the activity is recreated.
		wallPointedTransactionAbout.commitAllowingStateLoss();
	}

	public static void NavigateToUsergroup(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		globApp.setPointedShortInfo(5, notification.NotificationInfo.ObjectId,
				notification.NotificationInfo.ObjectId.toString() + ".jpg", "");
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void PreviewLikedPhoto(NotificationListItem notification, MainActivity activity, boolean isVideo) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;

		// This type forces video mode; for all other types the caller's flag stands.
		if(notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeVideosUser"))
			isVideo = true;

		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
		intentPhoto.putExtra("hasData", true);
		intentPhoto.putExtra("position", 0);
		// Parsing and printing through UUID gives the canonical lowercase form, and throws if
		// ObjectId1 is not a UUID.
		String imageGuid = UUID.fromString(notification.NotificationInfo.ObjectId1.toString()).toString();
		String extension = notification.NotificationInfo.ObjectId1FriendlyUrl;
		// The list that does not match the media type gets a one-element null array instead of the
		// guid plus extension.
		Serializable serializable = new String[] {null};
		intentPhoto.putExtra("images", !isVideo ? imageGuid + extension : serializable);
		intentPhoto.putExtra("imageGuids", imageGuid);
		intentPhoto.putExtra("videos", isVideo ? imageGuid + extension : serializable);

		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			intentPhoto.putExtra("isComment", true);
		}

		activity.startActivity(intentPhoto);
	}

	public static void PreviewTaggedPhoto(NotificationListItem notification, MainActivity activity) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;

		boolean isVideo = false;
		if(notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagCommentCompanyVideos")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagCommentProductVideos")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeCommentVideos")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagVideoUser")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagVideoCompany")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagVideoProduct")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagCommentUserVideos"))
			isVideo = true;

		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
		intentPhoto.putExtra("hasData", true);
		intentPhoto.putExtra("position", 0);
		// Unlike PreviewLikedPhoto, the guid shown comes from ObjectId, not ObjectId1.
		String imageGuid = UUID.fromString(notification.NotificationInfo.ObjectId.toString()).toString();
		Serializable serializable = new String[] {null};
		String extension;
		// Only LikeCommentPhotos takes its extension from ObjectId; every other type uses
		// ObjectId1's friendly URL.
		if(notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeCommentPhotos"))
			extension = notification.NotificationInfo.ObjectIdFriendlyUrl;
		else
			extension = notification.NotificationInfo.ObjectId1FriendlyUrl;
		intentPhoto.putExtra("images", !isVideo ? imageGuid + extension : serializable);
		intentPhoto.putExtra("imageGuids", imageGuid);
		intentPhoto.putExtra("videos", isVideo ? imageGuid + extension : serializable);

		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			intentPhoto.putExtra("isComment", true);
		}

		activity.startActivity(intentPhoto);
	}

	public static void PreviewMentionPhoto(NotificationListItem notification, MainActivity activity) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;

		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
		intentPhoto.putExtra("hasData", true);
		intentPhoto.putExtra("position", 0);
		String imageGuid = UUID.fromString(notification.NotificationInfo.ObjectId.toString()).toString();
		// Both media lists get a null placeholder; the gallery receives only the guid.
		intentPhoto.putExtra("images", new String[] {null});
		intentPhoto.putExtra("imageGuids", imageGuid);
		intentPhoto.putExtra("videos", new String[] {null});

		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			intentPhoto.putExtra("isComment", true);
		}

		activity.startActivity(intentPhoto);
	}

	public static PreviewPageData PreviewAlbum(NotificationListItem notification, MainActivity activity) {
		PreviewPageData dataAlbum = new PreviewPageData();
		dataAlbum.IdGuid = notification.NotificationInfo.ObjectId;
		dataAlbum.Type = 4;
		dataAlbum.Extra = "Album";
		dataAlbum.SetShortInfo = true;

		dataAlbum.ObjectGuid = UUID.fromString(notification.NotificationInfo.ObjectId.toString());
		dataAlbum.ObjectType = notification.NotificationInfo.ObjectId1Type;

		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			dataAlbum.isComment = true;
		}
		return dataAlbum;
	}

	public static void OpenPreviewPost(NotificationListItem notification, MainActivity activity){
		CflDto cflData = new CflDto(notification.NotificationInfo.ObjectId , null,
				notification.NotificationInfo.ObjectId1Type, null,null, null, null, null,
				null, null, null);
		WallFragment wallFragment = new WallFragment();
		Bundle args = new Bundle();
		args.putParcelable("DataForPPCflDto", cflData);
		// A null type counts as not a comment.
		args.putBoolean("isComment", notification.NotificationInfo.TypeOfNotification != null ?
				notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment") : false);
		// An empty string marks a notification that is not a reply.
		args.putString("isReplyNotification", notification.ReplyToIdCmt != null ? notification.ReplyToIdCmt : "");
		args.putString("idObject", notification.NotificationInfo.ObjectId.toString());
		wallFragment.setArguments(args);
		wallFragment.setRetainInstance(true);

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction wallTransaction = fragmentManager.beginTransaction();
		wallTransaction.replace(R.id.container, wallFragment);
		wallTransaction.addToBackStack(null);
		wallTransaction.commitAllowingStateLoss();
	}

	public static void openReplyCommentPost(MainActivity activity, NotificationListItem notification, int objectType){
		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra("IdComment", notification.ReplyToIdCmt);
		intent.putExtra("IdObjectGuid", notification.NotificationInfo.ObjectId.toString());
		intent.putExtra("ObjectType", objectType);
		// -1 means the comment is not tied to a list position.
		intent.putExtra("itemPosition", -1);
		// Results come back to MainActivity under request code 2.
		activity.startActivityForResult(intent, 2);
	}

	public static void openEventComments(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity){
		CflDto cfl = new CflDto(notification.NotificationInfo.ObjectId, null, EnumObjectTypes.events.getValue(), null, null, null, null, null, null, null, null);

		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra("DataForComments", cfl);
		// Cleared before launch, so the result for code 1001 does not see earlier event data.
		activity.cfl_events = null;
		activity.startActivityForResult(intent, 1001);
	}

	public static String parseShareReferences(String text) {
		if(text != null && text.contains("@[[")) {
			StringBuffer result = new StringBuffer();

			// Matches "@[[guid][name]]" only when the guid is in lowercase. Uppercase guids stay
			// in the text unchanged.
			Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
			Matcher matcher = pattern.matcher(text);

			while (matcher.find()) {
				String word = matcher.group(0);
				word = word.replaceAll("[\\]\\[]","");

				// The display part must itself contain an "@". For example,
				// "@[[12345678-aaaa-bbbb-cccc-123456789abc][@Team]]" loses its brackets to become
				// "@12345678-...abc@Team", and index 2 of the split is "Team". Without a second
				// "@" the index is out of bounds.
				String refName = "@" + word.split("@")[2];

				// appendReplacement reads "$" and "\" in refName as replacement syntax, so a name
				// containing them is not copied literally.
				matcher.appendReplacement(result, refName);
			}

			matcher.appendTail(result);
			// Trimming happens only when the text held "@[["; other text is returned exactly as
			// given.
			text = result.toString().trim();
		}

		return text;
	}
}

/*
 * Binds event items to recycled rows that show the event picture, title, creator, tags and a time
 * range in UTC, plus a like/share/comment bar and a follow/attend/live-watch action bar. Each bind
 * builds one CflDto from the item and gives that same object to both widgets. It then installs
 * callbacks that change the item's counts and states in place and ask the list to redraw.
 * setSolApp must be called before the first row is bound, because binding reads the ticket from
 * that application object. The fadeIn flag is shared by all rows and is switched off only around
 * the redraw that follows a user action.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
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
import com.elrelix.models.EventListItem;

import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends ArrayAdapter<EventListItem> {

	/**
	 * Cast to Activity for the action widget on every bind, so it must hold an Activity before any
	 * row is shown.
	 */
	public Context Kontekst;
	private MelrerioApplication globApp = null;
	public ImageLoader mImageLoader;
	/**
	 * Passed into the image display options; true by default so newly loaded pictures fade in.
	 */
	private boolean fadeIn = true;

	public EventListAdapter(Context context) {
		super(context, R.layout.listitem_event, new ArrayList<EventListItem>());
		mImageLoader = ImageLoader.getInstance();
	}

	public EventListAdapter(Context context, List<EventListItem> events) {
		super(context, R.layout.listitem_event, events);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setFadeIn(boolean fade) {
		fadeIn = fade;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get the data item for this position
		View rowView = convertView;

		final EventListItem event = getItem(position);
		final ViewHolder controls;
		// A new row is inflated and its child views are looked up once and cached in the tag; a
		// recycled row reuses that holder, so every view below must be set again on each bind or
		// it keeps the previous item's content.
		if (rowView == null) {
			rowView = LayoutInflater.from(getContext()).inflate(
					R.layout.listitem_event, parent, false);

			controls = new ViewHolder();
			controls.eventPhoto = (ImageView) rowView
					.findViewById(R.id.eventPhoto);
			controls.eventName = (TextView) rowView
					.findViewById(R.id.eventName);
			controls.eventOwner = (TextView) rowView
					.findViewById(R.id.eventOwner);
			controls.eventTime = (TextView) rowView
					.findViewById(R.id.eventTime);
			controls.cflw = (CflWidget) rowView.findViewById(R.id.cflbarce);
			controls.actWgt = (ActionsWidget) rowView.findViewById(R.id.eveActionsWgt); 
			controls.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
			rowView.setTag(controls);
		} else {
			controls = (ViewHolder) rowView.getTag();
		}
		
		// The picture request is the same in every branch; only a live event that also has stream
		// info uses option set 12, and all other cases use set 4.
		if (event.LiveStreamState!=null){
			if (event.LiveStreamInfoJson!=null){
				mImageLoader.displayImage(
						Helper.getPicture(4, event.EventPicture, 1),
						controls.eventPhoto,
						Helper.getDisplayImageOptions(12, fadeIn));
			}else{
				mImageLoader.displayImage(
						Helper.getPicture(4, event.EventPicture, 1),
						controls.eventPhoto,
						Helper.getDisplayImageOptions(4, fadeIn));
			}
		}else{
			mImageLoader.displayImage(
					Helper.getPicture(4, event.EventPicture, 1),
					controls.eventPhoto,
					Helper.getDisplayImageOptions(4, fadeIn));
		}
		
		controls.eventName.setText(Html.fromHtml(event.EventTitle));
		controls.eventOwner.setText(Html
				.fromHtml("<font color='#888888'>Created by: </font>"
						+ event.OwnerName));		
		
		controls.txtTags.fillView(event.EventTags, event.IdEventUUID, TagsWidget.EVENT);
		String timeHtml;
		// The time line is built only when a start value exists. A standalone word "at" is wrapped
		// in the grey font, and the zone string is cut at its first colon, so a zone text of
		// "+02:00" shows as "in UTC +02".
		if (event.DateFromL != null) {
			timeHtml = "<font color='#888888'>Time:</font> "
					+ event.DateFromFullOrgStr.replaceAll("\\bat\\b",
							"<font color='#888888'>at</font>")
					+ "<font color='#888888'> in UTC "
					+ event.DateFromZoneStr.split(":")[0] + "</font>";
			// An end value of 0 means there is no end, so the range suffix is added only for a
			// non-zero value.
			if (event.DateToL.longValue() != 0) {
				timeHtml += "<font color='#888888'> - </font>"
						+ event.DateToFullOrgStr.replaceAll("\\bat\\b",
								"<font color='#888888'>at</font>")
						+ "<font color='#888888'> in UTC "
						+ event.DateFromZoneStr.split(":")[0] + "</font>";
			}
			controls.eventTime.setText(Html.fromHtml(timeHtml));
		} else {
			// Cleared explicitly so a recycled row doesn't keep another event's time.
			controls.eventTime.setText("");
		}

		// Reads the ticket from globApp, so setSolApp must have run; this one DTO is shared by the
		// like bar and the action bar below.
		CflDto cflData = new CflDto(event.IdEventUUID,event.IdEvents, EnumObjectTypes.events.getValue(), globApp.getTicket().toString(),
				event.LikeState, event.FollowState, event.FollowCount,
				event.LikeCount, event.ShareCount, null,event.IdEventUUID);
		cflData.typeOfPost=8;
		controls.cflw.setSolApp(globApp);
		controls.cflw.setWgtData(cflData);
		controls.cflw.setBtnLikeCountWid(event.LikeCount, true);
		controls.cflw.setBtnLikeWidState(event.LikeState, true);
		controls.cflw.setBtnShareCounterWid(event.ShareCount,true);
		controls.cflw.setBtnShareWid_Visibility(true);
		controls.cflw.setBtnCommentWid_Visibility(true);
		controls.cflw.setBtnCommentCountWid(event.CountComments, true);

		
		controls.actWgt.cntx = (Activity)Kontekst;
		controls.actWgt.setSolApp(globApp);
		controls.actWgt.setWgtData(cflData);
		controls.actWgt.setWgtBtnFollow(event.FollowState, false);
		controls.actWgt.setWgtBtnFollowCount(event.FollowCount, false);
		controls.actWgt.setWgtBtnAttend(event.AttendingStatusType, true);
		controls.actWgt.setBtnAttendCounterWid(event.AttendCount, true);
		// The watch button is enabled only when the stream state equals 1. A null state or any
		// other value disables it, which also resets a recycled row.
		if (event.LiveStreamState != null) {
			if (event.LiveStreamState.equals(1)) {
				controls.actWgt.setWgtBtnLiveWatch(true);
			} else {
				controls.actWgt.setWgtBtnLiveWatch(false);
			}

		}else{		
			controls.actWgt.setWgtBtnLiveWatch(false);			
		}
		// Callbacks are replaced on every bind so they close over this row's current item and not
		// the item the recycled view showed before.
		controls.cflw.setCallBacks(new iCFLCallback() {
			
			@Override
			public void doLike() {
				// Toggles the like locally: a liked item with 5 likes becomes unliked with 4, and
				// the reverse adds one. The redraw then rebuilds both widgets from the new values.
				if (event.LikeState) {
					event.LikeCount--;
				}else{
					event.LikeCount++;
				}
				event.LikeState=!event.LikeState;
				// Fade-in is switched off before the redraw request and switched back on by a
				// runnable posted to the parent, which runs later on the UI thread.
				setFadeIn(false);
				notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						setFadeIn(true);
					}
				});
			}
			
			@Override
			public void doShare(int count) {
				// The count is added exactly as the widget reports it, so the widget decides the
				// step size.
				event.ShareCount+=count;
				setFadeIn(false);
				notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						setFadeIn(true);
					}
				});
			}
			
			@Override
			public void doComment(int count) {
				event.CountComments+=count;
				setFadeIn(false);
				notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						setFadeIn(true);
					}
				});
			}
		});

		controls.actWgt.setCallBacks(new iActionsCallback() {
			
			@Override
			public void doJoinUg() {
				
			}
			
			@Override
			public void doLeaveUg() {
				
			}
			
			@Override
			public void doFollow() {
				// Same toggle pattern as likes: following with 10 followers becomes not following
				// with 9.
				if (event.FollowState) {
					event.FollowCount--;
				}else{
					event.FollowCount++;
				}
				event.FollowState=!event.FollowState;
				setFadeIn(false);
				notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						setFadeIn(true);
					}
				});
			}
			
			@Override
			public void doConnect(int status) {
				
			}

			@Override
			public void doAttend(int status) {
				Log.e("EventStatus", event.AttendingStatusType.toString());
				// Example: an item at status 1 with 10 attendees that picks status 3 ends with 9
				// and status 3. Choosing status 2 or 3 lowers the count only when the old status
				// was 1.
				switch (status) {
				case 1:
					// Going
					event.AttendCount++;
					event.AttendingStatusType = 1;
					break;
				case 2:
					// Maybe Going
					if (event.AttendingStatusType == 1) {
						event.AttendCount--;
					}					
					event.AttendingStatusType = 2;
					break;
				case 3:
					// Not Going
					if (event.AttendingStatusType == 1) {
						event.AttendCount--;
					}					
					event.AttendingStatusType = 3;
					break;
				default:
					event.AttendCount+=100;
					break;
				}
				
				setFadeIn(false);
				notifyDataSetChanged();
				parent.post(new Runnable() {
					@Override
					public void run() {
						setFadeIn(true);
					}
				});				
			}
			
			@Override
			public void doAnswers() {
				
			}
		});
				
		return rowView;
	}

	/**
	 * Must be called before any row is bound, since getView reads the ticket from this object.
	 */
	public void setSolApp(MelrerioApplication sapp) {
		globApp = sapp;
	}

	private class ViewHolder {
		public ImageView eventPhoto;
		public TextView eventName;
		public TextView eventOwner;
		public TextView eventTime;
		public CflWidget cflw;
		public ActionsWidget actWgt;
		public TagsWidget txtTags;
	}
}

/*
 * Binds CompanyItem entries into rows with photo, name, founding year, location, and description.
 * Live companies also get the like/share widget and the follow actions widget; any other company
 * gets a status balloon instead. Widget callbacks change the CompanyItem in place and call
 * notifyDataSetChanged, so new counts come back through getView. Around that refresh fadeIn is
 * turned off, then back on by a Runnable posted to the parent. setSolApp must be called before
 * live rows are bound, because getView reads the ticket from globApp.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iActionsCallback;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.CompanyItem;
import com.elrelix.models.EnumObjectTypes;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends ArrayAdapter<CompanyItem>{

	private MelrerioApplication globApp = null;
	public CompanyListAdapter(Context context, List<CompanyItem> companies) {
		super(context, com.melrerio.mobile.R.layout.listitem_company, companies);
	}

	public CompanyListAdapter(Context context) {
		super(context, com.melrerio.mobile.R.layout.listitem_company, new ArrayList<CompanyItem>());
	}
	/**
	 * Passed to Helper.getDisplayImageOptions with every photo load. It starts true and is false
	 * only between a callback's notifyDataSetChanged and the posted Runnable that resets it.
	 */
	private boolean fadeIn =true;
	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}
	public ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Rendered through Html.fromHtml as a grey "Founded: " label in front of YearFounded, e.g.
	 * 1998 gives "Founded: 1998".
	 */
	String founded = "<font color=\"#cccccc\">Founded: </font>";

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent){
		View companyItem = convertView;
		ViewHolder holder;
		// Fetched before the row is built because the callbacks below capture it as a final
		// variable and change its fields.
		final CompanyItem company = getItem(position);
		if(companyItem == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			companyItem = inflater.inflate(R.layout.listitem_company, parent, false);
			holder = new ViewHolder();
			holder.companyPhoto = (ImageView)companyItem.findViewById(R.id.companyPhoto);
			holder.companyName = (TextView)companyItem.findViewById(R.id.companyName);
			holder.companyDescription = (TextView)companyItem.findViewById(R.id.companyDescription);
			holder.companyCfl= (CflWidget)companyItem.findViewById(R.id.companyCfl);
			holder.actWgt= (ActionsWidget)companyItem.findViewById(R.id.compActionsWgt);
			holder.companyStatus = (TextView)companyItem.findViewById(R.id.companyStatus);
			holder.companyStatusBlueBalloon =(RelativeLayout) companyItem.findViewById(R.id.companyStatusBlueBalloon);
			holder.companyFounded = (TextView)companyItem.findViewById(R.id.companyFounded);
			holder.companyLocation = (TextView)companyItem.findViewById(R.id.companyLocation);
			companyItem.setTag(holder);
		}
		else{
			holder =(ViewHolder) companyItem.getTag();
		}
		// Reset to the live layout first, because a recycled row may still have its widgets hidden
		// and its balloon shown from an inactive company.
		holder.companyStatusBlueBalloon.setVisibility(View.GONE);
		holder.companyCfl.setVisibility(View.VISIBLE);
		holder.actWgt.setVisibility(View.VISIBLE);
		// Decoded twice: "&lt;b&gt;Acme&lt;/b&gt;" first becomes the text "<b>Acme</b>", then
		// renders as bold "Acme".
		holder.companyName.setText(Html.fromHtml(Html.fromHtml(company.CompanyName).toString()));
		holder.companyFounded.setText(Html.fromHtml(founded+company.YearFounded));
		holder.companyLocation.setText(Html.fromHtml(company.CompanyLocation));
		holder.companyDescription.setText(Html.fromHtml(company.Description));
		mImageLoader.displayImage(Helper.getPicture(2, company.CompanyPhoto, 1), holder.companyPhoto,Helper.getDisplayImageOptions(2,fadeIn));
		
		// A company is live only when it is activated, not deleted, not blocked and not waiting
		// for feedback.
		if(company.IsActivated && !company.IsDeletedField && !company.CompanyBlocked && company.WaitingFeedBack!= 1)
		{
			
			CflDto cflData = new CflDto(company.Id, company.IdCompany,EnumObjectTypes.company.getValue(),globApp.getTicket().toString(),
					company.LikeState, company.FollowState, company.FollowCount, company.LikeCount, company.ShareCount,null,company.Id);
			cflData.typeOfPost = 14;
			// The branches pass the same data and differ only in the second argument to
			// setWgtBtnFollow.
			if(company.IsCompanyCreator == 1 || company.IsActivated)
			{
				holder.companyCfl.setSolApp(globApp);
				holder.companyCfl.setWgtData(cflData);
				holder.actWgt.setSolApp(globApp);
				holder.actWgt.setWgtData(cflData);
				holder.actWgt.setWgtBtnFollow(company.FollowState,false);
			}
			else
			{
				holder.companyCfl.setSolApp(globApp);
				holder.companyCfl.setWgtData(cflData);
				holder.actWgt.setSolApp(globApp);
				holder.actWgt.setWgtData(cflData);
				holder.actWgt.setWgtBtnFollow(company.FollowState,true);
			}
			
			
			holder.companyCfl.setBtnShareWid_Visibility(true);
			holder.companyCfl.setBtnShareCounterWid(company.ShareCount, true);
			// Callbacks are attached again on every bind, so on a recycled row they replace the
			// ones capturing the previous company.
			holder.companyCfl.setCallBacks(new iCFLCallback() {
				@Override
				public void doShare(int nbrShares) {
					
					// Adds the reported count, e.g. ShareCount 3 with nbrShares 2 becomes 5.
					company.ShareCount += nbrShares;
					setFadeIn(false);
					CompanyListAdapter.this.notifyDataSetChanged();
					parent.post(new Runnable() {
						@Override
						public void run() {
							setFadeIn(true);
						}
					});
				}
				
				@Override
				public void doLike() {
					
					// The count is adjusted before the flag flips, so it reads the old state:
					// liked with LikeCount 10 becomes unliked with 9, and unliked with 10 becomes
					// liked with 11.
					if(company.LikeState)
						company.LikeCount--;
					else
						company.LikeCount++;
					company.LikeState = !company.LikeState;
					
					setFadeIn(false);
					CompanyListAdapter.this.notifyDataSetChanged();
					parent.post(new Runnable() {
						@Override
						public void run() {
							setFadeIn(true);
						}
					});
					
				}
				
				@Override
				public void doComment(int nbrComments) {
				}
			});
			
			holder.actWgt.setCallBacks(new iActionsCallback() {
				
				@Override
				public void doLeaveUg() {}
				
				@Override
				public void doJoinUg() {}
				
				@Override
				public void doFollow() {
					
					// Same toggle as doLike, applied to FollowState and FollowCount.
					if(company.FollowState)
						company.FollowCount--;
					else
						company.FollowCount++;
					company.FollowState = ! company.FollowState;
					setFadeIn(false);
					CompanyListAdapter.this.notifyDataSetChanged();
					parent.post(new Runnable() {
						@Override
						public void run() {
							setFadeIn(true);
						}
					});
					
					
				}
				@Override
				public void doAnswers() {}

				@Override
				public void doConnect(int connectState) {}
				
				@Override
				public void doAttend(int attState) {}
			});
		}
		else
		{
			holder.companyCfl.setVisibility(View.GONE);
			holder.actWgt.setVisibility(View.GONE);
			
			holder.companyStatusBlueBalloon.setVisibility(View.VISIBLE);
			// Checked in order, so the first true condition wins: a company that is both deleted
			// and blocked shows "Deleted". A row only reaches this branch when one of these four
			// conditions holds, so a label is always set.
			if(company.WaitingFeedBack == 1)
				holder.companyStatus.setText("Pending");
			else if(company.IsDeletedField)
				holder.companyStatus.setText("Deleted");
			else if(!company.IsActivated)
				holder.companyStatus.setText("Inactive");
			else if(company.CompanyBlocked)
				holder.companyStatus.setText("Blocked");
			
		}
		
		return companyItem;	
		
	}

	private class ViewHolder {
	    public ImageView companyPhoto;
	    
	    public TextView companyName, 
	    					companyDescription, companyStatus ,companyFounded,companyLocation;
	    
	    public ActionsWidget actWgt;
	    public CflWidget companyCfl;
	    
	    public RelativeLayout companyStatusBlueBalloon;
	}
	
	public void setSolApp(MelrerioApplication sapp)
	{
		globApp= sapp;
	}
}

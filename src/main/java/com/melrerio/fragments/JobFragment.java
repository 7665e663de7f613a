/*
 * Shows one job posting. It reads the job id and its options from the arguments, fetches the job
 * with a "GetJob" request, and fills a scrollable view with the title, date, poster image, owner,
 * skills, description, tags and like/share/comment counters. The loaded job and user info live in
 * a DataToSave holder. Load callbacks write into it and then call setupJobView, which builds the
 * views from its job. A failed load shows a tappable empty text that repeats the same request, and
 * every callback checks a flag that onDetach clears before it touches any view.
 */
package com.melrerio.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.activities.JobApplyActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.NotifyOnLoadWebView;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.JobListItem;
import com.elrelix.models.JobWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

@SuppressLint("DefaultLocale")
public class JobFragment extends Fragment{
	/**
	 * Like/share/comment widget, configured at the end of setupJobView with the CflDto built there
	 * and with callbacks that keep the job's counters in step with it.
	 */
	protected CflWidget cflw;
	/**
	 * Holder for the loaded job and user info. onCreateView creates it, the load callbacks fill
	 * it, setupJobView reads it, and onRetainNonConfigurationInstance hands it back.
	 */
	protected DataToSave data;
	protected String IdJob;
	/**
	 * Photo taken from the arguments; it is the last fallback for the poster image and is passed
	 * on to JobApplyActivity.
	 */
	protected String picture;
	protected TextView jobName;
	protected TextView jobDate;
	protected ImageView clockImage;
	protected TextView jobOwner;
	protected TextView skillsRequired;
	protected TextView skillsRequiredLabel;
	protected NotifyOnLoadWebView jobDescription;
	protected TagsWidget txtTags;

	SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	SimpleDateFormat viewDateFormat = new SimpleDateFormat("MMM dd, yyyy");

	protected GifImageView progressBar;
	protected TextView txtEmpty;
	protected MelrerioApplication globApp = null;
	/**
	 * Taken from the arguments; when true, setupJobView opens the comments once after the job is
	 * shown.
	 */
	protected boolean isComment = false;

	private Button btnApply;
	private SimpleDraweeView jobPosterPhoto;
	protected ScrollView scrollView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_job2, container, false);
		// The fragment must be created with an arguments bundle, because getArguments() returns
		// null otherwise and these calls throw.
		IdJob = getArguments().getString("idJob");
		picture = getArguments().getString("companyPhoto");
		isComment = getArguments().getBoolean("isComment", false);

		globApp = (MelrerioApplication) getActivity().getApplication();
		getActivity().setTitle("");
		// The host must be MainActivity, and the loader below also casts it to ActionBarActivity;
		// any other host fails here with ClassCastException.
		TextView toolbarTextOne = ((MainActivity)getActivity()).getActionBarTitleView();
		Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.enter_from_right);
		((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarTextOne.startAnimation(animation);

		progressBar = (GifImageView) view.findViewById(R.id.progressBar);
		jobPosterPhoto = (SimpleDraweeView) view.findViewById(R.id.jobPosterPhoto);
		jobName = (TextView) view.findViewById(R.id.jobName);
		jobDate = (TextView) view.findViewById(R.id.jobDate);
		clockImage = (ImageView) view.findViewById(R.id.clockImage);
		jobOwner = (TextView) view.findViewById(R.id.jobOwner);
		skillsRequired = (TextView) view.findViewById(R.id.skillsRequired);
		skillsRequiredLabel = (TextView) view.findViewById(R.id.skillsRequiredLabel);
		jobDescription = (NotifyOnLoadWebView) view.findViewById(R.id.jobDescription);
		btnApply = (Button) view.findViewById(R.id.btnApply);
		txtTags = (TagsWidget) view.findViewById(R.id.txtTags);
		cflw = (CflWidget) view.findViewById(R.id.jobCfl);
		txtEmpty = (TextView)view.findViewById(R.id.txtEmpty);
		scrollView = (ScrollView)view.findViewById(R.id.scrollView);
		int jColor = Color.parseColor("#999999");
		// SRC_ATOP tints only the icon's drawn pixels grey and leaves its transparent area alone.
		clockImage.setColorFilter(jColor, PorterDuff.Mode.SRC_ATOP);

		// check if the activity is re-created after config changes
		Object retained = onRetainNonConfigurationInstance();
		// onRetainNonConfigurationInstance just returns the data field, so this is non-null only
		// when this same fragment instance already ran onCreateView. In that case the stored job
		// is shown again without a new request.
		if( retained != null ) {
			data = (DataToSave) retained;
			// Puts the saved user info back into the application object, as a successful load
			// would have done.
			globApp.setUserLoggedInfo(data.userLoggedInfo);
			getActivity().setTitle((data.job != null && data.job.JobTitle != null)? Html.fromHtml(data.job.JobTitle) : "");
			setupJobView();
		} else {
			data = new DataToSave();

			data.userLoggedInfo = globApp.getUserLoggedInfo();

			// add all the parameters you would have in a regular web call in the LinkedHashMap
			Map<String, String> ops = new LinkedHashMap<String, String>();
			// The retry handler on the empty text rebuilds these same six parameters.
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("pointedInt", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("idJob", IdJob);
			ops.put("ticket", globApp.getTicket());
			ops.put("returnProfileInfo","true");

			LoadData<JobWrapper> jobLoader = new LoadData<JobWrapper>(ops, false, (ActionBarActivity) getActivity());
			jobLoader.execute("GetJob", JobWrapper.class, new DataLoadedCallback<JobWrapper>() {                
				@Override
				public void onDataLoaded(JobWrapper jobRet, Response r) {
					// Returns without doing anything once the fragment is detached, since
					// getActivity() is then null and the views are no longer shown.
					if (isFragmentActive) {
						// setupJobView treats a null job or one with IdJob 0 as not found.
						data.job = jobRet.Job;
						getActivity().setTitle((data.job != null && data.job.JobTitle != null)? Html.fromHtml(data.job.JobTitle) : "");
						data.userLoggedInfo = jobRet.userLPData.UserLoggedInfo;
						globApp.setUserLoggedInfo(jobRet.userLPData.UserLoggedInfo);
						setupJobView();
					}
				}
				@Override
				public void onDataLoadingError() {
					if (isFragmentActive) {
						// Swaps the spinner for the empty text, which also serves as the retry
						// button.
						progressBar.setVisibility(View.GONE);
						txtEmpty.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}                
			}, getActivity());
		}

		txtEmpty.setOnClickListener((View.OnClickListener) v -> {
			// Retry: the empty text hides itself, the spinner is shown again, and the GetJob
			// request is repeated with freshly read parameters.
			txtEmpty.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("pointedInt", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("idJob", IdJob);
			ops.put("ticket", globApp.getTicket());
			ops.put("returnProfileInfo","true");

			LoadData<JobWrapper> jobLoader = new LoadData<JobWrapper>(ops, false, (ActionBarActivity) getActivity());
			jobLoader.execute("GetJob", JobWrapper.class, new DataLoadedCallback<JobWrapper>() {
				@Override
				public void onDataLoaded(JobWrapper jobRet, Response r) {
					if (isFragmentActive) {
						data.job = jobRet.Job;
						data.userLoggedInfo = jobRet.userLPData.UserLoggedInfo;
						globApp.setUserLoggedInfo(jobRet.userLPData.UserLoggedInfo);
						setupJobView();
					}
				}
				@Override
				public void onDataLoadingError() {
					if (isFragmentActive) {
						progressBar.setVisibility(View.GONE);
						txtEmpty.setVisibility(View.VISIBLE);

						Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}
			}, getActivity());
		});
		// Records a screen view named after the activity's current title.
		globApp.GALogScreen(getActivity().getTitle().toString());
		return view;
	}
	/**
	 * Cleared in onDetach and read only by the load callbacks.
	 */
	private boolean isFragmentActive = true;
	@Override
	public void onDetach() {
		// Cleared before super.onDetach so that pending load callbacks see it and skip all view
		// work.
		isFragmentActive = false;
		super.onDetach();
	}


	/**
	 * Builds the screen from data.job. A missing job or an IdJob of 0 shows the empty text
	 * instead; otherwise the spinner stays until the description has loaded.
	 */
	public void setupJobView() {
		final JobListItem job=data.job;
		if (job == null || job.IdJob == 0) {
			progressBar.setVisibility(View.GONE);
			txtEmpty.setVisibility(View.VISIBLE);
		} else {
			// Widget payload built from the job. The same object goes to the like/share/comment
			// widget and, through the apply button, to JobApplyActivity.
			final CflDto cflData = new CflDto(job.Id,job.IdJob,EnumObjectTypes.jobs.getValue(),globApp.getTicket(),job.IsLiked,null,null,job.CountLikes,job.ShareCount,job.CountComments,job.CompanyPhoto,job.LocationDescription,job.Id);
			cflData.Note = job.JobTitle;
			cflData.typeOfPost = 12;
			if(job.JobUrl != null && !job.JobUrl.isEmpty()){
				if(!job.JobUrl.startsWith("http://") && !job.JobUrl.startsWith("https://")){
					cflData.jobUrl="http://"+job.JobUrl;
				}else{
					cflData.jobUrl=job.JobUrl;
				}
			}else{
				cflData.jobUrl="";
			}

			// Registered before loadData so the first page-load event is not missed. It removes
			// itself so that later loads leave the spinner and the scroll view alone.
			jobDescription.setOnLoadCallback(() -> {
				jobDescription.setOnLoadCallback(null); // its a one shot callback
				progressBar.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			});
			jobName.setText((job.JobTitle != null)? Html.fromHtml(job.JobTitle) : "");

			if (!TextUtils.isEmpty(data.job.JobDescription)) {
				// Html.fromHtml(...).toString() decodes entities and drops tags before the text is
				// loaded as HTML, so "&lt;b&gt;Hi&lt;/b&gt;" reaches the web view as "<b>Hi</b>".
				jobDescription.loadData(Html.fromHtml(data.job.JobDescription).toString(), "text/html", "utf-8");
				jobDescription.getSettings().setDefaultFontSize(12);
			} else {
				// Without content no page-load event fires, so the spinner is removed and the
				// content is shown directly.
				progressBar.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
			}

			// ValidFrom is shown as received, with no reformatting.
			jobDate.setText(job.ValidFrom);

			// Poster image fallback order: company photo, then user picture, then product picture,
			// then the photo from the arguments. With none of them the view keeps what it had.
			if (job.CompanyPhoto != null) {
				jobPosterPhoto.setImageURI(Uri.parse(Helper.getPicture(2, job.CompanyPhoto, 5)));
			} else if (job.UserProfilePicture != null) {
				jobPosterPhoto.setImageURI(Uri.parse(Helper.getPicture(1, job.UserProfilePicture, 5)));
			} else if (job.ProductPicture != null) {
				jobPosterPhoto.setImageURI(Uri.parse(Helper.getPicture(3, job.ProductPicture, 5)));
			} else if (picture != null) {
				jobPosterPhoto.setImageURI(Uri.parse(picture));
			}

			// The owner label follows the same company, user, product order; if all three are
			// null, the text is left unchanged.
			if (job.CompanyName != null) {
				jobOwner.setText(job.CompanyName);
			} else if (job.UserFullName != null) {
				jobOwner.setText(job.UserFullName);
			} else if (job.ProductName != null) {
				jobOwner.setText(job.ProductName);
			}

			// Label and value are hidden together when there are no skills, so no empty heading is
			// shown.
			if (TextUtils.isEmpty(job.SkillsList)) {
				skillsRequiredLabel.setVisibility(View.GONE);
				skillsRequired.setVisibility(View.GONE);
			} else {
				skillsRequiredLabel.setVisibility(View.VISIBLE);
				skillsRequired.setVisibility(View.VISIBLE);
				skillsRequired.setText(job.SkillsList);
			}

			// Apply is offered only to a user who is not the poster and who is neither creator nor
			// manager of the company (flags equal to 1).
			if (globApp.getLoggedUserId() != job.IdUser && job.IsCompanyCreator != 1 && job.IsCompanyManager != 1) {
				btnApply.setVisibility(View.VISIBLE);
			} else {
				btnApply.setVisibility(View.GONE);
			}

			btnApply.setOnClickListener((View.OnClickListener) v -> {
				// When online, an external job URL opens in a custom tab using the normalized
				// cflData.jobUrl; otherwise the in-app apply screen receives the CflDto and the
				// photo. When offline, only a toast is shown.
				if(NetworkUtil.getInternetStatus(getContext())==true ){

					if(job.JobUrl!=null && !job.JobUrl.isEmpty()){
						CustomTabActivityHelper.openCustomTab(getActivity(), cflData.jobUrl);
					}else{
						Intent intent = new Intent(getContext(), JobApplyActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("JobData",cflData);
						intent.putExtra("companyPhoto", picture);
						v.getContext().startActivity(intent);
					}
				}else{
					Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
				}


			});

			// Tags are filled only when the list has entries; a null or empty list leaves the
			// widget untouched.
			if (job.JobTags != null && job.JobTags.size() != 0) {
				txtTags.fillView(job.JobTags, job.Id, 10);
			}

			//CfL
			cflw.setSolApp(globApp);
			// The widget gets the app and the payload before its counters are set from the job.
			cflw.setWgtData(cflData);

			cflw.setBtnLikeCountWid(job.CountLikes,true);
			cflw.setBtnLikeWidState(job.IsLiked,true);

			cflw.setBtnShareWid_Visibility(true);
			cflw.setBtnShareCounterWid(job.ShareCount,true);

			cflw.setBtnCommentWid_Visibility(true);
			cflw.setBtnCommentCountWid(job.CountComments,true);

			if(isComment){
				// Cleared once opened, so a rebuilt view does not open the comments again.
				isComment = false;
				// Also cleared in the arguments, because onCreateView reads the flag back from
				// them when the view is rebuilt.
				getArguments().putBoolean("isComment", false);
				cflw.callCommentClick();
			}

			/**
		     * ****************************************************************
		     * Callback here if we need to set count and state in the parentActivity
		     * ****************************************************************
		     */

			cflw.setCallBacks(new iCFLCallback() {		    	
				@Override
				public void doLike() {
					// Toggles locally: liked with 5 likes becomes not liked with 4, and not liked
					// with 4 becomes liked with 5. The job in data is changed in place, so a
					// rebuilt view shows the new values.
					if(job.IsLiked){
						job.CountLikes--;
					}else{
						job.CountLikes++;
					}
					job.IsLiked = !job.IsLiked;
					cflw.setBtnLikeCountWid(job.CountLikes,true);		    					
					cflw.setBtnLikeWidState(job.IsLiked,true);
				}

				@Override
				public void doShare(int syncCount) {
					// Adds the widget's delta; for example, 3 shares plus a syncCount of 1 gives
					// 4.
					job.ShareCount = job.ShareCount+syncCount; 
					cflw.setBtnShareCounterWid(job.ShareCount,true);
				}

				@Override
				public void doComment(int syncCount) {					
					// Works like the share counter: the widget's delta is added to the stored
					// comment count.
					job.CountComments = job.CountComments+syncCount;
					cflw.setBtnCommentCountWid(job.CountComments,true);
				}
			});
		}

	}

	/**
	 * A plain method of this fragment, not a framework callback. onCreateView calls it to see
	 * whether an earlier view of this instance already set data.
	 */
	public Object onRetainNonConfigurationInstance() { 
		return data;
	}

	// stuff that you want to (re)load upon activity recreation
	private class DataToSave {
		/**
		 * Job shown by setupJobView; the like/share/comment callbacks edit its counters in place.
		 */
		JobListItem job;
		/**
		 * User info from the last load, restored into the application object when the holder is
		 * reused.
		 */
		UserLoggedInfo userLoggedInfo;
	}
}

/*
 * Builds the detail rows of a profile screen by inflating a fresh root view for each list item and
 * appending section views to it. The sections chosen depend on the item's logged type: a person (0
 * or 1), a company (2), a product (3), an event (4) or a user group (5). Text goes through
 * setTextView or setTextViewHTML, which turn HTML anchors into MelrerioClickableSpan instances.
 * When tapped, a span routes its openlink/, openemail/ or openshareowner/ prefixed URL to a
 * browser tab, an email chooser or wall navigation through the activity and globApp. The
 * ownProfile flag, set in the constructor or through setData, decides whether person sections get
 * the white bordered background.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.ProfileOnClickListener;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.userinfo.UserAchievement;
import com.elrelix.models.userinfo.UserApplication;
import com.elrelix.models.userinfo.UserCertification;
import com.elrelix.models.userinfo.UserDetailed;
import com.elrelix.models.userinfo.UserEdu;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.models.userinfo.UserPatent;
import com.elrelix.models.userinfo.UserProject;
import com.elrelix.models.userinfo.UserPublication;
import com.elrelix.models.userinfo.UserWorkExperience;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each UserLPData item becomes one tall row whose children are stacked section headers and
 * entries; no view holder or recycling is used.
 */
public class ProfileAdapter extends ArrayAdapter<UserLPData>
{
	/**
	 * Shared singleton taken from ImageLoader.getInstance(); setImageView displays remote images
	 * through it.
	 */
	public ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private MainActivity activity;
	private Context mContext;
	/**
	 * When false, person entries get a white bottom-border background, and the skills and language
	 * blocks get a white background; company, product, event and group sections ignore it and are
	 * always drawn bordered.
	 */
	private boolean ownProfile;
	/**
	 * Read only when an openshareowner link is tapped, to store the pointed owner before the
	 * activity navigates.
	 */
	private MelrerioApplication globApp;

	/**
	 * The layout passed to super is never used for inflation, because getView inflates its own
	 * layouts; mContext is taken from getContext() after super has stored the context.
	 */
	public ProfileAdapter(Context context,boolean ownProfile, MelrerioApplication globApp, MainActivity activity)
	{
		super(context, R.layout.business_card_user);
		this.mImageLoader = ImageLoader.getInstance();
		this.mInflater = LayoutInflater.from(context);
		this.activity = activity;
		this.ownProfile = ownProfile;
		this.globApp = globApp;
		this.mContext = getContext();
	}
	
	/**
	 * Replaces the three fields for later getView calls. Rows already built keep the
	 * ProfileOnClickListener made with the old activity, but their inner click handlers and link
	 * spans read the activity field at tap time, so they see the new value.
	 */
	public void setData(boolean ownProfile,MelrerioApplication globApp, MainActivity activity)
	{
		this.ownProfile = ownProfile;
		this.globApp = globApp;
		this.activity = activity;
	}

	/**
	 * A fresh root is inflated on every call and convertView is ignored, so the sections appended
	 * below never stack onto a previous row's children. An unknown type matches no case and ends
	 * with the empty-profile footer.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final	UserLPData item = getItem(position);
		final UserDetailed itemDetails = item.Details;
		// One listener instance is shared by every link title in this row; each title carries its
		// own openlink/ tag, so the listener can tell them apart.
		final ProfileOnClickListener listener = new ProfileOnClickListener(getContext(), activity);
		// Inflated against parent with attachToRoot false, so the root gets the list's layout
		// params without being added to the list; the casts to ViewGroup below rely on this
		// layout's root being a ViewGroup.
		View itemView = mInflater.inflate(R.layout.listitem_profile, parent, false);
		switch (item.UserLoggedInfo.Type)
		{
			case 0://USER
			// Types 0 and 1 fall through to the same person layout; each section below is added
			// only when its list or text is non-empty, in a fixed order from work experience to
			// contact information.
			case 1:
				//WORK EXPERIENCE
				int size = itemDetails.UserDetails.WorkExperience.size();
				if(size > 0)
				{
					// Section parts are inflated with a null parent, so their root layout params
					// come from the root they are added to, not from their own XML.
					View expHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					// Only the first section header of each type has its padding cleared, which
					// keeps the top of the row flush.
					expHeader.setPadding(0, 0, 0, 0);
					TextView txtHeader = (TextView) expHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.work_experience, 0, 0, 0);
					txtHeader.setText("Work Experience");

					((ViewGroup) itemView).addView(expHeader);

					for(int i=0; i<size; i++)
					{
						final UserWorkExperience workExp = itemDetails.UserDetails.WorkExperience.get(i);
						View workExpView = mInflater.inflate(R.layout.listitem_profile_exp, null);

						// setBackgroundResource can replace a view's padding with the drawable's
						// own padding, so the four values are read first and put back afterwards;
						// the same save-and-restore pattern repeats for every bordered entry
						// below.
						if(!ownProfile)
						{
							int paddingBottom = workExpView.getPaddingBottom();
							int paddingTop = workExpView.getPaddingTop();
							int paddingRight = workExpView.getPaddingRight();
							int paddingLeft = workExpView.getPaddingLeft();
							workExpView.setBackgroundResource(R.drawable.border_bottom_white);
							workExpView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TextView txtWorkTitle = (TextView) workExpView.findViewById(R.id.txtWorkTitle);
						TextView txtWorkCompany = (TextView) workExpView.findViewById(R.id.txtWorkCompany);
						TextView txtWorkDate = (TextView) workExpView.findViewById(R.id.txtWorkDate);
						final TextView txtWorkDescription = (TextView) workExpView.findViewById(R.id.txtWorkDescription);

						// The tap-to-expand behaviour is wired only when there is a description to
						// show; without one the entry is not clickable and the description view
						// keeps its layout default.
						if(workExp.JobDescription != null && !workExp.JobDescription.isEmpty())
						{
							workExpView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									// DescriptionVisibleState is kept on the model object: 0 means
									// hidden, 1 means sliding in, 2 means shown. A tap while it is
									// 1 is ignored, so a slide-in cannot be restarted halfway.
									if(workExp.DescriptionVisibleState == 1)//Animation is running
										return;

									// Trace: from 0, slide_in_top runs, onAnimationStart moves to
									// 1 and onAnimationEnd to 2. From 2, slide_out_top runs,
									// onAnimationStart leaves 2 alone and onAnimationEnd hides the
									// text and returns to 0.
									Animation slide;
									if(workExp.DescriptionVisibleState == 2)//OUT
										slide = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
									else
										slide = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);

									// The view must be visible before either animation starts,
									// otherwise a slide-in on a GONE view would not be drawn.
									txtWorkDescription.setVisibility(View.VISIBLE);
									slide.setAnimationListener(new Animation.AnimationListener()
									{
										@Override
										public void onAnimationStart(Animation animation)
										{
											// Only a slide-in starts from state 0; during a
											// slide-out the state stays 2 until the end callback.
											if(workExp.DescriptionVisibleState == 0)//Animation in
											{
												txtWorkDescription.setVisibility(View.VISIBLE);
												workExp.DescriptionVisibleState = 1;//Animation is running
											}
										}

										@Override
										public void onAnimationEnd(Animation animation)
										{
											// Hiding happens only after the slide-out has
											// finished, so the text stays visible while it
											// animates away.
											if(workExp.DescriptionVisibleState == 2)//Animation out
											{
												txtWorkDescription.setVisibility(View.GONE);
												workExp.DescriptionVisibleState = 0;//Animation has finished running and it is hidden
											}
											else if(workExp.DescriptionVisibleState == 1)//Animation in
												workExp.DescriptionVisibleState = 2;//Animation has finished running and it is visible
										}

										@Override
										public void onAnimationRepeat(Animation animation)
										{
										}
									});

									txtWorkDescription.startAnimation(slide);
								}
							});

							// The text is set once while the row is built; the click handler only
							// changes visibility and animation.
							txtWorkDescription.setText(StringEscapeUtils.unescapeHtml4(workExp.JobDescription));
						}

						// The bold wrapper is parsed by Html.fromHtml inside setTextView; a null
						// JobTitle yields the literal text null inside the tags rather than hiding
						// the view.
						setTextView(txtWorkTitle, "<bold>" + workExp.JobTitle + "</bold>", true,false);
						setTextView(txtWorkCompany, workExp.CompanyName, true,false);

						String workDate = "";
						// A zero FromDateL leaves workDate empty, so setTextView hides the date
						// line. A non-zero end date gives the sol5 form of both dates joined by
						// to; a zero end date gives the sol5 start followed by to Present.
						if(workExp.FromDateL != 0)
						{
							workDate += Helper.time(workExp.FromDateL).sol5;
							if(workExp.ToDateL != 0)
								workDate += " to " + Helper.time(workExp.ToDateL).sol5;
							else
								workDate += " to Present";
						}

						setTextView(txtWorkDate, workDate,true,false);

						((ViewGroup) itemView).addView(workExpView);
					}
				}
				
				//SkillsTags + SkillsDesc 
				size = itemDetails.UserDetails.SkillsTags.size();
				// The section shows when there are tags or a non-empty SkillsDesc; either alone is
				// enough, and the missing half is hidden or left empty inside the section.
				if(size > 0 || (itemDetails.UserDetails.SkillsDesc != null && !itemDetails.UserDetails.SkillsDesc.isEmpty()))
				{
					View skillsHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) skillsHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expertise, 0, 0, 0);
					txtHeader.setText("Professional Background");
					
					((ViewGroup) itemView).addView(skillsHeader);
					
					// One skills view holds both the description and the tag flow, so it is added
					// once after both parts are filled.
					View skillsView = mInflater.inflate(R.layout.listitem_profile_skills, null);
					if(!ownProfile)
						skillsView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					
					// SkillsDesc is rendered as HTML directly, without the entity unescaping used
					// for job descriptions.
					if(itemDetails.UserDetails.SkillsDesc != null && !itemDetails.UserDetails.SkillsDesc.isEmpty())
					{
						TextView txtSkillsDesc = (TextView) skillsView.findViewById(R.id.txtDescription);
						txtSkillsDesc.setText(Html.fromHtml(itemDetails.UserDetails.SkillsDesc));
					}
					else
						((TextView) skillsView.findViewById(R.id.txtDescription)).setVisibility(View.GONE);

					if(size > 0)
					{
						FlowLayout flow = (FlowLayout) skillsView.findViewById(R.id.wdgFlow);
						// Each tag becomes its own styled TextView in the FlowLayout, which places
						// as many as fit on each line.
						for(int i=0; i<size; i++)
						{
							// The text color is set after setTextAppearance, because the
							// appearance would otherwise reset it.
							TextView tv = new TextView(mContext);
							tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
							tv.setTextColor(mContext.getResources().getColor(R.color.white));
							tv.setText(itemDetails.UserDetails.SkillsTags.get(i));
							tv.setBackgroundResource(R.drawable.tags_blue);
							flow.addView(tv);
						}
					}
					
					((ViewGroup) itemView).addView(skillsView);
				}
				
				//EDUCATION
				size = itemDetails.UserDetails.Education.size();
				if(size > 0)
				{
					View eduHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) eduHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.education, 0, 0, 0);
					txtHeader.setText("Education");

					((ViewGroup) itemView).addView(eduHeader);

					for(int i=0; i<size; i++)
					{
						final UserEdu edu = itemDetails.UserDetails.Education.get(i);
						View eduView = mInflater.inflate(R.layout.listitem_profile_exp, null);

						// Education entries reuse the work-experience layout and ids, so
						// txtWorkTitle holds the degree and txtWorkCompany the school name.
						if(!ownProfile)
						{
							int paddingBottom = eduView.getPaddingBottom();
							int paddingTop = eduView.getPaddingTop();
							int paddingRight = eduView.getPaddingRight();
							int paddingLeft = eduView.getPaddingLeft();
							eduView.setBackgroundResource(R.drawable.border_bottom_white);
							eduView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TextView txtWorkTitle = (TextView) eduView.findViewById(R.id.txtWorkTitle);
						TextView txtWorkCompany = (TextView) eduView.findViewById(R.id.txtWorkCompany);

						TextView txtWorkDate = (TextView) eduView.findViewById(R.id.txtWorkDate);
						final TextView txtWorkDescription = (TextView) eduView.findViewById(R.id.txtWorkDescription);

						// Same three-state slide toggle as for work experience, with the state
						// kept on the UserEdu object.
						if(edu.UserEducationDescription != null && !edu.UserEducationDescription.isEmpty())
						{
							eduView.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									if(edu.DescriptionVisibleState == 1)//Animation is running
										return;

									Animation slide;
									if(edu.DescriptionVisibleState == 2)//OUT
										slide = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
									else
										slide = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);

									txtWorkDescription.setVisibility(View.VISIBLE);
									slide.setAnimationListener(new Animation.AnimationListener()
									{
										@Override
										public void onAnimationStart(Animation animation)
										{
											if(edu.DescriptionVisibleState == 0)//Animation in
											{
												txtWorkDescription.setVisibility(View.VISIBLE);
												edu.DescriptionVisibleState = 1;//Animation is running
											}
										}

										@Override
										public void onAnimationEnd(Animation animation)
										{
											if(edu.DescriptionVisibleState == 2)//Animation out
											{
												txtWorkDescription.setVisibility(View.GONE);
												edu.DescriptionVisibleState = 0;//Animation has finished running and it is hidden
											}
											else if(edu.DescriptionVisibleState == 1)//Animation in
												edu.DescriptionVisibleState = 2;//Animation has finished running and it is visible
										}

										@Override
										public void onAnimationRepeat(Animation animation)
										{
										}
									});

									txtWorkDescription.startAnimation(slide);
								}
							});

							txtWorkDescription.setText(StringEscapeUtils.unescapeHtml4(edu.UserEducationDescription));
						}

						// Builds the title from the education type and the field of study.
						// Example: type BSc and field Physics give <bold>BSc</bold> in Physics; an
						// empty type with Physics gives just Physics; BSc with no field gives
						// <bold>BSc</bold>; both empty give an empty string, which hides the view.
						String types = (edu.TypeOfEducation == null || edu.TypeOfEducation.isEmpty()) ? ("") : ("<bold>" + edu.TypeOfEducation + "</bold>");
						// The inner ternary decides only whether the separator in is added;
						// FieldOfStudy is appended whenever it is non-empty.
						types += (edu.FieldOfStudy == null || edu.FieldOfStudy.length() <= 0) ? (""): ((edu.TypeOfEducation == null || edu.TypeOfEducation.isEmpty()) ? ("") : (" in ")) + edu.FieldOfStudy;
						setTextView(txtWorkTitle,types, true,false);
						setTextView(txtWorkCompany, edu.Name, true,false);

						String workDate = "";
						// Years are plain strings here, not timestamps: a StartYear and FinishYear
						// of 2010 and 2014 give 2010 to 2014, and a missing FinishYear gives 2010
						// to Present. A missing StartYear leaves the line empty, so it is hidden.
						if(edu.StartYear != null && !edu.StartYear.isEmpty())
						{
							workDate += edu.StartYear;
							if(edu.FinishYear != null && !edu.FinishYear.isEmpty())
								workDate += " to " + edu.FinishYear;
							else
								workDate += " to Present";
						}

						setTextView(txtWorkDate, workDate,true,false);
						
						((ViewGroup) itemView).addView(eduView);
					}
				}
				
				//LANGUAGES
				size = itemDetails.UserDetails.Languages.size();
				// All languages share a single description view instead of one entry per language.
				if(size > 0)
				{
					View langHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) langHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language, 0, 0, 0);
					txtHeader.setText("Languages");

					((ViewGroup) itemView).addView(langHeader);

					// The description layout also contains a TagsWidget that is not used here, so
					// it is hidden.
					View langView = mInflater.inflate(R.layout.listitem_profile_description, null);
					TagsWidget tagsWidget = ((TagsWidget) langView.findViewById(R.id.tags));
					tagsWidget.setVisibility(View.GONE);
					
					if(!ownProfile)
						langView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					
					TextView txtDescription = ((TextView) langView.findViewById(R.id.txtDescription));

					// Joins entries with a comma and a space, but not after the last one: a list
					// of English and French gives English, French.
					String langs = "";
					for(int i=0; i<size; i++)
					{
						langs += itemDetails.UserDetails.Languages.get(i);
						if(i != size-1)
							langs += ", ";
					}
					
					setTextView(txtDescription,langs, true,false);

					((ViewGroup) itemView).addView(langView);
				}
				
				//PROJECTS
				size = itemDetails.UserDetails.Projects.size();
				if(size > 0)
				{
					View prHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) prHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.projects, 0, 0, 0);
					txtHeader.setText("Projects");

					((ViewGroup) itemView).addView(prHeader);

					for(int i=0; i<size; i++)
					{
						final UserProject up = itemDetails.UserDetails.Projects.get(i);
						View prView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);

						if(!ownProfile)
						{
							int paddingBottom = prView.getPaddingBottom();
							int paddingTop = prView.getPaddingTop();
							int paddingRight = prView.getPaddingRight();
							int paddingLeft = prView.getPaddingLeft();
							prView.setBackgroundResource(R.drawable.border_bottom_white);
							prView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TextView txtLinkTitle = (TextView) prView.findViewById(R.id.txtLinkTitle);
						setTextView(txtLinkTitle, up.Name, true,false);
						// The link is attached to the title only; its tag uses the same openlink/
						// prefix as the anchors that MelrerioClickableSpan parses.
						if(up.ProjectURL != null && !up.ProjectURL.isEmpty())
						{
							txtLinkTitle.setTag("openlink/" + up.ProjectURL);
							txtLinkTitle.setOnClickListener(listener);
						}

						TextView txtLinkContent = (TextView) prView.findViewById(R.id.txtLinkContent);

						// A zero start date shows nothing, because setTextView hides the view when
						// given an empty string.
						if(up.DateFromL != 0)
						{
							String date = "<font color='#888888'>From:</font> ";
							date += Helper.time(up.DateFromL).sol2;
							date += " - ";
							// The end part reads Ongoing when the flag is set or when there is no
							// end date; otherwise it is the sol2 form of DateToL. Example: a start
							// with no end gives From: followed by the sol2 start, a dash and
							// Ongoing.
							if(!up.Ongoing)
							{
								if(up.DateToL != 0)
									date += Helper.time(up.DateToL).sol2;
								else
									date += "Ongoing";
							}
							else
								date += "Ongoing";
							setTextView(txtLinkContent, date, true,false);

							txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.companies, 0, 0, 0);
						}
						else
							setTextView(txtLinkContent, "", true,false);


						TextView txtLinkContent4 = (TextView) prView.findViewById(R.id.txtLinkContent4);
						// Descriptions pass isExpendable true, so a tap toggles the view between
						// two and one hundred lines.
						setTextView(txtLinkContent4, up.Description, true,true);

						TagsWidget tagsWidget = ((TagsWidget) prView.findViewById(R.id.tags));
						// The project tags are filled under the project's Id with the
						// USER_PROJECT_EXPERIENCE kind; for publications and certifications the
						// widget is hidden.
						tagsWidget.fillView(up.ProjectsTags, up.Id, TagsWidget.USER_PROJECT_EXPERIENCE);

						((ViewGroup) itemView).addView(prView);
					}
				}
				
				//PUBLICATIONS
				size = itemDetails.UserDetails.Publications.size();
				if(size > 0)
				{
					View pubHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) pubHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.publications, 0, 0, 0);
					txtHeader.setText("Publications");

					((ViewGroup) itemView).addView(pubHeader);

					for(int i=0; i<size; i++)
					{
						UserPublication up = itemDetails.UserDetails.Publications.get(i);
						View pubView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);

						if(!ownProfile)
						{
							int paddingBottom = pubView.getPaddingBottom();
							int paddingTop = pubView.getPaddingTop();
							int paddingRight = pubView.getPaddingRight();
							int paddingLeft = pubView.getPaddingLeft();
							pubView.setBackgroundResource(R.drawable.border_bottom_white);
							pubView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						// Publications, certifications, achievements, patents and applications all
						// share the img_descriptions layout; each hides or fills only the parts it
						// uses.
						TagsWidget tags = ((TagsWidget) pubView.findViewById(R.id.tags));
						tags.setVisibility(View.GONE);

						TextView txtLinkTitle = (TextView) pubView.findViewById(R.id.txtLinkTitle);
						setTextView(txtLinkTitle, up.Title, true,false);
						// Checks against the empty string with equals, which has the same effect
						// as the isEmpty checks used in the other sections.
						if(up.PublicationURL != null && !up.PublicationURL.equals(""))
						{
							txtLinkTitle.setTag("openlink/" + up.PublicationURL);
							txtLinkTitle.setOnClickListener(listener);
						}

						TextView txtLinkContent = (TextView) pubView.findViewById(R.id.txtLinkContent);
						// The labelled line is always non-empty because of its prefix, so it is
						// shown even when Publisher is null or empty.
						setTextView(txtLinkContent, "<font color='#888888'>Publisher:</font> " + up.Publisher, true,false);
						txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.companies, 0, 0, 0);
						
						TextView txtLinkContent2 = (TextView) pubView.findViewById(R.id.txtLinkContent2);
						// Unlike the other sections, the publication date is formatted without a
						// zero check.
						setTextView(txtLinkContent2, Helper.time(up.PublicationDateL).sol2, true,false);
						txtLinkContent2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.events, 0, 0, 0);
						
						TextView txtLinkContent4 = (TextView) pubView.findViewById(R.id.txtLinkContent4);
						setTextView(txtLinkContent4, up.Description, true,true);

						((ViewGroup) itemView).addView(pubView);
					}
				}
				
				//CERTIFICATIONS
				size = itemDetails.UserDetails.Certifications.size();
				if(size > 0)
				{
					View certHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) certHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certifications, 0, 0, 0);
					txtHeader.setText("Certifications");

					((ViewGroup) itemView).addView(certHeader);

					for(int i=0; i<size; i++)
					{
						UserCertification uc = itemDetails.UserDetails.Certifications.get(i);
						View certView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);

						if(!ownProfile)
						{
							int paddingBottom = certView.getPaddingBottom();
							int paddingTop = certView.getPaddingTop();
							int paddingRight = certView.getPaddingRight();
							int paddingLeft = certView.getPaddingLeft();
							certView.setBackgroundResource(R.drawable.border_bottom_white);
							certView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TagsWidget tags = (TagsWidget) certView.findViewById(R.id.tags);
						tags.setVisibility(View.GONE);

						TextView txtLinkTitle = (TextView) certView.findViewById(R.id.txtLinkTitle);
						setTextView(txtLinkTitle, uc.Title, true,false);

						TextView txtLinkContent = (TextView) certView.findViewById(R.id.txtLinkContent);
						setTextView(txtLinkContent, "<font color='#888888'>Issued by:</font> " + uc.AuthorityBy, true,false);
						txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.companies, 0, 0, 0);
						
						TextView txtLinkContent2 = (TextView) certView.findViewById(R.id.txtLinkContent2);
						// With a zero DateFromL the second line is left as the layout defines it
						// rather than being hidden.
						if(uc.DateFromL != 0)
						{
							setTextView(txtLinkContent2, Helper.time(uc.DateFromL).sol2, true,false);
							txtLinkContent2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.events, 0, 0, 0);
						}
						
						TextView txtLinkContent4 = (TextView) certView.findViewById(R.id.txtLinkContent4);
						// Certification descriptions go through the plain path (html false):
						// entities are unescaped, but tags are not parsed and no links are made.
						setTextView(txtLinkContent4, uc.Description,false,true);

						((ViewGroup) itemView).addView(certView);
					}
				}

				//ACHIEVEMENTS
				size = itemDetails.UserDetails.Achievements.size();
				if(size > 0)
				{
					View achiHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) achiHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.award, 0, 0, 0);
					txtHeader.setText("Awards");

					((ViewGroup) itemView).addView(achiHeader);

					for(int i=0; i<size; i++)
					{
						UserAchievement uc = itemDetails.UserDetails.Achievements.get(i);
						View achiView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);

						if(!ownProfile)
						{
							int paddingBottom = achiView.getPaddingBottom();
							int paddingTop = achiView.getPaddingTop();
							int paddingRight = achiView.getPaddingRight();
							int paddingLeft = achiView.getPaddingLeft();
							achiView.setBackgroundResource(R.drawable.border_bottom_white);
							achiView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TagsWidget tags = (TagsWidget) achiView.findViewById(R.id.tags);
						tags.setVisibility(View.GONE);

						TextView txtLinkTitle = (TextView) achiView.findViewById(R.id.txtLinkTitle);
						setTextView(txtLinkTitle, uc.Title, true,false);

						TextView txtLinkContent = (TextView) achiView.findViewById(R.id.txtLinkContent);
						// Occupation and IssuedBy lines are shown or hidden on each pass, so an
						// empty field never leaves a line with only its label.
						if(!TextUtils.isEmpty(uc.Occupation))
						{
							txtLinkContent.setVisibility(View.VISIBLE);
							setTextView(txtLinkContent, "<font color='#888888'>Occupation:</font> " + uc.Occupation, true,false);
							txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.opportunities, 0, 0, 0);
						}
						else
							txtLinkContent.setVisibility(View.GONE);

						TextView txtLinkContent2 = (TextView) achiView.findViewById(R.id.txtLinkContent2);
						if(!TextUtils.isEmpty(uc.IssuedBy))
						{
							txtLinkContent2.setVisibility(View.VISIBLE);
							setTextView(txtLinkContent2, "<font color='#888888'>Issued by:</font> " + uc.IssuedBy, true,false);
							txtLinkContent2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.companies, 0, 0, 0);
						}
						else
							txtLinkContent2.setVisibility(View.GONE);

						// The date string needs at least ten characters, and the first ten are
						// parsed as yyyy-MM-dd, which drops any time part that follows.
						if(!TextUtils.isEmpty(uc.DateOfAchievements))
						{
							TextView txtLinkContent3 = (TextView) achiView.findViewById(R.id.txtLinkContent3);
							String datePart = uc.DateOfAchievements.substring(0, 10);
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							Date achievementDate;
							try
							{
								achievementDate = dateFormat.parse(datePart);
								// The parsed day is turned into epoch milliseconds, so it can be
								// formatted with the same Helper.time(...).sol2 as the other
								// sections.
								setTextView(txtLinkContent3, Helper.time(achievementDate.getTime()).sol2, false,false);
							}
							catch(ParseException e)
							{
								e.printStackTrace();
							}
							txtLinkContent3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.events, 0, 0, 0);
						}

						TextView txtLinkContent4 = (TextView) achiView.findViewById(R.id.txtLinkContent4);
						setTextView(txtLinkContent4, uc.Description,true,true);

						((ViewGroup) itemView).addView(achiView);
					}
				}
				
				//PATENTS
				size = itemDetails.UserDetails.Patents.size();
				if(size > 0)
				{
					View patHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) patHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patents, 0, 0, 0);
					txtHeader.setText("Patents");

					((ViewGroup) itemView).addView(patHeader);

					for(int i=0; i<size; i++)
					{
						UserPatent up = itemDetails.UserDetails.Patents.get(i);
						View patView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);

						if(!ownProfile)
						{
							int paddingBottom = patView.getPaddingBottom();
							int paddingTop = patView.getPaddingTop();
							int paddingRight = patView.getPaddingRight();
							int paddingLeft = patView.getPaddingLeft();
							patView.setBackgroundResource(R.drawable.border_bottom_white);
							patView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TextView txtLinkTitle = (TextView) patView.findViewById(R.id.txtLinkTitle);
						setTextView(txtLinkTitle, up.Title, true,false);
						// Patents link through their URL field with the same openlink/ tag scheme
						// as projects and applications.
						if(up.URL != null && !up.URL.isEmpty())
						{
							txtLinkTitle.setTag("openlink/" + up.URL);
							txtLinkTitle.setOnClickListener(listener);
						}

						TextView txtLinkContent = (TextView) patView.findViewById(R.id.txtLinkContent);
						setTextView(txtLinkContent, "<font color='#888888'>Office:</font> " + up.Office, true,false);
						txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.companies, 0, 0, 0);

						TextView txtLinkContent2 = (TextView) patView.findViewById(R.id.txtLinkContent2);
						// The release date line gets its label only when ReleasedDateL is
						// non-zero.
						if(up.ReleasedDateL != 0)
						{
							setTextView(txtLinkContent2, "<font color='#888888'>Released Date</font> " + Helper.time(up.ReleasedDateL).sol2, true,false);
							txtLinkContent2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.events, 0, 0, 0);
						}

						TextView txtLinkContent4 = (TextView) patView.findViewById(R.id.txtLinkContent4);
						setTextView(txtLinkContent4, up.Description,true,true);

						((ViewGroup) itemView).addView(patView);
					}
				}

				//APPLICATIONS
				size = itemDetails.UserDetails.Applications.size();
				if(size > 0)
				{
					View appHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) appHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.application, 0, 0, 0);
					txtHeader.setText("Applications");

					((ViewGroup) itemView).addView(appHeader);

					for(int i=0; i<size; i++)
					{
						UserApplication up = itemDetails.UserDetails.Applications.get(i);
						View appView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);

						if(!ownProfile)
						{
							int paddingBottom = appView.getPaddingBottom();
							int paddingTop = appView.getPaddingTop();
							int paddingRight = appView.getPaddingRight();
							int paddingLeft = appView.getPaddingLeft();
							appView.setBackgroundResource(R.drawable.border_bottom_white);
							appView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						}

						TextView txtLinkTitle = (TextView) appView.findViewById(R.id.txtLinkTitle);
						setTextView(txtLinkTitle, up.Name, true,false);
						if(up.AppURL != null && !up.AppURL.isEmpty())
						{
							txtLinkTitle.setTag("openlink/" + up.AppURL);
							txtLinkTitle.setOnClickListener(listener);
						}

						TextView txtLinkContent = (TextView) appView.findViewById(R.id.txtLinkContent);
						setTextView(txtLinkContent, "<font color='#888888'>Platform:</font> " + up.Platform, true,false);
						txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.platform, 0, 0, 0);

						TextView txtLinkContent2 = (TextView) appView.findViewById(R.id.txtLinkContent2);
						
						if(up.DateReleaseL != 0)
						{
							setTextView(txtLinkContent2, Helper.time(up.DateReleaseL).sol2, true,false);
							txtLinkContent2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.events, 0, 0, 0);
						}

						TextView txtLinkContent3 = (TextView) appView.findViewById(R.id.txtLinkContent3);
						String price = "<font color='#888888'>Price:</font> ";
						// Price null, empty or exactly 0 gives Price: Free; any other value gets a
						// dollar prefix, so 4.99 becomes Price: $4.99. A value of 0.00 is not
						// caught by the equalsIgnoreCase check and shows as $0.00.
						price += up.Price == null || up.Price.isEmpty() || up.Price.equalsIgnoreCase("0") ? "" : "$";
						price += up.Price == null || up.Price.isEmpty() || up.Price.equalsIgnoreCase("0") ? "Free" : up.Price;
						setTextView(txtLinkContent3, price, true,false);
						txtLinkContent3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.price, 0, 0, 0);
						
						TextView description = ((TextView) appView.findViewById(R.id.txtLinkContent4));
						setTextView(description, up.Description,true,true);

						//Tags
						TagsWidget tagsWidget = ((TagsWidget) appView.findViewById(R.id.tags));
						// Application tags are filled under the application's Id with the
						// USER_APPLICATION kind.
						tagsWidget.fillView(up.ApplicationsTags, up.Id, TagsWidget.USER_APPLICATION);

						((ViewGroup) itemView).addView(appView);
					}
				}
				
				// The contact block appears when any one of the four sources has data; inside it,
				// each line is filled only for its own source.
				if((itemDetails.UserDetails.Website != null && !itemDetails.UserDetails.Website.isEmpty()) 
						|| itemDetails.UserDetails.PrivateMessengers.size() > 0 
						|| itemDetails.UserDetails.Emails.size() > 0 
						|| itemDetails.UserDetails.Phones.size() > 0 )
				{
					View infoHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) infoHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_info, 0, 0, 0);
					txtHeader.setText("Contact Information");
					
					((ViewGroup) itemView).addView(infoHeader);
					
					View infoView = mInflater.inflate(R.layout.listitem_profile_info, null);

					if(!ownProfile)
					{
						int paddingBottom = infoView.getPaddingBottom();
						int paddingTop = infoView.getPaddingTop();
						int paddingRight = infoView.getPaddingRight();
						int paddingLeft = infoView.getPaddingLeft();
						infoView.setBackgroundResource(R.drawable.border_bottom_white);
						infoView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					}
					
					// Lines left unfilled in listitem_profile_info keep the visibility the layout
					// gives them; filled lines are made visible explicitly.
					if(itemDetails.UserDetails.Website != null && !itemDetails.UserDetails.Website.isEmpty())
					{
						TextView txtWebsite = (TextView) infoView.findViewById(R.id.txtWebsite);
						String websites = "<font color='#888888'>Website:</font> ";
						websites += "<a href='openlink/"+ itemDetails.UserDetails.Website +"'>" +  itemDetails.UserDetails.Website +"</a>";
						
						setTextViewHTML(txtWebsite,websites,true);
						txtWebsite.setVisibility(View.VISIBLE);
					}
					
					size = itemDetails.UserDetails.Emails.size();
					if(size > 0)
					{
						TextView txtEmails = (TextView) infoView.findViewById(R.id.txtEmails);
						String emails = "<font color='#888888'>Email(s):</font> ";
						
						for(int i = 0; i < size; i++)
						{
							// Each address is wrapped in an openemail/ anchor, so a tap opens an
							// email chooser with that address as the recipient.
							emails += "<a href='openemail/"+ itemDetails.UserDetails.Emails.get(i).Email+"'><font color='#0095da'>" + itemDetails.UserDetails.Emails.get(i).Email + "</font></a>";
							if(i != size-1)
								emails += ", ";
						}
						setTextViewHTML(txtEmails, emails,true);

						txtEmails.setVisibility(View.VISIBLE);
					}
					
					size = itemDetails.UserDetails.Phones.size();
					if(size > 0)
					{
						TextView txtMobile = (TextView) infoView.findViewById(R.id.txtMobile);
						
						String mobiles = "";
						for(int i = 0; i < size; i++)
						{
							// Each number is followed by its type label in parentheses from
							// getPhoneType, for example a type 2 number shows (Work).
							mobiles += itemDetails.UserDetails.Phones.get(i).PhoneNumber + " ("+ getPhoneType(itemDetails.UserDetails.Phones.get(i).PhoneNumberType) +")";
							if(i != size-1)
								mobiles += ", ";
						}
						setTextView(txtMobile, "<font color='#888888'>Phone(s):</font> " +mobiles, true, false);
					}
					
					size = itemDetails.UserDetails.PrivateMessengers.size();
					if(size > 0)
					{
						TextView txtContacts = (TextView) infoView.findViewById(R.id.txtContacts);
						String contacts = "";
						for(int i = 0; i < size; i++)
						{
							// Starts with the messenger name, which becomes the link target; the
							// visible text is the messenger description.
							String messengerName = itemDetails.UserDetails.PrivateMessengers.get(i).PrivateMessengersName;
							if(itemDetails.UserDetails.PrivateMessengers.get(i).PrivateMessengersDescription.equals("Skype"))
								messengerName = "http://community.skype.com/t5/forums/searchpage/tab/user?q=" + messengerName;
							contacts += "<a href='openlink/"+ messengerName+"'><font color='#0095da'>" + itemDetails.UserDetails.PrivateMessengers.get(i).PrivateMessengersDescription + "</font></a>";
							if(i != size-1)
								contacts += ", ";
						}
						// The line is made visible before its text is set; setTextViewHTML itself
						// never changes visibility.
						txtContacts.setVisibility(View.VISIBLE);
						setTextViewHTML(txtContacts,"<font color='#888888'>Connect:</font> " + contacts, true);
					}
					
					((ViewGroup) itemView).addView(infoView);
				}

				break;
			// Company sections depend only on company data; the ownProfile flag is not checked and
			// the details are always drawn bordered.
			case 2://COMPANY
				//DETAILS
				if(itemDetails.CompanyDetails.CompanyInfo != null)
				{
					View detailsHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					detailsHeader.setPadding(0, 0, 0, 0);
					TextView txtHeader = (TextView) detailsHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.company_info, 0, 0, 0);
					txtHeader.setText("Company Information");
					
					((ViewGroup) itemView).addView(detailsHeader);
					
					View detailsView = mInflater.inflate(R.layout.listitem_company_profile, null);
					
					int paddingBottom = detailsView.getPaddingBottom();
					int paddingTop = detailsView.getPaddingTop();
					int paddingRight = detailsView.getPaddingRight();
					int paddingLeft = detailsView.getPaddingLeft();
					detailsView.setBackgroundResource(R.drawable.border_bottom_white);
					
					detailsView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					
					// Passing 1 keeps only the categories that have at least one non-empty level
					// id.
					String type = getCategoriesDescription(itemDetails.CompanyDetails.CompanyInfo.CompanyType, 1);

					//TEXTS
					if(!TextUtils.isEmpty(type))
					{
						TextView txtLinkContent2 = ((TextView) detailsView.findViewById(R.id.txtTitle));
						String txt =  "Type: <font color='#888888'>" + type + " </font> ";
						setTextView(txtLinkContent2, txt, true, false);
					}

					TextView description = ((TextView) detailsView.findViewById(R.id.txtCompanyDescription));
					// The company description is unescaped plain text that can be tapped to expand
					// or collapse.
					setTextView(description, itemDetails.CompanyDetails.CompanyInfo.Description,false,true);
					
					((ViewGroup) itemView).addView(detailsView);
				}
				
				//FIELDS OF SPECIALIZATION
				int sizeComp = itemDetails.CompanyDetails.CompanyFos.size();
				// Fields of specialization reuse the skills layout with its description hidden,
				// leaving only the tag flow.
				if(sizeComp > 0)
				{
					View fosHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) fosHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expertise, 0, 0, 0);
					txtHeader.setText("Fields of specialization");
					
					((ViewGroup) itemView).addView(fosHeader);
					
					View fosView = mInflater.inflate(R.layout.listitem_profile_skills, null);

					fosView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					((TextView) fosView.findViewById(R.id.txtDescription)).setVisibility(View.GONE);
					
					FlowLayout flow = (FlowLayout) fosView.findViewById(R.id.wdgFlow);
					for(int i=0; i<sizeComp; i++)
					{
						TextView tv = new TextView(mContext);
						tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
						tv.setTextColor(mContext.getResources().getColor(R.color.white));
						// Company fields are unescaped and then parsed as HTML, so entity-encoded
						// markup is rendered instead of shown literally; product fields below are
						// set as raw text.
						String fos = StringEscapeUtils.unescapeHtml4(itemDetails.CompanyDetails.CompanyFos.get(i));
						Spanned html = Html.fromHtml(fos);
						tv.setText(html);
						tv.setBackgroundResource(R.drawable.tags_blue);
						flow.addView(tv);
					}
					
					((ViewGroup) itemView).addView(fosView);
				}
				
				//CONTACT INFORMATION
				if(itemDetails.CompanyDetails.CompanyContact.size() > 0 
						|| itemDetails.CompanyDetails.CompanyEmails.size() > 0 
						|| itemDetails.CompanyDetails.CompanyPhones.size() > 0 )
				{
					// Company contact uses the same info layout as people but has no messenger
					// line, and its websites come from a list.
					View infoHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) infoHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contact_info, 0, 0, 0);
					txtHeader.setText("Contact Information");
					
					((ViewGroup) itemView).addView(infoHeader);
					
					View infoView = mInflater.inflate(R.layout.listitem_profile_info, null);

					int paddingBottom = infoView.getPaddingBottom();
					int paddingTop = infoView.getPaddingTop();
					int paddingRight = infoView.getPaddingRight();
					int paddingLeft = infoView.getPaddingLeft();
					infoView.setBackgroundResource(R.drawable.border_bottom_white);
					infoView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					
					
					sizeComp = itemDetails.CompanyDetails.CompanyContact.size();
					if(sizeComp > 0)
					{
						TextView txtWebsite = (TextView) infoView.findViewById(R.id.txtWebsite);
						
						String websites = "";
							for(int i = 0; i < sizeComp; i++)
							{
								// Every company website gets its own openlink/ anchor, joined by
								// commas.
								websites += "<a href='openlink/"+ itemDetails.CompanyDetails.CompanyContact.get(i).Website +"'>" + itemDetails.CompanyDetails.CompanyContact.get(i).Website + "</a>";
								if(i != sizeComp - 1)
									websites += ", ";
							}
						setTextViewHTML(txtWebsite, "<font color='#888888'>Website:</font> " + websites, true);
						txtWebsite.setVisibility(View.VISIBLE);
					}
					
					sizeComp = itemDetails.CompanyDetails.CompanyEmails.size();
					if(sizeComp > 0)
					{
						TextView txtEmails = (TextView) infoView.findViewById(R.id.txtEmails);
						String emails = "<font color='#888888'>Email(s):</font> ";
						for(int i = 0; i < sizeComp; i++)
						{
							emails += "<a href='openemail/"+ itemDetails.CompanyDetails.CompanyEmails.get(i).Email +"'><font color='#0095da'>" + itemDetails.CompanyDetails.CompanyEmails.get(i).Email + "</font></a>";
							if(i != sizeComp - 1 )
								emails += ", ";
						}
						setTextViewHTML(txtEmails, emails,true);

						txtEmails.setVisibility(View.VISIBLE);
					}
					
					sizeComp = itemDetails.CompanyDetails.CompanyPhones.size();
					if(sizeComp > 0)
					{
						TextView txtMobile = (TextView) infoView.findViewById(R.id.txtMobile);
						
						String mobiles = "";
						for(int i = 0; i < sizeComp; i++)
						{
							mobiles += itemDetails.CompanyDetails.CompanyPhones.get(i).PhoneNumber + " ("+ getPhoneType(itemDetails.CompanyDetails.CompanyPhones.get(i).PhoneNumberType) +")";
							if(i != sizeComp - 1)
								mobiles += ", ";
						}
						setTextView(txtMobile, "<font color='#888888'>Phone(s):</font> " + mobiles, true, false);
					}
					
					((ViewGroup) itemView).addView(infoView);
				}
				
				break;
			case 3://PRODUCT
				//DESCRIPTION
				if(itemDetails.ProductDetails.ProductInfo != null && itemDetails.ProductDetails.ProductInfo.Description != null && !itemDetails.ProductDetails.ProductInfo.Description.isEmpty())
				{
					// The product section needs ProductInfo to be non-null and its Description to
					// be non-empty.
					View infoHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					infoHeader.setPadding(0, 0, 0, 0);
					TextView txtHeader = (TextView) infoHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.company_info, 0, 0, 0);
					txtHeader.setText("Product Information");
					
					((ViewGroup) itemView).addView(infoHeader);
					
					View infoView = mInflater.inflate(R.layout.listitem_profile_description, null);

					int paddingBottom = infoView.getPaddingBottom();
					int paddingTop = infoView.getPaddingTop();
					int paddingRight = infoView.getPaddingRight();
					int paddingLeft = infoView.getPaddingLeft();
					infoView.setBackgroundResource(R.drawable.border_bottom_white);
					infoView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
					
					// Shown as plain unescaped text with tap-to-expand, as for the company
					// description.
					setTextView(((TextView) infoView.findViewById(R.id.txtDescription)), itemDetails.ProductDetails.ProductInfo.Description,false,true);
					
					((ViewGroup) itemView).addView(infoView);
				}
				
				//FIELDS OF SPECIALIZATION
				int sizeProd = itemDetails.ProductDetails.ProductFos.size();
				if(sizeProd > 0)
				{
					View fosHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
					TextView txtHeader = (TextView) fosHeader.findViewById(R.id.txtHeader);
					txtHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expertise, 0, 0, 0);
					txtHeader.setText("Fields of specialization");
					
					((ViewGroup) itemView).addView(fosHeader);
					
					View fosView = mInflater.inflate(R.layout.listitem_profile_skills, null);
					
					fosView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
					((TextView) fosView.findViewById(R.id.txtDescription)).setVisibility(View.GONE);
					
					FlowLayout flow = (FlowLayout) fosView.findViewById(R.id.wdgFlow);
					
					for(int i=0; i<sizeProd; i++)
					{
						TextView tv = new TextView(mContext);
						tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
						tv.setTextColor(mContext.getResources().getColor(R.color.white));
						// Product fields are set as given, with no HTML parsing or unescaping.
						tv.setText(itemDetails.ProductDetails.ProductFos.get(i));
						tv.setBackgroundResource(R.drawable.tags_blue);
						flow.addView(tv);
					}
					
					((ViewGroup) itemView).addView(fosView);
				}
				
				break;
			// Event and user group rows always add a header and a details view, so the
			// empty-profile footer is never shown for them.
			case 4://EVENT
				//DETAILS
				View detailsHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
				
				((TextView) detailsHeader.findViewById(R.id.txtHeader)).setText("Event Information");				

				((ViewGroup) itemView).addView(detailsHeader);
				
				// The image-and-descriptions layout is reused with its title hidden, leaving the
				// time line and the long description.
				View detailsView = mInflater.inflate(R.layout.listitem_profile_img_descriptions, null);
				
				int paddingBottom = detailsView.getPaddingBottom();
				int paddingTop = detailsView.getPaddingTop();
				int paddingRight = detailsView.getPaddingRight();
				int paddingLeft = detailsView.getPaddingLeft();
				detailsView.setBackgroundResource(R.drawable.border_bottom_white);
				detailsView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				
				//TEXTS
				((TextView) detailsView.findViewById(R.id.txtLinkTitle)).setVisibility(View.GONE);
				TextView txtLinkContent = ((TextView) detailsView.findViewById(R.id.txtLinkContent));
				// DateFromL is compared with null while DateToL is compared with 0, so the start
				// is an object value and a zero end date means there is no end time.
				if(item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.DateFromL != null)
				{
					String date = "<font color='#888888'>Time:</font> ";
					date += Helper.timeForEvent(item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.DateFromL);
					if(item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.DateToL != 0)
					{
						date += "<font color='#888888'> - </font>";
						date += Helper.timeForEvent(item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.DateToL);
					}
					
					date += Helper.timeZoneForEvent(item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.DateFromL);
					// The assembled markup is converted to plain text first, so the colored label
					// markup is dropped before setTextView parses the string again.
					setTextView(txtLinkContent, Html.fromHtml(date).toString(), true,false);
				}
				
				// Set after setTextView, so the time line stays at two lines even though it is not
				// expandable.
				txtLinkContent.setMaxLines(2);
				txtLinkContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				
				TextView description = ((TextView) detailsView.findViewById(R.id.txtLinkContent4));
				// The event's long description and tags go through Helper.parseString, and HTML
				// entities are then unescaped before display.
				String unescapeString = StringEscapeUtils.unescapeHtml4(Helper.parseString(item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.DescriptionLonger,true, true,true,item.UserLoggedInfo.PointedObjectInfo.PointedEventInfo.EventTags));
				// After this call the view's maximum is raised to Integer.MAX_VALUE, so the first
				// tap finds a value other than 2 and collapses it to two lines; later taps toggle
				// between 2 and 100.
				setTextView(description, unescapeString,true,true);

				((TextView) detailsView.findViewById(R.id.txtLinkContent4)).setMaxLines(Integer.MAX_VALUE);

				((ViewGroup) itemView).addView(detailsView);
				
				break;
			case 5://USER GROUP
				//DETAILS
				View uGDetailsHeader = mInflater.inflate(R.layout.listitem_profile_sectionheader, null);
				
				((TextView) uGDetailsHeader.findViewById(R.id.txtHeader)).setText("User Group Information");				

				((ViewGroup) itemView).addView(uGDetailsHeader);
				
				// The group description uses the plain description layout with the border
				// background and restored padding.
				View uGDetailsView = mInflater.inflate(R.layout.listitem_profile_description, null);
				
				int ugPaddingBottom = uGDetailsView.getPaddingBottom();
				int ugPaddingTop = uGDetailsView.getPaddingTop();
				int ugPaddingRight = uGDetailsView.getPaddingRight();
				int ugPaddingLeft = uGDetailsView.getPaddingLeft();
				uGDetailsView.setBackgroundResource(R.drawable.border_bottom_white);
				uGDetailsView.setPadding(ugPaddingLeft, ugPaddingTop, ugPaddingRight, ugPaddingBottom);
				
				//DESCRIPTION
				TextView ugDescription = ((TextView) uGDetailsView.findViewById(R.id.txtDescription));
				// Same pipeline as the event description: parseString with the group's tags, then
				// entity unescaping.
				String ugUnescapeString = StringEscapeUtils.unescapeHtml4(Helper.parseString(item.UserLoggedInfo.PointedObjectInfo.PointedCommunityInfo.Description, true, true,true,item.UserLoggedInfo.PointedObjectInfo.PointedCommunityInfo.Tags));
				setTextView(ugDescription, ugUnescapeString,true,true);
				
				((ViewGroup) itemView).addView(uGDetailsView);

				break;
		}
		
		// Reached for types 0 to 3 when every section was skipped, and for unknown types; a
		// placeholder with the profile_empty string is shown instead of a blank row.
		if(((ViewGroup) itemView).getChildCount() <= 0)
		{
			View footerEmpty = mInflater.inflate(R.layout.listitem_wall_empty, null);
			TextView txtEmpty = (TextView) footerEmpty.findViewById(R.id.txtEmpty);
			txtEmpty.setText(activity.getResources().getString(R.string.profile_empty));
			
			((ViewGroup) itemView).addView(footerEmpty);
		}

		return itemView;
	}
	
	/** Start, setting the words on a textView **/
	private void setTextView(final TextView textView, final String value,boolean html,boolean isExpendable)
	{
		// A null or empty value hides the view and returns early, so no text, links or click
		// handler are set; callers rely on this to drop empty lines.
		if((value == null || value.isEmpty()))
		{
			textView.setVisibility(View.GONE);
			return;
		}

		if(html)
		{
			// Each URLSpan from the HTML is swapped for a MelrerioClickableSpan, so taps go
			// through this class's routing and not the platform's default link handling.
			CharSequence sequence = Html.fromHtml(value);
			SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
			URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
			for(URLSpan span : urls)
				makeLinkClickable(strBuilder, span,true);

			textView.setText(strBuilder);
			// LinkMovementMethod is needed for the ClickableSpan taps to reach their onClick.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else
			textView.setText(StringEscapeUtils.unescapeHtml4(value));

		// Visibility is restored on every filled view, because the layout or an earlier pass may
		// have left it GONE.
		textView.setVisibility(View.VISIBLE);
		
		// Replaces any click listener already on the view; expandable views are meant to be tapped
		// anywhere, not only on links.
		if(isExpendable)
		{
			textView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Toggles between a two-line preview and a limit of one hundred lines; any
					// starting value other than 2 collapses to two lines on the first tap.
					if(textView.getMaxLines() == 2)
						textView.setMaxLines(100);
					else
						textView.setMaxLines(2);
				}
			});
		}
	}
	
	/** Start, setting the image on an ImageView **/
	private void setImageView(String url, ImageView imageView, FrameLayout parentView,DisplayImageOptions displayOptions)
	{
		// Leading and trailing spaces are removed, so an all-space URL counts as empty and hides
		// the image.
		url = url.trim();
		
		if(url ==null || url.isEmpty())
		{
			imageView.setVisibility(View.GONE);
			if(parentView != null)
				parentView.setVisibility(View.GONE);
			return;
		}
		
		// The loader fetches and sets the image using the given display options; the image and its
		// optional frame are made visible at once.
		mImageLoader.displayImage(url, imageView, displayOptions);
		imageView.setVisibility(View.VISIBLE);
				
		if(parentView != null)
			parentView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps the numeric phone type to a label: 1 Mobile, 2 Work, 3 Fax, 4 Other; any other value,
	 * including 0, also gives Mobile.
	 */
	private String getPhoneType(int type)
	{
		String phone = "";
		switch(type)
		{
			case 1:
				phone = "Mobile";
				break;
			case 2:
				phone = "Work";
				break;
			case 3:
				phone = "Fax";
				break;
			case 4:
				phone = "Other";
				break;
			default:
				phone = "Mobile"; 
				break;
		}
		return phone;
		
	}
	
	/**
	 * Parses a JSON array of category objects and joins their Category names with commas. Type 0
	 * keeps entries whose three level ids are all empty; type 1 keeps entries with at least one
	 * non-empty id; any other type returns an empty string.
	 */
	private String getCategoriesDescription(String categoryDescription,int type)
	{
		String cats = "";
		int len = categoryDescription.length();
		// An empty input skips parsing and returns an empty string.
		if (len > 0)
		{
			int numCategories = 0;
			try
			{
				JSONArray jsonArray = new JSONArray(categoryDescription);
				int jsonArrayLength = jsonArray.length();

				// Example: for entries A with IdCategoryL1 5 and B with all ids empty, type 0
				// returns B and type 1 returns A.
				if(type == 0)
				{
					int numType = 0;
					for (int i = 0; i < jsonArrayLength; i++)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						String IdCategoryL1 = obj.getString("IdCategoryL1");
						String IdCategoryL2 = obj.getString("IdCategoryL2");
						String IdCategoryL3 = obj.getString("IdCategoryL3");
						String Categories = obj.getString("Category");
						// numType counts accepted entries, so the separator goes before every name
						// except the first.
						if((IdCategoryL1 == null || IdCategoryL1.isEmpty()) && (IdCategoryL2 == null || IdCategoryL2.isEmpty()) && (IdCategoryL3 == null || IdCategoryL3.isEmpty()))
						{
							if (numType > 0)
								cats += ", ";
							cats += Categories;
							numType++;
						}
					}
				}
				else if (type == 1)
				{
					for (int i = 0; i < jsonArrayLength; i++)
					{
						JSONObject obj = jsonArray.getJSONObject(i);
						String IdCategoryL1 = obj.getString("IdCategoryL1");
						String IdCategoryL2 = obj.getString("IdCategoryL2");
						String IdCategoryL3 = obj.getString("IdCategoryL3");
						String Categories = obj.getString("Category");
						// The same separator rule, counted with numCategories.
						if((IdCategoryL1 != null && !IdCategoryL1.isEmpty()) || (IdCategoryL2 != null && !IdCategoryL2.isEmpty()) || (IdCategoryL3 != null && !IdCategoryL3.isEmpty()))
						{
							if (numCategories > 0)
								cats += ", ";
							cats += Categories;
							numCategories++;
						}
					}
				}
			}
			catch (Exception ee) {
			}
		}
		// Any JSON error, such as a missing key, is caught, and the names joined before the
		// failure are returned.
		return cats;
	}
	
	/**
	 * Swaps one URLSpan for a MelrerioClickableSpan over the same range and with the same flags,
	 * so the link text and span behaviour stay where they were.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor)
	{
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(),setColor);
		strBuilder.setSpan(clickable, start, end, flags);
		// The original span is removed so that only the custom span handles taps.
		strBuilder.removeSpan(span);
	}
	
	/**
	 * Parses the markup and converts every anchor into a routed clickable span; unlike
	 * setTextView, it never hides the view or changes its visibility.
	 */
	protected void setTextViewHTML(TextView text, String html, boolean setColor)
	{
		CharSequence sequence = Html.fromHtml(html);
		// If parsing gives empty text, the raw string is shown instead, so the view is not left
		// blank.
		if(TextUtils.isEmpty(sequence))
			sequence = html;
		
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls)
			makeLinkClickable(strBuilder, span,setColor);
		
		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Stores the raw href and decides what a tap does from the part before the first slash.
	 */
	private class MelrerioClickableSpan extends ClickableSpan
	{
		private String url;
		private boolean setColor;
		
		public MelrerioClickableSpan(String url,boolean setColor)
		{
			this.url = url;
			this.setColor = setColor;
		}
		
		@Override
		public void onClick(View view)
		{
			int slashIndex = url.indexOf("/");
			String tag = slashIndex >= 0 ? url.substring(0, slashIndex) : url;
			switch(tag)
			{
				case "openshareowner"://OWNER
					// Expects at least five slash-separated parts: the second is parsed as a UUID
					// after lowercasing, the third as an integer, and the fifth and fourth are
					// passed in that order before navigating to the pointed wall.
					String[] tags = url.split("/");
					globApp.setPointedShortInfo(Integer.parseInt(tags[2]), UUID.fromString(tags[1].toLowerCase()), tags[4], tags[3]);
					activity.navigate(MainActivityNavigation.wall_pointed_fragment);
					break;
				case "openlink"://LINK
					// Takes everything after the first slash, so a target that itself contains
					// slashes, such as a full URL, is kept whole.
					String link = url.substring(url.indexOf("/") + 1);
					if(!link.startsWith("http://") && !link.startsWith("https://"))
						link = "http://" + link;
					CustomTabActivityHelper.openCustomTab(activity, link);
					break;
				case "openemail"://EMAIL
					String email = url.substring(url.indexOf("/") + 1);
					// Builds an ACTION_SEND intent of type message/rfc822 with the address in
					// EXTRA_EMAIL and shows a chooser titled Send Email.
					final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
					activity.startActivity(Intent.createChooser(emailIntent, "Send Email"));
					break;
				default:
					if(url.startsWith("http://") || url.startsWith("https://"))
						CustomTabActivityHelper.openCustomTab(activity, url);
					break;
			}
			
		}
		
		/**
		 * Removes the underline for every routed link and applies the light_blue color only when
		 * setColor is true.
		 */
		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setUnderlineText(false);
			if(setColor)
				ds.setColor(activity.getResources().getColor(R.color.light_blue));
		}
	}
}

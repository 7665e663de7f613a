/*
 * Shows one poll. The poll comes either from data this fragment instance already holds, or from a
 * "GetPoll" request built from the poll id and values kept in the application object.
 * setupPollView fills ten fixed answer rows with each answer's text, vote count, a percentage bar
 * and the user's current vote, then wires the like/share/comment widget. A vote click changes the
 * counts locally, redraws the rows through redrawPollAnswers, and posts the vote in a background
 * task; if that post fails, the poll is reloaded through the empty-message retry. The shared
 * DataToSave holds the poll: load callbacks write it, and the view and vote code read it.
 * isFragmentActive stops callbacks from touching the UI after detach.
 */
package com.melrerio.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PollAnswerVotesActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.MelrerioClickableSpan;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PollAnswers;
import com.elrelix.models.PollListItem;
import com.elrelix.models.PollWrapper;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.requests.PollVoteSend;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PollFragment extends Fragment {



	/**
	 * Link colors, by index: 0 is used for plain links, hashtags and user references, 1 for
	 * company references and 2 for product references.
	 */
	private static String[] tagsColors = {"#0095da", "#d33929", "#8ab66b"};

	protected MelrerioApplication globApp = null;

	protected String IdPoll;

	/**
	 * Holds the poll and user info for this fragment instance; because it is a field, a rebuilt
	 * view of the same instance finds it through onRetainNonConfigurationInstance.
	 */
	protected DataToSave data;

	protected List<PollAnswerView> pollAnswers;

	protected ScrollView svPoll;

	protected CflWidget cflw;

	protected TextView txtEmpty;

	protected TextView pollTitle;

	protected TagsWidget txtTags;

	protected GifImageView progressLoader;

	/**
	 * Screen density, read in onCreateView, for converting dp to pixels.
	 */
	protected float scale;

	/**
	 * Session ticket captured when the view is created; the vote request sends this copy, not a
	 * fresh value from the application.
	 */
	protected String tiket;

	/**
	 * Cleared in onDetach; every asynchronous callback checks it first, because getActivity()
	 * returns null once the fragment is detached.
	 */
	private boolean isFragmentActive = true;

	@Override
	public void onDetach() {
		isFragmentActive = false;
		super.onDetach();
	}

	/**
	 * Measured pixel width of the first percentage area; every answer bar is sized as a share of
	 * it. It stays 0 until the runnable posted in onCreateView runs after layout.
	 */
	public int width = 0;
	RelativeLayout rlAnswerWidth;
	/**
	 * Set from the "isComment" argument; when true, the comments are opened once the poll view is
	 * built.
	 */
	private boolean isComment = false; 
	public PollAnswerVotesActivity _activity;
	/**
	 * Maps literal text keys to drawable ids; getIconsInText replaces each key found in the text
	 * with an image.
	 */
	private HashMap<String, Integer> IconsMap = new HashMap<String, Integer>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_poll, container, false);

		// The arguments must carry "idPoll"; "isComment" defaults to false when absent.
		IdPoll = getArguments().getString("idPoll");
		isComment = getArguments().getBoolean("isComment",false);
		// Show the Up button in the action bar.

		getActivity().setTitle("");
		// The cast requires the host activity to be a MainActivity; its action bar title view is
		// animated in from the right.
		TextView tvTitle = ((MainActivity) getActivity()).getActionBarTitleView();
		Animation myAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);

		((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvTitle.startAnimation(myAnimation);
		scale = getActivity().getApplication().getResources().getDisplayMetrics().density;
		pollTitle = (TextView)rootView.findViewById(R.id.pollTitle);
		txtEmpty = (TextView)rootView.findViewById(R.id.txtEmpty);
		svPoll = (ScrollView)rootView.findViewById(R.id.svPoll);
		progressLoader = (GifImageView)rootView.findViewById(R.id.progressLoader);
		cflw = (CflWidget)rootView.findViewById(R.id.pollCfl);
		pollAnswers = new ArrayList<PollAnswerView>();
		// Rows are kept in layout order 1 to 10, so list index i matches answer i of the poll; a
		// poll can show at most ten answers.
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont1),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck1),(TextView)rootView.findViewById(R.id.pollAnswerText1),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth1),(TextView)rootView.findViewById(R.id.pollAnswerPercentage1)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont2),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck2),(TextView)rootView.findViewById(R.id.pollAnswerText2),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth2),(TextView)rootView.findViewById(R.id.pollAnswerPercentage2)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont3),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck3),(TextView)rootView.findViewById(R.id.pollAnswerText3),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth3),(TextView)rootView.findViewById(R.id.pollAnswerPercentage3)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont4),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck4),(TextView)rootView.findViewById(R.id.pollAnswerText4),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth4),(TextView)rootView.findViewById(R.id.pollAnswerPercentage4)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont5),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck5),(TextView)rootView.findViewById(R.id.pollAnswerText5),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth5),(TextView)rootView.findViewById(R.id.pollAnswerPercentage5)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont6),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck6),(TextView)rootView.findViewById(R.id.pollAnswerText6),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth6),(TextView)rootView.findViewById(R.id.pollAnswerPercentage6)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont7),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck7),(TextView)rootView.findViewById(R.id.pollAnswerText7),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth7),(TextView)rootView.findViewById(R.id.pollAnswerPercentage7)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont8),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck8),(TextView)rootView.findViewById(R.id.pollAnswerText8),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth8),(TextView)rootView.findViewById(R.id.pollAnswerPercentage8)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont9),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck9),(TextView)rootView.findViewById(R.id.pollAnswerText9),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth9),(TextView)rootView.findViewById(R.id.pollAnswerPercentage9)));
		pollAnswers.add(new PollAnswerView((RelativeLayout)rootView.findViewById(R.id.pollAnswerCont10),(RadioButton)rootView.findViewById(R.id.pollAnswerCheck10),(TextView)rootView.findViewById(R.id.pollAnswerText10),(RelativeLayout)rootView.findViewById(R.id.pollAnswerWidth10),(TextView)rootView.findViewById(R.id.pollAnswerPercentage10)));

		txtTags = (TagsWidget)rootView.findViewById(R.id.txtTags);
		

		// Returns this instance's own data field: null on the first view creation, and the earlier
		// poll when the view is rebuilt for the same fragment.
		Object obj = onRetainNonConfigurationInstance();

		globApp = (MelrerioApplication) this.getActivity().getApplication();
		tiket = globApp.getTicket();
		rlAnswerWidth = (RelativeLayout)rootView.findViewById(R.id.rlpercentage1);
		// Measuring is deferred with post() because the view has no size until it has been laid
		// out.
		rlAnswerWidth.post(new Runnable() {
			@Override
			public void run() {
				width = rlAnswerWidth.getMeasuredWidth();
			}
		});

		Log.d("X","width" + width);

		if (obj != null) {
			// Recover data if has saved the last state
			data = (DataToSave) obj;

			// The user info saved with the poll is pushed back into the application so the rest of
			// the app sees the same state.
			globApp.setUserLoggedInfo(data.userLoggedInfo);

			if (data.poll != null) {
				// The description goes through link/hashtag/reference parsing and span conversion,
				// and toString() then drops all markup, so the title gets only the visible text.
				getActivity().setTitle(setTextViewHTML(postParseString(data.poll.Description,true,true,true,data.poll.ListOfTags),false).toString());
			}
			setupPollView();
		} else {
			data = new DataToSave();

			data.userLoggedInfo = globApp.getUserLoggedInfo();


			// LinkedHashMap keeps the parameters in insertion order; the same set is rebuilt in
			// the retry listener below, so any change must be made in both places.
			Map<String, String> ops = new LinkedHashMap<String, String>();

			ops.put("pollGuid", IdPoll);
			ops.put("pointedInt", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));

			ops.put("isActive", "true");
			ops.put("isDeleted", "false");

			ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("returnProfileInfo", "true");
			ops.put("ticket" , globApp.getTicket());

			LoadData<PollWrapper> poll = new LoadData<PollWrapper>(ops, false, (ActionBarActivity) getActivity());

			poll.execute("GetPoll", PollWrapper.class, new DataLoadedCallback<PollWrapper>() {

				@Override
				public void onDataLoaded(PollWrapper object, retrofit.client.Response response) {

					if(isFragmentActive){
						data.poll = object.Poll;
						data.userLoggedInfo = object.userLPData.UserLoggedInfo;

						// TextUtils.isEmpty also accepts null, so a missing description becomes ""
						// before postParseString calls replaceAll on it.
						if (data.poll != null && TextUtils.isEmpty(data.poll.Description)) {
							data.poll.Description = "";
						}

						if (data.poll != null) {
							getActivity().setTitle(setTextViewHTML(postParseString(data.poll.Description,true,true,true,data.poll.ListOfTags),false).toString());
						}

						globApp.setUserLoggedInfo(object.userLPData.UserLoggedInfo);

						setupPollView();
					}

				}

				@Override
				public void onDataLoadingError() {
					if(isFragmentActive){
						progressLoader.setVisibility(View.GONE);
						txtEmpty.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();    
					}

				}
			}, getActivity());

		}


		//Touching the empty message retries loading the poll from the server
		txtEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				txtEmpty.setVisibility(View.GONE);
				progressLoader.setVisibility(View.VISIBLE);


				// Same request as the first load. It runs when the user taps the empty message,
				// and also from a failed vote post through performClick.
				Map<String, String> ops = new LinkedHashMap<String, String>();

				ops.put("pollGuid", IdPoll);
				ops.put("pointedInt", globApp.getPointedId().toString());
				ops.put("pointedType", Integer.toString(globApp.getPointedType()));

				ops.put("isActive", "true");
				ops.put("isDeleted", "false");

				ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
				ops.put("pointedGuid", globApp.getPointedGuid().toString());
				ops.put("returnProfileInfo", "true");
				ops.put("ticket" , globApp.getTicket());

				LoadData<PollWrapper> poll = new LoadData<PollWrapper>(ops, false, (ActionBarActivity) getActivity());

				poll.execute("GetPoll", PollWrapper.class, new DataLoadedCallback<PollWrapper>() {

					@Override
					public void onDataLoaded(PollWrapper object, Response response) {
						if (!isFragmentActive) {
							return;
						}
						// On this path the title is set with Html.fromHtml straight from the
						// description, without the link and reference parsing used on the first
						// load.
						if (object.Poll != null) {
							if (TextUtils.isEmpty(object.Poll.Description)) {
								object.Poll.Description = "";
							}
							getActivity().setTitle(Html.fromHtml(object.Poll.Description));
						}
						data.poll = object.Poll;
						data.userLoggedInfo = object.userLPData.UserLoggedInfo;

						globApp.setUserLoggedInfo(object.userLPData.UserLoggedInfo);

						setupPollView();
					}

					@Override
					public void onDataLoadingError() {
						if (!isFragmentActive) {
							return;
						}
						progressLoader.setVisibility(View.GONE);
						txtEmpty.setVisibility(View.VISIBLE);
						Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();    
					}
				}, getActivity());
			}
		});

		// The screen name logged is the activity's current title; on the recovered path that is
		// the poll text set above.
		globApp.GALogScreen(getActivity().getTitle().toString());
		return rootView;
	}

	/**
	 * Requires data.poll to hold a question id; otherwise only the empty message is shown. The
	 * first loop fills one row per answer and the second hides the rows left over. For example,
	 * with 3 answers, rows 0 to 2 are shown and rows 3 to 9 are hidden.
	 */
	public void setupPollView() {
		progressLoader.setVisibility(View.GONE);
		if (data.poll != null && data.poll.UUIDQuestion != null) {
			svPoll.setVisibility(View.VISIBLE);
			// The trailing 11 is passed through to TagsWidget unchanged.
			txtTags.fillView(data.poll.ListOfTags, data.poll.IdObjectUUID, 11);
			setTextViewHTML( pollTitle , Helper.parseString(data.poll.Description, true, true, true, data.poll.ListOfTags), false);
			final int padding = (int) (5 * scale + 0.5f);
			int i = 0;
			for (i=0; i < data.poll.ListAnswers.size(); i++) {
				PollAnswerView answerView = pollAnswers.get(i);
				final PollAnswers answer = data.poll.ListAnswers.get(i);
				answerView.pollAnswerCont.setVisibility(View.VISIBLE);
				answerView.pollAnswerText.setText(Html.fromHtml(answer.ADescription));
				// The label shows the count and the rounded percentage. For example, VoteCount 3
				// with 66.7 percent gives "3 (67%)".
				answerView.pollAnswerPercentage.setText(answer.VoteCount + " (" + String.format("%.0f", answer.VotePercentage) + "%)");
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerView.pollAnswerWidth.getLayoutParams();
				// The bar width is the percentage of the measured width. For example, 50 percent
				// of 600 px gives 300 px.
				lp.width = (int) ((answer.VotePercentage * width) / 100);
				answerView.pollAnswerWidth.setLayoutParams(lp);
				if (answer.Vote == 1) {
					answerView.pollAnswerCheck.setChecked(true);
				} else {
					answerView.pollAnswerCheck.setChecked(false);
				}
				// The vote click listener reads tag1 to find the row index and tag2 as the answer
				// id it sends to the server.
				answerView.pollAnswerCheck.setTag(R.string.tag1, i);
				answerView.pollAnswerCheck.setTag(R.string.tag2, answer.IdQuestionAnswer);
				answerView.pollAnswerCheck.setTag(R.string.tag3, answer.IdQuestionAnswerVotes);

				//Opens the list of voters of this answer
				View.OnClickListener listnr = new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent mIntent = new Intent(getActivity(), PollAnswerVotesActivity.class);
						mIntent.putExtra("IdQuestionAnswer", answer.IdQuestionAnswer.toString());
						getActivity().startActivity(mIntent);

					}
				};

				// The voters list opens only from rows that have at least one vote.
				if (answer.VoteCount != null && answer.VoteCount > 0) {
					answerView.pollAnswerPercentage.setOnClickListener(listnr);
				}

				// The listener captures data.poll, so a vote always updates the poll object that
				// was current when the rows were built.
				hookUpPollViewVoteEvents(answerView.pollAnswerCheck,data.poll);
			}

			for (i = data.poll.ListAnswers.size(); i < 10; i++) {
				pollAnswers.get(i).pollAnswerCont.setVisibility(View.GONE);
			}

			// The question id is passed twice, in the first and the last position of the
			// constructor.
			CflDto cflD = new CflDto(data.poll.UUIDQuestion ,data.poll.IdUser ,EnumObjectTypes.questions.getValue(), globApp.getTicket().toString(), data.poll.IsLiked,
					null,null, data.poll.CountLikes,data.poll.ShareCount,data.poll.CountComments,data.poll.UUIDQuestion);
			cflD.typeOfPost = 9;//poll
			cflw.setSolApp(globApp);
			cflw.setWgtData(cflD);
			cflw.setBtnLikeCountWid(data.poll.CountLikes, true);
			cflw.setBtnLikeWidState(data.poll.IsLiked, true);

			cflw.setBtnShareCounterWid(data.poll.ShareCount, true);
			cflw.setBtnShareWid_Visibility(true);

			cflw.setBtnCommentWid_Visibility(true);
			cflw.setBtnCommentCountWid(data.poll.CountComments, true);
			// Runs after the comment count and visibility are set, so the widget opens its
			// comments with its data already in place.
			if(isComment){
				// Cleared once opened, so a reload or a rebuilt view does not open the comments again.
				isComment = false;
				getArguments().putBoolean("isComment", false);
                cflw.callCommentClick();
			}

			// Each callback changes the counters stored in data.poll and then updates the widget,
			// so a rebuilt view shows the changed numbers. For example, doLike on a liked poll
			// with 5 likes leaves 4 likes and not liked.
			cflw.setCallBacks(new iCFLCallback() {
				@Override
				public void doLike() {
					if (data.poll.IsLiked) {
						data.poll.CountLikes--;
					} else {
						data.poll.CountLikes++;
					}
					data.poll.IsLiked = !data.poll.IsLiked;
					cflw.setBtnLikeCountWid(data.poll.CountLikes, true);
					cflw.setBtnLikeWidState(data.poll.IsLiked, true);
				}

				@Override
				public void doShare(int delt) {
					// delt is added as given, so a negative value lowers the count.
					data.poll.ShareCount += delt;
					cflw.setBtnShareCounterWid(data.poll.ShareCount, true);
				}

				@Override
				public void doComment(int delt) {
					data.poll.CountComments += delt;
					cflw.setBtnCommentCountWid(data.poll.CountComments, true);
				}
			});
		} else {
			txtEmpty.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Converts HTML to spans and replaces every URLSpan with a MelrerioClickableSpan over the
	 * same range.
	 */
	protected SpannableStringBuilder setTextViewHTML(String html , boolean isaddColor)
	{
		// Unlike the TextView overload, this one adds no icons and sets no view; it only returns
		// the text with clickable links.
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls)
		{
			makeLinkClickable(strBuilder, span,isaddColor);
		}
		return strBuilder;
	}

	/**
	 * The new span reuses the start, end and flags of the URLSpan, and the URLSpan is then
	 * removed, so only the MelrerioClickableSpan handles clicks on that range.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span , boolean isaddColor)
	{
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(),isaddColor, globApp);
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	//makes the links in the html clickable, adds the icons and shows the result in the text view
	protected void setTextViewHTML(TextView text, String html , boolean isaddColor)
	{

		if(html != null){

			CharSequence sequence = Html.fromHtml(html);

			// When the HTML yields no visible text, the raw string is shown instead, so the view
			// is not left blank.
			if(TextUtils.isEmpty(sequence)){
				sequence = html;
			}

			SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
			URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

			for(URLSpan span : urls)
			{
				makeLinkClickable(strBuilder, span,isaddColor);
			}
			Spannable spanned = getIconsInText(strBuilder);
			text.setText(spanned);
			// LinkMovementMethod is what passes taps in the TextView to the clickable spans.
			text.setMovementMethod(LinkMovementMethod.getInstance());

		}

	}

	/**
	 * Scans for ':' and, at each one, tries every key in HashMap order; the first key that matches
	 * there gets an ImageSpan, and the scan skips past it. For example, a 7-character key at index
	 * 3 covers 3 to 10, i becomes 9, and the loop continues at 10. The builder passed in is
	 * changed and returned.
	 */
	public Spannable getIconsInText(SpannableStringBuilder content){
		if(IconsMap.size()>0) {
			for (int i = 0; i < content.length(); i++) {
				if (Character.toString(content.charAt(i)).equals(":")) {
					for (Map.Entry<String, Integer> entry : IconsMap.entrySet()) {
						int repLarg = entry.getKey().length();
						// Skips keys that would run past the end of the text, so subSequence stays
						// in range.
						if (i + repLarg <= content.length()) {
							String subStr = content.subSequence(i, i + repLarg).toString();
							if (subStr.equals(entry.getKey())) {
								content.setSpan(new ImageSpan(getContext(), entry.getValue()), i, i + repLarg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								i += repLarg - 1;
								break;
							}
						}
					}
				}
			}
		}

		return content;
	}


	/**
	 * Wraps the links, hashtags and references in a text into colored html links
	 * @param txtData
	 * @return a string with tags
	 */
	public static String postParseString(String txtData, boolean isLink, boolean isHashTag, boolean isReference, List<MelrerioTag> listTags)
	{
		// Runs in this order: links, then hashtags (applied to the already-wrapped text), then
		// references.
		String data=txtData;
		if(isLink)
		{
			//link
			data = data.replaceAll("(?:(?:http|https):\\/\\/)?(?:[a-zA-Z0-9]{1}[-a-zA-Z0-9.]+\\.[a-zA-Z]{2,4})(?:\\/[-a-zA-Z0-9@:;%_\\+.~#?&/=])*[#?]*[-a-zA-Z0-9@:;%_\\+.~#?&/=\"]*", "<a href='openlink/$0'>"+"<font color='"+tagsColors[0]+"'>$0</font></a>");
		}
		if(isHashTag)
		{
			//hashtag
			data = data.replaceAll("([ \\t\\n\\f\\r]+#|^#)[^\\s]+", "<a href='openhashtag/$0'>"+"<font color='"+tagsColors[0]+"'>$0</font></a>");
		}
		if(isReference)
		{

			data = parseReferences(data,listTags);
		}


		return data;
	}

	/**
	 * replaces the tags within a text into a string with clickable , colored tags Symbol
	 * @param txtData
	 * @param listTags
	 * @return
	 */
	private static String parseReferences(String txtData, List<MelrerioTag> listTags) {
		// appendReplacement and appendTail copy the text between matches unchanged and put
		// getReplacement's result in place of each reference.
		StringBuffer b = new StringBuffer();

		// Matches a reference of the form '@' then '[[' then an 8-4-4-4-12 lowercase hex-style id,
		// then ']' '[' then any text without ']', then ']]'.
		String REGEX = "@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]";

		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(txtData);
		while(m.find()){
			m.appendReplacement(b, getReplacement(m,listTags));
		}
		m.appendTail(b);
		return b.toString();
	}

	/**
	 * returns a clickable, colored link for the referenced tag, or an empty string if no tag matches
	 * @param m
	 * @param listTags
	 * @return
	 */
	private static String getReplacement(Matcher m, List<MelrerioTag> listTags) {

		String word = m.group(0);

		StringBuilder b = new StringBuilder();
		// All square brackets are removed and the text after '@' is taken as the id to look up.
		String[] refs = word.replaceAll("[\\]\\[]", "").split("@");
		String targetTagId = refs[1];


		MelrerioTag tag;

		// A null tag list counts as empty, so the reference is replaced by an empty string and
		// disappears from the text.
		int loopLen = (listTags != null ? listTags.size() : 0); 
		for(int i = 0; i < loopLen; i++){
			tag = listTags.get(i);
			// Only tags marked as references are compared; the first one that matches ends the
			// search.
			if(!tag.IsReference){
				continue;
			}

			// Owner type 1 is compared by IdUserGuid, 2 by IdCompanyGuid and 3 by IdProductGuid,
			// ignoring case; each produces a "~reference~" link with its own color.
			if(tag.TagOwnerType == 1 && tag.IdUserGuid.equalsIgnoreCase(targetTagId)){
				b.append("<a href='~reference~"+tag.IdUserGuid + "'>" + "<font color='"+tagsColors[0]+"'>" + tag.FullName + "</font></a>");
				break;
			}else if(tag.TagOwnerType == 2 && tag.IdCompanyGuid.toString().equalsIgnoreCase(targetTagId)){
				b.append("<a href='~reference~"+tag.IdCompanyGuid + "'>" + "<font color='"+tagsColors[1]+"'>" + tag.FullName + "</font></a>");
				break;
			}else if(tag.TagOwnerType == 3 && tag.IdProductGuid.toString().equalsIgnoreCase(targetTagId)){
				b.append("<a href='~reference~"+tag.IdProductGuid + "'>" + "<font color='"+tagsColors[2]+"'>" + tag.FullName + "</font></a>");
				break;
			}
		}

		return b.toString();
	}

	/**
	 * Repeats the row loop of setupPollView without the tags or the like/comment widget. The vote
	 * listener calls it to show the counts it has just changed, and the bars still use the width
	 * field.
	 */
	public void redrawPollAnswers(float scale, DataToSave data, List<PollAnswerView> pollAnswers) {
		final int padding = (int) (5 * scale + 0.5f);
		int i = 0;
		for (i=0; i < data.poll.ListAnswers.size(); i++) {
			PollAnswerView answerView = pollAnswers.get(i);
			final PollAnswers answer = data.poll.ListAnswers.get(i);
			answerView.pollAnswerCont.setVisibility(View.VISIBLE);
			answerView.pollAnswerText.setText(Html.fromHtml(answer.ADescription));
			answerView.pollAnswerPercentage.setText(answer.VoteCount + " (" + String.format("%.0f", answer.VotePercentage) + "%)");
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerView.pollAnswerWidth.getLayoutParams();
			lp.width = (int) ((answer.VotePercentage * width) / 100);
			answerView.pollAnswerWidth.setLayoutParams(lp);
			if (answer.Vote == 1) {
				answerView.pollAnswerCheck.setChecked(true);
			} else {
				answerView.pollAnswerCheck.setChecked(false);
			}
			answerView.pollAnswerCheck.setTag(R.string.tag1, i);
			answerView.pollAnswerCheck.setTag(R.string.tag2, answer.IdQuestionAnswer);
			answerView.pollAnswerCheck.setTag(R.string.tag3, answer.IdQuestionAnswerVotes);

			//Opens the list of voters of this answer
			View.OnClickListener listnr = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent mIntent = new Intent(getActivity(), PollAnswerVotesActivity.class);
					mIntent.putExtra("IdQuestionAnswer", answer.IdQuestionAnswer.toString());
					getActivity().startActivity(mIntent);

				}
			};

			if (answer.VoteCount != null && answer.VoteCount > 0) {
				answerView.pollAnswerPercentage.setOnClickListener(listnr);
			}

			hookUpPollViewVoteEvents(answerView.pollAnswerCheck,data.poll);
		}

		for (i = data.poll.ListAnswers.size(); i < 10; i++) {
			pollAnswers.get(i).pollAnswerCont.setVisibility(View.GONE);
		}
	}

	/**
	 * Both branches require that the clicked answer is not already the user's vote, so clicking
	 * the current answer changes no counts but still sends the request. An earlier vote is moved,
	 * which keeps the total the same. For example, with counts 3 and 1 and a total of 4, moving
	 * the vote gives 2 and 2, which is 50 percent each. A first vote raises the total of every
	 * answer. For example, with counts 2 and 1 and a total of 3, voting for the first gives 3 and
	 * 1 of 4, which is 75 and 25 percent.
	 */
	public void hookUpPollViewVoteEvents(RadioButton cb,final PollListItem poll) {

		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				RadioButton checkBox = (RadioButton) view;
				// The row index is read from tag1, which setupPollView or redrawPollAnswers set on
				// this button.
				Integer answerIndex = (Integer) checkBox.getTag(R.string.tag1);

				Boolean voted = false;
				if (checkBox.isChecked()) {
					if (poll.ListAnswers.get(answerIndex).Vote != 1) { //if the clicked answer is not already the user's vote
						for (int i=0; i < poll.ListAnswers.size(); i++) { //loop into the items and find out if user has voted the list
							if (poll.ListAnswers.get(i).Vote == 1) {
								voted = true;
							}
						}
						if (voted) { //if user has voted before
							for (int i = 0; i < poll.ListAnswers.size(); i++) { //move the vote to the new answer
								PollAnswers answer = poll.ListAnswers.get(i);
								if (i == answerIndex) { //new one
									answer.Vote = 1;
									answer.VoteCount++;
								} else if (answer.Vote == 1) { //previously voted
									answer.Vote = 0;
									answer.VoteCount--;
								}
								//Avoid dividing by zero
								if (answer.TotalNumberOfVotes == 0) {
									answer.VotePercentage = 0f;
								} else {
									answer.VotePercentage = ((float) answer.VoteCount / (float) answer.TotalNumberOfVotes) * 100;
								}
							}
						} else {
							for (int i = 0; i < poll.ListAnswers.size(); i++) { //first vote: count it and raise the total of every answer
								PollAnswers answer = poll.ListAnswers.get(i);
								if (i == answerIndex) { //new one
									answer.Vote = 1;
									answer.VoteCount++;
								}
								// Each answer keeps its own copy of the total, so every answer's
								// total must be raised here.
								answer.TotalNumberOfVotes++;
								answer.VotePercentage = (answer.VoteCount / (float) answer.TotalNumberOfVotes) * 100;
							}
						}
					}
				}

				//post to server
				Integer[] param_server = {(Integer) checkBox.getTag(R.string.tag2), checkBox.isChecked() ? 1 : 0 };

				// The rows are redrawn from the local counts before the request; if the request
				// fails the poll is loaded again from the server.
				redrawPollAnswers(scale, data, pollAnswers);

				// The request runs off the main thread. It returns null on a RetrofitError and ""
				// on success, and onPostExecute on the main thread uses that to decide whether to
				// reload.
				new AsyncTask<Integer, Void, String>() {
					@Override
					protected String doInBackground(Integer... params) {

						ServiceCalls sc = RestAPIFactory.getRestService();

						PollVoteSend pvs = new PollVoteSend();
						pvs.IdAnswerVotes = null;
						pvs.IdAnswers = params[0];
						pvs.IdCompany = null;
						pvs.IdProduct = null;
						pvs.IsDeletedField = (params[1] == 0);
						pvs.ticket = tiket;

						try {
							sc.PollVote(pvs);

						} catch (RetrofitError e) {
							if (e.getResponse() != null) {
								Integer httpCode = e.getResponse().getStatus();
							}
							return null;
						}
						return "";
					}

					@Override
					protected void onPostExecute(String result) {
						if (result == null && isFragmentActive) {
							Toast.makeText(getActivity(), "Your vote could not be saved. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
							// The tap on the empty message reuses the retry listener, so the poll
							// is fetched again and the counts changed locally are replaced by the
							// server's.
							txtEmpty.performClick();
						}
					}
				}.execute(param_server);

				// The application object gets a reference to the same answer list, so later local
				// changes are visible there too.
				globApp.ListAnswers = poll.ListAnswers;
			}

		});
	}

	/**
	 * Holds the five views of one answer row: the container whose visibility is toggled, the radio
	 * button, the answer text, the bar whose width shows the percentage, and the count label.
	 */
	private class PollAnswerView {

		public RelativeLayout pollAnswerCont;
		public RadioButton pollAnswerCheck;
		public TextView pollAnswerText;
		public RelativeLayout pollAnswerWidth;
		public TextView pollAnswerPercentage;

		public PollAnswerView(RelativeLayout pollAnswerCont, RadioButton pollAnswerCheck, TextView pollAnswerText, RelativeLayout pollAnswerWidth, TextView pollAnswerPercentage) {
			this.pollAnswerCont = pollAnswerCont;
			this.pollAnswerCheck = pollAnswerCheck;
			this.pollAnswerText = pollAnswerText;
			this.pollAnswerWidth = pollAnswerWidth;
			this.pollAnswerPercentage = pollAnswerPercentage;
		}
	}

	/**
	 * Called only from onCreateView in this class; it returns the fragment's own field, so it
	 * reflects whatever an earlier view of this instance loaded.
	 */
	public Object onRetainNonConfigurationInstance() {
		return data;
	}

	/**
	 * State that outlives a single view: the poll, whose counters the vote and like handlers
	 * change in place, and the logged-in user info returned with it.
	 */
	private class DataToSave {
		PollListItem poll;
		UserLoggedInfo userLoggedInfo;
	}
}

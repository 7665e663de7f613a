/*
 * Shows the answers to one question in a list, loaded from the "GetAnswers" service into a
 * QuestionAnswersListAdapter, and reloads page 1 on swipe-to-refresh. onCreateView builds the view
 * and then does one of two things: it reuses the DataToSave state handed back by
 * onRetainNonConfigurationInstance, or it starts a fresh load. The first-load and refresh
 * callbacks both update the shared loading and hasMore flags, the "load more" footer and the
 * empty-text view. A result with fewer than 20 answers is treated as the last page.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.QuestionAnswersListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.QuestionAnswersWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class QuestionAnswersFragment extends Fragment {
	protected GifImageView progressBarce;
	protected SwipeRefreshLayout swiperefresh;
	protected ListView questionLv;
	protected MelrerioApplication globApp = null;
	/**
	 * Holds the adapter, user info and flags so they outlive a rebuild of this fragment's view;
	 * onRetainNonConfigurationInstance returns this same object.
	 */
	protected DataToSave data;
	/**
	 * Read from the "idQuestion" argument and sent as sIdQAQuestion with every request.
	 */
	protected String IdQuestion;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_question_answers,
				container, false);
		// getArguments returns null if no arguments were set, so the creator must supply a Bundle
		// or this line throws a NullPointerException.
		this.IdQuestion = this.getArguments().getString("idQuestion");
		// data is null the first time this instance builds its view, so the else branch creates
		// fresh state; a later onCreateView on the same instance gets the previous state back.
		final Object retained = this.onRetainNonConfigurationInstance();
		this.globApp = (MelrerioApplication) this.getActivity()
				.getApplication();
		if (retained != null) {
			this.data = (DataToSave) retained;
			// Puts the retained user info back into the application object so both agree.
			this.globApp.setUserLoggedInfo(this.data.userLoggedInfo);
			this.data.loading = false;
		} else {
			this.data = new DataToSave();
			this.data.userLoggedInfo = this.globApp.getUserLoggedInfo();
			this.data.loading = true;
			this.data.hasMore = true;
		}
		// Comparing intValue values compares the numbers rather than the Integer object
		// references.
		if (this.globApp.getPointedType() == 1
				&& this.globApp.getPointedId().intValue() == this.data.userLoggedInfo.Id.intValue()) {
			this.getActivity().setTitle("Question and Answers");
		} else {
			this.getActivity().setTitle(
					this.globApp.getPointedFullName()
							+ "'s Questions and Answers");
		}
		// These casts need the host activity to be MainActivity, otherwise a ClassCastException is
		// thrown.
		final TextView title = ((MainActivity) this.getActivity())
				.getActionBarTitleView();
		final Animation fade = AnimationUtils.loadAnimation(
				this.getActivity(), R.anim.enter_from_right);
		((MainActivity) this.getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		title.startAnimation(fade);
		this.progressBarce = (GifImageView) view
				.findViewById(R.id.progressBarQAA);
		this.swiperefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefresh);
		this.questionLv = (ListView) view.findViewById(R.id.listQAA);
		this.swiperefresh.setColorSchemeResources(R.color.light_blue);
		// The footer is added as non-selectable and stays only while more answers may exist.
		final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
		this.questionLv.addFooterView(footer, null, false);
		// In the reuse path no request is made: the kept adapter is reattached, the footer is
		// dropped if hasMore is false, and the empty text is shown if that adapter holds no items.
		if (retained != null) {
			this.questionLv.setAdapter(this.data.questionsAdapter);
			this.progressBarce.setVisibility(View.GONE);
			if (this.data.hasMore == false) {
				this.questionLv.removeFooterView(footer);
				if (this.data.questionsAdapter.getCount() == 0) {
					((TextView) view.findViewById(R.id.txtEmpty))
							.setVisibility(View.VISIBLE);
				}
			}
			this.data.loading = false;
		} else {
			this.data.loading = true;
			this.data.questionsAdapter = new QuestionAnswersListAdapter(
					this.getActivity());
			// Request parameters; LinkedHashMap keeps them in insertion order. Only page "1" is
			// requested here.
			final Map<String, String> ops = new LinkedHashMap<String, String>();

			final Map<String, String> list = ops;
			list.put("pointedGuid", this.globApp.getPointedGuid().toString());
			list.put("pointedInt", this.globApp.getPointedId().toString());
			list.put("pointedType",
					Integer.toString(this.globApp.getPointedType()));
			list.put("sIdQAQuestion", this.IdQuestion);
			list.put("ticket", this.globApp.getTicket());
			list.put("page", "1");
			list.put("returnProfileInfo", "true");
			new LoadData<QuestionAnswersWrapper>(ops, false,
					(ActionBarActivity) this.getActivity()).execute(
					"GetAnswers", QuestionAnswersWrapper.class,
					new DataLoadedCallback<QuestionAnswersWrapper>() {
						@Override
						public void onDataLoaded(
								final QuestionAnswersWrapper result,
								final Response response) {
							QuestionAnswersFragment.this.progressBarce
									.setVisibility(View.GONE);
							// Answers are appended to the adapter before it is attached to the
							// list.
							QuestionAnswersFragment.this.data.questionsAdapter
									.addAll(result.ListAnswers);

							QuestionAnswersFragment.this.data.questionsAdapter
									.setSolApp(QuestionAnswersFragment.this.globApp);
							QuestionAnswersFragment.this.questionLv
									.setAdapter(QuestionAnswersFragment.this.data.questionsAdapter);
							// For example, 7 answers remove the footer and set hasMore false; 0
							// answers also show the empty text; 20 answers leave the footer and
							// hasMore true.
							if (result.ListAnswers.size() < 20) {
								QuestionAnswersFragment.this.questionLv
										.removeFooterView(footer);
								QuestionAnswersFragment.this.data.hasMore = false;
								if (result.ListAnswers.size() == 0) {
									((TextView) view
											.findViewById(R.id.txtEmpty))
											.setVisibility(View.VISIBLE);
								}
							}
							QuestionAnswersFragment.this.data.loading = false;

						}

						// On failure the adapter is still attached so the list stays usable, and
						// the footer is removed with hasMore false so no further page is offered.
						@Override
						public void onDataLoadingError() {

							QuestionAnswersFragment.this.progressBarce
									.setVisibility(View.GONE);
							QuestionAnswersFragment.this.data.questionsAdapter
									.setSolApp(QuestionAnswersFragment.this.globApp);
							QuestionAnswersFragment.this.questionLv
									.setAdapter(QuestionAnswersFragment.this.data.questionsAdapter);
							QuestionAnswersFragment.this.questionLv
									.removeFooterView(footer);
							QuestionAnswersFragment.this.data.hasMore = false;
							Toast.makeText(
									QuestionAnswersFragment.this.getActivity(),
									"There was an error. Please check your Internet Connection and try again",
									Toast.LENGTH_LONG).show();
							QuestionAnswersFragment.this.data.loading = false;

						}
					}, this.getActivity());
		}
		this.swiperefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Flags are reset before the request so the callbacks start from a known
						// state.
						QuestionAnswersFragment.this.data.hasMore = true;
						QuestionAnswersFragment.this.data.loading = true;
						final Map<String, String> ops = new LinkedHashMap<String, String>();
						final Map<String, String> list = ops;
						list.put("pointedGuid",
								QuestionAnswersFragment.this.globApp
										.getPointedGuid().toString());
						list.put("pointedInt", QuestionAnswersFragment.this.globApp.getPointedId()
								.toString());
						list.put("pointedType", Integer.toString(QuestionAnswersFragment.this.globApp.getPointedType()));
						list.put("sIdQAQuestion", QuestionAnswersFragment.this.IdQuestion);
						list.put("ticket", QuestionAnswersFragment.this.globApp.getTicket());
						list.put("page", "1");
						list.put("returnProfileInfo", "true");
						new LoadData<QuestionAnswersWrapper>(
								ops,
								true,
								(ActionBarActivity) QuestionAnswersFragment.this
										.getActivity())
								.execute(
										"GetAnswers",
										QuestionAnswersWrapper.class,
										new DataLoadedCallback<QuestionAnswersWrapper>() {
											@Override
											public void onDataLoaded(
													final QuestionAnswersWrapper result,
													final Response response) {
												// Clearing first makes the refreshed page replace
												// the old rows instead of being added to them.
												QuestionAnswersFragment.this.data.questionsAdapter
														.clear();
												QuestionAnswersFragment.this.data.questionsAdapter
														.addAll(result.ListAnswers);
												// The footer is removed every time and re-added only
												// for a full page, so a refresh never adds it twice;
												// the empty text is also hidden here and reshown
												// only for 0 answers.
												QuestionAnswersFragment.this.questionLv
														.removeFooterView(footer);
												((TextView) view
														.findViewById(R.id.txtEmpty))
														.setVisibility(View.GONE);
												// Same rule as the first load: e.g. 12 answers leave
												// the footer off and set hasMore false.
												if (result.ListAnswers.size() < 20) {
													QuestionAnswersFragment.this.data.hasMore = false;
													if (result.ListAnswers
															.size() == 0) {
														((TextView) view
																.findViewById(R.id.txtEmpty))
																.setVisibility(View.VISIBLE);
													}
												} else {
													QuestionAnswersFragment.this.questionLv
															.addFooterView(
																	footer,
																	null, false);
												}
												QuestionAnswersFragment.this.data.loading = false;
												// Stops the refresh spinner once the list is
												// updated.
												QuestionAnswersFragment.this.swiperefresh
														.setRefreshing(false);

											}

											@Override
											public void onDataLoadingError() {

												// On a refresh failure the current rows, footer and
												// hasMore flag are left as they were.
												Toast.makeText(
														QuestionAnswersFragment.this
																.getActivity(),
														"There was an error. Please check your Internet Connection and try again",
														Toast.LENGTH_LONG)
														.show();
												QuestionAnswersFragment.this.data.loading = false;
												// Stops the spinner after a 100 ms delay, posted to
												// a Handler on the calling thread's looper.
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		QuestionAnswersFragment.this.swiperefresh
																				.setRefreshing(false);

																	}
																}, 100);
											}
										},
										QuestionAnswersFragment.this
												.getActivity());
					}
				});
		// Logs the screen under the title chosen above.
		this.globApp.GALogScreen(this.getActivity().getTitle().toString());
		return view;
	}

	/**
	 * Not a Fragment override; onCreateView calls it directly, and it returns the live DataToSave
	 * object itself.
	 */
	public Object onRetainNonConfigurationInstance() {
		return this.data;
	}

	/**
	 * An inner class, so each instance keeps a reference to the fragment that created it.
	 */
	private class DataToSave {
		QuestionAnswersListAdapter questionsAdapter;
		UserLoggedInfo userLoggedInfo;
		boolean loading, hasMore;
	}
}

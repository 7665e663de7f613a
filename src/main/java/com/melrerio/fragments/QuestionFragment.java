/*
 * Shows one Q&A question, fetched by the id passed in the fragment arguments. onCreateView binds
 * the views, then either reuses the data already held by this instance or sends a
 * "GetQuestionView" request built from session values on the application object. On success the
 * returned header and user info go into the DataToSave holder before setupQuestionView runs. On
 * failure the empty view becomes a tap-to-retry button that sends the same request again.
 * setupQuestionView renders the title and description in a WebView and fills the owner and solver
 * links, the tags and the share, comment, follow and answers widgets. Their callbacks edit the
 * counts stored in data.question, so a later setup shows the updated values.
 */
package com.melrerio.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.iActionsCallback;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.QAQuestionWrapper;
import com.elrelix.models.QuestionWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

/**
 * Holds a DataToSave instance and the application object. Every view reads its values from these
 * two, and setupQuestionView assumes data.question is already filled before it is called.
 */
public class QuestionFragment extends Fragment {
    /**
     * Question id read from the "idQuestion" argument; it is sent to the server as sIdQAQuestion.
     */
    protected String IdQuestions;
    protected TextView questionOwner;
    protected TextView questionSolver;
    protected LinearLayout questionLl;
    protected TagsWidget txtTags;
    protected ActionsWidget actWgt;
    protected WebView questionView;
    protected GifImageView progressBar;
    protected TextView txtEmpty;
    protected CflWidget questionCfl;
    /**
     * Holds the loaded question header and user info. It outlives a view recreation only while
     * this same fragment instance is kept.
     */
    protected DataToSave data;
    protected MelrerioApplication globApp = null;

    public QuestionFragment(){}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // Throws if the fragment was created without arguments, so callers must always supply a
        // bundle containing "idQuestion".
        IdQuestions = getArguments().getString("idQuestion");
        getActivity().setTitle("");
        // The host activity must be a MainActivity; these casts and the later navigate calls fail
        // under any other activity.
        TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.startAnimation(fade);
        questionView = (WebView) view.findViewById(R.id.questionView);
        questionOwner = (TextView) view.findViewById(R.id.questionOwner);
        questionSolver = (TextView) view.findViewById(R.id.questionSolver);
        questionLl = (LinearLayout) view.findViewById(R.id.questionLl);
        actWgt = (ActionsWidget) view.findViewById(R.id.questionsActionsWgt);
        questionCfl = (CflWidget) view.findViewById(R.id.questionCfl);
        progressBar = (GifImageView)view.findViewById(R.id.progressBar);
        txtEmpty = (TextView)view.findViewById(R.id.txtEmpty);
        txtTags = (TagsWidget) view.findViewById(R.id.txtTags);


        // Returns the field data, which is still null on a fresh instance, so the request below
        // runs then. It is non-null only when this same instance already built its view once.
        Object obj = onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) getActivity().getApplication();
        if (obj != null) {
            //If Activity destroyed then load data saved
            data = (DataToSave)obj;
            // Restores the saved user info to the application first, so the ownership checks in
            // setupQuestionView compare against the same user as before.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            if (data.question != null) {
                // The title is set here before setupQuestionView because that method logs the
                // activity title as the analytics screen name.
                getActivity().setTitle(Html.fromHtml(data.question.Title));
            }
            setupQuestionView();
        }
        else{
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();

            // serializeNulls keeps fields such as BirthDate in the JSON as explicit nulls when the
            // user info lacks them, rather than dropping the keys.
            Gson gson = new GsonBuilder().serializeNulls().create();
            JsonObject solAnl = new JsonObject();
            solAnl.addProperty("ParrentObjectId", "");
            solAnl.addProperty("ParrentType", 0);
            solAnl.addProperty("BirthDate",globApp.getUserLoggedInfo().Birthdate);
            solAnl.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
            solAnl.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
            // A user with no experience record sends an empty Job string instead of dereferencing
            // null.
            solAnl.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");

            //Geo Stats Service
            JsonObject solGeo = new JsonObject();
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            // LinkedHashMap keeps the parameters in insertion order for whatever LoadData builds
            // from them.
            Map<String, String> ops = new LinkedHashMap<String, String>();
            ops.put("sIdQAQuestion", IdQuestions);
            ops.put("idCompany", "");
            ops.put("idProduct", "");
            // getPointedGuid must be non-null here, because toString is called on it directly.
            ops.put("pointedGuid", globApp.getPointedGuid().toString());
            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
            ops.put("returnProfileInfo", "true");
            ops.put("ticket", globApp.getTicket());
            // Both the numeric Id and the GuidId of the logged-in user must be present; a null in
            // either throws before the request is sent.
            ops.put("loggedInUserId", globApp.getUserLoggedInfo().Id.toString());
            ops.put("loggedInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
            ops.put("solAnl", gson.toJson(solAnl));
            ops.put("solGeo", gson.toJson(solGeo));

            new LoadData<QuestionWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetQuestionView", QuestionWrapper.class,
                    new DataLoadedCallback<QuestionWrapper>() {

                        @Override
                        public void onDataLoaded(QuestionWrapper result, Response response) {

                            // Assumes the server always returns QAQuestion, QuestionViewHeader and
                            // userLPData; a missing part throws inside the callback.
                            getActivity().setTitle(Html.fromHtml(result.QAQuestion.QuestionViewHeader.Title));
                            // data.question has to be assigned before setupQuestionView, because
                            // that method reads every value from it.
                            data.question = result.QAQuestion.QuestionViewHeader;
                            data.userLoggedInfo = result.userLPData.UserLoggedInfo;
                            // The user info returned with the question replaces the global copy,
                            // so later requests use the server's current values, and the object
                            // tapped to get here no longer overrides it.
                            globApp.setUserLoggedInfo(result.userLPData.UserLoggedInfo);
                            // Cleared right after the load, so the pointed values used for this
                            // request are not reused by later screens.
                            globApp.resetPointedShortInfo();
                            setupQuestionView();
                        }

                        @Override
                        public void onDataLoadingError() {
                            // Swaps the spinner for the empty view, and that view carries the
                            // retry click listener set below.
                            progressBar.setVisibility(View.GONE);
                            txtEmpty.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();

                        }

                    }, getActivity());

        }

        // Retry path: it hides the empty view, shows the spinner and sends the same request again.
        // The user info is read afresh from globApp, which a previous successful load may already
        // have replaced.
        txtEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                txtEmpty.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                Gson gson = new GsonBuilder().serializeNulls().create();
                JsonObject solAnl = new JsonObject();
                solAnl.addProperty("ParrentObjectId", "");
                solAnl.addProperty("ParrentType", 0);
                solAnl.addProperty("BirthDate",globApp.getUserLoggedInfo().Birthdate);
                solAnl.addProperty("Gender", globApp.getUserLoggedInfo().IdGender);
                solAnl.addProperty("Index", globApp.getUserLoggedInfo().ITIndex);
                solAnl.addProperty("Job", globApp.getUserLoggedInfo().Expirience != null ? globApp.getUserLoggedInfo().Expirience.JobTitle : "");

                //Geo Stats Service
                JsonObject solGeo = new JsonObject();
                solGeo.addProperty("latitude", "");
                solGeo.addProperty("longitude", "");
                solGeo.addProperty("city_name", "");
                solGeo.addProperty("country_name", "");

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("sIdQAQuestion", IdQuestions);
                ops.put("idCompany", "");
                ops.put("idProduct", "");
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("returnProfileInfo", "true");
                ops.put("ticket", globApp.getTicket());
                ops.put("loggedInUserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("loggedInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("solAnl", gson.toJson(solAnl));
                ops.put("solGeo", gson.toJson(solGeo));
                // Same callbacks as the first load: success stores the result and renders it, and
                // failure brings back the retry view.
                new LoadData<QuestionWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetQuestionView", QuestionWrapper.class,
                        new DataLoadedCallback<QuestionWrapper>() {

                            @Override
                            public void onDataLoaded(QuestionWrapper result, Response response) {

                                getActivity().setTitle(Html.fromHtml(result.QAQuestion.QuestionViewHeader.Title));
                                data.question = result.QAQuestion.QuestionViewHeader;
                                data.userLoggedInfo = result.userLPData.UserLoggedInfo;
                                globApp.setUserLoggedInfo(result.userLPData.UserLoggedInfo);
                                globApp.resetPointedShortInfo();
                                setupQuestionView();
                            }

                            @Override
                            public void onDataLoadingError() {
                                progressBar.setVisibility(View.GONE);
                                txtEmpty.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();

                            }

                        }, getActivity());
            }
        });
        return view;
    }

    /**
     * Turns data into the visible screen. With no question, or a question without an id, only the
     * empty view is shown and every other step is skipped.
     */
    public void setupQuestionView(){
        progressBar.setVisibility(View.GONE);
        if(data.question == null || data.question.IdQAQuestions == null){
            txtEmpty.setVisibility(View.VISIBLE);
        }
        else {
            questionLl.setVisibility(View.VISIBLE);
            //Analytics
            globApp.GALogScreen(getActivity().getTitle().toString());
            JavaScriptInterface jsInterface = new JavaScriptInterface(getActivity());
            // build the body
            String body ="<h2>" + StringEscapeUtils.escapeHtml4(StringEscapeUtils.unescapeHtml4(data.question.Title)) + "</h2>";
            // JavaScript is switched on so the bundled blog.js can run and call the exposed
            // JSInterface object.
            final WebSettings webSettings = questionView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            questionView.addJavascriptInterface(jsInterface, "JSInterface");
            questionView.setWebChromeClient(new WebChromeClient());
            // build the page
            String theHtml = "<link rel=\"stylesheet\" type=\"text/css\" href=\"blogcss.css\" /><script src=\"blog.js\"></script>"+ body+ StringEscapeUtils.escapeHtml4(Html.fromHtml(data.question.Description).toString());
            // With the base URL set to the assets folder, the relative blogcss.css and blog.js
            // links resolve to files bundled in the app.
            questionView.loadDataWithBaseURL("file:///android_asset/", theHtml, "text/html", "utf-8", null);

            questionOwner.setText(Html.fromHtml("Asked by: <font color='#0095da'>"+ data.question.OwnerName + "</font>"));
            // The owner name only becomes a link when the owner is not the logged-in user. IdUser
            // must be non-null for this equals call.
            if(!data.question.IdUser.equals(globApp.getUserLoggedInfo().GuidId)){
                questionOwner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores who to show in the application object and then navigates; the
                        // pointed-wall screen is expected to read it from there.
                        globApp.setPointedShortInfo(1, data.question.IdUser, "", data.question.OwnerName);
                        ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                });
            }

            // The solver choice follows a priority: a company solver wins over a product solver,
            // and a user solver is the fallback. Each case passes its own type number and id to
            // setPointedShortInfo.
            if (data.question.IsSolved) {
                if(data.question.IdCompanySolver!=null){
                    questionSolver.setText(Html.fromHtml("Solved by: <font color='#0095da'>"+data.question.CompanySolverName+"</font>"));
                    questionSolver.setVisibility(View.VISIBLE);
                    questionSolver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globApp.setPointedShortInfo(2, data.question.IdCompanySolver, "", data.question.CompanySolverName);
                            ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                        }
                    });
                }
                else if(data.question.IdProductSolver!=null){
                    questionSolver.setText(Html.fromHtml("Solved by: <font color='#0095da'>"+data.question.ProductSolverName+"</font>"));
                    questionSolver.setVisibility(View.VISIBLE);
                    questionSolver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globApp.setPointedShortInfo(3, data.question.IdProductSolver, "", data.question.ProductSolverName);
                            ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                        }
                    });
                }
                else{
                    questionSolver.setText(Html.fromHtml("Solved by: <font color='#0095da'>"+data.question.UserSolverFullName+ "</font>"));
                    questionSolver.setVisibility(View.VISIBLE);
                    // In the user-solver branch IdUserSolver must be non-null. As with the owner,
                    // there is no link when the solver is the logged-in user.
                    if(!data.question.IdUserSolver.equals(globApp.getUserLoggedInfo().GuidId)){
                        questionSolver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                globApp.setPointedShortInfo(1, data.question.IdUserSolver, "", data.question.UserSolverFullName);
                                ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                            }
                        });
                    }
                }
            } else {
                questionSolver.setVisibility(View.GONE);
            }

            txtTags.fillView(data.question.MelrerioTagsList, data.question.IdQAQuestions, 16);

            // The counts are boxed from the header fields. The same cflData object is given to
            // both the CFL widget and the actions widget below.
            CflDto cflData = new CflDto(data.question.IdQAQuestions, null, EnumObjectTypes.qaquestion.getValue(), globApp.getTicket().toString(), null, data.question.QAFollowStatus,
                            Integer.valueOf(data.question.QuestionFollowCounts), null, Integer.valueOf(data.question.ShareCount), Integer.valueOf(data.question.CountComments), data.question.IdQAQuestions);
            cflData.typeOfPost = 25;

            questionCfl.setSolApp(globApp);
            questionCfl.setWgtData(cflData);

            // Like has no count or state on this screen; only the share and comment buttons are
            // shown with their counters.
            questionCfl.setBtnLikeCountWid(null,false);
            questionCfl.setBtnLikeWidState(null, false);
            questionCfl.setBtnShareWid_Visibility(true);
            questionCfl.setBtnShareCounterWid(data.question.ShareCount, true);
            questionCfl.setBtnCommentWid_Visibility(true);
            questionCfl.setBtnCommentCountWid(data.question.CountComments,true);
            cflData.ObjectGuidComment = data.question.IdQAQuestions.toString();
            cflData.objectTypeComment = Integer.toString(EnumObjectTypes.qaquestionComments.getValue());
            questionCfl.setCallBacks(new iCFLCallback(){

                @Override
                public void doLike() {}

                @Override
                public void doShare(int shares) {
                    // The widget reports a change, such as +1 after one share; adding it to the
                    // stored header keeps the counter right after a later setup.
                    data.question.ShareCount += shares;
                    questionCfl.setBtnShareCounterWid(data.question.ShareCount, true);
                }

                @Override
                public void doComment(int comments) {
                    // Same pattern as shares: the delta is added to CountComments and the counter
                    // is redrawn from the stored value.
                    data.question.CountComments += comments;
                    questionCfl.setBtnCommentCountWid(data.question.CountComments, true);
                }});


            actWgt.setSolApp(globApp);
            actWgt.setWgtData(cflData);
            actWgt.setVisibility(View.VISIBLE);

            // IsOwner is unboxed, so a null value throws here. When it equals 1, the follow button
            // gets false as its second argument.
            if(data.question.IsOwner.intValue()==1){
                actWgt.setWgtBtnFollow(data.question.QAFollowStatus, false);
            }
            else{
                actWgt.setWgtBtnFollow(data.question.QAFollowStatus, true);
            }
            actWgt.setWgtBtnFollowCount(data.question.QuestionFollowCounts, true);
            actWgt.setWgtBtnAnswers(true);

            actWgt.setCallBacks(new iActionsCallback() {

                @Override
                public void doFollow() {
                    // The count is adjusted before the status flips. For example, following with a
                    // count of 5 becomes not following with 4, and the reverse goes back to 5.
                    if (data.question.QAFollowStatus) {
                        data.question.QuestionFollowCounts --;
                    } else {
                        data.question.QuestionFollowCounts ++;
                    }
                    data.question.QAFollowStatus = !data.question.QAFollowStatus;
                    // Redraws the button with the same owner rule used at setup, so the owner's
                    // button keeps its false flag after a toggle.
                    actWgt.setWgtBtnFollow(data.question.QAFollowStatus, data.question.IsOwner.intValue()!=1);
                    actWgt.setWgtBtnFollowCount(data.question.QuestionFollowCounts, true);
                }

                @Override
                public void doJoinUg() {}

                @Override
                public void doLeaveUg() {}

                @Override
                public void doAttend(int eventAttStatus) {}

                @Override
                public void doConnect(int status) {}

                @Override
                public void doAnswers() {
                    // Opens the answers through the preview navigation, passing the question id
                    // and the type value 5.
                    PreviewPageData d = new PreviewPageData();
                    d.Type = 5;
                    d.IdGuid = data.question.IdQAQuestions;
                    MainActivity activity = (MainActivity)getActivity();
                    activity.navigateToPreview(d);
                }});
        }
    }

    /**
     * Returns the current data field as it is. onCreateView calls this directly to decide between
     * reusing data and loading it.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Holds the two values needed to redraw the screen without a new request: the question header
     * and the user info.
     */
    private class DataToSave {
        QAQuestionWrapper question;
        UserLoggedInfo userLoggedInfo;
    }

    /**
     * Bridge object registered on the WebView under the name JSInterface, so page script can call
     * its annotated methods.
     */
    private class JavaScriptInterface{
        private Activity activity;

        public JavaScriptInterface(Activity activiy){
            this.activity=activiy;
        }

        @JavascriptInterface
        public void showImage(String imageUrl){
            // Builds the intent from the fragment's getActivity(), so it needs the fragment to be
            // attached when the page calls it.
            Intent intentPhoto = new Intent(getActivity(), GalleryActivity.class);
            intentPhoto.putExtra("hasData", false);
            intentPhoto.putExtra("position", 0);
            // Wraps the one URL in a single-element array and opens the gallery at position 0,
            // with hasData set to false.
            String[] image = {imageUrl};
            intentPhoto.putExtra("images", image);
            getActivity().startActivity(intentPhoto);
        }
    }
}

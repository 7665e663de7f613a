/*
 * Lists the answers to a question. Each row shows the owner's photo and name, with " - Solved"
 * added for the best answer, plus the date, up and down vote counts, the body in a WebView that
 * loads local css and script assets, and a comment widget. The constructors cast the context to
 * MainActivity, and setSolApp must be called before rows bind, because the ticket and the
 * logged-in user come from globApp. Tapping a vote count sends a PostVoteQa request through
 * LoadData, then writes the returned counts into the row and into the item. Each WebView gets a
 * bridge whose showImage opens GalleryActivity with that one image.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.QAVotesWrapper;
import com.elrelix.models.QuestionAnswerListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

public class QuestionAnswersListAdapter extends ArrayAdapter<QuestionAnswerListItem> {

    /**
     * Used to run vote requests, show error toasts and start the gallery from the script bridge.
     */
    protected MainActivity activity;
    public ImageLoader mImageLoader;

    protected MelrerioApplication globApp = null;
    public void setSolApp(MelrerioApplication sapp){
        globApp = sapp;
    }
    
    public QuestionAnswersListAdapter(Context context) {
        super(context, R.layout.listitem_question_answers, new ArrayList<QuestionAnswerListItem>());
        mImageLoader = ImageLoader.getInstance();
        // Throws ClassCastException if the context is anything other than a MainActivity.
        activity = (MainActivity) context;
    }

    public QuestionAnswersListAdapter(Context context, List<QuestionAnswerListItem> answers) {
        super(context, R.layout.listitem_question_answers, answers);
        mImageLoader = ImageLoader.getInstance();
        activity = (MainActivity) context;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        // Read before recycling so the click listeners and callbacks below can capture it as a
        // final local.
        final QuestionAnswerListItem answer = getItem(position);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_question_answers, parent, false);
            holder = new ViewHolder();
            holder.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            holder.userName = (TextView) view.findViewById(R.id.userName);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.votesUpAnswer = (TextView) view.findViewById(R.id.votesUp);
            holder.votesDownAnswer = (TextView) view.findViewById(R.id.votesDown);
            holder.wvAnswer = (WebView) view.findViewById(R.id.wvAnswer);
            holder.answerCfl = (CflWidget) view.findViewById(R.id.answerCfl);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        mImageLoader.displayImage(Helper.getPicture(1, answer.OwnerPicture, 1), holder.userPhoto, Helper.getDisplayImageOptions(1));
        if(answer.IsBestAnswer) {
            // Joining with a String flattens the Spanned to plain text, so the suffix and the name
            // carry no styling.
            holder.userName.setText(Html.fromHtml(answer.OwnerName) + " - Solved");
        }
        else holder.userName.setText(Html.fromHtml(answer.OwnerName));

        holder.date.setText(Html.fromHtml(answer.ShortOwnerCreateDate));
        holder.votesUpAnswer.setText(Integer.toString(answer.AnswerUpVoteCount));
        holder.votesDownAnswer.setText(Integer.toString(answer.AnswerDownVoteCount));

        // A new bridge object is made on each bind and registered under the name JSInterface,
        // which is how script in the page can call showImage.
        JavaScriptInterface jsInterface = new JavaScriptInterface(activity);
        holder.wvAnswer.getSettings().setJavaScriptEnabled(true);
        holder.wvAnswer.setWebChromeClient(new WebChromeClient());
        holder.wvAnswer.addJavascriptInterface(jsInterface, "JSInterface");
        // The description is parsed from HTML, flattened to plain text, then escaped again. It
        // therefore shows in the WebView as text, and only the link and script tags in front of it
        // act as markup. Example: "a &lt; b" becomes "a < b" and then "a &lt; b".
        final String theHtml = "<link rel=\"stylesheet\" type=\"text/css\" href=\"blogcss.css\" /><script src=\"blog.js\"></script>" + TextUtils.htmlEncode(Html.fromHtml(answer.Description).toString());
        // The asset base URL lets the relative blogcss.css and blog.js paths load from the app's
        // assets folder.
        holder.wvAnswer.loadDataWithBaseURL("file:///android_asset/", theHtml, "text/html", "utf-8", null);

        // Answers carry no like, follow or share counters, so those slots are null. Only the
        // comment count is set, and the answer id is used both first and last.
        CflDto cflData = new CflDto(answer.IdQAAnswers,
                null,
                EnumObjectTypes.qaanswer.getValue(),
                globApp.getTicket().toString(),
                null,
                null,
                null,
                null,
                null,
                answer.CountComments,
                answer.IdQAAnswers);

        holder.answerCfl.setSolApp(globApp);
        holder.answerCfl.setWgtData(cflData);
        // On answer rows, the like and share parts are switched off and zeroed, and only the
        // comment button and its counter are shown.
        holder.answerCfl.setBtnLikeCountWid(null, false);
        holder.answerCfl.setBtnLikeWidState(null, false);
        holder.answerCfl.setBtnShareWid_Visibility(false);
        holder.answerCfl.setBtnShareCounterWid(0, false);

        holder.answerCfl.setBtnCommentWid_Visibility(true);
        holder.answerCfl.setBtnCommentCountWid(answer.CountComments, true);
        holder.answerCfl.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {
            }

            @Override
            public void doShare(int shareCount) {
                answer.CountComments += shareCount;
                notifyDataSetChanged();
            }

            @Override
            public void doComment(int commentCount) {
                // Adds the reported count to the item so the next bind shows the new total; 3
                // comments plus 1 gives 4.
                answer.CountComments += commentCount;
                notifyDataSetChanged();
            }
        });

        holder.votesUpAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LinkedHashMap keeps the parameters in the order they are put.
                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("idObject", answer.IdQAAnswers.toString());
                ops.put("isUpVote", "true");
                ops.put("type", "2");
                ops.put("ticket", globApp.getTicket());
                // The logged-in user's Id and GuidId must be non-null, or toString throws
                // NullPointerException before any request is sent.
                ops.put("loggedUserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());

                new LoadData<QAVotesWrapper>(ops, false, activity
                ).execute("PostVoteQa", QAVotesWrapper.class, new DataLoadedCallback<QAVotesWrapper>() {
                    @Override
                    public void onDataLoaded(final QAVotesWrapper result, final Response response) {

                        // Server totals replace both counts, on the row's views at once and on the
                        // item, so the rebind caused by notifyDataSetChanged shows the same
                        // numbers.
                        holder.votesUpAnswer.setText(Integer.toString(result.ObjectUpVoteCount));
                        holder.votesDownAnswer.setText(Integer.toString(result.ObjectDownVoteCount));
                        answer.AnswerUpVoteCount = result.ObjectUpVoteCount;
                        answer.AnswerDownVoteCount = result.ObjectDownVoteCount;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onDataLoadingError() {
                        // On failure, only a toast is shown and both vote counts stay as they
                        // were.
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
            }
        });

        holder.votesDownAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("idObject", answer.IdQAAnswers.toString());
                // Same request as the up-vote listener except that isUpVote is "false"; the reply
                // is handled the same way.
                ops.put("isUpVote", "false");
                ops.put("type", "2");
                ops.put("ticket", globApp.getTicket());
                ops.put("loggedUserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());

                new LoadData<QAVotesWrapper>(ops, false, activity
                ).execute("PostVoteQa", QAVotesWrapper.class, new DataLoadedCallback<QAVotesWrapper>() {
                    @Override
                    public void onDataLoaded(final QAVotesWrapper result, final Response response) {
                        holder.votesUpAnswer.setText(Integer.toString(result.ObjectUpVoteCount));
                        holder.votesDownAnswer.setText(Integer.toString(result.ObjectDownVoteCount));
                        answer.AnswerUpVoteCount = result.ObjectUpVoteCount;
                        answer.AnswerDownVoteCount = result.ObjectDownVoteCount;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onDataLoadingError() {
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
            }
        });
        return view;
    }

    private class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(final Activity activiy){
            this.activity = activiy;
        }

        @JavascriptInterface
        public void showImage(String image) {
            // Opens the gallery on a one-element images array at position 0, with hasData set to
            // false.
            Intent intentPhoto = new Intent(this.activity, GalleryActivity.class);
            intentPhoto.putExtra("hasData", false);
            intentPhoto.putExtra("position", 0);

            String[] images = {image};
            intentPhoto.putExtra("images", images);
            this.activity.startActivity(intentPhoto);
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView userName;
        public TextView date;
        public TextView votesUpAnswer;
        public TextView votesDownAnswer;
        public WebView wvAnswer;
        public CflWidget answerCfl;
    }
}

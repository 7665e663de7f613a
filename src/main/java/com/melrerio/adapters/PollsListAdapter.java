/*
 * Binds poll items to list rows, each showing an HTML title, up to ten answer rows with vote
 * counts and percentage bars, a tags widget and a like/share/comment widget. getView reuses or
 * inflates a row and caches its child views in a ViewHolder via bindViews, then posts fillView to
 * the main-thread queue so the bars can use the row's measured width. fillView writes each answer,
 * wires the vote and vote-list handlers, and passes CflWidget callbacks that change the
 * PollListItem's counters and refresh the list. setSolApp must be called before rows are filled,
 * because fillView reads globApp and the vote-list click uses myAct.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerio.activities.PollAnswerVotesActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.MelrerioClickableSpan;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PollAnswers;
import com.elrelix.models.PollListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PollsListAdapter extends ArrayAdapter<PollListItem> {

    /**
     * Stays null until setSolApp runs; fillView, the CflWidget setup and each
     * MelrerioClickableSpan all receive or dereference it.
     */
    protected MelrerioApplication globApp = null;
    private Activity myAct;
    /**
     * Maps icon codes to drawable resource ids for getIconsInText; while it is empty, text is
     * returned with no image spans.
     */
    private HashMap<String,Integer> IconsMap = new HashMap<>();
    /**
     * Starts with an empty mutable list so items can be added later through the ArrayAdapter
     * methods.
     */
    public PollsListAdapter(Context context) {
        super(context, R.layout.listitem_poll,  new ArrayList<>());
    }

    public PollsListAdapter(Context context, List<PollListItem> poll) {
        super(context, R.layout.listitem_poll, poll);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItemView = convertView;
        PollListItem poll = getItem(position);
        ViewHolder holder;

        // Only a newly inflated row gets a holder; a recycled row already carries one as its tag
        // from bindViews.
        if (listItemView == null) {
            listItemView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_poll, parent, false);

            holder = new ViewHolder();
            bindViews(listItemView, holder);
        } else {
            holder = (ViewHolder) listItemView.getTag();
        }

        final ViewHolder finalHolder = holder;

        // Fill after layout so the answer bar width is measured
        Handler mHandler = new Handler();
        // The fill runs after getView returns and the row has been through layout, so
        // rlAnswerWidth reports a real measured width instead of zero. The Handler binds to the
        // calling thread's looper, which is the UI thread for getView.
        mHandler.post(() -> {
                width =  finalHolder.rlAnswerWidth.getMeasuredWidth();
                fillView(finalHolder, poll);
        });

        return listItemView;
    }

    private void fillView(ViewHolder holder, PollListItem poll) {

        // The description goes through Helper.parseString with the poll's tags; link spans are
        // swapped for MelrerioClickableSpan without colouring.
        setTextViewHTML(holder.pollTitle, Helper.parseString(poll.Description, true, true, true, poll.ListOfTags), false);

        int i = 0;
        // The holder has exactly ten answer slots, so ListAnswers must hold at most ten entries,
        // or holder.pollAnswers.get(i) throws.
        for(i = 0; i < poll.ListAnswers.size(); i++) {
            final PollAnswerView answerView = holder.pollAnswers.get(i);
            final PollAnswers answer = poll.ListAnswers.get(i);

            answerView.pollAnswerCont.setVisibility(View.VISIBLE);
            answerView.pollAnswerText.setText(Html.fromHtml(answer.ADescription));
            // Bold count, then the percentage rounded to a whole number in the default locale; for
            // example, 12 votes at 33.3 display as "12 (33%) ".
            answerView.pollAnswerPercentage.setText(Html.fromHtml("<strong>" + answer.VoteCount + "</strong> (" + String.format("%.0f", answer.VotePercentage) + "%) "));

            if (answer.Vote == 1) {
                answerView.pollAnswerCheck.setChecked(true);
            } else {
                answerView.pollAnswerCheck.setChecked(false);
            }

            // The answer index, the answer id and the vote id are stored on the radio button under
            // resource-keyed tags. The button then goes to Helper.hookUpPollVoteEvents together
            // with the full answer list.
            answerView.pollAnswerCheck.setTag(R.string.tag1, i);
            answerView.pollAnswerCheck.setTag(R.string.tag2, answer.IdQuestionAnswer);
            answerView.pollAnswerCheck.setTag(R.string.tag3, answer.IdQuestionAnswerVotes);


            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerView.pollAnswerWidth.getLayoutParams();
            // The bar width is the percentage's share of the measured container width. For
            // example, 25% of a 400 px container gives 100 px, and 0% collapses the bar.
            lp.width = (int) ((answer.VotePercentage * holder.rlAnswerWidth.getMeasuredWidth()) / 100.0F);

            answerView.pollAnswerWidth.setLayoutParams(lp);
            answerView.pollAnswerWidth.requestLayout();

            View.OnClickListener showVotesActivity = v -> {
                //Show votes activity
                Intent intent = new Intent(myAct,PollAnswerVotesActivity.class);
                intent.putExtra("IdQuestionAnswer", answer.IdQuestionAnswer.toString());
                myAct.startActivity(intent);
            };

            // A recycled row may still hold the previous poll's listener, so the listener is
            // cleared explicitly when there are no votes or the count is null.
            if(answer.VoteCount != null && answer.VoteCount > 0){
                answerView.pollAnswerPercentage.setOnClickListener(showVotesActivity);
            } else {
                answerView.pollAnswerPercentage.setOnClickListener(null);
                answerView.pollAnswerPercentage.setClickable(false);
            }

            Helper.hookUpPollVoteEvents(answerView.pollAnswerCheck, poll.ListAnswers,this);
        }

        // This hides slots left over from a recycled row that showed more answers; with three
        // answers, slots 3 to 9 are set to GONE.
        for(i = poll.ListAnswers.size(); i < 10; i++) {
            holder.pollAnswers.get(i).pollAnswerCont.setVisibility(View.GONE);
        }

        holder.txtTags.fillView(poll.ListOfTags, poll.IdObjectUUID, TagsWidget.POLL);

        // The like/share/comment payload is built from the poll's UUID, owner, the questions
        // object type and the current ticket; globApp must already be set here.
        CflDto cflData = new CflDto(poll.UUIDQuestion, // id
                poll.IdUser, // id usr
                EnumObjectTypes.questions.getValue(), // tipo objeto
                globApp.getTicket().toString(), // ticket
                poll.IsLiked,
                null,
                null,
                poll.CountLikes,
                poll.ShareCount,
                poll.CountComments,
                poll.UUIDQuestion
        );

        cflData.typeOfPost = 9;

        holder.cflw.setSolApp(globApp);
        holder.cflw.setWgtData(cflData);
        holder.cflw.setBtnLikeCountWid(poll.CountLikes, true);
        holder.cflw.setBtnLikeWidState(poll.IsLiked, true);
        holder.cflw.setBtnShareCounterWid(poll.ShareCount, true);
        holder.cflw.setBtnShareWid_Visibility(true);
        holder.cflw.setBtnCommentWid_Visibility(true);
        holder.cflw.setBtnCommentCountWid(poll.CountComments, true);

        // Each callback changes the PollListItem itself, so the new counts survive view recycling.
        // notifyDataSetChanged then re-runs getView to redraw the counters.
        holder.cflw.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {
                // Toggles the like and moves the count by one; for example, liked with 5 likes
                // becomes unliked with 4.
                if(poll.IsLiked) {
                    poll.CountLikes--;
                } else {
                    poll.CountLikes++;
                }
                poll.IsLiked = !poll.IsLiked;
                PollsListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void doShare(int shares) {
                poll.ShareCount += shares;
                PollsListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void doComment(int comments) {
                poll.CountComments += comments;
                PollsListAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Holds the five views of one answer slot: container, radio button, text, percentage bar and
     * count label.
     */
    private class PollAnswerView {
        public RelativeLayout pollAnswerCont;
        public RadioButton pollAnswerCheck;
        public TextView pollAnswerText;
        public RelativeLayout pollAnswerWidth;
        public TextView pollAnswerPercentage;

        public PollAnswerView(RelativeLayout _pollAnswerCont, RadioButton _pollAnswerCheck,
                              TextView _pollAnswerText, RelativeLayout	_pollAnswerWidth,
                              TextView _pollAnswerPercentage) {

            pollAnswerCont = _pollAnswerCont;
            pollAnswerCheck = _pollAnswerCheck;
            pollAnswerText = _pollAnswerText;
            pollAnswerWidth = _pollAnswerWidth;
            pollAnswerPercentage = _pollAnswerPercentage;
        }
    }

    /**
     * Looks up every child view once per inflated row, in slot order 1 to 10. fillView's index i
     * therefore maps answer i to slot i + 1's views.
     */
    private void bindViews(View listItemView, ViewHolder holder) {

        holder.pollTitle = (TextView) listItemView.findViewById(R.id.pollTitle);
        holder.rlAnswerWidth = (RelativeLayout) listItemView.findViewById(R.id.rlpercentage1);
        holder.pollAnswers = new ArrayList<PollsListAdapter.PollAnswerView>();

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont1),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck1),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText1),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth1),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage1))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont2),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck2),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText2),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth2),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage2))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont3),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck3),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText3),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth3),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage3))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont4),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck4),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText4),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth4),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage4))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont5),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck5),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText5),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth5),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage5))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont6),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck6),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText6),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth6),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage6))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont7),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck7),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText7),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth7),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage7))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont8),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck8),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText8),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth8),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage8))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont9),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck9),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText9),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth9),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage9))
        );

        holder.pollAnswers.add(new PollAnswerView(
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerCont10),
                        (RadioButton) listItemView.findViewById(R.id.pollAnswerCheck10),
                        (TextView) listItemView.findViewById(R.id.pollAnswerText10),
                        (RelativeLayout) listItemView.findViewById(R.id.pollAnswerWidth10),
                        (TextView) listItemView.findViewById(R.id.pollAnswerPercentage10))
        );

        holder.txtTags = (TagsWidget) listItemView.findViewById(R.id.txtTags);
        holder.cflw = (CflWidget) listItemView.findViewById(R.id.pollCfl);

        // Storing the holder as the row's tag lets getView fetch it on reuse instead of repeating
        // the ten findViewById groups.
        listItemView.setTag(holder);
    }

    RelativeLayout rlAnswerWidth;

    /**
     * Set by every posted fill and shared by all rows, so it holds the measured width from
     * whichever row was filled last.
     */
    int width = 0;

    /**
     * Holds the cached child views of one row. Its fields are filled by bindViews and read by
     * fillView.
     */
    class ViewHolder {
        public TextView pollTitle;
        public RelativeLayout rlAnswerWidth;
        public List<PollAnswerView> pollAnswers;
        public TagsWidget txtTags;
        public CflWidget cflw;
    }

    /**
     * Replaces a URLSpan with a MelrerioClickableSpan over the same range and flags. Start, end
     * and flags are read before removal because a detached span no longer reports its position.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor, globApp);

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * A null html leaves the TextView unchanged, so a recycled row keeps its earlier text.
     * Otherwise the text is parsed, its links are converted, icon codes get image spans, and
     * LinkMovementMethod lets taps reach the clickable spans.
     */
    protected void setTextViewHTML(TextView text, String html, boolean setColor) {
        if(html != null){
            CharSequence sequence = Html.fromHtml(html);
            // When the HTML parses to nothing, the raw string is shown instead of an empty view.
            if(TextUtils.isEmpty(sequence))sequence=html;
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for(URLSpan span : urls) {
                makeLinkClickable(strBuilder, span, setColor);
            }
            // Icon replacement runs after the link conversion on the same builder, so both kinds
            // of span end up in the displayed text.
            text.setText(getIconsInText(strBuilder));
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Scans the builder for ':' and, at each one, tries each IconsMap key starting there. A match
     * gets an ImageSpan over the key's range. HashMap order is unspecified, so when two keys match
     * at the same index, which one wins is not fixed. The same builder is returned with the spans
     * added.
     */
    public Spannable getIconsInText(SpannableStringBuilder spannableString){

        if(IconsMap.size()>0){
            int index,keyLength;

            for(index = 0; index < spannableString.length(); index++)
                if(Character.toString(spannableString.charAt(index)).equals(":")) {
                    for (Map.Entry<String, Integer> entry : IconsMap.entrySet()){
                        keyLength = entry.getKey().length();
                        if((index+keyLength)<=spannableString.length()){
                            String charComp = spannableString.subSequence(index, index+keyLength).toString();

                            if(charComp.equals(entry.getKey())){

                                spannableString.setSpan(new ImageSpan(getContext(), entry.getValue()), index,  index+keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // This skips past the matched key so that it is not scanned again.
                                // For example, a 7-character key at index 3 sets the index to 9,
                                // and the loop's increment resumes at 10.
                                index = index + keyLength - 1;
                                break;
                            }
                        }
                    }
                }
            return spannableString;
        }else{
            return spannableString;
        }
    }

    /**
     * Must run before rows are filled. It provides the application used for the ticket and spans,
     * and the activity that starts PollAnswerVotesActivity.
     */
    public void setSolApp(MelrerioApplication sapp, Activity myA){
        globApp = sapp;
        myAct = myA;
    }

}

/*
 * Binds question items into list rows that show the title, vote counts, asker and solver, and
 * wires each row's taps to navigation, vote requests and the share, comment and follow widgets.
 * getView reuses a row's ViewHolder through the view tag, fills it from the item at that position
 * and installs new listeners on each bind, so each closure captures the current item and holder.
 * Widget taps and vote replies change fields on the item itself and then call
 * notifyDataSetChanged, so the next bind redraws rows from the changed items. The application
 * object given through setSolApp supplies the logged-in user and the ticket on every bind.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.QAVotesWrapper;
import com.elrelix.models.QuestionListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.client.Response;

public class QuestionsListAdapter extends ArrayAdapter<QuestionListItem> {

    /**
     * Stays null until setSolApp is called, and getView dereferences it on every row, so it must
     * be set before the list is shown.
     */
    protected MelrerioApplication globApp = null;
    /**
     * Used to navigate, to open previews and as the context for toasts and vote requests.
     */
    protected MainActivity activity;

    /**
     * The context is cast to MainActivity, so any other kind of context throws ClassCastException
     * here. This constructor starts with an empty list for items added later.
     */
    public QuestionsListAdapter(Context context) {
        super(context, R.layout.listitem_questions,new ArrayList<QuestionListItem>());
        activity = (MainActivity)context;
    }
    /**
     * Same cast rule as above; the rows come from the given list.
     */
    public QuestionsListAdapter(Context context, List<QuestionListItem> questions) {
        super(context,R.layout.listitem_questions, questions);
        activity = (MainActivity)context;
    }

    /**
     * Builds or rebinds one row. Child views are inflated and looked up only when no recycled row
     * is passed in. Every value and listener is then set again from the item, because a recycled
     * row still carries the previous item's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final QuestionListItem question = getItem(position);

        final ViewHolder holder;

        // A fresh row looks up its child views once and stores them in its tag. A recycled row
        // reads them back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_questions, parent, false);

            holder.questionTitle = (TextView)view.findViewById(R.id.questionTitle);
            holder.votesUp = (TextView)view.findViewById(R.id.votesUp);
            holder.votesDown = (TextView)view.findViewById(R.id.votesDown);
            holder.questionOwner = (TextView)view.findViewById(R.id.questionOwner);
            holder.questionSolver = (TextView)view.findViewById(R.id.questionSolver);
            holder.questionCfl = (CflWidget)view.findViewById(R.id.questionCfl);
            holder.actWgt = (ActionsWidget)view.findViewById(R.id.questionsActionsWgt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        // The title is unescaped first and then parsed as HTML. For example, "&lt;b&gt;Hi" becomes
        // "<b>Hi" and is shown as a bold Hi.
        holder.questionTitle.setText(Html
                .fromHtml(StringEscapeUtils.unescapeHtml4(question.Title)));
        holder.votesUp.setText(Integer.toString(question.NumberOfVotesUp));
        holder.votesDown.setText(Integer.toString(question.NumberOfVotesDown));
        // Asker is placed into the markup as is, so any markup in the name is also rendered.
        holder.questionOwner.setText(Html
                .fromHtml("Asked by: <font color='#0095da'>"+question.Asker+"</font>"));

        // Only another user's name opens that user's wall. For the logged-in user the listener is
        // cleared, because a recycled row may still hold one that points at a different asker.
        // IdUser must not be null, or equals throws.
        if (!question.IdUser.equals(globApp.getUserLoggedInfo().GuidId)) {
            holder.questionOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    globApp.setPointedShortInfo(1, question.IdUser, "", question.Asker);
                    activity
                            .navigate(MainActivityNavigation.wall_pointed_fragment);
                }
            });
        } else {
            holder.questionOwner.setOnClickListener(null);
        }

        // The solver is checked as company, then product, then user. Only the first non-null id is
        // shown. Each branch passes its own type code, id and name to setPointedShortInfo before
        // it navigates.
        if(question.IsSolved){
            if(question.IdCompanySolver != null){
                holder.questionSolver.setText(Html
                        .fromHtml("Solved by: <font color='#0095da'>"+question.CompanySolverName+"</font>"));
                holder.questionSolver.setVisibility(View.VISIBLE);
                holder.questionSolver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globApp.setPointedShortInfo(2, question.IdCompanySolver, "", question.CompanySolverName);
                        activity
                                .navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                });

            }else if(question.IdProductSolver != null){
                holder.questionSolver.setText(Html
                        .fromHtml("Solved by: <font color='#0095da'>"+question.ProductSolverName+"</font>"));
                holder.questionSolver.setVisibility(View.VISIBLE);
                holder.questionSolver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globApp.setPointedShortInfo(3, question.IdProductSolver, "", question.ProductSolverName);
                        activity
                                .navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                });

            }else if(question.IdUserSolver != null){
                holder.questionSolver.setText(Html
                        .fromHtml("Solved by: <font color='#0095da'>"+question.UserSolverFullName+"</font>"));
                holder.questionSolver.setVisibility(View.VISIBLE);
                // As with the asker, the logged-in user's own name is not clickable.
                if (!question.IdUserSolver.equals(globApp.getUserLoggedInfo().GuidId)) {
                    holder.questionSolver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globApp.setPointedShortInfo(1, question.IdUserSolver, "", question.UserSolverFullName);
                            activity
                                    .navigate(MainActivityNavigation.wall_pointed_fragment);
                        }
                    });
                } else {
                    holder.questionSolver.setOnClickListener(null);
                }

            }
        }else{
            // Unsolved questions hide the solver line completely.
            holder.questionSolver.setVisibility(View.GONE);
        }

        //Prepare cfl actions widget
        CflDto cflData = new CflDto(question.IdQAQuestions, null,
                EnumObjectTypes.qaquestionComments.getValue(),
                this.globApp.getTicket().toString(), null,
                question.QAFollowStatus,
                question.QuestionFollowCounts,
                null, question.ShareCount, question.CountComments, question.IdQAQuestions);
        // One CflDto feeds both widgets below. It carries the question id, the ticket and the
        // current follow, share and comment counts, and these assignments set the post and comment
        // object types.
        cflData.typeOfPost = 25;
        cflData.objectType = EnumObjectTypes.qaquestion.getValue();
        cflData.objectTypeComment = Integer.toString(EnumObjectTypes.qaquestionComments.getValue());
        cflData.ObjectGuidComment = question.IdQAQuestions.toString();

        holder.questionCfl.setSolApp(globApp);
        holder.questionCfl.setWgtData(cflData);
        // Likes are not offered: the like count and like state get null and false, while share and
        // comment buttons are shown with their counts.
        holder.questionCfl.setBtnLikeCountWid(null, false);
        holder.questionCfl.setBtnLikeWidState(null, false);
        holder.questionCfl.setBtnShareWid_Visibility(true);
        holder.questionCfl.setBtnShareCounterWid(question.ShareCount, true);
        holder.questionCfl.setBtnCommentWid_Visibility(true);
        holder.questionCfl
                .setBtnCommentCountWid(question.CountComments, true);

        //Set Actions widget
        holder.actWgt.setSolApp(globApp);
        holder.actWgt.setWgtData(cflData);
        // The follow button gets false when the question is the user's own and true otherwise; it
        // gets the same follow status in both cases.
        if (question.IsMe) {
            holder.actWgt.setWgtBtnFollow(question.QAFollowStatus, false);
        }else{
            holder.actWgt.setWgtBtnFollow(question.QAFollowStatus, true);
        }
        holder.actWgt.setWgtBtnFollowCount(question.QuestionFollowCounts, true);
        holder.actWgt.setWgtBtnAnswers(true);

        //Set listeners
        holder.questionCfl.setCallBacks(new iCFLCallback() {

            // Adds the share change reported by the widget to the item, then redraws so the shown
            // count comes from the item.
            @Override
            public void doShare(int shareCount) {
                question.ShareCount += shareCount;
                notifyDataSetChanged();
            }

            // Left empty; the item keeps no like count.
            @Override
            public void doLike() {
            }

            // Adds the reported comment change to the item in the same way as shares.
            @Override
            public void doComment(int commentCount) {
                question.CountComments += commentCount;
                notifyDataSetChanged();
            }
        });

        holder.actWgt.setCallBacks(new iActionsCallback() {

            // Toggles the item's follow state and moves the count to match. A followed question
            // with 5 followers drops to 4 and becomes unfollowed; the reverse adds one.
            @Override
            public void doFollow() {
                if (question.QAFollowStatus) {
                    question.QuestionFollowCounts--;
                } else {
                    question.QuestionFollowCounts++;
                }
                question.QAFollowStatus = !question.QAFollowStatus;
                notifyDataSetChanged();
            }

            @Override
            public void doAnswers() {
                // Opens the preview page for this question by its id, with a fixed Type of 5.
                PreviewPageData data = new PreviewPageData();
                data.Type = 5;
                data.IdGuid = question.IdQAQuestions;
                activity
                        .navigateToPreview(data);
            }

            // The remaining callbacks do nothing for question rows.
            @Override
            public void doAttend(int status) {
            }

            @Override
            public void doLeaveUg() {
            }

            @Override
            public void doJoinUg() {
            }

            @Override
            public void doConnect(int status) {
            }
        });

        // The vote responses write the server's counts into this holder's TextViews and into
        // NumberOfVotesUp and NumberOfVotesDown on the item, and notifyDataSetChanged rebinds the
        // rows from it.
        holder.votesUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The parameters go into a LinkedHashMap, so they keep this insertion order.
                // isUpVote is the only value that differs from the down-vote handler.
                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("idObject", question.IdQAQuestions.toString());
                ops.put("isUpVote", "true");
                ops.put("type", "1");
                ops.put("ticket", globApp.getTicket());
                ops.put("loggedUserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());

                // execute names the PostVoteQa endpoint and the QAVotesWrapper type that the reply
                // is read into.
                LoadData<QAVotesWrapper> ld = new LoadData<QAVotesWrapper>(ops, false, activity);
                ld.execute("PostVoteQa", QAVotesWrapper.class,
                        new DataLoadedCallback<QAVotesWrapper>() {

                            @Override
                            public void onDataLoaded(QAVotesWrapper result,
                                                     Response response) {
                                // Both counts come from the server's reply instead of adding one
                                // locally, so repeated taps show whatever totals the server
                                // returns.
                                holder.votesUp.setText(Integer
                                        .toString(result.ObjectUpVoteCount));
                                holder.votesDown.setText(Integer
                                        .toString(result.ObjectDownVoteCount));
                                question.NumberOfVotesUp = result.ObjectUpVoteCount;
                                question.NumberOfVotesDown = result.ObjectDownVoteCount;
                                notifyDataSetChanged();

                            }

                            @Override
                            public void onDataLoadingError() {
                                // On failure the counts stay as they were and only a long toast is
                                // shown.
                                Toast.makeText(
                                        activity,
                                        "There was an error. Please check your Internet Connection and try again",
                                        Toast.LENGTH_LONG).show();
                            }
                        }, activity);
            }
        });

        // Sends the same request as the up-vote handler with isUpVote false, and its reply updates
        // both counts the same way.
        holder.votesDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("idObject", question.IdQAQuestions.toString());
                ops.put("isUpVote", "false");
                ops.put("type", "1");
                ops.put("ticket", globApp.getTicket());
                ops.put("loggedUserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());

                LoadData<QAVotesWrapper> ld = new LoadData<QAVotesWrapper>(ops, false, activity);
                ld.execute("PostVoteQa", QAVotesWrapper.class,
                        new DataLoadedCallback<QAVotesWrapper>() {

                            @Override
                            public void onDataLoaded(QAVotesWrapper result,
                                                     Response response) {
                                holder.votesUp.setText(Integer
                                        .toString(result.ObjectUpVoteCount));
                                holder.votesDown.setText(Integer
                                        .toString(result.ObjectDownVoteCount));
                                question.NumberOfVotesUp = result.ObjectUpVoteCount;
                                question.NumberOfVotesDown = result.ObjectDownVoteCount;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onDataLoadingError() {
                                Toast.makeText(
                                        activity,
                                        "There was an error. Please check your Internet Connection and try again",
                                        Toast.LENGTH_LONG).show();
                            }
                        }, activity);
            }
        });

        return view;
    }

    /**
     * Caches one row's child views so that rebinding skips findViewById. It is stored as the row
     * view's tag.
     */
    private class ViewHolder{
        public TextView questionTitle;
        public TextView votesUp;
        public TextView votesDown;
        public TextView questionOwner;
        public TextView questionSolver;
        public CflWidget questionCfl;
        public ActionsWidget actWgt;
    }

    // Set APP
    public void setSolApp(MelrerioApplication sapp) {
        // Must be called before the first getView, because binding reads the user and the ticket
        // from this object.
        this.globApp = sapp;
    }

}

/*
 * Follows a question from the feed through its detail and answers screens. The test votes the
 * question up, follows it, votes its single answer up and then down, and finally lists its
 * followers from the reopened question. The account is fresh and follows the asker first, so the
 * feed shows the question and every count starts at zero. The feed's list is kept throughout and
 * reused to reopen the question; each wait rebuilds rows through the adapter to read current
 * values.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerio.activities.FollowUsersListActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Questions and answers — read, vote and follow. */
@RunWith(Host.class)
public class QuestionAnswersFragmentTest {

    @Test
    public void aQuestionInTheFeedVotedReadAndItsAnswerVoted() {
        String email = MenuPath.freshAccount("Jon", "Jansen");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        // Following the question's author before signing in is what puts the question into the new
        // account's feed.
        MenuPath.follow(ticket, "Carol Chen");
        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        ListView posts = MenuPath.feedShowing(main, "How do you test WebRTC calls?");
        int at = MenuPath.indexOf(MenuPath.rows(posts), "How do you test WebRTC calls?");
        // The adapter includes the list headers, so the text index is shifted by their count; with
        // one header, text index 2 becomes adapter row 3.
        final int row = at + posts.getHeaderViewsCount();
        View card = posts.getAdapter().getView(row, null, posts);
        card.findViewById(R.id.votesUp).performClick();
        // The row is built afresh from the adapter on each check, so the count it reads reflects
        // the adapter's current data.
        Wait.until("the vote to count", () -> ((TextView) posts.getAdapter().getView(row, null, posts).findViewById(R.id.votesUp)).getText().toString().equals("1"));

        posts.getAdapter().getView(row, null, posts).findViewById(R.id.txtLinkTitle).performClick();
        Wait.until("the question", () -> MenuPath.shown(main) instanceof QuestionFragment && MenuPath.shown(main).getView() != null);
        View question = MenuPath.shown(main).getView();
        Wait.until("the question's title", () -> "How do you test WebRTC calls?".equals(main.getToolbarTitle()));
        assertTrue(MenuPath.texts(question), MenuPath.texts(question).startsWith("Asked by: Carol Chen"));
        question.findViewById(R.id.wgtBtnFollow).performClick();
        // The test takes the follow button being enabled as the follow having finished.
        Wait.until("the follow on the server", () -> question.findViewById(R.id.wgtBtnFollow).isEnabled());

        question.findViewById(R.id.wgtBtnAnswers).performClick();
        Wait.until("the answers", () -> MenuPath.shown(main) instanceof QuestionAnswersFragment && MenuPath.shown(main).getView() != null);
        ListView answers = (ListView) MenuPath.shown(main).getView().findViewById(R.id.listQAA);
        Wait.until("Bob's answer", () -> MenuPath.rows(answers).size() == 1);
        // Expects the author, then a date as a three-letter month, a day and a four-digit year,
        // then two zero counters and any remaining text, all joined by " | ".
        assertTrue(MenuPath.rows(answers).get(0), MenuPath.rows(answers).get(0).matches("Bob Brandt \\| \\w{3} \\d+, \\d{4} \\| 0 \\| 0 \\| .*"));
        assertEquals(View.GONE, MenuPath.shown(main).getView().findViewById(R.id.txtEmpty).getVisibility());

        // votes on the answer: up, then down instead
        View answer = answers.getAdapter().getView(0, null, answers);
        // The same answer view is read throughout this part, so its counter texts are expected to
        // change in place.
        answer.findViewById(R.id.votesUp).performClick();
        Wait.until("the up vote", () -> ((TextView) answer.findViewById(R.id.votesUp)).getText().toString().equals("1"));
        answer.findViewById(R.id.votesDown).performClick();
        // A down vote after an up vote moves the vote: up returns to 0 and down becomes 1.
        Wait.until("the down vote", () -> ((TextView) answer.findViewById(R.id.votesUp)).getText().toString().equals("0")
                && ((TextView) answer.findViewById(R.id.votesDown)).getText().toString().equals("1"));

        // opened again, the question shows it followed, and its follower counter lists the followers
        posts.getAdapter().getView(row, null, posts).findViewById(R.id.txtLinkTitle).performClick();
        Wait.until("the question again", () -> MenuPath.shown(main) instanceof QuestionFragment && MenuPath.shown(main).getView() != null
                && MenuPath.shown(main).getView().findViewById(R.id.wgtBtnFollowCount).getVisibility() == View.VISIBLE);
        View again = MenuPath.shown(main).getView();
        assertEquals("Following", ((TextView) again.findViewById(R.id.wgtBtnFollow)).getText().toString());
        again.findViewById(R.id.wgtBtnFollowCount).performClick();
        // The follower counter only records an intent, so the list activity is built from the
        // intent MenuPath.started returns.
        FollowUsersListActivity followers = Robolectric.buildActivity(FollowUsersListActivity.class,
                MenuPath.started(main, FollowUsersListActivity.class)).setup().get();
        ListView list = (ListView) followers.findViewById(R.id.followUsersLV);
        Wait.until("the question's followers", () -> MenuPath.rows(list).toString().contains("Jon Jansen"));
    }
}

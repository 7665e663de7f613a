/*
 * Exercises the notifications tab against server-side activity created through StubApi. Each test
 * signs in the account that is notified, opens the tab by clicking the parent view of
 * btnNotifications, and waits for wallListView to fill. The first test checks the badge count, the
 * row wording, the badge clearing and the post opening in WallFragment. The second checks that a
 * like's row repeats the post text exactly as written. The third finds the follow, comment and
 * reply rows by their text with rowWith, taps each with tap, and checks the activity, fragment or
 * application state that results. Both helpers scroll a position into view first because ListView
 * keeps child views only for rows on screen.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.melrerio.activities.CommentsActivity;
import com.melrerio.application.MelrerioApplication;

import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The notifications tab: its badge, and each kind of notification opening what it is about. */
@RunWith(Host.class)
public class NtfNotificationFragmentTest {

    @Test
    public void aPostOnMyWallShowsAsANotificationAndOpensThePost() {
        String ann = StubApi.newAccount("Ann", "Notified");
        String ben = StubApi.newAccount("Ben", "Poster");
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD);
        // The numeric id becomes idUserPointed, so the post lands on this account's wall and
        // produces its notification.
        int annId = annLogin.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("Id").getAsInt();
        String benTicket = ProfileScreens.ticket(ProfileScreens.login(ben, StubApi.PASSWORD));
        StubApi.post("/wall/Posting", benTicket, "{\"postContents\":\"Hello Ann\",\"idUserPointed\":" + annId + ",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1}");

        Intent next = Session.signIn(ann, StubApi.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView badge = (TextView) main.findViewById(R.id.badgeNotifications);
        // The badge turns visible once the count arrives; a single wall post makes it "1".
        Wait.until("the notifications badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        ((View) main.btnNotifications.getParent()).performClick();
        Wait.until("the notifications list", () -> {
            ListView lv = (ListView) main.findViewById(R.id.wallListView);
            // Both adapter items and laid-out children are required, because the row is read next
            // through getChildAt(0).
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0;
        });
        ListView lv = (ListView) main.findViewById(R.id.wallListView);
        TextView row = (TextView) lv.getChildAt(0).findViewById(R.id.txtNtfContent);
        assertTrue(row.getText().toString(), row.getText().toString().contains("Ben Poster posted on your news feed - Hello Ann"));
        // The badge is expected to go GONE after the list has been shown.
        Wait.until("the badge to clear once the list is seen", () -> badge.getVisibility() == View.GONE);

        // The predicate checks the fragment type, its view, the adapter and the item type in turn,
        // so it returns false instead of throwing while WallFragment is still loading.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Wait.until("the post preview", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            if (!(f instanceof WallFragment) || f.getView() == null) return false;
            ListView posts = (ListView) f.getView().findViewById(R.id.wallListView);
            return posts.getAdapter() != null && posts.getAdapter().getCount() > 0
                    && posts.getAdapter().getItem(0) instanceof WallListItem
                    && "Hello Ann".equals(((WallListItem) posts.getAdapter().getItem(0)).PostContents);
        });
    }

    @Test
    public void aLikeOnAPostShowsThePostTextAsWritten() {
        String ann = StubApi.newAccount("Ann", "Liked");
        String annTicket = ProfileScreens.ticket(ProfileScreens.login(ann, StubApi.PASSWORD));
        String benTicket = ProfileScreens.ticket(ProfileScreens.login(StubApi.newAccount("Ben", "Liker"), StubApi.PASSWORD));
        // The post's text contains a literal "<b>", and IdPost from the answer identifies it for
        // the like.
        String post = StubApi.post("/wall/Posting", annTicket, "{\"postContents\":\"Tips for <b> tags\",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1}")
                .getAsJsonObject().get("IdPost").getAsString();
        // The like is made with the other account's ticket, the post id and objectType "7".
        StubApi.get("/common/GetManageLikes", benTicket, "idObjectGuid", post, "objectType", "7");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(ann, StubApi.PASSWORD)).setup().get();
        ((View) main.btnNotifications.getParent()).performClick();
        Wait.until("the notifications list", () -> {
            ListView lv = (ListView) main.findViewById(R.id.wallListView);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && lv.getChildCount() > 0;
        });
        // rowWith throws AssertionError when no row contains the words, so this call alone asserts
        // the exact wording, tag characters included.
        rowWith((ListView) main.findViewById(R.id.wallListView), "Ben Liker likes your post Tips for <b> tags");
    }

    /** Position of the notification row whose text contains the given words. */
    private static int rowWith(ListView lv, String words) {
        // Each position is selected, waited for until it is between the first and last visible
        // positions, and then read as a child offset by the first visible position: with position
        // 5 and first visible 3, child 2 is read. The first position whose text matches is
        // returned.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            lv.setSelection(i);
            int position = i;
            Wait.until("row " + i, () -> position >= lv.getFirstVisiblePosition() && position <= lv.getLastVisiblePosition());
            View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
            if (((TextView) row.findViewById(R.id.txtNtfContent)).getText().toString().contains(words)) {
                return i;
            }
        }
        throw new AssertionError("no notification saying: " + words);
    }

    /**
     * Uses the same scroll and wait as rowWith, and clicks the child view while passing the
     * adapter position.
     */
    private static void tap(ListView lv, int position) {
        lv.setSelection(position);
        Wait.until("row " + position, () -> position >= lv.getFirstVisiblePosition() && position <= lv.getLastVisiblePosition());
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void aFollowACommentAndAReplyEachOpenWhatTheyAreAbout() {
        String ann = StubApi.newAccount("Ann", "Author");
        JsonObject annLogin = ProfileScreens.login(ann, StubApi.PASSWORD), benLogin = ProfileScreens.login(StubApi.newAccount("Ben", "Fan"), StubApi.PASSWORD);
        String annTicket = ProfileScreens.ticket(annLogin), benTicket = ProfileScreens.ticket(benLogin);
        String annGuid = annLogin.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("GuidId").getAsString();
        String benGuid = benLogin.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("GuidId").getAsString();
        // The follow names the followed account by its GuidId rather than its numeric id.
        StubApi.post("/common/PostManageUseFollow", benTicket,
                "{\"objectId\":\"" + annGuid + "\",\"objectType\":\"18\",\"typeOfConnectivity\":\"2\",\"InsertUpdate\":true}");
        String post = StubApi.post("/wall/Posting", annTicket, "{\"postContents\":\"My first post\",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1}")
                .getAsJsonObject().get("IdPost").getAsString();
        // A template for the comment body; the second %s is the comment replied to, left empty for
        // a top-level comment.
        String comment = "{\"idObjectGuid\":\"" + post + "\",\"idObjectType\":7,\"commentContents\":\"%s\",\"replyToIdComment\":\"%s\"}";
        StubApi.post("/wall/PostComment", benTicket, String.format(comment, "Nice post", ""));
        // The new comment's id is read as "ccid" from the first entry of the answer's Comments
        // array, so that entry must be the comment just posted.
        String annComment = StubApi.post("/wall/PostComment", annTicket, String.format(comment, "Thanks", "")).getAsJsonObject()
                .getAsJsonArray("Comments").get(0).getAsJsonObject().get("ccid").getAsString();
        StubApi.post("/wall/PostComment", benTicket, String.format(comment, "You are welcome", annComment));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, Session.signIn(ann, StubApi.PASSWORD)).setup().get();
        ((View) main.btnNotifications.getParent()).performClick();
        Wait.until("the notifications list", () -> {
            ListView lv = (ListView) main.findViewById(R.id.wallListView);
            // Only four adapter entries are waited for here, not laid-out children, because
            // rowWith scrolls each position into view itself.
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() >= 4;
        });
        ListView lv = (ListView) main.findViewById(R.id.wallListView);
        int follow = rowWith(lv, "Ben Fan is now following you.");
        int commented = rowWith(lv, "Ben Fan commented on your post My first post: \"Nice post\".");
        int replied = rowWith(lv, "Ben Fan replied on your comment: \"You are welcome\".");

        // a reply opens the comments of the post at the comment replied to
        tap(lv, replied);
        // A reply row starts CommentsActivity for a result, carrying the comment replied to and
        // the post's id.
        Intent comments = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(annComment, comments.getStringExtra("IdComment"));
        assertEquals(post, comments.getStringExtra("IdObjectGuid"));

        // a comment opens the post, at its comments
        tap(lv, commented);
        // A comment row replaces the container with WallFragment, whose arguments mark it as a
        // comment view and carry the post id.
        Wait.until("the commented post", () -> {
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container);
            return f instanceof WallFragment && f.getArguments() != null && f.getArguments().getBoolean("isComment")
                    && post.equals(f.getArguments().getString("idObject"));
        });

        // a follow opens the follower's profile
        main.getSupportFragmentManager().popBackStackImmediate();
        ListView list = (ListView) main.findViewById(R.id.wallListView);
        tap(list, follow);
        Wait.until("Ben's profile", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WallPointedFragment);
        // The follower's profile is selected through the GuidId the application holds, which must
        // equal the follower's.
        assertEquals(benGuid, ((MelrerioApplication) main.getApplication()).getPointedGuid().toString());
    }
}

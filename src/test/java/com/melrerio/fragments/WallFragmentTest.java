/*
 * Tests the news feed in MainActivity against the stub server and provides helpers that other
 * tests reuse. The tests seed accounts, posts and connections through StubApi and sign in. They
 * then read the feed through rows, which renders each adapter row and joins its visible texts, and
 * through types, which lists each item's post type. Gestures are replayed as raw touch events:
 * scrollToEnd and scrollUntil drive paging, dragDown brings back the new-post banner, and pullDown
 * starts a refresh. The main looper is idled after gestures so that queued work runs before the
 * checks.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelix.models.WallListItem;
import com.google.gson.JsonObject;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The news feed (first page, tech news, load more with its suggestion cards, new posts, refresh). */
@RunWith(Host.class)
public class WallFragmentTest {

    @Test
    public void feedShowsTheServersPostsNewestFirstWithTechNews() {
        MainActivity main = ProfileScreens.signedIn("alice@example.com", "alice123");
        ListView list = feed(main);
        // The test waits for the row the wait names as the tech news card, because the order check
        // below also expects the news row after the posts.
        Wait.until("the tech news card", () -> types(list).contains(116));

        List<String> rows = rows(list);
        int bob = MenuPath.indexOf(rows, "Our new calling screen is out in beta!");
        int carol = MenuPath.indexOf(rows, "Looking for feedback on a new onboarding flow.");
        int event = MenuPath.indexOf(rows, "Design Week");
        // bob >= 0 rules out a missing first post; the other comparisons then require the three
        // indices to rise in feed order.
        assertTrue(rows.toString(), bob >= 0 && bob < carol && carol < event);
        assertTrue(rows.get(bob), rows.get(bob).contains("Bob Brandt"));
        assertTrue(rows.get(event), rows.get(event).contains("Time: May 04, 2027 at 09:00"));
        assertTrue(rows.toString(), MenuPath.indexOf(rows, "New Android release") > event);
        // the same posts as the server's first page, in its order
        JsonObject page = StubApi.get("/wall/GetListPosts_1_5", ticket(main), "pointedType", "1", "pn", "1").getAsJsonObject();
        assertEquals(page.getAsJsonArray("ListPosts").get(0).getAsJsonObject().get("pc").getAsString(),
                ((WallListItem) list.getAdapter().getItem(0)).PostContents);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesAndTheirSuggestionCards() {
        String email = StubApi.newAccount("Paula", "Pager");
        String ticket = ticketOf(email);
        // The checks below expect 21 posts to page as ten per page: posts 21 to 12 on page one, 11
        // to 2 on page two, and post 1 alone on page three.
        for (int i = 1; i <= 21; i++) {
            post(ticket, "Feed post number " + i);
        }
        MainActivity main = ProfileScreens.signedIn(email, StubApi.PASSWORD);
        ListView list = feed(main);
        Wait.until("the first page", () -> rows(list).stream().anyMatch(r -> r.contains("Feed post number 12")));
        // Rows end with a space, so "Feed post number 11 " cannot match post 110 and above. The
        // same trick makes "number 1 " below match neither post 12 nor post 21.
        assertFalse(rows(list).stream().anyMatch(r -> r.contains("Feed post number 11 ")));

        scrollUntil(list, "the second page", () -> rows(list).stream().anyMatch(r -> r.contains("Feed post number 2 ")));
        scrollUntil(list, "the third page", () -> rows(list).stream().anyMatch(r -> r.contains("Feed post number 1 ")));
        Wait.until("the company suggestions", () -> types(list).contains(112));
        String companies = rows(list).get(types(list).indexOf(112));
        assertTrue(companies, companies.contains("Northwind Labs") && companies.contains("Blue Harbor"));
        // people suggestions (after page 2) are added as a row of their own
        assertTrue(types(list).contains(111));
        // The footer is gone once no further page remains, so a footer count of zero marks the end
        // of the feed.
        scrollUntil(list, "the end of the feed", () -> list.getFooterViewsCount() == 0);
    }

    @Test
    public void newPostsOfAConnectionAreAnnouncedAndReloadedByTheBannerOrTheFeedButton() {
        String me = StubApi.newAccount("Nina", "Newsreader");
        String friend = StubApi.newAccount("Fred", "Friend");
        // Connecting the two accounts is what brings the friend's posts into this user's feed.
        connect(ticketOf(me), ticketOf(friend));
        post(ticketOf(friend), "Hello from Fred");
        post(ticketOf(friend), "Fred again");
        // The controller is kept rather than only the activity, so the test can pause and resume
        // it later.
        ActivityController<MainActivity> controller = controller(me, StubApi.PASSWORD);
        MainActivity main = controller.get();
        ListView list = feed(main);
        Wait.until("Fred's posts", () -> rows(list).stream().anyMatch(r -> r.contains("Hello from Fred")));

        post(ticketOf(friend), "Fresh news from Fred");
        controller.pause().resume(); // back to the app: the badges and the new-post count are asked again
        Wait.until("the new-post count", () -> app(main).getNewWallPosts() == 1);
        // scrolling back up shows the banner with the count
        View banner = main.findViewById(R.id.wallNewPostOptions);
        // Scrolling to the end and then dragging back toward the top is the gesture after which
        // the banner shows.
        scrollToEnd(list);
        dragDown(list);
        Wait.until("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.txtNewPost)).getText().toString());
        main.findViewById(R.id.btnNewPost).performClick();
        Wait.until("Fred's new post on top", () -> rows(list).get(0).contains("Fresh news from Fred"));
        // Tapping the banner must reload the feed, reset the application's new-post count to zero
        // and hide the banner.
        assertEquals(0, app(main).getNewWallPosts());
        assertEquals(View.GONE, banner.getVisibility());

        // the Feed button reloads as well when new posts wait
        post(ticketOf(friend), "Last one from Fred");
        controller.pause().resume();
        Wait.until("the new-post count", () -> app(main).getNewWallPosts() == 1);
        main.findViewById(R.id.btnNewsFeed).performClick();
        Wait.until("the last post on top", () -> rows(list).get(0).contains("Last one from Fred"));
        assertEquals(0, app(main).getNewWallPosts());
    }

    @Test
    public void pullToRefreshShowsPostsMadeMeanwhile() {
        String email = StubApi.newAccount("Rita", "Refresh");
        MainActivity main = ProfileScreens.signedIn(email, StubApi.PASSWORD);
        ListView list = feed(main);
        // A non-null adapter marks the first load as done even though this account has no posts.
        Wait.until("the empty feed", () -> list.getAdapter() != null);
        // The post is made through the API after the feed loaded, so only a refresh can bring it
        // in.
        post(ticketOf(email), "Posted from the web");

        android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) main.findViewById(R.id.swiperefresh);
        pullDown(swipe);
        // The spinner must also have stopped, so the refresh has finished and not merely started.
        Wait.until("the refreshed feed", () -> rows(list).stream().anyMatch(r -> r.contains("Posted from the web")) && !swipe.isRefreshing());
    }

    @Test
    public void anAccountDeactivatedMeanwhileIsToldOnRefreshAndSignedOut() throws Exception {
        String email = StubApi.newAccount("Dina", "Deactivated");
        MainActivity main = ProfileScreens.signedIn(email, StubApi.PASSWORD);
        ListView list = feed(main);
        Wait.until("the feed", () -> list.getAdapter() != null);
        String other = ticketOf(StubApi.newAccount("Otto", "Observer"));
        // the sign-out that follows tells the chat hub first: wait until the chat service is connected
        Wait.until("Dina online in the chat", 40_000, () -> StubApi.get("/tags/GetTagsList", other, "whereClause", email)
                .getAsJsonObject().getAsJsonArray("ListTags").get(0).getAsJsonObject().get("Active").getAsString().equals("online"));
        // The account is deactivated through the stub server's own endpoint, and a 200 response is
        // required before the refresh.
        HttpURLConnection c = (HttpURLConnection) new URL(com.melrerio.testsupport.Device.SERVER + "/stub/deactivate?email=" + email).openConnection();
        assertEquals(200, c.getResponseCode());

        pullDown(main.findViewById(R.id.swiperefresh));
        Wait.until("the toast", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("Your account was deactivated"));
        // Signing out must start the login screen and clear the stored user info.
        assertEquals(com.melrerio.activities.LoginActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, app(main).getUserLoggedInfo());
    }

    // ------------------------------------------------------------------ helpers

    public static ActivityController<MainActivity> controller(String email, String password) {
        // Session.signIn returns the intent MainActivity is started with; setup then runs create,
        // start and resume.
        Intent next = Session.signIn(email, password);
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    public static ListView feed(MainActivity main) {
        return (ListView) main.findViewById(R.id.wallListView);
    }

    public static String ticket(MainActivity main) {
        return app(main).getTicket();
    }

    public static MelrerioApplication app(MainActivity main) {
        return (MelrerioApplication) main.getApplication();
    }

    public static String ticketOf(String email) {
        return MenuPath.ticket(email, StubApi.PASSWORD);
    }

    public static int idOf(String ticket) {
        return StubApi.get("/users/GetUserLPData", ticket).getAsJsonObject().getAsJsonObject("UserLoggedInfo").get("Id").getAsInt();
    }

    public static String post(String ticket, String text) {
        // The text is placed into the JSON body unescaped, so texts passed here must contain no
        // quotes or backslashes. The new post's id comes back as a string.
        return StubApi.post("/wall/Posting", ticket, "{\"postContents\":\"" + text + "\",\"idTypeOfPost\":1,\"idTypeOfVisibility\":1}")
                .getAsJsonObject().get("IdPost").getAsString();
    }

    public static void connect(String a, String b) {
        // a's ticket sends a request naming b's id, then b's ticket sends one naming a's id with
        // accept set. The feed tests rely on this pair leaving the two accounts connected.
        StubApi.post("/common/PostProcessContactRequest", a, "{\"idUserSender\":" + idOf(b) + "}");
        StubApi.post("/common/PostProcessContactRequest", b, "{\"idUserSender\":" + idOf(a) + ",\"accept\":true}");
    }

    /** The rows the list shows, as the adapter draws them: all visible texts of each row. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        // The loop stops short by the footer count, assuming footers sit at the end of the
        // adapter. Each row is rendered fresh by getView with a null convert view.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), b);
            // The trailing space lets callers match a whole post number.
            out.add(b.append(' ').toString());
        }
        return out;
    }

    public static List<Integer> types(ListView list) {
        List<Integer> out = new ArrayList<>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Every item before the footer must be a WallListItem, or the cast fails.
            out.add(((WallListItem) list.getAdapter().getItem(i)).IdTypeOfPost);
        }
        return out;
    }

    /** All visible texts of a screen. */
    public static String screenText(android.app.Activity activity) {
        StringBuilder b = new StringBuilder();
        texts(activity.getWindow().getDecorView(), b);
        return b.toString();
    }

    /** The first list view of a screen. */
    public static ListView findList(android.app.Activity activity) {
        // Searches the view tree breadth-first from the decor view, so the shallowest list wins;
        // null comes back when there is none.
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(activity.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof ListView) return (ListView) v;
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) todo.add(((ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    public static void texts(View v, StringBuilder b) {
        // A view that is not visible is skipped together with its whole subtree; each non-empty
        // text is prefixed with " | ".
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** Scrolls to the end until the next page shows (a user scrolls again when a scroll brought nothing). */
    public static void scrollUntil(ListView list, String what, java.util.function.BooleanSupplier loaded) {
        // Up to five scrolls, each followed by up to 4 seconds of idling the main looper and
        // polling every 25 ms, which is about 20 seconds in all before the test fails.
        for (int attempt = 0; attempt < 5; attempt++) {
            scrollToEnd(list);
            long end = System.currentTimeMillis() + 4000;
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                if (loaded.getAsBoolean()) return;
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // The failure message adds the wall fragment's paging state; if reading that state throws,
        // the exception text is shown instead.
        String state = "";
        try {
            WallFragment f = (WallFragment) ((MainActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag("wall");
            WallFragment.DataToSave d = f.data;
            state = " loading=" + d.loading + " hasMore=" + d.hasMore + " page=" + d.currentPage + " date=" + d.date + " count=" + list.getCount()
                    + " last=" + list.getLastVisiblePosition() + " types=" + types(list);
        } catch (RuntimeException e) { state = e.toString(); }
        throw new AssertionError("scrolling never brought " + what + state);
    }

    /** A scroll to the end of the list: the list jumps to its last row, then a short drag ends there (scroll state back to idle). */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount()); // the footer is not selectable
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The drag starts at 80% of the list height and moves up 200 pixels in ten 20-pixel steps,
        // pushing the content toward its end.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        // the finger rests before it lifts, so the list stops at once (no fling) and reports idle
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 200, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The finger drags the list down a bit (back towards its top). */
    public static void dragDown(ListView list) {
        try {
            Thread.sleep(350); // the feed reacts to one scroll gesture per 300 ms (wall-clock)
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The mirror of scrollToEnd: the drag starts at 20% of the height and moves down 200
        // pixels in ten steps.
        float y = list.getHeight() * 0.2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y + 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + 200, 0));
        // A longer idle of 500 ms lets the feed's reaction to the drag, such as showing the
        // banner, run before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /**
     * The finger pulls the top of the feed down and lets go. The spinner then settles with a view
     * animation whose end (reported by the platform's draw pass, which Robolectric doesn't run)
     * starts the refresh: that end is reported here.
     */
    public static void pullDown(View swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // Starting 20 pixels below the top, the finger moves 600 pixels down in twenty steps of 30
        // over 400 ms, then lifts at 500 ms.
        float y = 20;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 600, 0));
        // The spinner must already be refreshing right after the lift, which shows the pull went
        // far enough.
        assertTrue("the spinner shows", ((android.support.v4.widget.SwipeRefreshLayout) swipe).isRefreshing());
        for (int i = 0; i < ((ViewGroup) swipe).getChildCount(); i++) {
            View spinner = ((ViewGroup) swipe).getChildAt(i);
            // Only children with an animation attached are ended. onAnimationEnd is protected on
            // View, so it is reached through reflection.
            if (spinner.getAnimation() != null) {
                try {
                    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }
}

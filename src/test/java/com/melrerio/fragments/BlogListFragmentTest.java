/*
 * Tests the blog screens through MenuPath. It opens a user's own blogs and reads one, checks that
 * script markup is stripped from a blog page, pages through sixteen published blogs, and explores,
 * saves and unsaves blogs against StubApi. List contents are compared as strings built by
 * MenuPath.rows, where each row's fields are joined with " | ". Actions that load data are
 * followed by Wait.until with a condition, so the assertions run only after the screen or server
 * reaches the state that condition describes.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elrelix.models.BlogListItem;
import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Blogs — my blogs, explore, read, save. */
@RunWith(Host.class)
public class BlogListFragmentTest {

    @Test
    public void myBlogsFromTheMenuOpenTheBlog() {
        MainActivity main = MenuPath.signedIn("bob@example.com", "bob12345");
        BlogListFragment blogs = (BlogListFragment) MenuPath.open(main, MainActivityNavigation.blogs_fragment.ordinal());
        RecyclerView list = (RecyclerView) blogs.getView().findViewById(R.id.recyclerView);
        Wait.until("the blogs", () -> MenuPath.rows(list).size() > 0);
        // The single row is title, summary, date and a trailing empty field, in that order.
        assertEquals("[Shipping calls on Android | What we learned building audio and video calls. | Nov 02, 2026 | ]", MenuPath.rows(list).toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.blogCard).performClick();
        // Opening a blog is asynchronous, so the fragment and its view are awaited before the
        // title and layout checks.
        Wait.until("the blog", () -> MenuPath.shown(main) instanceof BlogFragment && MenuPath.shown(main).getView() != null);
        Wait.until("the blog's title", () -> "Shipping calls on Android".equals(main.getToolbarTitle()));
        // A loaded blog shows its content layout and hides the empty text.
        assertEquals(View.VISIBLE, MenuPath.shown(main).getView().findViewById(R.id.blogLl).getVisibility());
        assertEquals(View.GONE, MenuPath.shown(main).getView().findViewById(R.id.txtEmpty).getVisibility());

        // a blog's own script markup is cleaned out of the page; its text stays
        BlogFragment blog = (BlogFragment) MenuPath.shown(main);
        // Reaches the fragment's private data object and then its blog by reflection, and swaps in
        // contents that hold a script tag.
        ReflectionHelpers.<BlogListItem>getField(ReflectionHelpers.getField(blog, "data"), "blog").blogContents = "<p>Plain words</p><script>document.title = 'x';</script>";
        // setupBlogView renders the blog again with the changed contents.
        blog.setupBlogView();
        // The rendered HTML is read back from the WebView shadow's last loadDataWithBaseURL call.
        String page = org.robolectric.Shadows.shadowOf(blog.blogView).getLastLoadDataWithBaseURL().data;
        // The page itself is the failure message, so a failing run shows what was rendered.
        assertTrue(page, page.contains("Plain words") && !page.contains("document.title"));
    }

    @Test
    public void sixteenBlogsComeInTwoPagesAndNotAgainAfterReadingOne() {
        String email = MenuPath.freshAccount("Bea", "Blogger");
        // Publishes sixteen blogs for the fresh account. The finally block sets the count back to
        // zero even when an assertion fails.
        StubApi.publish(email, "blogs", 16);
        try {
            MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
            // her own blogs: 15, then the last one on scrolling
            Fragment blogs = MenuPath.open(main, MainActivityNavigation.blogs_fragment.ordinal());
            // Sixteen rows after coming back means both pages loaded once and going back did not
            // add the rows again.
            assertEquals(16, bothPagesThenBackFromTheLast(main, blogs, "Blog 16").size());
            // everyone's blogs: hers after the two of the others
            main.navigate(MainActivityNavigation.exploreblogs_fragment);
            Wait.until("explore blogs", () -> MenuPath.shown(main) instanceof ExploreBlogsFragment && MenuPath.shown(main).getView() != null);
            Fragment explore = MenuPath.shown(main);
            // The 18 rows are her 16 plus the two blogs of the other users that the explore list
            // shows.
            assertEquals(18, bothPagesThenBackFromTheLast(main, explore, "Blog 16").size());
        } finally {
            StubApi.publish(email, "blogs", 0);
        }
    }

    /** Scrolls to the row that comes on the second page, reads that blog and goes back: the rows the list then shows. */
    private static List<String> bothPagesThenBackFromTheLast(MainActivity main, Fragment blogs, String last) {
        // Polls until the second page has arrived. Each attempt scrolls to the current last item,
        // which can bring in the next page, then looks for the last title followed by " | " so
        // only a whole title field matches.
        RecyclerView list = (RecyclerView) blogs.getView().findViewById(R.id.recyclerView);
        Wait.until("both pages", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return MenuPath.rows(list).toString().contains(last + " | ");
        });
        // Reads the blog in the last row, the one that came with the second page.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.blogCard).performClick();
        Wait.until("the blog", () -> MenuPath.shown(main) instanceof BlogFragment && MenuPath.shown(main).getView() != null);
        main.onBackPressed();
        // Checks for the same fragment instance with a view again, not just any list screen.
        Wait.until("the list again", () -> MenuPath.shown(main) == blogs && blogs.getView() != null);
        // The RecyclerView is looked up again because the view the fragment had before may not be
        // the one it shows now.
        RecyclerView again = (RecyclerView) blogs.getView().findViewById(R.id.recyclerView);
        MenuPath.rows(again);
        MenuPath.settle(1000);
        // The rows read after MenuPath.settle(1000) are returned, so rows that a late reload added
        // would show up in the count.
        return MenuPath.rows(again);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void exploringBlogsFromAPageWithoutBlogsAndSavingOne() {
        String email = MenuPath.freshAccount("Hana", "Hill");
        // The ticket lets the test query StubApi as this user, apart from the UI.
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        View page = MenuPath.pageOf(main, "Alice Anders");
        page.findViewById(R.id.btnMenuBc).performClick();
        ListView more = ProfileScreens.dialogList();
        // Alice's page menu lists four sections. Position 0, clicked next, is Blogs.
        assertEquals("[Blogs | , Documents | , Photos & Videos | , Polls | ]", MenuPath.rows(more).toString());
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        MenuPath.pass(400);
        Wait.until("explore blogs", () -> MenuPath.shown(main) instanceof ExploreBlogsFragment && MenuPath.shown(main).getView() != null);
        RecyclerView list = (RecyclerView) MenuPath.shown(main).getView().findViewById(R.id.recyclerView);
        Wait.until("the blogs", () -> MenuPath.rows(list).size() > 0);
        // The first row is a notice that Alice has no blogs, followed by the two blogs of other
        // users.
        assertEquals(3, MenuPath.rows(list).size());
        assertTrue(MenuPath.rows(list).get(0), MenuPath.rows(list).get(0).startsWith("Alice has not written any blogs yet."));
        assertTrue(MenuPath.rows(list).get(1), MenuPath.rows(list).get(1).contains("Shipping calls on Android | What we learned building audio and video calls. | Nov 02, 2026"));
        assertTrue(MenuPath.rows(list).get(2), MenuPath.rows(list).get(2).contains("Design reviews that work"));

        // save the second one
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.starImage).performClick();
        // Row 2 is the second blog, because the notice takes row 0.
        assertEquals("Blog saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Polls the stub server's public blogs with orderType "3" until the saved title appears
        // there.
        Wait.until("the server to keep it", () -> StubApi.get("/blogs/GetPublicBlogs", ticket, "orderType", "3").toString().contains("Design reviews that work"));

        // the saved ones
        MenuPath.shown(main).getView().findViewById(R.id.savedFAB).performClick();
        // In the saved view the saved blog is the second of two rows.
        Wait.until("the saved blogs", () -> MenuPath.rows(list).size() == 2);
        assertTrue(MenuPath.rows(list).get(1), MenuPath.rows(list).get(1).contains("Design reviews that work"));

        // unsaving it there takes it off the list and off the server's saved ones
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.starImage).performClick();
        assertEquals("Blog unsaved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The row is removed at once, with no wait, while the server side is polled on the next
        // line.
        assertEquals(1, MenuPath.rows(list).size());
        Wait.until("the server to drop it", () -> !StubApi.get("/blogs/GetPublicBlogs", ticket, "orderType", "3").toString().contains("Design reviews that work"));

        // back to the recent ones, read one
        MenuPath.shown(main).getView().findViewById(R.id.recentsFAB).performClick();
        // The recent view has the notice and both blogs again.
        Wait.until("the recent blogs", () -> MenuPath.rows(list).size() == 3);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.blogCard).performClick();
        Wait.until("the blog", () -> MenuPath.shown(main) instanceof BlogFragment && MenuPath.shown(main).getView() != null
                && "Shipping calls on Android".equals(main.getToolbarTitle()));
        assertEquals(View.VISIBLE, MenuPath.shown(main).getView().findViewById(R.id.blogLl).getVisibility());
    }
}

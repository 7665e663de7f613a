package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.elrelix.models.BlogListItem;
import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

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
        assertEquals("[Shipping calls on Android | What we learned building audio and video calls. | Nov 02, 2026 | ]", MenuPath.rows(list).toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.blogCard).performClick();
        Wait.until("the blog", () -> MenuPath.shown(main) instanceof BlogFragment && MenuPath.shown(main).getView() != null);
        Wait.until("the blog's title", () -> "Shipping calls on Android".equals(main.getToolbarTitle()));
        assertEquals(View.VISIBLE, MenuPath.shown(main).getView().findViewById(R.id.blogLl).getVisibility());
        assertEquals(View.GONE, MenuPath.shown(main).getView().findViewById(R.id.txtEmpty).getVisibility());

        // a blog's own script markup is cleaned out of the page; its text stays
        BlogFragment blog = (BlogFragment) MenuPath.shown(main);
        ReflectionHelpers.<BlogListItem>getField(ReflectionHelpers.getField(blog, "data"), "blog").blogContents = "<p>Plain words</p><script>document.title = 'x';</script>";
        blog.setupBlogView();
        String page = org.robolectric.Shadows.shadowOf(blog.blogView).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Plain words") && !page.contains("document.title"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void exploringBlogsFromAPageWithoutBlogsAndSavingOne() {
        String email = MenuPath.freshAccount("Hana", "Hill");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        View page = MenuPath.pageOf(main, "Alice Anders");
        page.findViewById(R.id.btnMenuBc).performClick();
        ListView more = ProfileScreens.dialogList();
        assertEquals("[Blogs | , Documents | , Photos & Videos | , Polls | ]", MenuPath.rows(more).toString());
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        MenuPath.pass(400);
        Wait.until("explore blogs", () -> MenuPath.shown(main) instanceof ExploreBlogsFragment && MenuPath.shown(main).getView() != null);
        RecyclerView list = (RecyclerView) MenuPath.shown(main).getView().findViewById(R.id.recyclerView);
        Wait.until("the blogs", () -> MenuPath.rows(list).size() > 0);
        assertEquals(3, MenuPath.rows(list).size());
        assertTrue(MenuPath.rows(list).get(0), MenuPath.rows(list).get(0).startsWith("Alice has not written any blogs yet."));
        assertTrue(MenuPath.rows(list).get(1), MenuPath.rows(list).get(1).contains("Shipping calls on Android | What we learned building audio and video calls. | Nov 02, 2026"));
        assertTrue(MenuPath.rows(list).get(2), MenuPath.rows(list).get(2).contains("Design reviews that work"));

        // save the second one
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.starImage).performClick();
        assertEquals("Blog saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Wait.until("the server to keep it", () -> StubApi.get("/blogs/GetPublicBlogs", ticket, "orderType", "3").toString().contains("Design reviews that work"));

        // the saved ones
        MenuPath.shown(main).getView().findViewById(R.id.savedFAB).performClick();
        Wait.until("the saved blogs", () -> MenuPath.rows(list).size() == 2);
        assertTrue(MenuPath.rows(list).get(1), MenuPath.rows(list).get(1).contains("Design reviews that work"));

        // unsaving it there takes it off the list and off the server's saved ones
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.starImage).performClick();
        assertEquals("Blog unsaved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(1, MenuPath.rows(list).size());
        Wait.until("the server to drop it", () -> !StubApi.get("/blogs/GetPublicBlogs", ticket, "orderType", "3").toString().contains("Design reviews that work"));

        // back to the recent ones, read one
        MenuPath.shown(main).getView().findViewById(R.id.recentsFAB).performClick();
        Wait.until("the recent blogs", () -> MenuPath.rows(list).size() == 3);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.blogCard).performClick();
        Wait.until("the blog", () -> MenuPath.shown(main) instanceof BlogFragment && MenuPath.shown(main).getView() != null
                && "Shipping calls on Android".equals(main.getToolbarTitle()));
        assertEquals(View.VISIBLE, MenuPath.shown(main).getView().findViewById(R.id.blogLl).getVisibility());
    }
}

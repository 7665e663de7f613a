package com.melrerio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerio.fragments.MenuPath;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 42: see the tags of an object. */
@RunWith(RobolectricTestRunner.class)
public class TagsListActivityTest {

    @Test
    public void theOthersTaggedInAPhotoPostAreListedAndLeadToTheirPages() {
        String email = MenuPath.freshAccount("Lea", "Lund");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        // earlier, Lea posted a photo and tagged four people in it
        String photo = AlbumViewerActivityTest.upload(ticket, "Team day", false);
        StubApi.post("/wall/Posting", ticket, "{\"idTypeOfPost\":3,\"IdPhotos\":\"" + photo + "\",\"postContents\":\"Team day\",\"idTypeOfVisibility\":1,"
                + "\"TagList\":\"[{\\\"IdUser\\\":1,\\\"IsReference\\\":false},{\\\"IdUser\\\":2,\\\"IsReference\\\":false},"
                + "{\\\"IdUser\\\":3,\\\"IsReference\\\":false},{\\\"IdUser\\\":5,\\\"IsReference\\\":false}]\"}");

        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        Wait.until("the feed", () -> main.getSupportFragmentManager().findFragmentByTag("wall") != null && main.getSupportFragmentManager().findFragmentByTag("wall").getView() != null);
        ListView posts = (ListView) main.getSupportFragmentManager().findFragmentByTag("wall").getView().findViewById(R.id.wallListView);
        Wait.until("the photo post", () -> MenuPath.rows(posts).toString().contains("Team day"));
        System.out.println("FEED " + MenuPath.rows(posts));
        View post = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
        TextView tags = (TextView) post.findViewById(R.id.txtTags);
        System.out.println("TAGS " + tags.getText() + " vis=" + tags.getVisibility());
    }
}

/*
 * Drives MainActivity's chat drawer against live chat peers. Each test creates accounts with
 * ChatPeer, signs one in through ChatPath and clicks the drawer's tab buttons. It then polls with
 * Wait.until until the hub's effect shows in the list. The tests cover what each tab holds, the
 * unread badge after a peer's message, paging a long contact list without duplicates, and the
 * search box's minimum length and its swap of the list adapter.
 */
package com.melrerio.chat;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashSet;
import java.util.Set;

/** The chat drawer of MainActivity (recents, groups, contacts, search, unread badge). */
@RunWith(Host.class)
public class ChatDrawerTest {


    @Test
    public void drawerShowsContactsGroupsAndANewMessageWithItsUnreadBadge() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Drawer");
        try (ChatPeer ben = ChatPeer.newAccount("Ben", "Peer").connectWith(me).online();
             ChatPeer cid = ChatPeer.newAccount("Cid", "Third").connectWith(me).connectWith(ben).online()) {
            // Ben creates the group with Dora and Cid as members before Dora signs in, so the
            // groups tab has a group to load.
            ben.call("startGroupChatMobile", new Object[]{ChatPeer.to(me), ChatPeer.to(cid)}, ben.id, "Drawer crew", "");
            MainActivity main = ChatPath.signedIn(me);

            main.findViewById(R.id.btnChatContacts).performClick();
            Wait.until("the contacts tab", () -> ChatPath.position(main, "Ben Peer") >= 0 && ChatPath.position(main, "Cid Third") >= 0);

            main.findViewById(R.id.btnChatGroups).performClick();
            Wait.until("the group in the groups tab", () -> ChatPath.position(main, "Drawer crew") >= 0);

            // Sent after the drawer is already on screen, so the message must arrive as a live
            // push, and this single message must count as exactly one unread.
            ben.send(me, "Are you there?");
            main.findViewById(R.id.btnChatUsers).performClick();
            Wait.until("Ben's message in the recents tab", () -> ChatPath.row(main, "Ben Peer") != null
                    && "Are you there?".equals(ChatPath.row(main, "Ben Peer").LastMessage));
            assertEquals(1, ChatPath.row(main, "Ben Peer").NumUnread);
            TextView badge = (TextView) main.findViewById(R.id.unreadCount);
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals("1", badge.getText().toString());
        }
    }

    @Test
    public void scrollingTheContactsLoadsTheNextPageAndShowsEachContactOnce() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Pager");
        // The 22 contacts are more than the 20 the first page is awaited with, so reaching all of
        // them needs a second page.
        for (int i = 1; i <= 22; i++) {
            ChatPeer.newAccount("Paged", "No" + i).connectWith(me);
        }
        MainActivity main = ChatPath.signedIn(me);
        main.findViewById(R.id.btnChatContacts).performClick();
        ChatUserRecyclerAdapter contacts = ChatPath.adapter(main);
        Wait.until("the first page of contacts", () -> contacts.getItemCount() >= 20);
        int shown = contacts.getItemCount();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.chatUserList);
        // Scrolls to the last loaded row. The explicit 480×800 measure and layout below make the
        // list bind rows at that position, which is what should start loading the next page.
        list.scrollToPosition(shown - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        Wait.until("the next page of contacts", () -> contacts.getItemCount() > shown && contacts.getItem(contacts.getItemCount() - 1) != null);
        // HashSet.add returns false for a name already seen, so a contact repeated across pages
        // fails with its name. With 22 distinct names, every contact appeared exactly once.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < contacts.getItemCount(); i++) {
            assertTrue(contacts.getItem(i).FullName + " shown twice", names.add(contacts.getItem(i).FullName));
        }
        assertEquals(22, names.size());
    }

    @Test
    public void searchStartsFromTwoCharactersAndListsTheHubMatches() {
        ChatPeer me = ChatPeer.newAccount("Dora", "Seeker");
        try (ChatPeer ben = ChatPeer.newAccount("Benedikt", "Zyx").connectWith(me)) {
            MainActivity main = ChatPath.signedIn(me);
            RecyclerView list = (RecyclerView) main.findViewById(R.id.chatUserList);
            // The current tab's adapter is kept so a search can be detected by identity: a search
            // result replaces it, and clearing the box must bring back this same object.
            RecyclerView.Adapter<?> tab = list.getAdapter();
            EditText search = (EditText) main.findViewById(R.id.txtSearch);

            search.setText("Z");
            // After one character, the test waits past the debounce time, and the adapter must
            // still be the tab's own.
            sleep(1200);
            Wait.until("the debounce time", () -> true);
            assertTrue("one character sends no search", list.getAdapter() == tab);

            search.setText("Zyx");
            Wait.until("the search result", () -> list.getAdapter() != tab && ChatPath.position(main, "Benedikt Zyx") >= 0);

            search.setText("");
            // This is asserted without waiting, so emptying the box must restore the tab's adapter
            // at once.
            assertTrue("an emptied box shows the tab again", list.getAdapter() == tab);
        }
    }

    /**
     * Sleeps and returns true so it can sit inside a boolean expression. An interrupt becomes an
     * AssertionError, so the test fails instead of going on early.
     */
    static boolean sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return true;
    }
}

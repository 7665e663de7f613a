package com.melrerio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melrerio.activities.JobApplyActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.SearchActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 36: jobs — list, read, apply, explore. */
@RunWith(RobolectricTestRunner.class)
public class JobsFragmentTest {

    static void dumpAnim(View v, String indent) {
        if (v instanceof android.widget.ProgressBar || v.getAnimation() != null || v instanceof android.webkit.WebView)
            System.out.println("ANIM " + v + " shown=" + v.isShown() + " anim=" + v.getAnimation() + " attached=" + v.isAttachedToWindow());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpAnim(((android.view.ViewGroup) v).getChildAt(i), indent);
    }

    @Test
    public void myJobsFromTheMenuOpenTheJob() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        JobsFragment jobs = (JobsFragment) MenuPath.open(main, 6);
        ListView list = (ListView) jobs.getView().findViewById(R.id.wallListView);
        Wait.until("the jobs", () -> MenuPath.rows(list).size() > 0);
        System.out.println("JOBS " + MenuPath.rows(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Wait.until("the job", () -> MenuPath.shown(main) instanceof JobFragment && MenuPath.shown(main).getView() != null);
        MenuPath.settle(2000);
        System.out.println("JOB " + MenuPath.texts(MenuPath.shown(main).getView()));
    }

    @Test
    public void applyingForAJobExploredOnAPageWithoutJobs() {
        String email = MenuPath.freshAccount("Gail", "Grant");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent searching = MenuPath.started(main, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searching).setup().get();
        ((EditText) search.findViewById(R.id.txtSearch)).setText("Bob Brandt");
        ListView people = (ListView) search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.searchListLV);
        Wait.until("Bob", () -> MenuPath.rows(people).size() == 1);
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        shadowOf(main).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Wait.until("Bob's page", () -> MenuPath.shown(main) instanceof WallPointedFragment && MenuPath.shown(main).getView() != null);
        View page = MenuPath.shown(main).getView();
        MenuPath.settle(1500);
        page.findViewById(R.id.btnOne).performClick();
        ListView wall = (ListView) page.findViewById(R.id.wallListView);
        Wait.until("the jobs to explore", () -> MenuPath.rows(wall).toString().contains("Senior Android Developer"));
        System.out.println("EXPLORE " + MenuPath.rows(wall));
        int at = MenuPath.rows(wall).indexOf(MenuPath.rows(wall).stream().filter(r -> r.contains("Senior Android Developer")).findFirst().get());
        wall.getAdapter().getView(at + wall.getHeaderViewsCount(), null, wall).findViewById(R.id.cardView).performClick();
        for (int i = 0; i < 3000; i++) {
            org.robolectric.shadows.ShadowPausedLooper sl = (org.robolectric.shadows.ShadowPausedLooper) org.robolectric.shadow.api.Shadow.extract(android.os.Looper.getMainLooper());
            android.os.MessageQueue q = android.os.Looper.getMainLooper().getQueue();
            android.os.Message next = org.robolectric.util.ReflectionHelpers.getField(q, "mMessages");
            if (i == 600) dumpAnim(main.getWindow().getDecorView(), "");
            if (i > 2990 || i % 500 == 0) System.out.println("DBG " + i + " " + android.os.SystemClock.uptimeMillis() + " " + (next == null ? null : next.toString()));
            sl.runOneTask();
        }
        Wait.until("the job", () -> MenuPath.shown(main) instanceof JobFragment && MenuPath.shown(main).getView() != null);
        View job = MenuPath.shown(main).getView();
        Wait.until("the job's details", () -> MenuPath.texts(job).contains("Java, Android, WebRTC"));
        System.out.println("JOB " + MenuPath.texts(job));
        job.findViewById(R.id.btnApply).performClick();
        Intent applying = shadowOf(main.getApplication()).getNextStartedActivity();
        JobApplyActivity apply = Robolectric.buildActivity(JobApplyActivity.class, applying).setup().get();
        System.out.println("APPLY " + MenuPath.texts(apply.getWindow().getDecorView()));
        ((EditText) apply.findViewById(R.id.txtSummary)).setText("Five years of Android and WebRTC.");
        apply.findViewById(R.id.rlApply).performClick();
        Wait.until("the applied dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && MenuPath.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You successfully applied for the Senior Android Developer position."));
        assertEquals("You already applied for this job", StubApi.get("/jobs/PostApplyForJob", ticket, "jobId", "1").getAsString());
    }
}

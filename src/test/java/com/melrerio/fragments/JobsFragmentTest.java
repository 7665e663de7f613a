/*
 * Covers the jobs screens of MainActivity: the menu's own jobs list and a job's page, paging
 * through Explore Jobs, and applying for a job found on another person's page, both through the
 * app's own form and through a job's own link. The tests that publish extra jobs with
 * StubApi.publish set the count back to 0 in a finally block, so the reset happens even when an
 * assertion fails. Paging reuses EventFragmentTest.scrollToEnd, and the started screens are found
 * with MenuPath.started and then built with Robolectric.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrelix.internal_browser.InternalBrowserActivity;
import com.melrerio.activities.JobApplyActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs — list, read, apply, explore. */
@RunWith(Host.class)
public class JobsFragmentTest {

    @Test
    public void myJobsFromTheMenuOpenTheJob() {
        MainActivity main = MenuPath.signedIn("alice@example.com", "alice123");
        // The cast fails if the jobs menu row leads to any screen other than JobsFragment.
        JobsFragment jobs = (JobsFragment) MenuPath.open(main, MainActivityNavigation.jobs_fragment.ordinal());
        ListView list = (ListView) jobs.getView().findViewById(R.id.wallListView);
        Wait.until("the jobs", () -> MenuPath.rows(list).size() > 0);
        // The account has exactly one job, the one this test opens.
        assertEquals(1, MenuPath.rows(list).size());
        assertTrue(MenuPath.rows(list).get(0), MenuPath.rows(list).get(0).startsWith("Senior Android Developer | Skopje"));

        // Clicking the row opens the job's page in the main container.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Wait.until("the job", () -> MenuPath.shown(main) instanceof JobFragment && MenuPath.shown(main).getView() != null);
        View job = MenuPath.shown(main).getView();
        Wait.until("the job's details", () -> MenuPath.texts(job).contains("Java, Android, WebRTC"));
        // A job page's visible texts begin with its title and then the company.
        assertTrue(MenuPath.texts(job), MenuPath.texts(job).startsWith("Senior Android Developer | Northwind Labs"));
        // nobody applies for a job of their own
        assertEquals(View.GONE, job.findViewById(R.id.btnApply).getVisibility());
    }

    @Test
    public void exploringJobsPageByPageKeepsOneLoadingRow() {
        String email = MenuPath.freshAccount("Jo", "Jobber");
        // Publishing 40 jobs for this account gives the explore list full pages; with the jobs
        // already on the server, the last check expects 42 rows.
        StubApi.publish(email, "jobs", 40);
        try {
            MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
            // navigate opens Explore Jobs directly rather than through the menu.
            main.navigate(MainActivityNavigation.explorejobs_fragment);
            Wait.until("explore jobs", () -> MenuPath.shown(main) instanceof ExploreJobsFragment && MenuPath.shown(main).getView() != null);
            ListView list = (ListView) MenuPath.shown(main).getView().findViewById(R.id.explorejobslv);
            // Explore Jobs loads 20 rows per page.
            Wait.until("the first page", () -> MenuPath.rows(list).size() == 20);
            EventFragmentTest.scrollToEnd(list);
            Wait.until("the second page", () -> MenuPath.rows(list).size() == 40);
            // a full page keeps the loading row, and the next page does not add it again
            EventFragmentTest.scrollToEnd(list);
            // Right after the scroll that asks for the third page, the list still has exactly one
            // loading footer, not a second one.
            assertEquals(1, list.getFooterViewsCount());
            // The last page is short, so once its rows arrive the loading footer is removed.
            Wait.until("the last page", () -> MenuPath.rows(list).size() == 42 && list.getFooterViewsCount() == 0);
        } finally {
            StubApi.publish(email, "jobs", 0);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void applyingForAJobExploredOnAPageWithoutJobs() {
        String email = MenuPath.freshAccount("Gail", "Grant");
        String ticket = MenuPath.ticket(email, StubApi.PASSWORD);
        MainActivity main = MenuPath.signedIn(email, StubApi.PASSWORD);
        // pageOf finds the person with the toolbar search and returns their page.
        View page = MenuPath.pageOf(main, "Bob Brandt");
        // btnOne on that page lists jobs to explore, as the wait below confirms.
        page.findViewById(R.id.btnOne).performClick();
        ListView wall = (ListView) page.findViewById(R.id.wallListView);
        Wait.until("the jobs to explore", () -> MenuPath.rows(wall).toString().contains("Senior Android Developer"));
        int at = MenuPath.indexOf(MenuPath.rows(wall), "Senior Android Developer");
        // The click goes to the row's cardView, whose listener opens the job, rather than to the
        // row as a list item.
        wall.getAdapter().getView(at + wall.getHeaderViewsCount(), null, wall).findViewById(R.id.cardView).performClick();
        Wait.until("the job", () -> MenuPath.shown(main) instanceof JobFragment && MenuPath.shown(main).getView() != null);
        View job = MenuPath.shown(main).getView();
        Wait.until("the job's details", () -> MenuPath.texts(job).contains("Java, Android, WebRTC"));
        job.findViewById(R.id.btnApply).performClick();
        // The application-wide form of started finds the apply screen among every activity the app
        // started.
        Intent applying = MenuPath.started(JobApplyActivity.class);
        // Robolectric only records the start, so the apply screen is built from its intent.
        JobApplyActivity apply = Robolectric.buildActivity(JobApplyActivity.class, applying).setup().get();
        assertTrue(MenuPath.texts(apply.getWindow().getDecorView()).startsWith("Senior Android Developer | Skopje"));
        ((EditText) apply.findViewById(R.id.txtSummary)).setText("Five years of Android and WebRTC.");
        // rlApply submits the form with the summary typed above.
        apply.findViewById(R.id.rlApply).performClick();
        Wait.until("the applied dialog", () -> ShadowDialog.getLatestDialog() != null
                && MenuPath.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You successfully applied for the Senior Android Developer position."));
        // Applying again through the API is refused, which proves the first application was
        // stored.
        assertEquals("You already applied for this job", StubApi.get("/jobs/PostApplyForJob", ticket, "jobId", "1").getAsString());
        // the application reaches the job's owner with its text
        String alerts = StubApi.get("/notifications/GetNotifications", MenuPath.ticket("alice@example.com", "alice123")).toString();
        assertTrue(alerts, alerts.contains("Five years of Android and WebRTC."));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void applyingForAJobWithALinkOfItsOwnOpensTheLink() {
        String owner = MenuPath.freshAccount("Lena", "Linker");
        // This job is published with an apply link of its own, stored without a scheme.
        StubApi.publish(owner, "jobs", 1, "jobs.invalid/apply");
        try {
            MainActivity main = MenuPath.signedIn(MenuPath.freshAccount("Abe", "Applicant"), StubApi.PASSWORD);
            View page = MenuPath.pageOf(main, "Bob Brandt");
            page.findViewById(R.id.btnOne).performClick();
            ListView wall = (ListView) page.findViewById(R.id.wallListView);
            // The explore list shows the owner's name on the job's row, which is how the row is
            // found.
            Wait.until("the jobs to explore", () -> MenuPath.rows(wall).toString().contains("Lena Linker"));
            int at = MenuPath.indexOf(MenuPath.rows(wall), "Lena Linker");
            wall.getAdapter().getView(at + wall.getHeaderViewsCount(), null, wall).findViewById(R.id.cardView).performClick();
            Wait.until("the job", () -> MenuPath.shown(main) instanceof JobFragment && MenuPath.shown(main).getView() != null);
            View job = MenuPath.shown(main).getView();
            // The published job's page begins with its title "Job 1".
            Wait.until("the job's details", () -> MenuPath.texts(job).startsWith("Job 1"));
            // For a job with its own link, Apply opens the in-app browser rather than
            // JobApplyActivity.
            job.findViewById(R.id.btnApply).performClick();
            // the link is stored without a scheme, and opens as a web address
            assertEquals("http://jobs.invalid/apply", MenuPath.started(InternalBrowserActivity.class).getStringExtra("URL"));
        } finally {
            StubApi.publish(owner, "jobs", 0);
        }
    }
}

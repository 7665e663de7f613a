/*
 * Hosts a three-tab search screen for people, products and companies. Settled text from the search
 * box is posted on the default EventBus as SearchQueryEvent, so the tab fragments get queries
 * without a direct link to this activity. The fragments call back through SearchActivityInterface:
 * counter updates relabel tabs through the pager adapter, and a navigate call stores the chosen
 * item on the application object, sets an OK result with a "navigate" extra and finishes.
 */
package com.melrerio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.CompaniesSearchFragment;
import com.melrerio.fragments.PeopleSearchFragment;
import com.melrerio.fragments.ProductsSearchFragment;
import com.melrerio.interfaces.SearchActivityInterface;
import com.melrerio.mobile.R;
import com.melrerio.models.SearchQueryEvent;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchActivity extends ActionBarActivity implements SearchActivityInterface{

    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.txtSearch) EditText txtSearch;
    @BindView(R.id.viewPager) ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;
    protected MelrerioApplication globApp = null;

    @SuppressLint("InflateParams") @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        this.setupActionBar();

        globApp = (MelrerioApplication)getApplication();

        setupViewPager();
        setupTextChangeListener();
    }

    protected void setupTextChangeListener() {
        // textChanges emits the box's current text as soon as it is subscribed, so skip(1) drops
        // that first value and no query is posted for the initial empty box. debounce then holds
        // each change for 500 ms and passes on only the last one once typing pauses: typing "abc"
        // within half a second posts one event for "abc", not three.
        RxTextView
                .textChanges(txtSearch)
                .observeOn(AndroidSchedulers.mainThread())
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .map(new Func1<CharSequence, String>() {
                    @Override
                    public String call(CharSequence text) {
                        return text.toString();
                    }
                })
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String searchQuery) {
                        EventBus.getDefault().post(new SearchQueryEvent(searchQuery));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the subscription, after which further typing posts
                        // nothing.
                        throwable.printStackTrace();
                    }
                });

    }

    @OnClick(R.id.btnClearSearch)
    public void clearSearch() {
        // The change flows through the text stream, so after the 500 ms pause an empty query is
        // posted like any other edit.
        this.txtSearch.setText("");
    }

    private void setupViewPager() {
        // With three pages and a limit of 2, every page stays within range of the current one, so
        // none of the three fragments is torn down when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void setupActionBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.btnback);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void navigateToUser(final UUID profileId, final String profilePicture,  final String fullName) {
        Intent intentMessage = new Intent();
        // The logged-in user's own profile gets navigate 0 and anyone else gets 20; profileId must
        // not be null or equals throws.
        if (profileId.equals(globApp.getUserLoggedInfo().GuidId)) {
            intentMessage.putExtra("navigate", 0);
        } else {
            intentMessage.putExtra("navigate", 20);
        }

        // The first argument is 1 here, 3 for products and 2 for companies. The item is stored on
        // the application object, and only the navigate code travels in the result Intent.
        globApp.setPointedShortInfo(1, profileId, profilePicture, fullName);
        setResult(RESULT_OK, intentMessage);
        this.finish();
    }

    @Override
    public void navigateToProduct(final UUID productGUID, final String profilePicture, final String productName) {
        Intent intentMessage = new Intent();
        // Products always use 20; there is no own-item check as there is for users.
        intentMessage.putExtra("navigate", 20);

        globApp.setPointedShortInfo(3, productGUID, profilePicture, productName);
        setResult(RESULT_OK, intentMessage);
        this.finish();
    }

    @Override
    public void navigateToCompany(final UUID companyGUID, final String companyPhoto, final String companyName) {
        Intent intentMessage = new Intent();
        intentMessage.putExtra("navigate", 20);

        globApp.setPointedShortInfo(2, companyGUID, companyPhoto, companyName);
        setResult(RESULT_OK, intentMessage);
        this.finish();
    }

    @Override
    public void updatePeopleTabCounter(final int usersFound) {
        // Both steps are needed: the adapter keeps the count for getPageTitle, while the tab
        // already on screen is relabelled only by updateTabCounter.
        viewPagerAdapter.updatePeopleCounter(usersFound);
        updateTabCounter(0, usersFound);
    }

    @Override
    public void updateProductsTabCounter(final int productsFound) {
        viewPagerAdapter.updateProductsCounter(productsFound);
        updateTabCounter(1, productsFound);
    }

    @Override
    public void updateCompaniesTabCounter(final int companiesFound) {
        viewPagerAdapter.updateCompaniesCounter(companiesFound);
        updateTabCounter(2, companiesFound);
    }

    protected void updateTabCounter(final int tabPosition, final int counter) {
        // tabPosition must be 0..2; otherwise getTabAt returns null and setText would throw.
        final TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
        final String baseTitle = viewPagerAdapter.getBaseTitle(tabPosition);
        // Zero shows the bare title, and any other value is appended: "Products" with 7 becomes
        // "Products(7)". Negative counts are appended too.
        if(counter == 0) {
            tab.setText(baseTitle);
        } else {
            tab.setText(String.format(Locale.getDefault(), "%s(%d)", baseTitle, counter));
        }
    }

    /**
     * Supplies the three search fragments in a fixed order (people, products, companies) and keeps
     * one result count per tab, indexed by the same positions the activity's counter methods use.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        private int[] resultsFoundCounters = new int[3];

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0..2 yield null, but getCount caps the pager at 3, so they are not
            // requested.
            Fragment fragment = null;
            switch(position){
                case 0:
                    fragment = PeopleSearchFragment.newInstance();
                    break;
                case 1:
                    fragment = ProductsSearchFragment.newInstance();
                    break;
                case 2:
                    fragment = CompaniesSearchFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = getBaseTitle(position);
            // Position must be in 0..2, or this indexing throws ArrayIndexOutOfBoundsException.
            int counterForTab = resultsFoundCounters[position];
            if(counterForTab != 0) {
                title += "(" + counterForTab + ")";
            }
            return title;
        }

        @NonNull
        protected String getBaseTitle(int position){
            String title = "";
            switch (position) {
                case 0:
                    title = "People";
                    break;
                case 1:
                    title = "Products";
                    break;
                case 2:
                    title = "Companies";
                    break;
                default:
                    title = "42";
                    break;
            }
            return title;
        }

        public void updatePeopleCounter(final int peopleCounter) {
            resultsFoundCounters[0] = peopleCounter;
        }

        public void updateProductsCounter(final int productsCounter) {
            resultsFoundCounters[1] = productsCounter;
        }

        public void updateCompaniesCounter(final int companiesCounter) {
            resultsFoundCounters[2] = companiesCounter;
        }

    };

}

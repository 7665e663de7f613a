/*
 * Shows the logged-in user's own profile as a list whose header is a business card, with
 * pull-to-refresh. onCreateView reads the user data from the application object and fills the card
 * through fillPointedObjectInfo. It also sets the same data as the adapter's single item. A
 * refresh fetches GetUserLPData, stores the result back in the application through
 * mapUserLoggedInfo and runs fillPointedObjectInfo again. fillPointedObjectInfo passes the score
 * JSON to fillPieChart, which draws the pie, labels each score part and counts the score number
 * down on mHandler. The card's slide state lives in isScoreVisible, which the pie button, the
 * close button and the list scroll listener all update.
 */
package com.melrerio.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.ProfileAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.BusinessCardHelper;
import com.melrerio.utils.Helper;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;

//In this class we use universal image loader
public class ProfileFragment extends Fragment {
    /**
     * Holds exactly one UserLPData item, which the refresh callback swaps out by clearing and
     * adding again.
     */
    protected ProfileAdapter profileAdapter;
    protected SwipeRefreshLayout swiperefresh;

    /**
     * Only read and written through onRetainNonConfigurationInstance, which returns it and
     * onCreateView assigns it back.
     */
    protected int bcOpenedItem = 0;
    protected ImageLoader mImageLoader;
    protected Resources r;
    protected UserLPData user;
    protected MelrerioApplication globApp = null;
    protected MainActivity activity;
    protected ListView profileListView;


    /**
     * Kept as a field so the scroll listener and the refresh callback can reach the business card
     * after onCreateView returns.
     */
    View header;

    //Piechart
    boolean isScoreVisible = false;
    /**
     * Current countdown value shown in the score label; the runnable in fillPieChart lowers it
     * each tick.
     */
    int index = 100;
    /**
     * Amount subtracted per tick; it stays in the field between calls, so each fillPieChart run
     * starts from whatever the last run left.
     */
    int step = 1;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the countdown runs there and touches views.
     */
    Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        r = getResources();
        MainActivity.navContainer.setVisibility(View.VISIBLE);
        globApp = ((MelrerioApplication) getActivity().getApplication());
        user = globApp.getUserMainInfo();
        // The pointed object is set to the logged-in user themselves, with type 1 and their own
        // guid, picture and name, so the title read back below is the user's full name.
        globApp.setUserLoggedInfo(user.UserLoggedInfo);
        globApp.setPointedShortInfo(1, user.UserLoggedInfo.GuidId, user.UserLoggedInfo.ProfilePicture, user.UserLoggedInfo.FullName);
        mImageLoader = ImageLoader.getInstance();

        this.activity = (MainActivity) getActivity();
        activity.setTitle(Html.fromHtml(globApp.getPointedFullName()));
        activity.unselectButtons();
        TextView title = activity.getActionBarTitleView();
        Animation animationIntro = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        title.startAnimation(animationIntro);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        profileListView = (ListView) view.findViewById(R.id.profileListView);

        // header is only assigned further down in this method, but this listener fires only on
        // later scroll events, by which point it is set.
        profileListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change slides the card back to rest and clears the flag, so the
                // score panel never stays open while the list moves.
                header.findViewById(R.id.businessCard).animate().translationY(0).setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                isScoreVisible = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // Reads back the retained value; the method below returns the current bcOpenedItem, so the
        // result is never null.
        Object obj = onRetainNonConfigurationInstance();
        if (obj != null)
            bcOpenedItem = (int) obj;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        header = inflater.inflate(R.layout.business_card_user, null);
        // Added before setAdapter below, because older ListView versions reject a header view
        // added after an adapter is set.
        profileListView.addHeaderView(header);

        fillPointedObjectInfo(header, user.UserLoggedInfo);

        final BusinessCardHelper bch = new BusinessCardHelper((MainActivity) getActivity(), globApp, user.UserLoggedInfo, metrics.density);

        LinearLayout navigation = (LinearLayout) header.findViewById(R.id.navigation);
        ImageButton btnShareMyProfile = (ImageButton) header.findViewById(R.id.btnOptionsBc);
        Button btnMessageBc = (Button) header.findViewById(R.id.btnMessageBc);
        Button btnConnectUser = (Button) header.findViewById(R.id.btnConnectUserBc);

        TextView followCount = (TextView) header.findViewById(R.id.followCount);
        TextView likesCount = (TextView) header.findViewById(R.id.likesCount);

        TextView tvConnections = (TextView) header.findViewById(R.id.tvConnection);
        TextView tvFollowers = (TextView) header.findViewById(R.id.tvFollowers);

        TextView followingCount = (TextView) header.findViewById(R.id.followingCount);
        TextView tvFollowing = (TextView) header.findViewById(R.id.tvFollowing);

        navigation.setVisibility(View.GONE);
        btnMessageBc.setVisibility(View.GONE);
        btnShareMyProfile.setVisibility(View.GONE);
        btnConnectUser.setText("Share Profile");

        tvConnections.setText("Connections");
        // The view with the id likesCount shows the connections count here, with tvConnections as
        // its label.
        likesCount.setText(String.format(Locale.getDefault(), "%d", globApp.getUserLoggedInfo().PointedObjectInfo.PointedUserInfo.ConnectionsCount));

        tvFollowers.setText("Followers");
        followCount.setText(String.format(Locale.getDefault(), "%d", globApp.getUserLoggedInfo().PointedObjectInfo.PointedUserInfo.FollowersCount));

        tvFollowing.setText("Following");
        followingCount.setText(String.format(Locale.getDefault(), "%d", globApp.getUserLoggedInfo().PointedObjectInfo.PointedUserInfo.FollowingCount));

        // Each counter block opens its list screen: rlConn goes to connections, rlFoll to
        // following and rlFollw to followers.
        header.findViewById(R.id.rlConn).setOnClickListener(v -> activity.navigate(MainActivityNavigation.connections_fragment));
        header.findViewById(R.id.rlFoll).setOnClickListener(v -> activity.navigate(MainActivityNavigation.following_fragment));
        header.findViewById(R.id.rlFollw).setOnClickListener(v -> activity.navigate(MainActivityNavigation.followers_fragment));

        // The list shows the same UserLPData that fills the header, so both stay in step when the
        // refresh replaces it.
        profileAdapter = new ProfileAdapter(activity.getApplicationContext(), true, globApp, activity);
        profileAdapter.add(user);
        profileListView.setAdapter(profileAdapter);

        btnConnectUser.setOnClickListener(v -> bch.ShareObject(1));

        swiperefresh.setOnRefreshListener(() -> {
            // LinkedHashMap keeps the keys in insertion order. Both pointedObject and
            // userLoggedInGuid are the user's own guid, and the company and product fields are
            // sent as empty strings.
            Map<String, String> ops = new LinkedHashMap<>();
            ops.put("type", "1");
            ops.put("pointedObject", user.UserLoggedInfo.GuidId.toString());
            ops.put("userLoggedInGuid", user.UserLoggedInfo.GuidId.toString());
            ops.put("loggedInUserCompany", "");
            ops.put("loggedInUserProduct", "");
            ops.put("loggedInUserCompanyGuid", "");
            ops.put("loggedInUserProductGuid", "");
            ops.put("ticket", globApp.getTicket());
            ops.put("isProfilePage", "false");

            LoadData<UserLPData> loader = new LoadData<UserLPData>(ops, true, activity);
            loader.execute("GetUserLPData", UserLPData.class, new DataLoadedCallback<UserLPData>() {
                @Override
                public void onDataLoaded(UserLPData userNew, Response response) {
                    // This tests the field user, not userNew. When it passes, the new data
                    // replaces the application copy, the field and the adapter's single item, and
                    // then the header is filled again.
                    if (user != null) {
                        mapUserLoggedInfo(userNew);
                        user = userNew;
                        profileAdapter.clear();
                        profileAdapter.add(user);
                        fillPointedObjectInfo(header, user.UserLoggedInfo);
                    }
                    profileListView.invalidate();
                    // The spinner is stopped on both the success and the error path, so a finished
                    // request never leaves it spinning.
                    swiperefresh.setRefreshing(false);
                }

                @Override
                public void onDataLoadingError() {
                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    // Stops the spinner 100 ms after the toast through a fresh main-thread Handler
                    // instead of stopping it at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swiperefresh.setRefreshing(false);
                        }
                    }, 100);
                }
            }, activity);
        });

        activity.addIgnoredView(header);
        globApp.GALogScreen(activity.getTitle().toString());
        return view;
    }

    /**
     * Stores the fetched data as both the application's main info and its logged-in info, so later
     * screens read the refreshed values.
     */
    public void mapUserLoggedInfo(UserLPData dbLoggedInfo) {
        globApp.getUserMainInfo();
        globApp.setUserMainInfo(dbLoggedInfo);
        globApp.setUserLoggedInfo(dbLoggedInfo.UserLoggedInfo);
    }

    //OVA METODA SE KORISTI ZA PUNJENJE PODACATA
    private void fillPointedObjectInfo(View header, UserLoggedInfo user) {

        // Called from onCreateView and again after each refresh; every call wires the listeners
        // again, replacing the previous ones.
        RelativeLayout businessCard = (RelativeLayout) header.findViewById(R.id.businessCard);
        RelativeLayout rlPieHolder = (RelativeLayout) header.findViewById(R.id.rlvPieHolder);
        RelativeLayout rlScore = (RelativeLayout) header.findViewById(R.id.rlScore);

        ImageButton imageButton = (ImageButton) rlPieHolder.findViewById(R.id.ibAnimateBC);
        ImageButton ibClose = (ImageButton) rlScore.findViewById(R.id.ibCloseInfo);

        PieChart mainPie = (PieChart) header.findViewById(R.id.pieScoreBc);

        // The lambdas capture these local views, so each refresh binds the buttons to the card
        // views found in that call.
        imageButton.setOnClickListener(v -> {
            if (isScoreVisible) {
                businessCard.animate().translationY(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else {
                // Moving the card down by the score panel's height uncovers rlScore; at rest,
                // translationY is 0.
                businessCard.animate().translationY(rlScore.getHeight()).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            // This button flips the flag. ibClose below and scrolling move the card back and clear
            // the flag.
            isScoreVisible = !isScoreVisible;
        });

        ibClose.setOnClickListener(v -> {
            businessCard.animate().translationY(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            isScoreVisible = false;
        });

        // PieIndex is a JSON string; fillPieChart parses it and also fills the text rows inside
        // rlScore.
        fillPieChart(mainPie, user.PointedObjectInfo.PointedUserInfo.PieIndex, (TextView) rlPieHolder.findViewById(R.id.txtScoreBcNumber), rlScore);

        ImageView bcImage = (ImageView) header.findViewById(R.id.bcImage);
        ImageView bcCoverImage = (ImageView) header.findViewById(R.id.bcCoverImage);
        // Drops the loader's in-memory cache before loading, so a refresh decodes the cover and
        // profile pictures again instead of reusing cached bitmaps.
        mImageLoader.clearMemoryCache();

        mImageLoader.displayImage(Helper.getPicture(12, user.CoverImage, 5), bcCoverImage, Helper.getDisplayImageOptions(80));
        mImageLoader.displayImage(Helper.getPicture(1, user.ProfilePicture, 5), bcImage, Helper.getDisplayImageOptions(1));

        TextView bcName = (TextView) header.findViewById(R.id.bcName);
        bcName.setText(Html.fromHtml("<strong>" + user.FullName + "</strong>"));

        // Filling Info : Experience and Location

        TextView txtExperience = (TextView) header.findViewById(R.id.bcTitle);
        TextView txtLocation = (TextView) header.findViewById(R.id.bcLocation);

        // The fields fall into these cases. When job title, city and country are all missing, the
        // title line keeps its space and location collapses. When all three are present, both
        // lines are shown. A job title with neither city nor country shows the title only. City
        // and country without a job title show location only. Any other mix, such as a job title
        // with just one of city or country, shows the title when present and whichever part of
        // the location exists.
        if ((user.PointedObjectInfo.PointedUserInfo.Expirience == null || user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle == null) && user.PointedObjectInfo.PointedUserInfo.City == null && user.PointedObjectInfo.PointedUserInfo.CountryName == null) {
            txtExperience.setVisibility(View.INVISIBLE);
            txtLocation.setVisibility(View.GONE);
        } else if (user.PointedObjectInfo.PointedUserInfo.Expirience != null && user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle != null && user.PointedObjectInfo.PointedUserInfo.City != null && user.PointedObjectInfo.PointedUserInfo.CountryName != null) {
            // The company name is added after "at" without its own null check; only the job title
            // is tested.
            txtExperience.setText(Html.fromHtml("<strong>" + user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle + "</strong> at <font color='#0095da'>" + user.PointedObjectInfo.PointedUserInfo.Expirience.CompanyName + "</font>"));
            txtExperience.setVisibility(View.VISIBLE);
            setLocationTextView(txtLocation, user.PointedObjectInfo.PointedUserInfo.City, user.PointedObjectInfo.PointedUserInfo.CountryName);
            txtLocation.setVisibility(View.VISIBLE);
        } else if (user.PointedObjectInfo.PointedUserInfo.Expirience != null && user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle != null && user.PointedObjectInfo.PointedUserInfo.City == null && user.PointedObjectInfo.PointedUserInfo.CountryName == null) {
            txtExperience.setText(Html.fromHtml("<strong>" + user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle + "</strong> at <font color='#0095da'>" + user.PointedObjectInfo.PointedUserInfo.Expirience.CompanyName + "</font>"));
            txtExperience.setVisibility(View.VISIBLE);
            txtLocation.setVisibility(View.GONE);
        } else if (user.PointedObjectInfo.PointedUserInfo.City != null && user.PointedObjectInfo.PointedUserInfo.CountryName != null) {
            txtExperience.setVisibility(View.GONE);
            setLocationTextView(txtLocation, user.PointedObjectInfo.PointedUserInfo.City, user.PointedObjectInfo.PointedUserInfo.CountryName);
            txtLocation.setVisibility(View.VISIBLE);
        } else {
            if (user.PointedObjectInfo.PointedUserInfo.Expirience != null && user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle != null) {
                txtExperience.setText(Html.fromHtml("<strong>" + user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle + "</strong> at <font color='#0095da'>" + user.PointedObjectInfo.PointedUserInfo.Expirience.CompanyName + "</font>"));
                txtExperience.setVisibility(View.VISIBLE);
            } else txtExperience.setVisibility(View.GONE);
            // In this branch setLocationTextView alone decides whether the location line is
            // visible.
            setLocationTextView(txtLocation, user.PointedObjectInfo.PointedUserInfo.City, user.PointedObjectInfo.PointedUserInfo.CountryName);
        }

        // Opens the gallery with a one-element array holding the profile picture; the result comes
        // back to MainActivity under its navigation request code.
        bcImage.setOnClickListener(v -> {
            Intent intentPhoto = new Intent(activity, GalleryActivity.class);
            String[] images = {Helper.getPicture(1, user.ProfilePicture, 5)};
            intentPhoto.putExtra("images", images);
            activity.startActivityForResult(intentPhoto, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
        });
    }

    /**
     * Expects pieIndex to be a JSON object with IndexValue (int) and IndexArray, whose items each
     * have a Title and a Percent.
     */
    private void fillPieChart(PieChart mChart, String pieIndex, TextView scoreNumber, RelativeLayout rlScoreLayout) {
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // With a hole radius of 87 percent, only a thin ring of slices shows around the white
        // center.
        mChart.setHoleRadius(87f);
        mChart.setDrawCenterText(false);

        mChart.setDescription("");

        // -90 degrees turns the drawing start from the 3 o'clock position to 12 o'clock.
        mChart.setRotationAngle(-90);

        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        // Touch rotation stays on, but a tap does not highlight a slice.
        mChart.setHighlightPerTapEnabled(false);


        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        try {
            JSONObject pieObject = new JSONObject(pieIndex);
            JSONArray indexArray = pieObject.getJSONArray("IndexArray");
            int indexValue = pieObject.getInt("IndexValue");
            int size = indexArray.length();

            for (int i = 0; i < size; i++) {
                JSONObject index = indexArray.getJSONObject(i);
                String title = index.getString("Title");
                int percent = index.getInt("Percent");
                // Zero-percent parts get no slice, but they still get their text row below. Entry
                // keeps the original index i, so x indexes can skip; xVals gets one empty label
                // per added entry, which hides slice labels.
                if (percent != 0) {
                    yVals1.add(new Entry(percent, i));
                    xVals.add("");
                    // Titles other than followers, connections and activity make getPieSliceColor
                    // throw, and the JSONException catch here does not handle that.
                    int pieSliceColor = getPieSliceColor(title.toLowerCase());
                    colors.add(pieSliceColor);
                }
                // Views and strings are looked up by name. For example, Title "Followers" with
                // Percent 40 finds view txtScoreBcFollowers and string "followers", and shows that
                // string plus a bold "(40%)".
                TextView txt = (TextView) rlScoreLayout.findViewById(r.getIdentifier("txtScoreBc" + title, "id", activity.getPackageName()));
                txt.setText(Html.fromHtml(r.getString(r.getIdentifier(title.toLowerCase(), "string", activity.getPackageName())) + " <strong>(" + percent + "%)</strong>"));
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSelectionShift(5f);
            dataSet.setColors(colors);

            PieData data = new PieData(xVals, dataSet);
            data.setDrawValues(false);

            mChart.setData(data);
            mChart.highlightValues(null);
            mChart.invalidate();
            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
            Legend l = mChart.getLegend();
            l.setEnabled(false);

            // Restarts the count at 100 on every call, whether or not an earlier countdown
            // finished.
            index = 100;

            // Scores from 1 to 39 count down two at a time to shorten the run; any other score
            // leaves step as it is.
            if (indexValue > 0 && indexValue < 40)
                step = 2;

            // Counts the score label down from 100 to the index value
            Runnable mUpdate = new Runnable() {
                // Example with IndexValue 35 and step 2: it shows 100, 98, ..., 38, and index
                // becomes 36; then 36 - 35 < 2 sets step to 1, so it shows 36 and then 35 and
                // stops. A score above 100 shows 100 once and stops.
                public void run() {
                    scoreNumber.setText(Integer.toString(index));
                    index -= step;
                    if (index >= indexValue) {
                        mHandler.postDelayed(this, 20);
                        // Narrowing to 1 near the end lets a step of 2 land exactly on the score
                        // instead of passing it.
                        if ((index - indexValue) < step) {
                            step = 1;
                        }
                    }
                }
            };

            // Removes pending ticks from an earlier call, such as before a refresh, so two
            // countdowns never share index at once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Makes the navigation bar visible again whenever this screen comes back to the
        // foreground, as onCreateView does.
        MainActivity.navContainer.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * Maps a lower-cased score title to a color resource and then resolves it against the
     * activity.
     */
    private int getPieSliceColor(String title) {
        int colorRes;
        switch (title.toLowerCase()) {
            case "followers":
                colorRes = R.color.score_followers;
                break;
            case "connections":
                colorRes = R.color.score_connections;
                break;
            case "activity":
                colorRes = R.color.score_activity;
                break;
            default:
                // Any title outside the three cases stops with an unchecked exception, so adding a
                // new score part requires a color case here.
                throw new RuntimeException("No color for this item. Must add it.");

        }

        return ContextCompat.getColor(activity, colorRes);
    }

    /**
     * Null, an empty string or "false" in any letter case counts as missing. For example, city
     * "Paris" with country "FALSE" shows "Paris", and if both are missing the view is hidden.
     */
    private void setLocationTextView(TextView txtLocation, String locationsCityName, String locationsCountryName) {
        boolean isNullCityString = (locationsCityName == null || locationsCityName.isEmpty() || locationsCityName.toLowerCase().equals("false")) ? true : false;
        boolean isNullCountryString = (locationsCountryName == null || locationsCountryName.isEmpty() || locationsCountryName.toLowerCase().equals("false")) ? true : false;
        if (!isNullCityString) {
            if (!isNullCountryString) {
                txtLocation.setText(Html.fromHtml(locationsCityName + ", " + locationsCountryName));
            } else txtLocation.setText(Html.fromHtml(locationsCityName));
            txtLocation.setVisibility(View.VISIBLE);
        } else if (!isNullCountryString) {
            txtLocation.setText(Html.fromHtml(locationsCountryName));
            txtLocation.setVisibility(View.VISIBLE);
        } else txtLocation.setVisibility(View.GONE);
    }

    /**
     * Returns bcOpenedItem boxed as an Integer, which onCreateView reads back.
     */
    public Object onRetainNonConfigurationInstance() {
        return bcOpenedItem;
    }
}

/*
 * Lists the tags on one object, identified by the "idObject" and "objectType" intent extras,
 * fetched once through "GetTagsForObject" with no paging. The adapter is attached at once and
 * filled when the response arrives; the progress indicator is hidden on success and when
 * processing the result throws. Tapping a tag for anyone other than the logged-in user stores it
 * as the pointed entity in the application object. Then, if a main activity is registered, it asks
 * that activity to show wall_pointed_fragment and finishes.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melrerio.adapters.TagsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.TagsForObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class TagsListActivity extends ActionBarActivity {

    private ListView tagsLV;
    int currentPage;
    private TagsListAdapter tagsListAdapter;
    private String idObject;
    private String objectType;
    /**
     * A final reference to this screen, used as the toast context inside the callbacks and cast to
     * FragmentActivity for LoadData.
     */
    private final Activity activity = this;
    protected GifImageView progressBarot;
    protected MelrerioApplication globApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagslist);

        setTitle("Tags List");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        globApp = (MelrerioApplication) this.getApplication();
        progressBarot = (GifImageView)findViewById(R.id.progressBar);
        tagsLV = (ListView)findViewById(R.id.tagsLV);
        tagsListAdapter = new TagsListAdapter(getApplicationContext());
        currentPage = 1;

        Intent intent = getIntent();
        idObject = intent.getStringExtra("idObject");
        objectType = intent.getStringExtra("objectType");

        loadData();

        tagsLV.setAdapter(tagsListAdapter);

        tagsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {

                MelrerioTag melreRioTag = tagsListAdapter.getItem(position);

                // A tag with no IdUser always passes. A user tag passes only when its id differs
                // from the logged-in user's Id.
                if (melreRioTag.IdUser == null || melreRioTag.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()) { //if not click self
                    if(melreRioTag.IdUser != null) {//user
                        // User tags pass 1 and their IdUserGuid parsed with UUID.fromString, which
                        // throws if the string is not in UUID form. Company tags pass 2. Every
                        // other tag is treated as a product and passes 3.
                        globApp.setPointedShortInfo(1, UUID.fromString(melreRioTag.IdUserGuid), melreRioTag.Picture, melreRioTag.FullName);
                    } else if(melreRioTag.IdCompany != null) {//company
                        globApp.setPointedShortInfo(2, melreRioTag.IdCompanyGuid, melreRioTag.Picture, melreRioTag.FullName);
                    }
                    else{//product
                        globApp.setPointedShortInfo(3, melreRioTag.IdProductGuid, melreRioTag.Picture, melreRioTag.FullName);
                    }
                    // If no main activity is registered, the pointed entity is still stored but
                    // this screen stays open.
                    if (globApp.mainActivity != null) {
                        globApp.mainActivity.navigate(MainActivityNavigation.wall_pointed_fragment);
                        finish();
                    }
                }
            }
        });
    }

    private void loadData() {

        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("idObject", idObject);
        ops.put("objectType", objectType);
        ops.put("ticket", globApp.getTicket());

        new LoadData<TagsForObject>(ops).execute("GetTagsForObject", TagsForObject.class, new DataLoadedCallback<TagsForObject>() {
            @Override
            public void onDataLoaded(TagsForObject result, Response response) {
                try {
                    // A null result or null ObjectTags throws here. The catch then hides the
                    // progress indicator and shows the error toast.
                    tagsListAdapter.addAll(result.ObjectTags);
                    progressBarot.setVisibility(View.INVISIBLE);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    progressBarot.setVisibility(View.INVISIBLE);
                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onDataLoadingError() {
                Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
            }
        }, (FragmentActivity)activity);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}

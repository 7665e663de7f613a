/*
 * Lets the user report a chat contact as spam: they pick one of four reasons, may add a
 * description, and the report is sent through the REST service. onCreate binds the views, hides
 * the loader and reads the contact's id and guid from the intent extras. One shared click listener
 * handles the reason rows, cancel and submit. The chosen reason is kept as a numeric subtype in
 * optionSelected, where 0 means nothing is picked. A Gson-based Retrofit converter is also defined
 * here; it reads responses leniently and turns every String field into plain text.
 */
package com.melrerio.chat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.models.InsertFeedbackReportResponse;
import com.elrelix.models.InsertFeedbackReportValues;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class ChatReportActivity extends ActionBarActivity {

    protected MelrerioApplication globApp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_reportpost);
        setTitle("Report as Spam");

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        globApp = (MelrerioApplication) getApplication();

        // Buttons and rows pair by position, not by id name. rb2 and rbOption2 use the
        // rb3/rbOption3 ids, rb3 and rbOption3 use the 4 ids, and rb4 and rbOption4 use the 7 ids.
        rb1 = (RadioButton)findViewById(R.id.rb1);
        rb2 =(RadioButton)findViewById(R.id.rb3);
        rb3 = (RadioButton)findViewById(R.id.rb4);
        rb4 =(RadioButton)findViewById(R.id.rb7);

        rbOption1 = (RelativeLayout) findViewById(R.id.rbOption1);
        rbOption2 = (RelativeLayout) findViewById(R.id.rbOption3);
        rbOption3 = (RelativeLayout) findViewById(R.id.rbOption4);
        rbOption4 = (RelativeLayout) findViewById(R.id.rbOption7);
        // Hides the rbOption6 row so that only the four bound reason rows show.
        findViewById(R.id.rbOption6).setVisibility(View.GONE);
        reportDesc = (TextView) findViewById(R.id.reportDesc);

        btnReportCancel = (LinearLayout) findViewById(R.id.btnReportCancel);
        btnReportToFeedback = (LinearLayout) findViewById(R.id.btnReportToFeedback);

        btnReportCancel.setOnClickListener(onClickhandler);
        btnReportToFeedback.setOnClickListener(onClickhandler);
        rbOption1.setOnClickListener(onClickhandler);
        rbOption2.setOnClickListener(onClickhandler);
        rbOption3.setOnClickListener(onClickhandler);
        rbOption4.setOnClickListener(onClickhandler);

        loader = (GifImageView) findViewById(R.id.progressBar);
        linearContainer = (LinearLayout) findViewById(R.id.container);
        // The form starts visible with the loader hidden. Submit swaps the two while the request
        // runs.
        loader.setVisibility(View.GONE);
        linearContainer.setVisibility(View.VISIBLE);

        Bundle extras = getIntent().getExtras();
        // If the extras are missing, contactid and contactguid stay null and are sent in the
        // report as null.
        if(extras != null){
            if(extras.containsKey("contactid")) {
                contactid= extras.getString("contactid");
            }
            if(extras.containsKey("contactguid")){
                contactguid = extras.getString("contactguid");
            }
        }

        globApp.GALogScreen(getTitle().toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    RelativeLayout rbOption1;
    RelativeLayout rbOption2;
    RelativeLayout rbOption3;
    RelativeLayout rbOption4;
    RelativeLayout rbOption5;

    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb3;
    RadioButton rb4;

    /**
     * Report subtype, sent as id_subtype. It stays 0 until a reason row is clicked, and submit
     * will not send while it is 0.
     */
    int optionSelected = 0;

    View.OnClickListener onClickhandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Every click clears all four highlights first, so after a reason click only that row
            // is highlighted.
            rbOption1.setBackgroundColor(Color.TRANSPARENT);
            rbOption2.setBackgroundColor(Color.TRANSPARENT);
            rbOption3.setBackgroundColor(Color.TRANSPARENT);
            rbOption4.setBackgroundColor(Color.TRANSPARENT);

            switch(v.getId()){

                // Each reason row sets its own subtype (2, 4, 1, 5 in row order), highlights
                // itself, checks its paired radio button and unchecks the other three.
                case R.id.rbOption1:
                    optionSelected = 2;
                    rbOption1.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
                    rb1.setChecked(true);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                    rb4.setChecked(false);
                    break;
                case R.id.rbOption3:
                    optionSelected = 4;
                    rbOption2.setBackgroundColor(getResources().getColor(R.color.xlight_blue));

                    rb1.setChecked(false);
                    rb2.setChecked(true);
                    rb3.setChecked(false);
                    rb4.setChecked(false);
                    break;
                case R.id.rbOption4:
                    optionSelected = 1;
                    rbOption3.setBackgroundColor(getResources().getColor(R.color.xlight_blue));

                    rb1.setChecked(false);
                    rb2.setChecked(false);
                    rb3.setChecked(true);
                    rb4.setChecked(false);

                    break;
                case R.id.rbOption7:
                    optionSelected = 5;
                    rbOption4.setBackgroundColor(getResources().getColor(R.color.xlight_blue));

                    rb1.setChecked(false);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                    rb4.setChecked(true);
                    break;
                case R.id.btnReportCancel:
                    finish();
                    break;
                case R.id.btnReportToFeedback:
                {
                    // Example: after a click on the row with id rbOption4, optionSelected is 1 and
                    // the report is sent with id_subtype 1.
                    if(optionSelected != 0) {
                        ServiceCalls sc = RestAPIFactory.getRestService();
                        InsertFeedbackReportValues passValues = new InsertFeedbackReportValues();
                        passValues.description = reportDesc.getText().toString();
                        // getUserLoggedInfo must return a logged-in user here. Its Id is sent in
                        // string form.
                        passValues.id_user = globApp.getUserLoggedInfo().Id.toString();
                        passValues.id_creator = contactid;
                        passValues.id_content = contactguid;
                        passValues.id_type = 21;
                        passValues.id_subtype = optionSelected;

                        try {
                            // Shows the loader before the asynchronous call. Both callbacks
                            // restore the form.
                            loader.setVisibility(View.VISIBLE);
                            linearContainer.setVisibility(View.GONE);
                            sc.InsertFeedbackReport(passValues, new Callback<InsertFeedbackReportResponse>() {
                                @Override
                                public void success(InsertFeedbackReportResponse reportResponse, Response response) {
                                    loader.setVisibility(View.GONE);
                                    linearContainer.setVisibility(View.VISIBLE);
                                    // On success the server's Value text is shown and the screen
                                    // closes.
                                    Toast.makeText(ChatReportActivity.this, reportResponse.Value, Toast.LENGTH_LONG).show();

                                    finish();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    loader.setVisibility(View.GONE);
                                    linearContainer.setVisibility(View.VISIBLE);
                                    // On failure the screen stays open with the description and
                                    // selected reason still set, so the user can submit again.
                                    Toast.makeText(ChatReportActivity.this, getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();

                                }
                            });
                        }catch(RetrofitError ex)
                        {
                            // Handles a RetrofitError thrown while the call is being made, before
                            // any callback runs.
                            Toast.makeText(ChatReportActivity.this, getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();

                        }
                    }else{
                        Toast toast = Toast.makeText(ChatReportActivity.this, "Please select one of the options!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                    break;

            }
        }
    };

    LinearLayout btnReportCancel;
    LinearLayout btnReportToFeedback;
    TextView reportDesc;
    private String contactguid;
    private String contactid;
    private GifImageView loader;
    private LinearLayout linearContainer;


    /**
     * String fields get their plain value from StringAdapter, so a JSON value "abc" arrives as
     * abc without its quotes.
     */
    public Converter getGsonConverter() {
        // The adapter is registered for String.class, so it handles every String value that this
        // Gson instance reads.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new StringAdapter())
                .create();
        GsonConverter converter = new GsonConverter(gson) {
            @Override public Object fromBody(TypedInput body, Type type) throws ConversionException {
                try {
                    // Reading json string from body response
                    JsonReader jsonReader = new JsonReader(new InputStreamReader(body.in()));
                    // Lenient mode accepts loosely formed JSON, such as unquoted names or
                    // single-quoted strings.
                    jsonReader.setLenient(true);
                    Object result = gson.fromJson(jsonReader, type);
                    // The body stream is closed after a parse, and below when the parse fails.
                    closeStream(body);
                    return result;
                } catch (RuntimeException e) {
                    closeStream(body);
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached only after an IOException. The body is then handed to the standard
                // GsonConverter.
                return super.fromBody(body, type);
            }

            private void closeStream(TypedInput body) {
                try {
                    InputStream in = body.in();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        return converter;
    }

    class StringAdapter implements JsonDeserializer<String> {
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            String s;
            try {
                // getAsString gives a primitive's value without quotes; objects and arrays fall
                // back to their JSON text.
                s = json.getAsString();
            } catch (Exception e) {
                s = json.toString();
            }
            return s;
        }
    }
}

/*
 * A report form for a wall post or a profile: the user picks one of seven reason rows, may type a
 * description, and Send posts a feedback report through the REST service, while Cancel returns to
 * an earlier back stack entry. The argument bundle read in onCreateView supplies the content id,
 * its owner and the post or profile type. One click handler serves every row and both buttons, and
 * shares the chosen reason code with Send through optionSelected. The same type also builds a
 * lenient Gson converter whose String adapter accepts any JSON value.
 */
package com.melrerio.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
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
import com.melrerio.activities.MainActivity;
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

/**
 * The fragment must be hosted by MainActivity, whose application is a MelrerioApplication, because
 * onCreateView casts both without a check.
 */
public class ReportPostFragment extends Fragment {

	View view;
	TextView reportDesc;
	String IdWall, PostOwner;
	RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7;
	RelativeLayout rbOption1, rbOption2, rbOption3, rbOption4, rbOption5, rbOption6, rbOption7;
	LinearLayout btnReportCancel, btnReportToFeedback;
	private MainActivity activity;
	 private LinearLayout linearContainer;

	private GifImageView loader;
	protected MelrerioApplication globApp = null;
	/**
	 * Reason code sent as id_subtype. Zero means nothing is chosen. The rows map to codes out of
	 * order, so row 1 sends 2 and row 4 sends 1.
	 */
	int optionSelected = 0;
	/**
	 * Chooses both the source of id_type and the back stack entry that Cancel and a successful
	 * Send return to.
	 */
	boolean isProfileReport = false;
	int idTypeofPost = 0;
	/**
	 * Content type derived from idTypeofPost in onCreateView. It stays 0 when the bundle has no
	 * type or the type has no mapping.
	 */
	int reportType = 0;

	@Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_reportpost, container, false);
		// The cast comes before any use of activity, so a different host fails here rather than
		// later.
		activity = (MainActivity) getActivity();
		globApp = (MelrerioApplication) activity.getApplication();
		// The title set here is also the screen name logged at the end of this method.
		activity.setTitle("Report");
		activity.unselectButtons();
		activity.getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView title = activity.getActionBarTitleView();
		Animation fade = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
		title.startAnimation(fade);
		
		rb1 = (RadioButton) view.findViewById(R.id.rb1);
		rb2 = (RadioButton) view.findViewById(R.id.rb2);
		rb3 = (RadioButton) view.findViewById(R.id.rb3);
		rb4 = (RadioButton) view.findViewById(R.id.rb4);
		rb5 = (RadioButton) view.findViewById(R.id.rb5);
		rb6 = (RadioButton) view.findViewById(R.id.rb6);
		rb7 = (RadioButton) view.findViewById(R.id.rb7);
		
		rbOption1 = (RelativeLayout) view.findViewById(R.id.rbOption1);
		rbOption2 = (RelativeLayout) view.findViewById(R.id.rbOption2);
		rbOption3 = (RelativeLayout) view.findViewById(R.id.rbOption3);
		rbOption4 = (RelativeLayout) view.findViewById(R.id.rbOption4);
		rbOption5 = (RelativeLayout) view.findViewById(R.id.rbOption5);
		rbOption6 = (RelativeLayout) view.findViewById(R.id.rbOption6);
		rbOption7 = (RelativeLayout) view.findViewById(R.id.rbOption7);
		reportDesc = (TextView) view.findViewById(R.id.reportDesc);
		
		btnReportCancel = (LinearLayout) view.findViewById(R.id.btnReportCancel);
	    btnReportToFeedback = (LinearLayout) view.findViewById(R.id.btnReportToFeedback);
	    
	    btnReportCancel.setOnClickListener(onClickhandler);
	    btnReportToFeedback.setOnClickListener(onClickhandler);
	    
	    // With no arguments, IdWall and PostOwner stay null and are sent that way.
	    Bundle bundle = this.getArguments();

		if(bundle != null){

			if(bundle.containsKey("IdWall")){

				IdWall = bundle.getString("IdWall");

			}
			if(bundle.containsKey("PostOwner")){

				PostOwner = bundle.getString("PostOwner");

			}
			// Only the key's presence counts; its value is never read.
			if(bundle.containsKey("reportProfile")){
				
				isProfileReport = true;
				// Rows 2 and 5 are shown only by this switch. Type 1 shows them unchanged, types 2
				// and 3 also relabel row 2, and type 4 or any other value leaves the layout as
				// inflated.
				switch (globApp.getPointedType()) {
				case 1:
					rbOption2.setVisibility(View.VISIBLE);
					rbOption5.setVisibility(View.VISIBLE);
					break;
				case 2:
				case 3:
					rbOption2.setVisibility(View.VISIBLE);
					rbOption5.setVisibility(View.VISIBLE);
					((TextView)rbOption2.findViewById(R.id.txtProfile)).setText("This profile is annoying me");
					break;
					case 4:
					//ignore
					break;
				}
				
		    }
			
			// Computed once here. For example, a post of type 12 gives reportType 7, which Send
			// uses whenever this is not a profile report.
			if (bundle.containsKey("idTypeOfPost")) {
                idTypeofPost = bundle.getInt("idTypeOfPost");
                reportType = handleTypeOfReport(idTypeofPost, view);
            }
		}

	    // Row listeners are attached after the bundle is handled, so rows made visible above are
	    // clickable at once.
	    rbOption1.setOnClickListener(onClickhandler);
	    rbOption2.setOnClickListener(onClickhandler);
	    rbOption3.setOnClickListener(onClickhandler);
	    rbOption4.setOnClickListener(onClickhandler);
	    rbOption5.setOnClickListener(onClickhandler);
	    rbOption6.setOnClickListener(onClickhandler);
	    rbOption7.setOnClickListener(onClickhandler);
	    
	    loader = (GifImageView) view.findViewById(R.id.progressBar);
        linearContainer = (LinearLayout) view.findViewById(R.id.container);
        
        // The loader and the form are swapped while a request runs; this sets the idle state.
        loader.setVisibility(View.GONE);
        linearContainer.setVisibility(View.VISIBLE);

	    globApp.GALogScreen( activity.getTitle().toString());
		return view;
	}
	
	View.OnClickListener onClickhandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {


			// Every click, including Cancel and Send, first clears all highlights and checks.
			// optionSelected is not reset here; Send clears it once its value is taken, so no
			// choice stays in effect while nothing looks selected.
			rbOption1.setBackgroundColor(Color.TRANSPARENT);
			rbOption2.setBackgroundColor(Color.TRANSPARENT);
			rbOption3.setBackgroundColor(Color.TRANSPARENT);
			rbOption4.setBackgroundColor(Color.TRANSPARENT);
			rbOption5.setBackgroundColor(Color.TRANSPARENT);
			rbOption6.setBackgroundColor(Color.TRANSPARENT);
			rbOption7.setBackgroundColor(Color.TRANSPARENT);
			
			rb1.setChecked(false);
			rb2.setChecked(false);
			rb3.setChecked(false);
			rb4.setChecked(false);
			rb5.setChecked(false);
			rb6.setChecked(false);
			rb7.setChecked(false);
			
			// Each row case records its code, highlights itself and checks only its own radio
			// button. The repeated setChecked(false) calls restate the reset done above.
			switch (v.getId()) {
			
			
			case R.id.rbOption1: 
				optionSelected = 2;
				rbOption1.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(true);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				rb6.setChecked(false);
				rb7.setChecked(false);
				break;
				
			case R.id.rbOption2:
				optionSelected = 7;
				rbOption2.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(false);
				rb2.setChecked(true);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				rb6.setChecked(false);
				rb7.setChecked(false);
				break;
				
			case R.id.rbOption3:
				optionSelected = 4;
				rbOption3.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(true);
				rb4.setChecked(false);
				rb5.setChecked(false);
				rb6.setChecked(false);
				rb7.setChecked(false);
				break;
				
			case R.id.rbOption4: 
				optionSelected = 1;
				rbOption4.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(true);
				rb5.setChecked(false);
				rb6.setChecked(false);
				rb7.setChecked(false);
				break;
				
			case R.id.rbOption5:
				optionSelected = 6;
				rbOption5.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(true);
				rb6.setChecked(false);
				rb7.setChecked(false);
				break;
				
			case R.id.rbOption6:
				optionSelected = 3;
				rbOption6.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				rb6.setChecked(true);
				rb7.setChecked(false);
				break;
				
			case R.id.rbOption7:
				optionSelected = 5;
				rbOption7.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(false);
				rb5.setChecked(false);
				rb6.setChecked(false);
				rb7.setChecked(true);
				break;
				
			case R.id.btnReportCancel:
				// Flag 0 pops down to the named entry but leaves that entry on the stack.
				activity.getSupportFragmentManager().popBackStack(isProfileReport?"wallPointed":"wall", 0);
				break;

			case R.id.btnReportToFeedback:
                // Send needs a chosen reason; otherwise a toast asks for one and nothing is sent.
                if (optionSelected != 0) {
                    ServiceCalls sc = RestAPIFactory.getRestService();
                    InsertFeedbackReportValues passValues = new InsertFeedbackReportValues();
                    passValues.description = reportDesc.getText().toString();
                    passValues.id_user = globApp.getUserLoggedInfo().Id.toString();
                    passValues.id_creator = PostOwner;
                    passValues.id_content = IdWall;
                    // A profile report takes its type from the application's pointed type rather
                    // than from the post mapping.
                    passValues.id_type = isProfileReport ? globApp.getPointedType() : reportType;
                    passValues.id_subtype = optionSelected;
                    // Cleared before the call. Since the click has already removed every
                    // highlight, a second Send needs a fresh choice even if this request fails.
                    optionSelected = 0;
                    try {
                        // The form is hidden while the request runs. Both callbacks show it again.
                        loader.setVisibility(View.VISIBLE);
                        linearContainer.setVisibility(View.GONE);
                        // The call is asynchronous, so the lines after this block run before any
                        // callback.
                        sc.InsertFeedbackReport(passValues, new Callback<InsertFeedbackReportResponse>() {

                            @Override
                            public void success(InsertFeedbackReportResponse neso, Response response) {
                                loader.setVisibility(View.GONE);
                                linearContainer.setVisibility(View.VISIBLE);
                                // The message shown comes from the server's Value field.
                                Toast.makeText(activity, neso.Value, Toast.LENGTH_LONG).show();
                                activity.getSupportFragmentManager().popBackStack(isProfileReport ? "wallPointed" : "wall", 0);
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                loader.setVisibility(View.GONE);
                                linearContainer.setVisibility(View.VISIBLE);
                                // On failure the user stays on the form and must pick a reason
                                // again before retrying.
                                Toast.makeText(activity, activity.getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (RetrofitError e) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                    }
                    // The keyboard is hidden right after the request is issued, without waiting
                    // for its result.
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(MelrerioApplication.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } else {
                    Toast.makeText(activity, "Please select one of the options!", Toast.LENGTH_LONG).show();
				}
				
				break;
			}
		}
	};

    // maps the post type id to the content type sent with the report
    public int handleTypeOfReport(int idTypeofPost, View view) {
        // Any id without a case, such as 5, returns 0. Ids 12 and 16 both map to 7.
        int reportType = 0;
        switch (idTypeofPost) {

            case 1:
                reportType = 16;
                break;

            case 2:
                reportType = 14;
                break;

            case 3:
                reportType = 10;
                break;

            case 4:
                reportType = 11;
                break;

            case 7:
                reportType = 8;
                break;

            case 8:
                reportType = 20;
                break;

			case 9:
				reportType = 15;
				break;

            case 10:
                reportType = 4;
                break;

            case 12:
            case 16:
                reportType = 7;
                break;

            case 13:
                reportType = 9;
                break;

            case 20:
                reportType = 6;
                break;

            case 25:
                reportType = 18;
                break;
        }
        return reportType;
    }

    public Converter getGsonConverter() {
        // Registering StringAdapter for String sends every String field through it during
        // conversion.
        final Gson localGson = new GsonBuilder()
                .registerTypeAdapter(String.class, new StringAdapter())
                .create();

        return new GsonConverter(localGson) {
            @Override
            public Object fromBody(TypedInput body, Type type) throws ConversionException {
                // Decides in the finally block whether this method closes the body itself.
                boolean willCloseStream = false;
                Object result;
                try {
                    // Lenient mode lets Gson accept input that strict JSON rejects, such as
                    // unquoted names or single-quoted strings.
                    JsonReader jsonReader = new JsonReader(new InputStreamReader(body.in()));
                    jsonReader.setLenient(true);
                    result = localGson.fromJson(jsonReader, type);
                    // Set after a parse succeeds or fails, so the stream is closed here unless an
                    // IOException occurs. On IOException the body is handed to the default
                    // conversion instead.
                    willCloseStream = true;
                } catch (RuntimeException ex) {
                    // Parse errors such as malformed JSON still close the body before propagating
                    // to the caller.
                    willCloseStream = true;
                    throw ex;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // body could not be read, fall back to the default conversion
                    return super.fromBody(body, type);
                } finally {
                    if (willCloseStream) {
                        closeStream(body);
                    }
                }
                // Reached only after a successful parse, by which point the stream has been
                // closed.
                return result;
            }

            // Obtains the stream again from body.in() and closes it. A failed close is only
            // logged.
            private void closeStream(TypedInput body) {
                try {
                    InputStream s = body.in();
                    s.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Makes String targets tolerant: a field typed String that receives an object such as {"a":1}
     * gets that JSON text instead of failing.
     */
    class StringAdapter implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            String s;
            try {
                // getAsString() returns a primitive's value without JSON quotes; objects and
                // arrays cannot be read that way and fall back to their raw JSON text.
                s = json.getAsString();
            } catch (Exception e) {
                // An element that getAsString rejects is kept as its JSON serialization.
                s = json.toString();
            }
            return s;
        }
    }
}

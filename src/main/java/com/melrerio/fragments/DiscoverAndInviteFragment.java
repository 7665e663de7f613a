/*
 * Holds the two contact lists, parsed once in onCreate from the arguments, and an int step that
 * decides which list the shared list view, texts and action button show. showStep is the one place
 * that sets step, swaps the adapter and resets the progress bar and buttons. nextStep moves from
 * connecting to inviting and from there to finish. A row tap flips isSelected on the model object
 * itself, so getSelectedEmails reads the choices straight from the lists. While a request runs
 * both buttons are disabled; each callback checks isAdded, then moves on or restores the buttons
 * through onRequestFailed.
 */
package com.melrerio.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.InviteContactsModel;
import com.melrerio.utils.Helper;
import com.elrelix.rest_api.models.requests.SendInviteList;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second half of the invite job, fed with the JSON lists that UploadingContactsFragment built.
 * Step one lists the contacts who already have an account; the selected ones get a contact
 * request (REST SendBatchContactRequest). Step two lists the others; the selected ones are invited
 * by e-mail (REST PostInvitedRequest2). An empty step is passed over. At the end the hosting
 * InviteContactsActivity closes with RESULT_OK, or MainActivity goes back.
 */
public class DiscoverAndInviteFragment extends Fragment {

    /**
     * newInstance writes these keys and onCreate reads them back, so both must use the same names.
     */
    private static final String ARG_IS_ACTIVITY = "arg_is_activity";
    private static final String ARG_CONTACTS_WITH_ACCOUNT = "arg_contacts_with_account";
    private static final String ARG_CONTACTS_WITHOUT_ACCOUNT = "arg_contacts_without_account";

    /**
     * Values of step; the click handler and showStep treat any value other than STEP_CONNECT as
     * the invite step.
     */
    private static final int STEP_CONNECT = 1;
    private static final int STEP_INVITE = 2;

    /**
     * Read only by finish: true closes the hosting activity with a result, false pops the back
     * stack.
     */
    private boolean isActivity;
    private List<InviteContactsModel> contactsWithAccount;
    private List<InviteContactsModel> contactsWithoutAccount;
    /**
     * Lives on the fragment rather than the view, so a rebuilt view shows the step the user had
     * reached.
     */
    private int step;

    private MelrerioApplication globApp;
    private ServiceCalls restService;
    private TextView txtTitle;
    private TextView txtSubtitle;
    private ListView lvContacts;
    private ProgressBar progressBar;
    private Button btnAction;
    private Button btnSkip;
    /**
     * Replaced on every showStep; the row click handler always works on the adapter for the
     * current step.
     */
    private InviteContactsAdapter adapter;

    /**
     * The lists travel as JSON strings in the arguments; a null or empty string later becomes an
     * empty list.
     */
    public static DiscoverAndInviteFragment newInstance(boolean isActivity, String contactsWithAccountJson, String contactsWithoutAccountJson) {
        DiscoverAndInviteFragment fragment = new DiscoverAndInviteFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ACTIVITY, isActivity);
        args.putString(ARG_CONTACTS_WITH_ACCOUNT, contactsWithAccountJson);
        args.putString(ARG_CONTACTS_WITHOUT_ACCOUNT, contactsWithoutAccountJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restService = RestAPIFactory.getRestService();

        Bundle args = getArguments();
        // Missing arguments give isActivity false and two empty lists instead of a crash.
        isActivity = args != null && args.getBoolean(ARG_IS_ACTIVITY, false);
        contactsWithAccount = parseContacts(args != null ? args.getString(ARG_CONTACTS_WITH_ACCOUNT) : null);
        contactsWithoutAccount = parseContacts(args != null ? args.getString(ARG_CONTACTS_WITHOUT_ACCOUNT) : null);
        step = STEP_CONNECT;
    }

    /**
     * Gson needs the TypeToken to know the element type; from a raw List type it would build maps
     * instead of InviteContactsModel objects. The JSON text null makes fromJson return null, which
     * the last line also turns into an empty list.
     */
    private static List<InviteContactsModel> parseContacts(String json) {
        List<InviteContactsModel> contacts = null;
        if (!TextUtils.isEmpty(json)) {
            Type listType = new TypeToken<ArrayList<InviteContactsModel>>() {
            }.getType();
            contacts = new Gson().fromJson(json, listType);
        }
        return contacts != null ? contacts : new ArrayList<InviteContactsModel>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover_and_invite, container, false);
        txtTitle = (TextView) view.findViewById(R.id.txtDiscoverTitle);
        txtSubtitle = (TextView) view.findViewById(R.id.txtDiscoverSubtitle);
        lvContacts = (ListView) view.findViewById(R.id.lvDiscoverContacts);
        progressBar = (ProgressBar) view.findViewById(R.id.discoverProgress);
        btnAction = (Button) view.findViewById(R.id.btnDiscoverAction);
        btnSkip = (Button) view.findViewById(R.id.btnDiscoverSkip);

        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the model object held in the step's list, so the toggle is what
                // getSelectedEmails later sees; notifyDataSetChanged redraws the checkbox.
                adapter.getItem(position).toggleSelected();
                adapter.notifyDataSetChanged();
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both steps; its label comes from showStep and its action from
                // step.
                if (step == STEP_CONNECT)
                    sendContactRequests();
                else
                    sendInvitations();
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip sends nothing: in the connect step it opens the invite step, and in the
                // invite step it finishes.
                nextStep();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // globApp is set here and used by the send methods, which can only run from buttons of
        // this view.
        globApp = (MelrerioApplication) getActivity().getApplication();
        globApp.GALogScreen("Discover and invite");

        if (getActivity() instanceof MainActivity)
            getActivity().setTitle("Discover & Invite");

        // Rebuilds the screen for the stored step, so a recreated view keeps showing the step the
        // user reached.
        showStep(step);
    }

    /**
     * Also resets the screen after a step change: it hides the progress bar and re-enables both
     * buttons, which a successful request had left disabled.
     */
    private void showStep(int newStep) {
        step = newStep;
        progressBar.setVisibility(View.GONE);
        setButtonsEnabled(true);

        // An empty first step goes straight to the invitations.
        if (step == STEP_CONNECT && contactsWithAccount.isEmpty())
            step = STEP_INVITE;

        // Example: with 3 members the subtitle reads "3 of your contacts are already here. Connect
        // with them."; with 0 members the check above has already moved to the invite step.
        if (step == STEP_CONNECT) {
            txtTitle.setText("People you know");
            txtSubtitle.setText(contactsWithAccount.size() + " of your contacts are already here. Connect with them.");
            btnAction.setText("Connect");
            adapter = new InviteContactsAdapter(getActivity(), contactsWithAccount);
        } else {
            txtTitle.setText("Invite your contacts");
            if (contactsWithoutAccount.isEmpty())
                txtSubtitle.setText("There is nobody left to invite.");
            else
                txtSubtitle.setText("Invite the contacts who are not here yet.");
            // With nobody to invite the button reads Done, and sendInvitations then finishes
            // without sending anything.
            btnAction.setText(contactsWithoutAccount.isEmpty() ? "Done" : "Invite");
            adapter = new InviteContactsAdapter(getActivity(), contactsWithoutAccount);
        }
        lvContacts.setAdapter(adapter);
    }

    /**
     * Runs after Skip and after contact requests succeed; from the invite step it ends the flow.
     */
    private void nextStep() {
        if (step == STEP_CONNECT)
            showStep(STEP_INVITE);
        else
            finish();
    }

    private void setButtonsEnabled(boolean enabled) {
        btnAction.setEnabled(enabled);
        btnSkip.setEnabled(enabled);
    }

    /**
     * Joins the selected contacts that have an e-mail, with commas and no spaces. Example: a@x
     * selected, b@x unselected, a selected contact without e-mail, and c@x selected give
     * "a@x,c@x". An empty result means nothing usable was selected.
     */
    private String getSelectedEmails(List<InviteContactsModel> contacts) {
        StringBuilder mails = new StringBuilder();
        for (InviteContactsModel contact : contacts) {
            if (contact.isSelected && !TextUtils.isEmpty(contact.email)) {
                if (mails.length() > 0)
                    mails.append(",");
                mails.append(contact.email);
            }
        }
        return mails.toString();
    }

    /**
     * Query keys: "ticket" and "mails", the selected addresses separated by commas.
     */
    private void sendContactRequests() {
        String mails = getSelectedEmails(contactsWithAccount);
        // If only contacts without e-mail are selected, nothing is sent and the buttons stay
        // enabled.
        if (mails.isEmpty()) {
            Toast.makeText(getActivity(), "Please select at least one contact!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling both buttons until a callback runs blocks a second request, and a skip, while
        // the first is pending.
        progressBar.setVisibility(View.VISIBLE);
        setButtonsEnabled(false);

        // LinkedHashMap keeps ticket ahead of mails when the map is iterated.
        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("ticket", globApp.getTicket());
        ops.put("mails", mails);

        restService.SendBatchContactRequest(ops, new Callback<Boolean>() {
            @Override
            public void success(Boolean sent, Response response) {
                // The callback may arrive after the fragment has left its activity; then it does
                // nothing instead of touching a detached activity and views.
                if (!isAdded())
                    return;
                // Both a null body and false count as failure; only true moves on to the invite
                // step.
                if (sent != null && sent) {
                    globApp.GAChat("useronboarding", "Connect contacts", "");
                    Toast.makeText(getActivity(), "Your contact requests have been sent.", Toast.LENGTH_SHORT).show();
                    nextStep();
                } else {
                    onRequestFailed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                onRequestFailed();
            }
        });
    }

    private void sendInvitations() {
        // Reached when the button reads Done; no request is sent.
        if (contactsWithoutAccount.isEmpty()) {
            finish();
            return;
        }

        String mails = getSelectedEmails(contactsWithoutAccount);
        if (mails.isEmpty()) {
            Toast.makeText(getActivity(), "Please select at least one contact!", Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        setButtonsEnabled(false);

        // Unlike the connect request, the invitations go as one SendInviteList object carrying the
        // same ticket and comma separated mails.
        SendInviteList sendInviteList = new SendInviteList();
        sendInviteList.ticket = globApp.getTicket();
        sendInviteList.mails = mails;

        restService.PostInvitedRequest2(sendInviteList, new Callback<Boolean>() {
            @Override
            public void success(Boolean sent, Response response) {
                if (!isAdded())
                    return;
                if (sent != null && sent) {
                    globApp.GAChat("useronboarding", "Invite contacts", "");
                    Toast.makeText(getActivity(), "Your invitations have been sent.", Toast.LENGTH_SHORT).show();
                    // Success ends the whole flow, since nothing follows the invitations.
                    finish();
                } else {
                    onRequestFailed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                onRequestFailed();
            }
        });
    }

    /**
     * Leaves step unchanged, so the user can press the action button again to retry, or skip.
     */
    private void onRequestFailed() {
        progressBar.setVisibility(View.GONE);
        setButtonsEnabled(true);
        Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
    }

    /**
     * With isActivity the host closes with RESULT_OK; otherwise popping the back stack returns to
     * the previous screen.
     */
    private void finish() {
        if (isActivity) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Rows with picture, name, a detail line (job for members, e-mail for the others) and the
     * selection box.
     */
    private static class InviteContactsAdapter extends ArrayAdapter<InviteContactsModel> {
        /**
         * The library's shared loader, fetched once per adapter and used for every row.
         */
        private final ImageLoader mImageLoader;

        InviteContactsAdapter(Context context, List<InviteContactsModel> contacts) {
            // ArrayAdapter works on the list passed in, so its rows are the same model objects
            // that the row click toggles.
            super(context, R.layout.listitem_invite_contact, contacts);
            mImageLoader = ImageLoader.getInstance();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag and skips the four view lookups.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_invite_contact, parent, false);
                holder = new ViewHolder();
                holder.photo = (ImageView) view.findViewById(R.id.imgInviteContactPhoto);
                holder.name = (TextView) view.findViewById(R.id.txtInviteContactName);
                holder.detail = (TextView) view.findViewById(R.id.txtInviteContactDetail);
                holder.selected = (CheckBox) view.findViewById(R.id.chkInviteContact);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            InviteContactsModel contact = getItem(position);

            // Names are rendered through Html.fromHtml, so markup or entities in them display as
            // text; a null name shows as empty.
            holder.name.setText(contact.name != null ? Html.fromHtml(contact.name) : "");
            holder.selected.setChecked(contact.isSelected);

            // Member photos go through Helper.getPicture; other contacts use the photo string as
            // is, which UploadingContactsFragment sets to a contacts content URI or leaves null.
            if (contact.hasMelrerioAccount) {
                mImageLoader.displayImage(Helper.getPicture(1, contact.photo, 1), holder.photo, Helper.getDisplayImageOptions(1));
                // Example: JobTitle "Designer" and CompanyName "X" give "Designer at X"; only
                // CompanyName gives "X"; with neither, the line falls back to city, or to empty
                // when city is null.
                String job = "";
                if (contact.experience != null && !TextUtils.isEmpty(contact.experience.JobTitle))
                    job = contact.experience.JobTitle;
                if (contact.experience != null && !TextUtils.isEmpty(contact.experience.CompanyName))
                    job += (job.isEmpty() ? "" : " at ") + contact.experience.CompanyName;
                holder.detail.setText(job.isEmpty() ? (contact.city != null ? contact.city : "") : Html.fromHtml(job));
            } else {
                mImageLoader.displayImage(contact.photo, holder.photo, Helper.getDisplayImageOptions(1));
                // For non-members the detail line is the e-mail, the address the invitation goes
                // to.
                holder.detail.setText(contact.email);
            }

            return view;
        }

        /**
         * Caches a row's four views in its tag so getView finds them without searching.
         */
        private class ViewHolder {
            ImageView photo;
            TextView name;
            TextView detail;
            CheckBox selected;
        }
    }
}

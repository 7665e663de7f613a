/*
 * Runs a chain in which each step starts the next on success: permission check, phone book read on
 * an AsyncTask, upload, account lookup, then the split into two lists. showProgress and showError
 * are the only writers of the status views and of error, so a rebuilt view can show the last error
 * again. Its retry button restarts the chain from the permission check. Each asynchronous result
 * first checks isAdded and stops if the fragment has left its activity. The same phone book list
 * is passed along every step and finally compared with the accounts the server returned.
 */
package com.melrerio.fragments;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melrerio.activities.InviteContactsActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.InviteContactsModel;
import com.melrerio.models.PhonebookContactModel;
import com.elrelix.models.Experience;
import com.elrelix.rest_api.models.requests.EmailModel;
import com.elrelix.rest_api.models.requests.SendInviteList;
import com.elrelix.rest_api.models.responses.UserInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reads the phone book's e-mail contacts, uploads them (REST PostGetContacts2) and asks which of
 * them have an account (REST getUserInfoByEmail). The two groups go on, as JSON lists of
 * InviteContactsModel, to the discover and invite screen: in MainActivity through
 * navigateToDiscoverAndInvite, otherwise (hosted by UploadingContactsActivity) to
 * InviteContactsActivity, which then answers whoever asked for this screen's result.
 */
public class UploadingContactsFragment extends Fragment {

    /**
     * Read in onCreate; true makes showDiscoverAndInvite start InviteContactsActivity instead of
     * navigating inside MainActivity.
     */
    private static final String ARG_IS_ACTIVITY = "arg_is_activity";
    /**
     * Lets onRequestPermissionsResult tell this request from others.
     */
    private static final int REQUEST_CODE_READ_CONTACTS = 31;

    private boolean isActivity;
    private MelrerioApplication globApp;
    private ServiceCalls restService;
    private ProgressBar progressBar;
    private TextView txtStatus;
    private Button btnRetry;
    // The error last shown, null while the work goes on; a rebuilt view shows it again.
    private String error;

    public static UploadingContactsFragment newInstance(boolean isActivity) {
        UploadingContactsFragment fragment = new UploadingContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ACTIVITY, isActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivity = getArguments() != null && getArguments().getBoolean(ARG_IS_ACTIVITY, false);
        restService = RestAPIFactory.getRestService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uploading_contacts, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.uploadingContactsProgress);
        txtStatus = (TextView) view.findViewById(R.id.txtUploadingContacts);
        btnRetry = (Button) view.findViewById(R.id.btnUploadingContactsRetry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again at the permission check, so a permission granted meanwhile is
                // picked up.
                checkContactsPermission();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globApp = (MelrerioApplication) getActivity().getApplication();
        globApp.GALogScreen("Uploading contacts");

        if (getActivity() instanceof MainActivity)
            getActivity().setTitle("Discover & Invite");

        // A retained instance keeps going with the upload it already started, or shows again the
        // error it stopped at, so its retry stays offered.
        if (savedInstanceState == null)
            checkContactsPermission();
        else if (error != null)
            showError(error);
    }

    /**
     * Before Android M, permissions are granted at install, so the phone book is read at once.
     */
    private void checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Requested through the fragment, so the answer comes to this fragment.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_READ_CONTACTS);
        } else {
            readPhonebook();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_READ_CONTACTS) {
            // An empty grantResults means the request was cancelled; it is handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readPhonebook();
            } else {
                showError("Contacts permission has not been granted, can not look for your contacts!");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Clearing error marks the work as running, so a view rebuilt now does not show an old error.
     */
    private void showProgress(String text) {
        error = null;
        progressBar.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        txtStatus.setText(text);
    }

    /**
     * Keeps the text so onViewCreated can show it again on a rebuilt view.
     */
    private void showError(String text) {
        error = text;
        progressBar.setVisibility(View.GONE);
        btnRetry.setVisibility(View.VISIBLE);
        txtStatus.setText(text);
    }

    private void readPhonebook() {
        showProgress("Reading your contacts…");

        // The content query runs off the main thread; onPostExecute comes back to the main thread
        // to start the upload.
        new AsyncTask<Void, Void, List<PhonebookContactModel>>() {
            @Override
            protected List<PhonebookContactModel> doInBackground(Void... params) {
                return getPhonebookContacts();
            }

            @Override
            protected void onPostExecute(List<PhonebookContactModel> contacts) {
                // If the read ends after the fragment has been detached, the result is dropped and
                // nothing is uploaded.
                if (!isAdded())
                    return;
                uploadContacts(contacts);
            }
        }.execute();
    }

    /**
     * One entry per distinct e-mail address (compared without case) of the phone book.
     */
    private List<PhonebookContactModel> getPhonebookContacts() {
        // The query returns one row per e-mail address, so a contact with two addresses gives two
        // entries.
        List<PhonebookContactModel> contacts = new ArrayList<>();
        Set<String> emails = new HashSet<>();

        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.ADDRESS};

        Cursor cursor = null;
        try {
            // Rows come sorted by display name, so for a repeated address the entry kept is the
            // one whose name sorts first.
            cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String email = cursor.getString(3);
                    // add returns false for a key already present. Example: " Ab@Cd " and "ab@cd"
                    // both give the key "ab@cd", so the later one is skipped.
                    if (TextUtils.isEmpty(email) || !emails.add(email.trim().toLowerCase(Locale.US)))
                        continue;

                    PhonebookContactModel contact = new PhonebookContactModel();
                    contact.contactId = cursor.getString(0);
                    contact.name = cursor.getString(1);
                    contact.contactPhoto_ID = cursor.getString(2);
                    // The stored address is trimmed but keeps its case; only the duplicate key is
                    // lower-cased.
                    contact.email = email.trim();
                    contacts.add(contact);
                }
            }
        } catch (SecurityException e) {
            // Without the permission the query throws; the list read so far is returned and the
            // chain goes on with it.
            e.printStackTrace();
        } finally {
            // Closed on every path, including the exception.
            if (cursor != null)
                cursor.close();
        }

        return contacts;
    }

    /**
     * The addresses go up as one comma separated string; deleteOld 1 replaces an earlier upload.
     */
    private void uploadContacts(final List<PhonebookContactModel> contacts) {
        showProgress("Looking for people you know…");

        SendInviteList sendInviteList = new SendInviteList();
        sendInviteList.ticket = globApp.getTicket();
        sendInviteList.mails = joinEmails(contacts);
        sendInviteList.deleteOld = 1;

        restService.PostGetContacts2(sendInviteList, new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                // The response body is not used; success alone moves on to the lookup with the
                // same local list.
                if (!isAdded())
                    return;
                findContactsWithAccount(contacts);
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                showError("There was an error. Please check your Internet Connection and try again");
            }
        });
    }

    /**
     * Each address is wrapped in an EmailModel; the answer lists only the users the server knows,
     * which may be fewer than the addresses sent.
     */
    private void findContactsWithAccount(final List<PhonebookContactModel> contacts) {
        List<EmailModel> emails = new ArrayList<>();
        for (PhonebookContactModel contact : contacts) {
            emails.add(new EmailModel(contact.email));
        }

        restService.getUserInfoByEmail(globApp.getTicket(), emails, new Callback<List<UserInfo>>() {
            @Override
            public void success(List<UserInfo> users, Response response) {
                if (!isAdded())
                    return;
                // A null body is treated as no known users, so every contact ends up in the invite
                // list.
                showDiscoverAndInvite(contacts, users != null ? users : new ArrayList<UserInfo>());
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isAdded())
                    return;
                showError("There was an error. Please check your Internet Connection and try again");
            }
        });
    }

    /**
     * Contacts with an account come from the server's user info; the rest keep their phone book
     * name and photo. Everyone starts selected.
     */
    private void showDiscoverAndInvite(List<PhonebookContactModel> contacts, List<UserInfo> users) {
        List<InviteContactsModel> withAccount = new ArrayList<>();
        List<InviteContactsModel> withoutAccount = new ArrayList<>();
        // Lower-cased addresses of every returned user, including the logged-in one, so that user
        // is offered neither for connecting nor for inviting.
        Set<String> accountEmails = new HashSet<>();

        // The logged user is not offered to himself.
        int loggedUserId = globApp.getUserLoggedInfo() != null && globApp.getUserLoggedInfo().Id != null ? globApp.getUserLoggedInfo().Id : 0;

        for (UserInfo user : users) {
            if (user.email != null)
                accountEmails.add(user.email.toLowerCase(Locale.US));
            // The id falls back to 0 when no logged-in user or id is known; then only a returned
            // user with id 0 is skipped.
            if (user.userId == loggedUserId)
                continue;

            InviteContactsModel model = new InviteContactsModel();
            model.userId = user.userId;
            model.name = user.fullName;
            model.email = user.email;
            model.photo = user.profilePicture;
            model.city = user.city;
            model.hasMelrerioAccount = true;
            model.isSelected = true;
            // Title and company feed the detail line that DiscoverAndInviteFragment's adapter
            // builds for members.
            model.experience = new Experience(user.title, user.companyName);
            withAccount.add(model);
        }

        for (PhonebookContactModel contact : contacts) {
            // Example: the server returns "Ab@Cd" and the phone book holds "ab@cd"; both
            // lower-case to the same key, so the contact is left out here.
            if (accountEmails.contains(contact.email.toLowerCase(Locale.US)))
                continue;

            InviteContactsModel model = new InviteContactsModel();
            // A contact without a display name is listed under its e-mail.
            model.name = TextUtils.isEmpty(contact.name) ? contact.email : contact.name;
            model.email = contact.email;
            // A photo URI is built only when both ids are present: the contact's URI with the
            // photo directory appended.
            if (!TextUtils.isEmpty(contact.contactPhoto_ID) && !TextUtils.isEmpty(contact.contactId)) {
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact.contactId));
                model.photo = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString();
            }
            model.hasMelrerioAccount = false;
            model.isSelected = true;
            withoutAccount.add(model);
        }

        // DiscoverAndInviteFragment parses these strings back with Gson into InviteContactsModel
        // lists.
        Gson gson = new Gson();
        String withAccountJson = gson.toJson(withAccount);
        String withoutAccountJson = gson.toJson(withoutAccount);

        if (isActivity) {
            Intent intent = new Intent(getActivity(), InviteContactsActivity.class);
            intent.putExtra(InviteContactsActivity.ARG_CONTACTS_WITH_MELRERIO_ACCOUNT, withAccountJson);
            intent.putExtra(InviteContactsActivity.ARG_CONTACTS_WITHOUT_MELRERIO_ACCOUNT, withoutAccountJson);
            // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's pending result request to
            // InviteContactsActivity, so its RESULT_OK reaches whoever started this one; finishing
            // here takes this screen off the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigateToDiscoverAndInvite(withAccountJson, withoutAccountJson);
        }
    }

    /**
     * Joins every contact's address with commas and no spaces; contacts x and y give "x,y", and an
     * empty list gives an empty string.
     */
    private static String joinEmails(List<PhonebookContactModel> contacts) {
        StringBuilder mails = new StringBuilder();
        for (PhonebookContactModel contact : contacts) {
            if (mails.length() > 0)
                mails.append(",");
            mails.append(contact.email);
        }
        return mails.toString();
    }
}

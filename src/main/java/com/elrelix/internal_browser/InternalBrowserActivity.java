/*
 * Hosts the in-app browser fragment under a toolbar and offers a menu dialog that copies the page
 * link or opens it in an external browser. The link comes from the launching intent's "URL" extra,
 * which the fragment also reads to load the page. The activity sets the application's
 * internal-browser flag on create and clears it on destroy, and keeps its fragment across
 * recreation by saving it under the "mContent" key.
 */
package com.elrelix.internal_browser;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrelix.ChatApplication;
import com.elrelix.solaboratechat.R;

public class InternalBrowserActivity extends ActionBarActivity {

    /**
     * The single browser fragment placed in R.id.holder; saved and restored by reference, so a
     * recreated activity reuses it instead of building a new one.
     */
    InternalBrowserFragment fragment;
    ChatApplication globApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_browser);

        globApp = (ChatApplication) this.getApplication();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar.setTitle("Demo Chat");

        globApp.setInternalBrowserOpen(true);

        // After recreation, the fragment saved by onSaveInstanceState is fetched by the same
        // "mContent" key and placed back in the holder; on a fresh start a new fragment is
        // created.
        if (savedInstanceState != null) {
            fragment = (InternalBrowserFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.holder, fragment);
            ft.commit();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = new InternalBrowserFragment();
            ft.replace(R.id.holder, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        globApp.setInternalBrowserOpen(false);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_browser, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The browser action opens the options dialog and the home arrow behaves as Back; either
        // way the call still returns the superclass result.
        if (item.getItemId() == R.id.action_browser) {
            showOptionsDialog();
        } else if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showOptionsDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_browser);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Pins the dialog to the top-right corner, 100px below the top edge.
        wlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wlp.y = 100;
        window.setAttributes(wlp);

        RelativeLayout btnCopyLink = (RelativeLayout) dialog.findViewById(R.id.btnCopyLink);
        btnCopyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reads the URL extra from the launching intent; parsing it into a Uri and back to
                // a string gives the text copied under the clip label "link".
                String stringExtra = getIntent().getStringExtra("URL");

                String urlString = Uri.parse(stringExtra).toString();

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("link", urlString);
                clipboard.setPrimaryClip(clip);

                Toast toast = Toast.makeText(InternalBrowserActivity.this, "Link copied to clipboard", Toast.LENGTH_SHORT);
                toast.show();
            }
        });

        RelativeLayout btnOpenChrome = (RelativeLayout) dialog.findViewById(R.id.btnOpenChrome);
        btnOpenChrome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String stringExtra = getIntent().getStringExtra("URL");

                String urlString = Uri.parse(stringExtra).toString();

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // First targets one named browser package; if no activity handles it,
                // ActivityNotFoundException is thrown and the package is cleared so the system
                // picks any app that can view the link.
                browserIntent.setPackage("com.android.chrome");
                try {
                    startActivity(browserIntent);

                } catch (ActivityNotFoundException ex) {
                    browserIntent.setPackage(null);
                    startActivity(browserIntent);
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the fragment under "mContent", the key onCreate reads back on recreation;
        // renaming one side breaks restoring.
        getSupportFragmentManager().putFragment(outState, "mContent", fragment);
    }
}

/*
 * Shows the link from the host activity's "URL" extra in a WebView with JavaScript and DOM storage
 * on and file access off. Links containing one host string are blocked with a toast, and other
 * links swap the page for a loading GIF until the page finishes. WebView state is saved and
 * restored with the fragment, and on pause and resume the WebView is paused by reflection or,
 * failing that, parked on a blank asset page and reloaded later.
 */
package com.elrelix.internal_browser;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elrelix.solaboratechat.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("SetJavaScriptEnabled")
public class InternalBrowserFragment extends Fragment {

    /**
     * Static, so the home URL is shared by every instance of this fragment; set only on a fresh
     * create, and used by onResume when no suspended URL exists.
     */
    private static String URL_HOME = null;
    private WebView webView;
    private GifImageView loader;
    /**
     * URL recorded when onPause falls back to the blank page; onResume reloads it.
     */
    private String suspendUrl = null;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_internal_browser, container, false);

        loader = (GifImageView) view.findViewById(R.id.loader);

        webView = (WebView) view.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true tells the WebView not to load the blocked URL; returning false
                // below lets it load the link itself.
                if (url.contains("appstorage.example")) {
                    Toast.makeText(getActivity(), "This feature is unavailable", Toast.LENGTH_SHORT).show();
                    view.stopLoading();
                    return true;

                } else {
                    // Hides the page and shows the loader; onPageFinished reverses both.
                    view.setVisibility(View.GONE);
                    loader.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                view.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);

            }
        });

        // On recreation the saved history is restored instead of reloading the extra, and URL_HOME
        // is left unchanged.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            String stringExtra = getActivity().getIntent().getStringExtra("URL");
            URL_HOME = Uri.parse(stringExtra).toString();
            webView.loadUrl(Uri.parse(stringExtra).toString());
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    public void onPause() {
        Method pause = null;
        try {
            // WebView.onPause is looked up by reflection; without it a blank page is loaded instead
            pause = WebView.class.getMethod("onPause");
        } catch (SecurityException | NoSuchMethodException ignored) {
        }
        if (pause != null) {
            try {
                pause.invoke(webView);
            } catch (InvocationTargetException | IllegalAccessException ignored) {
            }
        } else {
            suspendUrl = webView.getUrl();
            webView.loadUrl("file:///android_asset/nothing.html");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Method resume = null;
        try {
            resume = WebView.class.getMethod("onResume");
        } catch (SecurityException | NoSuchMethodException ignored) {
        }
        if (resume != null) {
            try {
                resume.invoke(webView);
            } catch (InvocationTargetException | IllegalAccessException ignored) {
            }
        } else if (this.webView != null) {
            // Without WebView.onResume, reloads the page saved in onPause, or the home URL if none
            // was saved.
            if (suspendUrl == null) webView.loadUrl(URL_HOME);
            else webView.loadUrl(suspendUrl);
        }
    }
}

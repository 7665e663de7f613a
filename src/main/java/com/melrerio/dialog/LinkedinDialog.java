package com.melrerio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.melrerio.mobile.R;
import com.melrerio.utils.LinkedInConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that runs the LinkedIn OAuth 1 sign-in in a WebView: it gets a request token,
 * shows the authorize page and, when the page redirects to the callback URL, passes the
 * oauth_verifier to every registered listener. The callers exchange it for an access token
 * through the static oAuthService and liToken, and build a client with factory.
 */
public class LinkedinDialog extends Dialog
{
    public static LinkedInApiClientFactory factory;
    public static LinkedInOAuthService oAuthService;
    public static LinkedInRequestToken liToken;

    private ProgressDialog progressDialog = null;
    private List<OnVerifyListener> listeners = new ArrayList<>();

    public LinkedinDialog(Context context, ProgressDialog progressDialog)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_linkedin);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
        {
            // The request token is fetched on the calling thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView()
    {
        oAuthService = LinkedInOAuthServiceFactory.getInstance().createLinkedInOAuthService(
                LinkedInConst.CONSUMER_KEY, LinkedInConst.CONSUMER_SECRET);
        factory = LinkedInApiClientFactory.newInstance(LinkedInConst.CONSUMER_KEY, LinkedInConst.CONSUMER_SECRET);

        try
        {
            liToken = oAuthService.getOAuthRequestToken(LinkedInConst.OAUTH_CALLBACK_URL);
        }
        catch (Exception e)
        {
            // Without a request token there is no page to show. The cancel is posted, so a cancel
            // listener set, or a progress dialog shown, right after show() is still handled.
            e.printStackTrace();
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    cancel();
                }
            });
            return;
        }

        WebView mWebView = (WebView) findViewById(R.id.webkitWebView1);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.loadUrl(liToken.getAuthorizationUrl());
    }

    public interface OnVerifyListener
    {
        /**
         * Called with the oauth_verifier once the user has authorized the app.
         */
        public void onVerify(String verifier);
    }

    /**
     * Listeners accumulate, so adding the same one twice notifies it twice.
     */
    public void setVerifierListener(OnVerifyListener data)
    {
        this.listeners.add(data);
    }

    class HelloWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Reaching the callback URL ends the flow; any other URL loads in this same WebView.
            if (url.startsWith(LinkedInConst.OAUTH_CALLBACK_URL))
            {
                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter("oauth_verifier");
                LinkedinDialog.this.cancel();

                // A refused authorization comes back without a verifier and notifies nobody.
                if (verifier != null)
                {
                    for (OnVerifyListener d : listeners)
                    {
                        d.onVerify(verifier);
                    }
                }
            }
            else
            {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // The first loaded page dismisses the caller's progress dialog.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }
}

package com.melrerio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Picture;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrerio.mobile.R;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Full-screen dialog that runs the Twitter OAuth sign-in in a WebView and passes the resulting
 * access token and verifier to every registered listener.
 */
public class TwitterDialog extends Dialog
{
    private ProgressDialog progressDialog = null;
    private List<OnVerifyListenerT> listeners = new ArrayList<>();
    private Twitter mTwitter;
    private RequestToken mRequestToken;

    public TwitterDialog(Context context, ProgressDialog progressDialog)
    {

        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // A window feature must be requested before content is added, so this stays ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_linkedin);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
        {
            // The thread policy is lifted here as in LoginActivity; the token requests themselves
            // run on AsyncTasks.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView()
    {
        mTwitter = new TwitterFactory().getInstance();
        mRequestToken = null;
        final String callbackURL;

        mTwitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        callbackURL = "twitter-callback:///";

        // The token requests go to Twitter, so they run off the main thread and the page is set up
        // once the request token is back.
        new AsyncTask<Void, Void, RequestToken>()
        {
            @Override
            protected RequestToken doInBackground(Void... params)
            {
                try
                {
                    // This callback URL is the one matched in shouldOverrideUrlLoading, so both
                    // strings must stay equal.
                    return mTwitter.getOAuthRequestToken(callbackURL);
                }
                catch (TwitterException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(RequestToken requestToken)
            {
                mRequestToken = requestToken;
                if (mRequestToken == null)
                {
                    // Without a request token there is no page to show. This runs after show()
                    // has returned, so the caller's cancel listener and progress dialog are
                    // handled, as in LinkedinDialog.
                    if (progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    TwitterDialog.this.cancel();
                    return;
                }

                WebView mWebView = (WebView) findViewById(R.id.webkitWebView1);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setVerticalScrollBarEnabled(true);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.loadUrl(mRequestToken.getAuthenticationURL());
                mWebView.setWebViewClient(new HelloWebViewClient());
                // The first rendered page dismisses the caller's progress dialog; later pictures
                // find it hidden and do nothing.
                mWebView.setPictureListener(new WebView.PictureListener()
                {
                    @Override
                    public void onNewPicture(WebView view, Picture picture)
                    {
                        if (progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }.execute();
    }

    public interface OnVerifyListenerT
    {
        /**
         * Callback method to be invoked when the token has been received from
         * Twitter
         */
        public void onVerify(AccessToken data, String verifier);
    }

    /**
     * Listeners accumulate, so adding the same one twice notifies it twice.
     */
    public void setVerifierListener(OnVerifyListenerT data)
    {
        this.listeners.add(data);

    }

    class HelloWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Reaching the callback URL ends the flow; any other URL loads in this same WebView,
            // and returning true keeps it from leaving the dialog.
            if (url.contains("twitter-callback:///"))
            {
                Uri uri = Uri.parse(url);
                final String verifier = uri.getQueryParameter("oauth_verifier");
                // The exchange goes to Twitter too, so it runs off the main thread.
                new AsyncTask<Void, Void, AccessToken>()
                {
                    @Override
                    protected AccessToken doInBackground(Void... params)
                    {
                        AccessToken at = null;
                        try
                        {
                            at = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        return at;
                    }

                    @Override
                    protected void onPostExecute(AccessToken at)
                    {
                        // The dialog is cancelled whether or not the exchange worked, so
                        // listeners get a null token after a failed exchange.
                        TwitterDialog.this.cancel();

                        for (OnVerifyListenerT d : listeners)
                        {
                            d.onVerify(at, verifier);
                        }
                    }
                }.execute();
            }
            else
            {
                view.loadUrl(url);
            }
            return true;
        }
    }
}

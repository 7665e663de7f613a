package com.elrelix.chromecustomtabs;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.content.ContextCompat;

import com.elrelix.ChatApplication;
import com.elrelix.broadcast_receivers.CopyLinkBroadcastReceiver;
import com.elrelix.internal_browser.InternalBrowserActivity;
import com.elrelix.solaboratechat.R;

import java.util.List;

/**
 * A helper class to manage the connection to the Custom Tabs Service and prepare it open the url
 * quickly upon user interaction.
 */
public class CustomTabActivityHelper implements ServiceConnectionCallback
{
	private CustomTabsClient mClient;
	private CustomTabsSession mCustomTabsSession;
	private CustomTabsServiceConnection mConnection;
	private ConnectionCallback mConnectionCallback;
	/**
	 * Static: keeps the application of the last Activity passed to openCustomTab;
	 * onServiceDisconnected reads it.
	 */
	private static ChatApplication _application;

	/**
	 * Opens the URL on a Custom Tab if possible. Otherwise uses the given fallback.
	 *
	 * @param activity      The host activity.
	 * @param url           The URL to load in the custom tab.
	 * @param customTabFallback In case the device does not support custom tabs.
	 */
	public static void openCustomTab(Activity activity, String url, CustomTabFallback customTabFallback) {
		// Recorded so onServiceDisconnected can reach the application later.
		_application = (ChatApplication) activity.getApplication();
		int toolbarColor = ContextCompat.getColor(activity, R.color.primary);
		int toolbarColorSecondary = ContextCompat.getColor(activity, R.color.primary_dark);

		CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
		intentBuilder.setToolbarColor(toolbarColor);
		intentBuilder.setSecondaryToolbarColor(toolbarColorSecondary);
		intentBuilder.setShowTitle(true);
		intentBuilder.enableUrlBarHiding();

		// custom menu item for copying the link
		String menuItemTitle = activity.getString(R.string.copy_link);
		Intent actionIntent = new Intent(activity, CopyLinkBroadcastReceiver.class);
		// Request code 0 and the same intent every time, so all calls share one PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		intentBuilder.addMenuItem(menuItemTitle, pendingIntent);

		// set slide from right animation
		intentBuilder.setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left);
		intentBuilder.setExitAnimations(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right);

		// check for a Custom Tabs package
		String packageNameToUse = CustomTabsHelper.getPackageNameToUse(activity);

		Uri uri = Uri.parse(url);

		((ChatApplication)activity.getApplication()).setInternalBrowserOpen(true);

		// Null means no installed browser supports Custom Tabs.
		if (packageNameToUse == null) {
			customTabFallback.openUri(activity, uri);
		} else {
			CustomTabsIntent customTabsIntent = intentBuilder.build();
			// Pinning the package sends the URL straight to that provider instead of showing a
			// chooser.
			customTabsIntent.intent.setPackage(packageNameToUse);
			customTabsIntent.launchUrl(activity, uri);
		}
	}


	/**
	 * Opens the URL on a Custom Tab if possible. Otherwise falls back to the internal browser.
	 *
	 * @param activity      The host activity.
	 * @param url           The URL to load in the custom tab.
	 */
	public static void openCustomTab(Activity activity, String url)
	{
		openCustomTab(activity, url, new CustomTabFallback() {


			@Override
			public void openUri(Activity activity, Uri uri) {

				// Passes the original url string under the "URL" extra; the parsed uri argument is
				// not used.
				Intent browserIntent = new Intent(activity, InternalBrowserActivity.class);
				browserIntent.putExtra("URL", url);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				activity.startActivity(browserIntent);
			}
		});
	}

	/**
	 * Unbinds the Activity from the Custom Tabs Service.
	 * @param activity the activity that is connected to the service.
	 */
	public void unbindCustomTabsService(Activity activity)
	{
		// No-op when never bound or already unbound, so repeated calls are harmless.
		if (mConnection == null) return;
		activity.unbindService(mConnection);
		mClient = null;
		mCustomTabsSession = null;
		mConnection = null;
	}

	/**
	 * Creates or retrieves an exiting CustomTabsSession.
	 *
	 * @return a CustomTabsSession.
	 */
	public CustomTabsSession getSession()
	{
		// Without a client no session can exist, so any stale session is dropped.
		if (mClient == null)
		{
			mCustomTabsSession = null;
		}
		else if (mCustomTabsSession == null)
		{
			// Created once, with no callback, and reused until unbind or disconnect clears it.
			mCustomTabsSession = mClient.newSession(null);
		}
		return mCustomTabsSession;
	}

	/**
	 * Register a Callback to be called when connected or disconnected from the Custom Tabs Service.
	 * @param connectionCallback
	 */
	public void setConnectionCallback(ConnectionCallback connectionCallback)
	{
		this.mConnectionCallback = connectionCallback;
	}

	/**
	 * Binds the Activity to the Custom Tabs Service.
	 * @param activity the activity to be binded to the service.
	 */
	public void bindCustomTabsService(Activity activity)
	{
		// Already connected, so no second binding is made.
		if (mClient != null) return;

		String packageName = CustomTabsHelper.getPackageNameToUse(activity);
		// No Custom Tabs provider: stay unbound, and mayLaunchUrl keeps returning false.
		if (packageName == null) return;

		mConnection = new ServiceConnection(this);
		CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection);
	}

	/**
	 * @return true if call to mayLaunchUrl was accepted.
	 * @see {@link CustomTabsSession#mayLaunchUrl(Uri, Bundle, List)}.
	 */
	public boolean mayLaunchUrl(Uri uri, Bundle extras, List<Bundle> otherLikelyBundles)
	{
		// False until onServiceConnected has supplied a client.
		if (mClient == null) return false;

		CustomTabsSession session = getSession();
		if (session == null) return false;

		return session.mayLaunchUrl(uri, extras, otherLikelyBundles);
	}

	@Override
	public void onServiceConnected(CustomTabsClient client)
	{
		mClient = client;
		// Warms up the browser process ahead of a launch; 0 passes no flags.
		mClient.warmup(0L);
		if (mConnectionCallback != null) mConnectionCallback.onCustomTabsConnected();
	}

	@Override
	public void onServiceDisconnected()
	{
		mClient = null;
		mCustomTabsSession = null;
		// The internal-browser flag is cleared only when a connection callback is registered.
		if (mConnectionCallback != null)
		{
			mConnectionCallback.onCustomTabsDisconnected();
			if (_application != null) _application.setInternalBrowserOpen(false);
		}
	}

	/**
	 * A Callback for when the service is connected or disconnected. Use those callbacks to
	 * handle UI changes when the service is connected or disconnected.
	 */
	public interface ConnectionCallback
	{
		/**
		 * Called when the service is connected.
		 */
		void onCustomTabsConnected();

		/**
		 * Called when the service is disconnected.
		 */
		void onCustomTabsDisconnected();
	}

	/**
	 * To be used as a fallback to open the Uri when Custom Tabs is not available.
	 */
	public interface CustomTabFallback
	{
		/**
		 * @param activity The Activity that wants to open the Uri.
		 * @param uri The uri to be opened by the fallback.
		 */
		void openUri(Activity activity, Uri uri);
	}
}

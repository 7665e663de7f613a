package com.elrelix.chromecustomtabs;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

/**
 * Passes the Custom Tabs service connection events on to a ServiceConnectionCallback.
 */
public class ServiceConnection extends CustomTabsServiceConnection
{
	private ServiceConnectionCallback mConnectionCallback;

	public ServiceConnection(ServiceConnectionCallback connectionCallback)
	{
		mConnectionCallback = connectionCallback;
	}

	@Override
	public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client)
	{
		if (mConnectionCallback != null) mConnectionCallback.onServiceConnected(client);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		if (mConnectionCallback != null) mConnectionCallback.onServiceDisconnected();
	}
}

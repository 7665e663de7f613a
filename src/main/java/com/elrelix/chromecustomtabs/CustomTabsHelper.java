package com.elrelix.chromecustomtabs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsService;

import java.util.List;

/**
 * Finds an installed browser that provides the Custom Tabs service.
 */
public class CustomTabsHelper
{
	/**
	 * Returns the default browser when it supports Custom Tabs, else the first browser that does,
	 * else null.
	 */
	public static String getPackageNameToUse(Context context)
	{
		PackageManager pm = context.getPackageManager();
		Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

		ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
		String defaultViewHandlerPackageName = defaultViewHandlerInfo != null && defaultViewHandlerInfo.activityInfo != null
				? defaultViewHandlerInfo.activityInfo.packageName : null;

		String packageNameToUse = null;
		List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
		for (ResolveInfo info : resolvedActivityList)
		{
			Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
			serviceIntent.setPackage(info.activityInfo.packageName);
			if (pm.resolveService(serviceIntent, 0) != null)
			{
				if (info.activityInfo.packageName.equals(defaultViewHandlerPackageName))
				{
					return defaultViewHandlerPackageName;
				}
				if (packageNameToUse == null)
				{
					packageNameToUse = info.activityInfo.packageName;
				}
			}
		}
		return packageNameToUse;
	}
}

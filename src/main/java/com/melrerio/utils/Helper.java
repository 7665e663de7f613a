/*
 * Static helpers for Android feed screens. They turn server tick timestamps into Java dates and
 * display text, and build HTML fragments for share headers, hashtags, links, references and tag
 * lists; those fragments use the link schemes openshareowner/, openhashtag/ and openlink/. They
 * also build media URLs and image-loader options, and record poll votes locally before sending
 * them in the background. The application must be registered through setSolApp before the header,
 * wall-description and poll methods run, because they read the logged-in user and ticket from it.
 * getServerTimeDiff fills timeDiff asynchronously, and getTime(String) reads it; two static slots
 * hold removed and edited wall items between screens.
 */
package com.melrerio.utils;

import com.elrelix.models.api_constants.ApiEnvironment;
import com.elrelix.utils.SharedPreferencesUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.MenuListItem;
import com.elrelix.models.PollAnswers;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.WallListItem;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.requests.PollVoteSend;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.MelrerioTimeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every member is static, so the class keeps process-wide state: the registered application, the
 * server time offset, three shared date formatters and the removed and edited wall items.
 */
public class Helper {
	
	/**
	 * Ticks here count 100-nanosecond units, which gives the 10,000 per millisecond below; this
	 * constant is the tick count at the Unix epoch. Every tick conversion in this class is (ticks
	 * - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND, which gives Unix milliseconds for java.util.Date.
	 */
	public static final long TICKS_AT_EPOCH = 621355968000000000L;
	/**
	 * Dividing by this turns the 100-nanosecond tick difference into milliseconds; for example,
	 * 10,000 ticks past the epoch value becomes 1 ms.
	 */
	public static final long TICKS_PER_MILLISECOND = 10000;
	
	/**
	 * Stays null until setSolApp runs; renderShareHeader, wallpostOnWallDesc and the poll click
	 * handler dereference it without a check.
	 */
	private static MelrerioApplication globApp = null;
	/**
	 * These three formatters are shared static instances that use the device's default locale and
	 * time zone; getFormattedChatTime chooses among them by how old a chat message is.
	 */
	private static DateFormat yearDateFormat = new SimpleDateFormat("MMM dd yyyy, HH:mm");
	private static DateFormat monthDateFormat = new SimpleDateFormat("MMM dd, HH:mm");
	private static DateFormat hourDateFormat = new SimpleDateFormat("HH:mm");

	/**
	 * Must be called once the application object exists, before any method here that reads
	 * globApp.
	 */
	public static void setSolApp(MelrerioApplication sapp) {
		globApp = sapp;
	}

	/**
	 * A server-minus-client offset in seconds; getTime(String) adds it through Calendar.SECOND. It
	 * starts at 0 and is reset to 0 on any failure, so an unreachable server means no correction.
	 */
	public static int timeDiff = 0;

	/**
	 * Sends the current client time to the server and stores the reply as timeDiff. With a
	 * Retrofit Callback the call returns at once, so timeDiff keeps its previous value until
	 * success or failure runs.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void getServerTimeDiff() {
		// The client time is formatted in GMT with a numeric zone suffix, so the server gets the
		// same instant whatever the device zone is.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ssZ");
		format.setTimeZone(TimeZone.getTimeZone("gmt"));

		Map<String,String> ops = new LinkedHashMap<String,String>();
		// A LinkedHashMap keeps insertion order for the query map; here it holds the single
		// clientTime entry.
		ops.put("clientTime", String.valueOf(format.format(new Date())));

		ServiceCalls sc = RestAPIFactory.getRestService();

		try {
			// The catch below handles a RetrofitError thrown synchronously while the call is set
			// up; errors that arrive later go to failure().
			sc.GetTimeDiff(ops,  new Callback<String>() {
				@Override
				public void success(String rez, Response response) {
					// The reply may be fractional, and the cast to int truncates toward zero:
					// "12.7" becomes 12 and "-3.9" becomes -3. An empty body means no correction.
					if (!rez.isEmpty())
						timeDiff = (int) Double.parseDouble(rez);
					else
						timeDiff = 0;
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					timeDiff = 0;
				}
			});
		} catch (RetrofitError e) {
			// A setup error is treated like a failed reply: the offset falls back to zero.
			timeDiff = 0;
		}

	}

	/**
	 * Reads a UTC time string with no space before the AM/PM marker and writes it in the device
	 * zone with a space before the marker. Any parse or format error is logged and yields an empty
	 * string.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String convertTimeToLocal(String fromGmt)
	{
		try
		{
			// The pattern needs the month abbreviation, day, year, 12-hour time and AM/PM marker
			// in this exact shape. Input in another shape throws, and the method then returns "".
			SimpleDateFormat input = new SimpleDateFormat("MMM d yyyy h:mma");
			input.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = input.parse(fromGmt);

			// The output pattern adds a space before the marker and uses the device's default
			// zone, so only the zone and the spacing change between input and output.
			SimpleDateFormat output = new SimpleDateFormat("MMM d yyyy h:mm a");
			output.setTimeZone(TimeZone.getDefault());
			return output.format(date);
		}
		catch (Exception e)
		{
			// A failure is logged but not thrown further; callers see only the empty result.
			e.printStackTrace();
			Log.e("DEVLOG","fail");
		}

		return "";
	}

	/**
	 * Hides the soft keyboard for the view that currently has focus in the activity; the view
	 * argument is not consulted.
	 */
	public static void closeKeyboard(Activity context, View view) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// With no focused view there is no window token to pass, so nothing is hidden.
		View focusedView = context.getCurrentFocus();
		if (focusedView != null) { 
			inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		} 
	}
	
	/**
	 * Converts boxed ticks to a Date. A null argument fails during unboxing inside the try and
	 * returns null, as any other exception does.
	 */
	public static Date getTime(Long dateTicks)
	{
		try {
			// Example: TICKS_AT_EPOCH + 10,000 ticks becomes new Date(1), one millisecond after
			// the epoch.
			return new Date((dateTicks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns Android's relative span text, such as "5 minutes ago", measured from the
	 * server-corrected current time. An empty or zero tick string yields a zero-length span,
	 * because "now" is then used as both ends.
	 */
	public static String getTime(String dateTicks) {
		Calendar cal = Calendar.getInstance();
		// The reference point is the device clock shifted by timeDiff seconds, so relative ages
		// agree with server time.
		cal.add(Calendar.SECOND, timeDiff);

		long ticks = 0;
		// An empty string keeps ticks at 0; a non-numeric string throws NumberFormatException from
		// parseLong, which is not caught here.
		if (!dateTicks.isEmpty()) {
			ticks = Long.parseLong(dateTicks);
		}

		Long now = cal.getTime().getTime();
		// SECOND_IN_MILLIS is the smallest unit reported, so ages under a minute are shown in
		// seconds.
		String res = (String) DateUtils.getRelativeTimeSpanString((ticks > 0 ? (ticks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND : now), now,
				DateUtils.SECOND_IN_MILLIS);

		return res;
	}
	
	/**
	 * Builds an English "N units ago" string from a tick string, measured against the raw device
	 * clock without timeDiff. It returns "" for null or "0" input, or when no branch matches.
	 */
	public static String getTimeDifference(String dateTicks)
	{
		String res = "";
		
		// The literal "0" is the no-date marker; an empty string would reach parseLong and throw.
		if(dateTicks != null && !dateTicks.equals("0"))
		{
			long ticks = Long.parseLong(dateTicks);
			long unixTime = System.currentTimeMillis();
			// Same tick-to-Unix-milliseconds conversion as elsewhere, so diff below is the age in
			// milliseconds.
			long date = (ticks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND;

			long diff = unixTime - date;
			
			// hours is the total number of whole hours; minutes and sec are the remainders within
			// the current hour and minute. Example: a 90-minute age gives hours 1 and minutes 30,
			// and the hours branch returns "1 hours ago ".
			long hours = TimeUnit.MILLISECONDS.toHours(diff);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(diff)- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
			long sec = TimeUnit.MILLISECONDS.toSeconds(diff)- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff));
			long days = TimeUnit.MILLISECONDS.toDays(diff);
			// Weeks and months are whole-day divisions with 30-day months. Example: 10 days gives
			// weeks 1 and months 0, so the weeks branch fires; 45 days gives months 1.
			int weeks = (int) days / 7;
			int months = (int)days / 30;
			int years = months / 12;

			// The branches are tested in order from the smallest unit up, so the first match picks
			// the coarsest unit that is still non-zero. Some results carry a trailing space and
			// others do not.
			if ((hours == 0) && (minutes == 0) && (sec >= 0) && (sec < 60)) {
				res = sec + " seconds ago ";
			} else if ((hours == 0) && (minutes > 0) && (minutes < 60)) {
				res = minutes + " minutes ago";
			} else if ((hours >= 1) && (hours < 24)) {
				res = hours + " hours ago ";
			} else if ((hours >= 24) && (days > 0) && (days < 7) && weeks == 0) {
				res = days + " days ago ";
			} else if ((weeks > 0) && months == 0) {
				res = weeks + " weeks ago ";
			} else if ((months > 0) && (months < 12)) {
				res = months + " months ago ";
			} else if ((years > 0) && (months > 12)) {
				res = years + " years ago";
			} 
		} else {
			res = "";
		}

		return res;
	}

	/**
	 * Formats a chat timestamp as time only, month-day-time or full date, depending on age and
	 * calendar year. Ticks are converted by MelrerioTimeUtils rather than by the local constants.
	 */
	public static String getFormattedChatTime(long dateTicks) {
		final long dateInUnixTimestamp = MelrerioTimeUtils.convertTicksToUnix(dateTicks);
		final Date chatDate = new Date(dateInUnixTimestamp);

		long currentTime = System.currentTimeMillis();

		// within one day only the hour is shown
		if (currentTime - dateInUnixTimestamp <= 86400000L) {
			return hourDateFormat.format(chatDate);
		} else {
			final Calendar chatTimeCalendar = Calendar.getInstance();
			chatTimeCalendar.setTime(chatDate);

			// The year is compared with the current year in the default calendar, so a message
			// from more than 24 hours ago in the same year omits the year.
			final boolean datesInSameYear = chatTimeCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);

			if (datesInSameYear) {
				return monthDateFormat.format(chatDate);
			} else {
				return yearDateFormat.format(chatDate);
			}

		}
	}
	
	/**
	 * Holds three pre-formatted renderings of one instant; all start as empty strings and stay
	 * empty if formatting fails in time().
	 */
	public static class DateFormatType {
		public String sol2 = "";
		public String sol3 = "";
		public String sol5 = "";
	}
	
	/**
	 * Fills a DateFormatType from ticks using the device zone. Any exception leaves the fields
	 * that were not yet written as empty strings, and the object is still returned.
	 */
	@SuppressLint("SimpleDateFormat")
	public static DateFormatType time(long dateTicks) {
		DateFormatType ret = new DateFormatType();
		
		try {
			Date date = new Date((dateTicks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND);
			// The three patterns are full month, day and year; the same with an "at" time; and
			// month with year only.
			ret.sol2 = new SimpleDateFormat("MMMM dd, yyyy").format(date);
			ret.sol3 = new SimpleDateFormat("MMMM dd, yyyy 'at' HH:mm").format(date);
			ret.sol5 = new SimpleDateFormat("MMMM yyyy").format(date);
		} catch (Exception e) {

		}
		
		return ret;
	}
	
	/**
	 * Formats event ticks as a date and time in UTC, with "at" between date and time; it returns
	 * "" if formatting throws.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String timeForEvent(long date) {
		String result = "";
		try {
			SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd, yyyy' at 'HH:mm");
			// Forcing UTC means the shown time is the raw server instant, not device-local time.
			myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			result = myFormat.format(new Date((date - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Produces a suffix of the form " in UTC +hh" from the device's default zone offset at the
	 * given instant. It is typically paired with timeForEvent, but that method formats in UTC, not
	 * in this zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String timeZoneForEvent(long date) {
		String result = "";
		try {
			// ZZZ renders an RFC 822 offset such as +0200, so the formatted text is " in UTC
			// +0200".
			SimpleDateFormat myFormat = new SimpleDateFormat("' in UTC 'ZZZ");
			String tempString = myFormat.format(new Date((date - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND));
			// Dropping the last two characters removes the offset minutes: " in UTC +0200" becomes
			// " in UTC +02".
			result = tempString.substring(0, tempString.length() - 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Carries the phrase pieces for one share header. The defaults give the articles and verbs,
	 * and the render methods overwrite sharedAction, sharedText and sharedText3 per post type
	 * before privateShareHelper joins them.
	 */
	static class ShareData {
		public String sharedAction = "";
		public String sharedText = "";
		public String sharedText1 = " shared a ";
		public String sharedTextEvent = "shared an ";
		public String sharedText2 = " shared your ";
		public String sharedText3 = " shared ";

		public ShareData() {
		}
	}

	/**
	 * Builds the share phrase for check-in posts, always with the noun "post". It picks one of
	 * three forms: the sharer is the owner, the owner is the logged-in entity, or someone else's
	 * linked post.
	 */
	public static String renderCheckInShareHeader(WallListItem item) {
		String html = "";

		// Every interpolated field passes through htmlText, so names and ids cannot break out of
		// the single-quoted href; the owner type is a number and goes in raw.
		String shareName ="<a href='openshareowner/" + htmlText(item.ShareOwnerId) + "/" + item.IdShareOwnerType + "/" + htmlText(item.ShareOwnerFullName)
				+ "/" + htmlText(item.ShareOwnerProfilePicture) + "'>" + htmlText(item.ShareOwnerFullName) + "</a>";

		ShareData shareData = new ShareData();
		shareData.sharedAction = " posted";
		shareData.sharedText = "post";
		shareData.sharedText3 = " shared " +  shareName + "'s " + shareData.sharedText;


		// Ids are compared case-insensitively, so GUIDs that differ only in letter case count as
		// the same sharer. ShareOwnerId must be non-null, but PostSenderID is dereferenced without
		// a check.
		if (item.ShareOwnerId != null && item.PostSenderID.toLowerCase().equals(item.ShareOwnerId.toLowerCase()))
		{
			if (item.IdTypeOfPost == 8)
				html += shareData.sharedTextEvent +  shareData.sharedText;
			else
				html += shareData.sharedText1 + shareData.sharedText;
		}
		else if ((!item.ShareOwnerIdUser.isEmpty()) && (returnUsersPost(item.IdCompanyLogged, item.IdProductLogged, item.IdUserLogged, Integer.valueOf(item.ShareOwnerIdUser))))
		{
			// Reached when returnUsersPost matches the share owner with the logged-in company,
			// product or user; the result reads " shared your post".
			html += shareData.sharedText2 + shareData.sharedText;
		}
		else
		{
			// The fallback names the owner through a link, for example " shared <a …>Name</a>'s
			// post".
			html += shareData.sharedText3;
		}

		return html;
	}

	/**
	 * Main share-header builder for feed items. It chooses the noun and verb from IdTypeOfPost and
	 * delegates the sentence shape to a helper. Types not listed in the switch return an empty
	 * string.
	 */
	public static String renderShareHeader(WallListItem item) {
		String html = "";

		String shareName ="<a href='openshareowner/" + htmlText(item.ShareOwnerId) + "/" + item.IdShareOwnerType + "/" + htmlText(item.ShareOwnerFullName)
							+ "/" + htmlText(item.ShareOwnerProfilePicture) + "'>" + htmlText(item.ShareOwnerFullName) + "</a>'s";

		// When the original owner is the logged-in user and is a user-type owner (1), the linked
		// "Name's" becomes "your". Cases that test for "your", such as the link case, rely on this
		// exact value.
		if (globApp.getUserLoggedInfo().Id.toString().equals(item.ShareOwnerIdUser) && item.IdShareOwnerType.equals(1))
			shareName = "your";

		ShareData shareData = new ShareData();

		// Cases 8 and 12 use their own helpers, which work from event or job fields; every other
		// listed case fills ShareData and calls privateShareHelper.
		switch (item.IdTypeOfPost) {
			case 1:
				shareData.sharedAction = " posted";
				shareData.sharedText = "post";
				// A post of type 1 that carries a location is worded as a check-in instead of a
				// post.
				if (item.IdLocations != null) {
					shareData.sharedText = "check in";
				}
				shareData.sharedText3 = " shared " + shareName +" " + shareData.sharedText;
				html = privateShareHelper(item, shareData);
				break;
			case 2:
				shareData.sharedAction = " shared a link";
				shareData.sharedText = "link";
				// For links the sentence points to the owner with "via" instead of the possessive
				// form.
				if (shareName.equals("your"))
					shareData.sharedText3 = " shared your link";
				else
					shareData.sharedText3 = " shared a link via <a href='openshareowner/" + htmlText(item.ShareOwnerId) + "/" + item.IdShareOwnerType + "/"
									+ htmlText(item.ShareOwnerFullName) + "/" + htmlText(item.ShareOwnerProfilePicture) + "'>" + htmlText(item.ShareOwnerFullName) + "</a>";
				html += privateShareHelper(item, shareData);
				break;
			case 3:
				shareData.sharedAction = " posted a photo ";
				shareData.sharedText = "photo ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 4:
				shareData.sharedAction = " posted a video ";
				shareData.sharedText = "video ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 7:
				shareData.sharedAction = " uploaded a document ";
				shareData.sharedText = "document ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 8:
				shareData.sharedAction = " created an event ";
				shareData.sharedText = "event ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareEventsHelper(item, shareName);
				break;
			case 9:
				shareData.sharedAction = " created a poll ";
				shareData.sharedText = "poll ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 10:
				shareData.sharedAction = " published a new blog ";
				shareData.sharedText = "blog ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 12:
				shareData.sharedAction = " added a new opportunity ";
				shareData.sharedText = "opportunity ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareJobHelper(item, shareName);
				break;
			case 13:
				shareData.sharedAction = " created a user group ";
				shareData.sharedText = "user group ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 14:
				shareData.sharedAction = " created a company ";
				shareData.sharedText = " company ";
				// The company case leaves out shareName, so the result never names the owner.
				shareData.sharedText3 = " shared a " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 15:
				shareData.sharedAction = " created a product ";
				shareData.sharedText = "product ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 16:
				// The wording depends on the sender type: sender type 1 gets "portfolio", any
				// other gets "demo".
				shareData.sharedAction = " created a "+ (item.PostSenderType == 1 ? "portfolio" : "demo");
				shareData.sharedText = item.PostSenderType == 1 ? "portfolio" : "demo";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 19:
				shareData.sharedAction = " posted a product update ";
				shareData.sharedText = "product update ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 20:
				// No sharedAction is set here, so an unshared album post gets only the wall
				// description built around an empty action.
				shareData.sharedText1 = " shared ";
				shareData.sharedText = "album";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 25:
				shareData.sharedAction = " asked a question ";
				shareData.sharedText = "question ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 30:
				shareData.sharedAction = " added a work experience ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "experience ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 31:
				shareData.sharedAction = " added an education ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "education ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 32:
				shareData.sharedAction = " rated a review ";
				shareData.sharedText1 = " shared a ";
				shareData.sharedText = "review ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 33:
				shareData.sharedText1 = " shared a ";
				shareData.sharedText = "profile";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 34:
				shareData.sharedAction = " added an award ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "award ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 35:
				shareData.sharedAction = " added an application ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "application ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 36:
				shareData.sharedAction = " added a certificate ";
				shareData.sharedText1 = " shared a ";
				shareData.sharedText = "certificate ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 37:
				shareData.sharedAction = " added a patent ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "patent ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 38:
				shareData.sharedAction = " added a project ";
				shareData.sharedText1 = " shared a ";
				shareData.sharedText = "project ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 39:
				shareData.sharedAction = " added a publication ";
				shareData.sharedText1 = " shared a ";
				shareData.sharedText = "publication ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 40:
				shareData.sharedText1 = " shared a ";
				shareData.sharedText = "tech score";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 41:
				shareData.sharedText = "company tech score";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 42:
				shareData.sharedText = "product tech score";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 44:
				shareData.sharedText = "user group tech score";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 45:
				// News uses a fixed phrase in both text fields, without an owner link.
				shareData.sharedText = "shared a news";
				shareData.sharedText3 = " shared a news";
				html += privateShareHelper(item, shareData);
				break;
			case 60:
				shareData.sharedAction = "  is now connected with ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "connection ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 61:
				shareData.sharedAction = "  is now following ";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "follow ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 62:
				shareData.sharedAction = "  is now following company";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "follow ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
			case 63:
				shareData.sharedAction = "  is now following product";
				shareData.sharedText1 = " shared an ";
				shareData.sharedText = "follow ";
				shareData.sharedText3 = " shared " + shareName + " " + shareData.sharedText;
				html += privateShareHelper(item, shareData);
				break;
		}
		return html;
	}
	
	/**
	 * Joins ShareData into one phrase in a fixed order of checks. An unshared post gets the action
	 * plus the wall location; a share by the owner gets "shared a/an X"; a share of the logged-in
	 * entity's item gets "shared your X"; anything else gets sharedText3.
	 */
	private static String privateShareHelper(WallListItem item, ShareData shareData) {
		String html = "";
		
		// An item that is not a share describes the original action, such as " posted a photo ",
		// and wallpostOnWallDesc then adds where it was posted.
		if(!item.IsShare) {
			html = shareData.sharedAction;
			html = wallpostOnWallDesc(item, html);
		}
		else if (item.ShareOwnerId != null && item.PostSenderID.toLowerCase().equals(item.ShareOwnerId.toLowerCase()))
		{
			// The event article form (sharedTextEvent) applies only to type 8.
			if (item.IdTypeOfPost == 8)
				html += shareData.sharedTextEvent + shareData.sharedText;
			else
				html += shareData.sharedText1 + shareData.sharedText;
		}
		else if ((!item.ShareOwnerIdUser.isEmpty()) && (returnUsersPost(item.IdCompanyLogged, item.IdProductLogged, item.IdUserLogged, Integer.valueOf(item.ShareOwnerIdUser))))
		{
			html += shareData.sharedText2 + shareData.sharedText;
		} else {
			// When there is no owner user id, the logged-in user sent the post and it is type 1,
			// the first-person form is used instead of the owner link.
			if(item.ShareOwnerIdUser.isEmpty() && Integer.valueOf(item.PostSenderIntID).equals(item.IdUserLogged) && Integer.valueOf(item.IdTypeOfPost).equals(1))
			{
				html += shareData.sharedText1 + shareData.sharedText;
			}
			else 
				html += shareData.sharedText3;
		}
		
		return html;
	}
	
	/**
	 * Builds event phrases from TypeOfEventDescription: "event" takes "an" and any other
	 * description takes "a" followed by the lower-cased description. A null description leaves the
	 * result empty in every branch.
	 */
	private static String privateShareEventsHelper(WallListItem item, String shareName) {
		String html = "";
		if(!item.IsShare) {
			if(item.TypeOfEventDescription != null)
				if(item.TypeOfEventDescription.toLowerCase().equals("event"))
					html = " created an event ";
				else
					html = " created a " + item.TypeOfEventDescription.toLowerCase() + " ";
		}
		else {
			// Unlike privateShareHelper, this comparison of sender and owner ids is
			// case-sensitive.
			if(item.ShareOwnerId != null && item.PostSenderID.equals(item.ShareOwnerId)) {
				if(item.TypeOfEventDescription != null)
					if(item.TypeOfEventDescription.toLowerCase().equals("event"))
						html = " shared an event ";
					else
						html = " shared a " + item.TypeOfEventDescription.toLowerCase() + " ";
			}
			else if(item.ShareOwnerIdUser != null && !item.ShareOwnerIdUser.isEmpty() && (returnUsersPost(item.IdCompanyLogged, item.IdProductLogged, item.IdUserLogged, Integer.valueOf(item.ShareOwnerIdUser)))) {
				if(item.TypeOfEventDescription != null)
					html = " shared your " + item.TypeOfEventDescription.toLowerCase() + " ";
			}
			else {
				if(item.TypeOfEventDescription != null)
					html = " shared " + shareName + " " + item.TypeOfEventDescription.toLowerCase() + " ";
			}
		}
		return html;
	}
	
	/**
	 * Builds job phrases. A job with neither a company nor a product GUID is worded as an
	 * opportunity, and only when a user GUID is present; otherwise it is a job opening.
	 */
	private static String privateShareJobHelper(WallListItem item, String shareName){
		String html="";
		if(!item.IsShare) {
			// Example: company and product GUIDs null and a user GUID set gives " posted a new
			// opportunity "; a company GUID set gives " posted a new job ".
			if(item.JobCompanyGuid == null && item.JobProductGuid == null) {
				if(item.JobUserGuid!=null)
					html = " posted a new opportunity ";
			}
			else
				html = " posted a new job ";
		}
		else {
			// In the share branch the sender-is-owner test uses equals on PostSenderID, and the
			// opportunity check compares JobUserGuid with "" instead of with null.
			if(item.PostSenderID.equals(item.ShareOwnerId)) {
				if(item.JobCompanyGuid == null && item.JobProductGuid == null) {
					if(!item.JobUserGuid.equals(""))
						html = " shared an opportunity ";
				}
				else
					html = " shared a job opening ";
			}
			else if(!item.ShareOwnerIdUser.isEmpty() && (returnUsersPost(item.IdCompanyLogged, item.IdProductLogged, item.IdUserLogged, Integer.valueOf(item.ShareOwnerIdUser)))) {
				if(item.JobCompanyGuid == null && item.JobProductGuid == null) {
					if(item.JobUserGuid!=null)
						html = " shared your opportunity ";
				}
				else
					html = " shared your job opening ";
			}
			else {
				if(item.JobCompanyGuid == null && item.JobProductGuid == null) {
					if(item.JobUserGuid!=null)
						html = " shared " + shareName + " opportunity ";
				}
				else
					html = " shared " + shareName + " job opening ";
			}
		}
		return html;
	}
	
	/**
	 * Adds the wall location to an action phrase. It tests the user, company, product, event and
	 * community walls in turn; each wall that is set appends its own text, and if none are set the
	 * plain action is returned.
	 */
	private static String wallpostOnWallDesc(WallListItem item, String text) {
		String desc = "";

		// The logged-in identity's Type (1 to 5) decides which pointed entity's id is compared
		// with a wall id; for a non-matching type the id is "", so no wall counts as the current
		// one.
		UserLoggedInfo userInfo = globApp.getUserLoggedInfo();
		
		int tempType = userInfo.Type;
		String tempId;
		
		// The type numbers 1 to 5 here match the segments /1/ to /5/ in the openshareowner links
		// built below.
		if(item.UserWall != null) {
			if(tempType == 1)
				tempId = userInfo.PointedObjectInfo.PointedUserInfo.Id.toString();
			else
				tempId = "";
			
			// The link form is used only when the wall is not the current pointed user and the
			// wall owner did not send the post. A wall that is the current user gives the bare
			// action; any other case, including a post on the sender's own wall, gives " on your
			// wall".
			if(!item.UserWall.toString().equals(tempId) && !item.UserWallGuid.toString().equals(item.PostSenderID.toLowerCase()))
				desc += text + " on <a href='openshareowner/" + htmlText(item.UserWallGuid) + "/1/" + htmlText(item.UserWallName) + "/" + htmlText(item.UserWallPicture) + "'>" + htmlText(item.UserWallName) + "</a>'s wall";
			else if(tempType == 1 && item.UserWall.toString().equals(tempId))
				desc += text;
			else
				desc += text + " on your wall";
		}
		
		// Company and product walls have no "your wall" wording: when the link condition fails,
		// only the action is appended.
		if(item.CompanyWall != null) {
			if(tempType == 2)
				tempId =  userInfo.PointedObjectInfo.PointedCompanyInfo.Id.toString();
			else
				tempId = "";
			
			if(!item.CompanyWall.toString().equals(tempId) && !item.CompanyWallGuid.toString().equals(item.PostSenderID.toLowerCase()))
				desc += text + " on <a href='openshareowner/" + htmlText(item.CompanyWallGuid) + "/2/" + htmlText(item.CompanyWallName) + "/" + htmlText(item.CompanyWallPicture) + "'>" + htmlText(item.CompanyWallName) + "</a>'s wall";
			else 
				desc += text;
		}
		
		if(item.ProductWall != null) {
			if(tempType == 3)
				tempId =  userInfo.PointedObjectInfo.PointedProductInfo.Id.toString();
			else
				tempId = "";
			
			if(!item.ProductWall.toString().equals(tempId) && !item.ProductWallGuid.toString().equals(item.PostSenderID.toLowerCase()))
				desc += text + " on <a href='openshareowner/" + htmlText(item.ProductWallGuid) + "/3/" + htmlText(item.ProductWallName) + "/" + htmlText(item.ProductWallPicture) + "'>" + htmlText(item.ProductWallName) + "</a>'s wall";
			else 
				desc += text;
		}
		
		// Event and community walls test only the wall id, not the sender, before choosing the
		// linked form.
		if(item.EventsWall != null) {
			if(tempType == 4)
				tempId =  userInfo.PointedObjectInfo.PointedEventInfo.Id.toString();
			else
				tempId = "";
			
			if(!item.EventsWall.toString().equals(tempId))
				desc += text + " on <a href='openshareowner/" + htmlText(item.EventsWallGuid) + "/4/" + htmlText(item.EventsWallName) + "/" + htmlText(item.EventsWallPicture) + "'>" + htmlText(item.EventsWallName) + "</a>'s wall";
			else 
				desc += text;
		}
		
		if(item.CommunityWall != null) {
			if(tempType == 5)
				tempId =  userInfo.PointedObjectInfo.PointedCommunityInfo.Id.toString();
			else
				tempId = "";
			
			if(!item.CommunityWall.toString().equals(tempId))
				desc += text + " on <a href='openshareowner/" + htmlText(item.CommunityWallGuid) + "/5/" + htmlText(item.CommunityWallName) + "/" + htmlText(item.CommunityWallPicture) + "'>" + htmlText(item.CommunityWallName) + "</a>'s wall";
			else 
				desc += text;
		}

		// This fallback also covers the case where every appended text was empty; appending an
		// empty action still leaves the result empty.
		if(desc != null && desc.length() == 0)
			desc += text;

		return desc;
	}
	
	/**
	 * Escapes a value for use inside single-quoted HTML attributes and text. escapeHtml4 does not
	 * encode the apostrophe, so it is replaced with &#39; to keep href='…' closed. A null value
	 * becomes the text "null" through String.valueOf.
	 */
	private static String htmlText(Object value) {
		return StringEscapeUtils.escapeHtml4(String.valueOf(value)).replace("'", "&#39;");
	}

	/**
	 * Tells whether id belongs to the logged-in entity, by checking only the first non-null of
	 * company, product and user. Example: company 5, user 9 and id 9 returns false, because the
	 * company is checked first.
	 */
	private static boolean returnUsersPost(Integer company, Integer product, Integer user, Integer id) {
		boolean result = true;

		// With all three ids null the result is false, so anonymous contexts never match.
		if (company != null)
		{
			if(!company.equals(id))
				result = false;
		} else if (product != null)
		{
			if (!product.equals(id))
				result = false;
		} else if (user != null)
		{
			if (!user.equals(id))
				result = false;
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * Maps a visibility code (1 to 9) to its label; an unknown code returns "".
	 */
	public static String getVisibility(int visibilityId, Integer companyWall, Integer productWall, Integer eventsWall, Integer communityWall) {
		String visibilityText = "";
		
		switch (visibilityId) {
		case 1:
			visibilityText = "Public";
			break;
		case 2:
			visibilityText = "Connections";
			break;
		case 3:
			visibilityText = "Custom";
			break;
		// "Only Me" is renamed by the wall the post lives on: company, product and community walls
		// say "Only Admins", and event walls say "Only Hosts". The first non-null wall in that
		// order wins.
		case 4:
			visibilityText = "Only Me";
			
			if(companyWall != null)
				visibilityText = "Only Admins";
			else if(productWall != null)
				visibilityText = "Only Admins";
			else if(eventsWall != null)
				visibilityText = "Only Hosts";
			else if(communityWall != null)
				visibilityText = "Only Admins";
			
			break;
		case 5:
			visibilityText = "Followers";
			break;
		case 6:
			visibilityText = "Employees";
			break;
		case 7:
			visibilityText = "Attendants";
			break;
		case 8:
			visibilityText = "Members";
			break;
		case 9:
			visibilityText = "Limited";
			break;
		}
		
		return visibilityText;
	}
	
	/**
	 * Turns plain post text into display HTML in a fixed order: hashtags, then links, then
	 * references. A null text passes through as null, and references are resolved only when tags
	 * is non-null.
	 */
	public static String parseString(String text, boolean link, boolean hashtag, boolean references, List<MelrerioTag> tags){
		// Html.fromHtml strips existing markup before escapeHtml4. Escaping happens only in this
		// pass, so the later link and reference passes work on escaped text only when hashtag is
		// true. The \b ending stops the tag at a word boundary.
		if(hashtag && text != null)
			text = StringEscapeUtils.escapeHtml4(Html.fromHtml(text).toString()).replaceAll("[#]+[A-Za-z0-9-_]+\\b", "<a href='openhashtag/$0'><font color='"+tagsColors[0]+"'>$0</font></a> ");

		// Wraps runs that look like URLs, whether with a scheme, a www prefix or a domain and
		// slash, in an openlink anchor. The closing character class leaves trailing punctuation
		// out of the link.
		if(link && text != null)
		text = text.replaceAll("(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>']+|\\(([^\\s()<>']+|(\\([^\\s()<>']+\\)))*\\))+(?:\\(([^\\s()<>']+|(\\([^\\s()<>']+\\)))*\\)|[^\\s`!()\\[\\]{};:\'\".,<>???\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd]))", "<a href='openlink/$0'><font color='"+tagsColors[0]+"'>$0</font></a>");

		// parseReferences replaces each reference token with a link, or with nothing if no tag
		// matches.
		if(references && text != null && tags != null)
			return parseReferences(text, tags);
		else
			return text;
	}

	/**
	 * Same three passes as parseString but in link, hashtag, reference order and without colours
	 * or escaping; a null text throws on the first enabled pass.
	 */
	public static String parseStringNoColor(String text, boolean link, boolean hashtag, boolean references, List<MelrerioTag> tags){
		// The optional scheme and a domain with a 2- to 4-letter ending are enough to match, so
		// bare domains become links too.
		if(link)
			text = text.replaceAll("(?:(?:http|https):\\/\\/)?(?:[a-zA-Z0-9]{1}[-a-zA-Z0-9.]+\\.[a-zA-Z]{2,4})(?:\\/[-a-zA-Z0-9@:;%_\\+.~#?&/=])*[#?]*[-a-zA-Z0-9@:;%_\\+.~#?&/=\"]*", "<a href='openlink/$0'>$0</a>");

		// The match starts at the whitespace before the #, or at the start of the text, so that
		// whitespace ends up inside both the href and the anchor text.
		if(hashtag)
			text = text.replaceAll("([ \\t\\n\\f\\r]+#|^#)[^\\s]+", "<a href='openhashtag/$0'>$0</a>");

		// With references on, tags is passed as given and may be null; getReplacement treats a
		// null list as empty.
		return (references ? parseReferences(text, tags) : text);
	}

	/**
	 * Replaces each reference token of the form @[[uuid][name]] with a plain display name and no
	 * link; null input returns "".
	 */
	public static String parseReferencesWithoutTags(String text) {
		String output;
		if (text != null) {
			StringBuffer result = new StringBuffer();
			// The id part must follow the lower-case 8-4-4-4-12 UUID layout, and the name part may
			// hold any characters except ']'.
			Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				String word = matcher.group(0);
				// Removing all brackets and splitting on @ gives "", the id and then the name, but
				// only when the name starts with @. Example: "@[[id][@Ann]]" becomes "@id@Ann",
				// splits into three parts and is replaced by "@Ann".
				String[] wordParts = word.replaceAll("[\\]\\[]", "").split("@");
				// With fewer than three parts, as when the name does not start with @, the
				// original token is kept unchanged.
				String referenceName = wordParts.length > 2 ? "@" + wordParts[2] : word;
				matcher.appendReplacement(result, Matcher.quoteReplacement(referenceName));
			}
			matcher.appendTail(result);
			output = result.toString();
		} else {
			output = "";
		}
		return output;
	}
	
	/**
	 * Rewrites every reference token using the tag list; tokens with no matching reference tag are
	 * removed, because getReplacement then returns "".
	 */
	private static String parseReferences(String text, List<MelrerioTag> tags){
		StringBuffer result = new StringBuffer();
		Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
		Matcher matcher = pattern.matcher(text);

	    while (matcher.find()) {
	        // appendReplacement copies the text between matches and the replacement, and
	        // appendTail afterwards adds whatever follows the last token.
	        matcher.appendReplacement(result, getReplacement(matcher, tags));	        
	    }
	    
	    matcher.appendTail(result);
	    return result.toString();
	}
	
	/**
	 * Finds the first reference tag whose owner type and GUID match the token and returns a
	 * coloured openshareowner link with the owner type segment 1, 2 or 3.
	 */
	private static String getReplacement(Matcher matcher, List<MelrerioTag> tags){
		String word = matcher.group(0);	


		StringBuilder sb = new StringBuilder();
		MelrerioTag tag;
		// The same bracket-strip and split as in parseReferencesWithoutTags: index 1 is the id,
		// provided the name part starts with @.
		String guid = word.replaceAll("[\\]\\[]", "").split("@")[1];
		int size = tags != null ? tags.size() : 0;
		
		for(int i = 0; i < size; i++){
			tag = tags.get(i);
			
			// Tags that are not references, such as hashtags, are skipped even when their GUIDs
			// match.
			if(!tag.IsReference)
				continue;

			// The GUID match ignores case, and the colour index follows the owner type minus one.
			if (tag.TagOwnerType == 1 && tag.IdUserGuid != null && tag.IdUserGuid.equalsIgnoreCase(guid))
			{
				sb.append("<a href='openshareowner/" + htmlText(tag.IdUserGuid) + "/1/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture)
								   + "'><font color='" + tagsColors[0] + "'>" + htmlText(tag.FullName) + "</font></a>");
				break;
			}
			else if (tag.TagOwnerType == 2 && tag.IdCompanyGuid != null && tag.IdCompanyGuid.toString().equalsIgnoreCase(guid))
			{
				sb.append("<a href='openshareowner/" + htmlText(tag.IdCompanyGuid) + "/2/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture)
						+ "'><font color='" + tagsColors[1] + "'>" + htmlText(tag.FullName) + "</font></a>");
				break;
			}
			else if (tag.TagOwnerType == 3 && tag.IdProductGuid != null && tag.IdProductGuid.toString().equalsIgnoreCase(guid))
			{
				sb.append("<a href='openshareowner/" + htmlText(tag.IdProductGuid) + "/3/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture)
						+ "'><font color='" + tagsColors[2] + "'>" + htmlText(tag.FullName) + "</font></a>");
				break;
			}
		}


		// An empty builder means no tag matched, so the token disappears from the text.
		return sb.toString();
	}
	
	/**
	 * Suffixes that stand in for the dot before the file extension, one per size code 1 to 5; code
	 * 5 keeps the plain dot, meaning the unsized original.
	 */
	private static final String[] pictureSizes = {"_160_160.", "_160_200.", "_250_0.", "_500_0.", "."};
	/**
	 * Storage bases indexed by picture type minus one, for types 1 to 13.
	 */
	private static final String[] azureStorages = {
		"https://mediastore.example/profilepictures-thumb/",
		"https://mediastore.example/companypictures-thumb/",
		"https://mediastore.example/productpictures-thumb/",
		"https://mediastore.example/eventpictures-thumb/",
		"https://mediastore.example/usergrouppictures-thumb/",
		"https://mediastore.example/upload-photos/",
		"https://mediastore.example/file-sharing/",
		"https://mediastore.example/upload-linkphotos/",
		"https://mediastore.example/userapps/",
		"https://mediastore.example/userpublications/",
		"https://mediastore.example/richmediacp/",
		"https://mediastore.example/profile-covers/",
		"https://mediastore.example/temp-videos/"};
	/**
	 * Non-thumbnail bases used only for types 4 and 5 at size 5, indexed by type minus 4.
	 */
	private static final String[] unnecessaryAzureStorages = {
		"https://mediastore.example/eventpictures/",
		"https://mediastore.example/usergrouppictures/"};
	//image size: 1. type, 2, picture name, 3. thumb size
	
	public static String getPicture(int type, String picture, int size) {
		// Builds a media URL from a type (1 to 13, where 0 means 1), a file name and a size code
		// (1 to 5). A null or empty name yields "". Example: type 1, "abc.jpg", size 1 gives the
		// first base plus "abc_160_160.jpg".
		String pictureUrl = "";
		
		if(type == 0)
			type = 1;
		
		if(picture != null && !picture.isEmpty()){
			// String.replace swaps every dot in the name, not only the extension dot, for the size
			// suffix.
			if(type <= 3 || type >= 6)
				pictureUrl = azureStorages[type - 1] + picture.replace(".", pictureSizes[size - 1]);
			else {
				// Types 4 and 5 at size 5 use the non-thumbnail base and keep the file name
				// unchanged; at other sizes they use the thumbnail base like the other types.
				if(size == 5)
					pictureUrl = unnecessaryAzureStorages[type - 4] + picture;
				else
					pictureUrl = azureStorages[type - 1] + picture.replace(".", pictureSizes[size - 1]);
			}
		}
		// The LOCAL environment's media storage: the storage emulator (Azurite) with its development account.
		if (SharedPreferencesUtils.getApiEnvironment() == ApiEnvironment.LOCAL)
			pictureUrl = pictureUrl.replace("https://mediastore.example/", "http://localhost:10000/devstoreaccount1/");
		
		return pictureUrl;
	}
	
	/**
	 * Looks up a drawable named "doc" plus the given suffix in the app package; getIdentifier
	 * returns 0 when there is no such drawable.
	 */
	public static int getDocumentPicture(Context context, String doc) {
		int resourceId = context.getResources().getIdentifier("doc" + doc, "drawable", context.getPackageName());
		
		return resourceId;
	}
	
	/**
	 * Each call returns a new, mutable one-item list.
	 */
	public static List<MenuListItem> getGalleryMenuItems(){
		List<MenuListItem> items = new ArrayList<MenuListItem>();
		
		items.add(new MenuListItem("Download Image", R.drawable.download));
		
		return items;
	}
	
	/**
	 * The icon id -1 marks entries that have no icon.
	 */
	public static List<MenuListItem> getCommentsMenuItems(){
		List<MenuListItem> items = new ArrayList<MenuListItem>();
		
		items.add(new MenuListItem("Delete", -1));
		items.add(new MenuListItem("Edit", -1));
		
		return items;
	}
	
	/**
	 * Menu entries for a pointed user, company, product or event page (types 1 to 4); any other
	 * type gets an empty list.
	 */
	public static List<MenuListItem> getPointedMenuItems(int type){
		List<MenuListItem> items = new ArrayList<MenuListItem>();
		
		switch(type){
		case 1://User
			items.add(new MenuListItem("Blogs", R.drawable.blog, false));
			items.add(new MenuListItem("Documents", R.drawable.documents, false));
			items.add(new MenuListItem("Photos & Videos", R.drawable.photos_videos, false));
			items.add(new MenuListItem("Polls", R.drawable.polls, false));
			break;
		case 2://Company
			items.add(new MenuListItem("Blogs", R.drawable.blog, false));
			items.add(new MenuListItem("Documents", R.drawable.documents, false));
			items.add(new MenuListItem("Photos & Videos", R.drawable.photos_videos, false));
			items.add(new MenuListItem("Polls", R.drawable.polls, false));
			break;
		case 3://Product
			items.add(new MenuListItem("Polls", R.drawable.polls, false));
			break;
		case 4://Event
			items.add(new MenuListItem("Event Hosts", R.drawable.events, false));
			items.add(new MenuListItem("Invited Guests", R.drawable.events, false));
			items.add(new MenuListItem("Maybe Attending", R.drawable.events, false));
			break;
		}
		
		return items;
	}
	
	/**
	 * Reads a Retrofit response body into one string. Line breaks are dropped, because readLine
	 * strips them and nothing is added back; an IOException is logged and the text read so far is
	 * returned.
	 */
	public static String readResponse(Response response) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			// InputStreamReader uses the platform default charset here.
			reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

			String line;

			try {
				// The inner catch keeps whatever was appended before a read error, and the finally
				// block still closes the reader.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sb.toString();
	}

	/**
	 * One colour per tag owner type, indexed by type minus one; all three entries hold the same
	 * value.
	 */
	private static String[] tagsColors = {"#0095da", "#0095da", "#0095da"};
	
	/**
	 * Joins tags into comma-separated HTML: tags with a URL become anchors and tags without one
	 * become font elements, each coloured by tagType. A null list yields "".
	 */
	public static String setTagsHtml(List<TagsFormatList> listOfTags) {
		String tagsHtml = "";
		
		if (listOfTags != null) {
			int size = listOfTags.size();
			for (int i = 0; i < size; i++) {
				// The same element name is used for the opening and closing tag, so the markup
				// stays balanced.
				final String htmltagname = listOfTags.get(i).tagUrl != null ? "a" : "font";
				// The title is unescaped before being escaped again, so a title that arrives
				// already escaped is not double-encoded. tagType must be 1 to 3, or the colour
				// lookup throws ArrayIndexOutOfBoundsException.
				tagsHtml += ("<" + htmltagname + (listOfTags.get(i).tagUrl != null ? (" href='" + htmlText(listOfTags.get(i).tagUrl) + "'") : "") + " color='" + tagsColors[listOfTags.get(i).tagType - 1] + "'>")
						+ htmlText(StringEscapeUtils.unescapeHtml4(listOfTags.get(i).tagTitle)) + ("</" + htmltagname + ">");
				// A separator is added after every tag except the last.
				if(i != size - 1)
					tagsHtml += ", ";
			}
		}
		
		return tagsHtml;
	}
	
	/**
	 * Input record for setTagsHtml; a null tagUrl selects the font element instead of a link.
	 */
	public static class TagsFormatList {
		public int tagType;
		public String tagTitle;
		public String tagUrl;

		public TagsFormatList(int _tagType, String _tagTitle, String _tagUrl) {
			tagType = _tagType;
			tagTitle = _tagTitle;
			tagUrl = _tagUrl;
		}
	}

	/**
	 * Reports whether the display's full pixel size is larger than the area the app gets, which
	 * happens when system bars take space. Below KitKat it always returns false.
	 */
	@SuppressLint("NewApi")
	public static boolean hasImmersive(Context ctx) {
		boolean ret = false;
		// The version check is the reason the NewApi lint warning is suppressed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Display d = ((WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			d.getRealMetrics(realDisplayMetrics);
			
			int realHeight = realDisplayMetrics.heightPixels;
			int realWidth = realDisplayMetrics.widthPixels;
			
			DisplayMetrics displayMetrics = new DisplayMetrics();
			d.getMetrics(displayMetrics);

			int displayHeight = displayMetrics.heightPixels;
			int displayWidth = displayMetrics.widthPixels;
			
			// Either dimension differing is enough: a side navigation bar reduces the width, and a
			// bottom bar reduces the height.
			ret = (realWidth > displayWidth) || (realHeight > displayHeight);
		}
		
		return ret;
	}
	
	/**
	 * Returns the platform's navigation_bar_height dimension in pixels, or 0 if the resource does
	 * not exist. It does not check whether the bar is actually shown.
	 */
	public static int getSoftNavigationBarHeight(Context activity)
	{
		Resources resources = activity.getResources();
		// The "android" package makes this look up the framework's own dimension rather than one
		// defined by the app.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}
	
	/**
	 * Image-loader options for an object type: a white placeholder while loading, a type-specific
	 * image for empty or failed URIs, RGB_565 decoding, exact scaling and caching in both memory
	 * and on disk.
	 */
	public static DisplayImageOptions getDisplayImageOptions(Integer ObjectType) {
		int drw = 0;
		
		// The switch unboxes ObjectType, so a null type throws NullPointerException. Unknown codes
		// leave drw at 0, which means no fallback image.
		switch(ObjectType)
		{
		case 1://User
			drw = R.drawable.noimageuser;
			break;
		case 2://Company
			drw = R.drawable.noimagecompany;
			break;
		case 3://Product
			drw = R.drawable.noimageproduct;
			break;
		case 4://Event
			drw = R.drawable.noimageevent;
			break;
		case 5://User Group
			drw = R.drawable.noimageusergroup;
			break;
		case 6://Photo
			drw = R.drawable.noimagephoto;
			break;
		case 7://Video
			drw = R.drawable.noimagevideo;
			break;
		case 8://Link
			drw = R.drawable.noimagelink;
			break;
		case 9://Application
			drw = R.drawable.noimageapplication;
			break;
		case 10://Publication
			drw = R.drawable.noimagepublication;
			break;
		case 11://UserGroup
			drw = R.drawable.group_image;
			break;
		case 18://Opportunities
			drw = R.drawable.noimageopportunities;
			break;
		case 12: //Blog
			drw = R.drawable.noimageblog;
			break;
		case 77:
			drw = R.drawable.noimagelarge;
			break;
		case 13: //Docs
			drw = R.drawable.noimagedocuments;
			break;
		case 14: //Polls
			drw = R.drawable.noimagepolls;
			break;
		case 15: //Patents
			drw = R.drawable.noimage_patent;
			break;
		case 16: //Certifications
			drw = R.drawable.noimage_certification;
			break;
		case 17: //Projects
			drw = R.drawable.noimage_project;
			break;
		case 80://Cover
			drw = R.drawable.nocover2;
			break;
		default:
			break;
		}

		// RGB_565 uses two bytes per pixel and drops the alpha channel, which halves memory
		// compared with ARGB_8888. resetViewBeforeLoading clears a recycled view before the new
		// image arrives.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
												 .showImageOnLoading(R.color.white)
												 .showImageForEmptyUri(drw)
												 .showImageOnFail(drw)
												 .bitmapConfig(Bitmap.Config.RGB_565)
												 .postProcessor(null)
												 .imageScaleType(ImageScaleType.EXACTLY)
												 .cacheInMemory(true)
												 .cacheOnDisk(true)
												 .resetViewBeforeLoading(true)
												 .build();

		return defaultOptions;
	}

	/**
	 * Variant with an optional 500 ms fade-in. Its type table differs from the other overload:
	 * code 80 maps to a group image here, code 81 exists only here, and codes 16 to 18 exist only
	 * in the other overload.
	 */
	public static DisplayImageOptions getDisplayImageOptions(Integer ObjectType, boolean fadeIn) {
		int drw = 0;
		
		switch(ObjectType)
		{
		case 1://User
			drw = R.drawable.noimageuser;
			break;
		case 2://Company
			drw = R.drawable.noimagecompany;
			break;
		case 3://Product
			drw = R.drawable.noimageproduct;
			break;
		case 4://Event
			drw = R.drawable.noimageevent;
			break;
		case 5://User Group
			drw = R.drawable.noimageusergroup;
			break;
		case 6://Photo
			drw = R.drawable.noimagephoto;
			break;
		case 7://Video
			drw = R.drawable.noimagevideo;
			break;
		case 8://Link
			drw = R.drawable.noimagelink;
			break;
		case 9://Application
			drw = R.drawable.noimageapplication;
			break;
		case 10://Publication
			drw = R.drawable.noimagepublication;
			break;
		case 11://UserGroup
			drw = R.drawable.group_image;
			break;
		case 12: //Blog
			drw = R.drawable.noimageblog;
			break;
		case 13: //Docs
			drw = R.drawable.noimagedocuments;
			break;
		case 14: //Polls
			drw = R.drawable.noimagepolls;
			break;
		case 15: //Patents
			drw = R.drawable.noimage_patent;
			break;
		case 77:
			drw = R.drawable.noimagelarge;
			break;
		case 80: //Group
			drw = R.drawable.noimagegroup;
			break;
		case 81: //Project
			drw = R.drawable.noimageproject;
			break;
		}

		DisplayImageOptions defaultOptions;
		// The two builders are identical except for the FadeInBitmapDisplayer line.
		if(fadeIn){
			defaultOptions  = new DisplayImageOptions.Builder()
											.showImageOnLoading(R.color.white)
											.showImageForEmptyUri(drw)
											.showImageOnFail(drw)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.displayer(new FadeInBitmapDisplayer(500))
											.postProcessor(null)
											.imageScaleType(ImageScaleType.EXACTLY)
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.resetViewBeforeLoading(true)
											.build();
		} else {
			defaultOptions  = new DisplayImageOptions.Builder()
											.showImageOnLoading(R.color.white)
											.showImageForEmptyUri(drw)
											.showImageOnFail(drw)
											.bitmapConfig(Bitmap.Config.RGB_565)
											.postProcessor(null)
											.imageScaleType(ImageScaleType.EXACTLY)
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.resetViewBeforeLoading(true)
											.build();
		}

		return defaultOptions;
	}
	
	/**
	 * Attaches a click handler that updates the poll tallies in place, refreshes the adapter and
	 * then sends the vote in the background. The button must carry its answer position in tag1 and
	 * the server answer id in tag2.
	 */
	public static void hookUpPollVoteEvents(RadioButton cb, List<PollAnswers> pollAnswers, BaseAdapter adapter){
		cb.setOnClickListener(view -> {
			final RadioButton buttonView = (RadioButton) view;

			// The position indexes pollAnswers and must be a valid index in that list.
			final Integer position = (Integer) buttonView.getTag(R.string.tag1);
			Boolean hasVoted = false;

			// Tallies change only when the button ends up checked on an answer that does not hold
			// the vote yet; clicking the current answer skips this block but still sends the
			// request below.
			if (buttonView.isChecked() && pollAnswers.get(position).Vote != 1) {
				for (int i = 0; i < pollAnswers.size(); i++) {
					if (pollAnswers.get(i).Vote == 1) {
						hasVoted = true;
					}
				}

				// Example: A has the vote with a count of 3, B has 1, and the total is 4. Clicking
				// B moves one vote, giving 2 and 2 and 50% each, while totals stay unchanged.
				if (hasVoted) {
					// move the existing vote to the selected answer
					for (int i = 0; i < pollAnswers.size(); i++) {
						final PollAnswers pollAnswer = pollAnswers.get(i);
						// Each answer carries its own copy of TotalNumberOfVotes, so the
						// percentage is recalculated per answer; a zero total gives 0% instead of
						// dividing by zero.
						if (i == position) {
							pollAnswer.Vote = 1;
							pollAnswer.VoteCount++;
						} else if (pollAnswer.Vote == 1) {
							pollAnswer.Vote = 0;
							pollAnswer.VoteCount--;
						} if (pollAnswer.TotalNumberOfVotes == 0)
							pollAnswer.VotePercentage = 0f;
						else
							pollAnswer.VotePercentage = (float) pollAnswer.VoteCount / pollAnswer.TotalNumberOfVotes * 100;
					}
				} else {
					// first vote: every answer's total grows by one
					for (int i = 0; i < pollAnswers.size(); i++) {
						// Example: counts 2 and 2 with totals of 4; voting for the first gives
						// counts 3 and 2, totals of 5, and 60% and 40%.
						final PollAnswers pollAnswer = pollAnswers.get(i);
						if (i == position) {
							pollAnswer.Vote = 1;
							pollAnswer.VoteCount = pollAnswer.VoteCount + 1;
						}
						// Every answer's stored total must grow, not only the chosen one's, to
						// keep the copies equal.
						pollAnswer.TotalNumberOfVotes = pollAnswer.TotalNumberOfVotes + 1;
						pollAnswer.VotePercentage = (float) pollAnswer.VoteCount / pollAnswer.TotalNumberOfVotes * 100;
					}
				}
			}

			// The list is refreshed before the network call, so the new tallies appear whether or
			// not the server accepts the vote.
			adapter.notifyDataSetChanged();

			// The second value encodes the checked state, 1 or 0; doInBackground turns 0 into
			// IsDeletedField = true, which marks the vote for removal.
			Integer[] parms = {(Integer) buttonView.getTag(R.string.tag2), buttonView.isChecked() ? 1 : 0};

			// A fresh AsyncTask is created for each click; RetrofitError is swallowed, so a failed
			// vote leaves the local tallies as they are.
			new AsyncTask<Integer, Void, String>() {

				@Override
				protected String doInBackground(Integer... params) {
					ServiceCalls sc = RestAPIFactory.getRestService();
					PollVoteSend vote = new PollVoteSend();
					vote.IdAnswerVotes = null;
					vote.IdAnswers = params[0];
					vote.IdCompany = null;
					vote.IdProduct = null;
					// The ticket comes from the registered application, so setSolApp must have run
					// before any click.
					vote.IsDeletedField = params[1] == 0;
					vote.ticket = globApp.getTicket();
					try {
						sc.PollVote(vote);
					} catch (RetrofitError e) {

					}
					return "";
				}

			}.execute(parms);

			// Publishes the updated answers on the application object for other screens to read.
			globApp.ListAnswers = pollAnswers;
		});
	}
	
	/**
	 * Collects wall items removed on one screen for another to read. The list is created on the
	 * first add, so the getter returns null until then and again after a clear.
	 */
	private static ArrayList<WallListItem> WallListItemRemoved = null;
	public static void setWallListItemRemoved(WallListItem item) {
		if(WallListItemRemoved == null)
			WallListItemRemoved = new ArrayList<>();
		WallListItemRemoved.add(item);
	}
	
	/**
	 * Returns the live list itself, so changes a caller makes are seen by later callers.
	 */
	public static ArrayList<WallListItem> getWallListItemRemoved() {
		return WallListItemRemoved;
	}
	
	/**
	 * Setting the field to null rather than emptying the list means a list already handed to a
	 * caller keeps its items.
	 */
	public static void clearWallListItemRemoved() {
		WallListItemRemoved = null;
	}
	
	/**
	 * Single slot for the wall item being edited; each set replaces the previous item, and nothing
	 * here clears it.
	 */
	private static WallListItem WallListItemEdit = null;
	public static void setWallListItemEdit(WallListItem item) {
		WallListItemEdit = item;
	}
	
	public static WallListItem getWallListItemEdit() {
		return WallListItemEdit;
	}
}

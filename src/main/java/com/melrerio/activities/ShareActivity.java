/*
 * Lets the user write a post that shares an item, or edit a post that was shared before. onCreate
 * reads the intent extras and, when an id is given, loads the item through GetPostForShare. When a
 * JSON WallListItem is passed it fills the editor from that post instead. While the user types,
 * postContentWatcher tracks the word under the cursor and debounces "@" words through searchTimer
 * into a REST lookup whose results appear in a floating dialog. It also rebuilds the spans so
 * links, hashtags and references are drawn as MelrerioClickableSpan. The share action runs
 * PostingShare or EditShare, which turn reference spans into "@[[id][@name]]" markup and send it
 * with the visibility, post-as and tag data; offline shares can be queued in the local cache.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.PostAsSpinnerAdapter;
import com.melrerio.adapters.ReferencesListAdapter;
import com.melrerio.adapters.ShareListAdapter;
import com.melrerio.adapters.SocialShareListAdapter;
import com.melrerio.adapters.VisibilityListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.social.foursquare.FoursquareListItem;
import com.melrerio.utils.ExternalShare;
import com.melrerio.widgets.EditTextCursorWatcher;
import com.elrelix.models.ElementTagsReference;
import com.elrelix.models.GShareWrapper;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.PostAsWrapperList;
import com.elrelix.models.PostShareValues;
import com.elrelix.models.SharePostRet;
import com.elrelix.models.SocialShareListItem;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.SuggestionResultSearchTagging;
import com.elrelix.models.UpdateShareValues;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.WallListItem;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareActivity extends ActionBarActivity {

	/**
	 * Used in place of a null Integer id when a nullable id is copied into the int id fields of
	 * the tag models.
	 */
	private static final int NOT_SET = 0;

	/**
	 * Location attached to the post. onCreate resets it and fills it from an edited post's
	 * location fields. When it is non-null, PostingShare uses it instead of the intent's location
	 * extras.
	 */
	public static FoursquareListItem foursquareListItem;
	/**
	 * Characters treated as word separators by the backspace rule in afterTextChanged. Deleting
	 * one of these right at a reference's end keeps the reference.
	 */
	protected static String punctutations = " .,:;/()[]{}!?@#$%^&*~`'\\|+=\"";
	/**
	 * Color per reference owner type: index 0 for users and also for links and hashtags, 1 for
	 * companies, 2 for products.
	 */
	private static String[] tagsColors = { "#0095da", "#d33929", "#8ab66b" };
	/**
	 * References the user has picked, plus those carried by an edited post. This static list is
	 * shared by the watcher, the suggestion filter and both submit methods, which work on a copy
	 * of it.
	 */
	private static ArrayList<SuggestionResultSearchTagging> listTagsItemsReference;
	/**
	 * Tags of the edited post as it was loaded. EditShare sends this list unchanged as TagList,
	 * next to the NewTagsList built from the current text.
	 */
	private static ArrayList<SuggestionResultSearchOfFriends> editOrglistTagsItems;

	/**
	 * The three dialogs are built on first use and reused afterwards, being shown again rather
	 * than rebuilt.
	 */
	AlertDialog alertDialogVisibility;
	AlertDialog alertDialogSocialShare;
	AlertDialog alertDialogReference;

	public ImageButton btnVisibility;
	public ImageButton btnPostShare;

	private ShareListAdapter dataAdapterItem;
	/**
	 * Post type taken from the "type" extra. getDataForSharing remaps it before the request, and
	 * later checks (12 for analytics, 45 for the share owner) see the remapped value.
	 */
	public int typeOfPost;
	public RelativeLayout wallListProgressBarContainer;

	private UUID idPostEdit;
	protected WallListItem editPost;
	/**
	 * Visibility code, as listed in SetVisibilityList: 1 Public, 2 Connections, 5 Followers, 4
	 * Only me (Only admins when posting as a company or product).
	 */
	public int postVisibility;
	/**
	 * Visibility choices. This list is created in code, not inflated, and is shown as the content
	 * of alertDialogVisibility.
	 */
	public ListView listView;
	public ListView lvSocialShare;
	public ListView listViewReferences;
	private ExternalShare externalShareWrapper;
	public String idObjectGuid;
	public MelrerioApplication globApp;
	public String pContents = "";
	public GShareWrapper itemForShare;
	protected PostAsSpinnerAdapter postAsAdapter;
	protected FragmentManager fragmentManager;

	View.OnClickListener onClickhandler;

	private String locationX;
	private String locationY;
	private String locationCity;

	/**
	 * Post-as identity. At most one of postAsIdCompany and postAsIdProduct is set; both null means
	 * posting as the user. SetVisibilityList and setVisibilityBtnPicture branch on these.
	 */
	public UUID postAsItemsSelected = null;
	public Integer postAsIdCompany = null;
	public Integer postAsIdProduct = null;
	/**
	 * One flag per social target, in the row order of SetSocialShareList. The same array object is
	 * handed to initSocialShare and read later by SetSocialShareList and PostingShare.
	 */
	Boolean[] checkSocialShare = { false, false, false };

	protected ActionBar.OnNavigationListener mOnNavigationListener;

	public RelativeLayout fullPostContainer;

	public EditTextCursorWatcher postContent;
	protected ListView wallListView;

	/**
	 * While true, the share menu item is disabled. It starts true until the shared item loads,
	 * becomes true again during submit, and goes back to false on failure.
	 */
	protected boolean isSharing = true;
	/**
	 * Returned to the caller as the "new share" extra: 1 after a share is sent or queued,
	 * otherwise 0.
	 */
	private int newShare = 0;

	/**
	 * Word under the cursor, stored as its text and as the range [currentWordStart,
	 * currentWordEnd) in the editor. The reference picker replaces exactly this range.
	 */
	protected String currentWord;
	protected int currentWordStart = 0;
	protected int currentWordEnd = 0;
	protected TextWatcher postContentWatcher;
	protected LinkedInApiClientFactory factory;
	protected LinkedInApiClient client;
	protected LinkedInOAuthService oAuthService;
	protected LinkedInRequestToken liToken;

	/**
	 * Backspace state set in onTextChanged. currentCharacter is the offset of the deletion, or -1
	 * when text was added; deletedChar is filled in beforeTextChanged.
	 */
	protected boolean isBackspace = false;
	protected int currentCharacter = -1;
	protected String deletedChar = "";

	/**
	 * Keeps the matched text as the URL, so each URLSpan's URL equals its covered text; the
	 * hashtag URL includes any leading whitespace.
	 */
	protected final Linkify.TransformFilter filter = new Linkify.TransformFilter() {
		@Override
		public final String transformUrl(final Matcher match, String url) {
			return match.group();
		}
	};

	/**
	 * Matches a '#' at the start of the text or after whitespace, followed by any non-space
	 * characters. The whitespace is part of the match, so "hi #go" matches " #go", and a bare "#"
	 * also matches.
	 */
	protected final Pattern hashtagPattern = Pattern.compile("([ \\t\\n\\f\\r]+#|^#)[^\\s]*");

	/**
	 * Matches http, https, ftp or ftps URLs, up to the first character outside the bracketed set,
	 * such as whitespace.
	 */
	protected final Pattern webUrlPattern = Pattern
			.compile("(?:https?|ftps?)://[\\w!#$%&'()*+,./:;<=>?@\\^_`{|}~-]+");

	/**
	 * Position of the suggestion dialog, captured once when the dialog is first created and reused
	 * when it is shown again.
	 */
	int postContentBottom = 0;
	int postContentLeft = 0;
	/**
	 * Debounce for reference lookups. The Timer runs tasks on its own thread, and handler (created
	 * on the main thread with the activity) brings the work back to the UI thread.
	 */
	protected TimerTask searchTimerTask;
	protected Timer searchTimer = new Timer();
	protected final Handler handler = new Handler();

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the watcher is attached before the edit-mode text is set, so the
		// prefilled text also passes through it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		globApp = (MelrerioApplication) getApplication();
		fragmentManager = getSupportFragmentManager();
		postContentWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Line breaks become spaces so lastIndexOf(" ") also treats them as word
				// boundaries, while a literal backslash-n pair is kept via "~~n". Each swap
				// restores the original length, so offsets still line up with s.
				String editT = s.toString().replace("\\n", "~~n").replace("\n", " ").replace("~~n", "\\n");

				// Example: text "hi @jo" after typing 'o' gives start=5 and count=1.
				// substring(0,6) is "hi @jo", its last space is at 2, so the range is 3..6 and
				// currentWord is "@jo".
				currentWordStart = editT.substring(0, start + count).lastIndexOf(" ") + 1;
				currentWordEnd = start + count;
				currentWord = editT.toString().substring(currentWordStart, currentWordEnd);
				// More characters removed than inserted means a deletion; its offset is kept for
				// the span check in afterTextChanged.
				if (before > count) {
					currentCharacter = start;
					isBackspace = true;
				} else {
					currentCharacter = -1;
					isBackspace = false;
				}

				// Only "@" words of three or more characters ("@jo" but not "@j") start a lookup.
				// Each keystroke cancels the pending task first, so the lookup fires after a 500
				// ms pause; any other word hides the suggestion dialog.
				if (currentWord.length() > 2 && currentWord.startsWith("@")) {
					stopTask();
					doTimerTask(currentWord);
				} else {
					stopTask();
					if (alertDialogReference != null) {
						alertDialogReference.cancel();
					}
				}
			}

			// Remembers the removed text so afterTextChanged can tell whether a separator was
			// deleted.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (count > after) {
					deletedChar = s.subSequence(start, start + count).toString();
				}
			}

			// Runs in two passes. The first filters the existing custom spans and handles
			// reference deletion; the second re-runs Linkify and turns every URLSpan into a
			// MelrerioClickableSpan.
			public void afterTextChanged(Editable s) {
				boolean found = false;
				MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
				for (MelrerioClickableSpan span : urls) {
					// A "tempunclickable" span marks where an unclickable tail starts. Its start
					// is stored on postContent, and the submit methods cut the text from that
					// index to the end; -1 means no such span.
					if (span.url.equals("tempunclickable")) {
						found = true;
						postContent.setUnclickableIndex(s.getSpanStart(span));
					}
					// Link and hashtag spans are dropped on every change because the second pass
					// regenerates them from the current text. Only reference and "temp" spans
					// carry over.
					if (!span.url.toString().contains("~reference~") && !span.url.toString().contains("temp")) {
						s.removeSpan(span);
					} else if (s.getSpanStart(span) <= currentCharacter && s.getSpanEnd(span) >= currentCharacter
							&& isBackspace) {
						// A deletion inside or at the edge of a reference removes the whole
						// reference, unless it was exactly at the span's end and removed a
						// separator. Deleting 'e' inside "Ana Lee" clears the name and its list
						// entry; deleting the space after it keeps the name.
						if (span.url.toString().contains("~reference~")
								&& (!(s.getSpanEnd(span) == currentCharacter) || !punctutations
										.contains(deletedChar))) {
							// Changing s here fires this watcher again for the removal, so the
							// nested pass sees the shortened text.
							s.replace(s.getSpanStart(span), s.getSpanEnd(span), "");
							// The part after "~reference~" is the item id the picker put in the
							// anchor href.
							String id = span.url.split("~reference~")[1];
							for (int i = 0; i < listTagsItemsReference.size(); i++) {
								if (listTagsItemsReference.get(i).id.equalsIgnoreCase(id)) {
									listTagsItemsReference.remove(i);
									break;
								}
							}
							s.removeSpan(span);
						}
					}
				}
				if (!found)
					postContent.setUnclickableIndex(-1);
				// Linkify adds URLSpans for web URLs and hashtags; the loop below turns them into
				// custom spans.
				Linkify.addLinks(s, Patterns.WEB_URL, null, null, filter);
				Linkify.addLinks(s, hashtagPattern, null, null, filter);
				// This also catches the URLSpan produced by Html.fromHtml when a reference is
				// inserted. Its "~reference~" URL is long, so it gets link color and survives the
				// first pass on later changes.
				URLSpan[] urlSpans = s.getSpans(0, s.length(), URLSpan.class);
				for (URLSpan span : urlSpans) {
					int start = s.getSpanStart(span);
					int end = s.getSpanEnd(span);
					int flags = s.getSpanFlags(span);
					MelrerioClickableSpan clickable;
					// Reads as (short span and not a two-character span starting with a non-space)
					// or a "temp" URL. A bare "#" or " #" is shown in mode 2 (black); "#a" and
					// longer matches get mode 1. "tempblack" gets mode 1, and other "temp" URLs
					// get mode 3 (grey).
					if (end - start <= 2 && !((end - start == 2) && (s.charAt(start) != ' '))
							|| span.getURL().contains("temp")) {
						if (span.getURL().equals("tempblack")) {
							clickable = new MelrerioClickableSpan(span.getURL(), 1);
							s.setSpan(clickable, start, end, flags);
						} else if (span.getURL().contains("temp")) {
							clickable = new MelrerioClickableSpan(span.getURL(), 3);
							s.setSpan(clickable, start, end, flags);
							if (span.getURL().equals("tempunclickable"))
								postContent.setUnclickableIndex(start);
						} else {
							clickable = new MelrerioClickableSpan(span.getURL(), 2);
							s.setSpan(clickable, start, end, flags);
						}
					} else {
						clickable = new MelrerioClickableSpan(span.getURL(), 1);
						s.setSpan(clickable, start, end, flags);
					}
					// The URLSpan is removed so only MelrerioClickableSpan remains over the range.
					s.removeSpan(span);
				}
			}
		};
		
		// Custom EditText that stores the unclickable index; -1 means none.
		postContent = (EditTextCursorWatcher) findViewById(R.id.postContent);

		postContent.addTextChangedListener(postContentWatcher);
		postContent.setUnclickableIndex(-1);
		// A single listener serves both toolbar buttons and tells them apart by view id.
		onClickhandler = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnPostVisibility:
					SetVisibilityList();
					listView.setVisibility(View.VISIBLE);
					break;
				case R.id.btnPostShare:
					SetSocialShareList();
					lvSocialShare.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		};

		btnVisibility = (ImageButton) findViewById(R.id.btnPostVisibility);
		btnVisibility.setOnClickListener(onClickhandler);

		btnPostShare = (ImageButton) findViewById(R.id.btnPostShare);
		btnPostShare.setOnClickListener(onClickhandler);

		wallListProgressBarContainer = (RelativeLayout) findViewById(R.id.wallListProgressBarContainer);
		fullPostContainer = (RelativeLayout) findViewById(R.id.fullPostContainer);
		wallListView = (ListView) findViewById(R.id.wallListView);

		dataAdapterItem = new ShareListAdapter(getApplicationContext());
		listView = new ListView(this);
		lvSocialShare = new ListView(this);
		// A fresh list on each create replaces the static one, so references from an earlier
		// instance are dropped.
		listTagsItemsReference = new ArrayList<SuggestionResultSearchTagging>();
		listViewReferences = new ListView(this);

		foursquareListItem = null;

		// Picking a suggestion records it and replaces the typed "@word" range with an anchor
		// whose href is "~reference~" plus the id. The watcher then turns that anchor into a
		// reference span. The range comes from the last onTextChanged.
		listViewReferences.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				SuggestionResultSearchTagging item = (SuggestionResultSearchTagging) adapterView
						.getItemAtPosition(position);
				Editable s = postContent.getEditableText();
				listTagsItemsReference.add(item);
				s.replace(
						currentWordStart,
						currentWordEnd,
						Html.fromHtml("<a href='~reference~" + item.id + "'>" + item.FullName + "</a>"));
				alertDialogReference.cancel();
			}
		});
		// Public is the default; edit mode overrides it with the post's stored visibility.
		postVisibility = 1;
		InitVisibility();
		InitSocialShare();

		// The intent must carry extras, since getExtras() is dereferenced directly; a missing
		// "type" reads as 0.
		typeOfPost = getIntent().getExtras().getInt("type");
		idObjectGuid = getIntent().getExtras().getString("id");
		locationX = getIntent().getStringExtra("locationX");
		locationY = getIntent().getStringExtra("locationY");
		locationCity = getIntent().getStringExtra("locationCity");

		// Without an id nothing is loaded, itemForShare stays null, and the share item stays
		// disabled. It is enabled only after this load succeeds.
		if (idObjectGuid != null && !idObjectGuid.isEmpty()) {
			getDataForSharing();
		}

		// Gson returns null for a null string, so a missing "PostEditListItem" extra means create
		// mode.
		WallListItem extraEdit = new Gson().fromJson(getIntent().getStringExtra("PostEditListItem"),
				WallListItem.class);

		// Edit mode: identity, visibility and tags come from the stored post, and the social-share
		// button is hidden.
		if (extraEdit != null) {
			editPost = extraEdit;
			updateSharePost = true;
			btnPostShare.setVisibility(View.GONE);
			idPostEdit = editPost.IdPost;
			postAsIdCompany = editPost.IdCompany;
			postAsIdProduct = editPost.IdProduct;
			postVisibility = editPost.IdTypeOfVisibility;

			// Rebuilds the original tag list as SuggestionResultSearchOfFriends. Nullable Integer
			// ids become NOT_SET, and the user GUID string is parsed to UUID.
			editOrglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();

			if (editPost.ListOfTags != null) {
				List<MelrerioTag> listTags = editPost.ListOfTags;

				for (int i = 0; i < listTags.size(); i++) {
					MelrerioTag item = listTags.get(i);

					SuggestionResultSearchOfFriends orgtag = new SuggestionResultSearchOfFriends();
					orgtag.IdTagsTable = item.IdTagsTable;
					orgtag.IdUser = (item.IdUser != null ? item.IdUser.intValue() : NOT_SET);
					orgtag.IdProduct = (item.IdProduct != null ? item.IdProduct.intValue() : NOT_SET);
					orgtag.IdCompany = (item.IdCompany != null ? item.IdCompany.intValue() : NOT_SET);
					orgtag.FullName = item.FullName;
					orgtag.FirstName = null;
					orgtag.VideoId = null;
					orgtag.Active = null;
					orgtag.Picture = item.Picture;
					orgtag.Selected = "true";
					orgtag.IdUserGuid = (item.IdUserGuid != null ? UUID.fromString(item.IdUserGuid) : null);
					orgtag.IdCompanyGuid = item.IdCompanyGuid;
					orgtag.IdProductGuid = item.IdProductGuid;
					// id ends up as the last non-null of the user, company and product GUIDs, so a
					// product GUID wins over a company GUID, which wins over a user GUID.
					if (item.IdUserGuid != null)
						orgtag.id = item.IdUserGuid.toString();
					if (item.IdCompanyGuid != null)
						orgtag.id = item.IdCompanyGuid.toString();
					if (item.IdProductGuid != null)
						orgtag.id = item.IdProductGuid.toString();
					orgtag.IdTable = 0;
					orgtag.IsReference = item.IsReference;
					orgtag.FriendlyUrl = null;
					orgtag.Selected = "true";
					orgtag.IsFollowing = 0;
					orgtag.ContactStatus = 0;
					orgtag.IsProductCreator = 0;
					orgtag.IsCompanyCreator = 0;

					editOrglistTagsItems.add(orgtag);

					// Only references also go into listTagsItemsReference, so their spans in the
					// prefilled text can be matched on submit and removed on backspace.
					if (item.IsReference) {
						SuggestionResultSearchTagging ref = new SuggestionResultSearchTagging();
						ref.IdTagsTable = item.IdTagsTable;
						ref.IdUser = (item.IdUser != null ? item.IdUser.intValue() : NOT_SET);
						ref.IdProduct = (item.IdProduct != null ? item.IdProduct.intValue() : NOT_SET);
						ref.IdCompany = (item.IdCompany != null ? item.IdCompany.intValue() : NOT_SET);
						ref.FullName = item.FullName;
						ref.Picture = item.Picture;
						ref.IdUserGuid = (item.IdUserGuid != null ? UUID.fromString(item.IdUserGuid) : null);
						ref.IdCompanyGuid = item.IdCompanyGuid;
						ref.IdProductGuid = item.IdProductGuid;
						if (item.IdUserGuid != null)
							ref.id = item.IdUserGuid.toString();
						if (item.IdCompanyGuid != null)
							ref.id = item.IdCompanyGuid.toString();
						if (item.IdProductGuid != null)
							ref.id = item.IdProductGuid.toString();
						listTagsItemsReference.add(ref);
					}
				}
			}
			// Runs after postAsIdCompany and postAsIdProduct are set, since the icon choice
			// depends on them.
			setVisibilityBtnPicture(editPost.IdTypeOfVisibility);

			// The post's own location fields take priority over the photo location. Html.fromHtml
			// decodes HTML entities in the stored strings.
			if (editPost.LocationsDescription != null && !editPost.LocationsDescription.isEmpty()) {
				foursquareListItem = new FoursquareListItem();
				foursquareListItem.setDescription(Html.fromHtml(editPost.LocationsDescription).toString());
				foursquareListItem.setCityName(Html.fromHtml(editPost.LocationsCityName).toString());
				foursquareListItem.setCountryName(Html.fromHtml(editPost.LocationsCountryName).toString());
				foursquareListItem.setX(editPost.LocationsX);
				foursquareListItem.setY(editPost.LocationsY);
			} else if (editPost.PhotoLocationsDescription != null && !editPost.PhotoLocationsDescription.isEmpty()) {
				foursquareListItem = new FoursquareListItem();
				foursquareListItem.setDescription(Html.fromHtml(editPost.PhotoLocationsDescription).toString());
				foursquareListItem.setCityName(Html.fromHtml(editPost.PhotoLocationsCityName).toString());
				foursquareListItem.setCountryName(Html.fromHtml(editPost.PhotoLocationsCountryName).toString());
				foursquareListItem.setX(editPost.PhotoLocationsX);
				foursquareListItem.setY(editPost.PhotoLocationsY);
			}
			// Stored "@[[guid][@name]]" markup becomes "~reference~" anchors whose ids match
			// listTagsItemsReference. Setting the text fires the watcher, which drops the
			// converted link and hashtag spans and rebuilds them with Linkify.
			setTextViewHTML(postContent, postParseString(editPost.PostContents, true, true, true, editPost.ListOfTags), false);

		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The up arrow reaches onOptionsItemSelected as android.R.id.home and goes through the
		// exit confirmation.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The post-as selector appears only for new shares; an edit keeps the post's stored
		// company or product.
		if (!updateSharePost)
			fillPostAsMenu(getSupportActionBar());
		else
			setTitle("Edit Post");

		// Created last; onActivityResult forwards results to it.
		externalShareWrapper = new ExternalShare(globApp, this);
	}

	/**
	 * True in edit mode. It makes submit call EditShare, stops onBackPressed from setting a
	 * result, and hides the post-as menu.
	 */
	boolean updateSharePost = false;

	/**
	 * Schedules a lookup after 500 ms with a 500 ms period. The posted runnable cancels
	 * searchTimerTask after the lookup starts, so one pause gives one lookup.
	 */
	public void doTimerTask(final String current) {
		searchTimerTask = new TimerTask() {
			public void run() {
				// The Timer thread cannot touch views or start an AsyncTask, so the work is posted
				// to the main-thread handler.
				handler.post(new Runnable() {
					public void run() {
						getReferenceList(current);
						searchTimerTask.cancel();
					}

				});
			}
		};
		searchTimer.schedule(searchTimerTask, 500, 500);
	}

	/**
	 * Cancels only the pending task. The Timer stays usable for later tasks until onDestroy
	 * cancels it.
	 */
	public void stopTask() {
		if (searchTimerTask != null) {
			searchTimerTask.cancel();
		}
	}

	/**
	 * Fetches matching users for the typed word on a background thread. A RetrofitError leaves
	 * tags null; onPostExecute's loop then throws inside its try block, the exception is printed,
	 * and no dialog is shown.
	 */
	public void getReferenceList(final String current) {
		new AsyncTask<Void, Void, ElementTagsReference>() {

			@Override
			protected ElementTagsReference doInBackground(Void... params) {
				ServiceCalls sc = RestAPIFactory.getRestService();
				Map<String, String> ops = new LinkedHashMap<String, String>();
				ops.put("pointedGuid", globApp.getPointedGuid().toString());
				ops.put("pointedInt", globApp.getPointedId().toString());
				ops.put("pointedType", "0");
				// The leading '@' is stripped, so "@jo" is sent as "jo".
				ops.put("whereClause", current.substring(1));
				ops.put("queryKey", "Users");
				ops.put("ticket", globApp.getTicket());

				ElementTagsReference tags = null;
				try {
					tags = sc.GetTagsReference(ops);
				} catch (RetrofitError e) {
				}
				return tags;
			}

			@Override
			protected void onPostExecute(ElementTagsReference responseTags) {
				try {

					// Leaves out suggestions already referenced, matching by whichever user,
					// company or product GUID the existing entry has.
					ArrayList<SuggestionResultSearchTagging> referenceList = new ArrayList<SuggestionResultSearchTagging>();
					for (int i = 0; i < responseTags.getListTagsForUser().size(); i++) {
						SuggestionResultSearchTagging item = responseTags.getListTagsForUser().get(i);
						boolean addRef = true;
						if (listTagsItemsReference.size() > 0) {
							for (int j = 0; j < listTagsItemsReference.size(); j++) {
								SuggestionResultSearchTagging compare = listTagsItemsReference.get(j);
								if (compare.IdUserGuid != null && compare.IdUserGuid.equals(item.IdUserGuid)) {
									addRef = false;
									break;
								}
								if (compare.IdCompanyGuid != null && compare.IdCompanyGuid.equals(item.IdCompanyGuid)) {
									addRef = false;
									break;
								}
								if (compare.IdProductGuid != null && compare.IdProductGuid.equals(item.IdProductGuid)) {
									addRef = false;
									break;
								}
							}
						}
						if (addRef)
							referenceList.add(item);

					}
					// y is the top of the cursor's line, because ascent is negative. For example,
					// baseline 40 and ascent -30 give y=10, placing the dialog at
					// postContentBottom+10.
					if (referenceList.size() > 0) {
						ReferencesListAdapter dataAdapter = new ReferencesListAdapter(ShareActivity.this);
						dataAdapter.addAll(referenceList);
						listViewReferences.setAdapter(dataAdapter);
						int pos = postContent.getSelectionStart();
						Layout layout = postContent.getLayout();
						int line = layout.getLineForOffset(pos);
						int baseline = layout.getLineBaseline(line);
						int ascent = layout.getLineAscent(line);
						int y = baseline + ascent;
						if (alertDialogReference == null) {
							// Captured only when the dialog is first built; the else branch reuses
							// these values with the current line offset.
							postContentBottom = postContent.getBottom() + 75;
							postContentLeft = postContent.getLeft();
							alertDialogReference = new AlertDialog.Builder(ShareActivity.this).setView(
									listViewReferences).show();
							// No dimming, and not touch-modal, so touches outside the dialog reach
							// the editor and typing can go on while the list is open.
							alertDialogReference.getWindow().clearFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							alertDialogReference.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
									WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
							WindowManager.LayoutParams wmlp = alertDialogReference.getWindow().getAttributes();

							wmlp.gravity = Gravity.TOP | Gravity.LEFT;
							wmlp.x = postContentLeft; // x position
							wmlp.y = postContentBottom + y; // y position
							// Fixed height of 700 px for both first show and reshow.
							wmlp.height = 700;
							alertDialogReference.getWindow().setAttributes(wmlp);
							alertDialogReference.setCancelable(true);
							alertDialogReference.setCanceledOnTouchOutside(true);
						} else {
							WindowManager.LayoutParams wmlp = alertDialogReference.getWindow().getAttributes();

							wmlp.gravity = Gravity.TOP | Gravity.LEFT;
							wmlp.height = 700;
							wmlp.x = postContentLeft; // x position
							wmlp.y = postContentBottom + y; // y position
							alertDialogReference.getWindow().setAttributes(wmlp);
							alertDialogReference.show();
						}

					} else {
						// No new suggestions left after filtering, so the open dialog is hidden.
						alertDialogReference.cancel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();

	}

	/**
	 * Sets up the list-navigation selector. The logged-in user is added first and checked and
	 * postAsItemsSelected is set to that user; the user's companies and products are appended when
	 * GetPostAsMenuForUser returns.
	 */
	public void fillPostAsMenu(ActionBar actionBar)
	{
		postAsAdapter = new PostAsSpinnerAdapter(this, "Share as ");
	
		postAsAdapter.add(new PostAsWrapper(globApp.getUserLoggedInfo().Id, globApp
					.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().ProfilePicture, globApp
					.getUserLoggedInfo().GuidId, 1, true, globApp
					.getUserLoggedInfo().GuidId));
			
			postAsItemsSelected = globApp.getUserLoggedInfo().GuidId;

		mOnNavigationListener = new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {

				PostAsWrapper item = postAsAdapter.getItem(position);
				// Switching to another identity resets a non-Public visibility to 1 and takes the
				// icon from the first row of the visibility list.
				if (postAsItemsSelected != item.IdObjectGuid && postVisibility != 1) {
					postVisibility = 1;
					btnVisibility
							.setImageResource(((VisibilityListItem) listView.getItemAtPosition(0)).visibilityImageActive);
					Toast.makeText(ShareActivity.this, "Visibility is set to Public", Toast.LENGTH_LONG).show();
				}
				postAsItemsSelected = item.IdObjectGuid;
				// ObjectType 2 posts as a company, 3 as a product, and 1 clears both ids (posting
				// as the user).
				if (item.ObjectType.intValue() == 1) {

					postAsIdCompany = null;
					postAsIdProduct = null;
				} else if (item.ObjectType.intValue() == 2) {
					postAsIdCompany = item.IdObject;
					postAsIdProduct = null;
				} else if (item.ObjectType.intValue() == 3) {
					postAsIdCompany = null;
					postAsIdProduct = item.IdObject;

				}
				// Clears every check and then marks the selected row, keeping a single checked
				// entry.
				int size = postAsAdapter.getCount();
				for (int i = 0; i < size; i++) {
					PostAsWrapper post = postAsAdapter.getItem(i);
					post.check = false;
				}
				item.check = true;
				return true;
			}
		};

		actionBar.setListNavigationCallbacks(postAsAdapter, mOnNavigationListener);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idUser", globApp.getPointedId().toString());
		ops.put("ticket", globApp.getTicket());
		// Server entries are added unchecked. A loading error is ignored, leaving only the user's
		// own entry.
		new LoadData(ops).execute("GetPostAsMenuForUser", PostAsWrapperList.class,
				new DataLoadedCallback<ArrayList<PostAsWrapper>>() {

					@Override
					public void onDataLoaded(ArrayList<PostAsWrapper> result, Response response) {
						for (int i = 0; i < result.size(); i++) {
							postAsAdapter.add(new PostAsWrapper(result.get(i).IdObject, result.get(i).ObjectName,
									result.get(i).ObjectPhoto, result.get(i).IdObjectGuid, result.get(i).ObjectType,
									false, null));
						}
					}

					@Override
					public void onDataLoadingError() {
					}
				}, ShareActivity.this);
	}

	/**
	 * Remaps the type before the request: 45 becomes 1 and 100 becomes 45. The else-if keeps 100
	 * from being remapped twice, so after this call a value of 45 comes only from 100.
	 */
	public void getDataForSharing() {
		if (typeOfPost == 45)
			typeOfPost = 1;
		else if (typeOfPost == 100)
			typeOfPost = 45;

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("IdObject", idObjectGuid);
		ops.put("IdTypeOfPost", Integer.toString(typeOfPost));
		ops.put("ticket", globApp.getTicket());
		new LoadData<GShareWrapper>(ops, false, this).execute("GetPostForShare", GShareWrapper.class,
				new DataLoadedCallback<GShareWrapper>() {

					@Override
					public void onDataLoaded(GShareWrapper itemShare, Response response) {

						// On success the item is kept for PostingShare, shown as a preview in
						// wallListView, and the share item is enabled. A null result shows the
						// error toast and leaves sharing disabled.
						if (itemShare != null) {
							itemForShare = itemShare;
							dataAdapterItem.addAll(itemShare);
							wallListView.setAdapter(dataAdapterItem);

							isSharing = false;
							invalidateOptionsMenu();

						} else {
							Toast.makeText(ShareActivity.this,
									"There was an error. Please check your Internet Connection and try again",
									Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onDataLoadingError() {
						Toast.makeText(ShareActivity.this,
								"There was an error. Please check your Internet Connection and try again",
								Toast.LENGTH_LONG).show();
					}
				}, this);
	}

	/**
	 * The click handler is set once; SetVisibilityList only replaces the adapter. A click stores
	 * the code, updates the icon and closes the dialog.
	 */
	public void InitVisibility() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				VisibilityListItem item = (VisibilityListItem) adapterView.getItemAtPosition(position);
				postVisibility = item.visibility;
				listView.setVisibility(View.GONE);
				btnVisibility.setImageResource(item.visibilityImageActive);
				alertDialogVisibility.cancel();
			}
		});
	}

	public void InitSocialShare() {
		lvSocialShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Social-share toggling is handed to externalShareWrapper only when the device is
				// online; otherwise only a toast is shown.
				if (NetworkUtil.getInternetStatus(ShareActivity.this)) {
					externalShareWrapper.initSocialShare(btnPostShare, postContent, adapterView, view, position, checkSocialShare);
				}
				else
				{
					Toast.makeText(ShareActivity.this, "There was an error. Please check your Internet Connection and try again",
							 Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * The options depend on the post-as identity: the user gets 1, 2, 5 and 4, while a company or
	 * product gets 1, 5 and 4 labelled "Only admins". The row matching postVisibility is marked
	 * checked.
	 */
	public void SetVisibilityList() {
		ArrayList<VisibilityListItem> VisibilityList = new ArrayList<VisibilityListItem>();
		if (postAsIdCompany == null && postAsIdProduct == null) {
			VisibilityListItem item = new VisibilityListItem(R.drawable.visibility, "Public", (postVisibility == 1),
					1, R.drawable.visibility_active);
			VisibilityList.add(item);
			VisibilityListItem item1 = new VisibilityListItem(R.drawable.visibility_connections, "Connections",
					(postVisibility == 2), 2, R.drawable.visibility_connections_active);
			VisibilityList.add(item1);
			VisibilityListItem item2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers",
					(postVisibility == 5), 5, R.drawable.visibility_followers_active);
			VisibilityList.add(item2);
			VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only me",
					(postVisibility == 4), 4, R.drawable.visibility_onlyme_active);
			VisibilityList.add(item3);

		} else if (postAsIdCompany != null) {
			VisibilityListItem item = new VisibilityListItem(R.drawable.visibility, "Public", (postVisibility == 1),
					1, R.drawable.visibility_active);
			VisibilityList.add(item);
			VisibilityListItem item2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers",
					(postVisibility == 5), 5, R.drawable.visibility_followers_active);
			VisibilityList.add(item2);
			VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins",
					(postVisibility == 4), 4, R.drawable.visibility_onlyme_active);
			VisibilityList.add(item3);
		} else if (postAsIdProduct != null) {
			VisibilityListItem item = new VisibilityListItem(R.drawable.visibility, "Public", (postVisibility == 1),
					1, R.drawable.visibility_active);
			VisibilityList.add(item);
			VisibilityListItem item2 = new VisibilityListItem(R.drawable.visibility_followers, "Followers",
					(postVisibility == 5), 5, R.drawable.visibility_followers_active);
			VisibilityList.add(item2);
			VisibilityListItem item3 = new VisibilityListItem(R.drawable.visibility_onlyme, "Only admins",
					(postVisibility == 4), 4, R.drawable.visibility_onlyme_active);
			VisibilityList.add(item3);
		}

		VisibilityListAdapter dataAdapter = new VisibilityListAdapter(getApplicationContext());
		dataAdapter.addAll(VisibilityList);
		listView.setAdapter(dataAdapter);

		// Built on first use at the bottom of the screen, then shown again on later calls.
		if (alertDialogVisibility == null) {
			alertDialogVisibility = new AlertDialog.Builder(this).setView(listView).show();
			alertDialogVisibility.getWindow().setGravity(Gravity.BOTTOM);
			alertDialogVisibility.setCancelable(true);
			alertDialogVisibility.setCanceledOnTouchOutside(true);
		} else {
			alertDialogVisibility.show();
		}

		// Hides the keyboard. This needs a focused view, since getCurrentFocus() is dereferenced.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Rebuilt on every open from checkSocialShare, so the check marks reflect the current flags.
	 */
	public void SetSocialShareList() {
		ArrayList<SocialShareListItem> SocialShareList = new ArrayList<SocialShareListItem>();

		SocialShareListItem item = new SocialShareListItem(R.drawable.facebookm, "Facebook", checkSocialShare[0]);
		SocialShareList.add(item);
		SocialShareListItem item1 = new SocialShareListItem(R.drawable.linkedinm, "LinkedIn", checkSocialShare[1]);
		SocialShareList.add(item1);
		SocialShareListItem item2 = new SocialShareListItem(R.drawable.twitterm, "Twitter", checkSocialShare[2]);
		SocialShareList.add(item2);
		SocialShareListAdapter dataAdapter = new SocialShareListAdapter(getApplicationContext());
		dataAdapter.addAll(SocialShareList);
		lvSocialShare.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvSocialShare.setItemsCanFocus(false);
		lvSocialShare.setAdapter(dataAdapter);

		if (alertDialogSocialShare == null) {
			alertDialogSocialShare = new AlertDialog.Builder(this).setView(lvSocialShare).show();
			alertDialogSocialShare.getWindow().setGravity(Gravity.BOTTOM);
			alertDialogSocialShare.setCancelable(true);
			alertDialogSocialShare.setCanceledOnTouchOutside(true);
		} else {
			alertDialogSocialShare.show();
		}

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * invalidateOptionsMenu re-runs this method, so toggling isSharing enables or disables the
	 * share item.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_share, menu);
		menu.findItem(R.id.action_share).setEnabled(!isSharing);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_share:
			// Picks the analytics event from the remapped typeOfPost, then submits.
			if (typeOfPost == 12) {
				globApp.GAChat("useronboarding", "Jobshared", "");
			} else {
				globApp.GANewsFeed("Share completed", "");
			}
			PostingBtnClick();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Asks before leaving. In create mode the caller receives RESULT_OK with the current newShare
	 * value; edit mode sets no result here.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this, R.style.MyDialogTheme).setTitle(R.string.alert_exit_title)
				.setMessage(R.string.alert_exit_message).setNegativeButton(R.string.cancel_capital, null)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (!updateSharePost) {
							Intent _result = new Intent();
							_result.putExtra("new share", newShare);
							setResult(RESULT_OK, _result);
						}
						finish();
						ShareActivity.super.onBackPressed();
					}
				}).show();
	}

	/**
	 * Shows the progress overlay and disables the share item to block a second submit until the
	 * request fails or the screen closes.
	 */
	public void PostingBtnClick() {

		wallListProgressBarContainer.setVisibility(View.VISIBLE);
		wallListProgressBarContainer.bringToFront();
		isSharing = true;
		invalidateOptionsMenu();
		if (!updateSharePost)
			PostingShare();
		else
			EditShare();
	}

	/**
	 * Builds PostShareValues from the editor and itemForShare and sends it. When offline it offers
	 * to queue the share in the local cache.
	 */
	public void PostingShare() {

		ArrayList<SuggestionResultSearchOfFriends> listTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
		String PostContentsOrg = postContent.getText().toString();
		String hashTagsList = "";
		// Words are split on spaces only. Those starting with '#' and longer than two characters
		// are concatenated with no separator, so "#a #go #xyz" gives "#go#xyz".
		String[] items = postContent.getText().toString().split(" ");
		for (String item : items) {
			if (item.startsWith("#") && item.length() > 2)
				hashTagsList += item;
		}
		// Works on a copy of the text and spans, and a copy of the references, so the editor and
		// the shared list stay unchanged while matched entries are removed.
		Editable s = new SpannableStringBuilder(postContent.getEditableText());
		ArrayList<SuggestionResultSearchTagging> refs = new ArrayList<SuggestionResultSearchTagging>(listTagsItemsReference);

		// Cuts the unclickable tail from the copy; the end is the editor's length, which equals
		// the copy's length before any edits.
		if (postContent.getUnclickableIndex() != -1)
			s.replace(postContent.getUnclickableIndex(), postContent.getText().length(), "");
		// Each reference span becomes "@[[id][@FullName]]" and adds a tag entry; span offsets are
		// read fresh after each replacement. Each reference entry is consumed by the first span
		// that matches it.
		MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
		for (MelrerioClickableSpan span : urls) {
			if (span.url.contains("~reference~")) {
				String id = span.url.split("~reference~")[1];
				for (int i = 0; i < refs.size(); i++) {
					if (refs.get(i).id.equalsIgnoreCase(id)) {
						SuggestionResultSearchTagging item = refs.get(i);
						SuggestionResultSearchOfFriends refTag = new SuggestionResultSearchOfFriends();
						refTag.IdTagsTable = item.IdTagsTable;
						refTag.IdUser = (item.IdUser != null ? item.IdUser.intValue() : NOT_SET);
						refTag.IdProduct = (item.IdProduct != null ? item.IdProduct.intValue() : NOT_SET);
						refTag.IdCompany = (item.IdCompany != null ? item.IdCompany.intValue() : NOT_SET);
						refTag.FullName = item.FullName;
						refTag.FirstName = null;
						refTag.VideoId = null;
						refTag.Active = null;
						refTag.Picture = item.Picture;
						refTag.Selected = "true";
						refTag.IdUserGuid = item.IdUserGuid;
						refTag.IdCompanyGuid = item.IdCompanyGuid;
						refTag.IdProductGuid = item.IdProductGuid;
						refTag.id = item.id;
						refTag.IdTable = (item.IdTable != null ? item.IdTable.intValue() : NOT_SET);
						refTag.IsReference = true;
						refTag.FriendlyUrl = null;
						refTag.IsFollowing = 0;
						refTag.ContactStatus = 0;
						refTag.IsProductCreator = 0;
						refTag.IsCompanyCreator = 0;
						listTagsItems.add(refTag);
						// Same markup that parseReferences reads back when the post is edited
						// later.
						s.replace(s.getSpanStart(span), s.getSpanEnd(span), "@[[" + id + "][@"
								+ refs.get(i).FullName + "]]");
						refs.remove(i);
						break;
					}
				}

			}
		}

		ServiceCalls sc = RestAPIFactory.getRestService();

		PostShareValues post = new PostShareValues();
		post.IdCompany = postAsIdCompany;
		post.IdProduct = postAsIdProduct;
		post.IdUser = globApp.getUserLoggedInfo().Id;
		post.IdTypeOfVisibility = postVisibility;
		// Requires itemForShare, which getDataForSharing sets; the share item stays disabled until
		// then.
		post.IdTypeOfPost = itemForShare.IdTypeOfPost;
		post.ShareLink = itemForShare.ShareLink;
		post.ShareTitle = itemForShare.ShareTitle;
		post.ShareSubtitle = itemForShare.ShareSubtitle;
		post.PostContents = s.toString();
		// With flag 1 set, the summary is decoded from HTML and any tag text left over is
		// stripped; otherwise it is sent as received.
		if (checkSocialShare[1])
			post.ShareSummary = Html.fromHtml(itemForShare.ShareSummary).toString().replaceAll("\\<[^>]*>", "");
		else
			post.ShareSummary = itemForShare.ShareSummary;
		post.IdObject = itemForShare.IdObject;
		// Only an original type of 100 (remapped to 45) sends 0 as the share owner.
		if (typeOfPost == 45)
			post.IdShareOwner = 0;
		else
			post.IdShareOwner = itemForShare.IdShareAuthor;

		post.IdShareOwnerGuid = itemForShare.IdShareAuthorGuid;
		post.IdShareOwnerType = itemForShare.IdShareAuthorType;
		// Fixed empty JSON lists and nulls for fields this screen does not fill.
		post.listCustom = "[]";
		post.listCustomComp = "[]";
		post.listCustomProd = "[]";
		post.ticket = globApp.getTicket().toString();
		post.solAnl = null;
		post.solGeo = null;
		post.ShOwnerId = "";
		post.ShareFriendlyUrl = itemForShare.ShareFriendlyUrl;
		post.IdShareAuthorFriendlyUrl = itemForShare.IdShareAuthorFriendlyUrl;
		post.IdObject1 = itemForShare.IdObject1;
		if (itemForShare.ObjectDesc1 != null) {
			post.RichMedia = Html.fromHtml(itemForShare.ObjectDesc1).toString();
		}
		// A chosen location overrides the coordinates passed in the intent extras.
		if (foursquareListItem != null) {
			post.LocationDescription = foursquareListItem.getDescription();
			post.LocationX = foursquareListItem.getX();
			post.LocationY = foursquareListItem.getY();
			post.LocationCity = foursquareListItem.getCityName();
			post.LocationCountry = foursquareListItem.getCountryName();
		} else {
			post.LocationDescription = null;
			post.LocationX = locationX;
			post.LocationY = locationY;
			post.LocationCity = locationCity;
			post.LocationCountry = null;
		}

		post.chkFacebook = checkSocialShare[0];
		post.chkLinkedIn = checkSocialShare[1];
		post.chkTwitter = checkSocialShare[2];
		post.hashTagsList = hashTagsList;
		post.TagList = new Gson().toJson(listTagsItems);
		post.PostContentsOrg = PostContentsOrg;

		// The image path is the tag of the preview's documentPhoto view, or else imgLinkThumb. Any
		// exception, such as a missing view or a null tag, yields an empty path.
		try {
			if (wallListView.findViewById(R.id.documentPhoto) != null)
				post.imagePath = wallListView.findViewById(R.id.documentPhoto).getTag().toString();
			else
				post.imagePath = wallListView.findViewById(R.id.imgLinkThumb).getTag().toString();
		} catch (Exception e) {
			post.imagePath = "";
		}
		// On success the new post id is returned as "AddNewPostOnWall" and the screen closes; on
		// failure the overlay is hidden and sharing is enabled again.
		if (NetworkUtil.getInternetStatus(this)) {
			try {
				sc.PostForShare(post, new retrofit.Callback<SharePostRet>() {
					@Override
					public void success(SharePostRet sharedPost, Response response) {
						newShare = 1;
						Intent _result = new Intent();
						_result.putExtra("new share", newShare);
						_result.putExtra("AddNewPostOnWall", sharedPost.IdPost.toString());
						setResult(RESULT_OK, _result);
						globApp.GALogScreen(getTitle().toString());
						wallListProgressBarContainer.setVisibility(View.GONE);
						finish();
					}

					@Override
					public void failure(RetrofitError retrofitError) {
						wallListProgressBarContainer.setVisibility(View.GONE);
						isSharing = false;
						invalidateOptionsMenu();
					}
				});
			} catch (RetrofitError e) {
				wallListProgressBarContainer.setVisibility(View.GONE);
				isSharing = false;
				invalidateOptionsMenu();
			}
		} else {
			// Stores the moment the share was made, in milliseconds, before asking whether to
			// queue it.
			post.postDateDifference = new Date().getTime();
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_caution).setTitle(R.string.sharing_offline_title)
					.setMessage(R.string.sharing_offline_message)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							new AsyncTask<PostShareValues, Void, Long>() {

								@Override
								protected Long doInBackground(PostShareValues... result) {

									DatabaseHelper db = DatabaseHelper.getInstance(ShareActivity.this);
									Gson gson = new Gson();

									// "cachedShareKeys" holds a JSON list of random keys and each
									// share is stored under "cachedShare-" plus its key. For
									// example, keys ["k1"] become ["k1","k2"] and the post JSON is
									// written under "cachedShare-k2". The key list is saved before
									// the share itself.
									CacheItem item = db.getItem("cachedShareKeys");
									ArrayList<String> keys;

									if (item != null) {
										Type type = new TypeToken<ArrayList<String>>() {
										}.getType();

										keys = gson.fromJson(item.getValue(), type);
									} else {
										keys = new ArrayList<String>();
									}

									String key = UUID.randomUUID().toString();
									keys.add(key);
									db.setItem(new CacheItem("cachedShareKeys", gson.toJson(keys)));
									db.setItem(new CacheItem("cachedShare-" + key, gson.toJson(result[0])));

									return 0L;
								}

								@Override
								protected void onPostExecute(Long result) {
									// A queued share is reported to the caller as a new share,
									// although it has not been sent yet.
									newShare = 1;
									Intent _result = new Intent();
									_result.putExtra("new share", newShare);
									setResult(RESULT_OK, _result);
									finish();
								}
							}.execute(post);

						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Declining discards the share and closes with newShare 0.
							newShare = 0;
							Intent _result = new Intent();
							_result.putExtra("new share", newShare);
							setResult(RESULT_OK, _result);
							finish();
						}
					}).show();
		}
	}

	/**
	 * Sends the edited post. The reference conversion matches PostingShare; there is no
	 * connectivity check. Success returns result code 2 with the post id, and failure re-enables
	 * sharing.
	 */
	public void EditShare() {

		ArrayList<SuggestionResultSearchOfFriends> listTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
		String hashTagsList = "";
		String[] items = postContent.getText().toString().split(" ");
		for (String item : items) {
			if (item.startsWith("#") && item.length() > 2)
				hashTagsList += item;
		}
		Editable s = new SpannableStringBuilder(postContent.getEditableText());
		ArrayList<SuggestionResultSearchTagging> refs = new ArrayList<SuggestionResultSearchTagging>(listTagsItemsReference);
		if (postContent.getUnclickableIndex() != -1)
			s.replace(postContent.getUnclickableIndex(), postContent.getText().length(), "");
		MelrerioClickableSpan[] urls = s.getSpans(0, s.length(), MelrerioClickableSpan.class);
		for (MelrerioClickableSpan span : urls) {
			if (span.url.contains("~reference~")) {
				String id = span.url.split("~reference~")[1];
				for (int i = 0; i < refs.size(); i++) {
					if (refs.get(i).id.equalsIgnoreCase(id)) {
						SuggestionResultSearchTagging item = refs.get(i);
						SuggestionResultSearchOfFriends refTag = new SuggestionResultSearchOfFriends();
						refTag.IdTagsTable = item.IdTagsTable;
						refTag.IdUser = (item.IdUser != null ? item.IdUser.intValue() : NOT_SET);
						refTag.IdProduct = (item.IdProduct != null ? item.IdProduct.intValue() : NOT_SET);
						refTag.IdCompany = (item.IdCompany != null ? item.IdCompany.intValue() : NOT_SET);
						refTag.FullName = item.FullName;
						refTag.FirstName = null;
						refTag.VideoId = null;
						refTag.Active = null;
						refTag.Picture = item.Picture;
						refTag.Selected = "true";
						refTag.IdUserGuid = item.IdUserGuid;
						refTag.IdCompanyGuid = item.IdCompanyGuid;
						refTag.IdProductGuid = item.IdProductGuid;
						refTag.id = item.id;
						refTag.IdTable = (item.IdTable != null ? item.IdTable.intValue() : NOT_SET);
						refTag.IsReference = true;
						refTag.FriendlyUrl = null;
						refTag.IsFollowing = 0;
						refTag.ContactStatus = 0;
						refTag.IsProductCreator = 0;
						refTag.IsCompanyCreator = 0;
						listTagsItems.add(refTag);
						s.replace(s.getSpanStart(span), s.getSpanEnd(span), "@[[" + id + "][@"
								+ refs.get(i).FullName + "]]");
						refs.remove(i);
						break;
					}
				}

			}
		}
		ServiceCalls sc = RestAPIFactory.getRestService();

		UpdateShareValues sharePost = new UpdateShareValues();

		sharePost.idTypeOfVisibility = postVisibility;
		sharePost.postContents = s.toString();
		// Here the original field holds the stored contents of the edited post, not the current
		// editor text as in PostingShare.
		sharePost.postContentsOrg = editPost.PostContents;
		sharePost.TagList = new Gson().toJson(editOrglistTagsItems);
		sharePost.NewTagsList = new Gson().toJson(listTagsItems);
		sharePost.ticket = globApp.getTicket().toString();
		sharePost.hashTagsList = hashTagsList;
		sharePost.idPost = editPost.IdPost;

		sc.UpdateSharePost(sharePost, new retrofit.Callback<SharePostRet>() {
			@Override
			public void success(SharePostRet sharedPost, Response response) {
				wallListProgressBarContainer.setVisibility(View.GONE);
				Intent intentMessage = new Intent();
				intentMessage.putExtra("AddNewPostOnWall", sharedPost.IdPost.toString());
				setResult(2, intentMessage);
				finish();
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				wallListProgressBarContainer.setVisibility(View.GONE);
				isSharing = false;
				invalidateOptionsMenu();
			}
		});
	}

	/**
	 * Picks the icon for a visibility code under the current identity. The company branch also
	 * accepts 6; an unlisted code leaves the icon unchanged.
	 */
	public void setVisibilityBtnPicture(int visibility) {

		if (postAsIdCompany != null) {
			switch (visibility) {
			case 1:
				btnVisibility.setImageResource(R.drawable.visibility_active);
				break;
			case 5:
				btnVisibility.setImageResource(R.drawable.visibility_followers_active);
				break;
			case 4:
				btnVisibility.setImageResource(R.drawable.visibility_onlyme_active);
				break;
			case 6:
				btnVisibility.setImageResource(R.drawable.visibility_connections_active);
				break;
			}
		} else if (postAsIdProduct != null) {
			switch (visibility) {
			case 1:
				btnVisibility.setImageResource(R.drawable.visibility_active);
				break;
			case 5:
				btnVisibility.setImageResource(R.drawable.visibility_followers_active);
				break;
			case 4:
				btnVisibility.setImageResource(R.drawable.visibility_onlyme_active);
				break;
			}
		} else {
			switch (visibility) {
			case 1:
				btnVisibility.setImageResource(R.drawable.visibility_active);
				break;
			case 2:
				btnVisibility.setImageResource(R.drawable.visibility_connections_active);
				break;
			case 4:
				btnVisibility.setImageResource(R.drawable.visibility_onlyme_active);
				break;
			case 5:
				btnVisibility.setImageResource(R.drawable.visibility_followers_active);
				break;
			}
		}
	}

	/**
	 * Turns plain post text into HTML: URLs become "openlink/" anchors and hashtags "openhashtag/"
	 * anchors in tagsColors[0], then reference markup is resolved. Each step is applied only when
	 * its flag is set, and text must be non-null.
	 */
	public static String postParseString(String text, boolean link, boolean hashtag, boolean references,
			List<MelrerioTag> listTagsItems) {
		if (link)
			text = text
					.replaceAll(
							"(?:(?:http|https):\\/\\/)?(?:[a-zA-Z0-9]{1}[-a-zA-Z0-9.]+\\.[a-zA-Z]{2,4})(?:\\/[-a-zA-Z0-9@:;%_\\+.~#?&/=])*[#?]*[-a-zA-Z0-9@:;%_\\+.~#?&/=\"]*",
							"<a href='openlink/$0'><font color='" + tagsColors[0] + "'>$0</font></a>");
		// Unlike hashtagPattern, this requires at least one character after '#'. The leading
		// whitespace is part of the match, so it moves inside the anchor.
		if (hashtag)
			text = text.replaceAll("([ \\t\\n\\f\\r]+#|^#)[^\\s]+", "<a href='openhashtag/$0'><font color='"
					+ tagsColors[0] + "'>$0</font></a>");
		if (references)
			text = parseReferences(text, listTagsItems);
		return text;
	}

	/**
	 * Finds "@[[guid][name]]" markup with a lowercase GUID and replaces it with an anchor.
	 * quoteReplacement keeps '$' or '\' in names from being read as group references. A reference
	 * with no matching tag is replaced by an empty string.
	 */
	private static String parseReferences(String text, List<MelrerioTag> listTagsItems) {
		StringBuffer result = new StringBuffer();
		Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			matcher.appendReplacement(result, Matcher.quoteReplacement(getReplacement(matcher, listTagsItems)));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	private static String getReplacement(Matcher matcher, List<MelrerioTag> listTagsItems) {
		String word = matcher.group(0);
		StringBuilder sb = new StringBuilder();
		// Brackets are removed and the result is split on '@': "@[[<guid>][@Ana]]" becomes
		// "@<guid>@Ana", and index 1 is the GUID.
		String guid = word.replaceAll("[\\]\\[]", "").split("@")[1];
		int size;
		if (listTagsItems != null)
			size = listTagsItems.size();
		else
			size = 0;
		for (int i = 0; i < size; i++) {
			MelrerioTag tag = listTagsItems.get(i);
			// The owner type selects which GUID to compare, case-insensitively, and which color to
			// use; the first matching reference tag ends the search.
			if (tag.IsReference) {
				// owner type: 1 user, 2 company, 3 product
				if (tag.TagOwnerType.intValue() == 1 && tag.IdUserGuid.equalsIgnoreCase(guid)) {
					sb.append("<a href='~reference~" + tag.IdUserGuid + "'><font color='" + tagsColors[0] + "'>"
							+ tag.FullName + "</font></a>");
					break;
				} else if (tag.TagOwnerType.intValue() == 2
						&& tag.IdCompanyGuid.toString().equalsIgnoreCase(guid)) {
					sb.append("<a href='~reference~" + tag.IdCompanyGuid + "'><font color='" + tagsColors[1] + "'>"
							+ tag.FullName + "</font></a>");
					break;
				} else if (tag.TagOwnerType.intValue() == 3
						&& tag.IdProductGuid.toString().equalsIgnoreCase(guid)) {
					sb.append("<a href='~reference~" + tag.IdProductGuid + "'><font color='" + tagsColors[2] + "'>"
							+ tag.FullName + "</font></a>");
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Falls back to the raw string when HTML parsing yields nothing, then swaps each URLSpan for a
	 * link-colored MelrerioClickableSpan.
	 */
	protected void setTextViewHTML(TextView text, String html, boolean setColor) {
		CharSequence sequence = Html.fromHtml(html);

		if (TextUtils.isEmpty(sequence))
			sequence = html;
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span, setColor);
		}
		text.setText(strBuilder);
	}

	/**
	 * Keeps the same range and flags, so the text covered by the link does not change.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), 1);
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	/**
	 * Passes results to externalShareWrapper for the social-share flows it started.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		externalShareWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the Timer thread so no pending lookup runs after the activity is gone.
		searchTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Styling and data span. url carries the marker ("~reference~", "temp…" or a link) that the
	 * watcher and the submit methods inspect, and onClick does nothing. As an inner class it can
	 * reach getResources for its colors.
	 */
	private class MelrerioClickableSpan extends ClickableSpan {

		private String url;
		private int setColor;

		public MelrerioClickableSpan(String url, int setColor) {
			this.setColor = setColor;
			this.url = url;
		}

		@Override
		public void onClick(View tv) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Never underlined. A mode other than 1, 2 or 3 keeps the paint's current color.
			ds.setUnderlineText(false);
			// 1: link, 2: black text, 3: temporary (grey) text
			if (setColor == 1)
				ds.setColor(getResources().getColor(R.color.light_blue));
			else if (setColor == 2)
				ds.setColor(getResources().getColor(R.color.black));
			else if (setColor == 3)
				ds.setColor(getResources().getColor(R.color.grey));
		}
	}
}

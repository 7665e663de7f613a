/*
 * Lets a user write a message to one or more recipients, choose which identity it is sent as,
 * attach photos and send it or save it as a draft. onCreate binds the views, fills the "Send as"
 * menu and, in draft mode, loads the draft's text and recipients. Recipients are drawn as tags
 * from static lists and views that onCreate must set before any static method runs. Picked or
 * captured photos get a preview first, are uploaded at once, and the files the server confirms are
 * collected. Sending posts the message, then attaches those files using the message id the server
 * returns or the draft id.
 */
package com.melrerio.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.adapters.PostAsSpinnerAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.chat.models.ChatPhotoModel;
import com.elrelix.chat.models.PostChatPhoto;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.AttachmentId;
import com.elrelix.models.DraftMessage;
import com.elrelix.models.DraftRecipient;
import com.elrelix.models.FileAttachment;
import com.elrelix.models.FileUploadModel;
import com.elrelix.models.GShareWrapper;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.PostAsWrapperList;
import com.elrelix.models.PostValuesNewMessage;
import com.elrelix.models.PostValuesSaveAttachments;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NewMessageActivity extends ActionBarActivity {

	/**
	 * Application object that supplies the ticket sent with every request, the logged-in user and
	 * the analytics call made after a send.
	 */
	public MelrerioApplication globApp;

	public EditText messageContent;
	protected FragmentManager fragmentManager;
	public ImageButton btnChangeRecipients, btnAddFile, btnSendMessage;
	public RelativeLayout wallListProgressBarContainer;
	protected LinearLayout chatPostImagesLayout;
	AlertDialog alertDialogVisibility;

	/**
	 * The tag views and context are static so the static tag methods below can reach them;
	 * onCreate overwrites them, so they always refer to the most recently created screen.
	 */
	private static LinearLayout scrollTagsLinear;

	private static ScrollView scrollTags;

	/**
	 * Used by scrollDown to get back to the UI thread and by the send callbacks to read the screen
	 * title.
	 */
	protected static NewMessageActivity activity;
	private static FlowLayout flow;
	static Context mContext;

	/**
	 * GUID of the identity picked in the "Send as" menu; the two fields below hold it again only
	 * when that identity is a company or a product.
	 */
	public UUID postAsItemsSelected = null;
	public UUID postAsIdCompany = null;
	public UUID postAsIdProduct = null;

	public GShareWrapper itemForShare;

	/**
	 * Files the upload service confirmed; a non-empty list allows sending without text and makes a
	 * send also post these files as attachments.
	 */
	public ArrayList<UploadFile> chatpostuploadlist = new ArrayList<UploadFile>();

	public ArrayList<UploadFile> deletedUploaded = new ArrayList<UploadFile>();
	/**
	 * photoList queues decoded photos until a PostPhotoAsyncTask takes them; newPhotoList holds
	 * only the photos from one selected item so their previews can be started.
	 */
	public ArrayList<ChatPhotoModel> photoList = new ArrayList<ChatPhotoModel>();
	public ArrayList<ChatPhotoModel> newPhotoList = new ArrayList<ChatPhotoModel>();

	protected PostAsSpinnerAdapter postAsAdapter;
	protected ActionBar.OnNavigationListener mOnNavigationListener;

	/**
	 * One builder shared by every "Remove recipient?" dialog; each tap sets its message and
	 * buttons again before creating the dialog.
	 */
	static AlertDialog.Builder builder;
	public ListView listView, listViewPostAs;

	/**
	 * Current recipients, drawn as tags and sent as JSON; it is static so setlistTagged can
	 * replace it.
	 */
	private static ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems;
	/**
	 * Ids of recipients removed on this screen, sent with draft sends and saves so the server can
	 * drop them.
	 */
	private static ArrayList<AttachmentId> deletedAttachmentItems = new ArrayList<AttachmentId>();
	private static ArrayList<MelrerioTag> orgTagsItems = new ArrayList<MelrerioTag>();
	private static ArrayList<MelrerioTag> currentTagsItems = new ArrayList<MelrerioTag>();
	private boolean draft;
	private String draftMessageId;

	/**
	 * Set when a send starts and cleared only when it fails, so repeated taps cannot post the same
	 * message twice.
	 */
	protected boolean isSending = false;
	public ArrayList<PostAsWrapper> postAsItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmessage);
		activity = this;
		globApp = (MelrerioApplication) this.getApplication();
		fragmentManager = getSupportFragmentManager();
		mContext = getApplicationContext();
		builder = new AlertDialog.Builder(this);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.btnback);
		actionBar.setDisplayHomeAsUpEnabled(true);
		fillPostAsMenu(actionBar);
		messageContent = (EditText) findViewById(R.id.messageContent);

		btnChangeRecipients = (ImageButton) findViewById(R.id.btnChangeRecipients);
		btnChangeRecipients.setOnClickListener(onClickhandler);

		btnAddFile = (ImageButton) findViewById(R.id.btnAddFile);
		btnAddFile.setOnClickListener(onClickhandler);

		btnSendMessage = (ImageButton) findViewById(R.id.btnSendMessage);
		btnSendMessage.setOnClickListener(onClickhandler);

		wallListProgressBarContainer = (RelativeLayout) findViewById(R.id.wallListProgressBarContainer);
		chatPostImagesLayout = (LinearLayout) findViewById(R.id.chatPostImagesLayout);
		scrollTagsLinear = (LinearLayout) findViewById(R.id.scrollTagsLinear);
		scrollTags = (ScrollView) findViewById(R.id.scrollTags);
		flow = (FlowLayout) findViewById(R.id.tagingFlow);
		listView = new ListView(this);
		listViewPostAs = new ListView(this);

		// The static lists outlive earlier instances of this screen, so they are reset here before
		// any recipients are loaded.
		deletedAttachmentItems = new ArrayList<AttachmentId>();
		taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
		// Recipients can arrive through the "TagsItems" extra; they are drawn at once, before any
		// draft is loaded.
		Serializable intentresult = getIntent().getSerializableExtra("TagsItems");
		if (intentresult != null) {
			taglistTagsItems = (ArrayList<SuggestionResultSearchOfFriends>) intentresult;
			setPostingTagsTextView();
		} else {
			taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
		}

		if (chatpostuploadlist != null && chatpostuploadlist.size() > 0) {
			SetupPhotos(chatpostuploadlist);
		}
		// In draft mode the id identifies both the draft to load and the message that later
		// receives the attachments.
		draft = getIntent().getBooleanExtra("draftMessage", false);
		if (draft) {
			draftMessageId = getIntent().getStringExtra("draftMessageId");
			if (NetworkUtil.getInternetStatus(this)) {
				ServiceCalls sc = RestAPIFactory.getRestService();
				new GsonBuilder().serializeNulls().create();
				Map<String, String> ops = new LinkedHashMap<String, String>();
				ops.put("draftMessageId", draftMessageId);
				ops.put("ticket", globApp.getTicket());

				try {
					// The result arrives in the callback; success appends the draft's recipients
					// after any that came from the intent, then shows the text and redraws every
					// tag.
					sc.GetDraftConversation(ops, new Callback<DraftMessage>() {

						public void success(DraftMessage draft, Response response) {
							// Each DraftRecipient is copied field by field into the suggestion
							// type the tag list and the send request use.
							Iterator<DraftRecipient> reci = draft.RecepientsList.iterator();
							SuggestionResultSearchOfFriends wrap;
							while (reci.hasNext()) {
								wrap = new SuggestionResultSearchOfFriends();
								DraftRecipient draftRecipient = reci.next();
								wrap.FullName = draftRecipient.fullName;
								wrap.Picture = draftRecipient.picture;
								wrap.id = draftRecipient.id;
								wrap.IdUser = draftRecipient.idUser;
								wrap.IdProduct = draftRecipient.idProduct;
								wrap.IdCompany = draftRecipient.idCompany;
								taglistTagsItems.add(wrap);
							}
							messageContent.setText(draft.MessagesContent);
							setlistTagged(taglistTagsItems);
						}

						// A draft that cannot be loaded closes the screen instead of leaving it
						// half filled.
						public void failure(RetrofitError error) {
							Toast.makeText(NewMessageActivity.this, "Unable to load this message.", Toast.LENGTH_LONG).show();
							finish();
						}
					});
				} catch (RetrofitError e) {
					e.getMessage();
				}

			} else {
				// Offline, the screen stays open with no draft content and no recipients.
				Toast.makeText(this, R.string.offline_action_error, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds the "Send as" menu: the logged-in user first and checked, then the entries loaded
	 * from the server appended in the order they arrive.
	 */
	public void fillPostAsMenu(ActionBar actionBar) {
		postAsAdapter = new PostAsSpinnerAdapter(this, "Send as ");
		postAsAdapter.add(new PostAsWrapper(globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().FullName, globApp.getUserLoggedInfo().ProfilePicture, globApp
				.getUserLoggedInfo().GuidId, 1, true, globApp.getUserLoggedInfo().GuidId));
		// Until the user picks another entry the message goes out as the user, with no company or
		// product id.
		postAsItemsSelected = globApp.getUserLoggedInfo().GuidId;
		mOnNavigationListener = new ActionBar.OnNavigationListener() {

			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {

				PostAsWrapper item = postAsAdapter.getItem(position);
				postAsItemsSelected = item.IdObjectGuid;
				// 1 = user, 2 = company, 3 = product
				if (item.ObjectType == 1) {
					postAsIdCompany = null;
					postAsIdProduct = null;
				} else if (item.ObjectType == 2) {
					postAsIdCompany = item.IdObjectGuid;
					postAsIdProduct = null;
				} else if (item.ObjectType == 3) {
					postAsIdCompany = null;
					postAsIdProduct = item.IdObjectGuid;

				}
				// Clears every entry's check and then checks the chosen one, so at most one entry
				// is marked.
				int size = postAsAdapter.getCount();
				for (int i = 0; i < size; i++) {
					postAsAdapter.getItem(i).check = false;
				}
				item.check = true;
				return true;
			}
		};
		actionBar.setListNavigationCallbacks(postAsAdapter, mOnNavigationListener);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		Map<String, String> ops = new LinkedHashMap<String, String>();
		// The menu is requested for the pointed id from the application, not for the id of the
		// logged-in user.
		ops.put("idUser", globApp.getPointedId().toString());
		ops.put("ticket", globApp.getTicket());
		LoadData<ArrayList<PostAsWrapper>> postAsList = new LoadData<ArrayList<PostAsWrapper>>(ops);
		postAsList.execute("GetPostAsMenuForUser", PostAsWrapperList.class, new DataLoadedCallback<ArrayList<PostAsWrapper>>() {

			@Override
			public void onDataLoaded(ArrayList<PostAsWrapper> result, Response response) {
				for (int i = 0; i < result.size(); i++) {
					postAsAdapter.add(new PostAsWrapper(result.get(i).IdObject, result.get(i).ObjectName, result.get(i).ObjectPhoto, result.get(i).IdObjectGuid, result.get(i).ObjectType,
							false, null));
				}

			}

			@Override
			public void onDataLoadingError() {

			}
		}, this);
	}

	/**
	 * Caps the recipient area at 324 once its content grows past a threshold: 220 when selected is
	 * true, 325 when false. For content 300 high, true gives 324 and false gives wrap content.
	 */
	public static void SetScrollView(Boolean selected) {
		if (selected) {
			if (scrollTagsLinear.getHeight() > 220) {
				scrollTags.getLayoutParams().height = 324;
			} else {
				scrollTags.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
		} else {
			if (scrollTagsLinear.getHeight() > 325) {
				scrollTags.getLayoutParams().height = 324;
			} else {
				scrollTags.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
		}
		scrollDown();
	}

	public static void scrollDown() {

		// A separate thread waits 200 ms and then scrolls on the UI thread, so the scroll runs
		// after the new height has had time to be laid out rather than in the same pass.
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(200);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							scrollTags.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		t.start();

	}

	/**
	 * Stores the given list itself as the recipient list, then rebuilds all tags from it.
	 */
	public static void setlistTagged(ArrayList<SuggestionResultSearchOfFriends> wrapperot) {
		taglistTagsItems = wrapperot;
		setPostingTagsTextView();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static void setPostingTagsTextView() {
		// Tags are always rebuilt from scratch, so chip positions in the flow match the list's
		// order.
		flow.removeAllViews();

		for (int i = 0; i < taglistTagsItems.size(); i++) {
			final SuggestionResultSearchOfFriends item = taglistTagsItems.get(i);
			TextView skill = new TextView(mContext);
			skill.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
			skill.setTextColor(mContext.getResources().getColor(R.color.white));
			skill.setText(StringEscapeUtils.unescapeHtml4(item.FullName));
			skill.setSingleLine(true);
			skill.setEllipsize(TextUtils.TruncateAt.END);
			// Companies and products get negative view ids so they don't clash with user ids
			if ((item.IdUser != null && !Integer.toString(item.IdUser).equals("0"))) {
				skill.setBackgroundResource(R.drawable.tags_blue);
				// A user keeps their own id as the view id; company 7 becomes -14 and product 7
				// becomes -21. An entry with no non-zero id gets no background and keeps the
				// default view id.
				skill.setId(item.IdUser);
			} else if ((item.IdCompany != null && !Integer.toString(item.IdCompany).equals("0"))) {
				skill.setBackgroundResource(R.drawable.tags_blue);
				skill.setId(item.IdCompany * (-2));
			} else if ((item.IdProduct != null && !Integer.toString(item.IdProduct).equals("0"))) {
				skill.setBackgroundResource(R.drawable.tags_blue);
				skill.setId(item.IdProduct * (-3));
			}

			// Any recipient shown again is taken out of the deleted list, so one removed and then
			// added back is not sent to the server as deleted.
			Iterator<AttachmentId> attachments = deletedAttachmentItems.iterator();
			while (attachments.hasNext()) {
				if (item.id.equals(attachments.next().IdMessageAttachment.toString())) {
					attachments.remove();
				}
			}

			skill.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					builder.setMessage("Remove recipient?");
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Finds the tapped recipient by reversing the id scheme, for example
							// view -14 divided by -2 gives company 7. It records that entry's id
							// as deleted and removes it; index is used to drop the chip at the
							// same position.
							int index = 0;
							for (int i = 0; i < taglistTagsItems.size(); i++) {
								index = i;
								if (taglistTagsItems.get(i).IdUser != 0) {

									if (taglistTagsItems.get(i).IdUser == v.getId()) {
										deletedAttachmentItems.add(new AttachmentId(UUID.fromString(taglistTagsItems.get(i).id)));
										taglistTagsItems.remove(taglistTagsItems.get(i));
										index = i;
										break;
									}
								} else if (taglistTagsItems.get(i).IdCompany != 0) {
									if (taglistTagsItems.get(i).IdCompany == v.getId() / (-2)) {
										deletedAttachmentItems.add(new AttachmentId(UUID.fromString(taglistTagsItems.get(i).id)));
										taglistTagsItems.remove(taglistTagsItems.get(i));
										index = i;
										break;
									}
								} else if (taglistTagsItems.get(i).IdProduct != 0) {
									if (taglistTagsItems.get(i).IdProduct == v.getId() / (-3)) {
										deletedAttachmentItems.add(new AttachmentId(UUID.fromString(taglistTagsItems.get(i).id)));
										taglistTagsItems.remove(taglistTagsItems.get(i));
										index = i;
										break;
									}
								}

							}
							flow.removeViewAt(index);
							dialog.dismiss();
							// Passing false uses the higher 325 threshold when the area shrinks
							// after a removal.
							SetScrollView(false);
						}
					});
					builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			});
			flow.addView(skill);
		}
		// After the next layout the tag area is resized. The second SetScrollView call sets the
		// final height, so the 220 threshold applies. The listener then removes itself so it runs
		// once per redraw.
		ViewTreeObserver vto = flow.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				SetScrollView(false);
				SetScrollView(true);
				try {
					// Before Jelly Bean only the older removeGlobalOnLayoutListener name exists;
					// the catch falls back to it if the newer method is missing at run time.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						flow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						flow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				} catch (NoSuchMethodError error) {
					flow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handledItemSelection = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			handledItemSelection = super.onOptionsItemSelected(item);
		}
		return handledItemSelection;
	}

	@Override
	public void onBackPressed() {
		if (draft) {
			if (taglistTagsItems.size() > 0) {
				saveDraft();
			} else {
				Toast.makeText(this, "Please select message recipients!", Toast.LENGTH_LONG).show();
			}
		} else {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * One listener serves all three buttons, chosen by view id.
	 */
	View.OnClickListener onClickhandler = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btnChangeRecipients:
				// The current recipients and caller code 3 go to the tagging screen; this screen
				// reads no result from it here.
				intent = new Intent(NewMessageActivity.this, TagingActivity.class);
				intent.putExtra("TagsItems", taglistTagsItems);
				intent.putExtra("ActivityCallFrom", 3);
				startActivity(intent);
				break;
			case R.id.btnAddFile:
				showPhotoDialog(false);
				break;
			case R.id.btnSendMessage:
				sendBtnClick();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * A send needs text or at least one uploaded file, plus one or more recipients; taps while a
	 * send is running are ignored.
	 */
	public void sendBtnClick() {

		if (!isSending) {
			if (!messageContent.getText().toString().isEmpty() || (chatpostuploadlist != null && chatpostuploadlist.size() > 0)) {
				if (taglistTagsItems.size() > 0) {
					isSending = true;
					invalidateOptionsMenu();

					SendMsg();
				} else {
					Toast.makeText(this, "Please select message recipients!", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "Please put message content!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Draft messages go through SendDraftMessage with string fields, new messages through
	 * PostSendMessage with a typed body.
	 */
	public void SendMsg() {
		if (draft) {
			ServiceCalls sc = RestAPIFactory.getRestService();

			Map<String, String> ops = new LinkedHashMap<String, String>();
			// Without a company or product identity the draft request sends "0" for that id; the
			// new message path sends the UUID fields as they are, null included.
			ops.put("companyId", postAsIdCompany != null ? postAsIdCompany.toString() : "0");
			ops.put("productId", postAsIdProduct != null ? postAsIdProduct.toString() : "0");
			ops.put("accountType", "1");
			ops.put("messageContents", messageContent.getText().toString());
			// Gson turns the recipient objects into a JSON array string for the form field.
			ops.put("suggestionResultSearchOfFriendsJson", new Gson().toJson(taglistTagsItems));
			ops.put("draftMessageId", UUID.fromString(draftMessageId).toString());
			ops.put("ticket", globApp.getTicket());
			ops.put("deletedAttachmentsJson", new Gson().toJson(deletedAttachmentItems));
			ops.put("orgTagsJson", new Gson().toJson(null));
			ops.put("referenceTagsJson", new Gson().toJson(null));
			try {
				sc.SendDraftMessage(ops, new Callback<Boolean>() {

					// Attachments are posted under the draft id and the screen closes right away;
					// the attachment call does not wait for the screen, and its outcome is not
					// reported.
					public void success(Boolean sent, Response response) {
						if (chatpostuploadlist != null && chatpostuploadlist.size() > 0) {

							PostMessageAttachments(UUID.fromString(draftMessageId));
						}
						globApp.GALogScreen(NewMessageActivity.activity.getTitle().toString());
						finish();
					}

					// A failed send clears isSending so the user can try again.
					public void failure(RetrofitError retrofitError) {
						retrofitError.printStackTrace();
						isSending = false;
						invalidateOptionsMenu();
					}
				});
			} catch (RetrofitError e) {
				isSending = false;
				invalidateOptionsMenu();
			}
		} else {
			ServiceCalls sc = RestAPIFactory.getRestService();

			PostValuesNewMessage post = new PostValuesNewMessage();
			post.companyId = postAsIdCompany;
			post.productId = postAsIdProduct;
			post.accountType = 1;
			post.messageContents = messageContent.getText().toString();
			post.suggestionResultSearchOfFriendsJson = new Gson().toJson(taglistTagsItems);
			post.sent = true;
			post.ticket = globApp.getTicket().toString();

			try {
				// The server returns the new message's UUID, which the attachment request needs.
				sc.PostSendMessage(post, new Callback<UUID>() {
					public void success(UUID messageId, Response response) {
						if (chatpostuploadlist != null && chatpostuploadlist.size() > 0)
							PostMessageAttachments(messageId);
						globApp.GALogScreen(NewMessageActivity.activity.getTitle().toString());
						finish();
					}

					public void failure(RetrofitError retrofitError) {

						isSending = false;
						invalidateOptionsMenu();
					}
				});
			} catch (RetrofitError e) {
				isSending = false;
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * Saves the draft's text, recipients and deleted recipients under the same draft id that was
	 * loaded in onCreate.
	 */
	private void saveDraft() {
		ServiceCalls sc = RestAPIFactory.getRestService();
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("messageContent", messageContent.getText().toString());
		ops.put("suggestionResultSearchOfFriendsJson", new Gson().toJson(taglistTagsItems));
		ops.put("draftMessageId", UUID.fromString(draftMessageId).toString());
		ops.put("deletedAttachmentsJson", UUID.fromString(draftMessageId).toString());
		ops.put("ticket", globApp.getTicket());
		ops.put("deletedAttachmentsJson", new Gson().toJson(deletedAttachmentItems));
		ops.put("referenceTagsJson", new Gson().toJson(deletedAttachmentItems));
		ops.put("orgTagsJson", "");
		try {
			sc.SaveDraftMessage(ops, new Callback<Boolean>() {

				public void success(Boolean saved, Response response) {
					if (chatpostuploadlist != null && chatpostuploadlist.size() > 0) {

						finish();
					}
				}

				// A failed save shows a toast and still closes the screen, so unsaved edits are
				// lost.
				public void failure(RetrofitError retrofitError) {

					isSending = false;
					Toast.makeText(NewMessageActivity.this, "Unable to save this message.", Toast.LENGTH_LONG).show();
					finish();
				}
			});
		} catch (RetrofitError e) {
			isSending = false;
			Toast.makeText(this, "Unable to save this message.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Builds one FileAttachment per uploaded file, each marked completed and linked to the
	 * message, and sends the list as JSON under the message id. Success clears the previews;
	 * failure does nothing.
	 */
	public void PostMessageAttachments(UUID IdMessage) {
		ServiceCalls sc = RestAPIFactory.getRestService();
		PostValuesSaveAttachments post = new PostValuesSaveAttachments();

		ArrayList<FileAttachment> listImg = new ArrayList<FileAttachment>();
		FileAttachment itemImg;
		for (int i = 0; i < chatpostuploadlist.size(); i++) {
			UploadFile tmp = chatpostuploadlist.get(i);
			itemImg = new FileAttachment();
			itemImg.IdMessage = IdMessage;
			itemImg.FileName = tmp.FileName;
			itemImg.FileExtension = tmp.FileExtension;
			itemImg.NewFileName = tmp.NewFileName;
			itemImg.IsPicture = tmp.IsPicture;
			itemImg.Completed = true;
			itemImg.Url = "https://storage.example/file-sharing/";
			itemImg.PictureWidth = tmp.PictureWidth;
			itemImg.PictureHeight = tmp.PictureHeight;
			listImg.add(itemImg);
		}

		post.messageId = IdMessage;
		post.msgFiles = new Gson().toJson(listImg);
		post.ticket = globApp.getTicket().toString();

		try {
			sc.PostMessageAttachments(post, new Callback<Boolean>() {
				public void success(Boolean saved, Response response) {
					chatPostImagesLayout.removeAllViews();
				}

				public void failure(RetrofitError retrofitError) {

				}
			});
		} catch (RetrofitError e) {

		}
	}

	/**
	 * Bottom-aligned dialog offering camera or gallery. The delete option appears only when
	 * sRemove is true and just closes the dialog; the only call here passes false.
	 */
	private void showPhotoDialog(boolean sRemove) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_photo_options);
		RelativeLayout btnTakePhoto = (RelativeLayout) dialog.findViewById(R.id.btnTakePhoto);

		btnTakePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openPhotoOptions(1);
			}
		});

		RelativeLayout btnAddPhoto = (RelativeLayout) dialog.findViewById(R.id.btnAddPhoto);

		btnAddPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openPhotoOptions(2);
			}
		});

		if (sRemove) {
			RelativeLayout btnDeletePhoto = (RelativeLayout) dialog.findViewById(R.id.btnDeletePhoto);
			btnDeletePhoto.setVisibility(View.VISIBLE);
			btnDeletePhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
		}

		dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
		dialog.show();
	}

	String ImageCaptureBugPath = "";

	// 1 = take a photo (request 100), 2 = pick photos from the gallery (request 200)
	public void openPhotoOptions(int photoOptions) {
		// A device flagged by PhotoHelper.hasImageCaptureBug gets a file path of ours as
		// EXTRA_OUTPUT. The path is kept in ImageCaptureBugPath because ImageSelecting reads the
		// photo from that file, not from the returned intent.
		if (photoOptions == 1) {
			ImageCaptureBugPath = "";
			PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			if (PhotoHelper.hasImageCaptureBug()) {

				File out = PhotoHelper.CreateMelrerioDIR();
				out = new File(out, PhotoHelper.GetRandomImageName());
				ImageCaptureBugPath = out.getAbsolutePath();
				PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
			}
			startActivityForResult(PhotoHelper.pictureActionIntent, 100);
		} else if (photoOptions == 2) {
			if (photoOptions == 1) {
				ImageCaptureBugPath = "";
				PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				if (PhotoHelper.hasImageCaptureBug()) {

					File out = PhotoHelper.CreateMelrerioDIR();
					out = new File(out, PhotoHelper.GetRandomImageName());
					ImageCaptureBugPath = out.getAbsolutePath();
					PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
				}
				startActivityForResult(PhotoHelper.pictureActionIntent, 100);
			} else if (photoOptions == 2) {
				// Option 2 always ends in this branch. Allowing multiple picks means a gallery may
				// return several images as ClipData instead of a single Uri.
				PhotoHelper.pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				PhotoHelper.pictureActionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
				startActivityForResult(PhotoHelper.pictureActionIntent, 200);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes are handled by ImageSelecting; other results are ignored.
		if ((requestCode == 200) || (requestCode == 100))
			ImageSelecting(data, requestCode);
	}

	/**
	 * Turns a camera or gallery result into photo models: each is decoded, encoded to a string for
	 * upload, given a random FileName, queued in photoList and given a preview task, then one
	 * upload task posts the queue.
	 */
	@SuppressLint("NewApi") public void ImageSelecting(Intent data, int type) {
		// Orientation stays fixed until an upload callback, the error path below or onDestroy
		// unlocks it.
		lockScreenOrientation();
		try {
			// Without the capture flag, a camera result is read from the returned intent in the
			// same way as a gallery pick.
			if (type == 100 && PhotoHelper.hasImageCaptureBug()) {
				if (ImageCaptureBugPath != "") {
					String filePathimage = ImageCaptureBugPath;
					Bitmap b = PhotoHelper.decodeFile(filePathimage, 1000, 1000);

					ChatPhotoModel photo = new ChatPhotoModel();
					photo.FileName = UUID.randomUUID().toString();
					photo.Photo = PhotoHelper.BitMapToString(b);
					photo.PhotoFilePath = filePathimage;
					photoList.add(photo);
					new SetTumbnailForPhotoAsyncTask().execute(photo);

					new PostPhotoAsyncTask().execute("");
				} else {
					Toast.makeText(this, "Sorry!!! We have problem with the image that you capture.", Toast.LENGTH_LONG).show();
				}
			} else {
				System.out.println("Data" + data.getDataString());
				// Multiple picks arrive as ClipData. Each item is queried for its file path, and
				// an empty path is replaced by a temporary copy of the image.
				if (data.getClipData() != null) {
					ClipData clipData = data.getClipData();

					for (int i = 0; i < clipData.getItemCount(); i++) {
						System.out.println("Direknto " + clipData.getItemAt(i).getUri());

						Cursor cursor = getContentResolver().query(clipData.getItemAt(i).getUri(), new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
						// Cleared for each item, so the preview loop below only starts tasks for
						// that item's photos.
						newPhotoList.clear();
						try {
						for (int j = 0; j < cursor.getCount(); j++) {
							cursor.moveToPosition(j);
							int dataColumnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA);
							String filePath = cursor.getString(dataColumnIndex);
							ChatPhotoModel photo = new ChatPhotoModel();
							photo.PhotoUri = clipData.getItemAt(i).getUri();
							if (TextUtils.isEmpty(filePath)) {
								filePath = PhotoHelper.SaveToTempImage(clipData.getItemAt(i).getUri(), globApp);
								photo.PhotoUri = null;
								// With a temporary copy the Uri is cleared, so the preview task
								// decodes the copied file instead.
								photo.PhotoFilePath = filePath;
							}
							System.out.println("Od kursor " + filePath);
							Bitmap b;
							b = PhotoHelper.decodeFile(filePath, 1000, 1000);

							photo.FileName = UUID.randomUUID().toString();
							photo.Photo = PhotoHelper.BitMapToString(b);
							photoList.add(photo);
							newPhotoList.add(photo);
						}
						} finally {
							cursor.close();
						}

						for (ChatPhotoModel chatPhotoModel : newPhotoList) {
							new SetTumbnailForPhotoAsyncTask().execute(chatPhotoModel);
						}

					}

					// A single upload task after the loop posts the photos from every item
					// together.
					new PostPhotoAsyncTask().execute("");
				} else if (data.getData() != null) {
					PhotoHelper.uri = data.getData();
					Cursor cursor;
					cursor = getContentResolver().query(PhotoHelper.uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
					// A single pick reads the first row's only column, the file path.
					cursor.moveToFirst();

					String filePathimage = cursor.getString(0);
					ChatPhotoModel photo = new ChatPhotoModel();
					if (TextUtils.isEmpty(filePathimage)) {
						filePathimage = PhotoHelper.SaveToTempImage(data.getData(), globApp);
						// Clearing the shared Uri makes the photo fall back to its temporary file
						// for the preview.
						PhotoHelper.uri = null;
						photo.PhotoFilePath = filePathimage;
					}
					Bitmap b = PhotoHelper.decodeFile(filePathimage, 1000, 1000);
					photo.FileName = UUID.randomUUID().toString();
					photo.Photo = PhotoHelper.BitMapToString(b);
					photo.PhotoUri = PhotoHelper.uri;
					photoList.add(photo);
					cursor.close();
					new SetTumbnailForPhotoAsyncTask().execute(photo);
					new PostPhotoAsyncTask().execute("");
				}
			}
		} catch (Exception e) {
			// Unlocks here because a failure before the upload task starts means no upload
			// callback will do it.
			Log.e("onActivityResult", "" + e);
			unlockScreenOrientation();
		}
	}

	/**
	 * Makes a preview for one photo in the background: from the Uri through PhotoHelper's
	 * thumbnail, otherwise by decoding the file path. On the UI thread it adds a faded preview
	 * with its progress and close controls hidden.
	 */
	private class SetTumbnailForPhotoAsyncTask extends AsyncTask<ChatPhotoModel, Void, Bitmap> {
		private FileUploadModel model;

		@Override
		protected Bitmap doInBackground(ChatPhotoModel... params) {
			ChatPhotoModel photo = params[0];
			model = new FileUploadModel();
			model.FileName = photo.FileName;

			model.PhotoIndex = 0;
			Bitmap tumbnailBitmap;
			if (photo.PhotoUri != null) {
				model.PhotoUri = photo.PhotoUri;
				model = PhotoHelper.getImageTumbnail(model, globApp);
			}
			if (model.PhotoUri != null) {
				tumbnailBitmap = PhotoHelper.getTumbnailBitmap(model.TumbnailUri);
			} else {
				try {

					tumbnailBitmap = PhotoHelper.decodeFile(photo.PhotoFilePath, 1000, 1000);
				} catch (IOException e) {
					e.printStackTrace();
					tumbnailBitmap = null;
				}
			}

			return tumbnailBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			View chatPhotoView = getLayoutInflater().inflate(R.layout.listitem_chat_postimageitem, null);
			ImageView chatimgtumb = (ImageView) chatPhotoView.findViewById(R.id.chatimgtumb);
			ImageButton chatuploadbtnclose = (ImageButton) chatPhotoView.findViewById(R.id.chatuploadbtnclose);
			ProgressBar chatimguploadchooserprogress = (ProgressBar) chatPhotoView.findViewById(R.id.chatimguploadchooserprogress);

			chatimguploadchooserprogress.setVisibility(View.GONE);
			chatuploadbtnclose.setVisibility(View.GONE);

			// ImageView.setAlpha(int) takes 0 to 255, so 100 shows the preview at about 40 percent
			// opacity while it uploads.
			chatimgtumb.setAlpha(100);
			if (result != null) {
				chatimgtumb.setImageBitmap(result);
			}

			chatuploadbtnclose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					View parent = (View) v.getParent();
					parent.setVisibility(View.GONE);
				}
			});

			// SetupPhotos finds this preview through the same "TumbImg_" tag plus the FileName and
			// replaces it with the uploaded image.
			chatPhotoView.setTag("TumbImg_" + model.FileName);
			chatPostImagesLayout.addView(chatPhotoView);

		}

	}

	/**
	 * Runs on a background thread. Each pending photo is sent in its own asynchronous call, with
	 * the payload "<encoded image>,<FileName>.jpg;". The pending photos are taken from photoList
	 * on the UI thread when the task starts, and photoList is cleared at that point.
	 */
	private class PostPhotoAsyncTask extends AsyncTask<String, Void, String> {
		private ArrayList<ChatPhotoModel> pendingPhotos;

		@Override
		protected void onPreExecute() {
			pendingPhotos = new ArrayList<ChatPhotoModel>(photoList);
			photoList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			for (int i = 0; i < pendingPhotos.size(); i++) {
				String photos = pendingPhotos.get(i).Photo + "," + pendingPhotos.get(i).FileName + ".jpg" + ";";
				ServiceCalls sc = RestAPIFactory.getRestService();

				PostChatPhoto ops = new PostChatPhoto();
				ops.photos = photos;
				ops.ticket = globApp.getTicket().toString();

				// Every photo uploaded gives one callback. Confirmed files replace their previews
				// and join chatpostuploadlist, and the first callback to finish unlocks
				// orientation.
				sc.PostUploadPhotoToso(ops, new Callback<ArrayList<UploadFile>>() {

					public void success(ArrayList<UploadFile> rez, Response response) {
						if (rez != null) {
							SetupPhotos(rez);
							if (chatpostuploadlist != null) {
								chatpostuploadlist.addAll(rez);
							}
						}
						unlockScreenOrientation();
					}

					public void failure(RetrofitError error) {
						System.out.println("Si ebame majkata " + error.getMessage());
						unlockScreenOrientation();
					}
				});
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	/**
	 * Replaces each placeholder with the preview of the uploaded file. The tag is rebuilt by
	 * cutting the server FileName at the first place its FileExtension occurs. The image is loaded
	 * from the URL Helper.getPicture builds from NewFileName.
	 */
	private void SetupPhotos(ArrayList<UploadFile> files) {

		View chatPhotoView;

		for (int i = 0; i < files.size(); i++) {
			View vw = chatPostImagesLayout.findViewWithTag("TumbImg_" + files.get(i).FileName.substring(0, files.get(i).FileName.indexOf(files.get(i).FileExtension)));
			chatPostImagesLayout.removeView(vw);

			chatPhotoView = getLayoutInflater().inflate(R.layout.listitem_chat_postimageitem, null);

			ViewHolder holder = new ViewHolder();

			holder.chatimgtumb = (ImageView) chatPhotoView.findViewById(R.id.chatimgtumb);
			holder.chatuploadbtnclose = (ImageButton) chatPhotoView.findViewById(R.id.chatuploadbtnclose);
			holder.chatimguploadchooserprogress = (ProgressBar) chatPhotoView.findViewById(R.id.chatimguploadchooserprogress);

			// The close button carries NewFileName so its click can find the matching entries in
			// chatpostuploadlist.
			holder.chatuploadbtnclose.setTag(files.get(i).NewFileName);

			holder.chatimguploadchooserprogress.setVisibility(View.VISIBLE);

			holder.chatuploadbtnclose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closing a preview removes its entries from the upload list and hides the
					// view, so the file is left out of the attachments.
					View parent = (View) v.getParent();
					String fileName = (String) v.getTag();

					for (int i = 0; i < chatpostuploadlist.size(); i++) {
						if (chatpostuploadlist.get(i).NewFileName.equals(fileName)) {
							chatpostuploadlist.remove(i);
							System.out.println("Izbrisano " + Integer.toString(i));
						}
					}
					parent.setVisibility(View.GONE);
				}
			});
			holder.chatimgtumb.setTag("object" + i);
			String image = Helper.getPicture(7, files.get(i).NewFileName, 3);
			ImageLoader mImageLoader = ImageLoader.getInstance();
			mImageLoader.displayImage(image, holder.chatimgtumb, Helper.getDisplayImageOptions(7));
			holder.chatimguploadchooserprogress.setVisibility(View.GONE);

			chatPostImagesLayout.addView(chatPhotoView);

		}
	}

	/**
	 * Groups the three views of one preview while it is being set up; holders are not stored or
	 * reused.
	 */
	static class ViewHolder {
		ImageView chatimgtumb;
		ProgressBar chatimguploadchooserprogress;
		ImageButton chatuploadbtnclose;
	}

	/**
	 * Pins the screen to its current orientation: portrait stays portrait, any other value becomes
	 * landscape.
	 */
	private void lockScreenOrientation() {
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Hands rotation back to the sensor whatever orientation the manifest or earlier code asked
	 * for.
	 */
	private void unlockScreenOrientation() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onDestroy() {
		// Unlocks on destroy in case the screen closes while an upload is still running.
		super.onDestroy();
		unlockScreenOrientation();
	}

}

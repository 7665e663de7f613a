/*
 * Renders one conversation as list rows, choosing one of two layouts per message by comparing its
 * SenderUserId with the id given to setLoggedUser. Each row shows the sender picture, the HTML
 * message text, the time and the attachments. The HTML links are rewritten by setTextViewHTML and
 * makeLinkClickable into MelrerioClickableSpan. Attachments are laid out by count: none, a single
 * inline picture or document card, or several, which SetupAttachments spreads over a picture strip
 * and a document list. Picture taps go through MessageOnClickListener to GalleryActivity, and
 * document cards offer a preview in a custom tab and a download through DownloadManager. Link
 * taps, previews and own-message document colours all use the MainActivity stored by
 * setLoggedUser, so it has to be called before such rows are shown or tapped.
 */
package com.melrerio.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.MessagesWrapperPublic;

import java.util.ArrayList;
import java.util.List;

public class MessageConversationAdapter extends ArrayAdapter<MessagesWrapperPublic>{

	private Context _context;
	public ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * Null until setLoggedUser runs; span taps, document previews and the white document text in
	 * own messages all dereference it.
	 */
	private MainActivity activity;
	/**
	 * Compared with each message's SenderUserId to pick the row layout; it stays 0 until
	 * setLoggedUser is called.
	 */
	private int LoggedUser;

	/**
	 * Stores the viewer's id and activity, then notifyDataSetChanged makes every visible row
	 * rebind, so rows built with the old id switch to the right layout.
	 */
	public void setLoggedUser(int loggedUserId, MainActivity act)
	{
		LoggedUser = loggedUserId;
		activity = act;
		notifyDataSetChanged();
	}

	public MessageConversationAdapter(Context context) {
		// getView inflates its own layouts and never asks ArrayAdapter for a view, so the resource
		// id given to super here is not what rows use.
		super(context, R.layout.listitem_messageowner, new ArrayList<MessagesWrapperPublic>());
		mImageLoader  = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);
		_context = context;
	}

	public MessageConversationAdapter(Context context, List<MessagesWrapperPublic> messages) {		
		super(context, R.layout.listitem_messageowner, messages);
		mImageLoader  = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(context);	
		_context = context;
	}
	
	/**
	 * outputView is never reused: each call inflates a new row from the layout that fits the
	 * sender. This means a row of the other layout is never bound through the wrong set of holder
	 * fields.
	 */
	@Override
    public View getView(int position, View outputView, ViewGroup parent) {	
		
		
		final MessagesWrapperPublic item = getItem(position);		
		View itemView = null;
		 ViewHolder holder = new ViewHolder();
		
		// Messages from anyone other than the logged user take this branch, and the else branch
		// handles the user's own messages. Only that branch's holder fields are filled, and the
		// other set stays null.
		if(LoggedUser != item.SenderUserId)
		{			
			itemView = mInflater.inflate(R.layout.listitem_messageowner, parent, false);
			holder.chatProfile = (ImageView)itemView.findViewById(R.id.chatProfile);
			holder.chatText = (TextView) itemView.findViewById(R.id.chatText);
			holder.chatwindowimage = (ImageView)itemView.findViewById(R.id.chatwindowimage);
			holder.chatTime = (TextView)itemView.findViewById(R.id.chatTime);			
			holder.hsv = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView1);
			holder.chatMessageProgress = (ProgressBar)itemView.findViewById(R.id.chatMessageProgress);
			holder.chatPostImagesList = (LinearLayout)itemView.findViewById(R.id.chatPostImagesList);
			holder.chatPostFileslist = (LinearLayout)itemView.findViewById(R.id.chatPostFileslist);
		}
		else
		{			
			itemView = mInflater.inflate(R.layout.listitem_messageconnection, parent, false);
			holder.chatProfile2 = (ImageView)itemView.findViewById(R.id.chatProfile2);
			holder.chatText2 = (TextView) itemView.findViewById(R.id.chatText2);
			holder.chatwindowimage2 = (ImageView)itemView.findViewById(R.id.chatwindowimage2);
			holder.hsv = (HorizontalScrollView) itemView.findViewById(R.id.horizontalScrollView2);
			holder.chatTime2 = (TextView)itemView.findViewById(R.id.chatTime2);		
			holder.chatPostImagesList2 = (LinearLayout)itemView.findViewById(R.id.chatPostImagesList2);
			holder.chatPostFileslist2 = (LinearLayout)itemView.findViewById(R.id.chatPostFileslist2);
		}
		itemView.setTag(holder);

		// Formatted once here because both branches show the same time string.
		String time = Helper.getFormattedChatTime(item.DateCreatedLong);
			
		 if(LoggedUser != item.SenderUserId)
		 {			
			mImageLoader.displayImage(
					Helper.getPicture(item.SenderType, item.SenderPicture, 1),
					holder.chatProfile, Helper.getDisplayImageOptions(item.SenderType));
			
			// MessageContents must be non-null; an empty string hides the text view, as for a
			// message that only carries files.
			if (item.MessageContents.length() > 0) {
				// setColor is false, so link spans keep the text view's colour and only lose their
				// underline; the own-message branch uses parseStringNoColor instead.
				setTextViewHTML(holder.chatText, Helper.parseString(item.MessageContents, true,true,false, null), false);
				holder.chatText.setVisibility(View.VISIBLE);
			}
			else holder.chatText.setVisibility(View.GONE);
			
			// The layout depends on the attachment count. With 0, every attachment container is
			// cleared and hidden; with 1, the file is shown inline; with more, the horizontal
			// strip and SetupAttachments are used.
			if (item.FileAttachments.size() == 0)
			{
				holder.chatPostImagesList.removeAllViews();
				holder.chatPostImagesList.setVisibility(View.GONE);
				holder.chatPostFileslist.removeAllViews();
				holder.chatPostFileslist.setVisibility(View.GONE);
				holder.hsv.setVisibility(View.GONE);
				holder.chatwindowimage.setVisibility(View.GONE);
			}
			else if (item.FileAttachments.size() == 1)
			{
				// The file list is shown by default and hidden again just below when the single
				// attachment is a picture.
				holder.chatwindowimage.setVisibility(View.VISIBLE);
				holder.hsv.setVisibility(View.GONE);
				holder.chatPostImagesList.setVisibility(View.GONE);
				holder.chatPostImagesList.removeAllViews();
				holder.chatPostFileslist.removeAllViews();
				holder.chatPostFileslist.setVisibility(View.VISIBLE);
				if (item.FileAttachments.get(0).IsPicture)
				{
					holder.chatPostFileslist.setVisibility(View.GONE);
					// The thumbnail uses getPicture with last argument 3, while the tap handler
					// passes the same file name with last argument 5 to the gallery.
					mImageLoader.displayImage(Helper.getPicture(7, item.FileAttachments.get(0).NewFileName, 3),
							holder.chatwindowimage, Helper.getDisplayImageOptions(7));	
					holder.chatwindowimage.setOnClickListener(new MessageOnClickListener(1, Helper.getPicture(7, item.FileAttachments.get(0).NewFileName, 5)));
				}
				else
				{
					holder.chatwindowimage.setVisibility(View.GONE);
					// Same card as the per-document cards in SetupAttachments, but always for
					// attachment 0.
					View chatFileView = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null, false);
					DocumentsHolder fileholder = new DocumentsHolder();
					fileholder.btnChatDownloadDocument = (Button) chatFileView.findViewById(R.id.btnChatDownloadDocument);
					fileholder.btnChatPreviewDocument = (Button) chatFileView.findViewById(R.id.btnChatPreviewDocument);
					fileholder.docImage = (ImageView) chatFileView.findViewById(R.id.docImage);						
					fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);
					fileholder.docName.setText(item.FileAttachments.get(0).FileName);
					// Every dot is removed, not only the leading one: ".pdf" becomes "pdf" and
					// ".tar.gz" becomes "targz" before the icon lookup.
					fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(), item.FileAttachments.get(0).FileExtension.replace(".", "")));					
					fileholder.docImage.setTag("opendocument/");
										
					fileholder.btnChatPreviewDocument.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							// The preview address is the viewer prefix plus the stored
							// NewFileName; it opens in a custom tab from activity, so
							// setLoggedUser must already have run.
							String url = "https://docs.google.com/viewer?url=https://files.example/file-sharing/" + item.FileAttachments.get(0).NewFileName + "&embedded=true;";
							CustomTabActivityHelper.openCustomTab(activity, url);
						}
					});
					
					
					fileholder.btnChatDownloadDocument.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							// Reads item when tapped, so the file is the one the row was bound to
							// when this listener was created.
							String url = "https://files.example/file-sharing/" + item.FileAttachments.get(0).NewFileName;
							
						    // The request is enqueued with DownloadManager defaults, and the toast
						    // shows as soon as it is queued, whatever the download's later
						    // outcome.
						    DownloadManager downloadmanager = (DownloadManager)getContext()
						            .getSystemService(Context.DOWNLOAD_SERVICE);
						    Uri uri = Uri.parse(url);
						    DownloadManager.Request request = new DownloadManager.Request(uri);
						    downloadmanager.enqueue(request);
						    Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();
						}
					});
					
					
					holder.chatPostFileslist.addView(chatFileView);
				}
				
			}
			else
			{
				// Two or more attachments: both containers and the scroll view are shown, then
				// SetupAttachments rebuilds their contents.
				holder.chatPostImagesList.setVisibility(View.VISIBLE);
				holder.chatPostImagesList.removeAllViews();
				holder.chatPostFileslist.removeAllViews();
				holder.chatPostFileslist.setVisibility(View.VISIBLE);
				holder.hsv.setVisibility(View.VISIBLE);
				
				SetupAttachments(item, holder.chatPostImagesList, holder.chatPostFileslist, parent);
				holder.chatwindowimage.setVisibility(View.GONE);
			}
			holder.chatTime.setText(time);	 
			// Only this layout has a progress bar, and it is always hidden once the message is
			// bound.
			holder.chatMessageProgress.setVisibility(View.GONE);
	     }
	     else
	     {	    	 
	    	 // The user's own message: it mirrors the branch above using the second set of holder
	    	 // fields, with parseStringNoColor for the text.
	    	 mImageLoader.displayImage(
					Helper.getPicture(item.SenderType, item.SenderPicture, 1),
						holder.chatProfile2, Helper.getDisplayImageOptions(item.SenderType));
			
	    	 if (item.MessageContents.length() > 0) 
	    	 {
				setTextViewHTML(holder.chatText2, Helper.parseStringNoColor(item.MessageContents, true,true,false, null), false);
				holder.chatText2.setVisibility(View.VISIBLE);
	    	 }
			else holder.chatText2.setVisibility(View.GONE);
			
			if (item.FileAttachments.size() == 0)
			{
				holder.chatPostImagesList2.removeAllViews();
				holder.chatPostImagesList2.setVisibility(View.GONE);
				holder.chatPostFileslist2.removeAllViews();
				holder.chatPostFileslist2.setVisibility(View.GONE);
				holder.hsv.setVisibility(View.GONE);
				holder.chatwindowimage2.setVisibility(View.GONE);
			}
			else if (item.FileAttachments.size() == 1)
			{
				holder.chatwindowimage2.setVisibility(View.VISIBLE);
				holder.hsv.setVisibility(View.GONE);
				holder.chatPostImagesList2.setVisibility(View.GONE);
				holder.chatPostImagesList2.removeAllViews();
				holder.chatPostFileslist2.removeAllViews();
				holder.chatPostFileslist2.setVisibility(View.VISIBLE);
				if (item.FileAttachments.get(0).IsPicture)
				{
					holder.chatPostFileslist2.setVisibility(View.GONE);
					mImageLoader.displayImage(Helper.getPicture(7, item.FileAttachments.get(0).NewFileName, 3),
							holder.chatwindowimage2, Helper.getDisplayImageOptions(7));
					holder.chatwindowimage2.setOnClickListener(new MessageOnClickListener(1, Helper.getPicture(7, item.FileAttachments.get(0).NewFileName, 5)));
				}
				else
				{
					holder.chatwindowimage2.setVisibility(View.GONE);
					View chatFileView = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null, false);				
					DocumentsHolder fileholder = new DocumentsHolder();
					fileholder.btnChatDownloadDocument = (Button) chatFileView.findViewById(R.id.btnChatDownloadDocument);
					fileholder.btnChatPreviewDocument = (Button) chatFileView.findViewById(R.id.btnChatPreviewDocument);
					fileholder.docImage = (ImageView) chatFileView.findViewById(R.id.docImage);						
					fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);
					fileholder.docName.setText(item.FileAttachments.get(0).FileName);
					// Own-message document names are drawn in white; this needs activity, so it
					// fails if setLoggedUser has not been called.
					fileholder.docName.setTextColor(activity.getResources().getColor(R.color.white));
					fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(), item.FileAttachments.get(0).FileExtension.replace(".", "")));
					fileholder.docImage.setTag("opendocument/");
										
					fileholder.btnChatPreviewDocument.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							String url = "https://docs.google.com/viewer?url=https://files.example/file-sharing/" + item.FileAttachments.get(0).NewFileName + "&embedded=true;";
							CustomTabActivityHelper.openCustomTab(activity, url);
						}
					});

					fileholder.btnChatDownloadDocument.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							String url = "https://files.example/file-sharing/" + item.FileAttachments.get(0).NewFileName;
							
						    DownloadManager downloadmanager = (DownloadManager)getContext()
						            .getSystemService(Context.DOWNLOAD_SERVICE);
						    Uri uri = Uri.parse(url);
						    DownloadManager.Request request = new DownloadManager.Request(uri);
						    downloadmanager.enqueue(request);
						    Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();
						}
					});
					
					holder.chatPostFileslist2.addView(chatFileView);
				}
				
			}
			else
			{
				holder.chatPostImagesList2.setVisibility(View.VISIBLE);
				holder.chatPostImagesList2.removeAllViews();
				holder.chatPostFileslist2.removeAllViews();
				holder.chatPostFileslist2.setVisibility(View.VISIBLE);
				holder.hsv.setVisibility(View.VISIBLE);
				
				SetupAttachments(item, holder.chatPostImagesList2, holder.chatPostFileslist2, parent);
				holder.chatwindowimage2.setVisibility(View.GONE);
			}
			holder.chatTime2.setText(time);
 	     }
		 
		 return itemView;
    }
	
	/**
	 * Fills the picture strip and the document list for messages with several attachments. Both
	 * are cleared first, so after each call they hold exactly item's attachments in list order.
	 * parent is the list view and is used only as the inflate root for photo items.
	 */
	private void SetupAttachments(final MessagesWrapperPublic item, final LinearLayout viewPic, final LinearLayout viewDocs, ViewGroup parent)
	{
		viewPic.removeAllViews();
		viewDocs.removeAllViews();
		
		// Pictures and documents are split into their two containers, but each keeps its relative
		// order from FileAttachments.
		for (int i = 0; i < item.FileAttachments.size(); i++)
		{		
			if (item.FileAttachments.get(i).IsPicture)
			{			
				// Inflated with parent as root, so the item XML's layout attributes are applied,
				// unlike the document cards below.
				View chatPhotoView = mInflater.inflate(R.layout.listitem_chatphotoviewitem, parent, false);
				ImagesHolder imageHolder = new ImagesHolder();
				imageHolder.chatattphoto = (ImageView)chatPhotoView.findViewById(R.id.chatattphoto);
				String image = Helper.getPicture(7, item.FileAttachments.get(i).NewFileName, 3);
				mImageLoader.displayImage(image, imageHolder.chatattphoto, Helper.getDisplayImageOptions(7));
				imageHolder.chatattphoto.setOnClickListener(new MessageOnClickListener(1, Helper.getPicture(7, item.FileAttachments.get(i).NewFileName, 5)));
				
				viewPic.addView(chatPhotoView);				
			}
			else
			{
				// Inflated without a parent, so the layout_ attributes on the XML root are not
				// applied. Photo items get them from parent.
				View chatFileView = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null, false);				
				DocumentsHolder fileholder = new DocumentsHolder();
				fileholder.btnChatDownloadDocument = (Button) chatFileView.findViewById(R.id.btnChatDownloadDocument);
				fileholder.btnChatPreviewDocument = (Button) chatFileView.findViewById(R.id.btnChatPreviewDocument);
				fileholder.docImage = (ImageView) chatFileView.findViewById(R.id.docImage);						
				fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);
				fileholder.docName.setText(item.FileAttachments.get(i).FileName);
				// White names only in the user's own messages, matching the single-document case
				// in getView.
				if (LoggedUser == item.SenderUserId)
					fileholder.docName.setTextColor(activity.getResources().getColor(R.color.white));
				fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(), item.FileAttachments.get(i).FileExtension.replace(".", "")));
				fileholder.docImage.setTag("opendocument/");

				// The anonymous listeners can only capture a final copy, so each card keeps its
				// own index instead of the loop counter.
				final int j = i;
				fileholder.btnChatPreviewDocument.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						String url = "https://docs.google.com/viewer?url=https://files.example/file-sharing/" + item.FileAttachments.get(j).NewFileName + "&embedded=true;";
						CustomTabActivityHelper.openCustomTab(activity, url);
					}
				});

				fileholder.btnChatDownloadDocument.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						// Same download flow as the single-document card: default request, then an
						// immediate toast.
						String url = "https://files.example/file-sharing/" + item.FileAttachments.get(j).NewFileName;
						
					    DownloadManager downloadmanager = (DownloadManager)getContext()
					            .getSystemService(Context.DOWNLOAD_SERVICE);
					    Uri uri = Uri.parse(url);
					    DownloadManager.Request request = new DownloadManager.Request(uri);
					    downloadmanager.enqueue(request);
					    Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();
					}
				});				

				viewDocs.addView(chatFileView);
			}
		}
	}
	
	/**
	 * Parses html and replaces every URLSpan with a MelrerioClickableSpan, so taps go through
	 * its action-tag handling. LinkMovementMethod is required for spans to receive taps.
	 */
	protected void setTextViewHTML(TextView text, String html, boolean setColor)
	{
	    CharSequence sequence = Html.fromHtml(html);
	    SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
	    // Collects every URLSpan over the whole parsed text; with no links the loop does nothing
	    // and the text is set unchanged.
	    URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);   
	    for(URLSpan span : urls) {
	        makeLinkClickable(strBuilder, span, setColor);
	    }
	    
	    text.setText(strBuilder);
	    text.setMovementMethod(LinkMovementMethod.getInstance());       
	}

	protected void makeLinkClickable(SpannableStringBuilder strBuilder, URLSpan span, boolean setColor)
	{
	    // The replacement span reuses the original's start, end and flags so it covers exactly the
	    // same characters.
	    int start = strBuilder.getSpanStart(span);
	    int end = strBuilder.getSpanEnd(span);
	    int flags = strBuilder.getSpanFlags(span);
	    MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor);
	    strBuilder.setSpan(clickable, start, end, flags);
	    // Removing the URLSpan leaves only the custom span on that range to react to a tap.
	    strBuilder.removeSpan(span);
	}
	
	/**
	 * Handles taps on links in message text, using the stored url and whether to tint the link.
	 */
	private class MelrerioClickableSpan extends ClickableSpan 
	{	    
        private String url;
        private boolean setColor;
        
        public MelrerioClickableSpan(String url, boolean setColor) {
            this.url = url;
            this.setColor = setColor;
        }

        @Override
        public void onClick(View tv) {
        	// The part before the first "/" is an action tag; "openlink" carries the link after it
        	String tag = url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url;           
            switch(tag)            { 
            case "openlink": 
            	String modurl = url.substring(url.indexOf("/") + 1);
            	if (!modurl.startsWith("http://") && !modurl.startsWith("https://"))
            			modurl = "http://" + modurl;
            	CustomTabActivityHelper.openCustomTab(activity, modurl);
            	break; 
            default: 
                // Any other tag opens only a url that is itself an http or https address; for
                // example "mention/5" starts with neither and the tap does nothing.
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
	    	        CustomTabActivityHelper.openCustomTab(activity, url);
                }
                break;
            }
        }
        
        @Override
        public void updateDrawState(TextPaint ds) 
        {
            // The underline is always removed; the light blue colour is applied only when setColor
            // is true, and it reads resources through activity.
            ds.setUnderlineText(false);

            if (setColor)
            	ds.setColor(activity.getResources().getColor(R.color.light_blue));
        }
    }
	
	
	  /**
	   * Used only while one document card is being built; it is not stored as a view tag.
	   */
	  private class DocumentsHolder
	  {
		    public TextView docName;
		    public Button btnChatPreviewDocument;
		    public Button btnChatDownloadDocument;
		    public ImageView docImage;      
	  }

	/**
	 * One holder serves both layouts: the plain fields belong to other users' messages and the
	 * fields ending in 2 to the user's own. hsv is shared because each layout has exactly one
	 * strip.
	 */
	private class ViewHolder {
		public ImageView chatProfile;
		public TextView chatTime;
		public LinearLayout chatPostImagesList;
		public LinearLayout chatPostFileslist;
		public ProgressBar chatMessageProgress;
		public TextView chatText;
		public ImageView chatwindowimage;		
		public HorizontalScrollView hsv;
		
		public ImageView chatProfile2;
		public TextView chatTime2;
		public LinearLayout chatPostImagesList2;
		public LinearLayout chatPostFileslist2;
		public TextView chatText2;
		public ImageView chatwindowimage2;		
	}
	
	private class ImagesHolder
	{
		public ImageView chatattphoto;
	}
	
	private class MessageOnClickListener implements View.OnClickListener
	{
		/**
		 * Only action 1 is handled; any other value makes the tap do nothing.
		 */
		private int actionType = 0;
		private String actionData = "";
		
		public MessageOnClickListener(int actionType, String actionData)
		{
			this.actionType = actionType;
			this.actionData = actionData;			
		}
		
		@Override
		public void onClick(View v) 
		{
			// Action 1 opens the image in the gallery
			if (actionType == 1)
			{
				// Casts _context to MainActivity, so the adapter must be built with a MainActivity
				// context or a picture tap throws ClassCastException.
				Intent intentPhoto = new Intent((MainActivity) _context, GalleryActivity.class);                        
                intentPhoto.putExtra("hasData", false);
                intentPhoto.putExtra("position", 0);                        
                // The gallery gets a one-item array with this image at position 0 and hasData
                // false.
                String[] image = {actionData};
                intentPhoto.putExtra("images", image);
                ((MainActivity) _context).startActivity(intentPhoto);
			}
		}
		
	}

}

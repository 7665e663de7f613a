/*
 * Binds wall posts shown inside a grouped wall row, turning each WallListItem into a row with
 * sender header, post text, a like/share/comment widget and attached photos and documents. getView
 * reuses rows through ViewHolder, fills the header, maps the post type to the widget's object ids,
 * then parses the PostRichMedia JSON into up to five photo slots and a list of document views.
 * HTML text is rendered by setTextViewHTML, which swaps every link for a MelrerioClickableSpan
 * that acts on the part of the href before the first slash. setSolApp has to run before the first
 * getView, because getView, the spans and notifyDataSetChanged use the application, activity and
 * outer adapter that only it sets. The postRichMedia field is shared state: getView writes it for
 * the row being bound, and each span copies it when created.
 */
package com.melrerio.adapters;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallOnClickListener;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.WallListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Items come from the ArrayAdapter base, and every row is inflated from the grouped-post layout;
 * widget counter changes are pushed back to the outer WallListAdapter so both lists redraw.
 */
public class WallGroupPostListAdapter extends ArrayAdapter<WallListItem> {
    private MainActivity activity;
    private WallListAdapter wallListAdapter;
    private MelrerioApplication globApp= null;
    /**
     * Set only by the first constructor, so the list-based constructor leaves it at 0; it goes
     * into the action button tag instead of the row's own position.
     */
    private int  parentPosition;
    /**
     * Written in getView before any HTML is set, so a span built during that bind copies the rich
     * media JSON of the same row.
     */
    private String postRichMedia="";
    /**
     * Shared image loader singleton; getView compares cached URIs before calling it, to skip
     * reloading the same picture into a recycled view.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Used for the document views; row layouts are inflated with a fresh LayoutInflater from
     * getContext() instead.
     */
    private LayoutInflater mInflater;
    /**
     * Starts with an empty backing list, so items must be added through the ArrayAdapter add
     * methods before rows appear.
     */
    public WallGroupPostListAdapter(Context context, int parentPosition) {
        super(context, R.layout.listitem_wall_grouppostlist, new ArrayList<WallListItem>());
        this.parentPosition=parentPosition;
        mInflater=LayoutInflater.from(context);
    }
    /**
     * ArrayAdapter works directly on the supplied list, so changes to it show after
     * notifyDataSetChanged; parentPosition stays 0 on this path.
     */
    public WallGroupPostListAdapter(Context context, List<WallListItem> wallListItem) {
        super(context, R.layout.listitem_wall_grouppostlist, wallListItem);
        mInflater=LayoutInflater.from(context);
    }

    /**
     * Must be called before the first getView: getView dereferences globApp and activity, and
     * notifyDataSetChanged calls wallListAdapter, so a missing call ends in a
     * NullPointerException.
     */
    public void setSolApp(MelrerioApplication sapp, MainActivity activity, WallListAdapter wallListAdapter) {
        globApp = sapp;
        this.activity=activity;
        this.wallListAdapter=wallListAdapter;
    }

    /**
     * Builds or reuses the row view, then writes every view in it from the item, because a
     * recycled row still shows the previous item's text, visibility and images.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WallGroupPostListAdapter.ViewHolder holder;
        WallListItem item =getItem(position);
        // Rows of type 18 skip the whole header and widget block below and get only the rich media
        // handling.
        int type=getItemViewType(position);
        // First use of this row: inflate once, look up each child once and keep them in the holder
        // stored as the view tag.
        if(convertView==null) {
            holder = new WallGroupPostListAdapter.ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_wall_grouppostlist, parent, false);
            holder.cflw=(CflWidget)convertView.findViewById(R.id.cflWidgetWallG);
            holder.txtSender = (TextView) convertView.findViewById(R.id.txtSenderG);
            holder.txtDescription = (TextView)convertView.findViewById(R.id.txtContentG);
            holder.txtActivity = (TextView)convertView.findViewById(R.id.txtActivityG);
            holder.imgProfile = (CircularImageView)convertView.findViewById(R.id.imgSenderG);
            holder.txtDate =(TextView)convertView.findViewById(R.id.txtDateG);
            holder.btnPostActions=(Button)convertView.findViewById(R.id.btnPostActionsG);
            holder.rlvTop =(RelativeLayout) convertView.findViewById(R.id.rlvTop);
            holder.llvBtn =(LinearLayout) convertView.findViewById(R.id.llvBtn);
            holder.hsvSgst = (ObservableHorizontalScrollView)convertView.findViewById(R.id.hsvRichPhotos);
            holder.rlvContentRM=(RelativeLayout)convertView.findViewById(R.id.rlvRichPhotosElement);
            holder.llContentRM=(LinearLayout)convertView.findViewById(R.id.llRichDocElement);
            // The five photo slots in the horizontal scroller, in index order; that index is the
            // number put after openrichmediaimg/ and later sent to the gallery as its start
            // position.
            List<RichMediaItemPhoto> richMediaPhoto =  new ArrayList<>();
            richMediaPhoto.add(new RichMediaItemPhoto((RelativeLayout)holder.hsvSgst.findViewById(R.id.rlvPhoto1), (ImageView)holder.hsvSgst.findViewById(R.id.imgPhoto1)));
            richMediaPhoto.add(new RichMediaItemPhoto((RelativeLayout)holder.hsvSgst.findViewById(R.id.rlvPhoto2), (ImageView)holder.hsvSgst.findViewById(R.id.imgPhoto2)));
            richMediaPhoto.add(new RichMediaItemPhoto((RelativeLayout)holder.hsvSgst.findViewById(R.id.rlvPhoto3), (ImageView)holder.hsvSgst.findViewById(R.id.imgPhoto3)));
            richMediaPhoto.add(new RichMediaItemPhoto((RelativeLayout)holder.hsvSgst.findViewById(R.id.rlvPhoto4), (ImageView)holder.hsvSgst.findViewById(R.id.imgPhoto4)));
            richMediaPhoto.add(new RichMediaItemPhoto((RelativeLayout)holder.hsvSgst.findViewById(R.id.rlvPhoto5), (ImageView)holder.hsvSgst.findViewById(R.id.imgPhoto5)));
            holder.richMediaPictures = richMediaPhoto;
            convertView.setTag(holder);
        }
        else{
            // A recycled row carries the last bound views and cached URIs, which is why each
            // branch below sets visibility and listeners explicitly.
            holder=(WallGroupPostListAdapter.ViewHolder)convertView.getTag();
        }
        // A new listener per bind, so clicks act on this item and not on whatever the recycled row
        // showed before.
        WallOnClickListener listener = new WallOnClickListener(getContext(), activity, item, wallListAdapter);
        // Must come before setTextViewHTML and setTextViewCheckIn, since spans created in those
        // calls copy this field in their field initializer.
        postRichMedia = item.PostRichMedia;
        // A check-in is a non-shared post of type 1, 3 or 4 that carries some location data
        boolean isCheckInPost = (item.IsShare==null||!item.IsShare) && (item.IdTypeOfPost==1 || item.IdTypeOfPost==3 || item.IdTypeOfPost==4) && (item.IdLocations!=null || (item.PhotoLocationsDescription!=null&&!item.PhotoLocationsDescription.isEmpty())|| (item.PhotoLocationsCityName!=null&&!item.PhotoLocationsCityName.isEmpty())|| (item.PhotoLocationsCountryName!=null&&!item.PhotoLocationsCountryName.isEmpty()));
        if(type!=18&&item.IdPost!=null) {
            // The cached last URI lets a recycled row showing the same sender skip a second
            // displayImage call.
            String path = Helper.getPicture(item.PostSenderType, item.PostSenderPicture, 1);
            if(!path.equals(holder.imgProfileLastUri)) {
                mImageLoader.displayImage(path,holder.imgProfile,Helper.getDisplayImageOptions(item.PostSenderType, false));
                holder.imgProfileLastUri=path;
            }
            holder.imgProfile.setOnClickListener(listener);

            if (isCheckInPost) {
                // When the shared object guid equals the object guid the post is the sender's own
                // check-in: the sender line becomes the full check-in sentence of up to five
                // lines, its links handle clicks, so the row listener is removed and the activity
                // line is hidden.
                if (item.SharedObjectGuid.equals(item.IdObjectGuid)) {
                    setTextViewCheckIn(item, holder.txtSender);
                    holder.txtSender.setMaxLines(5);
                    holder.txtSender.setOnClickListener(null);
                    holder.txtActivity.setVisibility(View.GONE);
                }
                else
                {
                    // A shared check-in keeps the one-line sender name and puts the check-in share
                    // header in the activity line.
                    holder.txtSender.setText(Html.fromHtml(item.PostSender));
                    holder.txtSender.setMaxLines(1);
                    holder.txtSender.setOnClickListener(listener);
                    holder.txtActivity.setVisibility(View.VISIBLE);
                    setTextViewHTML(holder.txtActivity, Helper.renderCheckInShareHeader(item),true);
                }
            }
            else
            {
                // Ordinary posts: one-line sender name that opens through the listener, plus the
                // share header, whose links get the colored style.
                holder.txtSender.setText(Html.fromHtml(item.PostSender));
                holder.txtSender.setMaxLines(1);
                holder.txtSender.setOnClickListener(listener);
                holder.txtActivity.setVisibility(View.VISIBLE);
                setTextViewHTML(holder.txtActivity, Helper.renderShareHeader(item),true);
            }
            // Visibility text and date text are computed only once per item and cached on it, so
            // later binds reuse the same date string instead of computing it again.
            if (item.VisibilityText == null) {
                item.VisibilityText = Helper.getVisibility(item.IdTypeOfVisibility, item.IdCompany, item.IdProduct, item.EventsWall, item.CommunityWall);
                item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
            }
            holder.txtDate.setText(item.DateCreatedDescription + " - " + item.VisibilityText);
            // Content is passed through Helper.parseString with the item's tags before rendering;
            // empty or null content hides the text view so a recycled row shows no old text.
            if (item.PostContents != null && item.PostContents.length() > 0) {
                String txtContent = Helper.parseString(item.PostContents,true,true,true, item.ListOfTags);
                setTextViewHTML(holder.txtDescription, txtContent,false);
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
            // The action menu tag holds the parent row position, so the listener acts on the group
            // row and not on this inner row.
            holder.btnPostActions.setTag("openActionMenu/"+parentPosition);
            holder.btnPostActions.setOnClickListener(listener);
            // Only post types below 60 get the preview tags and the like/share/comment widget; all
            // others hide the widget.
            if(item.IdTypeOfPost<60) {
                if(holder.rlvTop!=null)
                {
                    // The header, button bar and date each carry postPreview/ with this inner
                    // position, so taps on them go to the listener's preview handling.
                    holder.rlvTop.setTag("postPreview/" + position);
                    holder.rlvTop.setOnClickListener(listener);
                }
                if (holder.llvBtn != null) {
                    holder.llvBtn.setTag("postPreview/" + position);
                    holder.llvBtn.setOnClickListener(listener);
                }
                if (holder.txtDate != null) {
                    holder.txtDate.setTag("postPreview/" + position);
                    holder.txtDate.setOnClickListener(listener);
                }
                // The widget data starts with the post id and the item's comment object type; the
                // type branches below replace object type and ids for posts that stand for another
                // object.
                CflDto cflData = new CflDto(item.IdPost,null, item.CommentObjectType, globApp.getTicket().toString(), item.LikeState, null, null, item.CountLikes, item.ShareCount, item.CountComments, item.SharedObjectGuid);
                cflData.typeOfPost = item.IdTypeOfPost;
                holder.cflw.setSolApp(globApp);
                holder.cflw.setWgtData(cflData);
                holder.cflw.setBtnLikeCountWid(item.CountLikes, true);
                holder.cflw.setBtnLikeWidState(item.LikeState, true);
                holder.cflw.setBtnShareCounterWid(item.ShareCount, true);
                holder.cflw.setBtnShareWid_Visibility(true);
                holder.cflw.setBtnCommentWid_Visibility(true);
                holder.cflw.setBtnCommentCountWid(item.CountComments, true);
                // Callbacks update the item's counters locally and redraw; for example LikeState
                // true with CountLikes 5 becomes false with 4, and doShare(1) on ShareCount 2
                // gives 3.
                holder.cflw.setCallBacks(new iCFLCallback() {
                    @Override
                    public void doLike() {
                        if (item.LikeState) {
                            item.CountLikes = item.CountLikes - 1;
                        } else {
                            item.CountLikes = item.CountLikes + 1;
                        }
                        item.LikeState = !item.LikeState;
                        // Calls the override below, which also redraws the outer wall list.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void doShare(int shares) {
                        item.ShareCount = item.ShareCount + shares;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void doComment(int comments) {
                        item.CountComments = item.CountComments + comments;
                        notifyDataSetChanged();
                    }
                });
                holder.cflw.setVisibility(View.VISIBLE);
                // Types 7, 3, 9, 10, 12, 14 and 15 point the widget at the linked object only when
                // the post is not a share; shared posts keep the post id and type set when cflData
                // was built.
                if (item.IdTypeOfPost == 7) {
                    if (item.IsShare == null || !item.IsShare) {
                        cflData.objectType = EnumObjectTypes.documents.getValue();
                        cflData.idObjectGuid = item.PostIdDocuments;
                        cflData.idObjectInt = -1;
                    }
                    // The document address goes into Note for type 7 whether or not the post is
                    // shared.
                    cflData.Note = item.DocumentsUrl;
                } else if (item.IdTypeOfPost == 3) {
                    if(item.IsShare==null||!item.IsShare) {
                        cflData.objectType= EnumObjectTypes.photos.getValue();
                        cflData.idObjectGuid= item.PostIdPhotos;
                        cflData.idObjectInt=-1;
                    }
                } else if (item.IdTypeOfPost == 9) {
                    if(item.IsShare==null||!item.IsShare) {
                        cflData.objectType= EnumObjectTypes.questions.getValue();
                        cflData.idObjectGuid= item.PollGuid;
                        cflData.idObjectInt=-1;
                    }
                }else if (item.IdTypeOfPost == 10){
                    if(item.IsShare==null||!item.IsShare) {
                        cflData.objectType= EnumObjectTypes.blog.getValue();
                        cflData.idObjectGuid= item.IdBlog;
                        cflData.idObjectInt=-1;
                    }
                }else if (item.IdTypeOfPost==12){
                    if(item.IsShare==null||!item.IsShare) {
                        cflData.objectType = EnumObjectTypes.jobs.getValue();
                        cflData.idObjectGuid = item.JobIdGuid;
                        cflData.idObjectInt=-1;
                    }
                }else if (item.IdTypeOfPost == 13) {
                    // Community posts pass like state and count with false, target the community
                    // object and send comments to the post itself.
                    holder.cflw.setBtnLikeWidState(item.LikeState,false);
                    holder.cflw.setBtnLikeCountWid(item.CountLikes,false);
                    cflData.objectType= EnumObjectTypes.communities.getValue();
                    cflData.objectTypeComment =Integer.toString(EnumObjectTypes.post.getValue());
                    // The user counts as creator only when the community owner type is 1 and the
                    // owner guid matches the logged-in user's guid.
                    cflData.IsCreatorUg =(item.CommunityOwnerType == 1) && item.CommunityOwnerGuid.equals(globApp.getUserLoggedInfo().GuidId);
                    cflData.idObjectGuid = item.CommunityGuid;
                    cflData.idObjectInt = item.CommunityInt;
                    cflData.ObjectGuidComment= item.IdPost.toString();
                    // The boolean invitation flag is stored as 1 or 0.
                    cflData.HasInvitation = item.CommunityHasInvitation? 1:0;
                    cflData.IsMember = item.CommunityIsMember;
                }else if(item.IdTypeOfPost == 14) {
                    if(item.IsShare==null||!item.IsShare) {
                        cflData.objectType = EnumObjectTypes.company.getValue();
                        cflData.idObjectGuid = item.SharedCompanyGuid;
                        cflData.idObjectInt=-1;
                    }
                }else if(item.IdTypeOfPost == 15) {
                    if(item.IsShare==null||!item.IsShare) {
                        cflData.objectType = EnumObjectTypes.product.getValue();
                        cflData.idObjectGuid = item.SharedProductGuid;
                        cflData.idObjectInt=-1;
                    }
                }else if (item.IdTypeOfPost == 25) {
                    holder.cflw.setBtnLikeWidState(item.LikeState,false);
                    holder.cflw.setBtnLikeCountWid(item.CountLikes,false);
                    cflData.objectType= EnumObjectTypes.qaquestion.getValue();
                    // Boolean.TRUE.equals treats a null IsShare as not shared, so a null value
                    // takes the else branch.
                    if(Boolean.TRUE.equals(item.IsShare)) {
                        cflData.objectTypeComment = Integer.toString(EnumObjectTypes.post.getValue());
                        cflData.idObjectGuid = item.IdQAQuestions;
                        cflData.ObjectGuidComment = item.IdPost.toString();
                    }
                    else
                    {
                        // A non-shared question gets its comments stored against the question
                        // itself rather than against the post.
                        cflData.objectTypeComment = Integer.toString(EnumObjectTypes.qaquestionComments.getValue());
                        cflData.idObjectGuid = item.IdQAQuestions;
                        cflData.ObjectGuidComment = item.IdQAQuestions.toString();
                    }
                }else if (item.IdTypeOfPost==8){
                    // Event posts use the event's int id together with the post guid, and comments
                    // also go to the post.
                    cflData.idObjectInt= item.PostIdEvents;
                    cflData.idObjectGuid=item.IdPost;
                    cflData.ObjectGuidComment=item.IdPost.toString();
                    cflData.objectType= EnumObjectTypes.post.getValue();
                    cflData.objectTypeComment=Integer.toString(EnumObjectTypes.post.getValue());
                }
            }
            else{
                holder.cflw.setVisibility(View.GONE);
            }
        }
        // One-shot flag: it is cleared here, so only the first bind after it was set removes the
        // ellipsis and line limit from the content view, which may be absent in this layout, hence
        // the null check.
        if(item.isPostPreview)
        {
            item.isPostPreview=false;
            TextView content=(TextView)convertView.findViewById(R.id.txtContent);
            if(content!=null) {
                content.setEllipsize(null);
                content.setMaxLines(Integer.MAX_VALUE);
            }
        }
        // Rich media: both containers are hidden and old document views removed first, so nothing
        // from a recycled row stays visible when parsing finds fewer items.
        if (item.PostRichMedia != null && item.PostRichMedia != "") {
            holder.rlvContentRM.setVisibility(View.GONE);
            holder.llContentRM.setVisibility(View.GONE);
            holder.llContentRM.removeAllViews();
            final Resources r = getContext().getResources();
            final float densityMultiplier = r.getDisplayMetrics().density;
            // Parent width in pixels, which is 0 while the parent has not been laid out yet.
            int AlbumPhotoSize = parent.getWidth();
            int AlbumPhotoSizeS = parent.getWidth();

            final boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            final float scale = r.getDisplayMetrics().density;
            // Worked example for width 1080 px at density 3: 360 dp minus 40 is 320 dp, widthPxNew
            // is 960 px, widthPxNewS is 338 dp or 1014 px; album photos get 864 px on a phone
            // (0.9) and 384 px on a tablet (0.4).
            int widthDpNew = ((int) (AlbumPhotoSizeS / scale)) - 40;
            int widthPxNew = (int) (widthDpNew * scale + 0.5f);
            int widthPxNewS = (int) ((widthDpNew + 18) * scale + 0.5f);

            if (isTablet) AlbumPhotoSizeS = (int) (widthPxNew * 0.4);
            else AlbumPhotoSizeS = (int) (widthPxNew * 0.9);

            // Recycled rows start scrolled back to the first photo.
            holder.hsvSgst.scrollTo(0, 0);
            try {
                // Encoded quotes become single quotes, which the org.json parser accepts as string
                // delimiters; a parse error or a missing key jumps to the catch below.
                item.PostRichMedia = item.PostRichMedia.replace("&quot;", "'");
                JSONArray array = new JSONArray(item.PostRichMedia);
                final int length = array.length();
                int countPictures = 0;
                // First pass only counts entries with IsPicture true; every other entry is counted
                // as a document.
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.getBoolean("IsPicture")) countPictures++;
                }
                int countDocuments = length - countPictures;

                // A single picture always goes into slot 0 with the single-photo background and
                // the wider widthPxNewS width, and the loop stops at the first picture.
                if (countPictures == 1) {
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj.getBoolean("IsPicture")) {
                            holder.rlvContentRM.setVisibility(View.VISIBLE);
                            RichMediaItemPhoto picture = holder.richMediaPictures.get(0);
                            picture.rlvPhoto.setVisibility(View.VISIBLE);
                            String newUri = Helper.getPicture(11, obj.getString("NewFileName"), 3);
                            LinearLayout.LayoutParams picLp = (LinearLayout.LayoutParams) picture.rlvPhoto.getLayoutParams();
                            picture.rlvPhoto.setBackgroundResource(R.drawable.gallery_background_single_photo);
                            picLp.width = widthPxNewS;
                            picture.rlvPhoto.setLayoutParams(picLp);
                            if (!newUri.equals(picture.imgPhotoUri)) {
                                setImageView(newUri, picture.imgPhoto, null, Helper.getDisplayImageOptions(6, true));
                                picture.imgPhotoUri = newUri;
                            }
                            picture.imgPhoto.setTag("openrichmediaimg/" + 0);
                            picture.imgPhoto.setOnClickListener(listener);
                            break;
                        }
                    }
                } else {
                    int itemCount = 0;
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = array.getJSONObject(i);
                        // Pictures fill slots 0 to 4 in array order; itemCount <= 4 caps them at
                        // five, and any later pictures are not shown.
                        if (obj.getBoolean("IsPicture") && itemCount <= 4) {
                            holder.rlvContentRM.setVisibility(View.VISIBLE);
                            RichMediaItemPhoto picture = holder.richMediaPictures.get(itemCount);
                            picture.rlvPhoto.setBackgroundResource(R.drawable.gallery_background);
                            picture.rlvPhoto.setVisibility(View.VISIBLE);
                            // Album width is applied only when the array has more than one entry,
                            // so a photo slot keeps its layout width otherwise.
                            if (length > 1) {
                                LinearLayout.LayoutParams picLp = (LinearLayout.LayoutParams) picture.rlvPhoto.getLayoutParams();
                                picLp.width = AlbumPhotoSizeS;
                                picture.rlvPhoto.setLayoutParams(picLp);
                            }
                            String newUri = Helper.getPicture(11, obj.getString("NewFileName"), 3);
                            // As with the profile image, a slot is reloaded only when its cached
                            // URI differs.
                            if (!newUri.equals(picture.imgPhotoUri)) {
                                setImageView(newUri, picture.imgPhoto, null, Helper.getDisplayImageOptions(6, true));
                                picture.imgPhotoUri = newUri;
                            }
                            picture.imgPhoto.setTag("openrichmediaimg/" + itemCount);
                            picture.imgPhoto.setOnClickListener(listener);
                            itemCount++;
                        }
                    }
                }
                // Hides the slots after the used ones; with 2 pictures, slots 2, 3 and 4 are
                // hidden.
                for (int i = countPictures; i < 5; i++) {
                    RichMediaItemPhoto picture = holder.richMediaPictures.get(i);
                    picture.rlvPhoto.setVisibility(View.GONE);
                }
                // With one document the loop adds its view and stops; with more than one, every
                // document in the array gets a view in array order.
                if (countDocuments == 1) {
                    for (int i = 0; i < length; i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        if (!obj.getBoolean("IsPicture")) {
                            holder.llContentRM.setVisibility(View.VISIBLE);
                            // Inflated without a parent, so addView below gives the view its
                            // container's default layout parameters.
                            final View chatFileView = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null, false);
                            final DocumentsHolder fileholder = new DocumentsHolder();
                            fileholder.btnChatDownloadDocument = (Button) chatFileView.findViewById(R.id.btnChatDownloadDocument);
                            fileholder.btnChatPreviewDocument = (Button) chatFileView.findViewById(R.id.btnChatPreviewDocument);
                            fileholder.docImage = (ImageView) chatFileView.findViewById(R.id.docImage);
                            fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);
                            fileholder.docName.setText(obj.getString("FileName"));
                            fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(), obj.getString("FileExtension").replace(".", "")));
                            fileholder.docImage.setTag("opendocument/");
                            // Preview wraps the stored file name in an online viewer address and
                            // opens it in a custom tab; obj is captured final so the click reads
                            // the entry of this document.
                            fileholder.btnChatPreviewDocument.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        String url = "https://docs.google.com/viewer?url=https://storage.example/richmediacp/" + obj.getString("NewFileName") + "&embedded=true;";
                                        CustomTabActivityHelper.openCustomTab(activity, url);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Download hands the file address to the system DownloadManager with a
                            // default request and shows a toast; a JSON error only prints the
                            // stack trace.
                            fileholder.btnChatDownloadDocument.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        String url = "https://storage.example/richmediacp/" + obj.getString("NewFileName");
                                        DownloadManager downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri uri = Uri.parse(url);
                                        DownloadManager.Request request = new DownloadManager.Request(uri);
                                        downloadmanager.enqueue(request);
                                        Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            holder.llContentRM.addView(chatFileView);
                            break;
                        }
                    }
                } else if (countDocuments > 1) {
                    for (int i = 0; i < length; i++) {
                        final JSONObject obj = array.getJSONObject(i);
                        if (!obj.getBoolean("IsPicture")) {
                            holder.llContentRM.setVisibility(View.VISIBLE);
                            final View chatFileView = mInflater.inflate(R.layout.listitem_chatmessagefilesview, null, false);
                            final DocumentsHolder fileholder = new DocumentsHolder();
                            fileholder.btnChatDownloadDocument = (Button) chatFileView.findViewById(R.id.btnChatDownloadDocument);
                            fileholder.btnChatPreviewDocument = (Button) chatFileView.findViewById(R.id.btnChatPreviewDocument);
                            fileholder.docImage = (ImageView) chatFileView.findViewById(R.id.docImage);
                            fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);
                            fileholder.docName.setText(obj.getString("FileName"));
                            fileholder.docImage.setImageResource(Helper.getDocumentPicture(getContext(), obj.getString("FileExtension").replace(".", "")));
                            fileholder.docImage.setTag("opendocument/");
                            fileholder.btnChatPreviewDocument.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        String url = "https://docs.google.com/viewer?url=https://storage.example/richmediacp/" + obj.getString("NewFileName") + "&embedded=true;";
                                        CustomTabActivityHelper.openCustomTab(activity, url);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            fileholder.btnChatDownloadDocument.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        String url = "https://storage.example/richmediacp/" + obj.getString("NewFileName");
                                        DownloadManager downloadmanager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri uri = Uri.parse(url);
                                        DownloadManager.Request request = new DownloadManager.Request(uri);
                                        downloadmanager.enqueue(request);
                                        Toast.makeText(getContext(), "Download started", Toast.LENGTH_LONG).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            holder.llContentRM.addView(chatFileView);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.rlvContentRM.setVisibility(View.GONE);
                holder.llContentRM.setVisibility(View.GONE);
            }
        } else {
            holder.rlvContentRM.setVisibility(View.GONE);
            holder.llContentRM.setVisibility(View.GONE);
        }
        return convertView;
    }
        /**
         * Puts a MelrerioClickableSpan over the same range with the same flags and removes the
         * URLSpan, so a click runs this adapter's handling instead of the default link action.
         */
        protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor)
        {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor);
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }

        /**
         * Html.fromHtml turns the markup into spans; when it yields no text the raw string is
         * shown instead, and LinkMovementMethod is needed for the spans to receive taps.
         */
        protected void setTextViewHTML(TextView text, String html, boolean setColor)
        {
            CharSequence sequence = Html.fromHtml(html);
            if (TextUtils.isEmpty(sequence))
                sequence=html;
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            // Every URLSpan from the anchors is replaced; setColor is passed through so only
            // header links get the colored style.
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span,setColor);
            }
            text.setText(strBuilder);
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }

    /**
     * Handles taps on links built from this adapter's HTML, acting on the prefix before the first
     * slash and reading the rest of the href as arguments.
     */
    private class MelrerioClickableSpan extends ClickableSpan {
        private String url;
        private boolean setColor;
        // the rich media of the row whose text holds this link
        private String postRichMedia = WallGroupPostListAdapter.this.postRichMedia;
        public MelrerioClickableSpan(String url, boolean setColor) {
            this.url = url;
            this.setColor=setColor;
        }

        @Override
        public void onClick(View tv) {
            // Example: openshareowner/guid/1/Name/pic gives the tag openshareowner; an href
            // without any slash is used whole as the tag.
            String tag = url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url;
            switch (tag)
            {
                case "openlink":
                    String link = url.substring(url.indexOf("/") + 1);
                    if(!link.startsWith("http://") && !link.startsWith("https://"))
                        link="http://" + link;
                    CustomTabActivityHelper.openCustomTab(activity, link);
                    break;
                // Location links are matched but do nothing.
                case "opencheckinlocation":
                    break;
                case "opencheckinpeople":
                    // The rest of the href is the Gson JSON of all non-reference tags written by
                    // setTextViewCheckIn; taking the substring after the first slash keeps slashes
                    // inside the JSON.
                    List<MelrerioTag> tags = new Gson().fromJson(url.substring(url.indexOf("/") + 1), new TypeToken<ArrayList<MelrerioTag>>(){}.getType());
                    final ListView listcheckinpeople= new ListView(activity);
                    ArrayList<PostAsWrapper> postAsItems = new ArrayList<PostAsWrapper>();
                    PostAsWrapper item = null;
                    for(int i=0; i < tags.size(); i++) {
                        // Owner type 1 parses the user guid from its string, 2 uses the company
                        // guid and 3 the product guid; each wrapper keeps its owner type.
                        switch (tags.get(i).TagOwnerType) {
                            case 1:
                                item = new PostAsWrapper(tags.get(i).IdUser, tags.get(i).FullName, tags.get(i).Picture, UUID.fromString(tags.get(i).IdUserGuid), 1, false, null);
                                break;
                            case 2:
                                item = new PostAsWrapper(tags.get(i).IdCompany, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdCompanyGuid, 2, false, null);
                                break;
                            case 3:
                                item = new PostAsWrapper(tags.get(i).IdProduct, tags.get(i).FullName, tags.get(i).Picture, tags.get(i).IdProductGuid, 3, false, null);
                                break;
                        }
                        postAsItems.add(item);
                    }
                    PostAsListAdapter dataAdapter = new PostAsListAdapter(activity.getApplicationContext());
                    dataAdapter.addAll(postAsItems);
                    listcheckinpeople.setVisibility(View.VISIBLE);
                    listcheckinpeople.setAdapter(dataAdapter);

                    // The dialog is shown first and then given centered gravity and
                    // cancel-on-touch-outside.
                    final AlertDialog alertDialogPostAs = new AlertDialog.Builder(activity).setView(listcheckinpeople).show();
                    alertDialogPostAs.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                    alertDialogPostAs.setCancelable(true);
                    alertDialogPostAs.setCanceledOnTouchOutside(true);

                    listcheckinpeople.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,int position, long id)
                        {
                            // Picking an entry sets it as the pointed object, opens its wall and
                            // closes the dialog.
                            PostAsWrapper item = (PostAsWrapper)parent.getItemAtPosition(position);
                            globApp.setPointedShortInfo(item.ObjectType, item.IdObjectGuid, item.ObjectPhoto, item.ObjectName);
                            activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                            alertDialogPostAs.cancel();
                        }
                    });
                    break;
                case "openshareowner":
                    // The href format from setTextViewCheckIn is
                    // openshareowner/guid/type/name/picture, so the parts at indexes 1 to 4 are
                    // guid, type, name and picture.
                    String[] info = url.split("/");
                    // Navigation happens only when the guid is neither the wall already pointed at
                    // nor the logged-in user; otherwise the tap does nothing.
                    if(!info[1].equalsIgnoreCase(globApp.getPointedGuid().toString()) && !info[1].equalsIgnoreCase(globApp.getUserLoggedInfo().GuidId.toString()))
                    {
                        globApp.setPointedShortInfo(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()), info[4],info[3]);
                        activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                    break;
                case "openrichmediaimg":
                    try {
                        // The number after the slash is the photo slot index, which matches the
                        // picture's order among IsPicture entries and so becomes the gallery's
                        // start position.
                        int pos = Integer.parseInt(url.substring(url.indexOf("/") + 1));
                        Intent intentRich= new Intent(activity, GalleryActivity.class);
                        intentRich.putExtra("hasData", false);
                        intentRich.putExtra("position", pos);
                        String [] imagesRich;
                        int length=0;
                        JSONArray array=null;
                        int countPictures=0;
                        // Uses the span's own copy of the JSON, so the gallery shows the row that
                        // built this link even after other rows were bound; a null copy opens the
                        // gallery with no images.
                        if(postRichMedia!=null)
                        {
                           postRichMedia=postRichMedia.replace("&quot;", "\'");
                           array = new JSONArray(postRichMedia);
                           length = array.length();
                        }
                        // Two passes: the first sizes the array, the second fills it with the
                        // picture addresses in array order.
                        for(int i=0;i<length;i++)
                        {
                            JSONObject obj = array.getJSONObject(i);
                            if(obj.getBoolean("IsPicture")) countPictures++;
                        }
                        imagesRich = new String[countPictures];
                        countPictures=0;
                        for(int i=0; i < length; i++)
                        {
                            JSONObject obj = array.getJSONObject(i);
                            if(obj.getBoolean("IsPicture"))
                            {
                                imagesRich[countPictures]= Helper.getPicture(11, obj.getString("NewFileName"), 5);
                                countPictures++;
                            }
                        }
                        intentRich.putExtra("images", imagesRich);
                        // The gallery starts for a result with request code 2, handled by the
                        // activity.
                        activity.startActivityForResult(intentRich, 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown tags are opened only when they are absolute http or https addresses;
                    // anything else is ignored.
                    if(url.startsWith("http://") || url.startsWith("https://"))
                        CustomTabActivityHelper.openCustomTab(activity, url);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            if(setColor)
                ds.setColor(activity.getResources().getColor(R.color.light_blue));
        }
    }
        /**
         * Also redraws the outer wall list, so counter changes from the widget callbacks show in
         * the enclosing row.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            wallListAdapter.notifyDataSetChanged();
        }

    /**
     * Builds the check-in sentence as HTML: sender link, then tagged people after with, then the
     * location after at, and renders it through setTextViewHTML without the link color.
     */
    protected void setTextViewCheckIn(WallListItem item, TextView text)
        {
            int LIMIT=2;
            String checkInText;
            // The sender link follows the openshareowner/guid/type/name/picture format that the
            // span's openshareowner case splits on.
            checkInText = "<a href='" + "openshareowner/" + item.PostSenderID + "/" + item.PostSenderType + "/" + item.PostSender + "/" + item.PostSenderPicture + "'><strong>" + item.PostSender + "</strong></a>";
            List<MelrerioTag> tags=new ArrayList<MelrerioTag>();
            if(item.ListOfTags!=null&&item.ListOfTags.size()>0)
            {
                int size=item.ListOfTags.size();
                for(int i=0;i<size;i++)
                {
                    // Reference tags are left out; only the remaining tags are named in the
                    // sentence.
                    if(!item.ListOfTags.get(i).IsReference)
                        tags.add(item.ListOfTags.get(i));
                }
            }
            if(tags.size()>0) {
                checkInText = checkInText + " with ";
                MelrerioTag tag = null;
                int size=tags.size();
                // With one or two tags LIMIT becomes 1; with more it stays 2. Traced: 1 tag gives
                // A; 2 give A and B; 3 give A, B and C; 4 give A, B and 2 others.
                if(size<=LIMIT)
                    LIMIT=1;
                for (int i = 0; i < LIMIT; i++) {
                    tag=tags.get(i);
                    if(i!=0) checkInText = checkInText + ", ";
                    switch (tag.TagOwnerType) {
                        case 1:
                            checkInText = checkInText + "<a href='" + "openshareowner/" + tag.IdUserGuid + "/" + tag.TagOwnerType + "/" + tag.FullName + "/" + tag.Picture + "'><strong>" + tag.FullName + "</strong></a>";
                            break;
                        case 2:
                            checkInText = checkInText + "<a href='" + "openshareowner/" + tag.IdCompanyGuid + "/" + tag.TagOwnerType + "/" + tag.FullName + "/" + tag.Picture + "'><strong>" + tag.FullName + "</strong></a>";
                            break;
                        case 3:
                            checkInText = checkInText + "<a href='" + "openshareowner/" + tag.IdProductGuid + "/" + tag.TagOwnerType + "/" + tag.FullName + "/" + tag.Picture + "'><strong>" + tag.FullName + "</strong></a>";
                            break;
                    }
                }
                // Exactly one tag left after the first LIMIT is named with and; more than one
                // collapses into a count link.
                if((size-LIMIT)==1)
                {
                    tag = tags.get(LIMIT);
                    checkInText = checkInText + " and ";
                    switch (tag.TagOwnerType) {
                        case 1:
                            checkInText = checkInText + "<a href='" + "openshareowner/" + tag.IdUserGuid + "/" + tag.TagOwnerType + "/" + tag.FullName + "/" + tag.Picture + "'><strong>" + tag.FullName + "</strong></a>";
                            break;
                        case 2:
                            checkInText = checkInText + "<a href='" + "openshareowner/" + tag.IdCompanyGuid + "/" + tag.TagOwnerType + "/" + tag.FullName + "/" + tag.Picture + "'><strong>" + tag.FullName + "</strong></a>";
                            break;
                        case 3:
                            checkInText = checkInText + "<a href='" + "openshareowner/" +tag.IdProductGuid + "/" + tag.TagOwnerType + "/" + tag.FullName + "/" + tag.Picture + "'><strong>" + tag.FullName + "</strong></a>";
                            break;
                    }
                }
                else if((size-LIMIT)>1)
                {
                    checkInText = checkInText + " and ";
                    // The others link carries the JSON of all non-reference tags, including the
                    // ones already named, so the dialog lists everyone.
                    checkInText = checkInText + "<a href='" + "opencheckinpeople/" + new Gson().toJson(tags) + "'><strong>" + (size-LIMIT) + " others</strong></a>";
                }
            }
            checkInText = checkInText + " at ";
            // The location description is preferred; otherwise city and country are used, and a
            // value equal to false ignoring case is treated as missing.
            if(item.LocationsDescription!=null&&!item.LocationsDescription.isEmpty()) {
                checkInText = checkInText + "<a href='" + "opencheckinlocation/" + "'><strong>" + item.LocationsDescription + "</strong></a>";
            }
            else
            {
                if(item.LocationsCityName!=null && !item.LocationsCityName.isEmpty()&&!item.LocationsCityName.toLowerCase().equals("false")) {
                    if(item.LocationsCountryName!=null && !item.LocationsCountryName.isEmpty()&&!item.LocationsCountryName.toLowerCase().equals("false")) {
                        checkInText = checkInText + "<a href='" + "opencheckinlocation/" + "'><strong>" + item.LocationsCityName + ", " + item.LocationsCountryName +  "</strong></a>";
                    }
                    else checkInText = checkInText + "<a href='" + "opencheckinlocation/" + "'><strong>" + item.LocationsCityName + "</strong></a>";
                }
                else if(item.LocationsCountryName!=null && !item.LocationsCountryName.isEmpty()&&!item.LocationsCountryName.toLowerCase().equals("false")) {
                    checkInText = checkInText + "<a href='" + "opencheckinlocation/" + "'><strong>" + item.LocationsCountryName +  "</strong></a>";
                }

            }
            setTextViewHTML(text,checkInText,false);
        }

    /**
     * Loads the image and makes the view visible; the optional parent is made visible too, though
     * every call in this adapter passes null.
     */
    private void setImageView( String path,ImageView imageView, FrameLayout parentView, DisplayImageOptions displayOptions){
        mImageLoader.displayImage(path, imageView, displayOptions);
        imageView.setVisibility(View.VISIBLE);
        if (parentView!=null) parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the row's child views so a recycled row needs no new lookups; imgProfileLastUri is the
     * last sender picture loaded into imgProfile.
     */
    private class ViewHolder
        {
            public CflWidget cflw;
            public TextView txtSender ;
            public TextView txtDescription;
            public TextView txtActivity;
            public CircularImageView imgProfile;
            public String imgProfileLastUri;
            public TextView txtDate;
            public Button btnPostActions;
            public RelativeLayout rlvTop,rlvContentRM;
            public ObservableHorizontalScrollView hsvSgst;
            public List<RichMediaItemPhoto> richMediaPictures;
            public LinearLayout llvBtn,llContentRM;
        }
    /**
     * Filled for each document view as it is inflated; it is not stored as a tag, so document
     * views are rebuilt on every bind.
     */
    private class DocumentsHolder{
        public TextView docName;
        public ImageView docImage;
        public Button btnChatDownloadDocument;
        public Button btnChatPreviewDocument;
    }
    /**
     * One photo slot: its container, its image view and the URI last loaded into it, used to skip
     * reloading the same picture.
     */
    private class RichMediaItemPhoto{
        public RelativeLayout rlvPhoto;
        public ImageView imgPhoto;
        public String imgPhotoUri;
        public RichMediaItemPhoto(RelativeLayout rlv, ImageView img){
            rlvPhoto=rlv;
            imgPhoto=img;
        }
    }

}

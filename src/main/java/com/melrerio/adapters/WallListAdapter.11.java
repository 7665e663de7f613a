package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.EllipsizingTextView;
import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.WallListItem;
import java.util.List;

/**
 * Lint's default-locale warning is suppressed for the whole adapter.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {
    /**
     * Set from outside through setIsComment.
     */
    private boolean isNotificationClickComment;
    /**
     * Views of one document entry: name, icon, and preview and download buttons.
     */
    private class DocumentsHolder
    {
        public TextView docName;
        public ImageView docImage;
        public Button btnChatPreviewDocument;
        public Button btnChatDownloadDocument;
    }

    /**
     * Picture slot of a rich media post. The view fields are fixed at construction, and only the
     * URI string changes.
     */
    private class RichMediaItemPhoto {
        public final RelativeLayout rlvPhoto;
        public final ImageView imgPhoto;
        public String imgPhotoUri;
        public RichMediaItemPhoto(RelativeLayout rlv, ImageView img) {
            this.rlvPhoto = rlv;
            this.imgPhoto = img;
        }
    }
    /**
     * One album thumbnail. The view fields are final, and the URI string can change.
     */
    private class AlbumItemPic {
        public final RelativeLayout rlPhotoContainer;
        public final SimpleDraweeView imgPhoto;
        public final ImageView pVideo;
        public TextView txtPhotoLeftCount;
        public String albumImgLastUri;
        /**
         * This form leaves txtPhotoLeftCount null, so callers must check it before use.
         */
        public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img,ImageView pVideo) {
            this.rlPhotoContainer = rlv;
            this.imgPhoto = img;
            this.pVideo=pVideo;
        }

        /**
         * This form also takes the text view for the count of remaining photos.
         */
        public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img,TextView txtPhotoLeftCount,ImageView pVideo) {
            this.rlPhotoContainer = rlv;
            this.imgPhoto = img;
            this.txtPhotoLeftCount = txtPhotoLeftCount;
            this.pVideo=pVideo;
        }
    }
    /**
     * One job suggestion card. Its views are bound once in the constructor.
     */
    private class JobSuggestionItem {
        public final ImageView sgstImg;
        public final TextView txtCompanyName;
        public final TextView txtName;
        public final TextView txtDesc;
        public final Button btnView;
        public String sgstImgLastUri;

        public JobSuggestionItem(ImageView sgstImg,TextView txtCompanyName, TextView txtName, TextView txtDesc, Button btnView) {
            this.sgstImg = sgstImg;
            this.txtCompanyName=txtCompanyName;
            this.txtName = txtName;
            this.txtDesc = txtDesc;
            this.btnView = btnView;
        }
    }

    /**
     * One connection suggestion card. Its views are bound once, and only the image URI string
     * changes.
     */
    private class SuggestionItem {
        public final ImageView sgstImg;
        public final TextView txtName;
        public final TextView txtDesc;
        public final Button btnConnect;
        public String sgstImgLastUri;
        public SuggestionItem(ImageView sgstImg, TextView txtName, TextView txtDesc, Button btnConnect) {
            this.sgstImg = sgstImg;
            this.txtName = txtName;
            this.txtDesc = txtDesc;
            this.btnConnect = btnConnect;
        }
    }

    /**
     * Views of one poll answer row: container, choice button, text, width bar and percentage.
     */
    private class PollItem {
        public final RelativeLayout pollAnswerCont;
        public final RadioButton pollAnswerCheck;
        public final TextView pollAnswerText;
        public final RelativeLayout pollAnswerWidth;
        public final TextView pollAnswerPercentage;

        public PollItem(RelativeLayout pollAnswerCont, RadioButton pollAnswerCheck, TextView pollAnswerText,
                        RelativeLayout pollAnswerWidth, TextView pollAnswerPercentage) {
            this.pollAnswerCont = pollAnswerCont;
            this.pollAnswerCheck = pollAnswerCheck;
            this.pollAnswerText = pollAnswerText;
            this.pollAnswerWidth = pollAnswerWidth;
            this.pollAnswerPercentage = pollAnswerPercentage;
        }
    }
/**
 * Holds the views of one wall row so they are looked up once and reused when the row is recycled.
 * It is an inner class, so every instance is tied to an adapter.
 */
class ViewHolder {
    public RelativeLayout userposted;
    public RelativeLayout rlvSharePostText;
    public TextView txtLinkTitle;
    public RelativeLayout rlvAlbum;
    public RelativeLayout rlApply;
    public TextView txtSgstTitle;
    public ObservableHorizontalScrollView hsvSgst;
    public TextView txtVisibilityPost;
    public ImageView imgLinkVideo;
    public ImageView imgLinkThumb1;
    public FrameLayout flLinkThumb;
    public RelativeLayout pollAnswerWidth;
    public TextView txtLinkTitle2;
    public ImageView imgLinkThumb11;
    public TagsWidget txtTags3;
    public FlowLayout rlvGridview;
    public List<ImageView> imgObjects;
    public Button btnPostActions;
    public Button btnSharePost2;
    public String imgLinkThumbLastUri;
    public ListView groupPostList;
    public Button btnSharePost;
    public  List<RichMediaItemPhoto> richMediaPictures;
    public TextView txtPostDesc;
    public CircularImageView imgLinkThumbUser;
    public RelativeLayout rlvPhoto1;
    public ImageView imgVideoThumb;
    public RelativeLayout rlvContent2;
    public CflWidget cflw;
    public RelativeLayout rlvContent3;
    public TextView txtLinkContent3;
    public TextView txtJobType;
    public RelativeLayout rlJobDescription;
    public CircularImageView imgProfile;
    public TextView txtDate;
    public RelativeLayout sharebutton2;
    public ImageView postBlogThumbNail;
    public ImageView imgPhoto1;
    public RelativeLayout rlvLinkThumb;
    public List<String> imgObjectsLastUri;
    public ImageView imgLinkThumb2;
    public RelativeLayout rlContainer;
    public TextView txtLinkContent4;
    WebView jobDescription;
    public RelativeLayout rlvContent;
    ImageView mapView;
    public TextView txtLocation3;
    public String imgLinkThumb2LastUri;
    public RelativeLayout rlHead;
    public TextView idVisibilityPostText;
    public LinearLayout imagesContainer;
    public TextView idDate;
    public TextView tvDescription;
    public TextView txtLocation2;
    ImageView mapView2;
    public Button wgtBtnApply;
    public TagsWidget txtTags;
    public TagsWidget txtTags2;
    public LinearLayout techNews;
    String mapViewLastUri;
    public TextView idDateText;
    public EllipsizingTextView txtDescription;
    public RelativeLayout rlvWallElement;
    public TextView moreTechNews;
    public TextView txtActivity;
    public TextView txtLinkContent2;
    public CircularImageView imgShareUser;
    public TextView txtCompanyCategory;
    public RelativeLayout rlvContentRM;
    public List<JobSuggestionItem> jobSuggestions;
    public TextView txtSender;
    public TextView txtLinkContent;
    public TextView txtLocation;
    public LinearLayout llContentRM;
    public RelativeLayout groupPostList1;
    public RelativeLayout groupPostList2;
    public TextView idSeeMore;
    public RelativeLayout grouprlvContent;
    public RelativeLayout groupPostList3;
    public List<SuggestionItem> suggestions;
    public List<AlbumItemPic> albumPictures;
    public TextView idDateFrom;
    public List<PollItem> pollAnswers;
    public ActionsWidget actWgt;
    public TextView idDateTo;
    public TextView txtLinkTitleUser;
    public TextView idVisibilityPost;
    public ImageView imageView1;
    public CircularImageView imgLinkThumb;
    public String imgProfileLastUri;
    public TextView txtCompanyType;

    /**
     * The private constructor allows instances to be created only from inside the enclosing
     * adapter.
     */
    private ViewHolder() {}
}

    // Sizes the list view so that all of its rows are shown without scrolling
    private static void setListViewHeightBasedOnChildren(ListView listView) {
        android.widget.ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, and the list keeps its current height.
        if (listAdapter == null) {
            return;
        }

        // The width is passed with UNSPECIFIED mode, so rows are not held to the list's current
        // width when measured.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, so an adapter that
            // recycles it measures every row with one view.
            view = listAdapter.getView(i, view, listView);
            // Layout params are set only on the first row. A recycled view keeps them for the
            // later rows.
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count - 1 of them. For example, three rows
        // of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // The new height is applied through the layout params, and the relayout request makes it
        // take effect.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    /**
     * Maps the post visibility code to its label. Code 0 and any value outside 1 to 4 give an
     * empty string.
     */
    private String shareVisibility(int postVisibility)
    {
        String visibility="";
        switch (postVisibility)
        {
            case 0:
                visibility="";
                break;
            case 1:
                visibility="Public";
                break;
            case 2:
                visibility="Connections";
                break;
            case 3:
                visibility="Followers";
                break;
            case 4:
                visibility="Only Me";
                break;
        }
        return  visibility;
    }

    public void setIsComment(boolean iscomment)
    {
        this.isNotificationClickComment=iscomment;
    }
}

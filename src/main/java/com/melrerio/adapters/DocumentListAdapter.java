/*
 * Binds shared-document rows, each with an icon chosen by file extension, a title, a local publish
 * time, a category, a description, tags and two widgets. On every bind it builds a CflDto from the
 * document and hands it to both the CflWidget bar and the ActionsWidget, so both work on the same
 * data. The like, share and comment callbacks change counts on the DocumentListItem itself and
 * then call notifyDataSetChanged, so the bar is redrawn from the item. setSolApp must be called
 * before binding, because the ticket comes from globApp.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.DocumentListItem;
import com.elrelix.models.EnumObjectTypes;

import java.util.ArrayList;
import java.util.List;

public class DocumentListAdapter extends ArrayAdapter<DocumentListItem> {

    private MelrerioApplication globApp = null;

    // Image Management
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Handed to the ActionsWidget on each bind.
     */
    public Activity activity;

    public DocumentListAdapter(Activity activity) {
        super(activity, R.layout.listitem_document_share, new ArrayList<DocumentListItem>());
        this.activity = activity;
    }

    public DocumentListAdapter(Activity activity, List<DocumentListItem> documents) {
        super(activity, R.layout.listitem_document_share, documents);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item
        View view = convertView;
        final DocumentListItem document = getItem(position);

        final ViewHolder viewHolder;

        if (view == null) { // Check if an existing view is being reused, otherwise inflate the view
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_document_share, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.documentPhoto = (ImageView) view.findViewById(R.id.documentPhoto);
            viewHolder.documentTitle = (TextView) view.findViewById(R.id.documentTitle);
            viewHolder.documentPubDate = (TextView) view.findViewById(R.id.documentPubDate);
            viewHolder.documentCategory = (TextView) view.findViewById(R.id.documentCategory);
            viewHolder.documentDescription = (TextView) view.findViewById(R.id.documentDescription);
            viewHolder.cflw = (CflWidget) view.findViewById(R.id.cflbarce);
            viewHolder.actWgt = (ActionsWidget) view.findViewById(R.id.documentActionsWgt);
            viewHolder.txtTags = (TagsWidget) view.findViewById(R.id.txtTags);

            view.setTag(viewHolder);

        } else {
            // view holder for optimal performance
            viewHolder = (ViewHolder) view.getTag();
        }

        // The icon is resolved from FileExtension on every bind, so a recycled row does not keep
        // the previous icon.
        viewHolder.documentPhoto.setImageResource(Helper.getDocumentPicture(this.getContext(), document.FileExtension));

        viewHolder.documentTitle.setText(Html.fromHtml(document.Title));

        // The labels are gray HTML, and the date is converted to local time before it is appended.
        viewHolder.documentPubDate.setText(Html.fromHtml("<font color='#888888'>Published:</font>  " + Helper.convertTimeToLocal(document.DateAddDescription)));
        viewHolder.documentCategory.setText(Html.fromHtml("<font color='#888888'>Category:</font> " + document.TypeOfDocument));

        // The description is parsed as HTML, like the title, so markup in it is rendered.
        viewHolder.documentDescription.setText(Html.fromHtml(document.Description));

        // Tags
        viewHolder.txtTags.fillView(document.MelrerioTagsList, document.IdDocuments, TagsWidget.DOCUMENT);

        // A new CflDto is built on each bind; IdDocuments is passed as both the first and the last
        // argument, and the ticket comes from globApp.
        CflDto cflData = new CflDto(document.IdDocuments, document.IdUser, EnumObjectTypes.documents.getValue(), globApp.getTicket().toString(), document.IsLiked, null, null, document.CountLikes, document.ShareCount, document.CountComments, document.IdDocuments);
        // Both are set after construction; Note carries the document's URL to the widgets.
        cflData.typeOfPost = 7;
        cflData.Note = document.DocumentUrl;

        // CFL bar
        viewHolder.cflw.setSolApp(globApp);

        viewHolder.cflw.setWgtData(cflData);

        // Counts and states are pushed from the item on each bind, and the callbacks below keep
        // the item up to date.
        viewHolder.cflw.setBtnLikeCountWid(document.CountLikes, true);
        viewHolder.cflw.setBtnLikeWidState(document.IsLiked, true);
        viewHolder.cflw.setBtnShareCounterWid(document.ShareCount, true);
        viewHolder.cflw.setBtnShareWid_Visibility(true);
        viewHolder.cflw.setBtnCommentWid_Visibility(true);
        viewHolder.cflw.setBtnCommentCountWid(document.CountComments, true);
        // The action widget gets the activity, the application and the same CflDto, with its
        // download and preview buttons turned on.
        viewHolder.actWgt.cntx = activity;
        viewHolder.actWgt.setSolApp(globApp);
        viewHolder.actWgt.setWgtData(cflData);
        viewHolder.actWgt.setWgtBtnDownload(true);
        viewHolder.actWgt.setWgtBtnPreviewDoc(true);

        // A new callback is set on each bind, closing over this position's document.
        viewHolder.cflw.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {

                // Toggles the like locally: liked with 5 likes becomes unliked with 4, and unliked
                // with 5 becomes liked with 6.
                if (document.IsLiked) {
                    document.CountLikes--;
                } else {
                    document.CountLikes++;
                }
                document.IsLiked = !document.IsLiked;
                notifyDataSetChanged();
            }

            @Override
            public void doShare(int shares) {

                // shares and comments are deltas added to the item's counters, then the list is
                // redrawn so the bar shows the new totals.
                document.ShareCount += shares;
                notifyDataSetChanged();
            }

            @Override
            public void doComment(int comments) {

                document.CountComments += comments;
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Child views are found once per inflated row and kept in its tag.
     */
    private class ViewHolder {
        public TextView documentTitle;
        public TextView documentPubDate;
        public TextView documentCategory;
        public TextView documentDescription;
        public TagsWidget txtTags;
        public ImageView documentPhoto;
        public CflWidget cflw;
        public ActionsWidget actWgt;
    }

    /**
     * Must be called before binding; getView reads the ticket from this object and passes it to
     * both widgets.
     */
    public void setSolApp(MelrerioApplication sapp) {

        this.globApp = sapp;
    }
}

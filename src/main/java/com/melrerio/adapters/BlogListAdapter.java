/*
 * Renders blog items as list rows, each showing a title, a date, tags, an excerpt rendered from
 * HTML, an optional cover image and a like/share/comment widget. getView inflates a row once and
 * keeps its child views in a ViewHolder stored as the row's tag. On every bind it refills those
 * views from the item at that position. The widget's callbacks change the item's counters in place
 * and call notifyDataSetChanged, so the next getView redraws the new values.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.BlogListItem;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends ArrayAdapter<BlogListItem> {

    /**
     * Supplies the ticket for each row's CflDto and is handed to every CflWidget; it stays null
     * until setSolApp is called.
     */
    protected MelrerioApplication globApp = null;
    /**
     * Shared Universal Image Loader instance; setImageView uses it to load cover images
     * asynchronously into recycled views.
     */
    public ImageLoader mImageLoader;

    public BlogListAdapter(Context context) {
        super(context, R.layout.listitem_blog, new ArrayList<BlogListItem>());
        mImageLoader = ImageLoader.getInstance();
    }

    public BlogListAdapter(Context context, List<BlogListItem> blogs) {
        super(context, R.layout.listitem_blog, blogs);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final BlogListItem blog = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder = null; // view lookup cache stored in tag

        // Only a new row pays for inflation and findViewById. A recycled row reuses the holder
        // from its tag, so every field below must be set on each bind, or values from the previous
        // item would remain.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // If there's no view to re-use, inflate a brand new view for row
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listitem_blog, parent, false);
            viewHolder.blogTitle = (TextView) convertView.findViewById(R.id.txtBlogTitle);

            viewHolder.blogPublishedDate = (TextView) convertView.findViewById(R.id.blogPubDate);
            viewHolder.blogDefaultCoverImage = (ImageView) convertView.findViewById(R.id.postBlogThumbNail);

            viewHolder.blogCoverImage = (ImageView) convertView.findViewById(R.id.postBlogPhoto);

            viewHolder.blogContentDescription = (TextView) convertView.findViewById(R.id.txtLinkContent);

            viewHolder.blogCfl = (CflWidget) convertView.findViewById(R.id.blogCfl);
            viewHolder.txtTags = (TagsWidget) convertView.findViewById(R.id.txtTags);

            // cache the viewHolder object inside the fresh view
            convertView.setTag(viewHolder);

        } else {

            // view already exists, get the holder instance from the view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Populate the data into the template view using the data object

        viewHolder.blogTitle.setText(Html.fromHtml(blog.blogTitle));
        viewHolder.blogPublishedDate.setText(Html.fromHtml(blog.publishedDate));
        viewHolder.txtTags.fillView(blog.blogTags, blog.blogGuid, TagsWidget.BLOG);

        // Decodes twice: the first pass turns escaped entities into markup text and the second
        // renders that markup. Stored text such as &lt;b&gt;x&lt;/b&gt; therefore shows x in bold
        // rather than literal tags.
        viewHolder.blogContentDescription.setText(Html.fromHtml(Html.fromHtml(blog.blogContents).toString()));

        // A null or empty coverImage falls back to the default thumbnail. Both branches set the
        // visibility of both images, because a recycled row may carry the opposite state.
        if (blog.coverImage != null && !blog.coverImage.equals("")) {
            viewHolder.blogCoverImage.setVisibility(View.VISIBLE);
            viewHolder.blogDefaultCoverImage.setVisibility(View.GONE);
            viewHolder.blogCoverImage.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
            setImageView(
                    Helper.getPicture(12, blog.coverImage, 5),
                    viewHolder.blogCoverImage,
                    null,
                    Helper.getDisplayImageOptions(12, true)
            );

        } else {

            viewHolder.blogDefaultCoverImage.setVisibility(View.VISIBLE);
            viewHolder.blogCoverImage.setVisibility(View.GONE);
        }
        // A new CflDto is built on each bind from the current item's counts and liked flag, so the
        // widget never keeps the data of the row's previous item.
        final CflDto cflData = new CflDto(
                blog.blogGuid,
                null, EnumObjectTypes.blog.getValue(),
                globApp.getTicket(),
                blog.isLiked,
                null,
                null,
                blog.countLikes,
                blog.shareCount,
                blog.countComments,
                blog.blogGuid
        );
        cflData.typeOfPost = 10;

        viewHolder.blogCfl.setSolApp(globApp);
        viewHolder.blogCfl.setWgtData(cflData);

        viewHolder.blogCfl.setBtnLikeCountWid(blog.countLikes, true);
        viewHolder.blogCfl.setBtnLikeWidState(blog.isLiked, true);

        viewHolder.blogCfl.setBtnShareWid_Visibility(true);
        viewHolder.blogCfl.setBtnShareCounterWid(blog.shareCount, true);

        viewHolder.blogCfl.setBtnCommentWid_Visibility(true);
        viewHolder.blogCfl.setBtnCommentCountWid(blog.countComments, true);

        // The callbacks capture this bind's item. A new set is attached on each bind, so a
        // recycled row always updates the item it currently shows.
        viewHolder.blogCfl.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {
                // Toggles the like locally: liked with 5 likes becomes unliked with 4, and unliked
                // with 5 becomes liked with 6.
                if (blog.isLiked) {
                    blog.countLikes--;
                } else {
                    blog.countLikes++;
                }
                blog.isLiked = !blog.isLiked;
                notifyDataSetChanged();
            }

            @Override
            public void doShare(int shareCount) {
                // Adds the reported delta instead of replacing the count, so a callback value of 1
                // on a count of 3 gives 4.
                blog.shareCount += shareCount;
                notifyDataSetChanged();
            }

            @Override
            public void doComment(int commentCount) {
                blog.countComments += commentCount;
                notifyDataSetChanged();
            }
        });


        return convertView;
    }


    private class ViewHolder {

        public ImageView blogDefaultCoverImage;
        public ImageView blogCoverImage;
        public TagsWidget txtTags;
        public TextView blogTitle;
        public TextView blogPublishedDate;
        public TextView blogContentDescription;
        public CflWidget blogCfl;
    }

    /**
     * Must be called before rows are drawn, because getView reads the ticket from this object and
     * passes it to every row's CflWidget.
     */
    public void setSolApp(MelrerioApplication sapp) {
        this.globApp = sapp;
    }

    /**
     * Starts the asynchronous load, then makes the image visible, and the overlay layer too when
     * one is given; getView passes no layer.
     */
    private void setImageView(
            String uri,
            final ImageView view,
            final FrameLayout layer,
            DisplayImageOptions options) {
        mImageLoader.displayImage(uri, view, options);
        view.setVisibility(View.VISIBLE);
        if (layer != null)
            layer.setVisibility(View.VISIBLE);
    }
}

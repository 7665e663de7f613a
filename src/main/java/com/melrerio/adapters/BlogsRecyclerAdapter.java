/*
 * Feeds a RecyclerView of blog cards from a list in which a null entry marks a trailing load-more
 * row. getItemViewType picks a load-more, empty-placeholder, explore or standard row, and
 * onCreateViewHolder inflates the matching layout. While a page loads, callers add the null row
 * with addBottomProgressBar; addAll then drops it before appending the decoded items. Card clicks
 * navigate through the Navigator, and star clicks save or unsave through BlogApiInteractor and
 * then update the in-memory item. setNavigator must be called before any card or user click.
 */
package com.melrerio.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.fragments.ExploreBlogsFragment;
import com.melrerio.interfaces.BlogApiInteractor;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.BlogListItem;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.PointedObjectInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BlogsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int VIEW_TYPE_LOAD_MORE_PROGRESSBAR = 0;
    private static final int VIEW_TYPE_EXPLORE_BLOG_ITEM = 1;
    private static final int VIEW_TYPE_STANDARD_BLOG_ITEM = 2;


    /**
     * May end with one null for the load-more row, so code reading an item by position must expect
     * null at the end.
     */
    List<BlogListItem> models = new ArrayList<>();

    /**
     * Dates arrive as day/month/year text and are shown with an abbreviated English month name.
     * Both formats use Locale.US, so parsing and output don't depend on the device locale.
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    SimpleDateFormat viewDateFomat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
    private final boolean isExploreBlogs;
    private boolean areMyBlogs;
    /**
     * When set, position 0 is shown as the empty-wall placeholder instead of its blog.
     */
    private boolean isFromWallPointed = false;
    private static final int ViEW_TYPE_BLOG_EMPTY_ITEM = 3;
    private Navigator navigator;

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    private BlogApiInteractor blogApiInteractor;
    private MelrerioApplication globalApp;

    public BlogsRecyclerAdapter(
            BlogApiInteractor blogApiInteractor,
            MelrerioApplication globalApp,
            boolean isExploreBlogs,
            boolean areMyBlogs,
            boolean isFromWallPointed) {
        this.blogApiInteractor = blogApiInteractor;
        this.globalApp = globalApp;
        this.isExploreBlogs = isExploreBlogs;
        this.areMyBlogs = areMyBlogs;
        this.isFromWallPointed = isFromWallPointed;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for an unknown view type; getItemViewType only returns the four types handled
        // below.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_EXPLORE_BLOG_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_blogs_list_item, parent, false);
            viewHolder = new ExploreBlogsViewHolder(v);

        } else if (viewType == VIEW_TYPE_STANDARD_BLOG_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.standard_blogs_list_item, parent, false);
            viewHolder = new StandardBlogViewHolder(v);


        } else if (viewType == VIEW_TYPE_LOAD_MORE_PROGRESSBAR) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_loadmore, parent, false);
            viewHolder = new LoadMoreProgressBarViewHolder(v);

        } else if (viewType == ViEW_TYPE_BLOG_EMPTY_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_wall_empty, parent, false);
            viewHolder = new EmptyViewHolder(v);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Load-more and empty rows are not BlogViewHolder, so they get no binding per position;
        // the empty row fills itself once when it is created.
        if (holder instanceof BlogViewHolder) {
            ((BlogViewHolder) holder).fillView(position);
        }
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {

        BlogListItem model = models.get(position);
        // a null entry stands for the load-more row
        if (model == null) {
            return VIEW_TYPE_LOAD_MORE_PROGRESSBAR;
        }
        else if (isPositionHeader(position) && isFromWallPointed) {
            // Only a non-null entry at position 0 becomes the placeholder; a null there still
            // gives the progress row because that check runs first.
            return ViEW_TYPE_BLOG_EMPTY_ITEM;
        } else {

            // Every other row follows the mode fixed at construction.
            return isExploreBlogs ? VIEW_TYPE_EXPLORE_BLOG_ITEM : VIEW_TYPE_STANDARD_BLOG_ITEM;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public void addAll(List<BlogListItem> modelList) {

        // Runs first so previousSize counts only real items. With 10 items plus the null row, the
        // null at index 10 is removed, and a page of 5 is reported as inserted at positions 10 to
        // 14.
        removeBottomProgressBar();

        int previousSize = models.size();

        // Decodes each field once here, changing the caller's objects in place, so fillView can
        // set plain strings. The title and content get the double decode (entities, then markup);
        // the author name gets one pass.
        for (BlogListItem blogsListModel : modelList) {
            // null fields are treated as empty text
            blogsListModel.blogTitle = Html.fromHtml(Html.fromHtml(blogsListModel.blogTitle != null ? blogsListModel.blogTitle : "").toString()).toString();
            blogsListModel.blogContents = Html.fromHtml(Html.fromHtml(blogsListModel.blogContents != null ? blogsListModel.blogContents : "").toString()).toString();
            blogsListModel.authorName = Html.fromHtml(blogsListModel.authorName != null ? blogsListModel.authorName : "").toString();


        }

        models.addAll(modelList);

        notifyItemRangeInserted(previousSize, modelList.size());
    }

    public void clear() {
        models.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends one marker on every call; isProgressBarAdded lets callers check first.
     */
    public void addBottomProgressBar() {
        models.add(null);
        notifyItemInserted(models.size() - 1);
    }

    public void removeBottomProgressBar() {
        // Removes only a trailing null. An empty list or a real last item is left as it is, so a
        // call without a marker has no effect.
        if (models.size() > 0) {

            int lastPos = models.size() - 1;
            BlogListItem lastModel = models.get(lastPos);
            if (lastModel == null) {

                models.remove(lastPos);
                notifyItemRemoved(lastPos);
            }

        }
    }


    public class ExploreBlogsViewHolder extends BlogViewHolder {

        @BindView(R.id.userPhoto)
        SimpleDraweeView userPhoto;

        @BindView(R.id.txtUser)
        TextView txtUserFullName;

        @BindView(R.id.txtWorkPosition)
        TextView txtWorkPosition;

        public ExploreBlogsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void fillView(int position) {
            super.fillView(position);

            BlogListItem model = models.get(position);

            // Passes the author's type, where the cover image uses a fixed 12.
            String userImageUrl = Helper.getPicture(model.authorType, model.authorPicture, 5);

            userPhoto.setImageURI(Uri.parse(userImageUrl));

            txtUserFullName.setText(model.authorName);
            txtWorkPosition.setText(model.authorWorkPosition);

        }

        @OnClick(R.id.userContainer)
        public void onUserClicked() {

            int position = getAdapterPosition();

            // getAdapterPosition returns NO_POSITION while the row is being removed or before
            // layout, so a click in that window is ignored; the same guard appears in each click
            // handler.
            if (position != RecyclerView.NO_POSITION) {
                BlogListItem blogsListModel = models.get(position);

                // Records the author as the pointed object in the application before navigating to
                // the pointed wall.
                globalApp.setPointedShortInfo(
                        blogsListModel.authorType,
                        blogsListModel.authorGuid,
                        blogsListModel.authorPicture,
                        blogsListModel.authorName);
                navigator.navigate(MainActivityNavigation.wall_pointed_fragment);

            }
        }

        @OnClick(R.id.blogCard)
        public void onBlogCardClicked() {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                BlogListItem blogsListModel = models.get(position);

                PreviewPageData previewPageData = new PreviewPageData();
                // Explore cards send the author's ids along with the blog guid, while standard
                // cards send only the blog guid.
                previewPageData.Type = 8;
                previewPageData.IdInt = blogsListModel.authorIdInt;
                previewPageData.IdGuid = blogsListModel.blogGuid;
                previewPageData.ObjectGuid = blogsListModel.authorGuid;
                previewPageData.ObjectInt = blogsListModel.authorIdInt;
                previewPageData.ObjectType = blogsListModel.authorType;

                navigator.navigateToPreview(previewPageData);

            }
        }
    }

    public class StandardBlogViewHolder extends BlogViewHolder {

        @OnClick(R.id.blogCard)
        public void onBlogCardClicked() {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                BlogListItem blogsListModel = models.get(position);

                PreviewPageData previewPageData = new PreviewPageData();
                previewPageData.Type = 2;
                previewPageData.IdGuid = blogsListModel.blogGuid;

                navigator.navigateToPreview(previewPageData);

            }
        }

        public StandardBlogViewHolder(View itemView) {
            super(itemView);
            // In the user's own blog list the save star is hidden, so onStarClicked cannot fire
            // there.
            if (areMyBlogs) {
                starImage.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Shared base of the blog rows. Its constructor binds the common views through ButterKnife,
     * and it handles the save star; subclasses add their own click targets, and the explore row
     * extends fillView.
     */
    public abstract class BlogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.blogPhoto)
        SimpleDraweeView coverPhoto;

        @BindView(R.id.blogTitle)
        TextView blogTitle;

        @BindView(R.id.blogContent)
        TextView blogContent;

        @BindView(R.id.blogDatePosted)
        TextView blogDatePosted;

        @BindView(R.id.starImage)
        ImageView starImage;

        public BlogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.starImage)
        public void onStarClicked() {
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION) {
                BlogListItem blogsListModel = models.get(position);

                // Sends the toggled state, then flips the local flag whatever the call's outcome,
                // so the star redraws at once.
                blogApiInteractor.saveBlog(blogsListModel.blogGuid, !blogsListModel.isSaved);

                blogsListModel.isSaved = !blogsListModel.isSaved;

                if (blogsListModel.isSaved) {
                    Toast.makeText(itemView.getContext(), "Blog saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(itemView.getContext(), "Blog unsaved", Toast.LENGTH_SHORT).show();
                    // While the saved-blogs sort is active, unsaving removes the card.
                    // models.remove(Object) drops the first equal element, and the return skips
                    // notifyItemChanged for a position that no longer holds this item.
                    if (ExploreBlogsFragment.currentSortType == ExploreBlogsFragment.SortType.Saved) {

                        models.remove(blogsListModel);
                        notifyItemRemoved(position);
                        return;
                    }
                }
                notifyItemChanged(position);
            }
        }

        public void fillView(int position) {
            BlogListItem model = models.get(position);

            // isEmpty covers both null and empty. Clearing the URI as well as hiding the view
            // keeps a recycled row from showing the previous item's image.
            if (TextUtils.isEmpty(model.coverImage)) {
                coverPhoto.setVisibility(View.GONE);
                coverPhoto.setImageURI(null);
            } else {
                coverPhoto.setVisibility(View.VISIBLE);

                String imageUrl = Helper.getPicture(12, model.coverImage, 5);

                coverPhoto.setImageURI(Uri.parse(imageUrl));
            }

            blogTitle.setText(model.blogTitle);

            blogContent.setText(model.blogContents);

            // An empty or unparsable date shows blank text, and the catch path also clears the
            // field so a recycled row keeps no old date.
            if (TextUtils.isEmpty(model.publishedDate)) {
                blogDatePosted.setText("");
            } else {
                Date postServerDate = null;
                try {
                    postServerDate = serverDateFormat.parse(model.publishedDate);
                    String dateToDisplay = viewDateFomat.format(postServerDate);
                    blogDatePosted.setText(dateToDisplay);
                } catch (ParseException e) {
                    blogDatePosted.setText("");
                    e.printStackTrace();
                }
            }

            starImage.setSelected(model.isSaved);
        }
    }

    private class LoadMoreProgressBarViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreProgressBarViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            // Filled once in the constructor, so the text reflects the pointed object at the time
            // of creation; later binds do not refresh it.
            fillEmptyView();

        }

        private void fillEmptyView() {
            PointedObjectInfo pointedInfo = globalApp.getPointedObjectInfo();

            String  name;
            // Type 1 reads the user's first name, 2 the company name and anything else the product
            // name; the matching info object must be present.
            if (globalApp.getPointedType()== 1){
                name = pointedInfo.PointedUserInfo.FirstName;
            }else if (globalApp.getPointedType()== 2){
                name = pointedInfo.PointedCompanyInfo.CompanyName;
            }else {
                name = pointedInfo.PointedProductInfo.ProductName;
            }
            TextView textView = (TextView) ButterKnife.findById(itemView, R.id.txtEmpty);

            // Html.fromHtml decodes entities in the name before it is formatted into the message.
            textView.setText(String.format("%s has not written any blogs yet. \n\nCheck out these great blogs from other Brightloom users", Html.fromHtml(name)));

        }
    }

    public void onSaveBlogItemChange(UUID blogGuid, Boolean isSaved) {
        // Updates only the first item with that guid and skips the null load-more row; blogGuid
        // must be non-null on real items, since equals is called on it.
        for (int i = 0; i < models.size(); i++) {
            BlogListItem blogListItem = models.get(i);
            if (blogListItem != null && blogListItem.blogGuid.equals(blogGuid)) {
                blogListItem.isSaved = isSaved;
                notifyItemChanged(i);
                break;
            }
        }
    }

    public boolean isProgressBarAdded() {
        // True only when the last entry is the null marker; false for an empty list.
        return models.size() > 0 && models.get(models.size() - 1) == null;
    }
}

/*
 * Shows a paged list of suggested companies in a RecyclerView, with a progress row at the end
 * while more entries load. A null entry in companyList marks the progress row: getItemViewType
 * maps null to the loader type, addBottomProgressBar appends the null, and addAll removes it
 * before appending a page. Tapping follow flips the company's IsFollowing in place, logs an
 * analytics event, redraws the row and reports the new state through FollowInterface. The caller
 * can then use setFollowing to change the flag again.
 */
package com.melrerio.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.CompanyDisDto;

import java.util.ArrayList;
import java.util.List;

public class SuggestionToConnectAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns only these two values, and onCreateViewHolder switches on them.
     */
    public final static int VIEW_TYPE_LOAD_MORE_PROGRESSBAR = 0;
    public final static int VIEW_TYPE_COMPANY = 1;
    private List<CompanyDisDto> companyList;
    private FollowInterface followInterface;
    private MelrerioApplication globApp;

    public SuggestionToConnectAdapter(FollowInterface followInterface, MelrerioApplication globApp) {
        this.followInterface = followInterface;
        this.globApp = globApp;
        companyList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case VIEW_TYPE_LOAD_MORE_PROGRESSBAR:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_loadmore, parent, false);
                viewHolder = new LoadMoreProgressBarViewHolder(view);
                break;
            case VIEW_TYPE_COMPANY:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.suggestions_to_connect_item_layout, parent, false);
                viewHolder = new SuggestionViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Progress rows have nothing to bind.
        if (holder instanceof SuggestionViewHolder)
            ((SuggestionViewHolder) holder).fillView(position);
    }

    @Override
    public int getItemCount() {
        return companyList == null ? 0 : companyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the bottom progress row; any other entry is a company.
        return companyList.get(position) == null ? VIEW_TYPE_LOAD_MORE_PROGRESSBAR : VIEW_TYPE_COMPANY;
    }

    /**
     * The position must point to a company, because the null progress entry has no flag to set.
     */
    public void setFollowing(int position, boolean isFollowing) {
        companyList.get(position).IsFollowing = isFollowing;
        notifyItemChanged(position);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photoIV)
        SimpleDraweeView photoIV;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.subtitle1)
        TextView subtitle1;
        @BindView(R.id.subtitle2)
        TextView subtitle2;
        @BindView(R.id.followBtn)
        TextView followBtn;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.followBtn)
        public void onFollowClicked() {
            // The holder has no position while it is detached or while adapter changes are
            // pending, so a tap at that moment is dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                CompanyDisDto companyDisDto = companyList.get(position);

                int id = companyDisDto.Id;
                // The flag is flipped before the event is chosen, so isFollowing is the new state.
                companyDisDto.IsFollowing = !companyDisDto.IsFollowing;
                boolean isFollowing = companyDisDto.IsFollowing;
                // Unfollowing company id 222 sends its own event; any other unfollow sends
                // nothing, and every follow sends the company name.
                if(id == 222 && !isFollowing)
                    globApp.GAChat("useronboarding", "Melrerio unfollow", "");
                else
                    if (isFollowing)
                        globApp.GAChat("useronboarding", "Companyfollow", companyDisDto.CompanyName);


                // The row is redrawn before the listener hears of the change, so the label already
                // shows the new state.
                notifyItemChanged(position);
                followInterface.onFollowClicked(id, position, isFollowing);
            }
        }

        public void fillView(int position) {
            CompanyDisDto model = companyList.get(position);
            name.setText(Html.fromHtml(model.CompanyName));
            String imageUrl = Helper.getPicture(2, model.CompanyPhoto, 5);
            photoIV.setImageURI(Uri.parse(imageUrl));
            List<CompanyDisDto.CategoryJson> categoryList = model.getCategoryList();
            StringBuilder categoriesStringBuilder = new StringBuilder(20);
            // Each category is followed by ", ", and the trailing pair is cut off below; for
            // example A and B become "A, B, " and then "A, B".
            for (CompanyDisDto.CategoryJson category : categoryList) {
                categoriesStringBuilder.append(Html.fromHtml(category.Category)).append(", ");
            }

            if (categoryList.size() > 0) {
                String categories = categoriesStringBuilder.toString();
                categories = categories.substring(0, categories.length() - 2);
                subtitle1.setText(categories);
            } else
                subtitle1.setText("- -");

            // Shows "City, Country", or whichever one is present, or "- -" when both are empty.
            boolean isCityEmpty = TextUtils.isEmpty(model.City);
            boolean isCountryEmpty = TextUtils.isEmpty(model.Country);
            if (isCityEmpty && isCountryEmpty)
                subtitle2.setText("- -");
            else if (isCityEmpty)
                subtitle2.setText(Html.fromHtml(model.Country));
            else if (isCountryEmpty)
                subtitle2.setText(Html.fromHtml(model.City));
            else
                subtitle2.setText(String.format("%s, %s", Html.fromHtml(model.City), Html.fromHtml(model.Country)));

            followBtn.setText(model.IsFollowing ? "Following" : "Follow");
        }
    }

    /**
     * Add bottom progress bar to end of this list
     */
    public void addBottomProgressBar() {
        // The null entry becomes the progress row through getItemViewType.
        companyList.add(null);
        notifyItemInserted(companyList.size() - 1);
    }

    /**
     * Remove bottom progress bar from end of this list
     */
    public void removeBottomProgressBar() {
        if (companyList.size() > 0) {
            int position = companyList.size() - 1;
            CompanyDisDto item = companyList.get(position);
            // Removes the entry only when the last one is the null marker, so a call with no
            // progress row showing changes nothing.
            if (item == null) {
                companyList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Add new items to end of this list.
     */
    public void addAll(List<CompanyDisDto> modelList) {
        // The progress row is removed first so the new page lands right after the last company.
        // For example, 10 companies plus the loader drop to 10 entries, and a page of 5 is
        // announced at positions 10 to 14.
        removeBottomProgressBar();
        int start = companyList.size();
        companyList.addAll(modelList);
        notifyItemRangeInserted(start, modelList.size());
    }

    /**
     * Implemented by the screen that owns the list; it is called after each follow tap with the
     * company id, row position and new follow state.
     */
    public interface FollowInterface {
        /**
         * @param id       companyId
         * @param position item position
         * @param status   This Company Is Following
         */
        void onFollowClicked(int id, int position, boolean status);
    }

    private class LoadMoreProgressBarViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreProgressBarViewHolder(View itemView) {
            super(itemView);
        }
    }

}

/*
 * Builds a fixed list of menu entries once, in the constructor, and binds each to a RecyclerView
 * row inflated from one layout. Binding and the tap listener both read the same entries list by
 * adapter position, so the order of the adds is the row order and must not change after
 * construction. The profile entry is filled from the user info and the shared image loader; every
 * other row shows its fixed title and optional icon, and cancels any picture load left from a
 * recycled profile row.
 */
package com.melrerio.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the main menu, one per menu entry of MainActivityNavigation (ids 0 to 17, in that
 * order). The first row is the logged user's profile with name and picture. A tap hands the entry
 * to the Navigator.
 */
public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.MenuViewHolder> {

    /**
     * May be null; the profile row then binds like any other row, with its plain title and icon.
     */
    private final UserLoggedInfo userInfo;
    private final Navigator navigator;
    private final List<MenuEntry> entries;
    /**
     * One shared loader instance, used both to start the profile picture load and to cancel it on
     * reused rows.
     */
    private ImageLoader mImageLoader;

    public MenuRecyclerAdapter(UserLoggedInfo userInfo, Navigator navigator) {
        this.userInfo = userInfo;
        this.navigator = navigator;
        mImageLoader = ImageLoader.getInstance();

        // Nothing adds to or removes from this list after the constructor, so a position from
        // getAdapterPosition always indexes the entry that row was bound to.
        entries = new ArrayList<>();
        entries.add(new MenuEntry(MainActivityNavigation.profile_fragment, "View profile", R.drawable.noimageuser));
        entries.add(new MenuEntry(MainActivityNavigation.discover_and_invite_fragment, "Discover & Invite", R.drawable.contact_info));
        entries.add(new MenuEntry(MainActivityNavigation.connections_fragment, "Connections", R.drawable.connection_grey));
        entries.add(new MenuEntry(MainActivityNavigation.followers_fragment, "Followers", R.drawable.followers_grey));
        entries.add(new MenuEntry(MainActivityNavigation.company_fragment, "Companies", R.drawable.companies));
        entries.add(new MenuEntry(MainActivityNavigation.product_fragment, "Products", R.drawable.platform));
        entries.add(new MenuEntry(MainActivityNavigation.jobs_fragment, "Jobs", R.drawable.opportunities));
        entries.add(new MenuEntry(MainActivityNavigation.blogs_fragment, "Blogs", R.drawable.blog));
        entries.add(new MenuEntry(MainActivityNavigation.polls_fragment, "Polls", R.drawable.polls));
        entries.add(new MenuEntry(MainActivityNavigation.documents_fragment, "Documents", R.drawable.documents));
        entries.add(new MenuEntry(MainActivityNavigation.album_fragment, "Photos & Videos", R.drawable.photos_videos));
        entries.add(new MenuEntry(MainActivityNavigation.tv_devices_fragment, "TV Devices", R.drawable.security_camera));
        // An image of -1 makes fillView hide the icon view instead of setting a resource.
        entries.add(new MenuEntry(MainActivityNavigation.wireless_display, "Wireless Display", -1));
        entries.add(new MenuEntry(MainActivityNavigation.event_fragment, "Live Events", R.drawable.events));
        entries.add(new MenuEntry(MainActivityNavigation.about_fragment, "About", R.drawable.sol_logo));
        entries.add(new MenuEntry(MainActivityNavigation.log_out, "Sign out", -1));
        entries.add(new MenuEntry(MainActivityNavigation.report_problem, "Report a problem", R.drawable.spam));
        entries.add(new MenuEntry(MainActivityNavigation.change_password, "Change password", -1));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        holder.fillView(entries.get(position));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    private static class MenuEntry {
        final MainActivityNavigation navigation;
        final String title;
        final int image;

        MenuEntry(MainActivityNavigation navigation, String title, int image) {
            this.navigation = navigation;
            this.title = title;
            this.image = image;
        }
    }

    /**
     * Inner (non-static) so each holder can reach the adapter's entries, navigator, userInfo and
     * image loader.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView txtMenu;
        ImageView imgMenu;

        public MenuViewHolder(View itemView) {
            super(itemView);
            txtMenu = (TextView) itemView.findViewById(R.id.txtMenu);
            imgMenu = (ImageView) itemView.findViewById(R.id.imgMenu);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back while the layout is pending; the tap is then ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The entry is looked up at tap time, not captured at creation, because
                        // one holder is rebound to different positions as rows scroll.
                        navigator.navigate(entries.get(position).navigation);
                    }
                }
            });
        }

        void fillView(MenuEntry entry) {
            // The profile row shows the user's own name and picture when they are known.
            if (entry.navigation == MainActivityNavigation.profile_fragment && userInfo != null) {
                // A null or empty FullName falls back to the entry's title; otherwise the name is
                // parsed as HTML.
                txtMenu.setText(TextUtils.isEmpty(userInfo.FullName) ? entry.title : Html.fromHtml(userInfo.FullName));
                imgMenu.setVisibility(View.VISIBLE);
                // The fixed icon is set first, so it stays when ProfilePicture is empty.
                imgMenu.setImageResource(entry.image);
                if (!TextUtils.isEmpty(userInfo.ProfilePicture)) {
                    mImageLoader.displayImage(Helper.getPicture(1, userInfo.ProfilePicture, 1), imgMenu, Helper.getDisplayImageOptions(1));
                }
                // Returning here skips the cancel below, which would stop the picture load just
                // started.
                return;
            }

            // A recycled profile row may still be loading the user's picture.
            mImageLoader.cancelDisplayTask(imgMenu);
            // Reached for every non-profile entry, and for the profile entry too when userInfo is
            // null.
            txtMenu.setText(entry.title);
            // -1 means no icon; the view is hidden so a recycled row keeps no stale icon.
            if (entry.image != -1) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setImageResource(entry.image);
            } else {
                imgMenu.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows the visibility choices for a live stream as a list and reports the row the user taps.
 * fillView builds the rows allowed for the account's pointed type, marks the row whose id equals
 * the current visibility, and installs them in a new adapter. onItemClick passes the tapped
 * VisibilityListItem to the Actions callback. Only the (Context, Actions) constructor sets that
 * callback, so lists built from XML ignore taps, and the list is empty until fillView runs.
 */
package com.elrelix.calls_implementation.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.VisibiltyListChatLibraryAdapter;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.solaboratechat.R;

import java.util.ArrayList;

public class OutgoingLiveStreamVisibilityList extends RelativeLayout {

    @BindView(R.id.listview)
    ListView listView;

    /**
     * Null unless the (Context, Actions) constructor was used; onItemClick checks it.
     */
    private Actions callback;


    public OutgoingLiveStreamVisibilityList(Context context, Actions callback) {
        super(context);
        // init does not use callback, so it can be assigned after.
        init();
        this.callback = callback;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OutgoingLiveStreamVisibilityList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public OutgoingLiveStreamVisibilityList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OutgoingLiveStreamVisibilityList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the list layout into this view, then binds listView from it.
        inflate(getContext(), R.layout.header_listview, this);
        ButterKnife.bind(this);
    }

    /**
     * currentVisibility is a visibility id, not a row index: a row is checked when the value equals
     * its id, so 5 checks "Followers" whatever row it is in. A pointed type other than 1, 2 or 3
     * leaves the list empty, but the adapter is still set.
     */
    public void fillView(int currentVisibility) {
        ArrayList<VisibilityListItem> visibilityList = new ArrayList<>();
        // Visibility ids: 1 public, 2 connections, 5 followers, 4 only me
        switch (ChatApplication.getInstance().getPointedType()) {

            // Pointed types 1 and 2 produce the same four rows.
            case 1:
                visibilityList.add(new VisibilityListItem(R.drawable.public_grey, "Public", currentVisibility == 1, 1, R.drawable.public_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.connection_grey, "Connections", currentVisibility == 2, 2, R.drawable.connection_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.followers_grey, "Followers", currentVisibility == 5, 5, R.drawable.followers_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.onlyme_grey, "Only me", currentVisibility == 4, 4, R.drawable.onlyme_grey));

                break;
            case 2:
                visibilityList.add(new VisibilityListItem(R.drawable.public_grey, "Public", currentVisibility == 1, 1, R.drawable.public_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.connection_grey, "Connections", currentVisibility == 2, 2, R.drawable.connection_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.followers_grey, "Followers", currentVisibility == 5, 5, R.drawable.followers_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.onlyme_grey, "Only me", currentVisibility == 4, 4, R.drawable.onlyme_grey));

                break;
            // Pointed type 3 offers no Connections row, so a current value of 2 leaves every row
            // unchecked.
            case 3:
                visibilityList.add(new VisibilityListItem(R.drawable.public_grey, "Public", currentVisibility == 1, 1, R.drawable.public_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.followers_grey, "Followers", currentVisibility == 5, 5, R.drawable.followers_grey));
                visibilityList.add(new VisibilityListItem(R.drawable.onlyme_grey, "Only me", currentVisibility == 4, 4, R.drawable.onlyme_grey));

                break;

        }
            // A fresh adapter on each call replaces the previous one, so calling fillView again
            // does not pile up rows.
            VisibiltyListChatLibraryAdapter dataAdapterVisibility = new VisibiltyListChatLibraryAdapter(getContext());
            dataAdapterVisibility.addAll(visibilityList);
            listView.setAdapter(dataAdapterVisibility);

    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (callback != null)
            callback.onItemClicked((VisibilityListItem) parent.getItemAtPosition(position));
    }

    /**
     * Implemented by the host to receive the chosen visibility.
     */
    public interface Actions {
        void onItemClicked(VisibilityListItem item);
    }
}

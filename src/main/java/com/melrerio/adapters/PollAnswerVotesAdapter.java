/*
 * Lists the people who voted for a poll answer, reusing the likes row layout. Each row shows only
 * the voter's picture and name; the layout's extra text view and button are hidden on every bind.
 * Child views are created once per row and kept in a ViewHolder on the view's tag.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.VotesPerson;

import java.util.ArrayList;
import java.util.List;

public class PollAnswerVotesAdapter extends ArrayAdapter<VotesPerson> {

    int InProgressClick = 0;

    public PollAnswerVotesAdapter(Context context) {
        super(context, R.layout.listitem_likes, new ArrayList<VotesPerson>());
    }

    public PollAnswerVotesAdapter(Context context, List<VotesPerson> validArray) {
        super(context, R.layout.listitem_likes, validArray);
    }

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder controls;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_likes, parent, false);
            controls = new ViewHolder();
            controls.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            controls.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            controls.txtWE = (TextView) view.findViewById(R.id.txtWE);
            controls.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);

            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        final VotesPerson voter = getItem(position);

        // These are set on every bind rather than once at inflation, so the views stay hidden
        // however the row was reused.
        controls.txtWE.setVisibility(View.GONE);
        controls.btnStatusContact.setVisibility(View.GONE);

        // Both the picture lookup and the display options use a fixed type of 1 for every voter,
        // with the boolean set to true.
        mImageLoader.displayImage(Helper.getPicture(1, voter.ProfilePicture, 1), controls.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(1), true));
        // The name is parsed as HTML, so entities in it display as their characters.
        controls.txtUserName.setText(Html.fromHtml(voter.FullName));

        return view;
    }

    private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtUserName;
        public TextView txtWE;
        public Button btnStatusContact;
    }
}

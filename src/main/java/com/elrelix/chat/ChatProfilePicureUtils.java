/*
 * Builds avatar images for chat entries in Fresco SimpleDraweeView widgets. The constructor loads
 * a colour palette once. Each load first installs a round letter drawable as the placeholder,
 * coloured from that palette. It then sets an image URI taken from the group, organisation or
 * profile fields, or clears the URI so the placeholder stays.
 */
package com.elrelix.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.Helper;

public class ChatProfilePicureUtils {

    /**
     * Colour palette copied from the chat_firstletter_backgrounds resource array before the
     * TypedArray is recycled; an entry is picked by a letter's distance from 'A'.
     */
    private final int[] chatCircleBackgrounds;

    public ChatProfilePicureUtils(Context context) {
        TypedArray ta = context.getResources().obtainTypedArray(R.array.chat_firstletter_backgrounds);
        chatCircleBackgrounds = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            chatCircleBackgrounds[i] = ta.getColor(i, 0);

        }
        ta.recycle();
    }

    private TextDrawable getTextDrawable(String name, boolean roundAsCircle) {

        // An empty or null name falls back to '?', and lower-case letters are upper-cased, so 'a'
        // and 'A' get the same colour.
        char firstLetter = Character.toUpperCase(!TextUtils.isEmpty(name) ? name.charAt(0) : '?');


        int defaultBackgroundForLetter = getDefaultBackgroundForLetter(firstLetter);
        return roundAsCircle ?
                TextDrawable.builder().buildRound(String.valueOf(firstLetter), defaultBackgroundForLetter) :
                TextDrawable.builder().buildRect(String.valueOf(firstLetter), defaultBackgroundForLetter);
    }

    private int getDefaultBackgroundForLetter(char firstLetter) {

        // The index is the offset from 'A' modulo 26, made non-negative: 'C' gives 2, and '?' (two
        // below 'A') gives -2, then 2, so characters outside A-Z also land in 0-25.
        int i = Math.abs((firstLetter - 'A') % 26);
        return chatCircleBackgrounds[i];

    }

    public void loadProfileImage(ChatUserViewModel user, SimpleDraweeView chatProfile) {

        // Uses the user's full name for the placeholder letter and treats the entry as not an
        // organisation.
        loadProfileImage(user, chatProfile, user.FullName, false);
    }

    public void loadProfileImage(ChatUserViewModel user, SimpleDraweeView chatProfile, String placeholderLetter, boolean isOrganisation) {

        GenericDraweeHierarchy hierarchy = chatProfile.getHierarchy();
        hierarchy.setPlaceholderImage(getTextDrawable(placeholderLetter, true));
        if (user.IsGroup) {

            // Groups tied to a company or product, or flagged by the caller, show the organisation
            // logo; the first getPicture argument is 2 when CompanyId is positive, otherwise 3.
            if (isOrganisation || user.CompanyId > 0 || user.ProductId > 0) {
                String imageUrl = Helper.getPicture(user.CompanyId > 0 ? 2 : 3, user.OrganisationLogo, 1);
                chatProfile.setImageURI(Uri.parse(imageUrl));
            } else {
                if (user.WithPicture) {
                    String imageUrl = String.format("https://files.chatapp.example/file-sharing/%s.jpg", user.GroupId);
                    chatProfile.setImageURI(Uri.parse(imageUrl));
                } else {
                    chatProfile.setImageURI(null);
                }
            }

        }
        else if (user.ProfilePicture != null) {
            // Short profile picture values containing "duser" or "nouser" are not fetched;
            // clearing the URI leaves the letter placeholder in view.
            if (user.ProfilePicture.length() < 40 && (user.ProfilePicture.contains("duser") || user.ProfilePicture.contains("nouser"))) {
                chatProfile.setImageURI(null);
            } else {
                String imageUrl = Helper.getPicture(1, user.ProfilePicture, 1);
                chatProfile.setImageURI(Uri.parse(imageUrl));
            }
        }
        else {
            chatProfile.setImageURI(null);
        }

    }
}

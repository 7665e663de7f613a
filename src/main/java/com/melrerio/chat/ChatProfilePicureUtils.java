/*
 * Draws chat avatars. The placeholder is a round drawable showing the upper-cased first letter of
 * a name, on a colour picked from a resource array by that letter. The image URI is chosen from
 * the chat user's fields. The constructor loads the colours that both methods rely on.
 * loadProfileImage sets the letter placeholder before choosing a URI, so the letter shows whenever
 * no URI is set and while one loads.
 */
package com.melrerio.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.chat.models.ChatUserViewModel;

public class ChatProfilePicureUtils {

    /**
     * Read once from the resource array. Indexes 0 to 25 are used, one per letter position.
     */
    private final int[] chatCircleBackgrounds;

    public ChatProfilePicureUtils(Context context){
        TypedArray ta = context.getResources().obtainTypedArray(R.array.chat_firstletter_backgrounds);
        chatCircleBackgrounds = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            // An entry that does not resolve to a colour becomes 0.
            chatCircleBackgrounds[i] = ta.getColor(i, 0);
        }

        ta.recycle();
    }

    public TextDrawable getTextDrawable(String name){
        char firstLetter = '?';

        // A null or empty name shows a question mark.
        if (!TextUtils.isEmpty(name)) {
            firstLetter = name.charAt(0);
        }
        firstLetter = Character.toUpperCase(firstLetter);
        int defaultBackgroundForLetter = getDefaultBackgroundForLetter(firstLetter);
        TextDrawable drawable =
                TextDrawable.builder()
                        .buildRound(
                                String.valueOf(firstLetter),
                                defaultBackgroundForLetter);

        return drawable;
    }

    private int getDefaultBackgroundForLetter(char firstLetter) {
        // Takes the letter's distance from A modulo 26 and makes it non-negative. C gives 2, Z
        // gives 25, and ? (two below A) gives abs(-2) = 2.
        return chatCircleBackgrounds[Math.abs((firstLetter - 'A') % 26)];
    }

    public void loadProfileImage(ChatUserViewModel chatUser, SimpleDraweeView chatDraweeProfile) {
        // Uses the user's full name for the letter and passes false, so only the company and
        // product ids can select the logo branch.
        loadProfileImage(chatUser, chatDraweeProfile, chatUser.FullName, false);
    }

    public void loadProfileImage(ChatUserViewModel chatUser, SimpleDraweeView chatDraweeProfile, String nameToShow, boolean isOrganisation){
        GenericDraweeHierarchy hierarchy = chatDraweeProfile.getHierarchy();

        hierarchy.setPlaceholderImage(getTextDrawable(nameToShow));

        if(chatUser.IsGroup)
        {
            // A company or product id above zero also selects the organisation logo. The first
            // getPicture argument is 2 when a company id is set, otherwise 3.
            if(isOrganisation || (chatUser.CompanyId > 0 || chatUser.ProductId > 0)){
                String imageUrl = Helper.getPicture(
                            chatUser.CompanyId > 0 ? 2 : 3,
                        chatUser.OrganisationLogo, 1);
                chatDraweeProfile.setImageURI(Uri.parse(imageUrl));
            }else{
                if(chatUser.WithPicture){
                    String imageUrl = String.format("https://storage.example/file-sharing/%s.jpg",chatUser.GroupId);
                    chatDraweeProfile.setImageURI(Uri.parse(imageUrl));
                }else{
                    chatDraweeProfile.setImageURI(null);
                }
            }
        }
        else{
            if (chatUser.ProfilePicture != null) {
                // A value shorter than 40 characters that contains duser or nouser leaves only the
                // letter placeholder.
                if (chatUser.ProfilePicture.length() < 40 && (chatUser.ProfilePicture.contains("duser") || chatUser.ProfilePicture.contains("nouser"))) {
                    chatDraweeProfile.setImageURI(null);
                } else {
                    String imageUrl = Helper.getPicture(1, chatUser.ProfilePicture, 1);
                    chatDraweeProfile.setImageURI(Uri.parse(imageUrl));
                }
            } else {
                chatDraweeProfile.setImageURI(null);
            }
        }
    }
}

/*
 * Holds one call participant's profile fields. Gson fills them through the @SerializedName keys,
 * and the two mapFrom factories build them from chat user view models. Both factories set
 * isConnection and isNonSolUser to false. The name and job title getters return an empty string,
 * never null, so display code needs no null checks.
 */
package com.elrelix.calls_implementation.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;

public class UserModel {
    @SerializedName("fullName")
    private String fullName;

    /**
     * The JSON key is "picture", not "profilePicture", so the field name and the wire name differ.
     */
    @SerializedName("picture")
    private String profilePicture;

    @SerializedName("jobTitle")
    private String jobTitle;

    @SerializedName("userId")
    private int userId;

    @SerializedName("profileId")
    private String profileId;

    @SerializedName("isConnection")
    private boolean isConnection;

    @SerializedName("isNonSolUser")
    private boolean isNonSolUser;

    /**
     * The name parameter is stored in fullName, which is the field serialized as "fullName".
     */
    public UserModel(String name, String profilePicture, String jobTitle, int userId, String profileId, boolean isConnection, boolean isNonSolUser) {
        this.fullName = name;
        this.profilePicture = profilePicture;
        this.jobTitle = jobTitle;
        this.userId = userId;
        this.profileId = profileId;
        this.isConnection = isConnection;
        this.isNonSolUser = isNonSolUser;
    }

    /**
     * Returns "" when fullName is null or empty, so a model built from a profile without a name
     * still displays safely.
     */
    public String getName() {
        return TextUtils.isEmpty(fullName) ? "" : fullName;
    }


    public void setName(String name) {
        this.fullName = name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns "" for a null or empty job title, for the same reason as getName.
     */
    public String getJobTitle() {
        return !TextUtils.isEmpty(jobTitle) ? jobTitle : "";
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    /**
     * The chat model's CurrentJob becomes the job title. ProfileId has toString called on it, so
     * it must be non-null or this throws NullPointerException.
     */
    public static UserModel mapFrom(ChatUserViewModel u) {
        return new UserModel(u.FullName, u.ProfilePicture, u.CurrentJob, u.UserId, u.ProfileId.toString(), false, false);
    }

    /**
     * This differs from the other mapFrom only in taking the job title from getJobTitle() instead
     * of a field.
     */
    public static UserModel mapFrom(ChatUserClientView u) {
        return new UserModel(u.FullName, u.ProfilePicture, u.getJobTitle(), u.UserId, u.ProfileId.toString(), false, false);
    }

    @Override
    public String toString() {
        return "UserModel{" +
                "fullName='" + fullName + '\'' +
                ", profilePicture='" + profilePicture + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", userId=" + userId +
                ", profileId=" + profileId +
                ", isConnection=" + isConnection +
                ", isNonSolUser=" + isNonSolUser +
                '}';
    }
}

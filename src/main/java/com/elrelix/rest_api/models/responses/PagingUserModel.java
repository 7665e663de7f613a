/*
 * Holds one page of chat users parsed from JSON. The user list comes from the key Groups,
 * alongside a page count and a total count.
 */
package com.elrelix.rest_api.models.responses;

import com.google.gson.annotations.SerializedName;
import com.elrelix.chat.models.ChatUserViewModel;

import java.util.ArrayList;

public class PagingUserModel {
    /**
     * Gson calls the public no-argument constructor, so this default of 1 survives when TotalPages
     * is absent. It also applies to objects built without a page count.
     */
    @SerializedName("TotalPages")
    public int totalPages = 1;

    @SerializedName("Groups")
    public ArrayList<ChatUserViewModel> chatUserViewModels;

    /**
     * Total number of users across all pages.
     */
    @SerializedName("Count")
    public int count;

    public PagingUserModel(){}

    public PagingUserModel(ArrayList<ChatUserViewModel> groups){
       this.chatUserViewModels = groups;
    }

    public PagingUserModel(ArrayList<ChatUserViewModel> groups, int totalPages){
        this.chatUserViewModels = groups;
        this.totalPages = totalPages;
    }

    @Override
    public String toString() {
        return "PagingUserModel{" +
                "totalPages=" + totalPages +
                ", chatUserViewModels=" + chatUserViewModels +
                '}';
    }
}

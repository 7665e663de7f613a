/*
 * Holds a private chat document list with a getter but no setter, so it stays null unless filled
 * by reflection.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.ChatDocumentsModel;

import java.util.ArrayList;

public class LoadChatDocumentsWrapper {

    public ArrayList<ChatDocumentsModel> getDocumentsModelList() {
        return documentsModelList;
    }

    private ArrayList<ChatDocumentsModel> documentsModelList;
}

/*
 * Carries a user's requests as one NtfRequestsListItem, a separate list of ContactWrapper
 * suggestions, and a record count. CountRecords is a primitive int and reads 0 when never set,
 * while the two reference fields read null. The getters return stored references, not copies.
 */
package com.elrelix.models;

import java.util.List;

public class NtfRequestsWrapper {

    private NtfRequestsListItem UserRequests;
    private List<ContactWrapper> ContactSuggestion;

    private int CountRecords;

    public NtfRequestsListItem getUserRequests() {
        return UserRequests;
    }

    public void setUserRequests(NtfRequestsListItem userRequests) {
        UserRequests = userRequests;
    }

    public List<ContactWrapper> getContactSuggestion() {
        return ContactSuggestion;
    }

    public void setContactSuggestion(List<ContactWrapper> contactSuggestion) {
        ContactSuggestion = contactSuggestion;
    }

    public int getCountRecords() {
        return CountRecords;
    }

    public void setCountRecords(int countRecords) {
        CountRecords = countRecords;
    }
}

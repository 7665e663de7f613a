/*
 * Wraps a list of SuggestionResultSearchOfFriends and a count, through accessors.
 */
package com.elrelix.models;

import java.util.List;

public class ElementTags
{
    private List<SuggestionResultSearchOfFriends> ListTags;
    private int CountNo;
    public int getCountNo() {
        return CountNo;
    }
    public void setCountNo(int countNo) {
        CountNo= countNo;
    }

    /**
     * The accessor pair is named ListTagsForUser while the field is ListTags, so field-based
     * mappers use ListTags as the key.
     */
    public List<SuggestionResultSearchOfFriends> getListTagsForUser()
    {
        return ListTags;
    }

    public void setListTagsForUser(List<SuggestionResultSearchOfFriends> ListTags)
    {
        this.ListTags = ListTags;
    }
}

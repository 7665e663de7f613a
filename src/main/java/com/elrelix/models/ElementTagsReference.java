/*
 * Wraps a list of SuggestionResultSearchTagging and a count, through accessors.
 */
package com.elrelix.models;

import java.util.List;

public class ElementTagsReference {

    private List<SuggestionResultSearchTagging> ListTagsReference;
    private int CountNo;
    public int getCountNo() {
        return CountNo;
    }
    public void setCountNo(int countNo) {
        CountNo= countNo;
    }

    /**
     * Uses the same accessor names as ElementTags, but these read and write the field
     * ListTagsReference instead.
     */
    public List<SuggestionResultSearchTagging> getListTagsForUser()
    {
        return ListTagsReference;
    }

    public void setListTagsForUser(List<SuggestionResultSearchTagging> ListTagsReference)
    {
        this.ListTagsReference = ListTagsReference;
    }
}

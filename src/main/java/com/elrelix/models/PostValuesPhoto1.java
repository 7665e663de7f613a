/*
 * Photo post body that adds the hashtag, reference tag and tag lists, each carried as one String.
 */
package com.elrelix.models;

public class PostValuesPhoto1 extends PostValuesPhoto {

    public String hashTagsList;
    public String referenceTagslist;
    public String TagList;

}

/*
 * Holds a count and a list of blog entries behind getters and setters. The setter stores the list
 * reference it is given, so later changes to that list show through getListBlogs.
 */
package com.elrelix.models;

import java.util.List;

public class BlogsWrapper {
    private int CountNo;
    private List<BlogListItem> ListBlogs;

    public int getCountNo() {
        return CountNo;
    }

    public void setCountNo(int countNo) {
        this.CountNo = countNo;
    }

    public List<BlogListItem> getListBlogs() {
        return ListBlogs;
    }

    public void setListBlogs(List<BlogListItem> listBlogs) {
        this.ListBlogs = listBlogs;
    }
}

/*
 * One page of Q&A comments with the paged row count and the date of the last item.
 */
package com.elrelix.models;

import java.util.Date;
import java.util.List;

public class QACommentPgWraper {
    public List<WallComment> Comments;
    public int PagedRows;
    public Date LastDateItem;
}

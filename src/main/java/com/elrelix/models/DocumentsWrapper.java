/*
 * Wraps a list of DocumentListItem with an int count.
 */
package com.elrelix.models;

import java.util.List;

public class DocumentsWrapper {
    public List<DocumentListItem> ListDocuments;
    public int CountNo;
}

/*
 * Wraps a list of ExpertListItem with an int record count.
 */
package com.elrelix.models;

import java.util.List;

public class ExpertWrapper {
    public int CountRecords;
    public List<ExpertListItem> ListExpert;
}

/*
 * Holds a list of JobListItem entries and an integer CountRecords.
 */
package com.elrelix.models;

import java.util.List;

public class JobsWrapper {

    public int CountRecords;

    public List<JobListItem> ListJobs;
}

/*
 * Holds the list of ExploreJobsRet items in one public field, null until assigned.
 */
package com.elrelix.models;

import java.util.List;

public class ExploreJobsResult {
    public List<ExploreJobsRet> Items;
}

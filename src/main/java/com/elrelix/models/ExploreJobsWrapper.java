/*
 * Pairs an ExploreJobsResult with a HasSucceed flag that defaults to false.
 */
package com.elrelix.models;

public class ExploreJobsWrapper {
    public ExploreJobsResult Result;
    public boolean HasSucceed;
}

/*
 * Holds one public string Value as the whole response for a feedback report insert.
 */
package com.elrelix.models;

public class InsertFeedbackReportResponse {
    public String Value;
}

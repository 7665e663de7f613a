/*
 * Carries a feedback report's two integer type ids, a description and three string ids.
 */
package com.elrelix.models;

public class InsertFeedbackReportValues {
    public int id_type;
    public int id_subtype;
    public String description;
    public String id_content;
    public String id_creator;
    public String id_user;
}

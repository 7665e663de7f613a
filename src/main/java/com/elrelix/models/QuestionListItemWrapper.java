/*
 * Wraps one question header model under the field name QuestionViewHeader.
 */
package com.elrelix.models;

public class QuestionListItemWrapper {
    public QAQuestionWrapper QuestionViewHeader;
}

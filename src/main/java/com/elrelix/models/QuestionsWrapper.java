/*
 * List of question rows with an int CountNo returned beside it.
 */
package com.elrelix.models;

import java.util.List;

public class QuestionsWrapper {
    public List<QuestionListItem> ListQuestions;
    public int CountNo;
}

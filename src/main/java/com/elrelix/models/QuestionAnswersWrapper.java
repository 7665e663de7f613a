package com.elrelix.models;

import java.util.List;

public class QuestionAnswersWrapper {
    public List<QuestionAnswerListItem> ListAnswers;
    /**
     * Primitive, so a missing count reads 0. ListAnswers stays null.
     */
    public int CountNo;
}

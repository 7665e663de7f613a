/*
 * Question response that pairs the wrapped question header with a UserLPData object.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

public class QuestionWrapper {
    public QuestionListItemWrapper QAQuestion;
    public UserLPData userLPData;
}

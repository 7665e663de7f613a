/*
 * Carries one poll vote, with answer, company and product ids and a delete flag.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class PollVoteSend {

    public Integer IdAnswers;
    public Integer IdCompany;
    public Integer IdProduct;
    public UUID IdAnswerVotes;
    public Boolean IsDeletedField;
    public String ticket;

}

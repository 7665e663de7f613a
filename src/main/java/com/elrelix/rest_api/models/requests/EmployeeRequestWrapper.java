/*
 * Describes one request between a sender and a company. It carries the company's ids, name, photo
 * and description, plus the sender's ids, name and picture.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class EmployeeRequestWrapper {

    public Integer RequestId;
    public Integer IdCompany;
    public UUID IdCompanyGuid;
    public String CompanyName;
    public UUID CompanyGuid;
    public String CompanyFriendlyUrl;
    public String CompanyPhoto;
    public String CompanyDescription;
    public Integer IdSender;
    public UUID IdSenderGuid;
    public String SenderFullName;
    public String SenderProfilePicture;
    public String Timestamp;
}

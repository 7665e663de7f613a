/*
 * Serializable search result used for tagging. It holds user, company and product ids in GUID and
 * int form, plus name, job, company, picture, email, location, category JSON and follow count.
 * IsContact is the only primitive flag and reads false when unset.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class SuggestionResultSearchTagging implements Serializable {
    public UUID IdUserGuid, IdCompanyGuid, IdProductGuid;
    public Integer IdUser, IdCompany, IdProduct, IdTable;
    public String FullName, JobTitle, CompanyName, id, FriendlyUrl;
    public String Picture;
    public String JobDescription;
    public String IndexValue;
    public boolean IsContact;
    public String FromDate;
    public String Email;
    public String Location;
    public UUID IdTagsTable;
    public String CreatorCompany;
    public String CategoryDescriptionJson;
    public Integer FollowCount;

}

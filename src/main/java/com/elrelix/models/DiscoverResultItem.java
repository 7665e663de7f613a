/*
 * Carries one discovery result, with int and UUID id pairs for user, company, product and UG.
 * Because it implements Serializable without a serialVersionUID, the JVM derives one from the
 * class shape. Changing the set of non-private fields therefore stops older serialized instances
 * from being read back.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class DiscoverResultItem implements Serializable {
    public String id;
    public UUID IdUserGuid;
    public String FullName;
    public String CompanyDescription;
    public String ProductDescription;
    /**
     * A Boolean rather than a boolean, so null can mean the state is unknown, as distinct from
     * false.
     */
    public Boolean FollowState;
    public int IdCompany;
    public UUID IdCompanyGuid;
    public int IdProduct;
    public UUID IdProductGuid;
    /**
     * Each instance holds its own value. Both Java serialization and Gson's default handling
     * carry it.
     */
    public int IdUser;
    public Integer IsFollowing;
    public Integer LikeCount;
    public Integer ShareCount;
    public Boolean LikeState;
    public Integer ContactStatus;
    public String FriendlyUrl;
    public Integer IsCompanyCreator;
    public Integer IsProductCreator;
    public Integer FollowCount;
    /**
     * Active and Selected are held as text, not booleans.
     */
    public String Active;
    public String Selected;


    public String FirstName;
    public boolean IsReference;
    public UUID VideoId;
    public UUID IdTagsTable;
    public String UserExperience;
    public Integer StatusContact;

    
    /**
     * Primitive ids read as 0 when unset, while the UUID beside each one stays null.
     */
    public int IdTable;
    public int IdUG;
    public UUID IdUGGuid;
    /**
     * Lowercase-first name, unlike most fields here; the default is false.
     */
    public boolean isUGMember;

    public String UGDescription;
    public Integer MembersCount;
    public String Picture;

}

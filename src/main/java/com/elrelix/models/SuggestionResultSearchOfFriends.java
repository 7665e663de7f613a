/*
 * Serializable friend-search suggestion holding user, company and product ids, display and job
 * details, follow and contact state, and selection fields. Equality and hashing depend only on
 * IdUser.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

public class SuggestionResultSearchOfFriends implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id, FullName, FriendlyUrl, Picture;
    public Integer IdUser;

    public Integer IsProductCreator, IsCompanyCreator;

    public String CompanyName;
    public String JobTitle;
    public String FirstName;
    public Integer IsFollowing;
    public Integer ContactStatus;
    public String Active;
    public UUID IdUserGuid;

    public UUID IdCompanyGuid, IdProductGuid;
    public Integer IdCompany, IdProduct;

    public int IdTable;
    public UUID VideoId;
    public UUID IdTagsTable;

    public String Selected;
    public boolean IsReference;

    /**
     * Two suggestions are equal when their IdUser values match, including when both are null, no
     * matter how the other fields differ. For example, two objects with IdUser 5 but different
     * FullName compare equal, so a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SuggestionResultSearchOfFriends) {
                SuggestionResultSearchOfFriends st = (SuggestionResultSearchOfFriends) obj;
                if (Objects.equals(this.IdUser, st.IdUser)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Hashes only IdUser to stay consistent with equals; a null IdUser hashes to 0, and all such
     * entries are equal to each other.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(IdUser);
    }
}

/*
 * Mutable contact record for an invite list, with a selection flag flipped in place.
 */
package com.melrerio.models;

import com.elrelix.models.Experience;

public class InviteContactsModel {
    public int userId;
    public String name;
    public String email;
    public String photo;
    public String country;
    public String city;
    public boolean isSelected;
    public boolean hasMelrerioAccount;
    public Experience experience;

    /**
     * Inverts the flag, so two calls in a row restore the original state.
     */
    public void toggleSelected() {
        isSelected = !isSelected;
    }
}

/*
 * Holds the name and description of one private messenger entry, with no logic.
 */
package com.elrelix.models.userinfo;

public class UserPrivateMessenger {

    public String PrivateMessengersName;
    public String PrivateMessengersDescription;

}

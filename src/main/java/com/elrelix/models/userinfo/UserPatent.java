/*
 * Holds one patent entry of a user. Each date is kept as both a String and a Long, and nothing
 * here keeps each pair in step.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class UserPatent {

    public UUID Id;
    public String Title;
    public String Description;
    public String Office;
    public boolean Status;
    public String Number;
    public String FilingDate;
    public Long FilingDateL;
    public String ReleasedDate;
    public Long ReleasedDateL;
    public String URL;
    public UUID UserUUID;

}

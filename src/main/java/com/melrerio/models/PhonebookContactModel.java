/*
 * Plain holder for a phonebook contact's two ids, name and email, all kept as strings.
 */
package com.melrerio.models;

public class PhonebookContactModel {
    public String contactId;
    public String contactPhoto_ID;
    public String name;
    public String email;
}

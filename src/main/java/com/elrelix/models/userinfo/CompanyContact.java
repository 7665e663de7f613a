/*
 * Four-string contact record; CompanyDetails keeps a list of these.
 */
package com.elrelix.models.userinfo;

public class CompanyContact
{
    public String Website;
    public String Address;
    public String City;
    public String Country;
}

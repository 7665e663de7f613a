/*
 * Groups a list of CompanyItem entries with three int counters. The fields are private and each
 * getter and setter reads or assigns its field directly.
 */
package com.elrelix.models;

import java.util.List;

public class CompanyWrapper {
    private List<CompanyItem> MyCompanies;
    /**
     * The counters are primitive ints, so an unset value reads as 0 rather than null and cannot be
     * told apart from a real zero.
     */
    private int CountFollow;
    private int CountMyCompany;
    private int CountRecords;

    public List<CompanyItem> getMyCompanies() {
        return MyCompanies;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getMyCompanies.
     */
    public void setMyCompanies(List<CompanyItem> myCompanies) {
        MyCompanies = myCompanies;
    }

    public int getCountFollow() {
        return CountFollow;
    }

    public void setCountFollow(int countFollow) {
        CountFollow = countFollow;
    }

    public int getCountMyCompany() {
        return CountMyCompany;
    }

    public void setCountMyCompany(int countMyCompany) {
        CountMyCompany = countMyCompany;
    }

    public int getCountRecords() {
        return CountRecords;
    }

    public void setCountRecords(int countRecords) {
        CountRecords = countRecords;
    }
}

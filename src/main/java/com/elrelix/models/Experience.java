/*
 * Holds one work-experience entry, built through one of three constructors.
 */
package com.elrelix.models;

public class Experience {
    public String CompanyName;
    public String JobTitle;
    public String Since;

    /**
     * Takes jobTitle first, unlike the three-argument form, which takes companyName first, so
     * swapped arguments still compile.
     */
    public Experience(String jobTitle, String companyName) {
        JobTitle = jobTitle;
        CompanyName = companyName;
    }

    /**
     * Leaves every field null.
     */
    public Experience() {
    }

    public Experience(String companyName, String jobTitle, String since) {
        CompanyName = companyName;
        JobTitle = jobTitle;
        Since = since;
    }
}

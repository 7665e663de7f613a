/*
 * Named REST API versions, each carrying the path segment that ApiEnvironment inserts into its
 * REST endpoint template.
 */
package com.elrelix.models.api_constants;

public enum RestApiVersion {

    V1_1("v1.1"),
    V1_2("v1.2");

    //add more versions here

    private String version;

    RestApiVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

}

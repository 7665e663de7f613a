/*
 * Global search result with three found counts and one page of results, all read through getters.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

public class GlobalSearchResultWrapper {
    @SerializedName("UsersFound")
    public int usersFound;

    @SerializedName("CompaniesFound")
    public int companiesFound;

    @SerializedName("ProductsFound")
    public int productsFound;

    /**
     * With no annotation, Gson uses the field name itself as the key, and since there is no setter
     * only reflection can fill it.
     */
    private GlobalSearchView ResultForPage;

    public int getUsersFound() {
        return usersFound;
    }

    public int getCompaniesFound() {
        return companiesFound;
    }

    public int getProductsFound() {
        return productsFound;
    }

    public GlobalSearchView getResultForPage() {
        return ResultForPage;
    }


}

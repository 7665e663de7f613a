/*
 * Groups one page of search results into separate people, product and company lists, each behind a
 * getter and a setter.
 */
package com.elrelix.models;

import java.util.ArrayList;

public class GlobalSearchView {
    private ArrayList<PeopleViewResult> People;
    private ArrayList<ProductViewResult> Products;
    private ArrayList<CompanyViewResult> Companies;

    public ArrayList<PeopleViewResult> getPeople() {
        return People;
    }

    /**
     * Setters keep the caller's list reference, so getters return that same list and any edit to
     * it is shared.
     */
    public void setPeople(ArrayList<PeopleViewResult> people) {
        People = people;
    }

    public ArrayList<ProductViewResult> getProducts() {
        return Products;
    }

    public void setProducts(ArrayList<ProductViewResult> products) {
        Products = products;
    }

    public ArrayList<CompanyViewResult> getCompanies() {
        return Companies;
    }

    public void setCompanies(ArrayList<CompanyViewResult> companies) {
        Companies = companies;
    }
}

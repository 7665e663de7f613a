/*
 * Contract for a search screen. Three methods set a count for the people, companies and products
 * tabs, and three open the chosen entry from its UUID, name and photo.
 */
package com.melrerio.interfaces;

import java.util.UUID;

public interface SearchActivityInterface {
    void updatePeopleTabCounter(int number);

    void updateCompaniesTabCounter(int number);

    void updateProductsTabCounter(int number);

    void navigateToCompany(UUID companyId, String name, String photo);

    void navigateToProduct(UUID productId, String name, String photo);

    void navigateToUser(UUID userId, String name, String photo);
}

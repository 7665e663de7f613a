/*
 * Page of products with total, own, followed and returned counts; serializing it needs each
 * MyProduct to be serializable.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.List;

public class ProductWrapper implements Serializable {
    public int CountAllRows, CountMyProducts, CountFollowProducts, CountRecords;
    public List<MyProduct> MyProducts;
}

/*
 * Wraps a list of EmployeeListItem with an int count.
 */
package com.elrelix.models;

import java.util.List;

public class EmployeeWrapper {
    public List<EmployeeListItem> ListEmployees;
    public int CountNo;
}

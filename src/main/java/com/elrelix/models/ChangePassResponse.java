/*
 * Holds one Boolean result, which stays null when no value was set.
 */
package com.elrelix.models;

public class ChangePassResponse {
    public Boolean Value;
}

/*
 * Wraps a DiscoverUserInfo list under the field Table, which is null until set.
 */
package com.elrelix.models;

import java.util.ArrayList;

public class DiscoverUsers {
    public ArrayList<DiscoverUserInfo> Table;
}

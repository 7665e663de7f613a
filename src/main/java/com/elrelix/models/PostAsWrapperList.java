/*
 * A named ArrayList of PostAsWrapper, giving the list its own concrete type; like its elements, it
 * is Serializable.
 */
package com.elrelix.models;

import java.util.ArrayList;

public class PostAsWrapperList extends ArrayList<PostAsWrapper> {
}

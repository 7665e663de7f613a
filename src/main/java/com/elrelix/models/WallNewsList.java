/*
 * Gives a list of WallNews its own concrete type, inheriting all ArrayList behavior unchanged.
 */
package com.elrelix.models;

import java.util.ArrayList;

public class WallNewsList extends ArrayList<WallNews> {

}

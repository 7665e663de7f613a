/*
 * Holds one photo as a Uri, a string, a file path and a file name.
 */
package com.elrelix.chat.models;

import android.net.Uri;

public class ChatPhotoModel {
	public Uri PhotoUri;
	public String Photo;
	public String PhotoFilePath;
	public String FileName;
}

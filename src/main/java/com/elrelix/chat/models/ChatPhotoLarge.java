/*
 * Holds raw photo bytes together with a file name.
 */
package com.elrelix.chat.models;

public class ChatPhotoLarge {
	public byte[] Photo;
	public String FileName;
}

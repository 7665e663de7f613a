/*
 * Tracks one file for upload: its index, size, orientation, status flags and local file. Custom
 * hooks let it pass through Java serialization even though Uri is not serializable: PhotoUri is
 * transient and is written as a string.
 */
package com.elrelix.models;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FileUploadModel implements Serializable {
    public transient Uri PhotoUri;
    public int PhotoIndex;
    public int Width;
    public int Height;
    public String FileName;
    public String PhotoUrl;
    public boolean isLoaded;
    public boolean isInProcess;
    public boolean isUploaded;
    public boolean uploadFromChat;
    public boolean isPicture;
    public boolean isVideo;
    public String TumbnailUri;
    public int Orientation;
    public File DocumentFile;

    /**
     * Writes the default fields first and then the URI text or null, so readObject must read in
     * this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(PhotoUri != null ? PhotoUri.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A null string restores a null PhotoUri instead of calling Uri.parse.
        String uri = (String) in.readObject();
        PhotoUri = uri != null ? Uri.parse(uri) : null;
    }
}

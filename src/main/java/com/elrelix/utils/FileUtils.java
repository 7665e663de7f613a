package com.elrelix.utils;

import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    /**
     * Extension with its dot, e.g. ".pdf" for "a/b.pdf"; "" when the name has no dot.
     */
    public static String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        if (dot >= 0) {
            return uri.substring(dot);
        } else {
            return "";
        }
    }

    /**
     * MIME type from the file's extension; "application/octet-stream" when it is unknown.
     */
    public static String getMimeType(File file) {
        String extension = getExtension(file.getName());
        String mimeType = null;
        if (extension.length() > 0) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
        }
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}

package com.melrerio.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Helpers for files picked from other apps: finding a local path for a content Uri, its MIME type
 * and a video thumbnail.
 */
public class FileUtils {

    /**
     * MIME types the online document viewer opens.
     */
    private static final String[] PREVIEW_MIME_TYPES = {
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/rtf"
    };

    /**
     * Lets the user pick any openable file.
     */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /**
     * A path is local unless it is an http or https URL.
     */
    public static boolean isLocal(String path) {
        return path != null && !path.startsWith("http://") && !path.startsWith("https://");
    }

    public static boolean hasPreview(String mimeType) {
        if (mimeType.startsWith("text/"))
            return true;
        for (String previewType : PREVIEW_MIME_TYPES) {
            if (previewType.equals(mimeType))
                return true;
        }
        return false;
    }

    /**
     * The file path behind the Uri, or null when the providing app keeps no file on this device
     * (cloud storage and the like).
     */
    public static String getPath(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // "primary:DCIM/a.jpg" is DCIM/a.jpg on the primary external storage
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // newer download providers give "raw:" plus the path itself
                if (docId.startsWith("raw:"))
                    return docId.substring(4);
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0]))
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0]))
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0]))
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                if (contentUri != null && split.length > 1)
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * The path the media store keeps for a video Uri. A plain file path has no provider, so no
     * cursor, and throws: the chat windows take that as "not a video" and send a picture.
     */
    public static String getRealVideoPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        try {
            int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads the type from the providing app for a content Uri, otherwise from the extension, and
     * failing that from the first bytes of the file. Null when none tells it.
     */
    public static String getMimeType(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme()))
            return context.getContentResolver().getType(uri);
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mimeType == null) {
            try {
                InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
                mimeType = URLConnection.guessContentTypeFromStream(in);
                in.close();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return mimeType;
    }

    /**
     * Makes a thumbnail of the local video file and saves it with PhotoHelper. Returns its path,
     * or null when the video has no local file or no frame can be read.
     */
    public static String getThumbnailPathForLocalFile(Context context, Uri uri) throws IOException {
        String path = getPath(context, uri);
        if (path == null)
            path = getColumn(context, uri, MediaStore.Video.Media.DATA, null, null);
        if (path == null)
            return null;
        Bitmap thumbnail = PhotoHelper.createThumbnailFromPath(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (thumbnail == null)
            return null;
        return PhotoHelper.saveTumbnailBitmap(new File(path).getName() + ".png", thumbnail);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        return getColumn(context, uri, MediaStore.MediaColumns.DATA, selection, selectionArgs);
    }

    /**
     * Providers that have no such column either return no cursor or throw; both give null.
     */
    private static String getColumn(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}

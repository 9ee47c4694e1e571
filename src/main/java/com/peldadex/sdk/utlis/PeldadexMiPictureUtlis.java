/*
 * Turns a picked Uri into a file path by checking the scheme, then the documents provider
 * authority, and querying the _data column through one helper that closes its cursor. Cases it
 * does not resolve yield null.
 */
package com.peldadex.sdk.utlis;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picture picked through ACTION_GET_CONTENT.
 */
public class PeldadexMiPictureUtlis {

    /**
     * file:// gives its path; a document of the external storage, downloads or media providers
     * is resolved to its file; any other content:// is asked for its _data column. Null when no
     * path is known.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.png"
                String[] split = documentId.split(":", 2);
                // The split[0] test comes first, but split.length is also checked, so "primary"
                // with no colon, or any non-primary volume, gives null instead of reading
                // split[1].
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    // The part after the colon is appended to the shared external storage root
                    // after a slash, so DCIM/a.png becomes that root plus /DCIM/a.png.
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // "raw:/storage/.../a.png" or a download id
                if (documentId.startsWith("raw:")) {
                    // Only the prefix is removed, so raw:/storage/x.png returns /storage/x.png.
                    return documentId.substring("raw:".length());
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:12"
                String[] split = documentId.split(":", 2);
                Uri contentUri = null;
                // Only the image, video and audio prefixes map to a collection; any other type
                // leaves contentUri null, so null is returned.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // The id after the colon, 12 from image:12, selects the row by _id.
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            // Document Uris of other providers, or ones the branches above did not resolve, stop
            // here with null and never reach the generic content query below.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri is queried with no selection, so the first row's _data is used.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * The _data column of the first row the query gives, or null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            // moveToFirst is false on an empty result, which leaves the method to return null.
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // logs it and null is returned.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            ActivityTools.Log("getPath " + e);
        } finally {
            // Closing in finally releases the cursor even when the try block returns early or
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}

/*
 * Resolves a content or file Uri to a filesystem path, mostly by reading the _data column. Before
 * KITKAT both public methods query through the activity's managedQuery, which requires the context
 * to be an Activity. From KITKAT on, getRealPathFromUri sorts by Uri shape. Document Uris from the
 * external-storage, downloads and media providers are taken apart by their document id. Other
 * content Uris are queried directly, file Uris return their own path, and everything else gives
 * null. queryDataColumn runs the shared query and closes its cursor.
 */
package com.valmevik.joke.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class GetAbsolutePathUtil {

    /**
     * 根据Uri获取文件的绝对路径
     * <p/>
     */
    public static String getFilePath(final Context context, final Uri uri) {
        // Behaves the same as getActivityFilePath, since the two pre-KITKAT helpers run identical
        // queries.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return getPathViaManagedQueryLegacy(context, uri);
        } else {
            return getRealPathFromUri(context, uri);
        }
    }

    /**
     * 根据Uri获取文件的绝对路径
     * <p/>
     */
    public static String getActivityFilePath(final Context context, final Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return getPathViaManagedQuery(context, uri);
        } else {
            return getRealPathFromUri(context, uri);
        }
    }

    /**
     * SDK 19 以下通过已弃用的 managedQuery 查询路径
     *
     * @param uri
     *            文件链接
     * @return
     */
    private static String getPathViaManagedQuery(final Context context, final Uri uri) {
        String path = null;
        String[] projection = {"_data"};
        if (uri != null) {
            // The cast throws ClassCastException when context is not an Activity; managedQuery
            // leaves the cursor's lifecycle to the activity, so it is not closed here.
            Cursor cursor = ((Activity) context).managedQuery(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        }
        return path;
    }

    /**
     * SDK 19 以下通过已弃用的 managedQuery 查询路径
     *
     * @param uri
     *            文件链接
     * @return
     */
    private static String getPathViaManagedQueryLegacy(final Context context, final Uri uri) {
        String path = null;
        String[] projection = {"_data"};
        if (uri != null) {
            Cursor cursor = ((Activity) context).managedQuery(uri, projection, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        }
        return path;
    }

    @SuppressLint("NewApi")
    private static String getRealPathFromUri(final Context context, final Uri contentUri) {
        // isDocumentUri separates storage-framework document Uris from plain content and file
        // Uris, which take the later branches.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                // A document id such as "primary:DCIM/a.jpg" is split at the colon into a volume
                // and a relative path; only the primary volume is mapped, and other volumes fall
                // through to null.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(contentUri)) {
                final String id = DocumentsContract.getDocumentId(contentUri);
                // Download ids are handled in order: "raw:" plus an absolute path is returned
                // without the four-character prefix; "msf:" plus an _id is looked up in the
                // external files table; anything else is treated as a number and appended to the
                // public downloads Uri.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                } else if (id.startsWith("msf:")) {
                    return queryDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                }
                // Long.parseLong throws NumberFormatException for any other non-numeric id.
                final Uri contentUris = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                return queryDataColumn(context, contentUris, null, null);
            } else if (isMediaDocument(contentUri)) {
                final String docId = DocumentsContract.getDocumentId(contentUri);
                final String[] split = docId.split(":");
                // A media id such as "image:42" is split at the colon: the type picks the
                // MediaStore table, with unknown types using the generic files table, and the
                // number becomes the _id argument.
                final String type = split[0];
                Uri contentUris = null;
                if ("image".equals(type)) {
                    contentUris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUris = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUris = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUris = MediaStore.Files.getContentUri("external");
                }
                return queryDataColumn(context, contentUris, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            return queryDataColumn(context, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        // Reached by documents from other providers, by non-primary external volumes, and by any
        // other scheme.
        return null;
    }

    /**
     * 获取在 {@link MediaStore.Images.Media#DATA} 可用的位置的内容
     *
     * @param context
     *            上下文
     * @param uri
     *            url
     * @param selection
     *            子句
     * @param selectionArgs
     *            子句参数
     * @return
     */
    private static String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // A null cursor or an empty result gives null; getColumnIndexOrThrow throws
            // IllegalArgumentException if the provider has no _data column.
            if ((cursor == null) || !cursor.moveToFirst()) {
                return null;
            } else {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return and
            // any exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * @param uri
     *            url
     * @return 是否为外部路径
     */
    private static boolean isExternalStorageDocument(final Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            url
     * @return 是否为下载路径
     */
    private static boolean isDownloadsDocument(final Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            url
     * @return 是否是媒体的路径
     */
    private static boolean isMediaDocument(final Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}

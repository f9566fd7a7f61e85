/*
 * Serves the app's assets read-only. openAssetFile maps the Uri path to an asset and hands back
 * its file descriptor, and getType guesses the MIME type from the same name. Query, insert, delete
 * and update change nothing and return null or 0.
 */
package com.quavalor.perritostiernos.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Lets other apps read the app's assets: the Uri's path names the asset, as in
 * content://com.quavalor.perritostiernos.provider.FileAssetProvider/Gallery69763/.../photo.jpg
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; it needs no setup.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // openFd throws IOException for an asset it cannot open, such as a missing one. That
            // failure is rethrown as the FileNotFoundException that callers of openInputStream
            // expect.
            return getContext().getAssets().openFd(assetPath(uri));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // A name ending in .jpg gives image/jpeg, and an unknown extension gives null.
        return URLConnection.guessContentTypeFromName(assetPath(uri));
    }

    // The Uri's path without its leading slash
    private static String assetPath(Uri uri) {
        // For example, /Gallery69763/a.jpg becomes Gallery69763/a.jpg, because asset paths are
        // relative.
        return uri.getPath().substring(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

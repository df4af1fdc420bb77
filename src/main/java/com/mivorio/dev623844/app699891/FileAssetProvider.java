/*
 * Read-only content provider that serves the app's bundled assets. The URI path, minus its leading
 * slash, is used as the asset name. Every URI is reported as image/jpeg, and insert, update and
 * delete change nothing. Files are opened with AssetManager.openFd, which needs the asset to be
 * stored uncompressed. query returns a single row with the file name, the asset size when it is
 * known, the type and a _data value.
 */
package com.mivorio.dev623844.app699891;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * Builds the error text from a string resource formatted with the URI, using the application
     * instance for the context.
     */
    private static String createOpenFailureMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for any URI, whatever the asset contains.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Cached once here and shared by every open and query call.
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading "/" of the path, so "/images/a.jpg" opens the asset "images/a.jpg".
        String path = uri.getPath().substring(1);
        AssetFileDescriptor descriptor;
        if (path == null) {
            throw new FileNotFoundException(createOpenFailureMessage(uri));
        } else {
            try {
                descriptor = this.assetManager.openFd(path);
            } catch (IOException e) {
                // The IOException becomes a FileNotFoundException, the only checked exception this
                // method may throw.
                throw new FileNotFoundException(createOpenFailureMessage(uri));
            }

            return descriptor;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Ignores the MIME filter and options and opens the asset the same way openAssetFile does.
        String path = uri.getPath().substring(1);
        AssetFileDescriptor descriptor;
        if (path == null) {
            throw new FileNotFoundException(createOpenFailureMessage(uri));
        } else {
            try {
                descriptor = this.assetManager.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(createOpenFailureMessage(uri));
            }

            return descriptor;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        long assetLength = 0L;
        if (path != null) {
            AssetFileDescriptor descriptor = null;

            try {
                // The descriptor is opened only to read its length and is closed right after.
                descriptor = this.assetManager.openFd(path);
                if (descriptor != null) {
                    assetLength = descriptor.getLength();
                }
            } catch (IOException e) {
                // an unreadable asset is reported without a size
                assetLength = 0L;
            }

            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    // a failed close does not affect the reported size
                }
            }
        }

        // Leaves out the _size column when the length is 0, which covers both an unreadable asset
        // and an empty one. For "/images/a.jpg" with 2048 bytes, the row is "a.jpg", 2048,
        // "image/jpeg", "a.jpg".
        MatrixCursor cursor = new MatrixCursor(assetLength == 0L?new String[]{"_display_name", "mime_type", "_data"}:new String[]{"_display_name", "_size", "mime_type", "_data"});
        Object[] row;
        if (assetLength == 0L) {
            row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            row = new Object[]{uri.getLastPathSegment(), assetLength, "image/jpeg", uri.getLastPathSegment()};
        }

        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed, so zero rows are reported.
        return 0;
    }
}

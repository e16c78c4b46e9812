/*
 * Checks UriUtils' resolving of content and file URIs to paths and files under Robolectric. A test
 * content provider, registered under the authority media.test, answers every query with one row
 * that holds a real file's path in the DATA column. The test resolves both that content URI and a
 * file URI to the same file, and expects null for a file URI whose file does not exist.
 */
package com.syrinor.appstore.utils.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    /** A media provider whose rows hold the path of the file in the DATA column. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the path before
         * the provider is built.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores the uri, projection, selection and sort order.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void resolvesContentAndFileUrisAndGivesNullForAMissingFile() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "picture.png");
        // The file must exist, since absoluteImageFile gives null for a missing one.
        file.createNewFile();
        MediaProvider.path = file.getPath();
        // The authority matches the content URI below, so the query reaches this provider.
        Robolectric.buildContentProvider(MediaProvider.class).create("media.test");
        Uri content = Uri.parse("content://media.test/images/1");

        assertEquals(file.getPath(), UriUtils.absoluteImagePath(app, content));
        assertEquals(file, UriUtils.absoluteImageFile(app, content));
        assertEquals(file, UriUtils.absoluteImageFile(app, Uri.fromFile(file)));
        assertNull(UriUtils.absoluteImageFile(app, Uri.fromFile(new File(app.getFilesDir(), "missing.png"))));
    }
}

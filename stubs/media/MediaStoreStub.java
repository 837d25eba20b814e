package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the device's media store, which Robolectric does not have; registered for the
 * authority "media" by the start and the tests. A video query gets one row a file in the folder
 * named by the system property "videos", in name order: DATA is the file's absolute path, TITLE
 * its name without the extension. Only the columns asked for are given.
 */
public class MediaStoreStub extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = new File(System.getProperty("videos", "")).listFiles(File::isFile);
        if (files == null) {
            return cursor;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals(MediaStore.Video.Media.DATA)) {
                    row[i] = file.getAbsolutePath();
                } else if (projection[i].equals(MediaStore.Video.Media.TITLE)) {
                    row[i] = dot > 0 ? name.substring(0, dot) : name;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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

/*
 * Serves reads and writes of SharedPreferences files through ContentProvider calls. prefs picks
 * the file from the first path segment and key picks the optional key from the second. query,
 * update, insert and delete all resolve the uri through these helpers first, and they return null
 * or 0 when the file can't be resolved. Deeper path segments are ignored.
 */
package renmera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * The provider that SecondaryContentProvider wraps: the app's preference files, readable and
 * writable from its other processes. A uri names a file and, optionally, a key:
 * content://&lt;authority&gt;/&lt;file&gt;[/&lt;key&gt;]. A query gives rows of (key, value) with the value
 * as text; insert and update store the values given, keeping each one's type; delete removes the
 * key, or every key of the file.
 */
public class SecondaryProviderDelegate extends ContentProvider {
    /**
     * Column names of every cursor query returns.
     */
    private static final String[] COLUMNS = {"key", "value"};

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Returns null before onCreate's context is available, or when the uri has no path. Callers
     * treat null as nothing to do.
     */
    private SharedPreferences prefs(Uri uri) {
        List<String> segments = uri.getPathSegments();
        Context context = getContext();
        if (context == null || segments.isEmpty()) {
            return null;
        }
        return context.getSharedPreferences(segments.get(0), Context.MODE_PRIVATE);
    }

    private static String key(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences sp = prefs(uri);
        if (sp == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String key = key(uri);
        // Scans the whole file even when a key is given. A missing key yields an empty cursor, not
        // null.
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            if (key == null || key.equals(entry.getKey())) {
                Object value = entry.getValue();
                // Every value becomes text, so a caller must parse numbers and booleans back
                // itself.
                cursor.addRow(new Object[]{entry.getKey(), value == null ? null : String.valueOf(value)});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every uri, whether it names a file or a key.
        return "vnd.android.cursor.item/vnd." + (getContext() == null ? "" : getContext().getPackageName()) + ".pref";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the uri only when update wrote at least one value; empty values give null.
        return update(uri, values, null, null) > 0 ? uri : null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences sp = prefs(uri);
        if (sp == null || values == null) {
            return 0;
        }
        SharedPreferences.Editor editor = sp.edit();
        int count = 0;
        // The count includes the keys removed for a null value.
        for (String name : values.keySet()) {
            Object value = values.get(name);
            if (value == null) {
                editor.remove(name);
            } else if (value instanceof Boolean) {
                editor.putBoolean(name, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(name, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(name, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(name, (Float) value);
            } else {
                // Any type not listed above, such as Double, is stored as its String.valueOf text.
                editor.putString(name, String.valueOf(value));
            }
            count++;
        }
        // apply writes asynchronously, so the count is returned before the file reaches disk.
        editor.apply();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SharedPreferences sp = prefs(uri);
        if (sp == null) {
            return 0;
        }
        String key = key(uri);
        if (key == null) {
            // The size is read before clearing, so the result is the number of keys removed.
            int size = sp.getAll().size();
            sp.edit().clear().apply();
            return size;
        }
        // An absent key gives 0 without opening an editor.
        if (!sp.contains(key)) {
            return 0;
        }
        sp.edit().remove(key).apply();
        return 1;
    }
}

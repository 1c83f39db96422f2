/*
 * Runs FileChooserModule through a real pick on a launched activity. pick() registers a document
 * provider and calls showFileChooser with a promise that records its outcome. It checks the picker
 * intent, then hands the chosen result back to the activity, and the promise must settle exactly
 * once. Whether the provider has a display name decides which name the module reports.
 */
package com.ck.alertops;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserModuleTest {

    /** A document provider whose display name is the uri's "name" parameter, if any. */
    public static class Documents extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * For a uri without a name parameter the single row holds null, which drives the
         * last-path-segment fallback.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getQueryParameter("name")});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Holds the resolved value, or the reject code, in call order; one entry means the promise
     * settled once.
     */
    private final List<Object> outcome = new ArrayList<>();

    private void pick(int resultCode, Intent data) {
        Robolectric.buildContentProvider(Documents.class).create("docs");
        Activity activity = TestApp.launch().get();
        TestApp.reactContext().getNativeModule(FileChooserModule.class).showFileChooser(new Promise() {
            public void resolve(Object value) {
                outcome.add(value);
            }

            public void reject(String code, String message) {
                outcome.add(code);
            }
        });
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("*/*", picker.getType());
        // Delivers the result to the activity as if the picker returned, reaching the module
        // through its activity event listener.
        shadowOf(activity).receiveResult(picker, resultCode, data);
        assertEquals(1, outcome.size());
    }

    @Test
    public void pickedFileResolvesWithItsDisplayName() {
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/d/17?name=report.pdf")));

        WritableMap file = (WritableMap) outcome.get(0);
        assertEquals("content://docs/d/17?name=report.pdf", file.getString("uri"));
        assertEquals("report.pdf", file.getString("name"));
    }

    @Test
    public void fileWithoutDisplayNameResolvesWithTheLastPathSegment() {
        // No name parameter, so the provider returns null and the name falls back to a.pdf, the
        // last segment of /storage/a.pdf.
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/storage/a.pdf")));

        assertEquals("a.pdf", ((WritableMap) outcome.get(0)).getString("name"));
    }

    @Test
    public void cancelledPickRejects() {
        pick(Activity.RESULT_CANCELED, null);

        assertEquals("E_PICKER_CANCELLED", outcome.get(0));
    }
}

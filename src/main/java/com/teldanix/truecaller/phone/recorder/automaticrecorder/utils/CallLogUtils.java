/*
 * Reads the system call log through the content resolver and turns each row into a CallLogInfo. It
 * reads either one page at a time, newest first, or every call to one number, and it can also
 * delete a row by id. A single instance holds the application context. read does the row mapping
 * for both queries, runs one contacts lookup per row to mark whether the number is saved, and
 * closes the cursor when done.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo;

import java.util.ArrayList;

/**
 * Reads and deletes rows of the system call log. Every row becomes one CallLogInfo.
 */
public class CallLogUtils {
    /**
     * Rows per page. Offset 0 gives rows 1 to 100 and offset 100 gives rows 101 to 200.
     */
    public static final int PAGE_SIZE = 100;
    private static final String[] PROJECTION = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.DATE,
            CallLog.Calls.DURATION,
            CallLog.Calls.TYPE,
            CallLog.Calls.GEOCODED_LOCATION
    };
    private static CallLogUtils instance;
    private final Context context;

    private CallLogUtils(Context context) {
        // Keeps the application context so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static CallLogUtils getInstance(Context context) {
        // Created on the first call; later calls ignore their context argument.
        if (instance == null) instance = new CallLogUtils(context);
        return instance;
    }

    /**
     * One page of PAGE_SIZE rows, newest first, starting offset rows from the newest call. The
     * call-log provider takes the page as its limit and offset query parameters.
     */
    public ArrayList<CallLogInfo> loadCallLogData(int offset) {
        Uri page = CallLog.Calls.CONTENT_URI.buildUpon()
                .appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, String.valueOf(PAGE_SIZE))
                .appendQueryParameter(CallLog.Calls.OFFSET_PARAM_KEY, String.valueOf(offset))
                .build();
        return read(context.getContentResolver().query(page, PROJECTION, null, null, CallLog.Calls.DATE + " DESC"));
    }

    public void deleteCallLog(String id) {
        // The id is bound as a selection argument, and an id that matches no row deletes nothing.
        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + " = ?", new String[]{id});
    }

    /**
     * Every call with exactly this number, newest first.
     */
    public ArrayList<CallLogInfo> readAllCallLog(String number) {
        return read(context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION,
                CallLog.Calls.NUMBER + " = ?", new String[]{number}, CallLog.Calls.DATE + " DESC"));
    }

    private ArrayList<CallLogInfo> read(Cursor cursor) {
        ArrayList<CallLogInfo> list = new ArrayList<>();
        // query can return null, and that yields an empty list.
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            CallLogInfo info = new CallLogInfo();
            String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
            info.setNumber(number);
            // An unsaved number has no cached name and shows the number instead.
            info.setName(TextUtils.isEmpty(name) ? number : name);
            info.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE)));
            info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION)));
            info.setCallType(cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE)));
            info.setLocation(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.GEOCODED_LOCATION)));
            info.setContactExist(contactExists(number));
            // Each entry starts with only its own row id in the list.
            ArrayList<String> ids = new ArrayList<>();
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID)));
            info.setListCallId(ids);
            list.add(info);
        }
        cursor.close();
        return list;
    }

    private boolean contactExists(String number) {
        if (TextUtils.isEmpty(number)) return false;
        // Uri.encode escapes characters such as '#' or spaces so the number stays a single path
        // segment of the lookup Uri.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor == null) return false;
        // moveToFirst is true when at least one contact matches the number.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }
}

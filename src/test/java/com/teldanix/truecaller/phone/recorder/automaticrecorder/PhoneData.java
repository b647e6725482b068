/*
 * Serves contact and call-log queries from an in-memory SQLite database under the platform
 * authorities, so app code reading through ContentResolver sees rows a test put there. install()
 * creates one instance for the contacts authority and registers the same object for the call-log
 * one. A UriMatcher maps each URI to a table or view, and where() adds the row id or looked-up
 * number from the path to the caller's selection. Tests seed rows with addContact and addCall and
 * read table sizes with count.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stands, in tests, for the phone's own contacts and call-log providers: SQLite tables with the
 * platform's column names, reached through the platform's URIs.
 */
public class PhoneData extends ContentProvider {
    /**
     * Codes for the URI shapes. The singular ones carry a row id or a number in their last path
     * segment.
     */
    private static final int CALLS = 1, CALL = 2, CONTACTS = 3, CONTACT = 4, PHONES = 5, LOOKUP = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    /** Registers a fresh instance for both authorities and returns it. */
    public static PhoneData install() {
        PhoneData data = Robolectric.buildContentProvider(PhoneData.class).create(ContactsContract.AUTHORITY).get();
        // The same object serves both authorities, so one database holds contacts and calls.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
        return data;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lives only with this instance, so each
        // install() starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
                + " type INTEGER, name TEXT, geocoded_location TEXT, numbertype INTEGER, numberlabel TEXT, photo_uri TEXT,"
                + " subscription_id TEXT, subscription_component_name TEXT, countryiso TEXT, new INTEGER, is_read INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, photo_uri TEXT,"
                + " photo_thumb_uri TEXT, has_phone_number INTEGER DEFAULT 1, lookup TEXT)");
        // mimetype defaults to the phone item type, so every inserted data row counts as a phone
        // number. data1 holds the number, data2 its type and data3 its label.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, raw_contact_id INTEGER,"
                + " mimetype TEXT DEFAULT '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "',"
                + " data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT)");
        // phones gives each number row together with its contact's name, photo and lookup columns.
        // lookup renames the same join to number, type and label and reuses the contact id as _id,
        // one row per number.
        db.execSQL("CREATE VIEW phones AS SELECT data.*, contacts.display_name, contacts.photo_uri, contacts.photo_thumb_uri,"
                + " contacts.lookup FROM data JOIN contacts ON data.contact_id = contacts._id");
        db.execSQL("CREATE VIEW lookup AS SELECT contacts._id AS _id, contacts._id AS contact_id, contacts.display_name,"
                + " contacts.photo_uri, contacts.photo_thumb_uri, contacts.lookup, data.data1 AS number, data.data2 AS type,"
                + " data.data3 AS label FROM data JOIN contacts ON data.contact_id = contacts._id");
        return true;
    }

    /** Adds a contact with the given phone numbers (mobile) and returns its id. */
    public long addContact(String name, String photoUri, String... numbers) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("photo_uri", photoUri);
        long id = db.insert("contacts", null, contact);
        // raw_contact_id reuses the contact id, and numbers are stored as given, formatting
        // included, all typed mobile. With no numbers the contact still has has_phone_number at
        // its default of 1.
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("raw_contact_id", id);
            phone.put("data1", number);
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insert("data", null, phone);
        }
        return id;
    }

    /** Adds a call-log row and returns its id. */
    public long addCall(String number, long date, int type, long duration, String cachedName) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("date", date);
        call.put("type", type);
        call.put("duration", duration);
        // The cached name goes in the name column, while new and is_read stay NULL.
        call.put("name", cachedName);
        return db.insert("calls", null, call);
    }

    public int count(String table) {
        // The table name is joined into the SQL. COUNT(*) always returns one row, which
        // moveToFirst puts the cursor on.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private String table(Uri uri) {
        // Unknown URIs throw IllegalArgumentException.
        switch (MATCHER.match(uri)) {
            case CALLS: case CALL: return "calls";
            case CONTACTS: case CONTACT: return "contacts";
            case PHONES: return "phones";
            case LOOKUP: return "lookup";
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** Narrows the selection to the row id or looked-up number that the URI names. */
    private String[] where(Uri uri, String selection, String[] args) {
        // Returns the selection in slot 0 and its arguments after it. A length of 1 tells callers
        // the URI added nothing, so they keep their own arguments unchanged.
        int match = MATCHER.match(uri);
        if (match != CALL && match != CONTACT && match != LOOKUP) {
            return new String[]{selection};
        }
        // A lookup compares numbers with spaces removed on both sides: phone_lookup/555%200600 and
        // a stored "555 0600" both become "5550600". Other punctuation must match exactly.
        String clause = match == LOOKUP ? "replace(number, ' ', '') = ?" : "_id = ?";
        String value = match == LOOKUP ? uri.getLastPathSegment().replace(" ", "") : uri.getLastPathSegment();
        String sel = selection == null ? clause : "(" + selection + ") AND " + clause;
        // Holds the clause, then the caller's arguments, then the path value last, matching the ?
        // order of "(selection) AND clause". With no args, an id URI gives ["_id = ?", id].
        String[] all = new String[(args == null ? 0 : args.length) + 2];
        all[0] = sel;
        if (args != null) System.arraycopy(args, 0, all, 1, args.length);
        all[all.length - 1] = value;
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] w = where(uri, selection, selectionArgs);
        String[] args = w.length > 1 ? java.util.Arrays.copyOfRange(w, 1, w.length) : selectionArgs;
        String limit = uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY);
        // SQLite's LIMIT takes "offset,count", so offset=20 and limit=10 become "20,10".
        if (limit != null) limit = uri.getQueryParameter(CallLog.Calls.OFFSET_PARAM_KEY) + "," + limit;
        return db.query(table(uri), projection, w[0], args, null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] w = where(uri, selection, selectionArgs);
        String[] args = w.length > 1 ? java.util.Arrays.copyOfRange(w, 1, w.length) : selectionArgs;
        int n = db.delete(table(uri), w[0], args);
        // Drops number rows whose contact no longer exists, so deleting a contact also deletes its
        // numbers. This runs after every delete, whatever the table.
        db.execSQL("DELETE FROM data WHERE contact_id NOT IN (SELECT _id FROM contacts)");
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}

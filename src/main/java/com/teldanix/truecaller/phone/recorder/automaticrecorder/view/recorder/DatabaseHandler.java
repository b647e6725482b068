package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


/**
 * One row per call recording: the phone number, the file path and the start time. The recents
 * screens find a call's recording by its number and the first nine digits of the time in
 * milliseconds, i.e. the same ten-second window.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "callRecorder.db";
    private static final String TABLE_RECORD = "record";
    private static final String KEY_ID = "id";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PATH = "path";
    private static final String KEY_DATE = "date";
    /**
     * How many leading digits of the millisecond time are compared.
     */
    public static final int TIME_PREFIX_LENGTH = 9;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RECORD + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_PHONE + " TEXT, "
                + KEY_PATH + " TEXT, "
                + KEY_DATE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECORD);
        onCreate(db);
    }

    /**
     * Stores the recording's fileName (the phone number) as its phone.
     */
    public void addRecordFile(Audio audio) {
        ContentValues values = new ContentValues();
        values.put(KEY_PHONE, audio.getFileName());
        values.put(KEY_PATH, audio.getPath());
        values.put(KEY_DATE, audio.getDate());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert(TABLE_RECORD, null, values);
        }
    }

    public void deleteRecordFile(String path) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete(TABLE_RECORD, KEY_PATH + " = ?", new String[]{path});
        }
    }

    /**
     * The newest recording of this phone whose time starts with timePrefix. Spaces in the phone
     * are ignored. When there is none, an empty Audio whose path is "" comes back.
     */
    public Audio getRecord(String phone, String timePrefix) {
        Audio audio = new Audio();
        audio.setPath("");
        String selection = KEY_PHONE + " = ? AND substr(" + KEY_DATE + ", 1, " + TIME_PREFIX_LENGTH + ") = ?";
        String[] args = new String[]{phone.replace(" ", ""), timePrefix};
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE_RECORD, new String[]{KEY_PHONE, KEY_PATH, KEY_DATE},
                     selection, args, null, null, KEY_DATE + " DESC", "1")) {
            if (cursor.moveToFirst()) {
                audio.setFileName(cursor.getString(0));
                audio.setPath(cursor.getString(1));
                audio.setDate(cursor.getLong(2));
            }
        }
        return audio;
    }
}

package com.brararo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the user's own database, user.db: favourites (selected_words), learned words
 * (learned_words), the lemon and task counters (progress, row _id = 1) and the start ids of the
 * daily tasks (zadania, row _id = 1). Like DbHelper it copies the prebuilt asset into the app's
 * databases directory when no file exists there.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static String DB_PATH = "";
    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;

    private boolean mNeedUpdate = false;
    private final Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.mContext = context;
        copyDataBase();
        this.getReadableDatabase();
    }

    /**
     * Replaces the file with the asset only after onUpgrade saw a higher version, and reports
     * whether it did.
     */
    public boolean updateDataBase() throws IOException {
        if (mNeedUpdate) {
            File dbFile = new File(DB_PATH + DB_NAME);
            if (dbFile.exists()) dbFile.delete();
            copyDataBase();
            mNeedUpdate = false;
            return true;
        }
        return false;
    }

    private void copyDataBase() {
        if (!new File(DB_PATH + DB_NAME).exists()) {
            // Opening once creates the databases directory for the copy below.
            this.getReadableDatabase();
            this.close();
            try {
                copyDBFile();
            } catch (IOException mIOException) {
                // The empty or partial file goes, so the next start copies the asset again.
                new File(DB_PATH + DB_NAME).delete();
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDBFile() throws IOException {
        try (InputStream mInput = mContext.getAssets().open(DB_NAME);
             OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME)) {
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer)) > 0)
                mOutput.write(mBuffer, 0, mLength);
            mOutput.flush();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion)
            mNeedUpdate = true;
    }
}

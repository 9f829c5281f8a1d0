package com.brararo;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Serves a prebuilt words.db from the app assets, copying it into the app's databases directory
 * when no file exists there.
 */
public class DbHelper extends SQLiteOpenHelper 
{
   
//The Android's default system path of your application database.
private static String DB_PATH = "";
private static String DBS_NAME = "words.db";
 
private SQLiteDatabase nDataBase; 
private boolean nNeedUpdate = false;
private static final int DB_VERSION = 7;

private final Context nContext;
 
/**
* Constructor
* Takes and keeps a reference of the passed context in order to access to the application assets and resources.
* @param context
*/
public DbHelper(Context context) {
 
	// DB_PATH is static and set on each construction, and it must be set before copyDataBase runs
	// below, since every file path here is built from it.
	super(context, DBS_NAME, null, DB_VERSION);
	if (Build.VERSION.SDK_INT >= 17) {
		   DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		}
		else {
		   DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}
	this.nContext = context;
	// Copying comes before the first open so the helper opens the copied file. That open may run
	// onUpgrade, which only raises nNeedUpdate.
	copyDataBase();
	this.getReadableDatabase();
}
 
public boolean updateDataBase() throws IOException 
{
	// Acts only after onUpgrade saw a higher version. Deleting the file first makes checkDataBase
	// false, so copyDataBase copies the asset again.
	if (nNeedUpdate)
	{
		File dbFile = new File(DB_PATH + DBS_NAME); 
		if (dbFile.exists()) dbFile.delete();
		
		copyDataBase();
		
		nNeedUpdate = false;
		return true;
	}
	return false;
}
 
private boolean checkDataBase()
{
	File dbFile = new File(DB_PATH + DBS_NAME);
	return dbFile.exists();
}
 
private void copyDataBase() 
{
	if(!checkDataBase())
	{
		// Opening once creates the databases directory, so the FileOutputStream in copyDBFile has
		// a folder to write into. The empty file it makes is then overwritten.
		this.getReadableDatabase();
		this.close();
		try 
		{
			copyDBFile(); 
		} 
		catch (IOException mIOException) 
		{
			// Any copy failure becomes an Error, so a missing asset stops the app. The empty or
			// partial file is removed first, so the next start copies the asset again.
			new File(DB_PATH + DBS_NAME).delete();
			throw new Error("ErrorCopyingDataBase");
		}
	}
}
 
private void copyDBFile() throws IOException
{
	// Both streams are closed on the way out, also when a read or write fails.
	try (InputStream mInput = nContext.getAssets().open(DBS_NAME);
	     OutputStream mOutput = new FileOutputStream(DB_PATH + DBS_NAME))
	{
	byte[] mBuffer = new byte[1024];
	int mLength;
	while ((mLength = mInput.read(mBuffer)) > 0)
	mOutput.write(mBuffer, 0, mLength);
	mOutput.flush();
	mOutput.close();
	mInput.close();
	}
}
 
public boolean openDataBase() throws SQLException 
{
	String mPath = DB_PATH + DBS_NAME;
	nDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
	return nDataBase != null;
}
 
@Override
public synchronized void close() 
{
	if(nDataBase != null) nDataBase.close();
	super.close();
}
 
/**
 * A random LIMIT offset for a window of the given size that stays inside the unlearned words, so
 * the window is read whole. With fewer words than the window it is 0.
 */
public static int unlearnedOffset(SQLiteDatabase db, Random random, int window)
{
	long unlearned = DatabaseUtils.queryNumEntries(db, "slova", "learnd = 0");
	return random.nextInt((int) Math.max(1, unlearned - window + 1));
}
 
@Override
public void onCreate(SQLiteDatabase db) 
{
	
}
 
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
{
	// Only raises the flag. The file is replaced when updateDataBase is called.
	if(newVersion>oldVersion)
		nNeedUpdate = true;
}

}

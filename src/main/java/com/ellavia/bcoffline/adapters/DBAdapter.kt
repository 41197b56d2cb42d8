package com.ellavia.bcoffline.adapters

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.File
import java.io.IOException

public class DBAdapter(ctx: Context) : SQLiteOpenHelper(ctx, DB_NAME, null, 1) {

    internal var ctx: Context = ctx
    internal var db: SQLiteDatabase? = null
    private var DB_PATH: String

    /**
     * The copy and open run in the constructor, so building this adapter does file I/O on the
     * calling thread.
     */
    init {
        DB_PATH = this.ctx.getDatabasePath(DB_NAME).absolutePath
        createDataBase()
        openDataBase()
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        // empty method to override
    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // empty method to override
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     */
    fun createDataBase() {
        val dbExist = checkDataBase()

        if (!dbExist) {
            copyDataBase()
        }
    }

    /**
     * Check if the database already exists to avoid re-copying the file each
     * time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private fun checkDataBase(): Boolean {
        // Only the file's presence is checked; a copy cut short earlier still counts as existing
        // and is never copied again.
        val dbFile = File(DB_PATH)
        return dbFile.exists()
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring byte stream.
     */
    @Throws(IOException::class)
    private fun copyDataBase() {
        val f = File(DB_PATH)
        Log.e("path", DB_PATH)
        // Creating the database first makes sure the databases directory exists, since
        // outputStream() does not create parent folders. It is closed before the copy.
        ctx.openOrCreateDatabase(
            DB_NAME,
            Context.MODE_PRIVATE,
            null
        ).close()
        // The asset is copied byte for byte over the file that openOrCreateDatabase just made, so
        // the result is exactly the bundled database and SQLiteOpenHelper's onCreate never fills
        // it.
        ctx.assets.open(DB_NAME).use { myInput ->
            f.outputStream().buffered()
                .use { myOutput -> myInput.copyTo(myOutput) }
        }
    }

    fun openDataBase() {
        val dbExist = checkDataBase()
        if (dbExist) {
            // NO_LOCALIZED_COLLATORS lets the bundled file open without the android_metadata
            // locale table.
            db = SQLiteDatabase.openDatabase(
                DB_PATH, null,
                SQLiteDatabase.NO_LOCALIZED_COLLATORS
            )
        } else {
            createDataBase()
        }
    }

    @Synchronized
    override fun close() {
        if (db != null) db!!.close()
        super.close()
    }

    companion object {

        private var DB_NAME = "database.sqlite"
    }

}

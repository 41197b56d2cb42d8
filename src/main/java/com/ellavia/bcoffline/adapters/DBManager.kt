/*
 * Reads categories and stories from SQLite and keeps three id-only tables: favourites, read later
 * and recents. These tables are filled by insert-or-replace and emptied by delete. Every story
 * list goes through stories(), which adds a join or filter to one five-column SELECT whose two IN
 * subqueries give the flags. It then goes through query(), which turns each cursor row into a new
 * Story with a fill lambda. The list properties rerun their SQL on each read, so each read returns
 * a fresh list that shows every earlier add or remove.
 */
package com.ellavia.bcoffline.adapters

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.ellavia.bcoffline.datamodals.Story

/**
 * The app's data layer over the bundled database that DBAdapter copies and opens. Stories in every
 * list carry their favourite and read later flags.
 */
class DBManager(context: Context) {
    companion object {
        val TBL_FAV = "favourites"
        val TBL_READ_LATER = "read_later"
        val TBL_RECENTS = "recents"
    }

    /**
     * The !! throws at construction if DBAdapter gives no database, so every later call can use db
     * directly.
     */
    private val db: SQLiteDatabase = DBAdapter(context).db!!

    val categories: ArrayList<Story>
        get() = query("SELECT id, name, image FROM categories ORDER BY id", null) {
            id = it.getInt(0)
            name = it.getString(1)
            // A category's details name its image under assets/images.
            details = it.getString(2)
        }

    val favs: ArrayList<Story>
        get() = stories("JOIN $TBL_FAV f ON f.id = s.id ORDER BY f.rowid")

    val bookmarked: ArrayList<Story>
        get() = stories("JOIN $TBL_READ_LATER b ON b.id = s.id ORDER BY b.rowid")

    // Newest first: adding a story again replaces its row with a newer one.
    val recent: ArrayList<Story>
        get() = stories("JOIN $TBL_RECENTS r ON r.id = s.id ORDER BY r.rowid DESC")

    fun getStories(catId: Int) = stories("WHERE s.category = ? ORDER BY s.id", catId.toString())

    /**
     * rest goes right after the alias s, so it must be a JOIN or WHERE clause with its ORDER BY;
     * the fill below reads columns by these fixed positions.
     */
    private fun stories(rest: String, vararg args: String) =
            query("SELECT s.id, s.category, s.name, s.id IN (SELECT id FROM $TBL_FAV), " +
                    "s.id IN (SELECT id FROM $TBL_READ_LATER) FROM stories s $rest", args) {
                id = it.getInt(0)
                cat_id = it.getInt(1)
                name = it.getString(2)
                isFav = it.getInt(3) == 1
                isBookmarked = it.getInt(4) == 1
            }

    /**
     * use closes the cursor even when fill throws; a query with no rows gives an empty list.
     */
    private fun query(sql: String, args: Array<out String>?, fill: Story.(Cursor) -> Unit): ArrayList<Story> {
        val list = ArrayList<Story>()
        db.rawQuery(sql, args).use { while (it.moveToNext()) list.add(Story().apply { fill(it) }) }
        return list
    }

    /**
     * DatabaseUtils.stringForQuery throws when no story has this id.
     */
    fun getStoryDetailById(id: Int): String =
            DatabaseUtils.stringForQuery(db, "SELECT text FROM stories WHERE id = ?", arrayOf(id.toString()))

    fun isFav(id: Int) = has(TBL_FAV, id)

    fun isBookmarked(id: Int) = has(TBL_READ_LATER, id)

    private fun has(table: String, id: Int) =
            DatabaseUtils.queryNumEntries(db, table, "id = ?", arrayOf(id.toString())) > 0

    fun addToFav(id: Int) = add(TBL_FAV, id)

    fun addToBookmark(id: Int) = add(TBL_READ_LATER, id)

    fun addToRecent(id: Int) = add(TBL_RECENTS, id)

    /**
     * With CONFLICT_REPLACE, a row whose id conflicts is deleted and a new one is inserted with a
     * later rowid. That is how a story added again moves to the end of favourites or read later
     * and to the front of recents.
     */
    private fun add(table: String, id: Int) {
        db.insertWithOnConflict(table, null, ContentValues().apply { put("id", id) }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun remove(table: String, id: Int) {
        db.delete(table, "id = ?", arrayOf(id.toString()))
    }

    fun clearAll(table: String) {
        db.delete(table, null, null)
    }
}

/*
 * Checks DBManager against the bundled database under Robolectric. It checks that each list
 * reports both flags whatever table the list is built from, and that remove touches one table
 * only. In this data, category 1 holds stories 1 and 2.
 */
package com.ellavia.bcoffline

import com.ellavia.bcoffline.adapters.DBManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DBManagerTest {
    private val manager = DBManager(RuntimeEnvironment.getApplication())

    private fun flags(list: List<com.ellavia.bcoffline.datamodals.Story>) = list.map { Triple(it.id, it.isFav, it.isBookmarked) }

    @Test
    fun everyListCarriesFavouriteAndReadLaterFlags() {
        manager.addToFav(1)
        manager.addToBookmark(1)
        manager.addToBookmark(2)
        manager.addToRecent(2)
        // Story 2 reads false, true here because the flags come from the subqueries, not from the
        // table a list joins.
        assertEquals(listOf(Triple(1, true, true), Triple(2, false, true)), flags(manager.getStories(1)))
        assertEquals(listOf(Triple(1, true, true)), flags(manager.favs))
        assertEquals(listOf(Triple(1, true, true), Triple(2, false, true)), flags(manager.bookmarked))
        assertEquals(listOf(Triple(2, false, true)), flags(manager.recent))
    }

    @Test
    fun removeTakesOneStoryOffOneTable() {
        for (id in 1..3) {
            manager.addToFav(id)
            manager.addToBookmark(id)
            manager.addToRecent(id)
        }
        manager.remove(DBManager.TBL_FAV, 2)
        assertEquals(listOf(1, 3), manager.favs.map { it.id })
        assertEquals(listOf(1, 2, 3), manager.bookmarked.map { it.id })
        // Recents stay whole and newest first, so adding 1, 2, 3 reads back 3, 2, 1.
        assertEquals(listOf(3, 2, 1), manager.recent.map { it.id })
    }
}

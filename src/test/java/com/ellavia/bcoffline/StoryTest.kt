/*
 * Drives the story screens from the launched MainActivity: a category row opens StoryListActivity,
 * and a story row opens DetailActivity. The tests check titles, text sizes, toolbar actions, row
 * buttons, the user lists and a restore after the process is killed. MainActivity's companion
 * holds the manager, prefs and themeId that all screens share, and the tests set and read the
 * database through it. In the bundled data, category row 0 holds stories 1 and 2, and row 1 lists
 * story 3 first.
 */
package com.ellavia.bcoffline

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ellavia.bcoffline.activities.DetailActivity
import com.ellavia.bcoffline.activities.MainActivity
import com.ellavia.bcoffline.activities.StoryListActivity
import com.ellavia.bcoffline.datamodals.Story
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StoryTest {
    private val main = launch().get()
    /**
     * A getter is used because the restore test swaps the companion's manager for a new one.
     */
    private val manager get() = MainActivity.manager

    /**
     * textSize reports pixels, so expected sizes are converted from sp.
     */
    private fun sp(size: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.resources.displayMetrics)

    /**
     * An icon is identified by the resource id that the Robolectric shadow records for its
     * drawable.
     */
    private fun iconOf(drawable: android.graphics.drawable.Drawable) = shadowOf(drawable).createdFromResId

    @Test
    fun categoryOpensItsImageNameAndStoriesAndBackLeaves() {
        // Row 1 of Home is Forest, whose name titles both the header text and the toolbar.
        val list = main.open<StoryListActivity>(1)
        assertEquals("Forest", list.findViewById<TextView>(R.id.list_title).text.toString())
        assertEquals("Forest", list.findViewById<Toolbar>(R.id.story_list_toolbar).title.toString())
        assertNotNull(list.findViewById<ImageView>(R.id.app_bar_image).drawable)
        assertEquals(listOf("The Oldest Oak", "Lanterns in the Pines"), list.findViewById<RecyclerView>(R.id.data_list).rows())
        // Back finishes the list screen.
        list.onBackPressed()
        assertTrue(list.isFinishing)
    }

    @Test
    fun storyOpensAtSavedSizeAndMovesFromReadLaterToFirstInRecents() {
        // The font size is saved before the detail screen is created, so the screen must read it.
        MainActivity.prefs.edit().putInt(main.getString(R.string.font_pref), 18).apply()
        // Story 3 starts in read later and as the older of two recents; opening it must clear the
        // first and make it the newest.
        manager.addToBookmark(3)
        manager.addToRecent(3)
        manager.addToRecent(4)
        val detail = main.open<StoryListActivity>(1).open<DetailActivity>(0)
        val title = detail.findViewById<TextView>(R.id.story_title)
        val text = detail.findViewById<TextView>(R.id.story_details)
        assertEquals("The Oldest Oak", title.text.toString())
        assertTrue(text.text.startsWith("The oldest oak in the forest kept one acorn"))
        assertEquals(sp(18f), text.textSize)
        // The title is set 4 sp above the text size, here 18 + 4.
        assertEquals(sp(22f), title.textSize)
        assertFalse(manager.isBookmarked(3))
        assertEquals(listOf(3, 4), manager.recent.map { it.id })
    }

    @Test
    fun screensRestoredWithoutMainActivityLoadTheSavedThemeAndDatabase() {
        // commit writes at once, so the theme is stored before the companion is reset below.
        MainActivity.prefs.edit().putInt(main.getString(R.string.theme_pref), R.style.AppTheme_Green).commit()
        // The category and story are read while the first manager is still in place.
        val category = manager.categories[0]
        val story = manager.getStories(category.id)[0]
        // The process was killed: MainActivity's companion starts over and only the restored screen is created.
        fun <T : Activity> restore(screen: Class<T>, extra: Story): T {
            // Kotlin keeps companion properties as static fields of MainActivity. Nulling them
            // through reflection and resetting themeId leaves the restored screen to load prefs,
            // theme and database itself.
            for (field in listOf("manager", "prefs")) MainActivity::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            MainActivity.themeId = R.style.AppTheme
            // The restored screen gets only its Story extra, and the assertion proves that it
            // loaded the saved green theme on its own.
            return Robolectric.buildActivity(screen, Intent(main, screen).putExtra(StoryListActivity.EXTRA_STORY, extra)).setup().get()
                    .also { assertEquals(R.style.AppTheme_Green, MainActivity.themeId) }
        }
        assertEquals(listOf("The Patient Tortoise", "The Owl Who Counted"),
                restore(StoryListActivity::class.java, category).findViewById<RecyclerView>(R.id.data_list).rows())
        assertEquals("The Patient Tortoise", restore(DetailActivity::class.java, story).findViewById<TextView>(R.id.story_title).text.toString())
        // Only the restored detail screen has added to recents, and it did so through the new
        // manager.
        assertEquals(listOf(1), manager.recent.map { it.id })
    }

    @Test
    fun detailToolbarSharesTogglesAndSizesText() {
        // Opens story 1, The Patient Tortoise, the first row of the first category.
        val detail = main.open<StoryListActivity>(0).open<DetailActivity>(0)
        val menu = detail.findViewById<Toolbar>(R.id.detail_toolbar).menu
        // Runs the toolbar item's action, then the work it queued.
        fun tap(item: Int) = menu.performIdentifierAction(item, 0).also { idle() }

        tap(R.id.nav_send)
        val share = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the title, a blank line, then the stored story text.
        assertEquals("The Patient Tortoise\n\n" + manager.getStoryDetailById(1), share.getStringExtra(Intent.EXTRA_TEXT))

        // The first tap adds the favourite, fills the icon and shows a snackbar; the second tap
        // undoes it.
        tap(R.id.nav_fav)
        assertTrue(manager.isFav(1))
        assertEquals(R.drawable.ic_favorite_black_24dp, iconOf(menu.findItem(R.id.nav_fav).icon))
        assertEquals("Added to Favourites", detail.findViewById<TextView>(R.id.snackbar_text).text.toString())
        tap(R.id.nav_fav)
        assertFalse(manager.isFav(1))
        assertEquals(R.drawable.ic_favorite_border_black_24dp, iconOf(menu.findItem(R.id.nav_fav).icon))
        tap(R.id.nav_bookmark)
        assertTrue(manager.isBookmarked(1))
        assertEquals(R.drawable.ic_bookmark_black_24dp, iconOf(menu.findItem(R.id.nav_bookmark).icon))

        val uiMode = detail.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // With night mode on, the toolbar icon becomes ic_brightness_7; a second tap turns night
        // mode off.
        tap(R.id.nav_night_mode)
        assertEquals(UiModeManager.MODE_NIGHT_YES, uiMode.nightMode)
        assertEquals(R.drawable.ic_brightness_7_black_24dp, iconOf(menu.findItem(R.id.nav_night_mode).icon))
        tap(R.id.nav_night_mode)
        assertEquals(UiModeManager.MODE_NIGHT_NO, uiMode.nightMode)

        tap(R.id.nav_text_size)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The bar is the first child of the bottom sheet's content.
        val bar = sheet.findViewById<View>(R.id.design_bottom_sheet) as android.view.ViewGroup
        (bar.getChildAt(0) as SeekBar).progress = 12
        // Progress 12 gives 24 sp text and a 28 sp title, and 24 is saved, which matches size =
        // progress + 12.
        assertEquals(sp(24f), detail.findViewById<TextView>(R.id.story_details).textSize)
        assertEquals(sp(28f), detail.findViewById<TextView>(R.id.story_title).textSize)
        assertEquals(24, MainActivity.prefs.getInt(main.getString(R.string.font_pref), 0))
    }

    @Test
    fun storyRowButtonsToggleTheDatabaseAndRowAndShare() {
        val list = main.open<StoryListActivity>(0)
        val rows = list.findViewById<RecyclerView>(R.id.data_list)
        // Position 1 is story 2, The Owl Who Counted.
        fun button(id: Int) = rows.findViewHolderForAdapterPosition(1).itemView.findViewById<ImageButton>(id)

        // Each row button writes to the database and changes its own icon; idle lets the row
        // rebind before the icon is read.
        button(R.id.btn_fav).performClick()
        idle()
        assertTrue(manager.isFav(2))
        assertEquals(R.drawable.ic_favorite_black_24dp, iconOf(button(R.id.btn_fav).drawable))
        assertEquals("Added to Favourites", list.findViewById<TextView>(R.id.snackbar_text).text.toString())
        button(R.id.btn_bookmark).performClick()
        idle()
        assertTrue(manager.isBookmarked(2))
        assertEquals(R.drawable.ic_bookmark_black_24dp, iconOf(button(R.id.btn_bookmark).drawable))
        button(R.id.btn_fav).performClick()
        idle()
        assertFalse(manager.isFav(2))
        assertEquals(R.drawable.ic_favorite_border_black_24dp, iconOf(button(R.id.btn_fav).drawable))

        // The row's share sends the same title-and-text form as the detail toolbar.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById<View>(R.id.btn_send).performClick()
        val share = shadowOf(list).nextStartedActivity
        assertEquals("The Owl Who Counted\n\n" + manager.getStoryDetailById(2), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun unflaggedRowLeavesFavouritesAndReadLaterAndEmptiedListSaysSo() {
        // Runs once for favourites and once for read later; each round first puts stories 1 and 2
        // in both tables.
        for ((item, button, message) in listOf(Triple(R.id.drw_nav_fav, R.id.btn_fav, "No favourites added"),
                Triple(R.id.drw_nav_read_later, R.id.btn_bookmark, "No read later added"))) {
            for (id in 1..2) {
                manager.addToFav(id)
                manager.addToBookmark(id)
            }
            main.pick(item)
            val rows = main.findViewById<RecyclerView>(R.id.data_list)
            assertEquals(listOf("The Patient Tortoise", "The Owl Who Counted"), rows.rows())
            // Unsetting the filled button of row 0 takes that story off this list at once, so the
            // next tap on row 0 hits the remaining story.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById<View>(button).performClick()
            idle()
            assertEquals(listOf("The Owl Who Counted"), rows.rows())
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById<View>(button).performClick()
            idle()
            assertEquals(0, rows.adapter.itemCount)
            // The emptied list shows its message in place of rows.
            assertEquals(message, main.findViewById<TextView>(R.id.no_data).text.toString())
        }
    }
}

/*
 * Launches MainActivity through the launcher intent and checks its drawer, lists and settings
 * against the bundled data. It covers the Home categories, the fragment and title each drawer item
 * shows, and the intents the link items send. It also covers the confirm-before-clear flow of the
 * user lists, the font bar, the night switch and the theme swatches. pick, idle and rows come from
 * Start.kt.
 */
package com.ellavia.bcoffline

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.ellavia.bcoffline.activities.MainActivity
import com.ellavia.bcoffline.adapters.DBManager
import com.ellavia.bcoffline.fragments.ListFragment
import com.ellavia.bcoffline.fragments.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance per test method, so each test starts from a freshly launched
     * activity.
     */
    private val controller = launch()
    private val main get() = controller.get()

    private fun title() = main.findViewById<TextView>(R.id.main_title).text.toString()

    @Test
    fun startCopiesDatabaseAndShowsCategoriesUnderDrawerToggle() {
        assertTrue(main.getDatabasePath("database.sqlite").exists())
        // Home lists the category names in id order.
        assertEquals(listOf("Animals", "Forest"), main.findViewById<RecyclerView>(R.id.data_list).rows())
        assertEquals("Stories Offline", title())
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
    }

    @Test
    fun drawerSwapsFragmentAndTitle() {
        // Home comes last so the loop ends back on the category list.
        for ((item, type, name) in listOf(Triple(R.id.drw_nav_read_later, ListFragment.TYPE_READ_LATER, "Read Later"),
                Triple(R.id.drw_nav_fav, ListFragment.TYPE_FAV, "Favourites"),
                Triple(R.id.drw_nav_recents, ListFragment.TYPE_RECENT, "Recents"),
                Triple(R.id.drw_nav_home, ListFragment.TYPE_CATEGORY, "Stories Offline"))) {
            assertEquals(type, (main.pick(item) as ListFragment).type)
            assertEquals(name, title())
        }
        assertTrue(main.pick(R.id.drw_nav_settings) is SettingsFragment)
        assertEquals("Settings", title())
    }

    @Test
    fun drawerLinksSendTheirIntents() {
        // The fragment shown before the links is kept to prove that the links replace nothing.
        val shown = main.pick(R.id.drw_nav_home)
        val store = "https://play.google.com/store/apps/"
        // More opens the developer page of the store, Rate views the app's own details page, and
        // Share sends text ending with that page's address.
        main.pick(R.id.drw_nav_more)
        assertEquals(store + "developer?id=DEVELOPER_ID", shadowOf(main).nextStartedActivity.dataString)
        main.pick(R.id.drw_nav_rate)
        val rate = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(store + "details?id=com.ellavia.bcoffline", rate.dataString)
        main.pick(R.id.drw_nav_share)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store + "details?id=com.ellavia.bcoffline"))
        // Links leave the screen as it was.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment) === shown)
    }

    @Test
    fun userListsShowTheirEmptyMessageAndClearOnlyTheirTableAfterAsking() {
        // Each triple holds the drawer item, the table its clear button empties and its empty-list
        // message.
        val lists = listOf(Triple(R.id.drw_nav_read_later, DBManager.TBL_READ_LATER, "No read later added"),
                Triple(R.id.drw_nav_fav, DBManager.TBL_FAV, "No favourites added"),
                Triple(R.id.drw_nav_recents, DBManager.TBL_RECENTS, "No recent"))
        for ((item, _, message) in lists) {
            main.pick(item)
            assertEquals(message, main.findViewById<TextView>(R.id.no_data).text.toString())
            assertEquals(View.GONE, main.findViewById<Button>(R.id.clr_btn).visibility)
        }
        val manager = MainActivity.manager
        for ((item, table, message) in lists) {
            // Every round puts story 2 in all three tables, which refills the table cleared in the
            // round before. The checks below can then see that only the chosen table was emptied.
            manager.addToBookmark(2)
            manager.addToFav(2)
            manager.addToRecent(2)
            main.pick(item)
            main.findViewById<Button>(R.id.clr_btn).performClick()
            // Lets the confirmation dialog show.
            idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // The row stays until the dialog is confirmed.
            assertEquals(1, main.findViewById<RecyclerView>(R.id.data_list).adapter.itemCount)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(0, main.findViewById<RecyclerView>(R.id.data_list).adapter.itemCount)
            assertEquals(message, main.findViewById<TextView>(R.id.no_data).text.toString())
            // Story 2 stays read later unless the read later table was the one cleared; the next
            // two lines check favourites and recents the same way.
            assertEquals(table != DBManager.TBL_READ_LATER, manager.isBookmarked(2))
            assertEquals(table != DBManager.TBL_FAV, manager.isFav(2))
            assertEquals(if (table == DBManager.TBL_RECENTS) 0 else 1, manager.recent.size)
        }
    }

    @Test
    fun settingsBarSizesSampleAndSavesItAndSwitchSetsNightMode() {
        main.pick(R.id.drw_nav_settings)
        val bar = main.findViewById<SeekBar>(R.id.font_bar)
        // The expected values fit a size of progress plus 12: progress 6 gives the 18 sp sample
        // and saves 18.
        assertEquals(10, bar.progress)
        bar.progress = 6
        val sample = main.findViewById<TextView>(R.id.sample)
        // textSize is in pixels, so the expected 18 sp is converted with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, main.resources.displayMetrics), sample.textSize)
        assertEquals(18, MainActivity.prefs.getInt(main.getString(R.string.font_pref), 0))

        val uiMode = main.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val night = main.findViewById<Switch>(R.id.night_switch)
        // Each click flips the switch, and the platform night mode follows it.
        night.performClick()
        assertEquals(UiModeManager.MODE_NIGHT_YES, uiMode.nightMode)
        night.performClick()
        assertEquals(UiModeManager.MODE_NIGHT_NO, uiMode.nightMode)
    }

    @Test
    fun swatchSavesThemeAndMainReturnsInIt() {
        main.pick(R.id.drw_nav_settings)
        val grid = main.findViewById<RecyclerView>(R.id.color_grid)
        // Swatch i is the row at adapter position i, in the order of RecyclerAdapter.themes.
        fun swatch(i: Int) = grid.findViewHolderForAdapterPosition(i).itemView as RadioButton
        // The default theme, AppTheme, is at position 0.
        assertTrue(swatch(0).isChecked)
        swatch(2).performClick()
        // Runs the queued work that the click starts.
        idle()
        assertEquals(R.style.AppTheme_Green, MainActivity.prefs.getInt(main.getString(R.string.theme_pref), 0))
        assertEquals(R.style.AppTheme_Green, MainActivity.themeId)
        val primary = TypedValue()
        // The activity's resolved colorPrimary must now be the green theme's.
        main.theme.resolveAttribute(R.attr.colorPrimary, primary, true)
        assertEquals(0xFF2E7D32.toInt(), primary.data)
    }
}

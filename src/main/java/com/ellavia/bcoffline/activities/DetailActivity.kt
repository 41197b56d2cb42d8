/*
 * Shows one story's title and full text, taking the Story from a Serializable extra under
 * StoryListActivity.EXTRA_STORY and reading its text from the database by id. It uses the
 * DBManager and SharedPreferences held in MainActivity's companion, so MainActivity.load must run
 * before either is touched. The toolbar menu shares the story, toggles its favourite and
 * read-later rows, flips the UiModeManager night mode, and opens a bottom sheet seek bar whose
 * font size is applied at once and saved to prefs. Every onCreate also drops the story from
 * read-later and adds it to recents.
 */
package com.ellavia.bcoffline.activities

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.widget.SeekBar
import android.widget.TextView
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.adapters.AdManager
import com.ellavia.bcoffline.adapters.DBManager
import com.ellavia.bcoffline.datamodals.Story
import com.ellavia.bcoffline.fragments.SettingsFragment

class DetailActivity : AppCompatActivity() {
    lateinit var story: Story
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme must be set before setContentView so the layout inflates with it. load reads
        // the saved theme and opens the database when MainActivity has not run.
        MainActivity.load(this)
        setTheme(MainActivity.themeId)
        setContentView(R.layout.activity_detail)

        AdManager.setUpBanner(this)
        AdManager.setUpInterstitialAd(this)

        // The cast throws if the extra is missing or is not a Story, so callers must always put
        // one under this key.
        story = intent.getSerializableExtra(StoryListActivity.EXTRA_STORY) as Story

        // Whatever details the passed Story carried are replaced by the text stored for its id.
        story.details = MainActivity.manager.getStoryDetailById(story.id)

        findViewById<TextView>(R.id.story_title).text = story.name

        // With no saved size the body starts at MIN_SIZE + 10 sp; the title is always 4 sp larger,
        // so 18 gives 22. tsize is a var because the seek bar updates it, and reopening the sheet
        // starts from the last chosen size.
        var tsize = MainActivity.prefs.getInt(getString(R.string.font_pref), SettingsFragment.MIN_SIZE + 10)
        findViewById<TextView>(R.id.story_details).setTextSize(TypedValue.COMPLEX_UNIT_SP, tsize.toFloat())
        findViewById<TextView>(R.id.story_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, tsize.toFloat() + 4)
        findViewById<TextView>(R.id.story_details).text = story.details + "\n\n\n"

        val uiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        findViewById<Toolbar>(R.id.detail_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        findViewById<Toolbar>(R.id.detail_toolbar).inflateMenu(R.menu.detail_action_menu)
        // The starting icon uses the same night/day pairing as the nav_night_mode case below, so
        // the two places must change together.
        if (uiModeManager.nightMode == UiModeManager.MODE_NIGHT_YES) {
            findViewById<Toolbar>(R.id.detail_toolbar).menu.findItem(R.id.nav_night_mode).setIcon(R.drawable.ic_brightness_7_black_24dp)
        }else{
            findViewById<Toolbar>(R.id.detail_toolbar).menu.findItem(R.id.nav_night_mode).setIcon(R.drawable.ic_brightness_3_black_24dp)
        }
        // The listener returns true for every item, including ids no branch matches.
        findViewById<Toolbar>(R.id.detail_toolbar).setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.nav_send -> {
                    // Sends the name, a blank line and the text as one plain-text string.
                    startActivity(Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_TEXT, story.name + "\n\n" + story.details)
                            .setType("text/plain"))
                }

                // Membership is read from the database on each tap, not from a cached flag, and
                // the icon is swapped to the new state; the snackbar joins the two parts, giving
                // for example "Added to Favourites".
                R.id.nav_fav -> {
                    val msg: String
                    if (MainActivity.manager.isFav(story.id)) {
                        MainActivity.manager.remove(DBManager.TBL_FAV, story.id)

                        it.setIcon(R.drawable.ic_favorite_border_black_24dp)
                        msg = "Removed from"
                    } else {
                        MainActivity.manager.addToFav(story.id)
                        it.setIcon(R.drawable.ic_favorite_black_24dp)
                        msg = "Added to"
                    }
                    Snackbar.make(findViewById(R.id.detail_toolbar), msg + " Favourites", Snackbar.LENGTH_SHORT).show()
                }

                // Same toggle as favourites, but on TBL_READ_LATER, ending in a "Removed from Read
                // Later" or "Added to Read Later" message.
                R.id.nav_bookmark -> {
                    val msg: String
                    if (MainActivity.manager.isBookmarked(story.id)) {
                        MainActivity.manager.remove(DBManager.TBL_READ_LATER, story.id)
                        it.setIcon(R.drawable.ic_bookmark_border_black_24dp)
                        msg = "Removed from"
                    } else {
                        MainActivity.manager.addToBookmark(story.id)
                        it.setIcon(R.drawable.ic_bookmark_black_24dp)
                        msg = "Added to"
                    }
                    Snackbar.make(findViewById(R.id.detail_toolbar), msg + " Read Later", Snackbar.LENGTH_SHORT).show()
                }
                // Only the UiModeManager setting and the icon change here; nothing is written to
                // prefs.
                R.id.nav_night_mode -> {
                    if (uiModeManager.nightMode == UiModeManager.MODE_NIGHT_YES) {
                        it.setIcon(R.drawable.ic_brightness_3_black_24dp)
                        uiModeManager.nightMode = UiModeManager.MODE_NIGHT_NO
                    } else {
                        it.setIcon(R.drawable.ic_brightness_7_black_24dp)
                        uiModeManager.nightMode = UiModeManager.MODE_NIGHT_YES
                    }
                }

                R.id.nav_text_size -> {
                    val textSizeSheet = BottomSheetDialog(this@DetailActivity)
                    val textBar = SeekBar(this@DetailActivity)
                    // Converts 20 dp to pixels for the current density, so at a density of 2.0 the
                    // padding is 40 px.
                    val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
                    textBar.setPadding(padding, padding, padding, padding)
                    // Progress runs from 0 to MAX_SIZE - MIN_SIZE and is offset by MIN_SIZE, so
                    // progress 0 means MIN_SIZE.
                    textBar.max = SettingsFragment.MAX_SIZE - SettingsFragment.MIN_SIZE

                    textBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        // fromUser is not checked, so the programmatic progress set below can also
                        // land here, applying and saving the current size again.
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            val size = progress + SettingsFragment.MIN_SIZE
                            findViewById<TextView>(R.id.story_details).setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
                            findViewById<TextView>(R.id.story_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat() + 4)

                            MainActivity.prefs.edit().putInt(getString(R.string.font_pref), size).apply()
                            tsize = size
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                    })
                    // The listener is attached first, so this initial position passes through it
                    // like a user change.
                    textBar.progress = tsize - SettingsFragment.MIN_SIZE
                    textSizeSheet.setContentView(textBar)
                    textSizeSheet.show()
                }
            }
            return@setOnMenuItemClickListener true
        }


        // Opening a story takes it off Read Later and records it as recent
        if (MainActivity.manager.isBookmarked(story.id))
            MainActivity.manager.remove(DBManager.TBL_READ_LATER, story.id)
        MainActivity.manager.addToRecent(story.id)

    }
}

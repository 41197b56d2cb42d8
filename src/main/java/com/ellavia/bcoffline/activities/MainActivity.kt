package com.ellavia.bcoffline.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.adapters.AdManager
import com.ellavia.bcoffline.adapters.DBManager
import com.ellavia.bcoffline.fragments.ListFragment
import com.ellavia.bcoffline.fragments.SettingsFragment

/**
 * The companion holds the database manager, preferences and theme id that the other activities
 * read. They are set in onCreate, or by load when another activity is restored first.
 */
class MainActivity : AppCompatActivity() {
    companion object {
        lateinit var manager: DBManager
        lateinit var prefs : SharedPreferences
        var themeId : Int = R.style.AppTheme

        /**
         * After the process was killed the system can restore another activity without creating
         * MainActivity, so that activity loads the preferences, saved theme and database here.
         */
        fun load(context: Context) {
            // Returns at once after the first setup, so load can be called from every activity's
            // onCreate without replacing an existing manager.
            if (::manager.isInitialized) return
            prefs = context.getSharedPreferences(context.getString(R.string.pref_name), Context.MODE_PRIVATE)
            themeId = prefs.getInt(context.getString(R.string.theme_pref), R.style.AppTheme)
            // The application context is used so the manager does not keep a reference to the
            // activity that called load.
            manager = DBManager(context.applicationContext)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefs = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE)
        themeId = prefs.getInt(getString(R.string.theme_pref), R.style.AppTheme)
        setTheme(themeId)

        setContentView(R.layout.activity_main)

        AdManager.setUpBanner(this)

        // A new manager is made with this activity as context on each onCreate, replacing any one
        // that load created.
        manager = DBManager(this)

        // The toggle links the drawer to the toolbar's navigation icon; syncState sets that icon
        // to the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer), findViewById<Toolbar>(R.id.toolbar), R.string.open, R.string.close)
        toggle.syncState()

        // Runs on every onCreate, so after recreation the container shows this default
        // ListFragment again.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, ListFragment()).commit()

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener {
            // Starts as an empty Fragment, so an id that matches no branch still replaces the
            // container with a blank fragment.
            var fragment = Fragment()
            when (it.itemId) {
                R.id.drw_nav_home -> {
                    fragment = ListFragment().apply {
                        type = ListFragment.TYPE_CATEGORY
                    }

                    findViewById<TextView>(R.id.main_title).setText(R.string.app_name)
                }

                R.id.drw_nav_read_later -> {
                    fragment = ListFragment().apply {
                        type = ListFragment.TYPE_READ_LATER
                    }

                }
                R.id.drw_nav_fav -> {
                    fragment = ListFragment().apply {
                        type = ListFragment.TYPE_FAV
                    }

                }
                R.id.drw_nav_recents -> {
                    fragment = ListFragment().apply {
                        type = ListFragment.TYPE_RECENT
                    }

                }
                // The developer id comes from a string resource; this branch and the share and
                // rate branches return early, leaving the fragment, title and drawer as they were.
                R.id.drw_nav_more -> {
                    startActivity(Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/developer?id=${getString(R.string.MORE_APP_LINK)}")))
                    return@setNavigationItemSelectedListener true
                }

                R.id.drw_nav_share -> {
                    startActivity(Intent(Intent.ACTION_SEND)
                            .putExtra(Intent.EXTRA_TEXT, "Download App \n https://play.google.com/store/apps/details?id=$packageName")
                            .setType("text/plain"))

                    return@setNavigationItemSelectedListener true
                }

                R.id.drw_nav_rate -> {
                    startActivity(Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    return@setNavigationItemSelectedListener true
                }

                R.id.drw_nav_settings -> {
                    fragment = SettingsFragment()
                }
            }

            // Home already set the app name above; every other fragment item takes the menu item's
            // own title.
            if (it.itemId != R.id.drw_nav_home)
                findViewById<TextView>(R.id.main_title).setText(it.title)

            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment, fragment).commit()
            findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            return@setNavigationItemSelectedListener true
        }
    }
}

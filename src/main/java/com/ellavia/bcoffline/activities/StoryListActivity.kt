package com.ellavia.bcoffline.activities

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.TextView
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.adapters.AdManager
import com.ellavia.bcoffline.datamodals.Story
import com.ellavia.bcoffline.fragments.ListFragment

class StoryListActivity : AppCompatActivity() {
    companion object{
        /**
         * DetailActivity reads its Story under this same key.
         */
        val  EXTRA_STORY = "story"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivity.load(this)
        setTheme(MainActivity.themeId)
        setContentView(R.layout.activity_story_list)

        AdManager.setUpBanner(this)
        AdManager.setUpInterstitialAd(this)

        val story = intent.getSerializableExtra(EXTRA_STORY) as Story

        val img =  findViewById<ImageView>(R.id.app_bar_image)
        // For a category, details holds a file name, so "x.jpg" opens images/x.jpg; use closes the
        // stream after decoding, and a missing file throws.
        img.setImageBitmap(assets.open("images/${story.details}").use {
                BitmapFactory.decodeStream(it)
        })

        findViewById<Toolbar>(R.id.story_list_toolbar).title = story.name
        findViewById<TextView>(R.id.list_title).text = story.name

        findViewById<Toolbar>(R.id.story_list_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        val fragment = ListFragment().apply {
            type = ListFragment.TYPE_LIST
            catId = story.id
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.list_fragment, fragment).commit()

    }

    /**
     * AdManager.onBackPress is called before the activity is finished.
     */
    override fun onBackPressed() {
        AdManager.onBackPress()
        super.onBackPressed()
    }
}

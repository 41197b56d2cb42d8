/*
 * One adapter serves two screens. Built with TYPE_COLOR, its default, it shows one radio-button
 * swatch per entry of themes and ignores list; with any other type it shows one row per story in
 * list. onCreateViewHolder picks the holder kind from type and wires its click listeners once, and
 * onBindViewHolder then fills whichever holder it gets. selected keeps the swatch found checked
 * during binding, for code that holds this adapter.
 */
package com.ellavia.bcoffline.adapters

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.activities.DetailActivity
import com.ellavia.bcoffline.activities.MainActivity
import com.ellavia.bcoffline.activities.StoryListActivity
import com.ellavia.bcoffline.datamodals.Story
import com.ellavia.bcoffline.fragments.ListFragment

/**
 * Rows of a story or category list, or, built without a type, the grid of theme swatches.
 */
class RecyclerAdapter(val context: Context, val list: ArrayList<Story>, val type: Int = TYPE_COLOR) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        val TYPE_COLOR = -1
    }

    /**
     * Swatch positions follow this order, so position 2 binds AppTheme_Green.
     */
    val themes = intArrayOf(R.style.AppTheme, R.style.AppTheme_Red, R.style.AppTheme_Green, R.style.AppTheme_Brown)
    var selected: RadioButton? = null

    class ListHolder(view: View, val adapter: RecyclerAdapter) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val bookmark: ImageButton = view.findViewById(R.id.btn_bookmark)
        val fav: ImageButton = view.findViewById(R.id.btn_fav)
    }

    class ColorHolder(val view: RadioButton, val adapter: RecyclerAdapter) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = if (type == TYPE_COLOR) themes.size else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (type == TYPE_COLOR) {
            // The root of row_color must be a RadioButton or this cast throws.
            val holder = ColorHolder(inflater.inflate(R.layout.row_color, parent, false) as RadioButton, this)
            holder.view.setOnClickListener(ColorClickListener(holder))
            return holder
        }
        val holder = ListHolder(inflater.inflate(R.layout.row_story, parent, false), this)
        // adapterPosition is read at tap time, so the tap opens the story now at that row.
        holder.itemView.setOnClickListener {
            // Category rows open the story list of that category; every other list type opens the
            // story itself.
            val target = if (type == ListFragment.TYPE_CATEGORY) StoryListActivity::class.java else DetailActivity::class.java
            context.startActivity(Intent(context, target).putExtra(StoryListActivity.EXTRA_STORY, list[holder.adapterPosition]))
        }
        val click = ListClickListener(holder)
        // One listener serves all three buttons; the share button is looked up here because the
        // holder keeps no field for it.
        for (button in listOf(holder.bookmark, holder.fav, holder.itemView.findViewById<View>(R.id.btn_send))) {
            button.setOnClickListener(click)
            // Categories have no read later, favourite or share.
            button.visibility = if (type == ListFragment.TYPE_CATEGORY) View.GONE else View.VISIBLE
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ColorHolder) {
            // The swatch colour is the theme's colorPrimary, or 0 if the theme lacks it; the
            // TypedArray must be recycled after reading.
            val attrs = context.obtainStyledAttributes(themes[position], intArrayOf(R.attr.colorPrimary))
            holder.view.setBackgroundColor(attrs.getColor(0, 0))
            attrs.recycle()
            // Recycled swatches are set both ways, so only the swatch of the current theme shows
            // checked.
            holder.view.isChecked = themes[position] == MainActivity.themeId
            if (holder.view.isChecked) selected = holder.view
        } else if (holder is ListHolder) {
            val story = list[position]
            holder.name.text = story.name
            // The icons show the flags loaded with the story, not a fresh database read.
            holder.bookmark.setImageResource(if (story.isBookmarked) R.drawable.ic_bookmark_black_24dp else R.drawable.ic_bookmark_border_black_24dp)
            holder.fav.setImageResource(if (story.isFav) R.drawable.ic_favorite_black_24dp else R.drawable.ic_favorite_border_black_24dp)
        }
    }
}

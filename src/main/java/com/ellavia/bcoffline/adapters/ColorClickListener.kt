/*
 * Reacts to a tap on a theme row, but only when the row's view is checked: it saves that row's
 * theme to preferences and recreates the activity.
 */
package com.ellavia.bcoffline.adapters

import android.app.Activity
import android.view.View
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.activities.MainActivity

class ColorClickListener(private val holder: RecyclerAdapter.ColorHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.view.isChecked) {
            // Unchecks the earlier choice so only the new row stays marked. This is null before
            // any row is picked.
            if (holder.adapter.selected != null) {
                holder.adapter.selected!!.isChecked = false
            }
            holder.adapter.selected = holder.view
            MainActivity.prefs.edit().putInt(
                holder.adapter.context.getString(R.string.theme_pref),
                holder.adapter.themes[holder.adapterPosition]
            ).apply()
            (holder.adapter.context as Activity).recreate()
        }
    }

}

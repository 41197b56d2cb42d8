/*
 * Handles taps on a story row's bookmark, favourite and share buttons. Bookmark and favourite
 * toggle the story's entry in the Read Later or Favourites table through MainActivity.manager,
 * show a Snackbar, and then flip the item's in-memory flag. Share sends an ACTION_SEND text intent
 * with the story name, a blank line and the story detail. After a toggle, a row that no longer
 * belongs to the open Favourites or Read Later list is removed from the adapter; otherwise the row
 * is redrawn.
 */
package com.ellavia.bcoffline.adapters

import android.content.Intent
import android.support.design.widget.Snackbar
import android.view.View
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.activities.MainActivity
import com.ellavia.bcoffline.fragments.ListFragment

class ListClickListener(private val holder: RecyclerAdapter.ListHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_bookmark -> {
                // The message is chosen from the flag before it is flipped at the end of this
                // branch. For example, a bookmarked story is deleted from the table and reported
                // as "Removed from Read Later".
                val msg = if (holder.adapter.list[holder.adapterPosition].isBookmarked) {
                    MainActivity.manager.remove(
                        DBManager.TBL_READ_LATER, holder.adapter.list[holder.adapterPosition].id
                    )
                    "Removed from"
                } else {
                    MainActivity.manager.addToBookmark(holder.adapter.list[holder.adapterPosition].id)
                    "Added to"

                }
                Snackbar.make(v, "$msg Read Later", Snackbar.LENGTH_SHORT).show()
                // The flag is flipped after the table call, so the check below sees the new state.
                holder.adapter.list[holder.adapterPosition].isBookmarked =
                    !holder.adapter.list[holder.adapterPosition].isBookmarked
            }
            R.id.btn_fav -> {
                val msg = if (holder.adapter.list[holder.adapterPosition].isFav) {
                    MainActivity.manager.remove(
                        DBManager.TBL_FAV, holder.adapter.list[holder.adapterPosition].id
                    )
                    "Removed from"
                } else {
                    MainActivity.manager.addToFav(holder.adapter.list[holder.adapterPosition].id)
                    "Added to"

                }
                Snackbar.make(v, "$msg Favourites", Snackbar.LENGTH_SHORT).show()

                holder.adapter.list[holder.adapterPosition].isFav =
                    !holder.adapter.list[holder.adapterPosition].isFav
            }
            R.id.btn_send -> {
                holder.adapter.context.startActivity(
                    Intent(Intent.ACTION_SEND)
                        .putExtra(
                            Intent.EXTRA_TEXT,
                            holder.adapter.list[holder.adapterPosition].name +  "\n\n" +
                                    MainActivity.manager.getStoryDetailById(
                                        holder.adapter.list[holder.adapterPosition].id
                                    )
                        )
                        .setType("text/plain")
                )
            }
        }
        // Sharing changes no flag, so no row needs refreshing.
        if (v.id != R.id.btn_send) {
            if (holder.adapter.context is MainActivity) {
                // The list fragment is taken to be the first fragment held by the support fragment
                // manager.
                val fragment =
                    holder.adapter.context.supportFragmentManager.fragments[0]
                if (fragment is ListFragment) {
                    // In the Favourites list, a story that was just unfavourited no longer belongs
                    // there, so it is removed from the list and the adapter is told. For example,
                    // unfavouriting the only item leaves a size of 0.
                    if (fragment.type == ListFragment.TYPE_FAV && v.id == R.id.btn_fav && !holder.adapter.list[holder.adapterPosition].isFav) {
                        holder.adapter.list.remove(holder.adapter.list[holder.adapterPosition])
                        holder.adapter.notifyItemRemoved(holder.adapterPosition)
                        // showerr() runs once the last row is gone.
                        if (holder.adapter.list.size == 0) {
                            fragment.showerr()
                        }
                    }
                    // Same rule for Read Later; a row that stays is refreshed in place.
                    else if (fragment.type == ListFragment.TYPE_READ_LATER && v.id == R.id.btn_bookmark && !holder.adapter.list[holder.adapterPosition].isBookmarked) {
                        holder.adapter.list.remove(holder.adapter.list[holder.adapterPosition])
                        holder.adapter.notifyItemRemoved(holder.adapterPosition)
                        if (holder.adapter.list.size == 0) {
                            fragment.showerr()
                        }
                    } else holder.adapter.notifyItemChanged(holder.adapterPosition)
                }
            } else holder.adapter.notifyItemChanged(holder.adapterPosition)
        }
    }

}

/*
 * Shows one list from the shared MainActivity.manager in a RecyclerView, picked by the type field
 * (and catId for story lists), which a caller sets before the view is created. onCreateView builds
 * a RecyclerAdapter for that type. For favourites, read later and recent it also wires a clear
 * button that confirms in a dialog, clears the matching DBManager table, empties the adapter's
 * list and refreshes it. showerr keeps the empty message and the clear button in step with the
 * adapter's item count, and onResume rebuilds the adapter for favourites and story lists.
 */
package com.ellavia.bcoffline.fragments

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.activities.MainActivity
import com.ellavia.bcoffline.adapters.DBManager
import com.ellavia.bcoffline.adapters.RecyclerAdapter
import com.ellavia.bcoffline.databinding.FragmentListBinding

class ListFragment : Fragment() {

    /**
     * Type codes that choose the data source, whether a clear button appears and which empty
     * message shows; they must stay distinct because each when block matches on them.
     */
    companion object {
        val TYPE_CATEGORY = 0
        var TYPE_FAV = 1
            private set
        var TYPE_LIST = 2
            private set
        var TYPE_READ_LATER = 3
            private set
        var TYPE_RECENT = 4
            private set
    }

    /**
     * Set in onCreateView; onResume, showerr and the clear dialog all read it, so none of them may
     * run before the view exists.
     */
    lateinit var binding: FragmentListBinding
    /**
     * Read only when type is TYPE_LIST, where it is passed to getStories.
     */
    var catId: Int = 0
    /**
     * Must be set before onCreateView; changing it afterwards rebuilds nothing except what
     * onResume rebuilds for favourites and story lists.
     */
    var type: Int = TYPE_CATEGORY

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list, container, false)

        // The type is passed to the adapter as well, so one adapter class can render both
        // categories and stories.
        when (type) {
            TYPE_CATEGORY -> binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.categories, type)
            TYPE_FAV -> binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.favs, type)
            TYPE_LIST -> binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.getStories(catId), type)
            TYPE_RECENT -> binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.recent, type)
            TYPE_READ_LATER -> binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.bookmarked, type)
        }

        // Categories and story lists get no clear button; the other three types get one that asks
        // for confirmation first.
        if (type == TYPE_CATEGORY || type == TYPE_LIST)
            binding.clrBtn.visibility = View.GONE
        else
            binding.clrBtn.setOnClickListener {
                // The message reads the current title from the activity's main_title view, so the
                // host activity needs that view.
                AlertDialog.Builder(context)
                        .setTitle("Clear")
                        .setMessage("Do you want to clear data from " + activity.findViewById<TextView>(R.id.main_title).text + "?")
                        .setPositiveButton("OK", { dialog, _ ->

                            when (type) {
                                // Each user list has its own table, e.g. TYPE_RECENT (4) clears
                                // TBL_RECENTS.
                                TYPE_RECENT -> MainActivity.manager.clearAll(DBManager.TBL_RECENTS)
                                TYPE_FAV -> MainActivity.manager.clearAll(DBManager.TBL_FAV)
                                TYPE_READ_LATER -> MainActivity.manager.clearAll(DBManager.TBL_READ_LATER)
                            }

                            (binding.dataList.adapter as RecyclerAdapter).list.clear()
                            // The adapter's list is emptied in place and refreshed, so nothing is
                            // reloaded from the manager; showerr then sees 0 items, shows the
                            // message and hides the button.
                            binding.dataList.adapter.notifyDataSetChanged()
                            showerr()

                            dialog.cancel()
                        })
                        .setNegativeButton("Cancel", { dialog, _ -> dialog.cancel() })
                        .show()
            }

        // Sets the message and button for the first contents before the view is returned.
        showerr()

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (type == TYPE_FAV){
            // A new adapter over manager.favs on each resume lets favourites changed elsewhere
            // show up; showerr then updates the message and button.
            binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.favs, type)
            showerr()
        }
        else if (type == TYPE_LIST){
            binding.dataList.adapter = RecyclerAdapter(context, MainActivity.manager.getStories(catId), type)
        }
    }

    fun showerr() {
        // An empty list shows its message and hides the button; a user list that has gained items
        // since clears the message and brings the button back.
        if (binding.dataList.adapter.itemCount == 0) {
            // Category and story lists match no branch here, so when empty they only hide the
            // button and show no message.
            when (type){
                TYPE_READ_LATER -> binding.noData = "No read later added"
                TYPE_FAV -> binding.noData = "No favourites added"
                TYPE_RECENT -> binding.noData = "No recent"
            }

            binding.clrBtn.visibility = View.GONE
        } else if (type != TYPE_CATEGORY && type != TYPE_LIST) {
            binding.noData = null
            binding.clrBtn.visibility = View.VISIBLE
        }
    }
}

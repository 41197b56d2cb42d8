/*
 * Finds the font bar, sample text, night switch and colour grid of the settings screen once, when
 * built on the inflated root, and exposes them to its callers.
 */
package com.ellavia.bcoffline.databinding

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.ellavia.bcoffline.R

/** Written by hand in place of the data binding compiler's output for fragment_settings. */
class FragmentSettingsBinding(root: View) : ViewDataBinding(null, root, 0) {
    val fontBar: SeekBar = root.findViewById(R.id.font_bar)
    val sample: TextView = root.findViewById(R.id.sample)
    val nightSwitch: Switch = root.findViewById(R.id.night_switch)
    val colorGrid: RecyclerView = root.findViewById(R.id.color_grid)

    /**
     * No variables are bound, so every hook reports no change and executeBindings has nothing to
     * run.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}

/*
 * Lets the user choose a reading font size and night mode, and sets up a colour grid. The font
 * size is stored in shared preferences as an absolute sp value, while the seek bar holds it as an
 * offset from MIN_SIZE. Each change therefore writes MIN_SIZE + progress and resizes the sample
 * text. Night mode is read from and written straight to the system UiModeManager, not stored by
 * this fragment.
 */
package com.ellavia.bcoffline.fragments

import android.app.UiModeManager
import android.content.Context
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.adapters.RecyclerAdapter
import com.ellavia.bcoffline.databinding.FragmentSettingsBinding

class SettingsFragment : Fragment() {

    /**
     * Bounds of the font size in sp; the seek bar range is their difference.
     */
    companion object {
        var MIN_SIZE = 12
            private set
        var MAX_SIZE = 36
            private set
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val prefs = context.getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE)
        val binding = DataBindingUtil.inflate<FragmentSettingsBinding>(inflater, R.layout.fragment_settings, container, false)
        // With nothing saved this falls back to MIN_SIZE + 10, i.e. 22 sp.
        val savedSize = prefs.getInt(getString(R.string.font_pref), MIN_SIZE + 10)

        // Progress 0 to 24 maps to 12 to 36 sp.
        binding.fontBar.max = MAX_SIZE - MIN_SIZE
        binding.fontBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // This also runs when progress is set in code below and the value changes, which
            // applies the saved size to the sample.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                binding.sample.setTextSize(TypedValue.COMPLEX_UNIT_SP, MIN_SIZE + progress.toFloat())
                prefs.edit().putInt(getString(R.string.font_pref), MIN_SIZE + progress).apply()
            }
        })
        // The listener is registered first so that this set can reach it; e.g. a saved 22 gives
        // progress 10.
        binding.fontBar.progress = savedSize - MIN_SIZE

        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Any system mode other than MODE_NIGHT_YES, such as auto, shows the switch as off.
        binding.nightSwitch.isChecked = uiModeManager.nightMode == UiModeManager.MODE_NIGHT_YES
        binding.nightSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                uiModeManager.nightMode = UiModeManager.MODE_NIGHT_YES
            else
                uiModeManager.nightMode = UiModeManager.MODE_NIGHT_NO
        }

        // The adapter's two-argument form is used here, with a new empty list.
        binding.colorGrid.adapter = RecyclerAdapter(activity, ArrayList())


        return binding.root
    }


}

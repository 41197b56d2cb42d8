package com.ellavia.bcoffline.databinding

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ellavia.bcoffline.R

/** Written by hand in place of the data binding compiler's output for fragment_list. */
class FragmentListBinding(root: View) : ViewDataBinding(null, root, 0) {
    val dataList: RecyclerView = root.findViewById(R.id.data_list)
    val clrBtn: Button = root.findViewById(R.id.clr_btn)
    private val noDataText: TextView = root.findViewById(R.id.no_data)

    // The empty-list message, shown in the no_data text.
    var noData: String? = null
        set(value) {
            field = value
            noDataText.text = value
        }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}

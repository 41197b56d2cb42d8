package android.databinding

import android.view.View
import com.ellavia.bcoffline.R
import com.ellavia.bcoffline.databinding.FragmentListBinding
import com.ellavia.bcoffline.databinding.FragmentSettingsBinding

/**
 * Written by hand in place of the data binding compiler's output: DataBindingUtil asks it for the
 * binding of an inflated layout.
 */
class DataBinderMapper {
    companion object {
        const val TARGET_MIN_SDK = 21
    }

    fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.fragment_list -> FragmentListBinding(view)
        R.layout.fragment_settings -> FragmentSettingsBinding(view)
        else -> null
    }
}

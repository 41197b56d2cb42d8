package android.databinding

/** Written by hand in place of the data binding compiler's output; the layouts use no adapters. */
interface DataBindingComponent

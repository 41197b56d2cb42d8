package com.ellavia.bcoffline.adapters

import android.app.Activity

/**
 * Stand-in for the ad service, which is not part of this build: the members that the activities
 * call, showing no ads.
 */
object AdManager {
    fun setUpBanner(activity: Activity) {}

    fun setUpInterstitialAd(activity: Activity) {}

    fun onBackPress() {}
}

package com.ellavia.bcoffline

import android.app.Activity
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.ellavia.bcoffline.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app as its launcher does: the activity that the manifest names for MAIN/LAUNCHER. */
@Suppress("UNCHECKED_CAST")
fun launch(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<MainActivity>, intent).setup()
}

/** Runs what the main thread has queued, layout passes included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun RecyclerView.rows() = (0 until adapter.itemCount).map {
    findViewHolderForAdapterPosition(it).itemView.findViewById<TextView>(R.id.name).text.toString()
}

/** Picks a drawer item and returns the fragment that is then shown. */
fun MainActivity.pick(item: Int): Fragment {
    findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
    idle()
    return supportFragmentManager.findFragmentById(R.id.fragment)
}

/** Taps a row of this screen's list and starts the activity that the tap asks for. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> Activity.open(row: Int): T {
    findViewById<RecyclerView>(R.id.data_list).findViewHolderForAdapterPosition(row).itemView.performClick()
    val intent = shadowOf(this).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/** The start command's entry: launches the app in Robolectric and prints what the Home list shows. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val main = launch().get()
        println(main.findViewById<TextView>(R.id.main_title).text)
        main.findViewById<RecyclerView>(R.id.data_list).rows().forEach { println("  $it") }
    }
}

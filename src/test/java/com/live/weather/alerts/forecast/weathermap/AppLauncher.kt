/*
 * Runs the whole start-up in one test. Host prepares the server, the permissions and the device
 * location before any activity exists, the splash is driven past its delay, and the activity it
 * starts is built as MainActivity. Once the forecast is rendered, the test reads the labels, the
 * six daily rows and five chart points from the fragment's view, then draws the window into a PNG.
 */
package com.live.weather.alerts.forecast.weathermap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import com.github.mikephil.charting.charts.CombinedChart
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app as its host does (`mvn -B -Prun test`): the stand-in server, the permissions, a device
 * location, then SplashActivity into MainActivity; prints the main screen and saves a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun run() {
        val server = Host.serve()
        Host.grant()
        Host.place(48.8566, 2.3522, "Paris", "Ile-de-France")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash opens MainActivity only after its delay, so the main looper is advanced five
        // seconds first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val fragment = Host.mainScreen(shadowOf(splash).nextStartedActivity)
        // Polls for up to 20 seconds until a forecast is parsed and at least three child fragments
        // are attached.
        Host.waitUntil { fragment.forecast != null && fragment.childFragmentManager!!.fragments.size >= 3 }
        val view = fragment.requireView()
        fun text(id: Int) = view.findViewById<TextView>(id).text
        println("Location:     " + text(R.id.dailyLocationLabel))
        println("Temperature:  " + text(R.id.currentlyTempLabel))
        println("Summary:      " + text(R.id.greetingLabel))
        println("Humidity:     " + text(R.id.humidity_val_tv))
        println("UV:           " + text(R.id.uv_val_tv))
        println("Visibility:   " + text(R.id.visibility_val_tv))
        println(text(R.id.timeLabel))
        val days = listOf(R.id.day1_tv, R.id.day2_tv, R.id.day3_tv, R.id.day4_tv, R.id.day5_tv, R.id.day6_tv)
        val temps = listOf(R.id.day1_temp_tv, R.id.day2_temp_tv, R.id.day3_temp_tv, R.id.day4_temp_tv, R.id.day5_temp_tv, R.id.day6_temp_tv)
        val descriptions = listOf(R.id.day1_description_tv, R.id.day2_description_tv, R.id.day3_description_tv,
            R.id.day4_description_tv, R.id.day5_description_tv, R.id.day6_description_tv)
        for (i in 0..5) println("Day:          " + text(days[i]) + "  " + text(temps[i]) + "  " + text(descriptions[i]))
        val chart = view.findViewById<CombinedChart>(R.id.chart)
        val line = chart.data.lineData.getDataSetByIndex(0)
        // x values print through the axis formatter, giving the chart's hour label.
        for (i in 0..4) {
            val entry = line.getEntryForIndex(i)
            println("Hourly:       " + chart.xAxis.valueFormatter.getFormattedValue(entry.x) + "  " + entry.y)
        }
        val root = fragment.requireActivity().window.decorView
        // Uses the decor view's laid-out size; NATIVE graphics mode makes draw produce real
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; the target directory must already exist,
        // or opening the stream throws.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot:   target/main-screen.png")
        server.stop()
    }
}

/*
 * Asks for a location name and returns it to the calling activity under the extra "result" with
 * RESULT_OK, then closes.
 */
package com.live.weather.alerts.forecast.weathermap

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchBtn.setOnClickListener {
            // Whitespace-only input counts as empty and shows a toast instead, leaving the screen
            // open; the same trimmed text is what gets returned.
            if (locationEt.text.toString().trim().length > 0) {
                val intent = Intent()
                intent.putExtra("result", locationEt.text.toString().trim())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }else {
                Toast.makeText(this@SearchActivity, "Enter some location", Toast.LENGTH_LONG).show()
            }
        }
    }
}

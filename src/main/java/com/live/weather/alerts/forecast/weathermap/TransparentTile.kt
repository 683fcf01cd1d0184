/*
 * Builds each map tile by downloading the image for x, y and zoom, redrawing it at reduced opacity
 * onto a new square bitmap and returning it as PNG bytes. The address pattern is reread from
 * preferences for every tile, so a changed setting applies to the next request. A failed response,
 * an undecodable body or an IOException each yields NO_TILE instead of an exception.
 */
package com.live.weather.alerts.forecast.weathermap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.preference.PreferenceManager

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale

/**
 * Fetches the weather layer's tile from the tile server (its address under "weather_tile_url" in
 * the default SharedPreferences) and hands it back half transparent, to be drawn over the map.
 */
class TransparentTile(private val tileType: String, private val context: Context) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        val address = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("weather_tile_url", OWM_TILE_URL)!!
        // The arguments fill the pattern in the order layer, zoom, x, y, so "pressure", 8, 129, 88
        // ends in pressure/8/129/88.png.
        val request = Request.Builder().url(String.format(Locale.US, address, tileType, zoom, x, y)).build()
        try {
            val response = OkHttpClient().newCall(request).execute()
            if (!response.isSuccessful) {
                return TileProvider.NO_TILE
            }
            val bytes = response.body().bytes()
            val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return TileProvider.NO_TILE
            val tile = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888)
            val paint = Paint()
            // 128 of 255, about half opacity.
            paint.alpha = 128
            // A null source rectangle scales the whole downloaded image into 256 by 256.
            Canvas(tile).drawBitmap(source, null, Rect(0, 0, TILE_SIZE, TILE_SIZE), paint)
            val out = ByteArrayOutputStream()
            // PNG keeps the alpha channel.
            tile.compress(Bitmap.CompressFormat.PNG, 100, out)
            return Tile(TILE_SIZE, TILE_SIZE, out.toByteArray())
        } catch (e: IOException) {
            return TileProvider.NO_TILE
        }
    }

    companion object {
        private const val TILE_SIZE = 256
        private const val OWM_TILE_URL =
            "https://tile.openweathermap.org/map/%s/%d/%d/%d.png?appid=YOUR_OPENWEATHERMAP_APP_ID"
    }
}

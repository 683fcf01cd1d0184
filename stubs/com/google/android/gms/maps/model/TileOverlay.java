// Stand-in for Google Maps' TileOverlay: fetches, off the main thread, the Web-Mercator tile under the camera,
// decodes it once and asks the map to redraw.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.util.List;

public final class TileOverlay {
    private final TileProvider tileProvider;
    private final List<TileOverlay> mapOverlays;
    private final Runnable redraw;
    private volatile Tile tile;
    private volatile Bitmap bitmap;

    public TileOverlay(TileProvider tileProvider, CameraPosition camera, List<TileOverlay> mapOverlays, Runnable redraw) {
        this.tileProvider = tileProvider;
        this.mapOverlays = mapOverlays;
        this.redraw = redraw;
        int zoom = (int) camera.zoom;
        int n = 1 << zoom;
        double lat = Math.toRadians(camera.target.latitude);
        int x = clamp((int) Math.floor((camera.target.longitude + 180) / 360 * n), n);
        int y = clamp((int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n), n);
        // The provider is asked for one tile only, once, at the camera of the moment the overlay
        // was added, while the library asks for every visible tile again as the camera moves.
        new Thread(() -> {
            Tile fetched = tileProvider.getTile(x, y, zoom);
            bitmap = fetched.data == null ? null : BitmapFactory.decodeByteArray(fetched.data, 0, fetched.data.length);
            tile = fetched;
            redraw.run();
        }).start();
    }

    private static int clamp(int v, int n) {
        return Math.max(0, Math.min(n - 1, v));
    }

    public void remove() {
        mapOverlays.remove(this);
        redraw.run();
    }

    public Tile getTile() {
        return tile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}

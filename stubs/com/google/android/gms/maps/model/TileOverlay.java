// Stand-in for Google Maps' TileOverlay: fetches, off the main thread, the Web-Mercator tile under the camera,
// then asks the map to redraw.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {
    private final TileProvider tileProvider;
    private final List<TileOverlay> mapOverlays;
    private final Runnable redraw;
    private volatile Tile tile;

    public TileOverlay(TileProvider tileProvider, CameraPosition camera, List<TileOverlay> mapOverlays, Runnable redraw) {
        this.tileProvider = tileProvider;
        this.mapOverlays = mapOverlays;
        this.redraw = redraw;
        int zoom = (int) camera.zoom;
        int n = 1 << zoom;
        double lat = Math.toRadians(camera.target.latitude);
        int x = clamp((int) Math.floor((camera.target.longitude + 180) / 360 * n), n);
        int y = clamp((int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n), n);
        new Thread(() -> {
            tile = tileProvider.getTile(x, y, zoom);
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

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}

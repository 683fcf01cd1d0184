// Stand-in for Google Maps' SupportMapFragment: a Fragment that hands out its one GoogleMap and whose view draws it:
// each overlay's tile scaled to fill the view, and each marker as a dot with its title at the centre (the camera's).
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xFFE0E0E0);
                for (TileOverlay overlay : map.getTileOverlays()) {
                    if (overlay.getBitmap() != null) {
                        // The one tile each overlay holds is stretched over the whole view, while
                        // the library lays out a grid of tiles around the camera.
                        canvas.drawBitmap(overlay.getBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), null);
                    }
                }
                float dp = getResources().getDisplayMetrics().density;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(14 * dp);
                for (Marker marker : map.getMarkers()) {
                    paint.setColor(0xFFD32F2F);
                    // Every marker is drawn at the view's centre whatever its position, while the
                    // library places each marker at its own coordinates.
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 6 * dp, paint);
                    paint.setColor(0xFF000000);
                    if (marker.getTitle() != null) {
                        canvas.drawText(marker.getTitle(), getWidth() / 2f, getHeight() / 2f + 24 * dp, paint);
                    }
                }
            }
        };
        map.redraw = view::postInvalidate;
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}

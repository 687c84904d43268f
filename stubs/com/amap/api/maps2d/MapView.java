package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the 2D map view (a map renderer, not rebuilt): a plain surface with no tiles, a
 * layer holding the markers and the SDK's logo, all in one frame as its first child.
 */
public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        // A blank coloured view takes the place of the SDK's map tiles, so nothing of the map
        // itself is drawn.
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE0));
        FrameLayout markerLayer = new FrameLayout(context);
        TextView logo = new TextView(context);
        logo.setText("map stand-in");
        frame.addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.addView(markerLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frame.addView(logo);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new AMap(this, markerLayer, surface);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, as are onResume, onPause and onSaveInstanceState; in the SDK these calls drive
     * the map's lifecycle and saved state.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

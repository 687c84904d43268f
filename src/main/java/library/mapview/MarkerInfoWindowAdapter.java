/*
 * Supplies custom marker info windows. Each getInfoWindow call inflates a fresh layout showing the
 * marker's title and keeps its text view, so setLeftIcon changes the icon of the latest window.
 */
package library.mapview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;

public class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

	private Context context;
	private TextView infoTextView;

	public MarkerInfoWindowAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Valid only after at least one getInfoWindow call, since infoTextView is null until then;
	 * resId 0 removes the left drawable.
	 */
	protected void setLeftIcon(int resId) {
		infoTextView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	/**
	 * Returns null because getInfoWindow supplies the whole window view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View res = LayoutInflater.from(context).inflate(
				AppResources.Layout.layout_infowindow, null);
		infoTextView = (TextView) res.findViewById(AppResources.Id.info_window_desc);
		infoTextView.setText(marker.getTitle());
		return res;
	}
	
}

/*
 * Holds fixed int resource identifiers for drawables, view ids and layouts, grouped into three
 * nested classes so the map fragments and the info-window adapter can pass them to Android
 * resource APIs. Each value is a compile-time constant, so Java inlines it into the classes that
 * read it: a changed value only takes effect once those classes are rebuilt. Each value must still
 * name a resource that exists in the app's packaged resources.
 */
package library.mapview;

public final class AppResources {
	/**
	 * Image resources for BitmapDescriptorFactory.fromResource; any entry here can be passed to
	 * createMarkerOptions as a marker icon.
	 */
	public static final class Drawable {
		public static final int amap_car = 2131230809;
		public static final int amap_end = 2131230810;
		public static final int amap_man = 2131230811;
		public static final int amap_start = 2131230812;
		public static final int amap_through = 2131230813;
		public static final int ic_center_point = 2131230834;
		/**
		 * initLocationStyle uses this as the icon drawn at the device's own position on the
		 * my-location layer.
		 */
		public static final int ic_curr_location_point = 2131230844;
		public static final int ic_route_walk = 2131230894;
		public static final int ic_third_nav = 2131230901;
		public static final int icon_navigation = 2131230913;
		public static final int notification_action_background = 2131230935;
		public static final int notification_bg = 2131230936;
		public static final int notification_bg_low = 2131230937;
		public static final int notification_bg_low_normal = 2131230938;
		public static final int notification_bg_low_pressed = 2131230939;
		public static final int notification_bg_normal = 2131230940;
		public static final int notification_bg_normal_pressed = 2131230941;
		public static final int notification_icon_background = 2131230942;
		public static final int notification_template_icon_bg = 2131230943;
		public static final int notification_template_icon_low_bg = 2131230944;
		public static final int notification_tile_bg = 2131230945;
		public static final int notify_panel_notification_icon_bg = 2131230946;
		public static final int shape_infowindow_bg = 2131230997;
	}

	/**
	 * View ids looked up with findViewById: mapview locates the MapView inside fragment_mapview,
	 * and info_window_desc locates the title text inside layout_infowindow.
	 */
	public static final class Id {
		public static final int action0 = 2131296262;
		public static final int action_container = 2131296270;
		public static final int action_divider = 2131296272;
		public static final int action_image = 2131296273;
		public static final int action_text = 2131296281;
		public static final int actions = 2131296283;
		public static final int async = 2131296289;
		public static final int blocking = 2131296302;
		public static final int bottom = 2131296304;
		public static final int cancel_action = 2131296315;
		public static final int chronometer = 2131296320;
		public static final int end = 2131296380;
		public static final int end_padder = 2131296381;
		public static final int forever = 2131296401;
		public static final int icon = 2131296461;
		public static final int icon_group = 2131296467;
		public static final int info = 2131296475;
		public static final int italic = 2131296477;
		public static final int left = 2131296488;
		public static final int line1 = 2131296489;
		public static final int line3 = 2131296490;
		/**
		 * IMapViewFragment casts the view found with this id to MapView, so the layout must
		 * declare a MapView under it or initMapView fails with a ClassCastException.
		 */
		public static final int mapview = 2131296523;
		public static final int media_actions = 2131296525;
		public static final int none = 2131296553;
		public static final int normal = 2131296554;
		public static final int notification_background = 2131296555;
		public static final int notification_main_column = 2131296556;
		public static final int notification_main_column_container = 2131296557;
		public static final int right = 2131296635;
		public static final int right_icon = 2131296636;
		public static final int right_side = 2131296637;
		public static final int start = 2131296688;
		public static final int status_bar_latest_event_content = 2131296689;
		public static final int tag_transition_group = 2131296694;
		public static final int text = 2131296697;
		public static final int text2 = 2131296698;
		public static final int time = 2131296704;
		public static final int title = 2131296705;
		public static final int top = 2131296714;
		/**
		 * MarkerInfoWindowAdapter casts the view with this id to TextView in every freshly
		 * inflated info window, so layout_infowindow must contain a TextView with it.
		 */
		public static final int info_window_desc = 2131296476;
	}
	
	/**
	 * Layouts inflated at runtime: fragment_mapview becomes each map fragment's root view, and
	 * layout_infowindow becomes each marker's info window.
	 */
	public static final class Layout {
		/**
		 * Inflated by IMapViewFragment.onCreateView with a null parent, so the layout's root
		 * layout parameters are not resolved against a container.
		 */
		public static final int fragment_mapview = 2131427394;
		public static final int notification_action = 2131427432;
		public static final int notification_action_tombstone = 2131427433;
		public static final int notification_media_action = 2131427434;
		public static final int notification_media_cancel_action = 2131427435;
		public static final int notification_template_big_media = 2131427436;
		public static final int notification_template_big_media_custom = 2131427437;
		public static final int notification_template_big_media_narrow = 2131427438;
		public static final int notification_template_big_media_narrow_custom = 2131427439;
		public static final int notification_template_custom_big = 2131427440;
		public static final int notification_template_icon_group = 2131427441;
		public static final int notification_template_lines_media = 2131427442;
		public static final int notification_template_media = 2131427443;
		public static final int notification_template_media_custom = 2131427444;
		public static final int notification_template_part_chronometer = 2131427445;
		public static final int notification_template_part_time = 2131427446;
		/**
		 * Inflated anew on every getInfoWindow call rather than reused.
		 */
		public static final int layout_infowindow = 2131427410;
	}
	
}

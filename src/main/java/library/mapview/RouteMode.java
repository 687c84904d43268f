/*
 * Two route kinds with integer codes 1 and 2; value() and valueOf(int) convert between them.
 */
package library.mapview;

public enum RouteMode {
	ROUTE_BY_DRIVE(1), ROUTE_BY_WALK(2);
	
	private int mode = 1;
	
	private RouteMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Any code other than 2, including 0 or negatives, maps to ROUTE_BY_DRIVE.
	 */
	public static RouteMode valueOf(int mode) {
		switch (mode) {
		case 2:
			return ROUTE_BY_WALK;
		case 1:
			return ROUTE_BY_DRIVE;
		default:
			return ROUTE_BY_DRIVE;
		}
	}
	
	public int value() {
		return this.mode;
	}
	
}

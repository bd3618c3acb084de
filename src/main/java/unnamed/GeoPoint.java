/*
 * Plain holder for a latitude and longitude pair; both stay 0.0 until their setters are called.
 */
package unnamed;

public class GeoPoint {
	
	private double lat;

    public double getLat() { 
        return lat; 
    }
    public void setLat(double value) { 
        this.lat = value; 
    }

	private double lon;

    public double getLon() { 
        return lon; 
    }
    public void setLon(double value) { 
        this.lon = value; 
    }


}

/*
 * SeatMap bundles a seat list with the layout's width and height. Its fields are final, but the
 * list is stored as given, so any later change the caller makes to that list shows through
 * getSeats.
 */
package unnamed;

import java.util.List;

public class SeatMap {
    private final List<Seat> seats;
    private final float width;
    private final float height;

    public SeatMap(List<Seat> seats, float width, float height) {
        this.seats = seats;
        this.width = width;
        this.height = height;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}

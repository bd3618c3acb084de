/*
 * Seat is one seat in a seating layout: an id, a label, a grid column and row, and status flags.
 * The id comes only from the constructor or setId, because parseJson never reads it. parseJson
 * reads the server's compact keys. SeatMap groups seats with the layout's width and height.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Seat {

    private String id;
    private String label;
    private int column;
    private int row;
    private boolean occupied;
    private boolean visible;
    private boolean handicap;
    private boolean reserved;
    private boolean sold;
    private boolean selectable;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public Seat(String id){
        setId(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
    this.id = id;
}

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public boolean isOccupied() {
        return occupied;
    }

    public void setOccupied(boolean occupied) {
        this.occupied = occupied;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHandicap() {
        return handicap;
    }

    public void setHandicap(boolean handicap) {
        this.handicap = handicap;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public boolean isSold() {
        return sold;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    // Seat data uses single-letter keys
    public void parseJson(JSONObject response) throws JSONException{
        // Mapping: l is the label, x the column, y the row, o occupied, v visible, h handicap, b
        // reserved and s sold. All eight are required. A missing one throws JSONException, and
        // fields set before it keep their new values.
        this.label = response.getString("l");
        this.setColumn(response.getInt("x"));
        this.setRow(response.getInt("y"));
        this.setOccupied(response.getBoolean("o"));
        this.setVisible(response.getBoolean("v"));
        this.setHandicap(response.getBoolean("h"));
        this.setReserved(response.getBoolean("b"));
        this.setSold(response.getBoolean("s"));

        // "p" is the only optional key. When it is absent, selectable keeps its current value,
        // which is false for a new seat.
        if (response.has("p"))
            this.setSelectable(response.getBoolean("p"));
    }
}

/*
 * Renders a seat map as circles in its own coordinate units, scaled so the map width fills the
 * view width, and lets the user zoom, pan and select seats. drawMatrix holds the current zoom and
 * pan: the scale and scroll listeners change it, onDraw clamps and applies it, and taps are mapped
 * back through it into seat-map units to find the touched seat. Selected seats live in the shared
 * list from app.appComponent.getStackOfSeats(), which is seeded from seats already marked sold on
 * a draw while the list is empty. setSeatMap must be called before taps are handled, since
 * findSeatAt reads the map directly.
 */
package pe.jalvedex.movil.pay.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;

import unnamed.Logger2;
import unnamed.Seat;
import unnamed.SeatMap;

/**
 * Draws the seat map scaled to the view width, with pinch zoom and panning. Tapping a seat toggles
 * it in app.appComponent.getStackOfSeats(), and the oldest pick is dropped once maxSeats is
 * reached.
 */
public class PurchaseSeatMapView extends View {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 5f;
    /**
     * Half the spacing between seat centers in seat-map units: each seat sits in a cell 8.5 units
     * wide, so column 3 has its center at 3 * 8.5 + 4.25 = 29.75.
     */
    public static final float seatSize = 4.25f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    /**
     * Holds the uniform zoom at value indices 0 and 4 and the pan at indices 2 and 5, in view
     * pixels.
     */
    private Matrix drawMatrix;
    /**
     * Scratch buffer shared by getMatrixValue and setMatrixValue so draws and touches don't
     * allocate a new array.
     */
    private float[] matrixValues;
    private SeatMap seatMap;
    private Paint seatBrush;
    FandangoApp app;
    /**
     * Upper bound on the selected-seat list size, read from the price bean in setSeatMap.
     */
    int maxSeats;

    public PurchaseSeatMapView(Context context) {
        super(context);
        init();
    }

    public PurchaseSeatMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public PurchaseSeatMapView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init();
    }

    // Initialization helpers

    private void init() {
        app = (FandangoApp) getContext().getApplicationContext();
        seatBrush = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleDetector = new ScaleGestureDetector(getContext(), new PinchZoomListener());
        gestureDetector = new GestureDetectorCompat(getContext(), new TapScrollListener());
        drawMatrix = new Matrix();
        matrixValues = new float[9];
    }

    // Event handlers

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors always receive the event; the scale detector is called first and outside
        // the OR, so the gesture detector's result cannot skip it.
        boolean result = scaleDetector.onTouchEvent(e);
        result = gestureDetector.onTouchEvent(e) || result;
        return result || super.onTouchEvent(e);
    }

    // Touch helpers

    @Nullable
    private Seat findSeatAt(float x, float y) {
        // Expects seat-map coordinates; each seat's hit area is the square of side 2 * seatSize
        // around its center, and the first seat in list order containing the point wins, invisible
        // seats included.
        for (Seat seat : seatMap.getSeats()) {
            float seatCenterX = (seat.getColumn() * seatSize * 2f) + seatSize;
            float seatCenterY = (seat.getRow() * seatSize * 2f) + seatSize;
            RectF area = new RectF(seatCenterX - seatSize, seatCenterY - seatSize, seatCenterX + seatSize, seatCenterY + seatSize);
            if(area.contains(x, y)) {
                return seat;
            }
        }
        return null;
    }

    // Coordinate conversion helpers

    private float viewCoordinateToSeatMapCoordinate(float m) {
        // Uses the width ratio for both axes because the map is drawn at one uniform scale derived
        // from width. Example: map width 200 and view width 800 turn view x 400 into map x 100.
        return seatMap.getWidth() * m / getMeasuredWidth();
    }

    // Matrix helpers

    private float getMatrixValue(@NonNull Matrix m, int value) {
        m.getValues(matrixValues);
        return matrixValues[value];
    }

    private void setMatrixValue(@NonNull Matrix m, int index, float value) {
        m.getValues(matrixValues);
        matrixValues[index] = value;
        // Reads all nine values, patches one entry and writes them all back, so the other entries
        // keep their values.
        m.setValues(matrixValues);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(seatMap != null) {
            keepSeatMapAspectRatio(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void keepSeatMapAspectRatio(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a dimension the parent leaves open is recomputed from the map's aspect ratio; if
        // both are exact or both open, the size from super.onMeasure stands.
        boolean flexibleWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY;
        boolean flexibleHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

        if(!flexibleWidth && flexibleHeight) {
            int width = getMeasuredWidth();
            // Example: exact width 1080 with a 200 by 100 map gives height 1080 / 200 * 100 = 540,
            // truncated to an int.
            setMeasuredDimension(width, (int) ((float) width / seatMap.getWidth() * seatMap.getHeight()));
        }
        else if(flexibleWidth && !flexibleHeight) {
            int height = getMeasuredHeight();
            setMeasuredDimension((int) ((float) height / seatMap.getHeight() * seatMap.getWidth()), height);
        }
    }

    // Public methods

    public void setSeatMap(SeatMap seatMap) {
        // maxSeats is read only here, so a later quantity change takes effect on the next
        // setSeatMap.
        maxSeats = app.appComponent.getPricesBean().getSeats().getTotalQuantity();
        this.seatMap = seatMap;
        invalidate();
        // requestLayout makes onMeasure run again so the new map's aspect ratio is applied;
        // invalidate triggers the redraw.
        requestLayout();
    }

    // Event handling

    @Override
    protected void onDraw(Canvas canvas) {
        if(seatMap == null) return;

        long t = SystemClock.elapsedRealtime();

        canvas.save();
        // Clamping writes back into drawMatrix itself, so zoom or pan that drifted out of range
        // during gestures is corrected before each frame.
        limitZoomAndPan(drawMatrix);
        canvas.concat(drawMatrix);
        drawSeatMap(canvas);

        canvas.restore();

        logOperationDuration("Seat map drawn", t);
    }

    private void limitZoomAndPan(@NonNull Matrix m) {

        // Zoom is read from the x scale entry only and later written to both scale entries,
        // keeping the scale uniform.
        float currentZoom = limitValueToRange(getMatrixValue(m, 0), MIN_ZOOM, MAX_ZOOM);

        float translateX = getMatrixValue(m, 2);
        // At zoom z the content is z times the view width, so the left offset may go down to (1 -
        // z) * width. Example: width 1000 at zoom 2 allows translateX between -1000 and 0.
        float minTranslateX = (1f - currentZoom) * getMeasuredWidth();
        float maxTranslateX = 0f;
        translateX = limitValueToRange(translateX, minTranslateX, maxTranslateX);

        float translateY = getMatrixValue(m, 5);
        // Height of the unzoomed map in view pixels when its width fills the view.
        float visibleHeight = getMeasuredWidth() / seatMap.getWidth() * seatMap.getHeight();
        // Adds the part of the scaled map that overflows the view height. Example: view height 600
        // and map height 500 at zoom 1 give a minimum of 100, above the maximum of 0;
        // limitValueToRange swaps them, so the map may move down by up to 100 pixels.
        float minTranslateY = (1f - currentZoom) * getMeasuredHeight() - (visibleHeight - getMeasuredHeight()) * currentZoom;
        float maxTranslateY = 0f;
        translateY = limitValueToRange(translateY, minTranslateY, maxTranslateY);

        setMatrixValue(m, 2, translateX);
        setMatrixValue(m, 5, translateY);
        setMatrixValue(m, 0, currentZoom);
        setMatrixValue(m, 4, currentZoom);
    }

    private float limitValueToRange(float value, float min, float max) {
        // Swapping lets bounds arrive in either order, which the vertical range in limitZoomAndPan
        // relies on.
        if(min > max) {
            float tmp = max;
            max = min;
            min = tmp;
        }
        return Math.min(Math.max(value, min), max);
    }

    private void drawSeatMap(@NonNull Canvas canvas) {
        // While the shared list is empty, every seat already flagged sold is pushed into it during
        // this draw, so those seats count toward maxSeats; once the list has entries no seeding
        // happens.
        boolean firstRun = app.appComponent.getStackOfSeats().size() <= 0;

        for(Seat seat : seatMap.getSeats()) {
            drawSeat(seat, canvas, seatBrush);

            if (seat.isSold() && firstRun)
                app.appComponent.getStackOfSeats().add(seat);
        }
    }

    private float seatMapCoordinateToViewCoordinate(float m) {
        return (float) getMeasuredWidth() * m / seatMap.getWidth();
    }

    private void drawSeat(Seat seat, Canvas canvas, Paint brush) {
        if(!seat.isVisible()) return;

        // r is seatSize converted to view pixels; it is both the offset to a seat's center and the
        // radius before the 5% shrink that leaves a gap between neighbours.
        float r = seatMapCoordinateToViewCoordinate(seatSize);
        float seatCenterX = r + seatMapCoordinateToViewCoordinate(seat.getColumn() * seatSize * 2f);
        float seatCenterY = r + seatMapCoordinateToViewCoordinate(seat.getRow() * seatSize * 2f);
        int color = getResources().getColor(R.color.seat_not_selectable);

        // Reserved and occupied seats are drawn without a label
        boolean showLabel = false;
        // Colour precedence is reserved, then occupied, then sold, handicap and selectable,
        // falling back to seat_not_selectable; only seats past the first two checks get a label.
        if(seat.isReserved()) {
            color = getResources().getColor(R.color.seat_reserved);
        }
        else if(seat.isOccupied()) {
            color = getResources().getColor(R.color.seat_occupied);
        }
        else {
            if(seat.isSold()){
                color = getResources().getColor(R.color.seat_sold);
            }
            else if(seat.isHandicap()) {
                color = getResources().getColor(R.color.seat_special);
            }
            else if(seat.isSelectable()) {
                color = getResources().getColor(R.color.seat_selectable);
            }
            showLabel = true;
        }
        brush.setStyle(Paint.Style.FILL);
        brush.setColor(color);
        brush.setAntiAlias(true);
        float radius = (float) (r * 0.95);
        canvas.drawCircle(seatCenterX, seatCenterY, radius, brush);

        if(showLabel) {
            Paint textPaint = new Paint();
            textPaint.setColor(getResources().getColor(R.color.seat_label));
            // Text size is the circle's diameter divided by the label length, so a two-character
            // label gets half the diameter and longer labels shrink to fit.
            textPaint.setTextSize(radius * 2f / seat.getLabel().length());
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            // Moving the baseline down by a third of r roughly centers the text vertically in the
            // circle.
            canvas.drawText(seat.getLabel(), seatCenterX, seatCenterY + (r / 3f), textPaint);
        }
    }

    private static void logOperationDuration(String op, long startTime) {
        long t = SystemClock.elapsedRealtime();
        Logger2.debug("%s in %d ms", op, t - startTime);
    }

    // Gesture handling

    class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Focus from the previous scale event, so moving both fingers during a pinch also pans the
         * map by the focus shift.
         */
        private float lastFocusX;
        private float lastFocusY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastFocusX = detector.getFocusX();
            lastFocusY = detector.getFocusY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Matrix transformationMatrix = new Matrix();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            float scaleFactor = detector.getScaleFactor();

            float currentZoom = getMatrixValue(drawMatrix, 0);
            float nextZoom = scaleFactor * currentZoom;
            // Steps that would reach or pass MIN_ZOOM or MAX_ZOOM are dropped whole rather than
            // partly applied; at zoom 4.8 a factor of 1.1 (5.28) is ignored. The focus is still
            // updated below so the next accepted step does not jump.
            if(MIN_ZOOM < nextZoom && nextZoom < MAX_ZOOM) {
                // Scales around the focus point: move it to the origin, scale, then move it back
                // plus how far the focus moved since the last event.
                transformationMatrix.postTranslate(-focusX, -focusY);
                transformationMatrix.postScale(scaleFactor, scaleFactor);
                float focusShiftX = focusX - lastFocusX;
                float focusShiftY = focusY - lastFocusY;
                transformationMatrix.postTranslate(focusX + focusShiftX, focusY + focusShiftY);
                drawMatrix.postConcat(transformationMatrix);
            }
            lastFocusX = focusX;
            lastFocusY = focusY;

            invalidate();
            return true;
        }
    }


    class TapScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            float translateX = getMatrixValue(drawMatrix, 2);
            float translateY = getMatrixValue(drawMatrix, 5);
            float zoom = getMatrixValue(drawMatrix, 0);

            // Undoes the canvas matrix by subtracting the pan and dividing by the zoom. Example:
            // tap x 600 with translateX -400 and zoom 2 gives 500 unzoomed view pixels, which a
            // view 1000 wide and a map 200 wide turn into map x 100.
            float x = (e.getX() - translateX) / zoom;
            float y = (e.getY() - translateY) / zoom;

            // Convert them to seat-map frame
            x = viewCoordinateToSeatMapCoordinate(x);
            y = viewCoordinateToSeatMapCoordinate(y);

            Seat seat = findSeatAt(x, y);
            if(seat != null) {
                // Occupied, reserved and invisible seats consume the tap without any change.
                if(seat.isOccupied() || seat.isReserved() || !seat.isVisible()) {
                    return true;
                }
                List<Seat> seatMapList = app.appComponent.getStackOfSeats();

                // isSold serves as the selection flag: tapping a selected seat clears it and
                // removes the matching entry from the shared list by id.
                if(seat.isSold()) {
                    seat.setSold(false);
                    //Borramos el asiento de la lista
                    for(int i=0; i<seatMapList.size(); i++){
                        if(seatMapList.get(i).getId().equals(seat.getId())){
                            seatMapList.remove(i);
                            break;
                        }
                    }
                }
                else {
                    // When the list is full the oldest pick, at index 0, is dropped and its seat
                    // in the map is unmarked by id before the new seat is added. Example: maxSeats
                    // 2, list A, B and a tap on C leave B, C with A unmarked.
                    if(seatMapList.size() >= maxSeats) {
                        //Borramos el primero previo a agregar el ultimo
                        Seat seatRemoved = seatMapList.remove(0);
                        //Quitamos la seleccion del asiento removido
                        for(Seat eSeat : seatMap.getSeats()) {
                            if(eSeat.getId().equals(seatRemoved.getId())) {
                                eSeat.setSold(false);
                                break;
                            }
                        }
                    }
                    // Toggle selection
                    seat.setSold(true);
                    //Agregamos el asiento seleccionado a la lista
                    seatMapList.add(seat);
                }
                // Redraws to show the new colours; every path in this method returns true, so the
                // tap is always consumed.
                invalidate();
            } else {
                Logger2.info("PAPAYA Nothing selected");
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so negating
            // them moves the content with the finger; limits are applied later in onDraw.
            drawMatrix.postTranslate(-distanceX, -distanceY);
            invalidate();
            return true;
        }
    }
}

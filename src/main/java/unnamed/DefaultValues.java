/*
 * Shares constant instances through an interface, so every field is implicitly public, static and
 * final: boxed integers and floats, four PointF objects, a Lottie ScaleXY and a ColorFilter. Only
 * the references are final; the PointF and ScaleXY objects are mutable and shared by every user.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.PointF;

public interface DefaultValues {
    Integer INT_1 =1;
    Integer INT_2 =2;
    Integer INT_3 =3;
    Integer INT_4 =4;

    PointF POINT_A = new PointF();
    PointF POINT_B = new PointF();
    PointF POINT_C = new PointF();
    PointF POINT_D = new PointF();

    com.airbnb.lottie.value.ScaleXY DEFAULT_HELPER = new com.airbnb.lottie.value.ScaleXY();

    Float FLOAT_1 = 1.0f;
    Float FLOAT_2 = 2.0f;
    Float FLOAT_3 = 3.0f;
    Float FLOAT_4 = 4.0f;
    Float FLOAT_5 = 5.0f;
    Float FLOAT_6 = 6.0f;
    Float FLOAT_7 = 7.0f;
    Float FLOAT_8 = 8.0f;
    Float FLOAT_9 = 9.0f;
    Float FLOAT_10 = 10.0f;
    Float FLOAT_11 = 11.0f;
    /**
     * FLOAT_12A and FLOAT_12B hold the same value.
     */
    Float FLOAT_12A = 12.0f;
    Float FLOAT_12B = 12.0f;
    Float FLOAT_13 = 13.0f;

    ColorFilter COLOR_FILTER_DEFAULT = new ColorFilter();
}

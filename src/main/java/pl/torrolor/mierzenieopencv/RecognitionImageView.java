/*
 * An image view for the third stage that draws centre crosshairs, the selection rectangle and an
 * optional green grid over the taken picture, and turns the rectangle's pixel size into
 * centimetres or inches. Its drawing depends on values read from the hosting Stage3StageFragment
 * (px_cm, cmToPxConverter and chosenMetricUnit), so it works only inside that fragment. The unit
 * and grid preferences are read once in the constructor, and a one-shot layout listener records
 * the view's size and centres the rectangle once layout is done. While px_cm is 0.5 or less, an
 * alert icon is drawn in place of the overlay.
 */
package pl.torrolor.mierzenieopencv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import pl.torrolor.mierzenieopencv.activities.Stage3StageFragment;
import pl.torrolor.mierzenieopencv.model.PaintTemplates;

public class RecognitionImageView extends AppCompatImageView  {

    public SharedPreferences sp;

    public Fragment fragment;
    public int camLayWidth, camLayHeight;

    public int touchedXLeft, touchedXRight, touchedYUp, touchedYDown;




    /**
     * Multiplier that sets the grid step in cm-sized pixels: 1, 10 or 100, recomputed on each
     * draw.
     */
    public int metricUnitConverter =1;

    /**
     * Rectangle size in the preferred unit; it keeps its earlier value if unitPref is neither cm
     * nor inch.
     */
    public double rozmiar_x_unit, rozmiar_y_unit;

    public String unitPref;
    public String gridPref;

    public PaintTemplates paintTemplates;





    public int rozmiar_x=1, rozmiar_y=1;

    /**
     * Passes no attributes and the default style.
     */
    public RecognitionImageView(Context context, Fragment fragment, Bitmap bitmap) {
        super(context, null, 0);

        this.fragment = fragment;

        this.paintTemplates = new PaintTemplates(context);




        sp = PreferenceManager.getDefaultSharedPreferences(getContext());



        unitPref = sp.getString("UNIT_PREF", "cm");
        // Defaults to the yes string, so the grid shows unless the preference says otherwise.
        gridPref = sp.getString("GRID_PREF", getContext().getString(R.string.yes));

        // Before layout, getWidth and getHeight return 0, so sizes are read afterwards; the
        // listener removes itself after the first call, so a later layout does not reset the
        // rectangle.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                int rotation = display.getRotation();

                // In every rotation camLayHeight is the width, the bound of x in the touch listener,
                // and camLayWidth the height; the rectangle point starts at the centre.
                if(rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_180){
                    camLayWidth = getHeight();
                    camLayHeight = getWidth();
                    touchedXLeft = touchedXRight = getWidth() / 2;
                    touchedYUp = touchedYDown = getHeight() / 2;
                }
                if(rotation==Surface.ROTATION_90||rotation==Surface.ROTATION_270){
                    camLayWidth = getHeight();
                    camLayHeight = getWidth();
                    touchedXLeft = touchedXRight = getWidth() / 2;
                    touchedYUp = touchedYDown = getHeight() / 2;

                }


                getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }

        });

    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay and measurement are drawn only when the fragment's px_cm is above 0.5.
        if((((Stage3StageFragment) fragment).px_cm > 0.5)) {

            canvas.drawLine(((float) getWidth() / 2), 0, ((float) getWidth() / 2), getHeight(), paintTemplates.paintFillBlue);
            canvas.drawLine(0, ((float) getHeight() / 2), getWidth(), (((float) getHeight() / 2)), paintTemplates.paintFillBlue);

            canvas.drawRect(touchedXLeft, touchedYUp, touchedXRight, touchedYDown, paintTemplates.paintStrokeWhite);

            Log.d("onPic",gridPref);



            if (gridPref.equals(getContext().getString(R.string.yes))) {



                if(fragment !=null) {

                    // Centimetres give 1, decimetres 10, and any other string 100.
                    if (((Stage3StageFragment) fragment).chosenMetricUnit.equals(getContext().getString(R.string.centimetres))) {
                        metricUnitConverter = 1;
                    } else if (((Stage3StageFragment) fragment).chosenMetricUnit.equals(getContext().getString(R.string.decimetres))) {
                        metricUnitConverter = 10;
                    } else {
                        metricUnitConverter = 100;
                    }

                    // A step of zero or less would never grow the offsets, so the loops would not
                    // end; the grid is skipped instead.
                    if (((Stage3StageFragment)fragment).cmToPxConverter > 0) {



                        // Horizontal lines are drawn in pairs mirrored about the centre y. With a
                        // converter of 40 and decimetres, the step is 400, so for camLayHeight
                        // 1080 the offsets are 0, 400 and 800, and the first pair falls on the
                        // same centre line.
                        double horizontalLineOffset = 0;

                        while (horizontalLineOffset < camLayHeight) {

                            // camLayWidth / 2 is integer division, done before the offset is
                            // added.
                            canvas.drawLine(0, (float) ((camLayWidth / 2) + horizontalLineOffset), (camLayHeight), (float) ((camLayWidth / 2) + horizontalLineOffset), paintTemplates.paintStrokeGreen);
                            canvas.drawLine(0, (float) ((camLayWidth / 2) - horizontalLineOffset), (camLayHeight), (float) ((camLayWidth / 2) - horizontalLineOffset), paintTemplates.paintStrokeGreen);

                            horizontalLineOffset += ((Stage3StageFragment)fragment).cmToPxConverter *metricUnitConverter;

                        }
                        double verticalLineOffset = 0;

                        // Vertical pairs mirror about the centre x, stepping the same way while
                        // below camLayWidth.
                        while (verticalLineOffset < camLayWidth) {




                            canvas.drawLine((float) ((camLayHeight / 2) + verticalLineOffset), 0, (float) ((camLayHeight / 2) + verticalLineOffset), (camLayWidth), paintTemplates.paintStrokeGreen);
                            canvas.drawLine((float) ((camLayHeight / 2) - verticalLineOffset), 0, (float) ((camLayHeight / 2) - verticalLineOffset), (camLayWidth), paintTemplates.paintStrokeGreen);



                            verticalLineOffset += ((Stage3StageFragment)fragment).cmToPxConverter * metricUnitConverter;

                        }

                    }
                }






           }

            // The touch listener puts touchedXLeft in the right half and touchedYDown in the lower
            // half, so both sizes are positive.
            rozmiar_x = touchedXLeft - touchedXRight;
            rozmiar_y = touchedYDown - touchedYUp;




            if (unitPref.equals(getContext().getString(R.string.cm))) {

                    // For example, 300 px with px_cm 30 gives 10 cm.
                    rozmiar_x_unit = rozmiar_x / ((Stage3StageFragment)fragment).px_cm;
                    rozmiar_y_unit = rozmiar_y / ((Stage3StageFragment)fragment).px_cm;

            }
            if (unitPref.equals(getContext().getString(R.string.inch))) {

                    // Uses 0.3937 inch per centimetre, so 10 cm gives 3.937.
                    rozmiar_x_unit = (rozmiar_x / ((Stage3StageFragment)fragment).px_cm) * 0.3937;
                    rozmiar_y_unit = (rozmiar_y / ((Stage3StageFragment)fragment).px_cm) * 0.3937;

            }

            Log.e("aaaa1","aaaa " + rozmiar_x_unit + " " + rozmiar_y_unit);


            // Asking for another draw from inside onDraw keeps the overlay following touch and
            // fragment changes.
            postInvalidate();
        }else {

            // The icon is decoded on every draw and centred; in a 1080-wide view a 48 px icon
            // starts at x = 516.
            Bitmap bMap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_dialog_alert);
            canvas.drawBitmap(bMap, getWidth()/2 - bMap.getWidth()/2, getHeight()/2 - bMap.getHeight()/2 , paintTemplates.paintStrokeGreen);

        }



    }

    @Override
    public boolean performClick(){
        super.performClick();





        return true;
    }



}

/*
 * Builds three Paint objects for each instance: a blue fill, a white 3-pixel outline and a green
 * 3-pixel outline. The fields are final, but Paint is mutable, so a change made through one caller
 * is seen by every user of the same instance.
 */
package pl.torrolor.mierzenieopencv.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class PaintTemplates {

    public final Paint paintFillBlue;
    public final Paint paintStrokeWhite;
    public final Paint paintStrokeGreen;

    public PaintTemplates(Context c){

        paintFillBlue = new Paint();
        paintFillBlue.setColor(Color.BLUE);
        paintFillBlue.setStyle(Paint.Style.FILL);
        // FILL style ignores stroke width for filled shapes, but drawLine and drawPoint still use
        // the 6-pixel width.
        paintFillBlue.setStrokeWidth(6);

        paintStrokeWhite = new Paint();
        paintStrokeWhite.setColor(Color.WHITE);
        paintStrokeWhite.setStyle(Paint.Style.STROKE);
        paintStrokeWhite.setStrokeWidth(3);

        paintStrokeGreen = new Paint();
        paintStrokeGreen.setColor(Color.GREEN);
        paintStrokeGreen.setStyle(Paint.Style.STROKE);
        paintStrokeGreen.setStrokeWidth(3);





    }
}

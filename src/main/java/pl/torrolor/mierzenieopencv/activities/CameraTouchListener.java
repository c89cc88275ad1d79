/*
 * Turns touches on the camera preview into crop edges stored on that preview, so the preview can
 * read the current edges whenever it needs them. Each event moves one horizontal edge and one
 * vertical edge, whichever lies on the touched half, and clamps it to the layout size.
 */
package pl.torrolor.mierzenieopencv.activities;

import android.view.MotionEvent;
import android.view.View;

import pl.torrolor.mierzenieopencv.CameraPreview;

public final class CameraTouchListener implements View.OnTouchListener {
    public final Stage2StageFragment fragment;

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A click is reported once, on release.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.cameraPreview.performClick();
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        CameraPreview cameraPreview = fragment.cameraPreview;
        int camLayHeight = cameraPreview.camLayHeight;
        // The x split uses half of camLayHeight. With camLayHeight 1000, x=300 sets touchedXRight
        // to 300, and x=1200 sets touchedXLeft to 1000 after clamping.
        if (x < camLayHeight / 2) {
            cameraPreview.touchedXRight = x;
            if (x < 0) {
                cameraPreview.touchedXRight = 0;
            }
        } else {
            cameraPreview.touchedXLeft = x;
            if (x > camLayHeight) {
                cameraPreview.touchedXLeft = camLayHeight;
            }
        }
        int camLayWidth = cameraPreview.camLayWidth;
        // y is split and clamped against camLayWidth in the same way, so y=-20 sets touchedYUp to
        // 0.
        if (y < camLayWidth / 2) {
            cameraPreview.touchedYUp = y;
            if (y < 0) {
                cameraPreview.touchedYUp = 0;
            }
        } else {
            cameraPreview.touchedYDown = y;
            if (y > camLayWidth) {
                cameraPreview.touchedYDown = camLayWidth;
            }
        }
        // Returning true consumes the event, so the move and release events of the same gesture
        // keep arriving here.
        return true;
    }

    public CameraTouchListener(Stage2StageFragment fragment) {
        this.fragment = fragment;
    }
}

// Stand-in for the device camera under Robolectric (registered in robolectric.properties):
// Robolectric's own camera hands takePicture an empty byte array, so this shadow hands the JPEG of
// the file named by the system property camera.picture when it is set, else a plain grey frame of
// the preview's size.
package pl.torrolor.mierzenieopencv.stubs;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowCameraStandIn extends ShadowCamera {
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        jpeg.onPictureTaken(picture(), camera);
    }

    private byte[] picture() {
        try {
            String file = System.getProperty("camera.picture");
            if (file != null) {
                return Files.readAllBytes(Paths.get(file));
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = frame.createGraphics();
            graphics.setColor(Color.GRAY);
            graphics.fillRect(0, 0, size.width, size.height);
            graphics.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(frame, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

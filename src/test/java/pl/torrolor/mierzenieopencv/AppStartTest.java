/*
 * Checks that launching the app the way the manifest does runs the custom application class and
 * brings up the main menu. The measurement and distance buttons must carry their labels, and the
 * settings, about, contact and exit buttons must be shown.
 */
package pl.torrolor.mierzenieopencv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.torrolor.mierzenieopencv.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsTheMainMenu() {
        MainActivity main = App.<MainActivity>launch().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(main.getString(R.string.measurement), ((Button) main.findViewById(R.id.b_measurement_choice)).getText().toString());
        assertEquals(main.getString(R.string.distance), ((Button) main.findViewById(R.id.buttonNewDistance)).getText().toString());
        // isShown is true only when the view and every ancestor are visible, so this also confirms
        // that the enclosing layout is not hidden.
        for (int id : new int[]{R.id.buttonSettings, R.id.buttonAbout, R.id.buttonContact, R.id.buttonExit}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }
}

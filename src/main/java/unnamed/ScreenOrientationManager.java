package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * One orientation sensor listener for the app; start and stop follow the page that uses it.
 */
public class ScreenOrientationManager {
    private static ScreenOrientationManager instance;

    private final OrientationEventListener sensor;
    private OrientationListener listener;

    private ScreenOrientationManager(Context context) {
        sensor = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                OrientationListener l = listener;
                if (l != null) {
                    l.onOrientationChanged(orientation);
                }
            }
        };
    }

    public static synchronized ScreenOrientationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenOrientationManager(context);
        }
        return instance;
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (sensor.canDetectOrientation()) {
            sensor.enable();
        }
    }

    public void stop() {
        sensor.disable();
        listener = null;
    }
}

// Device stand-in: a Robolectric shadow of libGDX's AndroidGraphics. The real checkGL20() asks
// the phone's EGL driver, which the JVM does not have; this device always offers OpenGL ES 2.0.
package device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}

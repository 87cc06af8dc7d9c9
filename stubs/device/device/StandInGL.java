// Device stand-in: the GPU. A GL20 (and GL10) whose calls draw nothing: shaders compile and
// link, glGen* and glCreate* hand out fresh names, info logs are empty, and every other call
// returns 0, false or null. Enough for SpriteBatch, Texture and BitmapFont to run.
package device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {
    private static int names;

    private StandInGL() {
    }

    public static Object create() {
        return Proxy.newProxyInstance(StandInGL.class.getClassLoader(), new Class<?>[]{GL20.class, GL10.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // Only compile and link status are written here; any other shader or program
                    // query leaves the buffer as it was, where a real driver fills in the asked
                    // value.
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS)) {
                        IntBuffer out = (IntBuffer) args[2];
                        out.put(out.position(), 1);
                    } else if (name.startsWith("glGen") && args != null && args.length == 0) {
                        return ++names;
                    } else if (name.startsWith("glGen") && args != null && args[args.length - 1] instanceof IntBuffer) {
                        IntBuffer out = (IntBuffer) args[args.length - 1];
                        out.put(out.position(), ++names);
                    } else if (name.startsWith("glCreate")) {
                        return ++names;
                    } else if (name.endsWith("InfoLog") || method.getReturnType() == String.class) {
                        return "";
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
    }
}

/*
 * Runs one JUnit test under Robolectric with a paused main looper. That test reflectively calls
 * the static main of the class named by the host.main property, and Host.main exits with 0 only if
 * it succeeded.
 */
package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The host runner: its main() runs the static main() of the class named by -Dhost.main in Robolectric's sandbox. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Host {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The (Object) cast passes the empty array as the single argument instead of spreading it
        // as varargs.
        Class.forName(System.getProperty("host.main")).getMethod("main", String[].class)
                .invoke(null, (Object) new String[0]);
    }
}

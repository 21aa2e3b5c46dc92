package host;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app from its launcher as a user does, against the config server replacement in
 * stubs/server and with a game installed that opens mods, and prints each screen.
 * Taps come from -Dtaps, view id names in order (or back, allow, deny).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Host.serve(Paths.get("stubs/server"));
        Host host = Host.launch();
        host.installGame();
        host.print();
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                System.out.println("-> tap " + tap.trim());
                host.tap(tap.trim());
                host.print();
            }
        }
    }
}

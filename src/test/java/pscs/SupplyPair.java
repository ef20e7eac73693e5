package pscs;

import java.nio.file.Files;
import java.nio.file.Path;

/** Starts socat and the stand-in supply on one end of a pseudo-terminal pair. */
public class SupplyPair {

    public static StandInSupply supply;

    /** @return the other end, for the window */
    public static String start() throws Exception {
        Path dir = Files.createTempDirectory("pty");
        Path supplyEnd = dir.resolve("ttySupply"), port = dir.resolve("ttyPS");
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + supplyEnd,
                "pty,raw,echo=0,link=" + port).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
        while (!Files.exists(supplyEnd) || !Files.exists(port)) {
            Thread.sleep(50);
        }
        supply = new StandInSupply(supplyEnd.toString());
        Thread thread = new Thread(supply);
        thread.setDaemon(true);
        thread.start();
        return port.toString();
    }
}

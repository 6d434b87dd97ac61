/*
 * Drives the main window through OdinWindow to check the Start model button's pause, continue and
 * finish cycle, Reset model on a held run, and repeated runs in one window. The button's label
 * goes from Start model to Pause, then Continue, then back. A held run is recognised by an
 * Object.wait frame in the thread named sim. The first two tests run the model on that thread and
 * poll the message box. The third runs it on the test thread through run(). After each test, any
 * remaining sim thread is reset and joined before the window closes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 7 to 9: Pause and Continue, Reset model, and a second run in the same window. */
class OdinControlTest {

    /**
     * A new window per test; its constructor deletes every .dat and .inc file in the working
     * folder, so the exists checks see only files written during this test.
     */
    private final OdinWindow w = new OdinWindow();

    @AfterEach
    void close() throws InterruptedException {
        // The second test shows that Reset model ends a held run, so pressing it and joining for
        // up to 10 s keeps a paused thread from outliving its window and test.
        Thread sim = OdinWindow.simulation();
        if (sim != null) {
            w.press("Reset model");
            sim.join(10000);
        }
        w.close();
    }

    private Button start() {
        return w.find(Button.class, "Start model");
    }

    /** Waits until the simulation thread holds at Pause, waiting on the window. */
    private static Thread paused() throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, about 10 s in all, then asserts; the thread is
        // returned so a caller can join it.
        Thread sim = OdinWindow.simulation();
        for (int i = 0; i < 100 && !waiting(sim); i++) {
            Thread.sleep(100);
        }
        assertTrue(waiting(sim));
        return sim;
    }

    private static boolean waiting(Thread sim) {
        for (StackTraceElement frame : sim.getStackTrace()) {
            // Any java.lang.Object method whose name starts with wait counts, while a thread in
            // Thread.sleep or a finished one with an empty trace does not.
            if (frame.getClassName().equals("java.lang.Object") && frame.getMethodName().startsWith("wait")) {
                return true;
            }
        }
        return false;
    }

    @Test
    void pauseHoldsTheRunAndContinueFinishesIt() throws Exception {
        Button start = start();
        w.set("Output times (h):", "1");
        w.press(start);
        assertEquals("Pause", start.getLabel());
        w.press(start);
        assertEquals("Continue", start.getLabel());
        assertTrue(w.messageBox().getText().contains("Simulation paused at t = "));
        paused();
        // Two file sizes 300 ms apart must agree, so no rows reach Continuous.dat while the run is
        // held, and the 1 h map must not exist yet.
        long written = new java.io.File("Continuous.dat").length();
        Thread.sleep(300);
        assertEquals(written, new java.io.File("Continuous.dat").length());
        assertFalse(OdinWindow.exists("Map00001.dat"));

        w.press(start);
        assertEquals("Pause", start.getLabel());
        w.waitFor("Finished.");
        assertEquals("Start model", start.getLabel());
        assertTrue(OdinWindow.exists("Map00001.dat"));
    }

    @Test
    void resetEndsAPausedRunAndTheNextStartRunsToTheEnd() throws Exception {
        Button start = start();
        // The second output time lies far past anything this test waits for, so a thread gone
        // after the join was ended by Reset, not by reaching its end.
        w.set("Output times (h):", "1,100000");
        w.press(start);
        w.press(start);
        Thread first = paused();

        w.press("Reset model");
        assertEquals("Start model", start.getLabel());
        assertFalse(w.messageBox().getText().contains("Simulation paused"));
        first.join(10000);
        assertFalse(first.isAlive());

        w.set("Output times (h):", "1");
        w.press(start);
        w.waitFor("Finished.");
        assertEquals("Start model", start.getLabel());
        assertTrue(OdinWindow.text("Log.dat").contains(" Output times: 1.0 hours\n"));
        assertTrue(OdinWindow.exists("Map00001.dat"));
    }

    @Test
    void eachRunWritesTheOutputsAskedForThen() throws Exception {
        w.tick("2D grid", false);
        w.tick("Line profile", false);
        w.set("Output times (h):", "0.5");
        w.run();
        assertTrue(OdinWindow.text("Log.dat").contains(" Output times: 0.5 hours\n"));
        List<double[]> continuous = OdinWindow.rows("Continuous.dat");
        double end = continuous.get(continuous.size() - 1)[0];
        assertTrue(end > 0.49 && end < 0.51, "ends at " + end);
        assertFalse(OdinWindow.exists("Map00000_50.dat") || OdinWindow.exists("Profile00000_50.dat"));

        w.tick("2D grid", true);
        w.tick("Separate mesh rows", true);
        w.tick("Restrict grid area", true);
        w.set("Top-left (x,y) (um):", "24,-24");
        w.set("Bottom-right (x,y) (um):", "76,-76");
        w.tick("Line profile", true);
        w.set("Output times (h):", "1");
        w.run();
        String map = OdinWindow.text("Map00001.dat");
        assertTrue(map.contains("\n\n"));
        // The default 25 nodes per axis are 100/24 ≈ 4.167 µm apart, so nodes 6 to 18, at 25.0 to
        // 75.0 µm, fall inside 24 to 76: 13 per axis, 169 rows, since rows() skips the blank
        // separators.
        assertEquals(13 * 13, OdinWindow.rows("Map00001.dat").size());
        assertTrue(OdinWindow.exists("Profile00001.dat"));
        assertTrue(OdinWindow.text("Log.dat").contains(" Line profile: (0.0, 0.0) to (100.0, -100.0) (microns)\n"));

        w.tick("Restrict grid area", false);
        w.tick("Separate mesh rows", false);
        w.set("Output times (h):", "2");
        w.run();
        assertFalse(OdinWindow.text("Map00002.dat").contains("\n\n"));
        assertEquals(25 * 25, OdinWindow.rows("Map00002.dat").size());

        w.tick("2D grid", false);
        w.tick("Line profile", false);
        w.set("Output times (h):", "1");
        // The constructor cleared files only when this window opened, so the second run's 1 h
        // outputs must be removed here before the absence checks mean anything.
        for (String file : new String[] {"Map00001.dat", "Profile00001.dat", "POVMesh00001.inc"}) {
            new java.io.File(file).delete();
        }
        w.run();
        String log = OdinWindow.text("Log.dat");
        assertTrue(log.contains(" Output times: 1.0 hours\n"), log);
        assertFalse(log.contains("Line profile") || log.contains("Grid area"), log);
        assertFalse(OdinWindow.exists("Map00001.dat") || OdinWindow.exists("Profile00001.dat")
                || OdinWindow.exists("POVMesh00001.inc"));
        continuous = OdinWindow.rows("Continuous.dat");
        end = continuous.get(continuous.size() - 1)[0];
        assertTrue(end > 0.99 && end < 1.01, "ends at " + end);
    }
}

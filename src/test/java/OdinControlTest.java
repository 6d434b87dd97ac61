import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 7 to 9: Pause and Continue, Reset model, and a second run in the same window. */
class OdinControlTest {

    private final OdinWindow w = new OdinWindow();

    @AfterEach
    void close() throws InterruptedException {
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
        Thread sim = OdinWindow.simulation();
        for (int i = 0; i < 100 && !waiting(sim); i++) {
            Thread.sleep(100);
        }
        assertTrue(waiting(sim));
        return sim;
    }

    private static boolean waiting(Thread sim) {
        for (StackTraceElement frame : sim.getStackTrace()) {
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
}

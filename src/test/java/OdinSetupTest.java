/*
 * Checks the main window and its dialogs without running the model. It covers the controls shown
 * at start and how checkboxes make fields editable or read-only. It also covers the lines
 * saveSettings writes, loadSettings restoring every field and refusing a file with another header,
 * and Start model rejecting unparsable fields. OdinWindow finds controls by label across the main
 * window and every window it owns. Each checkbox change goes to the window's own itemStateChanged,
 * so the switching under test is the window's code.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.TextField;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 5: the window, its dialogs, saving and loading settings, and the input check. */
class OdinSetupTest {

    private final OdinWindow w = new OdinWindow();

    @AfterEach
    void close() {
        w.close();
    }

    /**
     * Finds the field beside the label in the main window or any owned dialog, open or closed, so
     * checks after loading settings work with no dialog showing.
     */
    private boolean editable(String label) {
        return w.find(TextField.class, label).isEditable();
    }

    @Test
    void startOpensTheMainWindow() {
        assertTrue(w.odin.isShowing());
        assertEquals("ODIN", w.odin.getTitle());
        assertNotNull(w.odin.getIconImage());
        assertEquals("10", w.find(TextField.class, "Solute (1) C:").getText());
        assertEquals("FeCrAl", w.find(Choice.class, "Alloy system:").getSelectedItem());
        for (String b : new String[] {"Diffusion...", "Kinetics...", "Geometry...", "Output options...",
                "Load settings...", "Save settings...", "?", "Reset model", "Start model"}) {
            assertTrue(w.find(Button.class, b).isShowing(), b);
        }
    }

    @Test
    void dialogsOpenSwitchTheirFieldsAndClose() {
        w.press("Diffusion...");
        Dialog diffusion = w.dialog("Diffusion coefficients");
        assertTrue(diffusion.isVisible());
        assertTrue(editable("D (cm2/s):"));
        assertFalse(editable("D12 (cm2/s):"));
        // tick sets only this box and passes the change to the window; which fields lock or unlock
        // is decided by the window's handler, checked here both ways.
        w.tick("Ternary D", true);
        assertFalse(editable("D (cm2/s):"));
        assertTrue(editable("D12 (cm2/s):"));
        w.tick("Single D", true);
        assertTrue(editable("D (cm2/s):"));
        w.close(diffusion);
        assertFalse(diffusion.isVisible());

        w.press("Kinetics...");
        Dialog kinetics = w.dialog("Oxidation kinetics");
        assertTrue(kinetics.isVisible());
        w.tick("Hyperbolic law", true);
        assertTrue(editable("Constants a,b,c,d:"));
        assertFalse(editable("k (mg/cm2)^n /hr:"));
        w.close(kinetics);
        assertFalse(kinetics.isVisible());

        w.press("Geometry...");
        Dialog geometry = w.dialog("Geometry");
        assertTrue(geometry.isVisible());
        // Six geometries, matching the six presets the run tests loop over.
        assertEquals(6, w.find(Choice.class, "Grid geometry:").getItemCount());
        assertFalse(w.find(Button.class, "Browse...").isEnabled());
        // Custom grid opens the file name, the spacing and Browse..., and locks the preset
        // geometry choice and its feature sizes.
        w.tick("Custom grid", true);
        assertTrue(editable("Filename:"));
        assertTrue(editable("Grid spacing (um):"));
        assertTrue(w.find(Button.class, "Browse...").isEnabled());
        assertFalse(w.find(Choice.class, "Grid geometry:").isEnabled());
        assertFalse(editable("Feature width (um):"));
        w.close(geometry);
        assertFalse(geometry.isVisible());

        w.press("Output options...");
        Dialog output = w.dialog("Output options");
        assertTrue(output.isVisible());
        assertFalse(editable("Top-left (x,y) (um):"));
        w.tick("Restrict grid area", true);
        assertTrue(editable("Bottom-right (x,y) (um):"));
        // Restrict grid area stays ticked, so turning 2D grid off locks the corners and Separate
        // mesh rows, and turning it on reopens the corners.
        w.tick("2D grid", false);
        assertFalse(editable("Bottom-right (x,y) (um):"));
        assertFalse(w.find(Checkbox.class, "Separate mesh rows").isEnabled());
        w.tick("2D grid", true);
        assertTrue(editable("Bottom-right (x,y) (um):"));
        w.tick("Line profile", false);
        assertFalse(editable("Line start (x,y) (um):"));
        // Output times stays editable however the profile and grid boxes are set.
        assertTrue(editable("Output times (h):"));
        w.close(output);
        assertFalse(output.isVisible());

        w.press("?");
        Dialog about = w.dialog("About");
        assertTrue(about.isVisible());
        assertTrue(w.find(Label.class, "ODIN v1.06").isShowing());
        w.close(about);
        assertFalse(about.isVisible());
    }

    @Test
    void saveSettingsWritesTheOdinDataFormat() throws Exception {
        w.set("Solute (1) C:", "12.5");
        w.choose("Alloy system:", "NiCrAl");
        w.tick("Ternary D", true);
        w.set("D12 (cm2/s):", "3e-10");
        w.tick("Hyperbolic law", true);
        w.tick("Custom grid", true);
        w.set("Filename:", "ribs.png");
        w.set("Output times (h):", "2,4");
        w.set("Point (x,y) (um):", "7,-3");
        Path file = Path.of("saved.odn");
        // Called directly with a path, without the Save settings... button.
        w.odin.saveSettings(file.toString());

        // Indexes are zero-based: the header, then one line per setting, 38 in all. Values are
        // kept as typed, e.g. 3e-10, and checkbox states are written as words such as ternary,
        // hyperbolic law and custom.
        List<String> lines = Files.readAllLines(file);
        assertEquals(38, lines.size());
        assertEquals("ODIN data", lines.get(0));
        assertEquals("12.5", lines.get(1));
        assertEquals("NiCrAl", lines.get(4));
        assertEquals("ternary", lines.get(8));
        assertEquals("3e-10", lines.get(11));
        assertEquals("hyperbolic law", lines.get(14));
        assertEquals("custom", lines.get(18));
        assertEquals("ribs.png", lines.get(26));
        assertEquals("2,4", lines.get(34));
        assertEquals("7,-3", lines.get(37));
    }

    @Test
    void loadSettingsRestoresEveryFieldAndRefusesOtherFiles() throws Exception {
        Path file = Path.of("load.odn");
        // Thirty-eight lines in the order saveSettings writes them, e.g. 31 and 21 at indexes 22
        // and 23 become x nodes and y nodes, and part.gif at 26 the filename.
        Files.writeString(file, String.join("\n", "ODIN data", "8", "15", "wt%", "CoNiCrAl",
                "calculated PBR", "2e-4", "60", "ternary", "2e-9", "3e-9", "4e-10", "5e-10", "6e-9",
                "hyperbolic law", "0.03", "0.4", "1,2,3,4", "custom", "Rib", "120", "90", "31",
                "21", "40", "30", "part.gif", "3", "wt%", "10,-10", "60,-60", "wt%", "5,0", "5,-80",
                "2,20", "wt%", "wt%", "9,-9") + "\n");
        w.odin.loadSettings(file.toString());

        String[][] fields = {{"Solute (1) C:", "8"}, {"Solute (2) C:", "15"}, {"Initial Dt (s):", "2e-4"},
                {"Maximum Dt (s):", "60"}, {"D (cm2/s):", "2e-9"}, {"D11 (cm2/s):", "3e-9"},
                {"D12 (cm2/s):", "4e-10"}, {"D21 (cm2/s):", "5e-10"}, {"D22 (cm2/s):", "6e-9"},
                {"k (mg/cm2)^n /hr:", "0.03"}, {"Exponent n:", "0.4"}, {"Constants a,b,c,d:", "1,2,3,4"},
                {"Grid width (um):", "120"}, {"Grid depth (um):", "90"}, {"x nodes:", "31"},
                {"y nodes:", "21"}, {"Feature width (um):", "40"}, {"Feature depth (um):", "30"},
                {"Filename:", "part.gif"}, {"Grid spacing (um):", "3"}, {"Top-left (x,y) (um):", "10,-10"},
                {"Bottom-right (x,y) (um):", "60,-60"}, {"Line start (x,y) (um):", "5,0"},
                {"Line end (x,y) (um):", "5,-80"}, {"Output times (h):", "2,20"}, {"Point (x,y) (um):", "9,-9"}};
        for (String[] f : fields) {
            assertEquals(f[1], w.find(TextField.class, f[0]).getText(), f[0]);
        }
        String[][] choices = {{"Input units:", "wt%"}, {"Alloy system:", "CoNiCrAl"},
                {"Oxide method:", "calculated PBR"}, {"Grid geometry:", "Rib"}, {"in", "wt%"},
                {"Interface C units:", "wt%"}, {"Point C units:", "wt%"}};
        for (String[] c : choices) {
            assertEquals(c[1], w.find(Choice.class, c[0]).getSelectedItem(), c[0]);
        }
        assertTrue(w.find(Checkbox.class, "Ternary D").getState());
        assertTrue(w.find(Checkbox.class, "Hyperbolic law").getState());
        assertTrue(w.find(Checkbox.class, "Custom grid").getState());
        // Loading applies the three checkbox states as ticking does: D11, the constants and
        // Filename open, while D, the exponent and x nodes lock.
        assertTrue(editable("D11 (cm2/s):"));
        assertFalse(editable("D (cm2/s):"));
        assertTrue(editable("Constants a,b,c,d:"));
        assertFalse(editable("Exponent n:"));
        assertTrue(editable("Filename:"));
        assertFalse(editable("x nodes:"));

        Files.writeString(file, "something else\n8\n");
        // The message box is emptied first, so the file error must come from this load.
        w.messageBox().setText("");
        w.odin.loadSettings(file.toString());
        assertTrue(w.messageBox().getText().contains("file error"));
        assertEquals("8", w.find(TextField.class, "Solute (1) C:").getText());
    }

    @Test
    void startModelNamesAFieldThatDoesNotParseAndStartsNothing() {
        // a number that does not parse, a hyperbolic law with two of its four constants, then a
        // coordinate pair without its comma
        String[][] bad = {{"Solute (1) C:", "ten", "Solute(1) C", "10"},
                {"Constants a,b,c,d:", "0.5,3600", "Hyperbolic a-d", "0,0,0,0"}, {"Line end (x,y) (um):", "100", "Line end", ""}};
        w.tick("Hyperbolic law", true);
        for (String[] b : bad) {
            w.set(b[0], b[1]);
            w.press("Start model");
            assertTrue(w.messageBox().getText().contains("Error in field \"" + b[2] + "\""),
                    w.messageBox().getText());
            assertEquals("Start model", w.find(Button.class, "Start model").getLabel());
            // No thread named sim and no Log.dat, which the constructor deleted, show that a
            // refused start begins nothing and writes nothing.
            assertNull(OdinWindow.simulation());
            assertFalse(OdinWindow.exists("Log.dat"));
            // Restoring this row's good value leaves only the next row's field in error.
            w.set(b[0], b[3]);
        }
    }
}

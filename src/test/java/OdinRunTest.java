/*
 * Sets fields, choices and checkboxes by label, then runs the model to its end on the test thread
 * through OdinWindow.run. It then reads the files written to the working folder: Log.dat,
 * Continuous.dat, each output time's map and profile, and the POV mesh. OdinWindow.rows returns
 * map rows as x, y, solute 1, then solute 2. depleted checks solute 1's drop near the surface.
 * byPosition keys values by coordinates, so nodes from different runs, files or grids can be
 * paired. Each test's window constructor deletes earlier .dat and .inc files.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Job 6: Start model runs the model and writes its files. */
class OdinRunTest {

    private final OdinWindow w = new OdinWindow();

    @AfterEach
    void close() {
        w.close();
    }

    /** Solute 1 near the oxidising surface falls below the initial 10, deep inside it stays near 10. */
    private static void depleted(List<double[]> map) {
        // Starting min at 100 and max at 0 lets the first active node set both; max also sees the
        // zero nodes, which can never raise it.
        double min = 100, max = 0;
        for (double[] node : map) {
            if (node[2] > 0) { // inactive nodes hold zero
                min = Math.min(min, node[2]);
            }
            max = Math.max(max, node[2]);
        }
        // Some active node must fall below 9.0, and the maximum must lie between 9.9 and 10.0001,
        // so nothing ends clearly above the initial 10.
        assertTrue(min < 9.0, "surface C1 " + min);
        assertTrue(max > 9.9 && max < 10.0001, "inner C1 " + max);
    }

    private static Map<String, Double> byPosition(List<double[]> map) {
        Map<String, Double> c1 = new HashMap<>();
        for (double[] node : map) {
            // Keys round to four decimals, e.g. 50.0000,-100.0000, so values from different files
            // match by place; a later node at the same rounded place overwrites the earlier one,
            // and a negative zero formats as -0.0000.
            c1.put(String.format("%.4f,%.4f", node[0], node[1]), node[2]);
        }
        return c1;
    }

    @ParameterizedTest
    @ValueSource(strings = {"Planar surface", "Corner", "Double corner", "Rectangle", "Interior corner", "Rib"})
    void presetGeometryRunsToTheOutputTime(String geometry) throws Exception {
        w.choose("Grid geometry:", geometry);
        w.set("Output times (h):", "0.1");
        w.run();

        assertTrue(OdinWindow.text("Log.dat").startsWith("ODIN simulation data for " + geometry + "\n"));
        // An output time of 0.1 h is named Map00000_10.dat and Profile00000_10.dat; every preset
        // must give a 200-row profile.
        depleted(OdinWindow.rows("Map00000_10.dat"));
        assertEquals(200, OdinWindow.rows("Profile00000_10.dat").size());
        List<double[]> continuous = OdinWindow.rows("Continuous.dat");
        assertTrue(continuous.size() > 20);
        assertTrue(continuous.get(continuous.size() - 1)[0] > 0.099);
        assertTrue(w.messageBox().getText().endsWith("Finished.\n"));
    }

    @Test
    void customGridIsReadFromTheBlueChannelOfAnImage() throws Exception {
        // 20 x 16 nodes: an oxidising top row, zero flux sides and bottom, odd bottom corners
        BufferedImage image = new BufferedImage(20, 16, BufferedImage.TYPE_INT_RGB);
        // Blue codes: 0x00 along the top row, 0x40 at its two ends, 0x80 down both sides and along
        // the bottom, 0xA0 at the bottom corners, 0xC0 inside, with red 0x12 and green 0x34
        // everywhere. The expected tallies follow: Edge 18 + 2 = 20, Bulk 18 × 14 = 252, ZFP 2 ×
        // 14 + 18 = 46, Odd 2, total 320.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 16; y++) {
                boolean side = x == 0 || x == 19;
                int code = y == 0 ? (side ? 0x40 : 0x00) : y == 15 ? (side ? 0xA0 : 0x80) : side ? 0x80 : 0xC0;
                image.setRGB(x, y, 0x123400 | code);
            }
        }
        ImageIO.write(image, "png", new File("section.png"));
        w.tick("Custom grid", true);
        w.set("Filename:", "section.png");
        w.set("Grid spacing (um):", "5");
        w.set("Output times (h):", "1");
        w.run();

        assertTrue(OdinWindow.text("Log.dat").contains(" Grid source file: section.png\n"));
        assertTrue(w.messageBox().getText().contains("Edge: 20\nBulk: 252\nZFP:  46\nOdd:  2\n"));
        List<double[]> map = OdinWindow.rows("Map00001.dat");
        assertEquals(320, map.size());
        // Nodes are 5 µm apart, so the last of 320 rows lies 15 × 5 = 75 µm down, on the bottom
        // row.
        assertEquals(-75.0, map.get(319)[1], 1e-9);
        depleted(map);
        Map<String, Double> c1 = byPosition(map);
        // x = 50 is column 10; the top node there must be depleted and the bottom one still near
        // 10.
        assertTrue(c1.get("50.0000,0.0000") < 9.0);
        assertTrue(c1.get("50.0000,-75.0000") > 9.9);

        // zero-flux top corners on the image border, each beside an edge node
        image.setRGB(0, 0, 0x123480);
        image.setRGB(19, 0, 0x123480);
        // Recoding both top corners to 0x80 moves two nodes from Edge to ZFP: 20 − 2 = 18 and 46 +
        // 2 = 48, with Bulk unchanged.
        ImageIO.write(image, "png", new File("section.png"));
        w.run();
        assertTrue(w.messageBox().getText().contains("Edge: 18\nBulk: 252\nZFP:  48\n"));
        depleted(OdinWindow.rows("Map00001.dat"));

        // a file that is no image builds no grid and runs nothing
        Files.writeString(Path.of("notes.png"), "not an image\n");
        w.set("Filename:", "notes.png");
        // run() would throw if readInput refused the name, so the input is accepted and the image
        // failure must be the last line in the message box.
        w.run();
        String messages = w.messageBox().getText();
        assertTrue(messages.endsWith("Image file error: notes.png\n"), messages);
    }

    @ParameterizedTest
    @ValueSource(strings = {"Planar surface", "Rib"})
    void unequalNodeSpacingsKeepTheStepStable(String geometry) throws Exception {
        w.choose("Grid geometry:", geometry);
        // With 10 intervals across and 200 down, a 100 µm square would have spacings of 10 and 0.5
        // µm; no node may exceed the initial 10 by more than 1e-4.
        w.set("x nodes:", "11");
        w.set("y nodes:", "201");
        w.set("Output times (h):", "1");
        w.run();
        for (double[] node : OdinWindow.rows("Map00001.dat")) {
            assertTrue(node[2] < 10.0001, node[0] + "," + node[1] + ": " + node[2]);
        }
    }

    @Test
    void ternaryHyperbolicRunWithTheChromiumAlloyAndCalculatedOxide() throws Exception {
        w.choose("Alloy system:", "FeCrNi");
        w.choose("Oxide method:", "calculated PBR");
        w.tick("Ternary D", true);
        w.set("D12 (cm2/s):", "1e-10");
        w.set("D21 (cm2/s):", "1e-10");
        w.tick("Hyperbolic law", true);
        w.set("Constants a,b,c,d:", "0.5,3600,0,1");
        w.set("Output times (h):", "1");
        w.run();

        String log = OdinWindow.text("Log.dat");
        assertTrue(log.contains(" Alloy system: FeCrNi\n Oxide formed: calculated PBR\n"));
        assertTrue(log.contains(" D11: 1.0E-9 cm2/s\n D12: 1.0E-10 cm2/s\n"));
        assertTrue(log.contains(" Hyperbolic law\n a: 0.5\n b: 3600.0\n"));
        depleted(OdinWindow.rows("Map00001.dat"));
        List<double[]> continuous = OdinWindow.rows("Continuous.dat");
        double[] last = continuous.get(continuous.size() - 1);
        // mass gain of the hyperbolic law, a*t/(b+t), at the last row's time
        double t = last[0] * 3600;
        // last[0] is in hours, hence × 3600; at 1 h, t = 3600 s and the expected gain is 0.5 ×
        // 3600 / 7200 = 0.25, within 1e-3.
        assertEquals(0.5 * t / (3600 + t), last[2], 1e-3);
    }

    @Test
    void ternaryRectangleWithUnequalSpacingsTransposesWithItsNodes() throws Exception {
        w.choose("Grid geometry:", "Rectangle");
        w.tick("Ternary D", true);
        w.set("D12 (cm2/s):", "1e-10");
        w.set("D21 (cm2/s):", "5e-10");
        w.set("Output times (h):", "1");
        w.set("x nodes:", "51");
        w.set("y nodes:", "11");
        w.run();
        List<double[]> wide = OdinWindow.rows("Map00001.dat");
        w.set("x nodes:", "11");
        w.set("y nodes:", "51");
        w.run();
        Map<String, Double> c2 = new HashMap<>();
        for (double[] node : OdinWindow.rows("Map00001.dat")) {
            // The second grid's node at (x, y) is keyed as the first grid's (-y, -x), swapping the
            // axes of 51 × 11 and 11 × 51. Adding 0.0 turns a negated zero into 0.0, so (0, -20)
            // keys as 20.0000,0.0000, not -0.0000.
            c2.put(String.format("%.4f,%.4f", -node[1] + 0.0, -node[0] + 0.0), node[3]);
        }
        for (double[] node : wide) {
            String at = String.format("%.4f,%.4f", node[0] + 0.0, node[1] + 0.0);
            // Each node of the first grid must find its transposed partner's solute 2 within 1e-3.
            assertEquals(node[3], c2.get(at), 1e-3, at);
        }
    }

    @Test
    void weightPercentInputAndOutputs() throws Exception {
        w.set("Solute (1) C:", "10");
        w.set("Solute (2) C:", "20");
        w.choose("Input units:", "wt%");
        w.choose("in", "wt%");
        w.choose("Interface C units:", "wt%");
        w.choose("Point C units:", "wt%");
        w.set("Output times (h):", "1");
        w.run();

        assertTrue(OdinWindow.text("Continuous.dat").contains("interfaceC(wt%) pointC(wt%)"));
        List<double[]> inWt = OdinWindow.rows("Continuous.dat");
        assertEquals(10.0, inWt.get(0)[5], 0.05);
        Map<String, Double> map = byPosition(OdinWindow.rows("Map00001.dat"));
        assertEquals(10.0, map.get("50.0000,-100.0000"), 0.01);

        w.choose("Interface C units:", "at%");
        w.choose("Point C units:", "at%");
        w.run();
        List<double[]> inAt = OdinWindow.rows("Continuous.dat");
        assertEquals(inWt.size(), inAt.size());
        // 18.45 is 10 wt% of solute 1 in at%: the sums below give f ≈ 2.0085 and b1 = 100 × 0.3706
        // / 2.0085 ≈ 18.45.
        assertEquals(18.45, inAt.get(0)[5], 0.05);
        // the bulk in at%; solute 2 at the surface keeps its share of what solute 1 leaves
        double f = 10 / 26.98 + 20 / 52.01 + 70 / 55.85, b1 = 100 * 10 / 26.98 / f, b2 = 100 * 20 / 52.01 / f;
        for (int i = 0; i < inAt.size(); i++) {
            // At c1 = b1 this gives c2 = b2 ≈ 19.15 and wt1 = 10, the input; the tolerance is
            // relative, 1e-4 of wt1.
            double c1 = inAt.get(i)[4], c2 = b2 * (100 - c1) / (100 - b1), c3 = 100 - c1 - c2;
            double wt1 = 100 * c1 * 26.98 / (c1 * 26.98 + c2 * 52.01 + c3 * 55.85);
            assertEquals(wt1, inWt.get(i)[4], 1e-4 * wt1 + 1e-6, "row " + i);
        }
    }

    @Test
    void povMeshOfTheGridIsWrittenWithThe2dGrid() throws Exception {
        w.set("Output times (h):", "1");
        w.run();

        List<String> pov = Files.readAllLines(Path.of("POVMesh00001.inc"));
        assertEquals("#declare ODINgrid = mesh {", pov.get(2));
        assertEquals("}", pov.get(pov.size() - 1));
        // Four lines are not triangles: the three header lines and the closing brace. A 25 × 25
        // grid has 24 × 24 cells, two triangles each, 1152 in all.
        assertEquals(2 * 24 * 24, pov.size() - 4);
        Map<String, Double> map = byPosition(OdinWindow.rows("Map00001.dat"));
        for (String triangle : pov.subList(3, pov.size() - 1)) {
            // Keeping digits, dots, commas, '<' and '-', then dropping the first character, leaves
            // three '<'-split corners. Each is read as x, value, y and must match the map at that
            // four-decimal key.
            String[] corners = triangle.replaceAll("[^0-9.,<\\-]", "").substring(1).split("<");
            assertEquals(3, corners.length, triangle);
            for (String corner : corners) {
                String[] xcy = corner.split(",");
                assertEquals(map.get(xcy[0] + "," + xcy[2]), Double.parseDouble(xcy[1]), 1e-9, triangle);
            }
        }

        // This second window's constructor clears the first run's .dat and .inc files, so their
        // absence after its run shows 2D grid off writes neither file.
        OdinWindow unticked = new OdinWindow();
        unticked.tick("2D grid", false);
        unticked.set("Output times (h):", "1");
        unticked.run();
        unticked.close();
        assertFalse(OdinWindow.exists("POVMesh00001.inc"));
        assertFalse(OdinWindow.exists("Map00001.dat"));
    }

    @Test
    void profileAndPointOnGridLinesReadTheGrid() throws Exception {
        w.set("Line start (x,y) (um):", "50,0");
        w.set("Line end (x,y) (um):", "50,-100");
        w.set("Point (x,y) (um):", "50,0");
        w.set("Output times (h):", "1");
        w.run();

        Map<String, Double> map = byPosition(OdinWindow.rows("Map00001.dat"));
        List<double[]> profile = OdinWindow.rows("Profile00001.dat");
        double dy = 100.0 / 24;
        assertEquals(map.get("50.0000,0.0000"), profile.get(0)[1], 1e-9);
        for (double[] row : profile) {
            // row[0] is the distance down the line; depth 10 gives k = 2, between nodes at -8.3333
            // and -12.5. The 1e-9 keeps a depth on a node from dropping one node, and the cap at
            // 23 keeps k + 1 at most the bottom node 24.
            int k = Math.min((int) (row[0] / dy + 1e-9), 23);
            // Adding 0.0 turns -0.0 for k = 0 into 0.0, so the key reads 0.0000.
            double above = map.get(String.format("50.0000,%.4f", -k * dy + 0.0));
            double below = map.get(String.format("50.0000,%.4f", -(k + 1) * dy));
            assertTrue(row[1] >= Math.min(above, below) - 1e-4 && row[1] <= Math.max(above, below) + 1e-4,
                    "depth " + row[0] + ": " + row[1]);
        }
        // every surface node holds the same value, so the point on the surface reads as the interface
        for (double[] row : OdinWindow.rows("Continuous.dat")) {
            assertEquals(row[4], row[5], 1e-6 * row[4] + 1e-9);
        }

        w.set("Line end (x,y) (um):", "100,-100");
        w.set("Line start (x,y) (um):", "0,0");
        w.run();
        assertEquals(byPosition(OdinWindow.rows("Map00001.dat")).get("0.0000,0.0000"),
                OdinWindow.rows("Profile00001.dat").get(0)[1], 1e-9);
    }
}

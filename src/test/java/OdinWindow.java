import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: opens the main window as Odin.main does and works its controls the way a user
 * would, finding them by their labels. Output files land in the working folder (target/test-run).
 */
class OdinWindow {

    final Odin odin;

    OdinWindow() {
        for (File f : new File(".").listFiles()) {
            String n = f.getName();
            if (n.endsWith(".dat") || n.endsWith(".inc")) {
                f.delete();
            }
        }
        odin = new Odin();
        odin.pack();
        odin.show();
    }

    void close() {
        odin.dispose();
    }

    /** The component labelled text: a button or checkbox by its own label, any other by the label beside it. */
    <T extends Component> T find(Class<T> type, String text) {
        List<Container> roots = new ArrayList<>(List.of(odin));
        roots.addAll(List.of(odin.getOwnedWindows()));
        for (Container root : roots) {
            T found = find(root, type, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " " + text);
    }

    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        Component[] all = c.getComponents();
        for (int i = 0; i < all.length; i++) {
            Component k = all[i];
            if (type.isInstance(k) && (k instanceof Button && ((Button) k).getLabel().equals(text)
                    || k instanceof Checkbox && ((Checkbox) k).getLabel().equals(text)
                    || k instanceof Label && ((Label) k).getText().equals(text))) {
                return type.cast(k);
            }
            if (k instanceof Label && ((Label) k).getText().equals(text) && i + 1 < all.length
                    && type.isInstance(all[i + 1])) {
                return type.cast(all[i + 1]);
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Dialog dialog(String title) {
        for (Window w : odin.getOwnedWindows()) {
            if (w instanceof Dialog && ((Dialog) w).getTitle().equals(title)) {
                return (Dialog) w;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Clicks a button: its action goes to the window on the event thread, as a real click does. */
    void press(Button b) {
        onEventThread(() -> odin.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
    }

    private static void onEventThread(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    void press(String label) {
        press(find(Button.class, label));
    }

    /** Closes a dialog with its own Close button. */
    void close(Dialog d) {
        press(find(d, Button.class, "Close"));
    }

    void tick(String label, boolean state) {
        Checkbox box = find(Checkbox.class, label);
        box.setState(state);
        onEventThread(() -> odin.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED)));
    }

    /** Types into a field on the event thread: off it, setText can deadlock with the field's own repaint. */
    void set(String label, String text) {
        java.awt.TextField field = find(java.awt.TextField.class, label);
        onEventThread(() -> field.setText(text));
    }

    void choose(String label, String item) {
        java.awt.Choice choice = find(java.awt.Choice.class, label);
        onEventThread(() -> choice.select(item));
    }

    TextArea messageBox() {
        for (Component k : ((Container) odin.getComponent(0)).getComponents()) {
            if (k instanceof TextArea) {
                return (TextArea) k;
            }
        }
        throw new AssertionError("no message box");
    }

    /** Reads the input and runs the model to its end on this thread. */
    void run() {
        if (!odin.readInput()) {
            throw new AssertionError(messageBox().getText());
        }
        odin.run();
    }

    void waitFor(String message) throws InterruptedException {
        for (int i = 0; i < 600 && !messageBox().getText().contains(message); i++) {
            Thread.sleep(100);
        }
        if (!messageBox().getText().contains(message)) {
            throw new AssertionError("no \"" + message + "\" in " + messageBox().getText());
        }
    }

    /** The rows of an output file that are not comments or blank, as numbers. */
    static List<double[]> rows(String file) throws IOException {
        List<double[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(file))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] parts = line.trim().split("\\s+");
                double[] row = new double[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    row[i] = Double.parseDouble(parts[i]);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    static String text(String file) throws IOException {
        return Files.readString(Path.of(file));
    }

    static boolean exists(String file) {
        return new File(file).exists();
    }

    /** The simulation thread that Start model began, or null. */
    static Thread simulation() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("sim")) {
                return t;
            }
        }
        return null;
    }
}

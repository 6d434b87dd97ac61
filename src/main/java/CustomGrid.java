import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.util.Vector;

/**
 * CustomGrid - class for custom section specified in an image file (GIF, PNG or JPEG).
 */


public class CustomGrid extends NodeArray implements ImageObserver {

    /**
     * constructor for CustomGrid
     *
     * @param filename   image file name
     * @param dx         linear spacing (it is assumed that dx and dy are equal)
     * @param diff11     diffusion coefficient 1 to 1 (used for careful DT computation)
     * @param diff12     diffusion 1 to 2
     * @param diff21     diffusion 2 to 1
     * @param diff22     diffusion 2 to 2
     * @param ternary    true iff ternary system
     * @param initial_c1 user-defined initial_c1
     * @param initial_c2 user-defined initial_c2
     * @param component  reference window component
     * @param ta         console TextArea
     *
     *
     *           construction instructions (blue channel value):
     *           0x00 - edge
     *           0x40 - edge and zero flux
     *           0x80 - zero flux
     *           0xA0 - odd nodes
     *           0xC0 - bulk nodes
     *           0xFF - zero concentrations
     */

    public CustomGrid(String filename, double dx, double diff11, double diff12, double diff21, double diff22,
                      boolean ternary, double initial_c1, double initial_c2, Component component, TextArea ta) {
        // Image loading is asynchronous. Waiting on the MediaTracker lets width and height be
        // known before the pixel array is sized. An interrupt is only reported to the console, and
        // building goes on. A file that is missing or no image builds no grid.
        Image image = Toolkit.getDefaultToolkit().getImage(filename);
        MediaTracker mt = new MediaTracker(component);
        mt.addImage(image, 0);
        try {
            mt.waitForID(0);
        } catch (InterruptedException ie) {
            ta.append(ie.getMessage());
        }
        if (mt.isErrorID(0)) {
            image.flush(); // so that the next run reads the file again
            throw new IllegalArgumentException("Image file error: " + filename);
        }

        // extract image data
        int[] pixels = new int[image.getWidth(this) * image.getHeight(this)];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, image.getWidth(this), image.getHeight(this), pixels, 0, image.getWidth(this));
        try {
            pg.grabPixels();
        } catch (InterruptedException ie) {
            //do nothing
        }
        // we won't need RGB really, so we'll keep only the blue channel
        for (int q = 0; q < pixels.length; q++) {
            // Grabbed pixels are packed ARGB, so the low byte is blue. Every code chooseNode reads
            // is a blue value; red and green play no part.
            pixels[q] = pixels[q] & 0x00FF;
        }
        ta.append("Image map OK\n");

        this.initial_c1 = initial_c1;
        this.initial_c2 = initial_c2;
        this.dx = dx;
        // Pixels are square, so dy copies dx. With dx = 0.1 and a largest coefficient of 0.001,
        // the step is 0.02 / 0.008 = 2.5, or 1.25 when ternary.
        this.dy = dx;
        xNodes = image.getWidth(this);
        yNodes = image.getHeight(this);
        this.d11 = diff11;
        this.d12 = diff12;
        this.d21 = diff21;
        this.d22 = diff22;
        this.ternary = ternary;


        // create arguments for preferredDT calculation
        int factor = 8;
        double max = Math.max(d11, Math.max(d12, Math.max(d21, d22)));
        if (this.ternary)
            factor = 16;
        preferredDT = ((this.dx * this.dx) + (dy * dy)) / ((factor) * max);


        allNodes = new Vector(10, 10);
        edge = new Vector(10, 10);
        zeroFlux = new Vector(10, 10);
        bulk = new Vector(10, 10);
        odd = new Vector(10, 10);


        // build it
        ta.append("Linking nodes...\n");
        // index walks the pixel array in the same order the nodes are made. Row w, column k is
        // pixels[w * width + k] and is placed at (k * dx, -w * dy).
        int index = 0;
        Node2D node = null;
        // the origin:
        double xPos = 0.0, yPos = 0.0;
        node = chooseNode(xPos, yPos, initial_c1, initial_c2, pixels[index]);
        allNodes.addElement(node);
        xPos += this.dx;
        // ceiling
        index++;
        for (int j = 1; j < xNodes; j++) {
            node = chooseNode(xPos, yPos, initial_c1, initial_c2, pixels[index]);
            stitchX(node);
            allNodes.addElement(node);
            xPos += this.dx;
            index++;
        }

        // build rectangle
        Node2D level = null; // left edge node
        for (int w = 1; w < yNodes; w++) {
            xPos = 0.0;
            yPos -= this.dy;
            level = chooseNode(xPos, yPos, initial_c1, initial_c2, pixels[index]); // begin level iteration
            stitchY(level);
            allNodes.addElement(level);
            xPos += this.dx;
            // advance node
            index++;
            for (int k = 1; k < xNodes; k++) {
                level = chooseNode(xPos, yPos, initial_c1, initial_c2, pixels[index]);
                stitchXY(level);
                allNodes.addElement(level);
                xPos += this.dx;
                index++;
            } // END level iteration
        }

        // create dummy neighbours for edge nodes that lack them
        ta.append("Creating dummies...\n");

        // Edge nodes on the image border lack neighbours. Each missing one copies the node's own
        // concentrations rather than zero.
        for (int f = 0; f < edge.size(); f++) {
            node = (Node2D) edge.elementAt(f);
            if (node.up == null) {
                node.up = new Node2D(node.x, node.y + this.dy, node.c1, node.c2);
            }
            if (node.down == null) {
                node.down = new Node2D(node.x, node.y - this.dy, node.c1, node.c2);
            }
            if (node.left == null) {
                node.left = new Node2D(node.x - this.dx, node.y, node.c1, node.c2);
            }
            if (node.right == null) {
                node.right = new Node2D(node.x + this.dx, node.y, node.c1, node.c2);
            }
        }
        for (int f = 0; f < edge.size(); f++) {
            node = (Node2D) edge.elementAt(f);
            // A zero-flux neighbour makes the node two steps away an edge node. On the image
            // border that second neighbour is missing until the zero-flux dummies below are made.
            if (node.up.isZeroFlux && node.up.up != null)
                node.up.up.isEdge = true;
            if (node.down.isZeroFlux && node.down.down != null)
                node.down.down.isEdge = true;
            if (node.left.isZeroFlux && node.left.left != null)
                node.left.left.isEdge = true;
            if (node.right.isZeroFlux && node.right.right != null)
                node.right.right.isEdge = true;

            // we need to reorganize surroundings if needed
            if (!node.up.isEdge && !node.up.isZeroFlux && !node.up.isBulk) {
                node.up.isBoundary = true;
            }

            if (!node.down.isEdge && !node.down.isZeroFlux && !node.down.isBulk) {
                node.down.isBoundary = true;
            }

            if (!node.left.isEdge && !node.left.isZeroFlux && !node.left.isBulk) {
                node.left.isBoundary = true;
            }
            if (!node.right.isEdge && !node.right.isZeroFlux && !node.right.isBulk) {
                node.right.isBoundary = true;
            }

        }
        // here we dummy all of the ZeroFlux nodes
        for (int f = 0; f < zeroFlux.size(); f++) {
            // A missing neighbour mirrors the opposite one, copying its concentrations once here.
            // A zero-flux node must not lack both neighbours of a pair.
            node = (Node2D) zeroFlux.elementAt(f);
            if (node.up == null) {
                node.up = new Node2D(node.x, node.y + dy, node.down.c1, node.down.c2);
            }
            if (node.down == null) {
                node.down = new Node2D(node.x, node.y - dy, node.up.c1, node.up.c2);
            }
            if (node.left == null) {
                node.left = new Node2D(node.x - dx, node.y, node.right.c1, node.right.c2);
            }
            if (node.right == null) {
                node.right = new Node2D(node.x + dx, node.y, node.left.c1, node.left.c2);
            }
        }
        // here we dummy all of the Odd nodes
        for (int f = 0; f < odd.size(); f++) {
            // Odd nodes get the same mirrored dummies as zero-flux nodes.
            node = (Node2D) odd.elementAt(f);
            if (node.up == null) {
                node.up = new Node2D(node.x, node.y + dy, node.down.c1, node.down.c2);
            }
            if (node.down == null) {
                node.down = new Node2D(node.x, node.y - dy, node.up.c1, node.up.c2);
            }
            if (node.left == null) {
                node.left = new Node2D(node.x - dx, node.y, node.right.c1, node.right.c2);
            }
            if (node.right == null) {
                node.right = new Node2D(node.x + dx, node.y, node.left.c1, node.left.c2);
            }
        }

        ta.append("Edge: " + edge.size() + "\n");
        ta.append("Bulk: " + bulk.size() + "\n");
        ta.append("ZFP:  " + zeroFlux.size() + "\n");
        ta.append("Odd:  " + odd.size() + "\n");

    } //constructor

//--------------------------------------------------------------------------------------------------------------------------------


    public Node2D chooseNode(double xPos, double yPos, double c1, double c2, int pixel) {
        // Every pixel yields a node. 0xFF only zeroes its concentrations and sets no flag, and any
        // code not listed gives a plain node that is in no list.
        Node2D node = new Node2D(xPos, yPos, c1, c2);
        if (pixel == 0xFF) {
            node.c1 = 0.0;
            node.c2 = 0.0;
        }

        if (pixel == 0xC0) {
            node.isBulk = true;
            addBulkNode(node);
        }

        if (pixel == 0xA0) {
            node.isZeroFlux = true;
            addOddNode(node);
        }

        if (pixel == 0x80) {
            node.isZeroFlux = true;
            addZeroFluxNode(node);
        }

        if (pixel == 0x40) {
            node.isEdge = true;
            node.isZeroFlux = true;
            addEdgeNode(node);
        }

        if (pixel == 0x0) {
            node.isEdge = true;
            addEdgeNode(node);
        }
        return node;

    } // chooseNode


    /**
     * Returning true asks for further image updates. Completion is awaited through the
     * MediaTracker, not here.
     */
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        return true;
    }


} //CustomGrid

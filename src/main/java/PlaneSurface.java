/*
 * Builds a rectangular grid of Node2D points for the two concentrations c1 and c2, laying rows
 * from y = 0 downward in steps of dy and appending every node to allNodes in row order. Each node
 * is also filed by role: the top row as edge nodes, side columns as zero flux, the interior as
 * bulk, and the bottom row as zero flux with its two corners as odd nodes. Neighbours outside the
 * grid are attached directly as ghost nodes and are kept out of all lists. With xNodes = 4 and
 * yNodes = 3 the lists hold 4 edge, 4 zero-flux, 2 bulk and 2 odd nodes.
 */
import java.util.Vector;

public class PlaneSurface extends NodeArray {

    public PlaneSurface(int xNodes, int yNodes, double lengthX, double lengthY,
                        double d11, double d12, double d21, double d22, boolean ternary,
                        double initial_c1, double initial_c2){

        this.initial_c1 = initial_c1;
        this.initial_c2 = initial_c2;

        this.xNodes = xNodes;
        this.yNodes = yNodes;

        // Distance between nodes
        dx = lengthX/(this.xNodes-1);
        dy = lengthY/(this.yNodes-1);

        this.d11 = d11;
        this.d12 = d12;
        this.d21 = d21;
        this.d22 = d22;
        this.ternary = ternary;

        // Select the preferred time step
        double dMax = Math.max(this.d11, Math.max(this.d12,
                Math.max(this.d21,this.d22)));

        int div = 8;
        if (this.ternary){
            div = 16;
        }
        // This is the explicit stability limit dx²dy²/(2 dMax (dx²+dy²)) for binary, halved when
        // ternary. With dx = dy = 0.1 and dMax 1, the step is 0.0025, or 0.00125 when ternary.
        this.preferredDT = 4*dx*dx*dy*dy/((dx*dx+dy*dy)*div*dMax);

        allNodes = new Vector(10,10);
        edge = new Vector(10,10);
        zeroFlux = new Vector(10,10);
        bulk = new Vector(10,10);
        odd = new Vector(10,10);

        // Variables used to set the node positions.
        double currX, currY;
        currX = 0;
        currY = 0;
        // first corner node
        Node2D tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isZeroFlux = true;
        tempNode2D.isEdge = true;
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        // Ghosts above the top row are zero-concentration boundary nodes, while the left ghost of
        // this corner copies the initial concentrations.
        tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
        tempNode2D.up.isBoundary = true;
        tempNode2D.left = new Node2D(currX - dx, currY, initial_c1, initial_c2);

        // Create the remaining nodes for the first row
        currX = currX+dx;

        // Fills columns 1 to xNodes-2, so with the two corner nodes the row holds exactly xNodes
        // nodes; xNodes = 2 skips this loop.
        for (int j = 1; j < xNodes-1; j ++){
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isEdge = true;
            stitchX(tempNode2D);

            //add these nodes to the work nodes and edge nodes vectors.
            addEdgeNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
            tempNode2D.up.isBoundary = true;

            currX = currX+dx;
        }

        // This right-hand top corner is flagged zero flux as well as edge, but like the left
        // corner it is filed only in the edge list.
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isZeroFlux=true;
        tempNode2D.isEdge = true;
        stitchX(tempNode2D);

        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
        tempNode2D.up.isBoundary = true;
        tempNode2D.right = new Node2D(currX + dx, currY, initial_c1, initial_c2);

        // Rows advance downward, so y is 0 on the top row and negative below it.
        currY = currY-dy;

        // Lays the yNodes-2 interior rows; with the top and bottom rows this gives yNodes rows and
        // xNodes times yNodes listed nodes. When yNodes = 2 the bottom row follows the top row
        // directly.
        for (int i = 0; i < (yNodes - 2); i++){

            currX = 0;
            // Each side node is zero flux, and its outward ghost copies the initial
            // concentrations.
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isZeroFlux = true;
            stitchY(tempNode2D);

            addZeroFluxNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.left = new Node2D(currX - dx, currY, initial_c1, initial_c2);

            currX = currX+dx;

            for (int j = 1; j < xNodes - 1; j++){
                tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
                tempNode2D.isBulk=true;
                stitchXY(tempNode2D);

                addBulkNode(tempNode2D);
                allNodes.addElement(tempNode2D);
                currX = currX + dx;
            }

            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isZeroFlux = true;
            stitchXY(tempNode2D);

            addZeroFluxNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.right = new Node2D(currX + dx, currY, initial_c1, initial_c2);

            currY = currY - dy;
        }

            // In the bottom row both corners go to the odd list and the nodes between go to zero
            // flux. Each node gets a ghost below that holds the initial concentrations and is not
            // flagged as boundary.
            currX=0;
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isZeroFlux=true;
            stitchY(tempNode2D);

            addOddNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.left = new Node2D(currX-dx, currY, initial_c1, initial_c2);
            tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);

            currX=currX+dx;
            // Starting at 0 and stopping before xNodes-2 makes the same xNodes-2 middle nodes as
            // the top row's loop.
            for (int j=0;j< xNodes-2; j++){
                tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
                tempNode2D.isZeroFlux=true;
                stitchXY(tempNode2D);

                //add these nodes to the work nodes and zero flux nodes vectors.
                addZeroFluxNode(tempNode2D);
                allNodes.addElement(tempNode2D);
                tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);

                currX = currX+dx;
            }

            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isZeroFlux=true;
            stitchXY(tempNode2D);

            //add these nodes to the work nodes and odd nodes vectors.
            addOddNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.right = new Node2D(currX+dx, currY, initial_c1, initial_c2);
            tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);
    }
}

import java.util.Vector;

/**
 * Builds an xNodes by yNodes grid with a rectangular cut-out at the top left. Rows are added top
 * to bottom, with y going from 0 down to -lengthY, and each row is added left to right. Every row
 * adds exactly xNodes entries, so allNodes ends with xNodes*yNodes entries when yNodes >= niy+2.
 * Cut-out nodes go into allNodes only.
 */
public class InsideCorner extends NodeArray {

    public InsideCorner(int xNodes, int yNodes, double lengthX, double lengthY,
                        double cornerLengthX, double cornerLengthY,
                        double d11, double d12, double d21, double d22, boolean ternary,
                        double initial_c1, double initial_c2){

        this.initial_c1 = initial_c1;
        this.initial_c2 = initial_c2;

        this.xNodes = xNodes;
        this.yNodes = yNodes;

        // Distance between nodes
        dx = lengthX/(this.xNodes-1);
        // xNodes and yNodes must be at least 2, since 1 divides by zero. For example, lengthX 1
        // with 11 nodes gives dx 0.1.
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
        // ternary. With dx = dy = 0.1 and dMax 1, the step is 0.0025, and 0.00125 when ternary. If
        // every diffusivity is zero, the step is infinite.
        this.preferredDT = 4*dx*dx*dy*dy/((dx*dx+dy*dy)*div*dMax);

        // Each vector starts with room for 10 entries and grows by 10.
        allNodes = new Vector(10,10);
        edge = new Vector(10,10);
        zeroFlux = new Vector(10,10);
        bulk = new Vector(10,10);
        odd = new Vector(10,10);

        /*
        create first row - inactive nodes, edge node and zero flux nodes
        */

        // Number of nodes on the inside corner in each x and y length direction.
        // This is used to know where to create the inside corner nodes
        // verses the regular rectangular nodes
        double nix = Math.round(cornerLengthX/dx)+1;
        // With cornerLengthX 0.3 and dx 0.1, nix is 4, so x = 0 to 0.3 is inactive and the first
        // active column is at 0.4. niy works the same way on rows.
        double niy = Math.round(cornerLengthY/dy)+1;

        // Variables used to set the node positions.
        double currX, currY;
        currX = 0;
        currY = 0;

        // Create the inactive nodes inside the corner cut-out
        for (int j = 0; j < nix; j++){
            // Inactive nodes hold zero concentration and have no flags and no neighbours. They
            // only keep the row count at xNodes.
            Node2D tempNode2D = new Node2D(currX, currY, 0, 0);
            allNodes.addElement(tempNode2D);
            currX = currX + dx;
        }

        // add this node in the first corner of the inside corner design
        Node2D tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isZeroFlux = true;
        tempNode2D.isEdge = true;
        // There is no stitch here. The left neighbour is a zero-concentration boundary ghost
        // facing the cut-out, not the inactive node before it.
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.up = new Node2D(currX, currY+dy, initial_c1, initial_c2);
        tempNode2D.left = new Node2D(currX-dx, currY, 0, 0);
        tempNode2D.left.isBoundary = true;

        // Create the remaining nodes for the first row
        currX = currX+dx;
        // This runs xNodes-nix-2 times, so the row holds nix+1+(xNodes-nix-2)+1 = xNodes entries.
        // With 11 and 4 it places 5 nodes, at x = 0.5 to 0.9.
        for (int j = 1; j < xNodes-nix-1;j++){
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isZeroFlux = true;
            stitchX(tempNode2D);

            //add these nodes to the work nodes and zero flux nodes vectors.
            addZeroFluxNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.up = new Node2D(currX, currY+dy, initial_c1, initial_c2);

            currX = currX + dx;
        }

        // The top right corner goes to the odd vector, not the zero flux vector.
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isZeroFlux = true;
        stitchX(tempNode2D);

        //add these nodes to the work nodes and odd nodes vectors.
        addOddNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.up = new Node2D(currX, currY+dy, initial_c1, initial_c2);
        tempNode2D.right = new Node2D(currX+dx, currY, initial_c1, initial_c2);

        /*
        create remaining corner rows with edge nodes, Bulk nodes and boundary nodes
        */
        currY = currY - dy;

        // Rows step downward, so y is negative. There are niy-1 more cut-out rows; with niy 4 they
        // sit at y = -0.1 to -0.3.
        for (int i = 0; i < (niy - 1); i++){

            currX = 0;
            // Create the inactive nodes inside the corner cut-out
            for (int j = 0; j < nix; j++){
                tempNode2D = new Node2D(currX, currY, 0, 0);
                allNodes.addElement(tempNode2D);
                currX = currX + dx;
            }

            // add this node in the first corner of the corner design
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            // This is the cut-out wall. The left ghost is flagged boundary and starts at zero,
            // unlike the outer side ghosts, which keep the initial concentrations.
            tempNode2D.isEdge = true;
            stitchY(tempNode2D);

            //add these nodes to the work nodes and edge nodes vectors.
            addEdgeNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.left = new Node2D(currX-dx, currY, 0, 0);
            tempNode2D.left.isBoundary = true;

            // Create the remaining nodes for this row
            currX = currX+dx;
            // This has the same count as the first row, but these nodes are bulk because they have
            // active nodes on all four sides.
            for (int j = 1; j < xNodes-nix-1;j++){

                tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
                tempNode2D.isBulk = true;

                stitchXY(tempNode2D);

                //add these nodes to the work nodes and bulk nodes vectors.
                addBulkNode(tempNode2D);
                allNodes.addElement(tempNode2D);
                currX = currX + dx;
            }

            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isZeroFlux = true;

            stitchXY(tempNode2D);

            //add these nodes to the work nodes and zero flux nodes vectors.
            addZeroFluxNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.right = new Node2D(currX + dx, currY, initial_c1, initial_c2);

            currY = currY - dy;
        }

        /*
        create the row below the inside corner with edge nodes, Bulk nodes,
        a zero flux node and a boundary row above the edge nodes.
         */

        currX = 0;
        // first node of the row
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        // This row sits at y = -niy*dy and is the first to span the full width. Its x = 0 node is
        // both edge and zero flux.
        tempNode2D.isEdge = true;
        tempNode2D.isZeroFlux = true;

        //add these nodes to the work nodes and edge nodes vectors.
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.left = new Node2D(currX-dx, currY, initial_c1, initial_c2);
        tempNode2D.up = new Node2D(currX, currY+dy,  0, 0);
        tempNode2D.up.isBoundary = true;

       currX = currX+dx;
        // These are the nix-1 edge nodes under the cut-out. Each gets a zero-concentration
        // boundary ghost above it.
        for (int j = 1; j < nix; j++){
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isEdge = true;

            stitchX(tempNode2D);

            //add these nodes to the work nodes and edge nodes vectors.
            addEdgeNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
            tempNode2D.up.isBoundary = true;

            currX = currX + dx;
        }


        // This places xNodes-nix-1 bulk nodes, starting at x = nix*dx under the corner wall
        // column. The row total is 1+(nix-1)+(xNodes-nix-1)+1 = xNodes.
        for (int j = 1; j < xNodes-nix;j++){

            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isBulk = true;
            stitchXY(tempNode2D);

            //add these nodes to the work nodes and bulk nodes vectors.
            addBulkNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            currX = currX + dx;
        }

        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isZeroFlux=true;
        stitchXY(tempNode2D);

        //add these nodes to the work nodes and zero flux nodes vectors.
        addZeroFluxNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.right = new Node2D(currX + dx, currY, initial_c1, initial_c2);
        currY = currY - dy;

        // center rows
        for (int i = 1; i < yNodes - niy - 1; i++){

            // The enclosing loop runs yNodes-niy-2 times and runs none when yNodes <= niy+2. With
            // 11 and 4 it adds 5 rows, at y = -0.5 to -0.9.
            currX = 0;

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

        /*
        Last Row
         */
        currX=0;
        // The bottom corners go to the odd vector. Ghosts below the last row keep the initial
        // concentrations and are not flagged.
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isZeroFlux=true;
        stitchY(tempNode2D);

        addOddNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.left = new Node2D(currX-dx, currY, initial_c1, initial_c2);
        tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);

        currX=currX+dx;
        for (int j=1;j< xNodes-1; j++){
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

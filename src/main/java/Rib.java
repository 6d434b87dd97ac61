import java.util.Vector;

/**
 * Builds a rib nrn nodes wide and niy rows tall, centred on the top, with inactive nodes on either
 * side. Below it come a foot row, the centre rows and a final row, added top to bottom, so
 * allNodes holds xNodes*yNodes entries. Inactive nodes go into allNodes only.
 */
public class Rib extends NodeArray {


    public Rib(int xNodes, int yNodes, double lengthX, double lengthY,
                    double ribLengthX, double ribLengthY,
                    double d11, double d12, double d21, double d22, boolean ternary,
                    double initial_c1, double initial_c2){

        this.initial_c1 = initial_c1;
        this.initial_c2 = initial_c2;

        this.xNodes = xNodes;
        this.yNodes = yNodes;

        // Distance between nodes
        dx = lengthX/(this.xNodes-1);
        // xNodes and yNodes must be at least 2, since 1 divides by zero.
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
        // ternary. With dx = dy = 0.1 and dMax 1, the step is 0.0025, and 0.00125 when ternary.
        this.preferredDT = 4*dx*dx*dy*dy/((dx*dx+dy*dy)*div*dMax);

        allNodes = new Vector(10,10);
        edge = new Vector(10,10);
        zeroFlux = new Vector(10,10);
        bulk = new Vector(10,10);
        odd = new Vector(10,10);

        /*
        create first row - inactive nodes and edge nodes of the rib top
        */
        double currX;
        double currY;
        double nrn;
        double niy;
        int nix;

        // Number of nodes across the rib, odd when xNodes is odd so the rib stays centred
        nrn = Math.round((float)((ribLengthX/dx)/2))*2;

        // Rounding half the width and doubling makes nrn even. The odd bump gives it the parity of
        // xNodes, so xNodes-nrn is always even and nix comes out exact. For example, xNodes 21, dx
        // 0.1 and ribLengthX 0.6 give nrn 7 and nix 7.
        if (xNodes%2==1){
            nrn = nrn+1;
        }
        // Number of node rows in the rib
        niy = Math.round((float)(ribLengthY/dy));

        // With ribLengthY 0.3 and dy 0.1, niy is 3, which means the top row plus 2 more rib rows.
        currX = 0;
        currY = 0;
        // Number of nodes on each side of the rib
        nix = Math.round((float)((xNodes - nrn)/2));

        // Create the nodes left of the rib


        for (int j = 1; j <= nix;j++){

            // Inactive nodes hold zero concentration and have no flags or neighbours.
            Node2D tempNode2D = new Node2D(currX, currY, 0, 0);

            allNodes.addElement(tempNode2D);
            currX = currX + dx;

        }
        // add this node in the first corner of the corner design
        Node2D tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        // The rib's top left node is edge only. Its ghosts above and to the left are flagged
        // boundary at zero concentration.
        tempNode2D.isEdge = true;
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
        tempNode2D.up.isBoundary = true;
        tempNode2D.left = new Node2D(currX-dx, currY, 0, 0);
        tempNode2D.left.isBoundary = true;

        // Create the remaining nodes for the first row
        currX = currX+dx;


        // This places nrn-2 nodes, so the row totals nix+1+(nrn-2)+1+nix = xNodes. In the example
        // that is 7+1+5+1+7 = 21, with the rib at x = 0.7 to 1.3. nrn must be at least 2,
        // otherwise both end nodes are still made and the row exceeds xNodes.
        for (int j = 1; j < nrn-1;j++){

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
            // The rib's top right node gets boundary ghosts above and to the right.
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isEdge = true;
            stitchX(tempNode2D);

                //add these nodes to the work nodes and edge nodes vectors.
                addEdgeNode(tempNode2D);
                allNodes.addElement(tempNode2D);
                tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
                tempNode2D.up.isBoundary = true;
                tempNode2D.right = new Node2D(currX + dx, currY, 0, 0);
                tempNode2D.right.isBoundary = true;
        currX = currX+dx;

        // Create the nodes right of the rib

        for (int j = 1; j <= nix;j++){
            tempNode2D = new Node2D(currX, currY, 0, 0);

            allNodes.addElement(tempNode2D);
            currX = currX + dx;

        }

        currY = currY - dy;

        // This adds niy-1 rows below the top; with niy 3 they sit at y = -0.1 and -0.2.
        for (int i = 1; i < niy; i++){

            currX = 0;
            // Create the nodes left of the rib
            for (int j = 1; j <= nix; j++){
                tempNode2D = new Node2D(currX, currY, 0, 0);


                allNodes.addElement(tempNode2D);
                currX = currX + dx;
            }

           // This is the left rib wall. Its left ghost is boundary at zero concentration.
           tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
           tempNode2D.isEdge = true;
           stitchY(tempNode2D);

           //add these nodes to the work nodes and edge nodes vectors.
           addEdgeNode(tempNode2D);
           allNodes.addElement(tempNode2D);
           tempNode2D.left = new Node2D(currX-dx, currY, 0, 0);
           tempNode2D.left.isBoundary = true;
           currX = currX+dx;


           for (int j = 1; j < nrn-1;j++){

                tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
                tempNode2D.isBulk = true;
                stitchXY(tempNode2D);
                //add these nodes to the work nodes and bulk nodes vectors.
                addBulkNode(tempNode2D);
                allNodes.addElement(tempNode2D);
                currX = currX + dx;
            }

            // This is the right rib wall, a mirror of the left one, with a boundary ghost on the
            // right.
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isEdge = true;
            stitchXY(tempNode2D);

            //add these nodes to the work nodes and edge nodes vectors.
            addEdgeNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.right = new Node2D(currX+dx, currY, 0, 0);
            tempNode2D.right.isBoundary = true;
            currX = currX+dx;

            // Create the nodes right of the rib

            for (int j = 1; j <= nix; j++){

                tempNode2D = new Node2D(currX, currY, 0, 0);
                allNodes.addElement(tempNode2D);
                currX = currX + dx;
            }

          currY = currY - dy;
        }

        /*
        create the row at the foot of the rib with edge nodes, Bulk nodes below the rib,
        zero flux corner nodes and a boundary row above the edge nodes.
         */

        currX = 0;
        // first node of the row
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        // The foot row sits at y = -niy*dy and spans the full width. Its outer corners are both
        // edge and zero flux.
        tempNode2D.isEdge = true;
        tempNode2D.isZeroFlux = true;

        //add these nodes to the work nodes and edge nodes vectors.
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.left = new Node2D(currX-dx, currY, initial_c1, initial_c2);
        tempNode2D.up = new Node2D(currX, currY+dy,  0, 0);
        tempNode2D.up.isBoundary = true;

        currX = currX+dx;

        // This places nix-1 edge nodes under the inactive area, each with a boundary ghost above.
        for (int j = 1; j < nix;j++){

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

        // This places nrn bulk nodes directly under the rib columns, at x = 0.7 to 1.3 in the
        // example.
        for (int j = 0; j < nrn;j++){
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isBulk=true;

            stitchXY(tempNode2D);

            //add these nodes to the work nodes and bulk nodes vectors.
            addBulkNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            currX = currX + dx;
        }

        // These right-side edge nodes bring the row to 1+(nix-1)+nrn+(nix-1)+1 = xNodes.
        for (int j = 1; j < nix;j++){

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

        // The right ghost keeps the initial concentrations because this side is zero flux.
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isEdge=true;
        tempNode2D.isZeroFlux=true;
        stitchX(tempNode2D);

        //add these nodes to the work nodes and edge nodes vectors.
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.up = new Node2D(currX, currY+dy, 0, 0);
        tempNode2D.up.isBoundary = true;
        tempNode2D.right = new Node2D(currX+dx, currY, initial_c1, initial_c2);

        currY = currY - dy;

        // center rows
        for (int i = 1; i < yNodes - niy - 1; i++){

            // The enclosing loop runs yNodes-niy-2 times. With 11 and 3 it adds 6 rows, at y =
            // -0.4 to -0.9.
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
        Final Row
         */

        currX=0;
        // Unlike PlaneSurface, the final row is all edge nodes, and each has a ghost below flagged
        // boundary. Only the two corners are also zero flux.
        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isEdge = true;
        tempNode2D.isZeroFlux=true;
        stitchY(tempNode2D);

        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.left = new Node2D(currX - dx, currY, initial_c1, initial_c2);
        tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);
        tempNode2D.down.isBoundary = true;

        currX = currX+dx;

        for (int j = 1; j < xNodes-1; j++){
            tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
            tempNode2D.isEdge = true;
            stitchXY(tempNode2D);

            addEdgeNode(tempNode2D);
            allNodes.addElement(tempNode2D);
            tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);
            tempNode2D.down.isBoundary=true;
            currX = currX+dx;
        }

        tempNode2D = new Node2D(currX, currY, initial_c1, initial_c2);
        tempNode2D.isEdge = true;
        tempNode2D.isZeroFlux=true;
        stitchXY(tempNode2D);

        //add these nodes to the work nodes and edge nodes vectors.
        addEdgeNode(tempNode2D);
        allNodes.addElement(tempNode2D);
        tempNode2D.right = new Node2D(currX+dx, currY, initial_c1, initial_c2);
        tempNode2D.down = new Node2D(currX, currY-dy, initial_c1, initial_c2);
        tempNode2D.down.isBoundary = true;
    }
}

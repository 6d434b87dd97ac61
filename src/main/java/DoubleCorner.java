import java.util.Vector;

/**
* DoubleCorner - class for section of finite difference nodes suitable for use in cell simulation
* right bottom corner is penetrated by two wrapping edges.
*/


public class DoubleCorner extends NodeArray {

	/**
	 * constructor for DoubleCorner
	 * @param nx nodes in x direction
	 * @param ny nodes in y direction
	 * @param length total length of section
	 * @param width total width of section
	 * @param diff11 diffusion coefficient 1 to 1 (used for careful DT computation)
	 * @param diff12 diffusion 1 to 2
	 * @param diff21 diffusion 2 to 1
	 * @param diff22 diffusion 2 to 2
	 * @param ternary true iff ternary system
	 * @param initial_c1 user defined initial_c1
	 * @param initial_c2 user defined initial_c2
	 */

	public DoubleCorner(int nx, int ny, double length, double width,
			double diff11, double diff12, double diff21, double diff22,
			boolean ternary, double initial_c1, double initial_c2){

			// Only the right column wraps. The top row, left column and bottom row are edge nodes
			// with zero-concentration boundary neighbours. Right-column nodes between top and
			// bottom are zero flux, with a wrap node at the initial concentrations. nx = 4, ny = 3
			// yields 9 edge, 1 zero-flux, 2 bulk and no odd node.
			this.initial_c1 = initial_c1;
			this.initial_c2 = initial_c2;

			xNodes = nx;
			yNodes = ny;
			// The spacing counts gaps, so nx and ny must be at least 2. For example, 5 nodes over
			// a length of 2 give dx = 0.5.
			dx = length/(xNodes-1);
			dy = width/(yNodes-1);
			d11 = diff11;
			d12 = diff12;
			d21 = diff21;
			d22 = diff22;
			this.ternary = ternary;


			// create arguments for preferredDT calculation
			int factor = 8;
			double max = Math.max(d11, Math.max(d12, Math.max(d21, d22)));
			if(this.ternary)
			 factor = 16;
			// The step is the explicit stability limit dx²dy²/(2 max (dx²+dy²)), halved when ternary.
			// With dx = dy = 0.5 and a largest coefficient of 1, it is 0.0625, or 0.03125 when ternary.
			preferredDT = 4*(dx*dx)*(dy*dy) / (((dx*dx) + (dy*dy))*(factor)*max);

			allNodes = new Vector(10,10);
			edge = new Vector(10,10);
			zeroFlux = new Vector(10,10);
			bulk = new Vector(10,10);
			odd = new Vector(10,10);


			double originX = 0.0,  originY = 0.0;
			Node2D spawn = new Node2D(originX, originY, initial_c1, initial_c2);
			spawn.isEdge = true;
			addEdgeNode(spawn);
			allNodes.addElement(spawn);

			spawn.up = new Node2D(originX, originY+dy, 0.0, 0.0);
			spawn.up.isBoundary = true;
			spawn.left = new Node2D(originX-dx, originY, 0.0, 0.0);
			spawn.left.isBoundary = true;

			// create upper edge nodes (they look up)
			Node2D currentEdge = null;
			double edgeX = originX + dx;
			for(int i = 1; i < xNodes - 1; i++){
			currentEdge = new Node2D(edgeX, originY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchX(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.up = new Node2D(edgeX, originY+dy, 0.0, 0.0);
			currentEdge.up.isBoundary = true;
			edgeX += dx;
			}
			// create last top edge node
			currentEdge = new Node2D(edgeX, originY, initial_c1, initial_c2);
			// The top right corner is both edge and zero flux and is listed as edge only. Its
			// upper side is a zero boundary and its right side wraps.
			currentEdge.isZeroFlux = true;
			currentEdge.isEdge = true;
			stitchX(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.up = new Node2D(edgeX, originY+dy, 0.0, 0.0);
			currentEdge.up.isBoundary = true;
			currentEdge.right = new Node2D(edgeX + dx, originY, initial_c1, initial_c2); // wrap


			// create middle section (left nodes are edge with leftern boundary, bulk nodes in between,
			// and last on right is a zero flux node).
			double edgeY =originY - dy;
			// Runs ny-2 times. Each row ends in a zero-flux node whose right wrap node is new,
			// holds the initial concentrations and is outside allNodes.
			for(int i = 0; i < yNodes - 2; i++){
			// at this point nodes on left are fixed edge nodes with leftern boundaries,
			// and nodes on right are fixed zero flux nodes, the rest will be bulk.
			edgeX = 0.0;
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchY(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.left = new Node2D(edgeX - dx, edgeY, 0.0, 0.0);
			currentEdge.left.isBoundary = true;
			// stepping node by node until node = xNodes-1 now we get neighbors from neighbors
			edgeX += dx;
			// create middle section at edgeY
			Node2D middle = null;
			for(int nodePos =  1; nodePos < xNodes - 1; nodePos++){
				middle = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
				middle.isBulk = true;

				stitchXY(middle);
				addBulkNode(middle);
				allNodes.addElement(middle);
				edgeX += dx;
			}
			// create the right zero flux node on node
			middle = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			middle.isZeroFlux = true;
			stitchXY(middle);
			addZeroFluxNode(middle);
			allNodes.addElement(middle);
			middle.right = new Node2D(edgeX + dx, edgeY, initial_c1, initial_c2); // wrap right edge

			edgeY -= dy;
			}

			// now we do the lower edge
			edgeX = 0.0;
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchY(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.left = new Node2D(edgeX - dx, edgeY, 0.0, 0.0);
			currentEdge.left.isBoundary = true;
			currentEdge.down = new Node2D(edgeX, edgeY - dy, 0.0, 0.0);
			currentEdge.down.isBoundary = true;

			// stepping node by node until node = xNodes-1 now we get neighbors from neighbors
			edgeX += dx;
			for(int i = 0; i < xNodes - 2; i++){
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchXY(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.down = new Node2D(edgeX, edgeY - dy, 0.0, 0.0);
			currentEdge.down.isBoundary = true;
			edgeX += dx;
			}
			// The bottom right corner mirrors the top right one. It is edge and zero flux, listed
			// as edge, wraps to the right, and has a zero boundary below.
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isZeroFlux = true; // corner node
			currentEdge.isEdge = true;
			stitchXY(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.right = new Node2D(edgeX + dx, edgeY, initial_c1, initial_c2); // wrap
			currentEdge.down = new Node2D(edgeX, edgeY - dy, 0.0, 0.0);
			currentEdge.down.isBoundary = true;

	}//constructor

} //DoubleCorner

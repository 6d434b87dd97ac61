import java.util.Vector;

/**
 * Corner - class for section of finite difference nodes suitable for use in cell simulation
 * right bottom corner is penetrated and then leveled with zero-flux boundaries.
 */


public class Corner extends NodeArray {

	/**
	 * constructor for Corner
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

	public Corner(int nx, int ny, double length, double width,
				  double diff11, double diff12, double diff21, double diff22,
				  boolean ternary, double initial_c1, double initial_c2) {

		// The top row and left column are edge nodes with zero-concentration boundary neighbours.
		// The right column and bottom row are zero-flux nodes whose outward neighbours start at
		// the initial concentrations and are not flagged isBoundary. nx = 4, ny = 3 yields 6 edge,
		// 3 zero-flux, 2 bulk and 1 odd node.
		this.initial_c1 = initial_c1;
		this.initial_c2 = initial_c2;

		xNodes = nx;
		yNodes = ny;
		// The spacing counts gaps, so nx and ny must be at least 2. For example, 5 nodes over a
		// length of 2 give dx = 0.5.
		dx = length / (xNodes - 1);
		dy = width / (yNodes - 1);
		d11 = diff11;
		d12 = diff12;
		d21 = diff21;
		d22 = diff22;
		this.ternary = ternary;


		// create arguments for preferredDT calculation
		int factor = 8;
		double max = Math.max(d11, Math.max(d12, Math.max(d21, d22)));
		if (this.ternary)
			factor = 16;
		// The step is the explicit stability limit dx²dy²/(2 max (dx²+dy²)), halved when ternary.
		// With dx = dy = 0.5 and a largest coefficient of 1, it is 0.0625, or 0.03125 when ternary.
		preferredDT = 4 * (dx * dx) * (dy * dy) / (((dx * dx) + (dy * dy)) * (factor) * max);

		allNodes = new Vector(10, 10);
		edge = new Vector(10, 10);
		zeroFlux = new Vector(10, 10);
		bulk = new Vector(10, 10);
		odd = new Vector(10, 10);


		double originX = 0.0, originY = 0.0;
		Node2D spawn = new Node2D(originX, originY, initial_c1, initial_c2);
		spawn.isEdge = true;
		addEdgeNode(spawn);
		allNodes.addElement(spawn);

		spawn.up = new Node2D(originX, originY + dy, 0.0, 0.0);
		spawn.up.isBoundary = true;
		spawn.left = new Node2D(originX - dx, originY, 0.0, 0.0);
		spawn.left.isBoundary = true;

		// create upper edge nodes (they look up)
		Node2D currentEdge = null;
		double edgeX = originX + dx;
		for (int i = 1; i < xNodes - 1; i++) {
			currentEdge = new Node2D(edgeX, originY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchX(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.up = new Node2D(edgeX, originY + dy, 0.0, 0.0);
			currentEdge.up.isBoundary = true;
			edgeX += dx;
		}
		// create last top edge node
		currentEdge = new Node2D(edgeX, originY, initial_c1, initial_c2);
		// The top right node is both edge and zero flux but goes into the edge list only. Its
		// upper side stays a zero boundary while its right side wraps.
		currentEdge.isZeroFlux = true;
		currentEdge.isEdge = true;
		stitchX(currentEdge);
		addEdgeNode(currentEdge);
		allNodes.addElement(currentEdge);
		currentEdge.up = new Node2D(edgeX, originY + dy, 0.0, 0.0);
		currentEdge.up.isBoundary = true;
		// The wrap node is a new node holding the initial concentrations. It is not one of
		// allNodes and is not linked to any real node.
		currentEdge.right = new Node2D(edgeX + dx, originY, initial_c1, initial_c2); // wrap


		// create middle section (left nodes are edge with leftern boundary, bulk nodes in between,
		// and last on right is a zero flux node).
		double edgeY = originY - dy;
		for (int i = 0; i < yNodes - 2; i++) {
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
			for (int nodePos = 1; nodePos < xNodes - 1; nodePos++) {
				middle = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
				middle.isBulk = true;

				stitchXY(middle);
				addBulkNode(middle);
				allNodes.addElement(middle);
				edgeX += dx;
			}
			// create the border node on node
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
		// The bottom left corner is flagged zero flux but listed as edge. Its left side is a zero
		// boundary and its lower side wraps.
		currentEdge.isZeroFlux = true; // corner node
		currentEdge.isEdge = true;
		stitchY(currentEdge);
		addEdgeNode(currentEdge);
		allNodes.addElement(currentEdge);
		currentEdge.left = new Node2D(edgeX - dx, edgeY, 0.0, 0.0);
		currentEdge.left.isBoundary = true;
		currentEdge.down = new Node2D(edgeX, edgeY - dy, initial_c1, initial_c2);  // wrap
		// stepping node by node until node = xNodes-1 now we get neighbors from neighbors
		edgeX += dx;
		for (int i = 0; i < xNodes - 2; i++) {
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isZeroFlux = true;
			stitchXY(currentEdge);
			addZeroFluxNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.down = new Node2D(edgeX, edgeY - dy, initial_c1, initial_c2); // wrap
			edgeX += dx;
		}
		currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
		currentEdge.isZeroFlux = true; // corner node
		stitchXY(currentEdge);
		// Only the bottom right corner, which wraps on two sides, goes into the odd list.
		addOddNode(currentEdge);
		allNodes.addElement(currentEdge);
		currentEdge.right = new Node2D(edgeX + dx, edgeY, initial_c1, initial_c2); // wrap
		currentEdge.down = new Node2D(edgeX, edgeY - dy, initial_c1, initial_c2);  // wrap

	} // constructor

} //Corner

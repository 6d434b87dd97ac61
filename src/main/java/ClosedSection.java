import java.util.Vector;

/**
* ClosedSection - class for section of finite difference nodes suitable for use in cell simulation
* without open boundaries. The section is surrounded by boundary nodes with zero concentrations.
*/

public class ClosedSection extends NodeArray {

	/**
	 * constructor for ClosedSection
	 * @param nx nodes in x direction
	 * @param ny nodes in y direction
	 * @param width total width of section
	 * @param height total height of section
	 * @param diff11 diffusion coefficient 1 to 1 (used for careful DT computation)
	 * @param diff12 diffusion 1 to 2
	 * @param diff21 diffusion 2 to 1
	 * @param diff22 diffusion 2 to 2
	 * @param ternary true iff we're dealing with ternary system of diffusion
	 * @param user_c1 initial_c_1 setting
	 * @param user_c2 initial_c_2 setting
	 */

	public ClosedSection(int nx, int ny, double width, double height,
						 double diff11, double diff12, double diff21, double diff22,
						 boolean ternary, double user_c1, double user_c2) {

		// Builds the grid row by row from the top left, with y falling from 0 to -(ny-1)*dy. Every
		// real node goes into allNodes in that order, so nx = 4, ny = 3 gives 12 nodes: 10 edge
		// and 2 bulk.
		this.initial_c1 = user_c1;
		this.initial_c2 = user_c2;

		xNodes = nx;
		yNodes = ny;
		// The spacing counts gaps between nodes, so nx and ny must be at least 2. For example, 11
		// nodes across a width of 10 give dx = 1.
		dx = width / (xNodes - 1);
		dy = height / (yNodes - 1);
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
		// The step is the explicit stability limit dx²dy²/(2 max (dx²+dy²)), halved when ternary
		// doubles the factor. With dx = dy = 1 and max 0.5 it is 0.5, or 0.25 when ternary. All
		// coefficients zero gives an infinite step.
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

		// Neighbours outside the section are new zero-concentration nodes flagged isBoundary. They
		// are put in no list, so only the node that holds them reaches them.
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
		currentEdge.isEdge = true;
		stitchX(currentEdge);
		addEdgeNode(currentEdge);
		allNodes.addElement(currentEdge);
		currentEdge.up = new Node2D(edgeX, originY + dy, 0.0, 0.0);
		currentEdge.up.isBoundary = true;
		currentEdge.right = new Node2D(edgeX + dx, originY, 0.0, 0.0);
		currentEdge.right.isBoundary = true;

		// create middle section (left nodes are edge with leftern boundary, bulk nodes in between,
		// and last on right is also edge node with right boundary).
		double edgeY = originY - dy;
		// Runs ny-2 times, so with ny = 2 the top row is followed directly by the bottom row at y
		// = -dy.
		for (int i = 0; i < yNodes - 2; i++) {
			edgeX = 0.0;
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchY(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.left = new Node2D(edgeX - dx, edgeY, 0.0, 0.0);
			currentEdge.left.isBoundary = true;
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
			// create the right edge node on node
			middle = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			middle.isEdge = true;
			stitchXY(middle);
			addEdgeNode(middle);
			allNodes.addElement(middle);
			middle.right = new Node2D(edgeX + dx, edgeY, 0.0, 0.0);
			middle.right.isBoundary = true;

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
		// Bottom corners, like the top ones, get boundary nodes on both outward sides.
		currentEdge.down = new Node2D(edgeX, edgeY - dy, 0.0, 0.0);
		currentEdge.down.isBoundary = true;
		edgeX += dx;
		for (int i = 0; i < xNodes - 2; i++) {
			currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
			currentEdge.isEdge = true;
			stitchXY(currentEdge);
			addEdgeNode(currentEdge);
			allNodes.addElement(currentEdge);
			currentEdge.down = new Node2D(edgeX, edgeY - dy, 0.0, 0.0);
			currentEdge.down.isBoundary = true;
			edgeX += dx;
		}
		currentEdge = new Node2D(edgeX, edgeY, initial_c1, initial_c2);
		currentEdge.isEdge = true;
		stitchXY(currentEdge);
		addEdgeNode(currentEdge);
		allNodes.addElement(currentEdge);
		currentEdge.right = new Node2D(edgeX + dx, edgeY, 0.0, 0.0);
		currentEdge.right.isBoundary = true;
		currentEdge.down = new Node2D(edgeX, edgeY - dy, 0.0, 0.0);
		currentEdge.down.isBoundary = true;

	} // constructor


} // ClosedSection

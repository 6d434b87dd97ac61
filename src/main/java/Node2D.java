/**
 * A grid point holding two concentrations plus a second pair, newC1 and newC2, with links to its
 * four neighbours. All four flags start false.
 */
public class Node2D implements Cloneable{


    // Determines if the fragment is a zero flux fragment
    public boolean isZeroFlux;

    // Determines if the fragment is a bulk fragment
    public boolean isBulk;

    // Determines if the fragment is an edge fragment
    public boolean isEdge;

    // Determines if the fragment is a boundary fragment
    public boolean isBoundary;

    // x,y  position of fragment
    public double x ,y;

    // diffusion field values
    public double c1,c2;
    public double newC1, newC2;


    // Length from this fragment to adjacent fragments
    public double leftDx, rightDx, upDx, downDx;

    // Adjacent fragment variables.
    public Node2D left;
    public Node2D right;
    public Node2D up;
    public Node2D down;

    public Node2D(double x, double y, double c1, double c2){

        this.x = x;
        this.y = y;

        this.c1 = c1;
        // Both pairs start equal, so newC1 and newC2 match c1 and c2 until something updates them.
        this.newC1 = c1;

        this.c2 = c2;
        this.newC2 = c2;

        this.isZeroFlux = false;

        this.isBulk = false;

        this.isEdge = false;

        this.isBoundary = false;
    }

  public void setLeft(Node2D node){

        this.left = node;
        // Only these setters fill the distances, and a direct field assignment leaves them at 0.0.
        // The builders grow x rightward and y downward, so each distance is positive. For example,
        // a node at y -0.2 with up at -0.1 gets upDx 0.1. A null node throws.
        this.leftDx = this.x - this.left.x;

    }

    public void setRight(Node2D node){

        this.right = node;
        this.rightDx = this.right.x  - this.x;
    }

    public void setUp(Node2D node){

        this.up = node;
        this.upDx = this.up.y - this.y;
    }

    public void setDown(Node2D node){

        this.down = node;
        this.downDx = this.y - this.down.y;
    }

    /**
     * This is a shallow copy, so neighbour references are shared. The catch never runs because the
     * class implements Cloneable.
     */
    protected Object clone(){
        Node2D n = null;
        try {
            n = (Node2D) super.clone();
    }
        catch(CloneNotSupportedException e) {
        }
        return n;
    }
}

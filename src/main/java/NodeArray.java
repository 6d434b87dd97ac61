import java.util.Vector;

/**
 * Subclasses fill the node vectors and neighbour links. Each step computes newC1 and newC2 for
 * every node and commits them in a separate pass; clipped values stay within 0 to 100.
 */
abstract class NodeArray {

   /* Simulates a 2-D Node array.
      Diffusivities can be specified individually for each component,
      or a single appropriate diffusivity can be input for a binary simulation
   */

   // instance variables
      protected boolean ternary;

      protected int xNodes, yNodes;

      protected double dx, dy, 
                       d11, d12, d21, d22, 
                       dxSquared, dySquared, twodxdy,
                       initial_c1, initial_c2,
                       preferredDT;

    // vectors to hold edge, bulk, zero-flux, odd and all nodes

      protected Vector edge, bulk, zeroFlux, odd, allNodes;

// method to add a node to edge node vector    

   public void addEdgeNode(Node2D n) {  
      edge.addElement(n);
   }

// method to add a node to bulk node vector

   public void addBulkNode(Node2D n) {  
      bulk.addElement(n);
   }

// method to add a node to zeroFlux condition node vector

   public void addZeroFluxNode(Node2D n) {  
      zeroFlux.addElement(n);
   }

// method to add a node to odd node vector

   public void addOddNode(Node2D n) {  
      odd.addElement(n);
   }

// method to set diffusivities

   public void setDiffusivity(double diff1, double diff2, double diff3, double diff4) {
      d11 = diff1;
      d12 = diff2;
      d21 = diff3;
      d22 = diff4;
   }

// method to set the mesh dx and dy
   
   public void setSpacing(double a, double b) {
      dx = a;
      dy = b;
   }

  /**
    method to update the bulk nodes of a binary or ternary diffusion grid
*/

   public void FSL_Bulk( double dt ) {

      // Explicit step with the five-point Laplacian. Each node writes only newC1 and newC2 and
      // reads its neighbours' committed c1 and c2, so visiting order does not matter until
      // updateBulkNodes copies the results. With d11 = 1, dt = 0.1, dx = dy = 1, c1 = 20 and four
      // neighbours at 10, newC1 = 20 + 0.1*(-40) = 16.
      for( int k = 0; k < bulk.size(); k++) {

         Node2D n = (Node2D) bulk.elementAt(k);
      
         if ( !ternary ) { 
   
            n.newC1 = n.c1 + d11*dt*( ( n.left.c1 - 2*(n.c1) + n.right.c1 ) / (dx*dx) + ( n.up.c1 - 2*(n.c1) + n.down.c1 )/(dy*dy) );

            if ( n.newC1 < 0 ) { n.newC1 = 0; }

            if ( n.newC1 > 100 ) { n.newC1 = 100; }

            // In binary mode c2 is not diffused but rebuilt from c1, keeping c2's starting share
            // of whatever is not c1. With initial_c1 = 20, initial_c2 = 30 and newC1 = 60, newC2 =
            // 30*40/80 = 15. initial_c1 must not be 100.
            n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 

            if ( n.newC2 < 0) { n.newC2 = 0; }

            if ( n.newC2 > 100 ) { n.newC2 = 100; }
         
         }

         // The ternary branch couples both components through d12 and d21 and applies no clipping.
         if ( ternary ) {

            double d2c1dx2 = (n.left.c1 - 2*(n.c1) + n.right.c1),
                   d2c2dx2 = (n.left.c2 - 2*(n.c2) + n.right.c2),
                   d2c1dy2 = (n.up.c1 - 2*(n.c1) + n.down.c1),
                   d2c2dy2 = (n.up.c2 - 2*(n.c2) + n.down.c2),
                   dxSquared = dx*dx,
                   dySquared = dy*dy;
           
            n.newC1 = n.c1 + dt*( d11*( d2c1dx2/dxSquared + d2c1dy2/dySquared) + d12*( d2c2dx2/dxSquared + d2c2dy2/dySquared) );

            n.newC2 = n.c2 + dt*( d22*( d2c2dx2/dxSquared + d2c2dy2/dySquared) + d21*( d2c1dx2/dxSquared + d2c1dy2/dySquared) );

         }

         // When this node borders a zero-flux node, that node's far neighbour is replaced by a new
         // node two spacings away. It carries this node's committed values, so the zero-flux
         // node's stencil sees a mirror image and no gradient across it. A fresh node is allocated
         // on every call.
         if ( n.right.isZeroFlux & (!n.isZeroFlux) ) {

// must generate a reciprocal ( pseudo) node

            n.right.setRight (  new Node2D(n.x + 2*dx, n.y, n.c1, n.c2 ) );

         }

         if ( n.left.isZeroFlux & (!n.isZeroFlux) ) {

// must generate a reciprocal ( pseudo) node

            n.left.setLeft (  new Node2D(n.x - 2*dx, n.y, n.c1, n.c2 ) );

         }

         if ( n.up.isZeroFlux & (!n.isZeroFlux) ) {

// must generate a reciprocal ( pseudo) node

            n.up.setUp (  new Node2D(n.x, n.y + 2*dy, n.c1, n.c2 ) );

         }

         if ( n.down.isZeroFlux & (!n.isZeroFlux) ) {

// must generate a reciprocal ( pseudo) node

            n.down.setDown (  new Node2D(n.x, n.y - 2*dy, n.c1, n.c2 ) );

         }

      }

   }  
//----- FORWARD SPACE LAG method -------------------------------

/* Updates the edge nodes of the diffusion simulation using the Forward Space Lag (FSL) method
   with a specified flux J at the boundary.
*/

   public void FSL_Edge(  double dt, double J ) {

      /* for one-sided edge nodes+++++++++++++++++++++++++++++++++++++
         we check each edge node to determine if it is adjacent to a zeroFlux node.
         If it is, we create a "pseudo"-node or "node-reciprocal", the value of
         which is the same as the node at the boundary. 
      */

      for (int k = 0; k < edge.size(); k++) {

         // Mirror nodes must exist before the boundary formulas below read two nodes deep, so this
         // pass runs first.
         Node2D n = (Node2D) edge.elementAt(k);

         if ( n.right.isZeroFlux & (!n.isZeroFlux) ) {

            /* must generate a reciprocal ( pseudo) 
               node, which is only included in the 
               diffusion calculation
            */

            n.right.setRight (  new Node2D(n.x + 2*dx, n.y, n.c1, n.c2 ) );
         }

         if ( n.left.isZeroFlux & (!n.isZeroFlux) ) {

            /* must generate a reciprocal ( pseudo) 
               node, which is only included in the 
               diffusion calculation
            */

            n.left.setLeft (  new Node2D(n.x - 2*dx, n.y, n.c1, n.c2 ) );
         }

         if ( n.up.isZeroFlux & (!n.isZeroFlux) ) {

            /* must generate a reciprocal ( pseudo) 
               node, which is only included in the 
               diffusion calculation
            */

            n.up.setUp (  new Node2D(n.x, n.y + 2*dy, n.c1, n.c2 ) );
         }

         if ( n.down.isZeroFlux & (!n.isZeroFlux) ) {

            /* must generate a reciprocal ( pseudo) 
               node, which is only included in the 
               diffusion calculation
            */

            n.down.setDown (  new Node2D(n.x, n.y - 2*dy, n.c1, n.c2 ) );
         }

      } // end adjacent node++++++++++++++++++++++++++++++++++++++++++++++++

      for (int k = 0; k < edge.size(); k++) {

         Node2D n = (Node2D) edge.elementAt(k);

         // x and y point from the boundary toward the interior: a boundary on the right gives x =
         // -1, so the formulas read leftward. A later check overwrites an earlier one, so a node
         // bounded both left and right ends with x = 1.
         int numBoundary = 0, x = 0, y = 0;

// check if node is an if T-Edge or L-Edge

         if ( n.right.isBoundary ) {
            numBoundary += 1;
            x = -1;
         }

         if ( n.left.isBoundary ) {
            numBoundary += 1;
            x = 1;
         }

         if ( n.up.isBoundary ) {
            numBoundary += 1;
            y = -1;
         }

         if ( n.down.isBoundary ) {
            numBoundary += 1;
            y = 1;
         }

         // One boundary neighbour marks a straight edge and two mark a corner. With none, or three
         // or more, no new value is computed here, yet updateEdgeNodes still copies whatever newC1
         // and newC2 already hold.
         if ( numBoundary == 1 ) {
            boundary_T( x, y, n, dt, J);
         }

         if ( numBoundary == 2 ) {
            boundary_L( x, y, n, dt, J);
         }

      }

      // Edge values are committed here at once, while bulk, zero-flux and odd nodes wait for
      // updateBulkNodes.
      updateEdgeNodes();

   }

// -----------------------------------------------------------------

   public void boundary_T( int x, int y, Node2D n, double dt, double J ) {
 
      // This is called only with one boundary neighbour, so exactly one of x and y is nonzero and
      // at most one of the two switches does any work.
      switch (x) {

          case -1:
         {
            if ( !ternary ) {

               // Solved directly from the flux condition rather than stepped in time, so dt is not
               // used. The boundary is on the right, so the node reads one and two nodes to its
               // left. With J = 0, dx = dy = 1, left values 20 and 10 (farther), and up = down =
               // 15, newC1 = (-10 + 80 + 30)/5 = 20. d11 must be nonzero.
               n.newC1 = ( 2*J*dx*dy/d11 + dy*( -(n.left.left.c1) + 4*(n.left.c1) ) + dx*( n.up.c1 + n.down.c1 ) )/( 3*dy + 2*dx);

               /* clip values below 0 or above 100

               */

               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 
            
            }

            if ( ternary ) {

               // c1 is solved first from the old c2 gradients and clipped. c2 below is then solved
               // from this new c1, so the two steps must stay in this order. Only the c1 equation
               // carries J, and d22 must be nonzero.
               double dc2dx = ( -(n.left.left.c2) + 4*(n.left.c2) - 3*(n.c2) )/(2*dx);

               double dc2dy = ( n.up.c2 + n.down.c2 - 2*(n.c2) )/(dy);

               n.newC1 = (  (J + d12*( dc2dx + dc2dy ) )/d11 + ( -(n.left.left.c1) + 4*(n.left.c1) )/(2*dx) + ( n.up.c1 + n.down.c1 )/dy )/( ( 3*dy + 4*dx )/(2*dx*dy) );
            
               // clip values below 0 or above 100

               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               // now update c2


               double dc1dx = (  ( -(n.left.left.c1) + 4*(n.left.c1) - 3*(n.newC1) )/(2*dx) );

               double dc1dy = (  ( n.up.c1 - 2*(n.newC1) + n.down.c1 )/(dy) );

               n.newC2 = ( (d21/d22)*( dc1dx + dc1dy ) + ( -n.left.left.c2 + 4*(n.left.c2) )/( 2*dx ) + ( n.up.c2 + n.down.c2 )/dy )/( ( 4*dx + 3*dy )/(2*dx*dy) );

               // check for superheavy or superlight nodes

               if ( n.newC2 < 0 ) { n.newC2 = 0; }

               if ( n.newC2 > 100 ) { n.newC2 = 100; }

            }

            break;
           
         } // end case x = -1 ++++++++++++++++++++++++++++++

         case 1:
         {
            if ( !ternary ) {

               n.newC1 = ( 2*J*dx*dy/d11 + dy*( -(n.right.right.c1) + 4*(n.right.c1) ) + dx*( n.up.c1 + n.down.c1 ) )/( 3*dy + 2*dx);
               
               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 
            
            }

            if ( ternary ) {

               double dc2dx = ( -(n.right.right.c2) + 4*(n.right.c2) - 3*(n.c2) )/(2*dx);

               double dc2dy = ( n.up.c2 + n.down.c2 - 2*(n.c2) )/(dy);

               // now update c1

               n.newC1 = (  (J + d12*( dc2dx + dc2dy ) )/d11 + ( -n.right.right.c1 + 4*(n.right.c1) )/(2*dx) + ( n.up.c1 + n.down.c1 )/dy )/( ( 3*dy + 4*dx )/(2*dx*dy) );
            
               // clip values below 0 or above 100

               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               // now update c2

               double dc1dx = (  ( -n.right.right.c1 + 4*(n.right.c1) - 3*(n.newC1) )/(2*dx) );

               double dc1dy = (  ( n.up.c1 - 2*(n.newC1) + n.down.c1 )/(dy) );

               n.newC2 = ( (d21/d22)*( dc1dx + dc1dy ) + ( -n.right.right.c2 + 4*(n.right.c2) )/( 2*dx ) + ( n.up.c2 + n.down.c2 )/dy )/( ( 4*dx + 3*dy )/(2*dx*dy) );

               if ( n.newC2 < 0 ) { n.newC2 = 0; }

               if ( n.newC2 > 100 ) { n.newC2 = 100; }

            }

            break;
           
         } // end case x = 1 +++++++++++++++++++++++++++++++++++++++

         default:  { break; }

      }

      // now y

      switch (y) {

          case -1:
         {
            if ( !ternary ) {

               n.newC1 = ( 2*J*dx*dy/d11 + dx*( -(n.down.down.c1) + 4*(n.down.c1) ) + dy*( n.left.c1 + n.right.c1 ) )/( 3*dx + 2*dy);
               
               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 
            
            }

            if ( ternary ) {

               double dc2dy = ( -(n.down.down.c2) + 4*(n.down.c2) - 3*(n.c2) )/(2*dy);

               double dc2dx = ( n.left.c2 + n.right.c2 - 2*(n.c2) )/(dx);

              // now update c1

               n.newC1 = (  (J + d12*( dc2dx + dc2dy ) )/d11 + ( -n.down.down.c1 + 4*(n.down.c1) )/(2*dy) + ( n.left.c1 + n.right.c1 )/dx )/( ( 3*dx + 4*dy )/(2*dx*dy) );
            
               // clip values below 0 or above 100

               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }     
               
               // now update c2

               double dc1dy = (  ( -n.down.down.c1 + 4*(n.down.c1) - 3*(n.newC1) )/(2*dy) );

               double dc1dx = (  ( n.left.c1 - 2*(n.newC1) + n.right.c1 )/(dx) );

               n.newC2 = ( (d21/d22)*( dc1dy + dc1dx ) + ( -n.down.down.c2 + 4*(n.down.c2) )/( 2*dy ) + ( n.left.c2 + n.right.c2 )/dx )/( ( 3*dx + 4*dy )/(2*dx*dy) );

               if ( n.newC2 < 0 ) { n.newC2 = 0; }

               if ( n.newC2 > 100 ) { n.newC2 = 100; }
               
            }

            break;
           
         } // end case up ++++++++++++++++++++++++++++++++++++++++++++++++++

         case 1:
         {
            if ( !ternary ) {

               n.newC1 = ( 2*J*dx*dy/d11 + dx*( -(n.up.up.c1) + 4*(n.up.c1) ) + dy*( n.left.c1 + n.right.c1 ) )/( 3*dx + 2*dy);

               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 

            
            }

            if ( ternary ) {

               double dc2dy = ( -(n.up.up.c2) + 4*(n.up.c2) - 3*(n.c2) )/(2*dy);

               double dc2dx = ( n.left.c2 + n.right.c2 - 2*(n.c2) )/(dx);

               n.newC1 = (  (J + d12*( dc2dx + dc2dy ) )/d11 + ( -n.up.up.c1 + 4*(n.up.c1) )/(2*dy) + ( n.left.c1 + n.right.c1 )/dx )/( ( 3*dx + 4*dy )/(2*dx*dy) );
            
               // clip values below 0 or above 100

               if ( n.newC1 < 0 ) { n.newC1 = 0; }

               if ( n.newC1 > 100 ) { n.newC1 = 100; }

               // now update c2
               
               double dc1dy = (  ( -n.up.up.c1 + 4*(n.up.c1) - 3*(n.newC1) )/(2*dy) );

               double dc1dx = (  ( n.left.c1 - 2*(n.newC1) + n.right.c1 )/(dx) );

               n.newC2 = ( (d21/d22)*( dc1dy + dc1dx ) + ( -n.up.up.c2 + 4*(n.up.c2) )/( 2*dy ) + ( n.left.c2 + n.right.c2 )/dx )/( ( 3*dx + 4*dy )/(2*dx*dy) );

               // check for superheavy or superlight nodes

               if ( n.newC2 < 0 ) { n.newC2 = 0; }

               if ( n.newC2 > 100 ) { n.newC2 = 100; }               

            }

            break;
           
         } // end case down +++++++++++++++++++++++++++++++++++++++

         default:  { break; }

      }

   }

// ----------------------------------------------------------------------
// method to update L-shaped edge nodes

   public void boundary_L( int x, int y, Node2D n, double dt, double J ) {

// Houses code to deal with L shaped edge nodes

      Node2D nearX = new Node2D(0.0, 0.0, 0.0, 0.0), nearY = new Node2D(0.0, 0.0, 0.0, 0.0), farX = new Node2D(0.0, 0.0, 0.0, 0.0), farY = new Node2D(0.0, 0.0, 0.0, 0.0);
      
      // The neighbours one and two steps inward from each boundary feed the one-sided differences.
      // If both boundaries lie on the same axis, the other axis keeps its all-zero placeholder
      // node.
      switch (x) {

          case -1:
         {

            nearX = n.left;

            farX = n.left.left;
 
            break;
           
         }
         
         case 1:
         {
           
            nearX = n.right;

            farX = n.right.right;

            break;

         }

         default: {  break;  }

      }

// y

      switch (y) {

          case -1:
         {

            nearY = n.down;

            farY = n.down.down;
 
            break;
           
         }
         
         case 1:
         {
           
            nearY = n.up;

            farY = n.up.up;

            break;

         }

         default: {  break;  }

      }

      if ( !ternary ) {

         // With J = 0 and dx = dy = 1 this is (-a2 + 4a1 - b2 + 4b1)/6, where a and b are the
         // inward neighbours on each axis. For a1 = b1 = 20 and a2 = b2 = 10 it gives 140/6, about
         // 23.3.
         n.newC1 = ( 2*J*dx*dy/d11 + dy*( -(farX.c1) + 4*(nearX.c1) ) + dx*( -(farY.c1) + 4*(nearY.c1) ) )/( 3*( dx + dy ) );

         /* clip values below 0 or above 100
         */

         if ( n.newC1 < 0 ) { n.newC1 = 0; }

         if ( n.newC1 > 100 ) { n.newC1 = 100; }

         n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 
              
/* clip values below 0 or above 100
         */

         if ( n.newC2 < 0 ) { n.newC2 = 0; }

         if ( n.newC2 > 100 ) { n.newC2 = 100; }
 
      }

      if ( ternary ) {

         double dc2dx = ( -(farX.c2) + 4*(nearX.c2) - 3*(n.c2) )/(2*dx);

         double dc2dy = ( -(farY.c2) + 4*(nearY.c2) - 3*(n.c2) )/(2*dy);

         // now update c1

         n.newC1 = (  (J + d12*( dc2dx + dc2dy ) )/d11 + ( -(farX.c1) + 4*(nearX.c1) )/(2*dx) + ( -(farY.c1) + 4*(nearY.c1) )/(2*dy) )/( 3*( dx + dy )/(2*dx*dy) );
            
               // clip values below 0 or above 100

         if ( n.newC1 < 0 ) { n.newC1 = 0; }

         if ( n.newC1 > 100 ) { n.newC1 = 100; }

         double dc1dx = (  ( -(farX.c1) + 4*(nearX.c1) - 3*(n.newC1) )/(2*dx) );

         double dc1dy = (  ( -(farY.c1) + 4*(nearY.c1) - 3*(n.newC1) )/(2*dy) );

         // now we calculate c2...

         n.newC2 = ( (d21/d22)*(  dc1dx + dc1dy ) + ( -(farX.c2) + 4*(nearX.c2) )/( 2*dx ) + ( -(farY.c2) + 4*(nearY.c2) )/( 2*dy ) )/( 3*( dx + dy )/(2*dx*dy) );

         if ( n.newC2 < 0 ) { n.newC2 = 0; }

         if ( n.newC2 > 100 ) { n.newC2 = 100; }

      }

   }

// ------------------------------------------------------------

// method to update zero-flux nodes

   public void FSL_ZeroFlux( double dt) {
 
      // Same stencil as the bulk. The zero-flux condition comes only from the mirror nodes placed
      // by FSL_Bulk and FSL_Edge. Binary c1 is not clipped here.
      for( int k = 0; k < zeroFlux.size(); k++) {

         Node2D n = (Node2D) zeroFlux.elementAt(k);

         if ( !ternary ) { 
   
            n.newC1 = n.c1 + d11*dt*( ( n.left.c1 - 2*(n.c1) + n.right.c1 ) / (dx*dx) + ( n.up.c1 - 2*(n.c1) + n.down.c1 )/(dy*dy) );

            n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 
         
         }

         if ( ternary ) {

            double d2c1dx2 = (n.left.c1 - 2*(n.c1) + n.right.c1),
                   d2c2dx2 = (n.left.c2 - 2*(n.c2) + n.right.c2),
                   d2c1dy2 = (n.up.c1 - 2*(n.c1) + n.down.c1),
                   d2c2dy2 = (n.up.c2 - 2*(n.c2) + n.down.c2),
                   dxSquared = dx*dx,
                   dySquared = dy*dy;

            n.newC1 = n.c1 + dt*( d11*( d2c1dx2/dxSquared + d2c1dy2/dySquared) + d12*( d2c2dx2/dxSquared + d2c2dy2/dySquared) );

            n.newC2 = n.c2 + dt*( d22*( d2c2dx2/dxSquared + d2c2dy2/dySquared) + d21*( d2c1dx2/dxSquared + d2c1dy2/dySquared) );

         } 
      }
   } 

// ------------------------------------------------------------------

// method to update odd nodes (twisted L-nodes),=== ugly to look at too

   public void FSL_Odd( double dt ) {

      for( int k = 0; k < odd.size(); k++) {

         Node2D n = (Node2D) odd.elementAt(k);

/* the method we use has four modes depending what mirroring scheme we need to apply
      e.g., mode 1: up and left nodes are zero flux.
 */

         switch ( zeroFluxCorner (n) ) {

            case 1: 
            { 
               // The neighbour opposite each zero-flux side is pointed at that zero-flux node, so
               // both sides of the stencil read the same value and the gradient across it is zero.
               // The links are changed permanently, not just for this step, and zeroFluxCorner
               // sees the rewired links on the next call.
               n.setRight ( n.left );
               
               n.setDown ( n.up );
    
               break;

            }
            case 2: 
            { 
               n.setLeft ( n.right );
               
               n.setDown ( n.up );
    
               break;

            }
            case 3: 
            { 
               n.setRight ( n.left );
               
               n.setUp ( n.down );
    
               break;

            }
            case 4: 
            { 
               n.setLeft ( n.right );
               
               n.setUp ( n.down );
    
               break;

            }

            default: { break; }

         }

         if ( !ternary ) { 
   
            n.newC1 = n.c1 + d11*dt*( ( n.left.c1 - 2*(n.c1) + n.right.c1 ) / (dx*dx) + ( n.up.c1 - 2*(n.c1) + n.down.c1 )/(dy*dy) );
            
            n.newC2 = initial_c2*( 100 - n.newC1 )/(100 - initial_c1); 
           
         }

         if ( ternary ) {

            double d2c1dx2 = (n.left.c1 - 2*(n.c1) + n.right.c1),
                   d2c2dx2 = (n.left.c2 - 2*(n.c2) + n.right.c2),
                   d2c1dy2 = (n.up.c1 - 2*(n.c1) + n.down.c1),
                   d2c2dy2 = (n.up.c2 - 2*(n.c2) + n.down.c2),
                   dxSquared = dx*dx,
                   dySquared = dy*dy;

            n.newC1 = n.c1 + dt*( d11*( d2c1dx2/dxSquared + d2c1dy2/dySquared) + d12*( d2c2dx2/dxSquared + d2c2dy2/dySquared) );

            n.newC2 = n.c2 + dt*( d22*( d2c2dx2/dxSquared + d2c2dy2/dySquared) + d21*( d2c1dx2/dxSquared + d2c1dy2/dySquared) );

         }        
      }
   }

// ------------------------------------------------------------------

// method to determine weirdod boundary node corners
   
   public int zeroFluxCorner( Node2D n) {

      int result = 0;

      // Later matches overwrite earlier ones, so when more than two neighbours are zero-flux the
      // highest matching mode wins. A result of 0 means no rewiring.
      if ( ( n.up.isZeroFlux ) && ( n.left.isZeroFlux ) ) { result = 1; }
      if ( ( n.up.isZeroFlux ) && ( n.right.isZeroFlux ) ) { result = 2; }
      if ( ( n.down.isZeroFlux ) && ( n.left.isZeroFlux ) ) { result = 3; }
      if ( ( n.down.isZeroFlux ) && ( n.right.isZeroFlux ) ) { result = 4; }

      return ( result );
   }
// ---------------------------------------------------------------------
// method to update bulk, zero-flux and odd nodes

   public void updateBulkNodes() {

      for (int k = 0; k < bulk.size(); k++) {

         Node2D n = (Node2D) bulk.elementAt(k);

         n.c1 = n.newC1;
         n.c2 = n.newC2;
         
      }  

      if ( !zeroFlux.isEmpty() ) {

         for (int k = 0; k < zeroFlux.size(); k++) {

            Node2D n = (Node2D) zeroFlux.elementAt(k);

            n.c1 = n.newC1;
            n.c2 = n.newC2;
         
         } 

      }

      if ( !odd.isEmpty() ) {

         for (int k = 0; k < odd.size(); k++) {

            Node2D n = (Node2D) odd.elementAt(k);

            n.c1 = n.newC1;
            n.c2 = n.newC2;
         
         }

      }
   }

// ---------------------------------------------------------------------
// method update edge nodes

   public void updateEdgeNodes() {

      for (int k = 0; k < edge.size(); k++) {

         Node2D n = (Node2D) edge.elementAt(k);

         n.c1 = n.newC1;
         n.c2 = n.newC2;
         
      }
   }
//---------------------------------------------------------------------------
/*
   Services required for user interface methods:
   (a) Stitching y-edges
   (b) Stitching x-edges
   (c) Finding nodes from a specified line
*/

// method to stitch x-edges

   public void stitchX( Node2D n) {   

      // takes the last node added to the allNodes vector and makes this 
      // the left reference node for n

      Node2D leftStitch = (Node2D) allNodes.elementAt( allNodes.size()-1 ); // the node added just before n

      // Relies on nodes being appended row by row, left to right. It must be called before n
      // itself joins allNodes, so that the last element is its left neighbour.
      n.setLeft( leftStitch );
   
      leftStitch.setRight( n );

   }

// method to stitch y-edges

   public void stitchY ( Node2D n ) {

      // takes the node one row back in the allNodes vector and makes this
      // the up reference node for n

      Node2D upStitch = (Node2D) allNodes.elementAt( allNodes.size()-xNodes ); // xNodes back

      // xNodes back from the end is the same column one row earlier. For example, with xNodes = 5
      // and seven nodes stored, the eighth node links to index 2. At least xNodes nodes must
      // already be stored.
      n.setUp( upStitch );
   
      upStitch.setDown( n );

   }

   public void stitchXY( Node2D n ) {

      stitchX(n);

      stitchY(n);

   }

/* method to get a line profile of all nodes along the specified line
*/

   public Node2D[] lineProfile( double startX, double startY, double endX, double endY, int length ) {
  
      Node2D[] result = new Node2D[length];

      double x = startX, y = startY;

      // length must be at least 2, because a length of 1 makes each step a division by zero.
      double deltaX = (endX - startX)/(length-1), deltaY = (endY - startY)/(length-1), increment = 0;

      double delta = Math.pow(  deltaX*deltaX + deltaY*deltaY, 0.5 );

      for ( int k = 0; k < length; k++) {

         result[k] = getPoint( x, y);   // sorts the requested point and interpolates the result

         // The returned nodes carry distance along the line in x, not a coordinate. From (0,0) to
         // (3,4) with length 6, the steps are 0.6 and 0.8, so x runs 0, 1, ... 5.
         result[k].x = increment;

         x += deltaX;

         y += deltaY;

         increment += delta;

      }

      return (result);

   }      

 // method to extract interpolated value of point x,y
// ... this could take a long time

   public Node2D getPoint( double x, double y ) {

      Node2D result;

      boolean found = false;

      int k = -1;
      Node2D n;
      do {

         ++k;

         n = (Node2D) allNodes.elementAt(k);

         // Looks for the node at the lower left of the cell that holds the point. The node may lie
         // on the point's x or exactly one dy below it, so a point on a grid line falls in exactly
         // one cell. allNodes must not be empty.
         if (   (n.x <= x) & (n.x > (x-dx)) & (n.y < y) & (n.y >= (y-dy))   ){

            found = true;

         }

      } while (     (!found) & (k < allNodes.size()-1 )          );

// a missing neighbour reference gives a zero-valued result

      try { 

         if ( found ) {

            // r, u, s and t walk the cell's corners through neighbour links. A missing link throws
            // NullPointerException, which is caught below.
            Node2D r = n, u, s, t;    // r is coordinate 1,1

            u = n.up;  // coordinate ref node 1,2

            s = u.right; // coordinate 2,2

            t = s.down; // coordinate 2,1

      // get value of point at intersection of 1 x Y and 2 x Y

            double c1new = r.c1 + (x - r.x)*(t.c1 - r.c1)/(t.x - r.x),
                   c2new = r.c2 + (x - r.x)*(t.c2 - r.c2)/(t.x - r.x);

            Node2D A = new Node2D( x, r.y, c1new, c2new );

      // repeat for u and s

            c1new = u.c1 + (x - u.x)*(s.c1 - u.c1)/(s.x - u.x);

            c2new = u.c2 + (x - u.x)*(s.c2 - u.c2)/(s.x - u.x);

            Node2D B = new Node2D( x, u.y, c1new, c2new );

      // now for top and bottom

            c1new = r.c1 + (y - r.y)*(u.c1 - r.c1)/(u.y - r.y);

            c2new = r.c2 + (y - r.y)*(u.c2 - r.c2)/(u.y - r.y);

            Node2D C = new Node2D( r.x, y, c1new, c2new );

            c1new = t.c1 + (y - t.y)*(s.c1 - t.c1)/(s.y - t.y);

            c2new = t.c2 + (y - t.y)*(s.c2 - t.c2)/(s.y - t.y);

            Node2D D = new Node2D( t.x, y, c1new, c2new );

      //-------------------------------------------------
/* now we do line-interpolation in x between C and D */
 
            c1new = C.c1 + (x - C.x)*(D.c1 - C.c1)/(D.x - C.x);

            c2new = C.c2 + (x - C.x)*(D.c2 - C.c2)/(D.x - C.x);

            Node2D E = new Node2D( x, C.y, c1new, c2new );

            // now y between A and B

            c1new = A.c1 + (y - A.y)*(B.c1 - A.c1)/(B.y - A.y);

            c2new = A.c2 + (y - A.y)*(B.c2 - A.c2)/(B.y - A.y);

            Node2D F = new Node2D( A.x, y, c1new, c2new );

            // The result averages the x-then-y and y-then-x interpolations.
            c1new = (E.c1 + F.c1)/2;

            c2new = (E.c2 + F.c2)/2;

            result = new Node2D( x, y, c1new, c2new);

         } else {

         result =  new Node2D(x, y, 0.0, 0.0);
      }

      } catch ( NullPointerException e ){

         result =  new Node2D(x, y, 0.0, 0.0);
      }

      return ( result );

   }

// -------------------------------------------------------------------------------
// methods to access data members and nodes

   public Node2D getZeroFluxNode(int k) {
      
      // An empty list yields a new all-zero node. On a non-empty list an out-of-range k still
      // throws.
      Node2D result = new Node2D(0,0,0,0);

      if ( !zeroFlux.isEmpty() ) {

         result = (Node2D) zeroFlux.elementAt(k);

      }

      return ( result );
   }

   public Node2D getBulkNode(int k) {
      
      Node2D result = new Node2D(0,0,0,0);

      if ( !bulk.isEmpty() ) {

         result = (Node2D) bulk.elementAt(k);

      }

      return ( result );
   }

   public Node2D getEdgeNode(int k) {
      
      Node2D result = new Node2D(0,0,0,0);

      if ( !edge.isEmpty() ) {

         result = (Node2D) edge.elementAt(k);

      }

      return ( result );
   }

   public Node2D getOddNode(int k) {
      
      Node2D result = new Node2D(0,0,0,0);

      if ( !odd.isEmpty() ) {

         result = (Node2D) odd.elementAt(k);

      }

      return ( result );
   }

   public double getDx() {
      return dx;
   }

   public double getDy() {
      return dy;
   }

   public int getXNodes() {
      return xNodes;
   }

   public int getYNodes() {
      return yNodes;
   }

   public double getPreferredDT() {
      return ( preferredDT );
   }   

   public Vector getNodes() {
      // Returns the live vector, so changes made through it affect this grid.
      return ( allNodes );
   }

}

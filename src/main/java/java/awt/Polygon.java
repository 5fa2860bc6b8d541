/*
 * Stores polygon vertices in parallel x and y arrays, of which only the first npoints entries
 * count. getBounds recomputes the bounding box on every call into one Rectangle kept in bounds, so
 * the same object is returned each time. contains first rejects points outside that box or
 * polygons with fewer than three vertices, then applies the even-odd rule by counting crossings of
 * a rightward ray.
 */
package java.awt;

import java.io.Serializable;

public class Polygon implements Shape, Serializable {
    static final long serialVersionUID = -6460061437900069969L;
    public int npoints;
    public int[] xpoints;
    public int[] ypoints;
    protected Rectangle bounds;

    public Polygon() {
        // Starts with spare capacity of 4 but zero points.
        xpoints = new int[4];
        ypoints = new int[4];
    }

    public Polygon (int[] xpoints, int[] ypoints, int npoints) {
	    // Only the first npoints entries are copied, so later changes to the caller's arrays do
	    // not affect this polygon.
	    if (npoints > xpoints.length || npoints > ypoints.length)
          throw new IndexOutOfBoundsException();
	    this.xpoints = new int[npoints];
	    System.arraycopy(xpoints, 0, this.xpoints, 0, npoints);
	    this.ypoints = new int[npoints];
	    System.arraycopy(ypoints, 0, this.ypoints, 0, npoints);
	    this.npoints = npoints;
    }

    public void addPoint(int x, int y) {
	    // Arrays grow by exactly one per call: from the empty constructor, lengths 4 go to 1, then
	    // 2, and so on.
	    int[] newXpts = new int[npoints+1];
	    System.arraycopy(xpoints, 0, newXpts, 0, npoints);
	    xpoints = newXpts;
	    xpoints[npoints] = x;

	    int[] newYpts = new int[npoints+1];
	    System.arraycopy(ypoints, 0, newYpts, 0, npoints);
	    ypoints = newYpts;
	    ypoints[npoints] = y;
	    npoints++;
    }

    public void translate(int dx, int dy) {
        // Points move in place; bounds need no reset because getBounds recomputes them.
        for (int i=0; i<npoints; i++) {
    	    ypoints[i]+=dy;
    	    xpoints[i]+=dx;
    	}
    }

    public Rectangle getBounds() {
	    if (bounds==null) bounds = new Rectangle();
	    // Zero points give an empty box at the origin, one point gives an empty box at that point.
	    if (npoints == 0) bounds.setBounds(0,0,0,0);
	    else if (npoints == 1) bounds.setBounds(xpoints[0],ypoints[0],0,0);
	    else {
	      // Seeded from the first two points, then widened by each later point: (0,0),(4,1),(2,5)
	      // gives 0,0,4,1, then adding (2,5) makes it 0,0,4,5.
	      int minX = Math.min(xpoints[0],xpoints[1]);
	      int minY = Math.min(ypoints[0],ypoints[1]);
	      int maxX = Math.max(xpoints[0],xpoints[1]);
	      int maxY = Math.max(ypoints[0],ypoints[1]);
	      bounds.setBounds(minX,minY,maxX-minX,maxY-minY);
	      for (int i = 2; i < npoints; i++)
		        bounds.add(xpoints[i],ypoints[i]);
	    }
	    return bounds;
    }

    public boolean contains(Point p) {
	    return contains(p.x, p.y);
    }

    public boolean contains(int x, int y) {
        // With fewer than three points there is no area, so nothing is inside.
        if (npoints < 3 || !getBounds().contains(x, y)) return false;
        // Even-odd rule:
        // Add a horizontal ray going right and count all crossings
        // with the edges of the polygon.
        
        int hits = 0;
        // Starting the previous point at the last vertex makes the first edge the closing edge.
        int lastx = xpoints[npoints - 1];
        int lasty = ypoints[npoints - 1];
        int curx, cury;

        // Walk the edges of the polygon; the previous point advances even for skipped edges
        for (int i = 0; i < npoints; i++, lastx = curx, lasty = cury) {
            int leftx;
            curx = xpoints[i];
            if ((cury = ypoints[i]) == lasty) continue; // Horizontal edges never cross the ray
            // If x is at or right of the edge's right end, the rightward ray cannot cross it;
            // leftx keeps the edge's left end.
            if (curx >= lastx) {
                if (x >= curx) continue;
                leftx = lastx;
            } else {
                if (x >= lastx) continue;
                leftx = curx;
            }
            // The edge's y range is half-open, lower end included and upper excluded, so a vertex
            // shared by two edges counts once.
            if (cury < lasty) {
                if (y < cury || y >= lasty) continue;
                // Square (0,0),(4,0),(4,4),(0,4) with point (2,2): the left edge is skipped since
                // 2 is right of it, both horizontals are skipped, and the right edge spans y and
                // lies wholly right of 2, so hits is 1, odd, and the point is inside.
                if (x < leftx) { hits++; continue; }
                // Offsets from the lower endpoint are compared with the edge's x offset at this y
                // to see whether the crossing lies right of the point.
                double dx = x - curx;
                double dy = y - cury;
                // The divisor is never zero here, because horizontal edges have been skipped.
                if (dx < dy * (lastx - curx) / (lasty - cury)) {
                    hits++;
                }
            } else {
                if (y < lasty || y >= cury) continue;
                if (x < leftx) { hits++; continue; }
                double dx = x - lastx;
                double dy = y - lasty;
                if (dx < dy * (lastx - curx) / (lasty - cury)) {
                    hits++;
                }
            }
        }

        // So the algorithm says if we get an odd number then we are inside the polygon
        return (hits & 1) == 1;
    }
    /**
     * Older names kept as plain forwards to contains and getBounds.
     */
    public boolean inside(int x,  int y) { return contains(x, y); }
    public Rectangle getBoundingBox() { return getBounds(); }
}

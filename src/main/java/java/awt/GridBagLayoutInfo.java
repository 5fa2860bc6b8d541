/*
 * Holds a grid's per-column and per-row data: minimum component sizes and weights, each kept in
 * arrays sized by the grid's width in columns and height in rows, plus an x and y origin.
 */
package java.awt;

import java.io.Serializable;

class GridBagLayoutInfo implements Serializable {
    int x;
    int y;
    int width;
    int height;
    int[] minCompWidth;
    int[] minCompHeight;
    double[] weightX;
    double[] weightY;
    
    GridBagLayoutInfo () {
	this(0, 0);
    }
    
    /**
     * The width sizes both column arrays and the height both row arrays. The no-argument form
     * gives empty arrays.
     */
    GridBagLayoutInfo (int width, int height) {
	this.width = width;
	this.height = height;
	
	minCompWidth = new int[width];
	minCompHeight = new int[height];
	
	weightX = new double[width];
	weightY = new double[height];
    }
    
    public String toString () {
	return new StringBuffer().append("GridBagLayoutInfo").append("[")
		.append("width=").append(width).append(",")
		.append("height=").append(height).append(",")
		.append("x=").append(x).append(",")
		.append("y=").append(y).append("]").toString();
    }
}

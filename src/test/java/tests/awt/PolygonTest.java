/*
 * Checks java.awt.Polygon containment, bounds and translation with plain assertions and no screen.
 */
package tests.awt;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import org.junit.Test;

/** Polygon.contains by the even-odd rule, its bounds, and translate. */
public class PolygonTest {
	@Test
	public void containsBoundsAndTranslate() {
		// Triangle (0,0), (20,5), (5,20); (15,15) lies beyond the edge x + y = 25, since 15 + 15 =
		// 30.
		Polygon p = new Polygon(new int[] { 0, 20, 5 }, new int[] { 0, 5, 20 }, 3);
		assertTrue(p.contains(2, 5));
		assertTrue(p.contains(new Point(10, 5)));
		assertFalse(p.contains(15, 15));
		assertEquals(new Rectangle(0, 0, 20, 20), p.getBounds());
		// Translate shifts the vertices and the bounds origin by (10, 100), while the 20 by 20
		// size stays unchanged.
		p.translate(10, 100);
		assertTrue(p.contains(12, 105));
		assertFalse(p.contains(2, 5));
		assertEquals(new Rectangle(10, 100, 20, 20), p.getBounds());
	}

	@Test
	public void edgesConcavityAndSelfCrossing() {
		Polygon square = new Polygon();
		square.addPoint(0, 0);
		square.addPoint(10, 0);
		square.addPoint(10, 10);
		square.addPoint(0, 10);
		// Points on the left or top edge count as inside, and those on the right or bottom edge as
		// outside.
		assertTrue("left and top edges are in", square.contains(0, 0));
		assertFalse("right edge is out", square.contains(10, 5));
		assertFalse("bottom edge is out", square.contains(5, 10));

		// A U shape whose notch spans x 10 to 20 from y 10 down to 30, so (15, 20) is in the
		// notch.
		Polygon u = new Polygon(new int[] { 0, 30, 30, 20, 20, 10, 10, 0 }, new int[] { 0, 0, 30, 30, 10, 10, 30, 30 }, 8);
		assertTrue(u.contains(5, 20));
		assertFalse("the notch", u.contains(15, 20));

		// A star drawn with crossing edges; under the even-odd rule, its central pentagon is
		// crossed twice and is outside.
		Polygon star = new Polygon(new int[] { 50, 79, 2, 98, 21 }, new int[] { 0, 91, 35, 35, 91 }, 5);
		assertTrue(star.contains(50, 10));
		assertFalse("the centre is crossed twice", star.contains(50, 50));

		// Two points enclose no area, so nothing is contained.
		assertFalse(new Polygon(new int[] { 0, 10 }, new int[] { 0, 10 }, 2).contains(5, 5));
	}
}

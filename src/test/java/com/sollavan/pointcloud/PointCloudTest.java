/*
 * Tests PointCloud on clouds built by fitted, which sets the mode before fitting. It checks the
 * sign of project, segment and box tests in each mode, how both walks start over at the end, and
 * whether copies are independent. Inputs mirrored by rising let one checkMode cover modes one to
 * four.
 */
package com.sollavan.pointcloud;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class PointCloudTest {

  static PointCloud fitted(int mode, double[] xs, double[] ys) {
    PointCloud cloud = new PointCloud();
    cloud.setMode(mode);
    // Every fixture must fit, and a false result fails the calling test here.
    assertTrue(cloud.fit(xs.length, xs, ys));
    return cloud;
  }

  static PointCloud zigzag() {
    // These ys rise and fall, so this cloud is fitted in mode 0.
    return fitted(0, new double[] {0,1,2,3,4}, new double[] {0,1,0,1,0.5});
  }

  @Test
  public void fitGivesANormalWithOppositeSidesOfOppositeSign() {
    PointCloud cloud = fitted(0, new double[] {0,1,2,3}, new double[] {0,1.2,1.8,3});
    // (0,3) lies above and (3,0) below points near y = x, so the product is negative.
    assertTrue(cloud.project(0,3)*cloud.project(3,0) < 0);
    // Three points with equal y are expected not to fit.
    assertFalse(new PointCloud().fit(3, new double[] {0,1,2}, new double[] {2,2,2}));
    // A second fit starts afresh: the first points leave neither bounds nor sums behind.
    assertTrue(cloud.fit(4, new double[] {10,11,12,13}, new double[] {10,11,12,13.5}));
    assertTrue(cloud.project(10,13) > 0);
    // A box beside the first points must no longer overlap once the cloud is refitted far away.
    assertFalse(cloud.overlapsBox(1,1, 2,2));
  }

  @Test
  public void modeZeroScansEveryEdge() {
    PointCloud cloud = zigzag();
    // The line x = 2.5 crosses edge (2,0)-(3,1) at y = 0.5.
    assertTrue(cloud.intersectsSegment(2.5,-1, 2.5,2));
    // Over x 0.5 to 0.6, edge (0,0)-(1,1) runs at y 0.5 to 0.6, below this segment.
    assertFalse(cloud.intersectsSegment(0.5,0.6, 0.6,0.8));
  }

  // A rising polyline mirrored by (sx, sy).
  static PointCloud rising(int mode, double sx, double sy) {
    double[] bx = {0,1,2,3,4,5,6};
    double[] by = {0,1,3,4,6,7,9};
    double[] xs = new double[7];
    double[] ys = new double[7];
    for (int i=0;i<7;i++) {
      // A factor of -1 reverses x or y, so the points rise or fall to suit the mode under test.
      xs[i] = sx*bx[i];
      ys[i] = sy*by[i];
    }
    return fitted(mode, xs, ys);
  }

  // The crossing lies on a late edge; the miss sits inside the band just above edge 4, so the
  // narrowed range alone decides.
  static void checkMode(int mode, double sx, double sy) {
    PointCloud cloud = rising(mode, sx, sy);
    // Unscaled, x = 5.5 meets edge (5,7)-(6,9) at y = 8, which lies inside 6 to 10.
    assertTrue(cloud.intersectsSegment(sx*5.5,sy*6, sx*5.5,sy*10));
    assertTrue(cloud.overlapsBox(sx*4.5,sy*6.6, sx*4.6,sy*6.8));
    // Unscaled, edge (4,6)-(5,7) runs at y 6.5 to 6.6 there, just below the segment's 6.6 to 6.8.
    assertFalse(cloud.intersectsSegment(sx*4.5,sy*6.6, sx*4.6,sy*6.8));
  }

  @Test
  public void modeOneXAndYRising() {
    checkMode(1, 1, 1);
  }

  @Test
  public void modeTwoXRisingYFalling() {
    checkMode(2, 1, -1);
  }

  @Test
  public void modeThreeBothFalling() {
    checkMode(3, -1, -1);
  }

  @Test
  public void modeFourXFallingYRising() {
    checkMode(4, -1, 1);
  }

  @Test
  public void segmentsIntersectCrossingAndParallel() {
    PointCloud cloud = new PointCloud();
    // The square's diagonals cross at (1,1), while the second pair are parallel lines one unit
    // apart.
    assertTrue(cloud.segmentsIntersect(0,0, 2,2, 0,2, 2,0));
    assertFalse(cloud.segmentsIntersect(0,0, 2,2, 0,1, 2,3));
  }

  @Test
  public void segmentsMeetingAtAnEndCountEitherWay() {
    PointCloud cloud = zigzag();
    assertTrue(cloud.segmentsIntersect(0,0, 1,1, 1,1, 2,0));
    // Reversing the first segment must not change the result at the shared end (1,1).
    assertTrue(cloud.segmentsIntersect(1,1, 0,0, 1,1, 2,0));
    // This segment ends exactly on edge (0,0)-(1,1), at (0.5,0.5).
    assertTrue(cloud.intersectsSegment(0.5,2, 0.5,0.5));
    assertTrue(cloud.intersectsSegment(0.5,0.5, 0.5,2));
  }

  @Test
  public void overlapsBoxStraddlingAndOneSide() {
    PointCloud cloud = rising(0, 1, 1);
    assertTrue(cloud.overlapsBox(3,0, 2,6));
    // Near x 0 to 1 the polyline stays at y 1 or below, far under this box.
    assertFalse(cloud.overlapsBox(0,8, 1,9));
  }

  @Test
  public void advanceGivesEachPointThenStartsAgain() {
    PointCloud cloud = fitted(0, new double[] {0,1,2}, new double[] {0,2,1});
    for (int i=0;i<3;i++) {
      assertTrue(cloud.advance());
      // Because xs are 0, 1 and 2, pointX equals the point's index.
      assertEquals(i, cloud.pointX);
    }
    // After the last point one call returns false, and the next call starts again at the first
    // point.
    assertFalse(cloud.advance());
    assertTrue(cloud.advance());
    assertEquals(0, cloud.pointX);
  }

  @Test
  public void advancePairGivesEachPairThenStartsAgain() {
    PointCloud cloud = fitted(0, new double[] {0,1,2}, new double[] {0,2,1});
    for (int i=0;i<2;i++) {
      assertTrue(cloud.advancePair());
      assertEquals(i, cloud.pointX);
      assertEquals(i+1, cloud.nextX);
    }
    // Three points give two pairs, so the third call signals the end and the fourth starts over.
    assertFalse(cloud.advancePair());
    assertTrue(cloud.advancePair());
    assertEquals(0, cloud.pointX);
    assertEquals(1, cloud.nextX);
  }

  @Test
  public void copyAnswersAlikeWithItsOwnArrays() {
    PointCloud cloud = zigzag();
    PointCloud clone = cloud.copy();
    // Changing the original after copying must leave the clone's coordinates unchanged.
    cloud.xs[2] = 9;
    assertEquals(2, clone.xs[2]);
    assertTrue(clone.intersectsSegment(2.5,-1, 2.5,2));
    assertFalse(clone.intersectsSegment(0.5,0.6, 0.6,0.8));
    // project must still agree even though the original's xs changed after the fit.
    assertEquals(cloud.project(3,3), clone.project(3,3));
  }
}

/*
 * Prints the fit result, two segment tests, every edge and a row of eight flags, all from one
 * cloud whose mode is set before fitting.
 */
import com.sollavan.pointcloud.FlagSet;
import com.sollavan.pointcloud.PointCloud;

// A caller's part: fits a rising polyline, tests two segments against it, walks its pairs and
// works a FlagSet.
public class Example {

  public static void main(String[] args) {
    double[] xs = {0,1,2,3,4};
    double[] ys = {0,1,3,4,6};
    PointCloud cloud = new PointCloud();
    // Mode 1 matches points whose x and y both rise, as these do.
    cloud.setMode(1);
    System.out.println("fit: " + cloud.fit(xs.length, xs, ys));
    System.out.println("crossing (2.5,0)-(2.5,6): " + cloud.intersectsSegment(2.5, 0, 2.5, 6));
    System.out.println("beside (0,5)-(1,6): " + cloud.intersectsSegment(0, 5, 1, 6));
    // Five points give four edges, and the loop ends when advancePair returns false.
    while (cloud.advancePair()) {
      System.out.println("edge (" + cloud.pointX + "," + cloud.pointY + ")-(" + cloud.nextX + "," + cloud.nextY + ")");
    }

    FlagSet flags = new FlagSet();
    // The upper end of a range is left out, so this prints 0 1 0 1 0 0 0 0.
    flags.setRange(1, 4);
    flags.clearRange(2, 3);
    StringBuilder line = new StringBuilder("flags:");
    for (int i=0;i<8;i++) {
      line.append(flags.isSet(i) ? " 1" : " 0");
    }
    System.out.println(line);
  }
}

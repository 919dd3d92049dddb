/*
 * Fits a straight line to a 2D point sequence and tests whether a query segment crosses the
 * polyline through those points. fit copies the points and fills the shared state (bounding box,
 * means, centred scatter sums, a unit normal to the fitted line and the widest point distance from
 * it). overlapsBox, project and intersectsSegment read that state, so fit must run first.
 * intersectsSegment rejects by box and by band around the line, may narrow the index range by
 * mode, then checks polyline segments with segmentsIntersect. advance and advancePair walk the
 * stored points through one shared cursor.
 */
package com.sollavan.pointcloud;

public class PointCloud {

  private Listener listener;
  int mode = 0;

  /**
   * Sentinels, so the first real coordinate replaces them in fit.
   */
  double minX = 1e30d;
  double maxX = -1e30d;
  double minY = 1e30d;
  double maxY = -1e30d;

  double[] xs;
  double[] ys;

  public double pointX;
  public double pointY;
  public double nextX;
  public double nextY;

  /**
   * After fit these are centred sums: sxx is the sum of (x-meanX)^2, sxy and syy likewise.
   */
  double sxx = 0.0d;
  double sxy = 0.0d;
  double syy = 0.0d;

  double meanX = 0.0d;
  double meanY = 0.0d;

  /**
   * Unit normal of the fitted line, which makes project a signed perpendicular distance.
   */
  double dirX;
  double dirY;

  double maxResidual = 0.0d;
  double extentProduct = 0.0d;

  int size = 0;
  /**
   * Read position shared by advance and advancePair; rewind resets it, and either method resets it
   * to 0 once the points run out.
   */
  int cursor = 0;

  public PointCloud() {}

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void rewind() {
    cursor = 0;
  }

  /**
   * Copies fit results and the first size points; cursor and listener are not copied, so the clone
   * starts at cursor 0 with no listener.
   */
  public PointCloud copy() {
    PointCloud clone = new PointCloud();
    clone.size = size;
    clone.minX = minX;
    clone.maxX = maxX;
    clone.minY = minY;
    clone.maxY = maxY;
    clone.sxx = sxx;
    clone.sxy = sxy;
    clone.syy = syy;
    clone.meanX = meanX;
    clone.meanY = meanY;
    clone.dirX = dirX;
    clone.dirY = dirY;
    clone.maxResidual = maxResidual;
    clone.xs = new double[size];
    clone.ys = new double[size];
    System.arraycopy(xs, 0, clone.xs, 0, size);
    System.arraycopy(ys, 0, clone.ys, 0, size);
    clone.mode = mode;
    return clone;
  }

  public boolean fit(int size, double[] xs, double[] ys) {
    this.size = size;
    this.xs = new double[size];
    this.ys = new double[size];
    System.arraycopy(xs, 0, this.xs, 0, size);
    System.arraycopy(ys, 0, this.ys, 0, size);
    minX = minY = 1e30d;
    maxX = maxY = -1e30d;
    meanX = meanY = sxx = sxy = syy = maxResidual = 0.0d;
    for (int i=0;i<this.size;i++) {
      if (this.xs[i] < minX) minX = this.xs[i];
      if (this.xs[i] > maxX) maxX = this.xs[i];
      if (this.ys[i] < minY) minY = this.ys[i];
      if (this.ys[i] > maxY) maxY = this.ys[i];
      meanX += this.xs[i];
      meanY += this.ys[i];
      sxx += (this.xs[i]*this.xs[i]);
      sxy += (this.xs[i]*this.ys[i]);
      syy += (this.ys[i]*this.ys[i]);
    }
    meanX /= this.size;
    meanY /= this.size;
    // sum(x^2) - n*mean^2 equals sum((x-mean)^2), turning the raw sums into centred ones.
    sxx -= this.size*meanX*meanX;
    sxy -= this.size*meanX*meanY;
    syy -= this.size*meanY*meanY;

    // find orientation (vector direction), using the eigenvalue of the scatter matrix with the larger magnitude:

    double discriminant = Math.sqrt(((sxx+syy)*(sxx+syy))-4*((sxx*syy)-(sxy*sxy)));
    // Eigenvalues of the matrix [[sxx,sxy],[sxy,syy]], from its trace and determinant.
    double lambda1 = (sxx+syy+discriminant)/2.0d;
    double lambda2 = (sxx+syy-discriminant)/2.0d;

    double lambda = lambda1;
    if (Math.abs(lambda2) > Math.abs(lambda1)) lambda = lambda2;

    // The eigenvector for lambda is (sxy, lambda-sxx), so (sxx-lambda, sxy) is perpendicular to
    // it: dir is the line's normal. Example: points (0,0),(1,1),(2,2) give sxx=sxy=syy=2,
    // eigenvalues 4 and 0, dir (-2,2)/sqrt8, normal to y=x, and all residuals 0.
    dirX = sxx-lambda;
    dirY = sxy;

    double mag = Math.sqrt((dirX*dirX)+(dirY*dirY));
    // Zero when sxy is 0 and sxx equals the chosen eigenvalue; fit then returns false with dir not
    // normalised.
    if (mag == 0.0d) return false;
    dirX /= mag;
    dirY /= mag;
    extentProduct = (maxX-minX)*(maxY-minY);
    // Points sharing one x or one y give a flat box, and fit returns false before maxResidual is
    // computed, leaving it 0.
    if (extentProduct == 0.0d) return false;

    // largest distance of any point from the fitted line:
    for(int i=0;i<this.xs.length;i++) {
      double residual = Math.abs(project(this.xs[i],this.ys[i]));
      if (residual > maxResidual) maxResidual = residual;
    }
    return true;
  }

  public boolean intersectsSegment(double x1, double y1, double x2, double y2) {

    double segMinX = Math.min(x1,x2);
    if (segMinX > maxX) return(false);
    double segMaxX = Math.max(x1,x2);
    if (segMaxX < minX) return(false);
    double segMinY = Math.min(y1,y2);
    if (segMinY > maxY) return(false);
    double segMaxY = Math.max(y1,y2);
    if (segMaxY < minY) return(false);
    // Requires the query segment to cross the fitted line or come within maxResidual of it.
    if (!overlapsBox(x1, y1, x2, y2)) return(false);

    int lowerBound = 0;

    // narrow the range of polyline segments to test, depending on the mode:
    int upperBound = size-1;
    // Modes 1 to 4 apply only above three points and search as if the points run monotonically:
    // mode 1 x and y rising, mode 2 x rising and y falling, mode 3 both falling, mode 4 x falling
    // and y rising. Any other mode tests every segment.
    if (size > 3) {
      if (mode == 1) {
        // The lower search starts at the middle and falls back to 0 when the query starts before
        // it; with size 10 it starts at 5 and resets if xs[6] is past segMinX.
        lowerBound = size/2;
        if (xs[lowerBound+1] > segMinX) lowerBound = 0;
        while (lowerBound < size-1 && xs[lowerBound+1] < segMinX) {
          lowerBound++;
        }
        if (upperBound > 1 && ys[lowerBound] > segMaxY) return false;
        // The upper search starts midway between lowerBound and the last index, falling back to
        // size-1 when the query reaches beyond it.
        upperBound = (size-1+lowerBound)/2;
        if (xs[upperBound-1] < segMaxX) upperBound = size-1;
        while (upperBound > 1 && xs[upperBound-1] > segMaxX){
          upperBound--;
        }
        while (lowerBound < size-1 && ys[lowerBound+1] < segMinY) lowerBound++;
        while (upperBound > 1 && ys[upperBound-1] > segMaxY) upperBound--;
        // An empty window means no polyline segment can meet the query.
        if (upperBound < lowerBound) return false;
      }
      if (mode == 2) {
        lowerBound = size/2;
        if (xs[lowerBound+1] > segMinX) lowerBound = 0;
        while (lowerBound < size-1 && xs[lowerBound+1] < segMinX) lowerBound++;
        if (ys[lowerBound] < segMinY) return false;
        upperBound = (size-1+lowerBound)/2;
        if (xs[upperBound-1] < segMaxX) upperBound = size-1;
        while (upperBound > 1 && xs[upperBound-1] > segMaxX) upperBound--;
        while (lowerBound < size-1 && ys[lowerBound+1] > segMaxY) lowerBound++;
        while (upperBound > 1 && ys[upperBound-1] < segMinY) upperBound--;
        if (upperBound < lowerBound) return false;
      }
      if (mode == 3) {
        lowerBound = size/2;
        if (xs[lowerBound+1] < segMaxX) lowerBound = 0;
        while (lowerBound < size-1 && xs[lowerBound+1] > segMaxX) lowerBound++;
        if (ys[lowerBound] < segMinY) return false;
        upperBound = (size-1+lowerBound)/2;
        if (xs[upperBound-1] > segMinX) upperBound = size-1;
        while (upperBound > 1 && xs[upperBound-1] < segMinX) upperBound--;
        while (lowerBound < size-1 && ys[lowerBound+1] > segMaxY) lowerBound++;
        while (upperBound > 1 && ys[upperBound-1] < segMinY) upperBound--;
        if (upperBound < lowerBound) return false;
      }
      if (mode == 4) {
        lowerBound = size/2;
        if (xs[lowerBound+1] < segMaxX) lowerBound = 0;
        while (lowerBound < size-1 && xs[lowerBound+1] > segMaxX) lowerBound++;
        if (ys[lowerBound] > segMaxY) return false;
        upperBound = (size-1+lowerBound)/2;
        if (xs[upperBound-1] > segMinX) upperBound = size-1;
        while (upperBound > 1 && xs[upperBound-1] < segMinX) upperBound--;
        while (lowerBound < size-1 && ys[lowerBound+1] < segMinY) lowerBound++;
        while (upperBound > 1 && ys[upperBound-1] > segMaxY) upperBound--;
        if (upperBound < lowerBound) return false;
      }
    }
    // Segment s joins points s and s+1, so points lowerBound through upperBound are covered.
    for (int s=lowerBound;s<upperBound;s++) {
      if (segmentsIntersect(x1, y1, x2, y2, xs[s], ys[s], xs[s+1], ys[s+1])) return(true);
    }
    return(false);
  }

  /**
   * Solves p0 + t*(p1-p0) = p2 + s*(p3-p2) and needs s and t both in [0,1], endpoints included.
   * Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom -8 and s = t = 0.5, so true.
   */
  public boolean segmentsIntersect(double p0x, double p0y, double p1x, double p1y, double p2x, double p2y, double p3x, double p3y) {
    double s1x; double s1y; double s2x; double s2y;
    s1x = p1x-p0x; s1y = p1y-p0y;
    s2x = p3x-p2x; s2y = p3y-p2y;
    double ix = p0x-p2x; double iy = p0y-p2y;
    double denom = (-s2x*s1y)+(s1x*s2y);
    // Parallel, collinear or zero-length segments make denom near zero and count as not
    // intersecting.
    if (Math.abs(denom) < 0.00000001d) return false;
    double s = (1/denom)*((-s1y*ix)+(s1x*iy));
    if ((s < 0) || (s > 1)) return false;
    double t = (1/denom)*((s2x*iy)-(s2y*ix));
    if (!(t < 0) && !(t > 1)) return true;
    return false;
  }

  public boolean overlapsBox(double x1, double y1, double x2, double y2) {
    if (Math.max(x1, x2) < minX) return false;
    if (Math.min(x1, x2) > maxX) return false;
    if (Math.max(y1, y2) < minY) return false;
    if (Math.min(y1, y2) > maxY) return false;
    double projection1 = project(x1, y1);
    double projection2 = project(x2, y2);
    // Opposite signs put the endpoints on opposite sides of the fitted line.
    if ((projection1*projection2) < 0.0d) return true;
    // An endpoint nearer the line than the farthest fitted point lies inside the band.
    if (Math.abs(projection1) < maxResidual) return true;
    if (Math.abs(projection2) < maxResidual) return true;
    return false;
  }

  /**
   * Signed distance of (x,y) from the fitted line through the mean, positive on the side dir
   * points to.
   */
  public double project(double x, double y) {
    double dx = x-meanX;
    double dy = y-meanY;
    return((dirX*dx)+(dirY*dy));
  }

  /**
   * After the last point it rewinds and returns false, so the next call starts over.
   */
  public boolean advance() {
    if (cursor < xs.length) {
      pointX = xs[cursor];
      pointY = ys[cursor];
      cursor++;
      return true;
    }
    cursor = 0;
    return false;
  }

  /**
   * Yields consecutive pairs and needs at least two points; three points give (p0,p1), (p1,p2),
   * then false. It shares cursor with advance, so rewind before switching between them.
   */
  public boolean advancePair() {
    if (cursor == 0) {
      pointX = xs[0]; pointY = ys[0];
      nextX = xs[1]; nextY = ys[1];
      cursor = 2;
      return true;
    } else {
      if (cursor < xs.length) {
        pointX = nextX; pointY = nextY;
        nextX = xs[cursor]; nextY = ys[cursor];
        cursor++;
        return true;
      }
      cursor = 0;
      return false;
    }
  }

  public static void main(String[]args) {}

}

/*
 * Holds eight on/off flags that are set, cleared and read by index or by half-open range [start,
 * end), where end <= start changes nothing; an index outside 0 to 7 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.sollavan.pointcloud;

import java.io.Serializable;

public class FlagSet implements Serializable {

  boolean[] flags = {false,false,false,false,false,false,false,false};
  public FlagSet() {}
  public boolean setRange(int start, int end) {
    for (int i=start;i<end;i++) {
      flags[i] = true;
    }
    return true;
  }
  public boolean setFlag(int i) {
    flags[i] = true;
    return true;
  }
  public boolean isSet(int i) {
    return flags[i];
  }
  public boolean clearRange(int start, int end) {
    for (int i=start;i<end;i++) {
      flags[i] = false;
    }
    return true;
  }
  public void reset() {
    clearRange(0, flags.length);
  }
}

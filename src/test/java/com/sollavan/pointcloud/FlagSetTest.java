/*
 * Checks that a FlagSet range covers the first index up to but not including the second, that it
 * has eight flags, and that reset clears them all.
 */
package com.sollavan.pointcloud;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class FlagSetTest {

  @Test
  public void setClearAndReadByRange() {
    FlagSet set = new FlagSet();
    set.setFlag(0);
    set.setRange(2, 7);
    set.clearRange(3, 5);
    // Index 5 stays set because clearRange(3, 5) stops before it.
    boolean[] expected = {true,false,true,false,false,true,true,false};
    for (int i=0;i<8;i++) assertEquals(expected[i], set.isSet(i), "flag " + i);
    assertThrows(ArrayIndexOutOfBoundsException.class, () -> set.setFlag(8));
  }

  @Test
  public void resetClearsEveryFlag() {
    FlagSet set = new FlagSet();
    set.setRange(0, 8);
    set.reset();
    for (int i=0;i<8;i++) assertFalse(set.isSet(i));
  }
}

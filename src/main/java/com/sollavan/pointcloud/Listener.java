package com.sollavan.pointcloud;

/**
 * Handed in by a caller through PointCloud.setListener; no line of the library calls a member of it.
 */
public interface Listener {}

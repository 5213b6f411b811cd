package com.dorviria.scan.bean;

/**
 * Where a post was made, in degrees.
 */
public class MNLocation {
    public double latitude;
    public double longitude;
}

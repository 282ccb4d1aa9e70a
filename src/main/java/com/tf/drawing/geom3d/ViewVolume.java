/*
 * Holds the six bounds of a camera's viewing box as public floats; the constructor only stores
 * them and checks nothing about their order.
 */
package com.tf.drawing.geom3d;

/**
 * The box of space a camera shows.
 */
public class ViewVolume {

    public float left;
    public float right;
    public float bottom;
    public float top;
    public float near;
    public float far;

    public ViewVolume(float left, float right, float bottom, float top, float near, float far) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.near = near;
        this.far = far;
    }
}

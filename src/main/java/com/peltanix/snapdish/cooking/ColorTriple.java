/*
 * Mutable red, green and blue floats used by FilterSettings. add, subtract and divide change this
 * object in place, while the copy constructor gives an independent one.
 */
package com.peltanix.snapdish.cooking;

public class ColorTriple {

    private float red;
    private float green;
    private float blue;

    public ColorTriple(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public ColorTriple(ColorTriple toClone) {
        red = toClone.getRed();
        green = toClone.getGreen();
        blue = toClone.getBlue();
    }

    public float[] toArray() {
        // Returns a new array on each call, in the red, green, blue order that setFloatVec3
        // uploads as a vec3.
        return new float[]{red, green, blue};
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public void add(ColorTriple other) {
        red += other.red;
        green += other.green;
        blue += other.blue;
    }

    public void subtract(ColorTriple other) {
        red -= other.red;
        green -= other.green;
        blue -= other.blue;
    }

    public void divide(float amount) {
        // Dividing by 0 gives infinities or NaN, following float rules.
        red /= amount;
        green /= amount;
        blue /= amount;
    }
}

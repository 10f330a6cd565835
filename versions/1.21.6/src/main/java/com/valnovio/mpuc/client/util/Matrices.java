/*
 * Thin wrapper giving a JOML 2D matrix stack a three-axis API. z arguments are accepted but
 * ignored, and doubles are narrowed to float. Each push must be matched by a pop.
 */
package com.valnovio.mpuc.client.util;

import org.joml.Matrix3x2fStack;

public class Matrices {
    private final Matrix3x2fStack nativeForm;

    public Matrices(Matrix3x2fStack stack) {
        this.nativeForm = stack;
    }

    public static Matrices wrap(Matrix3x2fStack stack) {
        return new Matrices(stack);
    }

    public void push() {
        nativeForm.pushMatrix();
    }

    public void pop() {
        nativeForm.popMatrix();
    }

    public void translate(double x, double y, double z) {
        nativeForm.translate((float)x, (float)y);
    }

    public void scale(double x, double y, double z) {
        nativeForm.scale((float)x, (float)y);
    }

    public Matrix3x2fStack getNativeForm() {
        return nativeForm;
    }
}

/*
 * Wraps a PoseStack so callers can push, pop, translate and scale through one object, with every
 * call forwarded to that stack; pushPose and popPose are aliases for push and pop.
 */
package com.valnovio.mpuc.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

public class Matrices {
    /**
     * The constructor keeps the caller's stack itself, so changes made here show up in that stack.
     */
    private final PoseStack nativeForm;

    public Matrices(PoseStack stack) {
        this.nativeForm = stack;
    }

    public static Matrices wrap(PoseStack stack) {
        return new Matrices(stack);
    }

    public void push() {
        nativeForm.pushPose();
    }

    public void pop() {
        nativeForm.popPose();
    }

    public void pushPose() {
        push();
    }

    public void popPose() {
        pop();
    }

    public PoseStack.Pose last() {
        return nativeForm.last();
    }

    public void translate(double x, double y, double z) {
        nativeForm.translate(x, y, z);
    }

    public void scale(double x, double y, double z) {
        // The doubles are narrowed to float for the stack's scale call, so any extra precision is
        // lost.
        nativeForm.scale((float) x, (float) y, (float) z);
    }

    public PoseStack getNativeForm() {
        return nativeForm;
    }
}

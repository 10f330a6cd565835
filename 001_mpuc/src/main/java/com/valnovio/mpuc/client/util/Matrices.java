package com.valnovio.mpuc.client.util;

import net.minecraft.class_4587;

public class Matrices {
    private final class_4587 nativeForm;

    public Matrices(class_4587 stack) {
        this.nativeForm = stack;
    }

    /**
     * Each call makes a new wrapper around the same stack reference; nothing is copied.
     */
    public static Matrices wrap(class_4587 stack) {
        return new Matrices(stack);
    }

    public void push() {
        nativeForm.method_22903();
    }

    public void pop() {
        nativeForm.method_22909();
    }

    public void translate(double x, double y, double z) {
        nativeForm.method_22904(x, y, z);
    }

    public void scale(double x, double y, double z) {
        // Scale factors are narrowed to float here, so double precision beyond float is lost.
        nativeForm.method_22905((float) x, (float) y, (float) z);
    }

    public class_4587 getNativeForm() {
        return nativeForm;
    }
}

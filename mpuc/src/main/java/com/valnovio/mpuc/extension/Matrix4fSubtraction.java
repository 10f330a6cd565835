/*
 * Declares an in-place subtraction that takes another class_1159 instance.
 */
package com.valnovio.mpuc.extension;

import net.minecraft.class_1159;

public interface Matrix4fSubtraction {
    void mpuc$subtract(class_1159 matrix4f);
}

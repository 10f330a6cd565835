/*
 * Adds in-place element-wise subtraction to class_1159 through the Matrix4fSubtraction interface.
 * The sixteen shadowed float fields give the mixin access to the target's own fields.
 * mpuc$subtract subtracts each field of the argument from the matching field of the receiver and
 * returns nothing. Callers reach it by casting a class_1159 instance to Matrix4fSubtraction.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.extension.Matrix4fSubtraction;

import net.minecraft.class_1159;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_1159.class)
public class Matrix4fMixin implements Matrix4fSubtraction {

    @Shadow
    protected float field_21652;

    @Shadow
    protected float field_21653;

    @Shadow
    protected float field_21654;

    @Shadow
    protected float field_21655;

    @Shadow
    protected float field_21656;

    @Shadow
    protected float field_21657;

    @Shadow
    protected float field_21658;

    @Shadow
    protected float field_21659;

    @Shadow
    protected float field_21660;

    @Shadow
    protected float field_21661;

    @Shadow
    protected float field_21662;

    @Shadow
    protected float field_21663;

    @Shadow
    protected float field_21664;

    @Shadow
    protected float field_21665;

    @Shadow
    protected float field_21666;

    @Shadow
    protected float field_21667;

    @Override
    public void mpuc$subtract(class_1159 matrix2) {
        // The cast goes through Object because the compiler sees the two classes as unrelated. At
        // runtime the mixin is merged into class_1159, so the cast succeeds.
        Matrix4fMixin matrix = (Matrix4fMixin) (Object) matrix2;
            // For example, 3 minus 1 leaves 2 in the receiver. If the argument is the receiver
            // itself, every field becomes 0. A null argument throws NullPointerException here.
            this.field_21652 -= matrix.field_21652;
            this.field_21653 -= matrix.field_21653;
            this.field_21654 -= matrix.field_21654;
            this.field_21655 -= matrix.field_21655;
            this.field_21656 -= matrix.field_21656;
            this.field_21657 -= matrix.field_21657;
            this.field_21658 -= matrix.field_21658;
            this.field_21659 -= matrix.field_21659;
            this.field_21660 -= matrix.field_21660;
            this.field_21661 -= matrix.field_21661;
            this.field_21662 -= matrix.field_21662;
            this.field_21663 -= matrix.field_21663;
            this.field_21664 -= matrix.field_21664;
            this.field_21665 -= matrix.field_21665;
            this.field_21666 -= matrix.field_21666;
            this.field_21667 -= matrix.field_21667;
    }
}

/*
 * Captures the game's main framebuffer into an image and saves it as export.png in the run
 * directory, with the file write done off the calling thread.
 */
package com.valnovio.mpuc.client.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.class_1011;
import net.minecraft.class_156;
import net.minecraft.class_310;

public final class ScreenshotTool {
    public static void screenshot() {
        // The image is sized from the framebuffer texture's width and height, so the download
        // below fills it exactly.
        class_1011 nativeImage = new class_1011(class_310.method_1551().method_1522().field_1482, class_310.method_1551().method_1522().field_1481, false);
        RenderSystem.bindTexture(class_310.method_1551().method_1522().method_30277());
        nativeImage.method_4327(0, false);
        // OpenGL texture rows start at the bottom, so the image is flipped vertically before
        // saving.
        nativeImage.method_4319();
        // The image is closed inside the task rather than here, because the background write still
        // uses it.
        class_156.method_27958().execute(() -> {
            try {
                nativeImage.method_4314(class_310.method_1551().field_1697.toPath().resolve("export.png"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                nativeImage.close();
            }
        });
    }
}

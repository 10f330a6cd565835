// Stand-in for Legacy4J's sprite ids.
package wily.legacy.util;

import net.minecraft.resources.ResourceLocation;

public class LegacySprites {
    public static final ResourceLocation PANEL = ResourceLocation.fromNamespaceAndPath("legacy", "tiles/panel");
    public static final ResourceLocation PANEL_RECESS = ResourceLocation.fromNamespaceAndPath("legacy", "tiles/panel_recess");
    public static final ResourceLocation POINTER_PANEL = ResourceLocation.fromNamespaceAndPath("legacy", "tiles/pointer_panel");
}

// Stand-in for the game's Overlay: something drawn over the current screen, e.g. while loading.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}

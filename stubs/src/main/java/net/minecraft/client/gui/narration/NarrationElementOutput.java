// Stand-in for the game's NarrationElementOutput: where widgets describe themselves for narration (unused here).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}

// Stand-in for the game's Toast: a popup the ToastManager keeps.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}

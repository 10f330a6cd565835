// Stand-in for the game's window: only its GUI-scaled size, set by the host, and the pixel height
// that size gives at its scale.
package com.mojang.blaze3d.platform;

public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        setGuiScaledSize(guiScaledWidth, guiScaledHeight);
    }

    public void setGuiScaledSize(int width, int height) {
        this.guiScaledWidth = width;
        this.guiScaledHeight = height;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public int getHeight() {
        return (int) (guiScaledHeight * getGuiScale());
    }

    public double getGuiScale() {
        return 1.0;
    }
}

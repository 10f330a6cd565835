// Stand-in for the game's KeyboardHandler: the clipboard is kept here for the host to show.
package net.minecraft.client;

public class KeyboardHandler {
    private volatile String clipboard = "";

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    public String getClipboard() {
        return clipboard;
    }
}

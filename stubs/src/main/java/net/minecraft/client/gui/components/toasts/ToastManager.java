// Stand-in for the game's ToastManager: records every toast added, in order, for the host to print.
package net.minecraft.client.gui.components.toasts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToastManager {
    public final List<Toast> toasts = new CopyOnWriteArrayList<>();

    public void addToast(Toast toast) {
        toasts.add(toast);
    }
}

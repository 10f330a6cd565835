// Stand-in for the game's SystemToast: a title and a message under a kind of toast.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class SystemToast implements Toast {
    public final SystemToastId id;
    public final Component title;
    @Nullable public final Component message;

    public SystemToast(SystemToastId id, Component title, @Nullable Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void onWorldAccessFailure(Minecraft minecraft, String levelId) {
        minecraft.getToastManager().addToast(new SystemToast(SystemToastId.WORLD_ACCESS_FAILURE, Component.translatable("selectWorld.access_failure"), Component.literal(levelId)));
    }

    @Override
    public String toString() {
        return title.getString() + (message == null ? "" : ": " + message.getString());
    }

    /** A kind of toast; a new one is a kind of its own. */
    public static class SystemToastId {
        public static final SystemToastId WORLD_BACKUP = new SystemToastId();
        public static final SystemToastId WORLD_ACCESS_FAILURE = new SystemToastId();
        public static final SystemToastId PACK_COPY_FAILURE = new SystemToastId();
    }
}

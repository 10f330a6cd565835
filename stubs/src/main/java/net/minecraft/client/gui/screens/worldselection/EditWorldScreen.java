// Stand-in for the game's EditWorldScreen: only its world backup helper is used.
package net.minecraft.client.gui.screens.worldselection;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class EditWorldScreen {
    /** Zips the world into <gameDir>/backups and shows a toast saying whether it worked. */
    public static boolean makeBackupAndShowToast(LevelStorageSource.LevelStorageAccess access) {
        long size = 0;
        IOException failure = null;
        try {
            size = access.makeWorldBackup();
        } catch (IOException e) {
            failure = e;
        }
        Component title = Component.translatable(failure == null ? "selectWorld.edit.backupCreated" : "selectWorld.edit.backupFailed", access.getLevelId());
        Component message = failure == null
                ? Component.translatable("selectWorld.edit.backupSize", String.format("%.2f", size / 1048576.0))
                : Component.literal(String.valueOf(failure.getMessage()));
        Minecraft.getInstance().getToastManager().addToast(new SystemToast(SystemToast.SystemToastId.WORLD_BACKUP, title, message));
        return failure == null;
    }
}

/*
 * Intercepts joining a world from the world list when its stored modpack differs from the running
 * one. The head hook lets the join through for a matching pack, for a known version whose distance
 * is only MINOR, and for worlds without a stored name unless retroWarning is set. Otherwise it
 * shows a backup-and-confirm screen, or a plain alert when the world is unavailable and
 * forceModpackCompatible is off, and cancels the original join. Confirming runs the optional
 * backup and then calls joinWorld again with the thread-local flag set, so the hook steps aside.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.api.ModpackInfo;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.extension.LevelSummaryExtension;
import com.valnovio.mpuc.util.OnlineInfo;

import java.io.IOException;
import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.AlertScreen;
import net.minecraft.client.gui.screens.BackupConfirmScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.gui.screens.worldselection.WorldSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldSelectionList.WorldListEntry.class)
public abstract class WorldListWidgetWorldEntryMixin {
    @Shadow @Final private LevelSummary summary;

    @Shadow @Final private SelectWorldScreen screen;
    @Shadow @Final private Minecraft minecraft;
    // Set while joining after confirmation so the check is not repeated
    private final ThreadLocal<Boolean> CALLED = ThreadLocal.withInitial(() -> false);

    @Shadow public abstract void joinWorld();

    @Inject(method = "joinWorld()V", at = @At("HEAD"), cancellable = true)
    private void mpuc$play(CallbackInfo ci) {
        // This is re-entry from the confirm callback. Without this return, the prompt would open
        // again instead of joining.
        if (CALLED.get()) {
            return;
        }

        //noinspection deprecation
        boolean unavailable = summary.isDisabled() || ((LevelSummaryExtension)summary).mpuc$modpackUnavailable();
        // unavailable above combines vanilla isDisabled with the modpack check, which runs here
        // whatever the switch in LevelSummaryMixin is set to.
        ModpackInfo modpackInfo = MpucApi.getInstance().getModpackInfo(summary.getSettings());
        MpucApi api = MpucApi.getInstance();

        // A world with no stored modpack name only prompts when retroWarning is on.
        if (modpackInfo.getModpackName() == null && !ConfigInstances.getModpackUpdateCheckerConfig().retroWarning) return;
        // Same name and same version mean a normal join with no prompt. Objects.equals treats two
        // null names as equal.
        if (Objects.equals(api.getModpackName(), modpackInfo.getModpackName()) && api.getCurrentModpackVersion().equals(modpackInfo.getModpackVersion()))
            return;
        if (Objects.equals(api.getModpackName(), modpackInfo.getModpackName())) {
            // For the same name and a known version, a MINOR distance alone skips the prompt. A
            // null result (equal ids) or any heavier type falls through.
            OnlineInfo.Version version = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions.get(modpackInfo.getModpackVersion());
            if (version != null) {
                if (calculateUpdateType(version) == OnlineInfo.UpdateType.MINOR) return;
            }
        }

        // Title and body both switch on unavailable. The body arguments are the world's name, the
        // world's version, the running name and the running version.
        String titleKey = unavailable
                ? "pack.incompatible"
                : "selectWorld.backupQuestion.snapshot";
        MutableComponent title = Component.translatable(titleKey);

        // For a world without a modpack name, "Minecraft" and the world's game version name fill
        // the first two arguments.
        MutableComponent text = Component.translatable("screen.modpack-update-checker.select-world." + (unavailable ? "modpack-backup.incompatible" : "modpack-backup"),
                modpackInfo.getModpackName() == null ? "Minecraft" : modpackInfo.getModpackName(),
                modpackInfo.getModpackName() == null ? summary.levelVersion().minecraftVersionName() : modpackInfo.getModpackVersion(),
                api.getModpackName(),
                api.getCurrentModpackVersion());


        // The backup screen appears when the world is available, or when forceModpackCompatible
        // lets an unavailable world open anyway. Otherwise the player only gets an alert with a
        // way back.
        if ((!unavailable || (unavailable && ConfigInstances.getModpackUpdateCheckerConfig().forceModpackCompatible))) {

            minecraft.setScreen(new BackupConfirmScreen(
                    () -> {
                        // Cancelling returns to the world selection screen without joining.
                        minecraft.setScreen(screen);
                    },
                    (backup, eraseCache) -> {
                        // A backup opens a storage session on the level id. On an IOException the
                        // world-access failure toast shows, and the join still goes ahead.
                        if (backup) {
                            String levelId = summary.getLevelId();
                            try (LevelStorageSource.LevelStorageAccess session = minecraft.getLevelSource().createAccess(levelId)) {
                                EditWorldScreen.makeBackupAndShowToast(session);
                            } catch (IOException exception) {
                                SystemToast.onWorldAccessFailure(minecraft, levelId);
                            }
                        }
                        // The flag is set only around the nested joinWorld so the head hook
                        // returns at once. Clearing it afterwards makes the next join get checked
                        // again.
                        CALLED.set(true);
                        joinWorld();
                        CALLED.set(false);
                    },
                    title,
                    text,
                    false));
            // Cancelling stops the original join until the player confirms.
            ci.cancel();
        } else {
            minecraft.setScreen(new AlertScreen(
                    () -> {
                        minecraft.setScreen(screen);
                    },
                    title,
                    text));
            // The alert offers no join path, so the world stays closed.
            ci.cancel();
        }
    }

    /**
     * Same scan as LevelSummaryMixin.calculateUpdateType. It returns null when the world's internalId equals
     * the running one.
     */
    @Unique
    private OnlineInfo.UpdateType calculateUpdateType(OnlineInfo.Version currentVersion) {
        OnlineInfo.Version currentModpackVersion = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions.get(ConfigInstances.getModpackUpdateCheckerConfig().currentVersion);
        if (currentModpackVersion == null) {
            return OnlineInfo.UpdateType.INCOMPATIBLE;
        }

        OnlineInfo associatedOnlineInfo = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo();

        if (currentVersion.internalId > currentModpackVersion.internalId) {
            return OnlineInfo.UpdateType.INCOMPATIBLE;
        }

        // Covers ids from the world's, inclusive, to the running one, exclusive. Null updateTypes
        // count as MINOR, and max keeps the UpdateType constant declared latest.
        Optional<OnlineInfo.UpdateType> updateType = associatedOnlineInfo.versions.values().stream()
                .filter(version -> version.internalId < currentModpackVersion.internalId && version.internalId >= currentVersion.internalId)
                .map(version -> version.updateType == null ? OnlineInfo.UpdateType.MINOR : version.updateType)
                .max(Comparator.naturalOrder());
        if (updateType.isEmpty()) {
            return null;
        } else {
            return updateType.get();
        }
    }
}

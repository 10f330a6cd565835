/*
 * Attaches modpack info to each LevelSettings and carries it through parsing and copying. Parsing
 * saved data reads the modpackInfo sub-object into a new MpInfo and stores it on the returned
 * settings. Each with-method and copy builds a fresh instance, so the hook passes this instance's
 * info on to the result.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.api.ModpackInfo;
import com.valnovio.mpuc.extension.SimpleBrandingVersionExtension;
import com.valnovio.mpuc.util.MpInfo;
import com.mojang.serialization.Dynamic;

import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelSettings.class)
public class LevelInfoMixin implements SimpleBrandingVersionExtension {
    /**
     * Null until setModpackInfo assigns it.
     */
    @Final @Mutable @Unique private ModpackInfo modpackInfo;

    @Override
    public ModpackInfo getModpackInfo() {
        return modpackInfo;
    }

    @Override
    public void setModpackInfo(ModpackInfo info) {
        this.modpackInfo = info;
    }

    @Inject(method = "parse(Lcom/mojang/serialization/Dynamic;Lnet/minecraft/world/level/WorldDataConfiguration;)Lnet/minecraft/world/level/LevelSettings;", at = @At("RETURN"))
    private static void mpuc$fromDynamic(Dynamic<?> dynamic, WorldDataConfiguration dataConfiguration, CallbackInfoReturnable<LevelSettings> cir) {
        // A missing key reads as null through asString(null). A world saved without the sub-object
        // therefore gets an MpInfo built from three nulls, not a null holder.
        MpInfo information = new MpInfo(dynamic.get("modpackInfo").get("modpackName").asString(null), dynamic.get("modpackInfo").get("modpackVersion").asString(null), dynamic.get("modpackInfo").get("modpackReleaseType").asString(null));
        ((SimpleBrandingVersionExtension)cir.getReturnValue()).setModpackInfo(information);
    }

    /**
     * The result receives the same ModpackInfo reference that this instance holds.
     */
    @Inject(method = {"withGameType(Lnet/minecraft/world/level/GameType;)Lnet/minecraft/world/level/LevelSettings;",
            "withDifficulty(Lnet/minecraft/world/Difficulty;)Lnet/minecraft/world/level/LevelSettings;",
            "withDataConfiguration",
            "copy()Lnet/minecraft/world/level/LevelSettings;"}, at = @At("RETURN"))
    public void mpuc$injectCopy(CallbackInfoReturnable<LevelSettings> cir) {
        ((SimpleBrandingVersionExtension)cir.getReturnValue()).setModpackInfo(modpackInfo);
    }
}

/*
 * Gives the game's level data a modpack info field, through the same extension interface the level
 * settings use. On every save the running pack's name, version and release type go into a
 * modpackInfo compound in the level tag. When level data is parsed, that compound is read back
 * into the field, so the field holds what the world was last saved with.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.api.ModpackInfo;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.extension.SimpleBrandingVersionExtension;
import com.valnovio.mpuc.util.MpInfo;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.Lifecycle;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.PrimaryLevelData;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PrimaryLevelData.class)
public class LevelPropertiesMixin implements SimpleBrandingVersionExtension {
	/**
	 * Holds the info read from the save; it stays null until setModpackInfo runs, for example from
	 * the parse hook below.
	 */
	@Final @Mutable @Unique private ModpackInfo modpackInfo;

	/**
	 * Runs after vanilla has filled levelNbt, so every save writes the running pack's info, not
	 * the info the world was loaded with.
	 */
	@Inject(method = "setTagData(Lnet/minecraft/core/RegistryAccess;Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/nbt/CompoundTag;)V", at = @At("RETURN"))
	private void mpuc$updateProperties(RegistryAccess registryManager, CompoundTag levelNbt, CompoundTag playerNbt, CallbackInfo ci) {
		// This local hides the field. The values written come from the API instance, never from
		// this level.
		ModpackInfo modpackInfo = MpucApi.getInstance();
		CompoundTag modpackInfoTag = new CompoundTag();
		// These three keys must match the ones read back in mpuc$readProperties and in
		// LevelInfoMixin's parse hook.
		modpackInfoTag.putString("modpackName", modpackInfo.getModpackName());
		modpackInfoTag.putString("modpackVersion", modpackInfo.getModpackVersion());
		modpackInfoTag.putString("modpackReleaseType", modpackInfo.getModpackReleaseType());
		// put overwrites any existing modpackInfo entry in levelNbt.
		levelNbt.put("modpackInfo", modpackInfoTag);
	}

	/**
	 * Reads back what the save above writes. A world saved without the compound gets an MpInfo
	 * whose three fields are all null.
	 */
	@Inject(method = "parse(Lcom/mojang/serialization/Dynamic;Lnet/minecraft/world/level/LevelSettings;Lnet/minecraft/world/level/storage/PrimaryLevelData$SpecialWorldProperty;Lnet/minecraft/world/level/levelgen/WorldOptions;Lcom/mojang/serialization/Lifecycle;)Lnet/minecraft/world/level/storage/PrimaryLevelData;", at = @At("RETURN"))
	private static void mpuc$readProperties(Dynamic dynamic, LevelSettings info, PrimaryLevelData.SpecialWorldProperty specialProperty, WorldOptions generatorOptions, Lifecycle lifecycle, CallbackInfoReturnable<PrimaryLevelData> cir) {
		// The object vanilla just built; the hook only adds the field to it.
		PrimaryLevelData properties = cir.getReturnValue();
		// asString(null) yields null when the compound or the key is absent, so a missing entry
		// never throws.
		String modpackName = dynamic.get("modpackInfo").get("modpackName").asString(null);
		String modpackVersion = dynamic.get("modpackInfo").get("modpackVersion").asString(null);
		String modpackReleaseType = dynamic.get("modpackInfo").get("modpackReleaseType").asString(null);
		ModpackInfo modpackInfo = new MpInfo(modpackName, modpackVersion, modpackReleaseType);
		((SimpleBrandingVersionExtension)properties).setModpackInfo(modpackInfo);
	}

	@Override
	public ModpackInfo getModpackInfo() {
		// May be null for level data that never went through setModpackInfo, and each field of the
		// returned info may be null for worlds saved without the compound.
		return modpackInfo;
	}

	@Override
	public void setModpackInfo(ModpackInfo info) {
		this.modpackInfo = info;
	}
}

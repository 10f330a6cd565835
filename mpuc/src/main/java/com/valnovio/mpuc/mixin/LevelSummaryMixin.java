/*
 * Adds modpack awareness to a saved-world summary in the world list. In the details line, one
 * appended part is replaced by the world's modpack name and version. That part is coloured by how
 * far the world's version sits from the running one in the online version list, ordered by
 * internalId. isDisabled can also report true on a modpack mismatch, but only while the
 * thread-local switch is off. createInfo turns it off for a single call to choose its message, and
 * other code reaches the check directly through mpuc$modpackUnavailable.
 */
package com.valnovio.mpuc.mixin;

import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.extension.LevelSummaryExtension;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.storage.LevelSummary;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelSummary.class)
public abstract class LevelSummaryMixin implements LevelSummaryExtension {
	@Shadow @Final private LevelSettings settings;

	/**
	 * Mixin ordinals count from zero, so 7 picks the eighth matching append call in createInfo as
	 * the one whose argument is replaced.
	 */
	@Unique private static final int ORDINAL = 7;
	@Unique private static final String METHOD_NAME = "createDetails";
	@Unique private static final String LOCKED = "isUnavailable";
	// While true, isDisabled() skips the modpack compatibility check
	@Unique private final ThreadLocal<Boolean> invokeWithout = ThreadLocal.withInitial(() -> true);

	@Shadow public abstract boolean isDisabled();

	@Unique
	private boolean mpuc$isDisabled() {
		// Goes through the hooked isDisabled, so the answer depends on the thread-local switch at
		// the moment of the call.
		return isDisabled();
	}

	@Inject(method = "createInfo()Lnet/minecraft/network/chat/Component;", at = @At("HEAD"), cancellable = true)
	private void mpuc$incompatibleInfo(CallbackInfoReturnable<Component> cir) {
		// With the switch at its default of true, this is the vanilla answer. If vanilla already
		// locks the world, its own message is kept.
		boolean actuallyLocked = mpuc$isDisabled();
		if (actuallyLocked) return;
		// Switching off for exactly one call lets the modpack check run. It is restored right
		// after, so later isDisabled calls stay vanilla.
		invokeWithout.set(false);
		boolean mixinLocked = mpuc$isDisabled();
		invokeWithout.set(true);
		if (mixinLocked) {
			// Only a modpack lock reaches here, since the vanilla case has already returned.
			cir.setReturnValue(net.minecraft.network.chat.Component.translatable("screen.modpack-update-checker.select-world.incompatible-modpack-version").withStyle(ChatFormatting.RED));
		}
	}

	/**
	 * Swaps one part of the details line for ", name: version". The whole entry turns red when the
	 * name differs from the running pack. A differing version is styled by calculateStyle, or made red
	 * when the online list doesn't know it.
	 */
	@ModifyArg(method = "createInfo()Lnet/minecraft/network/chat/Component;", at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/MutableComponent;append(Lnet/minecraft/network/chat/Component;)Lnet/minecraft/network/chat/MutableComponent;", ordinal = ORDINAL))
	private net.minecraft.network.chat.Component mpuc$modpackDetails(net.minecraft.network.chat.Component text) {
		// Both values come from this summary's settings. If either is null, the original argument
		// passes through unchanged.
		String modpackName = MpucApi.getInstance().getModpackInfo(settings).getModpackName();
		String modpackVersion = MpucApi.getInstance().getModpackInfo(settings).getModpackVersion();

		if (modpackName != null && modpackVersion != null) {
			MutableComponent nameText = net.minecraft.network.chat.Component.literal(modpackName);
			MutableComponent comma = net.minecraft.network.chat.Component.literal(": ");
			MutableComponent versionText = net.minecraft.network.chat.Component.literal(modpackVersion);

			// Example: a world of PackA opened while PackB runs turns name, separator and version
			// red before the version check below.
			if (!modpackName.equals(MpucApi.getInstance().getModpackName())) {
				nameText = nameText.withStyle(ChatFormatting.RED);
				comma = comma.withStyle(ChatFormatting.RED);
				versionText = versionText.withStyle(ChatFormatting.RED);
			}

			if (!modpackVersion.equals(MpucApi.getInstance().getModpackVersion())) {
				// Looks up the world's version string in the online version map held by the
				// config.
				Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
				OnlineInfo.Version currentVersion = versions.get(modpackVersion);
				Style formatting;
				// A version that the online list doesn't know is always shown red here.
				if (currentVersion == null) {
					if (!modpackVersion.equals(MpucApi.getInstance().getModpackVersion())) {
						formatting = Style.EMPTY.withColor(ChatFormatting.RED);
					} else {
						formatting = Style.EMPTY;
					}
				} else {
					// calculateStyle can return null when both internalIds are equal.
					formatting = calculateStyle(currentVersion);
				}

				versionText = versionText.withStyle(formatting);
			}

			// The result reads like ", PackA: 1.2", built from the three pieces above.
			return net.minecraft.network.chat.Component.literal(", ").append(nameText).append(comma).append(versionText);
		} else {
			return text;
		}
	}

	@Unique
	private Style calculateStyle(OnlineInfo.Version currentVersion) {
		// Finds the running version by the config's currentVersion string. If the online list
		// lacks it, the world's version gets bold red.
		OnlineInfo.Version currentModpackVersion = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions.get(ConfigInstances.getModpackUpdateCheckerConfig().currentVersion);
		if (currentModpackVersion == null) {
			return Style.EMPTY.withColor(ChatFormatting.RED).withBold(true);
		}

		OnlineInfo associatedOnlineInfo = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo();

		// A world from a newer version than the running one, that is one with a higher internalId,
		// is plain red.
		if (currentVersion.internalId > currentModpackVersion.internalId) {
			return Style.EMPTY.withColor(ChatFormatting.RED);
		}

		// Most severe update type between the world's version and the current one
		Optional<OnlineInfo.UpdateType> updateType = associatedOnlineInfo.versions.values().stream()
				.filter(version -> version.internalId < currentModpackVersion.internalId && version.internalId >= currentVersion.internalId)
				.map(version -> version.updateType == null ? OnlineInfo.UpdateType.MINOR : version.updateType)
				.max(Comparator.naturalOrder());
		// Example: world id 3 and running id 5 scan ids 3 and 4. If those are MINOR and MAJOR, max
		// gives MAJOR, the constant declared later, and the text turns red. Equal ids leave
		// nothing to scan.
		if (updateType.isEmpty()) {
			return null;
		} else {
			return switch (updateType.get()) {
				case INCOMPATIBLE -> Style.EMPTY.withColor(ChatFormatting.RED).withBold(true);
				case MAJOR -> Style.EMPTY.withColor(ChatFormatting.RED);
				case MINOR_BREAKING -> Style.EMPTY.withItalic(true).withBold(true);
				case MINOR -> Style.EMPTY.withItalic(true);
				default -> throw new IllegalArgumentException();
			};
		}
	}

	/**
	 * Same scan as calculateStyle, but it returns the update type itself. It returns INCOMPATIBLE when
	 * the running version is unknown or the world is newer, and null when the ids are equal.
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

		// Covers ids from the world's, inclusive, up to the running one, exclusive. Entries
		// without an updateType count as MINOR.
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

	@Inject(method = "isDisabled()Z", at = @At("HEAD"), cancellable = true)
	private void mpuc$isUnavailable(CallbackInfoReturnable<Boolean> cir) {
		// With the switch on, its default, the vanilla result stands untouched.
		if (invokeWithout.get()) return;
		// A mismatch forces true. Otherwise vanilla decides, so this hook never clears a vanilla
		// lock.
		if (modpackUnavailable()) {
			cir.setReturnValue(true);
		}
	}

	@Unique
	private boolean modpackUnavailable() {
		String modpackName = MpucApi.getInstance().getModpackInfo(settings).getModpackName();
		String modpackVersion = MpucApi.getInstance().getModpackInfo(settings).getModpackVersion();

		// A world without a stored name passes when retroAllow is on. If it is off, the null name
		// is compared below and fails unless the running name is also null.
		if (modpackName == null && ConfigInstances.getModpackUpdateCheckerConfig().retroAllow) {
			return false;
		}
		if (!Objects.equals(MpucApi.getInstance().getModpackName(), modpackName)) return true;
		Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
		// A version missing from the online list is allowed. Only a known version whose scan
		// yields INCOMPATIBLE locks the world, for example world id 6 against running id 5.
		OnlineInfo.Version currentVersion = versions.get(modpackVersion);
		if (currentVersion == null) {
			return false;
		} else {
			if (calculateUpdateType(currentVersion) == OnlineInfo.UpdateType.INCOMPATIBLE) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public boolean mpuc$modpackUnavailable() {
		// Public entry to the private check, called by the world-list entry mixin without touching
		// the thread-local switch.
		return modpackUnavailable();
	}
}

package com.valnovio.mpuc.recipe;

import com.google.common.collect.Lists;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.server.util.BookWriter;
import com.valnovio.mpuc.util.ChangelogUtils;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1263;
import net.minecraft.class_1715;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1852;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Crafts a changelog book from a 3x3 layout whose centre stack is named after a known version id;
 * the layout may also be mirrored left to right.
 */
public class ChangelogBookRecipe extends class_1852 {

	// Placeholder slot for a named written book matching a known modpack version
	private final class_1856 versionBook = class_1856.method_8091();
	/**
	 * Indexed as column + row * 3, so versionBook at index 4 is the centre cell. matchesPattern
	 * finds it by reference, so it must stay its own instance.
	 */
	private final class_2371<class_1856> pattern = class_2371.method_10212(null,
		class_1856.method_8091(class_1802.field_8759),
		class_1856.method_8091(class_1802.field_8251),
		class_1856.method_8091(class_1802.field_8759),
		class_1856.method_8091(class_1802.field_8407),
		versionBook,
		class_1856.method_8091(class_1802.field_8407),
		class_1856.method_8091(class_1802.field_8620),
		class_1856.method_8091(class_1802.field_8407),
		class_1856.method_8091(class_1802.field_8620)
	);

	public ChangelogBookRecipe(class_2960 id) {
		super(id);
	}

	public boolean matches(class_1715 inventory, class_1937 world) {
		// Tries every placement that keeps the 3x3 window inside the grid; a grid smaller than 3
		// in either direction runs no iteration and never matches.
		for (int i = 0; i <= inventory.method_17398() - 3; i++) {
			for (int j = 0; j <= inventory.method_17397() - 3; j++) {
				// The unmirrored layout is tried first, then its mirror at the same offset.
				if (matchesPattern(inventory, i, j, true))
					return true;
				if (matchesPattern(inventory, i, j, false))
					return true;
			}
		}
		return false;
	}

	public class_1799 craft(class_1715 inventory) {
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack;
			// Only the first stack of this item decides the result; a name that matches no version
			// gives the same fallback as finding no such stack.
			if ((stack = inventory.method_5438(i)).method_7909() == class_1802.field_8529) {
				String name = stack.method_7964().getString();
				Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
				Optional<Map.Entry<String, OnlineInfo.Version>> match;
				// Compares against each version's id, not the map key; if several versions share
				// an id, map iteration order picks one.
				if ((match = (versions.entrySet().stream().filter(entry -> {
					return name.equals(entry.getValue().id);
				}).findFirst())).isPresent()) {
					class_1799 itemStack = new class_1799(class_1802.field_8360);
					// Two sections, so the title line and the changelog start on separate pages.
					BookWriter.writeBook(itemStack, Lists.newArrayList(Lists.newArrayList(class_2561.method_30163(MpucApi.getInstance().getModpackName() + " " + match.get().getValue().id)), Lists.newArrayList(ChangelogUtils.fromString(match.get().getValue().changelog()))), MpucApi.getInstance().getModpackName() + " " + match.get().getValue().id);
					return itemStack;
				} else return class_1802.field_8153.method_7854();
			}
		}
		return class_1802.field_8153.method_7854();
	}

	private boolean matchesPattern(class_1715 inv, int offsetX, int offsetY, boolean flipped) {
		for (int i = 0; i < inv.method_17398(); i++) {
			for (int j = 0; j < inv.method_17397(); j++) {
				// Position relative to the window's corner. Cells outside the window keep
				// field_9017 and must match it.
				int k = i - offsetX;
				int l = j - offsetY;
				class_1856 ingredient = class_1856.field_9017;
				if (k >= 0 && l >= 0 && k < 3 && l < 3)
					if (flipped) {
						// Mirrors the column: k = 0, l = 1 reads index 5 instead of 3.
						ingredient = this.pattern.get(3 - k - 1 + l * 3);
					} else {
						ingredient = this.pattern.get(k + l * 3);
					}
				if (ingredient == versionBook) {
					class_1799 stack = inv.method_5438(i + j * inv.method_17398());
					// The centre stack must be this item and pass method_7938, and its name must
					// equal a version id.
					if (stack.method_7909() != class_1802.field_8529 || !stack.method_7938())
						return false;
					String name = stack.method_7964().getString();
					Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
					if (!versions.entrySet().stream().anyMatch(entry -> {
						return name.equals(entry.getValue().id);
					})) return false;
				} else {
					if (!ingredient.method_8093(inv.method_5438(i + j * inv.method_17398()))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean method_8113(int width, int height) {
		return width >= 3 && height >= 3;
	}

	public class_1865<?> method_8119() {
		return class_2378.field_17598.method_10223(new class_2960("modpack-update-checker", "changelog_book"));
	}

	public static void register() {
		String id = "changelog_book";
		class_2378.method_10230(class_2378.field_17598, new class_2960("modpack-update-checker", id), new class_1866<>(ChangelogBookRecipe::new));
	}

	public class_1799 method_8116(class_1263 inventory) {
		// Any inventory that is not a class_1715 throws ClassCastException here.
		return craft((class_1715) inventory);
	}

	public boolean method_8115(class_1263 inventory, class_1937 world) {
		return matches((class_1715) inventory, world);
	}
}

/*
 * Turns a book renamed to a known modpack version id, placed in a 3x3 layout with lapis, a
 * compass, paper and iron ingots, into a written book holding that version's changelog. matches
 * slides the layout over the crafting grid, and matchesPattern checks each placement in plain and
 * mirrored form, reading the version list from the config. craft reads the same list again to find
 * the entry whose id equals the book's name. register adds the serializer under the id that
 * getSerializer looks up, and the Container overloads cast and forward to the CraftingContainer
 * versions.
 */
package com.valnovio.mpuc.recipe;

import com.google.common.collect.Lists;
import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.server.util.BookWriter;
import com.valnovio.mpuc.util.ChangelogUtils;
import com.valnovio.mpuc.util.OnlineInfo;

import java.util.Map;
import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ChangelogBookRecipe extends CustomRecipe {

	// Placeholder slot for a named written book matching a known modpack version
	private final Ingredient versionBook = Ingredient.of();
	/**
	 * Read row-major, so column k, row l is at index k + l * 3, and the centre, index 4, is the
	 * book slot. NonNullList.of takes its default element first, here null.
	 */
	private final NonNullList<Ingredient> pattern = NonNullList.of(null,
		Ingredient.of(Items.LAPIS_LAZULI),
		Ingredient.of(Items.COMPASS),
		Ingredient.of(Items.LAPIS_LAZULI),
		Ingredient.of(Items.PAPER),
		versionBook,
		Ingredient.of(Items.PAPER),
		Ingredient.of(Items.IRON_INGOT),
		Ingredient.of(Items.PAPER),
		Ingredient.of(Items.IRON_INGOT)
	);

	public ChangelogBookRecipe(ResourceLocation id) {
		super(id);
	}

	public boolean matches(CraftingContainer inventory, Level world) {
		// Tries every top-left corner where a 3x3 window fits. A 3x3 grid has only corner (0,0),
		// while a 4x4 grid would give four corners.
		for (int i = 0; i <= inventory.getWidth() - 3; i++) {
			for (int j = 0; j <= inventory.getHeight() - 3; j++) {
				if (matchesPattern(inventory, i, j, true))
					return true;
				if (matchesPattern(inventory, i, j, false))
					return true;
			}
		}
		return false;
	}

	public ItemStack craft(CraftingContainer inventory) {
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			ItemStack stack;
			// Only the first book found decides the result. If its name matches no version id, a
			// feather is returned without looking at later slots.
			if ((stack = inventory.getItem(i)).getItem() == Items.BOOK) {
				String name = stack.getHoverName().getString();
				Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
				Optional<Map.Entry<String, OnlineInfo.Version>> match;
				if ((match = (versions.entrySet().stream().filter(entry -> {
					return name.equals(entry.getValue().id);
				}).findFirst())).isPresent()) {
					ItemStack itemStack = new ItemStack(Items.WRITTEN_BOOK);
					// The book gets two lists of text. The first holds the modpack name, a space
					// and the version id, and the second holds the changelog parsed by
					// ChangelogUtils. The same name-and-id string is passed as the title.
					BookWriter.writeBook(itemStack, Lists.newArrayList(Lists.newArrayList(Component.nullToEmpty(MpucApi.getInstance().getModpackName() + " " + match.get().getValue().id)), Lists.newArrayList(ChangelogUtils.fromString(match.get().getValue().changelog()))), MpucApi.getInstance().getModpackName() + " " + match.get().getValue().id, null);
					return itemStack;
				} else return Items.FEATHER.getDefaultInstance();
			}
		}
		// Reached when the grid holds no book at all.
		return Items.FEATHER.getDefaultInstance();
	}

	private boolean matchesPattern(CraftingContainer inv, int offsetX, int offsetY, boolean flipped) {
		for (int i = 0; i < inv.getWidth(); i++) {
			for (int j = 0; j < inv.getHeight(); j++) {
				// Position relative to the window's corner. Cells outside the window keep
				// EMPTY and must match it.
				int k = i - offsetX;
				int l = j - offsetY;
				Ingredient ingredient = Ingredient.EMPTY;
				if (k >= 0 && l >= 0 && k < 3 && l < 3)
					if (flipped) {
						// Mirrors the column. With k = 0 and l = 2 the index is 3 - 0 - 1 + 6 = 8,
						// so the bottom-right entry is expected at the bottom-left.
						ingredient = this.pattern.get(3 - k - 1 + l * 3);
					} else {
						ingredient = this.pattern.get(k + l * 3);
					}
				if (ingredient == versionBook) {
					// Grid slots are row-major by the container width, so i + j * width addresses
					// column i, row j.
					ItemStack stack = inv.getItem(i + j * inv.getWidth());
					// The centre stack must be this item and pass hasCustomHoverName, and its name must
					// equal a version id.
					if (stack.getItem() != Items.BOOK || !stack.hasCustomHoverName())
						return false;
					String name = stack.getHoverName().getString();
					Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
					if (!versions.entrySet().stream().anyMatch(entry -> {
						return name.equals(entry.getValue().id);
					})) return false;
				} else {
					if (!ingredient.test(inv.getItem(i + j * inv.getWidth()))) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean canCraftInDimensions(int width, int height) {
		return width >= 3 && height >= 3;
	}

	public RecipeSerializer<?> getSerializer() {
		// Looks up the serializer by the same id that register uses, so register has to run first.
		return Registry.RECIPE_SERIALIZER.get(ResourceLocation.fromNamespaceAndPath("modpack-update-checker", "changelog_book"));
	}

	public static void register() {
		Registry.register(Registry.RECIPE_SERIALIZER, ResourceLocation.fromNamespaceAndPath("modpack-update-checker", "changelog_book"), new SimpleCraftingRecipeSerializer<>(ChangelogBookRecipe::new));
	}

	public ItemStack assemble(Container inventory) {
		// Any inventory that is not a CraftingContainer throws ClassCastException here.
		return craft((CraftingContainer) inventory);
	}

	public boolean matches(Container inventory, Level world) {
		// Casts like assemble does and forwards to the windowed search above.
		return matches((CraftingContainer) inventory, world);
	}
}

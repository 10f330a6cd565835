// Stand-in for the game's HolderLookup: access to registries (nothing is looked up here).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}

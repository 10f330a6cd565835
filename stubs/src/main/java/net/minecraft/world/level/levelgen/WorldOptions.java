// Stand-in for the game's WorldOptions: world generation settings (only kept and saved here).
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures) {
}

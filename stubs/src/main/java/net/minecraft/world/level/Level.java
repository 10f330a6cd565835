// Stand-in for the game's Level: the world a recipe is crafted in (nothing is simulated).
package net.minecraft.world.level;

public class Level {
}

// Stand-in for the game's SoundInstance: a sound to play (sounds do nothing here).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}

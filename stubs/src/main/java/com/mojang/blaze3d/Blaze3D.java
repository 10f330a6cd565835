// Stand-in for the game's Blaze3D helpers: only the deliberate crash the editor screen can call.
package com.mojang.blaze3d;

public class Blaze3D {
    public static void youJustLostTheGame() {
        throw new IllegalStateException("You just lost the game");
    }
}

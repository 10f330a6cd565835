// Stand-in for the game's client-side level: no level is ever loaded on the client here.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}

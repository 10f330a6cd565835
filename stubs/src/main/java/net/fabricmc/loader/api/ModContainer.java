// Stand-in for Fabric's ModContainer (a loaded mod; nothing of it is called).
package net.fabricmc.loader.api;

public interface ModContainer {
}

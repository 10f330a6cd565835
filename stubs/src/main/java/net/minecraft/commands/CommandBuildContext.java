// Stand-in for the game's CommandBuildContext: registries commands may look things up in.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple() {
        return new CommandBuildContext() {
        };
    }
}

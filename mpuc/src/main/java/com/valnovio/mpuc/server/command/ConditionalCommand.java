/*
 * Builds one root literal command tree from the build context and command selection given when
 * commands are registered.
 */
package com.valnovio.mpuc.server.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

@FunctionalInterface
public interface ConditionalCommand {
    LiteralArgumentBuilder<CommandSourceStack> get(CommandBuildContext buildContext, Commands.CommandSelection environment);
}

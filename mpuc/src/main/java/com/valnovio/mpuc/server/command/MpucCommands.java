/*
 * Keeps a static list of command builders. On each NeoForge RegisterCommandsEvent it calls every
 * builder with the event's build context and command selection, then registers the returned tree
 * on the event's dispatcher. A builder must be added with register before the event fires to be
 * part of that registration.
 */
package com.valnovio.mpuc.server.command;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid="modpackupdatechecker")
public class MpucCommands {
	/**
	 * Builders stay here in the order they were added, and the list is never cleared, so every
	 * later event sees them again.
	 */
	private static final ArrayList<ConditionalCommand> commands = new ArrayList<>();

	public static void bootstrap() {  }

	@SubscribeEvent
	public static void forgeEvent(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
		Commands.CommandSelection environment = event.getCommandSelection();
		CommandBuildContext buildContext = event.getBuildContext();
		// Each builder runs again on every event, so a fresh tree is built for each dispatcher.
		for (ConditionalCommand command : commands) {
			dispatcher.register(command.get(buildContext, environment));
		}
	}

	public static void register(ConditionalCommand command) {
		commands.add(command);
	}

}

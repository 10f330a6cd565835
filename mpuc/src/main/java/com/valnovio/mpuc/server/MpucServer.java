/*
 * Registers a builder that makes the "modpack" command tree, then calls MpucCommands.bootstrap;
 * the constructor runs all of this. "modpack version" and "modpack version current" reply with the
 * current modpack version from MpucApi, and "modpack version latest" replies with the latest one.
 * "modpack show changelog <name>" suggests the version keys from the config's online info and
 * replies with that version's changelog. Each reply goes only to the command's source.
 */
package com.valnovio.mpuc.server;

import com.valnovio.mpuc.api.MpucApi;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.server.command.MpucCommands;
import com.valnovio.mpuc.util.ChangelogUtils;
import com.valnovio.mpuc.util.OnlineInfo;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class MpucServer  {
	public MpucServer() {
		onInitializeServer();
	}

    public void onInitializeServer() {
		// The lambda is only stored here. MpucCommands calls it on every command registration
		// event, so the whole tree is rebuilt each time.
		MpucCommands.register((buildContext, environment) -> {
			LiteralArgumentBuilder<CommandSourceStack> modpack = Commands.literal("modpack");

			LiteralArgumentBuilder<CommandSourceStack> show = Commands.literal("show");

			LiteralArgumentBuilder<CommandSourceStack> version = Commands.literal("version");
			LiteralArgumentBuilder<CommandSourceStack> latest = Commands.literal("latest");
			LiteralArgumentBuilder<CommandSourceStack> current = Commands.literal("current");

			// Both the bare "version" node and "version current" use this, so both print the
			// current version.
			Command<CommandSourceStack> currentExecutes = context -> {
				sendMessage(context.getSource(), Component.literal(MpucApi.getInstance().getCurrentModpackVersion()));
				return 0;
			};
			Command<CommandSourceStack> latestExecutes = context -> {
				sendMessage(context.getSource(), Component.literal(MpucApi.getInstance().getLatestModpackVersion()));
				return 0;
			};

			version.executes(currentExecutes);
			latest.executes(latestExecutes);
			current.executes(currentExecutes);

			version.then(latest);
			version.then(current);

			modpack.then(version);

			// StringArgumentType.string() takes one unquoted word or a quoted string, so version
			// keys with spaces must be typed in quotes.
			RequiredArgumentBuilder<CommandSourceStack, String> changelog = Commands.argument("changelog", StringArgumentType.string())
					.suggests((ctx, builder) -> {
						// The versions map is read at each suggestion request, so suggestions
						// follow whatever online info the config holds at that moment.
						for (Map.Entry<String, OnlineInfo.Version> stringVersionEntry : ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions.entrySet()) {
							builder.suggest(stringVersionEntry.getKey());
						}
						return builder.buildFuture();
					});
			LiteralArgumentBuilder<CommandSourceStack> changelogLiteral = Commands.literal("changelog");
			changelog.executes(context -> {
				String changelogArgument = context.getArgument("changelog", String.class);
				Map<String, OnlineInfo.Version> versions = ConfigInstances.getModpackUpdateCheckerConfig().getAssociatedOnlineInfo().versions;
				// An unknown version name sends no message at all, and the command still returns
				// 0.
				if (versions.containsKey(changelogArgument)) {
					sendMessage(context.getSource(), ChangelogUtils.fromString(versions.get(changelogArgument).changelog()));
				}
				return 0;
			});
			changelogLiteral.then(changelog);
			show.then(changelogLiteral);

			modpack.then(show);

			return modpack;
		});
        MpucCommands.bootstrap();
	}

	private static void sendMessage(CommandSourceStack source, Component text) {
		source.sendSystemMessage(text);
	}

}

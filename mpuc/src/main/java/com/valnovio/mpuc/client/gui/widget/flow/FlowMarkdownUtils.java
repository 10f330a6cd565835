/*
 * Keeps a shared registry of markdown renderers keyed by id, and turns markdown text into a widget
 * through one of them. process prefers the "builtin:mpuc_lavendermd" renderer and falls back to
 * "builtin:basic", so the basic entry must be registered before process is called whenever the
 * other is absent.
 */
package com.valnovio.mpuc.client.gui.widget.flow;

import com.valnovio.mpuc.api.MarkdownRenderer;
import com.valnovio.mpuc.client.gui.widget.flow.widgets.AbstractWidget;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;

public class FlowMarkdownUtils {
	/**
	 * A concurrent map, so renderers can be registered and looked up from different threads.
	 */
	public static final ConcurrentHashMap<String, MarkdownRenderer> COMPILERS = new ConcurrentHashMap<>();
	public static boolean isAvailable(String id) {
		return COMPILERS.containsKey(id);
	}

	public static AbstractWidget process(int assumedOutputWidth, int maxWidth, int maxHeight, String text) {
		// Gray is the base text color when the caller names none.
		return process(assumedOutputWidth, maxWidth, maxHeight, text, ChatFormatting.GRAY);
	}

	public static AbstractWidget process(int assumedOutputWidth, int maxWidth, int maxHeight, String text, ChatFormatting formatting) {
		if (isAvailable("builtin:mpuc_lavendermd")) {
			return COMPILERS.get("builtin:mpuc_lavendermd").render(assumedOutputWidth, maxWidth, maxHeight, text, formatting);
		} else {
			return COMPILERS.get("builtin:basic").render(assumedOutputWidth, maxWidth, maxHeight, text, formatting);
		}
	}
}

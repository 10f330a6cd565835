// Stand-in for the game's CommandSourceStack: who runs a command; the messages it gets are
// printed ("[chat] ...", failures "[chat:error] ...") and kept for the host.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final List<Component> messages = new ArrayList<>();

    public List<Component> getMessages() {
        return messages;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[chat] " + message.getString());
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        messages.add(Component.empty().append(message).withStyle(ChatFormatting.RED));
        System.out.println("[chat:error] " + message.getString());
    }
}

// Stand-in for Main Menu Credits' API: lines a mod adds to the title and pause screens' bottom right.
package dev.isxander.mainmenucredits.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public interface MainMenuCreditAPI {
    default List<Component> getTitleScreenBottomRight() {
        return List.of();
    }

    default List<Component> getPauseScreenBottomRight() {
        return List.of();
    }
}

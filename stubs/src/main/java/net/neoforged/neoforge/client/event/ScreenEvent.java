// Stand-in for NeoForge's screen events: Init.Pre/Post are posted around a screen's init.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Unlike NeoForge's, these Init events have no methods to add or remove widgets.
     */
    public static abstract class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public static class Pre extends Init {
            public Pre(Screen screen) {
                super(screen);
            }
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}

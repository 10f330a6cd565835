// Stand-in for the game's ClickEvent (1.21.5 form): one record per action, each giving its Action.
package net.minecraft.network.chat;

import java.io.File;
import java.net.URI;

public sealed interface ClickEvent {
    Action action();

    record OpenUrl(URI uri) implements ClickEvent {
        public Action action() {
            return Action.OPEN_URL;
        }
    }

    record OpenFile(String path) implements ClickEvent {
        public File file() {
            return new File(path);
        }

        public Action action() {
            return Action.OPEN_FILE;
        }
    }

    record RunCommand(String command) implements ClickEvent {
        public Action action() {
            return Action.RUN_COMMAND;
        }
    }

    record SuggestCommand(String command) implements ClickEvent {
        public Action action() {
            return Action.SUGGEST_COMMAND;
        }
    }

    record ChangePage(int page) implements ClickEvent {
        public Action action() {
            return Action.CHANGE_PAGE;
        }
    }

    record CopyToClipboard(String value) implements ClickEvent {
        public Action action() {
            return Action.COPY_TO_CLIPBOARD;
        }
    }

    /**
     * Only the constants; the game's Action also carries a serialized name and whether servers may
     * send it.
     */
    enum Action {
        OPEN_URL, OPEN_FILE, RUN_COMMAND, SUGGEST_COMMAND, CHANGE_PAGE, COPY_TO_CLIPBOARD
    }
}

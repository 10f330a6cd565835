// Stand-in for the game's WorldSelectionList: one row per saved world (name, id and date, info
// line; a locked world is greyed with an error icon). Clicking a row selects it; clicking the
// selected row again (a double click) or its icon joins the world.
package net.minecraft.client.gui.screens.worldselection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelSummary;

public class WorldSelectionList extends ObjectSelectionList<WorldSelectionList.Entry> {
    private static final ResourceLocation ERROR_SPRITE = ResourceLocation.withDefaultNamespace("world_list/error");
    private static final ResourceLocation JOIN_SPRITE = ResourceLocation.withDefaultNamespace("world_list/join");
    private final SelectWorldScreen screen;

    public WorldSelectionList(SelectWorldScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
        this.screen = screen;
        reloadWorldList();
    }

    public void reloadWorldList() {
        clearEntries();
        for (LevelSummary summary : minecraft.getLevelSource().loadLevelSummaries()) addEntry(new WorldListEntry(this, summary));
    }

    @Override
    public int getRowWidth() {
        return 270;
    }

    @Override
    public void setSelected(Entry entry) {
        super.setSelected(entry);
        screen.updateButtonStatus(entry instanceof WorldListEntry world ? world.summary : null);
    }

    public Optional<WorldListEntry> getSelectedOpt() {
        return getSelected() instanceof WorldListEntry world ? Optional.of(world) : Optional.empty();
    }

    public SelectWorldScreen getScreen() {
        return screen;
    }

    public abstract static class Entry extends ObjectSelectionList.Entry<Entry> {
    }

    public final class WorldListEntry extends Entry {
        private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        private final Minecraft minecraft;
        private final SelectWorldScreen screen;
        private final LevelSummary summary;

        public WorldListEntry(WorldSelectionList list, LevelSummary summary) {
            this.minecraft = list.minecraft;
            this.screen = list.getScreen();
            this.summary = summary;
        }

        public LevelSummary getSummary() {
            return summary;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
            int color = summary.isDisabled() ? 0x808080 : 0xFFFFFF;
            graphics.drawString(minecraft.font, summary.getLevelName(), left + 35, top + 1, color);
            String date = summary.getLastPlayed() > 0 ? DATE_FORMAT.format(new Date(summary.getLastPlayed())) : "?";
            graphics.drawString(minecraft.font, summary.getLevelId() + " (" + date + ")", left + 35, top + 12, 0x808080);
            graphics.drawString(minecraft.font, summary.getInfo(), left + 35, top + 21, 0x808080);
            // No world icon is drawn here; the game's list shows each world's icon in this 32 by
            // 32 square.
            if (summary.isDisabled()) graphics.blitSprite(ERROR_SPRITE, left, top, 32, 32);
            else if (hovering) graphics.blitSprite(JOIN_SPRITE, left, top, 32, 32);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            boolean again = getSelected() == this;
            setSelected(this);
            // A second click on the selected row joins after any delay here; the game's list joins
            // only on a quick double click.
            if (again || mouseX - getRowLeft() <= 32) joinWorld();
            return true;
        }

        public void joinWorld() {
            // Only a disabled world is refused here; the game's list may first ask about backups
            // or version changes.
            if (summary.isDisabled()) return;
            new WorldOpenFlows(minecraft).openWorld(summary.getLevelId(), () -> minecraft.setScreen(screen));
        }
    }
}

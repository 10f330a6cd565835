package com.valnovio.mpuc.client.gui.screen.changelog;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.client.gui.screen.HotfixScreen;
import com.valnovio.mpuc.client.gui.screen.InfoScreen;
import com.valnovio.mpuc.client.gui.screen.TemplateScreen;
import com.valnovio.mpuc.client.gui.widget.changelog.ScrollableChangelogWidget;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

@Deprecated
public class ChangelogScreen extends TemplateScreen {
    private final class_437 parent;
    private final InfoScreen infoScreen;
    private ScrollableChangelogWidget changelogWidget;

    public ChangelogScreen(class_437 parent) {
        super(class_2561.method_43473());
        this.parent = parent;
        // infoScreen is built once, with this screen passed as its second argument, so every press
        // of the info button opens the same instance.
        infoScreen = new InfoScreen(parent, this);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // changelogWidget is replaced each time method_25426 runs. The scroll getter and setter
        // below always act on the latest instance and need method_25426 to have run at least once.
        this.method_37063(changelogWidget = new ScrollableChangelogWidget(field_22787, this.field_22789, this.field_22790, 32, this.field_22790 - 32));

        class_2561 text = class_2561.method_43471("screen.modpack-update-checker.info.title");
        addButtonWidget(createButton(this.field_22789 / 2 - 153, this.field_22790 - 25, 98, 20, text, button -> field_22787.method_1507(infoScreen)));

        addButtonWidget(createButton(this.field_22789 / 2 - 51, this.field_22790 - 25, 98, 20, class_5244.field_24334, button -> field_22787.method_1507(parent)));

        text = class_2561.method_43471("screen.modpack-update-checker.hotfix.title");

        class_4185 hotfixesButton = createButton(this.field_22789 / 2 + 51, this.field_22790 - 25, 98, 20, text, button -> field_22787.method_1507(new HotfixScreen(this)));
        addButtonWidget(hotfixesButton);
        // The hotfix button's field_22763 follows Hotfixes.hotfixesEnabled as it stands when
        // method_25426 runs. It is not updated later.
        hotfixesButton.field_22763 = Hotfixes.hotfixesEnabled;

        addCredits();
    }

    @Override
    public void method_25394(class_332 matrices, int mouseX, int mouseY, float delta) {
        super.method_25394(matrices, mouseX, mouseY, delta);
        matrices.method_27534(field_22793, class_2561.method_43471("screen.modpack-update-checker.modpack-update.title"), this.field_22789 / 2, 5, -1);
    }

    /**
     * Precondition: method_25426 must have run, otherwise changelogWidget is still null.
     */
    public double getChangelogWidgetScrollAmount() {
        return changelogWidget.getScrollAmount();
    }

    public void setChangelogWidgetScrollAmount(double amount) {
        changelogWidget.setScrollAmount(amount);
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}

package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.Hotfixes;
import com.valnovio.mpuc.client.gui.widget.ScrollableGenericTextWidget;
import com.valnovio.mpuc.config.ConfigInstances;
import com.valnovio.mpuc.util.Platform;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import org.jetbrains.annotations.Nullable;

@Deprecated
public class InfoScreen extends TemplateScreen {
    private final class_437 parent;

    private final class_437 otherScreen;

    public InfoScreen(class_437 parent, @Nullable class_437 otherScreen) {
        super(class_2561.method_43473());
        this.parent = parent;
        this.otherScreen = otherScreen;
        if (Platform.mpucAuthor()) ConfigInstances.getModpackUpdateCheckerConfig().clearCachedText();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37063(new ScrollableGenericTextWidget(field_22787, field_22789, field_22790, 32, field_22790 - 32, ConfigInstances.getModpackUpdateCheckerConfig().getInfoText()));
        class_2561 text = class_2561.method_43471("screen.modpack-update-checker.modpack-update.title");

        var changelogScreen = createButton(field_22789 / 2 - 153, field_22790 - 25, 98, 20, text, button -> field_22787.method_1507(otherScreen));
        changelogScreen.field_22763 = otherScreen != null;
        this.addButtonWidget(changelogScreen);
        this.addButtonWidget(createButton(field_22789 / 2 - 51, field_22790 - 25, 98, 20, class_5244.field_24334, button -> {
            field_22787.method_1507(parent);
        }));
        text = class_2561.method_43471("screen.modpack-update-checker.hotfix.title");

        var hotfixesButton = createButton(field_22789 / 2 + 51, field_22790 - 25, 98, 20, text, button -> field_22787.method_1507(new HotfixScreen(this)));
        this.addButtonWidget(hotfixesButton);
        hotfixesButton.field_22763 = Hotfixes.hotfixesEnabled;

        addCredits();
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override public void method_25394(class_332 matrices, int mouseX, int mouseY, float delta) {
        super.method_25394(matrices, mouseX, mouseY, delta);
        matrices.method_27534(this.field_22793, class_2561.method_43471("screen.modpack-update-checker.info.title"), field_22789 / 2, 5, -1);
    }
}

package com.valnovio.mpuc.client.gui.screen;

import com.valnovio.mpuc.client.util.ButtonUtils;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class TemplateScreen extends class_437 implements ButtonUtils {
    protected TemplateScreen(class_2561 title) {
        super(title);
    }

    @Override
    public void addButtonWidget(class_4185 buttonWidget) {
        method_37063(buttonWidget);
    }
}

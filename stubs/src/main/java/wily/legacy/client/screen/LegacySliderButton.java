// Stand-in for Legacy4J's slider over a list of values: a click moves to the next value.
package wily.legacy.client.screen;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class LegacySliderButton<T> extends AbstractButton {
    private final Function<LegacySliderButton<T>, Component> message;
    private final Function<LegacySliderButton<T>, Tooltip> tooltip;
    private final Supplier<List<T>> values;
    private final OnChange onChange;
    private T value;

    public LegacySliderButton(int x, int y, int width, int height, Function<LegacySliderButton<T>, Component> message, Function<LegacySliderButton<T>, Tooltip> tooltip, T value, Supplier<List<T>> values, OnChange onChange) {
        super(x, y, width, height, Component.empty());
        this.message = message;
        this.tooltip = tooltip;
        this.values = values;
        this.onChange = onChange;
        this.value = value;
        update();
    }

    public T getObjectValue() {
        return value;
    }

    @Override
    public void onPress() {
        List<T> list = values.get();
        if (list.isEmpty()) return;
        value = list.get((list.indexOf(value) + 1) % list.size());
        onChange.onChange(this);
        update();
    }

    private void update() {
        setMessage(message.apply(this));
        setTooltip(tooltip.apply(this));
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }

    public interface OnChange {
        void onChange(LegacySliderButton<?> slider);
    }
}

/*
 * Draws formatted text at a fixed scale, either wrapped to a width or kept on one line, and turns
 * clicks on it into the text style under the cursor. The constructor lays the text out once into
 * visual lines and sets the requested size from the scale, the font's line height and the line
 * count. In single-line mode the width is measured from the text. render draws the stored lines
 * inside a scaled pose, and mouseClicked maps the point back through that scale before passing any
 * style found to the open screen's click handler.
 */
package com.valnovio.mpuc.client.gui.widget.flow.widgets;

import com.valnovio.mpuc.client.util.Context;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public class TextWidget extends AbstractWidget {
    private final FormattedText text;
    private int width;
    private final double scale;
    private final boolean wrap;
    private int height;

    private List<FormattedCharSequence> orderedTexts;

    public TextWidget(Minecraft client, FormattedText text, int width, int height, double scale, boolean wrap) {
        super(client);
        this.text = text;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.wrap = wrap;
        // Wrapping splits at the unscaled width argument, so the drawn lines end up about width
        // times scale wide.
        this.orderedTexts = wrap ? client.font.split(text, width) : toSingleLine(text);
        // Height covers every line after scaling, e.g. scale 1.5, line height 9 and 2 lines give
        // ceil(27.0) = 27.
        this.height = Mth.ceil(scale * client.font.lineHeight * orderedTexts.size());
        if (!wrap) {
            // Single-line mode always has exactly one visual line, so the width argument is
            // replaced by that line's measured width times the scale.
            this.width = Mth.ceil(scale * client.font.width(orderedTexts.get(0)));
        }
    }

    /**
     * Wraps the text in a one-element list so Language can reorder it for display without
     * splitting it.
     */
    private List<FormattedCharSequence> toSingleLine(FormattedText text) {
        List<FormattedText> texts = new ArrayList<>();
        texts.add(text);
        return Language.getInstance().getVisualOrder(texts);
    }

    @Override
    public void render(Context context, int width, int height, int mouseX, int mouseY, boolean hovered, float tickDelta) {
        int y = 0;
        context.getMatrices().pushPose();
        context.getMatrices().scale((float) scale, (float) scale, 1.0f);
        for (var orderedText : orderedTexts) {
            context.drawTextWithShadow(client.font, orderedText, 0, y, -1);
            // Lines advance by the unscaled line height because the pose's scale is applied to the
            // whole block.
            y += client.font.lineHeight;
        }
        // Restoring the pose keeps the scale from leaking into whatever renders next.
        context.getMatrices().popPose();
    }

    @Override
    public int getRequestedWidth() {
        return this.width;
    }

    @Override
    public int getRequestedHeight() {
        return this.height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Style textStyleAt = this.getTextStyleAt(mouseX, mouseY);
        if (textStyleAt != null && client.screen != null) {

            client.screen.handleComponentClicked(textStyleAt);
        }
        // The click still reaches the base handler whether or not a styled component was hit.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // Gets the text style at x, y
    private Style getTextStyleAt(double x, double y) {
        // The text is drawn scaled, so the point is taken back to unscaled text units first.
        x /= scale;
        y /= scale;
        if (wrap) {
            // Row index from the unscaled y, e.g. y 20 with line height 9 gives row 2.
            int i = (int)(y / client.font.lineHeight);
            if (i >= 0 && i < orderedTexts.size()) {
                FormattedCharSequence orderedText = orderedTexts.get(i);
                return client.font.getSplitter().componentStyleAtWidth(orderedText, Mth.floor(x));
            }
            // A point above or below all lines yields no style, so mouseClicked does nothing
            // extra.
            return null;
        } else {
            // Single-line text has only one row, so only x is used and the original text is
            // searched directly.
            return client.font.getSplitter().componentStyleAtWidth(text, Mth.floor(x));
        }
    }
}

package root.favoriteitems.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Container dropdown con freccia per organizzare widget in sezioni collassabili
 */
public class DropdownContainer extends AbstractWidget {

    /**
     * Classe wrapper per associare widget con la sua posizione relativa
     */
    public static class DropdownWidget {
        public final AbstractWidget widget;
        public final int relativeY; // Posizione Y relativa all'interno del dropdown
        public final String tooltip; // Tooltip opzionale per questo widget

        public DropdownWidget(AbstractWidget widget, int relativeY, String tooltip) {
            this.widget = widget;
            this.relativeY = relativeY;
            this.tooltip = tooltip;
        }

        public DropdownWidget(AbstractWidget widget, int relativeY) {
            this(widget, relativeY, null);
        }
    }

    /**
     * List order is both drawing order and click-forwarding order, so the first widget that
     * accepts a click wins.
     */
    private final List<DropdownWidget> widgets = new ArrayList<>();
    private final String title;
    private boolean expanded = false;
    private int scrollOffset = 0;
    private float smoothScrollOffset = 0;
    private int targetScrollOffset = 0;

    /**
     * The widget's own bounds cover only this header height. The expanded list is drawn below it
     * at getY() + HEADER_HEIGHT + 2, outside those bounds, so the owner must call
     * renderExpandedContent and route clicks here.
     */
    private static final int HEADER_HEIGHT = 14;
    private static final int WIDGET_SPACING = 2;
    private static final int PADDING = 4;
    private static final int SCROLLBAR_WIDTH = 8;

    private boolean isDraggingScrollbar = false;
    private int contentHeight = 0;
    /**
     * Content taller than this gets a scrollbar. Shorter content shrinks the list to fit.
     */
    private int maxVisibleHeight = 120;
    private int hoveredWidgetIndex = -1;

    // Animazioni e effetti grafici
    private static boolean FANCY_RENDERING = true;
    private static final float SCROLL_SMOOTHNESS = 0.25f;

    // Flag per visibilità dei widget interni ma header sempre visibile
    private boolean renderWidgets = true;

    // Callback quando viene cliccato
    private Runnable onClickCallback = null;

    // Flag per rendere lo header visibile
    private boolean shouldRenderHeader = true;

    /**
     * Static, so the setting changes every DropdownContainer at once.
     */
    public static void setFancyRendering(boolean enabled) {
        FANCY_RENDERING = enabled;
    }

    public void setShouldRenderWidgets(boolean shouldRender) {
        this.renderWidgets = shouldRender;
    }

    public void setOnClickCallback(Runnable callback) {
        this.onClickCallback = callback;
    }

    public void setHeaderVisible(boolean visible) {
        this.shouldRenderHeader = visible;
    }

    public DropdownContainer(int x, int y, int width, String title) {
        // The title is kept separately because the header and the narration draw it with their own
        // prefixes.
        super(x, y, width, HEADER_HEIGHT, Component.literal(title));
        this.title = title;
    }

    /**
     * Imposta l'altezza massima visibile per questo dropdown
     */
    public DropdownContainer withMaxHeight(int maxHeight) {
        this.maxVisibleHeight = maxHeight;
        return this;
    }

    public DropdownContainer addWidget(AbstractWidget widget, int relativeY, String tooltip) {
        widgets.add(new DropdownWidget(widget, relativeY, tooltip));
        updateContentHeight();
        return this;
    }

    public DropdownContainer addWidget(AbstractWidget widget, int relativeY) {
        return addWidget(widget, relativeY, null);
    }

    /**
     * contentHeight is the lowest widget bottom plus PADDING above and below. Example: widgets at
     * relativeY 0 (height 20) and 24 (height 20) give 44 + 8 = 52. An empty list gives 8. Widget
     * heights are read only when a widget is added.
     */
    private void updateContentHeight() {
        contentHeight = 0;
        for (DropdownWidget dw : widgets) {
            int widgetBottom = dw.relativeY + dw.widget.getHeight();
            if (widgetBottom > contentHeight) {
                contentHeight = widgetBottom;
            }
        }
        contentHeight += PADDING * 2;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Draws the header only. A hidden header draws nothing, and DropdownManager uses that for
     * dropdowns after the clicked one.
     */
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Renderizza l'header solo se shouldRenderHeader è true
        if (!shouldRenderHeader) {
            return;
        }

        // Geometric style header - same as dropdown list
        if (FANCY_RENDERING) {
            // Ombra
            graphics.fill(getX() + 1, getY() + 1, getX() + width + 1, getY() + HEADER_HEIGHT + 1, 0x80000000);

            // Sfondo con gradiente
            int bgColorTop = isHovered ? 0xFF4a4a5a : 0xFF353545;
            int bgColorBottom = isHovered ? 0xFF303040 : 0xFF252535;

            // The two-tone header is split at HEADER_HEIGHT / 2 = 7.
            graphics.fill(getX(), getY(), getX() + width, getY() + HEADER_HEIGHT / 2, bgColorTop);
            graphics.fill(getX(), getY() + HEADER_HEIGHT / 2, getX() + width, getY() + HEADER_HEIGHT, bgColorBottom);

            // Highlight superiore se hover
            if (isHovered) {
                graphics.fill(getX(), getY(), getX() + width, getY() + 1, 0x40FFFFFF);
            }
            // Bordo sottile
            int borderColor = isHovered ? 0xFF8888AA : 0xFF666677;
            graphics.renderOutline(getX(), getY(), width, HEADER_HEIGHT, borderColor);
        } else {
            // Versione semplificata
            int bgColor = isHovered ? 0xFF404050 : 0xFF303040;
            graphics.fill(getX(), getY(), getX() + width, getY() + HEADER_HEIGHT, bgColor);
            graphics.renderOutline(getX(), getY(), width, HEADER_HEIGHT, 0xFF666677);
        }

        // Limita il rendering del testo all'interno dell'header
        graphics.enableScissor(getX(), getY(), getX() + width, getY() + HEADER_HEIGHT);

        // Freccia e titolo
        String arrow = expanded ? "▼" : "▶";
        int textColor = isHovered ? 0xFFEEEEFF : 0xFFCCCCFF;

        // Y offset (14 - 8) / 2 = 3 centres 8px text in the 14px header.
        graphics.drawString(Minecraft.getInstance().font,
                arrow + " " + title,
                getX() + PADDING,
                getY() + (HEADER_HEIGHT - 8) / 2,
                textColor);

        graphics.disableScissor();
    }

    /**
     * Renderizza il contenuto espanso del dropdown (da chiamare dopo renderWidget
     * per tutti i container)
     */
    public void renderExpandedContent(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!expanded)
            return;

        // Example: content 52 gives 52; content 240 gives 120.
        int visibleHeight = Math.min(contentHeight, maxVisibleHeight);

        // Geometric style background for expanded list
        int listY = getY() + HEADER_HEIGHT + 2;

        if (FANCY_RENDERING) {
            // Ombra
            for (int i = 6; i > 0; i--) {
                // Alpha runs from 32 + 6 * 16 = 128 (farthest layer, drawn first) down to 48 at i
                // = 1. The layers overlap, so the shadow darkens toward the list.
                int alpha = (32 + i * 16);
                int shadowColor = (alpha << 24) | 0x000000;
                graphics.fill(getX() + i, listY + i,
                        getX() + width + i, listY + visibleHeight + i, shadowColor);
            }
        }

        // Bordo nero opaco spesso sui lati e in basso (visibile sopra i widget)
        for (int i = 5; i > 0; i--) {
            // The black frame extends up to 5px past the sides and bottom. Later fills cover its
            // middle, leaving only the rim.
            graphics.fill(getX() - i, listY,
                    getX() + width + i, listY + visibleHeight + i,
                    0xFF000000);
        }

        // Riempimento sfondo (nessuna linea equivoca sul lato sinistro)
        graphics.fill(getX(), listY, getX() + width, listY + visibleHeight,
                0xFF000000);
        graphics.fill(getX(), listY, getX() + width, listY + visibleHeight,
                0xFF000000);
        graphics.fill(getX(), listY, getX() + width, listY + visibleHeight,
                0xFF000000);

        // Sfondo
        graphics.fill(getX(), listY, getX() + width, listY + visibleHeight,
                0xFF0a0a10);

        // These fills cover the plain background drawn just above.
        if (FANCY_RENDERING) {
            // Sfondo esterno
            graphics.fill(getX(), listY, getX() + width, listY + visibleHeight,
                    0xFF1a1a25);

            // Sfondo interno, rientrato di 1px per lasciare un bordo chiaro
            graphics.fill(getX() + 1, listY + 1,
                    getX() + width - 1, listY + visibleHeight - 1,
                    0xFF0f0f18);

            // Bordo esterno sottile (non tutto nero)
            graphics.renderOutline(getX(), listY, width, visibleHeight, 0xFF7777AA);
            // Bordo luminoso esterno per differenziare dallo sfondo
            graphics.renderOutline(getX() - 1, listY - 1, width + 2, visibleHeight + 2,
                    0x40888888);
        } else {
            // Sfondo semplice
            graphics.fill(getX(), listY, getX() + width, listY + visibleHeight, 0xFF0a0a10);
            graphics.renderOutline(getX(), listY, width, visibleHeight, 0xFF666677);
        }

        // Reset every frame, so a tooltip appears only for a widget hovered in this frame. It
        // stays -1 when renderWidgets is false.
        hoveredWidgetIndex = -1;

        // Renderizza i widget all'interno - SEMPRE renderizza anche se non hoverati
        if (renderWidgets) {
            // Clips widgets that are only partly scrolled into view.
            graphics.enableScissor(getX(), listY, getX() + width, listY + visibleHeight);

            for (int i = 0; i < widgets.size(); i++) {
                // Widget positions are set only here, and only for visible widgets. Click and drag
                // forwarding passes raw mouse coordinates and relies on these positions.
                DropdownWidget dw = widgets.get(i);
                AbstractWidget widget = dw.widget;
                int widgetX = getX() + PADDING;
                // Example: listY 100, relativeY 24, scrollOffset 10 gives 100 + 4 + 24 - 10 = 118.
                // Mouse handlers repeat this formula and must match it.
                int widgetY = listY + PADDING + dw.relativeY - scrollOffset;

                // Controlla se il widget è visibile nell'area del dropdown
                if (widgetY + widget.getHeight() >= listY && widgetY < listY + visibleHeight) {
                    // Aggiorna la posizione del widget
                    widget.setX(widgetX);
                    widget.setY(widgetY);

                    // Verifica hover solo se il mouse è dentro i bounds del widget
                    boolean isHovered = mouseX >= widgetX && mouseX < widgetX + widget.getWidth() &&
                            mouseY >= widgetY && mouseY < widgetY + widget.getHeight();

                    if (isHovered) {
                        // With overlapping widgets, the last one in the list wins the tooltip.
                        hoveredWidgetIndex = i;
                    }

                    // SEMPRE renderizza anche se il mouse non è sopra
                    widget.render(graphics, mouseX, mouseY, 0);
                }
            }

            graphics.disableScissor();
        }

        // Scrollbar minimale, geometrica e fancy (solo se necessaria)
        boolean needsScrollbar = contentHeight > maxVisibleHeight;

        if (needsScrollbar) {
            int scrollbarX = getX() + width - SCROLLBAR_WIDTH - 2;
            int scrollbarHeight = visibleHeight - 4;
            // The thumb is sized to the visible share of the content, at least 15px. Example:
            // track 116, visible 120, content 240 gives 58.
            int thumbHeight = Math.max(15, (scrollbarHeight * maxVisibleHeight) / contentHeight);
            int maxScroll = Math.max(0, contentHeight - maxVisibleHeight);
            // Maps scrollOffset 0..maxScroll onto 0..(track - thumb). Example: (116 - 58) * 60 /
            // 120 = 29.
            int thumbY = maxScroll > 0 ? ((scrollbarHeight - thumbHeight) * scrollOffset) / maxScroll : 0;

            // Verifica hover sulla scrollbar
            boolean isMouseOverScrollbar = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= listY + 2 && mouseY <= listY + visibleHeight - 2;

            boolean isMouseOverThumb = mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                    mouseY >= listY + 2 + thumbY && mouseY <= listY + 2 + thumbY + thumbHeight;

            // Track geometrico
            int trackColor = isMouseOverScrollbar ? 0xFF404040 : 0xFF202020;
            graphics.fill(scrollbarX, listY + 2, scrollbarX + SCROLLBAR_WIDTH, listY + visibleHeight - 2,
                    0xFF151515);
            graphics.fill(scrollbarX + 1, listY + 3, scrollbarX + SCROLLBAR_WIDTH - 1, listY + visibleHeight - 3,
                    trackColor);

            // Thumb geometrico con gradiente e bevel
            int thumbColorTop = isMouseOverThumb ? 0xFFDDDDFF
                    : (isDraggingScrollbar ? 0xFFCCCCDD : 0xFFAAAAAA);
            int thumbColorBottom = isMouseOverThumb ? 0xFFAAAADD
                    : (isDraggingScrollbar ? 0xFFAAAABB : 0xFF888888);

            // Draw thumb with gradient
            graphics.fill(scrollbarX + 1, listY + 2 + thumbY, scrollbarX + SCROLLBAR_WIDTH - 1,
                    listY + 2 + thumbY + thumbHeight / 2, thumbColorTop);
            graphics.fill(scrollbarX + 1, listY + 2 + thumbY + thumbHeight / 2, scrollbarX + SCROLLBAR_WIDTH - 1,
                    listY + 2 + thumbY + thumbHeight, thumbColorBottom);

            // Highlight geometrico in cima al thumb
            if (isMouseOverThumb || isDraggingScrollbar) {
                graphics.fill(scrollbarX + 2, listY + 3 + thumbY, scrollbarX + SCROLLBAR_WIDTH - 2,
                        listY + 4 + thumbY, 0x60FFFFFF);
            }

            // Bordo geometrico nitido
            graphics.renderOutline(scrollbarX + 1, listY + 2 + thumbY, SCROLLBAR_WIDTH - 2, thumbHeight,
                    isMouseOverThumb ? 0xFFEEEEFF : 0xFF777788);
        }

        // Renderizza il tooltip fuori dai scissor per assicurarsi che sia sopra tutto
        if (hoveredWidgetIndex >= 0 && hoveredWidgetIndex < widgets.size()) {
            DropdownWidget dw = widgets.get(hoveredWidgetIndex);
            // An empty tooltip string is treated like null.
            if (dw.tooltip != null && !dw.tooltip.isEmpty()) {
                // Renderizza il tooltip direttamente senza passare per il tooltip del widget
                graphics.renderTooltip(Minecraft.getInstance().font,
                        Component.literal(dw.tooltip),
                        mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Click sull'header
        if (mouseY >= getY() && mouseY <= getY() + HEADER_HEIGHT &&
                mouseX >= getX() && mouseX <= getX() + width) {
            // The header hit test includes its bottom and right edges. The header is tested before
            // the list, so it always toggles first.
            expanded = !expanded;
            playDownSound(Minecraft.getInstance().getSoundManager());

            // Notifica il manager
            if (onClickCallback != null) {
                // Runs after the toggle, so the receiver sees the new expanded state.
                onClickCallback.run();
            }

            return true;
        }

        // Gestisci i widget interni se espanso
        if (expanded) {
            int listY = getY() + HEADER_HEIGHT + 2;
            int visibleHeight = Math.min(contentHeight, maxVisibleHeight);

            // Check scrollbar click
            boolean needsScrollbar = contentHeight > maxVisibleHeight;
            if (needsScrollbar) {
                int scrollbarX = getX() + width - SCROLLBAR_WIDTH - 2;

                if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                        mouseY >= listY + 2 && mouseY <= listY + visibleHeight - 2) {
                    // Any click on the track starts a drag, not only a click on the thumb. The
                    // scroll jumps to the cursor at once.
                    isDraggingScrollbar = true;
                    updateScrollFromMouse((int) mouseY, listY, visibleHeight);
                    return true;
                }
            }

            // Inoltra il click ai widget
            for (DropdownWidget dw : widgets) {
                int widgetY = listY + PADDING + dw.relativeY - scrollOffset;

                // Controlla se il widget è dentro l'area visibile
                if (renderWidgets && widgetY + dw.widget.getHeight() >= listY && widgetY < listY + visibleHeight) {
                    // Only drawn widgets inside the visible list area get the click. The first one
                    // that returns true ends forwarding.
                    if (dw.widget.mouseClicked(mouseX, mouseY, button)) {
                        return true;
                    }
                }
            }

            // Se il click è dentro l'area del dropdown (sfondo), consumalo
            if (mouseX >= getX() && mouseX <= getX() + width &&
                    mouseY >= listY && mouseY <= listY + visibleHeight) {
                // A click on the list background is consumed so it does not reach anything drawn
                // underneath.
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Cleared on any release, wherever the mouse is.
        isDraggingScrollbar = false;

        // Inoltra il rilascio ai widget quando espanso
        if (expanded) {
            for (DropdownWidget dw : widgets) {
                // Forwarded to every widget, visible or not, and their results are ignored.
                dw.widget.mouseReleased(mouseX, mouseY, button);
            }
        }

        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While the scrollbar is held, drags go only to the scrollbar and never to inner widgets.
        if (isDraggingScrollbar) {
            int listY = getY() + HEADER_HEIGHT + 2;
            int visibleHeight = Math.min(contentHeight, maxVisibleHeight);
            updateScrollFromMouse((int) mouseY, listY, visibleHeight);
            return true;
        }

        // Inoltra il drag ai widget quando espanso
        if (expanded) {
            int listY = getY() + HEADER_HEIGHT + 2;
            int visibleHeight = Math.min(contentHeight, maxVisibleHeight);

            for (DropdownWidget dw : widgets) {
                int widgetY = listY + PADDING + dw.relativeY - scrollOffset;

                // Controlla se il widget è visibile
                if (renderWidgets && widgetY + dw.widget.getHeight() >= listY && widgetY < listY + visibleHeight) {
                    if (dw.widget.mouseDragged(mouseX, mouseY, button, dragX, dragY))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * One scroll unit moves 15px. Positive scrollY moves toward the top. Example: offset 30 with
     * scrollY 1 gives 15, clamped to 0..maxScroll.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (expanded && contentHeight > maxVisibleHeight) {
            int listY = getY() + HEADER_HEIGHT + 2;
            int visibleHeight = Math.min(contentHeight, maxVisibleHeight);

            if (mouseX >= getX() && mouseX <= getX() + width &&
                    mouseY >= listY && mouseY <= listY + visibleHeight) {
                int maxScroll = contentHeight - maxVisibleHeight;
                // Scroll instantaneo (senza interpolazione)
                targetScrollOffset = Math.max(0, Math.min(maxScroll, targetScrollOffset - (int) (scrollY * 15)));
                // Applied immediately, with no interpolation.
                scrollOffset = targetScrollOffset;
                return true;
            }
        }
        return false;
    }

    /**
     * Places the thumb centre under the cursor. Example: visible 120, content 240 give track 116,
     * thumb 58, maxScroll 120. A cursor 29px below the thumb's top-centre position gives 29 * 120
     * / 58 = 60.
     */
    private void updateScrollFromMouse(int mouseY, int listY, int visibleHeight) {
        int scrollbarHeight = visibleHeight - 4;
        int thumbHeight = Math.max(15, (maxVisibleHeight * scrollbarHeight) / contentHeight);
        int maxScroll = Math.max(0, contentHeight - maxVisibleHeight);
        int relativeY = mouseY - (listY + 2 + thumbHeight / 2);
        int maxThumbY = scrollbarHeight - thumbHeight;

        // When the thumb fills the whole track there is no room to move it, and the scroll is left
        // unchanged.
        if (maxThumbY > 0) {
            scrollOffset = Math.max(0, Math.min(maxScroll, (relativeY * maxScroll) / maxThumbY));
            targetScrollOffset = scrollOffset;
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.add(NarratedElementType.TITLE, Component.literal("Dropdown: " + title));
    }
}

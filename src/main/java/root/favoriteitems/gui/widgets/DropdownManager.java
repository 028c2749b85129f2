package root.favoriteitems.gui.widgets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Gestisce più DropdownContainer garantendo un rendering corretto dell'overlay
 */
public class DropdownManager {

    /**
     * Registration order sets click priority and decides which headers count as after the clicked
     * dropdown.
     */
    private final List<DropdownContainer> dropdowns = new ArrayList<>();
    private DropdownContainer lastClickedDropdown = null;
    private List<AbstractWidget> hiddenWidgets = new ArrayList<>();

    public DropdownContainer registerDropdown(DropdownContainer dropdown) {
        dropdowns.add(dropdown);
        // Imposta il callback per tracciare quando viene cliccato
        dropdown.setOnClickCallback(() -> lastClickedDropdown = dropdown);
        return dropdown;
    }

    /**
     * Aggiorna la visibilità degli header
     * Il dropdown cliccato resta in primo piano
     * I dropdown sotto quello cliccato nascondono il loro header
     */
    public void updateHeaderVisibility() {
        // Reset: mostra tutti gli header
        for (DropdownContainer dropdown : dropdowns) {
            // Every call starts from all headers visible. Headers are hidden only while the last
            // clicked dropdown is expanded.
            dropdown.setHeaderVisible(true);
        }

        // Se c'è un dropdown espanso cliccato
        if (lastClickedDropdown != null && lastClickedDropdown.isExpanded()) {
            // Trova la posizione del dropdown cliccato
            boolean foundExpanded = false;
            for (DropdownContainer dropdown : dropdowns) {
                if (dropdown == lastClickedDropdown) {
                    foundExpanded = true;
                    continue;
                }

                // Nascondi gli header solo dei dropdown sotto quello cliccato
                if (foundExpanded) {
                    dropdown.setHeaderVisible(false);
                }
            }
        }
    }

    /**
     * Renderizza tutti i dropdown in modo corretto
     */
    public void renderAllDropdowns(GuiGraphics graphics, int mouseX, int mouseY) {
        // Prima determina quale dropdown deve avere i widget visibili
        // Se c'è uno lastClickedDropdown espanso, usa quello
        // Altrimenti usa il primo dropdown espanso
        DropdownContainer topDropdown = lastClickedDropdown;
        // Falls back to the first expanded dropdown and remembers it, so the choice stays stable
        // across frames.
        if (topDropdown == null || !topDropdown.isExpanded()) {
            // Se lastClickedDropdown non è più valido, usa il primo espanso
            for (DropdownContainer dropdown : dropdowns) {
                if (dropdown.isExpanded()) {
                    topDropdown = dropdown;
                    lastClickedDropdown = topDropdown;
                    break;
                }
            }
        }

        // Abilita il rendering dei widget interni solo per il dropdown in cima
        for (DropdownContainer dropdown : dropdowns) {
            // Only the top dropdown draws its inner widgets. Other expanded ones draw background
            // and scrollbar only.
            dropdown.setShouldRenderWidgets(dropdown == topDropdown);
        }

        // Step 1: Renderizza gli sfondi di tutti i dropdown espansi a parte quello in
        // cima
        for (DropdownContainer dropdown : dropdowns) {
            // The others are drawn first so the top dropdown's list ends up over them.
            if (dropdown.isExpanded() && dropdown != topDropdown) {
                dropdown.renderExpandedContent(graphics, mouseX, mouseY);
            }
        }

        // Step 2: Renderizza lo sfondo e i widget del dropdown in cima
        if (topDropdown != null && topDropdown.isExpanded()) {
            topDropdown.renderExpandedContent(graphics, mouseX, mouseY);
        }
    }

    /**
     * Gestisce il click dei dropdown
     */
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        for (DropdownContainer dropdown : dropdowns) {
            // The first dropdown in registration order that consumes the click wins. Collapsing
            // leaves lastClickedDropdown unchanged, and rendering then replaces it.
            if (dropdown.mouseClicked(mouseX, mouseY, button)) {
                if (dropdown.isExpanded()) {
                    lastClickedDropdown = dropdown;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Ottiene l'ultimo dropdown cliccato
     */
    public DropdownContainer getLastClickedDropdown() {
        return lastClickedDropdown;
    }

    /**
     * Registra un widget da nascondere quando un dropdown è espanso
     */
    public void registerHiddenWidget(AbstractWidget widget) {
        // Duplicates are ignored, compared with equals.
        if (!hiddenWidgets.contains(widget)) {
            hiddenWidgets.add(widget);
        }
    }

    /**
     * Aggiorna la visibilità dei widget in base allo stato dei dropdown
     */
    public void updateWidgetVisibility() {
        boolean anyExpanded = dropdowns.stream().anyMatch(DropdownContainer::isExpanded);
        for (AbstractWidget widget : hiddenWidgets) {
            // Overwrites the visible flag on every call, so visibility set elsewhere does not
            // survive while this runs each frame.
            widget.visible = !anyExpanded;
        }
    }

    /**
     * Verifica se almeno un dropdown è espanso
     */
    public boolean isAnyDropdownExpanded() {
        return dropdowns.stream().anyMatch(DropdownContainer::isExpanded);
    }

    /**
     * Pulisce tutti i dropdown e i widget nascosti
     */
    public void clear() {
        // Callbacks already set on the dropdowns are not removed.
        dropdowns.clear();
        hiddenWidgets.clear();
        lastClickedDropdown = null;
    }

    /**
     * Helper per renderizzare la schermata e poi tutti i dropdown espansi
     */
    public void handleRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks,
            Runnable superRender) {
        // Aggiorna la visibilità degli header
        updateHeaderVisibility();
        // Aggiorna la visibilità dei widget
        updateWidgetVisibility();
        // Renderizza i widget standard di Minecraft (metodo protetto)
        superRender.run();
        // Aggiungi i dropdown espansi
        renderAllDropdowns(graphics, mouseX, mouseY);
    }

    /**
     * Helper per renderizzare la schermata e poi tutti i dropdown espansi.
     * Applica lo scissor ai widget di Minecraft standard per evitare overflow
     */
    public void handleRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks,
            Runnable superRender, int scissorX, int scissorY, int scissorWidth, int scissorHeight) {
        // Aggiorna la visibilità degli header
        updateHeaderVisibility();
        // Aggiorna la visibilità dei widget
        updateWidgetVisibility();

        // Applica lo scissor per limitare i widget di Minecraft all'area visibile
        graphics.enableScissor(scissorX, scissorY, scissorX + scissorWidth, scissorY + scissorHeight);

        // Renderizza i widget standard di Minecraft (con scissor attivo)
        superRender.run();

        // Released before the dropdown lists are drawn, so expanded lists can extend outside the
        // scissor area.
        graphics.disableScissor();

        // Renderizza i dropdown espansi DOPO i widget standard
        // Questo garantisce che vengano disegnati sopra
        renderAllDropdowns(graphics, mouseX, mouseY);
    }
}

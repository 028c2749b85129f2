/*
 * Draws a closed selector box with the current choice and, when expanded, a list of up to
 * maxVisible rows, each optionally with a red delete button. renderWidget draws only the closed
 * box; the owning screen must call renderExpandedList separately to show the list. Mouse handlers
 * toggle expansion, pick or delete a row, and close the list. When there are more options than
 * rows, a VerticalScrollbar is built once in the constructor, and scrollOffset, the index of the
 * first visible row, is kept in step with it both from the scrollbar's callback and from wheel
 * events.
 */
package root.favoriteitems.gui.widgets;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Dropdown widget for sound selection with scroll offset support and optional delete buttons.
 */
public class SoundDropdownWidget extends AbstractWidget {
    /**
     * Held by reference, not copied, so later changes the caller makes to this list show up in the
     * next render and click.
     */
    private final List<String> options;
    /**
     * May hold a value that is not in options; then no row gets the check mark, but the closed box
     * still shows it through displayMapper.
     */
    private String selectedValue;
    private final Consumer<String> onSelect;
    private boolean expanded = false;
    /**
     * Index of the option drawn in the first visible row, kept between 0 and options.size() -
     * maxVisible.
     */
    private int scrollOffset = 0;
    private static final int ITEM_HEIGHT = 14;
    private final int maxVisible;
    private final Function<String, String> displayMapper;
    private static final int SCROLLBAR_WIDTH = 8;
    private Consumer<String> onDelete = null;
    private static final int DELETE_BUTTON_WIDTH = 12;
    /**
     * Stays null unless options outnumber maxVisible at construction time, and every scrollbar
     * path checks for null first.
     */
    private VerticalScrollbar dropdownScrollbar = null;
    
    public SoundDropdownWidget(int x, int y, int width, int height, List<String> options, 
                             String initialValue, Consumer<String> onSelect, 
                             Function<String, String> displayMapper, int maxVisible) {
        super(x, y, width, height, Component.empty());
        this.options = options;
        this.selectedValue = initialValue;
        this.onSelect = onSelect;
        this.displayMapper = displayMapper;
        this.maxVisible = maxVisible;
        
        // Create scrollbar if needed
        if (options.size() > maxVisible) {
            createDropdownScrollbar();
        }
    }
    
    /**
     * Places the track 2 pixels inside the right edge and spans all visible rows;
     * renderExpandedList resets X and Y each frame, so only the height fixed here sticks.
     */
    private void createDropdownScrollbar() {
        if (options.size() <= maxVisible) {
            dropdownScrollbar = null;
            return;
        }
        
        int dropdownHeight = maxVisible * ITEM_HEIGHT + 4;
        int dropY = getY() + height + 2;
        int scrollbarX = getX() + width - SCROLLBAR_WIDTH - 2;
        int scrollbarHeight = dropdownHeight - 4;
        
        dropdownScrollbar = new VerticalScrollbar(
            scrollbarX, dropY + 2, SCROLLBAR_WIDTH, scrollbarHeight, 
            0.0, () -> {
                // The scrollbar reports a position from 0 to 1, mapped onto offsets 0..maxScroll;
                // with 30 options and 10 rows, maxScroll is 20 and position 0.5 gives offset 10,
                // while the cast truncates, so only position 1.0 reaches 20.
                if (dropdownScrollbar != null) {
                    int maxScroll = Math.max(0, options.size() - maxVisible);
                    scrollOffset = (int)(dropdownScrollbar.getScrollPosition() * maxScroll);
                }
            }
        );
    }
    
    /**
     * Returns this so it can be chained after the constructor; without it, onDelete stays null and
     * rows show no delete button.
     */
    public SoundDropdownWidget withDeleteButton(Consumer<String> onDelete) {
        this.onDelete = onDelete;
        return this;
    }
    
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Main widget
        int bgColor = isHovered ? 0xFF404040 : 0xFF303030;
        graphics.fill(getX(), getY(), getX() + width, getY() + height, bgColor);
        graphics.renderOutline(getX(), getY(), width, height, 0xFF888888);
        
        // Display selected value with arrow
        String displayText = displayMapper.apply(selectedValue);
        // Cuts by character count rather than pixel width, so a 25-character label shows its first
        // 20 characters plus "...".
        if (displayText.length() > 20) {
            displayText = displayText.substring(0, 20) + "...";
        }
        
        // (height - 8) / 2 centres about 8 pixels of text; with a height of 20 the text starts 6
        // pixels below the top.
        graphics.drawString(Minecraft.getInstance().font, displayText + " ▼", 
            getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF);
    }
    
    /**
     * Opens 2 pixels below the closed box; the list is as tall as min(options, maxVisible) rows of
     * 14 pixels plus 4 pixels of padding.
     */
    public void renderExpandedList(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!expanded) return;
        
        int dropdownHeight = Math.min(options.size(), maxVisible) * ITEM_HEIGHT + 4;
        int dropY = getY() + height + 2;
        
        // Background
        graphics.fill(getX(), dropY, getX() + width, dropY + dropdownHeight, 0xFF202020);
        graphics.renderOutline(getX(), dropY, width, dropdownHeight, 0xFF888888);
        
        // Render scrollbar if needed
        if (dropdownScrollbar != null) {
            // Repositioned every frame so the scrollbar follows the widget if it has been moved
            // since construction.
            int scrollbarX = getX() + width - SCROLLBAR_WIDTH - 2;
            dropdownScrollbar.setX(scrollbarX);
            dropdownScrollbar.setY(dropY + 2);
            dropdownScrollbar.render(graphics, mouseX, mouseY, 0);
        }
        
        // Items
        for (int i = 0; i < Math.min(options.size(), maxVisible); i++) {
            // Shifts each visible row by scrollOffset; the break guards against an offset that
            // runs past the end of the list.
            int index = i + scrollOffset;
            if (index >= options.size()) break;
            
            String option = options.get(index);
            int itemY = dropY + 2 + i * ITEM_HEIGHT;
            
            // Check if item is selected or hovered
            boolean isSelected = option.equals(selectedValue);
            // Local hover test that shadows the widget's own isHovered field, and it leaves out
            // the scrollbar strip when a scrollbar exists.
            boolean isHovered = mouseX >= getX() && mouseX < getX() + width - (options.size() > maxVisible ? SCROLLBAR_WIDTH : 0) &&
                              mouseY >= itemY && mouseY < itemY + ITEM_HEIGHT;
            
            // Item background
            if (isSelected) {
                graphics.fill(getX() + 1, itemY, getX() + width - 1, itemY + ITEM_HEIGHT, 0xFF404040);
            } else if (isHovered) {
                graphics.fill(getX() + 1, itemY, getX() + width - 1, itemY + ITEM_HEIGHT, 0xFF303030);
            }
            
            // Delete button if enabled
            int textRightEdge = getX() + width - (options.size() > maxVisible ? SCROLLBAR_WIDTH + 2 : 2);
            // The delete button sits just left of the text limit, and the text limit then moves
            // left of it; with x 10, width 150 and a scrollbar, the limit is 150, the button
            // starts at 136, and the text may use 134 - 10 - 8 = 116 pixels.
            if (onDelete != null) {
                int deleteX = textRightEdge - DELETE_BUTTON_WIDTH - 2;
                int deleteY = itemY + 1;
                
                // Delete button background
                boolean isDeleteHovered = mouseX >= deleteX && mouseX < deleteX + DELETE_BUTTON_WIDTH &&
                                        mouseY >= deleteY && mouseY < deleteY + DELETE_BUTTON_WIDTH;
                
                int deleteBg = isDeleteHovered ? 0xFFCC3333 : 0xFF883333;
                graphics.fill(deleteX, deleteY, deleteX + DELETE_BUTTON_WIDTH, deleteY + DELETE_BUTTON_WIDTH, deleteBg);
                graphics.renderOutline(deleteX, deleteY, DELETE_BUTTON_WIDTH, DELETE_BUTTON_WIDTH, 
                                     isDeleteHovered ? 0xFFFF6666 : 0xFFAA4444);
                
                // X symbol
                graphics.drawString(Minecraft.getInstance().font, "X", deleteX + 3, deleteY + 2, 0xFFFFFFFF);
                
                textRightEdge = deleteX - 2;
            }
            
            // Item text, trimmed to the space left of the delete button
            String itemText = (isSelected ? "✓ " : "") + displayMapper.apply(option);
            int maxTextWidth = textRightEdge - getX() - 8;
            String displayText = Minecraft.getInstance().font.plainSubstrByWidth(itemText, maxTextWidth);
            graphics.drawString(Minecraft.getInstance().font, displayText, 
                getX() + 4, itemY + 3, isSelected ? 0xFFFFFF00 : 0xFFAAAAAA);
            
            // Separator line between items
            if (i < Math.min(options.size(), maxVisible) - 1) {
                // Drawn under every visible row except the last one.
                graphics.fill(getX() + 2, itemY + ITEM_HEIGHT - 1, getX() + width - 2, itemY + ITEM_HEIGHT, 0xFF2A2A2A);
            }
        }
    }
    
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Inactive or hidden widgets ignore clicks entirely and do not even close an open list.
        if (!active || !visible) return false;
        
        System.out.println("[SoundDropdown] mouseClicked: x=" + mouseX + ", y=" + mouseY + ", expanded=" + expanded);
        
        // Check if main widget is clicked
        if (mouseX >= getX() && mouseX < getX() + width &&
            mouseY >= getY() && mouseY < getY() + height) {
            
            // A click on the closed box toggles the list, so a second click on it closes the list
            // again.
            expanded = !expanded;
            System.out.println("[SoundDropdown] Toggled expansion to: " + expanded);
            return true;
        }
        
        // Check if dropdown list is clicked
        if (expanded) {
            int dropdownHeight = Math.min(options.size(), maxVisible) * ITEM_HEIGHT + 4;
            int dropY = getY() + height + 2;
            
            // Check scrollbar first
            if (dropdownScrollbar != null) {
                // Tested before the rows so that clicks on the track move the scrollbar instead of
                // selecting the row under it.
                if (dropdownScrollbar.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
            }
            
            // Check if click is within dropdown area
            if (mouseX >= getX() && mouseX < getX() + width - (options.size() > maxVisible ? SCROLLBAR_WIDTH : 0) &&
                mouseY >= dropY && mouseY < dropY + dropdownHeight) {
                
                // Calculate which item was clicked
                int clickedIndex = ((int)mouseY - dropY - 2) / ITEM_HEIGHT + scrollOffset;
                
                // The row is (mouseY - dropY - 2) / 14 + scrollOffset, so with dropY 100, y 131
                // and offset 5 it is 29 / 14 = 2, giving index 7. Clicks in the top 2 pixels of
                // padding round toward zero and land on row 0, while clicks in the bottom padding
                // give an index of scrollOffset + maxVisible and are rejected by the last bound.
                if (clickedIndex >= 0 && clickedIndex < options.size() && clickedIndex < scrollOffset + maxVisible) {
                    // Check if delete button was clicked
                    if (onDelete != null) {
                        // Rebuilds the same button geometry as renderExpandedList so that the hit
                        // box matches the drawn button.
                        int itemY = dropY + 2 + (clickedIndex - scrollOffset) * ITEM_HEIGHT;
                        int textRightEdge = getX() + width - (options.size() > maxVisible ? SCROLLBAR_WIDTH : 0) - 2;
                        int deleteX = textRightEdge - DELETE_BUTTON_WIDTH - 2;
                        int deleteY = itemY + 1;
                        
                        if (mouseX >= deleteX && mouseX < deleteX + DELETE_BUTTON_WIDTH &&
                            mouseY >= deleteY && mouseY < deleteY + DELETE_BUTTON_WIDTH) {
                            // Delete button clicked
                            String itemToDelete = options.get(clickedIndex);
                            // Only reports the item; the widget does not remove it from options
                            // itself. The delete test runs before selection, so pressing X never
                            // changes selectedValue.
                            onDelete.accept(itemToDelete);
                            expanded = false;
                            return true;
                        }
                    }
                    
                    // Regular selection
                    selectedValue = options.get(clickedIndex);
                    // Stores the choice before notifying, so the callback already sees the new
                    // value, and closes the list.
                    onSelect.accept(selectedValue);
                    expanded = false;
                    return true;
                }
            }
            
            // Click outside closes dropdown
            expanded = false;
        }
        
        // Outside clicks close the list but still return false so that other widgets can handle
        // the click.
        return false;
    }
    
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling needs a scrollbar, so lists that fit within maxVisible never scroll.
        if (expanded && dropdownScrollbar != null) {
            int dropdownHeight = Math.min(options.size(), maxVisible) * ITEM_HEIGHT + 4;
            int dropY = getY() + height + 2;
            
            // Check if scroll is within dropdown area
            if (mouseX >= getX() && mouseX < getX() + width &&
                mouseY >= dropY && mouseY < dropY + dropdownHeight) {
                
                // Update scroll offset
                int maxScroll = Math.max(0, options.size() - maxVisible);
                // Positive scrollY (wheel up) lowers the offset, clamped to 0..maxScroll; the int
                // cast turns deltas below 1, such as 0.5, into no movement.
                scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)scrollY));
                
                // Update scrollbar position to match
                if (maxScroll > 0) {
                    // setScrollPosition does not run the scrollbar's callback, so this sync cannot
                    // feed back into scrollOffset.
                    dropdownScrollbar.setScrollPosition((double)scrollOffset / maxScroll);
                }
                
                return true;
            }
        }
        
        return false;
    }
    
    public boolean handleMouseDrag(double mouseX, double mouseY) {
        return false;
    }
    
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Drags and releases reach the scrollbar only while the list is open.
        if (dropdownScrollbar != null && expanded) {
            return dropdownScrollbar.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
        }
        return false;
    }
    
    @Override
    protected void onDrag(double mouseX, double mouseY, double deltaX, double deltaY) {
    }
    
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dropdownScrollbar != null && expanded) {
            return dropdownScrollbar.mouseReleased(mouseX, mouseY, button);
        }
        return false;
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
    
    public boolean isExpanded() {
        return expanded;
    }
    
    public int getOptionsSize() {
        return options.size();
    }
    
    public void setScrollOffset(int offset) {
        // If there are no more options than maxVisible, the upper bound goes negative and the
        // outer max forces the offset to 0.
        this.scrollOffset = Math.max(0, Math.min(options.size() - maxVisible, offset));
    }
    
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {
        this.defaultButtonNarrationText(narration);
    }
}

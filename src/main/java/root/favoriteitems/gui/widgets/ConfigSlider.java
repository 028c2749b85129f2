/*
 * Slider that maps AbstractSliderButton's 0-to-1 position onto a float range. The formatter turns
 * the mapped value into the slider's text, and the listener receives it whenever the slider
 * applies a change. For example, with a range of 0 to 20, a value of 5 is stored as position 0.25.
 */
package root.favoriteitems.gui.widgets;

import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

public class ConfigSlider extends AbstractSliderButton {
    
    private final float minValue;
    private final float maxValue;
    private final ValueFormatter formatter;
    private final ValueChangeListener listener;
    
    public ConfigSlider(int x, int y, int width, int height, 
                       Component message, float currentValue, 
                       float minValue, float maxValue,
                       ValueFormatter formatter,
                       ValueChangeListener listener) {
        // Normalises the starting value into a position; maxValue must differ from minValue, since
        // the code divides by their difference.
        super(x, y, width, height, message, 
              (currentValue - minValue) / (maxValue - minValue));
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.formatter = formatter;
        this.listener = listener;
        updateMessage();
    }
    
    @Override
    protected void updateMessage() {
        // Maps the position back to the range: position 0.25 over 0 to 20 gives 5.0.
        float currentValue = (float) (minValue + (maxValue - minValue) * value);
        setMessage(formatter.format(currentValue));
    }
    
    @Override
    protected void applyValue() {
        float currentValue = (float) (minValue + (maxValue - minValue) * value);
        listener.onValueChanged(currentValue);
    }
    
    public void setValue(float value) {
        // Stores the position and refreshes the text without calling the listener.
        this.value = (value - minValue) / (maxValue - minValue);
        updateMessage();
    }
    
    public float getCurrentValue() {
        return (float) (minValue + (maxValue - minValue) * value);
    }
    
    @FunctionalInterface
    public interface ValueFormatter {
        Component format(float value);
    }
    
    @FunctionalInterface
    public interface ValueChangeListener {
        void onValueChanged(float value);
    }
}

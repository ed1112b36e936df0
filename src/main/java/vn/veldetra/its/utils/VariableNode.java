package vn.veldetra.its.utils;

import android.text.SpannableStringBuilder;

import java.util.Map;

/**
 * A node that represents a variable value.
 */
class VariableNode extends TemplateNode {
    private final String key;
    private CharSequence value;

    /**
     * Creates a variable node with the given key.
     * @param parent the parent node;
     * @param key the key for variable value lookup.
     */
    VariableNode(TemplateNode parent, String key) {
        super(parent);
        this.key = key;
    }

    /**
     * Replaces template tag with key {@code {key}} with the value associated to {@code key} in the given {@code values}
     * @param dest the StringBuilder that receives the replaced text
     * @param values the values map
     */
    @Override
    void render(SpannableStringBuilder dest, Map<String, CharSequence> values) {
        value = values.get(key);
        // Replaces "{key}", which is key.length() + 2 characters, so following nodes shift by the
        // value length minus that.
        dest.replace(getOffset(), getOffset() + key.length() + 2, this.value);
    }

    /**
     * Returns the current length of this node
     * @return the current length of this node
     */
    @Override
    int getLength() {
        // Valid only after render, since value is set there.
        return this.value.length();
    }
}

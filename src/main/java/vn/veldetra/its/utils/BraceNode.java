package vn.veldetra.its.utils;

import android.text.SpannableStringBuilder;

import java.util.Map;

/**
 * A node that represents a brace
 */
class BraceNode extends TemplateNode {
    /**
     * Creates a brace node with the given parent
     * @param parent the parent node
     */
    BraceNode(TemplateNode parent) {
        super(parent);
    }

    /**
     * Replaces the text with a short string '{'
     * @param dest the StringBuilder that receives the replaced text
     * @param values the values map
     */
    @Override
    void render(SpannableStringBuilder dest, Map<String, CharSequence> values) {
        // Replaces two characters with one, so every following node's offset drops by one.
        dest.replace(getOffset(), getOffset() + 2, "{");
    }

    /**
     * Returns the brace length, which is one character
     * @return 1 is returned by this method
     */
    @Override
    int getLength() {
        // Length after rendering; getOffset of later nodes relies on this.
        return 1;
    }
}

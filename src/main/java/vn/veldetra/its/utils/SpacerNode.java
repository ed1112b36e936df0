package vn.veldetra.its.utils;

import android.text.SpannableStringBuilder;

import java.util.Map;

/**
 * A node that occupies a fixed length and renders nothing
 */
class SpacerNode extends TemplateNode {
    /**
     * Text this node skips over unchanged; later offsets move past it.
     */
    private final int length;

    /**
     * Creates a spacer node with the given length
     * @param parent the parent node
     * @param length the length of this node
     */
    SpacerNode(TemplateNode parent, int length) {
        super(parent);
        // With length 3, the next node starts at offset 3.
        this.length = length;
    }

    /**
     * Does nothing
     * @param dest the StringBuilder that receives the replaced text
     * @param values the values map
     */
    @Override
    void render(SpannableStringBuilder dest, Map<String, CharSequence> values) {
    }

    /**
     * Returns the length set at initialization
     * @return the length of this node
     */
    @Override
    int getLength() {
        return this.length;
    }
}

package vn.veldetra.its.utils;

import android.text.SpannableStringBuilder;

import java.util.Map;

/**
 * An abstract class that encapsulates a number of common methods of a node
 */
abstract class TemplateNode {
    /** the parent node of this node */
    private final TemplateNode parent;

    /** the next node */
    TemplateNode child;

    /**
     * Creates a template node with the given parent
     * @param parent the parent node
     */
    protected TemplateNode(TemplateNode parent) {
        this.parent = parent;
        if(parent != null) {
            // Forms a singly linked chain; each new node becomes the parent's only successor.
            parent.child = this;
        }
    }

    /**
     * Returns the final offset of this node. Note, this offset is calculated to reflect all
     * the changes done to the preceding nodes
     * @return the final offset
     */
    final int getOffset() {
        // Summed from the current lengths of all preceding nodes. Nodes must render first to last,
        // so earlier replacements are already in the builder. For example, after a spacer of 3 and
        // a variable rendered as "hello", the next offset is 8.
        return (parent == null)? 0
                              : parent.getOffset() + parent.getLength();
    }

    /**
     * Returns the final length of this node. Note, this length is calculated to reflect all
     * the changes done to this node
     * @return the final length of this node
     */
    abstract int getLength();
    abstract void render(SpannableStringBuilder builder, Map<String, CharSequence> values);
}

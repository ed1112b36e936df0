package vn.veldetra.its.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills "{key}" tags of a string resource with values, e.g. "Hello {name}" with name "Ann" gives
 * "Hello Ann". "{{" gives a literal "{". The template is split into a chain of nodes (text,
 * brace, variable) that are rendered first to last.
 */
public class MessageFormatter {
	private final CharSequence pattern;
	private final Map<String, CharSequence> values = new HashMap<String, CharSequence>();
	private final List<String> keys = new ArrayList<String>();
	private TemplateNode head = null;

	private MessageFormatter(CharSequence pattern) {
		this.pattern = pattern;
		parse();
	}

	public static MessageFormatter from(Context context, int resId) {
		return new MessageFormatter(context.getResources().getText(resId));
	}

	public MessageFormatter put(String key, CharSequence value) {
		values.put(key, value == null ? "" : value);
		return this;
	}

	public CharSequence format() {
		for (String key : keys) {
			if (!values.containsKey(key))
				throw new IllegalArgumentException("Missing value for {" + key + "}");
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(pattern);
		for (TemplateNode node = head; node != null; node = node.child)
			node.render(builder, values);
		return builder;
	}

	/**
	 * A "{" that starts neither "{{" nor a closed "{key}" is kept as text.
	 */
	private void parse() {
		TemplateNode last = null;
		int textStart = 0;
		int i = 0;
		int length = pattern.length();
		while (i < length) {
			if (pattern.charAt(i) != '{') {
				++i;
				continue;
			}

			if (i + 1 < length && pattern.charAt(i + 1) == '{') {
				last = addText(last, textStart, i);
				last = add(new BraceNode(last));
				i += 2;
				textStart = i;
				continue;
			}

			int end = i + 1;
			while (end < length && isKeyChar(pattern.charAt(end)))
				++end;
			if (end > i + 1 && end < length && pattern.charAt(end) == '}') {
				last = addText(last, textStart, i);
				keys.add(pattern.subSequence(i + 1, end).toString());
				last = add(new VariableNode(last, keys.get(keys.size() - 1)));
				i = end + 1;
				textStart = i;
			} else {
				++i;
			}
		}
		addText(last, textStart, length);
	}

	private TemplateNode addText(TemplateNode last, int start, int end) {
		return (end > start) ? add(new SpacerNode(last, end - start)) : last;
	}

	private TemplateNode add(TemplateNode node) {
		if (head == null)
			head = node;
		return node;
	}

	private static boolean isKeyChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_';
	}
}

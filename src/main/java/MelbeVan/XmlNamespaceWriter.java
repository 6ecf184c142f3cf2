/*
 * Filters a stream of XML events by namespace patterns before passing them to writeEvent. A stack
 * holds one XmlNode for each open element, with that element's namespace declarations and
 * attributes, and prefix and URI lookups walk the stack from the innermost node outward. On each
 * start tag every filter is updated, and the first filter that matches marks the node and records
 * its pattern. That pattern stays set until the marked element closes. The mode decides the
 * output: 0 keeps only matched subtrees, 1 drops them, and 2 or an empty filter list passes
 * everything through.
 */
package MelbeVan;

import java.util.Vector;

class XmlNamespaceWriter extends XmlEventWriter {
	/**
	 * Holds one XmlNode per open element, innermost last. A node is pushed on event 1 and popped
	 * on event 2.
	 */
	private Vector nodeStack;
	private Vector filters = new Vector();
	/**
	 * Non-empty while inside a matched element. Nested elements are never marked while it is set,
	 * so only the outer matched element's end tag clears it.
	 */
	private TextBuffer matchedPattern;
	private int mode;

	public XmlNamespaceWriter(Object owner, Object source) {
		super(owner, source);
		this.matchedPattern = new TextBuffer();
		this.nodeStack = new Vector();
		try {
			// reset also sets mode to 0, so a new writer starts in keep-only-matched mode.
			this.reset();
		} catch (SqlException e) {
		}
	}

	public void parseFilters(String s) {
		MutableList<String> patterns = new MutableList<>();
		// Comma-separated patterns replace any earlier filters, so "a,b" leaves exactly two
		// filters.
		split(s, ",", patterns);
		this.filters.clear();
		for (int i = 0; i < patterns.size(); ++i) {
			NamespaceFilter filter = new NamespaceFilter();
			filter.setPattern(patterns.get(i));
			this.filters.add(filter);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int depth() {
		return this.nodeStack.size();
	}

	public String resolveUri(String prefixedName) {
		this.outputBuffer.clear();
		int i = this.nodeStack.size() - 1;
		// Stops at the first node, innermost first, that resolves the prefix. If none does, the
		// value of the freshly cleared buffer is returned.
		while (i >= 0 && !this.nodeAt(i).resolveUri(prefixedName, this.outputBuffer)) {
			--i;
		}
		return this.outputBuffer.getValue();
	}

	public String lookupPrefix(String namespace, boolean inclusive) {
		this.outputBuffer.clear();
		// With inclusive false the search starts at the parent and skips the current element's own
		// declarations.
		int i = inclusive ? this.nodeStack.size() - 1 : this.nodeStack.size() - 2;
		while (i >= 0) {
			XmlNode n = (XmlNode) this.nodeStack.get(i);
			if (n.lookupPrefix(namespace, this.outputBuffer)) {
				return this.outputBuffer.getValue();
			}
			--i;
		}
		return this.outputBuffer.getValue();
	}

	public String lookupPrefixFrom(String namespace, int level) {
		this.outputBuffer.clear();
		// level indexes nodeStack directly and must be below depth().
		int i = level;
		while (i >= 0) {
			XmlNode n = (XmlNode) this.nodeStack.get(i);
			if (n.lookupPrefix(namespace, this.outputBuffer)) {
				return this.outputBuffer.getValue();
			}
			--i;
		}
		return this.outputBuffer.getValue();
	}

	public void writeNamespaces(MutableList<String> names) {
		// Starts at the parent, so namespaces from every ancestor are collected but not those of
		// the current element.
		int idx = this.nodeStack.size() - 2;
		while (idx >= 0) {
			XmlNode node = (XmlNode) this.nodeStack.get(idx);
			node.collectNamespaces(names, true);
			--idx;
		}
	}

	public XmlNode currentNode() {
		if (this.nodeStack.size() == 0) {
			return null;
		}
		return (XmlNode) this.nodeStack.lastElement();
	}

	public XmlNode nodeAt(int index) {
		// Only the empty stack is guarded. Any other out-of-range index still fails in Vector.get.
		if (this.nodeStack.size() == 0) {
			return null;
		}
		return (XmlNode) this.nodeStack.get(index);
	}

	@Override
	public void reset() {
		super.reset();
		this.mode = 0;
	}

	private void collectAttributes(MutableList<String> namespaceNames, MutableList<String> namespaceUris) {
		// Builds parallel lists of qualified names and values. An empty prefix gives the bare
		// name, while prefix xmlns with name ns1 gives "xmlns:ns1".
		int size = this.namespaces.size();
		for (int i = 0; i < size; ++i) {
			TextBuffer nsNameBuffer = new TextBuffer();
			NamespaceEntry n = this.namespaces.get(i);
			String prefix = n.getPrefix();
			String nsName = n.getName();
			String uri = n.getValue();
			nsNameBuffer.set(prefix);
			if (nsNameBuffer.length() > 0) {
				nsNameBuffer.append(":");
			}
			nsNameBuffer.append(nsName);
			namespaceNames.add(nsNameBuffer.getValue());
			namespaceUris.add(uri);
		}
	}

	private void addNamespaceDeclarations(XmlNode currentNode, String currentNodeName) {
		MutableList<String> namespaceNames = new MutableList<>();
		MutableList<String> namespaceUris = new MutableList<>();
		currentNode.setName(currentNodeName);
		this.collectAttributes(namespaceNames, namespaceUris);
		for (int i = 0; i < namespaceNames.size(); ++i) {
			String nodeName = namespaceNames.get(i);
			String uri = namespaceUris.get(i);
			// Names starting with xmlns become namespace declarations on the node, and everything
			// else becomes a plain attribute.
			if (ConfigUtil.startsWith(nodeName, "xmlns")) {
				currentNode.addNamespace(nodeName, uri);
				continue;
			}
			currentNode.addAttribute(nodeName, uri);
		}
	}

	private boolean applyFilters(XmlNode currentNode) {
		// Every filter sees each start tag, even inside a matched element, so all filters keep
		// tracking the element path.
		for (int i = 0; i < this.filters.size(); ++i) {
			NamespaceFilter f = (NamespaceFilter) this.filters.get(i);
			XmlNode parentNode = this.nodeStack.size() < 2 ? null : (XmlNode) this.nodeStack.get(this.nodeStack.size() - 2);
			f.update(parentNode, currentNode);
		}
		// already inside a matched element
		if (this.matchedPattern.length() > 0) {
			return false;
		}
		NamespaceFilter f;
		for (int i = 0; i < this.filters.size(); ++i) {
			f = (NamespaceFilter) this.filters.get(i);
			if (!f.matches(currentNode)) {
				continue;
			}
			this.matchedPattern.set(f.getPattern());
			return true;
		}
		return false;
	}

	private boolean isFilteredOut() {
		if (this.filters.size() > 0) {
			// Mode 1 drops matched content, mode 0 drops unmatched content, and mode 2 or any
			// other value drops nothing.
			switch (this.mode) {
			case 1: {
				if (this.matchedPattern.length() > 0) {
					return true;
				}
				break;
			}
			case 0: {
				if (this.matchedPattern.length() == 0) {
					return true;
				}
				break;
			}
			case 2: {
				return false;
			}
			}
		}
		return false;
	}

	@Override
	protected void handleEvent(int event, String namespaceUri, String qualifiedName, String localName, String text) {
		// Event 1 starts an element. The node is pushed and matched before the output check, so a
		// matching start tag is itself treated as matched.
		if (event == 1) {
			this.nodeStack.add(new XmlNode());
			XmlNode node = this.currentNode();
			this.addNamespaceDeclarations(node, localName);
			if (this.applyFilters(node)) {
				node.setMatched(true);
			}
			if (!this.isFilteredOut()) {
				this.writeEvent(event, namespaceUri, qualifiedName, localName, text);
			}
		} else if (event == 2) {
			// The end tag is judged before the match is cleared, so a matched element's closing
			// tag is filtered the same way as its opening tag.
			if (!this.isFilteredOut()) {
				this.writeEvent(event, namespaceUri, qualifiedName, localName, text);
			}
			// Only the element that set matchedPattern is marked, so closing a nested element
			// keeps the match active.
			if (this.currentNode().isMatched()) {
				this.matchedPattern.clear();
			}
			this.nodeStack.removeElementAt(this.nodeStack.size() - 1);
		} else if (!this.isFilteredOut()) {
			this.writeEvent(event, namespaceUri, qualifiedName, localName, text);
		}
	}
}

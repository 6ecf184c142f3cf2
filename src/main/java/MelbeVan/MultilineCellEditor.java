/*
 * Edits a table cell through a read-only text field with a dropdown button that opens a popup text
 * area for multi-line input. Focusing the field or pressing the button toggles the popup, which
 * loads the current value. When the popup hides, the text is either committed, ending the edit and
 * firing the registered action listeners, or, after Escape, discarded and the edit cancelled.
 * Focus changes in the text area are relayed to listeners added through addFocusListener.
 */
package MelbeVan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;

class MultilineCellEditor extends AbstractCellEditor implements TableCellEditor {
	private JPanel panel;
	private JTextField textField;
	private JTextArea textArea;
	private JButton dropdownButton;
	private JPopupMenu popupMenu;
	private int columns;

	private String value;

	boolean popupVisible = false;
	private boolean cancelled;

	/**
	 * Ctor for the multi-line cell editor with the specified number of
	 * columns visble in the combo.
	 */
	public MultilineCellEditor(int columns) {
		this.panel = new JPanel(new BorderLayout());

		this.textField = new CellTextField(columns);
		// The field only displays the value; all typing happens in the popup text area.
		this.textField.setEditable(false);

		this.dropdownButton = new JButton("\u25bc");
		this.dropdownButton.addActionListener(
                event -> togglePopup());

		this.panel.add(this.textField, BorderLayout.CENTER);
		this.panel.add(this.dropdownButton, BorderLayout.EAST);

		this.popupMenu = new JPopupMenu();

		this.textArea = new JTextArea(5, 40);
		this.textArea.setFont(this.textField.getFont());
		this.textArea.setLineWrap(true);
		this.textArea.setWrapStyleWord(true);
		this.textArea.setName("MultilineEditor");

		JScrollPane pane = new JScrollPane(this.textArea);
		pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		this.popupMenu.setLayout(new BorderLayout());
		this.popupMenu.add(pane, BorderLayout.CENTER);

		// Kept for getColumns; the same count already sized the text field.
		this.columns = columns;

		installListeners();
	}

	/**
	 * Adds an action listener that is notified when the popup closes with an
	 * accepted value.
	 */
	public void addActionListener(ActionListener listener) {
		listenerList.add(ActionListener .class, listener);
	}

	public void addFocusListener(FocusListener listener) {
		listenerList.add(FocusListener .class, listener);
	}

	/**
	 * popupVisible flips on every call, so button presses and field focus alternate between show
	 * and hide; each show reloads the text area from value.
	 */
	private void togglePopup() {
		if (!this.popupVisible) {
			this.popupMenu.show(this.panel, 0, this.panel.getHeight());
			this.textArea.setText(this.value);
			this.textArea.requestFocus();
		} else {
			this.popupMenu.setVisible(false);
		}

		this.popupVisible = !this.popupVisible;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A null cell value is stored as null and shows as an empty field; popupVisible is cleared
		// so the first toggle of a new edit opens the popup.
		setValue(value != null ? value.toString() : null);
		this.popupVisible = false;
		return this.panel;
	}

	@Override
	public Object getCellEditorValue() {
		return getValue();
	}

	private void setValue(String value) {
		this.value = value;
		this.textField.setText(this.value);
	}

	public String getValue() {
		return this.value;
	}

	public int getColumns() {
		return this.columns;
	}

	private void installListeners() {
		this.textField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				togglePopup();
			}
		});

		this.textArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Escape only sets a flag, which is acted on when the popup becomes invisible and
				// is reset each time the popup opens.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					cancelled = true;
				}
			}
		});

		this.textArea.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				// Relays the text area's own focus event, so listeners see the text area as the
				// source.
				FocusListener[] listeners = listenerList.getListeners(FocusListener.class);

				if (listeners != null) {
					for (int index = 0; index < listeners.length; index++) {
						listeners[index].focusGained(event);
					}
				}
			}

			@Override
			public void focusLost(FocusEvent event) {
				FocusListener[] listeners = listenerList.getListeners(FocusListener.class);

				if (listeners != null) {
					for (int index = 0; index < listeners.length; index++) {
						listeners[index].focusLost(event);
					}
				}
			}
		});

		this.popupMenu.addPopupMenuListener(new PopupMenuListener() {

			@Override
			public void popupMenuCanceled(PopupMenuEvent event) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				// A cancelled popup puts the stored value back into the text area and leaves value
				// unchanged.
				if (cancelled) {
					textArea.setText(getValue());
					cancelCellEditing();
				} else {
					// The value is stored before stopCellEditing so getCellEditorValue returns the
					// new text, and each action event carries that text as its command string.
					setValue(textArea.getText());
					stopCellEditing();
		
					ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
		
					if (listeners != null)
						for (int index = 0; index < listeners.length; index++)
							listeners[index].actionPerformed(new ActionEvent(MultilineCellEditor.this, ActionEvent.ACTION_PERFORMED, getValue()));
		
				}
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
				cancelled = false;
			}
			
		});

	}
}

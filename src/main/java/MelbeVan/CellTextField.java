package MelbeVan;

import javax.swing.JTextField;

/** The text field shown in a table cell editor. */
class CellTextField extends JTextField {
    CellTextField(int columns) {
        super(columns);
    }
}

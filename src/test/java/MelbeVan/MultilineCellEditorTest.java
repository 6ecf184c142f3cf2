package MelbeVan;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** Needs a display: CI runs it under Xvfb. */
public class MultilineCellEditorTest {
    private JTable table;
    private MultilineCellEditor editor;

    /** Starts editing the cell and clicks its ▼ button; returns the popup's text area, or null when none opened. */
    private JTextArea clickDropdown(boolean startEditing) {
        if (startEditing) {
            table.editCellAt(0, 0);
        }
        JPanel panel = (JPanel) table.getEditorComponent();
        ((JButton) panel.getComponent(1)).doClick();
        JPopupMenu popup = popup();
        return popup == null ? null : (JTextArea) ((JScrollPane) popup.getComponent(0)).getViewport().getView();
    }

    private static JPopupMenu popup() {
        for (Object e : MenuSelectionManager.defaultManager().getSelectedPath()) {
            if (e instanceof JPopupMenu && ((JPopupMenu) e).isVisible()) {
                return (JPopupMenu) e;
            }
        }
        return null;
    }

    @Test
    public void editsACellInThePopupTextArea() throws Exception {
        List<String> actions = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            table = new JTable(new Object[][] {{"old"}}, new Object[] {"Notes"});
            editor = new MultilineCellEditor(20);
            editor.addActionListener(e -> actions.add(e.getActionCommand()));
            table.getColumnModel().getColumn(0).setCellEditor(editor);
            JFrame frame = new JFrame();
            frame.add(table);
            frame.pack();
            frame.setVisible(true);
            try {
                JTextArea area = clickDropdown(true);
                assertEquals("old", area.getText());
                area.setText("line 1\nline 2");
                clickDropdown(false); // ▼ again closes and commits
                assertNull(popup());
                assertEquals("line 1\nline 2", table.getValueAt(0, 0));
                assertEquals(List.of("line 1\nline 2"), actions);

                area = clickDropdown(true);
                area.setText("edited");
                MenuSelectionManager.defaultManager().clearSelectedPath(); // closes by itself, as on a click elsewhere
                assertEquals("edited", table.getValueAt(0, 0));
                area = clickDropdown(true); // the popup opens again
                assertNotNull(area);
                area.setText("dropped");
                area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
                if (popup() != null) {
                    clickDropdown(false);
                }
                assertEquals("edited", table.getValueAt(0, 0));
                assertFalse(table.isEditing());
            } finally {
                frame.dispose();
            }
        });
    }
}

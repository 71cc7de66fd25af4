/*
 * Modal dialog owned by Main.frame that shows the program version and revision beside an icon, the
 * supporter names in a scrollable read-only area, and an OK button that disposes it. The
 * constructor only builds, sizes and centres the dialog; showing it is left to the caller.
 */
package zenvefen;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * About dialog: version, revision and supporters
 */
@SuppressWarnings("serial")
public class JAboutDialog extends JDialog {

    public JAboutDialog() {
        super(Main.frame, JLocale.International.getString("About"), true);

        JLabel title = new JLabel("ZenveFen " + Main.version + " R" + JCommon.getRevision(), JCommon.GetImageIcon("/resource/flightmanager.gif"), JLabel.LEFT);
        title.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // One indented line per supporter, under a translated heading.
        StringBuilder text = new StringBuilder(JLocale.International.getString("SupportedBy") + ":\n");
        for (String name : Main.supporter) {
            text.append("  ").append(name).append("\n");
        }
        JTextArea area = new JTextArea(text.toString(), 14, 36);
        area.setEditable(false);
        // Keeps the view at the top of the list instead of at its end.
        area.setCaretPosition(0);

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(ok);

        getContentPane().add(title, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter closes the dialog through OK.
        getRootPane().setDefaultButton(ok);
        // Packing must come before centring, because setLocationRelativeTo uses the packed size.
        pack();
        setLocationRelativeTo(Main.frame);
    }
}

/*
 * An undecorated dialog owned by Main.frame that shows a status label above a progress bar running
 * from 0 to 100. Callers construct it, then call Show, Update or UpdateProgress as work goes on,
 * and Close when finished. Each of these only posts a task to the Swing event thread with
 * invokeLater, so they can be called from a worker thread and take effect in the order they were
 * posted.
 */
package zenvefen;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * An undecorated window with a text and a progress bar.
 *
 *
 */
public class JCustomProgressWindow {

    public JDialog frame = new JDialog(Main.frame);
    JLabel label = new JLabel("");
    JProgressBar progressBar = new JProgressBar(0, 100);

    public JCustomProgressWindow() {
        frame.setUndecorated(true);

        label.setLocation(25, 25);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        Border raisedBorder = BorderFactory.createRaisedBevelBorder();
        panel.setBorder(raisedBorder);

        // The dialog's content pane lays this panel out to fill the 400 by 60 dialog, so this size
        // and the label's location give way to the layout.
        panel.setSize(300, 60);
        panel.add(label, BorderLayout.CENTER);

        progressBar.setValue(0);
        panel.add(progressBar, BorderLayout.PAGE_END);

        frame.add(panel);

        frame.setSize(400, 60);

        frame.setAlwaysOnTop(false);
        // A null reference component centres the dialog on the screen.
        frame.setLocationRelativeTo(null);
        // Let the layout manager do its work
        frame.validate();

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                frame.setModal(true);
                frame.update(frame.getGraphics());

            }
        });


    }

    public void Show() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Because the dialog is modal, setVisible(true) does not return until the dialog
                // closes, but the event queue keeps running, so later Update and Close tasks still
                // run.
                frame.setVisible(true);
            }
        });
    }

    /**
     * prozent is clamped by the bar's model to 0 to 100, and the four spaces give the text a left
     * margin.
     */
    public void Update(final String text, final int prozent) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                progressBar.setValue(prozent);
                label.setText("    " + text);
                // Painting with the dialog's own graphics redraws it at once instead of waiting
                // for a scheduled repaint.
                frame.update(frame.getGraphics());
            }
        });
    }

    public void UpdateProgress(final int prozent) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                progressBar.setValue(prozent);
            }
        });
    }

    public void Close() {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                frame.dispose();
            }
        });
    }
}

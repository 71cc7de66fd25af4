/*
 * A log4j appender that writes each formatted event into a read-only monospaced JTextArea. The
 * text is appended on the calling thread. A task then posted to the Swing event thread trims old
 * lines once the area exceeds maxlines and moves the caret to the end.
 */
package zenvefen;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j output LogArea
 *
 * Output all Logger Messages into a TextArea
 *
 * shorten buffer if more the 10000 lines are written
 *
 */
public class JCustomLogAreaAppender extends AppenderSkeleton {

    static final int maxlines = 10000;

    JTextArea log_area = null;
    EnhancedPatternLayout layout = null;

    JCustomLogAreaAppender(EnhancedPatternLayout l) {
        layout = l;
        log_area = new JTextArea();
        log_area.setEditable(false);
        log_area.setFont(new Font("Monospaced", Font.PLAIN, log_area.getFont().getSize()));
    }

    @Override
    protected void append(LoggingEvent event) {

        // Formats with the layout given to the constructor.
        log_area.append(layout.format(event));

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                if (log_area.getLineCount() > maxlines) {
                    int count = log_area.getLineCount();
                    // test just for safety
                    if (count > 0) {
                        try {
                            int start = log_area.getLineStartOffset(0);
                            int end = log_area.getLineEndOffset(count - maxlines);
                            log_area.replaceRange("...\n", start, end);
                        } catch (BadLocationException e) {
                            JLogger.log.error("JLogAreaAppender: BadLocationexception: " + log_area.getLineCount());
                        }
                    }
                }

                try {
                    // Putting the caret at the end of the text scrolls the area to the newest
                    // entry.
                    log_area.setCaretPosition(log_area.getText().length());
                } catch (Exception e) {
                    JLogger.log.warn("Error in SetCaretPosition ("+log_area.getText().length() + "): " +e.getMessage());
                }

            }
        });
    }

    @Override
    public void close() {
        JLogger.log.debug("JLogAreaAppender close");
    }

    @Override
    public boolean requiresLayout() {
        JLogger.log.debug("JLogAreaAppender requiresLayout");
        // false tells log4j that no layout needs to be configured for this appender.
        return false;
    }
}

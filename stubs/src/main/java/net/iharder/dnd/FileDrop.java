// Replacement of FileDrop (net.iharder.dnd), which no registry serves: files dropped on a component or any of its
// children (also children added later) are handed to a listener. Uses java.awt.dnd; accepts file lists and
// text/uri-list (as Linux file managers send).
package net.iharder.dnd;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;

/**
 * Hands files dropped on a component, on its children and on children added later to the listener,
 * taking a Java file list where one is offered and otherwise reading file: URIs from a
 * text/uri-list string. The library's constructor of this form outlines a JComponent with a border
 * while files are dragged over it; this stub never changes a border.
 */
public class FileDrop {

    private final Listener listener;
    private final DropTargetAdapter dropListener = new DropTargetAdapter() {
        @Override
        public void dragEnter(DropTargetDragEvent e) {
            check(e);
        }

        @Override
        public void dragOver(DropTargetDragEvent e) {
            check(e);
        }

        @Override
        public void drop(DropTargetDropEvent e) {
            DataFlavor flavor = fileFlavor(e.getCurrentDataFlavors());
            if (flavor == null) {
                e.rejectDrop();
                return;
            }
            e.acceptDrop(DnDConstants.ACTION_COPY);
            try {
                File[] files = readFiles(e.getTransferable(), flavor);
                e.dropComplete(true);
                if (files.length > 0) listener.filesDropped(files);
            } catch (Exception ex) {
                System.err.println("FileDrop: cannot read the dropped files: " + ex);
                e.dropComplete(false);
            }
        }
    };

    public FileDrop(Component c, Listener listener) {
        this.listener = listener;
        register(c);
    }

    private void check(DropTargetDragEvent e) {
        if (fileFlavor(e.getCurrentDataFlavors()) != null) {
            e.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            e.rejectDrag();
        }
    }

    /** Attach the drop listener to the component, its children and children added later */
    private void register(Component c) {
        DropTarget target = c.getDropTarget();
        if (target == null) {
            new DropTarget(c, DnDConstants.ACTION_COPY, dropListener, true);
        } else {
            try {
                target.addDropTargetListener(dropListener);
            } catch (TooManyListenersException ex) {
                // the component handles drops itself
            }
        }
        if (c instanceof Container) {
            Container container = (Container) c;
            container.addContainerListener(new ContainerAdapter() {
                @Override
                public void componentAdded(ContainerEvent e) {
                    register(e.getChild());
                }
            });
            for (Component child : container.getComponents()) {
                register(child);
            }
        }
    }

    /** javaFileListFlavor if offered, else a text/uri-list flavor read as String, else null */
    static DataFlavor fileFlavor(DataFlavor[] flavors) {
        DataFlavor uriList = null;
        for (DataFlavor f : flavors) {
            if (f.isFlavorJavaFileListType()) return f;
            if (uriList == null && f.isMimeTypeEqual("text/uri-list") && f.getRepresentationClass() == String.class) uriList = f;
        }
        return uriList;
    }

    static File[] readFiles(Transferable t, DataFlavor flavor) throws Exception {
        List<File> files = new ArrayList<File>();
        if (flavor.isFlavorJavaFileListType()) {
            for (Object o : (List<?>) t.getTransferData(flavor)) {
                files.add((File) o);
            }
        } else {
            for (String line : ((String) t.getTransferData(flavor)).split("\r?\n")) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) continue;
                URI uri = new URI(line);
                if ("file".equals(uri.getScheme())) files.add(new File(uri));
            }
        }
        return files.toArray(new File[0]);
    }

    public static interface Listener {

        public abstract void filesDropped(File[] files);
    }
}

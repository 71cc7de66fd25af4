// Replacement of FileDrop (net.iharder.dnd), which no registry serves: files dropped on a component.
// For now a shell; issue "ZenveFen: helpers, small components, resources and replacements" replaces it.
package net.iharder.dnd;

import java.awt.Component;
import java.io.File;

public class FileDrop {

    public FileDrop(Component c, Listener listener) {
        throw new UnsupportedOperationException("ZenveFen: helpers, small components, resources and replacements");
    }

    public static interface Listener {

        public abstract void filesDropped(File[] files);
    }
}

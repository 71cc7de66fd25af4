/*
 * Puts an editable JComboBox into a dock title by defining a custom docking action type.
 * CCustomAction wraps a CustomAction. When the framework needs a view of it,
 * CustomAction.createView asks the converter for a view of kind CUSTOM_TYPE, and
 * CustomViewGenerator answers that request with a CustomButton. The combo box belongs to the outer
 * instance, so every button made through the same JCustomComboBoxButton hands out that one
 * component.
 */
package zenvefen;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionType;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.view.ActionViewConverter;
import bibliothek.gui.dock.action.view.ViewGenerator;
import bibliothek.gui.dock.action.view.ViewTarget;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.themes.basic.action.BasicTitleViewItem;
import bibliothek.gui.dock.title.DockTitle;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * An editable combo box that is shown as an action in a dock title.
 *
 *
 */
public class JCustomComboBoxButton {

    public JComboBox box;
    public CustomViewGenerator viewgenerator = new CustomViewGenerator();
    public CCustomAction ccustomaction = new CCustomAction();

    /**
     * This is the button
     */
    public class CustomButton implements BasicTitleViewItem<JComponent> {

        /**
         * Returned by getAction so the framework can link the title item back to the action it
         * shows.
         */
        private CustomAction action;

        public CustomButton(CustomAction a) {
            action = a;
        }

        @Override
        public void setOrientation(DockTitle.Orientation orientation) {

        }

        @Override
        public void bind() {

        }

        /**
         * Returns the outer box rather than a new component, and a Swing component has only one
         * parent, so the box sits in one title at a time.
         */
        @Override
        public JComponent getItem() {
            return box;
        }

        @Override
        public void unbind() {

        }

        @Override
        public DockAction getAction() {
            return action;
        }

        @Override
        public void setBackground(Color background) {

        }

        @Override
        public void setForeground(Color foreground) {

        }
    }

    /**
     * This class generates the button
     */
    public class CustomViewGenerator implements ViewGenerator<CustomAction, BasicTitleViewItem<JComponent>> {

        /**
         * Holds only the most recently created button, and each create call replaces it.
         */
        CustomButton button = null;

        public CustomViewGenerator() {
        }

        public BasicTitleViewItem<JComponent> create(ActionViewConverter convert, CustomAction action, Dockable dockable) {
            button = new CustomButton(action);
            return button;
        }
    }
    /**
     * Key under which the converter looks up the generator that turns a CustomAction into a view.
     */
    public static final ActionType<CustomAction> CUSTOM_TYPE = new ActionType<CustomAction>("custom");

    public static class CustomAction implements DockAction {

        @Override
        public void bind(Dockable dockable) {

        }

        @Override
        public <V> V createView(ViewTarget<V> target, ActionViewConverter converter, Dockable dockable) {
            // Hands the work to the converter with CUSTOM_TYPE, so the view that appears is
            // whatever the generator for that type builds.
            return converter.createView(CUSTOM_TYPE, this, target, dockable);
        }

        @Override
        public boolean trigger(final Dockable dockable) {
            return false;
        }

        @Override
        public void unbind(Dockable dockable) {

        }
    }

    public static class CCustomAction extends CAction {

        public CCustomAction() {
            super(new CustomAction());
        }
    }

    /**
     * Editable, so the user can type free text besides picking list entries.
     */
    JCustomComboBoxButton() {
        box = new JComboBox();
        box.setEditable(true);
    }
}

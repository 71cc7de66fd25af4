/*
 * Builds a menu bar with File, Edit and Help menus, added in that order. Each item's action queues
 * a call to a protected handle hook with EventQueue.invokeLater. A subclass overrides the hooks to
 * do the real work. By default they print a message or do nothing. Getters expose the Help menu
 * and four items so callers can reach them after construction.
 */
package ca.weblite.pdfocrx.ui.swing;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ApplicationMenu extends JMenuBar{
    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu windowMenu;
    private JMenu helpMenu;
    
    private JMenuItem preferencesItem;
    private JMenuItem aboutItem;
    private JMenuItem upgradeItem;
    private JMenuItem usersGuideItem;
    
    public ApplicationMenu()
    {
        // The menus are built here, and the hooks run only later, when an item's action fires.
        init();
    }
    
    private void init()
    {
        initFileMenu();
        initEditMenu();
        initHelpMenu();
    }
    
    private void initFileMenu()
    {
        fileMenu = new JMenu("File");
        JMenuItem openItem = new JMenuItem(new AbstractAction("Select File To Convert..."){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The hook runs in a later event on the dispatch thread, after the menu action has
                // returned.
                EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run()
                    {
                        handleFileOpen();
                    }
                    
                });
            }
            
        });
        
        // Meta+O, the Command key on macOS, triggers the same action as clicking the item.
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.META_MASK));
        fileMenu.add(openItem);
        // This item is kept in a field for its getter, while the open and paste items stay local.
        preferencesItem = new JMenuItem(new AbstractAction("Settings..."){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run()
                    {
                        handlePreferences();
                    }
                });
            }
            
        });
        fileMenu.add(preferencesItem);
        add(fileMenu);
    }
    
    private void initEditMenu()
    {
        editMenu = new JMenu("Edit");
        JMenuItem pasteItem = new JMenuItem(new AbstractAction("Paste"){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run()
                    {
                        handlePaste();
                    }
                });
            }
            
        });
        // Meta+V triggers the paste hook.
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.META_MASK));
        editMenu.add(pasteItem);
        add(editMenu);
    }
    
    private void initHelpMenu()
    {
        helpMenu = new JMenu("Help");
        // The Help items get no keyboard accelerators.
        aboutItem = new JMenuItem(new AbstractAction("About PDF OCR X"){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run()
                    {
                        handleAbout();
                    }
                });
            }
            
        });
        usersGuideItem = new JMenuItem(new AbstractAction("Users Guide"){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run()
                    {
                        handleUsersGuide();
                    }
                });
            }
            
        });
        
        upgradeItem = new JMenuItem(new AbstractAction("Upgrade to Enterprise Edition"){

            @Override
            public void actionPerformed(ActionEvent e)
            {
                EventQueue.invokeLater(new Runnable(){

                    @Override
                    public void run()
                    {
                        handleUpgrade();
                    }
                });
            }
            
        });
         
        // Items appear in this order: About, Users Guide, then Upgrade.
        helpMenu.add(aboutItem);
        helpMenu.add(usersGuideItem);
        helpMenu.add(upgradeItem);
        add(helpMenu);
    }
    
    /**
     * Overrides the JMenuBar method to return the Help menu built in initHelpMenu.
     */
    @Override
    public JMenu getHelpMenu()
    {
        return helpMenu;
    }
    
    public JMenuItem getAboutMenuItem()
    {
        return aboutItem;
    }
    
    public JMenuItem getUpgradeMenuItem()
    {
        return upgradeItem;
    }
    
    public JMenuItem getUsersGuideMenuItem()
    {
        return usersGuideItem;
    }
    
    public JMenuItem getPreferencesMenuItem()
    {
        return preferencesItem;
    }
    
    /**
     * The default hooks only print to standard output, so a subclass must override them for the
     * items to act.
     */
    protected void handleFileOpen()
    {
        System.out.println("File open...");
    }
    
    protected void handlePaste()
    {
        System.out.println("Paste selected");
    }
    
    protected void handlePreferences()
    {
        System.out.println("Preferences selected");
    }
            
    
    protected void handleAbout()
    {
        System.out.println("Handle About selected");
    }
    
    /**
     * Empty by default: the Upgrade item does nothing unless a subclass overrides this.
     */
    protected void handleUpgrade()
    {
        
    }
    
    /**
     * Empty by default: the Users Guide item does nothing unless a subclass overrides this.
     */
    protected void handleUsersGuide()
    {
        
    }
}

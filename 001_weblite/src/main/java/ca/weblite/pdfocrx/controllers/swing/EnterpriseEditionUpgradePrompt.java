/*
 * Asks the user, in a modal warning dialog, whether to go on with a feature that needs the
 * enterprise edition. All text comes from a resource bundle named after this class, and
 * per-feature keys override the generic message and continue label. promptUpgrade returns false
 * for Learn More or Cancel and true otherwise.
 */
package ca.weblite.pdfocrx.controllers.swing;

import ca.weblite.pdfocrx.app.Application;

import java.awt.EventQueue;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class EnterpriseEditionUpgradePrompt {
    private static ResourceBundle R = ResourceBundle.getBundle(EnterpriseEditionUpgradePrompt.class.getCanonicalName());
    
    private String getUpgradeMessage(Application.Feature feature){
        // A feature-specific key such as BATCH_CONVERT_UPGRADE_MESSAGE wins; otherwise the generic
        // UPGRADE_MESSAGE is formatted with the feature's localized description.
        if ( R.containsKey(feature.name()+"_UPGRADE_MESSAGE") ){
            return R.getString(feature.name()+"_UPGRADE_MESSAGE");
        }
        return String.format(R.getString("UPGRADE_MESSAGE"), feature.localizedDescription());
    }
    

    
    private String getLearnMoreLabel(Application.Feature feature){
        return R.getString("LEARN_MORE");
    }
    
    private String getContinueLabel(Application.Feature feature){
        if ( R.containsKey(feature.name()+"_CONTINUE") ){
            return R.getString(feature.name()+"_CONTINUE");
        }
        return R.getString("CONTINUE");
    }
    
    private String getCancelLabel(Application.Feature feature){
        return R.getString("CANCEL");
    }
    
    public boolean promptUpgrade(Application.Feature feature){
        
        Object[] options = new Object[]{getLearnMoreLabel(feature), getCancelLabel(feature), getContinueLabel(feature)};

        int result = JOptionPane.showOptionDialog(
                null, 
                getUpgradeMessage(feature),
                R.getString("FEATURE_REQUIRES_ENTERPRISE_EDITION"),
                JOptionPane.DEFAULT_OPTION, 
                JOptionPane.WARNING_MESSAGE, 
                null, 
                options, 
                options[0]);
        // Results index the options array (0 Learn More, 1 Cancel, 2 Continue); closing the dialog
        // returns -1, which falls into default and counts as Continue.
        switch (result){
            case 0:
                // Learn More
                EventQueue.invokeLater(new UpgradeController(Application.getInstance()));
                return false;
            case 1:
                // Cancel
                return false;
            default:
                // Continue
                return true;
        }
    }
}

/*
 * Enterprise edition entry point: it sets its own Windows application user model ID and runs the
 * shared startup under the ENTERPRISE edition with nothing disabled.
 */
package ca.weblite.pdfocrx.app.win;

import ca.weblite.pdfocrx.app.Application;

import java.util.HashSet;
import java.util.Set;

public class WinMainEE extends WinMain{

    @Override
    protected Set<Application.Feature> getDisabledFeatures() {
        // An empty set means the loop in run disables no feature.
        return new HashSet<Application.Feature>();
    }
    
    public static void main(String[] args){
        WindowProperties.setCurrentProcessExplicitAppUserModelID("ca.weblite.pdfocrx.EnterpriseEdition");
        new WinMainEE().run();
    }

    @Override
    protected Application.Edition getEdition() {
        return ca.weblite.pdfocrx.app.Application.Edition.ENTERPRISE;
    }
    
}

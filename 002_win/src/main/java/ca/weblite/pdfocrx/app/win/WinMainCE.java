/*
 * Community edition entry point: it sets its own Windows application user model ID, then runs the
 * shared startup with multipage, batch conversion and no-prompt disabled, under the COMMUNITY
 * edition.
 */
package ca.weblite.pdfocrx.app.win;

import ca.weblite.pdfocrx.app.Application;

import java.util.HashSet;
import java.util.Set;

public class WinMainCE extends WinMain{

    @Override
    protected Set<Application.Feature> getDisabledFeatures() {
        // Each call builds a new set, so callers cannot alter later results.
        HashSet<Application.Feature> out = new HashSet<Application.Feature>();
        out.add(Application.Feature.MULTIPAGE);
        out.add(Application.Feature.BATCH_CONVERT);
        out.add(Application.Feature.NOPROMPT);
        return out;
    }
    
    public static void main(String[] args){
        
        WindowProperties.setCurrentProcessExplicitAppUserModelID("ca.weblite.pdfocrx.CommunityEdition");
        new WinMainCE().run();
    }

    @Override
    protected Application.Edition getEdition() {
        return ca.weblite.pdfocrx.app.Application.Edition.COMMUNITY;
    }
    
    
    
}

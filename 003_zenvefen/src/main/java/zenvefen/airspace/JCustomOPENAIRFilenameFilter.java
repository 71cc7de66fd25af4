/*
 * Lets a Swing file chooser show only names ending in .openair.txt, in any letter case, while
 * still listing directories for browsing.
 */
package zenvefen.airspace;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class JCustomOPENAIRFilenameFilter extends FileFilter 
{
    public boolean accept( File pathname ) 
    {
        return pathname.getName().toLowerCase().endsWith( ".openair.txt" ) 
       	|| pathname.isDirectory();
    }

	@Override
	public String getDescription() {		
		return "*.openair.txt";
	}
}

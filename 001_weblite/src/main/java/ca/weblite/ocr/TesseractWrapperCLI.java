package ca.weblite.ocr;

import ca.weblite.util.StreamGobbler;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;

import uk.co.mmscomputing.imageio.tiff.TIFFImageReaderSpi;
import uk.co.mmscomputing.imageio.tiff.TIFFImageWriterSpi;

public class TesseractWrapperCLI extends TesseractWrapper {
    
    public static class Factory extends TesseractWrapper.Factory {
        private Map<String,String> defaultConfigOptions;
        @Override
        public TesseractWrapper newTesseractWrapper(Image inputImage, String lang) {
            TesseractWrapperCLI out = new TesseractWrapperCLI(inputImage, lang);
            out.configOptions.putAll(getDefaultConfigOptions());
            return out;
        }

        @Override
        public TesseractWrapper newTesseractWrapper(String inputImagePath, String lang) {
            TesseractWrapperCLI out = new TesseractWrapperCLI(inputImagePath, lang);
            out.configOptions.putAll(getDefaultConfigOptions());
            return out;
        }
        
        public void setDefaultConfigOption(String key, String value){
            getDefaultConfigOptions().put(key, value);
        }
        
        public void removeDefaultConfigOption(String key){
            getDefaultConfigOptions().remove(key);
        }
        
        /**
         * Gets the default config options and values.
         * @return The default config options.
         */
        public Map<String,String> getDefaultConfigOptions(){
            if ( defaultConfigOptions == null ){
                defaultConfigOptions = new HashMap<String, String>();
            }
            return defaultConfigOptions;
        }
        
    }
    
    
    
    private String tesseractCMD;
    
    
    /**
     * Contains the environment variables to be used when we instantiate
     * tesseract command.
     */
    private String[] tesseractENV = new String[0];
    
    /**
     * Contains key-value pairs for options that will be written to
     * config file.
     */
    Map<String,String> configOptions = new HashMap<String,String>();
    
    File configFile;
    
    static {
        IIORegistry registry = IIORegistry.getDefaultInstance();
        registry.registerServiceProvider( new TIFFImageReaderSpi() );
        registry.registerServiceProvider( new TIFFImageWriterSpi() );
    }
    /**
     * Sets the path to the command to use to run tesseract.
     * @param cmd The path to the command.
     * @see getTesseractCMD
     */
    public void setTesseractCMD(String cmd){
        this.tesseractCMD = cmd;
    }
    
    /**
     * Gets the path to the command to use to run tesseract.
     * If it is not set, then System property "TESSERACT_PATH" will be 
     * consulted for the path to the command.  If that isn't found either,
     * then we'll just use the default, which is "tesseract".  If no suitable
     * value can be found, then this will simply throw a RuntimeException
     * @return The path to the command.
     * @see setTesseractCMD
     */
    public String getTesseractCMD(){
        if (tesseractCMD == null ){
            tesseractCMD = System.getProperty("TESSERACT_PATH","tesseract");
            File f = new File(tesseractCMD);
            // A bare command name, like the default, is found on the search path when it runs.
            if ( f.getParent() != null && !f.exists() ) {
                throw new RuntimeException("Tesseract cannot be found.  Path specified was "+tesseractCMD);
            }
        }
        return tesseractCMD;
    }
    
    /**
     * Sets environment variables to be used when we execute the
     * tesseract command.  This gets passed as 3rd arg to Runtime.exec
     * command.
     * @param env Array of environment variables.  Each entry should be
     * in form "key=value".
     * @see getTesseractENV
     */
    public void setTesseractENV(String[] env){
        tesseractENV = env;
    }
    
    /**
     * Gets the environment variables to be used when the tesseract command
     * is executed.
     * @return Array of environment variables.  Each entry is in form "key=value".
     * @see setTesseractENV
     */
    public String[] getTesseractENV(){
        return this.tesseractENV;
    }
    
    public TesseractWrapperCLI(Image inputImage, String lang) {
        super(inputImage, lang);
    }
    
    private File getConfigFile(){
        if ( configFile == null ){
            try {
                configFile = createConfigFile(configOptions);
            } catch (IOException ioe){
                ioe.printStackTrace(System.err);
                throw new RuntimeException(ioe.getMessage());
            }
        }
        return configFile;
    }
    
    private void setConfigFile(File f){
        configFile = f;
                
    }

    public TesseractWrapperCLI(String inputImagePath, String lang) {
        super(inputImagePath, lang);
    }
    
    public void setConfigOption(String key, String value){
        String curr = configOptions.get(key);
        if ( curr == null ? value != null : !curr.equals(value) ){
            configOptions.put(key, value);
            if ( configFile != null ){
                configFile.delete();
            }
            configFile = null;
        }
    }
    
    public String getConfigOption(String key){
        return configOptions.get(key);
    }
    
    @Override
    public void setOutputHOCR(boolean b) {
        if ( b ) {
            setConfigOption("tessedit_create_hocr","TRUE");
        } else {
            setConfigOption("tessedit_create_hocr","FALSE");
        }
        super.setOutputHOCR(b);
    }

    @Override
    public boolean isOutputHOCR() {
        String hocr = configOptions.get("tessedit_create_hocr");
        return "TRUE".equals(hocr);
    }
    
    private String quote_shell(String cmd){
        return "'"+cmd.replace("'", "'\\''")+"'";
    }
    
    protected String[] getCommand(){
        String[] out;
        
        if ( this.isOutputHOCR() ){
            out = new String[]{
                getTesseractCMD(),
                inputImagePath,
                outputFilePath,
                "-l", 
                lang,
                getConfigFile().getPath()
            };
        } else {
            out = new String[]{
                getTesseractCMD(),
                inputImagePath,
                outputFilePath,
                "-l", 
                lang
            };
        }
        return out;
    }
    
    
    
    
    
    
    private static File createConfigFile(Map<String,String> options) throws IOException{
        File f = File.createTempFile("tesseract-config", ".conf");
        f.deleteOnExit();
        
        writeConfigFile(f, options);
        return f;
        
        
        
    }
    
    private static void writeConfigFile(File f, Map<String,String> options) throws IOException{
        String sep = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        for ( Map.Entry e : options.entrySet() ){
            sb.append(e.getKey()).append(" ").append(e.getValue()).append(sep);
        }
        
        BufferedWriter out = new BufferedWriter(new FileWriter(f));
        out.write(sb.toString());
        out.close();
        
        
    }
    
    
    @Override
    public String getText() throws IOException{
        
        
        
        // If no input image path has been set, then we are going to have to 
        // create an input image file and set its path in order to use with 
        // Tesseract command.
        
       

        
        File outFile = File.createTempFile("tesseract-out", ".txt");
        outFile.deleteOnExit();
        outputFilePath = outFile.getPath();
        File inFile = null;
        if ( inputImagePath == null ){
            inFile = File.createTempFile("tesseract-in", ".tif");
            inFile.deleteOnExit();
            BufferedImage im = new BufferedImage(inputImage.getWidth(null), inputImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics g = im.getGraphics();
            try {
                Graphics2D g2 = (Graphics2D)g;
                g.setColor(Color.white);
                g.fillRect(0, 0, inputImage.getWidth(null), inputImage.getHeight(null));
                g2.drawImage(inputImage,0,0,null);
                
            } finally {
                g.dispose();
            }
            
            ImageIO.write(im, "tiff", inFile);
            this.inputImagePath = inFile.getPath();
            
        }
        Process p = null;
        String[] env = getTesseractENV();
        if ( test ){
                System.out.println("Starting tesseract");
        }
        if ( env.length > 0 ){
            
            p = Runtime.getRuntime().exec(getCommand(), env);

        } else {
            p = Runtime.getRuntime().exec(getCommand());

        }
        
        InputStream is1 = p.getErrorStream();
        InputStream is2 = p.getInputStream();
        
        
        StreamGobbler g1 =  new StreamGobbler(is1, "error");
        StreamGobbler g2 = new StreamGobbler(is2, "output");
        g1.start();
        g2.start();

        
        try {
            p.waitFor();

        } catch ( InterruptedException ex ){
            throw new IOException("Failed to run tesseract: " + ex.getMessage());
        }
        if ( test ){
                System.out.println("Ending tesseract");
        }
        
       
        
        File outFile2;
        if ( this.isOutputHOCR() ){
            outFile2 = new File(outFile.getPath() + ".html");
            if ( !outFile2.exists() ) {
                outFile2 = new File(outFile.getPath() + ".hocr");
            }
        } else {
            
            outFile2 = new File(outFile.getPath()+".txt");
        }
        outFile.delete();
        outFile = outFile2;
        
        Scanner scanner = new Scanner(outFile, "UTF-8");
        StringBuilder text = new StringBuilder();
        String sep = getLineSeparator();
        while ( scanner.hasNextLine() ){
            
            text.append(scanner.nextLine());
            if ( scanner.hasNextLine() ){
                text.append(sep);
            }
        }
        scanner.close();
        String out = text.toString().trim();
        outFile.delete();
        if ( inFile != null ) {
            inFile.delete();
            this.inputImagePath = null;
        }
        return out;
    }
    
    public static void main(String[] args){
        String basePath = "/Volumes/PDF OCR XBuild/PDF OCR X.app/Contents/Resources";
        String tessPath = basePath + "/tesseract-ocr";
        String tess = tessPath + "/bin/tesseract";
        
        // Environment variables for the bundled tesseract-ocr distribution.
        // TESSDATA_PREFIX points tesseract to its data files.
        String[] env = {
                "DYLD_LIBRARY_PATH=" + tessPath+"/lib:"+basePath+"/lib",
                "TESSDATA_PREFIX="+tessPath+"/share/",
                "LD_LIBRARY_PATH=" + tessPath+"/lib:"+basePath+"/lib:$LD_LIBRARY_PATH"
                
        };
        
        BufferedImage im = new BufferedImage(600, 300, BufferedImage.TYPE_INT_ARGB);
        Graphics g = im.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0,0,im.getWidth(), im.getHeight());
        g.setColor(Color.black);
        Font font = new Font("Arial",Font.PLAIN, 50);
        g.setFont(font);
        g.drawString("Hello World", 10, 150);
        
        TesseractWrapperCLI w = new TesseractWrapperCLI(im, "eng");
        w.setTesseractCMD(tess);
        w.setTesseractENV(env);
        
        try {
            System.out.println(w.getText());
        } catch (IOException ioe){
            ioe.printStackTrace(System.err);
        }
        
        
        
    }
    
    
    
    
    
    
    
}

/*
 * Collects a batch of input files that share OCR settings, a page range and an output folder, and
 * wraps each file as an Item that runs the conversion and reports progress to its observers. start
 * runs the Items one after another on the calling thread. For each Item it attaches a temporary
 * Observer that adds the Item's page count to job-wide totals and passes them to a
 * ProgressListener. An Item can instead be submitted to an ExecutorService, which is how
 * OCRJobQueue uses it. In searchable-PDF mode an Item hands its page range to
 * PDFClownSearchablePDF; otherwise it writes text page by page through TesseractWrapper.
 */
package ca.weblite.ocr;

import ca.weblite.ocr.impl.pdfclown.PDFClownSearchablePDF;
import ca.weblite.util.FileUtil;
import ca.weblite.util.ScoobyView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The job's setters call setChanged only, never notifyObservers, so observers of the job see
 * nothing until some caller notifies them.
 */
public class OCRJob extends Observable {
    
    public static enum Status {PENDING, SUBMITTED, IN_PROGRESS, FAILED, CANCELLED, COMPLETE}

    /**
     * Being an inner class, an Item reads the enclosing job's settings, page range and file list
     * when it runs, not when it is created. Its setters mark it changed only on a real change, and
     * callers chain notifyObservers to push the update out, as run does.
     */
    public class Item extends Observable implements Runnable {
        /**
         * Set only by submit; cancel dereferences it, so an Item must be submitted before it is
         * cancelled.
         */
        private Future future;
        private File inputFile;
        private File outputFile;
        /**
         * Counts finished pages inside this Item's range, so in text mode it runs from 1 up to
         * end-start+1.
         */
        private int pagesComplete=0;
        private Status status=Status.PENDING;
        private String message;
        /**
         * -1 means not yet counted; numPages() fills it in on first use and caches it.
         */
        private int numPages = -1;
        
        protected Item(File input){
            inputFile = input;
        }
        
        /**
         * Null-safe comparison, so setting the same text twice does not mark the Item changed.
         */
        public Item message(String message){
            if ( message == null ? this.message != null : !message.equals(this.message)){
                this.message = message;
                this.setChanged();
            }
            return this;
        }
        
        /**
         * The executor will call this Item's run(); the returned Future is what cancel and
         * status() consult.
         */
        public Item submit(ExecutorService service){
            this.future = service.submit(this);
            this.status(Status.SUBMITTED);
            return this;
        }
        
        public Item cancel(boolean mayInterrupt) {
            future.cancel(mayInterrupt);
            return this;
        }
        
        
        
        public String message(){
            return message;
        }
        
        public File inputFile(){
            return inputFile;
        }
        
        /**
         * Resolved once through the job's naming rules and then cached, so a later change to the
         * settings does not rename it. createNewFile makes an empty file if none exists, which
         * makes the job's next name lookup skip this name; an IOException is rethrown unchecked.
         */
        public File outputFile(){
            if ( outputFile == null ){
                outputFile = OCRJob.this.outputFile(inputFile);
                try {
                    outputFile.createNewFile();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }
            }
            return outputFile;
        }
        
        public Item pagesComplete(int pages){
            if ( pages != pagesComplete ){
                pagesComplete = pages;
                this.setChanged();
            }
            return this;
        }
        
        public int pagesComplete(){
            return pagesComplete;
        }
        
        public Item status(Status status){
            if ( this.status != status ){
                this.status = status;
                this.setChanged();
            }
            return this;
        }
        
        public Status status(){
            // A cancelled Future overrides whatever status was stored last.
            if ( future != null && future.isCancelled() ) return Status.CANCELLED;
            return status;
        }
        
        public OCRJob job(){
            return OCRJob.this;
        }
        
        /**
         * Any input that FileUtil does not treat as a PDF counts as a single page.
         */
        public int calculateNumPages() throws IOException {
            numPages = 1;
            if ( FileUtil.isPDF(inputFile) ){
                ScoobyView sv = new ScoobyView();
                numPages = sv.countPages(inputFile);
            }
            return numPages;
        }
        
        /**
         * Wraps the IOException so that startPage, endPage and pagesDescription need not declare
         * it.
         */
        public int numPages(){
            if ( numPages == -1 ){
                try {
                    numPages = this.calculateNumPages();
                } catch (IOException ioe){
                    throw new RuntimeException(ioe);
                }
            }
            return numPages;
        }
        
        /**
         * The job's range applies only when the job holds exactly one file. A negative start, such
         * as the default -1, becomes 0, and a start past the last page falls back to 0. With 10
         * pages, a start of 3 stays 3 and a start of 12 becomes 0.
         */
        public int startPage(){
            int startPage=0; 
            if ( job().inputFiles().size() == 1 ){
                startPage = Math.max(0,job().startPage());
                if ( startPage > this.numPages()-1 ) startPage = 0;
            } else {
                startPage = 0;
            }
            return startPage;
        }
        
        /**
         * A negative end or one past the last page means the last page, and the result is raised
         * to at least startPage(). With 10 pages and a start of 4, an end of -1 gives 9 and an end
         * of 2 gives 4. Jobs with several files always run to the last page.
         */
        public int endPage(){
            int endPage=0;
            if ( job().inputFiles().size() == 1 ){
                endPage = job().endPage();
                if ( endPage < 0 || endPage > numPages()-1 ) endPage = numPages()-1;
                if ( endPage < startPage() ) endPage = startPage();
            } else {
                endPage = numPages()-1;
            }
            
            return endPage;
        }
        
        
        /**
         * Pages are shown 1-based, and a range appears only when it is not the whole document.
         * With 10 pages and a range of 2..4 the result is "10 pages (pp.3-5)". A single page 2
         * gives "10 pages(pg. 3)", with no space before the parenthesis.
         */
        public String pagesDescription(){
            StringBuilder sb = new StringBuilder();
            sb.append(""+numPages()+" pages");
            int start = startPage(),
                end = endPage(),
                numPages = numPages();
            if ( start > 0 || end < numPages - 1 ){
                
                if ( start != end ){
                    sb.append(" (");
                    sb.append("pp.").append(""+(start+1)).append("-").append(""+(end+1)).append(")");
                    
                } else {
                    sb.append("(").append("pg. ").append(""+(start+1)+")");
                }
            }
            
            return sb.toString();
        }
        
        /**
         * Two Items are equal when they belong to the same job and have equal input files.
         * OCRJob.remove relies on this because it looks up a freshly built Item. An Item with a
         * null input file equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object o){
            if ( !(o instanceof Item)) return false;
            Item i = (Item)o;
            if ( inputFile == null ) return false;
            return i.job().equals(OCRJob.this) && inputFile.equals(i.inputFile);
            
        }

        /**
         * Hashes the input file only, which is consistent with equals because equal Items always
         * share an input file.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 43 * hash + Objects.hashCode(this.inputFile);
            return hash;
        }
        
        
        
        @Override
        public void run(){
            System.out.println("In OCRJob.run()");
            // Observers learn that the Item is IN_PROGRESS before the page count is read, which
            // may be slow for a PDF.
            status(Status.IN_PROGRESS).message("Converting...").notifyObservers();
            System.out.println("Observers notified");
            try {
                System.out.println("About to check num pages");
                int numPages = numPages();
                System.out.println("Num pages is "+numPages);
                int start = startPage();
                int end = endPage();
                
                System.out.println("About to check if searchable PDF or text output");
                // The output mode is read from the job's settings at run time.
                if ( OCRSettings.OutputMode.SEARCHABLE_PDF == OCRJob.this.ocrSettings().outputMode() ){
                    System.out.println("In searchable PDF");
                    File outputFile = outputFile();
                    System.out.println("Converting with language "+ocrSettings.language());
                    PDFClownSearchablePDF spdf = new PDFClownSearchablePDF(inputFile, ocrSettings.language());
                    // start and end are passed through as an inclusive range. Every progress
                    // callback pushes numCompleted to this Item's observers.
                    spdf.runOCR(start, end, new PDFClownSearchablePDF.ProgressListener(){
                        @Override
                        public void update(int currentPage, int numCompleted) {
                            
                            Item.this.pagesComplete(numCompleted).notifyObservers();
                        }

                    });
                    
                    // When the job's overwrite-original rule applies, outputFile is the input PDF
                    // itself.
                    spdf.save(outputFile);
                    status(Status.COMPLETE).notifyObservers();
                    
                    
                } else {
                    System.out.println("Converting to text");
                    ScoobyView sv = new ScoobyView();
                    File outputFile = outputFile();
                    
                    // The range is inclusive. Only the first page opens the writer with append
                    // false, truncating the file; later pages append. With a range of 2..4, page 2
                    // overwrites the file and pages 3 and 4 append to it.
                    for ( int i=start; i<=end; i++ ){
                        System.out.println("Converting page "+i+" o file "+inputFile);
                        PrintWriter out = null;
                        File tiff=null, inputImage=null;
                        try {
                            out = new PrintWriter(new BufferedWriter(new FileWriter(outputFile, i != start)));
                            
                            if ( FileUtil.isPDF(inputFile) ){

                                // Each PDF page is exported to its own temporary TIFF, deleted
                                // once read. deleteOnExit covers a TIFF that is left behind when a
                                // step fails.
                                tiff = File.createTempFile(inputFile.getName()+"-"+i, ".tif");
                                tiff.deleteOnExit();
                                sv.exportPageToTiff(inputFile, tiff, i, 300);
                                inputImage = tiff;
                                

                            } else {
                                inputImage = inputFile;
                            }
                            System.out.println("Creating tesseract wrapper for input image "+inputImage);
                            TesseractWrapper tess = TesseractWrapper.getFactory().newTesseractWrapper(
                                    inputImage.getPath(), ocrSettings.language()
                            );
                            String os = System.getProperty("os.name", "generic").toLowerCase();
                            // Matches "win" anywhere in the lower-cased os.name and passes the
                            // platform's line separator on to Tesseract.
                            if ( os.indexOf("win") != -1 ){
                                tess.setLineSeparator(System.getProperty("line.separator"));
                            }
                            String text = tess.getText();
                            
                            
                            out.println(text);
                            if ( tiff != null ) tiff.delete();
                            
                            

                            out.flush();
                            out.close();
                            // Progress counts from the start of the range, so the first page
                            // reported is 1 whatever its index.
                            pagesComplete(i-start+1).notifyObservers();
                            
                        } catch ( Throwable ex ){
                            System.out.println("We have a throwable");
                            ex.printStackTrace();
                            throw ex;
                            
                        } finally {
                            // Closes the writer again and removes the TIFF, swallowing any
                            // failure, including when neither was ever assigned.
                            try { out.flush(); out.close(); } catch ( Exception ex ){}
                            try { tiff.delete(); } catch ( Exception ex ){}
                        }
                        System.out.println("Finished page "+i+" o file "+inputFile);
                    }
                    status(Status.COMPLETE).notifyObservers();
                }
                
            } catch ( Exception ex ){
                System.out.println("We have an exception");
                ex.printStackTrace();
                // The stored message is the exception's own message, which may be null.
                status(Status.FAILED).message(ex.getMessage()).notifyObservers();
            }
            
        }
        
    }
    
    /**
     * Builds an Item bound to this job without adding it to the list; add and remove both rely on
     * this.
     */
    public Item newItem(File file){
        return new Item(file);
    }
    
    /**
     * Created on first access through inputFiles().
     */
    private List<Item> inputFiles;
    private OCRSettings ocrSettings;
    /**
     * -1 means no range was set, and Item.startPage and endPage then cover the whole document.
     */
    private int startPage = -1;
    private int endPage = -1;
    /**
     * Job-wide counters, reset by start and kept current by the Observer it attaches.
     */
    int pagesComplete = 0;
    int filesComplete = 0;
    
    private File outputFolder;
    
    public OCRJob(){
        ocrSettings = new OCRSettings();
        // The default output folder is the process's working directory.
        outputFolder = new File(".");
    }
    
    protected List<Item> inputFiles(){
        if ( inputFiles == null ){
            inputFiles = new ArrayList<Item>();
        }
        return inputFiles;
    }
    
    public List<Item> getInputFiles(){
        // A read-only view over the live list, so it reflects later adds and removes.
        return Collections.unmodifiableList(inputFiles());
    }
    
    /**
     * Zero-based and inclusive, and honoured only while the job holds a single file.
     */
    public OCRJob pageRange(int start, int end){
        if ( start != startPage || end != endPage ){
            startPage = start;
            endPage = end;
            this.setChanged();
        }
        return this;
    }
    
    public int startPage(){
        return startPage;
    }
    
    public int endPage(){
        return endPage;
    }
    
    public OCRJob outputFolder(File output){
        if ( output == null ? outputFolder != null : !output.equals(outputFolder) ){
            outputFolder = output;
            this.setChanged();
        }
        return this;
    }
    
    public File outputFolder(){
        return outputFolder;
    }
    
    public OCRJob add(File file) {
        // Duplicates are not checked, so the same file can be added twice.
        inputFiles().add(this.newItem(file));
        this.setChanged();
        return this;

    }

    public OCRJob add(List<File> files) {
        for ( File f : files){
            add(f);
        }
        return this;
    }
    
    public OCRJob remove(File file) {
        // ArrayList.remove uses Item.equals, so this drops the first Item for an equal file. The
        // job is marked changed even if nothing matched.
        inputFiles().remove(this.newItem(file));
        this.setChanged();
        return this;
    }

    public OCRJob remove(List<File> files) {
        for ( File f : files){
            remove(f);
        }
        return this;
    }
    
    public OCRJob ocrSettings(OCRSettings settings) {
        // Compared by reference, so passing a distinct but identical settings object still marks
        // the job changed.
        if ( settings != ocrSettings ) {
            ocrSettings = settings;
            this.setChanged();
        }
        return this;
    }
    
    public OCRSettings ocrSettings(){
        return ocrSettings;
    }
    
    /**
     * Runs every Item synchronously and in list order. The listener gets (0,0,0), then for each
     * file (filesDone,0,totalSoFar), then updates while it runs, then (filesDone+1,0,total). With
     * files of 3 and 2 pages, page 1 of the second file reports (1,1,4). Because run catches
     * Exceptions, one failed file does not stop the loop.
     */
    public OCRJob start(ProgressListener progressListener) throws IOException {
        
        new ScoobyView();
        
        this.pagesComplete = 0;
        this.filesComplete = 0;
        
        progressListener.update(0, 0, 0);
        for ( final Item f : inputFiles() ){
            // Captured before the run so that every update equals the total from earlier files
            // plus this file's pages, rather than adding the same pages again on each
            // notification.
            final int beforePagesComplete = pagesComplete;
            progressListener.update(filesComplete, 0, beforePagesComplete);
            Observer o = new Observer(){

                @Override
                public void update(Observable o, Object arg) {
                    pagesComplete = beforePagesComplete+f.pagesComplete();
                    progressListener.update(filesComplete, f.pagesComplete(), pagesComplete);
                }
                
            };
            f.addObserver(o);
            f.run();
            
            
            filesComplete++;
            progressListener.update(filesComplete, 0, pagesComplete);
            
            f.deleteObserver(o);
        }
        
        return this;
    }
    
    
    
    /**
     * Counts the pages of every PDF input and one page for each other file.
     */
    private int calculateTotalPages() throws IOException {
        int count=0;
        ScoobyView sv = new ScoobyView();
        
        for ( Item f : inputFiles ){
            if ( FileUtil.isPDF(f.inputFile) ){

                count += sv.countPages(f.inputFile);
            } else {
                count++;
            }
            
        }
        
        return count;
    }
    
    /**
     * The input is overwritten in place only when overwriteOriginal is set, the mode is searchable
     * PDF and the name ends in ".pdf" in any case. Otherwise the text after the last dot is
     * dropped, unless the dot comes first, and the mode's suffix is appended. Without
     * overwriteTarget, names that already exist are numbered, so "scan.pdf" in text mode tries
     * scan.txt, then scan-2.txt, then scan-3.txt.
     */
    protected File outputFile(File input){
        if ( ocrSettings.overwriteOriginal()
                && ocrSettings.outputMode() == OCRSettings.OutputMode.SEARCHABLE_PDF 
                && input.getName().toLowerCase().endsWith(".pdf")
           ){
            
            return input;
            
        } else {
            String name = input.getName();
            int i = name.lastIndexOf('.');
            if ( i > 0 ){
                name = name.substring(0, i);
            }
            String baseName = name;
            if( OCRSettings.OutputMode.SEARCHABLE_PDF == ocrSettings.outputMode() ){
                name += ocrSettings.searchablePDFSuffix();
            } else {
                name += ocrSettings.textSuffix();
            }
            
            File out = new File(outputFolder, name);
            int ctr = 2;
            while ( out.exists() && !ocrSettings.overwriteTarget() ){
                name = baseName;
                if( OCRSettings.OutputMode.SEARCHABLE_PDF == ocrSettings.outputMode() ){
                    name += "-"+ctr+ocrSettings.searchablePDFSuffix();
                } else {
                    name += "-"+ctr+ocrSettings.textSuffix();
                }
                out = new File(outputFolder, name);
                ctr++;
            }
            return out;
        }
    }
    
    
    public interface ProgressListener {
        
        /**
         * filesCompleted counts finished files, pagesOfCurrentFile is the running Item's count,
         * and totalPagesCompleted covers all files so far.
         */
        public void update(int filesCompleted, int pagesOfCurrentFile, int totalPagesCompleted);
    }
}

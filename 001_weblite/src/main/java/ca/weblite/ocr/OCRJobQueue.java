/*
 * Keeps a list of Items and runs them on one worker thread, queueing each Item as soon as it is
 * added. Removing an Item cancels its Future, interrupting it if it is running, and drops it from
 * the list. Like the job, the queue calls setChanged without notifying observers. shutdownNow
 * stops the executor and marks every Item still waiting as CANCELLED.
 */
package ca.weblite.ocr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OCRJobQueue extends Observable {
    
    private List<OCRJob.Item> items = new ArrayList<OCRJob.Item>();
    /**
     * With a single thread, Items run one at a time in the order they were added.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    
    public OCRJobQueue add(OCRJob.Item item){
        items.add(item);
        item.submit(executorService);
        this.setChanged();
        return this;
    }
    
    public OCRJobQueue add(OCRJob job){
        // Goes through the job's read-only view, so the queued Items are the job's own objects,
        // and their equality still depends on the job.
        for ( OCRJob.Item item : job.getInputFiles() ){
            this.add(item);
        }
        return this;
    }
    
    public OCRJobQueue remove(OCRJob.Item item){
        item.cancel(true);
        items.remove(item);
        this.setChanged();
        return this;
    }
    
    public OCRJobQueue remove(OCRJob job){
        for ( OCRJob.Item item : job.getInputFiles() ){
            this.remove(item);
        }
        return this;
    }
    
    public List<OCRJob.Item> items(){
        return Collections.unmodifiableList(items);
    }
    
    
    public OCRJobQueue shutdown(){
        executorService.shutdown();
        return this;
    }
    
    /**
     * Returns only the Items whose status was SUBMITTED when shutdownNow ran, meaning queued but
     * not started. Running, finished or already cancelled Items are left as they are.
     */
    public List<OCRJob.Item> shutdownNow(){
        List<OCRJob.Item> out = new ArrayList<OCRJob.Item>();
        executorService.shutdownNow();
        for ( OCRJob.Item i : items ){
            if ( i.status() != OCRJob.Status.SUBMITTED ) continue;
            i.status(OCRJob.Status.CANCELLED);
            out.add(i);
        }
        return out;
    }
    
    public boolean isShutdown(){
        return executorService.isShutdown();
    }
    
    public boolean isTerminated(){
        return executorService.isTerminated();
    }
    
}

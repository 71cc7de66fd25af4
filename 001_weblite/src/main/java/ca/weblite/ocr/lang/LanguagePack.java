/*
 * Mutable description of one language pack: its code, display label, size in bytes and download
 * URL, set through fluent setters that return this. Equality and hash code depend only on the
 * code, so packs with the same code count as one in sets and maps.
 */
package ca.weblite.ocr.lang;

import java.util.Objects;

public class LanguagePack {
    private String code;
    private String label;
    private long bytes;
    private String url;
    
    public String code(){
        return code;
    }
    
    public String label(){
        return label;
    }
    
    public long bytes(){
        return bytes;
    }
    
    public LanguagePack bytes(long bytes){
        this.bytes = bytes;
        return this;
    }
    
    public int kb(){
        // Whole kilobytes by integer division; 5,000,000 bytes gives 4882, and mb() then gives 4.
        return (int)bytes()/1024;
    }
    
    public int mb(){
        return kb()/1024;
    }
    
    public LanguagePack code(String code){
        this.code = code;
        return this;
    }
    
    public LanguagePack label(String label){
        this.label = label;
        return this;
    }
    public LanguagePack url(String url){
        this.url = url;
        return this;
    }
    public String url(){
        return url;
    }
    
    public String fileName(){
        return code+".traineddata";
    }
    @Override
    public boolean equals(Object obj) {
        if ( !(obj instanceof LanguagePack) ){
            return false;
        }
        
        // A pack with a null code is unequal to every object, including itself.
        if (code == null ){
            return false;
        }
        return code.equals(((LanguagePack)obj).code);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 37 * hash + Objects.hashCode(this.code);
        return hash;
    }

    @Override
    public String toString() {
        return label();
    }
    
    
}

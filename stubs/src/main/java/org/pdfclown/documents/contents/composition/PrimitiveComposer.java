/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: writes content onto a page.
 * It hands on to a PDFBox 1.8 PDPageContentStream that appends to the page's content.
 *
 * Coordinates are PDF units with y upward and the origin at the lower left corner of the crop box. Transforms
 * (rotate, scale, translate) apply to what is drawn after them. showText writes the text with the top of its
 * ascent at the top of the page as it is shown (its rotation counted) and its start at x 0, so a translation
 * places it.
 */
package org.pdfclown.documents.contents.composition;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfclown.documents.Page;
import org.pdfclown.documents.contents.ExtGState;
import org.pdfclown.documents.contents.colorSpaces.DeviceRGBColor;
import org.pdfclown.documents.contents.fonts.Font;
import org.pdfclown.documents.contents.xObjects.XObject;

public class PrimitiveComposer {
    
    private final Page page;
    private final PDPageContentStream stream;
    private Font font;
    private double fontSize;
    private final Deque<Object[]> localStates = new ArrayDeque<Object[]>();
    
    /**
     * A composer that draws over the existing content of the page.
     */
    public PrimitiveComposer(Page page){
        this.page = page;
        try {
            stream = new PDPageContentStream(page.getDocument().getPDDocument(), page.getPDPage(), true, true, true);
            Rectangle2D box = page.getCropBox();
            if (box.getX() != 0 || box.getY() != 0){
                stream.concatenate2CTM(1, 0, 0, 1, box.getX(), box.getY());
            }
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    public void applyState(ExtGState state){
        COSDictionary resources = page.getPDPage().findResources().getCOSDictionary();
        COSDictionary states = (COSDictionary)resources.getDictionaryObject(COSName.EXT_G_STATE);
        if (states == null){
            states = new COSDictionary();
            resources.setItem(COSName.EXT_G_STATE, states);
        }
        int i = 1;
        while (states.containsKey(COSName.getPDFName("GS" + i))){
            i++;
        }
        states.setItem(COSName.getPDFName("GS" + i), state.getPDState());
        raw("/GS" + i + " gs\n");
    }
    
    public void setStrokeColor(DeviceRGBColor color){
        raw(num(color.getR()) + " " + num(color.getG()) + " " + num(color.getB()) + " RG\n");
    }
    
    public void setFillColor(DeviceRGBColor color){
        raw(num(color.getR()) + " " + num(color.getG()) + " " + num(color.getB()) + " rg\n");
    }
    
    /**
     * Begins a group whose state changes end() undoes.
     */
    public void beginLocalState(){
        localStates.push(new Object[]{font, fontSize});
        raw("q\n");
    }
    
    public void end(){
        Object[] state = localStates.pop();
        font = (Font)state[0];
        fontSize = (Double)state[1];
        raw("Q\n");
    }
    
    public void setTextLead(double lead){
        raw(num(lead) + " TL\n");
    }
    
    public void setTextRise(double rise){
        raw(num(rise) + " Ts\n");
    }
    
    public void setFont(Font font, double size){
        this.font = font;
        this.fontSize = size;
        try {
            stream.setFont(font.getPDFont(), (float)size);
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Moves the origin to the given point and turns the axes there by angle degrees clockwise.
     */
    public void rotate(double angle, Point2D origin){
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad), sin = Math.sin(rad);
        cm(cos, -sin, sin, cos, origin.getX(), origin.getY());
    }
    
    public void scale(double x, double y){
        cm(x, 0, 0, y, 0, 0);
    }
    
    public void translate(double x, double y){
        cm(1, 0, 0, 1, x, y);
    }
    
    /**
     * Writes text in the current font.
     * @throws NullPointerException where the font cannot encode a character of the text.
     */
    public void showText(String text){
        byte[] codes = font.encode(text);
        StringBuilder hex = new StringBuilder("<");
        for (byte b : codes){
            hex.append(String.format("%02X", b & 0xff));
        }
        hex.append("> Tj\n");
        int rotation = page.getRotation().getDegrees();
        Rectangle2D box = page.getCropBox();
        double top = rotation == 90 || rotation == 270 ? box.getWidth() : box.getHeight();
        try {
            stream.beginText();
            stream.setTextMatrix(1, 0, 0, 1, 0, top - font.getAscent(fontSize));
            stream.appendRawCommands(hex.toString());
            stream.endText();
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Writes text in the current font with the top of its ascent at location.
     * @throws NullPointerException where the font cannot encode a character of the text.
     */
    public void showText(String text, Point2D location){
        int rotation = page.getRotation().getDegrees();
        Rectangle2D box = page.getCropBox();
        double top = rotation == 90 || rotation == 270 ? box.getWidth() : box.getHeight();
        beginLocalState();
        try {
            translate(location.getX(), location.getY() - top);
            showText(text);
        } finally {
            end();
        }
    }
    
    public Font getFont(){
        return font;
    }
    
    public double getFontSize(){
        return fontSize;
    }
    
    /**
     * Adds the outline of a rectangle (lower left corner, width, height) to the path; stroke() draws it.
     */
    public void drawRectangle(Rectangle2D rectangle){
        try {
            stream.addRect((float)rectangle.getX(), (float)rectangle.getY(), (float)rectangle.getWidth(), (float)rectangle.getHeight());
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    public void stroke(){
        try {
            stream.stroke();
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Draws the external object (an image) with its lower left corner at location, stretched to size.
     */
    public void showXObject(XObject xObject, Point2D location, Dimension2D size){
        try {
            stream.drawXObject(xObject.getPDXObject(), (float)location.getX(), (float)location.getY(), (float)size.getWidth(), (float)size.getHeight());
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Ends the composition: what was written goes into the page.
     */
    public void close() throws IOException{
        stream.close();
    }
    
    private void cm(double a, double b, double c, double d, double e, double f){
        try {
            stream.concatenate2CTM(a, b, c, d, e, f);
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
    
    private static String num(double value){
        return new BigDecimal(value).setScale(5, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
    
    private void raw(String commands){
        try {
            stream.appendRawCommands(commands);
        } catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }
}

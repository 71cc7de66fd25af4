/*
 * Replacement of PDF Clown (org.pdfclown), which no registry serves: writes text into a frame through a
 * PrimitiveComposer, in its current font and colour, in lines broken at spaces and line breaks, aligned to the left,
 * the centre or the right of the frame. Lines that no longer fit under the frame's top are left out (the first line
 * is always written); a word wider than the frame gets a line of its own. A character that the font cannot encode
 * is written as '?'.
 * The frame is in the composer's units (y upward: the frame's y is its lower edge).
 */
package org.pdfclown.documents.contents.composition;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.pdfclown.documents.contents.fonts.Font;

public class BlockComposer {
    
    private final PrimitiveComposer composer;
    private Rectangle2D frame;
    private AlignmentXEnum alignX;
    private double used;        // height of the lines written into the frame
    
    public BlockComposer(PrimitiveComposer composer){
        this.composer = composer;
    }
    
    /**
     * Starts a frame: following text goes under its top edge.
     */
    public void begin(Rectangle2D frame, AlignmentXEnum alignX){
        this.frame = frame;
        this.alignX = alignX;
        used = 0;
    }
    
    public void showText(String text){
        Font font = composer.getFont();
        double size = composer.getFontSize();
        StringBuilder encodable = new StringBuilder(text);
        for (int i = 0; i < encodable.length(); i++){
            try {
                font.encode(encodable.substring(i, i + 1));
            } catch (NullPointerException ex){
                encodable.setCharAt(i, '?');
            }
        }
        for (String paragraph : encodable.toString().split("\r?\n")){
            String line = "";
            for (String word : paragraph.split(" ")){
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && font.getKernedWidth(longer, size) > frame.getWidth()){
                    if (!showLine(line, font, size)) return;
                    line = word;
                } else {
                    line = longer;
                }
            }
            if (!showLine(line, font, size)) return;
        }
    }
    
    private boolean showLine(String line, Font font, double size){
        double lead = font.getLineHeight(size);
        if (used > 0 && used + lead > frame.getHeight()){
            return false;
        }
        double x = frame.getX();
        if (alignX == AlignmentXEnum.Center){
            x += (frame.getWidth() - font.getKernedWidth(line, size)) / 2;
        } else if (alignX == AlignmentXEnum.Right){
            x += frame.getWidth() - font.getKernedWidth(line, size);
        }
        composer.showText(line, new Point2D.Double(x, frame.getMaxY() - used));
        used += lead;
        return true;
    }
}

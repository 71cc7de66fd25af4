/*
 * Describes one placed element of a PDF layout as a Simple XML bean. It has a caption area (id_*)
 * and a text area (text_*), each with a position, size, RGB colour and horizontal alignment, plus
 * a shared character size. The serializer fills fields directly through their @Element names after
 * using the no-argument constructor. Code that builds layouts uses the other constructors, which
 * split Rectangle2D.Double boxes and Color objects into plain numbers. The getters and setters
 * expose those fields one number at a time, and getIDpos and getTextpos rebuild the rectangles for
 * drawing.
 */
package zenvefen.pdf;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.pdfclown.documents.contents.composition.AlignmentXEnum;
import org.simpleframework.xml.Element;

//-------------------------------------------------------------------------------------------------
public class JPDFXML {

	 
	/**
	 * Simple XML needs a no-argument constructor to create the object before setting its fields
	 * from the file; every field starts at its declared default.
	 */
	public JPDFXML() {
		// Needed for load class
		
	}
	
	/**
	 * Copies each rectangle's x, y, width and height and each colour's red, green and blue into
	 * separate fields, so later changes to the passed objects don't affect this element; the
	 * colours' alpha is dropped.
	 */
	public JPDFXML(	String identifier,
					Rectangle2D.Double id_pos, Rectangle2D.Double text_pos,
					int csize,
					Color id_color, Color text_color,
					AlignmentXEnum align1, AlignmentXEnum align2) {
		
		ID 				= identifier;
		id_posx 		= id_pos.x;
		id_posy 		= id_pos.y;
		id_width 		= id_pos.width;
		id_height 		= id_pos.height;
		id_color_r 		= id_color.getRed();
		id_color_g 		= id_color.getGreen();
		id_color_b 		= id_color.getBlue();
		id_align 		= align1;
		
		text_posx 		= text_pos.x;
		text_posy 		= text_pos.y;
		text_width 		= text_pos.width;
		text_height 	= text_pos.height;
		text_color_r 	= text_color.getRed();
		text_color_g 	= text_color.getGreen();
		text_color_b 	= text_color.getBlue();
		text_align 		= align2;
		
		charsize 		= csize;
	}

	/**
	 * Same as the full constructor, but both alignments keep their default of Left.
	 */
	public JPDFXML(	String identifier,
					Rectangle2D.Double id_pos, Rectangle2D.Double text_pos,
					int csize,
					Color id_color, Color text_color) {
		
		ID 				= identifier;
		id_posx 		= id_pos.x;
		id_posy 		= id_pos.y;
		id_width 		= id_pos.width;
		id_height 		= id_pos.height;
		id_color_r 		= id_color.getRed();
		id_color_g 		= id_color.getGreen();
		id_color_b 		= id_color.getBlue();
		
		text_posx 		= text_pos.x;
		text_posy 		= text_pos.y;
		text_width 		= text_pos.width;
		text_height 	= text_pos.height;
		text_color_r 	= text_color.getRed();
		text_color_g 	= text_color.getGreen();
		text_color_b 	= text_color.getBlue();
		
		charsize 		= csize;
	}
	
	/**
	 * The identifier is stored under the tag "element", not "ID". This tag and the eight position
	 * and size tags are required, so a file missing any of them is rejected by the serializer.
	 */
	@Element(name="element")
	String  ID 								= "";
	@Element(name="id_posx")
	double  id_posx 						= 0;
	@Element(name="id_posy")
	double  id_posy 						= 0;
	@Element(name="id_width")
	double  id_width 						= 0;
	@Element(name="id_height")
	double  id_height 						= 0;
	/**
	 * Colour components come from Color as 0 to 255; a file that omits a channel gets 255 for it,
	 * so a fully missing colour means white.
	 */
	@Element(name="id_textcolor_red",required=false)
	int  id_color_r 						= 255;
	@Element(name="id_textcolor_green",required=false)
	int  id_color_g 						= 255;
	@Element(name="id_textcolor_blue",required=false)
	int  id_color_b 						= 255;
	/**
	 * A missing alignment means Left, matching the six-argument constructor.
	 */
	@Element(name="id_align",required=false)
	AlignmentXEnum id_align				= AlignmentXEnum.Left;
	
	@Element(name="text_posx")
	double  text_posx 						= 0;
	@Element(name="text_posy")
	double  text_posy 						= 0;
	@Element(name="text_width")
	double  text_width 						= 0;
	@Element(name="text_height")
	double  text_height 					= 0;
	@Element(name="text_textcolor_red",required=false)
	int  text_color_r 						= 255;
	@Element(name="text_textcolor_green",required=false)
	int  text_color_g 						= 255;
	@Element(name="text_textcolor_blue",required=false)
	int  text_color_b 						= 255;
	@Element(name="text_align",required=false)
	AlignmentXEnum text_align 							= AlignmentXEnum.Left;
	
	/**
	 * Character size falls back to 10 when the file omits it.
	 */
	@Element(name="charsize",required=false)
	int  charsize							= 10;	
	
	   /**
	    * Accessors for the identifier and character size only change or return the field, with no
	    * range check.
	    */
	   public String getID() {
		      return ID;
		   }
	   public void setID(String value) {
		      this.ID = value;
		   }
	   
	   public int getCharsize() {
		      return charsize;
		   }
	   public void setCharsize(int value) {
		      this.charsize = value;
		   }
	   
	   
	   public double getID_posx() {
		      return id_posx;
		   }
	   public double getID_posy() {
		      return id_posy;
		   }
	   public double getID_width() {
		      return id_width;
		   }
	   public double getID_height() {
		      return id_height;
		   }
	   
	   public double getText_posx() {
		      return text_posx;
		   }
	   public double getText_posy() {
		      return text_posy;
		   }
	   public double getText_width() {
		      return text_width;
		   }
	   public double getText_height() {
		      return text_height;
		   }
	   
	   
	   public void setID_posx(double value) {
		      this.id_posx = value;
		   }
	   public void setID_posy(double value) {
		      this.id_posy = value;
		   }
	   public void setID_width(double value) {
		      this.id_width = value;
		   }
	   public void setID_height(double value) {
		      this.id_height = value;
		   }
	   
	   public void setText_posx(double value) {
		      this.text_posx = value;
		   }
	   public void setText_posy(double value) {
		      this.text_posy = value;
		   }
	   public void setText_width(double value) {
		      this.text_width = value;
		   }
	   public void setText_height(double value) {
		      this.text_height = value;
		   }
		   
	   /**
	    * Colour setters store the value as given; nothing limits it to 0 to 255 here.
	    */
	   public void setText_color_r(int value) {
		      this.text_color_r = value;
		}
	   public void setText_color_g(int value) {
		      this.text_color_g = value;
		}
	   public void setText_color_b(int value) {
		      this.text_color_b = value;
		}
	   
	   public void setId_color_r(int value) {
		      this.id_color_r = value;
		}
	   public void setId_color_g(int value) {
		      this.id_color_g = value;
		}
	   public void setId_color_b(int value) {
		      this.id_color_b = value;
		}
	   
	   
	   public int getText_color_r() {
		      return text_color_r;
		}
	   public int getText_color_g() {
		      return text_color_g;
		}
	   public int getText_color_b() {
		      return text_color_b;
		}
	   
	   public int getId_color_r() {
		      return id_color_r;
		}
	   public int getId_color_g() {
		      return id_color_g;
		}
	   public int getId_color_b() {
		      return id_color_b;
		}
	   
	   /**
	    * Builds a fresh rectangle on each call, so editing the result leaves the stored fields
	    * unchanged; use the setters to move the caption.
	    */
	   public Rectangle2D.Double getIDpos() {
		   Rectangle2D.Double pos = new Rectangle2D.Double(id_posx,id_posy,id_width,id_height);
		   return pos;
	   }
	   /**
	    * Likewise a new rectangle each call for the text area; change it through the text setters.
	    */
	   public Rectangle2D.Double getTextpos() {
		   Rectangle2D.Double pos = new Rectangle2D.Double(text_posx,text_posy,text_width,text_height);
		   return pos;
	   }
	   
}
//-------------------------------------------------------------------------------------------------

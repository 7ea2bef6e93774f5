/*
 * Maps Java AWT fonts to the standard PDF base fonts and records which of them a document has
 * used. Construction builds twelve PdfFont objects, four style tables keyed by lowercase family
 * name and one fallback per style, all through the nested registry, which writes straight into
 * this class's fields. findFont only looks a font up, while mapFont also flags the result as
 * written. getEmbeddableFonts later returns just the flagged fonts, so fonts must be mapped before
 * that list is requested.
 */
package com.selnorio.print.pdf;

import com.selnorio.utils.AtDebug;

import java.awt.Font;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class PdfFontMap implements Serializable { 
 
  /**
   * Set only by selectDefaultFont during construction, where it resolves to the plain Times-Roman
   * object.
   */
  private PdfFont defaultFont;
  //all the pdf fonts are saved in this vector
  private Vector fonts;

  //used to get the font
  private Hashtable plainMap; //map any font at a Font.PLAIN style to PdfFont
  private Hashtable boldMap ; //map any font at a Font.BOLD style to PdfFont
  private Hashtable italicMap; //map any font at a Font.ITALIC style to PdfFont
  private Hashtable boldItalicMap;
  //map any font at a Font.BOLD_ITALIC style to PdfFont
  private PdfFont plainDefault;
  /**
   * Per-style fallbacks used by findFont when a family name has no entry; each is the Times face
   * of its style.
   */
  private PdfFont boldDefault;
  private PdfFont italicDefault;
  private PdfFont boldItalicDefault;
  
  /**
   * Created by the field initializer before the constructor body runs; its registry touches the
   * outer fields only once init is called.
   */
  private FontHolder holder = new FontHolder(); //holds registry

  public PdfFontMap() {
    // fonts must exist before init, because every init method appends to it; swapping these two
    // lines would throw a NullPointerException.
    fonts = new Vector();
    holder.registry.init();
  }
    
  /**
   * returns the default font
   */
  public PdfFont getDefaultFont() {
    return defaultFont;
  }
    
  /**
   * given a Font, return and find the appropriate PdfFont
   */
  public PdfFont findFont(Font font) {
    // Pure lookup: the result is not flagged as written, so it shows up in getEmbeddableFonts only
    // if mapFont is also called for it.
    return holder.registry.findFont(font);
  }
    
  /**
   * returns the fonts that have been marked as written
   */
  public Vector getEmbeddableFonts() {
    return holder.registry.listEmbeddable();
  }
  
  /**
   * finds the PdfFont for the given Font and marks it as written
   */
   public PdfFont mapFont (Font font){
     // Same lookup as findFont, plus setting the written flag; a null Font yields null and flags
     // nothing.
     return holder.registry.useFont(font);     
   }
  
  private void logFoundFont (Font jFont, PdfFont pFont){
    if (null != jFont) {
      String fontName = jFont.getName();
      String fontFontName = jFont.getFontName();
      int fontSize = jFont.getSize();
      String fontStyle = styleName(jFont.getStyle());
      AtDebug.debug("Java font: [name=" + fontName + "(fn:" + fontFontName + "), size=" + fontSize + ", styel=" +  fontStyle  + "]");
    }
    
    AtDebug.debug ("Found PDF font: [" + pFont + "]");
  }
  
  /**
   * Combined bold and italic is tested as the OR of both flags; any other value is reported with
   * its number.
   */
  private String styleName(int style) {
    if (style == Font.PLAIN) return "PLAIN";
    if (style == Font.BOLD) return "BOLD";
    if (style == Font.ITALIC) return "ITALIC";
    if (style == (Font.BOLD | Font.ITALIC)) return "BOLD_ITALIC";
    return "UNKNOW: " + String.valueOf (style);
  }
 
  /**
   * Non-static inner class, so each instance keeps a reference to the enclosing PdfFontMap, whose
   * fields the registry reads and writes.
   */
  class FontHolder implements Serializable {
    FontRegistry registry;
        
    FontHolder() {
      registry = new FontRegistry();
    }
        
    class FontRegistry implements Serializable{
      /**
       * populate the maps and set defaults for finding and get the defaults
       */
      void init() {
        // The style tables must be filled before selectDefaultFont, which reads plainMap.
        this.initPlainFonts();
        this.initBoldFonts();
        this.initItalicFonts();
        this.initBoldItalicFonts();
        this.selectDefaultFont();
      }
      
      /**
       * Each init method creates the three faces of its style, appends them to fonts and maps
       * family names to them. Keys must stay lowercase because findFont lowercases the name before
       * looking it up.
       */
      void initPlainFonts(){
        plainMap = new Hashtable();
        PdfFont helvetica = new PdfFont("Helvetica");
        fonts.addElement(helvetica);
        PdfFont courier = new PdfFont("Courier");
        fonts.addElement(courier);
        PdfFont times = new PdfFont("Times-Roman");
        fonts.addElement(times);
        
        //map to java fonts
        plainMap.put("dialog", helvetica);
        plainMap.put("helvetica", helvetica);
        plainMap.put("sansserif", times);
        plainMap.put("sans serif", times);
        plainMap.put("ms sans serif", times);
        plainMap.put("bookman", helvetica);
        plainMap.put("microsoft sans serif", times);
        plainMap.put("courier", courier);
        plainMap.put("courier new", courier);
        plainMap.put("tahoma", helvetica);
        plainMap.put("times", times);
        plainMap.put("times roman", times);
        plainMap.put("times new roman", times);
        plainMap.put("verdana", times);
        plainMap.put("century", times);
        plainMap.put("arial", helvetica);
        plainMap.put("lucida", helvetica);
        plainMap.put("lucida console", helvetica);
        
        plainDefault = times;
      }
    
      void initBoldFonts() {
        boldMap = new Hashtable();
        PdfFont helv = new PdfFont("Helvetica-Bold");
        fonts.addElement(helv);
        PdfFont cour = new PdfFont("Courier-Bold");
        fonts.addElement(cour);
        PdfFont time = new PdfFont("Times-Bold");
        fonts.addElement(time);
        
        boldMap.put("dialog", helv);
        boldMap.put("helvetica", helv);
        boldMap.put("sansserif", time);
        boldMap.put("sans serif", time);
        boldMap.put("ms sans serif", time);
        boldMap.put("bookman", helv);
        boldMap.put("microsoft sans serif", time);
        boldMap.put("courier", cour);
        boldMap.put("courier new", cour);
        boldMap.put("tahoma", helv);
        boldMap.put("times", time);
        boldMap.put("times roman", time);
        boldMap.put("times new roman", time);
        boldMap.put("verdana", time);
        boldMap.put("century", time);
        boldMap.put("arial", helv);
        boldMap.put("lucida", helv);
        boldMap.put("lucida console", helv);
        
        boldDefault = time;
      }
    
      void initItalicFonts() {
        italicMap = new Hashtable();
        PdfFont italicHelv = new PdfFont("Helvetica-Oblique");
        fonts.addElement(italicHelv);
        PdfFont italicCour = new PdfFont("Courier-Oblique");
        fonts.addElement(italicCour);
        PdfFont italicTime = new PdfFont("Times-Italic");
        fonts.addElement(italicTime);
        
        italicMap.put("dialog", italicHelv);
        italicMap.put("helvetica", italicHelv);
        italicMap.put("sansserif", italicTime);
        italicMap.put("sans serif", italicTime);
        italicMap.put("ms sans serif", italicTime);
        italicMap.put("bookman", italicHelv);
        italicMap.put("microsoft sans serif", italicTime);
        italicMap.put("courier", italicCour);
        italicMap.put("courier new", italicCour);
        italicMap.put("tahoma", italicHelv);
        italicMap.put("times", italicTime);
        italicMap.put("times roman", italicTime);
        italicMap.put("times new roman", italicTime);
        italicMap.put("verdana", italicTime);
        italicMap.put("century", italicTime);
        italicMap.put("arial", italicHelv);
        italicMap.put("lucida", italicHelv);
        italicMap.put("lucida console", italicHelv);
        
        italicDefault = italicTime;
      }
      
      void initBoldItalicFonts() {
        boldItalicMap = new Hashtable();
        PdfFont boldItalicHelv = new PdfFont("Helvetica-BoldOblique");
        fonts.addElement(boldItalicHelv);
        PdfFont boldItalicCour = new PdfFont("Courier-BoldOblique");
        fonts.addElement(boldItalicCour);
        PdfFont boldItalicTime = new PdfFont("Times-BoldItalic");
        fonts.addElement(boldItalicTime);
        
        boldItalicMap.put("dialog", boldItalicHelv);
        boldItalicMap.put("helvetica", boldItalicHelv);
        boldItalicMap.put("sansserif", boldItalicTime);
        boldItalicMap.put("sans serif", boldItalicTime);
        boldItalicMap.put("ms sans serif", boldItalicTime);
        boldItalicMap.put("bookman", boldItalicHelv);
        boldItalicMap.put("microsoft sans serif", boldItalicTime);
        boldItalicMap.put("courier", boldItalicCour);
        boldItalicMap.put("courier new", boldItalicCour);
        boldItalicMap.put("tahoma", boldItalicHelv);
        boldItalicMap.put("times", boldItalicTime);
        boldItalicMap.put("times roman", boldItalicTime);
        boldItalicMap.put("times new roman", boldItalicTime);
        boldItalicMap.put("verdana", boldItalicTime);
        boldItalicMap.put("century", boldItalicTime);
        boldItalicMap.put("arial", boldItalicHelv);
        boldItalicMap.put("lucida", boldItalicHelv);
        boldItalicMap.put("lucida console", boldItalicHelv);
        
        boldItalicDefault = boldItalicTime;
      }
    
      void selectDefaultFont() {
        // plainMap has no "serif" key, so this returns null, and the "times roman" fallback, the
        // Times-Roman face, is what actually sets the default.
        defaultFont = (PdfFont) plainMap.get("serif");
        if (defaultFont == null) {
          defaultFont = (PdfFont) plainMap.get("times roman");
        }
        AtDebug.debug("is Default font NULL? " + defaultFont);
      }
      
      /**
       * find a PdfFont using a Java Font Object
       */
      PdfFont findFont(Font font) {
        PdfFont pf = null;
        if (font != null) {
          Hashtable table = null;
          // The table is chosen from the style bits; a value outside the four cases uses the plain
          // table.
          switch (font.getStyle()) {
            case Font.PLAIN:
            table = plainMap;
            break;
            case Font.BOLD:
            table = boldMap;
            break;
            case Font.ITALIC:
            table = italicMap;
            break;
            case (Font.BOLD|Font.ITALIC):
            table = boldItalicMap;
            break;
            default:
            table = plainMap;
          }
          // Example: Font("Arial", Font.BOLD, 12) looks up "arial" in boldMap and gets
          // Helvetica-Bold.
          pf = (PdfFont) table.get(font.getName().toLowerCase());
          // An unknown family falls back to its style's Times face; for example, an italic
          // "Georgia" gives Times-Italic. For a style outside the four cases no branch matches,
          // and null is returned.
          if (pf == null) {
            if (font.getStyle() == Font.PLAIN) {
              pf = plainDefault;
            } else if (font.getStyle() == Font.BOLD) {
              pf = boldDefault;
            } else if (font.getStyle() == Font.ITALIC) {
              pf = italicDefault;
            } else if (font.getStyle() == (Font.BOLD|Font.ITALIC)) {
              pf = boldItalicDefault;
            }
          }
        } else {
          // A null Font is only logged, and null is returned.
          AtDebug.debug("font: null (trying to find a PDF font map using null Font)");
        }   
        
        return pf;
      }
      
      /**
       * return a Vector of all of the written fonts.
       */
      Vector listEmbeddable() {
        // Builds a new Vector on each call, keeping creation order (plain, bold, italic, then bold
        // italic) and holding only the fonts whose written flag is set.
        Vector writtenFonts = new Vector();
        for (int i = 0; i < fonts.size(); i++) {
          PdfFont pdfFont = (PdfFont)fonts.elementAt(i);
          if (pdfFont.isWritten()) {
            writtenFonts.addElement(pdfFont);
          }
        }
        return writtenFonts;
      }
      
      /**
       * find the font and mark it as written
       */
      PdfFont useFont(Font font) {
        // Delegating to findFont keeps mapped and found fonts consistent; the flag is set on the
        // shared PdfFont object, so it stays set for later listEmbeddable calls.
        PdfFont pdfFont = findFont(font);
        if (pdfFont != null) {
          pdfFont.setWritten(true);
        }
        return pdfFont;
      }
    }
  }
}

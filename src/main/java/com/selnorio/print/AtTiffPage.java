/*
 * Wraps a BufferedImage as an image page and can build a new page from the same image that carries
 * over its index, zoom, fit, centering and page format settings.
 */
package com.selnorio.print;

import com.selnorio.utils.AtComponentUtil;

import java.awt.image.BufferedImage;

public class AtTiffPage extends AtImagePage {
   public AtTiffPage(BufferedImage image) {
      super(image);
   }

   public AtTiffPage newInstance() {
       AtTiffPage page = new AtTiffPage(pageImage);
       page.pageIndex = pageIndex;
       page.zoom = zoom;
       page.isFitToPrintableArea = isFitToPrintableArea;
       page.horizontallyCentered = horizontallyCentered;
       page.verticallyCentered = verticallyCentered;
       // The page format goes through AtComponentUtil.getClonedPageFormat, while the other
       // settings are assigned directly.
       page.printerPageFormat = AtComponentUtil.getClonedPageFormat(super.getPrinterPageFormat());
       return page;
}

}

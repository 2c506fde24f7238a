// Stand-in for the page-curl book view (not served by any registry): one page of the book, holding
// the bitmap the PageProvider sets on its front side. The stand-in view shows pages flat, so only the
// front side is kept.
package org.BookLib;

import android.graphics.Bitmap;

public class CurlPage {

    public static final int SIDE_FRONT = 1;

    private Bitmap front;

    public void setTexture(Bitmap texture, int side) {
        if (side == SIDE_FRONT) {
            if (front != null && front != texture) {
                front.recycle();
            }
            front = texture;
        }
    }

    Bitmap getFront() {
        return front;
    }

    void clear() {
        setTexture(null, SIDE_FRONT);
    }
}

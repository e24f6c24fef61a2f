/*
 * Pairs two int values, a thumbnail and an image; the thumbnail is read back through
 * getPixeleThumb and written through setPixelThumb.
 */
package vr.studios.hungryzombie.model;

public class PixelModel {
    int pixelImg,pixelThumb;
    /**
     * Arguments come as thumbnail first, then image, which is the reverse of the order the fields
     * are declared in.
     */
    public PixelModel(int pixelThumb,int pixelImg) {
        this.pixelImg = pixelImg;
        this.pixelThumb=pixelThumb;
    }
    public int getPixelImg() {
        return pixelImg;
    }
    public void setPixelImg(int pixelImg) {
        this.pixelImg = pixelImg;
    }
    public int getPixeleThumb() {
        return pixelThumb;
    }
    public void setPixelThumb(int pixelThumb) {
        this.pixelThumb = pixelThumb;
    }

}

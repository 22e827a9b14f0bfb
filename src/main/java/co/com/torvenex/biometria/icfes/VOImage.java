/*
 * A BufferedImage subclass declared Serializable; it only passes width, height and pixel type on
 * to the parent constructor.
 */
package co.com.torvenex.biometria.icfes;

import java.awt.image.BufferedImage;
import java.io.Serializable;

public class VOImage extends BufferedImage implements Serializable{

    public VOImage(int width, int height, int imageType) {
        super(width, height, imageType);    
    }
    
    
}

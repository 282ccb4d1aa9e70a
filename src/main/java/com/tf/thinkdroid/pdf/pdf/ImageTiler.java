package com.tf.thinkdroid.pdf.pdf;

/**
 * Picks a tile grid for a width x height image from its scale against targetWidth x targetHeight.
 */
final class ImageTiler
{

    public ImageTiler(ImageSource document, int width, int height, int targetWidth, int targetHeight, boolean flip)
    {
        tilesAcross = 2;
        tilesDown = 2;
        mode = 0;
        this.document = document;
        this.width = width;
        this.height = height;
        rowOffsets = new short[width + 2];
        // orientation is 0 for a flipped source and 1 otherwise; flip swaps the two.
        orientation = document.isFlipped() ? 0 : 1;
        if(flip)
            orientation = orientation == 0 ? 1 : 0;
        // scaleX is three times the width-to-targetWidth ratio in percent, e.g. width 1500 over
        // targetWidth 1000 gives 450, which selects 4x4.
        int scaleX = (width * 300) / targetWidth;
        int scaleY = (height * 100) / targetHeight;
        int aspect = scaleY > 0 ? ((width * 100) / targetWidth * 100) / scaleY : 100;
        // Above 64 million pixels an 8x8 grid is always used.
        if((width * height) / 16 > 4000000)
        {
            tilesAcross = 8;
            tilesDown = 8;
        } else if(scaleX > 440)
        {
            tilesAcross = 4;
            tilesDown = 4;
        } else
        if(scaleX > 320)
        {
            tilesAcross = 3;
            tilesDown = 3;
        }
        // With a 2x2 grid, a horizontal scale over 1.5 times the vertical one drops to a single
        // row.
        if(tilesAcross == 2 && aspect > 150)
        {
            tilesDown = 1;
        }
        // Targets under 100 on both sides use a single tile unless scaleX is 600 or more.
        if(targetWidth < 100 && targetHeight < 100 && scaleX < 600)
        {
            tilesDown = 1;
            tilesAcross = 1;
        }
        // Ceiling division, e.g. width 1001 across 2 tiles gives 501.
        tileWidth = (width + (tilesAcross - 1)) / tilesAcross;
        tileHeight = (height + (tilesDown - 1)) / tilesDown;
    }

    int tileWidth;

    int tileHeight;

    int tilesAcross;

    int tilesDown;

    int mode;

    int orientation;

    ImageSource document;

    int width;

    int height;

    short rowOffsets[];
}

package com.tf.thinkdroid.pdf.pdf;

/**
 * Picks a tile grid for a width x height image from its scale against k x l.
 */
final class ImageTiler
{

    public ImageTiler(ImageSource cmypdfId, int i, int j, int k, int l, boolean flag)
    {
        tilesAcross = 2;
        tilesDown = 2;
        mode = 0;
        document = cmypdfId;
        width = i;
        height = j;
        rowOffsets = new short[width + 2];
        // orientation is 0 for a flipped source and 1 otherwise; flag swaps the two.
        orientation = document.isFlipped() ? 0 : 1;
        if(flag)
            orientation = orientation == 0 ? 1 : 0;
        // scaleX is three times the width-to-k ratio in percent, e.g. width 1500 over k 1000 gives
        // 450, which selects 4x4.
        int scaleX = (width * 300) / k;
        int scaleY = (height * 100) / l;
        int aspect = scaleY > 0 ? ((width * 100) / k * 100) / scaleY : 100;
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
        if(k < 100 && l < 100 && scaleX < 600)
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

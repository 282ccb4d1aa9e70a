package com.tf.thinkdroid.write.ni.viewer;

/**
 * Acts as a container of styleable attribute resources.
 **/
public final class R$styleable {
    /** <p>Includes the following styleable:
         <ul>
           <li>{@link #SlidingMenu_behindOffset SlidingMenu_behindOffset}</li>
           <li>{@link #SlidingMenu_behindScrollScale
                SlidingMenu_behindScrollScale}</li>
           <li>{@link #SlidingMenu_behindWidth SlidingMenu_behindWidth}</li>
           <li>{@link #SlidingMenu_fadeDegree SlidingMenu_fadeDegree}</li>
           <li>{@link #SlidingMenu_fadeEnabled SlidingMenu_fadeEnabled}</li>
           <li>{@link #SlidingMenu_mode SlidingMenu_mode}</li>
           <li>{@link #SlidingMenu_selectorDrawable
                SlidingMenu_selectorDrawable}</li>
           <li>{@link #SlidingMenu_selectorEnabled
                SlidingMenu_selectorEnabled}</li>
           <li>{@link #SlidingMenu_shadowDrawable SlidingMenu_shadowDrawable}</li>
           <li>{@link #SlidingMenu_shadowWidth SlidingMenu_shadowWidth}</li>
           <li>{@link #SlidingMenu_touchModeAbove SlidingMenu_touchModeAbove}</li>
           <li>{@link #SlidingMenu_touchModeBehind SlidingMenu_touchModeBehind}</li>
           <li>{@link #SlidingMenu_viewAbove SlidingMenu_viewAbove}</li>
           <li>{@link #SlidingMenu_viewBehind SlidingMenu_viewBehind}</li>
         </ul>
        */
    public static final int[] SlidingMenu = {
        0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
        0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
        0x7f010021, 0x7f010022
    };
    
    /** <p>This symbol is the offset of the {@code mode}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_mode = 0;
    
    /** <p>This symbol is the offset of the {@code viewAbove}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_viewAbove = 1;
    
    /** <p>This symbol is the offset of the {@code viewBehind}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_viewBehind = 2;
    
    /** <p>This symbol is the offset of the {@code behindOffset}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_behindOffset = 3;
    
    /** <p>This symbol is the offset of the {@code behindWidth}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_behindWidth = 4;
    
    /** <p>This symbol is the offset of the
             {@code behindScrollScale} attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_behindScrollScale = 5;
    
    /** <p>This symbol is the offset of the
             {@code touchModeAbove} attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_touchModeAbove = 6;
    
    /** <p>This symbol is the offset of the
             {@code touchModeBehind} attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_touchModeBehind = 7;
    
    /** <p>This symbol is the offset of the {@code shadowDrawable}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_shadowDrawable = 8;
    
    /** <p>This symbol is the offset of the {@code shadowWidth}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_shadowWidth = 9;
    
    /** <p>This symbol is the offset of the {@code fadeEnabled}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_fadeEnabled = 10;
    
    /** <p>This symbol is the offset of the {@code fadeDegree}
             attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_fadeDegree = 11;
    
    /** <p>This symbol is the offset of the
             {@code selectorEnabled} attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_selectorEnabled = 12;
    
    /** <p>This symbol is the offset of the
             {@code selectorDrawable} attribute's value.
         @see #SlidingMenu
        */
    public static final int SlidingMenu_selectorDrawable = 13;
    
    /** <p>Attributes for the ColorChooser widget.
        */
    public static final int[] ColorChooser = {
        0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
    };
    
    /** <p>This symbol is the offset of the
             {@code item_layout} attribute's value.
         @see #ColorChooser
        */
    public static final int ColorChooser_item_layout = 0;
    
    /** <p>This symbol is the offset of the {@code type}
             attribute's value.
         @see #ColorChooser
        */
    public static final int ColorChooser_type = 1;
    
    /** <p>This symbol is the offset of the {@code colors}
             attribute's value.
         @see #ColorChooser
        */
    public static final int ColorChooser_colors = 2;
    
    /** <p>This symbol is the offset of the
             {@code selector} attribute's value.
         @see #ColorChooser
        */
    public static final int ColorChooser_selector = 3;
    
    /** <p>Includes the following styleable:
         <ul>
           <li>{@link #ColorFilteredImageView_android_src
                ColorFilteredImageView_android_src}</li>
           <li>{@link #ColorFilteredImageView_colorFilterMode
                ColorFilteredImageView_colorFilterMode}</li>
           <li>{@link #ColorFilteredImageView_pressedColor
                ColorFilteredImageView_pressedColor}</li>
           <li>{@link #ColorFilteredImageView_skipColorFilter
                ColorFilteredImageView_skipColorFilter}</li>
         </ul>
        */
    public static final int[] ColorFilteredImageView = {
        0x01010119, 0x7f010023, 0x7f010024, 0x7f010025
    };
    
    /** <p>This symbol is the offset of the {@code src} attribute's
         value.
         @see #ColorFilteredImageView
        */
    public static final int ColorFilteredImageView_android_src = 0;
    
    /** <p>This symbol is the offset of the
             {@code colorFilterMode} attribute's value.
         @see #ColorFilteredImageView
        */
    public static final int ColorFilteredImageView_colorFilterMode = 1;
    
    /** <p>This symbol is the offset of the
             {@code pressedColor} attribute's value.
         @see #ColorFilteredImageView
        */
    public static final int ColorFilteredImageView_pressedColor = 2;
    
    /** <p>This symbol is the offset of the
             {@code skipColorFilter} attribute's value.
         @see #ColorFilteredImageView
        */
    public static final int ColorFilteredImageView_skipColorFilter = 3;
    
    /** <p>Attributes for the ShowSlidingDrawer view.
        */
    public static final int[] ShowSlidingDrawer = {
        0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014
    };
    
    /** <p>This symbol is the offset of the
             {@code animationDuration} attribute's value.
         @see #ShowSlidingDrawer
        */
    public static final int ShowSlidingDrawer_animationDuration = 0;
    
    /** <p>This symbol is the offset of the {@code position}
             attribute's value.
         @see #ShowSlidingDrawer
        */
    public static final int ShowSlidingDrawer_position = 1;
    
    /** <p>This symbol is the offset of the
             {@code openedHandle} attribute's value.
         @see #ShowSlidingDrawer
        */
    public static final int ShowSlidingDrawer_openedHandle = 2;
    
    /** <p>This symbol is the offset of the
             {@code closedHandle} attribute's value.
         @see #ShowSlidingDrawer
        */
    public static final int ShowSlidingDrawer_closedHandle = 3;
    
    /** <p>Attributes for use with the common ColorFilteredImageView.
        */
    public static final int[] common_colorFilteredImageView = {
        0x7f01000a, 0x7f01000b, 0x7f01000c
    };
    
    /** <p>This symbol is the offset of the
             {@code common_colorFilterMode} attribute's value.
         */
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    
    /** <p>This symbol is the offset of the
             {@code common_pressedColor} attribute's value.
         */
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    
    /** <p>This symbol is the offset of the
             {@code common_skipColorFilter} attribute's value.
         */
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
    
    /** <p>Includes the following styleable:
         <ul>
           <li>{@link #FinderView_mainBackground
                FinderView_mainBackground}</li>
           <li>{@link #FinderView_nextButtonBackground
                FinderView_nextButtonBackground}</li>
           <li>{@link #FinderView_optionButtonBackground
                FinderView_optionButtonBackground}</li>
           <li>{@link #FinderView_optionPopupBackground
                FinderView_optionPopupBackground}</li>
           <li>{@link #FinderView_optionPopupTextColor
                FinderView_optionPopupTextColor}</li>
           <li>{@link #FinderView_prevButtonBackground
                FinderView_prevButtonBackground}</li>
           <li>{@link #FinderView_textViewBackground
                FinderView_textViewBackground}</li>
           <li>{@link #FinderView_textViewColor
                FinderView_textViewColor}</li>
           <li>{@link #FinderView_textViewHintColor
                FinderView_textViewHintColor}</li>
           <li>{@link #FinderView_visibleFindIcon
                FinderView_visibleFindIcon}</li>
         </ul>
        */
    public static final int[] FinderView = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
        0x7f010008, 0x7f010009
    };
    
    /** <p>This symbol is the offset of the
             {@code mainBackground} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_mainBackground = 0;
    
    /** <p>This symbol is the offset of the
             {@code textViewBackground} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_textViewBackground = 1;
    
    /** <p>This symbol is the offset of the
             {@code prevButtonBackground} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_prevButtonBackground = 2;
    
    /** <p>This symbol is the offset of the
             {@code nextButtonBackground} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_nextButtonBackground = 3;
    
    /** <p>This symbol is the offset of the
             {@code optionButtonBackground} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_optionButtonBackground = 4;
    
    /** <p>This symbol is the offset of the
             {@code visibleFindIcon} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_visibleFindIcon = 5;
    
    /** <p>This symbol is the offset of the
             {@code textViewColor} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_textViewColor = 6;
    
    /** <p>This symbol is the offset of the
             {@code textViewHintColor} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_textViewHintColor = 7;
    
    /** <p>This symbol is the offset of the
             {@code optionPopupBackground} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_optionPopupBackground = 8;
    
    /** <p>This symbol is the offset of the
             {@code optionPopupTextColor} attribute's value.
         @see #FinderView
        */
    public static final int FinderView_optionPopupTextColor = 9;
}

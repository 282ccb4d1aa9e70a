package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.record.MsofbtBlip;

/**
 * 이미지 bullet의 blip을 갖는 atom
 */
public class ImageBulletDataAtom extends MAtom {

    /** Windows용 타입 값 */
    public int winType;

    /** Mac용 타입 값 */
    public int macType;

    /**
     * bullet 이미지의 blip
     */
    private MsofbtBlip _blip;

    /**
     * The ImageBulletDataAtom constructor.
     *
     * @param header a MHeader
     */
    public ImageBulletDataAtom(MHeader header) {
        super(header);
    }

    /**
     * bullet 이미지의 blip을 설정한다.
     *
     * @param value the blip
     */
    public final void setBlip(MsofbtBlip value) {
        // Stored as given. Null is accepted.
        _blip = value;
    }

    /**
     * bullet 이미지의 blip을 Return한다.
     */
    public final MsofbtBlip getBlip() {
        return _blip;
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @return a clone of this instance.
     */
    @Override
    public Object clone() {
        ImageBulletDataAtom rec = new ImageBulletDataAtom((MHeader) getHeader().clone());
        rec.winType = winType;
        rec.macType = macType;
        // The blip is shared, not copied, so changes through it show in both records.
        rec._blip = _blip;
        return rec;
    }

}

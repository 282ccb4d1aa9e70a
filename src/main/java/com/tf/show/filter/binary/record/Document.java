/*
 * Wraps the document container and keeps quick access to its slide lists and to data found by
 * walking child records. initialize sorts the 4080 children into master, slide and notes lists by
 * their exact header options. The blip store lookups descend through fixed child types to count
 * and index MsofbtBSE entries. The bullet data and image bullet container are found once and
 * cached on first success.
 */
package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;

public class Document extends MContainer {
    private SlideListWithText m_masterList = null;

    private SlideListWithText m_slideList = null;

    private SlideListWithText _noteList = null;

    private MContainer m_imageBulletCollection = null;

    /** 확장 bullet 데이터 (캐시) */
    private BinaryTagData _exBulletData = null;

    /**
     * 생성자
     */
    public Document(MHeader head) {
        super(head);
    }

    @Override
    public final void initialize() {
        for (int ii = 0; ii < getChildCount(); ii++) {
            if (children[ii].getType() == 4080) {
                // With version bits 15 in the low four bits, options 31, 15 and 47 are instances
                // 1, 0 and 2. These are the instances PersistDirectoryBuilder uses for the master,
                // slide and notes lists. When a kind repeats, the later child wins, and an
                // unmatched kind leaves its field null.
                if (children[ii].getHeader().getOptions() == 31) {
                    m_masterList = (SlideListWithText) children[ii];
                } else if (children[ii].getHeader().getOptions() == 15) {
                    m_slideList = (SlideListWithText) children[ii];
                } else if (children[ii].getHeader().getOptions() == 47) {
                    _noteList = (SlideListWithText) children[ii];
                }
            }
        }
    }

    /**
     * MaterList를 Return한다.
     */
    public final SlideListWithText getMasterList() {
        return m_masterList;
    }

    /**
     * SlideList를 Return한다.
     */
    public final SlideListWithText getSlideList() {
        return m_slideList;
    }

    public final SlideListWithText getNoteList() {
        return _noteList;
    }

    /**
     * BlipStore 레코드를 받는다.
     *
     * @return MContainer
     */
    private MContainer getBlipStore() {
        // Descends through child types 1035, 61440 and 61441 and returns the innermost container,
        // or null when the last step finds nothing.
        MContainer ret;
        ret = (MContainer) findChild(1035);
        ret = (MContainer) ret.findChild(61440);
        ret = (MContainer) ret.findChild(61441);

        return ret;
    }

    /**
     * 인수로 받은 위치에 있는 BSE(BlipStoreEntry)를 Return한다.
     *
     * @param blipIndex int
     * @return MsofbtBSE
     */
    public final MsofbtBSE getBlipEntry(int blipIndex) {
        MContainer blipStore = getBlipStore();
        if (blipStore != null) {
            MRecord[] chlds = blipStore.getChildren();
            // blipIndex is 1-based and counts only MsofbtBSE children. Index 2 returns the second
            // such entry even if other records lie between, and 0 or an index past the end returns
            // null.
            int idx = 0;
            for (int ii = 0; ii < blipStore.getChildCount(); ii++) {
                if (chlds[ii] instanceof MsofbtBSE) {
                    if (++idx == blipIndex) {
                        return (MsofbtBSE) chlds[ii];
                    }
                }
            }
        }

        return null;
    }

    /**
     * 이 Document가 갖고 있는 BlipStoreEntry의 개수를 Return한다.
     *
     * @return int
     */
    public final int countBlips() {
        MContainer blipStore = getBlipStore();
        int result = 0;
        if (blipStore != null) {
            MRecord[] chlds = blipStore.getChildren();
            for (int ii = 0; ii < blipStore.getChildCount(); ii++) {
                if (chlds[ii] instanceof MsofbtBSE) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * slide count를 Return한다.
     *
     * @return int
     */
    public final int getSlideCount() {
        // A missing slide list counts as zero slides.
        return (m_slideList != null) ? m_slideList.getCount() : 0;
    }

    public final BinaryTagData getExBulletData() {
        if (_exBulletData != null) {
            return _exBulletData;
        }

        // Looks under child 2000 and then 5000 for the first 5002 tag that reports extended data.
        // Only a found result is cached, so a null answer repeats the search on every call.
        MContainer exData = (MContainer) findChild(2000);

        exData = (MContainer) exData.findChild(5000);
        if (exData == null)
            return null;

        MRecord[] children = exData.getChildren();

        for (int i = 0; i < exData.getChildCount(); ++i) {
            if (children[i].getType() == 5002) {
                ProgBinaryTag rec = (ProgBinaryTag) children[i];
                if (rec.isExtendedData()) {
                    _exBulletData = rec.getBinaryTagData();
                    return _exBulletData;
                }
            }
        }
        return null;
    }

    public final MContainer getImageBulletCollection() {
        if (m_imageBulletCollection != null)
            return m_imageBulletCollection;

        if (getExBulletData() == null)
            return null;

        // This reads the field that the getExBulletData call above has just filled.
        m_imageBulletCollection = _exBulletData.getBulletImageContainer();
        return m_imageBulletCollection;
    }
}

package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.media.EmbeddedAudio;
import com.tf.show.filter.xml.ex.relation.PartRelation;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.im.ContentTypes;

/**
 * Writes an embedded sound (a:snd) of a hyperlink or an action. The sound's file is the media
 * part ppt/media/audio{sound id}.wav, as the shape tree writer names embedded sounds.
 */
final class AudioWriter {

    private AudioWriter() {
    }

    /** The file name of an embedded sound's part under ppt/media. */
    static String mediaFileName(int soundId) {
        return "audio" + soundId + ".wav";
    }

    /**
     * Writes a:snd with the relationship to the sound's part and the sound's name. A sound the
     * document does not keep writes nothing.
     */
    static void writeSound(XmlWriter xml, PartRelation relations, ShowDoc doc, CTEmbeddedWAVAudioFile sound) {
        Integer key = sound.getSoundId();
        EmbeddedAudio audio = key != null ? (EmbeddedAudio) doc.embeddedAudios.get(key) : null;
        if (audio == null || relations == null) {
            return;
        }
        String relId = relations.addRelationship(ContentTypes.AUDIO, PartUris.toPartUri("ppt/media", "audio" + key + ".wav"));
        xml.startElement("http://schemas.openxmlformats.org/drawingml/2006/main", "snd");
        xml.writeNsAttribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "embed", relId);
        xml.writeAttribute("name", audio.name != null ? audio.name : "");
        xml.endElement();
    }
}

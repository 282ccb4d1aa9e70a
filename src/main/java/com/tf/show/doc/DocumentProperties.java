package com.tf.show.doc;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * An util provides properties of the document package.
 */
public final class DocumentProperties {
    /**
     * Map keys for the properties of the package itself. A setter and its getter must use the same
     * key field, or values written by one cannot be read by the other.
     */
    private static String category = "Category";
    private static String contentStatus = "ContentStatus";
    private static String contentType = "ContentType";
    private static String created = "Created";
    private static String creator = "Creator";
    private static String description = "Description";
    private static String identifier = "Identifier";
    private static String keywords = "Keywords";
    private static String language = "Language";
    private static String lastModifiedBy = "LastModifiedBy";
    private static String lastPrinted = "LastPrinted";
    private static String modified = "Modified";
    private static String revision = "Revision";
    private static String subject = "Subject";
    private static String title = "Title";
    private static String version = "Version";

    /**
     * Map keys for the application-level properties, such as counts and flags about the content.
     */
    private static String application = "Application";
    private static String appVersion = "AppVersion";
    private static String characters = "Characters";
    private static String charactersWithSpaces = "CharactersWithSpaces";
    private static String company = "Company";
    private static String digSig = "DigSig";
    private static String docSecurity = "DocSecurity";
    private static String headingPairs = "HeadingPairs";
    private static String hiddenSlides = "HiddenSlides";
    private static String hLinks = "HLinks";
    private static String hyperlinkBase = "HyperlinkBase";
    private static String hyperlinksChanged = "HyperlinksChanged";
    private static String lines = "Lines";
    private static String linksUpToDate = "LinksUpToDate";
    private static String manager = "Manager";
    private static String mmClips = "MMClips";
    private static String notes = "Notes";
    private static String pages = "Pages";
    private static String paragraphs = "Paragraphs";
    private static String presentationFormat = "PresentationFormat";
    private static String scaleCrop = "ScaleCrop";
    private static String sharedDoc = "SharedDoc";
    private static String slides = "Slides";
    private static String template = "Template";
    private static String titlesOfParts = "TitlesOfParts";
    private static String totalTime = "TotalTime";
    private static String words = "Words";

    /**
     * Map for the document properties of the package.
     */
    private Map properties;

    /**
     * Constructor of DocumentProperties.
     */
    public DocumentProperties() {
        super();

        // One map holds values of every type. Each getter casts its value back, so a key must only
        // be written through its typed setter.
        properties = new HashMap();
    }

    /**
     * Puts a property to the properties.
     * @param key the key of the property.
     * @param property the property to put to the properties.
     */
    private void putProperty(String key, Object property) {
        // Replaces any earlier value. A null is stored as a mapping and reads back as null, the
        // same as a property never set.
        properties.put(key, property);
    }

    /**
     * Gets a property value.
     * @param key the key of the property.
     * @return the value of the property.
     */
    private Object getProperty(String key) {
        // Returns null for any property that was never set.
        return properties.get(key);
    }

    /**
     * Sets the category property to this.
     * @param category the category property to set.
     */
    public final void setCategory(String category) {
        putProperty(DocumentProperties.category, category);
    }

    /**
     * Sets the contentStatus property to this.
     * @param contentStatus the contentStatus property to set.
     */
    public final void setContentStatus(String contentStatus) {
        putProperty(DocumentProperties.contentStatus, contentStatus);
    }

    /**
     * Sets the contentType property to this.
     * @param contentType the contentType property to set.
     */
    public final void setContentType(String contentType) {
        putProperty(DocumentProperties.contentType, contentType);
    }

    /**
     * Sets the created property to this.
     * @param created the created property to set.
     */
    public final void setCreated(Date created) {
        // The Date reference itself is stored, so later changes to that Date object show through
        // getCreated. The same applies to lastPrinted and modified.
        putProperty(DocumentProperties.created, created);
    }

    /**
     * Sets the creator property to this.
     * @param creator the creator property to set.
     */
    public final void setCreator(String creator) {
        putProperty(DocumentProperties.creator, creator);
    }

    /**
     * Sets the description property to this.
     * @param description the description property to set.
     */
    public final void setDescription(String description) {
        putProperty(DocumentProperties.description, description);
    }

    /**
     * Sets the identifier property to this.
     * @param identifier the identifier property to set.
     */
    public final void setIdentifier(String identifier) {
        putProperty(DocumentProperties.identifier, identifier);
    }

    /**
     * Sets the keywords property to this.
     * @param keywords the keywords property to set.
     */
    public final void setKeywords(String keywords) {
        putProperty(DocumentProperties.keywords, keywords);
    }

    /**
     * Sets the language property to this.
     * @param language the language property to set.
     */
    public final void setLanguage(String language) {
        putProperty(DocumentProperties.language, language);
    }

    /**
     * Sets the lastModifiedBy property to this.
     * @param lastModifiedBy the lastModifiedBy property to set.
     */
    public final void setLastModifiedBy(String lastModifiedBy) {
        putProperty(DocumentProperties.lastModifiedBy, lastModifiedBy);
    }

    /**
     * Sets the lastPrinted property to this.
     * @param lastPrinted the lastPrinted property to set.
     */
    public final void setLastPrinted(Date lastPrinted) {
        putProperty(DocumentProperties.lastPrinted, lastPrinted);
    }

    /**
     * Sets the modified property to this.
     * @param modified the modified property to set.
     */
    public final void setModified(Date modified) {
        putProperty(DocumentProperties.modified, modified);
    }

    /**
     * Sets the revision property to this.
     * @param revision the revision property to set.
     */
    public final void setRevision(Integer revision) {
        // The revision is kept as an Integer, and null is accepted here like any other value.
        putProperty(DocumentProperties.revision, revision);
    }

    /**
     * Sets the subject property to this.
     * @param subject the subject property to set.
     */
    public final void setSubject(String subject){
        putProperty(DocumentProperties.subject, subject);
    }

    /**
     * Sets the title property to this.
     * @param title the title property to set.
     */
    public final void setTitle(String title) {
        putProperty(DocumentProperties.title, title);
    }

    /**
     * Sets the version property to this.
     * @param version the version property to set.
     */
    public final void setVersion(String version) {
        putProperty(DocumentProperties.version, version);
    }
    /**
     * Sets the application property to this.
     * @param application the application property to set.
     */
    public final void setApplication(String application) {
        putProperty(DocumentProperties.application, application);
    }
    /**
     * Sets the characters property to this.
     * @param characters the characters property to set.
     */
    public final void setCharacters(Integer characters) {
        // Counts are Integer rather than int, so a null count is stored as null and not turned
        // into zero.
        putProperty(DocumentProperties.characters, characters);
    }
    /**
     * Sets the charactersWithSpaces property to this.
     * @param charactersWithSpaces the charactersWithSpaces property to set.
     */
    public final void setCharactersWithSpaces(Integer charactersWithSpaces) {
        putProperty(DocumentProperties.charactersWithSpaces, charactersWithSpaces);
    }
    /**
     * Sets the company property to this.
     * @param company the company property to set.
     */
    public final void setCompany(String company) {
        putProperty(DocumentProperties.company, company);
    }
    /**
     * Sets the docSecurity property to this.
     * @param docSecurity the docSecurity property to set.
     */
    public final void setDocSecurity(Integer docSecurity) {
        putProperty(DocumentProperties.docSecurity, docSecurity);
    }
    /**
     * Sets the hiddenSlides property to this.
     * @param hiddenSlides the hiddenSlides property to set.
     */
    public final void setHiddenSlides(Integer hiddenSlides) {
        putProperty(DocumentProperties.hiddenSlides, hiddenSlides);
    }
    /**
     * Sets the hyperlinkBase property to this.
     * @param hyperlinkBase the hyperlinkBase property to set.
     */
    public final void setHyperlinkBase(String hyperlinkBase) {
        putProperty(DocumentProperties.hyperlinkBase, hyperlinkBase);
    }
    /**
     * Sets the hyperlinksChanged property to this.
     * @param hyperlinksChanged the hyperlinksChanged property to set.
     */
    public final void setHyperlinksChanged(Boolean hyperlinksChanged) {
        // Boolean flags are nullable: null means the flag was never given, which is different from
        // FALSE.
        putProperty(DocumentProperties.hyperlinksChanged, hyperlinksChanged);
    }
    /**
     * Sets the lines property to this.
     * @param lines the lines property to set.
     */
    public final void setLines(Integer lines) {
        putProperty(DocumentProperties.lines, lines);
    }
    /**
     * Sets the linksUpToDate property to this.
     * @param linksUpToDate the linksUpToDate property to set.
     */
    public final void setLinksUpToDate(Boolean linksUpToDate) {
        putProperty(DocumentProperties.linksUpToDate, linksUpToDate);
    }
    /**
     * Sets the manager property to this.
     * @param manager the manager property to set.
     */
    public final void setManager(String manager) {
        putProperty(DocumentProperties.manager, manager);
    }
    /**
     * Sets the mMClips property to this.
     * @param mMClips the mMClips property to set.
     */
    public final void setMMClips(Integer mMClips) {
        putProperty(DocumentProperties.mmClips, mMClips);
    }
    /**
     * Sets the notes property to this.
     * @param notes the notes property to set.
     */
    public final void setNotes(Integer notes) {
        putProperty(DocumentProperties.notes, notes);
    }
    /**
     * Sets the pages property to this.
     * @param pages the pages property to set.
     */
    public final void setPages(Integer pages) {
        putProperty(DocumentProperties.pages, pages);
    }
    /**
     * Sets the paragraphs property to this.
     * @param paragraphs the paragraphs property to set.
     */
    public final void setParagraphs(Integer paragraphs) {
        putProperty(DocumentProperties.paragraphs, paragraphs);
    }
    /**
     * Sets the presentationFormat property to this.
     * @param presentationFormat the presentationFormat property to set.
     */
    public final void setPresentationFormat(String presentationFormat) {
        putProperty(DocumentProperties.presentationFormat, presentationFormat);
    }
    /**
     * Sets the scaleCrop property to this.
     * @param scaleCrop the scaleCrop property to set.
     */
    public final void setScaleCrop(Boolean scaleCrop) {
        putProperty(DocumentProperties.scaleCrop, scaleCrop);
    }
    /**
     * Sets the sharedDoc property to this.
     * @param sharedDoc the sharedDoc property to set.
     */
    public final void setSharedDoc(Boolean sharedDoc) {
        putProperty(DocumentProperties.sharedDoc, sharedDoc);
    }
    /**
     * Sets the slides property to this.
     * @param slides the slides property to set.
     */
    public final void setSlides(Integer slides) {
        putProperty(DocumentProperties.slides, slides);
    }
    /**
     * Sets the template property to this.
     * @param template the template property to set.
     */
    public final void setTemplate(String template) {
        putProperty(DocumentProperties.template, template);
    }
    /**
     * Sets the totalTime property to this.
     * @param totalTime the totalTime property to set.
     */
    public final void setTotalTime(BigInteger totalTime) {
        // The total time is kept as a BigInteger, and getTotalTime casts it back to that type.
        putProperty(DocumentProperties.totalTime, totalTime);
    }
    /**
     * Sets the words property to this.
     * @param words the words property to set.
     */
    public final void setWords(Integer words) {
        putProperty(DocumentProperties.words, words);
    }


    /**
     * Gets the category property value.
     * @return the category property value.
     */
    public final String getCategory() {
        // Returns null when the category was not set. The cast cannot fail, because every write to
        // a key goes through a setter of the matching type.
        return (String)getProperty(DocumentProperties.category);
    }

    /**
     * Gets the contentStatus property value.
     * @return the contentStatus property value.
     */
    public final String getContentStatus() {
        return (String)getProperty(DocumentProperties.contentStatus);
    }

    /**
     * Gets the created property value.
     * @return the created property value.
     */
    public final Date getCreated() {
        return (Date)getProperty(DocumentProperties.created);
    }

    /**
     * Gets the creator property value.
     * @return the creator property value.
     */
    public final String getCreator() {
        return (String)getProperty(DocumentProperties.creator);
    }

    /**
     * Gets the description property value.
     * @return the description property value.
     */
    public final String getDescription() {
        return (String)getProperty(DocumentProperties.description);
    }

    /**
     * Gets the keywords property value.
     * @return the keywords property value.
     */
    public final String getKeywords() {
        return (String)getProperty(DocumentProperties.keywords);
    }

    /**
     * Gets the lastModifiedBy property value.
     * @return the lastModifiedBy property value.
     */
    public final String getLastModifiedBy() {
        return (String)getProperty(DocumentProperties.lastModifiedBy);
    }

    /**
     * Gets the lastPrinted property value.
     * @return the lastPrinted property value.
     */
    public final Date getLastPrinted() {
        return (Date)getProperty(DocumentProperties.lastPrinted);
    }

    /**
     * Gets the modified property value.
     * @return the modified property value.
     */
    public final Date getModified() {
        return (Date)getProperty(DocumentProperties.modified);
    }

    /**
     * Gets the revision property value.
     * @return the revision property value.
     */
    public final Integer getRevision() {
        return (Integer)getProperty(DocumentProperties.revision);
    }

    /**
     * Gets the subject property value.
     * @return the subject property value.
     */
    public final String getSubject() {
        return (String)getProperty(DocumentProperties.subject);
    }

    /**
     * Gets the title property value.
     * @return the title property value.
     */
    public final String getTitle() {
        return (String)getProperty(DocumentProperties.title);
    }

    /**
     * Gets the application property value.
     * @return the application property value.
     */
    public final String getApplication() {
        return (String)getProperty(DocumentProperties.application);
    }
    /**
     * Gets the characters property value.
     * @return the characters property value.
     */
    public final Integer getCharacters() {
        return (Integer)getProperty(DocumentProperties.characters);
    }
    /**
     * Gets the company property value.
     * @return the company property value.
     */
    public final String getCompany() {
        return (String)getProperty(DocumentProperties.company);
    }
    /**
     * Gets the docSecurity property value.
     * @return the docSecurity property value.
     */
    public final Integer getDocSecurity() {
        return (Integer)getProperty(DocumentProperties.docSecurity);
    }
    /**
     * Gets the hiddenSlides property value.
     * @return the hiddenSlides property value.
     */
    public final Integer getHiddenSlides() {
        return (Integer)getProperty(DocumentProperties.hiddenSlides);
    }
    /**
     * Gets the hyperlinksChanged property value.
     * @return the hyperlinksChanged property value.
     */
    public final Boolean getHyperlinksChanged() {
        return (Boolean)getProperty(DocumentProperties.hyperlinksChanged);
    }
    /**
     * Gets the lines property value.
     * @return the lines property value.
     */
    public final Integer getLines() {
        return (Integer)getProperty(DocumentProperties.lines);
    }
    /**
     * Gets the linksUpToDate property value.
     * @return the linksUpToDate property value.
     */
    public final Boolean getLinksUpToDate() {
        return (Boolean)getProperty(DocumentProperties.linksUpToDate);
    }
    /**
     * Gets the manager property value.
     * @return the manager property value.
     */
    public final String getManager() {
        return (String)getProperty(DocumentProperties.manager);
    }
    /**
     * Gets the mMClips property value.
     * @return the mMClips property value.
     */
    public final Integer getMMClips() {
        return (Integer)getProperty(DocumentProperties.mmClips);
    }
    /**
     * Gets the notes property value.
     * @return the notes property value.
     */
    public final Integer getNotes() {
        return (Integer)getProperty(DocumentProperties.notes);
    }
    /**
     * Gets the pages property value.
     * @return the pages property value.
     */
    public final Integer getPages() {
        return (Integer)getProperty(DocumentProperties.pages);
    }
    /**
     * Gets the paragraphs property value.
     * @return the paragraphs property value.
     */
    public final Integer getParagraphs() {
        return (Integer)getProperty(DocumentProperties.paragraphs);
    }
    /**
     * Gets the presentationFormat property value.
     * @return the presentationFormat property value.
     */
    public final String getPresentationFormat() {
        return (String)getProperty(DocumentProperties.presentationFormat);
    }
    /**
     * Gets the scaleCrop property value.
     * @return the scaleCrop property value.
     */
    public final Boolean getScaleCrop() {
        return (Boolean)getProperty(DocumentProperties.scaleCrop);
    }
    /**
     * Gets the sharedDoc property value.
     * @return the sharedDoc property value.
     */
    public final Boolean getSharedDoc() {
        return (Boolean)getProperty(DocumentProperties.sharedDoc);
    }
    /**
     * Gets the slides property value.
     * @return the slides property value.
     */
    public final Integer getSlides() {
        return (Integer)getProperty(DocumentProperties.slides);
    }
    /**
     * Gets the template property value.
     * @return the template property value.
     */
    public final String getTemplate() {
        return (String)getProperty(DocumentProperties.template);
    }
    /**
     * Gets the totalTime property value.
     * @return the totalTime property value.
     */
    public final BigInteger getTotalTime() {
        return (BigInteger)getProperty(DocumentProperties.totalTime);
    }
    /**
     * Gets the words property value.
     * @return the words property value.
     */
    public final Integer getWords() {
        return (Integer)getProperty(DocumentProperties.words);
    }
}

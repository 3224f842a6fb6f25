/*
 * Holds the descriptive fields of one book, such as title, author, publisher, ISBN, edition and
 * language, plus two long time values. Plain getters and setters store and return exactly what
 * they are given. No setter checks its argument, so null and empty strings pass through unchanged.
 */
package com.nq.familyguardian.config;

public class BookRecord {
    private String title;
    
    private String author;
    
    private String publisher;
    
    private String isbn;
    
    private String version;
    
    private String format;
    
    private String coverUrl;
    
    private String genre;
    
    private String series;
    
    private String summary;
    
    /**
     * The units of createdAt and modifiedAt are not fixed here; whatever long a caller sets is
     * returned unchanged.
     */
    private long createdAt;
    
    private long modifiedAt;
    
    private String edition;
    
    private String language;
    
    /**
     * Sets every String field to null explicitly; createdAt and modifiedAt are not assigned here
     * and start at Java's default of 0.
     */
    public BookRecord() {
        this.title = null;
        this.author = null;
        this.publisher = null;
        this.isbn = null;
        this.version = null;
        this.format = null;
        this.coverUrl = null;
        this.summary = null;
        this.genre = null;
        this.series = null;
        this.edition = null;
        this.language = null;
    }
    
    public String getLanguage() {
        return this.language;
    }
    
    public void setLanguage(final String language) {
        this.language = language;
    }
    
    public void setCreatedAt(final long createdAt) {
        this.createdAt = createdAt;
    }
    
    public String getEdition() {
        return this.edition;
    }
    
    public void setEdition(final String edition) {
        this.edition = edition;
    }
    
    public void setModifiedAt(final long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public String getAuthor() {
        return this.author;
    }
    
    public void setAuthor(final String author) {
        this.author = author;
    }
    
    public String getPublisher() {
        return this.publisher;
    }
    
    public void setPublisher(final String publisher) {
        this.publisher = publisher;
    }
    
    public String getIsbn() {
        return this.isbn;
    }
    
    public void setIsbn(final String isbn) {
        this.isbn = isbn;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public void setVersion(final String version) {
        this.version = version;
    }
    
    public String getFormat() {
        return this.format;
    }
    
    public void setFormat(final String format) {
        this.format = format;
    }
    
    public String getSummary() {
        return this.summary;
    }
    
    public void setCoverUrl(final String coverUrl) {
        this.coverUrl = coverUrl;
    }
    
    public String getGenre() {
        return this.genre;
    }
    
    public void setSummary(final String summary) {
        this.summary = summary;
    }
    
    public void setGenre(final String genre) {
        this.genre = genre;
    }
    
    public long getCreatedAt() {
        return this.createdAt;
    }
    
    public long getModifiedAt() {
        return this.modifiedAt;
    }
    
    public void setSeries(final String series) {
        this.series = series;
    }
}

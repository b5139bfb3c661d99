/*
 * A plain holder for one gallery album's fields, all kept as strings, including the like count and
 * the date.
 */
package com.sydabex.saplingspreschool.parentsapp;

/**
 * One album row of the gallery XML, as SAXXMLHandler fills it.
 */
public class GalleryInfo {
    /**
     * These fields are package-private and have no getters, so other classes of this package read
     * them directly.
     */
    String albumId, albumName, categoryId, albumURL, categoryName, dateAdded, likeCount;

    public void setAlbumId(String albumId) { this.albumId = albumId; }

    public void setAlbumName(String albumName) { this.albumName = albumName; }

    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public void setAlbumURL(String albumURL) { this.albumURL = albumURL; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public void setDateAdded(String dateAdded) { this.dateAdded = dateAdded; }

    public void setLikeCount(String likeCount) { this.likeCount = likeCount; }
}

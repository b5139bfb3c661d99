/*
 * Holds a photo's title, id, address and liked flag in public fields, with no behavior.
 */
package com.sydabex.saplingspreschool.parentsapp;

/**
 * One album photo as DataSynchronizer.GetAlbumPhotos reads it from PhotosList.
 */
public class PhotoInfo {
    public String tile, photoID, PhotoUrl;
    public boolean isLiked;
}

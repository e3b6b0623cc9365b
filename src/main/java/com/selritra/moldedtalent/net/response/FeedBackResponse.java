/*
 * Holds a likes count and a comment count as strings with plain getters and setters; nothing here
 * parses or checks them, so callers convert them before doing any arithmetic.
 */
package com.selritra.moldedtalent.net.response;

public class FeedBackResponse {
    private String likesVolume;

    private String commentVolume;

    public String getCommentVolume() {
        return commentVolume;
    }

    public void setCommentVolume(String commentVolume) {
        this.commentVolume = commentVolume;
    }

    public String getLikesVolume() {
        return likesVolume;
    }

    public void setLikesVolume(String likesVolume) {
        this.likesVolume = likesVolume;
    }
}

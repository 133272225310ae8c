/*
 * Row states: three for a posted comment, three for the load-older row.
 */
package com.zalretia.notices.comments.layout;

public enum CommentStatus {
    SENT,
    FAILED,
    SENDING,
    LOAD_MORE,
    LOADING_MORE,
    LOAD_MORE_FAILED
}

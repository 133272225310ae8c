/*
 * Tells ReactorsView whether to load a notice's reactors or a comment's likers.
 */
package com.zalretia.notices.responses.reactors;

public enum ReactorType {
    COMMENT, NOTICE;
}

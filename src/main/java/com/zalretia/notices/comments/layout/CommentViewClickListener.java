/*
 * Row click callbacks; each position is the holder's adapter position, which may be NO_POSITION
 * (-1).
 */
package com.zalretia.notices.comments.layout;

public interface CommentViewClickListener {
    void onResendComment(int position);

    void onDeleteComment(int position);

    void onLike(int position);

    void onLoadOlderComments();

    void onClickUser(int position);

    void onClickLikers(int position);       //click number of likes

}

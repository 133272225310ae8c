/*
 * Declares a callback that reports a click by item position.
 */
package com.zalretia.layout;

public interface IClickListener {

    void onClick(int position);
}

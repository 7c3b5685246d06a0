/*
 * Callbacks fired when a popup button's popup is shown or hidden.
 */
package com.example.mylib.Popup;

public interface PopupButtonListener{
    void onShow();
    void onHide();
}

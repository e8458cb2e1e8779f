/*
 * Minimal view contract that lets a presenter show a message.
 */
package com.quanolor.base;

public interface IBaseView {
    void toast(String message);
}

/*
 * Callback contract that passes an integer id to the implementer on a click.
 */
package com.calvemex.smarthome.eventhandler;

public interface OnClickForgetPasswordListener {
    void onClick(int id);
}

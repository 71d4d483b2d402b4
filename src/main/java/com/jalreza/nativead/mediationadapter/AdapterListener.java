/*
 * Callbacks that AdapterBase forwards for click, failure and receipt.
 */
package com.jalreza.nativead.mediationadapter;

/**
 * アダプターリスナー
 */
public interface AdapterListener
{
    void onClicked();
    void onFailed();
    void onReceived();
}

/*
 * Receives one request's body or error text; getCallback forwards both to a Handler.
 */
package com.ixrazo.gardedor.biz;

public interface VolleyCallback {

	void onRecv(String result);

	void onErr(String err);
}

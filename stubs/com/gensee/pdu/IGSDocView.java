/*
 * Stand-in for the room/media SDK: a view that shows document pages (com.gensee.view.GSDocViewGx).
 */
package com.gensee.pdu;

public interface IGSDocView {
}

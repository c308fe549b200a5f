/*
 * Stand-in for the room/media SDK: an annotation drawn on a document page. The in-process room
 * carries no annotations.
 */
package com.gensee.pdu;

public abstract class AbsAnno {
}

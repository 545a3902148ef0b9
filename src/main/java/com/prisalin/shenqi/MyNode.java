/*
 * Holds three package-visible strings, nCode, nParent and sname, with no behaviour.
 */
package com.prisalin.shenqi;

public class MyNode {
    String  nCode;
    String  nParent;
    String  sname;
}
